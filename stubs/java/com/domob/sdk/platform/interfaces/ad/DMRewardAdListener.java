// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): the reward-video load listener.
package com.domob.sdk.platform.interfaces.ad;

public interface DMRewardAdListener extends DMLoadListener {
}
