// Stand-in for the Domob ad SDK (an ad service, not rebuilt here). It answers a load on the main
// thread with an ad for the code id (an empty code id fails); ads render on startRender(). Its
// settings are changed only by a test's or the example's own call.
package com.domob.sdk.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.domob.sdk.common.config.DMAdConfig;
import com.domob.sdk.platform.interfaces.ad.DMLoadListener;
import com.domob.sdk.platform.interfaces.ad.DMRewardAdListener;
import com.domob.sdk.platform.interfaces.ad.DMSplashAdListener;
import com.domob.sdk.platform.interfaces.ad.DMTemplateAd;

public class DMAdSdk {
    private static final DMAdSdk INSTANCE = new DMAdSdk();

    /** Settings: whether a load is answered at all, whether ads render, and their bid price. */
    public boolean answers = true;
    public boolean renders = true;
    public double bidPrice = 100;
    /** The last ad handed out, for acting as the user. */
    public DMTemplateAd lastAd;
    private int count;

    public static DMAdSdk getInstance() {
        return INSTANCE;
    }

    public void loadSplashAdTemplate(Context context, DMAdConfig config, DMSplashAdListener listener) {
        load(config, listener);
    }

    public void loadRewardVideoAdTemplate(Context context, DMAdConfig config, DMRewardAdListener listener) {
        load(config, listener);
    }

    private void load(final DMAdConfig config, final DMLoadListener listener) {
        if (!answers) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.codeId == null || config.codeId.isEmpty()) {
                    listener.onLoadFail(1, "empty code id");
                    return;
                }
                DMTemplateAd ad = new DMTemplateAd(config.codeId + "-" + (++count), bidPrice, renders, listener);
                lastAd = ad;
                listener.onLoadSuccess(ad);
            }
        });
    }
}
