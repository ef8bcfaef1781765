/*
 * Logs the ad id of a clicked adapter, or null when no adapter is given.
 */
package com.elravo.sdk.service;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;

public class ClickTracker {

    public static void onAdClicked(AdAdapter adapter) {
        RunLog.i("Noah-Core", "ad clicked: %s", adapter == null ? null : adapter.getAdProduct().getAdId());
    }
}
