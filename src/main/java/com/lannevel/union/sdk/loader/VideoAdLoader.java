package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.BidManager;
import com.lannevel.union.sdk.request.VideoAdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * Takes one layer's result of a video waterfall: a filled ad goes to the full-screen listener; a
 * failure goes on with the layers that remain, or, with none left, to the listener as an error.
 * Either way the layer counts once at the waterfall's barrier.
 */
public class VideoAdLoader {
    protected final UnionAdSlot slot;
    protected final VideoAdRequest request;
    protected final List wfSoList;
    protected final CyclicBarrier barrier;
    protected final ExecutorService executor;

    public VideoAdLoader(UnionAdSlot slot, VideoAdRequest request, List wfSoList, CyclicBarrier barrier, ExecutorService executor) {
        this.slot = slot;
        this.request = request;
        this.wfSoList = wfSoList;
        this.barrier = barrier;
        this.executor = executor;
    }

    public void onLoad(UnionAdInfo adInfo) {
        request.resultCount.incrementAndGet();
        deliver(adInfo);
        layerFinished();
    }

    public void onError(int code, String message) {
        request.resultCount.incrementAndGet();
        BLogger.e("UAD_WF_LOG", slot.getSlotId() + " layer " + slot.getUnitId() + " failed: " + message);
        if (wfSoList.isEmpty()) {
            fail(code, message);
        } else {
            BidManager.fetchNextWf(slot, wfSoList, request, barrier, executor);
        }
        layerFinished();
    }

    protected void deliver(UnionAdInfo adInfo) {
        request.fullScreenListener.onLoad(new UnionFullScreenVideoAd(adInfo));
    }

    protected void fail(int code, String message) {
        request.fullScreenListener.onError(code, message);
    }

    private void layerFinished() {
        try {
            barrier.await();
        } catch (Exception e) {
            BLogger.e("UAD_WF_LOG", "barrier: " + e.getMessage());
        }
    }
}
