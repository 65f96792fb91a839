/*
 * A process-wide singleton. It stores the latest battery info from the broadcast receiver and a
 * list of installed apps, reads memory totals from ActivityManager, and builds an "extended time"
 * string. getExtendedTime adds two random scores of 0 to 49 each. One grows with battery
 * temperature and the other grows as less RAM is in use. The sum is formatted as hours and minutes
 * on top of a one-hour base, and the unit letters are shrunk with spans.
 */
package com.melnovio.superbooster.battery.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import com.melnovio.boost.clean.commonutils.AppBean;
import com.melnovio.superbooster.battery.bean.BatteryBaseInfo;

import java.util.List;
import java.util.Random;

public class BatteryManager {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Created eagerly when the class loads, so newInstance hands back this same object.
     */
    private static BatteryManager mInstance = new BatteryManager();
    private BatteryBaseInfo mBatteryBaseInfo;

    private List<AppBean> installedApk;


    private BatteryManager() {

    }

    public static BatteryManager newInstance() {
        if (mInstance == null) {
            synchronized (BatteryManager.class) {
                if (mInstance == null) {
                    mInstance = new BatteryManager();
                }
            }
        }
        return mInstance;
    }

    public void initBatteryInfo(BatteryBaseInfo baseInfo) {
        mBatteryBaseInfo = baseInfo;
    }

    public float getCurrentTemperature() {
        // Returns 0 until the receiver has delivered a battery broadcast, which puts the
        // temperature score in its lowest band.
        return null == mBatteryBaseInfo ? 0 : mBatteryBaseInfo.getTemperature();
    }

    public long getSystemTotalMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public long getSystemAvailableMemorySize(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private int getExtendedTimeByTemperature() {
        Random random = new Random();
        float tmp = getCurrentTemperature();
        Log.i(TAG, "getExtendedTimeByTemperature:  === " + tmp);
        // Bands by degrees: up to 30 gives 0-9, up to 40 gives 10-19, up to 50 gives 20-29, up to
        // 60 gives 30-39, and above that 40-49. For example, 35 yields 10-19.
        return tmp <= 30 ? random.nextInt(10) : (tmp <= 40 ? random.nextInt(10) + 10 : tmp <= 50 ? random.nextInt(10) + 20 : tmp <= 60 ? random.nextInt(10) + 30 : random.nextInt(10) + 40);
    }

    private int getExtendedTimeByUsedMemory(Context context) {
        Random random = new Random();
        // totalMem and availMem are reported in bytes; the bands below are in MB.
        long memory = (getSystemTotalMemorySize(context) - getSystemAvailableMemorySize(context)) / (1024 * 1024);
        Log.i(TAG, "getExtendedTimeByUsedMemory:  == " + memory);
        // The bands run the other way from temperature. Used memory up to 512 MB gives 40-49, up
        // to 1024 gives 30-39, up to 1536 gives 20-29, up to 2048 gives 10-19, and more gives 0-9.
        // For example, 1500 MB used yields 20-29.
        return memory <= 512 ? random.nextInt(10) + 40 : (memory <= 1024 ? random.nextInt(10) + 30 : memory <= 1536 ? random.nextInt(10) + 20 : memory <= 2048 ? random.nextInt(10) + 10 : random.nextInt(10));
    }

    public SpannableString getExtendedTime(Context context) {
        // res lies in 0..98, so the displayed time spans one to just under three hours.
        int res = getExtendedTimeByTemperature() + getExtendedTimeByUsedMemory(context);
        Log.i(TAG, "getExtendedTime:  === " + res + " ---byTemperature " + getExtendedTimeByTemperature() + " --- byMemory: " + getExtendedTimeByUsedMemory(context));
        String time = null;
        if (res < 60) {
            // Minutes are not zero-padded on this branch, so res 7 gives "01 H 7 M".
            time = "01 H " + String.valueOf(res) + " M";
        } else {
            // The base hour is added here too, so 75 gives "02 H 15 M". hour is at most 2.
            int hour = res / 60 + 1;
            int minute = res % 60;
            // Pads minutes below ten, so res 62 gives "02 H 02 M".
            time = "0" + hour + " H " + ((minute < 10)? ("0" + minute):minute) + " M";
        }

        SpannableString s = new SpannableString(time);
        // Only the "H" letter is shrunk to 70% size. The digits hold no letters, so indexOf finds
        // the unit letter.
        s.setSpan(new RelativeSizeSpan(0.7f), time.indexOf("H"), time.indexOf("H") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shrinks everything from "M" to the end of the string.
        s.setSpan(new RelativeSizeSpan(0.7f), time.indexOf("M"), time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * Stores the list reference as passed. getInstalledApk returns it, or null if it was never
     * set.
     */
    public void initInstalledApk(List<AppBean> installedApk) {
        this.installedApk = installedApk;
    }

    public List<AppBean> getInstalledApk() {
        return installedApk;
    }
}
