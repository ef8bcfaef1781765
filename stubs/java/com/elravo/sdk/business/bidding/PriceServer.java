// Stand-in for the price server behind the engine's price fetcher (a server, not rebuilt here).
// It answers on the main thread from its own price table by placement id, with an error for an
// unknown placement. The table is filled only by a test's or the example's own call.
package com.elravo.sdk.business.bidding;

import android.os.Handler;
import android.os.Looper;

import com.elravo.sdk.business.adn.PriceInfo;
import com.elravo.sdk.business.config.server.AdnConfig;

import java.util.HashMap;
import java.util.Map;

public class PriceServer implements PriceFetcher {
    public final Map<String, Double> prices = new HashMap<>();

    @Override
    public void fetchPrice(AdnConfig adnConfig, final PriceFetchListener listener) {
        final Double price = prices.get(adnConfig.getPlacementId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (price == null) {
                    listener.onPriceError();
                } else {
                    listener.onPriceResult(new PriceInfo(price));
                }
            }
        });
    }
}
