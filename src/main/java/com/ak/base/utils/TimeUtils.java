package com.ak.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * 当前时间（毫秒）
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * 按格式输出当前时间
     */
    public static String format(String pattern) {
        // A new formatter is made each call, since SimpleDateFormat is not thread-safe. Uses the
        // default locale and time zone, and a bad pattern throws.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(now()));
    }
}
