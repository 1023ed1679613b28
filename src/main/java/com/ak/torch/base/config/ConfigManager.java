package com.ak.torch.base.config;

import com.ak.base.utils.PathUtils;

/**
 * sdk 的目录和固定配置，目录都在应用自己的存储下，以分隔符结尾
 */
public final class ConfigManager {

    /**
     * 图片、视频等素材的下载目录，素材按 url 的 md5 匹配
     */
    public static String getCacheDir() {
        // Every directory is a subdirectory of PathUtils.getTorchDir(). Renaming one leaves files
        // already written under the old name.
        return PathUtils.getTorchDir() + "media/";
    }

    /**
     * 激励视频的缓存根目录，其下按日期(yyyyMMdd)分目录
     */
    public static String getCacheRoot() {
        return PathUtils.getTorchDir() + "reward/";
    }

    /**
     * 广告数据的缓存目录
     */
    public static String getAdDataDir() {
        return PathUtils.getTorchDir() + "addata/";
    }

    /**
     * 键值存储(JsonStore)的目录
     */
    public static String getStorePath() {
        return PathUtils.getTorchDir() + "store/";
    }

    /**
     * sdk 后台任务队列的名字
     */
    public static String getTaskQueueName() {
        // A fixed name, so every caller gets the same queue.
        return "torch_task_queue";
    }

    /**
     * 广告副本的缓存文件目录(FileCacheManager)
     */
    public static String getCacheFileDir() {
        return PathUtils.getTorchDir() + "adcache/";
    }

    /**
     * 广告安装包的下载目录
     */
    public static String getApkDir() {
        return PathUtils.getTorchDir() + "apk/";
    }

    /**
     * 日志上报地址
     */
    public static String getLogUrl() {
        return "http://show-m.ads.example/adlog";
    }

    /**
     * sdk 下载任务 key 的后缀
     */
    public static String getTagSuffix() {
        // Appended to download keys, so sdk tasks can be told apart by this ending.
        return "_torch";
    }
}
