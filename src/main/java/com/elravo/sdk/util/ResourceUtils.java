package com.elravo.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elravo.sdk.business.engine.AdContext;

public class ResourceUtils {

    /**
     * The drawable of the application's package with that name, or null.
     */
    public static Drawable getDrawable(String resName) {
        Context context = AdContext.getApplicationContext();
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return id == 0 ? null : context.getDrawable(id);
    }
}
