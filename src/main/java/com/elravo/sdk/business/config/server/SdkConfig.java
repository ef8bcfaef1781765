package com.elravo.sdk.business.config.server;

import com.elravo.sdk.service.AdParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's settings, read from the server's JSON object:
 * {"debug_log": bool, "slots": {slotKey: {key: value, "feature_enabled": bool,
 * "adn": {adnId: {key: value}}, "adn_setting": {adnName: {...}}}}}.
 * A missing key gives the caller's default.
 */
public class SdkConfig {
    private final JSONObject json;

    public SdkConfig(JSONObject json) {
        this.json = json;
    }

    private JSONObject slot(String slotKey) {
        JSONObject slots = json.optJSONObject("slots");
        JSONObject slot = slots == null ? null : slots.optJSONObject(slotKey);
        return slot == null ? new JSONObject() : slot;
    }

    public int getAdnInt(String slotKey, int adnId, String key, int def) {
        JSONObject adns = slot(slotKey).optJSONObject("adn");
        JSONObject adn = adns == null ? null : adns.optJSONObject(String.valueOf(adnId));
        return adn == null ? def : adn.optInt(key, def);
    }

    public int getInt(String slotKey, String key, int def) {
        return slot(slotKey).optInt(key, def);
    }

    /**
     * The tags and params do not change the value here: it is the slot's value.
     */
    public int getTaggedInt(String slotKey, String key, Map<String, String> tags, AdParams params, int def) {
        return getInt(slotKey, key, def);
    }

    public String getString(String slotKey, String key, String def) {
        return slot(slotKey).optString(key, def);
    }

    public boolean isSlotFeatureEnabled(String slotKey) {
        return slot(slotKey).optBoolean("feature_enabled");
    }

    public boolean isDebugLogEnabled() {
        return json.optBoolean("debug_log");
    }

    public JSONObject getAdnSetting(String slotKey, String adnName) {
        JSONObject settings = slot(slotKey).optJSONObject("adn_setting");
        return settings == null ? null : settings.optJSONObject(adnName);
    }
}
