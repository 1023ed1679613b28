package com.ak.base.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ak.base.app.AppUtils;

/**
 * 屏幕尺寸工具
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * These are the application context's metrics, not those of a particular activity.
     */
    private static DisplayMetrics metrics() {
        return AppUtils.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        // The usable area, which can exclude the navigation bar, unlike getRealScreenWidth.
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * @return Configuration.ORIENTATION_PORTRAIT(1) 或 ORIENTATION_LANDSCAPE(2)
     */
    public static int getOrientation() {
        return AppUtils.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * @return {宽, 高}
     */
    public static int[] getScreenSize(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        // Fills the app-usable size, which can be smaller than getRealSize.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 含导航栏等装饰的屏幕宽度
     */
    public static int getRealScreenWidth(WindowManager windowManager) {
        Point size = new Point();
        // getRealSize includes system decorations and needs API 17 or later.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform dimension by name. getIdentifier returns 0 when it is absent,
        // which gives a height of 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
