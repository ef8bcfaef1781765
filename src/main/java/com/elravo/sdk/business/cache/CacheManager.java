package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cached ads of a slot. Expired shells are dropped when read; the rest are taken highest price
 * first.
 */
public class CacheManager {
    private final List<CacheShell> shells = new ArrayList<>();

    public synchronized void addCacheShells(List<CacheShell> cacheShells) {
        if (cacheShells != null) {
            shells.addAll(cacheShells);
        }
    }

    public int getCacheType(String placementId, int cacheMode) {
        return cacheMode;
    }

    /**
     * Takes up to count unexpired ads of the placement out of the cache.
     */
    public synchronized <T> List<T> getCachedAds(String placementId, int count) {
        long now = System.currentTimeMillis();
        List<CacheShell> hits = new ArrayList<>();
        for (Iterator<CacheShell> it = shells.iterator(); it.hasNext(); ) {
            CacheShell shell = it.next();
            if (shell.expireTime <= now) {
                it.remove();
            } else if (shell.placementId.equals(placementId)) {
                hits.add(shell);
            }
        }
        hits.sort((a, b) -> Double.compare(b.price, a.price));
        List<T> ads = new ArrayList<>();
        for (CacheShell shell : hits.subList(0, Math.min(count, hits.size()))) {
            shells.remove(shell);
            ads.add((T) shell.ad);
        }
        return ads;
    }
}
