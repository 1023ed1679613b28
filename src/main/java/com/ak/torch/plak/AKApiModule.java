/*
 * Module descriptor returning type 2 and a fixed version string.
 */
package com.ak.torch.plak;

import com.ak.torch.base.module.BaseModule;

public class AKApiModule extends BaseModule {

    @Override
    public int getModuleType() {
        return 2;
    }

    @Override
    public String onModuleVersion() {
        return "5.17.3157";
    }
}
