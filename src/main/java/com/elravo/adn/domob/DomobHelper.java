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

    /**
     * The Domob SDK needs no setup call before loading, so there is nothing to do here.
     */
    public static void initIfNeeded(AdContext adContext) {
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
