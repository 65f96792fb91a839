/*
 * Sets up two running packages on a 4 GB device with 75 percent of memory in use, where the first
 * package runs two services in one process. The tests then drive the phone boost. They cover the
 * full path from home to the result screen and a scan that reports only after its progress
 * animation ends. They also check the band each used-memory level is lowered into when RAM is
 * cleaned, and row selection on the scan list before Android 8.
 */
package com.melnovio.superbooster.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.booster.master.AppTestCase;
import com.melnovio.booster.master.MainActivity;
import com.melnovio.superbooster.boost.R;
import com.melnovio.superbooster.boost.activity.bean.AppInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BoostScanActivityTest extends AppTestCase {

    private static final long GB = 1024L * 1024 * 1024;
    /**
     * Package names of the two running apps. Each gets a Sync service, and the first also gets a
     * Player service.
     */
    private static final String[] RUNNING = {"com.example.music", "com.example.mail"};

    private ActivityManager activityManager;

    @Before
    public void runningApps() {
        activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        useMemory(75);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (int i = 0; i < RUNNING.length; i++) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = RUNNING[i];
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = RUNNING[i];
            packageInfo.applicationInfo.name = RUNNING[i];
            shadowOf(app.getPackageManager()).installPackage(packageInfo);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(RUNNING[i], RUNNING[i] + ".Sync");
            // pid and uid are offset by index, so music gets 2000 and 10100 and mail gets 2001 and
            // 10101.
            service.pid = 2000 + i;
            service.uid = 10100 + i;
            service.process = RUNNING[i];
            services.add(service);
        }
        // A second service in the first app's process.
        ActivityManager.RunningServiceInfo player = new ActivityManager.RunningServiceInfo();
        player.service = new ComponentName(RUNNING[0], RUNNING[0] + ".Player");
        // Same pid, uid and process as music's Sync service, which the list test below expects to
        // count as a single pid.
        player.pid = services.get(0).pid;
        player.uid = services.get(0).uid;
        player.process = RUNNING[0];
        services.add(player);
        shadowOf(activityManager).setServices(services);
    }

    private void useMemory(int percent) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4 * GB;
        // availMem is the free share, computed in long since GB is long: at 75 percent used, 4 GB
        // × 25 / 100 leaves 1 GB available.
        memoryInfo.availMem = 4 * GB * (100 - percent) / 100;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostFromHomeShowsTheResultAndStopsTheRunningApps() {
        MainActivity home = open(MainActivity.class);
        home.findViewById(com.melnovio.booster.master.R.id.phone_boost_entry).performClick();
        BoostScanActivity scan = next(home, BoostScanActivity.class);
        pass(800);
        // After 800 ms the scan shows the used percent set in runningApps, 75.
        assertEquals("75", text(scan, R.id.used_present));
        // The boost animation plays on real time.
        passUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);

        BoostResultActivity result = next(scan, BoostResultActivity.class);
        long cleaned = result.getIntent().getLongExtra(BoostResultActivity.CLEAN_SIZE, 0);
        // The cleaned size carried by the result intent must lie from 200 MB up to but not
        // including 300 MB, and it is shown after the cleaned label in formatted form.
        assertTrue(cleaned >= 200 * 1024 * 1024 && cleaned < 300 * 1024 * 1024);
        assertEquals(result.getString(R.string.cleaned) + Formatter.formatFileSize(result, cleaned),
                text(result, R.id.finish_size_text));
        // The shadow keeps the last package whose background processes were stopped.
        assertTrue(Arrays.asList(RUNNING).contains(shadowOf(activityManager).getBackgroundPackage()));

        pass(3000);
        ListView list = (ListView) result.findViewById(R.id.boost_result_list);
        // Three more seconds let the result list fill, and it must lay out three rows.
        assertEquals(3, list.getChildCount());
        int stored = SharedPreferenceUtil.getRamPercent(app);
        // The stored percent must be below the 75 in use, and the screen shows it with a percent
        // sign.
        assertTrue(stored < 75);
        assertEquals(stored + "%", text(result, R.id.finish_percent_text_2));
        // The third row must open the CPU cooler; next fails if any other screen started.
        list.performItemClick(list.getChildAt(2), 2, 2);
        next(result, com.melnovio.clean.master.cpucool.activity.CpuCoolActivity.class);
    }

    @Test
    public void scanEndingAfterTheProgressStillStartsTheBoost() {
        BoostScanActivity scan;
        // The scan cannot report while the bus is held, so the progress animation ends first.
        synchronized (EventBus.getDefault()) {
            scan = open(BoostScanActivity.class);
            pass(1000);
        }
        // Once the bus is released, the scan's late report must still lead to the result screen.
        passUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        next(scan, BoostResultActivity.class);
    }

    @Test
    public void cleanRamStoresALowerPercentByBand() {
        // Each row is the used percent, then the lowest and highest stored percent allowed, e.g.
        // at 75 percent used the stored value must land in 67 to 74.
        int[][] bands = {{50, 47, 49}, {65, 57, 59}, {75, 67, 74}, {85, 73, 82}, {95, 83, 94}};
        RamManager ramManager = RamManager.getInstance(app);
        for (int[] band : bands) {
            useMemory(band[0]);
            // Twenty runs per band check that every result stays inside it.
            for (int i = 0; i < 20; i++) {
                // -1 marks the stored value as not yet written, so passUntil can tell when
                // cleanRam's new value has arrived.
                SharedPreferenceUtil.setRamPercent(app, -1);
                ramManager.cleanRam();
                passUntil(() -> SharedPreferenceUtil.getRamPercent(app) != -1);
                int stored = SharedPreferenceUtil.getRamPercent(app);
                assertTrue(band[0] + " stored " + stored, stored >= band[1] && stored <= band[2]);
            }
        }
    }

    @Test
    public void beforeAndroid8TheListTogglesTheSelection() {
        // SDK_INT is set to N_MR1, API 25, before the screen opens, so the code takes its path for
        // releases before Android 8.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        BoostScanActivity scan = open(BoostScanActivity.class);
        ListView list = (ListView) scan.findViewById(R.id.boost_list);
        // The list has one row per running package, not per service: three services give two rows.
        passUntil(() -> list.getChildCount() == RUNNING.length);
        CircularProgressButton button = (CircularProgressButton) scan.findViewById(R.id.circularButton1);
        assertEquals(RUNNING.length, list.getChildCount());
        RamManager ramManager = RamManager.getInstance(app);
        // Every row starts selected.
        assertEquals(RUNNING.length, ramManager.selectedCount);

        for (int i = 0; i < RUNNING.length; i++) {
            // Each process counts once, however many of its services run.
            assertEquals(1, ((AppInfo) list.getItemAtPosition(i)).getPids().size());
            list.performItemClick(list.getChildAt(i), i, i);
            // A click on a selected row clears its selection.
            assertFalse(((AppInfo) list.getItemAtPosition(i)).selected);
        }
        pass(100);
        // With nothing selected, the count and size are zero and the button is disabled, showing
        // the boost label.
        assertEquals(0, ramManager.selectedCount);
        assertEquals(0, ramManager.selectedSize);
        assertFalse(button.isEnabled());
        assertEquals(scan.getString(R.string.boost), button.getText().toString());

        // Selecting one row again raises the count to one and enables the button.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, ramManager.selectedCount);
        assertTrue(button.isEnabled());
    }
}
