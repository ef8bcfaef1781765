/*
 * Declares what a network can read of one ad request: its keys, context, activity, switches and
 * price fetcher. It also declares the calls through which a network reports traces, events, errors
 * and per-network states back, and AdEngine implements all of them.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;

import com.elravo.api.AdError;
import com.elravo.sdk.business.bidding.PriceFetcher;
import com.elravo.sdk.business.config.server.AdnConfig;

import java.lang.ref.Reference;
import java.util.Map;

/**
 * The engine's side of one ad request, as the networks see it.
 */
public interface AdTask {
    String getRequestKey();

    AdContext getAdContext();

    String getSessionId();

    String getSlotKey();

    String getAppKey();

    int getRequestSequence();

    boolean isBackgroundRequest();

    Reference<Activity> getActivityRef();

    RequestInfo getRequestInfo();

    PriceFetcher getPriceFetcher();

    void addTrace(int code, String[] args);

    void trackEvent(String name, Map<String, Object> params);

    void trackError(AdError error);

    /**
     * state -1 send, 0 error, 1 receive.
     */
    void updateAdnState(AdnConfig adnConfig, int state, double price);
}
