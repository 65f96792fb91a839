/*
 * Battery saver screen that plays either a full scan animation or a shorter rescan view, then
 * shows a result list. A full scan runs if no scan has finished within the last hour.
 * ProgressView's progress tints the background, and the icon animation's end hands the views to
 * the presenter and stores the finish time. On the rescan path the result list slides up once the
 * text animation ends. A battery receiver is registered in onCreate and unregistered in onDestroy.
 * Two tiles open the cleaning or boost screen by class name and close this one.
 */
package com.melnovio.superbooster.battery.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.superbooster.battery.R;
import com.melnovio.superbooster.battery.presenter.BatterySaverPresenter;
import com.melnovio.superbooster.battery.receiver.BatteryChangeReceiver;
import com.melnovio.superbooster.battery.utils.ColorUtil;
import com.melnovio.superbooster.battery.view.ProgressView;
import com.melnovio.superbooster.battery.view.ReScanView;
import com.melnovio.superbooster.battery.view.ScanIconView;

public class BatterySaverActivity extends BaseActivity implements View.OnClickListener {

    private ProgressView mProgressView;
    private RelativeLayout mRootView;
    private ScanIconView mScanIconView;
    private BatterySaverPresenter mPresenter;
    private ScrollView mScrollView;
    private final String TAG = this.getClass().getSimpleName();
    private ReScanView mReScanView;
    /**
     * Kept in a field so onDestroy unregisters the same instance that was registered.
     */
    private BatteryChangeReceiver mBatteryChangeReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_saver);

        // BatteryManager keeps the battery state that this receiver reads; the sticky
        // ACTION_BATTERY_CHANGED arrives as soon as it is registered.
        mBatteryChangeReceiver = new BatteryChangeReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // The same receiver also gets the low and okay broadcasts.
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        registerReceiver(mBatteryChangeReceiver, batteryFilter);

        // Only one stub is inflated. Views of the other path stay null: mProgressView,
        // mScanIconView and mRootView on the rescan path, and mReScanView on the scan path.
        ViewStub stubScan = (ViewStub) findViewById(R.id.battery_saver_scan_view);
        ViewStub stubReScan = (ViewStub) findViewById(R.id.battery_saver_rescan_view);

        long currentTime = System.currentTimeMillis();
        long lastScanTime = SharedPreferenceUtil.getBatteryScanTime(this);
        // 1000 * 60 * 60 = 3,600,000 ms, one hour. For example, a scan stored 30 minutes ago gives
        // 1,800,000, which is within the hour, so the rescan view is shown.
        if ((currentTime - lastScanTime) <= 1000 * 60 * 60) {
            stubReScan.inflate();
            initReScanView();
        } else {
            stubScan.inflate();
            initScanView();
        }

        // mPresenter is read only in the icon animation callback, so it must be set before that
        // animation ends.
        mPresenter = new BatterySaverPresenter(this);

        // Part of the activity layout rather than either stub, so both paths can reveal it.
        mScrollView = (ScrollView) findViewById(R.id.cool_result_list);

        findViewById(R.id.junk_file_layout).setOnClickListener(this);
        findViewById(R.id.booster_layout).setOnClickListener(this);
    }

    private void initScanView() {
        mProgressView = (ProgressView) findViewById(R.id.progress_view);
        mScanIconView = (ScanIconView) findViewById(R.id.scan_icon_view);
        mRootView = (RelativeLayout) findViewById(R.id.battery_saver_scan_root_view);
        mProgressView.start();
        mProgressView.setListener(new ProgressView.ProgressListener() {
            @Override
            public void onProgress(float fraction) {
                // The background colour is taken between the two colours by the progress fraction.
                // Once fraction reaches 1.0 the icon changes, and the end of its animation starts
                // the result step.
                mRootView.setBackgroundColor(ColorUtil.getColor(
                        fraction, Color.parseColor("#e25d23"),
                        Color.parseColor("#49b14d")));
                if (fraction >= 1.0f) {
                    mScanIconView.changeView();
                }
            }
        });
        mScanIconView.addAnimatorListener(new ScanIconView.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresenter.startScanCompleteAnimation(mProgressView, mScanIconView, mScrollView);
                // The time is stored only when a full scan finishes. The rescan path never updates
                // it, so a full scan runs again once an hour has passed since the last one.
                SharedPreferenceUtil.setBatteryScanTime(BatterySaverActivity.this, System.currentTimeMillis());
            }
        });
    }

    private void initReScanView() {
        mReScanView = (ReScanView) findViewById(R.id.battery_saver_rescan_view_root);
        mReScanView.setAnimatorListener(new ReScanView.TextViewAnimationListener() {
            @Override
            public void animatorEnd() {
                mScrollView.setVisibility(View.VISIBLE);
                // The list slides from the screen height down to the offset dp2px gives for 190.
                // If getScreenHeight returns 1920 and dp2px returns 570, translationY runs from
                // 1920 to 570 over 500 ms.
                int screenHeight = DimentionUtils.getScreenHeight(BatterySaverActivity.this);
                int dp2pxHeight = DimentionUtils.dp2px(BatterySaverActivity.this, 190);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(mScrollView, "translationY", screenHeight, dp2pxHeight);
                translationY.setDuration(500);

                translationY.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.junk_file_layout) {
            Intent intent1 = new Intent();
            try {
                // The target is resolved by name at run time, so this class has no compile-time
                // reference to it.
                intent1.setClass(this, Class.forName("com.melnovio.superbooster.clean.activity.CleanActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            startActivity(intent1);
            // Finishing removes this screen from the back stack once the other screen starts.
            finish();

        } else if (v.getId() == R.id.booster_layout) {
            Intent intent2 = new Intent();
            try {
                // Resolved by name at run time like the cleaning screen above.
                intent2.setClass(this, Class.forName("com.melnovio.superbooster.boost.activity.BoostScanActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            startActivity(intent2);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBatteryChangeReceiver);
    }
}
