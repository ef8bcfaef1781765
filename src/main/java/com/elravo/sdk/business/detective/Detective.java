/*
 * A single shared instance collects each DetectiveLog passed to add; the list only grows.
 */
package com.elravo.sdk.business.detective;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the show and click logs.
 */
public class Detective {
    private static final Detective INSTANCE = new Detective();

    private final List<DetectiveLog> logs = new ArrayList<>();

    public static Detective getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so concurrent callers cannot corrupt the list.
     */
    public synchronized void add(DetectiveLog log) {
        logs.add(log);
    }
}
