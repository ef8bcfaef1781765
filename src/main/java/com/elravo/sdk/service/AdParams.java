/*
 * A mutable bag of one ad's price, product, network, slot and ordering values, where getSdkConfig
 * reads the config from the AdContext singleton on each call instead of holding it.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.SdkConfig;
import com.elravo.sdk.business.engine.AdContext;

/**
 * What config lookups and services know of one ad.
 */
public class AdParams {
    public double price;
    public AdProduct adProduct;
    public int adnId;
    public String slotKey;
    public int createType;
    public String adKey;
    public int bidFloor;
    public int sortKey;
    public int priority;

    public SdkConfig getSdkConfig() {
        return AdContext.getInstance().getSdkConfig();
    }
}
