/*
 * Runs background ad bidding for video, interaction and splash slots and keeps the loaded ads in
 * static per-slot caches. The "04" retry chain re-runs a video waterfall for the bidding slot, and
 * its completions call back into startBidFourRetry until bidRunning or retryCounts stops it. The
 * "05" path requests only the top waterfall layers for the highest slot and reports the price.
 * requestWfBid fans a layer list out to fetch tasks on the slot's thread pool, and fetchNextWf
 * lets those tasks go on with the same shared counters, while splash loading runs every layer in
 * parallel and posts both its timeout and its final result to one main-thread Handler.
 */
package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.InteractionAdLoader;
import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.network.AdNetworks;
import com.lannevel.union.sdk.report.SdkReporter;
import com.lannevel.union.sdk.request.VideoAdRequest;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Waterfall bidding requests (04 retry bidding and high-price requests) for reward and full screen video ads.
 */
public class BidManager {
    private static final String TAG_FOUR = "UAD_FOUR";

    private static final String TAG_FIVE = "UAD_FIVE";

    /**
     * Created eagerly; fetchNextWf uses it directly, so tasks it starts report back to this
     * object.
     */
    private static final BidManager INSTANCE = new BidManager();

    /**
     * Gate for startBidFive: while false, no high-price bid starts, whatever the highest slot id
     * is.
     */
    public static boolean highestSlotEnabled;

    /**
     * Per-slot flag set to true before a 04 bid is requested and back to false in its listeners; a
     * retry that finds it true returns without requesting.
     */
    static final Map<Long, Boolean> bidRunning = new ConcurrentHashMap<>();
    /**
     * Per-slot count of 04 runs that passed the checks in run, compared there against the ad
     * manager's retry count.
     */
    static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * Reward ads from bidding slots, filled by the wrapping listener in requestWfBid and kept
     * sorted with ComparatorSort after each add.
     */
    static final Map<Long, List<UnionRewardVideoAd>> rewardAdCache = new ConcurrentHashMap<>();
    /**
     * Full-screen ads from 04 bids, re-sorted with FullComparatorSort after each add.
     */
    static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAdCache = new ConcurrentHashMap<>();
    /**
     * Reward ads from 05 high-price bids, kept apart from rewardAdCache.
     */
    static final Map<Long, List<UnionRewardVideoAd>> wfRewardAdCache = new ConcurrentHashMap<>();
    /**
     * Full-screen ads from 05 high-price bids.
     */
    static final Map<Long, List<UnionFullScreenVideoAd>> wfFullScreenAdCache = new ConcurrentHashMap<>();
    /**
     * Splash results per slot; loadSplash clears this slot's entry in both splash caches before it
     * starts.
     */
    static final Map<Long, List<UnionSplashAd>> splashWfCache = new ConcurrentHashMap<>();
    static final Map<Long, List<UnionSplashAd>> splashBiddingCache = new ConcurrentHashMap<>();

    /**
     * Set to false at the start of loadSplash and to true by the timeout runnable; volatile, so
     * pool threads see the main thread's write.
     */
    volatile boolean splashStopped;
    /**
     * Bound to the main looper, so the timeout runnable and SplashLoadTask both run on the main
     * thread.
     */
    final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public static BidManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so it keeps its BidManager explicitly; one instance runs one link of the 04 retry
     * chain.
     */
    private static final class BidFourRetryRunnable implements Runnable {

        BidFourRetryRunnable(BidManager bidManager) {
            this.bidManager = bidManager;
        }

        private final BidManager bidManager;

        @Override
        public final void run() {
            // The slot id is read when the task runs, not when it is built, so each link picks up
            // the current bidding slot.
            long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            String slotType = AdTool.getAdTool().getAdxManager().getWfSlotType(slotId);
            UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
            List<AdSetting.Data.As.Wf.So> wfSoList = WfListHelper.getWfSoList(slotId);
            int isWfReq = 0;
            // A layer list counts only when it is present and non-empty and its first layer has a
            // non-empty getSi; otherwise the run returns and no further link is scheduled.
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                isWfReq = 1;
            }
            if (isWfReq == 0) return ;
            int maxCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            // The key and a non-null value are checked before the Boolean is unboxed, because get
            // on an absent key yields null.
            boolean isRunning = bidRunning.containsKey(slotId) && bidRunning.get(slotId) != null && bidRunning.get(slotId);
            if (isRunning) {
                BLogger.d(TAG_FOUR, slotId + "请求正在执行，return");
                return;
            }

