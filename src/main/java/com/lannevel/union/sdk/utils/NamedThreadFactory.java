/*
 * Creates threads named from a fixed prefix and a counter kept per factory; for example, prefix
 * "ad" gives ad-1, then ad-2.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads "<prefix>-<n>".
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet keeps the numbers unique when several threads ask for threads at once;
        // numbering starts at 1.
        return new Thread(r, namePrefix + "-" + count.incrementAndGet());
    }
}
