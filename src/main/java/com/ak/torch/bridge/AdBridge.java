package com.ak.torch.bridge;

import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.download.DownloadManager;
import com.ak.torch.common.bridge.BridgeObject;

/**
 * 广告相关的调用，8002 预下载广告的安装包
 */
final class AdBridge implements BridgeObject {
    private static final AdBridge INSTANCE = new AdBridge();

    static AdBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object invoke(int key, Object... args) {
        switch (key) {
            case 8002:
                AdData data = ((TorchAdResponse) args[0]).getData();
                // Saves to the cache dir under the ad's download key, with no listener attached.
                DownloadManager.getInstance().download(data.getAppInfo().path, ConfigManager.getCacheDir(), null,
                        data.getDownloadKey(), null);
                // The caller gets no result; the download runs on its own.
                return null;
            default:
                return null;
        }
    }
}
