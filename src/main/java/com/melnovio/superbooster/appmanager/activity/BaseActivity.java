/*
 * Base activity that sets up the window on create and wires an optional back view whenever a
 * layout is set. onCreate makes the status bar translucent on KitKat and later and sets a task
 * description on Lollipop and later. Each of the three setContentView overloads calls initBackView
 * after the layout is inflated. Subclasses therefore get back-to-finish behaviour just by
 * including a view with the id back_view.
 */
package com.melnovio.superbooster.appmanager.activity;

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
import com.melnovio.superbooster.appmanager.R;

public class BaseActivity extends AppCompatActivity {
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
     * 初始化标题
     */
    private void initBackView() {
        // Runs after super.setContentView because the lookup needs the inflated layout; layouts
        // without back_view leave mTitleView null and get no listener.
        mTitleView = (BackView) findViewById(R.id.back_view);
        if(mTitleView != null){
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
            window.setFlags(WindowManager.LayoutParams.
                            FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setTaskDescriptionBar();
    }

    /**
     * Protected so subclasses can override it; the title is the app name, no icon is passed, and
     * the color comes from task_description_bg.
     */
    protected void setTaskDescriptionBar() {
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
