package com.ak.torch.core.view;

/**
 * 应用自定义的 sdk 界面（如下载确认对话框）
 */
public interface TorchCustomUI {

    /**
     * @return 应用已自行展示对话框时返回 true，否则由 sdk 展示
     */
    boolean showDialog(TorchAdDialog dialog);

    /**
     * 对话框按钮的回调
     */
    interface TorchAdDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 需要展示的对话框内容
     */
    final class TorchAdDialog {
        /**
         * All fields are final, so the dialog content cannot change after construction; listener
         * receives the button callbacks.
         */
        public final String title;
        public final String message;
        public final boolean cancelable;
        public final TorchAdDialogListener listener;

        public TorchAdDialog(String title, String message, boolean cancelable, TorchAdDialogListener listener) {
            this.title = title;
            this.message = message;
            this.cancelable = cancelable;
            this.listener = listener;
        }
    }
}
