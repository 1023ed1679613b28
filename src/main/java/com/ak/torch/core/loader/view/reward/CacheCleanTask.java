package com.ak.torch.core.loader.view.reward;

import com.ak.base.log.Logger;
import com.ak.worker.task.BaseTask;

import java.io.File;

/**
 * 删除以前日期的激励视频缓存，只留今天的目录
 */
final class CacheCleanTask extends BaseTask {
    private final RewardCacheManager manager;

    CacheCleanTask(RewardCacheManager manager, String taskName) {
        super(taskName, 99);
        this.manager = manager;
    }

    @Override
    public final Object call() {
        // listFiles returns null when the root is missing or is not a directory; nothing is
        // cleaned then.
        File[] dirs = new File(manager.pathHolder.getRootDir()).listFiles();
        if (dirs == null) {
            return null;
        }
        String today = manager.pathHolder.getDateDir();
        for (File dir : dirs) {
            // Every entry not named after today's date directory is removed, plain files included.
            if (!dir.getName().equals(today)) {
                delete(dir);
                Logger.debug("激励视频缓存已清理：" + dir.getName());
            }
        }
        return null;
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory.
     * Individual delete results are not checked.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
