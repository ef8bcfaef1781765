// Stand-in for the outside ad networks that the waterfall layers name by source (ad services, not
// rebuilt here). One stand-in serves every source: it answers each load in turn on its own thread, filling it unless the
// unit id is listed in FAILING_UNITS, and never answers for one in SILENT_UNITS; only a test's or
// the example's own call fills the two.
package com.lannevel.union.sdk.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdNetworks {
    public static final Set<String> FAILING_UNITS = ConcurrentHashMap.newKeySet();
    public static final Set<String> SILENT_UNITS = ConcurrentHashMap.newKeySet();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onFill();

        void onFail(int code, String message);
    }

    public static void load(final String source, final String unitId, final Callback callback) {
        if (SILENT_UNITS.contains(unitId)) {
            return;
        }
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                if (FAILING_UNITS.contains(unitId)) {
                    callback.onFail(-1, source + " no fill for " + unitId);
                } else {
                    callback.onFill();
                }
            }
        });
    }
}
