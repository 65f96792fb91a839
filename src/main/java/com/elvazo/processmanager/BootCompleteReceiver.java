/*
 * Hands each broadcast it receives to BackgroundIntentService as the "boot_complete" action.
 */
package com.elvazo.processmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The intent is not inspected; only the context and a fixed action string are passed on.
        BackgroundIntentService.performAction(context, "boot_complete");
    }
}
