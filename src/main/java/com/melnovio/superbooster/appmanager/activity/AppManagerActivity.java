/*
 * Lists installed apps, lets the user sort and multi-select them, and uninstalls the selection one
 * app at a time. initData loads the list on a worker thread, and the handler then sorts it by the
 * current tab on the main thread and hides the progress bar; tab changes re-sort the same list.
 * Selections live in mSelectedApks, keyed by package name, and onItemSelected keeps the uninstall
 * button and select-all label in step with that map. unInstallApp starts one uninstall; the String
 * EventBus event carrying that package removes it from the selection and the list, then calls
 * unInstallApp again until nothing remains.
 */
package com.melnovio.superbooster.appmanager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.AppBean;
import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.superbooster.appmanager.R;
import com.melnovio.superbooster.appmanager.adapter.AppListAdapter;
import com.melnovio.superbooster.appmanager.adapter.OnTabLayoutSelectedAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppManagerActivity extends BaseActivity implements View.OnClickListener, AppListAdapter.OnItemSelectListener {
    private final String TAG = this.getClass().getSimpleName();
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private Button mBtnUninstall;
    private TextView mSelectAll;
    private ProgressBar mProgressBar;

    private AppListAdapter mListAdapter;
    private List<AppBean> mInstalledApk;
    /**
     * Tab positions as passed to sortAppListByType: 0 is date, 1 is size and 2 is name.
     */
    private final int DATE = 0;
    private final int SIZE = 1;
    private final int NAME = 2;
    private int mCurrentPosition = 0;
    private Map<String, AppBean> mSelectedApks;
    private final int GET_INSTALLED_APKS_COMPLETE = 0;
    /**
     * Created while the activity is constructed on the main thread, so its callback runs there and
     * may touch views after the worker thread finishes.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GET_INSTALLED_APKS_COMPLETE) {
                // The first load is sorted in the order of the tab selected meanwhile, date at
                // first.
                sortAppListByType(mCurrentPosition);
                mProgressBar.setVisibility(View.GONE);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        // Registered here and unregistered in onDestroy, so uninstall events are only received
        // while the activity exists.
        EventBus.getDefault().register(this);
        mSelectedApks = new HashMap<>();
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mBtnUninstall = (Button) findViewById(R.id.btn_uninstall);
        mSelectAll = (TextView) findViewById(R.id.tv_select_all);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListAdapter = new AppListAdapter(this);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.addOnItemSelectListener(this);
        mBtnUninstall.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        // A tab picked while loading still updates mCurrentPosition, which the handler reads when
        // the list arrives.
        initData();
        mTabLayout.addOnTabSelectedListener(new OnTabLayoutSelectedAdapter() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                mCurrentPosition = tab.getPosition();
                sortAppListByType(mCurrentPosition);
            }
        });
    }

    private void initData() {
        mProgressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                super.run();
                // mInstalledApk stays null until this returns, and sortAppListByType does nothing
                // while it is null.
                mInstalledApk = AppUtil.getInstalledApk(AppManagerActivity.this);
                mHandler.sendEmptyMessage(GET_INSTALLED_APKS_COMPLETE);
            }
        }.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unInstallAppEvent(String appPackageName) {
        // Dropping the package from the selection first makes the next unInstallApp call pick a
        // different entry.
        if (null != appPackageName) {
            mSelectedApks.remove(appPackageName);
            for (int i = 0; i < mInstalledApk.size(); i++) {
                AppBean appBean = mInstalledApk.get(i);
                if (appBean.getAppPackageName().equals(appPackageName)) {
                    mInstalledApk.remove(i);
                }
            }
            mListAdapter.setData(mInstalledApk);
            // Continues the chain with the next selected app, or resets the button and hides
            // select-all when none is left.
            unInstallApp();
        }
    }

    private void sortAppListByType(int type) {
        if (mInstalledApk != null) {
            switch (type) {
                case DATE:
                    Collections.sort(mInstalledApk, new Comparator<AppBean>() {
                        @Override
                        public int compare(AppBean item1, AppBean item2) {
                            long time1 = item1.getLastUpdateTime();
                            long time2 = item2.getLastUpdateTime();
                            // Ascending by last update time, so the least recently updated app
                            // comes first.
                            return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
                        }
                    });
                    break;
                case SIZE:
                    Collections.sort(mInstalledApk, new Comparator<AppBean>() {
                        @Override
                        public int compare(AppBean item1, AppBean item2) {
                            return item1.getAppSize() - item2.getAppSize();
                        }
                    });
                    break;
                case NAME:
                    Collections.sort(mInstalledApk, new Comparator<AppBean>() {
                        @Override
                        public int compare(AppBean item1, AppBean item2) {
                            // Compares only the first character's code, so "Banana" (66) sorts
                            // before "apple" (97), and names sharing a first letter keep their
                            // relative order.
                            return item1.getAppName().charAt(0) - item2.getAppName().charAt(0);
                        }
                    });
                    break;
            }
            mListAdapter.setData(mInstalledApk);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_uninstall) {
            unInstallApp();
        } else if (id == R.id.tv_select_all) {
            // Toggles between selecting and clearing every app; onItemSelected recomputes the flag
            // from the counts during the loop.
            isSelectedAll = !isSelectedAll;
            changeSelectedState(isSelectedAll);
        }
    }

    private boolean isSelectedAll = false;

    private void unInstallApp() {
        Iterator<Map.Entry<String, AppBean>> iterator = mSelectedApks.entrySet().iterator();
        // Only one entry is uninstalled per call, in HashMap iteration order; the uninstall event
        // triggers the next one.
        if (iterator.hasNext()) {
            Map.Entry<String, AppBean> next = iterator.next();
            String key = next.getKey();
            AppUtil.uninstallApk(this, key, next.getValue().getAppName());
        } else {
            mBtnUninstall.setSelected(false);
            mSelectAll.setVisibility(View.GONE);
        }
    }

    private void changeSelectedState(boolean selectedAll) {
        for (int i = 0; i < mInstalledApk.size(); i++) {
            AppBean appBean = mInstalledApk.get(i);
            // Goes through onItemSelected so the map, button and label change exactly as for a
            // single tap; the bean's checked flag is set before the adapter refresh below.
            onItemSelected(appBean, selectedAll);
            appBean.setChecked(selectedAll);
        }
        mListAdapter.setData(mInstalledApk);
    }

    @Override
    public void onItemSelected(AppBean item, boolean isSelected) {
        if (isSelected) {
            // Keyed by package name, so selecting the same app twice keeps one entry.
            mSelectedApks.put(item.getAppPackageName(), item);
        } else {
            mSelectedApks.remove(item.getAppPackageName());
        }
        if (mSelectedApks.size() > 0) {
            mBtnUninstall.setSelected(true);
            mSelectAll.setVisibility(View.VISIBLE);
        } else {
            mBtnUninstall.setSelected(false);
            mSelectAll.setVisibility(View.GONE);
        }
        // The label flips once every listed app is selected: 5 of 5 gives the cancel text and sets
        // isSelectedAll, while 4 of 5 restores the select-all text.
        if (mSelectedApks.size() < mInstalledApk.size()) {
            isSelectedAll = false;
            mSelectAll.setText(getString(R.string.select_all));
        } else {
            isSelectedAll = true;
            mSelectAll.setText(getString(R.string.cancel_select_all));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
