package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.config.server.AdnConfig;

/**
 * Asks the price server for a network's price.
 */
public interface PriceFetcher {
    void fetchPrice(AdnConfig adnConfig, PriceFetchListener listener);
}
