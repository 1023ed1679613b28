/*
 * Records when a user dislikes ads and decides whether an ad should be filtered out for a
 * placement. Each dislike is a key holding a write timestamp, stored in one JSON-backed store per
 * posId. A key stays active until EXPIRE_MS has passed since it was written. recordDislike writes
 * keys by dislike type, and shouldFilter checks them from the broadest to the narrowest, returning
 * true at the first active key. Both methods share storeMap, a plain HashMap with no locking.
 */
package com.ak.torch.core.dislike;

import android.text.TextUtils;

import com.ak.base.cache.JsonStore;
import com.ak.base.log.Logger;
import com.ak.base.utils.Lazy;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public final class DislikeFilter {

    /**
     * Process-wide single instance, created on first getInstance through the Lazy factory.
     */
    private static final Lazy<DislikeFilter> instance = new DislikeFilterFactory();
    /**
     * One store per placement, created on first use and then reused for both checking and
     * recording.
     */
    private Map<String, DislikeStore> storeMap = new HashMap<>();

    // a dislike stays in effect for three days
    private static final Long EXPIRE_MS = 3 * 24 * 60 * 60 * 1000L;

    DislikeFilter() {

    }

    public static DislikeFilter getInstance() {
        return instance.get();
    }

    /**
     * Checks run in this order: whole placement, then industry, then downloads, then the single ad
     * id. Any active key returns true.
     */
    public final boolean shouldFilter(String adId, int industryType, String posId, int adType) {
        DislikeStore store = getStore(posId);

        if (!isExpired(store, "pl_all_switch")) {
            Logger.debug("dislike level pl all");
            return true;
        }

        if (!isExpired(store, "pl_switch_" + industryType)) {
            Logger.debug("dislike level pl(Industry)");
            return true;
        }

        // The download dislike only applies when adType is 1 and the industry is not 1. For
        // example, industryType 2 with adType 1 checks "down", while industryType 1 skips it.
        if (industryType != 1 && adType == 1) {
            if (!isExpired(store, "down")) {
                Logger.debug("dislike level download");
                return true;
            }
        }

        if (!TextUtils.isEmpty(adId)) {
            if (!isExpired(store, "adid_" + adId)) {
                Logger.debug("dislike level adid");
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a key written at time T and checked at T plus two days gives T+3d not below now, so
     * it is not expired and the ad is filtered. Any error while reading counts as expired, so a
     * broken store never blocks ads.
     */
    private static boolean isExpired(DislikeStore store, String key) {
        try {
            return (store.getLong(key) + EXPIRE_MS) < TimeUtils.now();
        } catch (Throwable t) {
            Logger.printErrorTrace(t);
            return true;
        }
    }

    private DislikeStore getStore(String posId) {
        if (!storeMap.containsKey(posId)) {
            // Store file is "dislike_" plus posId under the configured store path.
            storeMap.put(posId, new DislikeStore(ConfigManager.getStorePath(), "dislike_" + posId));
        }
        return storeMap.get(posId);
    }

    public final void recordDislike(int dislikeType, String adId, int industryType, String posId) {
        // Type 4 blocks the whole placement and is recorded whatever the industry is.
        if (dislikeType == 4) {
            DislikeStore store = getStore(posId);
            store.putLong("pl_all_switch", TimeUtils.now());
            store.save();
            return;
        }
        // For industryType 1, dislike types 1 to 3 are not recorded. Types outside 1 to 4 write
        // nothing.
        if (industryType == 1) {
            return;
        }
        switch (dislikeType) {
            case 1: {
                DislikeStore store = getStore(posId);
                store.putLong("adid_" + adId, TimeUtils.now());
                store.save();
                break;

            }
            case 2: {
                DislikeStore store = getStore(posId);
                store.putLong("pl_switch_" + industryType, TimeUtils.now());
                store.save();
                break;

            }
            case 3: {
                DislikeStore store = getStore(posId);
                store.putLong("down", TimeUtils.now());
                store.save();
                break;
            }
        }
    }


    final class DislikeStore extends JsonStore {

        public DislikeStore(String dir, String cacheFileName) {
            super(dir, cacheFileName);
        }
    }
}
