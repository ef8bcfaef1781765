/*
 * Loads one waterfall entry, soList.get(index), for a splash slot on a cloned slot through
 * BidManager.loadSplashWf. Sibling tasks share finishedCount. Each outcome (error, load or
 * timeout) increments that counter and passes the new value and totalCount to
 * BidManager.notifySplashResult. A loaded ad is added to BidManager.splashWfCache under the slot
 * id, and that list is re-sorted with ComparatorSort. Exceptions in run are swallowed, and the
 * counter is then not incremented for this task.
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

final class SplashWfFetchTask implements Runnable {

    final BidManager bidManager;

    final UnionAdSlot slot;

    final List soList;

    /**
     * Which soList entry this task loads; it must be in range, or run exits through the catch
     * without counting.
     */
    final int index;

    /**
     * Shared across the tasks of one splash request; only its value after each increment is passed
     * on.
     */
    final AtomicInteger finishedCount;

    final UnionSplashAd.UnionSplashAdListener listener;

    final int totalCount;

    final long timeout;

    SplashWfFetchTask(BidManager bidManager, UnionAdSlot slot, List soList, int index,
                      AtomicInteger finishedCount, UnionSplashAd.UnionSplashAdListener listener, int totalCount, long timeout) {
        this.bidManager = bidManager;
        this.slot = slot;
        this.soList = soList;
        this.index = index;
        this.finishedCount = finishedCount;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        try {
            // Cloned per task, so sibling loads cannot see each other's changes to the slot.
            final UnionAdSlot slotClone = this.slot.clone();
            BidManager.loadSplashWf(slotClone, (AdSetting.Data.As.Wf.So) this.soList.get(this.index), new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public boolean isSupportZoomOut() {
                    // Always false here, which leaves onZoomOut below empty.
                    return false;
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    // An error is counted as a finished load, so notifySplashResult still hears
                    // about it.
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(),
                            listener, totalCount, finishedCount.get());
                }

                @Override
                public void onLoad(UnionSplashAd ad) {
                    // The first loaded ad for a slot id creates the list, and later ones are
                    // appended. Three successful loads give a list of size 3.
                    if (!BidManager.splashWfCache.containsKey(slotClone.getSlotId())) {
                        List<UnionSplashAd> list = new ArrayList<>();
                        list.add(ad);
                        BidManager.splashWfCache.put(slotClone.getSlotId(), list);
                    } else {
                        BidManager.splashWfCache.get(slotClone.getSlotId()).add(ad);
                    }
                    // Re-sorting after each add keeps the cached list in ComparatorSort order no
                    // matter which load finishes first.
                    Collections.sort(BidManager.splashWfCache.get(slotClone.getSlotId()), new ComparatorSort());
                    BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + BidManager.splashWfCache.get(slotClone.getSlotId()).size());
                    // Counted only after the ad is cached and sorted, so the call below can
                    // already see it.
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(),
                            listener, totalCount, finishedCount.get());
                }

                @Override
                public void onTimeout() {
                    // A timeout is counted without any log, unlike the bidding variant.
                    finishedCount.incrementAndGet();
                    BidManager.notifySplashResult(bidManager, slotClone.getSlotId(),
                            listener, totalCount, finishedCount.get());
                }

                @Override
                public void onZoomOut() {

                }
            }, this.timeout);
        } catch (Exception ignored) {
        }
    }
}
