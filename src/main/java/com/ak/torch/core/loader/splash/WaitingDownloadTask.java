/*
 * Replays the download requests that DownloadScheduler saved while the network type was not 1.
 * When it runs with network type 1, it reads every saved key, empties the store, then parses each
 * key back into a DownloadInfo and starts that download with MD5 verification. The store is
 * cleared before any download starts, so an entry that fails to parse is dropped and not kept for
 * later. When the network type is not 1, a run does nothing and the entries stay saved.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.log.Logger;
import com.ak.base.task.PeriodicTask;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.download.DownloadManager;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class WaitingDownloadTask extends PeriodicTask {
	private DownloadScheduler downloader;

	WaitingDownloadTask(DownloadScheduler downloader, String taskName) {
		super(taskName, 1000L);
		this.downloader = downloader;
	}

	protected final void execute() {
		if (NetworkUtils.getNetworkType() == 1) {
			// The keys are read before the clear. Each key is the full JSON text of one request.
			Iterator keys = downloader.downloadCache.loadAll().keys();
			downloader.downloadCache.clear();
			Logger.debug("startWaitingList..");
			while (keys.hasNext())
				try {
					// A key that is not valid JSON is skipped; the other entries still download.
					DownloadScheduler.DownloadInfo info = new DownloadScheduler.DownloadInfo(new JSONObject((String) keys.next()));
					DownloadManager.getInstance().download(info.url, info.fileDir, info.fileName, info.key, new DownloadScheduler.Md5VerifyCallback(info.fileMd5));
				} catch (JSONException e) {
				}
		}
	}

	/**
	 * Uses the task queue named in ConfigManager.
	 */
	protected final String getQueueName() {
		return ConfigManager.getTaskQueueName();
	}
}
