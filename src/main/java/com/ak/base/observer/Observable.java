/*
 * Keeps a map from each registered Observer to its tag list and delivers an EventPayload to
 * observers whose list is empty or contains the payload's tag. Delivery happens only after a
 * subclass has called setChanged, and each notify call resets that flag, so one change gives one
 * round of updates. Registration and notification share the instance lock; unregister does not
 * take it.
 */
package com.ak.base.observer;

import android.os.Looper;

import com.ak.base.app.AppUtils;
import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 被观察者基类，用于通知各个观察者（AkObserver）触发相对应的操作
 */
public class Observable{

    /**
     * An empty list means the observer receives every payload; a non-empty list limits it to
     * payloads whose tag is in the list.
     */
    ConcurrentHashMap<Observer,List<Object>> observers = new ConcurrentHashMap<>();
    /**
     * Set by setChanged and consumed by the next notifyObservers.
     */
    private boolean changed = false;

    public Observable() {
    }

    /**
     * 注册观察者事件
     * @param akObserver AkObserver
     */
    
    public final void register(Observer akObserver) {
        Objects.requireNonNull(akObserver,"QHObserver == null");
        synchronized(this){
            // Registering again keeps the existing tag list.
            if(!observers.containsKey(akObserver)){
                observers.put(akObserver,new ArrayList<>());
            }
        }
    }

    /**
     * 注册事件的标记，只登记第一个标记
     *
     * @param akObserver AkObserver
     * @param tags       标记
     */
    
    public final void addTags(Observer akObserver, Object... tags) {
        Objects.requireNonNull(akObserver,"QHObserver == null || tags == null");
        // Registers the observer first, so the tag always has a list to go into.
        register(akObserver);
        synchronized(this){
            if(observers.containsKey(akObserver)){
                List<Object> temps = observers.get(akObserver);
                // Only the first argument is used, and a call with no tags throws
                // ArrayIndexOutOfBoundsException. A tag already in the list is not added twice.
                Object tag = tags[0];
                if(!temps.contains(tag)){
                    temps.add(tag);
                }
            }
        }
    }

    /**
     * 清理AkObserver的所有tags
     * @param akObserver AkObserver
     */
    
    public final void clearTags(Observer akObserver) {
        Objects.requireNonNull(akObserver,"QHObserver == null");
        synchronized(this){
            if(observers.containsKey(akObserver)){
                // With an empty list, the observer goes back to receiving every payload.
                observers.get(akObserver).clear();
            }
        }
    }

    /**
     * 取消注册观察者
     *
     * @param akObserver AkObserver
     */
    
    public final void unregister(Observer akObserver) {
        if (akObserver != null) {
            observers.remove(akObserver);
        } else {
            Logger.debug("AkObservable deleteQHObserver(akObserver),akObserver can not be null");
        }
    }

    /**
     * 通知观察者进行预约好的操作，是否转到主线程取决于当前是否在主线程
     * @param payload EventTag
     */
    public final void notifyObservers(EventPayload payload) {
        notifyObservers(payload,Looper.myLooper() == Looper.getMainLooper());
    }

    /**
     * 通知观察者进行预约好的操作
     * @param payload EventTag
     * @param onMain 是否放在主线程中进行
     */
    public final void notifyObservers(EventPayload payload, boolean onMain) {
        try {
            synchronized(this) {
                ConcurrentHashMap<Observer,List<Object>> observersClone = null;
                // Without a pending change nothing is dispatched; the copy is taken only when
                // there is one.
                if(changed){
                    changed = false;
                    if(observers != null && !observers.isEmpty()){
                        observersClone = new ConcurrentHashMap<>();
                        // The copy lets observers be added or removed during dispatch without
                        // disturbing the loop.
                        observersClone.putAll(observers);
                    }
                }

                if(observersClone != null && !observersClone.isEmpty()){
                    for(Map.Entry<Observer,List<Object>> entry : observersClone.entrySet()){
                        try {
                            if(entry.getValue().size() == 0){
                                dispatch(entry.getKey(),payload,onMain);
                            }else if(entry.getValue().contains(payload.tag)){
                                dispatch(entry.getKey(),payload,onMain);
                            }
                        } catch (Throwable throwable) {
                            // 一个观察者出错不影响其余观察者
                            Logger.devErrorTrace(throwable);
                        }
                    }
                }
                if(observersClone != null){
                    observersClone.clear();
                }
            }
        } catch (Throwable throwable) {
            Logger.devErrorTrace(throwable);
        }

    }

    private void dispatch(Observer akObserver,EventPayload payload,boolean onMain){
        // Observers whose getSync is true are dispatched while holding their own monitor, so their
        // updates do not overlap.
        if(akObserver.getSync()){
            synchronized(akObserver){
                // Rechecked because the observer may have been unregistered after the copy was
                // taken.
                if(observers.containsKey(akObserver)) {
                    // Work goes to runOnMain only when onMain is requested and the current thread
                    // is not the main one; otherwise update runs right here.
                    if (onMain && Looper.myLooper() != Looper.getMainLooper()) {
                        AppUtils.runOnMain(new MainRunnable(this, akObserver, payload));
                    } else akObserver.update(this, payload);
                }
            }
        }else{
            if (observers.containsKey(akObserver)) {
                if (onMain && Looper.myLooper() != Looper.getMainLooper()) {
                    AppUtils.runOnMain(new ObsRunnable(this, akObserver, payload));
                } else akObserver.update(this, payload);
            }
        }
    }

    protected final void setChanged() {
        this.changed = true;
    }
}
