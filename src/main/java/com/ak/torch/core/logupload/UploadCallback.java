package com.ak.torch.core.logupload;

import com.ak.base.cache.JsonStore;

/**
 * 上传队列变化后保存
 */
final class UploadCallback {

    final void onChanged(JsonStore store) {
        // Saves the whole store on every change, so each add or remove writes the file.
        store.save();
    }
}
