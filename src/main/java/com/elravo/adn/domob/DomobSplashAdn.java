/*
 * Adapts Domob splash template ads to SplashAdnBase. loadAd signals onRequestAd and asks the SDK
 * for a splash template of size 0 by 0. A loaded ad records a fill and starts rendering. A
 * rendered ad gets an event listener, and onTemplateLoaded then stores it in splashAd and builds
 * the ad result. Load failures, render failures and exceptions thrown while starting the request
 * all report stat 74 and call notifyAdError.
 */
package com.elravo.adn.domob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.domob.sdk.common.code.DMAdBiddingCode;
import com.domob.sdk.common.config.DMAdConfig;
import com.domob.sdk.platform.DMAdSdk;
import com.domob.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.domob.sdk.platform.interfaces.ad.DMTemplateAd;
import com.elravo.api.AdError;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.SplashAdnBase;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.load.AdnLoadTask;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.frequently.FrequentlyManager;
import com.elravo.sdk.util.ResourceUtils;

import org.json.JSONObject;

public class DomobSplashAdn extends SplashAdnBase<DMTemplateAd> {

    private static final String TAG = "DomobSplashAdn";
    /**
     * Set only in onTemplateLoaded and cleared in destroy; while it is null, show logs an error
     * and both bidding notifications skip the SDK.
     */
    private DMTemplateAd splashAd;

    public DomobSplashAdn(AdnConfig adnConfig, AdEngine adEngine) {
        super(adnConfig, adEngine);

        DomobHelper.initIfNeeded(adEngine.getAdContext());
        this.reporter.reportStat(70, new String[]{this.adnConfig.getSlotKey(), this.adnConfig.getPlacementId()});
    }

