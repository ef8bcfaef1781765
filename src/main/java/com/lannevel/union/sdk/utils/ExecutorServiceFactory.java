/*
 * Hands out fixed-size thread pools for ad requests, either from four static pools chosen by a
 * scene constant or from a map of pools keyed by slot id. createThreadPool rebuilds that map for a
 * new set of slots. It moves the current pools aside, creates one pool per configured slot sized
 * from getWfReqCount, and then shuts the old pools down, blocking up to ten seconds for each. The
 * id-based getThreadPool overloads create a pool when their key is missing. They are synchronized,
 * so two callers cannot both create a pool for the same key.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.bidding.BidManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceFactory {
    public static final int FULL_AD_SCENE = 1;
    public static final int FEED_AD_BIDDING_SCENE = 2;
    public static final int SPLASH_AD_SCENE = 4;
    public static final int INSERT_AD_BIDDING_SCENE = 4;
    public static final int INTERACTION_AD_SCENE = 6;
    public static final int BANNER_AD_BIDDING_SCENE = 7;

    //全屏线程池
    private static final ExecutorService threadFullPool = Executors.newFixedThreadPool(2, new NamedThreadFactory("full"));
    //开屏线程池
    private static final ExecutorService threadSplashPool = Executors.newFixedThreadPool(4, new NamedThreadFactory("splash"));
    //插屏线程池
    private static final ExecutorService threadInteractionAdPool = Executors.newFixedThreadPool(1, new NamedThreadFactory("insert"));
    //Banner线程池
    private static final ExecutorService threadBannerBiddingPool = Executors.newFixedThreadPool(1, new NamedThreadFactory("banner_bidding"));

    //当前请求使用的线程池
    private static final Map<String, ExecutorService> sceneThreadAdPool = new ConcurrentHashMap<>();
    //等待回收的临时线程池
    private static final Map<String, ExecutorService> needClearThreadAdPool = new ConcurrentHashMap<>();

    /**
     * Incremented once per createThreadPool call.
     */
    private static int CLEAR_COUNT = 0;
    private static String suffix = "_thread";

    /**
     * 根据场景获取对应的线程池
     */
    public static ExecutorService getThreadPool(int scene) {
        // Scene 2 and any value not listed fall through to the full-screen pool. SPLASH_AD_SCENE
        // and INSERT_AD_BIDDING_SCENE are both 4, so both get the splash pool.
        switch (scene) {
            case FULL_AD_SCENE:
                return threadFullPool;
            case SPLASH_AD_SCENE:
                return threadSplashPool;
            case INTERACTION_AD_SCENE:
                return threadInteractionAdPool;
            case BANNER_AD_BIDDING_SCENE:
                return threadBannerBiddingPool;
            default:
                return threadFullPool;
        }
    }


    /**
     * 根据场景 id 获取线程池
     */
    public static synchronized ExecutorService getThreadPool(long sceneId) {
        // Keys here end in suffix, so id 42 maps to "42_thread". createThreadPool uses the same
        // keys, so a pool it built in advance is reused rather than replaced.
        String poolKey = sceneId + suffix;
        if (!sceneThreadAdPool.containsKey(poolKey)) {
            BLogger.e("UAD_LOG", sceneId + " 新建线程池 getThreadPool poolKey ："
                    + poolKey
            );
            sceneThreadAdPool.put(poolKey, Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad")));
        }

        return sceneThreadAdPool.get(poolKey);
    }

    public static synchronized ExecutorService getThreadPool(long sceneId, int req_count) {
        // This key joins the id and count with an underscore: id 42 with count 3 gives "42_3".
        // Such a key never matches the "_thread" keys, so each distinct req_count gets its own
        // pool of that many threads. A req_count of zero or less makes newFixedThreadPool throw
        // IllegalArgumentException.
        String poolKey = sceneId + "_" + req_count;
        boolean threadPoolMissing = !sceneThreadAdPool.containsKey(poolKey);
        if (threadPoolMissing) {
            BLogger.e("UAD_LOG", "executorService poolKey ："
                    + poolKey
            );
            sceneThreadAdPool.put(poolKey, Executors.newFixedThreadPool(req_count, new NamedThreadFactory("union_ad")));
        }

        BLogger.e("UAD_LOG", (threadPoolMissing ? "新建线程池：" : "复用线程池:") + poolKey);
        return sceneThreadAdPool.get(poolKey);
    }

    /**
     * 根据广告位 id 列表创建需要的线程池
     */
    public static void createThreadPool(List<Long> list) {
        // The old pools are moved aside before the map is cleared. New lookups then get the
        // replacements while the old pools are drained at the end of this method.
        needClearThreadAdPool.putAll(sceneThreadAdPool);
        //线程池回收次数
        CLEAR_COUNT++;
        sceneThreadAdPool.clear();

        // Three slot ids from the ad manager get pools first. An id of 0 or less means that slot
        // is absent, and it is skipped.
        long biddingAdSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        long highestAdSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();


        //竞价广告位的线程池
        if (biddingAdSlotId > 0L) {
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(biddingAdSlotId);
            // Each pool gets one thread more than getWfReqCount returns; a count of 3 gives 4
            // threads.
            sceneThreadAdPool.put(biddingAdSlotId + suffix, Executors.newFixedThreadPool(wfReqCount + 1, new NamedThreadFactory("union_ad")));
        }
        //最高价广告的线程池
        if (BidManager.highestSlotEnabled && highestAdSlotId > 0L) {
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(highestAdSlotId);
            sceneThreadAdPool.put(highestAdSlotId + suffix, Executors.newFixedThreadPool(wfReqCount + 1, new NamedThreadFactory("union_ad")));
        }
        //其他广告的线程池
        if (otherAdSlotId > 0L) {
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(otherAdSlotId);
            sceneThreadAdPool.put(otherAdSlotId + suffix, Executors.newFixedThreadPool(wfReqCount + 1, new NamedThreadFactory("union_ad")));
        }

        // The list ids are added after the three fixed slots, so an id equal to one of those slots
        // overwrites its map entry.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            BLogger.e("UAD_LOG", list.get(i) + " 新建线程池 createThreadPool poolKey ："
                    + list.get(i) + suffix
            );
            int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(list.get(i));
            sceneThreadAdPool.put(list.get(i) + suffix, Executors.newFixedThreadPool(wfReqCount + 1, new NamedThreadFactory("union_ad")));
        }

        BLogger.e("UAD_LOG", "需要回收的线程池大小 needClearThreadAdPool.size ："
                + needClearThreadAdPool.size()
                + " sceneThreadAdPool.size="
                + sceneThreadAdPool.size()
        );

        //回收旧的线程池
        for (ExecutorService oldPool : needClearThreadAdPool.values()) {
            // shutdown lets queued tasks finish. awaitTermination blocks this caller for up to 10
            // seconds per old pool, so n old pools can delay the return by up to 10n seconds
            // before shutdownNow interrupts any tasks still running.
            oldPool.shutdown();
            try {
                if (!oldPool.awaitTermination(10, TimeUnit.SECONDS)) {
                    // 如果在指定的时间内线程池没有终止，则强制关闭
                    oldPool.shutdownNow();
                }
            } catch (InterruptedException e) {
                // On interrupt the error is logged and the loop goes on to the next old pool.
                e.printStackTrace();
                BLogger.e("UAD_LOG", "shutdownNow 处理中断异常" + e.getMessage());
            }
        }
        // Emptied once shutdown is done, so the next call starts with only the pools it displaces.
        needClearThreadAdPool.clear();
    }
}
