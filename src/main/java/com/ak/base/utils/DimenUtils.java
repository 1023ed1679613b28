package com.ak.base.utils;

import com.ak.base.app.AppUtils;

/**
 * 尺寸换算
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds positive values to nearest. At density 1.5, 3 dp is 4.5, which gives 5
        // px.
        return (int) (dp * AppUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
