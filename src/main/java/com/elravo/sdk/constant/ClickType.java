package com.elravo.sdk.constant;

/**
 * How an ad was clicked; null when unknown.
 */
public enum ClickType {
}
