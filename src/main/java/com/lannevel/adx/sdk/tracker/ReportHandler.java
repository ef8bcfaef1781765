/*
 * Records each reported event name in one shared in-memory list and writes the name with its
 * parameters to the debug log.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps and logs the reported events; no upload.
 */
public class ReportHandler {
    public static final List<String> EVENTS = new ArrayList<>();

    public static synchronized void onEvent(String event, Map<String, String> params) {
        EVENTS.add(event);
        BLogger.d("UAD_LOG", "report " + event + " " + params);
    }
}
