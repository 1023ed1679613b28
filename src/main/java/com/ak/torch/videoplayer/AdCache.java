/*
 * A process-wide registry that maps instance ids to ads through weak references, so a registered
 * ad can still be garbage collected; find returns null once it has been.
 */
package com.ak.torch.videoplayer;

import com.ak.torch.base.ad.AdData;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches ads by id through weak references.
 */
public final class AdCache {
    private static Map<String, WeakReference<AdData>> cache = new ConcurrentHashMap<>();


    /**
     * A later call with the same id replaces the earlier entry.
     */
    public static void register(String instanceId, AdData ad) {
        cache.put(
                instanceId,
                new WeakReference<AdData>(ad)
        );
    }


    public static AdData find(String instanceId) {
        WeakReference<AdData> ad = cache.get(instanceId);
        if (ad != null) {
            AdData data = ad.get();
            if (data != null) {
                return data;
            } else {
                // The two-argument remove drops the entry only while it still holds this cleared
                // reference, so a newer registration under the same id stays.
                cache.remove(instanceId, ad);
            }
        }

        return null;
    }
}
