/*
 * A process-wide singleton that keeps running fill and no-fill counts keyed by placement id,
 * guarded by its own lock, and the ad argument plays no part in the counts.
 */
package com.elravo.sdk.business.frequently;

import com.elravo.sdk.business.config.server.AdnConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts fills and no-fills per placement.
 */
public class FrequentlyManager {
    private static final FrequentlyManager INSTANCE = new FrequentlyManager();

    private final Map<String, Integer> fills = new HashMap<>();
    private final Map<String, Integer> noFills = new HashMap<>();

    public static FrequentlyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onFill(AdnConfig adnConfig, Object ad) {
        // merge starts an unseen placement at 1 and adds 1 on each later call, so a third fill of
        // a placement gives 3.
        fills.merge(adnConfig.getPlacementId(), 1, Integer::sum);
    }

    public synchronized void onNoFill(AdnConfig adnConfig, Object ad) {
        noFills.merge(adnConfig.getPlacementId(), 1, Integer::sum);
    }
}
