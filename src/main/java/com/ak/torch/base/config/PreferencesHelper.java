package com.ak.torch.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.app.AppUtils;

/**
 * sdk 的 SharedPreferences
 */
public final class PreferencesHelper {

    public static SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app. Android caches the instance per
        // name, so calling this each time is cheap.
        return AppUtils.getContext().getSharedPreferences("torch_sdk", Context.MODE_PRIVATE);
    }
}
