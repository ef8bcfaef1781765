/*
 * A listener type with no methods, set per adapter through AdnInterface.
 */
package com.elravo.api;

public interface IDownloadConfirmListener {
}
