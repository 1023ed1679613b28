/*
 * Base for ad requests. It builds an HttpRequest from getUrl and the subclass's body, setting
 * timeouts by the ad type in requestInfo. It also offers static helpers that each create a new
 * AdResult with ERROR status and fill its code, message and null data through fillResult.
 * reportError sends an ErrorReport built from the code, message and throwable.
 */
package com.ak.torch.core.request;

import android.text.TextUtils;

import com.ak.base.http.HttpRequest;
import com.ak.base.log.Logger;
import com.ak.torch.base.request.RequestSource;
import com.ak.torch.base.bean.AdRequestParams;
import com.ak.torch.base.bean.AdResult;
import com.ak.torch.base.bean.TorchAdResponse;
import com.ak.torch.base.config.SdkConfig;
import com.ak.torch.core.report.ErrorReport;

import java.util.List;

public abstract class AbstractRequest implements RequestSource {

    protected AdRequestParams requestInfo;
    protected String posId;

    public AbstractRequest(AdRequestParams requestInfo, String posId) {
        this.requestInfo = requestInfo;
        this.posId = posId;
    }

    @Override
    public HttpRequest createRequest() {
        // getBody is called once here; the same body bytes are then logged as a string at
        // developer debug level.
        HttpRequest httpRequest = new HttpRequest(getUrl(), getBody());
        Logger.devDebug(new String(httpRequest.getBody()));
        // ad type 7 uses its own pair of timeouts
        if (requestInfo.getAdType() == 7) {
            httpRequest.setReadTimeout(SdkConfig.readTimeoutMs);
            httpRequest.setConnectTimeout(SdkConfig.connectTimeoutMs);
        }else {
            // Every ad type other than 7 gets the splash value as read timeout and the
            // interstitial value as connect timeout.
            httpRequest.setReadTimeout(SdkConfig.splashTimeoutMs);
            httpRequest.setConnectTimeout(SdkConfig.interstitialTimeoutMs);
        }
        return httpRequest;
    }

    public abstract byte[] getBody();

    /**
     * Fills the given result in place and returns it. Callers set status before calling.
     */
    protected static AdResult<List<TorchAdResponse>> fillResult(AdResult<List<TorchAdResponse>> result,
                                                              int code, String message, List<TorchAdResponse> ad) {
        result.code = code;
        result.message = message;
        result.data = ad;
        return result;
    }

    protected static AdResult<List<TorchAdResponse>> errorResult(int code, String errorMessage) {
        AdResult<List<TorchAdResponse>> response = new AdResult<>();
        response.status = AdResult.Status.ERROR;
        return fillResult(response, code, errorMessage, null);
    }

    protected static AdResult<List<TorchAdResponse>> jsonErrorResult(int code) {
        AdResult<List<TorchAdResponse>> response = new AdResult<>();
        response.status = AdResult.Status.ERROR;
        return fillResult(response, code, "JSON解析错误", null);
    }

    protected static AdResult<List<TorchAdResponse>> emptyResult(int code) {
        AdResult<List<TorchAdResponse>> response = new AdResult<>();
        response.status = AdResult.Status.ERROR;
        return fillResult(response, code, "广告数据为空", null);
    }

    /**
     * Always uses code 11000003. The message holds t.getMessage(), which shows as "null" when the
     * throwable has no message.
     */
    protected static AdResult<List<TorchAdResponse>> decryptFailed(Throwable t) {
        AdResult<List<TorchAdResponse>> response = new AdResult<>();
        response.status = AdResult.Status.ERROR;
        return fillResult(response, 11000003,
                "decrypt failed: " + t.getMessage(), null);
    }

    /**
     * The report carries the code, message and throwable, and is sent by report() before
     * returning.
     */
    public static void reportError(int code, String message, Throwable t) {
        String detail = null;
        String extra = null;
        ErrorReport error = new ErrorReport(code, message);
        error.setThrowable(t);
        if (!TextUtils.isEmpty(detail)) {
            error.setDetail(detail);
        }
        if (!TextUtils.isEmpty(extra)) {
            error.setExtra(extra);
        }
        error.report();
    }
}
