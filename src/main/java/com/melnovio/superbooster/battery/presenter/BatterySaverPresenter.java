/*
 * A thin presenter that keeps the activity it was built with. It forwards the scan-complete
 * animation request to a BatterySaverAnimationModel and passes that activity as the context for
 * the screen and dp measurements.
 */
package com.melnovio.superbooster.battery.presenter;

import android.widget.ScrollView;

import com.melnovio.superbooster.battery.activity.BatterySaverActivity;
import com.melnovio.superbooster.battery.model.BatterySaverAnimationModel;
import com.melnovio.superbooster.battery.view.ProgressView;
import com.melnovio.superbooster.battery.view.ScanIconView;

public class BatterySaverPresenter {
    private BatterySaverAnimationModel mAnimationModel;
    private BatterySaverActivity mActivity;
    public BatterySaverPresenter(BatterySaverActivity mActivity) {
        this.mActivity = mActivity;
        // The model keeps no per-call state, so one instance serves every call.
        mAnimationModel = new BatterySaverAnimationModel();
    }

    public void startScanCompleteAnimation(ProgressView progressView, ScanIconView scanIconView, ScrollView scrollView) {
        mAnimationModel.startScanCompleteAnimation(mActivity, progressView, scanIconView, scrollView);
    }
}
