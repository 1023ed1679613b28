/*
 * Resolves and caches directory paths, each ending in a separator, for app files, app cache and a
 * writable external root, and decides where the torch subdirectory lives. getTorchDir prefers the
 * external root and falls back to the cache directory when no writable external location was
 * found. The external root comes from probing candidate directories in order and keeping the first
 * where a test file exists or can be created.
 */
package com.ak.base.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PathUtils {
    /**
     * Relative folder name with a trailing separator, appended to the chosen root by getTorchDir.
     */
    private static String torchSubDir;
    private static String filesDirPath;
    private static String cacheDirPath;
    private static String externalRootPath;

    static {
        torchSubDir = "torch" + File.separator;
        filesDirPath = null;
        cacheDirPath = null;
        externalRootPath = null;
    }

    public static String getTorchDir() {
        String rootPath = getExternalRootPath();
        // getExternalRootPath yields just the separator when no directory was writable, because it
        // appends one to an empty result; that case, like null or empty, switches to the cache
        // path, e.g. a root of "/" gives the cache path plus "torch/".
        if (TextUtils.isEmpty(rootPath) || rootPath.equals(File.separator)) {
            rootPath = getCacheDirPath();
        }
        return rootPath + torchSubDir;
    }

    public static String getFilesDirPath() {
        // Cached after the first success; if the lookup throws, the field stays unset, null is
        // returned and the next call tries again.
        if (TextUtils.isEmpty(filesDirPath)) {
            try {
                filesDirPath = AppUtils.getContext().getFilesDir().getAbsolutePath() + File.separator;
            } catch (Throwable th) {
            }
        }
        return filesDirPath;
    }

    public static String getCacheDirPath() {
        if (TextUtils.isEmpty(cacheDirPath)) {
            // No catch here, unlike getFilesDirPath, so a failure reaches the caller and nothing
            // is cached.
            cacheDirPath = AppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator;
        }
        return cacheDirPath;
    }

    public static String getExternalRootPath() {
        try {
            // A cached "/" means no writable directory was found, so it is treated as unset and
            // the probe runs again on the next call.
            if (TextUtils.isEmpty(externalRootPath) || externalRootPath.equals(File.separator)) {
                externalRootPath = findWritableExternalDir(AppUtils.getContext()) + File.separator;
            }
        } catch (Throwable th) {
        }
        return externalRootPath;
    }

    /**
     * Candidates in order are the app's external files directory, the shared external storage
     * root, then each volume path the storage manager reports; the first writable one wins and
     * none gives an empty string.
     */
    private static String findWritableExternalDir(Context context) {
        try {
            String testFileName = File.separator + ".testf";
            List<String> dirs = new ArrayList<>();
            if (context.getExternalFilesDir("") != null) {
                dirs.add(context.getExternalFilesDir("").getAbsolutePath());
            }
            if (Environment.getExternalStorageDirectory() != null) {
                dirs.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
            try {
                String[] paths = getVolumePaths(context);
                if (paths != null && paths.length > 0) {
                    dirs.addAll(Arrays.asList(paths));
                }
            } catch (Exception e) {
                Logger.printErrorTrace(e);
            }
            for (int i = 0; i < dirs.size(); i++) {
                File testFile = new File(dirs.get(i) + testFileName);
                // An existing test file counts as proof of access and is deleted; otherwise the
                // directory counts only if a new test file can be created, which is then removed.
                if (testFile.exists()) {
                    testFile.delete();
                    return dirs.get(i);
                } else {
                    try {
                        if (testFile.createNewFile()) {
                            testFile.delete();
                            return dirs.get(i);
                        }
                    } catch (IOException e2) {
                        Logger.printErrorTrace(e2);
                    }
                }
            }
            return "";
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
            return "";
        }
    }

    private static String[] getVolumePaths(Context context) {
        String[] volumePaths;
        StorageManager sm = (StorageManager) context.getSystemService("storage");
        try {
            // getVolumePaths is looked up by name through reflection; any failure gives null,
            // which the caller treats as no extra volumes.
            volumePaths = (String[]) sm.getClass().getMethod("getVolumePaths").invoke(sm);
        } catch (Throwable th) {
            Logger.printErrorTrace(th);
            volumePaths = null;
        }
        return volumePaths;
    }
}
