package com.ak.torch.base.listener;

import android.net.Uri;

import java.io.File;

/**
 * 由开发者提供文件的 content uri，用于安装 apk
 */
public interface FileProviderAdapter {

    /**
     * Supplied by the developer. The returned uri is what the installer is given to open the apk.
     */
    Uri getUriForFile(File file);
}
