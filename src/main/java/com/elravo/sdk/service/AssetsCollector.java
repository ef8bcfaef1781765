/*
 * A singleton that builds one AssetsInfo per adapter, in list order, keyed by the product's asset
 * id. It stores each one in its product and then hands the whole list to the callback, all on the
 * calling thread.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.struct.AssetsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives each adapter's product its assets info, keyed by its asset id.
 */
public class AssetsCollector {
    private static final AssetsCollector INSTANCE = new AssetsCollector();

    public interface Callback {
        void onAssetsCollected(List<AssetsInfo> assetsInfo);
    }

    public static AssetsCollector getInstance() {
        return INSTANCE;
    }

    public void collect(AdTask task, List<AdAdapter> adapters, Callback callback) {
        List<AssetsInfo> infos = new ArrayList<>();
        for (AdAdapter adapter : adapters) {
            AssetsInfo info = new AssetsInfo();
            info.assetsKey = adapter.getAdProduct().getAssetId();
            adapter.getAdProduct().put(AdProduct.KEY_ASSETS_INFO, info);
            infos.add(info);
        }
        // The callback runs exactly once, receiving an empty list when no adapters are given, and
        // the task argument is not read.
        callback.onAssetsCollected(infos);
    }
}
