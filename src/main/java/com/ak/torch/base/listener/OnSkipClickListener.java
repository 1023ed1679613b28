package com.ak.torch.base.listener;

/**
 * 跳过按钮点击
 */
public interface OnSkipClickListener {

    /**
     * Fired when the skip button is tapped.
     */
    void onSkipClick();
}