            boolean hasTimes = retryCounts.containsKey(slotId) && retryCounts.get(slotId) != null;
            // Example: with getRetryCount 3 and a stored count of 3, the run logs and returns,
            // which ends the chain begun by onBidCompleted.
            if (hasTimes && retryCounts.get(slotId) >= maxCount) {
                BLogger.d(TAG_FOUR, slotId + " 场景重试请求次数超过" + maxCount + ", return");
                return;
            }
            // 进行重试bid
            bidRunning.put(slotId, true);
            retryCounts.put(slotId, (retryCounts.containsKey(slotId) ? retryCounts.get(slotId)+1 : -1));
            BLogger.d(TAG_FOUR, slotId + "进行04竞价请求 重试次数=" + String.valueOf(retryCounts.get(slotId)));
            // With setBidding(true), requestWfBid wraps the reward listener, and each reward ad is
            // in rewardAdCache before onLoad below runs.
            adSlot.setBiddingSlot(true);
            adSlot.setBidding(true);
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = WfListHelper.buildWfList(wfSoList);
            BLogger.d(TAG_FOUR, "竞价 slotId=" + adSlot.getSlotId() + " wfList.size= " + wfList.size());
            bidManager.requestWfBid(wfList, adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public final void onError(int code, String message) {
                    // Cleared before onBidCompleted; otherwise the next link would see the bid
                    // still running and stop.
                    bidRunning.put(slotId, false);
                    BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(retryCounts.get(slotId)) + "次04竞价 缓存激励视频失败: " + message);
                    SdkReporter.report(adSlot);
                    bidManager.onBidCompleted();
                }

