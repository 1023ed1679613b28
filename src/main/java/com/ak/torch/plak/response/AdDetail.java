/*
 * Wraps one ad object from the response JSON and exposes its fields through AdData. The
 * constructor rejects ads that lack ad_info, an action with a path, or usable media, so later
 * accessors can rely on those being present. Most getters parse on first call and cache the value
 * in a field that starts null, -1 or empty. Report methods send AdEventReporter events with fixed
 * numeric codes, some gated on the request meta's cache type and download source.
 */
package com.ak.torch.plak.response;

import android.text.TextUtils;

import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.ActionInfo;
import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.AdNativeFields;
import com.ak.torch.base.bean.AdRequestMeta;
import com.ak.torch.base.bean.ComponentInfo;
import com.ak.torch.base.bean.ExtInfo;
import com.ak.torch.base.bean.NativeAdMaterial;
import com.ak.torch.base.config.ConfigManager;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.core.cache2.AdTools;
import com.ak.torch.core.task.update.CloudSwitchCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdDetail implements AdData {
	/**
	 * Cached fields use null, -1 or "" to mean "not yet read from adJson".
	 */
	private String cachedAdId;
	private JSONObject adJson;
	private Integer actionType = null;
	private ActionInfo actionInfo = null;
	private String adId = null;
	/**
	 * -1 is both the unset marker and the result when no dspid is present, so in that case
	 * getDspId reads the JSON again on every call.
	 */
	private int dspId = -1;
	private String validDate = null;
	private JSONObject dspJson = null;
	private String deepLink = null;
	private Boolean activateFlag = null;
	private Boolean installFlag = null;
	private ComponentInfo componentInfo;
	private AdTagLists tagInfo;
	private NativeAdMaterial adInfoBean;
	private String processId = "";
	private AdRequestMeta requestInfo;
	private ExtInfo appInfo;
	/**
	 * -1 until getStatus derives a value; markInstalled and markActivated overwrite it with 2 and
	 * 3, which the -1 check then keeps.
	 */
	private int status = -1;
	private int listenerType;

	/**
	 * Throws JSONException from validateJson, so a rejected ad never yields an instance.
	 */
	public AdDetail(JSONObject json, AdRequestMeta requestInfo) throws JSONException {
        this.adJson = json;
        this.requestInfo = requestInfo;
        validateJson();
    }

	/**
	 * The ad must have ad_info, action and a non-empty action path. Media rules follow: with
	 * neither contentimg nor video, the existing three-image rule applies. With contentimg but no
	 * video, two integer dimensions from ad_info must both be non-zero. When video is present, no
	 * size check is made.
	 */
	private void validateJson() throws JSONException {
		JSONObject adInfo = JsonUtils.getJsonObject(this.adJson, "ad_info");
		JSONObject action = JsonUtils.getJsonObject(this.adJson, "action");
		if (adInfo == null) {
			throw new JSONException("no ad_info");
		}
		if (action == null) {
			throw new JSONException("no action");
		}
		if (TextUtils.isEmpty(action.optString("path"))) {
			throw new JSONException("no path");
		}
		String contentImg = adInfo.optString("contentimg");
		JSONArray imgs = adInfo.optJSONArray("imgs");
		String video = adInfo.optString("video");
		// Without a main image or video the ad needs three images
		if (TextUtils.isEmpty(contentImg) && TextUtils.isEmpty(video)) {
			// An imgs array of length 2 fails here with "no image".
			if (imgs == null || imgs.length() < 3) {
				throw new JSONException("no image");
			}
			// Only the first three images are checked. getJSONObject and getString also throw
			// JSONException when an entry is not an object or has no url.
			for (int i = 0; i < 3; i++) {
				if (TextUtils.isEmpty(imgs.getJSONObject(i).getString("url"))) {
					throw new JSONException("no imgs content");
				}
			}
			return;
		}
		if (TextUtils.isEmpty(video)) {
			int width = adInfo.optInt("");
			int height = adInfo.optInt("");
			if (width == 0 || height == 0) {
				throw new JSONException("no width or height");
			}
		}
    }

	@Override
	public final String getKey() {
        if (TextUtils.isEmpty(this.cachedAdId)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getActionInfo().path).append(this.requestInfo.getCreateTime() + String.valueOf(this.requestInfo.getIndex()));
            this.cachedAdId = AdTools.buildKey(1, sb.toString(), getInteractionType());
        }
        return this.cachedAdId;
    }

	@Override
	public final int getInteractionType() {
		if (this.actionType == null) {
			this.actionType = adJson.optInt("action_type", -1);
		}

		return this.actionType;
	}

	@Override
	public final ActionInfo getActionInfo() {
        if (this.actionInfo == null) {
            this.actionInfo = new ActionInfo();
            JSONObject action_obj = JsonUtils.getJsonObject(this.adJson, "action");
            this.actionInfo.path = action_obj.optString("path");
            this.actionInfo.appPkg = action_obj.optString("app_pkg");
            this.actionInfo.appName = action_obj.optString("app_name");
            action_obj.optString("browser_pkg");
            this.actionInfo.appMd5 = action_obj.optString("app_md5");
            this.actionInfo.appVc = action_obj.optInt("app_vc");
            action_obj.optLong("app_size", 0L);
            this.actionInfo.json = action_obj;
            JsonUtils.put(this.actionInfo.json, "open", Boolean.valueOf(isAutoActivate()));
            JsonUtils.put(this.actionInfo.json, "install", Boolean.valueOf(isAutoInstall()));
        }
        return this.actionInfo;
    }

	@Override
	public final void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

	@Override
	public final NativeAdMaterial getAdInfoBean() {
		if (this.adInfoBean == null) {
			JSONObject ad_info = JsonUtils.getJsonObject(this.adJson, "ad_info");
			JsonUtils.put(ad_info, "plid", Integer.valueOf(1));
			this.adInfoBean = new NativeAdMaterial(ad_info);
		}

		return this.adInfoBean;
	}

	@Override
	public final ComponentInfo getComponentInfo() {
		if (this.componentInfo == null) {
			this.componentInfo = new ComponentInfo();
			JSONObject componentJson = JsonUtils.getJsonObject(this.adJson, "");
			if (componentJson == null) {
				componentJson = new JSONObject();
			}
			this.componentInfo.componentType = componentJson.optInt("component_type");
			this.componentInfo.phoneNum = componentJson.optString("phone_num");
		}

		return this.componentInfo;
    }

	@Override
	public final int getSourceType() {
		return 1;
	}

	@Override
	public final String getAdId() {
		if (this.adId == null) {
			this.adId = this.adJson.optString("adid", "");
		}

		return this.adId;
	}

	@Override
	public final int getDspId() {
		if (this.dspId == -1) {
			this.dspId = getDspJson() == null ? -1 : getDspJson().optInt("dspid", -1);
		}

		return this.dspId;
	}

	@Override
	public final boolean isDetect() {
		return this.adJson.has("detect") && this.adJson.optInt("detect", -1) == 1;
	}

	@Override
	public final boolean hasExtraKey() {
		return this.adJson.has("");
	}

	@Override
	public final String getComponentText() {
		if (this.adJson.optJSONObject("") == null) {
			return "";
		}

		return this.adJson.optJSONObject("").optString("component_text");
	}

	@Override
	public final String getValidDate() {
		if (this.validDate == null) {
			this.validDate = this.adJson.optString("valid_date", TimeUtils.format("yyyy-MM-dd"));
		}

		return this.validDate;
	}

	@Override
	public final String getDownloadKey() {
        if (TextUtils.isEmpty(getActionInfo().appMd5)) {
            return getActionInfo().path + ConfigManager.getTagSuffix();
        }
        return getActionInfo().appMd5 + ConfigManager.getTagSuffix();
    }

	@Override
	public final int getAdType() {
		return this.requestInfo.getAdType();
	}

	@Override
	public final int getTemplateType() {
		return this.adJson.optInt("", -1);
	}

	@Override
	public final boolean isReserved() {
        // Both conditions are needed: the ad's isreserved flag and the bottom_filter cloud switch,
        // which defaults to true.
        return this.adJson.optBoolean("isreserved", false) && CloudSwitchCache.getSwitchBoolean("bottom_filter", true);
    }

	@Override
	public final AdNativeFields getNativeFields() {
		if (this.tagInfo == null) {
			this.tagInfo = new AdTagLists(this.adJson);
		}

		return this.tagInfo;
	}

	@Override
	public final JSONObject getDspJson() {
		if (this.dspJson == null) {
			this.dspJson = JsonUtils.getJsonObject(this.adJson, "");
		}

		return this.dspJson;
	}

	@Override
	public final String getDeepLink() {
		if (this.deepLink == null) {
			this.deepLink = this.adJson.optString("deep_link", "");
		}

		return this.deepLink;
	}

	@Override
	public final boolean isAutoActivate() {
        if (this.activateFlag == null) {
            this.activateFlag = Boolean.valueOf(this.adJson.optBoolean("activate", true));
        }
        return this.activateFlag.booleanValue();
    }

	@Override
	public final boolean isAutoInstall() {
        if (this.installFlag == null) {
            this.installFlag = Boolean.valueOf(this.adJson.optBoolean("install", true));
        }
        return this.installFlag.booleanValue();
    }

	@Override
	public final void reportResult(boolean isSuccess, int errCode, String errMsg) {
        if (isSuccess) {
            new AdEventReporter(71, getNativeFields(), this).withCode(errCode, errMsg).send();
        } else {
            new AdEventReporter(72, getNativeFields(), this).withCode(errCode, errMsg).send();
        }
    }

	@Override
	public final void reportDownloadStart(int downStatus) {
		// Download and install events are sent only when the meta's dlSourceFrom is 0.
		if (this.requestInfo.getDlSourceFrom() == 0) {
			new AdEventReporter(41, getNativeFields(), this, downStatus).send();
		}
	}

    @Override
    public final void reportDownloadFinish(int downStatus) {
        if (this.requestInfo.getDlSourceFrom() == 0) {
            new AdEventReporter(42, getNativeFields(), this, downStatus).send();
        }
    }

    @Override
    public final void reportInstallStart(int installStatus) {
        if (this.requestInfo.getDlSourceFrom() == 0) {
            new AdEventReporter(43, getNativeFields(), this, installStatus).send();
        }
    }

    @Override
    public final void reportDisplay() {
        // Display, click and open events also require cacheType 0, so an ad for which isFromCache
        // is true never sends them.
        if (this.requestInfo.getCacheType() == 0 && this.requestInfo.getDlSourceFrom() == 0) {
            new AdEventReporter(51, getNativeFields(), this).send();
        }
    }

    @Override
    public final void reportClick() {
        if (this.requestInfo.getCacheType() == 0 && this.requestInfo.getDlSourceFrom() == 0) {
            new AdEventReporter(61, getNativeFields(), this).send();
        }
    }

    @Override
    public final void reportOpen() {
        if (this.requestInfo.getCacheType() == 0 && this.requestInfo.getDlSourceFrom() == 0) {
            new AdEventReporter(65, getNativeFields(), this).send();
        }
    }

    @Override
    public final void reportClose() {
        // Close, failure, pause and resume events are sent without any cache or source check.
        new AdEventReporter(92, getNativeFields(), this).send();
    }

    @Override
    public final void reportFailure(int errCode) {
        new AdEventReporter(91, getNativeFields(), this).withValue(errCode).send();
    }

    @Override
    public final void reportPause() {
        new AdEventReporter(93, getNativeFields(), this).send();
    }

    @Override
    public final void reportResume() {
        new AdEventReporter(94, getNativeFields(), this).send();
    }

	@Override
	public final String replaceMacros(String urlTmp) {
		List<String> urls = new ArrayList<String>();
		urls.add(urlTmp);
		Map<String, Object> macros = new HashMap<String, Object>();
		macros.put("__EVENT_TIME_START__", TimeUtils.now());
		macros.put("__EVENT_TIME_END__", TimeUtils.now());
		macros.put("__NET_STATE__", NetworkUtils.getNetworkType());
		macros.put("__FINGER_PRINT__", SdkConfig.getFingerPrint());
		macros.put("__CALLER__", 0);
		AdEventReporter.fillMacros(urls, macros);
		return urls.get(0);
	}

	@Override
	public final boolean isFromCache() {
		return this.requestInfo.getCacheType() != 0;
	}

	@Override
	public final JSONObject getParams() {
		return this.adJson.optJSONObject("params");
	}

	@Override
	public final boolean isSkipped() {
		return this.adJson.optBoolean("skipped", false);
	}

	@Override
	public final int getPriority() {
		return getInteractionType();
	}

	@Override
	public final String getText() {
		return getAdId();
	}

	@Override
	public final String getTitle() {
		return getAdInfoBean().getTitle();
	}

	@Override
	public final String getTag() {
		return this.adJson.optString("tag", "");
	}

	@Override
	public final String getClickUrl() {
		return getDeepLink();
	}

	@Override
	public final ExtInfo getAppInfo() {
		// Copied once from getActionInfo; a later setActionInfo does not change an ExtInfo that
		// already exists.
		if (this.appInfo == null) {
			this.appInfo = new ExtInfo();
			this.appInfo.packageName = getActionInfo().appPkg;
			this.appInfo.appName = getActionInfo().appName;
			this.appInfo.path = getActionInfo().path;
			this.appInfo.apkInfo = getActionInfo().json;
		}
		return this.appInfo;
	}

	@Override
	public final int getEcpm() {
		return this.adJson.optInt("ecpm", -1);
	}

	@Override
	public final int getCacheFlag() {
		return this.adJson.optInt("cache", 0);
	}

	@Override
	public final int getPreDownload() {
		return this.adJson.optInt("pre_download", 0);
	}

	@Override
	public final boolean isStrictExposure() {
		return this.adJson.optInt("strict_exposure", 0) == 1;
	}

	@Override
	public final boolean isVideoTrackEnabled() {
		return this.adJson.optInt("video_track", 0) == 1;
	}

	@Override
	public final int getStatus() {
		if (this.status == -1) {
			this.status = getInteractionType() == 1 ? 1 : 0;
		}
		return this.status;
	}

	@Override
	public final void markInstalled() {
		// Because markInstalled and markActivated go through reportDisplay and reportClick, those
		// sends follow the same cacheType and dlSourceFrom checks.
		this.status = 2;
		reportDisplay();
	}

	@Override
	public final void markActivated() {
		this.status = 3;
		reportClick();
	}

	@Override
	public final void setDownloadStartState(int downStatus) {
		// Both download-state setters delegate to the report methods, so their dlSourceFrom check
		// applies.
		reportDownloadStart(downStatus);
	}

	@Override
	public final void setDownloadFinishState(int downStatus) {
		reportDownloadFinish(downStatus);
	}

	@Override
	public final int getListenerType() {
		return this.listenerType;
	}

	@Override
	public final void setListenerType(int listenerType) {
		this.listenerType = listenerType;
	}

	public final String getProcessId() {
		// A missing process_id leaves the field empty, so each call reads adJson again.
		if (TextUtils.isEmpty(this.processId)) {
			this.processId = this.adJson.optString("process_id", "");
		}

		return this.processId;
	}
}
