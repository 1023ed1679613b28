/*
 * Stores one-way true flags in the private "torch_dl_recorder" SharedPreferences, with a static
 * in-memory map in front of it. setBoolean only ever writes true, and the map only ever receives
 * true from it, so it holds only keys set in this process. getBoolean checks the map first and
 * then the file, and does not cache what it reads. LOCK guards just the map, so file access runs
 * outside it.
 */
package com.ak.torch.download.extend;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

public final class SharedPreferencesUtils {
    private static Map<String, Object> cache = new HashMap<>();
    private static final Object LOCK = new Object();

    /**
     * Returns early when the key is already cached as true. The cache is updated before the
     * asynchronous apply(), so a getBoolean straight after sees true even before the write lands.
     */
    public static void setBoolean(Context context, String key) {
        synchronized (LOCK) {
            if (cache.containsKey(key)) {
                final Object obj = cache.get(key);
                if (obj instanceof Boolean) {
                    if ((boolean) obj) {
                        return;
                    }
                }
            }
        }
        if (context == null) {
            Logger.printErrorTrace(new Exception("context is nul in SharedPreferencesUtils.setBoolean!"));
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("torch_dl_recorder", Context.MODE_PRIVATE);
        if (sp != null) {
            synchronized (LOCK) {
                cache.put(key, true);
            }
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, true);
            editor.apply();
        }
    }

    /**
     * Returns false for a null context or a key never written; a key found only in the file is
     * read each time, since nothing here caches it.
     */
    public static boolean getBoolean(Context context, String key) {
        synchronized (LOCK) {
            if (cache.containsKey(key)) {
                final Object obj = cache.get(key);
                if (obj instanceof Boolean) {
                    return (boolean) obj;
                }
            }
        }
        if (context == null) {
            Logger.printErrorTrace(new Exception("context is nul in SharedPreferencesUtils.getBoolean!"));
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences("torch_dl_recorder", Context.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains(key)) {
                return sp.getBoolean(key, false);
            }
        }
        return false;
    }
}
