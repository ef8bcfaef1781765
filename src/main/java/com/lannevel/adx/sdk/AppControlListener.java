/*
 * Callback for an app-control check: success with a tip flag, or failure.
 */
package com.lannevel.adx.sdk;

public interface AppControlListener {
    void onSuccess(boolean isTip);

    void onFailed();
}
