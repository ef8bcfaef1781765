package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.UnionAdInfo;

/**
 * A loaded ad of any kind, with its info; the caches sort ads by it.
 */
public abstract class UnionAd {
    private final UnionAdInfo adInfo;

    protected UnionAd(UnionAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public UnionAdInfo getAdInfo() {
        return adInfo;
    }

    public String getCpm() {
        return adInfo.cpm;
    }

    public int getWfSort() {
        return adInfo.wfSort;
    }
}
