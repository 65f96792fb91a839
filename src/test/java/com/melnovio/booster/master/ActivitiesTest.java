/*
 * Opens each activity the manifest declares and lets half a second pass, then fails, naming the
 * activity, if its window shows no text.
 */
package com.melnovio.booster.master;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;

public class ActivitiesTest extends AppTestCase {

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Activity activity = open(Class.forName(info.name).asSubclass(Activity.class));
            pass(500);
            // texts skips views that are not visible and text views with empty text, so a screen
            // with only images or hidden text fails here.
            assertFalse(info.name, texts(activity.getWindow().getDecorView()).isEmpty());
        }
    }
}
