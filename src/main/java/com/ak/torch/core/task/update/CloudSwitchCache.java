package com.ak.torch.core.task.update;

import com.ak.torch.base.config.PreferencesHelper;

/**
 * 云控开关，保存在 SDK 的 SharedPreferences 中，未下发时取默认值
 */
public final class CloudSwitchCache {

    private CloudSwitchCache() {
    }

    /**
     * Both getters return defValue when the key was never stored; a value saved under another type
     * makes them throw ClassCastException.
     */
    public static String getSwitchString(String key, String defValue) {
        return PreferencesHelper.getPreferences().getString(key, defValue);
    }

    public static boolean getSwitchBoolean(String key, boolean defValue) {
        return PreferencesHelper.getPreferences().getBoolean(key, defValue);
    }
}
