/*
 * Starts a file download at once when NetworkUtils reports network type 1, and otherwise saves the
 * request to a persistent JSON store so it can be replayed later. The single instance registers
 * for connectivity-change broadcasts and schedules a WaitingDownloadTask when it is built and
 * again on each such broadcast. That task reads the same store, empties it and starts the saved
 * downloads. Every download, immediate or replayed, goes through Md5VerifyCallback, which deletes
 * a finished file whose MD5 does not match.
 */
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
	/**
	 * Pending requests, keyed by the JSON text of each request with an empty value.
	 * WaitingDownloadTask reads and clears this field directly, so the key format must match what
	 * DownloadInfo(JSONObject) parses.
	 */
	com.ak.base.cache.JsonStore downloadCache = new com.ak.base.cache.JsonStore(ConfigManager.getStorePath(), "wifidown");
	private static volatile DownloadScheduler instance;

	/**
	 * Double-checked locking: the volatile field lets the first null check skip the lock once the
	 * instance exists, and the second check inside the lock stops two threads from each building
	 * one.
	 */
	public static DownloadScheduler getInstance() {
		if (instance == null)
			synchronized (DownloadScheduler.class) {
				if (instance == null)
					instance = new DownloadScheduler();
			}
		return instance;
	}

	private DownloadScheduler() {
		// Registering before the first schedule means a connectivity change that happens during
		// startup still triggers a retry. The initial schedule replays requests saved in an
		// earlier run.
		ConnectivityMonitor.getInstance().addTags(this, "android.net.conn.CONNECTIVITY_CHANGE");
		scheduleWaitingTask();
	}

	/**
	 * Synchronized so that concurrent callers do not interleave their writes and saves to
	 * downloadCache.
	 */
	public final synchronized void addTask(DownloadInfo info) {
		if (NetworkUtils.getNetworkType() == 1) {
			DownloadManager.getInstance().download(info.url, info.fileDir, info.fileName, info.key, new Md5VerifyCallback(info.fileMd5));
			Logger.debug("addTask download now");
		} else {
			JSONObject json = new JSONObject();
			JsonUtils.put(json, "url", info.url);
			JsonUtils.put(json, "key", info.key);
			JsonUtils.put(json, "fileDir", info.fileDir);
			JsonUtils.put(json, "fileName", info.fileName);
			JsonUtils.put(json, "fileMD5", info.fileMd5);
			// The request itself is the key, and save() persists the store so the request survives
			// a restart.
			downloadCache.putString(json.toString(), "");
			downloadCache.save();
			Logger.debug("addTask waiting for wifi");
		}
	}

	/**
	 * Each call adds a new task to TaskManager, so repeated connectivity changes queue repeated
	 * drains of the store.
	 */
	private synchronized void scheduleWaitingTask() {
		TaskManager.getInstance().add(new WaitingDownloadTask(this, "waitingDown"));
	}

	public boolean getSync() {
		return false;
	}

	/**
	 * Only the connectivity tag registered in the constructor causes a reschedule; any other tag
	 * is ignored.
	 */
	public void update(Observable observable, EventPayload payload) {
		if (payload.tag.equals("android.net.conn.CONNECTIVITY_CHANGE"))
			scheduleWaitingTask();
	}

	/**
	 * The JSON constructor reads the same field names addTask writes, including the "fileMD5"
	 * spelling. Missing fields become empty strings through optString.
	 */
	public static final class DownloadInfo {
		public String url;
		public String key;
		public String fileDir;
		public String fileName;
		public String fileMd5;

		public DownloadInfo(String url, String fileDir, String fileName, String key, String fileMd5) {
			this(url, fileDir, fileName, key);
			this.fileMd5 = fileMd5;
		}

		/**
		 * Leaves fileMd5 null; the public five-argument constructor sets it afterwards.
		 */
		private DownloadInfo(String url, String fileDir, String fileName, String key) {
			this.url = url;
			this.key = key;
			this.fileDir = fileDir;
			this.fileName = fileName;
		}

		public DownloadInfo(JSONObject json) {
			url = json.optString("url");
			key = json.optString("key");
			fileDir = json.optString("fileDir");
			fileName = json.optString("fileName");
			fileMd5 = json.optString("fileMD5");
		}
	}

	static final class Md5VerifyCallback implements DownloadCallback {
		private String md5;

		public Md5VerifyCallback(String md5) {
			this.md5 = md5;
		}

		public final void onFailure(String key, String error) {
		}

		/**
		 * Verification runs only when an MD5 was supplied, so a null or empty md5 keeps the file
		 * unchecked. Both a mismatch and an exception during the check delete the file. onFailure
		 * does nothing, so a failed download is not requeued.
		 */
		public final void onSuccess(String key, File file) {
			if (!TextUtils.isEmpty(md5))
				try {
					if (!FileUtils.checkMd5(file, md5))
						file.delete();
				} catch (Exception e) {
					e.printStackTrace();
					file.delete();
				}
		}
	}
}
