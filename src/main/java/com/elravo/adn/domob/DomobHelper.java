package com.elravo.adn.domob;

import com.domob.sdk.platform.interfaces.ad.DMTemplateAd;
import com.elravo.sdk.business.engine.AdContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Domob SDK's setup and the content of its template ads.
 */
public class DomobHelper {
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_REWARD_VIDEO = 2;
    private static boolean initialized;

    /**
     * The Domob SDK needs no call before loading; this only marks the context as used once.
     */
    public static synchronized void initIfNeeded(AdContext adContext) {
        initialized = true;
    }

    /**
     * The ad's response as JSON: its ad id, bid price and ad type; null without an ad.
     */
    public static JSONObject getResponseContent(DMTemplateAd ad, int type) {
        if (ad == null) {
            return null;
        }
        try {
            return new JSONObject().put("ad_id", ad.getAdId()).put("price", ad.getBidPrice()).put("type", type);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getAdId(JSONObject content) {
        return content.optString("ad_id");
    }
}
