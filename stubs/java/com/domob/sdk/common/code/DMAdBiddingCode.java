// Stand-in for the Domob ad SDK (an ad service, not rebuilt here): its bidding loss reasons.
package com.domob.sdk.common.code;

public enum DMAdBiddingCode {
    UNKNOWN
}
