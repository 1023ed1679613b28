package com.ak.download;

import com.ak.base.cache.IoUtils;
import com.ak.base.digest.Md5Util;
import com.ak.base.log.Logger;
import com.ak.download.task.DownloadTask;
import com.ak.worker.runner.TaskRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 安装包下载引擎：HttpURLConnection 断点续传，状态经 DownloadMonitor 通知
 */
public final class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    /**
     * Keyed by task id. getTask(String) scans all tasks and returns the first key match.
     */
    private final ConcurrentHashMap<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask getTask(String taskKey) {
        for (DownloadTask task : tasks.values()) {
            if (task.getTaskKey().equals(taskKey)) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTask(int id) {
        return tasks.get(id);
    }

    public ConcurrentHashMap<Integer, DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * State 1 means running. The queued event (type 0) goes out before the job starts.
     */
    public void start(DownloadTask task) {
        tasks.put(task.getId(), task);
        task.setState(1);
        post(new DownloadRequest(0, task));
        TaskRunner.execute(new DownloadJob(task, task.nextRun()));
    }

    public boolean pause(DownloadTask task) {
        // Only a running task can pause; null, paused, finished or cancelled tasks give false.
        if (task == null || task.getState() != 1) {
            return false;
        }
        // State 2 makes the running job stop at its next stopped() check, and that job posts
        // nothing further.
        task.setState(2);
        task.nextRun();
        post(new DownloadRequest(3, task));
        return true;
    }

    public boolean resume(DownloadTask task) {
        // State 2 covers both paused and failed tasks, since fail() also sets it, so a failed
        // download resumes here.
        if (task == null || task.getState() != 2) {
            return false;
        }
        task.setState(1);
        post(new DownloadRequest(4, task));
        TaskRunner.execute(new DownloadJob(task, task.nextRun()));
        return true;
    }

    public boolean cancel(DownloadTask task) {
        // Removal from the map decides the outcome, so a second cancel returns false.
        if (task == null || tasks.remove(task.getId()) == null) {
            return false;
        }
        task.nextRun();
        task.setState(0);
        // The path is dir plus file name with no separator added, so getDir() must end with one.
        // The partial file is deleted, and a job still running sees state 0 and stops.
        new File(task.getDir() + task.getFileName()).delete();
        post(new DownloadRequest(8, task));
        return true;
    }

    private static void post(DownloadRequest request) {
        DownloadMonitor.getInstance().post(request);
    }

    /**
     * One download attempt. It acts only while the task's run number equals the one it started
     * with and the state is 1.
     */
    private static final class DownloadJob implements Runnable {
        private final DownloadTask task;
        private final int run;

        DownloadJob(DownloadTask task, int run) {
            this.task = task;
            this.run = run;
        }

        private boolean stopped() {
            return task.getRun() != run || task.getState() != 1;
        }

        @Override
        public void run() {
            File file = new File(task.getDir() + task.getFileName());
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // Only the job with run number 1 posts the start event (type 2); jobs with other
                // run numbers do not.
                if (run == 1) {
                    post(new DownloadRequest(2, task));
                }
                file.getParentFile().mkdirs();
                // A partial file resumes from its length, so 4096 bytes on disk asks for Range
                // bytes=4096-.
                long done = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // Other codes fail with 10000 plus the code, so 404 gives 10404.
                if (code != 200 && code != 206) {
                    fail(10000 + code, "http " + code, task.getUrl());
                    return;
                }
                // 200 means the whole file is being sent despite any Range, so the file is
                // rewritten from the start.
                if (code == 200) {
                    done = 0;
                }
                // For 206 the content length covers only the remaining part: 4096 + 10000 = 14096
                // total. An unknown length (-1) with nothing on disk gives a total of -1, and
                // progress stays 0.
                long total = done + conn.getContentLength();
                in = conn.getInputStream();
                // Checked before the file is opened, so a paused or cancelled job does not
                // truncate it.
                if (stopped()) {
                    return;
                }
                // Appends only when resuming from an offset.
                out = new FileOutputStream(file, done > 0);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    // Checked before every write, so a pause or cancel stops the job without
                    // writing more or posting an event.
                    if (stopped()) {
                        return;
                    }
                    out.write(buf, 0, len);
                    done += len;
                    // Whole percent, so 7048 of 14096 is 50. An event is posted only when the
                    // percent changes.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != task.getProgress()) {
                        task.setProgress(progress);
                        post(new DownloadRequest(5, task));
                    }
                }
                // Closed before hashing so the hash sees the finished file; the close in finally
                // then does nothing.
                out.close();
                if (stopped()) {
                    return;
                }
                String md5 = Md5Util.fileMd5(file);
                // A null or empty expected md5 skips the check, and the comparison ignores case.
                // On mismatch the file is deleted and progress reset, so a resume starts from
                // zero.
                if (task.getMd5() != null && task.getMd5().length() > 0 && !task.getMd5().equalsIgnoreCase(md5)) {
                    file.delete();
                    task.setProgress(0);
                    fail(13000002, "md5 mismatch", "expected " + task.getMd5() + ", got " + md5);
                    return;
                }
                task.setProgress(100);
                // State 3 means finished, and neither pause nor resume accepts it.
                task.setState(3);
                post(new DownloadRequest(6, task));
            } catch (Throwable t) {
                Logger.printErrorTrace(t);
                // A failure in a job that was paused or cancelled meanwhile posts no error.
                if (!stopped()) {
                    fail(13000003, String.valueOf(t), task.getUrl());
                }
            } finally {
                IoUtils.close(in);
                IoUtils.close(out);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        // 出错的任务置为暂停，可以继续
        private void fail(int code, String message, String extra) {
            // State 2 lets resume() accept the task. The partial file stays for a Range request,
            // except after an md5 mismatch.
            task.setState(2);
            DownloadRequest request = new DownloadRequest(7, task);
            request.errorCode = code;
            request.errorMessage = message;
            request.errorExtra = extra;
            post(request);
        }
    }
}
