/*
 * Scans the apps and processes running on the device on a background thread and measures how much
 * memory each one holds. It then reports a RAM-used percentage that a boost can lower for a while.
 * startScanRunningApps either replays a finished result or runs one of three scans chosen by SDK
 * level. Each scan fills mJunkList with AppInfo entries, posts SCAN_COMPLETED, adds up sizes into
 * totalCacheSize and selectedSize, sorts the list and posts MEMORY_COMPLETED. cleanRam stores a
 * lowered percentage with a timestamp and kills selected packages, and removeList resets all scan
 * state so the next call scans again.
 */
package com.melnovio.superbooster.boost.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.boost.clean.commonutils.DeviceUtil;
import com.melnovio.boost.clean.commonutils.MemoryUtils;
import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.superbooster.boost.activity.bean.AppInfo;
import com.melnovio.superbooster.boost.activity.bean.BoosterScanEvent;
import com.elvazo.processmanager.ProcessManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @Name: RamManager
 * @Description: Ram   manager.
 */

public class RamManager {

    //判断内存信息保存时间
    public static final long BOOST_CACHE_TIME = 10 * 60 * 1000;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RamManager sInstance;

    /**
     * Set to the list size after each scan, so every scanned entry starts out counted.
     */
    public int selectedCount;
    /**
     * Bytes counted for cleaning. Each scan sets it to totalCacheSize, and cleanRam subtracts it
     * and then zeroes it.
     */
    public long selectedSize;
    private Context mContext;
    //已使用的内存
    private int ramPercent;

    /**
     * Sum of entry sizes in bytes. The size passes add to it rather than assign it, so only
     * removeList or cleanRam lower it.
     */
    private long totalCacheSize;

    /**
     * Set inside the synchronized startScanMemory and cleared by the worker thread once the scan's
     * events are posted.
     */
    private boolean isScanning;

    /**
     * Starts as a synchronized list; the API 24+ scan replaces it with a plain ArrayList built
     * from the map.
     */
    private List<AppInfo> mJunkList;

    /**
     * Used only by the API 24+ scan: it merges services by uid, with the uid as a decimal string
     * key, and keeps entries until removeList.
     */
    private ConcurrentMap<String, AppInfo> mMemoryCacheJunks;

    private ActivityManager activityManager;


