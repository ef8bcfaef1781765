/*
 * Turns union-SDK occurrences into event names with string parameter maps and passes them to
 * ReportHandler, which keeps and logs them.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.UnionAdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's reports, handed to ReportHandler.
 */
public class SdkReporter {

    public static void report(UnionAdSlot slot) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        ReportHandler.onEvent("ad_slot_request", params);
    }

    public static void reportSlotSource(UnionAdSlot slot, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        params.put("source", source);
        ReportHandler.onEvent("ad_slot_source", params);
    }

    /**
     * Reports the cpk under its own event name; a null cpk still produces an event, with a null
     * value in the map.
     */
    public static void recordCpk(String cpk) {
        Map<String, String> params = new HashMap<>();
        params.put("cpk", cpk);
        ReportHandler.onEvent("ad_cpk", params);
    }

    /**
     * Builds, but does not send, the parameter map for one ad's events. Any null field, such as an
     * unset pkgName, goes into the HashMap as a null value.
     */
    public static Map<String, String> buildEventParams(UnionAdInfo adInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("source", adInfo.source);
        params.put("unit_id", adInfo.unitId);
        params.put("slot_id", String.valueOf(adInfo.slotId));
        params.put("pkg_name", adInfo.pkgName);
        return params;
    }
}
