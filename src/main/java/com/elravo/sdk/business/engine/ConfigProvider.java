package com.elravo.sdk.business.engine;

/**
 * The app's own values by key, such as "ali_utdid"; the app hands it in.
 */
public interface ConfigProvider {
    String getString(String key);
}
