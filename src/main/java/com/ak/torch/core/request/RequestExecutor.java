/*
 * Runs a RequestSource over HTTP and turns each outcome into one ResultCallback call. execute
 * builds the request, wraps it in a POST or GET task by request type and hands it to the shared
 * HttpExecutor with this object as callback. onResponse parses the data, passes the experiment
 * metadata on, then reports either the ads or the failure. HTTP status and transport errors are
 * reported as failures with codes starting at 11040000.
 */
package com.ak.torch.core.request;

import com.ak.base.http.HttpCallback;
import com.ak.base.http.HttpExecutor;
import com.ak.base.http.HttpGetTask;
import com.ak.base.http.HttpPostTask;
import com.ak.base.http.HttpRequest;
import com.ak.base.http.HttpTask;
import com.ak.torch.base.request.RequestSource;
import com.ak.torch.base.request.ResponseWrapper;
import com.ak.torch.base.request.ResultCallback;
import com.ak.torch.base.bean.AdResult;
import com.ak.torch.base.bean.TorchAdResponse;

import java.util.List;

public final class RequestExecutor implements HttpCallback {

    private RequestSource request;
    private ResultCallback listener;

    public RequestExecutor(RequestSource request, ResultCallback listener) {
        this.request = request;
        this.listener = listener;
    }

    public final void execute() {
        HttpRequest httpRequest = request.createRequest();
        // A null request reports 11040000 only if a listener exists. A request type other than 1
        // or 2 runs no task and reports nothing.
        if (httpRequest != null) {
            HttpTask task = null;
            // request type 2 is a POST, 1 is a GET
            if (request.getRequestType() == 2) {
                task = new HttpPostTask(httpRequest);
            } else if (request.getRequestType() == 1) {
                task = new HttpGetTask(httpRequest);
            }
            if (task != null) {
                task.setCallback(this);
                HttpExecutor.getInstance().execute(task);
            }
        } else if (listener != null) {
            listener.onRequestFailed(11040000, "requestProperty is null");
        }
    }

    @Override
    public final void onResponse(int statusCode, byte[] data) {
        ResponseWrapper wrapper = request.parseResponse(data);
        // Experiment metadata goes to the listener before the result, on success and on failure
        // alike.
        listener.onExperimentLoaded(wrapper.requestMeta);
        AdResult<?> result = wrapper.result;
        if (result.status == AdResult.Status.SUCCESS) {
            // Unchecked cast; the parsed data is taken to be the ad list on SUCCESS.
            listener.onAdsLoaded((List<TorchAdResponse>) result.data);
        } else {
            listener.onRequestFailed(result.code, result.message);
        }
    }

    @Override
    public final void onStart(HttpTask task) {

    }

    @Override
    public final void onStateCode(HttpTask task, int statusCode) {
        // The status code is added to the base code. For example, 404 gives 11041404.
        listener.onRequestFailed(11041000 + statusCode, "http request stateCode:" + statusCode);
    }

    @Override
    public final void onError(HttpTask task, Throwable error, String message) {
        listener.onRequestFailed(11040000, message);
    }
}
