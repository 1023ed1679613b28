/*
 * A CacheStore of store type 1 that holds one JSONObject in one file, named by the given name or
 * by "jsonstore" when the name is empty. Callers edit the object in memory through the put and get
 * methods, then persist it with save or drop it with clear.
 */
package com.ak.base.cache;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.utils.PathUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * The type Json disk cache.
 */
public class JsonStore extends CacheStore<JSONObject> {

    private final String directory;
    private final String name;

    public JsonStore(String directory, String name) {
        // An empty directory falls back to the app cache directory, and a trailing separator is
        // added so the name can be appended directly.
        if (TextUtils.isEmpty(directory)) {
            directory = PathUtils.getCacheDirPath();
        }

        if (!directory.endsWith(File.separator)) {
            directory = directory + File.separator;
        }

        this.directory = directory;
        this.name = name;
    }

    /**
     * In-memory copy of the stored object, filled lazily by loadAll and reset by clear.
     */
    private JSONObject data;

    private String getName() {
        return TextUtils.isEmpty(name) ? JsonStore.class.getSimpleName().toLowerCase() : name;
    }

    @Override
    protected final int getStoreType() {
        return 1;
    }

    @Override
    protected final JSONObject fromJson(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected final JSONObject toJson(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected final String getKey(JSONObject jsonObject) {
        // Every object maps to the same key, so the base store holds at most one entry.
        return getName();
    }

    @Override
    protected final String getDirectory() {
        return directory;
    }

    @Override
    protected final String getDefaultName() {
        return getName();
    }

    /**
     * Load all json object.
     *
     * @return the json object
     */
    public final JSONObject loadAll() {
        // Separate from the base class's private loadAll: it reads only the single file through
        // get, and starts from an empty object when nothing is stored.
        if (data == null) {
            data = get(getName());
            if (data == null) {
                data = new JSONObject();
            }
        }

        return data;
    }


    public final void putString(String key, String value) {

        try {
            // Changes stay in memory until save is called.
            loadAll().put(key, value);
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }

    }

    /**
     * Put long.
     *
     * @param key   the key
     * @param value the value
     */
    public final void putLong(String key, long value) {
        try {
            loadAll().put(key, value);
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }

    }

    /**
     * Get long.
     *
     * @param key the key
     * @return the long
     */
    public final long getLong(String key) {
        // Returns 0 when the key is missing or its value cannot be read as a number.
        return loadAll().optLong(key, 0);
    }

    /**
     * Replace.
     */
    public final synchronized void save() {
        replace(loadAll());
    }

    public final synchronized void clear() {
        // Deletes the file and the base store's entry; the next loadAll reads again and, finding
        // nothing, starts from an empty object.
        remove(loadAll());
        data = null;
    }

}
