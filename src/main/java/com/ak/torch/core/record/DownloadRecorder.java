package com.ak.torch.core.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录：下载完成时记下，安装后删除，按包名存于 SharedPreferences
 */
public final class DownloadRecorder {
    private static final String NAME = "torch_dl_records";

    private static SharedPreferences prefs() {
        return AppUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void add(DownloadRecord record) {
        // A record without a package name has no key to store under and is ignored.
        if (record == null || TextUtils.isEmpty(record.packageName)) return;
        try {
            // Keyed by package name, so a later record for the same package replaces the earlier
            // one. apply() writes in the background.
            prefs().edit().putString(record.packageName, record.toJson().toString()).apply();
        } catch (Exception e) {
            Logger.printErrorTrace(e);
        }
    }

    public static void remove(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        prefs().edit().remove(packageName).apply();
    }

    public static List<DownloadRecord> getAll() {
        List<DownloadRecord> records = new ArrayList<>();
        // An entry that fails to parse is logged and skipped, so one bad value does not lose the
        // rest.
        for (Object value : prefs().getAll().values()) {
            try {
                records.add(DownloadRecord.fromJson(new JSONObject(String.valueOf(value))));
            } catch (Exception e) {
                Logger.printErrorTrace(e);
            }
        }
        return records;
    }
}
