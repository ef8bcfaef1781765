package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * One waterfall layer of a slot, read from the ADX settings: its ad source (network), unit id,
 * cpm, sort, valid time, slot type and video ad type (fs, drw, frw, srw or other).
 */
public class AdTypeInfo {
    protected final JSONObject json;

    public AdTypeInfo(JSONObject json) {
        this.json = json;
    }

    public String getSource() { return json.optString("source"); }

    public String getUnitId() { return json.optString("si"); }

    public String getCpm() { return json.optString("cpm", "0"); }

    public int getWf_sort() { return json.optInt("wf_sort"); }

    public long getValid_time() { return json.optLong("valid_time"); }

    public String getSt() { return json.optString("st"); }

    public String getVideoAdType() { return json.optString("video_ad_type", "other"); }
}
