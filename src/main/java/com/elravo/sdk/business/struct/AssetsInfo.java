/*
 * A mutable holder of one ad's assets key, which AssetsCollector fills from the product's asset
 * id.
 */
package com.elravo.sdk.business.struct;

public class AssetsInfo {
    public String assetsKey;
}
