/*
 * Requests native ads for a single ad space and reports to the listener it was built with; in
 * multi-space loading that listener is the shared AggregateListener. The setters store test values
 * and pass targeting data into a LoaderExtras. loadAds builds a NativeAdRequest from them and
 * starts it with load.
 */
package com.ak.torch.core.loader.nati;

import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.LoaderExtras;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request2.AbstractAdRequest;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class NativeAdLoaderImpl implements TorchNativeAdLoader {
    private TorchAdSpace adSpace;
    TorchAdLoaderListener<List<TorchNativeAd>> listener;
    /**
     * Holds extras, keywords, tag ids and the recommended app. destroy releases it and sets it to
     * null, after which the add methods and loadAds cannot be used.
     */
    private LoaderExtras config = new LoaderExtras();
    private AbstractAdRequest request;
    private int testAdNum;
    private int testAdType;
    private String testAdSize;
    /**
     * Stays 4 unless setLoadCount is called; MultiSpaceAdLoader sets it on every child it creates.
     */
    private int loadCount = 4;

    public NativeAdLoaderImpl(TorchAdSpace adSpace, TorchAdLoaderListener<List<TorchNativeAd>> listener) {
        this.adSpace = adSpace;
        this.listener = listener;
    }

    @Override
    public TorchNativeAdLoader updateSpace(TorchAdSpace[] adSpaces) {
        return null;
    }

    @Override
    public void loadAds() {
        // -1 is the retry mode used for a first load.
        loadAds(-1);
    }

    @Override
    public void loadAds(int retryMode) {
        // The retry mode goes into the config and loadCount goes into the request parameters, both
        // through methods named setAdIndex.
        config.setAdIndex(retryMode);
        AdRequestParams adRequestParams = new AdRequestParams(3).setConfig(config)
                .setAdSpace(adSpace).setAdIndex(loadCount);
        // The test number, type and size last stored by the setters apply to this request. The
        // request is kept so that destroy can drop it.
        request = new NativeAdRequest(this, adRequestParams).setAdNum(testAdNum).setAdType(testAdType).setAdSize(testAdSize);
        request.load();
    }

    @Override
    public void destroy() {
        adSpace = null;
        listener = null;
        config.release();
        config = null;
        request = null;
    }

    @Override
    public TorchNativeAdLoader setRecomApp(String appId, String appName) {
        // The interface setters delegate to the add methods, which return this as the concrete
        // type for chaining.
        return addRecomApp(appId, appName);
    }

    @Override
    public TorchNativeAdLoader setRecomTagIds(HashSet tagIds) {
        return addRecomTagIds(tagIds);
    }

    @Override
    public TorchNativeAdLoader setKeyWords(HashSet keywords) {
        return addKeyWords(keywords);
    }

    @Override
    public TorchNativeAdLoader setExtras(HashMap extras) {
        return addExtras(extras);
    }

    @Override
    public void setTestAdNum(int testAdNum) {
        this.testAdNum = testAdNum;
    }

    @Override
    public void setTestAdType(int testAdType) {
        this.testAdType = testAdType;
    }

    @Override
    public void setTestAdSize(String testAdSize) {
        this.testAdSize = testAdSize;
    }

    public NativeAdLoaderImpl addExtras(HashMap<String, String> extras) {
        config.addExtras(extras);
        return this;
    }

    public NativeAdLoaderImpl addKeyWords(HashSet<String> keywords) {
        config.addKeyWords(keywords);
        return this;
    }

    public NativeAdLoaderImpl addRecomTagIds(HashSet<String> recomTagIds) {
        config.addRecomTagIds(recomTagIds);
        return this;
    }

    public NativeAdLoaderImpl addRecomApp(String appId, String appName) {
        config.setRecomAppPkg(appId);
        config.setRecomAppName(appName);
        return this;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }
}
