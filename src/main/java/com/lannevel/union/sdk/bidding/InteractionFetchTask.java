/*
 * Takes the next waterfall entry from the shared list and copies its price, sort position,
 * validity, unit id and slot type onto a cloned slot. It reports the source, then hands the clone,
 * the shortened list and the listener to BidManager.loadInteractionSo together with a new
 * InteractionAdLoader.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.loader.InteractionAdLoader;
import com.lannevel.union.sdk.report.SdkReporter;

import java.util.List;

final class InteractionFetchTask implements Runnable {

    final InteractionFetchJob fetchJob;

    final List wfSoList;

    final UnionInteractionAd.UnionInteractionAdListener listener;

    InteractionFetchTask(InteractionFetchJob fetchJob, List wfSoList,
                         UnionInteractionAd.UnionInteractionAdListener listener) {
        this.fetchJob = fetchJob;
        this.wfSoList = wfSoList;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // Each run works on its own copy, so the values set below never reach fetchJob.slot.
            UnionAdSlot unionAdSlotClone = fetchJob.slot.clone();
            AdTypeInfo next = BidManager.getNextAdTypeInfo(wfSoList);
            if (next == null) return;

            // The first element is dropped only after a next entry was found, so the loader
            // receives the list without it.
            wfSoList.remove(0);
            unionAdSlotClone.setWf_switch("1");
            String source = next.getSource();
            unionAdSlotClone.setCpm(next.getCpm());
            // Appending an empty string turns the numeric sort value into the String the setter
            // takes.
            unionAdSlotClone.setWf_sort(next.getWf_sort() + "");
            unionAdSlotClone.setValid_time(next.getValid_time());
            unionAdSlotClone.setUnitId(next.getUnitId());
            unionAdSlotClone.setSlotType(next.getSt());
            SdkReporter.reportSlotSource(unionAdSlotClone, source);

            InteractionAdLoader loader = new InteractionAdLoader(unionAdSlotClone, wfSoList, listener);
            BidManager.loadInteractionSo(unionAdSlotClone, source, listener, loader);

        } catch (Exception ignored) {
        }
    }
}
