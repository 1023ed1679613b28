package com.ak.torch.common.bridge;

/**
 * 按 key 调用的桥接对象
 */
public interface BridgeObject {

    /**
     * Args are cast by position per key, so a wrong type or count throws.
     */
    Object invoke(int key, Object... args);
}
