/*
 * Checks the boot path end to end: a BOOT_COMPLETED broadcast to this app must start
 * BackgroundIntentService with the action boot_complete, and running that service must log the
 * action.
 */
package com.elvazo.processmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnovio.booster.master.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class BootCompleteReceiverTest extends AppTestCase {

    @Test
    public void bootBroadcastReachesTheServiceWithBootComplete() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        pass(0);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundIntentService.class.getName(), started.getComponent().getClassName());
        assertEquals("boot_complete", started.getAction());

        // startCommand hands the intent to the IntentService worker thread, so the test waits
        // until the service's tag has a log entry before reading it.
        Robolectric.buildService(BackgroundIntentService.class, started).create().startCommand(0, 1);
        passUntil(() -> !ShadowLog.getLogsForTag("BackgroundIntentService").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("BackgroundIntentService").get(0).msg.endsWith("boot_complete"));
    }
}
