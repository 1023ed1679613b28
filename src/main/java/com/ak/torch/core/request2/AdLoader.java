package com.ak.torch.core.request2;

/**
 * 平台的广告请求，创建后由 request() 开始
 */
public interface AdLoader {

    /**
     * Nothing is requested until this is called.
     */
    void request();
}
