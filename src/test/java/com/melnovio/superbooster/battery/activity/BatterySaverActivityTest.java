/*
 * Drives the battery saver. A first visit from home, with five installed packages and a 40
 * percent, 42.5 °C battery, scans, then shows the extended time and result list and records the
 * scan time. A second visit opens the rescan layout instead. BatteryChangeReceiver registrations
 * are counted around its destroy. A separate test renders the scan circle's dot bitmap with native
 * graphics and checks its centre pixel.
 */
package com.melnovio.superbooster.battery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.booster.master.AppTestCase;
import com.melnovio.booster.master.MainActivity;
import com.melnovio.superbooster.battery.R;
import com.melnovio.superbooster.battery.receiver.BatteryChangeReceiver;
import com.melnovio.superbooster.battery.utils.BatteryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

public class BatterySaverActivityTest extends AppTestCase {

    /**
     * Counts every BatteryChangeReceiver registered on the application at this moment, whoever
     * registered it.
     */
    private int batteryReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof BatteryChangeReceiver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void scanShowsTheExtendedTimeAndASecondVisitTheRescan() {
        // Five bare packages, with only their names set, are installed before the scan.
        for (int i = 1; i <= 5; i++) {
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = "com.example.app" + i;
            packageInfo.applicationInfo = new ApplicationInfo();
            packageInfo.applicationInfo.packageName = packageInfo.packageName;
            shadowOf(app.getPackageManager()).installPackage(packageInfo);
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 40).putExtra("temperature", 425));

        MainActivity home = open(MainActivity.class);
        home.findViewById(com.melnovio.booster.master.R.id.battery_saver_entry).performClick();
        BatterySaverActivity saver = next(home, BatterySaverActivity.class);
        // The 425 tenths reach BatteryManager as 42, so its reading keeps whole degrees only.
        assertEquals(42f, BatteryManager.newInstance().getCurrentTemperature(), 0f);
        // The icons rise from where they stand to the top.
        View icons = saver.findViewById(R.id.scan_icon_view);
        float[] lowest = {0};
        // Each check keeps the largest translationY seen, so the icons must never go below where
        // they started. The wait ends when the result list shows.
        passUntil(() -> {
            lowest[0] = Math.max(lowest[0], icons.getTranslationY());
            return saver.findViewById(R.id.cool_result_list).getVisibility() == View.VISIBLE;
        });
        assertEquals(0f, lowest[0], 0f);
        assertTrue(icons.getTranslationY() < 0);

        // With the icon area gone, its scan loop has stopped.
        for (String loop : new String[]{"mScanLineAnimator", "mOutAnimator", "mInAnimator"}) {
            // Each of the three icon animators is read by field name and must not be running once
            // the result list is up.
            assertFalse(loop, ReflectionHelpers.<Animator>getField(icons, loop).isStarted());
        }
        String extended = ((TextView) saver.findViewById(R.id.tv_life_extended_time)).getText().toString();
        // The extended time is a two-digit hour starting with 0, then H, then two-digit minutes,
        // then M.
        assertTrue(extended, extended.matches("0\\d H \\d\\d M"));
        assertEquals(View.VISIBLE, saver.findViewById(R.id.cool_result_list).getVisibility());
        // The scan time was stored within the last minute of real time.
        assertTrue(System.currentTimeMillis() - SharedPreferenceUtil.getBatteryScanTime(app) < 60000);
        saver.findViewById(R.id.booster_layout).performClick();
        assertEquals("com.melnovio.superbooster.boost.activity.BoostScanActivity",
                shadowOf(saver).getNextStartedActivity().getComponent().getClassName());

        // A second screen, built right after the first and with no intent, must inflate the rescan
        // root rather than the first-visit layout.
        ActivityController<BatterySaverActivity> second = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        assertNotNull(second.get().findViewById(R.id.battery_saver_rescan_view_root));
        // The rescan goes on as its circle is drawn: the window is drawn as the display would.
        pass(100);
        View window = second.get().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 150 draws 16 ms apart, about 2.4 seconds, drive the circle's drawing. The final second
        // lets the result list appear.
        for (int i = 0; i < 150; i++) {
            window.draw(canvas);
            pass(16);
        }
        pass(1000);
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.cool_result_list).getVisibility());
        int registered = batteryReceivers();
        second.destroy();
        // Destroying the second screen must drop exactly one BatteryChangeReceiver from the count.
        assertEquals(registered - 1, batteryReceivers());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanCircleCarriesAWhiteDotAtItsHead() {
        BatterySaverActivity saver = open(BatterySaverActivity.class);
        // NATIVE graphics mode gives real pixels, so the centre of mLittleBitmap can be read and
        // must be white.
        Bitmap dot = ReflectionHelpers.getField(saver.findViewById(R.id.circle_view), "mLittleBitmap");
        assertEquals(Color.WHITE, dot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2));
    }
}
