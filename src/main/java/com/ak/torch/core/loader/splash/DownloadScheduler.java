package com.ak.torch.core.loader.splash;

import android.text.TextUtils;

import com.ak.base.cache.FileUtils;
import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.log.Logger;
import com.ak.base.task.TaskManager;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.download.DownloadCallback;
import com.ak.torch.base.download.DownloadManager;

import java.io.File;

import org.json.JSONObject;

public class DownloadScheduler implements Observer {
	com.ak.base.cache.JsonStore downloadCache = new com.ak.base.cache.JsonStore(ConfigManager.getStorePath(), "wifidown");
	private static volatile DownloadScheduler instance;

	public static DownloadScheduler getInstance() {
		if (instance == null)
			synchronized (DownloadScheduler.class) {
				if (instance == null)
					instance = new DownloadScheduler();
			}
		return instance;
	}

	private DownloadScheduler() {
		ConnectivityMonitor.getInstance().addTags(this, "android.net.conn.CONNECTIVITY_CHANGE");
		scheduleWaitingTask();
	}

	public final synchronized void addTask(DownloadInfo paramDownloadInfo) {
		if (NetworkUtils.getNetworkType() == 1) {
			DownloadManager.getInstance().download(paramDownloadInfo.url, paramDownloadInfo.fileDir, paramDownloadInfo.fileName, paramDownloadInfo.key, new Md5VerifyCallback(paramDownloadInfo.fileMd5));
			Logger.debug("addTask download now");
		} else {
			JSONObject localJSONObject = new JSONObject();
			JsonUtils.put(localJSONObject, "url", paramDownloadInfo.url);
			JsonUtils.put(localJSONObject, "key", paramDownloadInfo.key);
			JsonUtils.put(localJSONObject, "fileDir", paramDownloadInfo.fileDir);
			JsonUtils.put(localJSONObject, "fileName", paramDownloadInfo.fileName);
			JsonUtils.put(localJSONObject, "fileMD5", paramDownloadInfo.fileMd5);
			downloadCache.putString(localJSONObject.toString(), "");
			downloadCache.save();
			Logger.debug("addTask waiting for wifi");
		}
	}

	private synchronized void scheduleWaitingTask() {
		TaskManager.getInstance().add(new WaitingDownloadTask(this, "waitingDown"));
	}

	public boolean getSync() {
		return false;
	}

	public void update(Observable paramObservable, EventPayload paramEventPayload) {
		if (paramEventPayload.tag.equals("android.net.conn.CONNECTIVITY_CHANGE"))
			scheduleWaitingTask();
	}

	public static final class DownloadInfo {
		public String url;
		public String key;
		public String fileDir;
		public String fileName;
		public String fileMd5;

		public DownloadInfo(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
			this(paramString1, paramString2, paramString3, paramString4);
			fileMd5 = paramString5;
		}

		private DownloadInfo(String paramString1, String paramString2, String paramString3, String paramString4) {
			url = paramString1;
			key = paramString4;
			fileDir = paramString2;
			fileName = paramString3;
		}

		public DownloadInfo(JSONObject paramJSONObject) {
			url = paramJSONObject.optString("url");
			key = paramJSONObject.optString("key");
			fileDir = paramJSONObject.optString("fileDir");
			fileName = paramJSONObject.optString("fileName");
			fileMd5 = paramJSONObject.optString("fileMD5");
		}
	}

	static final class Md5VerifyCallback implements DownloadCallback {
		private String md5;

		public Md5VerifyCallback(String paramString) {
			md5 = paramString;
		}

		public final void onFailure(String paramString1, String paramString2) {
		}

		public final void onSuccess(String paramString, File paramFile) {
			if (!TextUtils.isEmpty(md5))
				try {
					if (!FileUtils.checkMd5(paramFile, md5))
						paramFile.delete();
				} catch (Exception localException) {
					localException.printStackTrace();
					paramFile.delete();
				}
		}
	}
}
