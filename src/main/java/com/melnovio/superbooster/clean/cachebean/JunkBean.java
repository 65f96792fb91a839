/*
 * Carries one junk entry between the scan and the lists: a name, package and path, a size in
 * cacheSize, optional CacheDetailBean children, and process details such as pids, uid and service
 * name for running apps. It implements Serializable, and compareTo orders entries by size, largest
 * first.
 */
package com.melnovio.superbooster.clean.cachebean;

import java.io.Serializable;
import java.util.List;

/**
 * One junk entry found by a scan task: a file, a folder, an app's cache or a running app. Sizes
 * are in bytes, and lists sort the largest entry first.
 */
public class JunkBean implements Serializable, Comparable<JunkBean> {
    private String name;
    private String packageName;
    /**
     * path and cacheSize are public as well as behind accessors, so direct writes and the setters
     * change the same value.
     */
    public String path;
    public long cacheSize;
    /**
     * Detail rows of the entry; null until setChildren is called.
     */
    private List<CacheDetailBean> children;
    private String advice;
    private List<Integer> pids;
    private int uid;
    private int sdkVersion;
    private String processName;
    /**
     * Start time of a running app entry as handed in; this class applies no unit or check to it.
     */
    private long activeSince;
    private int clientCount;
    private boolean system;
    private String serviceName;
    private String version;
    private String data;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public List<CacheDetailBean> getChildren() {
        return children;
    }

    public void setChildren(List<CacheDetailBean> children) {
        this.children = children;
    }

    public String getAdvice() {
        return advice;
    }

    public List<Integer> getPids() {
        return pids;
    }

    public void setPids(List<Integer> pids) {
        this.pids = pids;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setActiveSince(long activeSince) {
        this.activeSince = activeSince;
    }

    public void setClientCount(int clientCount) {
        this.clientCount = clientCount;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The date text of the entry, such as an APK's last change.
     */
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int compareTo(JunkBean another) {
        // Swapped arguments give descending size: an entry of 5 MB against one of 2 MB yields
        // Long.compare(2 MB, 5 MB) < 0, so the 5 MB entry comes first; Long.compare cannot
        // overflow as a subtraction could.
        return Long.compare(another.cacheSize, cacheSize);
    }
}
