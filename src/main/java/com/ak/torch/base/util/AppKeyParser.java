package com.ak.torch.base.util;

/**
 * 解析开发者传入的 AppKey
 */
public final class AppKeyParser {

    /**
     * @return 去掉首尾空白的 AppKey，为空时返回 ""
     */
    public static String parse(String appKey) {
        // Null becomes "" so callers never get null.
        return appKey == null ? "" : appKey.trim();
    }
}
