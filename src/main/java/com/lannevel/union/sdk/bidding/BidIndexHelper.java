package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.List;

final class BidIndexHelper {

    /**
     * The slot's configured bid index, or -1 when there are no layers.
     */
    static int findBidIndex(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        return wfSoList.isEmpty() ? -1 : AdTool.getAdTool().getAdxManager().getBidIndex(slotId);
    }
}
