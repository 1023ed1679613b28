/*
 * Builds the native ad request, signs it, and turns the encrypted reply into ad items. getUrl
 * picks the endpoint from SdkConfig's test and secure flags. getBody writes device, app and
 * ad-space data into a UTF-8 JSON body, and createRequest adds a cookie and signs the request with
 * the cipher key. parseResponse decrypts the reply with the same lazily loaded key, checks errno
 * and wraps each non-empty entry of the ad array as a NativeAdItem, recording the outcome in a
 * ResponseWrapper. The key is cached in cipherKey, so signing and decryption on one instance use
 * the same bytes.
 */
package com.ak.torch.plak.request2;

import android.text.TextUtils;

import com.ak.base.digest.KeyProvider;
import com.ak.base.digest.Md5Util;
import com.ak.base.http.HttpRequest;
import com.ak.base.log.Logger;
import com.ak.base.utils.AppUtils;
import com.ak.base.utils.DeviceInfo;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.LocationHelper;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.StringUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdRequestMeta;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.AdResult;
import com.ak.torch.base.bean.AdStrategy;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.base.request.ResponseWrapper;
import com.ak.torch.base.util.RequestSigner;
import com.ak.torch.core.report.ErrorReport;
import com.ak.torch.core.request.AbstractRequest;
import com.ak.torch.plak.response.NativeAdItem;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequest extends AbstractRequest {
	/**
	 * adNum, adType and adSize are read only by getUrl, and only when SdkConfig.testAd is set.
	 */
	private int adNum;
	private int adType;
	private String adSize;
	/**
	 * Null until getCipherKey first loads it from KeyProvider.
	 */
	private byte[] cipherKey;
	/**
	 * Empty means the uid has not been computed yet; it stays empty if hashing throws, so the next
	 * call to getDeviceUid tries again.
	 */
	private String deviceUid = "";

	/**
	 * params and apsid go to AbstractRequest; the other three values affect only the test-mode
	 * URL.
	 */
	public AdRequest(AdRequestParams params, String apsid, int adNum, int adType, String adSize) {
		super(params, apsid);
		this.adNum = adNum;
		this.adType = adType;
		this.adSize = adSize;
	}

    @Override
    public final String getUrl() {
        // Chooses between four base URLs: testAd selects the test host over the show host, and
        // secure selects https over http. For example, testAd false and secure true gives the
        // https show host.
        String finalUrl = SdkConfig.testAd ?
                (SdkConfig.secure ? "https://test-m.ads.example/adsdk?pver=4" : "http://test-m.ads.example/adsdk?pver=4") :
                (SdkConfig.secure ? "https://show-m.ads.example/adsdk?pver=4" : "http://show-m.ads.example/adsdk?pver=4");
        if (SdkConfig.secure) {
            Logger.debug("open https");
        } else {
            Logger.debug("close https");
        }
        // In test mode the ad values are appended to the query, so adType 1, adNum 3 and adSize
        // "640x100" give "...pver=4&ad_type=1&ad_num=3&ad_size=640x100".
        if (SdkConfig.testAd) {
            finalUrl = finalUrl + "&ad_type=" + this.adType + "&ad_num=" + this.adNum + "&ad_size=" + this.adSize;
        }
        return finalUrl;
    }

	@Override
	public final byte[] getBody() {
		byte[] body;
		boolean isHttpsAdRequest;
		Logger.debug("isHttps: " + SdkConfig.secure);
		try {
			JSONObject requestObj = new JSONObject();
			requestObj.put("pver", 4);
			requestObj.put("", SdkConfig.getSdkVersion());
			requestObj.put("sdkcorev", "3157");
			requestObj.put("channelid", 7);
			requestObj.put("", 1);
			requestObj.put("", DeviceInfo.getOsVersion());
			requestObj.put("osvint", DeviceInfo.getSdkInt());
			requestObj.put("imsi", DeviceInfo.getSubscriberId());
			requestObj.put("oaid", DeviceInfo.getOaid());
			requestObj.put("model", DeviceInfo.getModel());
			requestObj.put("", DeviceInfo.getCpuModel());
			requestObj.put("", DeviceInfo.getCpuCount());
			requestObj.put("", DeviceInfo.getCpuFeatures());
			requestObj.put("brand", String.valueOf(DeviceInfo.getBrand()));
			requestObj.put("serialid", String.valueOf(DeviceInfo.getSerial()));
			requestObj.put("", DeviceInfo.getUniqueId());
			requestObj.put("", SdkConfig.getFingerPrint());
			// Any accurateShieldLevel other than 2 adds device id, coordinates and Android id,
			// while level 2 leaves them out. Double.parseDouble throws on a null or non-numeric
			// coordinate string, which lands in the catch and empties the whole body.
			if (SdkConfig.accurateShieldLevel != 2) {
				requestObj.put("imei", DeviceInfo.getDeviceId());
				requestObj.put("lon", Double.parseDouble(LocationHelper.getInstance().getLongitude()));
				requestObj.put("lat", Double.parseDouble(LocationHelper.getInstance().getLatitude()));
				requestObj.put("androidid", DeviceInfo.getAndroidId());
			}
			requestObj.put("carrier", DeviceInfo.getOperator());
			requestObj.put("", DeviceInfo.getMemorySize());
			requestObj.put("net", NetworkUtils.getNetworkType());
			requestObj.put("time", String.valueOf(TimeUtils.now()));
			requestObj.put("bssid", NetworkUtils.getConnectedBssid());
			requestObj.put("", AppUtils.getVersionName(com.ak.base.app.AppUtils.getContext().getPackageName()));
			requestObj.put("appvint", AppUtils.getVersionCode(com.ak.base.app.AppUtils.getContext().getPackageName()));
			requestObj.put("appname", AppUtils.getAppLabel(com.ak.base.app.AppUtils.getContext().getPackageName()));
			requestObj.put("apppkg", com.ak.base.app.AppUtils.getContext().getPackageName());
			// appchannel is omitted entirely, not sent empty, when appId is null or empty.
			if (!TextUtils.isEmpty(SdkConfig.appId)) {
				requestObj.put("appchannel", SdkConfig.appId);
			}
			requestObj.put("istest", SdkConfig.testAd ? 1 : 0);
			if (SdkConfig.secure) {
				isHttpsAdRequest = true;
			} else {
				isHttpsAdRequest = false;
			}
			// secure mirrors SdkConfig.secure as 1 or 0.
			requestObj.put("secure", isHttpsAdRequest ? 1 : 0);
			requestObj.put("adtype", this.requestInfo.getAdType());
			// utag and extra are always written; joinUtags and buildExtraJson turn null or
			// oversized input into an empty string or an empty object.
			requestObj.put("utag", joinUtags("", this.requestInfo.getConfig().getUtags()));
			requestObj.put("extra", buildExtraJson(this.requestInfo.getConfig().getExtras()));
			AdStrategy strategy = this.requestInfo.getStrategy();
			JSONArray adspaceArr = new JSONArray();
			JSONObject adspaceObj = new JSONObject();
			JsonUtils.put(adspaceObj, "adspaceid", strategy.getSpaceId());
			// The limit is fetched with 100 passed in, and the count field is written only when
			// the result is positive, so 0 or a negative value omits it.
			int adnumLimited = this.requestInfo.getAdNumLimited(100);
			if (adnumLimited > 0) {
				JsonUtils.put(adspaceObj, "", Integer.valueOf(adnumLimited));
			}
			TorchAdSpace adSpace = this.requestInfo.getAdSpace();
			// Each optional ad-space attribute is written only when present: sizes, adinfo types,
			// test ids and keywords are checked for null, and the page channel for emptiness.
			if (adSpace.getmSizes() != null) {
				JsonUtils.put(adspaceObj, "sizes", adSpace.getmSizes());
			}
			if (adSpace.getmAdInfoTypes() != null) {
				JsonUtils.put(adspaceObj, "adinfo_type", adSpace.getmAdInfoTypes());
			}
			if (!(adSpace.getmTestIds() == null)) {
				JsonUtils.put(adspaceObj, "ab_test_ids", adSpace.getmTestIds());
			}
			if (!(adSpace.getmKeyWorkds() == null)) {
				JsonUtils.put(adspaceObj, "keywords", adSpace.getmKeyWorkds());
			}
			if (!TextUtils.isEmpty(adSpace.getmPageChannel())) {
				JsonUtils.put(adspaceObj, "channel", adSpace.getmPageChannel());
			}
			// The spaces array always holds exactly one object, for the current strategy's space.
			adspaceArr.put(adspaceObj);
			requestObj.put("spaces", adspaceArr);
			requestObj.put("uid", getDeviceUid());
			requestObj.put("reqtype", this.requestInfo.getConfig().getReqType());
			// Recommendation tag ids are joined with underscores, so [12, 34] becomes "12_34". A
			// null or empty list omits the key.
			if (!(this.requestInfo.getConfig().getRecomTagIds() == null)) {
				if (this.requestInfo.getConfig().getRecomTagIds().size() > 0) {
					requestObj.put("recom_tagid", TextUtils.join("_", this.requestInfo.getConfig().getRecomTagIds()));
				}
			}
			// recom_apppkg is sent only together with a non-empty recom_appname.
			if (!TextUtils.isEmpty(this.requestInfo.getConfig().getRecomAppName())) {
				requestObj.put("recom_appname", this.requestInfo.getConfig().getRecomAppName());
				if (!TextUtils.isEmpty(this.requestInfo.getConfig().getRecomAppPkg())) {
					requestObj.put("recom_apppkg", this.requestInfo.getConfig().getRecomAppPkg());
				}
			}
			int reqTimes = this.requestInfo.getConfig().getReqTimes();
			// Integer.MIN_VALUE marks reqTimes as unset; any other value, including 0, is sent.
			if (reqTimes != Integer.MIN_VALUE) {
				requestObj.put("reqtimes", reqTimes);
			}
			// The shield level is a boxed int and never null, so putOpt always writes it.
			requestObj.putOpt("precise", SdkConfig.accurateShieldLevel);
			Logger.debug(requestObj.toString());
			body = requestObj.toString().getBytes("UTF-8");
		} catch (Exception e) {
			Logger.devErrorTrace(e);
			body = new byte[0];
		}
		return body;
	}

	/**
	 * Returns an empty string for a null set or for more than 20 tags. Otherwise each tag goes
	 * through StringUtils.getSafeName, tags that come out empty are dropped, and each kept tag is
	 * prefixed with sq. The order follows HashSet iteration and is not fixed.
	 */
	private static String joinUtags(CharSequence sq, HashSet<String> utags) {
		String utag;
		StringBuilder result = new StringBuilder();
		if (utags == null) {
			return "";
		} else if (utags.size() > 20) {
			Logger.debug("utag数量超过限制！");
			return "";
		} else {
			for (String tmpUtag : utags) {
				utag = StringUtils.getSafeName(tmpUtag);
				if (!utag.isEmpty()) {
					result.append(sq).append(utag);
					Logger.debug("extra \"" + tmpUtag + "");
				}
			}
			if (result.length() > 1) {
				return result.substring(1, result.length());
			}
			return "";
		}
	}

	/**
	 * Returns an empty object for null input and also for more than 20 entries, which is only
	 * logged. Otherwise it keeps an entry only when both the sanitised name and the sanitised
	 * value are non-empty. If two keys sanitise to the same name, the one iterated later
	 * overwrites the earlier.
	 */
	private static JSONObject buildExtraJson(HashMap<String, String> extras) throws JSONException {
		JSONObject result = new JSONObject();

		if (extras == null) {
			return result;
		}

		if (extras.size() > 20) {
			Logger.debug("extra数量超过限制！");
		} else {
			for (Map.Entry<String, String> entry : extras.entrySet()) {
				String name = StringUtils.getSafeName(entry.getKey());
				String value = StringUtils.getSafeName(entry.getValue());
				if (!name.isEmpty() && !value.isEmpty()) {
					result.put(name, value);
					Logger.debug("extra \"" + name + ":" + value + "");
				}
			}
		}

		return result;
	}

	/**
	 * Computes an MD5 of device id, package name and context hash code, concatenated, on the first
	 * call and caches it for later requests.
	 */
	private String getDeviceUid() {
		if (TextUtils.isEmpty(deviceUid)) {
			try {
				deviceUid = Md5Util.md5(DeviceInfo.getDeviceId() + com.ak.base.app.AppUtils.getContext().getApplicationInfo().packageName + com.ak.base.app.AppUtils.getContext().hashCode());
			} catch (Exception e) {
				Logger.devErrorTrace(e);
			}
		}
		return deviceUid;
	}

	@Override
    public final HttpRequest createRequest() {
        HttpRequest request = super.createRequest();
        StringBuilder cookie = new StringBuilder();
        cookie.append("").append(DeviceInfo.getUniqueId());
        request.setCookie(cookie.toString());
        HttpRequest httpRequest;
        try {
            request = RequestSigner.sign(request, getCipherKey());
            httpRequest = request;
        } catch (Throwable cause) {
            new ErrorReport(11000002, "").setThrowable(cause).report();
            httpRequest = null;
        }
        return httpRequest;
    }

	/**
	 * The key is fetched from KeyProvider once and reused. If KeyProvider returns null, it is
	 * asked again on the next call.
	 */
	private byte[] getCipherKey() {
		if (cipherKey == null) {
			cipherKey = KeyProvider.getKey();
		}
		return cipherKey;
	}

	@Override
    public final ResponseWrapper parseResponse(byte[] responseBytes) {
        ResponseWrapper wrapper = new ResponseWrapper();
        byte[] data;
        try {
            byte[] keyBytes = getCipherKey();
            if (keyBytes != null && keyBytes.length > 0 && responseBytes != null) {
                Cipher cp = Cipher.getInstance("AES/CBC/NoPadding");
                SecretKeySpec sks = new SecretKeySpec(keyBytes, "AES");
                cp.init(2, sks, new IvParameterSpec(KeyProvider.IV.getBytes()));
                data = cp.doFinal(responseBytes);
            } else {
                data = new byte[0];
            }
        } catch (Throwable cause) {
			wrapper.result = decryptFailed(cause);
			return wrapper;
        }
        if (data == null) {
        	wrapper.result = decryptFailed(new NullPointerException("empty result"));
        	return wrapper;
		}
		AdResult<List<TorchAdResponse>> result = new AdResult<List<TorchAdResponse>>();
		List<TorchAdResponse> response = new ArrayList<TorchAdResponse>();
		// The bytes are decoded with the platform default charset. trim strips leading and
		// trailing characters up to space, including zero bytes left at the end of the last block.
		String listStr = new String(data).trim();
		try {
			JSONObject root = new JSONObject(listStr);
			wrapper.response = root;
			// errno is compared as a string and only "0" counts as success. optString yields ""
			// when errno is missing, so a missing errno goes to errorResult(11000001) along with
			// the errno text.
			String errno = root.optString("errno");
			if ("0".equals(errno)) {
				JSONArray ad_infos = root.getJSONArray("");
				if (ad_infos == null) {
					wrapper.result = jsonErrorResult(11000008);
					return wrapper;
				} else {
					// Entries that are not objects or are empty objects are skipped, but each
					// index i is still passed into AdRequestMeta, so item indices follow array
					// positions. A JSONException while building one item is reported with code
					// 11000006 and that item's JSON, and the loop continues with the next entry.
					for (int i = 0; i < ad_infos.length(); i++) {
						JSONObject data2 = ad_infos.optJSONObject(i);
						if (data2 == null || !data2.keys().hasNext()) {
							// 继续下一次解析
						} else {
							try {
								AdRequestMeta meta = new AdRequestMeta(this.requestInfo.getStrategy().getAppKey(), this.requestInfo.getAdSpaceId(), this.requestInfo.getStrategy().getSpaceId(), this.posId, this.requestInfo.getRequestTime(), TimeUtils.now(), i, this.requestInfo.getAdType(), this.requestInfo.getAdIndex(), this.requestInfo.getSourceArray());
								response.add(new NativeAdItem(data2, meta));
							} catch (JSONException itemError) {
								Logger.devErrorTrace(itemError);
								reportError(11000006, data2.toString(), itemError);
							}
						}
					}
					Logger.info("" + response.size());
					// If every entry was skipped or failed, the result is emptyResult(11000005);
					// otherwise the items are filled into the result with code 0.
					if (response.isEmpty()) {
						wrapper.result = emptyResult(11000005);
						return wrapper;
					} else {
						wrapper.result = fillResult(result, 0, "", response);
						return wrapper;
					}
				}
			} else {
				wrapper.result = errorResult(11000001, "" + errno);
				return wrapper;
			}
		} catch (JSONException e) {
			Logger.devErrorTrace(e);
			wrapper.result = jsonErrorResult(11000007);
			return wrapper;
		}
    }

	@Override
	public final int getRequestType() {
		return 2;
	}
}
