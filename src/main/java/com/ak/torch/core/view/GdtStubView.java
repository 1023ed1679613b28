/*
 * Empty FrameLayout placeholder whose constructors all set match-parent layout params, so it fills
 * its container when added without explicit params.
 */
package com.ak.torch.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GdtStubView extends FrameLayout {

    public GdtStubView(Context context) {
        super(context);
        init();
    }

    public GdtStubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GdtStubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; a parent's addView call that passes its own layout params
     * replaces these.
     */
    private void init() {
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
