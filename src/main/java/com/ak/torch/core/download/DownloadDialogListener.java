package com.ak.torch.core.download;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.core.view.TorchCustomUI;

/**
 * 下载确认对话框的按钮：确认后开始下载，取消则不做处理
 */
final class DownloadDialogListener implements TorchCustomUI.TorchAdDialogListener {

    private DownloadListener listener;

    DownloadDialogListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirm() {
        // The start is handed to AppUtils.runOnMain instead of calling onStart directly.
        AppUtils.runOnMain(new DownloadStartTask(listener));
    }

    @Override
    public final void onCancel() {
        // Cancel only logs; no download starts and the listener is never called.
        Logger.debug("download dialog canceled");
    }
}
