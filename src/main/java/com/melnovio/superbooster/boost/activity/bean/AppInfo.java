/*
 * Holds one running app found by a boost scan: its name, package, icon, process ids and uid,
 * whether it is a system app, and the memory it uses in cacheSize. Instances start selected and
 * compare so that sorting puts the largest cacheSize first.
 */
package com.melnovio.superbooster.boost.activity.bean;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * One running app of the boost list. Every app is selected after a scan, and the list sorts the
 * largest memory use first.
 */
public class AppInfo implements Comparable<AppInfo> {
    /**
     * Public and true from construction, so each new entry counts as selected until cleared.
     */
    public boolean selected = true;
    public long cacheSize;
    private String name;
    private String packageName;
    private int pid;
    private int uid;
    private List<Integer> pids;
    private String processName;
    private boolean system;
    private Drawable icon;

    public long getCacheSize() {
        return cacheSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public List<Integer> getPids() {
        return pids;
    }

    public void setPids(List<Integer> pids) {
        this.pids = pids;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(AppInfo another) {
        // The arguments are swapped for a descending order, and Long.compare avoids the overflow a
        // subtraction could hit; 300 against 100 gives compare(100, 300) < 0, so 300 sorts first.
        return Long.compare(another.cacheSize, cacheSize);
    }
}
