/*
 * Tracks a Celsius temperature in a lazily created singleton bound to the application context, and
 * publishes it in Fahrenheit as an Integer on the default EventBus. Building the singleton starts
 * an update that first scans the zones under sys/class/thermal on a background thread. If no zone
 * is typed "battery", it switches for good to battery-change broadcasts. getTemperatureC returns
 * the cached value, adjusted by the cool time and temperature that cool() saves through
 * SharedPreferenceUtil. unRegister releases the receiver.
 */
package com.melnovio.boost.clean.commonutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class TemptureUtil {
    /**
     * These are 5 minutes and 3 hours in milliseconds.
     */
    public static final long COOL_CACHE_TIME = 1000 * 60 * 5;
    public static final long COOL_CACHE_TIME_LONG = 1000 * 60 * 60 * 3;
    private static final long UPDATE_INTERVAL = 5000;
    public static final int LEVEL_SAFE = 1;
    public static final int LEVEL_WARNING = 2;
    public static final int LEVEL_DANGER = 3;
    private static TemptureUtil sInstance;
    /**
     * Last known Celsius value. It is written by the scanning thread, the battery receiver, cool()
     * and getTemperatureC itself.
     */
    private int CTemperature;
    private Context context;
    private Map<String, String> temptures;
    /**
     * Starts true and becomes false once a scan finds no battery zone; from then on every update
     * uses the broadcast receiver.
     */
    private boolean isUsedFile = true;
    private BroadcastReceiver mBatInfoReceiver;

    private TemptureUtil(Context context) {
        this.context = context.getApplicationContext();
        startUpdateTempture();
    }

    public static TemptureUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TemptureUtil(context);
        }
        return sInstance;
    }

    //开始获取温度：优先读取温度文件，否则监听电池广播
    public void startUpdateTempture() {
        if (isUsedFile) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    getTemptures();
                }
            }.start();
        } else {
            // 获取温度. A receiver from an earlier call is replaced, not added to.
            unRegister();
            mBatInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                        int tempture = intent.getIntExtra("temperature", 0);
                        // The extra is in tenths of a degree Celsius, so 315 becomes 31.
                        tempture = tempture / 10;
                        CTemperature =tempture;
                        int fTemperature = tpCtoF(CTemperature);
                        EventBus.getDefault().post(fTemperature);
                    }
                }
            };
            // ACTION_BATTERY_CHANGED is sticky, so registering normally delivers the current
            // battery state at once instead of waiting for the next change.
            context.registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * The temptures map persists across scans, so a zone's newest reading overwrites its older one
     * under the same type key.
     */
    private synchronized void getTemptures() {
        if (temptures == null) {
            temptures = new HashMap<>();
        }
        File temptureDir = new File("sys/class/thermal");
        if (temptureDir.exists()) {
            File[] sunDirArray = temptureDir.listFiles();
            if (sunDirArray != null && sunDirArray.length > 0) {
                for (int i = 0; i < sunDirArray.length; i++) {
                    // A zone is read only when its entry name contains "thermal" and both its temp
                    // and type files exist; empty readings are skipped.
                    if (sunDirArray[i].getName().contains("thermal")) {
                        File thermalFileDir = sunDirArray[i];
                        File tempFile = new File(thermalFileDir.getPath() + "/temp");
                        File typeFile = new File(thermalFileDir.getPath() + "/type");
                        if (tempFile.exists() && typeFile.exists()) {
                            try {
                                String type = getString(typeFile);
                                String temp = getString(tempFile);
                                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(temp)) {
                                    temptures.put(type, temp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        if (temptures.containsKey("battery")) {
            // The zone reports millidegrees Celsius, so "31500" gives 31.
            CTemperature =Integer.valueOf(temptures.get("battery")) / 1000;
            int fTemperature = tpCtoF(CTemperature);
            EventBus.getDefault().post(fTemperature);
        } else {
            // isUsedFile is cleared first so that the nested startUpdateTempture call registers
            // the receiver instead of starting another scan.
            isUsedFile = false;
            startUpdateTempture();
        }
    }

    /**
     * Joins all lines with no separator and removes spaces. Any read failure yields the empty
     * string, which getTemptures treats as no reading.
     */
    private static String getString(File file) {
        String newStr = "";
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer("");
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            newStr = sb.toString().replace(" ", "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newStr;
    }

    public void unRegister() {
        // Acts only in broadcast mode with a live receiver, and nulls the field so a second call
        // does nothing.
        if (!isUsedFile && mBatInfoReceiver != null) {
            context.unregisterReceiver(mBatInfoReceiver);
            mBatInfoReceiver = null;
        }
    }

    /**
     * 根据温度获得当前等级 小于30度为安全 30-小于40度为警告 大于等于40度为危险
     */
    public int getLevelByTemperature(int tem) {
        // For example, 29 is LEVEL_SAFE, 35 is LEVEL_WARNING and 40 is LEVEL_DANGER.
        return tem < 30 ? LEVEL_SAFE : (tem >= 30 && tem < 40 ? LEVEL_WARNING
                : LEVEL_DANGER);
    }

    //获取当前温度：距上次降温不足5分钟则用降温后的温度；超过3小时且当前温度小于32度，则随机升到33-35度
    public int getTemperatureC() {
        if (System.currentTimeMillis() - SharedPreferenceUtil.getCoolTime(context) < COOL_CACHE_TIME) {
            CTemperature = SharedPreferenceUtil.getCpuTemperature(context);
        } else if (System.currentTimeMillis() - SharedPreferenceUtil.getCoolTime(context) >= COOL_CACHE_TIME_LONG) {
            if (CTemperature < 32) {
                Random random = new Random();
                // The net effect is CTemperature = 33 + nextInt(3), so 28 becomes 33, 34 or 35.
                CTemperature += 32 - CTemperature + random.nextInt(3) + 1;
            }
        } else {
            // Between 5 minutes and 3 hours after cooling, this starts a fresh update and returns
            // the current cached value before that update finishes.
            startUpdateTempture();
        }
        return CTemperature;
    }

    public int getTemperatureF() {
        // Goes through getTemperatureC, so it shares that method's cache checks and side effects.
        return tpCtoF(getTemperatureC());
    }

    //摄氏度转华氏度
    public static int tpCtoF(int C) {
        // Truncates after scaling: 31 gives 55.8, cut to 55, plus 32 makes 87.
        return (int) (C * 1.8) + 32;
    }

    //华氏度转摄氏度
    public static int tpFtoC(int F) {
        // Truncates toward zero: 87 gives 55 / 1.8 = 30.55 and returns 30, so converting 31 there
        // and back loses a degree.
        return (int) ((F - 32) / 1.8);
    }

    public int cool(int temperature) { // 降温逻辑 当前温度小于30，则随机降1-3度，30-40之间的降到27-29度，40度以上的随机降温至少5度
        Random random = new Random();
        if (temperature < 30) {
            temperature -= 1 + random.nextInt(3);
        } else if (temperature >= 30 && temperature < 40) {
            // Subtracting the excess over 30 plus 1 to 3 always lands on 27 to 29; 35 becomes 27,
            // 28 or 29.
            temperature -= (1 + random.nextInt(3) + (temperature - 30));
        } else {
            // At 40 this subtracts 5 plus nextInt(10), giving a result from 26 to 35.
            temperature -= (5 + random.nextInt(temperature - 30));
        }
        // Saving the time and the result lets getTemperatureC return this cooled value for the
        // next five minutes.
        SharedPreferenceUtil.setCoolTime(context, System.currentTimeMillis());
        SharedPreferenceUtil.setCpuTemperature(context, temperature);
        CTemperature =temperature;
        return temperature;
    }

}
