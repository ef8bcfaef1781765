/*
 * Holds one slot request. The Builder sets its id, type and count, and the waterfall code then
 * copies the current layer's unit, cpm, sort and valid time in through setters. Whether the slot
 * is the highest or the other-ad slot, and its retry count, are not stored. They are looked up
 * from the ADX manager by slot id on every call, so they follow the current settings. clone makes
 * a field-by-field copy, so a clone can take its own layer fields without changing the original.
 */
package com.lannevel.union.sdk;

import com.lannevel.adx.sdk.AdTool;

/**
 * One request of an ad slot, and the waterfall layer it is loading. Whether it is the highest or
 * the other-ad slot, and its retry count, come from the ADX settings.
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private String slotType;
    private int adCount;
    private String unitId;
    private String cpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private boolean biddingSlot;
    private boolean bidding;

    public static class Builder {
        /**
         * The Builder fills this one instance and build() returns it without copying, so builder
         * calls made after build() still change a slot that was already returned.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(String slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() { return slotId; }

    public String getUnitId() { return unitId; }

    public String getCpm() { return cpm; }

    public void setBiddingSlot(boolean biddingSlot) { this.biddingSlot = biddingSlot; }

    public void setBidding(boolean bidding) { this.bidding = bidding; }

    public boolean isBidding() { return bidding; }

    public boolean isHigh() { return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId(); }

    public boolean isOtherAD() { return slotId == AdTool.getAdTool().getAdxManager().getOtherAdSlotId(); }

    public int getRty_cn() { return AdTool.getAdTool().getAdxManager().getRetryCount(slotId); }

    public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }

    public void setCpm(String cpm) { this.cpm = cpm; }

    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }

    public String getWf_sort() { return wf_sort; }

    public void setValid_time(long valid_time) { this.valid_time = valid_time; }

    public void setUnitId(String unitId) { this.unitId = unitId; }

    public void setSlotType(String slotType) { this.slotType = slotType; }
}
