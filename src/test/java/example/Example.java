/*
 * Prints what one caller sees from two ad paths. It builds an elravo AdContext and AdEngine for
 * the splash slot taken from TcxzAppImp, then loads Domob splash and rewarded adapters with a
 * printing callback. The main looper is drained after each load because results arrive through it.
 * A reward is fed through DMAdSdk's last ad. Finally it reconfigures AdTool with two waterfall
 * layers on the same slot and polls BidManager's splash load.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.domob.sdk.platform.DMAdSdk;
import com.elravo.adn.domob.DomobRewardedVideoAdn;
import com.elravo.adn.domob.DomobSplashAdn;
import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnInterface;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.SdkConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.engine.RequestInfo;
import com.elravo.sdk.business.fetchad.AdLoadCallback;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.BidManager;

import org.cocos2dx.javascript.box.appconfig.TcxzAppImp;
import org.cocos2dx.javascript.box.appconfig.iAppConfig;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A caller's part, printed: Domob splash and reward ads through the elravo layer, and a splash ad
 * through the lannevel layer's BidManager. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * On success it prints the first adapter's price, ad id, and whether the product holds key
     * 1116 (printed as "logo"). It assumes a non-empty list, since get(0) throws on an empty one.
     */
    private static AdLoadCallback printer(final String name) {
        return new AdLoadCallback() {
            @Override
            public void onAdnFailed(AdTask task, AdnInterface adn, AdError error) {
                System.out.println(name + ": load failed");
            }

            @Override
            public void onAdaptersLoaded(AdTask task, List<AdAdapter> adapters) {
                AdAdapter adapter = adapters.get(0);
                System.out.println(name + ": " + adapters.size() + " ad, price " + adapter.getPrice()
                        + ", ad id " + adapter.getAdProduct().getAdId() + ", logo " + (adapter.getAdProduct().get(1116) != null));
            }
        };
    }

    @Test
    public void run() throws Exception {
        iAppConfig appConfig = new TcxzAppImp();
        String slot = String.valueOf(appConfig.getSplashSlotId());
        System.out.println("app config " + appConfig.getClass().getSimpleName() + ", splash slot " + slot);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses an empty server config and a key lookup that returns the same fixed utdid for every
        // key.
        AdContext adContext = new AdContext(RuntimeEnvironment.getApplication(), new SdkConfig(new JSONObject()), key -> "example-utdid");
        AdEngine engine = new AdEngine(adContext, slot, "example-app", activity, new RequestInfo(), null);

        // The slot_key carries the same slot as the engine, tying this adapter to the engine's
        // request.
        DomobSplashAdn splash = new DomobSplashAdn(new AdnConfig(new JSONObject("{\"adn_id\": 18, \"adn_name\": \"domob\","
                + " \"placement_id\": \"dm-splash\", \"slot_key\": \"" + slot + "\"}")), engine);
        splash.loadAd(printer("domob splash"));
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = new FrameLayout(activity);
        // Assumes show puts a TextView as the first child. Any other view type fails the cast, and
        // an empty container gives null.
        splash.show(container);
        System.out.println("container holds " + container.getChildCount() + " view: " + ((TextView) container.getChildAt(0)).getText());

        DomobRewardedVideoAdn reward = new DomobRewardedVideoAdn(new AdnConfig(new JSONObject("{\"adn_id\": 18, \"adn_name\": \"domob\","
                + " \"placement_id\": \"dm-reward\", \"slot_key\": \"" + slot + "\"}")), engine);
        reward.loadAd(printer("domob reward"));
        shadowOf(Looper.getMainLooper()).idle();
        reward.show();
        // Delivers the reward callback on the ad the SDK created most recently, then drains the
        // looper so the resulting events are recorded.
        DMAdSdk.getInstance().lastAd.rewardArrived(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("domob reward: events " + reward.getAdAdapter().getAdEvents() + " (1 shown, 3 rewarded)");

        // Reinitializes with two layers, unit-a at cpm 12 and unit-b at cpm 18, on the same splash
        // slot.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), new JSONObject("{\"slots\": {\"" + slot + "\": {\"wf\": ["
                + "{\"si\": \"unit-a\", \"source\": \"net\", \"cpm\": \"12\"}, {\"si\": \"unit-b\", \"source\": \"net\", \"cpm\": \"18\"}]}}}"));
        // A one-element array lets the anonymous listener store the loaded ad for the polling
        // loop.
        final UnionSplashAd[] loaded = new UnionSplashAd[1];
        BidManager.getInstance().loadSplash(appConfig.getSplashSlotId(), new UnionSplashAd.UnionSplashAdListener() {
            public boolean isSupportZoomOut() { return false; }

            public void onError(int errCode, String errMsg) { System.out.println("bid splash: error " + errMsg); }

            public void onLoad(UnionSplashAd ad) { loaded[0] = ad; }

            public void onTimeout() { System.out.println("bid splash: timeout"); }

            public void onZoomOut() { }
        }, 3000);
        // Polls at most 100 times at 20 ms, about 2 s, which is shorter than the 3000 ms timeout,
        // so "none" can be printed.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("bid splash: " + (loaded[0] == null ? "none" : loaded[0].getAdInfo()));
    }
}
