package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class WfListHelper {

    static List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        return AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
    }

    /**
     * A copy that the fetch tasks of one waterfall share and shrink.
     */
    static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildWfList(List<AdSetting.Data.As.Wf.So> wfSoList) {
        return new CopyOnWriteArrayList<>(wfSoList);
    }
}
