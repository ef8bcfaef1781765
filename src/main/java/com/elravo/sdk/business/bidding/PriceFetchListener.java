/*
 * Receives a fetched price, or an error call that carries no details.
 */
package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.PriceInfo;

public interface PriceFetchListener {
    void onPriceResult(PriceInfo priceInfo);

    void onPriceError();
}
