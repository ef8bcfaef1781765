/*
 * Wraps one AdProduct and records what happens to the ad: shown, clicked and closed flags, the
 * last download status and a list of event types. The flags only ever go from false to true, since
 * nothing here resets them. Price and network config are read through the product; vibrate type
 * and cache duration come from SdkConfig.
 */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.SdkConfig;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.constant.ClickType;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded ad as the engine hands it on: its product and what happened to it.
 */
public class AdAdapter {
    private final AdProduct adProduct;
    private final List<Integer> adEvents = new ArrayList<>();
    private boolean shown;
    private boolean clicked;
    private boolean closed;
    /**
     * -1 until onDownloadStatusChanged first runs; each later call overwrites it.
     */
    private int downloadStatus = -1;

    public AdAdapter(AdProduct adProduct) {
        this.adProduct = adProduct;
    }

    /**
     * A positive cache_duration for the slot and network wins; otherwise the network's default.
     */
    public static long getCacheDuration(SdkConfig sdkConfig, AdnConfig adnConfig) {
        // Example: a configured 60000 is returned as is, while a missing, 0 or negative value
        // falls back to AdnConfig's cache_duration, itself 1,800,000 by default.
        long duration = sdkConfig.getAdnInt(adnConfig.getSlotKey(), adnConfig.getAdnId(), "cache_duration", -1);
        return duration > 0 ? duration : adnConfig.getCacheDuration();
    }

    public AdProduct getAdProduct() {
        return adProduct;
    }

    public AdnConfig getAdnInfo() {
        return adProduct.getAdnConfig();
    }

    public double getPrice() {
        return adProduct.getPrice();
    }

    public int getVibrateType() {
        AdnConfig adnConfig = getAdnInfo();
        // Needs an AdContext to have been constructed; before that getInstance returns null and
        // this line throws NullPointerException.
        return AdContext.getInstance().getSdkConfig().getAdnInt(adnConfig.getSlotKey(), adnConfig.getAdnId(), "sdk_vibrate_type", 0);
    }

    public void onAdShown() {
        shown = true;
    }

    public void onAdClosed() {
        closed = true;
    }

    public void markClicked() {
        clicked = true;
    }

    public void onAdClicked(ClickType clickType) {
        clicked = true;
    }

    public void onDownloadStatusChanged(int status) {
        downloadStatus = status;
    }

    /**
     * Only the event type is kept and extInfo is dropped; a repeated event is added again each
     * time.
     */
    public void onAdEvent(int eventType, Object extInfo) {
        adEvents.add(eventType);
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isClosed() {
        return closed;
    }

    public List<Integer> getAdEvents() {
        return adEvents;
    }
}
