package com.ak.torch.core.report;

import android.graphics.Point;
import android.view.View;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告事件日志（展示、点击、关闭、请求结果等），以 json 发送到日志地址
 */
public final class AdErrorReport extends ErrorReport {

    /**
     * 单条广告的事件
     *
     * @param info  广告信息
     * @param event 事件号
     * @param flag  事件标记
     * @param from  事件来源
     */
    public AdErrorReport(AdInfo info, int event, int flag, int from) {
        // The implicit super() has already put the time field.
        JsonUtils.put(json, "event", event);
        JsonUtils.put(json, "flag", flag);
        JsonUtils.put(json, "from", from);
        if (info != null) {
            JsonUtils.put(json, "posid", info.getPosId());
            JsonUtils.put(json, "spaceid", info.getSpaceId());
            JsonUtils.put(json, "reqtoken", info.getReqToken());
            // Here plid carries the ad format; the request constructor puts the place id under the
            // same key.
            JsonUtils.put(json, "plid", info.getAdFormat());
            JsonUtils.put(json, "reqid", info.getReqId());
            JsonUtils.put(json, "title", info.getTitle());
        }
    }

    /**
     * 广告位请求的事件
     */
    public AdErrorReport(String spaceId, String sourceSpaceId, String appKey, int placeId, String reqId, int type,
                         int adIndex, JSONArray testIds) {
        JsonUtils.put(json, "spaceid", spaceId);
        JsonUtils.put(json, "sourcespaceid", sourceSpaceId);
        // In this constructor posid carries the app key.
        JsonUtils.put(json, "posid", appKey);
        JsonUtils.put(json, "plid", placeId);
        JsonUtils.put(json, "reqid", reqId);
        JsonUtils.put(json, "type", type);
        JsonUtils.put(json, "adindex", adIndex);
        JsonUtils.put(json, "testids", testIds);
    }

    /**
     * 广告位的事件（没有广告时）
     */
    public AdErrorReport(String spaceId) {
        JsonUtils.put(json, "spaceid", spaceId);
    }

    /**
     * Every setter writes into the shared json and returns this, so calls chain; setting the same
     * key twice keeps the last value.
     */
    private AdErrorReport put(String key, Object value) {
        JsonUtils.put(json, key, value);
        return this;
    }

    public AdErrorReport setCacheType(int cacheType) {
        return put("cachetype", cacheType);
    }

    public AdErrorReport setSubType(int subType) {
        return put("subtype", subType);
    }

    /**
     * Stored as 1 or 0, under the same key the int overload writes.
     */
    public AdErrorReport setPreCache(boolean preCache) {
        return put("precache", preCache ? 1 : 0);
    }

    public AdErrorReport setPreCache(int preCache) {
        return put("precache", preCache);
    }

    public AdErrorReport setShowTag(boolean showTag) {
        return put("showtag", showTag);
    }

    public AdErrorReport setCloseFrom(int from) {
        return put("closefrom", from);
    }

    public AdErrorReport setRoundTime(int roundTime) {
        return put("roundtime", roundTime);
    }

    public AdErrorReport setTrace(JSONObject trace) {
        return put("trace", trace);
    }

    public AdErrorReport setVideoPosition(int position) {
        return put("videopos", position);
    }

    /**
     * 点击的视图尺寸与按下、抬起（或屏幕）坐标
     */
    public AdErrorReport setClickPoints(View view, Point down, Point up) {
        // Each part is optional; a null view or point just leaves its fields out.
        if (view != null) {
            put("w", view.getWidth()).put("h", view.getHeight());
        }
        if (down != null) {
            put("dx", down.x).put("dy", down.y);
        }
        if (up != null) {
            put("ux", up.x).put("uy", up.y);
        }
        return this;
    }

    /**
     * 请求结果
     */
    public AdErrorReport setRequestResult(int platform, int adNum, int adCount, int status, int code, String msg,
                                          long cost, Object extra) {
        // status, code, msg and cost share keys with setCost, setResult and setError, so whichever
        // of them is called last wins.
        return put("platform", platform).put("adnum", adNum).put("adcount", adCount).put("status", status)
                .put("code", code).put("msg", msg).put("cost", cost).put("extra", extra);
    }

    public AdErrorReport setRank(int rank) {
        return put("rank", rank);
    }

    /**
     * 开屏的加载耗时
     */
    public AdErrorReport setCost(boolean success, long startTime, long endTime) {
        // status 0 means success, 1 failure; cost is endTime minus startTime, e.g. 1200 - 1000
        // gives 200.
        return put("status", success ? 0 : 1).put("cost", endTime - startTime);
    }

    public AdErrorReport setReportType(int reportType) {
        return put("reporttype", reportType);
    }

    public AdErrorReport setAdRes(JSONObject adRes) {
        return put("adres", adRes);
    }

    /**
     * 策略结果
     */
    public AdErrorReport setResult(int sequence, long strategyTime, int status, String msg, long cost) {
        return put("sequence", sequence).put("strategytime", strategyTime).put("status", status).put("msg", msg)
                .put("cost", cost);
    }

    /**
     * 落地页内的行为（下载、deeplink、拨号）
     *
     * @param type 0 下载，1 deeplink，2 拨号
     */
    public AdErrorReport withAction(String url, int type) {
        return put("acturl", url).put("acttype", type);
    }

    /**
     * 落地页加载完成的地址和上一个地址
     */
    public AdErrorReport withUrls(String url, String referer) {
        return put("url", url).put("referer", referer);
    }

    /**
     * 落地页地址和停留时长（startTime 不大于 0 时不计）
     */
    public AdErrorReport withTime(String url, long startTime) {
        put("url", url);
        // Stay time runs up to now; a startTime of 0 or less leaves staytime out, but url is still
        // written.
        return startTime > 0 ? put("staytime", System.currentTimeMillis() - startTime) : this;
    }

    /**
     * 落地页内的跳转；gesture、redirect 为 1/0，-1 表示未知
     */
    public AdErrorReport withNavigation(String from, String to, int gesture, int redirect) {
        // url is the source page here and shares its key with withUrls and withTime.
        return put("url", from).put("tourl", to).put("gesture", gesture).put("redirect", redirect);
    }

    /**
     * 下载安装事件：广告位置、下载来源(dl_source_from)、触发方式
     */
    public AdErrorReport setIndex(int index) {
        return put("index", index);
    }

    public AdErrorReport setMode(int mode) {
        return put("mode", mode);
    }

    public AdErrorReport setTrigger(int trigger) {
        return put("trigger", trigger);
    }

    public AdErrorReport setError(int code, String msg) {
        return put("code", code).put("msg", msg);
    }

    /**
     * 安装方式、安装结果、安装后 md5 是否一致
     */
    public AdErrorReport setInstallInfo(int installType, int installResult, int md5State) {
        return put("installtype", installType).put("installresult", installResult).put("md5state", md5State);
    }

    /**
     * Posts the same way as ErrorReport.report().
     */
    public void send() {
        post(json);
    }
}
