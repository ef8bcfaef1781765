/*
 * Shared instance that hands out slide strategies per slot.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.service.AdParams;

import java.util.Map;

public class SlideStrategyCenter {
    private static final SlideStrategyCenter INSTANCE = new SlideStrategyCenter();

    public static SlideStrategyCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new strategy built from the slot key alone; tags and params are not
     * read.
     */
    public SlideStrategy getStrategy(String slotKey, Map<String, String> tags, AdParams params) {
        return new SlideStrategy(slotKey);
    }
}
