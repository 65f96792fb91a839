/*
 * Placeholder app-cache scan: on a background thread it posts a JUNK_TYPE_APPCACHE ScanResultEvent
 * with junkList left null, which initData turns into a group with no rows.
 */
package com.melnovio.superbooster.clean.task;

import android.content.Context;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.event.ScanResultEvent;

import org.greenrobot.eventbus.EventBus;

public class AppCacheTask {
    private boolean mIsScanning;
    private Context mContext;

    public AppCacheTask(Context context){
        mContext = context;
    }

    public synchronized void startScan(){
        if (!mIsScanning) {
            mIsScanning = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    ScanResultEvent event = new ScanResultEvent();
                    event.type = ScanResultEvent.JUNK_TYPE_APPCACHE;
                    event.groupName = mContext.getString(R.string.app_cache);
                    EventBus.getDefault().post(event);
                    // Cleared after posting so a later startScan can run again.
                    mIsScanning = false;
                }
            }.start();
        }
    }
}
