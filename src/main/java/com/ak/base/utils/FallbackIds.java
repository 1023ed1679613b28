package com.ak.base.utils;

/**
 * UUID 不可用时的后备随机数
 */
final class FallbackIds {

    private FallbackIds() {
    }

    static long generate() {
        // Not guaranteed unique, and may be negative since nanoTime can be.
        return System.nanoTime() ^ (long) (Math.random() * Long.MAX_VALUE);
    }
}
