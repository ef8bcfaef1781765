package com.elravo.sdk.business.cache;

/**
 * The slide strategy of a slot, handed to its slide touch service.
 */
public class SlideStrategy {
    public final String slotKey;

    public SlideStrategy(String slotKey) {
        this.slotKey = slotKey;
    }
}
