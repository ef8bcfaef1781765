/*
 * Vibration service that an ad product holds under key 1085 and returns.
 */
package com.elravo.api;

import android.content.Context;

public interface ISdkViewTouchService {
    void vibrate(Context context, int vibrateType);
}
