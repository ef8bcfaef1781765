package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

/**
 * The interaction waterfall of a slot: fetch() tries the next layer of the list on the
 * interaction pool.
 */
public class InteractionFetchJob {
    final UnionAdSlot slot;
    private final List wfSoList;
    private final UnionInteractionAd.UnionInteractionAdListener listener;

    public InteractionFetchJob(UnionAdSlot slot, List wfSoList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.wfSoList = wfSoList;
        this.listener = listener;
    }

    public void fetch() {
        ExecutorServiceFactory.getThreadPool(ExecutorServiceFactory.INTERACTION_AD_SCENE)
                .execute(new InteractionFetchTask(this, wfSoList, listener));
    }
}
