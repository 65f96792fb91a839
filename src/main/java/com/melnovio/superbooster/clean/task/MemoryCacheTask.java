/*
 * Measures the memory held by running apps on a worker thread and turns it into a sorted list of
 * JunkBean entries for the memory cache group. startScanMemory clears the shared state and picks
 * one of three scan methods by SDK level. Each method fills mJunkList and posts one
 * CleanUpdateInfoEvent per entry as progress. When the method returns, the list is sorted and
 * posted in a ScanResultEvent. cleanMemoryCache then walks whatever mJunkList holds at that time
 * and kills the background processes of each listed package.
 */
package com.melnovio.superbooster.clean.task;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.boost.clean.commonutils.DeviceUtil;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.cachebean.JunkBean;
import com.melnovio.superbooster.clean.event.CleanUpdateInfoEvent;
import com.melnovio.superbooster.clean.event.ScanResultEvent;
import com.melnovio.superbooster.clean.utils.CleanUtil;
import com.elvazo.processmanager.ProcessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.EventBus;

public class MemoryCacheTask {

    /**
     * Guards startScanMemory; it is set before the worker starts and cleared by the worker after
     * posting.
     */
    private boolean isScanning;
    private Context mContext;
    /**
     * Entries keyed by uid written as a decimal string, e.g. uid 10123 under "10123"; only the
     * Android 7+ path uses it, to merge the services of one uid.
     */
    private ConcurrentMap<String, JunkBean> mMemoryCacheJunks;
    /**
     * Result of the latest scan; it is also the list cleanMemoryCache reads to pick the packages
     * to kill.
     */
    private List<JunkBean> mJunkList;

    public MemoryCacheTask(Context context) {
        // Only the application context is kept, so the task does not hold on to a caller's
        // Activity.
        mContext = context.getApplicationContext();
        mMemoryCacheJunks = new ConcurrentHashMap<>();
        mJunkList = new ArrayList<>();
    }

