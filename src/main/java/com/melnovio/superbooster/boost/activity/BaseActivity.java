/*
 * Base activity that sets a translucent status bar (KitKat and later) and a task description
 * (Lollipop and later) in onCreate. It wires the back view to finish() whenever content is set.
 * Every setContentView overload calls initBackView after the content is in place, because the back
 * view cannot be found before that.
 */
package com.melnovio.superbooster.boost.activity;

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
import com.melnovio.superbooster.boost.R;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null when the current layout has no back_view, so subclasses that read it need layouts
     * containing one.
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

    /**
     * Runs on each setContentView, so a later content swap looks the back view up again.
     */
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

    private void initWindow() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flag and mask are the same value, so only the translucent-status bit is set and
            // other window flags stay as they are.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTaskDescriptionBar();
    }

    /**
     * Protected so subclasses can override it to change or drop the recents entry.
     */
    protected void setTaskDescriptionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The recents entry gets the app name as its label, no icon, and a resource color.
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
