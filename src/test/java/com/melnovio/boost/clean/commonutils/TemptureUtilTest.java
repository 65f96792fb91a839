/*
 * Tests TemptureUtil's level thresholds, its cooling rule, its reading of the battery temperature
 * broadcast and its Celsius and Fahrenheit conversions, using the shared instance from
 * getInstance.
 */
package com.melnovio.boost.clean.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnovio.booster.master.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class TemptureUtilTest extends AppTestCase {

    @Test
    public void levelsSplitAtThirtyAndForty() {
        TemptureUtil util = TemptureUtil.getInstance(app);
        // 29 and 30 straddle the first limit, 39 and 40 the second.
        assertEquals(TemptureUtil.LEVEL_SAFE, util.getLevelByTemperature(29));
        assertEquals(TemptureUtil.LEVEL_WARNING, util.getLevelByTemperature(30));
        assertEquals(TemptureUtil.LEVEL_WARNING, util.getLevelByTemperature(39));
        assertEquals(TemptureUtil.LEVEL_DANGER, util.getLevelByTemperature(40));
    }

    @Test
    public void coolingLowersEachRangeAsFarAsItsRule() {
        TemptureUtil util = TemptureUtil.getInstance(app);
        // The result varies within a range, so fifty rounds check the bounds: 25 drops by 1 to 3,
        // 35 by 6 to 8, and 45 by 5 to 19.
        for (int i = 0; i < 50; i++) {
            int cool = util.cool(25);
            assertTrue("25 to " + cool, cool >= 22 && cool <= 24);
            cool = util.cool(35);
            assertTrue("35 to " + cool, cool >= 27 && cool <= 29);
            cool = util.cool(45);
            assertTrue("45 to " + cool, cool >= 26 && cool <= 40);
        }
        // The last cooling stands for the next five minutes.
        assertEquals(SharedPreferenceUtil.getCpuTemperature(app), util.getTemperatureC());
    }

    @Test
    public void batteryBroadcastGivesTenthsOfADegreeThroughOneReceiver() {
        // The sticky extra is in tenths of a degree: 95 means 9.5, and the reading kept is 9.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 95));
        TemptureUtil util = TemptureUtil.getInstance(app);
        // The field stays 0 until the receiver has handled the broadcast, so the test waits on it.
        passUntil(() -> ReflectionHelpers.<Integer>getField(util, "CTemperature") != 0);
        assertEquals(9, (int) ReflectionHelpers.<Integer>getField(util, "CTemperature"));

        // Between five minutes and three hours after a cooling, each reading asks again.
        SharedPreferenceUtil.setCoolTime(app, System.currentTimeMillis() - 10 * 60 * 1000);
        util.getTemperatureC();
        util.getTemperatureC();
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED)) {
                receivers++;
            }
        }
        // Two reads in that window must still leave a single battery receiver, not one per read.
        assertEquals(1, receivers);
    }

    @Test
    public void celsiusAndFahrenheitConvert() {
        assertEquals(86, TemptureUtil.tpCtoF(30));
        // 37 C is 98.6 F and 100 F is about 37.8 C; the assertions expect the whole part, 98 and
        // 37.
        assertEquals(98, TemptureUtil.tpCtoF(37));
        assertEquals(37, TemptureUtil.tpFtoC(100));
        assertEquals(30, TemptureUtil.tpFtoC(86));
    }
}
