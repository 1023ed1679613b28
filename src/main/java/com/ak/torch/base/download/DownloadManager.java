/*
 * Downloads a URL into a directory on a pool of five worker threads, and skips the work when a
 * matching file already exists or the same key is already in flight. download validates the URL,
 * checks the in-flight map, and scans the directory through findCachedFile before it queues a
 * DownloadTask. The task chooses a file name, streams the body into a .tmp file and renames it to
 * the target. Every outcome passes through notifySuccess or notifyFailure, which free the key for
 * reuse and call the callback on whichever thread reached them: the caller's thread for a cache
 * hit, a worker otherwise.
 */
package com.ak.torch.base.download;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.ak.base.cache.IoUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * 下载管理，支持不重复下载。
 */
public class DownloadManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static DownloadManager inst;
    private ThreadPoolExecutor exe = null;
    /**
     * Keys of tasks that are queued or running, used to drop duplicate requests. An entry leaves
     * only through notifySuccess, notifyFailure or a successful cancel.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks = null;

    public static DownloadManager getInstance() {
        if (inst == null) {
            synchronized (DownloadManager.class) {
                if (inst == null) {
                    inst = new DownloadManager();
                }
            }
        }
        return inst;
    }

    private DownloadManager() {
        int poolSize = 5;
        // Five core threads; with allowCoreThreadTimeOut, each idle thread ends after 10 seconds,
        // so an idle manager keeps no threads alive.
        this.exe = (ThreadPoolExecutor) Executors.newFixedThreadPool(poolSize);
        this.exe.setKeepAliveTime(10, TimeUnit.SECONDS);
        this.exe.allowCoreThreadTimeOut(true);
        this.tasks = new ConcurrentHashMap<>();
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param saveDir  文件保存目录
     * @param fileName 文件名，为空时自动生成
     * @param key      当前任务的key(可以自己生成)
     * @param cb       下载回调
     */
    public final synchronized void download(String url, String saveDir, String fileName, String key, DownloadCallback cb) {
        // 如果没有指定任务key，则用url加保存目录。
        if (TextUtils.isEmpty(key)) {
            key = url + saveDir;
        }

        // 仅接受http开头的url
        if (!URLUtil.isNetworkUrl(url)) {
            // Failure is reported under the computed key even though no task was registered for
            // it.
            this.notifyFailure(key, "url invalid", cb);
            return;
        }

        // 确保不重复下载。
        if (this.tasks.containsKey(key)) {
            // A duplicate returns silently; only the first request's callback is ever invoked.
            return;
        }

        // 1 检查文件缓存，如果有结果就直接回调。
        AdResult<File> result = findCachedFile(saveDir, url);
        if (result.status == AdResult.Status.FOUND) {
            notifySuccess(key, result.data, cb);
            return;
        }

        // 2 无缓存，创建一个下载任务。
        DownloadTask task = new DownloadTask(url, key, saveDir, fileName, cb);
        // Registered before execute, so an identical request that arrives before the task starts
        // is already rejected.
        this.tasks.put(key, task);
        this.exe.execute(task);
    }

    public final synchronized void cancel(String key) {
        // Only a task still waiting in the queue can be removed; for a running task exe.remove
        // returns false and the key stays until the task finishes.
        DownloadTask task = this.tasks.get(key);
        if (task != null && this.exe.remove(task))
            this.tasks.remove(key);
    }


    /**
     * Keeps the request data and the streams in fields so the finally block can close them.
     * fileName is filled in here when the caller gave none.
     */
    private final class DownloadTask implements Runnable {
        private String url;
        private String key;
        private String saveDir;
        private String fileName;
        private File targetFile;
        private File tempFile;
        private InputStream inputStream;
        private FileOutputStream outputStream;
        private DownloadCallback callback;

        public DownloadTask(String url, String key, String saveDir, String fileName, DownloadCallback callback) {
            this.url = url;
            this.key = key;
            this.saveDir = saveDir;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public final void run() {
            HttpURLConnection con = null;
            try {
                URL oUrl = new URL(this.url);
                if (oUrl.getProtocol().equalsIgnoreCase("HTTPS")) { // 判断是http请求还是https请求
                    con = (HttpsURLConnection) oUrl.openConnection();
                } else {
                    con = (HttpURLConnection) oUrl.openConnection();
                }
                con.setRequestMethod("GET");
                con.setInstanceFollowRedirects(true);
                // 15 seconds to connect, and 30 seconds for each read to wait for data.
                con.setConnectTimeout(15000);
                con.setReadTimeout(30000);

                // 如果没有指定文件名，这儿就通过一定的规则来生成一个。
                if (TextUtils.isEmpty(this.fileName)) {
                    // A generated name is md5(url) + "." + extension, which is the form
                    // isMatchingFile looks for. Reading a header makes the connection send its
                    // request at this point.
                    StringBuilder builder = new StringBuilder().append(Md5Util.md5(this.url));
                    String mimeType = "";
                    builder.append(".");
                    String contentType = con.getHeaderField("Content-Type");
                    // 有contentType时先按MIME类型取扩展名
                    String extensionFromMimeType = TextUtils.isEmpty(contentType) ? null
                            : MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                    // Extension order is the MIME map, then image/webp, then the
                    // Content-Disposition file name, then the URL's own extension. If all of these
                    // are empty, the name ends in ".".
                    if (!TextUtils.isEmpty(extensionFromMimeType)) {
                        mimeType = extensionFromMimeType;
                        // Content-Type 为 image/webp 时特殊处理。
                    } else if ("image/webp".equals(contentType)) {
                        mimeType = "webp";
                    } else {
                        // 如果有contentDisposition content-Disposition: attachment;filename=JS模块手册.docx
                        // 取其中文件名的后缀
                        String contentDisposition = con.getHeaderField("Content-Disposition");

                        if (!TextUtils.isEmpty(contentDisposition) && contentDisposition.contains("filename=")) {
                            // Trace: `attachment; filename="a.b.png"; size=1` loses its quotes;
                            // the substring after the 9 characters of "filename=" runs up to the
                            // next ';' (or to the end when indexOf gives -1), giving "a.b.png",
                            // and lastIndexOf('.') + 1 then yields "png".
                            contentDisposition = contentDisposition.replace("\"", "");
                            int startIndex = contentDisposition.indexOf("filename=");
                            int endIndex = contentDisposition.indexOf(';', startIndex);
                            contentDisposition = contentDisposition.substring(startIndex + 9, endIndex <= 0 ? contentDisposition.length() : endIndex);
                            int beginIndex = contentDisposition.lastIndexOf(".") + 1;
                            // A name with no dot makes beginIndex 0, so the whole name becomes the
                            // extension. A name ending in a dot fails the length test and falls
                            // back to the URL.
                            if (contentDisposition.length() > beginIndex) {
                                String type = contentDisposition.substring(beginIndex);
                                mimeType = TextUtils.isEmpty(type) ? MimeTypeMap.getFileExtensionFromUrl(this.url) : type;
                            } else {
                                mimeType = MimeTypeMap.getFileExtensionFromUrl(this.url);
                            }
                            //如果都没有，取url中的格式
                        } else {
                            mimeType = MimeTypeMap.getFileExtensionFromUrl(this.url);
                        }
                    }

                    builder.append(mimeType);

                    this.fileName = builder.toString();
                }

                // saveDir is joined by plain concatenation, so it must end with a separator for
                // the file to land inside it; e.g. "/d/" + "x.png" gives "/d/x.png".
                targetFile = new File(this.saveDir + this.fileName);

                // 保存目录不存在时先创建
                if (!targetFile.getParentFile().exists()) {
                    // The result of mkdirs is not used; the existence re-check decides instead,
                    // and it also passes if another thread created the directory meanwhile.
                    targetFile.getParentFile().mkdirs();
                    if (!targetFile.getParentFile().exists()) {
                        String error = "mkdir fail:" + targetFile.getParentFile().getAbsolutePath();
                        notifyFailure(this.key, error, this.callback);
                        return;
                    }
                }

                // 目标文件已存在则直接回调成功
                if (targetFile.exists()) {
                    // An existing target is reported as a success without reading the response
                    // body.
                    notifySuccess(this.key, targetFile, this.callback);
                } else {
                    // 先写入临时文件，完成后再重命名
                    tempFile = new File(targetFile.getPath() + ".tmp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    tempFile.createNewFile();
                    this.inputStream = con.getInputStream();
                    this.outputStream = new FileOutputStream(tempFile);
                    byte[] buf = new byte[1024];
                    int read;
                    while ((read = this.inputStream.read(buf)) != -1) {
                        this.outputStream.write(buf, 0, read);
                    }
                    this.outputStream.flush();

                    // Re-checked after writing because another task with a different key can
                    // produce the same target path in the meantime.
                    if (targetFile.exists()) {
                        notifySuccess(this.key, targetFile, this.callback);
                    } else if (tempFile.renameTo(targetFile)) {
                        notifySuccess(this.key, targetFile, this.callback);
                    } else {
                        String error = "rename fail:" + targetFile.getAbsolutePath();
                        notifyFailure(this.key, error, this.callback);
                    }
                }
            } catch (Throwable t) {
                // Any Throwable, Errors included, deletes the partial .tmp file and sends its
                // stack trace as the error text.
                if (tempFile != null) {
                    tempFile.delete();
                }
                String error = "exception:" + Log.getStackTraceString(t);
                notifyFailure(this.key, error, this.callback);
            } finally {
                // Runs for every outcome, including the early return after a failed mkdir.
                IoUtils.close(this.inputStream, this.outputStream);
                if (con != null)
                    con.disconnect();
            }
        }
    }

    private void notifyFailure(String key, String error, DownloadCallback callback) {
        // The key is removed before the callback runs, so the callback can start a new download
        // for the same key; download is synchronized, but the lock is reentrant on the cache-hit
        // path.
        this.tasks.remove(key);
        if (callback != null)
            callback.onFailure(key, error);
        Logger.debug("sdownload failed:" + key + "\n" + error);
    }

    private void notifySuccess(String key, File file, DownloadCallback callback) {
        this.tasks.remove(key);
        if (callback != null)
            callback.onSuccess(key, file);
        Logger.debug("sdownload completed:" + key);
    }


    /**
     * Matches when the name is longer than 4 characters, does not end in ".tmp", and contains
     * md5(url) anywhere; e.g. md5(url) + ".png" matches, while md5(url) + ".png.tmp" does not.
     */
    public static boolean isMatchingFile(String filename, String url){
        //1 去除临时文件
        if( filename.length() > 4 &&
                !filename.substring(filename.length()- 4, filename.length()).equals(".tmp")){
            //2 文件名包含url的md5
            if(filename.contains(Md5Util.md5(url))){
                return true;
            }
        }
        return  false;
    }

    /**
     * Returns the first match in listFiles order, which is unspecified. The status stays MISSING
     * when the directory is absent or unreadable (listFiles gives null) or when no name matches.
     */
    private static AdResult<File> findCachedFile(String dirPath, String url){
        File fileDir = new File(dirPath);
        File[]targets =  fileDir.listFiles();
        AdResult<File> adResult = new AdResult<>();
        adResult.status = AdResult.Status.MISSING;
        if(targets == null){
            return adResult;
        }
        int len = targets.length;
        for (int i = 0; i < len; i++){
            if (isMatchingFile(targets[i].getName(), url)){
                adResult.status = AdResult.Status.FOUND;
                adResult.data = targets[i];
                return adResult;
            }
        }
        return adResult;
    }
}
