package com.elravo.api;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdTask;

/**
 * Logs the ad events of a request for testing: 1 send, 2 receive, 3 show, 4 click.
 */
public class SdkTestPlug {
    private static final SdkTestPlug INSTANCE = new SdkTestPlug();

    public static SdkTestPlug getInstance() {
        return INSTANCE;
    }

    public void addAdEvent(AdTask task, int event) {
        RunLog.d("Noah-Core", "test plug: " + task.getSlotKey() + " event " + event);
    }
}
