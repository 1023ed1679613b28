package com.ak.base.utils;

import com.ak.base.log.Logger;

/**
 * 定位线程的未捕获异常只记录日志
 */
final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only logged; the thread still terminates.
        Logger.printErrorTrace(throwable);
    }
}
