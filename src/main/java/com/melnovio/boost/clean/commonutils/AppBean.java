/*
 * Holds one installed app for the list screens: its label, package name, icon, APK size and last
 * update time, which AppUtil fills from the PackageManager, plus a checked flag for row selection.
 */
package com.melnovio.boost.clean.commonutils;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the app manager and the battery scan show it. The size is the APK's size in
 * bytes.
 */
public class AppBean {
    private String appName;
    private String appPackageName;
    private Drawable appIcon;
    /**
     * APK size in bytes as an int, left at 0 when the app has no source directory.
     */
    private int appSize;
    private long lastUpdateTime;
    /**
     * Selection state; a new bean starts unchecked.
     */
    private boolean checked;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
