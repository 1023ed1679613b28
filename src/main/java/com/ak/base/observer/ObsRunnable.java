package com.ak.base.observer;

/**
 * 在主线程通知观察者
 */
class ObsRunnable implements Runnable {

    final Observable observable;
    final Observer observer;
    final EventPayload payload;

    ObsRunnable(Observable observable, Observer observer, EventPayload payload) {
        this.observable = observable;
        this.observer = observer;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Unlike MainRunnable, this does not check that the observer is still registered.
        observer.update(observable, payload);
    }
}
