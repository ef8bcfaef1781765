/*
 * Exercises the DomobSplashAdn and DomobRewardedVideoAdn adapters end to end through AdEngine
 * under Robolectric. It covers loading, showing, user events, failures, timeouts, bidding notices,
 * price fetching, caching, asset checks and optional touch services. Each test steers the shared
 * DMAdSdk instance through its answers, renders and bidPrice fields, then loads with a Result
 * callback. It idles the main looper so posted callbacks run before any assertion. Results are
 * read from callback counts, the adapter and its product, the engine's traces, errors and events,
 * and the ad_event table.
 */
package com.elravo.sdk.business.adn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.domob.sdk.common.code.DMAdBiddingCode;
import com.domob.sdk.platform.DMAdSdk;
import com.domob.sdk.platform.interfaces.ad.DMTemplateAd;
import com.elravo.adn.domob.DomobRewardedVideoAdn;
import com.elravo.adn.domob.DomobSplashAdn;
import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.bidding.PriceServer;
import com.elravo.sdk.business.cache.CacheManager;
import com.elravo.sdk.business.cache.CacheShell;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.SdkConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.RequestInfo;
import com.elravo.sdk.business.fetchad.AdLoadCallback;
import com.elravo.sdk.dao.AdEventDao;
import com.elravo.sdk.service.ExtTouchAreaService;
import com.elravo.sdk.service.SingleAdAtmosphereService;
import com.elravo.sdk.service.SlideTouchService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DomobAdnTest {
    /**
     * Shared by every engine the test builds, so setting its cache flags in one test step affects
     * later loads in that same test.
     */
    private final RequestInfo requestInfo = new RequestInfo();
    /**
     * Collects the outcome of the default load; tests that make further loads use their own Result
     * so the counts stay apart.
     */
    private final Result result = new Result();
    /**
     * A process-wide instance, so setUp must reset its fields before each test; otherwise one
     * test's settings would leak into the next.
     */
    private final DMAdSdk sdk = DMAdSdk.getInstance();
    private Activity activity;
    private AdEngine engine;
    /**
     * Set once per test; setSdkConfig and adnConfig both key their config by it.
     */
    private String slot;

    /**
     * Counts every callback, success or failure. Tests assert calls equals 1 to show a load ends
     * with exactly one outcome, and a null adapters field shows that outcome was a failure.
     */
    static class Result implements AdLoadCallback {
        int calls;
        List<AdAdapter> adapters;

        @Override
        public void onAdnFailed(AdTask task, AdnInterface adn, AdError error) {
            // Only counts, leaving adapters null, which is how the tests tell a failure from a
            // load.
            calls++;
        }

        @Override
        public void onAdaptersLoaded(AdTask task, List<AdAdapter> adapters) {
            calls++;
            this.adapters = adapters;
        }
    }

    @Before
    public void setUp() throws Exception {
        sdk.answers = true;
        sdk.renders = true;
        // The tests later expect this value as the loaded product's price, and as the base that a
        // discount is applied to.
        sdk.bidPrice = 100;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh key per test, so the ad_event rows that earlier tests stored under their own
        // slot_key do not match recordedEvents' query.
        slot = "slot-" + System.nanoTime();
        setSdkConfig("{}", "{}");
    }

    private void setSdkConfig(String slotJson, String adnJson) throws Exception {
        // Nests the adn config under key "18", matching the adn_id that adnConfig gives every
        // adapter.
        JSONObject slotConfig = new JSONObject(slotJson).put("adn", new JSONObject().put("18", new JSONObject(adnJson)));
        SdkConfig sdkConfig = new SdkConfig(new JSONObject().put("slots", new JSONObject().put(slot, slotConfig)));
        // The engine reads this context through AdContext.getInstance(), so the context must be
        // built first; its id lambda always returns the same value.
        new AdContext(RuntimeEnvironment.getApplication(), sdkConfig, key -> "utdid-1");
        // Built with a null price server; price tests rebuild the engine with a PriceServer when
        // they need one.
        engine = new AdEngine(AdContext.getInstance(), slot, "app-key", activity, requestInfo, null);
    }

    private AdnConfig adnConfig(String extra) throws Exception {
        // placement_id is "dm1" unless the extra JSON sets it. The tests rely on that value in the
        // product ad id prefix and as the PriceServer key.
        return new AdnConfig(new JSONObject(extra).put("slot_key", slot).put("adn_id", 18).put("adn_name", "domob")
                .put("placement_id", new JSONObject(extra).optString("placement_id", "dm1")));
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, without moving the clock; delayed work
        // such as timeouts needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DomobSplashAdn loadSplash(String adnExtra) throws Exception {
        DomobSplashAdn adn = new DomobSplashAdn(adnConfig(adnExtra), engine);
        adn.loadAd(result);
        // Without this idle the adapter's posted callbacks would not have reached result yet.
        idle();
        return adn;
    }

    private DomobRewardedVideoAdn loadReward(String adnExtra) throws Exception {
        DomobRewardedVideoAdn adn = new DomobRewardedVideoAdn(adnConfig(adnExtra), engine);
        adn.loadAd(result);
        idle();
        return adn;
    }

    private List<String> recordedEvents() {
        SQLiteDatabase db = AdEventDao.getInstance().getReadableDatabase();
        List<String> events = new ArrayList<>();
        // Reads only this test's slot, so rows that other tests left in the table do not affect
        // the result.
        try (Cursor cursor = db.rawQuery("SELECT event FROM ad_event WHERE slot_key = ?", new String[]{slot})) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0));
            }
        }
        return events;
    }

    private String lastError() {
        // The engine's latest error; it fails with an index error when no error has been recorded.
        return engine.errors.get(engine.errors.size() - 1).getErrorMessage();
    }

    @Test
    public void splashLoadsOnceShowsAndReportsShowClickAndClose() throws Exception {
        DomobSplashAdn adn = loadSplash("{}");
        assertEquals(1, result.calls);
        AdAdapter adapter = result.adapters.get(0);
        AdProduct product = adapter.getAdProduct();
        // Equals the bidPrice of 100 set in setUp.
        assertEquals(100, product.getPrice(), 0);
        assertTrue(product.getAdId().startsWith("dm1-"));
        assertTrue(product.get(1116) instanceof Drawable);

        FrameLayout container = new FrameLayout(activity);
        adn.show(container);
        // The SDK keeps the ad it created last, which lets the test fire that ad's user callbacks
        // directly.
        DMTemplateAd ad = sdk.lastAd;
        ad.click();
        ad.close(1);
        ad.close(2);
        // After the click and both closes, the test checks the container, traces, adapter state,
        // stored events, and that the callback count is still 1, so showing adds no load callback.
        idle();
        assertEquals(1, container.getChildCount());
        assertTrue(engine.traces.containsAll(Arrays.asList(70, 72, 73, 106, 97, 98, 110, 111)));
        assertTrue(adapter.isShown());
        assertTrue(adapter.isClicked());
        assertEquals(Arrays.asList(10, 11), adapter.getAdEvents());
        assertTrue(recordedEvents().containsAll(Arrays.asList("ad_send", "ad_show", "user_click")));
        assertEquals(1, result.calls);
    }

    @Test
    public void splashLoadOrRenderFailureFailsTheAdnWithTheTrackedError() throws Exception {
        // An empty placement_id makes the load fail, with trace 74 and an error ending in the adn
        // name.
        loadSplash("{\"placement_id\": \"\"}");
        assertEquals(1, result.calls);
        assertNull(result.adapters);
        assertTrue(engine.traces.contains(74));
        assertTrue(lastError().endsWith("adn:domob/"));

        // With rendering off, a fresh adapter's load fails with error code 2, reported once to a
        // separate Result.
        sdk.renders = false;
        Result second = new Result();
        new DomobSplashAdn(adnConfig("{}"), engine).loadAd(second);
        idle();
        assertEquals(1, second.calls);
        assertNull(second.adapters);
        assertTrue(lastError().startsWith("splash ad error: code = 2"));
    }

    @Test
    public void splashWithNoAnswerEndsThroughTheLoadTimeout() throws Exception {
        // With the SDK not answering, nothing is reported until the 3000 ms load_timeout runs out.
        sdk.answers = false;
        loadSplash("{\"load_timeout\": 3000}");
        assertEquals(0, result.calls);
        // Moves the looper clock forward by 3000 ms, which fires the timeout and produces exactly
        // one failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, result.calls);
        assertNull(result.adapters);
        assertTrue(lastError().startsWith("load ad timeout"));

        Result deprecatedFailure = new Result();
        DomobSplashAdn failing = new DomobSplashAdn(adnConfig("{\"load_timeout\": 3000}"), engine);
        failing.loadAd(deprecatedFailure);
        // A direct failure followed by the timeout window still gives exactly one callback, so the
        // failure and the timeout never both report.
        failing.onAdFailed(new AdError("network failed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, deprecatedFailure.calls);
        assertNull(deprecatedFailure.adapters);
    }

    @Test
    public void rewardShowsAndReportsItsEvents() throws Exception {
        DomobRewardedVideoAdn adn = loadReward("{}");
        assertEquals(1, result.calls);
        AdAdapter adapter = result.adapters.get(0);
        adn.show();
        DMTemplateAd ad = sdk.lastAd;
        // A true reward followed by a false one, then complete, skip, click and close; the adapter
        // must end with events 1, 3, 4 and 10 in that order.
        ad.rewardArrived(true, null);
        ad.rewardArrived(false, null);
        ad.completeVideo();
        ad.skip();
        ad.click();
        ad.close(0);
        idle();
        assertEquals(Arrays.asList(1, 3, 4, 10), adapter.getAdEvents());
        assertTrue(adapter.isShown());
        assertTrue(adapter.isClicked());
        assertTrue(adapter.isClosed());
        assertTrue(engine.traces.containsAll(Arrays.asList(97, 112, 111, 110, 98, 113)));
    }

    @Test
    public void rewardEmptyResponseFailsWithStat99() throws Exception {
        sdk.answers = false;
        DomobRewardedVideoAdn adn = loadReward("{}");
        // With answers off, an empty list handed straight to onAdLoaded must fail the load once
        // and record trace 99.
        adn.onAdLoaded(Collections.emptyList());
        idle();
        assertTrue(engine.traces.contains(99));
        assertEquals(1, result.calls);
        assertNull(result.adapters);
    }

    @Test
    public void biddingNoticesReachTheDomobAdAndDestroyReleasesIt() throws Exception {
        DomobSplashAdn winner = loadSplash("{}");
        DMTemplateAd winnerAd = sdk.lastAd;
        Result loserResult = new Result();
        DomobRewardedVideoAdn loser = new DomobRewardedVideoAdn(adnConfig("{}"), engine);
        loser.loadAd(loserResult);
        idle();
        // Read after the second load, so this is the loser's own ad and not the winner's.
        DMTemplateAd loserAd = sdk.lastAd;

        BiddingResult bidding = new BiddingResult();
        bidding.winAdapters.add(winner.getAdAdapter());
        bidding.lossAdapters.add(loser.getAdAdapter());
        winner.notifyBid(bidding);
        loser.notifyBid(bidding);
        // The winner's ad receives win price -1 and no loss code, while the loser's ad receives
        // the UNKNOWN loss code.
        assertEquals(Integer.valueOf(-1), winnerAd.biddingWinPrice);
        assertNull(winnerAd.biddingLossCode);
        assertEquals(DMAdBiddingCode.UNKNOWN, loserAd.biddingLossCode);

        // Destroying the winner marks its DMTemplateAd destroyed and records trace 71.
        winner.destroy();
        assertTrue(winnerAd.destroyed);
        assertTrue(engine.traces.contains(71));
    }

    private int[] fetchPrice(BaseAdn<?> adn) {
        // A one-element array lets the lambda count finish callbacks.
        final int[] finished = new int[1];
        adn.fetchPrice(a -> finished[0]++);
        idle();
        return finished;
    }

    @Test
    public void fetchPriceByTypeFinishesOnce() throws Exception {
        // Price type 4 with a config price finishes at once.
        assertEquals(1, fetchPrice(new DomobSplashAdn(adnConfig("{\"price_type\": 4, \"config_price\": 50}"), engine))[0]);

        DomobSplashAdn noFetcher = new DomobSplashAdn(adnConfig("{\"price_type\": 2}"), engine);
        // Price type 2 with no price server still finishes exactly once, leaving the price at -1.
        assertEquals(1, fetchPrice(noFetcher)[0]);
        assertEquals(-1, noFetcher.getPrice(), 0);

        PriceServer server = new PriceServer();
        server.prices.put("dm1", 70.0);
        // A new engine with a server that prices "dm1" at 70, so a type-2 fetch then returns 70.
        engine = new AdEngine(AdContext.getInstance(), slot, "app-key", activity, requestInfo, server);
        DomobSplashAdn fromServer = new DomobSplashAdn(adnConfig("{\"price_type\": 2}"), engine);
        assertEquals(1, fetchPrice(fromServer)[0]);
        assertEquals(70, fromServer.getPrice(), 0);

        DomobSplashAdn fromSdk = new DomobSplashAdn(adnConfig("{\"price_type\": 1}"), engine);
        int[] finished = fetchPrice(fromSdk);
        // Price type 1 waits for the SDK. It has not finished after a plain idle, and finishes
        // only once 5000 ms pass, logging adPriceTimeout.
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, finished[0]);
        assertTrue(engine.events.contains("adPriceTimeout"));
    }

    @Test
    public void latePriceAfterTheTimeoutIsDropped() throws Exception {
        // A price_time_out of 0 makes the server's price arrive too late. The fetch still finishes
        // once, but the price info stays null and the price stays -1.
        setSdkConfig("{}", "{\"price_time_out\": 0}");
        PriceServer server = new PriceServer();
        server.prices.put("dm1", 70.0);
        engine = new AdEngine(AdContext.getInstance(), slot, "app-key", activity, requestInfo, server);
        DomobSplashAdn adn = new DomobSplashAdn(adnConfig("{\"price_type\": 2}"), engine);
        assertEquals(1, fetchPrice(adn)[0]);
        assertNull(adn.getPriceInfo());
        assertEquals(-1, adn.getPrice(), 0);
    }

    @Test
    public void getPricePrecedenceAndDiscountedRealTimePrice() throws Exception {
        // With use_config_price on, the config price of 30 beats a server fetch.
        DomobSplashAdn config = new DomobSplashAdn(adnConfig("{\"price_type\": 2, \"use_config_price\": true, \"config_price\": 30}"), engine);
        fetchPrice(config);
        assertEquals(30, config.getPrice(), 0);

        loadReward("{\"discount\": 0.8}");
        // The discount of 0.8 applied to the bid price of 100 gives 80.
        assertEquals(80, result.adapters.get(0).getPrice(), 0);
    }

    @Test
    public void demandLoadFillsTheCacheAndCacheModeLoadIsServedFromIt() throws Exception {
        final boolean[] demand = new boolean[1];
        new DomobRewardedVideoAdn(adnConfig("{}"), engine).loadDemandAd((task, success) -> demand[0] = success, new HashMap<>());
        idle();
        // Idled twice so that tasks queued by the first round of callbacks also run before success
        // is read.
        idle();
        assertTrue(demand[0]);

        // With the SDK silent and rerank cache mediation on, the load is served from the cache
        // filled above: one adapter and trace 76.
        sdk.answers = false;
        requestInfo.useRerankCacheMediation = true;
        loadReward("{}");
        assertEquals(1, result.calls);
        assertEquals(1, result.adapters.size());
        assertTrue(engine.traces.contains(76));

        // With only-cache requests and the SDK still silent, this load fails with the "only cache
        // no ads" error.
        requestInfo.onlyRequestCache = true;
        Result onlyCache = new Result();
        new DomobRewardedVideoAdn(adnConfig("{}"), engine).loadAd(onlyCache);
        idle();
        assertEquals(1, onlyCache.calls);
        assertNull(onlyCache.adapters);
        assertTrue(lastError().startsWith("only cache no ads"));

        final Boolean[] noList = new Boolean[1];
        // The request answers with a null list, yet the demand load still reports TRUE, so a null
        // list counts as success here.
        new DomobRewardedVideoAdn(adnConfig("{}"), engine) {
            @Override
            protected void requestAds(AdLoader.AdRequest<DMTemplateAd> request) {
                request.listener.onAdLoaded(null);
            }
        }.loadDemandAd((task, success) -> noList[0] = success, new HashMap<>());
        idle();
        assertEquals(Boolean.TRUE, noList[0]);
    }

    @Test
    public void cacheGivesTheHighestUnexpiredAdsOfThePlacement() throws Exception {
        CacheManager cache = new CacheManager();
        // Placement "p" gets prices 10, 90 and 50, with the 90 shell expiring after 1 ms;
        // placement "q" is kept apart.
        cache.addCacheShells(Arrays.asList(
                new CacheShell.Builder().setPlacementId("p").setPrice(10).setAd("low").setCacheDuration(60000).build(),
                new CacheShell.Builder().setPlacementId("p").setPrice(90).setAd("expired").setCacheDuration(1).build(),
                new CacheShell.Builder().setPlacementId("p").setPrice(50).setAd("high").setCacheDuration(60000).build(),
                new CacheShell.Builder().setPlacementId("q").setPrice(99).setAd("other").setCacheDuration(60000).build()));
        Thread.sleep(5);
        // After the 5 ms sleep the 90 shell has expired, so asking for one ad gives the 50 "high";
        // the next call for up to five gives only "low".
        assertEquals(Collections.singletonList("high"), cache.getCachedAds("p", 1));
        assertEquals(Collections.singletonList("low"), cache.getCachedAds("p", 5));
        // The third call comes back empty, so getCachedAds removes the ads it returns.
        assertTrue(cache.getCachedAds("p", 5).isEmpty());
    }

    @Test
    public void reloadWithAnAdapterVerifiesItsAsset() throws Exception {
        DomobSplashAdn adn = loadSplash("{\"asset_id\": \"asset-1\"}");
        Result again = new Result();
        // Loading the same adapter again gives one adapter and trace 75.
        adn.loadAd(again);
        idle();
        assertEquals(1, again.adapters.size());
        assertTrue(engine.traces.contains(75));

        // block_asset_ids lists asset-1, so reloading an adapter with that asset is refused with
        // "sdk verify ad error".
        setSdkConfig("{\"block_asset_ids\": \"asset-0,asset-1\"}", "{}");
        DomobSplashAdn blocked = loadSplash("{\"asset_id\": \"asset-1\"}");
        Result refused = new Result();
        blocked.loadAd(refused);
        idle();
        assertEquals(1, refused.calls);
        assertNull(refused.adapters);
        assertTrue(lastError().startsWith("sdk verify ad error"));
    }

    @Test
    public void touchAndAtmosphereServicesFollowTheSlotSwitches() throws Exception {
        loadReward("{}");
        AdProduct plain = result.adapters.get(0).getAdProduct();
        // With the default switches, the product holds nothing under any of the three service
        // keys.
        assertNull(plain.get(1085));
        assertNull(plain.get(1102));
        assertNull(plain.get(1089));

        setSdkConfig("{\"sdk_open_slide_touch\": 1, \"noah_extareaclick_switch\": 1, \"noah_atmosphere_swtich\": 1,"
                + " \"noah_atmosphere_url\": \"https://atmosphere.invalid\"}", "{}");
        // The slide switch in the slot config and this request flag are both set before the load
        // that is expected to carry the slide-touch service.
        requestInfo.appEnableSlidClick = true;
        Result switched = new Result();
        new DomobRewardedVideoAdn(adnConfig("{}"), engine).loadAd(switched);
        idle();
        AdProduct product = switched.adapters.get(0).getAdProduct();
        assertTrue(product.get(1085) instanceof SlideTouchService);
        assertTrue(product.get(1102) instanceof ExtTouchAreaService);
        assertTrue(product.get(1089) instanceof SingleAdAtmosphereService);

        final Object[] info = {"unset"};
        // The callback must run synchronously: info starts as "unset" and must be null right after
        // the call, with no engine error recorded.
        new DomobRewardedVideoAdn(adnConfig("{}"), engine).fetchDownloadApkInfo(switched.adapters.get(0), i -> info[0] = i);
        assertNull(info[0]);
        assertFalse(engine.errors.size() > 0);
        assertNotNull(product.getViewTouchService());
    }
}
