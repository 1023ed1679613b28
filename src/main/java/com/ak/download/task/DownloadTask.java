package com.ak.download.task;

/**
 * 一个安装包下载任务。state: 1 下载中, 2 暂停, 3 完成
 */
public final class DownloadTask {
    /**
     * Shared across all tasks and guarded by the class lock in the constructor, so ids are unique
     * within one process. They start again at 1 in a new process.
     */
    private static int nextId = 1;

    private final int id;
    private final String taskKey;
    private final String responseKey;
    private final String url;
    private final String dir;
    private final String fileName;
    private final String md5;
    private final String packageName;
    private final String title;
    private final boolean needInstall;
    private volatile int state;
    private volatile int progress;
    // 每次开始/继续加一，旧的下载线程据此停止
    private volatile int run;

    public DownloadTask(String taskKey, String responseKey, String url, String dir, String fileName, String md5,
                        String packageName, String title, boolean needInstall) {
        synchronized (DownloadTask.class) {
            this.id = nextId++;
        }
        this.taskKey = taskKey;
        this.responseKey = responseKey;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.md5 = md5;
        this.packageName = packageName;
        this.title = title;
        this.needInstall = needInstall;
    }

    public int getId() {
        return id;
    }

    /**
     * 通知栏的 tag，即任务的 key
     */
    public String getTag() {
        return taskKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Synchronized because ++ on a volatile is not atomic. Without it, two starts at the same time
     * could both get the same run.
     */
    public synchronized int nextRun() {
        return ++run;
    }

    public int getRun() {
        return run;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getResponseKey() {
        return responseKey;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedInstall() {
        return needInstall;
    }

    public String getFilePath() {
        // Null until state is 3. dir must end with a separator, because the two strings are joined
        // with nothing between them.
        return state == 3 ? dir + fileName : null;
    }
}
