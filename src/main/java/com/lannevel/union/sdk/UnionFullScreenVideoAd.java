/*
 * A loaded full-screen video ad with its info; its listener receives either that ad or an error
 * code and message.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.UnionAdInfo;

public class UnionFullScreenVideoAd extends UnionAd {

    public interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    public UnionFullScreenVideoAd(UnionAdInfo adInfo) {
        super(adInfo);
    }
}
