// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): one template ad. Besides the
// SDK's calls it offers click(), close(), skip(), completeVideo() and rewardArrived(), with which a
// test or the example acts as the user.
package com.domob.sdk.platform.interfaces.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.domob.sdk.common.code.DMAdBiddingCode;

public class DMTemplateAd {
    private final String adId;
    private final double bidPrice;
    private final boolean renders;
    private final DMLoadListener loadListener;
    private SplashAdListener splashAdListener;
    private RewardAdListener rewardAdListener;
    private boolean rendered;
    public boolean destroyed;
    public Integer biddingWinPrice;
    public DMAdBiddingCode biddingLossCode;

    public interface SplashAdListener {
        void onAdShow();

        void onAdClose(int closeType);

        void onAdClick();
    }

    public interface RewardAdListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardArrived(boolean isRewardValid, Bundle extraInfo);

        void onSkipVideo();

        void onAdClick();

        void onVideoError();
    }

    public DMTemplateAd(String adId, double bidPrice, boolean renders, DMLoadListener loadListener) {
        this.adId = adId;
        this.bidPrice = bidPrice;
        this.renders = renders;
        this.loadListener = loadListener;
    }

    public String getAdId() {
        return adId;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    public void startRender() {
        rendered = renders;
        if (renders) {
            loadListener.onRenderSuccess(this);
        } else {
            loadListener.onRenderFail(2, "render failed");
        }
    }

    public boolean isReady() {
        return rendered && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public void biddingSuccess(int price) {
        biddingWinPrice = price;
    }

    public void biddingFailed(int price, DMAdBiddingCode code) {
        biddingLossCode = code;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        splashAdListener = listener;
    }

    public void setRewardAdListener(RewardAdListener listener) {
        rewardAdListener = listener;
    }

    /**
     * Adds a plain view of the ad to the container.
     */
    public void showSplashAd(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("Domob ad " + adId);
        container.addView(view);
        splashAdListener.onAdShow();
    }

    public void showRewardVideoAd(Activity activity) {
        rewardAdListener.onAdShow();
    }

    public void click() {
        if (splashAdListener != null) {
            splashAdListener.onAdClick();
        } else {
            rewardAdListener.onAdClick();
        }
    }

    public void close(int closeType) {
        if (splashAdListener != null) {
            splashAdListener.onAdClose(closeType);
        } else {
            rewardAdListener.onAdClose();
        }
    }

    public void skip() {
        rewardAdListener.onSkipVideo();
    }

    public void completeVideo() {
        rewardAdListener.onVideoComplete();
    }

    public void rewardArrived(boolean valid, Bundle extraInfo) {
        rewardAdListener.onRewardArrived(valid, extraInfo);
    }
}
