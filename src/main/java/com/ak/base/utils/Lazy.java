package com.ak.base.utils;

/**
 * 首次 get() 时创建实例，之后返回同一个
 */
public abstract class Lazy<T> {
    /**
     * volatile makes the double check publish a fully built instance to other threads.
     */
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    // A null from create() is not kept, so the next get() calls create() again.
                    instance = create();
                }
            }
        }
        return instance;
    }
}
