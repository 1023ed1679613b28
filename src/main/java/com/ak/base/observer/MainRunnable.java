package com.ak.base.observer;

/**
 * 在主线程同步通知观察者，仍在注册中时才分发
 */
final class MainRunnable extends ObsRunnable {

    MainRunnable(Observable observable, Observer observer, EventPayload payload) {
        super(observable, observer, payload);
    }

    @Override
    public void run() {
        synchronized (observer) {
            // Registration is checked when this runs, so an observer removed after posting gets
            // nothing.
            if (observable.observers.containsKey(observer)) {
                observer.update(observable, payload);
            }
        }
    }
}
