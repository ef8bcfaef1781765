/*
 * Runs one ad network placement inside an ad request: it fetches a bid price, loads ads from the
 * cache or from the network, and hands the result to the request's callbacks. Price fetching posts
 * priceTimeoutTask, and the outcome ends in onPriceReceived, onPriceFailed or onPriceTimeout, each
 * of which finishes through clearPriceCallback. loadAd posts loadTimeoutTask and then either
 * delivers adList, serves cached ads, or calls the subclass's requestAds. Its listener feeds
 * deliverAds, dispatchAdList, handleAdList, finishAdReceive and finally deliverAdResult, which
 * reports to adCallBack once. Errors take the path notifyAdError, onAdError, handleAdError. Demand
 * loads are a separate path that fills the cache and reports through demandCallBack, while the
 * report* and notify* methods forward show, click, close and download events to adapters and
 * stats.
 */
package com.elravo.sdk.business.adn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.SdkTestPlug;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.AdParamsConverter;
import com.elravo.sdk.business.cache.CacheDurationConfig;
import com.elravo.sdk.business.cache.CacheManager;
import com.elravo.sdk.business.cache.CacheShell;
import com.elravo.sdk.business.cache.RecycleService;
import com.elravo.sdk.business.cache.SlideStrategy;
import com.elravo.sdk.business.cache.SlideStrategyCenter;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.config.server.SdkConfig;
import com.elravo.sdk.business.detective.Detective;
import com.elravo.sdk.business.detective.DetectiveLog;
import com.elravo.sdk.business.engine.AdTask;
import com.elravo.sdk.business.repeat.RepeatChecker;
import com.elravo.sdk.business.struct.AssetsInfo;
import com.elravo.sdk.business.tsl.TslInfo;
import com.elravo.sdk.business.tsl.TslManager;
import com.elravo.sdk.constant.ClickType;
import com.elravo.sdk.db.AdEventRecord;
import com.elravo.sdk.service.AdParams;
import com.elravo.sdk.service.AssetsCollector;
import com.elravo.sdk.service.AtmosphereService;
import com.elravo.sdk.service.ClickTracker;
import com.elravo.sdk.service.ExtTouchAreaService;
import com.elravo.sdk.service.PreviewInfo;
import com.elravo.sdk.service.SingleAdAtmosphereService;
import com.elravo.sdk.service.SlideTouchService;
import com.elravo.sdk.stats.StatsCollector;
import com.elravo.sdk.stats.session.SessionStats;
import com.elravo.sdk.stats.wa.WaStats;
import com.elravo.sdk.util.SdkLog;
import com.elravo.sdk.util.StringUtil;
import com.elravo.sdk.util.TaskExecutor;
import com.elravo.sdk.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * T is the network's raw ad object. Subclasses must implement requestAds and usually override the
 * per-ad hooks (getOriginPrice, getCreateType, getAdKey and others), which return "", -1 or null
 * here.
 */
public abstract class BaseAdn<T> implements AdnInterface {
    private static final String TAG = "BaseAdn";


    /**
     * Adapters built from loaded ads. deliverAdResult reports success when this queue is non-empty
     * and failure when it is empty, and loadAd starts a fresh fetch only when it is empty. Being a
     * ConcurrentLinkedQueue, it can be iterated in notifyBid and copied in getAdAdapters while
     * other threads add to it.
     */
    protected Queue<com.elravo.sdk.business.adn.adapter.AdAdapter> adAdapterQueue;

    /**
     * Fresh UUID per instance, set in the constructor; reportAdErrorStats passes it to the
     * receive-phase session stats.
     */
    @NonNull
    protected String receiveSessionId = "";
    /**
     * Separate fresh UUID per instance for send-side session stats, kept apart from
     * receiveSessionId.
     */
    @NonNull
    protected String sendSessionId = "";
    /**
     * Per-adapter downloaders, looked up first by fetchDownloadApkInfo and getDownloadApkInfo.
     * Keys match by AdAdapter equals/hashCode, and destroy removes an adapter's entry.
     */
    protected final Map<com.elravo.sdk.business.adn.adapter.AdAdapter, com.elravo.sdk.business.download.AdDownloader> adapterDownloaders = new HashMap();
    @Nullable
    protected com.elravo.sdk.business.download.AdDownloader defaultDownloader;
    @NonNull
    protected List<T> adList;
    /**
     * Starts true. The first listener callback in loadAd clears it, and the error listener returns
     * early once it is false, so only one error is reported per load.
     */
    protected boolean loadPending;
    /**
     * Starts false. finishAdList passes it as the shouldReport flag to finishAdReceive, which
     * forwards it to AssetsMonitor.report.
     */
    protected boolean shouldNotify;
    @Nullable
    protected com.elravo.sdk.business.adn.adapter.AdAdapter adAdapter;
    /**
     * Set only by onPriceReceived, and only before any price timeout. getPrice prefers it over the
     * adapter's price unless the config price is forced.
     */
    protected PriceInfo priceInfo;

    @Nullable
    protected com.elravo.sdk.business.fetchad.DemandLoadCallback demandCallBack;

    @Nullable
    protected com.elravo.sdk.business.fetchad.AdLoadCallback adCallBack;
    @Nullable
    protected com.elravo.sdk.business.bidding.PriceCallback priceCallBack;
    @Nullable
    protected RecycleService recycleService;
    @NonNull
    protected AdTask adEngine;
    @NonNull
    protected AdnConfig adnInfo;
    @NonNull
    protected Context mContext;
    @NonNull
    protected Application application;
    @NonNull
    protected SdkConfig adConfig;
    @NonNull
    protected StatsCollector statsCollector;
    @NonNull
    protected String requestKey;
    @NonNull
    protected final CacheManager cacheManager;
    /**
     * Set on thread 2 by onPriceTimeout and read by onPriceReceived on whichever thread the price
     * arrives. volatile makes the write visible across threads. Once it is true, every later price
     * for this instance is dropped.
     */
    private volatile boolean priceTimedOut;

