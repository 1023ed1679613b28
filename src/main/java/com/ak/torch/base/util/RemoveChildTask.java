package com.ak.torch.base.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 在主线程移除子 View
 */
public final class RemoveChildTask implements Runnable {
    /**
     * Both references are held until run executes.
     */
    private ViewGroup parent;
    private View child;

    public RemoveChildTask(ViewGroup parent, View child) {
        this.parent = parent;
        this.child = child;
    }

    @Override
    public final void run() {
        // Must run on the main thread because it changes the view tree.
        parent.removeView(child);
    }
}
