package com.ak.torch.core.request2;

/**
 * 广告请求结果的接收方
 *
 * @param <T> 广告数据
 */
public interface AdRequest<T> {

    void onAdLoaded(AdResponseData<T> response);

    void onAdError(int code, String message);

    /**
     * 请求成功返回的数据
     */
    final class AdResponseData<T> {
        /**
         * Public and not final, so the payload can be replaced after construction.
         */
        public T data;

        public AdResponseData(T data) {
            this.data = data;
        }
    }
}
