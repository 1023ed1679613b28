package com.ak.torch.core.dislike;

import com.ak.base.utils.Lazy;

/**
 * DislikeFilter 的单例
 */
final class DislikeFilterFactory extends Lazy<DislikeFilter> {

    @Override
    protected DislikeFilter create() {
        // Only builds the filter; when it is built and reused is up to Lazy.
        return new DislikeFilter();
    }
}
