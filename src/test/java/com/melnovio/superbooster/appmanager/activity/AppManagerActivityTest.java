/*
 * Installs four packages with known names, update times and APK sizes, one of them flagged as
 * system, then drives the app manager screen. The tests cover its list of user apps, the three
 * sort tabs, select all and cancel, and uninstalling checked apps one system confirmation at a
 * time. The helpers read the visible rows' names, click a row's check box by app name, and play
 * the system's part in an uninstall. That part removes the package and broadcasts its removal.
 */
package com.melnovio.superbooster.appmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnovio.booster.master.AppTestCase;
import com.melnovio.booster.master.MainActivity;
import com.melnovio.superbooster.appmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppManagerActivityTest extends AppTestCase {

    /**
     * Shadow of the app's package manager, set in installedApps before each test and used to add
     * and remove packages.
     */
    private ShadowPackageManager packageManager;

    @Before
    public void installedApps() throws IOException {
        packageManager = shadowOf(app.getPackageManager());
        // name, last update, APK size
        install("Maps", 3000L, 20000, false);
        install("Camera", 1000L, 90000, false);
        install("Notes", 2000L, 5000, false);
        // Settings carries FLAG_SYSTEM and never appears in the expected lists below, which hold
        // only the other three.
        install("Settings", 500L, 1000, true);
    }

    private void install(String name, long lastUpdateTime, int apkSize, boolean system) throws IOException {
        File apk = new File(app.getCacheDir(), name + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The file holds apkSize zero bytes, so its length on disk equals the given size:
            // Notes 5000, Maps 20000, Camera 90000.
            out.write(new byte[apkSize]);
        }
        PackageInfo packageInfo = new PackageInfo();
        // The package name is com.example. plus the lowercased name, e.g. com.example.camera, the
        // form that confirmUninstall's results are compared against.
        packageInfo.packageName = "com.example." + name.toLowerCase();
        packageInfo.lastUpdateTime = lastUpdateTime;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageInfo.packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = name;
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        packageManager.installPackage(packageInfo);
    }

    private static List<String> names(AppManagerActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Only rows the RecyclerView currently holds as child views are read, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static void check(AppManagerActivity activity, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // indexOf gives -1 for a name not on screen, and getChildAt(-1) returns null, so the click
        // then throws a NullPointerException rather than failing an assertion.
        list.getChildAt(names(activity).indexOf(name)).findViewById(R.id.check_box).performClick();
        pass(100);
    }

    /**
     * Confirms the uninstall that the app asked for, as the system would, and returns its package.
     */
    private String confirmUninstall(AppManagerActivity activity) {
        // Each call takes the next intent the screen started, which must be ACTION_DELETE. The
        // package comes from its package: URI, so the screen must start one delete per checked
        // app.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        String packageName = delete.getData().getSchemeSpecificPart();
        // The package leaves the shadow before the removal broadcast is sent, so any query made on
        // that broadcast no longer finds it.
        packageManager.removePackage(packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
        pass(200);
        return packageName;
    }

    private static AppManagerActivity loaded(AppManagerActivity activity) {
        // The list counts as loaded once the progress bar is no longer visible. The extra 200 ms
        // let pending posts run before rows are read.
        passUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        pass(200);
        return activity;
    }

    @Test
    public void listsTheUserAppsAndUninstallsTheSelectedOnesInTurn() {
        MainActivity home = open(MainActivity.class);
        home.findViewById(com.melnovio.booster.master.R.id.app_manager_entry).performClick();
        AppManagerActivity manager = loaded(next(home, AppManagerActivity.class));
        // The default order is by last update time, oldest first: Camera 1000, Notes 2000, Maps
        // 3000.
        assertEquals(Arrays.asList("Camera", "Notes", "Maps"), names(manager));

        TextView selectAll = (TextView) manager.findViewById(R.id.tv_select_all);
        View uninstall = manager.findViewById(R.id.btn_uninstall);
        check(manager, "Camera");
        check(manager, "Maps");
        // With two of the three apps checked, the select-all control is shown, still offers select
        // all, and the uninstall button is selected.
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        assertEquals(manager.getString(R.string.select_all), selectAll.getText().toString());
        assertTrue(uninstall.isSelected());

        // One click must lead to two delete requests. Their order is not fixed, so the packages
        // are compared as a set.
        uninstall.performClick();
        List<String> removed = new ArrayList<>();
        removed.add(confirmUninstall(manager));
        removed.add(confirmUninstall(manager));
        assertTrue(removed.containsAll(Arrays.asList("com.example.camera", "com.example.maps")));
        // After both removals only Notes remains, and with nothing checked the select-all control
        // is gone.
        assertEquals(Arrays.asList("Notes"), names(manager));
        assertEquals(View.GONE, selectAll.getVisibility());
    }

    @Test
    public void tabsSortByDateSizeAndName() {
        AppManagerActivity manager;
        // The list cannot load while the package manager is held: the Name tab is chosen first.
        synchronized (ReflectionHelpers.getStaticField(ShadowPackageManager.class, "lock")) {
            manager = open(AppManagerActivity.class);
            ((TabLayout) manager.findViewById(R.id.tab_layout)).getTabAt(2).select();
        }
        loaded(manager);
        // Tab 2 sorts by name: Camera, Maps, Notes.
        assertEquals(Arrays.asList("Camera", "Maps", "Notes"), names(manager));
        TabLayout tabs = (TabLayout) manager.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        pass(200);
        // Tab 1 sorts by APK size, smallest first: Notes 5000, Maps 20000, Camera 90000.
        assertEquals(Arrays.asList("Notes", "Maps", "Camera"), names(manager));
        tabs.getTabAt(2).select();
        pass(200);
        assertEquals(Arrays.asList("Camera", "Maps", "Notes"), names(manager));
        tabs.getTabAt(0).select();
        pass(200);
        // Tab 0 brings back update-time order.
        assertEquals(Arrays.asList("Camera", "Notes", "Maps"), names(manager));
    }

    @Test
    public void selectAllChecksEveryAppAndTurnsIntoCancel() {
        AppManagerActivity manager = loaded(open(AppManagerActivity.class));
        // One app is checked first, so select all is tested starting from a partial selection.
        check(manager, "Notes");
        TextView selectAll = (TextView) manager.findViewById(R.id.tv_select_all);
        selectAll.performClick();
        pass(200);
        assertEquals(manager.getString(R.string.cancel_select_all), selectAll.getText().toString());
        selectAll.performClick();
        pass(200);
        // The second click clears every check, which hides the control and leaves the uninstall
        // button unselected.
        assertEquals(View.GONE, selectAll.getVisibility());
        assertTrue(!manager.findViewById(R.id.btn_uninstall).isSelected());
    }
}
