package com.elvazo.processmanager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Runs the actions handed to it, such as "boot_complete", one after another off the main thread.
 */
public class BackgroundIntentService extends IntentService {

    private static final String TAG = "BackgroundIntentService";

    public BackgroundIntentService() {
        super(TAG);
    }

    public static void performAction(Context context, String action) {
        Intent intent = new Intent(context, BackgroundIntentService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent: " + (intent == null ? null : intent.getAction()));
    }
}
