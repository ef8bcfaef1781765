/*
 * Receives the network whose price request has finished.
 */
package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.AdnInterface;

public interface PriceCallback {
    void onPriceFinished(AdnInterface adn);
}
