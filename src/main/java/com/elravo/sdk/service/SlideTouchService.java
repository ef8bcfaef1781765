/*
 * Holds one ad view's slide-to-click settings in final fields and answers vibrate requests through
 * the system Vibrator.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.os.Vibrator;

import com.elravo.api.ISdkViewTouchService;
import com.elravo.sdk.business.cache.SlideStrategy;

/**
 * Slide-to-click on an ad view; vibrates on click when switched on (type 1 long, else short).
 */
public class SlideTouchService implements ISdkViewTouchService {
    public final int blockAdClickWithScroll;
    public final boolean vibrate;
    public final int slideRange;
    public final int slideLeftRight;
    public final SlideStrategy strategy;

    public SlideTouchService(Context context, int blockAdClickWithScroll, boolean vibrate, int slideRange,
                             int slideLeftRight, SlideStrategy strategy) {
        this.blockAdClickWithScroll = blockAdClickWithScroll;
        this.vibrate = vibrate;
        this.slideRange = slideRange;
        this.slideLeftRight = slideLeftRight;
        this.strategy = strategy;
    }

    @Override
    public void vibrate(Context context, int vibrateType) {
        // The vibrator comes from the context passed to this call, not the one passed to the
        // constructor, and when the system returns no vibrator nothing happens.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate && vibrator != null) {
            // With vibrate on, type 1 gives 300 ms and any other type gives 50 ms.
            vibrator.vibrate(vibrateType == 1 ? 300 : 50);
        }
    }
}
