/*
 * A singleton that stamps the current wall-clock time, in milliseconds, on the TslInfo kept in a
 * shown ad's product.
 */
package com.elravo.sdk.business.tsl;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;

public class TslManager {
    private static final TslManager INSTANCE = new TslManager();

    public static TslManager getInstance() {
        return INSTANCE;
    }

    public void onAdShown(AdAdapter adapter) {
        // A null adapter, or a product with no TslInfo under that key, is left unchanged.
        if (adapter != null && adapter.getAdProduct().get(AdProduct.KEY_TSL_INFO) instanceof TslInfo) {
            ((TslInfo) adapter.getAdProduct().get(AdProduct.KEY_TSL_INFO)).showTime = System.currentTimeMillis();
        }
    }
}
