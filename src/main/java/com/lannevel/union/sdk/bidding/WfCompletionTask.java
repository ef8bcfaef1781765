/*
 * Counts its own runs for one slot: each run increments completedCount and logs it against total.
 * A separate message is logged on the run where the count equals total.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

final class WfCompletionTask implements Runnable {

    final BidManager bidManager;

    final UnionAdSlot slot;

    final int total;

    /**
     * A plain int with no synchronization. The equality test means only the run that reaches total
     * exactly logs completion, and later runs do not.
     */
    int completedCount;

    WfCompletionTask(BidManager bidManager, UnionAdSlot slot, int total) {
        this.bidManager = bidManager;
        this.slot = slot;
        this.total = total;
    }

    @Override
    public final void run() {
        completedCount++;
        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + completedCount + "次任务 " + "总任务：" + total);
        if (completedCount == total) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
