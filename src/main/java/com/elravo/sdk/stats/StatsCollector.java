package com.elravo.sdk.stats;

import com.elravo.logger.util.RunLog;

/**
 * The load status of one network for a slot: 0 idle, 1 loading, 2 received, 3 error, 4 timeout,
 * 5 aborted. Price sends and receives are counted.
 */
public class StatsCollector {
    private final String slotKey;
    private int status;
    private int priceSends;
    private int priceReceives;

    public StatsCollector(String slotKey) {
        this.slotKey = slotKey;
    }

    public int getStatus() {
        return status;
    }

    public void onLoadStart() {
        status = 1;
    }

    public void onAdSend() {
        status = 1;
    }

    public void onAdReceive() {
        status = 2;
    }

    public void onAdError() {
        status = 3;
    }

    public void onLoadTimeout() {
        status = 4;
    }

    public void onAbort(int reason) {
        status = 5;
        RunLog.i("Noah-Core", "[%s] aborted: %d", slotKey, reason);
    }

    public void onPriceSend() {
        priceSends++;
    }

    public void onPriceReceive() {
        priceReceives++;
    }
}
