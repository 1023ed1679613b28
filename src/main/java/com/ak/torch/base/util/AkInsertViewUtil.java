/*
 * Rearranges view hierarchies around ad views. wrapChildren moves a root's children into a wrapper
 * and adds the wrapper to the root. removeRootView does the reverse: it takes a wrapper out of its
 * parent and gives its children to that parent. removeAdOverlays uses removeRootView to unwrap
 * containers it recognises by class name at index 0, and queues recognised overlay children for
 * removal through AppUtils.runOnMain.
 */
package com.ak.torch.base.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AkInsertViewUtil {

    public static void wrapChildren(ViewGroup rootView, ViewGroup insertView) {
        if (rootView != null && insertView != null) {
            if (rootView.getChildCount() != 0) {
                // count is read once and index 0 is taken on each pass, because every removal
                // shifts the rest down; children A, B, C move as A, then B, then C, so their order
                // is kept.
                for (int i = 0, count = rootView.getChildCount(); i < count; i++) {
                    View view = rootView.getChildAt(0);
                    if (view != null) {
                        rootView.removeView(view);
                        insertView.addView(view);
                    }
                }
            }
            rootView.addView(insertView);
        }
    }

    private static void removeRootView(ViewGroup contentView, ViewGroup rootView) {
        if (null != contentView && null != rootView) {
            Logger.debug("removeRootFromContentView:" + rootView.getClass().getSimpleName());
            if (contentView.indexOfChild(rootView) >= 0) {
                // The wrapper leaves first, so its children are appended after contentView's other
                // children, not at the wrapper's old index.
                contentView.removeView(rootView);
                if (rootView.getChildCount() != 0) {
                    int childCount = rootView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = rootView.getChildAt(0);
                        if (child != null) {
                            rootView.removeView(child);
                            contentView.addView(child);
                        }
                    }
                }
            } else {
                Logger.debug("rootView not in contentView");
            }
        }
    }

    public static void removeGdtSdkLogos(FrameLayout contentView) {
        if (null == contentView) {
            return;
        }
        if (contentView.getChildCount() != 0) {
            int childCount = contentView.getChildCount();
            // 倒序遍历，删除时不会跳过后面的子 View
            for (int i = childCount - 1; i >= 0; i--) {
                View child = contentView.getChildAt(i);
                // Logos are recognised by the type of their layout params, not by their view
                // class.
                if (child != null && child.getLayoutParams() instanceof GdtSdkLogoLayoutParams) {
                    contentView.removeView(child);
                    Logger.debug("remove gdt sdk semi logo");
                }
            }
        }
    }

    public static void removeAdOverlays(final ViewGroup container, int channelType) {
        // Only the child at index 0 is checked; channelType 6 skips these two checks, 10 skips the
        // next one and 9 skips the EmptyView match below.
        if (channelType != 6) {
            View rootView = container.getChildAt(0);
            String clzName = "com.qq.e.ads.nativ.widget.NativeAdContainer";
            if (rootView != null && rootView.getClass().getName().equals(clzName)) {
                AkInsertViewUtil.removeRootView(container, (ViewGroup) rootView);
            }
            // Read again because unwrapping moves the next sibling to the front:
            // [NativeAdContainer, X] becomes [X, former children], and X is then tested.
            rootView = container.getChildAt(0);
            String plcClz = "com.ak.torch.core.view.GdtStubView";
            if (rootView != null && rootView.getClass().getName()
                    .equals(plcClz)) {
                AkInsertViewUtil.removeRootView(container, (ViewGroup) rootView);
            }
        }

        if (channelType != 10) {
            View rootView = container.getChildAt(0);
            String clzName = "com.huawei.hms.ads.nativead.NativeView";
            if (rootView != null && rootView.getClass().getName()
                    .equals(clzName)) {
                AkInsertViewUtil.removeRootView(container, (ViewGroup) rootView);
            }
        }

        // Matches are collected first, so no removal shifts indices while the loop walks the
        // children; CoverView matches for every channelType.
        final List<View> removeViews = new ArrayList<>();
        for (int i = 0, len = container.getChildCount(); i < len; i++) {
            View childAt = container.getChildAt(i);
            String clzName = childAt.getClass().getName();
            /*
             * 穿山甲
             * com.bytedance.sdk.openadsdk.core.EmptyView
             */
            if (channelType != 9
                    && clzName.equals("com.bytedance.sdk.openadsdk.core.EmptyView")) {
                removeViews.add(childAt);
            }
            if (clzName.equals("com.ak.torch.plcsjsdk.CoverView")) {
                removeViews.add(childAt);
            }
        }

        if (removeViews.size() > 0) {
            for (View view : removeViews) {
                AppUtils.runOnMain(new RemoveChildTask(container, view));
            }
        }
    }

    /**
     * Marker params that removeGdtSdkLogos looks for; they start at 0 by 0 pixels, so the view
     * takes no space unless the caller resizes it.
     */
    public static class GdtSdkLogoLayoutParams extends FrameLayout.LayoutParams {

        public GdtSdkLogoLayoutParams() {
            super(0, 0);
        }
    }
}
