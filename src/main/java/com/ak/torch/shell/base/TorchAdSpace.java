package com.ak.torch.shell.base;

import android.text.TextUtils;

import com.ak.base.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位
 */
public class TorchAdSpace {
    private String mAdSpaceId;
    private int mAdNum;
    private JSONArray mSizes;
    private JSONArray mAdInfoTypes;
    private JSONArray mTestIds;
    private JSONArray mKeyWorkds;
    private String mPageChannel;

    /**
     * @param adSpaceId 广告位id
     */
    public TorchAdSpace(String adSpaceId) {
        this.mAdSpaceId = adSpaceId;
    }

    /**
     * 广告位id不为空时可用
     */
    public boolean isReady() {
        // Only the id is checked. An ad space with no sizes is still ready.
        return !TextUtils.isEmpty(mAdSpaceId);
    }

    /**
     * 添加支持的素材尺寸，单位px
     */
    public void addAdSize(int width, int height) {
        // Created on the first call, so getmSizes() returns null until a size is added. Repeated
        // sizes are appended again.
        if (mSizes == null) {
            mSizes = new JSONArray();
        }
        JSONObject size = new JSONObject();
        JsonUtils.put(size, "w", width);
        JsonUtils.put(size, "h", height);
        mSizes.put(size);
    }

    public String getmAdSpaceId() {
        return mAdSpaceId;
    }

    public int getmAdNum() {
        return mAdNum;
    }

    /**
     * Returns the live array. Changes made through it show up in this ad space.
     */
    public JSONArray getmSizes() {
        return mSizes;
    }

    public JSONArray getmAdInfoTypes() {
        return mAdInfoTypes;
    }

    public JSONArray getmTestIds() {
        return mTestIds;
    }

    public JSONArray getmKeyWorkds() {
        return mKeyWorkds;
    }

    public String getmPageChannel() {
        return mPageChannel;
    }
}
