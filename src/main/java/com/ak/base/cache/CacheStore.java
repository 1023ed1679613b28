/*
 * Keeps elements of type T in a ConcurrentHashMap keyed by getKey and mirrors them as files under
 * getDirectory. The store type picks the layout: 1 puts one element in a single file named by
 * getDefaultName, 2 writes each element as JSON to a file named by its key, and 3 keeps only files
 * whose names are the keys. Public methods are synchronized on the instance. get reads through
 * from disk one key at a time, while contains first loads the whole directory once via
 * ensureLoaded.
 */
package com.ak.base.cache;

import android.text.TextUtils;

import com.ak.base.log.Logger;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The type Disk cache.
 *
 * @param <T> the element type
 */
public abstract class CacheStore<T> {

    /**
     * Set by ensureLoaded after the first full load, so loadAll runs at most once per instance.
     */
    private boolean loaded = false;

    /**
     * Gets store type.
     *
     * @return the store type
     */
    protected abstract int getStoreType();

    /**
     * Returns null when building or preparing the file throws; callers also check exists before
     * reading or writing.
     */
    private static File prepareFile(String path) {

        try {
            File file = new File(path);
            FileUtils.createFile(file);
            return file;
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }
        return null;
    }

    /**
     * From json.
     *
     * @param jsonObject the json object
     * @return the element
     */
    protected abstract T fromJson(JSONObject jsonObject);

    /**
     * To json.
     *
     * @param t the element
     * @return the json object
     */
    protected abstract JSONObject toJson(T t);

    /**
     * Get key.
     *
     * @param t the element
     * @return the string
     */
    protected abstract String getKey(T t);

    /**
     * Get directory.
     *
     * @return the string
     */
    protected abstract String getDirectory();

    /**
     * Get default name.
     *
     * @return the string
     */
    protected abstract String getDefaultName();

    /**
     * Types 2 and 3 use the element's key as its file name; any other type shares the single
     * default file.
     */
    private String getFileName(T t) {
        int type = getStoreType();
        if (type == 2 || type == 3) {
            return getKey(t);
        } else {
            return getDefaultName();
        }
    }

    private ConcurrentHashMap<String, T> cache = new ConcurrentHashMap<>();

    private void putInMemory(T t) {
        // Replaces any element already held under the same key.
        cache.put(getKey(t), t);
    }

    private void saveToDisk(T t) {
        try {
            File file = prepareFile(getDirectory() + getFileName(t));
            if (file != null && file.exists()) {
                int type = getStoreType();
                // Type 3 gets no content written; the file prepared above is all that stands for
                // the key.
                if (type == 1 || type == 2) {
                    FileUtils.write(file, toJson(t).toString());
                }
            }
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }
    }

    private T loadFromDisk(String key) {
        T t = null;
        try {
            int storeType = getStoreType();
            // Same naming rule as getFileName, but from a bare key because no element exists yet.
            // Example: with directory "/c/" and type 2, key "a" reads "/c/a"; with type 1, any key
            // reads "/c/" plus the default name.
            File file = prepareFile(getDirectory()
                    + (storeType == 2 || storeType == 3 ? key : getDefaultName()));
            if (file != null && file.exists()) {
                String s = FileUtils.readString(file);
                if (!TextUtils.isEmpty(s)) {
                    int type = getStoreType();
                    if (type == 1 || type == 2) {
                        t = fromJson(new JSONObject(s));
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private ConcurrentHashMap<String, T> loadAll() {
        try {
            int type = getStoreType();
            // Type 1 yields at most one element, stored under whatever key that element reports.
            if (type == 1) {
                File file = prepareFile(getDirectory() + getDefaultName());
                if (file != null && file.exists()) {
                    String s = FileUtils.readString(file);
                    if (!TextUtils.isEmpty(s)) {
                        T t = fromJson(new JSONObject(s));
                        putInMemory(t);
                    }
                }
            } else if (type == 2) {
                File file = new File(getDirectory());
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        // Each file in the directory is parsed as JSON; one unparsable file throws
                        // into the outer catch and stops loading the rest.
                        for (File temp : files) {
                            String s = FileUtils.readString(temp);
                            if (!TextUtils.isEmpty(s)) {
                                putInMemory(fromJson(new JSONObject(s)));
                            }
                        }
                    }
                }
            } else if (type == 3) {
                File file = new File(getDirectory());
                if (file.exists() && file.isDirectory()) {
                    String[] res = file.list();
                    for (String key : res) {
                        if (!TextUtils.isEmpty(key)) {
                            // For type 3 the file name itself is the value, cast unchecked to T.
                            putInMemory((T) key);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }

        return cache;
    }

    /**
     * Put.
     *
     * @param t the element
     */
    public final synchronized void put(T t) {
        // An existing key is left untouched in memory and on disk; replace is the way to overwrite
        // it.
        if (t != null && !cache.containsKey(getKey(t))) {
            putInMemory(t);
            saveToDisk(t);
        }
    }

    /**
     * Delete.
     *
     * @param t the element
     */
    public final synchronized void remove(T t) {
        if (t != null) {
            // Memory is cleared before the file. For type 1 the file is the shared default file,
            // so removing any element deletes it.
            cache.remove(getKey(t));
            try {
                File file = prepareFile(getDirectory() + getFileName(t));
                if (file != null && file.exists()) {
                    int type = getStoreType();
                    if (type == 1 || type == 2 || type == 3) {
                        file.delete();
                    }
                }
            } catch (Throwable throwable) {
                Logger.devErrorTrace(throwable);
            }
        }
    }

    /**
     * Gets element.
     *
     * @param key the key
     * @return the element
     */
    public final synchronized T get(String key) {
        // Memory is checked first; a miss reads only the file for that key and caches the result.
        // Unlike contains, this never triggers the full directory load.
        if (!TextUtils.isEmpty(key)) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            } else {
                T t = loadFromDisk(key);
                if (t != null) {
                    putInMemory(t);
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Replace.
     *
     * @param t the element
     */
    public final synchronized void replace(T t) {
        if (t != null) {
            String key = getKey(t);
            // A new key goes through put, which already saves it, so the write below runs a second
            // time for it.
            if (cache.containsKey(key)) {
                cache.replace(getKey(t), t);
            } else {
                put(t);
            }
            saveToDisk(t);
        }
    }

    /**
     * 是否包含key
     *
     * @param key 要查找的 key
     * @return 包含时返回 true
     */
    public final synchronized boolean contains(String key) {
        // The first call loads everything on disk; later calls only consult memory.
        ensureLoaded();
        return cache.containsKey(key);
    }

    private synchronized ConcurrentHashMap<String, T> ensureLoaded() {
        if (!loaded) {
            loadAll();
            loaded = true;
        }

        return cache;
    }

}
