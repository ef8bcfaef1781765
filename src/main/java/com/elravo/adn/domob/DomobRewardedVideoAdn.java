/*
 * Adapts Domob rewarded video template ads to the RewardAdnBase contract. The constructor calls
 * DomobHelper.initIfNeeded and reports stat 70. loadAd then requests a template using the session
 * id, the placement id and the "ali_utdid" config value. A loaded ad is rendered first; only after
 * render success does it get an event listener, which maps SDK callbacks to stats and
 * notifyAdEvent codes, and is handed to the load task's listener. onAdsParsed stores the first ad
 * in rewardVideoAd, and show, destroy and the win and loss notifications act only on that stored
 * ad.
 */
package com.elravo.adn.domob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.domob.sdk.common.code.DMAdBiddingCode;
import com.domob.sdk.common.config.DMAdConfig;
import com.domob.sdk.platform.DMAdSdk;
import com.domob.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.domob.sdk.platform.interfaces.ad.DMTemplateAd;
import com.elravo.api.AdError;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.RewardAdnBase;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.load.AdnLoadTask;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.frequently.FrequentlyManager;
import com.elravo.sdk.util.CollectionUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class DomobRewardedVideoAdn extends RewardAdnBase<DMTemplateAd> {

    private static final String TAG = "DomobRewardedVideoAdn";
    /**
     * Assigned only in onAdsParsed from the first parsed ad; while it is null, show only logs an
     * error, and destroy and both bidding notifications skip the SDK call.
     */
    private DMTemplateAd rewardVideoAd;

    public DomobRewardedVideoAdn(AdnConfig adnConfig, AdEngine adEngine) {
        super(adnConfig, adEngine);

        // Runs in the constructor, so it always happens before any loadAd call on this instance;
        // the splash adn makes the same call.
        DomobHelper.initIfNeeded(adEngine.getAdContext());
        this.reporter.reportStat(70, new String[]{this.adnConfig.getSlotKey(), this.adnConfig.getPlacementId()});
    }

    @Override
    public void destroy() {
        this.reporter.reportStat(71, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adapter, int winnerPrice, int lossReason) {
        super.sendLossNotification(adapter, winnerPrice, lossReason);
        if (rewardVideoAd != null) {
            // The SDK always gets -1 and DMAdBiddingCode.UNKNOWN here; the real winnerPrice and
            // lossReason reach only the superclass.
            rewardVideoAd.biddingFailed(-1, DMAdBiddingCode.UNKNOWN);
        }
    }

    @Override
    public void sendWinNotification(AdAdapter adapter, int price) {
        super.sendWinNotification(adapter, price);
        if (rewardVideoAd != null) {
            // -1 goes to the SDK in place of the price argument, which only the superclass
            // receives.
            rewardVideoAd.biddingSuccess(-1);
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
    protected void onAdsParsed(List<DMTemplateAd> list) {
        super.onAdsParsed(list);
        // An empty list and a null first element both take the same path: stat 99, an AdError and
        // a log line, with no ad stored.
        if (CollectionUtil.isEmpty(list)) {
            failEmptyResponse();
            return;
        }

        // Only the first element is used; any further ads in the list are ignored.
        DMTemplateAd ad = list.get(0);
        if (ad == null) {
            failEmptyResponse();
            return;
        }
        this.rewardVideoAd = ad;

        // When no content JSON is found, the ad id falls back to an empty string and the null
        // content is still passed on to buildAdResult.
        JSONObject content = DomobHelper.getResponseContent(ad, DomobHelper.TYPE_REWARD_VIDEO);
        buildAdResult(content != null ? DomobHelper.getAdId(content) : "",
                getAdType(ad), getOriginPrice(ad), content);
    }

    private void failEmptyResponse() {
        this.reporter.reportStat(99, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
        notifyAdError(new AdError("reward ad response is empty"));
        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "domob load reward ad empty");
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        Activity activity = getActivity();
        // All three conditions must hold: an ad has been parsed, the SDK reports it ready, and an
        // activity is available; otherwise only an error is logged, with no error event raised.
        if (rewardVideoAd != null && rewardVideoAd.isReady() && activity != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        } else {
            RunLog.e("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "show ad failed, ad is not ready or activity is null");
        }
    }

    @Override
    protected void loadAd(AdnLoadTask<DMTemplateAd> callbacks) {
        super.loadAd(callbacks);

        //设置 codeId 等其他属性
        String utdid = this.reporter.getAdContext().getConfigProvider().getString("ali_utdid");
        // The request id is the reporter's session id, the code id is the placement id, and the
        // third-party user id is the "ali_utdid" config string, which may be whatever the provider
        // returns when the key is absent.
        DMAdConfig dmAdConfig = new DMAdConfig()
                //请求 id
                .setRequestId(this.reporter.getSessionId())
                //广告 codeId
                .setCodeId(this.adnConfig.getPlacementId())
                .setThirdUserId(utdid);
        //开始请求广告
        DMAdSdk.getInstance().loadRewardVideoAdTemplate(getDisplayContext(), dmAdConfig, new DMRewardAdListener() {
            @Override
            public void onLoadSuccess(DMTemplateAd ad) {
                RunLog.d(TAG, "onLoadSuccess");
                // A successful load records the fill and starts rendering; the ad reaches the
                // listener after rendering succeeds.
                FrequentlyManager.getInstance().onFill(adnConfig, ad);
                ad.startRender();
            }

            @Override
            public void onLoadFail(int code, String error) {
                RunLog.e(TAG, "onLoadFail, code: " + code + " , msg: " + error);
                // Records a no-fill without an ad and forwards the SDK code and message to the
                // load task's listener; unlike the splash adn, no stat is reported on this path.
                FrequentlyManager.getInstance().onNoFill(adnConfig, null);
                callbacks.listener.onAdError(new AdError(code, error));
            }

            @Override
            public void onRenderSuccess(DMTemplateAd ad) {
                RunLog.d(TAG, "onRenderSuccess");
                // The event listener is attached only after a successful render, so an ad that
                // fails to render never gets one.
                ad.setRewardAdListener(new DMTemplateAd.RewardAdListener() {
                    @Override
                    public void onAdShow() {
                        RunLog.d(TAG, "onAdShow");
                        reporter.reportStat(97, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onAdShow");
                        // adAdapter is read when the show callback fires, not when the listener is
                        // attached, so it reflects whatever adapter exists by then.
                        reportAdShown(adAdapter);
                        notifyAdEvent(adAdapter, 1, null);

                    }

                    @Override
                    public void onAdClose() {
                        reporter.reportStat(113, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onAdClose");
                        reportAdClosed(adAdapter);
                    }

                    @Override
                    public void onVideoComplete() {
                        RunLog.i(TAG, "onVideoComplete");
                        reporter.reportStat(111, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onVideoEnd");
                        notifyAdEvent(adAdapter, 4, null);
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, Bundle extraInfo) {
                        // Only a valid reward reports stat 112 and event 3; an invalid one just
                        // logs the bundle's "message" value, or an empty string when the bundle is
                        // null.
                        if (isRewardValid) {
                            reporter.reportStat(112, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                            RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onReward");
                            notifyAdEvent(adAdapter, 3, null);
                        } else {
                            String msg = extraInfo == null ? "" : extraInfo.getString("message");
                            RunLog.e(TAG, "reward onReward failed,msg: " + msg);
                        }
                    }

                    @Override
                    public void onSkipVideo() {
                        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onSkipVideo");
                        reporter.reportStat(110, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        notifyAdEvent(adAdapter, 10, null);
                    }

                    @Override
                    public void onAdClick() {
                        reporter.reportStat(98, new String[]{adnConfig.getSlotKey(), adnConfig.getPlacementId()});
                        RunLog.i("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "reward onAdClick");
                        reportAdClicked(adAdapter);
                    }

                    @Override
                    public void onVideoError() {
                        // Video errors are only logged; no stat, event or error is raised.
                        RunLog.e("Noah-Core", reporter.getSessionId(), reporter.getSlotKey(), TAG, "domob reward video error");
                    }
                });

                // adList is replaced by a one-element list holding just the rendered ad before
                // that list reaches the load task's listener.
                adList = Collections.singletonList(ad);
                callbacks.listener.onAdLoaded(adList);
            }

            @Override
            public void onRenderFail(int code, String error) {
                RunLog.e(TAG, "onRenderFail, code: " + code + " , msg: " + error);
                // Calls this listener's own onLoadFail, so a render failure is also recorded as a
                // no-fill and forwarded with the render code and message.
                onLoadFail(code, error);
            }
        });
    }

    private Context getDisplayContext() {
        // Uses the reporter's activity while the reference exists and has not been cleared, and
        // falls back to the application context otherwise.
        Activity activity = reporter.getActivityRef() == null ? null : reporter.getActivityRef().get();
        return activity == null ? AdContext.getApplicationContext() : activity;
    }
}
