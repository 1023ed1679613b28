package com.ak.base.log;

/**
 * 外部模块提供的 log tag
 */
public interface LogNameProvider {
    String getName();
}
