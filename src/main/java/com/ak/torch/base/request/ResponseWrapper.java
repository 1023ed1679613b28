package com.ak.torch.base.request;

import com.ak.torch.base.bean.AdResult;

import org.json.JSONObject;

/**
 * 解析后的响应：结果、实验信息与原始 json
 */
public final class ResponseWrapper {

    /**
     * Plain holder filled by parseResponse; fields are public and mutable.
     */
    public AdResult<?> result;
    public JSONObject requestMeta;
    public JSONObject response;
}
