package com.ak.base.task;

/**
 * 交给 TaskManager 的任务，开始前可以移除
 */
public interface TaskHandle extends Runnable {
}
