/*
 * Gives each subclass a translucent status bar and a coloured overview-screen entry when it is
 * created. After any of the three setContentView forms, it looks up a back_view title bar in the
 * new layout and makes its back click finish the activity. Window setup runs in onCreate, before
 * any content is set.
 */
package com.melnovio.clean.master.cpucool.activity;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.clean.master.cpucool.R;

/**
 * Base of every activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null when the current layout has no R.id.back_view; it is looked up again after each
     * setContentView, so it refers to the latest layout.
     */
    public BackView mTitleView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWindow();
    }

    /**
     * Each override calls the superclass first so the new layout is in place before initBackView
     * searches it.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        initBackView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initBackView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initBackView();
    }


    private void initBackView() {
        mTitleView = (BackView) findViewById(R.id.back_view);
        if(mTitleView !=  null) {
            mTitleView.setTitleBackClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }

    private void initWindow() {
        Window window = this.getWindow();

        // Translucent status is requested only on KitKat (API 19) and later; older versions keep
        // the default bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTaskDescriptionBar();
    }


    /**
     * Sets the task description shown in the overview screen.
     */
    protected void setTaskDescriptionBar() {
        // TaskDescription needs Lollipop (API 21); the label is the app name, no icon is passed,
        // and the colour comes from a resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(
                    getString(R.string.app_name), null,
                    getResources().getColor(R.color.task_description_bg));

            setTaskDescription(tDesc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
