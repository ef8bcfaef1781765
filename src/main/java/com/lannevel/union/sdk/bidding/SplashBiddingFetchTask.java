/*
 * Fetches one bidding entry, bsoList.get(index), for a splash slot on a cloned slot. Sibling tasks
 * share finishedCount. Each outcome (error, load or timeout) increments that counter and passes
 * the new value and totalCount to BidManager.notifySplashResult. A loaded ad is stored in
 * BidManager.splashBiddingCache under the slot id, and that per-slot list is re-sorted with
 * ComparatorSort. Any exception in run, such as an index outside bsoList, is swallowed, and then
 * this task never increments the counter.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class SplashBiddingFetchTask implements Runnable {

    final BidManager bidManager;

    final UnionAdSlot slot;

    final List bsoList;

    /**
     * Position of this task's entry in bsoList; each sibling task is given its own index.
     */
    final int index;

    /**
     * Shared by every task fetching for the same request; notifySplashResult compares it against
     * totalCount.
     */
    final AtomicInteger finishedCount;

    final UnionSplashAd.UnionSplashAdListener listener;

    final int totalCount;

    final long timeout;

    SplashBiddingFetchTask(BidManager bidManager, UnionAdSlot slot, List bsoList, int index,
                           AtomicInteger finishedCount, UnionSplashAd.UnionSplashAdListener listener, int totalCount, long timeout) {
        this.bidManager = bidManager;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
        this.finishedCount = finishedCount;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        try {
            // The clone keeps anything done to the slot during the fetch off the slot shared with
            // sibling tasks.
            final UnionAdSlot slotClone = this.slot.clone();
            BidManager.fetchSplashBso(slotClone, (AdSetting.Data.As.Wf.Bso) this.bsoList.get(this.index), new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public boolean isSupportZoomOut() {
                    // Always false for bidding fetches, so onZoomOut below has nothing to do.
                    return false;
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // A failed fetch still counts as finished, so the total can be reached even
                    // when every entry fails.
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(), listener, totalCount, finishedCount.get());
                }

                @Override
                public void onLoad(UnionSplashAd ad) {
                    // The first ad for a slot creates its list, and later ads append to it. With
                    // two entries loading, the second onLoad finds the key and adds to the
                    // existing list.
                    if (!BidManager.splashBiddingCache.containsKey(slotClone.getSlotId())) {
                        List<UnionSplashAd> list = new ArrayList<>();
                        list.add(ad);
                        BidManager.splashBiddingCache.put(slotClone.getSlotId(), list);
                    } else {
                        BidManager.splashBiddingCache.get(slotClone.getSlotId()).add(ad);
                    }
                    // The list is sorted after every insert, so it stays in ComparatorSort order
                    // whichever ad arrives last.
                    Collections.sort(BidManager.splashBiddingCache.get(slotClone.getSlotId()), new ComparatorSort());
                    BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + BidManager.splashBiddingCache.get(slotClone.getSlotId()).size() + " 当前缓存ad=" + ad.getAdInfo().toString());
                    // Counted after the ad is cached and sorted, so whichever task reports the
                    // full count can already see it.
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(), listener, totalCount, finishedCount.get());
                }

                @Override
                public void onTimeout() {
                    // A timeout is logged with the unit id and then counted like any other finish.
                    BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + slotClone.getUnitId());
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(), listener, totalCount, finishedCount.get());
                }

                @Override
                public void onZoomOut() {

                }
            }, this.timeout);
        } catch (Exception ignored) {
        }
    }
}
