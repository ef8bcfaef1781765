/*
 * Callback telling whether the demand load of a task succeeded.
 */
package com.elravo.sdk.business.fetchad;

import com.elravo.sdk.business.engine.AdTask;

public interface DemandLoadCallback {
    void onDemandFinished(AdTask task, boolean success);
}
