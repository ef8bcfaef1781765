package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.load.AdnLoadTask;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.util.ThreadUtil;

import org.json.JSONObject;

/**
 * Base of a network's splash ads. The network's load runs in loadAd(AdnLoadTask); its rendered ad
 * becomes one adapter through buildAdResult, which is delivered to the load callback once.
 */
public abstract class SplashAdnBase<T> extends BaseAdn<T> {
    protected final AdEngine reporter;
    protected final AdnConfig adnConfig;

    public SplashAdnBase(AdnConfig adnConfig, AdEngine adEngine) {
        super(adnConfig, adEngine);
        this.reporter = adEngine;
        this.adnConfig = adnConfig;
    }

    public abstract void destroy();

    public abstract void show(ViewGroup container);

    @Override
    protected void requestAds(AdLoader.AdRequest<T> adRequestArgs) {
        loadAd(adRequestArgs);
    }

    /**
     * A new request waits for its first result again.
     */
    protected void loadAd(AdnLoadTask<T> callbacks) {
        loadPending = true;
    }

    protected int getAdType(T ad) {
        return getCreateType(ad);
    }

    /**
     * Wraps the network's result in a product as createBaseAdnProduct does, makes it the current
     * adapter and queues it; the delivery is posted, so the caller may still add to the product.
     */
    protected AdProduct buildAdResult(String adId, int adType, double price, @Nullable String title,
                                      @Nullable JSONObject content, boolean fromCache, long expireTime) {
        AdProduct adProduct = createBaseAdnProduct();
        adProduct.put(AdProduct.KEY_AD_ID, adId);
        adProduct.put(1010, adType);
        adProduct.put(105, price);
        adProduct.put(1060, price);
        adProduct.put(AdProduct.KEY_TITLE, title);
        adProduct.put(AdProduct.KEY_SDK_DETAIL, content);
        adProduct.put(AdProduct.KEY_CACHE_FLAG, fromCache ? 1 : 0);
        if (expireTime > 0) {
            adProduct.put(1077, expireTime);
        }
        adAdapter = new AdAdapter(adProduct);
        adAdapterQueue.add(adAdapter);
        ThreadUtil.post(2, new Runnable() {
            @Override
            public void run() {
                finishAdList(true);
            }
        });
        return adProduct;
    }

    protected void setAssetId(String assetId) {
        if (adAdapter != null) {
            adAdapter.getAdProduct().put(AdProduct.KEY_ASSET_ID, assetId);
        }
    }
}
