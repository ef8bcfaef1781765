/*
 * Routes Runnables by thread number, where 2 posts to the main looper and any other number goes to
 * TaskExecutor's single thread.
 */
package com.elravo.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread 2 is the main thread; other work goes to TaskExecutor.
 */
public class ThreadUtil {
    private static Handler mainHandler;

    private static synchronized Handler main() {
        // The handler is built lazily and rebuilt whenever it no longer belongs to the main
        // looper.
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(int thread, Runnable task) {
        if (thread == 2) {
            main().post(task);
        } else {
            TaskExecutor.execute(task);
        }
    }

    public static void postDelayed(int thread, Runnable task, long delayMs) {
        // thread is not read, so delayed work always runs on the main thread, and removeRunnable
        // can cancel only main-handler posts.
        main().postDelayed(task, delayMs);
    }

    public static void removeRunnable(Runnable task) {
        main().removeCallbacks(task);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
