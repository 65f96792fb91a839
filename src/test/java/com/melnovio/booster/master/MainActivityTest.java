/*
 * Both tests register this machine's disk as storage before opening the home screen. One test
 * clicks each of the five tool entries and checks which activity that click started. The other
 * gives the storage gauge a new value while its first one still animates, then checks where the
 * gauge settles.
 */
package com.melnovio.booster.master;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.melnovio.clean.master.cpucool.activity.CpuCoolActivity;
import com.melnovio.superbooster.appmanager.activity.AppManagerActivity;
import com.melnovio.superbooster.battery.activity.BatterySaverActivity;
import com.melnovio.superbooster.boost.activity.BoostScanActivity;
import com.melnovio.superbooster.clean.activity.CleanActivity;

import com.melnovio.booster.master.view.StorageCircleProgressView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestCase {

    @Test
    public void eachEntryOpensItsTool() {
        registerMachineStorage();
        MainActivity home = open(MainActivity.class);
        // entries and tools are paired by index, so entry i must start tools[i] and both arrays
        // must keep the same order and length.
        int[] entries = {R.id.junk_clean_entry, R.id.phone_boost_entry, R.id.cpu_cooler_entry,
                R.id.battery_saver_entry, R.id.app_manager_entry};
        Class<?>[] tools = {CleanActivity.class, BoostScanActivity.class, CpuCoolActivity.class,
                BatterySaverActivity.class, AppManagerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so each click is
            // checked only against the start it caused.
            assertEquals(tools[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void storageGaugeEndsOnTheLastProgressSet() throws InterruptedException {
        registerMachineStorage();
        MainActivity home = open(MainActivity.class);
        StorageCircleProgressView gauge = (StorageCircleProgressView) home.findViewById(R.id.storage_progress);
        // A second value while the first still animates.
        gauge.setProgress(0, true);
        // Three seconds of real time pass here, not looper time. The field read afterwards must
        // hold 0, the last value set, and not a value the earlier animation left behind.
        Thread.sleep(3000);
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(gauge, "mProgress"));
    }
}
