package com.elravo.sdk.business.adn;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.adn.load.AdnLoadTask;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONObject;

/**
 * Base of a network's reward-video ads. Loaded ads reach BaseAdn's listener; the parsed first ad
 * becomes one adapter through buildAdResult, which BaseAdn's handleAdList then delivers.
 */
public abstract class RewardAdnBase<T> extends BaseAdn<T> {
    protected final AdEngine reporter;
    protected final AdnConfig adnConfig;

    public RewardAdnBase(AdnConfig adnConfig, AdEngine adEngine) {
        super(adnConfig, adEngine);
        this.reporter = adEngine;
        this.adnConfig = adnConfig;
    }

    public abstract void destroy();

    public abstract void pause();

    public abstract void resume();

    public abstract void show();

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
     * Wraps the first held ad in a product as createAdProduct does, makes it the current adapter
     * and queues it.
     */
    protected AdProduct buildAdResult(String adId, int adType, double price, @Nullable JSONObject content) {
        AdProduct adProduct = createAdProduct(getFirstAd(), adList.size());
        adProduct.put(AdProduct.KEY_AD_ID, adId);
        adProduct.put(1010, adType);
        adProduct.put(1060, price);
        adProduct.put(AdProduct.KEY_SDK_DETAIL, content);
        adAdapter = new AdAdapter(adProduct);
        adAdapterQueue.add(adAdapter);
        return adProduct;
    }
}
