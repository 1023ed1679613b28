package com.ak.torch.base.bean;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.download.DownloadManager;

public final class NativeAdMaterial {

    private JSONObject originalJson;
    private JSONObject materialJson;

    /**
     * The copy is made by reparsing toString, so it does not share nested objects with the
     * original; on a parse error it starts empty. originalJson must be non-null.
     */
    public NativeAdMaterial(JSONObject originalJson) {
        this.originalJson = originalJson;
        try {
            materialJson = new JSONObject(originalJson.toString());
        } catch (JSONException e) {
            materialJson = new JSONObject();
        }

        // Only the copy is localized; originalJson keeps the remote URLs.
        localizeImage(materialJson, "contentimg");
        localizeImage(materialJson, "logo");
        localizeImage(materialJson, "linkedimg");
        localizeImage(materialJson, "video");
        localizeImage(materialJson, "icon");
    }

    public NativeAdMaterial() {
        originalJson = new JSONObject();
        materialJson = new JSONObject();
    }

    /**
     * 标题
     */
    public final void setTitle(String title) {
        putField("title", title);
    }

    public final String getTitle() {
        return materialJson.optString("title");
    }

    /**
     * 副标题
     */
    public final void setDesc(String desc) {
        putField("desc", desc);
    }

    public final void setBtnText(String btnText) {
        putField("btntext", btnText);
    }

    public final void setContentImg(String contentImg) {
        putField("contentimg", contentImg);
        localizeImage(materialJson, "contentimg");
    }

    public final String getContentImg() {
        return materialJson.optString("contentimg");
    }

    public final void setImgs(JSONArray imgs) {
        putField("imgs", imgs);
        localizeImage(materialJson, "imgs");
    }

    public final void setDuration(int duration) {
        putField("duration", duration);
    }

    public final int getDuration() {
        return materialJson.optInt("duration", 0);
    }

    public final void setLogo(String logo) {
        putField("logo", logo);
        localizeImage(materialJson, "logo");
    }

    /**
     * A width of -1 is not written, so any earlier value is kept; getWidth returns 0 when the key
     * is absent.
     */
    public final void setWidth(int width) {
        if (width != -1) {
            putField("w", width);
        }
    }

    public final int getWidth() {
        return materialJson.optInt("w");
    }

    /**
     * Same -1 rule as setWidth, for the "h" key.
     */
    public final void setHeight(int height) {
        if (height != -1) {
            putField("h", height);
        }
    }

    public final int getHeight() {
        return materialJson.optInt("h");
    }

    public final void setPlid(int plid) {
        putField("plid", plid);
    }




    public final void setVideo(String video) {
        putField("video", video);
        localizeImage(materialJson, "video");
    }

    public final void setExtText(String extText) {
        putField("ext_text", extText);
    }

    public final void setIcon(String icon) {
        putField("icon", icon);
    }

    /**
     * Writes the same value to both objects, so non-media fields are identical in the original and
     * the copy.
     */
    private void putField(String key, Object value) {
        JsonUtils.put(originalJson, key, value);
        JsonUtils.put(materialJson, key, value);
    }

    public final JSONObject getJson(boolean original) {
        return original ? originalJson : materialJson;
    }


    private static void localizeImage(JSONObject json, String field) {
        try {
            String imageUrl = json.optString(field, "");
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            if (imageUrl.startsWith("file://")) {
                return;
            }
            String localPath = "";
            File[] files = new File(ConfigManager.getCacheDir()).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (DownloadManager.getInstance().isMatchingFile(file.getName(), imageUrl)) {
                        localPath = "file://" + file.getAbsolutePath();
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(localPath)) {
                json.put(field, localPath);
            }
        } catch (JSONException e) {
            Logger.printErrorTrace(e);
        }
    }
}
