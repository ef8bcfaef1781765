/*
 * Turns AdParams into string maps: the dynamic tags hold slot key, network id and create type, and
 * the discount config adds the price to them.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad params as the string maps that discount and tag lookups take.
 */
public class AdParamsConverter {

    public static Map<String, String> toDiscountConfig(AdParams params) {
        Map<String, String> config = toDynamicTags(params);
        // Numbers become text through String.valueOf, e.g. a price of 1.5 is stored as "1.5".
        config.put("price", String.valueOf(params.price));
        return config;
    }

    public static Map<String, String> toDynamicTags(AdParams params) {
        Map<String, String> tags = new HashMap<>();
        tags.put("slot_key", params.slotKey);
        tags.put("adn_id", String.valueOf(params.adnId));
        tags.put("create_type", String.valueOf(params.createType));
        return tags;
    }
}
