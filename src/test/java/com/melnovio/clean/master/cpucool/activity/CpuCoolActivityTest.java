/*
 * Follows the CPU cooler from the home screen with a hot battery reading. It checks the stored
 * cooled value, the temperature text, the placement of the snow flakes, and that a visit soon
 * after shows the optimal state in place of the reading.
 */
package com.melnovio.clean.master.cpucool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.boost.clean.commonutils.TemptureUtil;
import com.melnovio.booster.master.AppTestCase;
import com.melnovio.booster.master.MainActivity;
import com.melnovio.clean.master.cpucool.R;

import org.junit.Test;

public class CpuCoolActivityTest extends AppTestCase {

    @Test
    public void hotReadingIsCooledShownAndStored() {
        // The sticky broadcast goes out before any screen opens, so a later query for battery
        // status finds it. 425 is in tenths of a degree, so 42.5 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 425));
        MainActivity home = open(MainActivity.class);
        home.findViewById(com.melnovio.booster.master.R.id.cpu_cooler_entry).performClick();
        CpuCoolActivity cool = next(home, CpuCoolActivity.class);
        // Ten seconds in small real-time steps give the screen's worker threads and animations
        // time to finish before anything is read.
        pass(10000);

        int cooled = SharedPreferenceUtil.getCpuTemperature(app);
        assertTrue("cooled to " + cooled, cooled >= 26 && cooled <= 37);
        // The text must be exactly the stored Celsius value converted by TemptureUtil.tpCtoF,
        // followed by the ℉ sign, so screen and storage agree on one reading.
        assertEquals(TemptureUtil.tpCtoF(cooled) + "℉",
                ((TextView) cool.findViewById(R.id.temperature_text)).getText().toString());
        assertEquals(View.VISIBLE, cool.findViewById(R.id.cool_result_text).getVisibility());
        // Every flake started at the left or top edge of the snow.
        ViewGroup snow = (ViewGroup) cool.findViewById(R.id.snow_view);
        assertTrue(snow.getChildCount() > 0);
        for (int i = 0; i < snow.getChildCount(); i++) {
            RelativeLayout.LayoutParams flake = (RelativeLayout.LayoutParams) snow.getChildAt(i).getLayoutParams();
            // -120 is the lowest margin allowed on either axis; a flake placed further out fails
            // with its two margins in the message.
            assertTrue(flake.leftMargin + "," + flake.topMargin, flake.leftMargin >= -120 && flake.topMargin >= -120);
        }

        // Within five minutes the screen shows the optimal state at once.
        CpuCoolActivity again = open(CpuCoolActivity.class);
        pass(100);
        // open builds this second instance with no intent, while the reading stored by the first
        // visit is still recent.
        assertEquals(View.VISIBLE, again.findViewById(R.id.optimal_text).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.temperature_text_layout).getVisibility());
    }
}
