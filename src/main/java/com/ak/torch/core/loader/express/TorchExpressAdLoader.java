package com.ak.torch.core.loader.express;

import com.ak.torch.core.loader.IAdLoader;

/**
 * Adds nothing to IAdLoader; it gives express loaders their own type.
 */
public interface TorchExpressAdLoader extends IAdLoader {
}
