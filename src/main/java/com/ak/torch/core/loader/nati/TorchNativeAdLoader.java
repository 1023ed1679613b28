package com.ak.torch.core.loader.nati;

import com.ak.torch.core.loader.IAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.HashMap;
import java.util.HashSet;

public interface TorchNativeAdLoader extends IAdLoader {

    /**
     * The setters return the loader so calls can be chained.
     */
    TorchNativeAdLoader updateSpace(TorchAdSpace[] adSpaces);

    void loadAds(int retryMode);

    TorchNativeAdLoader setRecomApp(String appId, String appName);

    TorchNativeAdLoader setRecomTagIds(HashSet tagIds);

    TorchNativeAdLoader setKeyWords(HashSet keywords);

    TorchNativeAdLoader setExtras(HashMap extras);
}
