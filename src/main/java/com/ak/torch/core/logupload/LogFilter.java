package com.ak.torch.core.logupload;

import com.ak.torch.base.config.ConfigManager;

/**
 * 只重传本 sdk 日志地址的日志
 */
final class LogFilter {

    static boolean accept(String url) {
        // Prefix match against the configured log URL; a null URL is never accepted.
        return url != null && url.startsWith(ConfigManager.getLogUrl());
    }
}
