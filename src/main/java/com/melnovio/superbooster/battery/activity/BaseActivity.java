/*
 * Base for this module's screens, setting up the window and the title bar's back button. onCreate
 * makes the status bar translucent from API 19 and, from API 21, sets the label and colour shown
 * for the task in recent apps. Each setContentView overload then looks up R.id.back_view in the
 * new content and makes its back click finish the activity. The back wiring therefore runs only
 * after a subclass calls setContentView.
 */
package com.melnovio.superbooster.battery.activity;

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
import com.melnovio.superbooster.battery.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null when the current layout has no R.id.back_view. It is looked up again on every
     * setContentView.
     */
    public BackView mTitleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
    }

    /**
     * All three overloads end in initBackView, so the back button is wired whichever form a
     * subclass uses.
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
        if (mTitleView != null) {
            mTitleView.setTitleBackClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void initWindow(){
        Window window = this.getWindow();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setTaskDescriptionBar();
    }

    /**
     * Protected so a subclass can override it. It uses the app name as label, no icon and the
     * task_description_bg colour.
     */
    protected void setTaskDescriptionBar()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(
                    getString(R.string.app_name), null,
                    this.getResources().getColor(R.color.task_description_bg));
            setTaskDescription(tDesc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
