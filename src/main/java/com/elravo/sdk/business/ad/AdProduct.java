/*
 * Holds an ad's values in a map keyed by int, with typed getters that convert or cast on read.
 * Writers call put with any key, and each getter decides what a missing or mistyped value becomes:
 * string getters give null, getPrice gives -1 and getCacheFlag gives 0, while the casts in
 * getViewTouchService and getAssetsInfo throw ClassCastException on a wrong type. The AdnConfig
 * given at construction stays fixed for the product's life.
 */
package com.elravo.sdk.business.ad;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.struct.AssetsInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad as the engine sees it: values under int keys (105 price, 115 placement id, 1085 slide
 * touch service, 1092 show info, ...).
 */
public class AdProduct {
    public static final int KEY_TITLE = 100;
    public static final int KEY_DESCRIPTION = 101;
    public static final int KEY_INTERACT_TYPE = 103;
    public static final int KEY_AD_ID = 104;
    public static final int KEY_SDK_DETAIL = 106;
    public static final int KEY_EXTRA_STATS = 107;
    public static final int KEY_ASSET_ID = 108;
    public static final int KEY_TOP_VIEW_TYPE = 109;
    public static final int KEY_CACHE_FLAG = 110;
    public static final int KEY_ASSETS_INFO = 112;
    public static final int KEY_TSL_INFO = 1092;

    private final AdnConfig adnConfig;
    /**
     * A later put under the same key replaces the earlier value; a stored null reads back the same
     * as an absent key.
     */
    private final Map<Integer, Object> values = new HashMap<>();

    public AdProduct(AdnConfig adnConfig) {
        this.adnConfig = adnConfig;
    }

    public AdnConfig getAdnConfig() {
        return adnConfig;
    }

    public void put(int key, Object value) {
        values.put(key, value);
    }

    public Object get(int key) {
        return values.get(key);
    }

    private String getString(int key) {
        Object value = values.get(key);
        // String.valueOf turns a non-string value into text, e.g. an Integer 3 under
        // KEY_INTERACT_TYPE is read as "3".
        return value == null ? null : String.valueOf(value);
    }

    public String getTitle() {
        return getString(KEY_TITLE);
    }

    public String getDescription() {
        return getString(KEY_DESCRIPTION);
    }

    public String getInteractType() {
        return getString(KEY_INTERACT_TYPE);
    }

    public String getAdId() {
        return getString(KEY_AD_ID);
    }

    public String getAssetId() {
        return getString(KEY_ASSET_ID);
    }

    public String getPlacementId() {
        return getString(115);
    }

    public Object getSdkDetail() {
        return values.get(KEY_SDK_DETAIL);
    }

    public Object getExtraStats() {
        return values.get(KEY_EXTRA_STATS);
    }

    public Object getTopViewType() {
        return values.get(KEY_TOP_VIEW_TYPE);
    }

    public double getPrice() {
        Object price = values.get(105);
        // Any Number type counts, so an Integer 5 gives 5.0, while a missing value or the string
        // "5" gives -1.
        return price instanceof Number ? ((Number) price).doubleValue() : -1;
    }

    public int getCacheFlag() {
        Object flag = values.get(KEY_CACHE_FLAG);
        return flag instanceof Number ? ((Number) flag).intValue() : 0;
    }

    public ISdkViewTouchService getViewTouchService() {
        return (ISdkViewTouchService) values.get(1085);
    }

    public AssetsInfo getAssetsInfo() {
        return (AssetsInfo) values.get(KEY_ASSETS_INFO);
    }
}
