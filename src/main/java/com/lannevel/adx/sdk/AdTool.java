package com.lannevel.adx.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.union.sdk.bidding.BidManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.json.JSONObject;

/**
 * The ADX SDK's entry: the app initialises it with a Context and the ADX settings; from then on the
 * current activity is followed.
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
        BidManager.highestSlotEnabled = settings.optBoolean("highest_slot_enabled");
        UnionActivityUtils.getInstance().register((Application) this.context);
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
