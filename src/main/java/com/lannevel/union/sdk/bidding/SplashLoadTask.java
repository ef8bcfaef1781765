/*
 * Polls one splash ad for the slot from SplashAdCache. When a listener and an ad are both present
 * and the manager's splashStopped flag is not set, it clears the timeout handler, cancels the
 * splash timeout and delivers the ad through onLoad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;

final class SplashLoadTask implements Runnable {

    final BidManager bidManager;

    final long slotId;

    final UnionSplashAd.UnionSplashAdListener listener;

    SplashLoadTask(BidManager bidManager, long slotId, UnionSplashAd.UnionSplashAdListener listener) {
        this.bidManager = bidManager;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            UnionSplashAd splashAd = SplashAdCache.pollSplashAd(slotId, bidManager.splashStopped);
            // splashStopped is read again after polling, so a flag set in the meantime still
            // blocks delivery.
            if (listener != null && splashAd != null && !bidManager.splashStopped) {
                // The null token clears every pending callback and message on the handler before
                // onLoad runs.
                bidManager.timeoutHandler.removeCallbacksAndMessages(null);
                BidManager.cancelSplashTimeout(bidManager);
                BLogger.d("UAD_LOG", "开屏加载成功返回");
                listener.onLoad(splashAd);
            }
        } catch (Exception ignored) {
        }
    }
}