    /**
     * Keeps the application context, so the long-lived singleton holds no reference to the
     * caller's context.
     */
    private RamManager(Context context) {
        this.mContext = context.getApplicationContext();
        mMemoryCacheJunks = new ConcurrentHashMap<String, AppInfo>();
        mJunkList = Collections.synchronizedList(new ArrayList<AppInfo>());
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }


    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static RamManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RamManager(context);
        }
        return sInstance;
    }


    /**
     * Within BOOST_CACHE_TIME (600000 ms) of the last cleanRam, returns the stored lowered value.
     * After that it takes a fresh reading. For example, a boost 4 minutes ago gives the stored
     * percent, and one 11 minutes ago gives a live one.
     */
    public int getRamPercent() {
        if (System.currentTimeMillis() - SharedPreferenceUtil.getBoostTime(mContext) > BOOST_CACHE_TIME) {
            ramPercent = MemoryUtils.getRamUsedPercent(mContext);
        } else {
            ramPercent = SharedPreferenceUtil.getRamPercent(mContext);
        }
        return ramPercent;
    }


    /**
     * Multiplies before dividing so the fraction isn't lost to integer division. For example, a
     * total of 3000 at 45% gives 3000*45/100 = 1350, in the units MemoryUtils returns the total
     * in.
     */
    public long getRamUsedLong() {
        int usedPercent = getRamPercent();
        long ramTotalSize = MemoryUtils.getRAMTotalSizeLong(mContext);
        return (ramTotalSize * usedPercent / 100);
    }


    public String getRamUsedString() {
        return Formatter.formatFileSize(mContext, getRamUsedLong());
    }


    /**
     * 扫描正在运行的内存
     */
    public void startScanRunningApps() {
        // An existing list is reused while no scan is running. Listeners get HAS_COMPLETED and no
        // rescan happens until removeList empties the list.
        if (mJunkList != null && mJunkList.size() > 0 && !isScanning) {
            BoosterScanEvent event = new BoosterScanEvent();
            event.type = BoosterScanEvent.HAS_COMPLETED;
            EventBus.getDefault().post(event);
            return;
        }
        startScanMemory();
    }


    /**
     * Returns the live list, not a copy. The API 24+ scan swaps in a new list object, so callers
     * should fetch it again after MEMORY_COMPLETED.
     */
    public List<AppInfo> getRunningApps() {
        return mJunkList;
    }

    /**
     * 扫描内存
     */
    private synchronized void startScanMemory() {
        // Check and set happen under the method's lock, so two callers can't both start a worker
        // thread.
        if (!isScanning) {
            isScanning = true;
        } else {
            //本次不执行，如果没扫描完，不再次扫描
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();

                // API 24 and up reads running services, below API 21 reads running app processes,
                // and API 21–23 goes through ProcessManager.
                if (DeviceUtil.getSystemSDKINT() >= Build.VERSION_CODES.N) initMemorySearch();
                else if (DeviceUtil.getSystemSDKINT() < Build.VERSION_CODES.LOLLIPOP) {
                    startMemorySearch();
                } else {
                    scanMemory5to7();
                }
                isScanning = false;

            }

        }.start();
    }


    /**
     * Groups up to 100 running services by uid. Each entry collects the distinct pids of its
     * services, and its name and package come from the first service seen for that uid.
     */
    private void initMemorySearch() {
        activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //最多获取100个正在运行的服务
        int defaultNum = 100;
        List<ActivityManager.RunningServiceInfo> runServiceList = activityManager.getRunningServices(defaultNum);
        for (ActivityManager.RunningServiceInfo runServiceInfo : runServiceList) {
            int pid = runServiceInfo.pid; // pid
            int uid = runServiceInfo.uid; // uid
            // A uid already in the map only gains the new pid. Nothing else about that entry
            // changes.
            if (mMemoryCacheJunks.containsKey("" + uid)) {
                AppInfo junk = mMemoryCacheJunks.get("" + uid);
                if (junk.getPids() == null) {
                    junk.setPids(new ArrayList<Integer>());
                }
                // Services of one process share its pid, which is summed once.
                if (!junk.getPids().contains(pid))
                    junk.getPids().add(pid);
            } else {
                AppInfo junk = new AppInfo();
                junk.setUid(uid);
                ArrayList<Integer> pids = new ArrayList<Integer>();
                pids.add(pid);
                junk.setPids(pids);
                junk.setProcessName(runServiceInfo.process);
                ComponentName serviceCMP = runServiceInfo.service;
                String pkgName = serviceCMP.getPackageName();
                // Services with an empty package name or from this app are never stored. If the
                // package lookup fails, the entry is still stored with its package name, but with
                // no label and no system flag set.
                if (!TextUtils.isEmpty(pkgName) && !pkgName.equals(mContext.getPackageName())) {
                    PackageManager packageManager = mContext.getPackageManager();
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = packageManager.
                                getApplicationInfo(pkgName, 0);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            junk.setSystem(true);
                        } else {
                            junk.setSystem(false);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    junk.setPackageName(pkgName);
                    if (appInfo != null)
                        junk.setName(appInfo.loadLabel(packageManager).toString());
                    mMemoryCacheJunks.put("" + uid, junk);
                }
            }
        }

        // Built from every map value, including entries left from earlier scans, since only
        // removeList clears the map.
        mJunkList = new ArrayList<>(mMemoryCacheJunks.values());

        if (mJunkList != null) {
            selectedCount = mJunkList.size();
        }

        // SCAN_COMPLETED goes out before any size is computed. Sizes and sorted order are only
        // ready at MEMORY_COMPLETED.
        postScanCompleted();

        // Sizes must be filled in before sorting, since Collections.sort orders by AppInfo's own
        // comparison.
        calculatorMemoryAfter7();
        Collections.sort(mJunkList);
        postMemoryCompleted();
    }

    /**
     * One getProcessMemoryInfo call per entry with all its pids. It adds dalvikPrivateDirty (kB)
     * over the returned infos and converts the total to bytes. For example, pids at 2048 kB and
     * 1024 kB give 3072 kB, which is 3,145,728 bytes.
     */
    private void calculatorMemoryAfter7() {
        if (mJunkList != null && mJunkList.size() > 0) {
            for (AppInfo memoryCacheJunk : mJunkList) {
                // getProcessMemoryInfo takes an int[], so the Integer list is unboxed into one.
                int[] pids = new int[memoryCacheJunk.getPids().size()];
                for (int i = 0; i < memoryCacheJunk.getPids().size(); i++) {
                    pids[i] = memoryCacheJunk.getPids().get(i);
                }
                Debug.MemoryInfo[] mis = activityManager.getProcessMemoryInfo(pids);
                if (mis != null) {
                    for (int i = 0; i < mis.length; i++) {
                        if (memoryCacheJunk.isSystem()) {
                            memoryCacheJunk.cacheSize += mis[i].dalvikPrivateDirty;
                        } else {
                            memoryCacheJunk.cacheSize += mis[i].dalvikPrivateDirty;
                        }
                    }
                }
                // kB to bytes. The sum was added onto cacheSize, so an entry kept from an earlier
                // scan grows again.
                memoryCacheJunk.cacheSize *= 1024;
                totalCacheSize += memoryCacheJunk.cacheSize;
            }
            // Every entry counts as selected, so the selected size equals the whole total.
            selectedSize = totalCacheSize;
        }
    }

    /**
     * Used by both pre-24 scans: one pid per entry, with its total PSS in kB assigned (not added)
     * as bytes.
     */
    private void calculatorMemoryBefore7() {
        if (mJunkList != null && mJunkList.size() > 0) {
            for (AppInfo memoryCacheJunk : mJunkList) {
                Debug.MemoryInfo[] mis = activityManager.getProcessMemoryInfo(new int[]{memoryCacheJunk.getPid()});
                long memsize = mis[0].getTotalPss();
                memoryCacheJunk.cacheSize = memsize * 1024;
                totalCacheSize += memoryCacheJunk.getCacheSize();
            }
            selectedSize = totalCacheSize;
        }
    }


    /**
     * Pre-API 21 scan over running app processes. Each process name is first looked up as a
     * package name, and processes of this app are skipped.
     */
    private void startMemorySearch() {
        List<ActivityManager.RunningAppProcessInfo> appProcessList =
                activityManager.getRunningAppProcesses();
        PackageManager packageManager = mContext.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
            AppInfo junk = new AppInfo();
            junk.setPid(appProcessInfo.pid);
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(appProcessInfo.processName, 0);
                if (TextUtils.isEmpty(appInfo.packageName) || appInfo.packageName.equals(mContext.getPackageName())) {
                    continue;
                }
                junk.setUid(appProcessInfo.uid);
                junk.setPackageName(appInfo.packageName);
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    junk.setSystem(true);
                } else {
                    junk.setSystem(false);
                }
                junk.setName(appInfo.loadLabel(packageManager).toString());
            } catch (PackageManager.NameNotFoundException e) {
                if (appProcessInfo.processName.indexOf(":") != -1) {
                    ApplicationInfo appInfo =
                            AppUtil.getApplicationInfoFromProcessName(appProcessInfo.processName.split(":")[0], mContext);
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
                        junk.setUid(appProcessInfo.uid);
                        junk.setName(appProcessInfo.processName);
                    }
                } else {
                    junk.setUid(appProcessInfo.uid);
                    junk.setName(appProcessInfo.processName);
                }
            }
            // Appended to the existing list; the scan only runs when startScanRunningApps found
            // the list empty.
            mJunkList.add(junk);
        }
        if (mJunkList != null) {
            selectedCount = mJunkList.size();
        }

        postScanCompleted();

        calculatorMemoryBefore7();
        Collections.sort(mJunkList);
        postMemoryCompleted();
    }

    /**
     * API 21–23 scan through ProcessManager's running apps. A process whose ApplicationInfo can't
     * be found is skipped entirely, as are empty package names and this app.
     */
    private void scanMemory5to7() {
        List<ProcessManager.Process> allProcesses = ProcessManager.getRunningApps();
        PackageManager packageManager = mContext.getPackageManager();
        for (ProcessManager.Process process : allProcesses) {
            try {
                AppInfo junk = new AppInfo();
                ApplicationInfo appInfo = process.getApplicationInfo(mContext, 0);
                if (!TextUtils.isEmpty(appInfo.packageName) && !appInfo.packageName.equals(mContext.getPackageName())) {
                    junk.setName(appInfo.loadLabel(packageManager).toString());
                    junk.setUid(process.uid);
                    junk.setPid(process.pid);
                    junk.setPackageName(appInfo.packageName);
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        junk.setSystem(true);
                    } else {
                        junk.setSystem(false);
                    }
                    junk.setProcessName(appInfo.processName);
                    mJunkList.add(junk);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mJunkList != null) {
            selectedCount = mJunkList.size();
        }
        postScanCompleted();
        // Each entry holds a single pid here, which the pre-24 size pass requires.
        calculatorMemoryBefore7();
        Collections.sort(mJunkList);
        postMemoryCompleted();
    }

    /**
     * Posted from the worker thread once the list is filled but before sizes exist.
     */
    private void postScanCompleted() {
        BoosterScanEvent event = new BoosterScanEvent();
        event.type = BoosterScanEvent.SCAN_COMPLETED;
        EventBus.getDefault().post(event);
    }

    /**
     * Posted last, after sizes and sorting, so subscribers can read totals and order.
     */
    private void postMemoryCompleted() {
        BoosterScanEvent event = new BoosterScanEvent();
        event.type = BoosterScanEvent.MEMORY_COMPLETED;
        EventBus.getDefault().post(event);
    }


    public long getTotalCacheSize() {
        return totalCacheSize;
    }


    public String getFormtTotalCacheSize() {
        return Formatter.formatFileSize(mContext, totalCacheSize);
    }

    /**
     * Formats a byte count such as one AppInfo's cacheSize for display.
     */
    public String getFormtCacheSize(long size) {
        return Formatter.formatFileSize(mContext, size);
    }


    /**
     * On a worker thread, lowers the live RAM percent by a random amount that grows with usage. It
     * stores the result with the boost time, kills the selected packages and takes the selected
     * size off the total.
     */
    public void cleanRam() {
        new Thread() {
            @Override

            public void run() {
                super.run();

                int usedPercent = MemoryUtils.getRamUsedPercent(mContext);
                int randomMinus = 0;
                Random r = new Random();
                if (usedPercent < 60) {
                    //当前内存低于60%，仅仅随机减少1-3不等
                    randomMinus += (r.nextInt(3) + 1);
                } else if (usedPercent >= 60 && usedPercent <= 70) {
                    //6-7，随机减少1-3再加上超出60的部分
                    randomMinus = randomMinus + r.nextInt(3) + 1 + (usedPercent - 60);
                } else if (usedPercent > 70 && usedPercent <= 80) {
                    //7-8
                    randomMinus += (r.nextInt(8) + 1);
                } else if (usedPercent > 80 && usedPercent <= 90) {
                    //8-9
                    randomMinus = randomMinus + r.nextInt(10) + 1 + (usedPercent - 80) / 2;
                } else {
                    // Above 90% the drop is 1–12, with no extra for the excess.
                    randomMinus = randomMinus + r.nextInt(12) + 1;
                }

                usedPercent = usedPercent - randomMinus;
                SharedPreferenceUtil.setRamPercent(mContext, usedPercent);
                // The boost time starts the window in which getRamPercent returns the stored
                // value.
                SharedPreferenceUtil.setBoostTime(mContext, System.currentTimeMillis());
                AppInfo appInfo = null;
                // Only entries whose selected flag is true are killed, by package name through
                // killBackgroundProcesses.
                for (int i = 0; i < mJunkList.size(); i++) {
                    appInfo = mJunkList.get(i);
                    if (appInfo.selected) {
                        activityManager.killBackgroundProcesses(appInfo.getPackageName());
                    }
                }

                // selectedSize is zeroed afterwards, so a second cleanRam with no new scan
                // subtracts nothing more.
                totalCacheSize = totalCacheSize - selectedSize;

                selectedSize = 0;
            }
        }.start();
    }

    /**
     * After this, startScanRunningApps finds an empty list and runs a full scan. The stored boost
     * percent and time are left as they are.
     */
    public void removeList() {
        mJunkList.clear();
        mMemoryCacheJunks.clear();
        totalCacheSize = 0;
        ramPercent = 0;
        selectedSize = 0;
        selectedCount = 0;
    }
}
