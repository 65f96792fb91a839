/*
 * Reports the app-residual group as finished: startScan posts a ScanResultEvent with no junk list
 * from a worker thread, and the flag drops repeat calls until that post is done.
 */
package com.melnovio.superbooster.clean.task;

import android.content.Context;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.event.ScanResultEvent;

import org.greenrobot.eventbus.EventBus;

public class ResidualJunkTask {
    private Context mContext;
    private boolean mIsScanning;

    public ResidualJunkTask(Context context){
        // The context is kept as passed in, not as the application context.
        mContext = context;
    }

    public synchronized void startScan(){
        if (!mIsScanning){
            mIsScanning = true;
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    ScanResultEvent event = new ScanResultEvent();
                    event.type = ScanResultEvent.JUNK_TYPE_APPRESIDUAL;
                    event.groupName = mContext.getString(R.string.app_residual);
                    EventBus.getDefault().post(event);
                    mIsScanning = false;
                }
            }.start();
        }
    }
}
