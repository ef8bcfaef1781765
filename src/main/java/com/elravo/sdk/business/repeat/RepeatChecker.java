/*
 * A process-wide singleton that counts shows per ad id under its lock, and the counts only grow.
 */
package com.elravo.sdk.business.repeat;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often each ad id was shown.
 */
public class RepeatChecker {
    private static final RepeatChecker INSTANCE = new RepeatChecker();

    private final Map<String, Integer> showCounts = new HashMap<>();

    public static RepeatChecker getInstance() {
        return INSTANCE;
    }

    public synchronized void onAdShown(AdAdapter adapter) {
        // A null adapter is ignored, while a non-null one must have a product whose ad id keys the
        // count, which starts at 1.
        if (adapter != null) {
            showCounts.merge(adapter.getAdProduct().getAdId(), 1, Integer::sum);
        }
    }
}