    /**
     * Kept as a single instance so that cancelPriceTimeout can remove this exact Runnable from
     * thread 2's queue.
     */
    private final Runnable priceTimeoutTask = new Runnable() {
        @Override
        public void run() {
            onPriceTimeout();
        }
    };
    /**
     * Fires on thread 2 after adnInfo's load timeout, then hands onLoadTimeout to the executor or
     * back to thread 2. The choice comes from the enableRespAsync flag as it reads when the timer
     * fires, not when it was posted.
     */
    private final Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    onLoadTimeout();
                }
            };

            if (adEngine.getRequestInfo().enableRespAsync) {
                TaskExecutor.execute(task);
            } else {
                ThreadUtil.post(2, task);
            }
        }
    };

    /**
     * Sets the default state, then calls onInit, then assigns the engine-derived fields. An onInit
     * override therefore sees adEngine, adnInfo and the other fields still null. Any field the
     * subclass assigns in onInit is overwritten afterwards if the subclass also gives that field
     * an initializer, because subclass initializers run after this constructor.
     */
    protected BaseAdn(@NonNull AdnConfig adnInfo, @NonNull AdTask adEngine) {
        adAdapterQueue = new ConcurrentLinkedQueue();
        adList = new ArrayList();
        loadPending = true;
        shouldNotify = false;

        // Runs before adEngine and adnInfo are assigned, so an override must not read them.
        onInit();

        this.adEngine = adEngine;
        this.adnInfo = adnInfo;
        this.requestKey = adEngine.getRequestKey();
        this.adConfig = adEngine.getAdContext().getSdkConfig();
        this.mContext = com.elravo.sdk.business.engine.AdContext.getApplicationContext();
        this.application = com.elravo.sdk.business.engine.AdContext.getApplication();

        // Stats are keyed by the placement config's slot key, and getStatus and onAbort delegate
        // to this collector.
        statsCollector = new StatsCollector(adnInfo.getSlotKey());
        receiveSessionId = UUID.randomUUID().toString();
        sendSessionId = UUID.randomUUID().toString();
        cacheManager = com.elravo.sdk.business.cache.CacheProvider.getCacheManager(this.adEngine);
    }

    /**
     * Subclass hook that runs early in construction; see the constructor for which fields are
     * still unset at this point.
     */
    protected void onInit() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void attachRecyleService(RecycleService service) {
        recycleService = service;
    }

    /**
     * The adapter argument is ignored: readiness comes from this instance's own state. The method
     * is final, so subclasses change isReadyForShowImpl instead.
     */
    @Override
    public final boolean isReadyForShow(com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        return isReadyForShowImpl();
    }

    /**
     * Ready only when a primary adapter exists and adList has at least one ad. A filled queue with
     * a null adAdapter is not ready.
     */
    public boolean isReadyForShowImpl() {
        return adAdapter != null && getFirstAd() != null;
    }

    /**
     * Subclasses that release native resources must call super so that the adapter's downloader
     * entry is dropped from adapterDownloaders.
     */
    @CallSuper
    public void destroy(com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        adapterDownloaders.remove(adapter);
    }

    /**
     * Returns -1 unless a subclass overrides it to report a real download status.
     */
    @Override
    public int getApkDownloadStatus(com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        return -1;
    }

    @Override
    public void setDownloadConfirmListener(com.elravo.sdk.business.adn.adapter.AdAdapter adapter, @NonNull IDownloadConfirmListener listener) {
    }

    /**
     * True exactly when adList is non-empty, the same test loadAd uses to redeliver existing ads
     * without a fetch.
     */
    @Override
    public boolean canFillAdAtOnce() {
        return isAdReady();
    }

    /**
     * Lookup order is the adapter's own downloader, then defaultDownloader. If neither exists, or
     * the adapter is null, callback.onFinish(null) runs, so the callback is answered on every
     * branch.
     */
    @Override
    public void fetchDownloadApkInfo(com.elravo.sdk.business.adn.adapter.AdAdapter adapter, @NonNull IFetchDownloadApkInfoCallback callback) {
        if (adapter != null) {
            com.elravo.sdk.business.download.AdDownloader downloader = adapterDownloaders.get(adapter);
            if (downloader != null) {
                downloader.fetchDownloadApkInfo(callback);
            } else if (defaultDownloader != null) {
                defaultDownloader.fetchDownloadApkInfo(callback);
            } else {
                callback.onFinish(null);
            }
        } else {
            callback.onFinish(null);
        }
    }

    /**
     * Same lookup order as fetchDownloadApkInfo, synchronously. Returns null for a null adapter or
     * when no downloader is found.
     */
    @Override
    public DownloadApkInfo getDownloadApkInfo(com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        if (adapter != null) {
            com.elravo.sdk.business.download.AdDownloader downloader = adapterDownloaders.get(adapter);
            if (downloader != null) {
                return downloader.getDownloadApkInfo();
            }
            if (defaultDownloader != null) {
                return defaultDownloader.getDownloadApkInfo();
            }
        }
        return null;
    }


    /**
     * Reached for price type 3 or when isPriceFromAdBody is set. It only starts the timeout and
     * send stats; the subclass must later call onPriceReceived with the price parsed from the ad.
     * If it never does, priceTimeoutTask ends the fetch.
     */
    @Deprecated
    @CallSuper
    protected boolean fetchPriceFromAdBody() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "fetch price from ad body", "adn name:" + adnInfo.getAdnName() + " appKey: " + adnInfo.getAdnAppKey() + " placementId: " + adnInfo.getPlacementId());
        startPriceFetch();
        return true;
    }

    /**
     * Price type 1: as with the ad-body path, the price must come back through onPriceReceived or
     * onPriceFailed from the subclass before price_time_out elapses.
     */
    @CallSuper
    protected boolean fetchPriceFromSdk() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "fetch price from sdk", "adn name:" + adnInfo.getAdnName() + " appKey: " + adnInfo.getAdnAppKey() + " placementId: " + adnInfo.getPlacementId());
        startPriceFetch();
        return true;
    }

    /**
     * Price type 4 finishes synchronously. startPriceFetch posts the timeout and send stats first,
     * then onPriceReceived stores the configured price and cancels that timeout. The send and
     * receive stats therefore both appear, in that order.
     */
    @CallSuper
    protected boolean fetchPriceFromConfig() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "fetch price from config", "adn name:" + adnInfo.getAdnName() + " appKey: " + adnInfo.getAdnAppKey() + " placementId: " + adnInfo.getPlacementId());
        startPriceFetch();
        onPriceReceived(new PriceInfo(adnInfo.getConfigPrice()));
        return true;
    }

    /**
     * Price type 2. Returns false without posting a timeout when the engine has no price fetcher,
     * and fetchPrice then calls onPriceFailed. Otherwise the fetcher's listener routes into the
     * same onPriceReceived and onPriceFailed used by the other sources.
     */
    @CallSuper
    private boolean fetchPriceFromServer() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "fetch price from server", "adn name:" + adnInfo.getAdnName() + " appKey: " + adnInfo.getAdnAppKey() + " placementId: " + adnInfo.getPlacementId());
        if (adEngine.getPriceFetcher() == null) {
            return false;
        }

        startPriceFetch();
        adEngine.getPriceFetcher().fetchPrice(adnInfo, new com.elravo.sdk.business.bidding.PriceFetchListener() {

            @Override
            public void onPriceResult(PriceInfo priceInfo) {
                BaseAdn.this.onPriceReceived(priceInfo);
            }

            @Override
            public void onPriceError() {
                BaseAdn.this.onPriceFailed();
            }
        });
        return true;
    }

    /**
     * Null when the engine holds no activity reference or when that reference has been cleared.
     */
    @Nullable
    protected Activity getActivity() {
        return adEngine.getActivityRef() != null ? adEngine.getActivityRef().get() : null;
    }

    /**
     * Prefers the live activity and falls back to the application context, so callers in this
     * class get a non-null Context whenever AdContext has one.
     */
    @NonNull
    protected final Context getContext() {
        Context context = getActivity();
        return (context == null) ? com.elravo.sdk.business.engine.AdContext.getApplicationContext() : context;
    }

    /**
     * Thread choice: if enableRespAsync is set, a main-thread caller hands the work to
     * TaskExecutor and a worker-thread caller runs it inline; otherwise the work is posted to
     * thread 2. handleAdList runs while holding this instance's monitor, so two deliveries cannot
     * interleave their adapter building and reporting.
     */
    protected void dispatchAdList(final List<T> adList, final boolean shouldNotify) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (BaseAdn.this) {
                    handleAdList(adList, shouldNotify);
                }
            }
        };

        if (adEngine.getRequestInfo().enableRespAsync) {
            if (ThreadUtil.isMainThread()) {
                TaskExecutor.execute(task);
            } else {
                task.run();
            }
        } else {
            ThreadUtil.post(2, task);
        }
    }

    /**
     * onAdsParsed must run before finishAdList. The subclass builds adapters there, and
     * finishAdReceive reports getAdAdapters while deliverAdResult decides success from the queue's
     * emptiness.
     */
    @CallSuper
    protected void handleAdList(@NonNull List<T> adList, boolean shouldNotify) {
        adEngine.addTrace(73, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
        onAdsParsed(adList);
        finishAdList(shouldNotify);
    }

    /**
     * Runs handleAdList directly on the caller's thread, without the thread choice and lock that
     * dispatchAdList adds.
     */
    @CallSuper
    protected void onAdLoaded(@NonNull List<T> adList) {
        handleAdList(adList, true);
    }

    /**
     * The flag is set before clearPriceCallback, so a price that arrives after the timeout is
     * ignored by onPriceReceived. Only the price phase ends here; the load timeout is untouched.
     */
    private void onPriceTimeout() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "fetch price timeout", "adn name:" + getAdnInfo().getAdnName());
        priceTimedOut = true;
        clearPriceCallback();
        adEngine.trackEvent("adPriceTimeout", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));
    }

    /**
     * deliverAdResult reports whatever is in the queue when the timer fires. For example, with two
     * adapters built it reports onAdaptersLoaded with both, and with none it reports onAdnFailed.
     * The TIMEOUT error is tracked either way.
     */
    @CallSuper
    protected void onLoadTimeout() {
        SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "load ad timeout", "adn name:" + getAdnInfo().getAdnName());
        statsCollector.onLoadTimeout();
        attachErrorMessage(AdError.TIMEOUT);
        adEngine.trackEvent("adTimeout", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));
        deliverAdResult();
    }

    /**
     * The timeout is posted before the send stats are recorded, so even a price that returns
     * synchronously (the config path) finds a timeout to cancel.
     */
    protected final void startPriceFetch() {
        startPriceTimeout();
        statsCollector.onPriceSend();
        adEngine.trackEvent("adPriceSend", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));
    }

    /**
     * Per slot and per network-id setting, in milliseconds, defaulting to 5000.
     */
    private void startPriceTimeout() {
        int timeout = adConfig.getAdnInt(getSlotKey(), getAdnInfo().getAdnId(), "price_time_out", 5000);
        ThreadUtil.postDelayed(2, priceTimeoutTask, timeout);
    }

    private void cancelPriceTimeout() {
        ThreadUtil.removeRunnable(priceTimeoutTask);
    }

    /**
     * Posted on thread 2. deliverAdResult, finishAdReceive and handleAdError (when notifying)
     * cancel it. If none of them runs first, onLoadTimeout delivers the result.
     */
    private void startLoadTimeout() {
        long timeout = adnInfo.getLoadTimeout();
        logInfo("post time out runnable, timeout: " + timeout);
        ThreadUtil.postDelayed(2, loadTimeoutTask, timeout);
    }

    /**
     * Leaves priceInfo unset, so getPrice falls back to the adapter's product price or -1. The
     * price callback is still finished through clearPriceCallback.
     */
    protected final void onPriceFailed() {
        adEngine.trackEvent("adPriceError", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));
        cancelPriceTimeout();
        clearPriceCallback();
    }

    /**
     * Each call before a timeout replaces priceInfo. The posted callback task nulls priceCallBack
     * after its first run, so repeated prices notify priceCallBack at most once per fetchPrice.
     */
    protected final void onPriceReceived(@NonNull PriceInfo priceInfo) {
        if (priceTimedOut) {
            return;
        }

        this.priceInfo = priceInfo;
        statsCollector.onPriceReceive();

        adEngine.trackEvent("adPriceReceive", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));
        cancelPriceTimeout();
        clearPriceCallback();
    }

    /**
     * Order: the config price when useConfigPrice is set, then the fetched priceInfo, then the
     * primary adapter's product price, then -1. For example, with no forced config price, no
     * priceInfo and no adapter, the result is -1, which makes getEffectivePrice fall back to the
     * real-time price.
     */
    @Override
    public double getPrice() {
        double configPrice = adnInfo.getConfigPrice();
        if (adnInfo.useConfigPrice()) {
            return configPrice;
        }
        if (priceInfo != null) {
            return priceInfo.getPrice();
        } else if (adAdapter != null) {
            return adAdapter.getAdProduct().getPrice();
        }
        return -1;
    }

    /**
     * Subclasses return the network's own price for the ad. The default -1 makes getRealTimePrice
     * skip discounting.
     */
    protected double getOriginPrice(@Nullable Object ad) {
        return -1;
    }

    /**
     * Only a positive origin price is discounted, using StringUtil.multiply rounded to 6 decimals.
     * For example, an origin of 100 with a rate of 0.8 gives 80.0, while an origin of -1 is
     * returned unchanged as -1.
     */
    protected double getRealTimePrice(@Nullable T ad) {
        double originPrice = getOriginPrice(ad);
        double discountRate = getDiscountRate(ad);
        double realTimePrice = originPrice;
        if (originPrice > 0) {
            realTimePrice = StringUtil.multiply(originPrice, discountRate, 6);
        }
        logInfo("getRealTimePrice, origin price: " + originPrice + ", discount price: " + realTimePrice);
        return realTimePrice;
    }

    /**
     * Uses getPrice first and computes the discounted real-time price only when that is zero or
     * negative. For example, getPrice -1 with origin 50 and rate 0.9 gives 45.0.
     */
    protected double getEffectivePrice(T ad) {
        double price = getPrice();
        if (price <= 0) {
            price = getRealTimePrice(ad);
        }
        return price;
    }

    /**
     * Returns 1.0 (no discount) only when the slot's noah_force_ad_use_discount is not 1 and
     * shouldCache(ad) is false. With the base shouldCache returning true, the discount lookup
     * runs. createAdParams is called with needPrice false because filling the price would call
     * getEffectivePrice, then getRealTimePrice, and back into this method.
     */
    protected double getDiscountRate(@Nullable T ad) {
        boolean enableRealTimePriceDiscount = adEngine.getAdContext().getSdkConfig().getInt(adEngine.getSlotKey(), "noah_force_ad_use_discount", 0) == 1;
        if (!enableRealTimePriceDiscount && !shouldCache(ad)) {
            return 1.0;
        }

        AdParams cacheParams = createAdParams(ad, false);
        // The discount lookup is keyed on the configured price when it is positive, otherwise on
        // the network's origin price.
        cacheParams.price = adnInfo.getConfigPrice() > 0 ? adnInfo.getConfigPrice() : getOriginPrice(ad);
        Map<String, String> cacheDisCoutConfig = AdParamsConverter.toDiscountConfig(cacheParams);

        double discountRate = adnInfo.getDiscount(cacheDisCoutConfig);
        logInfo("enableRealTimePriceDiscount = true, discount = " + discountRate);
        return discountRate;
    }

    /**
     * The forced config price when useConfigPrice is set, otherwise the ad's origin price. Unlike
     * getPrice, it ignores priceInfo and the adapter.
     */
    protected double getPriceBase(@Nullable Object ad) {
        return adnInfo.useConfigPrice() ? adnInfo.getConfigPrice() : getOriginPrice(ad);
    }

    @Override
    @Nullable
    public PriceInfo getPriceInfo() {
        return priceInfo;
    }

    /**
     * Dispatch by price type: 1 uses the SDK path, 2 the server, 3 the ad body, 4 the config.
     * isPriceFromAdBody is checked before type 4, so a type-4 config with that flag takes the
     * ad-body path. For any other type with the flag unset, nothing is started and priceCallBack
     * stays set without being called here.
     */
    @Override
    @CallSuper
    public void fetchPrice(@Nullable com.elravo.sdk.business.bidding.PriceCallback priceCallback) {
        priceCallBack = priceCallback;

        boolean fetchSuccess = true;
        if (1 == adnInfo.getPriceType()) {
            fetchSuccess = fetchPriceFromSdk();
        } else if (2 == adnInfo.getPriceType()) {
            fetchSuccess = fetchPriceFromServer();
        } else if (3 == adnInfo.getPriceType()) {
            fetchSuccess = fetchPriceFromAdBody();
        } else if (adnInfo.isPriceFromAdBody()) {
            fetchSuccess = fetchPriceFromAdBody();
        } else if (4 == adnInfo.getPriceType()) {
            fetchSuccess = fetchPriceFromConfig();
        }
        if (!fetchSuccess) {
            onPriceFailed();
        }
    }

    @Override
    public int getStatus() {
        return statsCollector.getStatus();
    }

    @Override
    public void onAbort(int reason) {
        statsCollector.onAbort(reason);
    }

    /**
     * True for a non-empty adList; an empty or unset list counts as not ready.
     */
    public boolean isAdReady() {
        return !com.elravo.sdk.util.CollectionUtil.isEmpty(adList);
    }

    /**
     * The per-ad hooks below return "" or -1 by default. They feed createAdParams,
     * createExtTouchArea, createAdProduct and getCacheDuration, so a subclass that leaves them as
     * defaults gets -1 or "" in bid params and cache lookups.
     */
    protected String getCacheKey(@Nullable Object ad) {
        return "";
    }

    protected String getAdKey(@Nullable Object ad) {
        return "";
    }

    /**
     * Also selects the per-create-type cache duration in getCacheDuration and is stored on every
     * AdProduct built by createAdProduct.
     */
    protected int getCreateType(@Nullable Object ad) {
        return -1;
    }

    protected int getBidFloor(@Nullable Object ad) {
        return -1;
    }

    protected int getAdSortKey(@Nullable Object ad) {
        return -1;
    }

    protected int getAdPriority(@Nullable Object ad) {
        return -1;
    }

    /**
     * No-op default. notifyBid calls this and sendWinNotification with the adapter's price cast to
     * int.
     */
    @Override
    public void sendLossNotification(com.elravo.sdk.business.adn.adapter.AdAdapter adapter, int price, int winPrice) {
    }

    @Override
    public void sendWinNotification(com.elravo.sdk.business.adn.adapter.AdAdapter adapter, int winPrice) {
    }

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {
    }

    @Override
    public void retryLoadAd() {
    }

    /**
     * The base class caches every ad, which also makes getDiscountRate apply a discount unless a
     * subclass returns false.
     */
    protected boolean shouldCache(@Nullable Object ad) {
        return true;
    }

    /**
     * Stored on every base product by createBaseAdnProduct; false unless overridden.
     */
    protected boolean isPreloadEnabled() {
        return false;
    }

    /**
     * Reads the slot-level feature switch from the SDK config; the result is stored on each base
     * product.
     */
    protected boolean isAdContextEnabled() {
        return getAdContext().getSdkConfig().isSlotFeatureEnabled(adEngine.getSlotKey());
    }

    protected boolean isDownloadConfirmNeeded() {
        return adEngine.getRequestInfo().needDownloadConfirm;
    }

    /**
     * Prefixes each message with slot key, session id, network name and placement id in brackets,
     * so log lines from different placements in one request can be told apart.
     */
    protected void logInfo(String msg) {
        RunLog.i("Noah-Core", "[%s]-[%s]-[%s]-[%s] %s",
                adEngine.getSlotKey(),
                adEngine.getSessionId(),
                adnInfo.getAdnName(),
                adnInfo.getPlacementId(),
                msg);
    }

    protected void logError(String msg) {
        RunLog.e("Noah-Core", "[%s]-[%s]-[%s]-[%s] %s",
                adEngine.getSlotKey(),
                adEngine.getSessionId(),
                adnInfo.getAdnName(),
                adnInfo.getPlacementId(),
                msg);
    }

    /**
     * The load timeout is posted before any branch. Every path, including the early returns,
     * therefore ends either in an explicit delivery or error, or in onLoadTimeout delivering
     * whatever adapters exist. adCallBack is replaced on each call.
     */
    @Override
    @CallSuper
    public void loadAd(com.elravo.sdk.business.fetchad.AdLoadCallback callBack) {
        adEngine.addTrace(72, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
        logInfo("load ad start!!!");
        statsCollector.onLoadStart();
        this.adCallBack = callBack;
        startLoadTimeout();
        // A new fetch starts only when there is neither a queued adapter nor a primary adapter.
        // Otherwise control falls to the verification branch at the end.
        if (adAdapterQueue.isEmpty() && this.adAdapter == null) {
            // Only the network ids listed in isSpecialAdn continue. For any other id this returns
            // with the timeout still posted, and onLoadTimeout later reports the result.
            if (!isSpecialAdn()) {
                return;
            }
            // Ads kept from an earlier load are redelivered without a send report or a new
            // request.
            if (isAdReady()) {
                logInfo("ads ready!!!");
                deliverAds(adList);
                return;
            }
            // The send report comes before the cache lookup, so a cache hit is still counted as a
            // sent request.
            reportLoadStart();
            if (shouldUseCache()) {
                // requestCount is passed as the number of cached ads to take for this placement.
                List<T> cachedAds = cacheManager.getCachedAds(adnInfo.getPlacementId(), adnInfo.getRequestCount());
                if (cachedAds != null && !cachedAds.isEmpty()) {
                    logInfo("cache hit!!!");
                    adEngine.addTrace(76, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
                    adList = cachedAds;
                    deliverAds(cachedAds);
                    return;
                }
                // In only-cache mode a miss fails the load at once instead of falling through to a
                // network request.
                if (isOnlyCacheMode()) {
                    logError("only use cache but cache not hit!!!");
                    notifyAdError(new AdError(-1, "only cache no ads"));
                    return;
                }
            }
            // The request carries the cache flags and a listener; the subclass's requestAds
            // performs the actual fetch and answers through that listener.
            AdLoader.AdRequest<T> adRequestArgs = new AdLoader.AdRequest<>();
            if (getContext() == null) {
                notifyAdError(new AdError("loadAd context is null"));
                return;
            }
            // Here the request count is passed as cacheType, while loadDemandAd asks the cache
            // manager for its cache type instead.
            adRequestArgs.cacheType = adnInfo.getRequestCount();
            adRequestArgs.useCache = shouldUseCache();
            adRequestArgs.onlyCache = isOnlyCacheMode();
            adRequestArgs.listener = new AdLoader.Listener<T>() {
                @Override
                public void onAdError(AdError error) {
                    logError("fetch ad error!!!, code = " + error.getErrorCode() + ", msg = " + error.getErrorMessage());
                    // Only the first result of a load is reported
                    if (!loadPending) {
                        return;
                    }
                    loadPending = false;
                    adEngine.trackEvent("adError", com.elravo.sdk.stats.StatsParams.buildErrorParams(adnInfo, null, error.getErrorCode(), error.getErrorMessage()));
                    notifyAdError(error);
                }

                @Override
                public void onAdLoaded(@Nullable List<T> ads) {
                    logInfo("fetch ad suc!!!, size = " + (ads == null ? 0 : ads.size()));
                    // Clearing the flag here means a later onAdError from the same load is
                    // ignored. This callback itself does not check the flag.
                    loadPending = false;
                    if (ads != null && ads.size() > 0) {
                        adList = ads;
                        deliverAds(ads);
                    } else {
                        // A null or empty result is turned into an error so that the load still
                        // ends through onAdError rather than waiting for the timeout.
                        adEngine.addTrace(100, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
                        notifyAdError(new AdError("loadAd response is null"));
                        RunLog.i("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), ":",
                                Integer.valueOf(adnInfo.getAdnId()), "BaseAdn", "loadAd no fill");
                    }
                }

                @Override
                public void onRequestAd() {

                }
            };
            logInfo("fetch ad start!!!");
            requestAds(adRequestArgs);
            return;
        }
        // When adapters already exist, the primary adapter's asset is checked and verifyAsset's
        // callback delivers the result or an error. If only queued adapters exist and adAdapter is
        // null, nothing is delivered here and the load timeout ends the load.
        adEngine.addTrace(75, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
        com.elravo.sdk.business.adn.adapter.AdAdapter currentAdapter = this.adAdapter;
        if (currentAdapter != null) {
            verifyAsset(currentAdapter.getAdProduct().getAssetId());
        }
        logError("adapter empty, load ad abort!!!");
    }


    /**
     * Subclass hook where raw ads become adapters in adAdapterQueue and adAdapter. It runs inside
     * handleAdList, under the instance lock when reached through dispatchAdList.
     */
    protected void onAdsParsed(List<T> ads) {
    }

    /**
     * The cache is used only when the placement does not disable it and either the request enables
     * rerank cache mediation or only-cache mode is on.
     */
    protected boolean shouldUseCache() {
        if (!adnInfo.isCacheDisabled() && (adEngine.getRequestInfo().useRerankCacheMediation || isOnlyCacheMode())) {
            return true;
        }
        return false;
    }

    /**
     * A positive duration configured for this slot, network id and create type wins; otherwise the
     * placement's default cache duration applies.
     */
    private long getCacheDuration(T ad) {
        long duration = CacheDurationConfig.getDuration(adEngine.getSlotKey(), getAdnInfo().getAdnId(), getCreateType(ad));
        if (duration > 0) {
            return duration;
        }
        return adnInfo.getCacheDuration();
    }

    /**
     * Either the request asks for cache only, or the slot's sdk_load_only_cahce config equals 1;
     * the default -1 leaves it off.
     */
    protected boolean isOnlyCacheMode() {
        return adEngine.getRequestInfo().onlyRequestCache || adEngine.getAdContext().getSdkConfig().getInt(getSlotKey(), "sdk_load_only_cahce", -1) == 1;
    }

    private void reportAdRequest() {
        List<AdnConfig> allAdnConfig = new ArrayList<>();
        allAdnConfig.add(adnInfo);

        WaStats.statRequest(adEngine, sendSessionId, adnInfo);

        if (isSdkPriceType()) {
            SessionStats.statPriceRequest(adEngine, sendSessionId, adnInfo.getLayerMode(), adnInfo.getLayerLevel(), allAdnConfig, adnInfo.getAdnId());
        } else if (isAssetPhase()) {
            SessionStats.statPhase(adEngine, sendSessionId, "phase_ad_request_get_asset_price", adnInfo, true);
        }
    }

    private boolean isSdkPriceType() {
        return adnInfo.getPriceType() == 1;
    }

    /**
     * Decides in reportAdErrorStats whether the receive-phase session stat is recorded: it is
     * skipped for asset-price placements.
     */
    private boolean isAssetPhase() {
        return adnInfo.isAssetPrice();
    }

    /**
     * Logs and records a retry send for this placement; subclasses call it when they retry a
     * request.
     */
    protected void reportRetrySend() {
        RunLog.i(TAG, "[Noah-Ad][%s][%s]ad retry send", adnInfo.getSlotKey(), adnInfo.getPlacementId());
        WaStats.statRetrySend(adEngine, adnInfo);
    }

    protected void reportRetryReceive() {
        RunLog.i(TAG, "[Noah-Ad][%s][%s]ad retry receive", adnInfo.getSlotKey(), adnInfo.getPlacementId());
        WaStats.statRetryReceive(adEngine, adnInfo);
    }

    /**
     * Loads report a send with no extra stats.
     */
    protected void reportLoadStart() {
        reportAdSend(null);
    }

    /**
     * The first adapter is treated as the main one: its config picks the insurance or regular
     * detail key, and the key is built from the whole list. An empty list reports nothing.
     */
    private void reportAdReceive(List<com.elravo.sdk.business.adn.adapter.AdAdapter> adapterList) {
        if (adapterList.size() > 0) {
            com.elravo.sdk.business.adn.adapter.AdAdapter mainAdAdapter = adapterList.get(0);
            if (mainAdAdapter != null) {
                String baseDetailKey = mainAdAdapter.getAdnInfo().isInsurance() ? "ad_insurance_receive" : "ad_receive";
                String detailKey = WaStats.buildDetailKey(adapterList, baseDetailKey);
                WaStats.statReceive(adEngine, statsCollector, mainAdAdapter, detailKey);
            }
        }
    }
    /**
     * Only the adapter's onAdShown is posted to thread 2. The event record, repeat check,
     * detective log, test-plug event and TslManager notification run on the caller's thread. A
     * null adapter still records an ad_show event, with null title and content, and passes null on
     * to RepeatChecker and TslManager.
     */
    protected final void reportAdShown(@Nullable final com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        com.elravo.sdk.business.ad.AdProduct currentAd = null;
        if (adapter != null) {
            ThreadUtil.post(2, new Runnable() {
                @Override
                public void run() {
                    SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "on ad shown", "adn name:" + adnInfo.getAdnName());
                    adapter.onAdShown();

                }
            });
            currentAd = adapter.getAdProduct();
        }

        Map<String, String> extra = new HashMap<>();
        extra.put("session_id", adEngine.getSessionId());

        String title = null, content = null;
        if (currentAd != null) {
            title = currentAd.getTitle();
            content = currentAd.getDescription();
            extra.put("interact_type", currentAd.getInteractType());
            extra.put("ad_id", currentAd.getAdId());
        }

        AdEventRecord event = new AdEventRecord(getSlotKey(), "ad_show", getAdnInfo().getPlacementId(), title, content);
        com.elravo.sdk.dao.AdEventDao.getInstance().insert(event);
        RepeatChecker.getInstance().onAdShown(adapter);
        DetectiveLog detectiveLog = new DetectiveLog(1, adnInfo, extra);
        Detective.getInstance().add(detectiveLog);

        SdkTestPlug.getInstance().addAdEvent(adEngine, 3);
        TslManager.getInstance().onAdShown(adapter);
    }

    /**
     * Only the adapter callback is posted; with a null adapter nothing happens.
     */
    protected final void reportAdClosed(@Nullable final com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        if (adapter != null) {
            ThreadUtil.post(2, new Runnable() {
                @Override
                public void run() {
                    SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "on ad closed", "adn name:" + adnInfo.getAdnName());
                    adapter.onAdClosed();
                }
            });
        }
    }

    /**
     * Plain clicks go through handleAdClick with a null ClickType.
     */
    protected final void reportAdClicked(@Nullable com.elravo.sdk.business.adn.adapter.AdAdapter adapter) {
        handleAdClick(adapter, null);
    }

    /**
     * Records the send in the collector, the stats service and the engine trace, writes an ad_send
     * event, and updates the network state with -1 and -1.0. The error and receive paths pass 0
     * and 1 instead.
     */
    protected void reportAdSend(@Nullable Map<String, String> extraStats) {
        statsCollector.onAdSend();
        WaStats.statSend(adEngine, adnInfo, statsCollector, extraStats);
        adEngine.trackEvent("adSend", com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, null));

        String loggerPrefix = adnInfo.isInsurance() ? "ad send: [insurance] " : "ad send: ";
        if (adEngine.getAdContext().getSdkConfig().isDebugLogEnabled()) {
            // The labels are chosen from domainMode and layerMode equal to 1 and from isPd, and
            // the log is built only when debug logging is enabled.
            String loggerSuffix = (adnInfo.getDomainMode() == 1 ? "串行域" : "并行域")
                    + " [" + String.valueOf(adnInfo.getDomainIndex())
                    + " " + (adnInfo.getLayerMode() == 1 ? "[串行层]" : "[并行层]") + "]"
                    + " [优先级:" + adnInfo.getPriority() + "]"
                    + (adnInfo.isPd() ? " [PD]" : " [RTB]")
                    + " [" + adnInfo.getAdnName() + "]"
                    + " [" + adnInfo.getPlacementId() + "]"
                    + " " + adnInfo.getAdnTypeName()
                    + " [" + adnInfo.getRequestDesc() + "]";

            String logInfo = loggerPrefix + loggerSuffix;

            SdkLog.debugLog("Noah-Ad", adnInfo.getSlotKey(), new String[]{logInfo});
        }

        AdEventRecord event = new AdEventRecord(getSlotKey(), "ad_send", adnInfo.getPlacementId(), null, null);
        com.elravo.sdk.dao.AdEventDao.getInstance().insert(event);


        SdkTestPlug.getInstance().addAdEvent(adEngine, 1);

        adEngine.updateAdnState(getAdnInfo(), -1, -1.0);
    }


    /**
     * Wraps one ad and its product as a one-element pair list. A null ad yields null, not an empty
     * list.
     */
    @Nullable
    protected List<CacheShell> buildCacheShells(T ad, com.elravo.sdk.business.ad.AdProduct adProduct, Map<String, String> cacheConfig) {
        if (ad == null) {
            return null;
        }
        List<Pair<T, com.elravo.sdk.business.ad.AdProduct>> list = new ArrayList<>();
        list.add(new Pair(ad, adProduct));
        return buildCacheShellList(list, cacheConfig);
    }

    /**
     * Null or empty input returns null. Pairs with a null ad are skipped, so input made only of
     * null ads returns an empty list. A missing product or assets info leaves adKey or assetsKey
     * as "". Each shell's price is getEffectivePrice and its duration is getCacheDuration for that
     * ad.
     */
    @Nullable
    protected List<CacheShell> buildCacheShellList(List<Pair<T, com.elravo.sdk.business.ad.AdProduct>> adProductPairList, Map<String, String> cacheConfig) {
        if (com.elravo.sdk.util.CollectionUtil.isEmpty(adProductPairList)) {
            return null;
        }
        List<CacheShell> cacheShells = new ArrayList<>();
        for (Pair<T, com.elravo.sdk.business.ad.AdProduct> pair : adProductPairList) {
            if (pair.first == null) {
                continue;
            }
            String adKey = "";
            String assetsKey = "";
            if (pair.second != null) {
                adKey = pair.second.getAdId();
                AssetsInfo assetsInfo = pair.second.getAssetsInfo();
                if (assetsInfo != null) {
                    assetsKey = assetsInfo.assetsKey;
                }
            }
            cacheShells.add(new CacheShell.Builder().setSlotKey(adnInfo.getSlotKey())
                    .setAdnId(adnInfo.getAdnId())
                    .setPlacementId(adnInfo.getPlacementId())
                    .setPrice(getEffectivePrice(pair.first))
                    .setCacheMode(adnInfo.getCacheMode())
                    .setAd(pair.first)
                    .setAdId(adKey)
                    .setAssetsKey(assetsKey)
                    .setAppKey(adEngine.getAppKey())
                    .setCacheWeight(adnInfo.getCacheWeight())
                    .setCacheDuration(getCacheDuration(pair.first))
                    .setPriority(adnInfo.getPriority())
                    .setCacheConfig(cacheConfig)
                    .build());
        }
        return cacheShells;
    }


    /**
     * Null by default, in which case createAdProduct leaves both tag entries off the product.
     */
    protected ExtraTags getAdExtra(T ad) {
        return null;
    }

    /**
     * Two tags a subclass can attach to each product through getAdExtra.
     */
    public interface ExtraTags {
        String getFirstTag();

        String getSecondTag();
    }

    /**
     * The network state is updated with 0 even when not notifying. When shouldNotify is true, the
     * timeout is cancelled and the result is delivered immediately: failure if the queue is empty,
     * otherwise the queued adapters.
     */
    private void handleAdError(@Nullable AdError error, boolean shouldNotify) {
        statsCollector.onAdError();
        attachErrorMessage(error);

        String loggerPrefix = adnInfo.isInsurance() ? "ad error: [insurance] " : "ad error: ";
        if (adEngine.getAdContext().getSdkConfig().isDebugLogEnabled()) {
            String loggerSuffix = (adnInfo.getDomainMode() == 1 ? "串行域" : "并行域")
                    + " [" + String.valueOf(adnInfo.getDomainIndex())
                    + " " + (adnInfo.getLayerMode() == 1 ? "[串行层]" : "[并行层]") + "]"
                    + " [优先级:" + adnInfo.getPriority() + "]"
                    + (adnInfo.isPd() ? " [PD]" : " [RTB]")
                    + " [" + adnInfo.getAdnName() + "]"
                    + " [" + adnInfo.getPlacementId() + "]"
                    + " [" + (error != null ? error.getErrorMessage() : "null") + "]";
            String logInfo = loggerPrefix + loggerSuffix;
            SdkLog.debugLog("Noah-Ad", adnInfo.getSlotKey(), new String[]{logInfo});
        }

        reportAdErrorStats(error);
        // Without notifying, the load timeout stays posted and ends the load.
        if (shouldNotify) {
            cancelLoadTimeout();
            deliverAdResult();
        }
        adEngine.updateAdnState(getAdnInfo(), 0, -1.0);
    }

    /**
     * With no adapters built, the error is recorded without notifying and the load timeout
     * finishes the load. If adapters exist, the error is treated as the end of the ad list,
     * without notifying.
     */
    @Deprecated
    protected void onAdFailed(AdError error) {
        if (adAdapter == null && adAdapterQueue.isEmpty()) {
            handleAdError(error, false);
        } else {
            finishAdList(false);
        }
    }

    /**
     * Always notifies, so adCallBack hears the result at once through deliverAdResult.
     */
    protected void onAdError(@NonNull AdError error) {
        handleAdError(error, true);
    }

    /**
     * The receive-phase session stat is written with result 0 unless the placement is
     * asset-priced. The error is sent to the stats service only when it is non-null.
     */
    private void reportAdErrorStats(@Nullable AdError error) {
        if (!isAssetPhase()) {
            SessionStats.statPhaseResult(adEngine, receiveSessionId, "phase_ad_receive_get_asset", adnInfo, 0, getAdAdapters());
        }

        if (error != null) {
            WaStats.statError(adEngine, adnInfo, error, statsCollector);
        }
    }



    /**
     * Unlike dispatchAdList, when enableRespAsync is off the error runs inline on the caller's
     * thread instead of being posted to thread 2. When it is on, main-thread callers are moved to
     * TaskExecutor.
     */
    protected void notifyAdError(@NonNull final AdError error) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                onAdError(error);
            }
        };

        if (adEngine.getRequestInfo().enableRespAsync) {
            if (ThreadUtil.isMainThread()) {
                TaskExecutor.execute(task);
            } else {
                task.run();
            }
        } else {
            task.run();
        }
    }

    /**
     * Cancels the load timeout and answers adCallBack at most once, because it nulls the callback
     * afterwards. For example, if onAdError and onLoadTimeout both reach this method, only the
     * first call notifies. The callback receives a copy of the queue, so later changes to the
     * queue do not reach it.
     */
    protected final void deliverAdResult() {
        cancelLoadTimeout();
        if (adCallBack != null) {
            if (adAdapterQueue == null || adAdapterQueue.isEmpty()) {
                adCallBack.onAdnFailed(adEngine, this, null);
            } else {
                adCallBack.onAdaptersLoaded(adEngine, getAdAdapters());
            }
            setAdCallBack(null);
        }
    }

    /**
     * Sends ads through dispatchAdList with notification on, so deliverAdResult runs at the end of
     * finishAdReceive.
     */
    protected void deliverAds(List<T> ads) {
        dispatchAdList(ads, true);
    }

    /**
     * Caching and the demand receive report run off the caller's thread: on TaskExecutor when
     * enableRespAsync is set, otherwise on thread 2.
     */
    protected void notifyDemandAds(final int cacheType, final List<T> ads, final Map<String, String> cacheConfig) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                cacheDemandAds(cacheType, ads, cacheConfig);
            }
        };

        if (adEngine.getRequestInfo().enableRespAsync) {
            TaskExecutor.execute(task);
        } else {
            ThreadUtil.post(2, task);
        }
    }

    /**
     * Steps in order: record the receive, cancel the load timeout, report the receive for all
     * adapters, build the trace extras from one adapter, collect assets asynchronously, track
     * adReceive, and finally deliver if needNotify. The timeout is cancelled even when needNotify
     * is false, so after this call the timeout no longer ends the load.
     */
    protected void finishAdReceive(boolean needNotify, final boolean shouldReport) {
        statsCollector.onAdReceive();
        cancelLoadTimeout();
        reportAdReceive(getAdAdapters());

        Map<String, Object> extraInfo = com.elravo.sdk.stats.StatsParams.buildParams(adnInfo, adAdapter);
        // Prefers the primary adapter, then the first queued adapter. With neither, the product
        // extras, the network-state update and the debug log are all skipped.
        com.elravo.sdk.business.adn.adapter.AdAdapter currentAdapter = adAdapter == null ? getAdAdapters().isEmpty() ? null : getAdAdapters().get(0) : adAdapter;
        if (currentAdapter != null) {
            com.elravo.sdk.business.ad.AdProduct adProduct = currentAdapter.getAdProduct();
            extraInfo.put("adSdkDetail", adProduct.getSdkDetail());
            if (adProduct.getExtraStats() != null) {
                extraInfo.put("adSdkExtraStats", adProduct.getExtraStats());
            }

            extraInfo.put("adSdkAssetsId", adProduct.getAssetId());
            extraInfo.put("adTopViewType", adProduct.getTopViewType());
            // Marks the network state as received (1) with the chosen product's price.
            adEngine.updateAdnState(getAdnInfo(), 1, adProduct.getPrice());

            String loggerPrefix = currentAdapter.getAdnInfo().isInsurance() ? "ad receive: [insurance] " : "ad receive: ";
            if (adEngine.getAdContext().getSdkConfig().isDebugLogEnabled()) {
                String loggerSuffix = (adnInfo.getDomainMode() == 1 ? "串行域" : "并行域")
                        + " [" + String.valueOf(adnInfo.getDomainIndex())
                        + " " + (adnInfo.getLayerMode() == 1 ? "[串行层]" : "[并行层]") + "]"
                        + " [优先级:" + adnInfo.getPriority() + "]"
                        + (adnInfo.isPd() ? " [PD]" : " [RTB]")
                        + " [" + adnInfo.getAdnName() + "]"
                        + " [" + adnInfo.getPlacementId() + "]"
                        + " " + adnInfo.getAdnTypeName()
                        + " [" + (adProduct.getCacheFlag() > 0 ? "cache" : "net") + "]"
                        + " [" + adProduct.getPrice() + "]"
                        + " [" + adProduct.getAssetId() + "]";
                String logInfo = loggerPrefix + loggerSuffix;
                SdkLog.debugLog("Noah-Ad", adnInfo.getSlotKey(), new String[]{logInfo});
            }
        }

        // The AssetsMonitor report runs only once AssetsCollector calls back, after the code below
        // has already tracked and delivered.
        requestAdResults(new AssetsCollector.Callback() {
            @Override
            public void onAssetsCollected(List<AssetsInfo> assetsInfo) {
                com.elravo.sdk.business.monitor.AssetsMonitor.getInstance().report(getAdContext(), adnInfo, getAdAdapters(), shouldReport);
            }
        });

        adEngine.trackEvent("adReceive", extraInfo);

        if (needNotify) {
            deliverAdResult();
        }

        SdkTestPlug.getInstance().addAdEvent(adEngine, 2);
    }

    /**
     * Invokes demandCallBack once and clears it, so a second demand report does not repeat the
     * notification.
     */
    protected final void finishDemandAd(boolean success) {
        if (demandCallBack != null) {
            demandCallBack.onDemandFinished(adEngine, success);
            demandCallBack = null;
        }
    }

    /**
     * demandCallBack is stored before the isSpecialAdn check, so for unlisted ids it stays set and
     * is not called here. The request forces a network fetch (useCache and onlyCache false).
     * Success goes through notifyDemandAds, cacheDemandAds and reportDemandReceive to
     * finishDemandAd(true); errors go through notifyDemandError and reportDemandError to
     * finishDemandAd(false).
     */
    @Override
    @CallSuper
    public void loadDemandAd(com.elravo.sdk.business.fetchad.DemandLoadCallback cb, final Map<String, String> cacheConfig) {
        adEngine.addTrace(90, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});

        demandCallBack = cb;
        logInfo("load demand ad start!!!");
        if (!isSpecialAdn()) {
            return;
        }

        // The cache type comes from the cache manager for this placement and cache mode, rather
        // than from requestCount as in loadAd.
        final int cacheType = com.elravo.sdk.business.cache.CacheProvider.getCacheManager(adEngine).getCacheType(adnInfo.getPlacementId(), adnInfo.getCacheMode());
        AdLoader.AdRequest<T> adRequestArgs = new AdLoader.AdRequest<>();
        if (getContext() == null) {
            notifyAdError(new AdError("loadDemandAd context is null"));
            return;
        }
        adRequestArgs.cacheType = cacheType;
        adRequestArgs.useCache = false;
        adRequestArgs.onlyCache = false;
        adRequestArgs.listener = new AdLoader.Listener<T>() {
            @Override
            public void onAdLoaded(@Nullable List<T> ads) {
                logInfo("fetch demand ad suc!!!, size = " + (ads == null ? 0 : ads.size()));
                // A null result becomes an empty list, which is still cached as zero shells and
                // finishes the demand as a success.
                notifyDemandAds(cacheType, ads == null ? new ArrayList<T>() : ads, cacheConfig);
            }

            @Override
            public void onAdError(AdError error) {
                logError("fetch ad error!!!, code = " + error.getErrorCode() + ", msg = " + error.getErrorMessage());
                // The network error is rewrapped with its code and message in a new AdError before
                // it is reported.
                notifyDemandError(new AdError("native ad error : code = " + error.getErrorCode()
                        + " msg = " + error.getErrorMessage()), cacheConfig);
            }


            @Override
            public void onRequestAd() {

            }
        };
        // Demand send stats are recorded before requestAds, so they always precede any receive or
        // error report from the listener.
        reportDemandSend(cacheType, cacheConfig);
        logInfo("fetch demand ad start!!!");
        requestAds(adRequestArgs);
    }

    /**
     * Records the demand send with its cache type and config; the debug line is built only when
     * debug logging is on.
     */
    protected void reportDemandSend(int cacheType, @Nullable Map<String, String> cacheConfig) {
        WaStats.statDemandSend(adEngine, adnInfo, cacheType, cacheConfig, statsCollector);

        if (adEngine.getAdContext().getSdkConfig().isDebugLogEnabled()) {
            String loggerSuffix = (adnInfo.getDomainMode() == 1 ? "串行域" : "并行域")
                    + " [" + String.valueOf(adnInfo.getDomainIndex())
                    + " " + (adnInfo.getLayerMode() == 1 ? "[串行层]" : "[并行层]") + "]"
                    + " [优先级:" + adnInfo.getPriority() + "]"
                    + (adnInfo.isPd() ? " [PD]" : " [RTB]")
                    + " [" + adnInfo.getAdnName() + "]"
                    + " [" + adnInfo.getPlacementId() + "]"
                    + " [" + adnInfo.getRequestDesc() + "]";
            String logInfo = "ad send: [demand] " + loggerSuffix;
            SdkLog.debugLog("Noah-Ad", adnInfo.getSlotKey(), new String[]{logInfo});
        }
    }

    /**
     * Single-ad demand loads report a cache type of 1.
     */
    protected void reportSingleDemandSend(@Nullable Map<String, String> cacheConfig) {
        reportDemandSend(1, cacheConfig);
    }

    /**
     * Reports a result count of 1 even when adProduct is null, in which case a null product list
     * is passed on.
     */
    protected void reportDemandAds(@Nullable Map<String, String> cacheConfig, @Nullable com.elravo.sdk.business.ad.AdProduct adProduct) {
        if (adProduct != null) {
            List<com.elravo.sdk.business.ad.AdProduct> list = new ArrayList<>();
            list.add(adProduct);
            reportDemandReceive(1, 1, cacheConfig, list);
        } else {
            reportDemandReceive(1, 1, cacheConfig, null);
        }
    }

    /**
     * Receiving demand ads always completes the demand as a success through finishDemandAd(true),
     * whatever resultCount is.
     */
    protected void reportDemandReceive(int cacheType, int resultCount, @Nullable Map<String, String> cacheConfig, List<com.elravo.sdk.business.ad.AdProduct> adProductList) {
        WaStats.statDemandReceive(adEngine, adnInfo, cacheType, resultCount, cacheConfig, adProductList, statsCollector);
        finishDemandAd(true);

        if (adEngine.getAdContext().getSdkConfig().isDebugLogEnabled()) {
            String loggerSuffix = (adnInfo.getDomainMode() == 1 ? "串行域" : "并行域")
                    + " [" + String.valueOf(adnInfo.getDomainIndex())
                    + " " + (adnInfo.getLayerMode() == 1 ? "[串行层]" : "[并行层]") + "]"
                    + " [优先级:" + adnInfo.getPriority() + "]"
                    + (adnInfo.isPd() ? " [PD]" : " [RTB]")
                    + " [" + adnInfo.getAdnName() + "]"
                    + " [" + adnInfo.getPlacementId() + "]"
                    + " [" + adnInfo.getRequestDesc() + "]";
            String logInfo = "ad receive: [demand] " + loggerSuffix;
            SdkLog.debugLog("Noah-Ad", adnInfo.getSlotKey(), new String[]{logInfo});
        }
    }

    /**
     * Records the demand error and completes the demand with finishDemandAd(false).
     */
    protected void reportDemandError(@Nullable AdError error, @Nullable Map<String, String> cacheConfig) {
        adEngine.addTrace(92, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
        WaStats.statDemandError(adEngine, adnInfo, error, cacheConfig, statsCollector);
        finishDemandAd(false);
    }

    /**
     * Like notifyDemandAds, the error report runs on TaskExecutor when enableRespAsync is set,
     * otherwise on thread 2.
     */
    protected void notifyDemandError(@Nullable AdError error, @Nullable final Map<String, String> cacheConfig) {
        final AdError failedError = error;
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                reportDemandError(failedError, cacheConfig);
            }
        };

        if (adEngine.getRequestInfo().enableRespAsync) {
            TaskExecutor.execute(task);
        } else {
            ThreadUtil.post(2, task);
        }
    }

    /**
     * appendMessage's return value replaces the local reference, and the tracked error carries the
     * network name and placement. A null error is skipped entirely.
     */
    protected void attachErrorMessage(AdError error) {
        if (error != null) {
            error = error.appendMessage("adn:" + adnInfo.getAdnName() + "/" + adnInfo.getPlacementId());
            adEngine.trackError(error);
        }
    }

    /**
     * Adapters in neither the win nor the loss set get no notification. Prices are truncated by
     * the int cast, so 12.9 is sent as 12, and loss notifications pass -1 as the winning price.
     */
    @Override
    public void notifyBid(com.elravo.sdk.business.bidding.BiddingResult result) {
        if (adAdapterQueue.isEmpty()) {
            return;
        }

        for (com.elravo.sdk.business.adn.adapter.AdAdapter adAdapter : adAdapterQueue) {
            if (result.winAdapters.contains(adAdapter)) {
                SdkLog.info("Noah-Core", TAG, adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " bidding win");
                sendWinNotification(adAdapter, (int) adAdapter.getPrice());
            } else if (result.lossAdapters.contains(adAdapter)) {
                SdkLog.info("Noah-Core", TAG, adnInfo.getAdnId() + " " + adnInfo.getPlacementId() + " bidding loss");
                sendLossNotification(adAdapter, (int) adAdapter.getPrice(), -1);
            }
        }
    }

    /**
     * The bid params, which include getEffectivePrice, are built before the checks. A service is
     * returned only when the app enables slide click, iflow slither control is off, and the tagged
     * sdk_open_slide_touch config is 1. The tagged settings default to scroll 0, vibrate off,
     * range 22 and left-right 0.
     */
    @Nullable
    protected ISdkViewTouchService createSlideTouchService(T ad, com.elravo.sdk.business.ad.AdProduct adProduct) {
        AdParams params = createBidParams(ad, adProduct);

        if (!adEngine.getRequestInfo().appEnableSlidClick || adEngine.getRequestInfo().enableIflowSlitherControl) {
            RunLog.i(TAG, "TouchAreaService not open or IflowSlitherControl is open, return null");
            return null;
        }

        Map<String, String> dynamicTags = AdParamsConverter.toDynamicTags(params);
        if (adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "sdk_open_slide_touch", dynamicTags, params, 0) != 1) {
            return null;
        }
        int blockAdClickWithScroll = adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "sdk_open_slide_scroll", dynamicTags, params, 0);
        // For network id 3, a noah_slideblock value other than 1 forces blockAdClickWithScroll to
        // 1, whatever sdk_open_slide_scroll said.
        if (adnInfo.getAdnId() == 3 && adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "noah_slideblock", dynamicTags, params, 1) != 1) {
            blockAdClickWithScroll = 1;
        }
        boolean enableVibrationEffect = adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "sdk_open_slide_vibrate", dynamicTags, params, 0) == 1;
        int slideRange = adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "sdk_open_slide_range", dynamicTags, params, 22);
        int slideLeftRight = adEngine.getAdContext().getSdkConfig().getTaggedInt(adEngine.getSlotKey(), "sdk_open_slide_lr", dynamicTags, params, 0);
        SlideStrategy strategy = SlideStrategyCenter.getInstance().getStrategy(adEngine.getSlotKey(), dynamicTags, params);
        return new SlideTouchService(com.elravo.sdk.business.engine.AdContext.getApplicationContext(), blockAdClickWithScroll, enableVibrationEffect, slideRange, slideLeftRight, strategy);
    }

    /**
     * Off unless the slot's noah_extareaclick_switch is 1. The anonymous AdParams overrides
     * getSdkConfig so the service reads the engine's SDK config. Its fields mirror
     * createAdParamsWithProduct with the price included.
     */
    @Nullable
    protected ISdkExTouchAreaService createExtTouchArea(T ad, com.elravo.sdk.business.ad.AdProduct adProduct) {
        if (adEngine.getAdContext().getSdkConfig().getInt(adEngine.getSlotKey(), "noah_extareaclick_switch", 0) != 1) {
            return null;
        }
        AdParams sourceAdParams = new AdParams() {
            @Override
            public SdkConfig getSdkConfig() {
                return adEngine.getAdContext().getSdkConfig();
            }
        };
        sourceAdParams.adProduct = adProduct;
        sourceAdParams.adnId = adnInfo.getAdnId();
        sourceAdParams.slotKey = adnInfo.getSlotKey();
        sourceAdParams.price = getEffectivePrice(ad);
        sourceAdParams.createType = getCreateType(ad);
        sourceAdParams.adKey = getAdKey(ad);
        sourceAdParams.bidFloor = getBidFloor(ad);
        sourceAdParams.sortKey = getAdSortKey(ad);
        sourceAdParams.priority = getAdPriority(ad);
        return new ExtTouchAreaService(sourceAdParams);
    }

    /**
     * Forwards the status to the adapter on thread 2; a null adapter is ignored.
     */
    protected final void notifyDownloadStatus(@Nullable final com.elravo.sdk.business.adn.adapter.AdAdapter adapter, final int status) {
        if (adapter != null) {
            ThreadUtil.post(2, new Runnable() {
                @Override
                public void run() {
                    SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "app download status changed, status: " + status, "adn name:" + adnInfo.getAdnName());
                    adapter.onDownloadStatusChanged(status);

                }
            });
        }
    }

    /**
     * markClicked runs synchronously, before the adapter's onAdClicked is posted to thread 2. The
     * user_click record uses the product's placement id, so it is null when there is no adapter.
     * Vibration needs both the product's touch service and an adapter. ClickTracker receives the
     * adapter even when it is null.
     */
    protected final void handleAdClick(@Nullable final com.elravo.sdk.business.adn.adapter.AdAdapter adapter, final ClickType clickType) {
        com.elravo.sdk.business.ad.AdProduct currentAd = null;
        if (adapter != null) {
            adapter.markClicked();
            ThreadUtil.post(2, new Runnable() {
                @Override
                public void run() {
                    SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "on ad clicked", "adn name:" + adnInfo.getAdnName());
                    adapter.onAdClicked(clickType);
                }
            });
            currentAd = adapter.getAdProduct();
        }

        Map<String, String> extra = new HashMap<>();

        extra.put("session_id", adEngine.getSessionId());
        String title = null, content = null, placementId = null;
        if (currentAd != null) {
            title = currentAd.getTitle();
            content = currentAd.getDescription();
            placementId = currentAd.getPlacementId();
            extra.put("interact_type", currentAd.getInteractType());
            extra.put("ad_id", currentAd.getAdId());
        }

        AdEventRecord event = new AdEventRecord(getSlotKey(), "user_click", placementId, title, content);
        com.elravo.sdk.dao.AdEventDao.getInstance().insert(event);

        DetectiveLog detectiveLog = new DetectiveLog(4, adnInfo, extra);
        Detective.getInstance().add(detectiveLog);
        SdkTestPlug.getInstance().addAdEvent(adEngine, 4);

        ISdkViewTouchService slideTouchService = null;
        if (currentAd != null) {
            slideTouchService = currentAd.getViewTouchService();
        }
        if (slideTouchService != null && adapter != null) {
            slideTouchService.vibrate(mContext, adapter.getVibrateType());
        }
        ClickTracker.onAdClicked(adapter);
    }

    /**
     * On the main thread the adapter receives the event inline; otherwise it is posted to thread
     * 2. The trace is logged on the caller's thread first.
     */
    protected void notifyAdEvent(@Nullable final com.elravo.sdk.business.adn.adapter.AdAdapter adapter, final int eventType, @Nullable final Object extInfo) {
        if (adapter != null) {
            SdkLog.trace("Noah-Core", adEngine.getSessionId(), adEngine.getSlotKey(), "BaseAdn", "on event:" + com.elravo.sdk.stats.StatsParams.getEventName(eventType), "adn name:" + adnInfo.getAdnName());

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    adapter.onAdEvent(eventType, extInfo);
                }
            };

            if (ThreadUtil.isMainThread()) {
                adapter.onAdEvent(eventType, extInfo);
            } else {
                ThreadUtil.post(2, task);
            }
        }
    }

    /**
     * Carries the effective price, so it matches the price stored on the product and on the cache
     * shells.
     */
    protected PreviewInfo createPreviewInfo(T ad) {
        double price = getEffectivePrice(ad);
        return new PreviewInfo(price, adnInfo.getSlotKey());
    }

    /**
     * Posted to thread 2 so the callback runs there. Because the task nulls priceCallBack, a
     * second posted task finds nothing to call.
     */
    protected final void clearPriceCallback() {
        ThreadUtil.post(2, new Runnable() {
            @Override
            public void run() {
                if (priceCallBack != null) {
                    priceCallBack.onPriceFinished(BaseAdn.this);
                }
                setPriceCallBack(null);
            }
        });
    }

    public void setPriceCallBack(@Nullable com.elravo.sdk.business.bidding.PriceCallback priceCallBack) {
        this.priceCallBack = priceCallBack;
    }

    public void setAdCallBack(@Nullable com.elravo.sdk.business.fetchad.AdLoadCallback adCallBack) {
        this.adCallBack = adCallBack;
    }

    /**
     * The first ad in adList, or null when the list is empty.
     */
    @Nullable
    protected T getFirstAd() {
        return adList.size() > 0 ? adList.get(0) : null;
    }

    @Nullable
    public com.elravo.sdk.business.fetchad.AdLoadCallback getAdCallBack() {
        return adCallBack;
    }

    @Override
    @Nullable
    public com.elravo.sdk.business.adn.adapter.AdAdapter getAdAdapter() {
        return adAdapter;
    }

    /**
     * Returns a copy, so callers can iterate or index it while other threads change the queue.
     */
    @Override
    public List<com.elravo.sdk.business.adn.adapter.AdAdapter> getAdAdapters() {
        return new ArrayList<>(adAdapterQueue);
    }

    /**
     * No-op here; subclasses that rebuild adapters from cache shells override it.
     */
    public void generateAdAdapterByCacheShell(CacheShell<T> cacheShell) {

    }

    @NonNull
    public com.elravo.sdk.business.engine.AdContext getAdContext() {
        return adEngine.getAdContext();
    }

    @Override
    @NonNull
    public AdnConfig getAdnInfo() {
        return adnInfo;
    }

    @NonNull
    public String getSlotKey() {
        return adEngine.getSlotKey();
    }

    /**
     * Fills the integer-keyed properties of a fresh product from the placement config, engine and
     * SDK settings, including this instance. The price stored under 105 here comes from getPrice;
     * createAdProduct overwrites it with getEffectivePrice.
     */
    public com.elravo.sdk.business.ad.AdProduct createBaseAdnProduct() {
        com.elravo.sdk.business.ad.AdProduct adProduct = new com.elravo.sdk.business.ad.AdProduct(adnInfo);
        adProduct.put(105, getPrice());
        adProduct.put(111, adnInfo.getAdnName());
        adProduct.put(1044, adnInfo.getAdnSource());
        adProduct.put(113, adnInfo.getLayerMode());
        adProduct.put(1007, adnInfo.getPriceType());
        adProduct.put(114, adnInfo.getLayerLevel());
        adProduct.put(115, adnInfo.getPlacementId());
        adProduct.put(120, adnInfo.getAdnAppKey());
        adProduct.put(116, adEngine.getSessionId());
        adProduct.put(117, adnInfo.getAdnId());
        adProduct.put(118, adnInfo.getAdnTypeName());
        adProduct.put(1019, adnInfo.getStrategyId());
        adProduct.put(1040, adnInfo.getExperimentId());
        adProduct.put(1037, adnInfo.getBucketId());
        adProduct.put(1035, adnInfo.getAdnRequestId());
        adProduct.put(1047, adnInfo.getPriority());
        adProduct.put(1031, adnInfo.isAssetPrice() ? 1 : 0);
        adProduct.put(1032, adEngine.getRequestSequence());
        adProduct.put(1069, adEngine.getRequestInfo().scene);
        adProduct.put(1051, adnInfo.getCacheMode());
        adProduct.put(1052, adnInfo.isBackupAdn() ? 1 : 0);
        adProduct.put(1034, adnInfo.getCacheWeight());
        adProduct.put(com.elravo.sdk.business.ad.AdProduct.KEY_TSL_INFO, new TslInfo());
        adProduct.put(1059, adnInfo.getAdStyle());
        adProduct.put(1083, adnInfo.getDiscount(null));
        adProduct.put(508, adConfig.getAdnSetting(getSlotKey(), adnInfo.getAdnName()));
        adProduct.put(1089, createAtmosphereService());
        adProduct.put(529, adConfig.getAdnInt(getSlotKey(), getAdnInfo().getAdnId(), "admob_cce_poi", 2));
        adProduct.put(1045, adEngine.isBackgroundRequest() ? 1 : 0);
        adProduct.put(1054, adnInfo.isInsurance() ? 1 : 0);
        adProduct.put(1071, adnInfo.getAdnFlag());
        adProduct.put(528, getSlotKey());
        adProduct.put(1006, false);
        adProduct.put(1008, isPreloadEnabled());
        adProduct.put(1009, this);
        adProduct.put(1043, isAdContextEnabled());
        // A single timestamp feeds both the cache time and the expiry. For example, a cache time
        // of 1,000,000 ms with a duration of 1,800,000 ms stores an expiry of 2,800,000 ms.
        long cacheTime = System.currentTimeMillis();
        long duration = com.elravo.sdk.business.adn.adapter.AdAdapter.getCacheDuration(adConfig, adnInfo);
        adProduct.put(1005, cacheTime);
        adProduct.put(119, duration);
        adProduct.put(1077, cacheTime + duration);
        return adProduct;
    }

    /**
     * Built only when the slot's noah_atmosphere_swtich is 1 and noah_atmosphere_url is non-empty;
     * otherwise null. The service is tagged with this request's ids.
     */
    @Nullable
    protected AtmosphereService createAtmosphereService() {
        if (adEngine.getAdContext().getSdkConfig().getInt(adEngine.getSlotKey(), "noah_atmosphere_swtich", 0) == 1) {
            String baseUrl = adEngine.getAdContext().getSdkConfig().getString(adEngine.getSlotKey(), "noah_atmosphere_url", "");
            if (StringUtil.isNotEmpty(baseUrl)) {
                SingleAdAtmosphereService singleAdAtmosphereService = new SingleAdAtmosphereService(baseUrl);
                singleAdAtmosphereService.setType(1);
                singleAdAtmosphereService.setAdnId(adnInfo.getAdnId());
                singleAdAtmosphereService.setAppKey(adEngine.getAppKey());
                singleAdAtmosphereService.setSlotKey(adEngine.getSlotKey());
                singleAdAtmosphereService.setStrategyId(adnInfo.getStrategyId());
                singleAdAtmosphereService.setPlacementId(adnInfo.getPlacementId());
                singleAdAtmosphereService.setSessionId(adEngine.getSessionId());
                singleAdAtmosphereService.setAdnRequestId(adnInfo.getAdnRequestId());
                return singleAdAtmosphereService;
            }
        }

        return null;
    }

    /**
     * Collects assets for a snapshot of the current adapters; the callback fires when collection
     * completes.
     */
    protected void requestAdResults(AssetsCollector.Callback result) {
        AssetsCollector.getInstance().collect(adEngine, getAdAdapters(), result);
    }

    /**
     * Only these network ids continue past the gate in loadAd and loadDemandAd; for others those
     * methods return early.
     */
    protected boolean isSpecialAdn() {
        return adnInfo.getAdnId() == 18 || adnInfo.getAdnId() == 8
                || adnInfo.getAdnId() == 22 || adnInfo.getAdnId() == 23
                || adnInfo.getAdnId() == 25 || adnInfo.getAdnId() == 27
                || adnInfo.getAdnId() == 28;
    }

    /**
     * Removes the shared loadTimeoutTask instance from thread 2's queue; it does nothing if the
     * task has already run.
     */
    private void cancelLoadTimeout() {
        ThreadUtil.removeRunnable(loadTimeoutTask);
    }

    /**
     * The subclass issues the network request and answers through adRequestArgs.listener. loadAd
     * and loadDemandAd attach their own listeners before calling it.
     */
    protected abstract void requestAds(AdLoader.AdRequest<T> adRequestArgs);


    /**
     * Bid params always carry the effective price and the product being built.
     */
    protected AdParams createBidParams(T ad, com.elravo.sdk.business.ad.AdProduct adProduct) {
        return createAdParamsWithProduct(ad, true, adProduct);
    }

    /**
     * With needPrice false the price field keeps its default, which getDiscountRate relies on to
     * avoid recomputing the effective price.
     */
    protected AdParams createAdParams(T ad, boolean needPrice) {
        AdParams item = new AdParams();
        item.slotKey = adnInfo.getSlotKey();
        item.adnId = adnInfo.getAdnId();
        item.bidFloor = getBidFloor(ad);
        item.sortKey = getAdSortKey(ad);
        item.priority = getAdPriority(ad);
        item.adKey = getAdKey(ad);
        item.createType = getCreateType(ad);
        if (needPrice) {
            item.price = getEffectivePrice(ad);
        }
        return item;
    }

    /**
     * Same fields as createAdParams, plus the product reference.
     */
    protected AdParams createAdParamsWithProduct(T ad, boolean needPrice, com.elravo.sdk.business.ad.AdProduct adProduct) {
        AdParams item = new AdParams();
        item.slotKey = adnInfo.getSlotKey();
        item.adnId = adnInfo.getAdnId();
        item.bidFloor = getBidFloor(ad);
        item.sortKey = getAdSortKey(ad);
        item.priority = getAdPriority(ad);
        item.adKey = getAdKey(ad);
        item.createType = getCreateType(ad);
        if (needPrice) {
            item.price = getEffectivePrice(ad);
        }
        item.adProduct = adProduct;
        return item;
    }

    /**
     * Null ads are skipped, but the result count is still ads.size(). For example, [a, null, b]
     * builds two products that each record a count of 3, and the receive is reported with 3. When
     * every ad is null, buildCacheShellList returns null.
     */
    protected void cacheDemandAds(int cacheType, List<T> ads, Map<String, String> cacheConfig) {
        List<Pair<T, com.elravo.sdk.business.ad.AdProduct>> pairList = new ArrayList<>();
        List<com.elravo.sdk.business.ad.AdProduct> adProductList = new ArrayList<>();
        for (T ad : ads) {
            if (ad == null) {
                continue;
            }
            com.elravo.sdk.business.ad.AdProduct adProduct = createAdProduct(ad, ads.size());
            adProductList.add(adProduct);
            pairList.add(new Pair(ad, adProduct));
        }

        adEngine.addTrace(91, new String[]{adnInfo.getAdnTag(), adnInfo.getPlacementId()});
        //存入缓存
        List<CacheShell> cacheShells = buildCacheShellList(pairList, cacheConfig);
        com.elravo.sdk.business.cache.CacheProvider.getCacheManager(adEngine).addCacheShells(cacheShells);
        reportDemandReceive(cacheType, ads.size(), cacheConfig, adProductList);
    }


    /**
     * Starts from the base product, then adds per-ad values. The slide-touch and extra-touch
     * services are built from the product while it is only partly filled. The raw ad's hashCode is
     * stored as well.
     */
    @NonNull
    protected com.elravo.sdk.business.ad.AdProduct createAdProduct(T ad, int resultCount) {
        com.elravo.sdk.business.ad.AdProduct adProduct;
        int createType = getCreateType(ad);
        adProduct = createBaseAdnProduct();
        adProduct.put(1010, createType);
        adProduct.put(105, getEffectivePrice(ad));
        adProduct.put(1060, getOriginPrice(ad));
        adProduct.put(1085, createSlideTouchService(ad, adProduct));
        adProduct.put(1102, createExtTouchArea(ad, adProduct));
        adProduct.put(1068, createPreviewInfo(ad));
        adProduct.put(102, "查看详情");

        adProduct.put(1023, resultCount);
        adProduct.put(1090, ad.hashCode());
        // Tags are added only when the subclass's getAdExtra returns an object.
        ExtraTags extra = getAdExtra(ad);
        if (extra != null) {
            adProduct.put(1021, extra.getFirstTag());
            adProduct.put(1049, extra.getSecondTag());
        }
        return adProduct;
    }

    /**
     * The needNotify argument controls delivery, while the shouldNotify field only decides whether
     * the asset monitor reports.
     */
    protected void finishAdList(boolean needNotify) {
        finishAdReceive(needNotify, shouldNotify);
    }


    /**
     * A passed check delivers the queued adapters. A failed check clears both the primary adapter
     * and the queue before raising the error, so the resulting delivery reports onAdnFailed.
     */
    protected void verifyAsset(String assetId) {
        com.elravo.sdk.business.check.AdChecker.check(
                adnInfo.getAdnId(),
                assetId, adEngine, new com.elravo.sdk.business.check.AdChecker.Callback() {
                    @Override
                    public void onResult(boolean pass) {
                        if (pass) {
                            deliverAdResult();
                        } else {
                            adAdapter = null;
                            adAdapterQueue.clear();
                            notifyAdError(new AdError("sdk verify ad error"));
                        }
                    }
                });
    }


    /**
     * No-op default for returning an unused rerank ad to the cache.
     */
    @Override
    public void recycleRerankAd(com.elravo.sdk.business.adn.adapter.AdAdapter adapter, Map<String, String> cachedConfig) {
    }
}
