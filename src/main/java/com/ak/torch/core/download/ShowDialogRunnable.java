package com.ak.torch.core.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;
import com.ak.torch.core.view.TorchCustomUI;

import java.lang.ref.WeakReference;

/**
 * 应用没有自行展示时，由 sdk 在页面上展示下载确认对话框
 */
final class ShowDialogRunnable implements Runnable {

    private WeakReference<Activity> activityRef;
    private TorchCustomUI.TorchAdDialog dialog;

    ShowDialogRunnable(WeakReference<Activity> activityRef, TorchCustomUI.TorchAdDialog dialog) {
        this.activityRef = activityRef;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // 在后台线程被调用，转到主线程展示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AppUtils.runOnMain(this);
            return;
        }
        // A null reference or a collected activity both count as no activity.
        final Activity activity = activityRef == null ? null : activityRef.get();
        // Nothing is shown for a missing or finishing activity, and neither button callback fires.
        if (activity == null || activity.isFinishing()) {
            Logger.debug("show download dialog err, activity is null.");
            return;
        }
        // When cancelable, dismissing without a button press calls neither onConfirm nor onCancel.
        new AlertDialog.Builder(activity)
                .setTitle(dialog.title)
                .setMessage(dialog.message)
                .setCancelable(dialog.cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // dialog.listener must be non-null by the time a button is pressed.
                        dialog.listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog.listener.onCancel();
                    }
                })
                .show();
    }
}
