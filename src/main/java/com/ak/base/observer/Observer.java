package com.ak.base.observer;

/**
 * 观察者
 */
public interface Observer {

    /**
     * 收到被观察者的通知
     */
    void update(Observable observable, EventPayload payload);

    /**
     * 是否对该观察者同步分发
     */
    boolean getSync();
}
