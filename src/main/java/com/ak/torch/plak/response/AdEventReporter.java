package com.ak.torch.plak.response;

import android.net.Uri;

import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.utils.NetworkUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdData;
import com.ak.torch.base.bean.AdNativeFields;
import com.ak.torch.base.config.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告事件的监测：按事件取广告下发的监测地址，替换宏后逐个请求
 */
public final class AdEventReporter {

    private final int event;
    private final AdNativeFields fields;
    /**
     * Keys are placeholders searched for literally in each track URL. Values are converted with
     * String.valueOf and then URL-encoded.
     */
    private final Map<String, Object> macros = new HashMap<String, Object>();
    private List<String> trackUrls;

    public AdEventReporter(int event, AdNativeFields fields, AdData data) {
        this.event = event;
        this.fields = fields;
        // Start and end are the same timestamp, taken when the reporter is built.
        long now = TimeUtils.now();
        macros.put("__EVENT_TIME_START__", now);
        macros.put("__EVENT_TIME_END__", now);
        macros.put("__NET_STATE__", NetworkUtils.getNetworkType());
        macros.put("__FINGER_PRINT__", SdkConfig.getFingerPrint());
        // data must be non-null because the ad id is read here.
        macros.put("__AD_ID__", data.getAdId());
    }

    /**
     * @param extra 事件附加值（位置、状态等）
     */
    public AdEventReporter(int event, AdNativeFields fields, AdData data, int extra) {
        this(event, fields, data);
        // __EXTRA__ is added only by this constructor. Without it, the placeholder stays in the
        // URL as-is.
        macros.put("__EXTRA__", extra);
    }

    /**
     * The setters return this for chaining. Setting a key again overwrites the earlier value.
     */
    public AdEventReporter setValid(int valid) {
        macros.put("__VALID__", valid);
        return this;
    }

    public AdEventReporter setPoint(int x, int y) {
        macros.put("__X__", x);
        macros.put("__Y__", y);
        return this;
    }

    public AdEventReporter setCloseInfo(int extra, String content) {
        macros.put("__CLOSE_TYPE__", extra);
        macros.put("__CLOSE_CONTENT__", content);
        return this;
    }

    public AdEventReporter withCode(int code, String msg) {
        macros.put("__ERR_CODE__", code);
        macros.put("__ERR_MSG__", msg);
        return this;
    }

    public AdEventReporter withValue(int value) {
        macros.put("__VALUE__", value);
        return this;
    }

    /**
     * 指定监测地址（视频进度监测），不再按事件取
     */
    public AdEventReporter setTrackUrls(List<String> urls) {
        // When set, these URLs replace the event's own URLs, even if fields is null.
        this.trackUrls = urls;
        return this;
    }

    /**
     * 事件对应的监测地址
     */
    private List<String> urlsOf(int event) {
        // Several codes share the click URLs. Unknown codes return null, so send() does nothing
        // for them.
        switch (event) {
            case 10:
                return fields.getImpressionUrls();
            case 21:
            case 22:
            case 61:
                return fields.getClickUrls();
            case 31:
                return fields.getCloseUrls();
            case 41:
                return fields.getStartUrls();
            case 42:
                return fields.getFinishUrls();
            case 43:
                return fields.getInstallUrls();
            case 51:
                return fields.getViewUrls();
            case 65:
                return fields.getOpenUrls();
            case 71:
                return fields.getSuccessUrls();
            case 72:
                return fields.getFailUrls();
            case 91:
                return fields.getErrorUrls();
            case 93:
                return fields.getPauseUrls();
            case 94:
                return fields.getResumeUrls();
            default:
                return null;
        }
    }

    public void send() {
        // Explicit track URLs win. With neither track URLs nor fields, there is nothing to send.
        List<String> source = trackUrls != null ? trackUrls : fields == null ? null : urlsOf(event);
        if (source == null || source.isEmpty()) {
            return;
        }
        // The list is copied so replacing macros never changes the list held by fields or the
        // caller.
        List<String> urls = new ArrayList<String>(source);
        fillMacros(urls, macros);
        for (String url : urls) {
            // One GET per URL with no body.
            HttpExecutor.getInstance().execute(new HttpGetTask(new HttpRequest(url, (byte[]) null)));
        }
    }

    /**
     * 用 macros 替换 urls 中的宏，值按 URL 编码
     */
    public static void fillMacros(List<String> urls, Map<String, Object> macros) {
        // The list is changed in place, so it must be mutable. Placeholders with no entry in
        // macros stay unchanged. For example, "t?x=__X__" with __X__=12 gives "t?x=12", and a null
        // value becomes "null".
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            for (Map.Entry<String, Object> entry : macros.entrySet()) {
                url = url.replace(entry.getKey(), Uri.encode(String.valueOf(entry.getValue())));
            }
            urls.set(i, url);
        }
    }
}
