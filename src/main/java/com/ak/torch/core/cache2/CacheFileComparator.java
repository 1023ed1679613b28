package com.ak.torch.core.cache2;

import java.io.File;
import java.util.Comparator;

/**
 * 缓存文件按修改时间排序，新的在前
 */
final class CacheFileComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        // The swapped arguments put the newest first. Long.compare avoids overflow from
        // subtracting the times.
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
