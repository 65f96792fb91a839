/*
 * Unbound Android service that starts every junk scan. onCreate builds six scan tasks on the
 * application context, and each onStartCommand starts all six scans; each shown task works on its
 * own thread and reports through EventBus, so the call returns at once. Tasks already scanning
 * ignore the repeated start through their own guard flag.
 */
package com.melnovio.superbooster.clean.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melnovio.superbooster.clean.task.AdJunkTask;
import com.melnovio.superbooster.clean.task.AppCacheTask;
import com.melnovio.superbooster.clean.task.MemoryCacheTask;
import com.melnovio.superbooster.clean.task.ObsoleteApkTask;
import com.melnovio.superbooster.clean.task.ResidualJunkTask;
import com.melnovio.superbooster.clean.task.SystemCacheTask;

public class CleanService extends Service {
    public static final String ACTION = "action";
    public static final int ACTION_SCAN_TYPE = 1;
    public static final int ACTION_CLEAN_TYPE = 2;
    private MemoryCacheTask memoryTask;
    private SystemCacheTask systemCacheTask;
    private ObsoleteApkTask apkTask;
    private AdJunkTask adJunkTask;
    private ResidualJunkTask residualJunkTask;
    private AppCacheTask appCacheTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // The tasks keep this context for as long as their threads run, and the application
        // context lives longer than the service.
        memoryTask = new MemoryCacheTask(getApplicationContext());
        systemCacheTask = new SystemCacheTask(getApplicationContext());
        apkTask = new ObsoleteApkTask(getApplicationContext());
        adJunkTask = new AdJunkTask(getApplicationContext());
        residualJunkTask = new ResidualJunkTask(getApplicationContext());
        appCacheTask = new AppCacheTask(getApplicationContext());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Order only decides which thread starts first; results arrive as each scan finishes.
        memoryTask.startScanMemory();
        systemCacheTask.scanAppCache();
        apkTask.startScan();
        adJunkTask.startScan();
        residualJunkTask.startScan();
        appCacheTask.startScan();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
