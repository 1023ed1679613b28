package com.ak.torch.core.loader.semi;

import com.ak.torch.core.loader.IAdLoader;
import com.ak.torch.core.loader.TorchVideoOption;

public interface TorchSemiNativeAdLoader extends IAdLoader {

    /**
     * Returns the loader for chaining.
     */
    TorchSemiNativeAdLoader setVideoOption(TorchVideoOption videoOption);
}
