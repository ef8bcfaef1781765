/*
 * Holds the state of one ad request and hands it to the networks through AdTask. Each instance
 * gets a random session id and a sequence number from a counter shared by all engines, so the
 * first engine built in a process gets 1 and the next gets 2. Traces, events, errors and adn
 * states given to it are appended to public lists under the instance lock. Each one is also
 * written to the debug log with the slot key and session id. The activity is held weakly, so a
 * request can turn into a background request once the activity is collected.
 */
package com.elravo.sdk.business.engine;

import android.app.Activity;

import com.elravo.api.AdError;
import com.elravo.sdk.business.bidding.PriceFetcher;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.util.SdkLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One ad request of a slot. The traces, events, errors and adn states that it is given are kept
 * and logged.
 */
public class AdEngine implements AdTask {
    /**
     * Shared by all engines, and incrementAndGet keeps sequence numbers unique within the process
     * even when engines are built on several threads.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public final List<Integer> traces = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<AdError> errors = new ArrayList<>();
    public final List<Integer> adnStates = new ArrayList<>();

    private final AdContext adContext;
    private final String slotKey;
    private final String appKey;
    private final String sessionId = UUID.randomUUID().toString();
    private final int requestSequence = SEQUENCE.incrementAndGet();
    private final Reference<Activity> activityRef;
    private final RequestInfo requestInfo;
    private final PriceFetcher priceFetcher;

    public AdEngine(AdContext adContext, String slotKey, String appKey, Activity activity,
                    RequestInfo requestInfo, PriceFetcher priceFetcher) {
        this.adContext = adContext;
        this.slotKey = slotKey;
        this.appKey = appKey;
        // The weak reference lets the activity be collected while the request is still alive, and
        // isBackgroundRequest then returns true.
        this.activityRef = new WeakReference<>(activity);
        this.requestInfo = requestInfo;
        this.priceFetcher = priceFetcher;
    }

    @Override
    public String getRequestKey() {
        // Slot "s1" with session "ab-12" gives "s1_ab-12", and the random session part keeps two
        // requests of the same slot apart.
        return slotKey + "_" + sessionId;
    }

    @Override
    public AdContext getAdContext() {
        return adContext;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getSlotKey() {
        return slotKey;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public int getRequestSequence() {
        return requestSequence;
    }

    /**
     * A request with no activity runs in the background.
     */
    @Override
    public boolean isBackgroundRequest() {
        return activityRef.get() == null;
    }

    @Override
    public Reference<Activity> getActivityRef() {
        return activityRef;
    }

    @Override
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    @Override
    public PriceFetcher getPriceFetcher() {
        return priceFetcher;
    }

    @Override
    public synchronized void addTrace(int code, String[] args) {
        // Appends happen under the engine's lock, the same lock the other track methods take, so
        // concurrent callers do not corrupt a list.
        traces.add(code);
        SdkLog.trace("Noah-Core", sessionId, slotKey, "AdEngine", "trace " + code, Arrays.toString(args));
    }

    /**
     * The networks' name for addTrace.
     */
    public void reportStat(int code, String[] args) {
        addTrace(code, args);
    }

    @Override
    public synchronized void trackEvent(String name, Map<String, Object> params) {
        events.add(name);
        SdkLog.trace("Noah-Core", sessionId, slotKey, "AdEngine", "event " + name, String.valueOf(params));
    }

    @Override
    public synchronized void trackError(AdError error) {
        errors.add(error);
        // error must be non-null, since its code goes into the message and its text into the
        // detail.
        SdkLog.trace("Noah-Core", sessionId, slotKey, "AdEngine", "error " + error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public synchronized void updateAdnState(AdnConfig adnConfig, int state, double price) {
        adnStates.add(state);
        // adnConfig must be non-null, and the network name and the price form the log detail.
        SdkLog.trace("Noah-Core", sessionId, slotKey, "AdEngine", "adn state " + state, adnConfig.getAdnName() + " " + price);
    }
}
