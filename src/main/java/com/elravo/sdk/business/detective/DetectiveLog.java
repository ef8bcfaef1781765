/*
 * An immutable log entry: event type, the network's config and extra string fields.
 */
package com.elravo.sdk.business.detective;

import com.elravo.sdk.business.config.server.AdnConfig;

import java.util.Map;

/**
 * type 1 show, 4 click.
 */
public class DetectiveLog {
    public final int type;
    public final AdnConfig adnConfig;
    /**
     * Kept by reference, so later changes to the caller's map show here.
     */
    public final Map<String, String> extra;

    public DetectiveLog(int type, AdnConfig adnConfig, Map<String, String> extra) {
        this.type = type;
        this.adnConfig = adnConfig;
        this.extra = extra;
    }
}
