/*
 * Keeps one CacheManager per slot key, created on first request and reused afterwards.
 */
package com.elravo.sdk.business.cache;

import com.elravo.sdk.business.engine.AdTask;

import java.util.HashMap;
import java.util.Map;

/**
 * One cache per slot.
 */
public class CacheProvider {
    private static final Map<String, CacheManager> MANAGERS = new HashMap<>();

    /**
     * Synchronized so that two threads asking for a new slot at once cannot create two managers.
     */
    public static synchronized CacheManager getCacheManager(AdTask task) {
        CacheManager manager = MANAGERS.get(task.getSlotKey());
        if (manager == null) {
            manager = new CacheManager();
            MANAGERS.put(task.getSlotKey(), manager);
        }
        return manager;
    }
}
