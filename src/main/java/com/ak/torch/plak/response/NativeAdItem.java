/*
 * Adapts one ad object to TorchAdResponse, producing an AdDetail as its data with the request meta
 * kept by the base class. getChild rebuilds a new item from a string round-trip copy of the stored
 * JSON, using the constructor without meta.
 */
package com.ak.torch.plak.response;

import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.AdRequestMeta;
import com.ak.torch.base.bean.TorchAdResponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdItem extends TorchAdResponse {
	public NativeAdItem(JSONObject json) throws JSONException {
		super(json);
	}

    @Override
    protected final AdData parseData(JSONObject json) throws JSONException {
        // AdDetail validation can throw here, and responseJson is assigned only after it succeeds.
        AdData adInfo = new AdDetail(json, requestMeta);
        this.responseJson = json;
        return adInfo;
    }

	public NativeAdItem(JSONObject adData, AdRequestMeta requestMeta) throws JSONException {
        super(requestMeta, adData);
    }

    @Override
    public final TorchAdResponse getChild() {
        try {
            // Copying through toString keeps the child from sharing a JSONObject with this item. A
            // parse failure returns null.
            JSONObject json = new JSONObject(this.responseJson.toString());
            return new NativeAdItem(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