    @Override
    public void destroy() {
        this.reporter.reportStat(71, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
        if (splashAd != null) {
            splashAd.destroy();
            // Clearing the reference means a second destroy only reports the stat.
            splashAd = null;
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adapter, int winnerPrice, int lossReason) {
        super.sendLossNotification(adapter, winnerPrice, lossReason);

        if (splashAd != null) {
            // As in the rewarded adn, the SDK gets -1 and UNKNOWN instead of the winnerPrice and
            // lossReason passed in.
            splashAd.biddingFailed(-1, DMAdBiddingCode.UNKNOWN);
        }
    }

    @Override
    public void sendWinNotification(AdAdapter adapter, int price) {
        super.sendWinNotification(adapter, price);

        if (splashAd != null) {
            splashAd.biddingSuccess(-1);
        }
    }

    @Override
    public void show(ViewGroup container) {
        // Stat 106 is reported on every call, including calls where the ad turns out not to be
        // ready.
        this.reporter.reportStat(106, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
        if (splashAd == null || !splashAd.isReady()) {
            RunLog.e("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "show ad failed, ad is not ready");
        } else {
            // The container's existing children are removed only on the ready path, right before
            // showSplashAd receives it.
            container.removeAllViews();
            splashAd.showSplashAd(container);
        }
    }

    @Override
    protected double getOriginPrice(@Nullable Object response) {
        if (response instanceof DMTemplateAd) {
            return ((DMTemplateAd) response).getBidPrice();
        }
        return -1;
    }

    @Override
    protected void loadAd(AdnLoadTask<DMTemplateAd> callbacks) {
        super.loadAd(callbacks);
        // Signalled before the config is built, so it fires even when the try block below throws.
        callbacks.listener.onRequestAd();

        // Catches only what is thrown synchronously while building the config or calling
        // loadSplashAdTemplate; failures delivered later through the listener go to onLoadFail.
        try {
            //设置 codeId 等其他属性
            DMAdConfig dmAdConfig = new DMAdConfig()
                    //请求 id
                    .setRequestId(this.reporter.getSessionId())
                    //广告 codeId
                    .setCodeId(this.adnConfig.getPlacementId())
                    //需要动态渲染的广告宽高，这里需要设置为0
                    .setTemplateViewSize(0, 0);

            DMAdSdk.getInstance().loadSplashAdTemplate(getDisplayContext(), dmAdConfig, new DMSplashAdListener() {
                @Override
                public void onLoadSuccess(final DMTemplateAd ad) {
                    // A null ad is handled as an empty response with stat 101 and an error; no
                    // fill is recorded and no render starts.
                    if (ad == null) {
                        reporter.reportStat(101, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        notifyAdError(new AdError("splash ad response is empty"));
                        return;
                    }
                    FrequentlyManager.getInstance().onFill(adnConfig, ad);

                    //开始渲染广告
                    ad.startRender();
                }

                @Override
                public void onRenderFail(int code, String error) {
                    RunLog.d(TAG, "onRenderFail,code: " + code + " ,msg: " + error);
                    // Render failures share the load-failure path: no-fill, stat 74 and
                    // notifyAdError.
                    onLoadFail(code, error);
                }

                @Override
                public void onRenderSuccess(DMTemplateAd ad) {
                    /**
                     * 设置广告事件监听
                     */
                    ad.setSplashAdListener(new DMTemplateAd.SplashAdListener() {
                        @Override
                        public void onAdShow() {
                            RunLog.d(TAG, "onAdShow");
                            reporter.reportStat(97, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                            reportAdShown(adAdapter);
                        }

                        @Override
                        public void onAdClose(int closeType) {
                            RunLog.d(TAG, "onAdClose, closeType: " + closeType);
                            // closeType 1 reports stat 110 and event 10, the same event code the
                            // rewarded skip uses; any other value reports stat 111 and event 11.
                            if (closeType == 1) {
                                reporter.reportStat(110, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                                notifyAdEvent(adAdapter, 10, null);
                            } else {
                                reporter.reportStat(111, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                                notifyAdEvent(adAdapter, 11, null);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            RunLog.d(TAG, "onAdClick");
                            reporter.reportStat(98, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                            RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "domob splash clicked");
                            reportAdClicked(adAdapter);
                        }
                    });

                    // Stat 73 is reported before onTemplateLoaded runs, so it is counted even when
                    // that method finds an existing adapter and only reports 99.
                    reporter.reportStat(73, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                    onTemplateLoaded(ad);
                    // Cleared after onTemplateLoaded returns, whichever of its three branches ran.
                    loadPending = false;
                    // Takes the asset id from the adapter if one exists by now, otherwise sets an
                    // empty string.
                    setAssetId(adAdapter == null ? "" : adAdapter.getAdnInfo().getAssetId());

                }

                @Override
                public void onLoadFail(int code, String error) {
                    // Unlike the rewarded adn, this path does not use the load task's listener; it
                    // folds the code and message into the notifyAdError text.
                    FrequentlyManager.getInstance().onNoFill(adnConfig, null);
                    reporter.reportStat(74, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                    RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "domob splash onError code = " + code + " message = " + error);
                    notifyAdError(new AdError("splash ad error: code = " + code + " msg = " + error));
                }

            });
        } catch (Throwable e) {
            this.reporter.reportStat(74, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
            RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "oppo splash onError: " + Log.getStackTraceString(e));
            notifyAdError(new AdError("splash ad error: " + Log.getStackTraceString(e)));
        }

    }

    private Context getDisplayContext() {
        Activity activity = reporter.getActivityRef() == null ? null : reporter.getActivityRef().get();
        return activity == null ? AdContext.getApplicationContext() : activity;
    }

    /**
     * Branch order matters: with an adapter already built by an earlier render only stat 99 is
     * reported and the ad is neither stored nor built into a result; the ad is stored only when
     * there is no adapter yet and the ad is non-null.
     */
    private void onTemplateLoaded(DMTemplateAd ad) {
        if (adAdapter != null) {
            this.reporter.reportStat(99, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
        } else if (ad == null) {
            this.reporter.reportStat(101, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
            notifyAdError(new AdError("splash ad response is empty"));
        } else {
            RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "oppo splash loaded");
            splashAd = ad;

            JSONObject content = DomobHelper.getResponseContent(splashAd, DomobHelper.TYPE_SPLASH);
            // The result gets the content JSON plus false and -1L for its remaining arguments, and
            // the Domob logo drawable is put under 1116 on the returned result.
            buildAdResult(DomobHelper.getAdId(content),
                    getAdType(splashAd), getOriginPrice(splashAd), null, content, false, -1L)
                    .put(1116, ResourceUtils.getDrawable("noah_sdk_domob_ad_logo"));
        }
    }
}
