/*
 * Immutable record of a cached ad and the attributes the cache chooses by, built through the
 * nested Builder. The builder's values are copied into final fields when build runs, and the cache
 * duration becomes an absolute expiry time at that moment. A shell built later therefore expires
 * later, even from the same builder settings.
 */
package com.elravo.sdk.business.cache;

import java.util.Map;

/**
 * A cached ad with what the cache needs to choose it: placement, price and expiry.
 */
public class CacheShell<T> {
    public final String slotKey;
    public final int adnId;
    public final String placementId;
    public final double price;
    public final int cacheMode;
    public final T ad;
    public final String adId;
    public final String assetsKey;
    public final String appKey;
    public final int cacheWeight;
    /**
     * Wall-clock milliseconds at build time plus the duration, e.g. built at 1,000,000 with
     * duration 60,000 gives 1,060,000. An unset duration is 0, so CacheManager, which drops shells
     * whose expiry is not after now, treats the shell as already expired.
     */
    public final long expireTime;
    public final int priority;
    public final Map<String, String> cacheConfig;

    private CacheShell(Builder builder) {
        slotKey = builder.slotKey;
        adnId = builder.adnId;
        placementId = builder.placementId;
        price = builder.price;
        cacheMode = builder.cacheMode;
        // Unchecked cast: an ad of the wrong type is not caught here but only where the ad is
        // later used as T.
        ad = (T) builder.ad;
        adId = builder.adId;
        assetsKey = builder.assetsKey;
        appKey = builder.appKey;
        cacheWeight = builder.cacheWeight;
        expireTime = System.currentTimeMillis() + builder.cacheDuration;
        priority = builder.priority;
        cacheConfig = builder.cacheConfig;
    }

    public static class Builder {
        private String slotKey;
        private int adnId;
        private String placementId;
        private double price;
        private int cacheMode;
        private Object ad;
        private String adId;
        private String assetsKey;
        private String appKey;
        private int cacheWeight;
        private long cacheDuration;
        private int priority;
        private Map<String, String> cacheConfig;

        public Builder setSlotKey(String slotKey) { this.slotKey = slotKey; return this; }

        public Builder setAdnId(int adnId) { this.adnId = adnId; return this; }

        public Builder setPlacementId(String placementId) { this.placementId = placementId; return this; }

        public Builder setPrice(double price) { this.price = price; return this; }

        public Builder setCacheMode(int cacheMode) { this.cacheMode = cacheMode; return this; }

        public Builder setAd(Object ad) { this.ad = ad; return this; }

        public Builder setAdId(String adId) { this.adId = adId; return this; }

        public Builder setAssetsKey(String assetsKey) { this.assetsKey = assetsKey; return this; }

        public Builder setAppKey(String appKey) { this.appKey = appKey; return this; }

        public Builder setCacheWeight(int cacheWeight) { this.cacheWeight = cacheWeight; return this; }

        public Builder setCacheDuration(long cacheDuration) { this.cacheDuration = cacheDuration; return this; }

        public Builder setPriority(int priority) { this.priority = priority; return this; }

        public Builder setCacheConfig(Map<String, String> cacheConfig) { this.cacheConfig = cacheConfig; return this; }

        /**
         * Returns a raw CacheShell; each call makes a new shell with a fresh expiry, so the
         * builder can be reused.
         */
        public CacheShell build() {
            return new CacheShell(this);
        }
    }
}
