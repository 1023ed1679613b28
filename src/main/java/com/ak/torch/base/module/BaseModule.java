package com.ak.torch.base.module;

/**
 * 平台模块(AAR)的描述
 */
public abstract class BaseModule {

    /**
     * 模块对应的平台id
     */
    public abstract int getModuleType();

    /**
     * ModuleLoader only logs this string; it is never compared.
     */
    public abstract String onModuleVersion();
}
