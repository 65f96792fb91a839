/*
 * Checks the minutes of the extended time BatteryManager gives for chosen battery temperatures and
 * amounts of used memory, on a device with 4096 MB in all. Each case is sampled forty times,
 * because the expected minutes are a 19-minute window rather than one figure.
 */
package com.melnovio.superbooster.battery.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.melnovio.booster.master.AppTestCase;
import com.melnovio.superbooster.battery.receiver.BatteryChangeReceiver;

import org.junit.Test;

public class BatteryManagerTest extends AppTestCase {

    private static final long MB = 1024 * 1024;

    /**
     * Asserts the minutes that getExtendedTime shows at a battery temperature (in tenths of °C, as
     * the broadcast gives it) and an amount of used memory.
     */
    private void assertExtended(int temperature, long usedMb, int min, int max) {
        // The receiver is called directly, with no registration, to hand the temperature over
        // before BatteryManager is asked.
        new BatteryChangeReceiver().onReceive(app,
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", temperature));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4096 * MB;
        memoryInfo.availMem = (4096 - usedMb) * MB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // Each of the forty samples must read 01 H, with minutes between min and max.
        for (int i = 0; i < 40; i++) {
            String text = BatteryManager.newInstance().getExtendedTime(app).toString();
            assertTrue(text, text.matches("01 H \\d+ M"));
            // substring(5, length - 2) cuts off the leading "01 H " and the trailing " M", so "01
            // H 23 M" yields 23.
            int minutes = Integer.parseInt(text.substring(5, text.length() - 2));
            assertTrue(temperature + "/" + usedMb + ": " + text, minutes >= min && minutes <= max);
        }
    }

    @Test
    public void hotterBatteriesGainMoreTime() {
        // Each ten degrees hotter moves the window ten minutes later, from 0–18 at 25 °C to 40–58
        // at 65 °C.
        assertExtended(250, 3000, 0, 18);
        assertExtended(350, 3000, 10, 28);
        assertExtended(450, 3000, 20, 38);
        assertExtended(550, 3000, 30, 48);
        assertExtended(650, 3000, 40, 58);
    }

    @Test
    public void lessUsedMemoryGainsMoreTime() {
        // Each 500 MB less used memory moves the window ten minutes later, so 400 MB used at 25 °C
        // reaches the same 40–58 as 65 °C with 3000 MB used.
        assertExtended(250, 400, 40, 58);
        assertExtended(250, 900, 30, 48);
        assertExtended(250, 1400, 20, 38);
        assertExtended(250, 1900, 10, 28);
    }
}
