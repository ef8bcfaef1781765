// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): the splash load listener.
package com.domob.sdk.platform.interfaces.ad;

public interface DMSplashAdListener extends DMLoadListener {
}
