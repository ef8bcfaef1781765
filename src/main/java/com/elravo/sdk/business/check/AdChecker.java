package com.elravo.sdk.business.check;

import com.elravo.sdk.business.engine.AdTask;

import java.util.Arrays;

/**
 * Verifies an ad's asset before it is delivered again: an asset listed in the slot's
 * block_asset_ids (comma-separated) is refused.
 */
public class AdChecker {

    public interface Callback {
        void onResult(boolean pass);
    }

    public static void check(int adnId, String assetId, AdTask task, Callback callback) {
        String blocked = task.getAdContext().getSdkConfig().getString(task.getSlotKey(), "block_asset_ids", "");
        callback.onResult(assetId == null || assetId.isEmpty() || !Arrays.asList(blocked.split(",")).contains(assetId));
    }
}
