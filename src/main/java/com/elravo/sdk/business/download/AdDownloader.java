/*
 * Gives an ad's download info, either through a callback or directly.
 */
package com.elravo.sdk.business.download;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IFetchDownloadApkInfoCallback;

public interface AdDownloader {
    void fetchDownloadApkInfo(IFetchDownloadApkInfoCallback callback);

    DownloadApkInfo getDownloadApkInfo();
}
