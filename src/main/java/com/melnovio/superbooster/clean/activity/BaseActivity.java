/*
 * Base activity that sets a translucent status bar and a recents-screen task description on
 * creation. After any setContentView, it wires an optional back_view title bar so that tapping
 * back finishes the activity. All three setContentView overloads call initBackView once the
 * content is set, so a subclass gets the back behavior just by including back_view in its layout.
 */
package com.melnovio.superbooster.clean.activity;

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
import com.melnovio.superbooster.clean.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null before setContentView, and also when the layout has no back_view, so callers must check
     * it.
     */
    public BackView mTitleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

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
        // Looked up after super.setContentView because the view exists only once the content is
        // set.
        mTitleView = (BackView) findViewById(R.id.back_view);
        if (mTitleView != null) {
            mTitleView.setTitleBackClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initWindow() {
        Window window = getWindow();
        // The translucent status flag needs API 19; on older devices the window keeps its default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTaskDescriptionBar();
    }

    /**
     * set header bar on recent page
     */
    protected void setTaskDescriptionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Task descriptions need API 21; the label and color come from resources, and no icon
            // is given.
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(
                    getString(com.melnovio.superbooster.clean.R.string.app_name),
                    null, getResources().getColor(com.melnovio.superbooster.clean.R.color.task_description_bg));
            setTaskDescription(tDesc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
