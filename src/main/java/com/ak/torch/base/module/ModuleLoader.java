package com.ak.torch.base.module;

import com.ak.base.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录已集成的平台模块
 */
public final class ModuleLoader {
    // 已加载模块的平台id
    public static final List<Integer> loadedModuleTypes = new CopyOnWriteArrayList<>();

    /**
     * One entry per platform id. A second module with the same type is ignored, along with its
     * version.
     */
    public static void register(BaseModule module) {
        if (!loadedModuleTypes.contains(module.getModuleType())) {
            loadedModuleTypes.add(module.getModuleType());
            Logger.debug("load module " + module.getModuleType() + " v" + module.onModuleVersion());
        }
    }
}
