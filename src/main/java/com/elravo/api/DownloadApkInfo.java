/*
 * Holds no fields; it is passed back by download-info fetches.
 */
package com.elravo.api;

public class DownloadApkInfo {
}
