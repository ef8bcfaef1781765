/*
 * A singleton that logs how many ads a placement's assets cover, but only when the caller asks for
 * it, and the context argument is not read.
 */
package com.elravo.sdk.business.monitor;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdContext;

import java.util.List;

public class AssetsMonitor {
    private static final AssetsMonitor INSTANCE = new AssetsMonitor();

    public static AssetsMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * adapters must be non-null when shouldReport is true because its size goes into the message,
     * and with false nothing is touched.
     */
    public void report(AdContext adContext, AdnConfig adnConfig, List<AdAdapter> adapters, boolean shouldReport) {
        if (shouldReport) {
            RunLog.i("Noah-Core", "assets of %s: %d ads", adnConfig.getPlacementId(), adapters.size());
        }
    }
}
