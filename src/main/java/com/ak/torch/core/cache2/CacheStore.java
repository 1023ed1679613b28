/*
 * Keeps ad responses in a static memory map keyed by the ad data key, backed by JSON files in the
 * ad data directory named by that key. persist and update write through under the class lock,
 * while get reads memory first and falls back to the file, putting a file hit into memory. A
 * separate group, saveToFile, load and remove, keeps one file per base id named with an "01"
 * prefix and never touches the memory map.
 */
package com.ak.torch.core.cache2;

import android.text.TextUtils;

import com.ak.base.cache.FileUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级缓存：内存和文件。
 * 存内存：key，广告key；value：广告实体
 */

public class CacheStore {

    /**
     * Private and static, so only this class changes it; nothing here removes entries, so a
     * response stays in memory once put.
     */
    private static ConcurrentHashMap<String, TorchAdResponse> memoryCache = new ConcurrentHashMap<>();

    public static void putToMemory(TorchAdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        // Replacing or putting ends the same way: the newest response for the key wins.
        if (memoryCache.containsKey(adResponse.getData().getKey())) {
            memoryCache.replace(adResponse.getData().getKey(), adResponse);
        } else {
            memoryCache.put(adResponse.getData().getKey(), adResponse);
        }
    }

    public static void saveToFile(String baseId, TorchAdResponse adResponse) throws IOException {
        // For baseId "42" the file is the ad data directory path plus "0142", joined by plain
        // concatenation with no separator added.
        String cacheKey = "01" + baseId;
        if (TextUtils.isEmpty(cacheKey)
                || adResponse == null) {
            return;
        }
        File file = new File(ConfigManager.getAdDataDir() + cacheKey);
        FileUtils.createFile(file);
        file.setLastModified(TimeUtils.now());
        String jsonStr = adResponse.getJson().toString();
        FileUtils.write(file, jsonStr);
    }

    public static void remove(String baseId) {
        String cacheKey = "01" + baseId;
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }
        File file = new File(ConfigManager.getAdDataDir() + cacheKey);
        FileUtils.delete(file);
        // Also deletes a sibling file with a "_cache" suffix, such as "0142_cache".
        File file1 = new File(ConfigManager.getAdDataDir() + cacheKey + "_cache");
        FileUtils.delete(file1);
    }

    private static TorchAdResponse readFromFile(String adKey) throws IOException, JSONException {
        if (TextUtils.isEmpty(adKey)) {
            return null;
        }
        File file = new File(ConfigManager.getAdDataDir() + adKey);
        if (file.exists()) {
            String jsonStr = FileUtils.readString(file);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                // The file name itself is handed to the parser as its key argument.
                return AdResponseParser.parse(adKey, json);
            }
        }
        return null;
    }


    public static TorchAdResponse load(String baseId) throws IOException, JSONException {
        String cacheKey = "01" + baseId;
        return readFromFile(cacheKey);
    }

    /**
     * 缓存
     *
     * @param adResponse 待缓存的广告
     */

    public static void persist(TorchAdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        // update takes the same class lock for its memory replace, so it cannot interleave with
        // this memory-and-file write.
        synchronized (CacheStore.class) {
            //内存缓存
            putToMemory(adResponse);
            //文件缓存
            try {
                // A failed file write is swallowed, leaving the memory entry without a file copy.
                String adKey = adResponse.getData().getKey();
                if (TextUtils.isEmpty(adKey)
                        || adResponse == null) {
                    return;
                }
                File file = new File(ConfigManager.getAdDataDir() + adKey);
                FileUtils.createFile(file);
                file.setLastModified(TimeUtils.now());
                String jsonStr = adResponse.getJson().toString();
                FileUtils.write(file, jsonStr);
            } catch (IOException ignore) {
            }

        }
    }

    public static void update(TorchAdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        // If the key is already in memory, only the memory entry is replaced and the file stays as
        // it was; otherwise persist writes both.
        if (memoryCache.containsKey(adResponse.getData().getKey())) {
            synchronized (CacheStore.class) {
                memoryCache.replace(adResponse.getData().getKey(), adResponse);
            }
        } else {
            persist(adResponse);
        }
    }

    public static TorchAdResponse get(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            return null;
        }
        if (memoryCache.containsKey(adKey)) {
            return memoryCache.get(adKey);
        } else {
            try {
                // On a memory miss the file is parsed; I/O or JSON failures give null instead of
                // throwing.
                TorchAdResponse torchAdResponse = readFromFile(adKey);
                if (torchAdResponse != null) {
                    putToMemory(torchAdResponse);
                }
                return torchAdResponse;
            } catch (IOException | JSONException ignore) {
                return null;
            }
        }
    }
}
