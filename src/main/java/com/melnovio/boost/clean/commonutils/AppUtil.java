/*
 * Builds AppBean lists from the PackageManager's installed packages, opens the system uninstall
 * screen and reports a finished removal on EventBus, and looks up icons and ApplicationInfo by
 * package name. getInstalledApk and getAllApk share one scan that differs only in its filter, and
 * the lookups return null rather than throw when the package is absent.
 */
package com.melnovio.boost.clean.commonutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppUtil {

    /**
     * Apps the user installed, this one left out: system apps cannot be uninstalled.
     */
    public static List<AppBean> getInstalledApk(Context context) {
        return getApks(context, true);
    }

    public static List<AppBean> getAllApk(Context context) {
        return getApks(context, false);
    }

    private static List<AppBean> getApks(Context context, boolean userOnly) {
        PackageManager packageManager = context.getPackageManager();
        List<AppBean> apks = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // && binds tighter than ||, so a missing ApplicationInfo is skipped in both modes,
            // while system apps and this app itself are skipped only in user-only mode.
            if (appInfo == null || userOnly && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || packageInfo.packageName.equals(context.getPackageName()))) {
                continue;
            }
            AppBean appBean = new AppBean();
            appBean.setAppName(appInfo.loadLabel(packageManager).toString());
            appBean.setAppPackageName(packageInfo.packageName);
            appBean.setAppIcon(appInfo.loadIcon(packageManager));
            appBean.setLastUpdateTime(packageInfo.lastUpdateTime);
            // sourceDir is the APK path; its file length becomes the size, and a null path leaves
            // the size at 0.
            if (appInfo.sourceDir != null) {
                appBean.setAppSize((int) new File(appInfo.sourceDir).length());
            }
            apks.add(appBean);
        }
        return apks;
    }

    /**
     * Asks the system to uninstall the package. When the system reports it removed, its package
     * name is posted on EventBus as a String.
     */
    public static void uninstallApk(Activity activity, final String packageName, String appName) {
        // The receiver is registered on the application context so that it keeps listening after
        // the activity that asked for the removal finishes.
        final Context context = activity.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // PACKAGE_REMOVED broadcasts carry a package: URI, and a filter with the action but no
        // data scheme would not match them.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Removals of other packages are ignored, and the receiver stays registered until
                // the requested package goes.
                if (packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    context.unregisterReceiver(this);
                    EventBus.getDefault().post(packageName);
                }
            }
        }, filter);
        // The system uninstall screen runs as its own activity; the broadcast above, not this
        // call, signals that the removal happened.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfoFromProcessName(String processName, Context context) {
        try {
            // Unknown names yield null instead of the exception.
            return context.getPackageManager().getApplicationInfo(processName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
