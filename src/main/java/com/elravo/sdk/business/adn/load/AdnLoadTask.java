/*
 * Carries the listener that a network's load reports its results to.
 */
package com.elravo.sdk.business.adn.load;

import com.elravo.sdk.business.adn.AdLoader;

public class AdnLoadTask<T> {
    public AdLoader.Listener<T> listener;
}
