/*
 * Holds the settings for one ad request and, through load, passes them with itself to a
 * DistributionStrategy created for each instance. The constructors differ in which of activity,
 * video option and listeners they fill, and the others stay null. Chained setters set count, type
 * and size before load. A one-way available flag lets callers mark the request as spent.
 */
package com.ak.torch.core.request2;

import android.app.Activity;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.base.listener.TorchAdViewListener;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.strategy.DistributionStrategy;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractAdRequest<T> implements AdRequest<T> {

    /**
     * Starts true; release turns it false once, and nothing here turns it back.
     */
    private AtomicBoolean available = new AtomicBoolean(true);
    private int adNum;
    private int adType;
    private String adSize;
    private DistributionStrategy<T> requester;

    private AdRequestParams adBean;
    private Activity activity;
    /**
     * Listeners are held weakly, so load passes null when none was given or the listener has been
     * collected.
     */
    private WeakReference<TorchAdViewListener> viewListener;
    private WeakReference<TorchAdUnifiedEventListener> unifiedListener;
    private TorchVideoOption videoOption;

    public AbstractAdRequest(AdRequestParams adBean) {
        this.adBean = adBean;
        this.requester = new DistributionStrategy<>();
    }

    public AbstractAdRequest(AdRequestParams adBean, Activity activity) {
        this.activity = activity;
        this.adBean = adBean;
        this.requester = new DistributionStrategy<>();
    }

    public AbstractAdRequest(AdRequestParams adBean, Activity activity, TorchAdViewListener listener) {
        this.activity = activity;
        this.adBean = adBean;
        this.requester = new DistributionStrategy<>();
        viewListener = new WeakReference<>(listener);
    }

    public AbstractAdRequest(AdRequestParams adBean, Activity activity, TorchVideoOption option) {
        this.videoOption = option;
        this.activity = activity;
        this.adBean = adBean;
        this.requester = new DistributionStrategy<>();
    }

    public AbstractAdRequest(AdRequestParams adBean, Activity activity, TorchVideoOption option, TorchAdUnifiedEventListener listener) {
        this.videoOption = option;
        this.activity = activity;
        this.adBean = adBean;
        this.requester = new DistributionStrategy<>();
        unifiedListener = new WeakReference<>(listener);
    }

    public final AdRequestParams getAdBean() {
        return this.adBean;
    }

    /**
     * Number and type default to 0 and size to null until these are called; each returns this so
     * calls can be chained.
     */
    public final AbstractAdRequest setAdNum(int adNum) {
        this.adNum = adNum;
        return this;
    }

    public final AbstractAdRequest setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public final AbstractAdRequest setAdSize(String size) {
        this.adSize = size;
        return this;
    }

    public final void load() {
        // Reads the current field values on every call, so a setter called after one load affects
        // the next.
        requester.request(adBean, activity, videoOption, this, viewListener == null ? null : viewListener.get(), unifiedListener == null ? null : unifiedListener.get(), adNum, adType, adSize);
    }

    public final boolean isAvailable() {
        return available.get();
    }

    public final void release() {
        available.compareAndSet(true, false);
    }
}
