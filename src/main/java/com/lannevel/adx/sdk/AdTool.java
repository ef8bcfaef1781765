package com.lannevel.adx.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * The ADX SDK's entry: the app initialises it with a Context and the ADX settings.
 */
public class AdTool {
    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private AdxManager adxManager = new AdxManager(new JSONObject());

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, JSONObject settings) {
        this.context = context.getApplicationContext();
        this.adxManager = new AdxManager(settings);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
