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

	WaitingDownloadTask(DownloadScheduler paramDownloadScheduler, String paramString) {
		super(paramString, 1000L);
		downloader = paramDownloadScheduler;
	}

	protected final void execute() {
		if (NetworkUtils.getNetworkType() == 1) {
			Iterator localIterator = downloader.downloadCache.loadAll().keys();
			downloader.downloadCache.clear();
			Logger.debug("startWaitingList..");
			while (localIterator.hasNext())
				try {
					DownloadScheduler.DownloadInfo localInfo = new DownloadScheduler.DownloadInfo(new JSONObject((String) localIterator.next()));
					DownloadManager.getInstance().download(localInfo.url, localInfo.fileDir, localInfo.fileName, localInfo.key, new DownloadScheduler.Md5VerifyCallback(localInfo.fileMd5));
				} catch (JSONException localJSONException) {
				}
		}
	}

	protected final String getQueueName() {
		return ConfigManager.getTaskQueueName();
	}
}
