/*
 * Starts one waterfall layer's load through AdNetworks, keyed by the layer's source and unit id,
 * and builds the UnionAdInfo that a fill will carry. The four video entry points share one path.
 * That path counts the request and hands the fill or failure to the request's loader, which
 * decides whether the waterfall goes on. Splash layers instead race the network against a
 * main-looper timeout and report straight to the splash listener.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.VideoAdLoader;
import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.network.AdNetworks;
import com.lannevel.union.sdk.request.VideoAdRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads one layer from the network that its source names.
 */
final class AdLoadHelper {

    static void loadFullScreen(UnionAdSlot slot, VideoAdRequest request, AdTypeInfo info) {
        loadVideo(slot, request, info);
    }

    static void loadFeed(UnionAdSlot slot, VideoAdRequest request, AdTypeInfo info) {
        loadVideo(slot, request, info);
    }

    static void loadSplash(UnionAdSlot slot, VideoAdRequest request, AdTypeInfo info) {
        loadVideo(slot, request, info);
    }

    static void loadReward(UnionAdSlot slot, VideoAdRequest request, AdTypeInfo info) {
        loadVideo(slot, request, info);
    }

    private static void loadVideo(UnionAdSlot slot, VideoAdRequest request, final AdTypeInfo info) {
        // Incremented before the load starts, so the waterfall's request count is never behind its
        // result count, even when the network calls back at once.
        request.requestCount.incrementAndGet();
        final VideoAdLoader loader = request.loader;
        // Built from the layer before the load, so a fill carries that layer's source, unit, cpm
        // and sort.
        final UnionAdInfo adInfo = adInfo(slot.getSlotId(), info.getSource(), info.getUnitId(), info.getCpm(), info.getWf_sort());
        AdNetworks.load(info.getSource(), info.getUnitId(), new AdNetworks.Callback() {
            @Override
            public void onFill() {
                loader.onLoad(adInfo);
            }

            @Override
            public void onFail(int code, String message) {
                loader.onError(code, message);
            }
        });
    }

    /**
     * A splash layer: the first of fill, failure and timeout reaches the listener.
     */
    static void loadSplashLayer(UnionAdSlot slot, AdTypeInfo layer, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // Whichever of timeout, fill or failure sets this flag first is the only one reported. For
        // example, a fill that arrives after the timeout has fired is dropped, and the listener
        // gets no ad.
        final AtomicBoolean done = new AtomicBoolean();
        final UnionAdInfo adInfo = adInfo(slot.getSlotId(), layer.getSource(), layer.getUnitId(), layer.getCpm(), layer.getWf_sort());
        // The timeout is posted to the main looper and never cancelled. After a fill or failure it
        // still runs, but finds the flag set and does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    listener.onTimeout();
                }
            }
        }, timeout);
        AdNetworks.load(layer.getSource(), layer.getUnitId(), new AdNetworks.Callback() {
            @Override
            public void onFill() {
                if (done.compareAndSet(false, true)) {
                    listener.onLoad(new UnionSplashAd(adInfo));
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (done.compareAndSet(false, true)) {
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * Copies the layer's fields into a new UnionAdInfo; pkgName, appName, the tip switches and
     * duration keep their defaults.
     */
    static UnionAdInfo adInfo(long slotId, String source, String unitId, String cpm, int wfSort) {
        UnionAdInfo adInfo = new UnionAdInfo();
        adInfo.slotId = slotId;
        adInfo.source = source;
        adInfo.unitId = unitId;
        adInfo.cpm = cpm;
        adInfo.wfSort = wfSort;
        return adInfo;
    }
}
