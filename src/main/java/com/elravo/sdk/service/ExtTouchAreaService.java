package com.elravo.sdk.service;

import com.elravo.api.ISdkExTouchAreaService;

/**
 * The extra touch area of one ad, sized from its params.
 */
public class ExtTouchAreaService implements ISdkExTouchAreaService {
    public final AdParams adParams;

    public ExtTouchAreaService(AdParams adParams) {
        this.adParams = adParams;
    }
}
