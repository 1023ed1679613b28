package com.ak.torch.core.loader.unified;

import com.ak.torch.base.listener.TorchAdUnifiedEventListener;
import com.ak.torch.core.ad.TorchInfo;
import com.ak.torch.core.loader.IAdLoader;
import com.ak.torch.core.loader.TorchVideoOption;

/**
 * Unified native ad loader with chainable video option and event listener setters.
 */
public interface TorchUnifiedNativeAdLoader extends IAdLoader {

    TorchUnifiedNativeAdLoader setVideoOption(TorchVideoOption videoOption);

    TorchUnifiedNativeAdLoader setTorchAdUnifiedEventListener(TorchAdUnifiedEventListener<TorchInfo> listener);
}
