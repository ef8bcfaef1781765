package com.elravo.sdk.business.adn;

import com.elravo.api.AdError;
import com.elravo.sdk.business.adn.load.AdnLoadTask;

import java.util.List;

public class AdLoader {

    /**
     * A load handed to a network: how many ads, whether the cache is read, and who hears the result.
     */
    public static class AdRequest<T> extends AdnLoadTask<T> {
        public int cacheType;
        public boolean useCache;
        public boolean onlyCache;
    }

    public interface Listener<T> {
        void onAdError(AdError error);

        void onAdLoaded(List<T> ads);

        void onRequestAd();
    }
}
