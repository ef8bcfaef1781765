package com.lannevel.union.sdk.utils;

import android.os.CountDownTimer;

/**
 * Counts down by seconds on the calling thread's looper: a tick per second with the seconds left,
 * the last second as its own callback, then the finish.
 */
public class CountdownHelper {
    private static final CountdownHelper INSTANCE = new CountdownHelper();

    private CountDownTimer timer;

    public interface CountTimeCallback {
        void onFinishCallback();

        void onTickCallback(int surplusSecond);

        void onTickCallbackLastTime();
    }

    public static CountdownHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A new countdown replaces a running one.
     */
    public void startCountdownTime(long millis, final CountTimeCallback callback) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int surplusSecond = (int) Math.ceil(millisUntilFinished / 1000.0);
                if (surplusSecond <= 1) {
                    callback.onTickCallbackLastTime();
                } else {
                    callback.onTickCallback(surplusSecond);
                }
            }

            @Override
            public void onFinish() {
                callback.onFinishCallback();
            }
        };
        timer.start();
    }
}
