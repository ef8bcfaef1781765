/*
 * Turns network request, retry, send, receive, error and demand stats into debug-log lines through
 * one private helper that takes the slot and session from the task. Each stat method picks a fixed
 * event name and a short detail, usually the placement id. The collectors, extra maps, cache maps
 * and product lists passed in are not read. A receive is logged under a key from buildDetailKey,
 * so loading several adapters at once shows in the event name.
 */
package com.elravo.sdk.stats.wa;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.stats.StatsCollector;
import com.elravo.sdk.util.SdkLog;

import java.util.List;
import java.util.Map;

/**
 * Request, send, receive and error stats of the networks, logged.
 */
public class WaStats {

    private static void log(AdTask task, String what, String detail) {
        SdkLog.trace("Noah-Core", task.getSessionId(), task.getSlotKey(), "WaStats", what, detail);
    }

    /**
     * The sessionId argument is not used, because log takes the session from the task.
     */
    public static void statRequest(AdTask task, String sessionId, AdnConfig adnConfig) {
        log(task, "ad_request", adnConfig.getPlacementId());
    }

    public static void statRetrySend(AdTask task, AdnConfig adnConfig) {
        log(task, "ad_retry_send", adnConfig.getPlacementId());
    }

    public static void statRetryReceive(AdTask task, AdnConfig adnConfig) {
        log(task, "ad_retry_receive", adnConfig.getPlacementId());
    }

    /**
     * The key with the number of adapters when there are more than one, e.g. "ad_receive_3".
     */
    public static String buildDetailKey(List<AdAdapter> adapters, String baseKey) {
        // Zero or one adapter keeps the base key and two give "base_2", and adapters must be
        // non-null.
        return adapters.size() > 1 ? baseKey + "_" + adapters.size() : baseKey;
    }

    public static void statReceive(AdTask task, StatsCollector collector, AdAdapter adapter, String detailKey) {
        // The adapter's price is the detail, so the adapter must be non-null.
        log(task, detailKey, String.valueOf(adapter.getPrice()));
    }

    public static void statSend(AdTask task, AdnConfig adnConfig, StatsCollector collector, Map<String, String> extra) {
        log(task, "ad_send", adnConfig.getPlacementId());
    }

    public static void statError(AdTask task, AdnConfig adnConfig, AdError error, StatsCollector collector) {
        log(task, "ad_error", adnConfig.getPlacementId() + " " + error.getErrorMessage());
    }

    public static void statDemandSend(AdTask task, AdnConfig adnConfig, int cacheType, Map<String, String> cacheConfig, StatsCollector collector) {
        log(task, "ad_demand_send", adnConfig.getPlacementId() + " " + cacheType);
    }

    public static void statDemandReceive(AdTask task, AdnConfig adnConfig, int cacheType, int resultCount, Map<String, String> cacheConfig,
                                         List<AdProduct> products, StatsCollector collector) {
        log(task, "ad_demand_receive", adnConfig.getPlacementId() + " " + resultCount);
    }

    public static void statDemandError(AdTask task, AdnConfig adnConfig, AdError error, Map<String, String> cacheConfig, StatsCollector collector) {
        // This is the only stat that accepts a null error, in which case it logs the word null
        // after the placement.
        log(task, "ad_demand_error", adnConfig.getPlacementId() + " " + (error == null ? null : error.getErrorMessage()));
    }
}
