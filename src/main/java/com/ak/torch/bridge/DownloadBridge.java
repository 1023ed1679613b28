package com.ak.torch.bridge;

import com.ak.base.utils.AppUtils;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.cache2.CacheStore;
import com.ak.torch.core.report.AdErrorReport;
import com.ak.torch.core.task.update.CloudSwitchCache;
import com.ak.torch.download.DownloadDispatcher;
import com.ak.torch.download.extend.ApkDownloadManager;

import java.io.File;

/**
 * 下载相关的调用：106001 下载命令，106002 开发者上报的下载事件，106003 点击广告开始下载，106004 安装文件
 */
final class DownloadBridge implements BridgeObject {
    private static final DownloadBridge INSTANCE = new DownloadBridge();

    static DownloadBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(int key, Object... args) {
        switch (key) {
            case 106001:
                // The dispatcher receives the whole argument array.
                return DownloadDispatcher.handle(args);
            case 106002:
                return onDownloadEvent(args);
            case 106003:
                // Args are two strings; the last argument is always 0.
                ApkDownloadManager.getInstance().start((String) args[0], (String) args[1], 0);
                return null;
            case 106004:
                // Returns Boolean true when the installer call returned nonzero.
                return installApk((File) args[0]);
            default:
                return null;
        }
    }

    /**
     * 开发者自己下载时上报的事件：args[0] 事件，args[2] 广告 key；24 安装 args[1] 文件
     */
    private static Object onDownloadEvent(Object... args) {
        // The event is checked first because event 24 carries a File in args[1], not a key.
        int event = (int) args[0];
        // Install works even when the ad is no longer cached.
        if (event == 24) {
            return installApk((File) args[1]);
        }
        TorchAdResponse response = CacheStore.get((String) args[2]);
        // Events for ads missing from CacheStore are dropped without a report.
        if (response == null) {
            return null;
        }
        int report;
        switch (event) {
            case 1:
                response.getData().setDownloadStartState(0);
                report = 42;
                break;
            case 3:
                response.getData().setDownloadFinishState(0);
                report = 43;
                break;
            // Failure reports 47 with code args[3] and message args[4], then returns so the shared
            // report below is skipped.
            case 4:
                new AdErrorReport(response.getInfo(), 47, 0, 0).setMode(response.getRequestMeta().getDlSourceFrom())
                        .setError((int) args[3], (String) args[4]).send();
                return null;
            case 5:
                response.getData().markInstalled();
                report = 51;
                break;
            case 6:
                response.getData().markActivated();
                report = 61;
                break;
            // Unknown events change no state and send nothing.
            default:
                return null;
        }
        // One report per handled event: start 42, finish 43, installed 51, activated 61.
        new AdErrorReport(response.getInfo(), report, 0, 0).setMode(response.getRequestMeta().getDlSourceFrom()).send();
        return null;
    }

    private static Boolean installApk(File file) {
        // The "install_api" switch defaults to true; without a fileProviderAdapter the URI
        // argument is null.
        return AppUtils.installApk(file, SdkConfig.getProviderAuthority(), CloudSwitchCache.getSwitchBoolean("install_api", true),
                SdkConfig.fileProviderAdapter != null ? SdkConfig.fileProviderAdapter.getUriForFile(file) : null, false) != 0;
    }
}
