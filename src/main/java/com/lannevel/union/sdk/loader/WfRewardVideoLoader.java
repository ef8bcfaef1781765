/*
 * Runs the same video waterfall as VideoAdLoader but sends fills and final failures to the
 * request's reward listener instead of the full-screen one.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.request.VideoAdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * The reward layers' loader: results go to the reward listener.
 */
public class WfRewardVideoLoader extends VideoAdLoader {

    public WfRewardVideoLoader(UnionAdSlot slot, VideoAdRequest request, List wfSoList, CyclicBarrier barrier, ExecutorService executor) {
        super(slot, request, wfSoList, barrier, executor);
    }

    @Override
    protected void deliver(UnionAdInfo adInfo) {
        // Only the target listener changes here; counting, retrying with the remaining layers and
        // waiting at the barrier all stay in the base class.
        request.rewardListener.onLoad(new UnionRewardVideoAd(adInfo));
    }

    @Override
    protected void fail(int code, String message) {
        request.rewardListener.onError(code, message);
    }
}
