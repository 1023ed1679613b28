package com.ak.base.cache;

import java.io.Closeable;

/**
 * 流工具
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * 安静地关闭，忽略 null 与异常
     */
    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                // Each close is tried on its own, so one failure does not skip the rest.
                try {
                    c.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }
}
