/*
 * The outcome of a bid: adapters that won and adapters that lost, kept in two mutable lists.
 */
package com.elravo.sdk.business.bidding;

import com.elravo.sdk.business.adn.adapter.AdAdapter;

import java.util.ArrayList;
import java.util.List;

public class BiddingResult {
    public final List<AdAdapter> winAdapters = new ArrayList<>();
    public final List<AdAdapter> lossAdapters = new ArrayList<>();
}
