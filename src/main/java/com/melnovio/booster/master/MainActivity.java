/*
 * Home screen controller: onCreate fills the storage gauge from StorageUtil and makes this
 * activity the click listener of five entry views, and onClick maps the clicked view's id to the
 * activity class of that tool and starts it.
 */
package com.melnovio.booster.master;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnovio.boost.clean.commonutils.StorageUtil;
import com.melnovio.booster.master.view.StorageCircleProgressView;
import com.melnovio.clean.master.cpucool.activity.CpuCoolActivity;
import com.melnovio.superbooster.appmanager.activity.AppManagerActivity;
import com.melnovio.superbooster.battery.activity.BatterySaverActivity;
import com.melnovio.superbooster.boost.activity.BoostScanActivity;
import com.melnovio.superbooster.clean.activity.BaseActivity;
import com.melnovio.superbooster.clean.activity.CleanActivity;

/**
 * Home screen: the storage in use over the waves, and one entry for each tool.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StorageCircleProgressView storageView = (StorageCircleProgressView) findViewById(R.id.storage_progress);
        // Used and total size go to the gauge as StorageUtil returns them; the percentage is cast
        // to int for setProgress.
        storageView.setUsed(StorageUtil.getUsedSize(this));
        storageView.setTotal(StorageUtil.getTotalSize(this));
        storageView.setProgress((int) StorageUtil.getUsedPercent(), true);

        // Only these five views call onClick, so its chain of ids covers every click it can get.
        findViewById(R.id.junk_clean_entry).setOnClickListener(this);
        findViewById(R.id.phone_boost_entry).setOnClickListener(this);
        findViewById(R.id.cpu_cooler_entry).setOnClickListener(this);
        findViewById(R.id.battery_saver_entry).setOnClickListener(this);
        findViewById(R.id.app_manager_entry).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Class<?> screen;
        if (id == R.id.junk_clean_entry) {
            screen = CleanActivity.class;
        } else if (id == R.id.phone_boost_entry) {
            screen = BoostScanActivity.class;
        } else if (id == R.id.cpu_cooler_entry) {
            screen = CpuCoolActivity.class;
        } else if (id == R.id.battery_saver_entry) {
            screen = BatterySaverActivity.class;
        } else {
            // Any id not matched above opens the app manager; with the five listeners set in
            // onCreate, only the app manager entry reaches here.
            screen = AppManagerActivity.class;
        }
        startActivity(new Intent(this, screen));
    }
}
