/*
 * Static helpers that turn download actions and download events into calls on the Core singleton.
 * Each call builds an argument array whose first element is an integer code: 100 and 21 to 23 go
 * through handleDownloadAction, and 1 to 6 and 24 go through handleDownloadEvent. None of the
 * methods uses its Context or key parameter. Both dispatchers catch every Throwable, print it and
 * return null, so no failure reaches the caller.
 */
package com.ak.torch.shell.download;

import android.content.Context;

import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;

import java.io.File;

public class DownloadUtils
{
    /**
     * 下载监听
     */
    public static void setAPKListener(Context context, String key, ApkListener listener)
    {
        // Core receives the array [100, listener]; the context and key are dropped.
        dispatchDownloadAction(100, listener);
    }

    //--------------------------DownloadAction Start--------------------------------

    /**
     * 开始下载
     */
    public static void startDownload(Context context, String key, String id)
    {
        // The array is [21, 10000, id], while pause and cancel send only the code and the id.
        dispatchDownloadAction(21, 10000, id);
    }

    /**
     * 暂停下载
     */
    public static void pauseDownload(Context context, String key, String id)
    {
        dispatchDownloadAction(22, id);
    }

    /**
     * 取消下载
     */
    public static void cancelDownload(Context context, String key, String id)
    {
        dispatchDownloadAction(23, id);
    }

    /**
     * 安装应用
     */
    public static boolean installApk(Context context, String key, File file)
    {
        // The result is true only when the handler returns Boolean.TRUE, so a caught failure
        // (null) or any other value gives false.
        return Boolean.TRUE.equals(dispatchDownloadEvent(24, file));
    }

    //--------------------------DownloadAction End---------------------------------

    //--------------------------DownloadEvent start--------------------------------

    public static void onDownloadStarted(Context context, String key, String id)
    {
        // Every event notifier sends its code, then 10000, then the id. Progress, for example,
        // becomes [2, 10000, id, progress].
        dispatchDownloadEvent(1, 10000, id);
    }

    public static void onDownloadProgress(Context context, String key, String id, int progress)
    {
        dispatchDownloadEvent(2, 10000, id, progress);
    }

    public static void onDownloadCompleted(Context context, String key, String id)
    {
        dispatchDownloadEvent(3, 10000, id);
    }

    public static void onDownloadError(Context context, String key, String id, int code, String errorMsg)
    {
        // The error code and message follow the id in that order: [4, 10000, id, code, errorMsg].
        dispatchDownloadEvent(4, 10000, id, code, errorMsg);
    }

    public static void onApkInstalled(Context context, String key, String id)
    {
        dispatchDownloadEvent(5, 10000, id);
    }

    public static void onApkActived(Context context, String key, String id)
    {
        dispatchDownloadEvent(6, 10000, id);
    }

    //--------------------------DownloadEvent End----------------------------------

    /**
     * 下载action
     */
    private static Object dispatchDownloadAction(Object... args)
    {
        // Catching Throwable also swallows Errors, so the only sign of a failure is the printed
        // stack trace and a null result.
        try
        {
            return Core.getInstance().handleDownloadAction(args);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载event
     */
    private static Object dispatchDownloadEvent(Object... args)
    {
        try
        {
            return Core.getInstance().handleDownloadEvent(args);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
