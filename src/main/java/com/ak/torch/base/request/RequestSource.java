package com.ak.torch.base.request;

import com.ak.base.http.HttpRequest;

/**
 * 一次广告 http 请求的来源：构建请求、解析响应
 */
public interface RequestSource {

    /**
     * Builds the request for one ad load; its reply goes to parseResponse.
     */
    HttpRequest createRequest();

    /**
     * @return 2 为 POST，1 为 GET
     */
    int getRequestType();

    /**
     * Turns the response body into the result, experiment info and raw json.
     */
    ResponseWrapper parseResponse(byte[] data);

    String getUrl();
}
