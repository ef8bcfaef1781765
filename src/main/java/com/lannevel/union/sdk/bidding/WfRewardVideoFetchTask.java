/*
 * Takes the next waterfall entry for a video slot and starts one load for it. Picking the entry,
 * logging the scenario, removing the list head and setting wf_switch all happen under a lock on
 * bidManager. Outside the lock it builds a VideoAdRequest from the shared counters and both
 * listeners. It then picks a loader and an AdLoadHelper method from the entry's video ad type. The
 * loader receives the same list, barrier and executor. Exceptions are logged with their message
 * and go no further.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.VideoAdLoader;
import com.lannevel.union.sdk.loader.WfRewardVideoLoader;
import com.lannevel.union.sdk.request.VideoAdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

final class WfRewardVideoFetchTask implements Runnable {

    final BidManager bidManager;

    final UnionAdSlot slot;

    /**
     * Shared with other tasks and with the loader; entries are removed from the front as they are
     * taken.
     */
    final List wfSoList;

    /**
     * Passed unchanged into each VideoAdRequest, so every request from these tasks updates the
     * same counter.
     */
    final AtomicInteger requestCount;

    final AtomicInteger resultCount;

    /**
     * Always true, because the constructor sets it without taking a parameter.
     */
    final boolean enabled;

    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;

    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

    final CyclicBarrier barrier;

    final ExecutorService executor;

    WfRewardVideoFetchTask(BidManager bidManager, UnionAdSlot slot, List wfSoList, AtomicInteger requestCount, AtomicInteger resultCount,
                           UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                           CyclicBarrier barrier, ExecutorService executor) {
        this.bidManager = bidManager;
        this.slot = slot;
        this.wfSoList = wfSoList;
        this.requestCount = requestCount;
        this.resultCount = resultCount;
        this.enabled = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            AdTypeInfo next;
            // Cloned before taking the lock, since the clone needs no shared state.
            UnionAdSlot slotClone = slot.clone();
            // Tasks locking the same BidManager take turns here, so two of them cannot read the
            // same next entry before one removes it.
            synchronized (bidManager) {
                next = BidManager.getNextAdTypeInfo(wfSoList);
                // Returning from inside the block releases the lock and ends the task with no load
                // started.
                if (next == null) return;

                String tag;
                String logStr;
                // The order of checks decides the tag. A slot with rty_cn 2 that is not otherAD
                // logs as a retry even if it is also bidding. A slot with rty_cn 2 that is otherAD
                // is checked for bidding and high before reaching the otherAD branch.
                if (slotClone.getRty_cn() > 0 && !slotClone.isOtherAD()) {
                    tag = "UAD_LOG";
                    logStr = slotClone.getSlotId() + " 请求重试场景广告  unitId=" + next.getUnitId();
                } else if (slotClone.isBidding()) {
                    tag = "UAD_LOG";
                    logStr = slotClone.getSlotId() + " 请求bidding场景广告  unitId=" + next.getUnitId();
                } else if (slotClone.isHigh()) {
                    tag = "UAD_LOG";
                    logStr = slotClone.getSlotId() + " 请求高价场景广告  unitId=" + next.getUnitId();
                }else if (slotClone.isOtherAD()){
                    tag = "UAD_THIRD";
                    logStr = slotClone.getSlotId() + " 请求06场景广告  unitId=" + next.getUnitId();
                }
                else {
                    tag = "UAD_WF_LOG";
                    // The size is read before the removal below, so a list of 3 logs size=3 and
                    // then holds 2.
                    logStr = slotClone.getSlotId() + " 请求00、02场景广告 size=" + wfSoList.size() + " unitId=" + next.getUnitId();
                }

                BLogger.e(tag, logStr);
                // The head is removed inside the lock, right after it was read, which keeps
                // reading and removing a single step for competing tasks.
                wfSoList.remove(0);
                slotClone.setWf_switch("1");
            }

            BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + next.getUnitId() + " vadType" + next.getVideoAdType());

            VideoAdRequest.VideoAdRequestBuilder builder = new VideoAdRequest.VideoAdRequestBuilder();
            // The builder's fields are set directly, and every request built by these tasks shares
            // the same counters and listeners.
            builder.requestCount = requestCount;
            builder.resultCount = resultCount;
            builder.enabled = enabled;
            builder.fullScreenListener = fullScreenListener;
            builder.rewardListener = rewardListener;
            VideoAdRequest videoAdRequest = builder.build();

            // full video ad
            if ("fs".equalsIgnoreCase(next.getVideoAdType())) {
                // The type match ignores case. A null type matches none of the four strings and
                // falls through to the reward branch.
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                // The loader is attached to the request before the helper starts the load, so the
                // load already has it.
                videoAdRequest.loader = new VideoAdLoader(slotClone, videoAdRequest, wfSoList, barrier, executor);
                AdLoadHelper.loadFullScreen(slotClone, videoAdRequest, next);
                // drw ad
            } else if ("drw".equalsIgnoreCase(next.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                // drw takes the same path as fs: a VideoAdLoader with AdLoadHelper.loadFullScreen.
                videoAdRequest.loader = new VideoAdLoader(slotClone, videoAdRequest, wfSoList, barrier, executor);
                AdLoadHelper.loadFullScreen(slotClone, videoAdRequest, next);
            } else if ("frw".equalsIgnoreCase(next.getVideoAdType())) {
                BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                videoAdRequest.loader = new VideoAdLoader(slotClone, videoAdRequest, wfSoList, barrier, executor);
                // frw keeps the VideoAdLoader but loads through AdLoadHelper.loadFeed.
                AdLoadHelper.loadFeed(slotClone, videoAdRequest, next);
            } else if ("srw".equalsIgnoreCase(next.getVideoAdType())) {
                BLogger.e("UAD_SPLASH_LOG", "请求瀑布流全屏开屏视频 ");
                videoAdRequest.loader = new VideoAdLoader(slotClone, videoAdRequest, wfSoList, barrier, executor);
                // srw keeps the VideoAdLoader but loads through AdLoadHelper.loadSplash.
                AdLoadHelper.loadSplash(slotClone, videoAdRequest, next);
            } else {
                // reward video ad
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                // Only this branch uses WfRewardVideoLoader, and it receives the same list,
                // barrier and executor as the others.
                videoAdRequest.loader = new WfRewardVideoLoader(slotClone, videoAdRequest, wfSoList, barrier, executor);
                AdLoadHelper.loadReward(slotClone, videoAdRequest, next);
            }
            BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + slotClone.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            // Only the exception message is logged, and this catch calls no listener.
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}
