/*
 * A plain mutable holder of one request's flags and scene number, where every field starts as
 * false or 0 until the code that builds the request sets it.
 */
package com.elravo.sdk.business.engine;

/**
 * The switches of one ad request.
 */
public class RequestInfo {
    public boolean enableRespAsync;
    public boolean needDownloadConfirm;
    public boolean useRerankCacheMediation;
    public boolean onlyRequestCache;
    public boolean appEnableSlidClick;
    public boolean enableIflowSlitherControl;
    public int scene;
}
