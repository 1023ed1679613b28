package com.ak.torch.core.cache2;

import java.io.File;
import java.io.FileFilter;

/**
 * 广告副本缓存文件(.dat)
 */
final class CacheFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // Directories are skipped even when named .dat. The suffix match is case-sensitive.
        return file.isFile() && file.getName().endsWith(".dat");
    }
}
