/*
 * Keeps a list of ad responses without duplicates, using equals, behind a synchronized list. addAd
 * recreates the list when it is null before adding, and removeAd removes one matching entry.
 */
package com.ak.torch.core.cache;

import com.ak.torch.base.bean.TorchAdResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdBeanList {

    private List<TorchAdResponse> items = Collections.synchronizedList(new ArrayList<TorchAdResponse>());

    public final synchronized void addAd(TorchAdResponse ad) {
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<TorchAdResponse>());
        }
        if (!items.contains(ad)) {
            items.add(ad);
        }
    }

    public final void removeAd(TorchAdResponse ad) {
        if (items != null && items.size() > 0) {
            items.remove(ad);
        }
    }

}
