package com.ak.base.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ak.base.observer.EventPayload;
import com.ak.base.observer.Observable;
import com.ak.base.observer.Observer;
import com.ak.base.receiver.ConnectivityMonitor;
import com.ak.base.log.Logger;

public final class BatteryMonitor implements Observer {
    private static BatteryMonitor instance;
    private int level = -1;
    private int plugged = -1;
    private int voltage = -1;
    private int temperature = -1;

    /**
     * 获取实例
     */
    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }
        return instance;
    }

    /**
     * 构造函数，注册广播接收器
     */
    private BatteryMonitor() {
        ConnectivityMonitor.getInstance().addTags(this, Intent.ACTION_BATTERY_CHANGED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ConnectivityMonitor.getInstance().register(filter, 3600000L);
    }

    /**
     * 触发回调
     */
    @Override
    public void update(Observable observable, EventPayload eventPayload) {
        Intent intent = (Intent) eventPayload.data;
        if (intent != null) {
            //判断要处理的 action 类型
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                try {
                    //获取电池相关信息
                    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                    temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                } catch (Throwable e) {
                    Logger.devErrorTrace(e);
                }
            }
        }
    }

    /**
     * 获取电池电量
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获取充电方式
     */
    public int getPlugged() {
        return plugged;
    }

    /**
     * 获取充电电压（mV）
     */
    public int getVoltage() {
        return voltage;
    }

    /**
     * 获取电池温度
     */
    public int getTemperature() {
        return temperature;
    }

    @Override
    public boolean getSync() {
        return true;
    }
}
