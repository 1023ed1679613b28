/*
 * Base for a parsed ad response: subclasses implement parseData, and each constructor then builds
 * an AdInfo from the request meta and the parsed data. The first constructor embeds the meta JSON
 * under "torchext" in the response. The second reads the meta back from that key, so a saved
 * response can be restored.
 */
package com.ak.torch.base.bean;

import com.ak.base.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TorchAdResponse {

	protected AdRequestMeta requestMeta;
	protected JSONObject responseJson;
	private AdData data;
	private AdInfo adInfo;

	public TorchAdResponse(AdRequestMeta requestMeta, JSONObject json) throws JSONException {
		this.requestMeta = requestMeta;
		this.responseJson = json;
		// Mutates the caller's JSON, so a stored response carries its request meta for the second
		// constructor.
		this.responseJson.put("torchext", requestMeta.getJson());
		// Runs from the base constructor, before the subclass's own field initializers have run.
		this.data = parseData(this.responseJson);
		buildInfo(0);
	}

	public TorchAdResponse(JSONObject json) throws JSONException {
		this.requestMeta = new AdRequestMeta(JsonUtils.getJsonObject(json,"torchext"));
		this.responseJson = json;
		this.data = parseData(responseJson);
		buildInfo(2);
	}

	public TorchAdResponse getChild() {
		return null;
	}

	public final AdData getData() {
		return data;
	}

	public final JSONObject getJson() {
		return responseJson;
	}

	public final AdRequestMeta getRequestMeta() {
		return requestMeta;
	}

	/**
	 * The meta's app key, torch space id and ad space id fill posId, spaceId and reqToken. The
	 * data's source type becomes adFormat, the argument becomes rank, and the display type becomes
	 * the initial status; the constructors pass 0 or 2.
	 */
	private void buildInfo(int adType) {
		adInfo = new AdInfo(requestMeta.getAppKey(), requestMeta.getTorchSpaceId(),
				requestMeta.getAdSpaceId(), data.getSourceType(), adType, data.isFromCache(),
				requestMeta.getDisplayType());
		adInfo.setParams(data.getParams())
				.setSkipped(data.isSkipped())
				.setPriority(data.getPriority())
				.setText(data.getText())
				.setTitle(data.getTitle())
				.setMaterial(data.getAdInfoBean())
				.setSubType(requestMeta.getCacheType())
				.setExtInfo(data.getAppInfo())
				.setClickUrl(data.getClickUrl())
				.setSortOrder(requestMeta.getIndex())
				.setReqId(requestMeta.getReqId())
				.setEcpm(data.getEcpm())
				.setTag(data.getTag())
				.setTestIdArray(requestMeta.getTestIds())
				.setRequestTime(requestMeta.getLoadTime())
				.setTimestamp(requestMeta.getCreateTime());
	}

	public final AdInfo getInfo() {
		if (adInfo == null) {
			buildInfo(0);
		}
		return adInfo;
	}

	protected abstract AdData parseData(JSONObject json) throws JSONException;
}
