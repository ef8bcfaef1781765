package com.elravo.sdk.service;

/**
 * Serves the atmosphere (ambient effects) of shown ads from baseUrl.
 */
public abstract class AtmosphereService {
    public final String baseUrl;

    protected AtmosphereService(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
