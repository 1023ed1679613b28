/*
 * Decides whether a download starts at once or waits for user confirmation. Configured network
 * type codes are first translated into the codes NetworkUtils reports. Confirmation is asked only
 * for adType 2 with downloadTip 0, when a custom UI is set and the current network is not in the
 * translated list. The custom UI shows the dialog first, with ShowDialogRunnable on TaskRunner as
 * the fallback. Every other case posts DownloadStartTask to the main thread.
 */
package com.ak.torch.core.download;

import android.app.Activity;

import com.ak.worker.runner.TaskRunner;
import com.ak.base.app.AppUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.torch.core.Core;
import com.ak.torch.core.view.TorchCustomUI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DownloadConfirmHelper {

    public static void showDownloadDialog(WeakReference<Activity> wr, int adType, int downloadTip, String typeTip,
                                          final DownloadListener listener) {
        List<Integer> networks = new ArrayList<>();
        if (Core.getInstance().getNetworkTypes() != null && Core.getInstance().getNetworkTypes().length > 0) {
            // map the configured network codes to the codes NetworkUtils reports
            for (int item : Core.getInstance().getNetworkTypes()) {
                // Example: a configured 4 adds 1 and a configured 5 adds 4. Codes outside 1 to 6
                // are skipped.
                switch (item) {
                    case 1:
                        networks.add(5);
                        break;
                    case 2:
                        networks.add(2);
                        break;
                    case 3:
                        networks.add(3);
                        break;
                    case 4:
                        networks.add(1);
                        break;
                    case 5:
                        networks.add(4);
                        break;
                    case 6:
                        networks.add(6);
                        break;
                }
            }
        }
        // The dialog is built even when it is not shown. The listener is wrapped in
        // DownloadDialogListener.
        TorchCustomUI.TorchAdDialog dialog = new TorchCustomUI.TorchAdDialog("提示", "准备下载" + typeTip, false, new DownloadDialogListener(listener));
        // If no network types are configured, the list is empty, so under the other conditions
        // every network asks first.
        if (adType == 2 && downloadTip == 0 && Core.getInstance().getCustomUI() != null
                && !networks.contains(NetworkUtils.getNetworkType())) {
            // A false return means the custom UI did not show the dialog, so it is shown on the
            // weakly referenced activity instead.
            if (!Core.getInstance().getCustomUI().showDialog(dialog)) {
                TaskRunner.execute(new ShowDialogRunnable(wr, dialog));
            }
        } else {
            AppUtils.runOnMain(new DownloadStartTask(listener));
        }
    }
}
