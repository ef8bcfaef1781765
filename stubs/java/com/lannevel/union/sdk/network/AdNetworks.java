// Stand-in for the outside ad networks that the waterfall layers name by source (ad services, not
// rebuilt here). One stand-in serves every source: it fills a load on its own thread unless the
// unit id is listed in FAILING_UNITS, which only a test's or the example's own call fills.
package com.lannevel.union.sdk.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdNetworks {
    public static final Set<String> FAILING_UNITS = ConcurrentHashMap.newKeySet();

    public interface Callback {
        void onFill();

        void onFail(int code, String message);
    }

    public static void load(final String source, final String unitId, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (FAILING_UNITS.contains(unitId)) {
                    callback.onFail(-1, source + " no fill for " + unitId);
                } else {
                    callback.onFill();
                }
            }
        }, "network-" + source).start();
    }
}
