package com.ak.torch.base.ad;

/**
 * 带关联图的开屏广告
 */
public interface LinkedImgAd {

    boolean isLinkedImg();

    /**
     * Paired with isLinkedImg(), which says whether this ad has a linked image.
     */
    String getLinkedImgUrl();
}
