/*
 * Contract the engine uses to drive one ad network: checking validity and readiness, loading ads
 * through callbacks, fetching and reporting prices for bidding, and handing out the loaded
 * adapters. Download, reward and recycle hooks take the adapter they act on.
 */
package com.elravo.sdk.business.adn;

import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.bidding.BiddingResult;
import com.elravo.sdk.business.bidding.PriceCallback;
import com.elravo.sdk.business.cache.RecycleService;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.fetchad.AdLoadCallback;
import com.elravo.sdk.business.fetchad.DemandLoadCallback;

import java.util.List;
import java.util.Map;

/**
 * One ad network as the engine sees it.
 */
public interface AdnInterface {
    boolean isValid();

    void attachRecyleService(RecycleService service);

    boolean isReadyForShow(AdAdapter adapter);

    int getApkDownloadStatus(AdAdapter adapter);

    void setDownloadConfirmListener(AdAdapter adapter, IDownloadConfirmListener listener);

    boolean canFillAdAtOnce();

    void fetchDownloadApkInfo(AdAdapter adapter, IFetchDownloadApkInfoCallback callback);

    DownloadApkInfo getDownloadApkInfo(AdAdapter adapter);

    double getPrice();

    PriceInfo getPriceInfo();

    /**
     * The result arrives through PriceCallback.onPriceFinished, which is handed an AdnInterface
     * rather than a number.
     */
    void fetchPrice(PriceCallback priceCallback);

    int getStatus();

    void onAbort(int reason);

    /**
     * price and winPrice are ints here while getPrice and PriceInfo carry doubles, so a double
     * price must be converted before this call, dropping any fraction.
     */
    void sendLossNotification(AdAdapter adapter, int price, int winPrice);

    void sendWinNotification(AdAdapter adapter, int winPrice);

    void queryRewards(IRewardsQueryCallback callback);

    void retryLoadAd();

    void loadAd(AdLoadCallback callBack);

    void loadDemandAd(DemandLoadCallback cb, Map<String, String> cacheConfig);

    void notifyBid(BiddingResult result);

    AdAdapter getAdAdapter();

    List<AdAdapter> getAdAdapters();

    AdnConfig getAdnInfo();

    void recycleRerankAd(AdAdapter adapter, Map<String, String> cachedConfig);
}
