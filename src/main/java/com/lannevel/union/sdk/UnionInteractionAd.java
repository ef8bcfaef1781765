/*
 * A loaded interaction ad with its info; its listener receives either that ad or an error code and
 * message.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.UnionAdInfo;

public class UnionInteractionAd extends UnionAd {

    public interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(UnionInteractionAd ad);
    }

    public UnionInteractionAd(UnionAdInfo adInfo) {
        super(adInfo);
    }
}
