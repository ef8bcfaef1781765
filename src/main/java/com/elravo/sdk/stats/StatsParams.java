/*
 * Builds the parameter maps and event names used for the stats of one network's ad.
 */
package com.elravo.sdk.stats;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;

import java.util.HashMap;
import java.util.Map;

public class StatsParams {

    public static Map<String, Object> buildParams(AdnConfig adnConfig, AdAdapter adapter) {
        Map<String, Object> params = new HashMap<>();
        params.put("adnName", adnConfig.getAdnName());
        params.put("adnId", adnConfig.getAdnId());
        params.put("placementId", adnConfig.getPlacementId());
        // Without an adapter the price key is absent, not present with a null value.
        if (adapter != null) {
            params.put("price", adapter.getPrice());
        }
        return params;
    }

    public static Map<String, Object> buildErrorParams(AdnConfig adnConfig, AdAdapter adapter, int errorCode, String msg) {
        // Error params are the base params plus a code and a message, so an error map has five
        // keys without an adapter and six with one.
        Map<String, Object> params = buildParams(adnConfig, adapter);
        params.put("errorCode", errorCode);
        params.put("errorMsg", msg);
        return params;
    }

    /**
     * The names of the ad events that networks report.
     */
    public static String getEventName(int eventType) {
        // Only 1, 3, 4, 10 and 11 have names, and any other type falls through, so 7 becomes
        // "event_7".
        switch (eventType) {
            case 1: return "video_start";
            case 3: return "reward";
            case 4: return "video_end";
            case 10: return "skip";
            case 11: return "close";
            default: return "event_" + eventType;
        }
    }
}
