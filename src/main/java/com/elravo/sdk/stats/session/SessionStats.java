/*
 * Writes a session's price-request and phase stats to the debug log, using the task's slot key and
 * the session id passed in rather than the task's own.
 */
package com.elravo.sdk.stats.session;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.util.SdkLog;

import java.util.List;

/**
 * Session stats of price and phase requests, logged.
 */
public class SessionStats {

    public static void statPriceRequest(AdTask task, String sessionId, int layerMode, int layerLevel, List<AdnConfig> adnConfigs, int adnId) {
        // adnConfigs is not read, and the detail reads like "adn 5 layer 1/2" for network 5, mode
        // 1 and level 2.
        SdkLog.trace("Noah-Core", sessionId, task.getSlotKey(), "SessionStats", "price request", "adn " + adnId + " layer " + layerMode + "/" + layerLevel);
    }

    public static void statPhase(AdTask task, String sessionId, String phase, AdnConfig adnConfig, boolean start) {
        SdkLog.trace("Noah-Core", sessionId, task.getSlotKey(), "SessionStats", phase, adnConfig.getPlacementId() + " " + start);
    }

    /**
     * adapters must be non-null, since its size ends the detail, so placement p1 with result 1 and
     * two adapters logs "p1 1 2".
     */
    public static void statPhaseResult(AdTask task, String sessionId, String phase, AdnConfig adnConfig, int result, List<AdAdapter> adapters) {
        SdkLog.trace("Noah-Core", sessionId, task.getSlotKey(), "SessionStats", phase, adnConfig.getPlacementId() + " " + result + " " + adapters.size());
    }
}
