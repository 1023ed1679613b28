/*
 * Contract for ad loaders: start loading, release, and test overrides.
 */
package com.ak.torch.core.loader;

public interface IAdLoader {

  /**
   * 广告加载
   */
  void loadAds();

  void destroy();

  void setTestAdNum(int num);

  void setTestAdType(int type);

  void setTestAdSize(String size);
}
