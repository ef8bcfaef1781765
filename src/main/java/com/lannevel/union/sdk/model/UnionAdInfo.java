package com.lannevel.union.sdk.model;

/**
 * What is known of one loaded ad: the network (source), unit, slot, the advertised app and the
 * tip switches.
 */
public class UnionAdInfo {
    public String source;
    public String unitId;
    public long slotId;
    public String cpm;
    public int wfSort;
    public String pkgName;
    public String appName;
    public boolean clickTipsEnabled;
    public boolean fullTipsEnabled;
    public double duration;

    @Override
    public String toString() {
        return "UnionAdInfo{source=" + source + ", unitId=" + unitId + ", slotId=" + slotId + ", cpm=" + cpm + "}";
    }
}
