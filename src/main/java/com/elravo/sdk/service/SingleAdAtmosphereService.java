/*
 * An atmosphere service for one ad that holds the identifiers of its request, each set separately
 * after construction with the base URL. The fields are private and no method of this class reads
 * them.
 */
package com.elravo.sdk.service;

/**
 * The atmosphere service of one ad.
 */
public class SingleAdAtmosphereService extends AtmosphereService {
    /**
     * Stays 0, like the other fields stay 0 or null, until its setter is called.
     */
    private int type;
    private int adnId;
    private String appKey;
    private String slotKey;
    private String strategyId;
    private String placementId;
    private String sessionId;
    private String adnRequestId;

    public SingleAdAtmosphereService(String baseUrl) {
        super(baseUrl);
    }

    public void setType(int type) { this.type = type; }

    public void setAdnId(int adnId) { this.adnId = adnId; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setSlotKey(String slotKey) { this.slotKey = slotKey; }

    public void setStrategyId(String strategyId) { this.strategyId = strategyId; }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public void setAdnRequestId(String adnRequestId) { this.adnRequestId = adnRequestId; }
}
