package com.ak.torch.core.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plain FrameLayout that adds nothing and can only be built from code.
 */
public final class TorchFrameView extends FrameLayout {
    public TorchFrameView(Context context) {
        super(context);
    }

}
