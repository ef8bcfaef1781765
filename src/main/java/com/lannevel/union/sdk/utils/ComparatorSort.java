package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Highest cpm first; at equal cpm, the higher waterfall layer (lower sort) first.
 */
public class ComparatorSort implements Comparator<UnionAd> {

    @Override
    public int compare(UnionAd a, UnionAd b) {
        int byCpm = Double.compare(cpm(b), cpm(a));
        return byCpm != 0 ? byCpm : Integer.compare(a.getWfSort(), b.getWfSort());
    }

    private static double cpm(UnionAd ad) {
        try {
            return Double.parseDouble(ad.getCpm());
        } catch (Exception e) {
            return 0;
        }
    }
}
