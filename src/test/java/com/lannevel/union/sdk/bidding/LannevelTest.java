/*
 * Tests the bidding layer end to end under Robolectric. Each test loads a settings JSON through
 * AdTool that describes slot layers such as "wf" and "bso". It then calls BidManager,
 * ExecutorServiceFactory, ViewUtils or Ak, and checks listener callbacks, static caches, views,
 * ReportHandler.EVENTS or ShadowLog lines. Fake network results are chosen per unit id by adding
 * ids to AdNetworks.SILENT_UNITS or AdNetworks.FAILING_UNITS before init. Work finishes on
 * background threads and is posted to the main looper, so tests keep draining that looper while
 * they wait. BidManager's static maps carry state between calls within a test, so the order of
 * steps matters.
 */
package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hz.Ak;
import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.network.AdNetworks;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.ViewUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LannevelTest {

    /**
     * Replaces the whole settings object, so a test can call it again midway to switch to a new
     * slot configuration.
     */
    private static void init(String settings) throws Exception {
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), new JSONObject(settings));
    }

    /**
     * Builds one layer object by string concatenation with no escaping, so ids must not contain
     * quotes. For example, layer("s1", "10", "") gives {"si": "s1", "source": "net", "cpm": "10",
     * "video_ad_type": ""}, with cpm as a string.
     */
    private static String layer(String unitId, String cpm, String videoAdType) {
        return "{\"si\": \"" + unitId + "\", \"source\": \"net\", \"cpm\": \"" + cpm + "\", \"video_ad_type\": \"" + videoAdType + "\"}";
    }

    /**
     * Polls up to 300 times, draining pending main-looper tasks and then sleeping 10 ms each time,
     * which gives roughly 3 s of wall time. The final assertTrue fails the test if the condition
     * never becomes true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Counts timeouts and keeps each delivered ad so tests can check both how many ads arrived and
     * which one. The list is synchronized because callbacks and test reads can run on different
     * threads.
     */
    static class SplashListener implements UnionSplashAd.UnionSplashAdListener {
        final List<UnionSplashAd> loaded = Collections.synchronizedList(new ArrayList<>());
        int timeouts;

        public boolean isSupportZoomOut() { return false; }

        public void onError(int errCode, String errMsg) { }

        public void onLoad(UnionSplashAd ad) { loaded.add(ad); }

        public void onTimeout() { timeouts++; }

        public void onZoomOut() { }
    }

    /**
     * Implements both the reward and the full-screen listener so one waterfall request can report
     * either ad type. Each load is tagged "reward" or "full" with its unit id, and each failure is
     * recorded as "error".
     */
    static class VideoListener implements UnionRewardVideoAd.UnionRewardVideoAdListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
        final List<String> results = Collections.synchronizedList(new ArrayList<>());

        public void onError(int code, String message) { results.add("error"); }

        public void onLoad(UnionRewardVideoAd ad) { results.add("reward " + ad.getAdInfo().unitId); }

        public void onLoad(UnionFullScreenVideoAd ad) { results.add("full " + ad.getAdInfo().unitId); }
    }

    @Test
    public void splashDeliversTheBestAdOfAllLayersOnce() throws Exception {
        // The wf layers are s1 at cpm 10 and s2 at cpm 30, and the bso layer is b1 at cpm 20. The
        // expected winner is s2, the highest cpm across both layer lists.
        init("{\"slots\": {\"2001\": {\"wf\": [" + layer("s1", "10", "") + "," + layer("s2", "30", "") + "],"
                + " \"bso\": [" + layer("b1", "20", "") + "]}}}");
        SplashListener listener = new SplashListener();
        BidManager.getInstance().loadSplash(2001, listener, 5000);
        await(() -> listener.loaded.size() == 1);
        assertEquals("s2", listener.loaded.get(0).getAdInfo().unitId);
        // Advances past the 5000 ms timeout after delivery to show that neither a timeout nor a
        // second onLoad follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, listener.timeouts);
        assertEquals(1, listener.loaded.size());
    }

    @Test
    public void splashTimeoutStopsDelivery() throws Exception {
        AdNetworks.SILENT_UNITS.add("slow");
        // The wf layer "slow" is silenced, while the bso layer b2 is not. Even so, the test
        // expects a single onTimeout, no onLoad, and the splashStopped flag set.
        init("{\"slots\": {\"2002\": {\"wf\": [" + layer("slow", "10", "") + "], \"bso\": [" + layer("b2", "20", "") + "]}}}");
        SplashListener listener = new SplashListener();
        BidManager.getInstance().loadSplash(2002, listener, 1000);
        // The real sleeps let background work start and post its results. The virtual 1000 ms
        // advance then fires the timeout, and the final idle flushes anything posted late.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.timeouts);
        assertTrue(listener.loaded.isEmpty());
        assertTrue(BidManager.getInstance().splashStopped);
    }

    @Test
    public void interactionTriesLayersInOrderUntilOneFills() throws Exception {
        AdNetworks.FAILING_UNITS.add("i1");
        AdNetworks.FAILING_UNITS.add("i3");
        // Slot 3001 lists i1 at cpm 9, then i2 at cpm 5. The replace call works because a layer
        // string holds only one "}", so i2 ends with "wf_sort": 3}. Slot 3002 has only the failing
        // i3.
        init("{\"slots\": {\"3001\": {\"wf\": [" + layer("i1", "9", "") + "," + layer("i2", "5", "").replace("}", ", \"wf_sort\": 3}") + "]},"
                + " \"3002\": {\"wf\": [" + layer("i3", "9", "") + "]}}}");
        final List<String> results = Collections.synchronizedList(new ArrayList<>());
        UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String message) { results.add("error"); }

            public void onLoad(UnionInteractionAd ad) { results.add(ad.getAdInfo().unitId + " " + ad.getCpm() + " " + ad.getWfSort()); }
        };
        BidManager.getInstance().loadInteraction(3001, listener);
        await(() -> results.size() == 1);
        // With i1 failing, the next layer fills. The result string shows cpm "5" and wfSort 3
        // taken from that layer.
        assertEquals("i2 5 3", results.get(0));
        assertTrue(ReportHandler.EVENTS.contains("ad_slot_source"));

        BidManager.getInstance().loadInteraction(3002, listener);
        await(() -> results.size() == 2);
        // When every layer of a slot fails, the listener receives exactly one onError.
        assertEquals("error", results.get(1));
    }

    @Test
    public void videoWaterfallLoadsByVideoAdTypeAndCountsEveryLayer() throws Exception {
        AdNetworks.FAILING_UNITS.add("v1");
        AdNetworks.FAILING_UNITS.add("d1");
        // The layers are v1 (cpm 40, fs, failing), d1 (cpm 35, drw, failing), v2 (cpm 30, fs) and
        // v3 (cpm 20, other), with wf_req_count set to 1.
        init("{\"slots\": {\"4001\": {\"wf_req_count\": 1, \"wf\": [" + layer("v1", "40", "fs") + "," + layer("d1", "35", "drw") + ","
                + layer("v2", "30", "fs") + ","
                + layer("v3", "20", "other") + "]}}}");
        ShadowLog.clear();
        VideoListener listener = new VideoListener();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4001).build();
        BidManager.getInstance().requestWfBid(WfListHelper.buildWfList(WfListHelper.getWfSoList(4001)), slot, listener, listener);
        await(() -> listener.results.size() == 1);
        // v2 is the first non-failing layer, and its "fs" type makes it load as a full-screen ad.
        assertEquals("full v2", listener.results.get(0));

        // subList(3, 4) keeps only the fourth layer, v3, whose "other" type loads as a reward ad.
        BidManager.getInstance().requestWfBid(WfListHelper.buildWfList(WfListHelper.getWfSoList(4001).subList(3, 4)), slot, listener, listener);
        await(() -> listener.results.size() == 2);
        assertEquals("reward v3", listener.results.get(1));
        // Since ShadowLog.clear, the waterfall-finished log line must appear exactly once across
        // both requests.
        await(() -> ShadowLog.getLogsForTag("UAD_WF_LOG").stream().filter(l -> l.msg.equals("整套瀑布流执行完毕")).count() == 1);
    }

    @Test
    public void fourRetryBidIsSingleFlightAndCappedByTheRetryCount() throws Exception {
        init("{\"bidding_slot_id\": 5001, \"slots\": {\"5001\": {\"retry_count\": 1, \"wf\": [" + layer("r5", "10", "other") + "]}}}");
        // Marking the slot as already running makes startBidFourRetry log its in-progress message
        // for 5001 and return. The next assertion shows that this early return leaves retryCounts
        // untouched.
        BidManager.bidRunning.put(5001L, true);
        ShadowLog.clear();
        BidManager.getInstance().startBidFourRetry();
        await(() -> ShadowLog.getLogsForTag("UAD_FOUR").stream().anyMatch(l -> l.msg.equals("5001请求正在执行，return")));
        assertFalse(BidManager.retryCounts.containsKey(5001L));

        // Once the flag is cleared, the test expects the reward cache for 5001 to reach three ads.
        // It also expects retryCounts to record 1 and the running flag to be reset.
        BidManager.bidRunning.put(5001L, false);
        BidManager.getInstance().startBidFourRetry();
        await(() -> BidManager.rewardAdCache.containsKey(5001L) && BidManager.rewardAdCache.get(5001L).size() == 3);
        // The extra sleep checks that the cache stays at three and does not keep growing.
        Thread.sleep(300);
        assertEquals(3, BidManager.rewardAdCache.get(5001L).size());
        assertEquals(Integer.valueOf(1), BidManager.retryCounts.get(5001L));
        assertFalse(BidManager.bidRunning.get(5001L));

        // With retry_count 0 and an "fs" layer, the ads go to fullScreenAdCache instead, and the
        // test expects two of them.
        init("{\"bidding_slot_id\": 5002, \"slots\": {\"5002\": {\"retry_count\": 0, \"wf\": [" + layer("f5", "10", "fs") + "]}}}");
        BidManager.getInstance().startBidFourRetry();
        await(() -> BidManager.fullScreenAdCache.containsKey(5002L) && BidManager.fullScreenAdCache.get(5002L).size() == 2);
    }

    @Test
    public void fiveHighPriceBidRequestsTheTopLayersDownToTheBidIndex() throws Exception {
        // Slot 6001 has bid_index 1, wf_req_count 3, and layers at cpm 10, 50 and 90. The test
        // expects two cached reward ads, the first at cpm "50", plus an ad_bid_result report.
        init("{\"highest_slot_enabled\": true, \"highest_slot_id\": 6001, \"slots\": {\"6001\": {\"bid_index\": 1, \"wf_req_count\": 3, \"wf\": ["
                + layer("h1", "10", "other") + "," + layer("h2", "50", "other") + "," + layer("h3", "90", "other") + "]}}}");
        BidManager.getInstance().startBidFive(false);
        await(() -> BidManager.wfRewardAdCache.containsKey(6001L) && BidManager.wfRewardAdCache.get(6001L).size() == 2);
        Thread.sleep(300);
        List<UnionRewardVideoAd> cached = BidManager.wfRewardAdCache.get(6001L);
        assertEquals(2, cached.size());
        assertEquals("50", cached.get(0).getCpm());
        assertTrue(ReportHandler.EVENTS.contains("ad_bid_result"));

        // Here bid_index 5 is larger than the two-layer list, and with the true argument both
        // layers still end up cached.
        init("{\"highest_slot_enabled\": true, \"highest_slot_id\": 6002, \"slots\": {\"6002\": {\"bid_index\": 5, \"wf_req_count\": 3, \"wf\": ["
                + layer("h4", "10", "other") + "," + layer("h5", "20", "other") + "]}}}");
        BidManager.getInstance().startBidFive(true);
        await(() -> BidManager.wfRewardAdCache.containsKey(6002L) && BidManager.wfRewardAdCache.get(6002L).size() == 2);

        // Without bid_index or wf_req_count, nothing is cached for the slot within 300 ms.
        init("{\"highest_slot_enabled\": true, \"highest_slot_id\": 6003, \"slots\": {\"6003\": {\"wf\": [" + layer("h6", "10", "other") + "]}}}");
        BidManager.getInstance().startBidFive(false);
        Thread.sleep(300);
        assertFalse(BidManager.wfRewardAdCache.containsKey(6003L));
    }

    @Test
    public void threadPoolsByScenesAndSlotsAndTheirRebuild() throws Exception {
        // The splash and insert-bidding scenes share one pool, and so do the full and feed-bidding
        // scenes.
        assertSame(ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.SPLASH_AD_SCENE),
                ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.INSERT_AD_BIDDING_SCENE));
        assertSame(ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FULL_AD_SCENE),
                ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.FEED_AD_BIDDING_SCENE));
        // Pools are cached per slot id, so a repeat lookup returns the same instance. The overload
        // with a size argument returns a different one.
        ExecutorService pool = ExecutorServiceFactory.getThreadPool(7001L);
        assertSame(pool, ExecutorServiceFactory.getThreadPool(7001L));
        assertNotSame(pool, ExecutorServiceFactory.getThreadPool(7001L, 3));

        init("{\"bidding_slot_id\": 7002}");
        // Rebuilding for 7001 shuts down the cached pool, and the next lookup returns a fresh,
        // running pool.
        ExecutorServiceFactory.createThreadPool(Collections.singletonList(7001L));
        assertTrue(pool.isShutdown());
        ExecutorService rebuilt = ExecutorServiceFactory.getThreadPool(7001L);
        assertNotSame(pool, rebuilt);
        assertFalse(rebuilt.isShutdown());
    }

    /**
     * Builds a fixture whose fields match the tip settings: source "net", package com.own.app and
     * slot 8001.
     */
    private static UnionAdInfo adInfo() {
        UnionAdInfo info = new UnionAdInfo();
        info.source = "net";
        info.pkgName = "com.own.app";
        info.appName = "OwnApp";
        info.clickTipsEnabled = true;
        info.slotId = 8001;
        info.fullTipsEnabled = true;
        info.duration = 3000;
        return info;
    }

    @Test
    public void clickTipsAppearDelayedFormattedAnimatedAndReported() throws Exception {
        // Tips apply to source "net" and own package com.own.app and appear after show_tip_time of
        // 1000 ms. The %s placeholder is filled with appName, and the <b> markup does not appear
        // in the resulting text.
        init("{\"tip_sources\": [\"net\"], \"own_pkgs\": [\"com.own.app\"], \"tips_content\": \"点击打开 <b>%s</b>\","
                + " \"show_tip_time\": 1000, \"app_control\": {\"com.own.app\": true}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewUtils.addClickViewTips(adInfo());
        // The tip view is absent at 999 ms and present after one more millisecond, so the delay is
        // exact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(content.findViewWithTag("union_sdk_tips_view"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View tips = content.findViewWithTag("union_sdk_tips_view");
        assertEquals("点击打开 OwnApp", ((TextView) tips.findViewById(R.id.tv_ad_click_tips)).getText().toString());
        assertTrue(((LottieAnimationView) tips.findViewById(R.id.ad_union_sdk_click_lottie)).playing);
        assertTrue(ReportHandler.EVENTS.contains("ad_click_show_tips"));
        // The package is not installed in the Robolectric environment, and the test expects an
        // ad_own_app_not_install report alongside ad_click_show_tips.
        assertTrue(ReportHandler.EVENTS.contains("ad_own_app_not_install"));

        // Removal detaches the view. A second add, delay and remove must leave no tagged child
        // behind.
        ViewUtils.removeClickViewTips();
        assertNull(tips.getParent());
        ViewUtils.addClickViewTips(adInfo());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ViewUtils.removeClickViewTips();
        assertEquals(0, countTagged(content, "union_sdk_tips_view"));

        UnionAdInfo otherSource = adInfo();
        otherSource.source = "other";
        // A source missing from tip_sources produces no tip view.
        ViewUtils.addClickViewTips(otherSource);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, countTagged(content, "union_sdk_tips_view"));
    }

    /**
     * Counts only direct children of the group, not nested descendants.
     */
    private static int countTagged(ViewGroup group, String tag) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += tag.equals(group.getChildAt(i).getTag()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void fullCountdownTicksAndEndsWithTheRewardIcon() throws Exception {
        // ftips_slots includes the fixture's slot 8001, and full_ad_reward_time is 3000 ms, so the
        // countdown starts at 3 seconds.
        init("{\"ftips_slots\": [8001], \"full_ad_reward_time\": 3000, \"test_number\": 0}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewUtils.addFullCountdownViewTips(adInfo());
        shadowOf(Looper.getMainLooper()).idle();
        View timer = content.findViewWithTag("countdown_tips_view");
        TextView text = timer.findViewById(R.id.countdown_timer_txt);
        assertEquals("再看 3 秒可获得奖励", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("再看 2 秒可获得奖励", text.getText().toString());
        // After the countdown runs out, the reward icon becomes visible and the skip control
        // becomes invisible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.countdown_reward).getVisibility());
        assertEquals(View.INVISIBLE, timer.findViewById(R.id.countdown_skip).getVisibility());
        ViewUtils.removeFullCountdownViewTips();
        assertNull(timer.getParent());
        ViewUtils.addFullCountdownViewTips(adInfo());
        shadowOf(Looper.getMainLooper()).idle();
        ViewUtils.removeFullCountdownViewTips();
        assertEquals(0, countTagged(content, "countdown_tips_view"));

        // Under the previous settings addRewardViewTips adds nothing. After init("{}") it adds
        // exactly one child.
        int children = content.getChildCount();
        ViewUtils.addRewardViewTips();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children, content.getChildCount());
        init("{}");
        ViewUtils.addRewardViewTips();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, content.getChildCount());

        // Milliseconds are truncated to whole seconds, so 3999 gives 3. An empty format returns an
        // empty string.
        assertEquals("3 s", ViewUtils.formatMillSeconds("%d s", 3999));
        assertEquals("", ViewUtils.formatMillSeconds("", 3999));
        View child = content.getChildAt(0);
        ViewUtils.removeFromParent(child);
        assertNull(child.getParent());
    }

    @Test
    public void akChecksRunThroughTheNativeLibraryWhichRefusesThem() throws Exception {
        // Ak.c alone does not report ad_cpk, but Ak.d with an activity does. Ak.e returns false
        // for an empty intent.
        init("{\"bp\": \"bp-list\"}");
        Ak.c("cpk-1");
        assertFalse(ReportHandler.EVENTS.contains("ad_cpk"));
        Ak.d(Robolectric.buildActivity(Activity.class).setup().get(), "cpk-1");
        assertTrue(ReportHandler.EVENTS.contains("ad_cpk"));
        assertFalse(Ak.e(new Intent(), "com.own.app", "digest"));
    }
}
