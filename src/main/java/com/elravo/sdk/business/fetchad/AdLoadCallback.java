/*
 * Callback of an ad load that reports either one network failing with its error or the adapters
 * loaded, each call carrying the task it belongs to.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.AdnInterface;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdTask;

import java.util.List;

public interface AdLoadCallback {
    void onAdnFailed(AdTask task, AdnInterface adn, AdError error);

    void onAdaptersLoaded(AdTask task, List<AdAdapter> adapters);
}
