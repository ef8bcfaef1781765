package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.List;

/**
 * The slot's cached splash ads, waterfall and bidding together.
 */
final class SplashAdCache {

    /**
     * Takes the best cached ad of the slot out of the cache; none once splash loading stopped.
     */
    static synchronized UnionSplashAd pollSplashAd(long slotId, boolean stopped) {
        if (stopped) {
            return null;
        }
        List<UnionSplashAd> wf = BidManager.splashWfCache.get(slotId);
        List<UnionSplashAd> bidding = BidManager.splashBiddingCache.get(slotId);
        UnionSplashAd wfBest = wf == null || wf.isEmpty() ? null : wf.get(0);
        UnionSplashAd biddingBest = bidding == null || bidding.isEmpty() ? null : bidding.get(0);
        if (wfBest == null && biddingBest == null) {
            return null;
        }
        if (biddingBest == null || (wfBest != null && new ComparatorSort().compare(wfBest, biddingBest) <= 0)) {
            return wf.remove(0);
        }
        return bidding.remove(0);
    }
}
