package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.model.UnionAdInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.bidding.InteractionFetchJob;

import java.util.List;

/**
 * Takes one layer's result of the interaction waterfall: a filled ad goes to the listener; a
 * failure goes on with the layers that remain, or, with none left, to the listener as an error.
 */
public class InteractionAdLoader {
    private final UnionAdSlot slot;
    private final List wfSoList;
    private final UnionInteractionAd.UnionInteractionAdListener listener;

    public InteractionAdLoader(UnionAdSlot slot, List wfSoList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.wfSoList = wfSoList;
        this.listener = listener;
    }

    public void onLoad(UnionAdInfo adInfo) {
        listener.onLoad(new UnionInteractionAd(adInfo));
    }

    public void onError(int code, String message) {
        if (wfSoList.isEmpty()) {
            listener.onError(code, message);
        } else {
            new InteractionFetchJob(slot, wfSoList, listener).fetch();
        }
    }
}
