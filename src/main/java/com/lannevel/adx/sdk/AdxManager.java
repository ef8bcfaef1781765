/*
 * Answers questions about the ADX settings straight from one JSON object, with no parsing done
 * ahead of time. Top-level getters read single keys, while per-slot getters go through slot, which
 * turns a missing slots object or slot into an empty object so each lookup falls back to its
 * default. List getters copy the JSON arrays into new lists on every call. A missing key yields 0,
 * an empty string, false or an empty list unless the getter gives its own default.
 */
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ADX settings (JSON):
 * {"bidding_slot_id", "highest_slot_id", "highest_slot_enabled", "other_slot_id", "bp", "own_pkgs": [],
 * "tip_sources": [], "tips_content", "show_tip_time", "app_control": {pkg: bool}, "ftips_slots": [],
 * "full_ad_reward_time", "test_number", "slots": {slotId: {"slot_type", "retry_count", "wf_req_count", "bid_index", "wf": [layer], "bso": [layer]}}}.
 */
public class AdxManager {
    private final JSONObject json;

    AdxManager(JSONObject json) {
        this.json = json;
    }

    /**
     * Slots are looked up by the decimal text of their id, so 1234 reads slots["1234"].
     */
    private JSONObject slot(long slotId) {
        JSONObject slots = json.optJSONObject("slots");
        JSONObject slot = slots == null ? null : slots.optJSONObject(String.valueOf(slotId));
        return slot == null ? new JSONObject() : slot;
    }

    private List<String> strings(String key) {
        JSONArray array = json.optJSONArray(key);
        List<String> list = new ArrayList<>();
        // A missing array gives an empty list, and items are read with optString, so a number such
        // as 5 comes back as "5".
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public long getBiddingSlotId() { return json.optLong("bidding_slot_id"); }

    public long getHighestSlotId() { return json.optLong("highest_slot_id"); }

    public long getOtherAdSlotId() { return json.optLong("other_slot_id"); }

    public String getWfSlotType(long slotId) { return slot(slotId).optString("slot_type"); }

    public int getRetryCount(long slotId) { return slot(slotId).optInt("retry_count"); }

    /**
     * Defaults to 1 when the slot has no wf_req_count.
     */
    public int getWfReqCount(long slotId) { return slot(slotId).optInt("wf_req_count", 1); }

    /**
     * The lowest layer of the slot's high-price bid, counted from the top; -1 for none.
     */
    public int getBidIndex(long slotId) { return slot(slotId).optInt("bid_index", -1); }

    /**
     * The slot's waterfall layers, top first.
     */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        JSONArray array = slot(slotId).optJSONArray("wf");
        List<AdSetting.Data.As.Wf.So> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // The layers keep the array's order, so index 0 is the top layer.
            list.add(new AdSetting.Data.As.Wf.So(array.optJSONObject(i)));
        }
        return list;
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        JSONArray array = slot(slotId).optJSONArray("bso");
        List<AdSetting.Data.As.Wf.Bso> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new AdSetting.Data.As.Wf.Bso(array.optJSONObject(i)));
        }
        return list;
    }

    public String getBp() { return json.optString("bp"); }

    public List<String> getOwnPkgList() { return strings("own_pkgs"); }

    public List<String> getShowTipSource() { return strings("tip_sources"); }

    public String getTipsContent() { return json.optString("tips_content"); }

    public long getShowTipTime() { return json.optLong("show_tip_time"); }

    /**
     * Ids are compared as text, so 1234 matches an ftips_slots entry written either as the number
     * 1234 or as the string "1234".
     */
    public boolean isFtipsShow(long slotId) { return strings("ftips_slots").contains(String.valueOf(slotId)); }

    public long getFullAdRewardTime() { return json.optLong("full_ad_reward_time"); }

    /**
     * Defaults to 1 when test_number is absent.
     */
    public int getTestNumber() { return json.optInt("test_number", 1); }

    /**
     * Answers from the settings' app_control: whether the own app is to be opened. An unknown
     * package fails.
     */
    public void loadAppControl(String pkgName, AppControlListener listener) {
        JSONObject control = json.optJSONObject("app_control");
        // The listener is called exactly once and on this thread, with onFailed when app_control
        // is missing or lacks the package. Otherwise onSuccess gets the package's value, and a
        // value that is neither a boolean nor the text true counts as false.
        if (control == null || !control.has(pkgName)) {
            listener.onFailed();
        } else {
            listener.onSuccess(control.optBoolean(pkgName));
        }
    }
}
