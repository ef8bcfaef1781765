/*
 * An immutable pair of an ad's price and its slot key.
 */
package com.elravo.sdk.service;

public class PreviewInfo {
    public final double price;
    public final String slotKey;

    public PreviewInfo(double price, String slotKey) {
        this.price = price;
        this.slotKey = slotKey;
    }
}
