package com.ak.torch.base.bean;

/**
 * 广告组件信息
 */
public final class ComponentInfo {
    /**
     * Public fields; phoneNum stays null and componentType 0 unless set.
     */
    public int componentType;
    public String phoneNum;
}
