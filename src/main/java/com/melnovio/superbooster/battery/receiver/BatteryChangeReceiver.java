/*
 * Turns battery broadcasts into data for the rest of the app. For ACTION_BATTERY_CHANGED it copies
 * the intent extras into a new BatteryBaseInfo and hands it to the BatteryManager singleton, whose
 * temperature reading later drives the extended-time estimate. Each such broadcast replaces the
 * stored object. Low and okay broadcasts are only logged.
 */
package com.melnovio.superbooster.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melnovio.superbooster.battery.bean.BatteryBaseInfo;
import com.melnovio.superbooster.battery.utils.BatteryManager;

public class BatteryChangeReceiver extends BroadcastReceiver {

    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private BatteryBaseInfo mBaseInfo;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is stored but not read again in this class.
        mContext = context;
        String action = intent.getAction();
        if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
            mBaseInfo = new BatteryBaseInfo();
            // Every missing int extra falls back to -1, so consumers must treat -1 as unknown.
            mBaseInfo.setVoltage(intent.getIntExtra("voltage", -1)); // 充电电压,单位毫伏
            mBaseInfo.setHealth(intent.getIntExtra("health", -1));// 电池的健康情况
            mBaseInfo.setScale(intent.getIntExtra("scale", -1));
            mBaseInfo.setPlugged(intent.getIntExtra("plugged", -1));
            mBaseInfo.setHealth(intent.getIntExtra("health", -1));
            mBaseInfo.setTechnology(intent.getStringExtra("technology"));
            // The extra is in tenths of a degree, and integer division truncates it. So 285 stores
            // 28, and a missing extra (-1) stores 0.
            mBaseInfo.setTemperature(intent.getIntExtra("temperature", -1) / 10); // 电池的温度:用摄氏度( C)表示
            int level = intent.getIntExtra("level", -1);
            int status = intent.getIntExtra("status", -1);
            // After the level is set, the filled object is passed to BatteryManager, replacing
            // what it held before.
            mBaseInfo.setLevel(level);
            // 初始化状态信息
            BatteryManager.newInstance().initBatteryInfo(mBaseInfo);
        }else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW)){
            Log.i(TAG, "onReceive: BatteryChangedReceiver ACTION_BATTERY_LOW---");
        }else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY)) {
            Log.i(TAG, "onReceive: BatteryChangedReceiver ACTION_BATTERY_OKAY---");
        }
    }
}
