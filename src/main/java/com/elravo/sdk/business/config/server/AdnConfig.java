/*
 * Reads one network's slot settings from a JSON object on every call, with nothing parsed or
 * cached up front. Each getter uses JSONObject's opt methods, so a missing key or an unconvertible
 * value yields a default instead of throwing: an empty string, 0 or false unless another default
 * is given.
 */
package com.elravo.sdk.business.config.server;

import org.json.JSONObject;

import java.util.Map;

/**
 * One network's settings for one slot, read from the server's JSON object. Missing keys give the
 * defaults below.
 */
public class AdnConfig {
    /**
     * Kept by reference, so changes its owner makes to this object show up in later reads.
     */
    private final JSONObject json;

    public AdnConfig(JSONObject json) {
        this.json = json;
    }

    public String getSlotKey() { return json.optString("slot_key"); }

    public String getPlacementId() { return json.optString("placement_id"); }

    public String getAdnName() { return json.optString("adn_name"); }

    /**
     * Falls back to adn_name when no adn_tag is set, e.g. {"adn_name":"x"} gives "x".
     */
    public String getAdnTag() { return json.optString("adn_tag", getAdnName()); }

    public String getAdnAppKey() { return json.optString("adn_app_key"); }

    public String getAssetId() { return json.optString("asset_id"); }

    /**
     * optInt also accepts numeric strings, so "7" gives 7, while other text gives 0.
     */
    public int getAdnId() { return json.optInt("adn_id"); }

    /**
     * -1 when absent, which keeps an unset price apart from a configured 0.
     */
    public double getConfigPrice() { return json.optDouble("config_price", -1); }

    public boolean useConfigPrice() { return json.optBoolean("use_config_price"); }

    /**
     * The price rate, 1.0 when none is configured.
     */
    public double getDiscount(Map<String, String> discountConfig) { return json.optDouble("discount", 1.0); }

    public int getPriceType() { return json.optInt("price_type", 1); }

    public boolean isPriceFromAdBody() { return json.optBoolean("price_from_ad_body"); }

    public long getLoadTimeout() { return json.optLong("load_timeout", 5000); }

    /**
     * Defaults to 1, unlike most int getters here, which default to 0.
     */
    public int getRequestCount() { return json.optInt("request_count", 1); }

    public boolean isCacheDisabled() { return json.optBoolean("cache_disabled"); }

    /**
     * The default is 30 * 60 * 1000 = 1,800,000; AdAdapter.getCacheDuration uses this value when
     * the slot sets no positive cache_duration.
     */
    public long getCacheDuration() { return json.optLong("cache_duration", 30 * 60 * 1000); }

    public int getCacheMode() { return json.optInt("cache_mode"); }

    public int getCacheWeight() { return json.optInt("cache_weight"); }

    public int getLayerMode() { return json.optInt("layer_mode"); }

    public int getLayerLevel() { return json.optInt("layer_level"); }

    public int getDomainMode() { return json.optInt("domain_mode"); }

    public int getDomainIndex() { return json.optInt("domain_index"); }

    public int getPriority() { return json.optInt("priority"); }

    public boolean isAssetPrice() { return json.optBoolean("asset_price"); }

    public boolean isInsurance() { return json.optBoolean("insurance"); }

    public boolean isPd() { return json.optBoolean("pd"); }

    public boolean isBackupAdn() { return json.optBoolean("backup_adn"); }

    public String getAdnTypeName() { return json.optString("adn_type_name"); }

    public String getRequestDesc() { return json.optString("request_desc"); }

    public String getAdnSource() { return json.optString("adn_source"); }

    public String getStrategyId() { return json.optString("strategy_id"); }

    public String getExperimentId() { return json.optString("experiment_id"); }

    public String getBucketId() { return json.optString("bucket_id"); }

    public String getAdnRequestId() { return json.optString("adn_request_id"); }

    public String getAdStyle() { return json.optString("ad_style"); }

    public int getAdnFlag() { return json.optInt("adn_flag"); }
}
