/*
 * Reports each installed app's cache size by calling hidden PackageManager methods found by
 * reflection, and frees cache on request. scanAppCache skips the scan when the last clean time
 * read from SharedPreferenceUtil is within three days, and then posts a result with no list.
 * Otherwise doScan asks for the stats of every installed package. Each callback posts progress and
 * adds a JunkBean if the cache is above zero; the callback that brings the count up to the package
 * total sorts and posts the list. cleanAppCache asks the system to free storage and waits on a
 * latch for its callback.
 */
package com.melnovio.superbooster.clean.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.boost.clean.commonutils.StorageUtil;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.cachebean.JunkBean;
import com.melnovio.superbooster.clean.event.CleanUpdateInfoEvent;
import com.melnovio.superbooster.clean.event.ScanResultEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class SystemCacheTask {
    /**
     * 3 × 24 × 3600 × 1000 = 259,200,000 ms.
     */
    public static final long SCAN_SYSTEM_CACHE_TIME = 3 * 24 * 3600 * 1000L;    //3天
    private boolean isScanning = false;
    /**
     * A synchronized list, since stats callbacks add to it from binder threads.
     */
    private List<JunkBean> apps = Collections.synchronizedList(new ArrayList<JunkBean>());
    /**
     * Null if the lookup fails; a later invoke then throws and is caught.
     */
    private Method mGetPackageSizeInfoMethod;
    private Method mFreeStorageAndNotifyMethod;
    /**
     * Running total of cache bytes from successful callbacks, reset at the start of doScan.
     */
    private long mCacheSize;
    /**
     * Number of stats callbacks received in this scan; it is reset in scanAppCache before the
     * worker starts.
     */
    private AtomicInteger count = new AtomicInteger();
    private boolean isCleaning;
    private Context mContext;

    public SystemCacheTask(Context context) {
        try {
            mContext = context.getApplicationContext();
            // getMethod is called on the runtime class of the package manager, so it can find
            // public methods that the SDK stubs do not expose.
            mGetPackageSizeInfoMethod = mContext.getPackageManager().getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            mFreeStorageAndNotifyMethod = mContext.getPackageManager().getClass().getMethod("freeStorageAndNotify",
                    long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public synchronized void scanAppCache() {
        if (!isScanning) {
            count.set(0);
            apps.clear();
            isScanning = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // E.g. after a clean two days ago, 172,800,000 ≤ 259,200,000, so no scan runs
                    // and an event with no list is posted.
                    if (System.currentTimeMillis() - SharedPreferenceUtil.getCleanSystemCacheTime(mContext) <= SCAN_SYSTEM_CACHE_TIME) {
                        isScanning = false;
                        ScanResultEvent event = new ScanResultEvent();
                        event.type = ScanResultEvent.JUNK_TYPE_SYSTEMCACHE;
                        event.groupName = mContext.getString(R.string.System_Cache);
                        EventBus.getDefault().post(event);
                        return;
                    }
                    doScan();
                }
            }.start();
        }
    }

    private void doScan() {
        mCacheSize = 0;
        List<ApplicationInfo> installedApplications = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        try {
            final List<ApplicationInfo> packages = installedApplications;
            for (final ApplicationInfo pkg : packages) {
                // invoke returns at once; the stats arrive later through the observer, one call
                // per package.
                mGetPackageSizeInfoMethod.invoke(mContext.getPackageManager(), pkg.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        CleanUpdateInfoEvent infoEvent = new CleanUpdateInfoEvent();
                        infoEvent.brief = pStats.packageName;
                        infoEvent.size = pStats.cacheSize;
                        EventBus.getDefault().post(infoEvent);
                        // Failed or zero-cache packages still send progress and still count toward
                        // completion.
                        if (succeeded && pStats.cacheSize > 0) {
                            JunkBean appCacheJunk = new JunkBean();
                            appCacheJunk.setName(mContext.getPackageManager().getApplicationLabel(pkg).toString());
                            appCacheJunk.setPackageName(pStats.packageName);
                            appCacheJunk.setCacheSize(pStats.cacheSize);
                            apps.add(appCacheJunk);
                            mCacheSize += pStats.cacheSize;
                        }
                        // Callbacks may come on several binder threads at once; each counts once.
                        if (count.incrementAndGet() >= packages.size()) {
                            // With 120 installed apps, the 120th callback, whichever thread it
                            // lands on, posts the result.
                            isScanning = false;
                            Collections.sort(apps);
                            ScanResultEvent event = new ScanResultEvent();
                            event.type = ScanResultEvent.JUNK_TYPE_SYSTEMCACHE;
                            event.groupName = mContext.getString(R.string.System_Cache);
                            event.junkList = apps;
                            EventBus.getDefault().post(event);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any reflection failure ends the scan with an empty result event; callbacks started
            // before the failure may still arrive and add to apps.
            isScanning = false;
            ScanResultEvent event = new ScanResultEvent();
            event.type = ScanResultEvent.JUNK_TYPE_SYSTEMCACHE;
            event.groupName = mContext.getString(R.string.System_Cache);
            EventBus.getDefault().post(event);
        }
    }

    public synchronized void cleanAppCache() {
        // Repeat calls are dropped until the worker resets isCleaning.
        if (!isCleaning) {
            isCleaning = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Lets the worker block until the system reports that the free-storage request
                    // is done.
                    final CountDownLatch countDownLatch = new CountDownLatch(1);
                    try {
                        mFreeStorageAndNotifyMethod.invoke(mContext.getPackageManager(), StorageUtil.getTotalSizeLong(mContext), new IPackageDataObserver.Stub() {
                            @Override
                            public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                                countDownLatch.countDown();
                            }
                        });
                        // await has no timeout, so isCleaning stays set until the callback arrives
                        // or invoke throws.
                        countDownLatch.await();
                    } catch (Exception e) {
                        // A null method (lookup failed in the constructor) lands here as well.
                        e.printStackTrace();
                    } finally {
                        isCleaning = false;
                    }
                }
            }.start();
        }
    }
}