                @Override
                public final void onLoad(UnionRewardVideoAd rewardVideoAd) {
                    // Only logs and chains: the ad itself was already added to rewardAdCache by
                    // the wrapper from requestWfBid.
                    try {
                        bidRunning.put(slotId, false);
                        SdkReporter.report(adSlot);
                        BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " wfSort=" + rewardVideoAd.getWfSort() + " unitId=" + rewardVideoAd.getAdInfo().unitId);
                        // Because the wrapper added the ad first, get here returns a list that
                        // holds at least this ad.
                        BLogger.d("UAD_RETRY_LOG", "第" + String.valueOf(retryCounts.get(slotId)) + "次04竞价 瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + rewardAdCache.get(adSlot.getSlotId()).size());
                        bidManager.onBidCompleted();
                    } catch (Exception e) {
                        BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(retryCounts.get(slotId)) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public final void onError(int code, String message) {
                    bidRunning.put(slotId, false);
                    BLogger.e(TAG_FOUR, "竞价 缓存全屏视频失败: " + message);
                    bidManager.onBidCompleted();
                }

                @Override
                public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                    try {
                        BLogger.e(TAG_FOUR, "竞价 缓存全屏视频成功 cpm=" + fullScreenVideoAd.getCpm());
                        // Full-screen ads are cached by this listener itself, since requestWfBid
                        // wraps only the reward listener.
                        if (fullScreenAdCache.containsKey(adSlot.getSlotId())) {
                            fullScreenAdCache.get(adSlot.getSlotId()).add(fullScreenVideoAd);
                            Collections.sort(fullScreenAdCache.get(adSlot.getSlotId()), new FullComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> ads = new ArrayList<UnionFullScreenVideoAd>();
                            ads.add(fullScreenVideoAd);
                            fullScreenAdCache.put(adSlot.getSlotId(), ads);
                        }
                        BLogger.d(TAG_FOUR, "竞价 瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + fullScreenAdCache.get(adSlot.getSlotId()).size());
                        BLogger.d(TAG_FOUR, "竞价 wfSoList.size= " + wfSoList.size());
                        bidRunning.put(slotId, false);
                        bidManager.onBidCompleted();
                    } catch (Exception e) {
                        BLogger.e(TAG_FOUR, "竞价 全屏视频缓存异常: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * High-price request over the waterfall layers from the top down to the computed bid index.
     */
    private final class BidFiveRunnable implements Runnable {

        BidFiveRunnable(BidManager bidManager, UnionAdSlot adSlot, long slotId, boolean isRetry) {
            this.bidManager = bidManager;
            this.adSlot = adSlot;
            this.slotId = slotId;
            this.isRetry = isRetry;
        }

        private final BidManager bidManager;

        private final UnionAdSlot adSlot;

        private final long slotId;

        /**
         * When true, results are still cached but no ad_bid_result event is sent.
         */
        private final boolean isRetry;

        @Override
        public final void run() {
            List<AdSetting.Data.As.Wf.So> wfSoList = WfListHelper.getWfSoList(adSlot.getSlotId());
            boolean isWfReq = false;
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                isWfReq = true;
            }
            BLogger.d(TAG_FIVE, "高价请求：isWfReq " + isWfReq);
            if (isWfReq) {
                // Index of the deepest layer to request; a negative value means no layer qualifies
                // and nothing is requested.
                int index = BidIndexHelper.findBidIndex(slotId, wfSoList);
                BLogger.d(TAG_FIVE, "从顶部到第" + index + "层进行高价请求");
                if (index < 0) return;
                // Bounds the copy to the list: index 2 over five layers takes layers 0 to 2, while
                // index 7 over five layers takes all five.
                int end = index + 1 <= wfSoList.size() ? index + 1 : wfSoList.size();
                // A new list holding only the chosen top layers, so wfSoList itself is not handed
                // to the fetch tasks.
                CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = new CopyOnWriteArrayList<>();
                for (int i = 0; i < end; i++) {
                    wfList.add(wfSoList.get(i));
                }
                BLogger.d(TAG_FIVE, "高价 isRetry=" + isRetry + " slotId=" + adSlot.getSlotId() + " wfList.size= " + wfList.size());
                bidManager.requestWfBid(wfList, adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        BLogger.e(TAG_FIVE, "高价 缓存激励视频失败: " + message + " 是否进行重试" + (!isRetry));
                        if (!isRetry) {
                            // A failed first high-price bid is still reported, with the price "0".
                            bidManager.reportBidResult(adSlot.getSlotId(), true, "0");
                        }
                    }

                    @Override
                    public final void onLoad(UnionRewardVideoAd rewardVideoAd) {
                        try {
                            BLogger.e(TAG_FIVE, Thread.currentThread().getName() + " 高价 slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " wfSort=" + rewardVideoAd.getWfSort() + " unitId=" + rewardVideoAd.getAdInfo().unitId);
                            // Reward ads from this path go to wfRewardAdCache, and the list is
                            // re-sorted after each add.
                            if (wfRewardAdCache.containsKey(adSlot.getSlotId())) {
                                wfRewardAdCache.get(adSlot.getSlotId()).add(rewardVideoAd);
                                Collections.sort(wfRewardAdCache.get(adSlot.getSlotId()), new ComparatorSort());
                            } else {
                                List<UnionRewardVideoAd> ads = new ArrayList<>();
                                ads.add(rewardVideoAd);
                                wfRewardAdCache.put(adSlot.getSlotId(), ads);
                            }
                            BLogger.d(TAG_FIVE, "高价 瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + wfRewardAdCache.get(adSlot.getSlotId()).size());
                            BLogger.d(TAG_FIVE, "高价 缓存成功 是否进行重试 " + (!isRetry));
                            if (!isRetry) {
                                // The reported price is the ad's getCpm string.
                                bidManager.reportBidResult(adSlot.getSlotId(), true, rewardVideoAd.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e(TAG_FIVE, "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        // Full-screen results never lead to a report, whatever isRetry is.
                        BLogger.e(TAG_FIVE, "高价 缓存全屏视频失败: " + message);
                    }

                    @Override
                    public final void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                        try {
                            BLogger.e(TAG_FIVE, "高价 缓存全屏视频成功 cpm=" + fullScreenVideoAd.getCpm());
                            if (wfFullScreenAdCache.containsKey(adSlot.getSlotId())) {
                                wfFullScreenAdCache.get(adSlot.getSlotId()).add(fullScreenVideoAd);
                                Collections.sort(wfFullScreenAdCache.get(adSlot.getSlotId()), new FullComparatorSort());
                            } else {
                                List<UnionFullScreenVideoAd> ads = new ArrayList<UnionFullScreenVideoAd>();
                                ads.add(fullScreenVideoAd);
                                wfFullScreenAdCache.put(adSlot.getSlotId(), ads);
                            }
                            BLogger.d(TAG_FIVE, "高价 瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + wfFullScreenAdCache.get(adSlot.getSlotId()).size());
                            BLogger.d(TAG_FIVE, "高价 wfSoList.size= " + wfSoList.size());
                        } catch (Exception e) {
                            BLogger.e(TAG_FIVE, "高价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts the "04" retry bid for the bidding slot on its pool.
     */
    public void startBidFourRetry() {
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // The pool is picked by slot id, so 04 work shares a pool with that slot's waterfall
        // fetches in requestWfBid.
        ExecutorServiceFactory.getThreadPool(slotId).execute(new BidFourRetryRunnable(this));
    }

    /**
     * Starts the "05" high-price bid for the highest slot, when it is enabled.
     */
    public void startBidFive(boolean isRetry) {
        long slotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        // Returns without work when the flag is off or the highest slot id is zero or negative.
        if (!highestSlotEnabled || slotId <= 0L) {
            return;
        }
        String slotType = AdTool.getAdTool().getAdxManager().getWfSlotType(slotId);
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
        ExecutorServiceFactory.getThreadPool(slotId).execute(new BidFiveRunnable(this, adSlot, slotId, isRetry));
    }

    /**
     * A finished "04" bid carries on with the next retry; the runnable stops at the retry count.
     */
    void onBidCompleted() {
        // Each finished 04 bid schedules a new BidFourRetryRunnable; the chain ends only through
        // the checks in run: no layers, a bid still running, or the retry limit reached.
        startBidFourRetry();
    }

    /**
     * Sends an ad_bid_result event with slot_id and price as strings; BidFiveRunnable passes "0"
     * on failure and the ad's cpm on success.
     */
    void reportBidResult(long slotId, boolean isFirst, String price) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("price", price);
        ReportHandler.onEvent("ad_bid_result", params);
    }

    /**
     * Runs the video waterfall on the slot's pool: as many fetch tasks as the slot requests at
     * once, each taking the next layer. Every finished layer counts once in one WfCompletionTask.
     * Reward ads of the bidding slot are cached in rewardAdCache before the listener hears them.
     */
    public void requestWfBid(CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList, final UnionAdSlot slot,
                             final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                             UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        UnionRewardVideoAd.UnionRewardVideoAdListener listener = rewardListener;
        // Only a slot flagged as bidding gets the wrapped listener; any other slot passes the
        // caller's listener on as it is.
        if (slot.isBidding()) {
            listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    rewardListener.onError(code, message);
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    // computeIfAbsent creates the slot's list at most once in the concurrent map,
                    // and the sort runs before forwarding, so the caller already finds the ad in
                    // the cache in its final order.
                    List<UnionRewardVideoAd> ads = rewardAdCache.computeIfAbsent(slot.getSlotId(), k -> new CopyOnWriteArrayList<>());
                    ads.add(ad);
                    ads.sort(new ComparatorSort());
                    rewardListener.onLoad(ad);
                }
            };
        }
        // A CyclicBarrier with one party trips on every await and runs WfCompletionTask on the
        // awaiting thread each time; the task gets the layer count at the start.
        CyclicBarrier barrier = new CyclicBarrier(1, new WfCompletionTask(this, slot, wfList.size()));
        ExecutorService executor = ExecutorServiceFactory.getThreadPool(slot.getSlotId());
        // Both counters are new for each call and shared by every task of this waterfall,
        // including the ones fetchNextWf adds later through VideoAdRequest.
        AtomicInteger requestCount = new AtomicInteger();
        AtomicInteger resultCount = new AtomicInteger();
        // Example: a request count of 3 with five layers starts three tasks, and with two layers
        // only two; an empty list starts none, and neither listener is called here.
        int parallel = Math.min(AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId()), wfList.size());
        for (int i = 0; i < parallel; i++) {
            executor.execute(new WfRewardVideoFetchTask(this, slot, wfList, requestCount, resultCount,
                    fullScreenListener, listener, barrier, executor));
        }
    }

    /**
     * Goes on with the layers that remain of a video waterfall.
     */
    public static void fetchNextWf(UnionAdSlot slot, List wfSoList, VideoAdRequest request, CyclicBarrier barrier, ExecutorService executor) {
        // Reuses the request's counters and listeners and the same barrier and executor, so the
        // remaining layers count toward the same WfCompletionTask.
        executor.execute(new WfRewardVideoFetchTask(INSTANCE, slot, wfSoList, request.requestCount, request.resultCount,
                request.fullScreenListener, request.rewardListener, barrier, executor));
    }

    /**
     * The head layer of the list, or null when it is exhausted.
     */
    static AdTypeInfo getNextAdTypeInfo(List wfSoList) {
        // Reads the head without removing it; the list must hold only AdTypeInfo elements, or the
        // cast throws ClassCastException.
        return wfSoList.isEmpty() ? null : (AdTypeInfo) wfSoList.get(0);
    }

    /**
     * Runs the slot's interaction waterfall; with no layers the listener hears an error.
     */
    public void loadInteraction(long slotId, UnionInteractionAd.UnionInteractionAdListener listener) {
        String slotType = AdTool.getAdTool().getAdxManager().getWfSlotType(slotId);
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = WfListHelper.buildWfList(WfListHelper.getWfSoList(slotId));
        // With no layers, the listener gets code -1 and no fetch job is created.
        if (wfList.isEmpty()) {
            listener.onError(-1, "no interaction layers for " + slotId);
            return;
        }
        new InteractionFetchJob(adSlot, wfList, listener).fetch();
    }

    static void loadInteractionSo(final UnionAdSlot slot, String source, UnionInteractionAd.UnionInteractionAdListener listener,
                                  final InteractionAdLoader loader) {
        // The ad info is built once, before loading, so onFill passes the slot's unit id, cpm and
        // sort to the loader; getWf_sort must hold a decimal integer, or parseInt throws before
        // any load starts.
        final UnionAdInfo adInfo = AdLoadHelper.adInfo(slot.getSlotId(), source, slot.getUnitId(), slot.getCpm(),
                Integer.parseInt(slot.getWf_sort()));
        AdNetworks.load(source, slot.getUnitId(), new AdNetworks.Callback() {
            @Override
            public void onFill() {
                loader.onLoad(adInfo);
            }

            @Override
            public void onFail(int code, String message) {
                loader.onError(code, message);
            }
        });
    }

    /**
     * Loads the slot's splash ad over its waterfall and bidding layers in parallel on the splash
     * pool. When all have finished, the best cached ad reaches the listener once; when the timeout
     * comes first, splash loading stops and the listener hears onTimeout instead.
     */
    public void loadSplash(long slotId, final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // Resetting the flag and this slot's two caches stops an earlier splash load's state or
        // ads from affecting this one.
        splashStopped = false;
        splashWfCache.remove(slotId);
        splashBiddingCache.remove(slotId);
        String slotType = AdTool.getAdTool().getAdxManager().getWfSlotType(slotId);
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(slotType).setAdCount(1).build();
        List<AdSetting.Data.As.Wf.So> soList = WfListHelper.getWfSoList(slotId);
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slotId);
        // Example: three waterfall layers and two bidding layers make a total of five tasks, and
        // the result is posted when the finished count reaches five.
        int total = soList.size() + bsoList.size();
        if (total == 0) {
            listener.onError(-1, "no splash layers for " + slotId);
            return;
        }
        // Posted before any task starts, so the timeout counts from here, and it runs on the main
        // thread through timeoutHandler.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashStopped = true;
                listener.onTimeout();
            }
        }, timeout);
        // One counter shared by every task of this load, each of which also receives the total.
        AtomicInteger finishedCount = new AtomicInteger();
        // Splash tasks use one shared scene pool, not a per-slot pool.
        ExecutorService pool = ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.SPLASH_AD_SCENE);
        for (int i = 0; i < soList.size(); i++) {
            // Each task gets the whole list and its own index into it.
            pool.execute(new SplashWfFetchTask(this, adSlot, soList, i, finishedCount, listener, total, timeout));
        }
        for (int i = 0; i < bsoList.size(); i++) {
            pool.execute(new SplashBiddingFetchTask(this, adSlot, bsoList, i, finishedCount, listener, total, timeout));
        }
    }

    static void loadSplashWf(UnionAdSlot slot, AdSetting.Data.As.Wf.So so, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // Waterfall and bidding layers both load through the same AdLoadHelper method.
        AdLoadHelper.loadSplashLayer(slot, so, listener, timeout);
    }

    static void fetchSplashBso(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        AdLoadHelper.loadSplashLayer(slot, bso, listener, timeout);
    }

    /**
     * When the last layer has finished, the best cached ad is handed on, on the main thread. Two
     * layers that finish together may both see the total: the first SplashLoadTask that delivers
     * clears timeoutHandler, and with it the second.
     */
    static void notifySplashResult(BidManager bidManager, long slotId, UnionSplashAd.UnionSplashAdListener listener,
                                   int totalCount, int finishedCount) {
        // Only an exact match posts: with a total of 5, the call carrying 5 posts SplashLoadTask,
        // and calls carrying 1 to 4 do nothing.
        if (finishedCount == totalCount) {
            // Posting to the main-looper handler puts delivery on the main thread, in the same
            // queue as the timeout runnable.
            bidManager.timeoutHandler.post(new SplashLoadTask(bidManager, slotId, listener));
        }
    }

    static void cancelSplashTimeout(BidManager bidManager) {
        BLogger.d("UAD_LOG", "splash timeout cancelled");
    }
}
