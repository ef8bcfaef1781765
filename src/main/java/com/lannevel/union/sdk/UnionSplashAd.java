/*
 * A loaded splash ad with its info. Besides load and error, its listener answers whether zoom-out
 * is supported and receives timeouts and zoom-out events.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.UnionAdInfo;

public class UnionSplashAd extends UnionAd {

    public interface UnionSplashAdListener {
        boolean isSupportZoomOut();

        void onError(int errCode, String errMsg);

        void onLoad(UnionSplashAd ad);

        void onTimeout();

        void onZoomOut();
    }

    public UnionSplashAd(UnionAdInfo adInfo) {
        super(adInfo);
    }
}
