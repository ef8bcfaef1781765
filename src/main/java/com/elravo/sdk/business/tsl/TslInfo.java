package com.elravo.sdk.business.tsl;

/**
 * When the ad of a product was last shown; 0 until then.
 */
public class TslInfo {
    public long showTime;
}
