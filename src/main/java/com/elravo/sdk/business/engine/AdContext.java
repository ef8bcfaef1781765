/*
 * Holds the application, SDK settings and config provider, and exposes the most recently
 * constructed context through static accessors. The constructor publishes itself as the instance,
 * so a second construction replaces the first for all later callers.
 */
package com.elravo.sdk.business.engine;

import android.app.Application;
import android.content.Context;

import com.elravo.sdk.business.config.server.SdkConfig;

/**
 * The SDK's context, created once by the app: the application, the SDK settings and the app's
 * config provider.
 */
public class AdContext {
    /**
     * Null until the first construction; getApplicationContext and getApplication throw
     * NullPointerException before then.
     */
    private static AdContext instance;

    private final Application application;
    private final SdkConfig sdkConfig;
    private final ConfigProvider configProvider;

    public AdContext(Application application, SdkConfig sdkConfig, ConfigProvider configProvider) {
        this.application = application;
        this.sdkConfig = sdkConfig;
        this.configProvider = configProvider;
        instance = this;
    }

    public static AdContext getInstance() {
        return instance;
    }

    public static Context getApplicationContext() {
        return instance.application.getApplicationContext();
    }

    public static Application getApplication() {
        return instance.application;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }
}
