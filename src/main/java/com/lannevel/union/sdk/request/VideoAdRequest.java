/*
 * Carries one waterfall's shared state into each layer load. The builder hands in the two
 * counters, the enabled flag and both listeners. The loader is left unset by build() and is
 * assigned afterwards on its public field.
 */
package com.lannevel.union.sdk.request;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.VideoAdLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One layer's video load of a waterfall: the waterfall's shared counters, its listeners, and the
 * loader that takes the result.
 */
public class VideoAdRequest {
    /**
     * The counters are passed by reference, so every request built with the same AtomicIntegers
     * shares and advances the same counts.
     */
    public final AtomicInteger requestCount;
    public final AtomicInteger resultCount;
    public final boolean enabled;
    public final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    /**
     * build() does not fill this field, but AdLoadHelper reads it when the layer loads, so it must
     * be assigned before the load starts.
     */
    public VideoAdLoader loader;

    private VideoAdRequest(VideoAdRequestBuilder builder) {
        requestCount = builder.requestCount;
        resultCount = builder.resultCount;
        enabled = builder.enabled;
        fullScreenListener = builder.fullScreenListener;
        rewardListener = builder.rewardListener;
    }

    public static class VideoAdRequestBuilder {
        public AtomicInteger requestCount;
        public AtomicInteger resultCount;
        public boolean enabled;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

        public VideoAdRequest build() {
            return new VideoAdRequest(this);
        }
    }
}
