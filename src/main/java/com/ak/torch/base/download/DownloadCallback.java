package com.ak.torch.base.download;

import java.io.File;

/**
 * DownloadManager 的下载回调
 */
public interface DownloadCallback {

    /**
     * key says which download finished; on success the file is the local result.
     */
    void onSuccess(String key, File file);

    void onFailure(String key, String error);
}
