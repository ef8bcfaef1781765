/*
 * A loaded reward video ad with its info; its listener receives either that ad or an error code
 * and message.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.UnionAdInfo;

public class UnionRewardVideoAd extends UnionAd {

    public interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    public UnionRewardVideoAd(UnionAdInfo adInfo) {
        super(adInfo);
    }
}
