package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.engine.AdContext;

public class CacheDurationConfig {

    /**
     * The slot's cache_duration_<createType> for the network, -1 when not configured.
     */
    public static long getDuration(String slotKey, int adnId, int createType) {
        return AdContext.getInstance().getSdkConfig().getAdnInt(slotKey, adnId, "cache_duration_" + createType, -1);
    }
}
