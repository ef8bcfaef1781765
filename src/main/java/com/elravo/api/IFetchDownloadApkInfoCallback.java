/*
 * Callback that receives a network's fetched download info through onFinish.
 */
package com.elravo.api;

public interface IFetchDownloadApkInfoCallback {
    void onFinish(DownloadApkInfo info);
}
