// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): the callbacks that both load listeners share.
package com.domob.sdk.platform.interfaces.ad;

public interface DMLoadListener {
    void onLoadSuccess(DMTemplateAd ad);

    void onLoadFail(int code, String error);

    void onRenderSuccess(DMTemplateAd ad);

    void onRenderFail(int code, String error);
}