    /**
     * Calls made while a scan is running, until its result is posted, are ignored. Otherwise the
     * previous results are dropped before the worker thread starts; the posted list stays as it
     * was.
     */
    public synchronized void startScanMemory() {
        if (!isScanning) {
            mMemoryCacheJunks.clear();
            mJunkList = new ArrayList<>();
            isScanning = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Dispatch by SDK level: 24 (N) and up reads running services, below 21
                    // (LOLLIPOP) reads running app processes, and 21 to 23 use ProcessManager;
                    // e.g. SDK 22 fails both tests and takes the else branch.
                    if (DeviceUtil.getSystemSDKINT() >= Build.VERSION_CODES.N) {
                        scanMemoryAfter7();
                    } else if (DeviceUtil.getSystemSDKINT() < Build.VERSION_CODES.LOLLIPOP) {
                        scanMemoryBefore5();
                    } else {
                        scanMemory5to7();
                    }
                    // Sorted by JunkBean's own compareTo, so entries from any of the three paths
                    // come out in the same order.
                    Collections.sort(mJunkList);
                    ScanResultEvent event = new ScanResultEvent();
                    event.type = ScanResultEvent.JUNK_TYPE_MEMORYCACHE;
                    event.groupName = mContext.getString(R.string.Memory_Cache);
                    event.junkList = mJunkList;
                    EventBus.getDefault().post(event);
                    // Cleared only after the post, so start calls made before that point still do
                    // nothing.
                    isScanning = false;
                }
            }.start();
        }
    }

    /**
     * Android 7+ path: groups running services by uid into one entry each, then measures every
     * entry by summing memory over all its pids.
     */
    private void scanMemoryAfter7() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int defaultNum = 50;
        // At most 50 running services are returned, so services beyond that cap are not counted.
        List<ActivityManager.RunningServiceInfo> runServiceList = activityManager.getRunningServices(defaultNum);
        for (ActivityManager.RunningServiceInfo runServiceInfo : runServiceList) {
            int pid = runServiceInfo.pid;
            int uid = runServiceInfo.uid;
            // For a uid already seen, only a pid not yet listed is added. Name, package and the
            // other fields come from the first service of that uid.
            if (mMemoryCacheJunks.containsKey(uid + "")) {
                JunkBean junk = mMemoryCacheJunks.get(uid + "");
                if (junk.getPids() == null) {
                    junk.setPids(new ArrayList<Integer>());
                }
                if (!junk.getPids().contains(pid))
                    junk.getPids().add(pid);
                continue;
            }
            // First service seen for this uid: its pid starts the pid list, and its process, start
            // time and client count describe the whole entry.
            JunkBean junk = new JunkBean();
            junk.setUid(uid);
            ArrayList<Integer> pids = new ArrayList<>();
            pids.add(pid);
            junk.setPids(pids);
            junk.setSdkVersion(Build.VERSION.SDK_INT);
            junk.setProcessName(runServiceInfo.process);
            junk.setActiveSince(runServiceInfo.activeSince);
            junk.setClientCount(runServiceInfo.clientCount);
            ComponentName serviceCMP = runServiceInfo.service;
            String pkgName = serviceCMP.getPackageName();
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo appInfo = null;
            // If the package is not found, the entry is still stored, with isSystem at its default
            // and no name set.
            try {
                appInfo = packageManager.getApplicationInfo(pkgName, 0);
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    junk.setSystem(true);
                } else {
                    junk.setSystem(false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            junk.setServiceName(serviceCMP.getShortClassName());
            junk.setPackageName(pkgName);
            if (appInfo != null)
                junk.setName(appInfo.loadLabel(packageManager).toString());
            mMemoryCacheJunks.put(uid + "", junk);
        }
        // The list takes the map's iteration order; the caller sorts it afterwards.
        mJunkList = new ArrayList<>(mMemoryCacheJunks.values());
        if (mJunkList != null && mJunkList.size() > 0) {
            for (JunkBean memoryCacheJunk : mJunkList) {
                // getProcessMemoryInfo takes an int array, so the boxed pid list is copied element
                // by element.
                int[] pids = new int[memoryCacheJunk.getPids().size()];
                for (int i = 0; i < memoryCacheJunk.getPids().size(); i++) {
                    pids[i] = memoryCacheJunk.getPids().get(i);
                }
                // Returns one MemoryInfo per requested pid, with sizes in kilobytes.
                Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(pids);
                if (infos != null) {
                    for (int j = 0; j < infos.length; j++) {
                        // System apps count only Dalvik private dirty pages; other apps count
                        // total PSS, which also includes native heap and a share of shared pages.
                        if (memoryCacheJunk.isSystem()) {
                            memoryCacheJunk.cacheSize += infos[j].dalvikPrivateDirty;
                        } else {
                            memoryCacheJunk.cacheSize += infos[j].getTotalPss();
                        }
                    }
                }
                // The sum is in kB and is converted to bytes, e.g. pids at 20000 kB and 5000 kB
                // give 25000 kB, stored as 25,600,000.
                memoryCacheJunk.cacheSize = memoryCacheJunk.cacheSize * 1024;
                // One progress event per uid, carrying the package name and the size in bytes.
                CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
                event.brief = memoryCacheJunk.getPackageName();
                event.size = memoryCacheJunk.getCacheSize();
                EventBus.getDefault().post(event);
            }
        }
    }


    /**
     * Below-Android-5 path: one entry per running process, with no merging by uid, each sized by
     * that process's total PSS.
     */
    private void scanMemoryBefore5() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessList =
                activityManager.getRunningAppProcesses();
        PackageManager packageManager = mContext.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
            JunkBean junk = new JunkBean();
            try {
                // The process name is looked up as a package name, which matches a package's main
                // process.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(appProcessInfo.processName, 0);
                junk.setSdkVersion(Build.VERSION.SDK_INT);
                junk.setUid(appProcessInfo.uid);
                junk.setPackageName(appInfo.packageName);
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    junk.setSystem(true);
                } else {
                    junk.setSystem(false);
                }
                junk.setName(appInfo.loadLabel(packageManager).toString());
            } catch (PackageManager.NameNotFoundException e) {
                // A name such as com.example:remote is a secondary process; the part before the
                // colon, com.example, is resolved through AppUtil instead.
                if (appProcessInfo.processName.indexOf(":") != -1) {
                    String[] processNames = appProcessInfo.processName.split(":");
                    ApplicationInfo appInfo = AppUtil.getApplicationInfoFromProcessName(processNames[0], mContext);
                    if (appInfo != null) {
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            junk.setSystem(true);
                        } else {
                            junk.setSystem(false);
                        }
                        junk.setName(appInfo.loadLabel(packageManager).toString());
                        junk.setPackageName(appInfo.packageName);
                        junk.setUid(appInfo.uid);
                        junk.setProcessName(appInfo.processName);
                    } else {
                        // For an unresolved process, the process name is used as the display name
                        // and the package name stays unset.
                        junk.setUid(appProcessInfo.uid);
                        junk.setName(appProcessInfo.processName);
                    }
                } else {
                    junk.setUid(appProcessInfo.uid);
                    junk.setName(appProcessInfo.processName);
                }
            }
            int pid = appProcessInfo.pid;
            long memsize;
            // A one-element pid array yields one MemoryInfo; its total PSS in kB is converted to
            // bytes below.
            memsize = activityManager.getProcessMemoryInfo(new int[]{pid})[0].getTotalPss();
            junk.setCacheSize(1024 * memsize);
            mJunkList.add(junk);
            CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
            event.brief = junk.getPackageName();
            event.size = junk.getCacheSize();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Android 5 to 6 path: reads running apps from ProcessManager and adds one entry per app whose
     * ApplicationInfo resolves.
     */
    private void scanMemory5to7() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessManager.Process> runningApps = ProcessManager.getRunningApps();
        PackageManager packageManager = mContext.getPackageManager();
        for (ProcessManager.Process app : runningApps) {
            // The whole body is inside the try, so an app whose package cannot be found is skipped
            // with no entry and no progress event.
            try {
                JunkBean junk = new JunkBean();
                ApplicationInfo info = app.getApplicationInfo(mContext, 0);
                junk.setName(info.loadLabel(packageManager).toString());
                junk.setUid(app.uid);
                junk.setPackageName(info.packageName);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    junk.setSystem(true);
                } else {
                    junk.setSystem(false);
                }
                junk.setProcessName(info.processName);
                junk.setSdkVersion(Build.VERSION.SDK_INT);
                // Total PSS of the app's pid, in kB, times 1024 to give bytes.
                junk.setCacheSize(activityManager.getProcessMemoryInfo(new int[]{app.pid})[0].getTotalPss() * 1024);
                mJunkList.add(junk);
                CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
                event.brief = junk.getPackageName();
                event.size = junk.getCacheSize();
                EventBus.getDefault().post(event);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on the list of the latest scan; calling it while a scan runs uses whatever that scan
     * has added so far, and a package listed several times is passed once per appearance.
     */
    public synchronized void cleanMemoryCache() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (JunkBean junk : mJunkList) {
            CleanUtil.killBackgroundProcesses(activityManager, junk.getPackageName());
        }
    }
}
