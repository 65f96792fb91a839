/*
 * Runs the junk scan screen: it starts or rejoins the shared ScanManager scan and animates the
 * progress bar as categories finish. It then shows the results with a clean button, and on clean
 * plays a full-screen animation before opening CleanResultActivity. Scan callbacks hop to the UI
 * thread and queue progress segments in mProAnimDataList, with mAnimIndex marking the one playing.
 * CleanUpdateInfoEvent posts fill briefList, and a 70 ms Timer feeds those briefs into the adapter
 * header through NoLeakHandler until the scan completes. Scan setup happens only when read-storage
 * permission is already held; otherwise onStart sends the user to PermissionRequestActivity.
 */
package com.melnovio.superbooster.clean.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.boost.clean.commonutils.PermissionUtil;
import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.adapter.CleanAdapter;
import com.melnovio.superbooster.clean.event.CleanUpdateInfoEvent;
import com.melnovio.superbooster.clean.uibean.CleanListInfo;
import com.melnovio.superbooster.clean.uibean.CleanProAnimBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.ScanningItemBean;
import com.melnovio.superbooster.clean.utils.DimensionUtils;
import com.melnovio.superbooster.clean.utils.ScanManager;
import com.melnovio.superbooster.clean.views.AnimatorEndListener;
import com.melnovio.superbooster.clean.views.BackviewAutoBackgroundLayout;
import com.melnovio.superbooster.clean.views.CleanAnimView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CleanActivity extends BaseActivity implements CleanAdapter.OnItemSelectListener, ScanManager.OnScanResultListener {

    private BackviewAutoBackgroundLayout mRootLayout;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private View mBottomPart;
    private CleanAnimView mClearview;
    private CleanAdapterManager mLayoutManager;
    /**
     * Length in milliseconds of each progress segment animation.
     */
    public static final int PROGRESS_ITEM_DURING_TIME = 500;

    private CleanAdapter mCleanAdapter;
    private RecyclerView mListView;
    private CleanListInfo mData;
    private BackView mBackView;

    /**
     * Created in initData, so it stays null when permission was missing at onCreate.
     */
    private NoLeakHandler mHandler;
    /**
     * Queued progress segments; each new one starts where an earlier one ends, and the last may
     * carry the scan-complete listener.
     */
    private List<CleanProAnimBean> mProAnimDataList;
    private ScanManager scanManager;
    private Timer timer;
    private long briefSize;
    /**
     * Index of the brief to show; it is advanced by the timer thread and read on the main thread
     * by the handler.
     */
    private int count;
    private List<String> briefList;
    /**
     * Selected size captured when cleaning starts and handed to the result screen.
     */
    private long cleanSize;
    /**
     * Set once cleaning starts, so back presses are ignored from then on.
     */
    private boolean isCleaning;
    // 记录当前动画执行到mProAnimDataList index
    private int mAnimIndex = 0;

    {
        // Runs before onCreate registers with EventBus, so an arriving brief always has a list to
        // go into.
        briefList = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        // Registered here and unregistered in onDestroy; events are delivered on the main thread.
        EventBus.getDefault().register(this);
        initView();
        DimensionUtils.initDimension(this);
        // Without read-storage permission no scan is set up here, and onStart then redirects to
        // the permission screen.
        if (PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    private void initView() {
        mRootLayout = (BackviewAutoBackgroundLayout) findViewById(R.id.root_view);
        mRootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mProgressBar = (ProgressBar) findViewById(R.id.scan_progress_bar);
        mProgressTextView = (TextView) findViewById(R.id.scan_progress_text);
        mBottomPart = findViewById(R.id.bottom_part);
        mListView = (RecyclerView) findViewById(R.id.list_view);
        mBackView = (BackView) findViewById(R.id.back_view);
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A layout manager whose vertical scrolling can be switched off while the clean animation
        // runs.
        mLayoutManager = new CleanAdapterManager(this);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setItemAnimator(null);
        mCleanAdapter = new CleanAdapter(mBackView);
        mCleanAdapter.registerItemSelectListener(this);
        mListView.setAdapter(mCleanAdapter);
        mProAnimDataList = new ArrayList<>();
        mProgressTextView.setText(getString(R.string.SCANNING_format, String.valueOf(0)));
        mBackView.getBackIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 清理动画
     */
    private void showCleanAnim(long mCleanMemory) {
        // Each call adds a new overlay view on top of the whole root layout.
        mClearview = new CleanAnimView(this);
        mClearview.setBackgroundColor(Color.TRANSPARENT);
        mRootLayout.addView(mClearview, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mClearview.setClearNum(mCleanMemory);
        // The ending hook calls onSafe on the adapter's root view if there is one, and the
        // separate final-end hook opens the result page.
        mClearview.setOnAnimEndingListener(new CleanAnimView.AnimatorEnding() {
            @Override
            public void onAnimEnding() {
                if (mCleanAdapter.getRootView() != null) {
                    mCleanAdapter.getRootView().onSafe();
                }
            }
        });

        mClearview.setAnimatorEnd(new CleanAnimView.AnimatorEnd() {
            @Override
            public void onAnimEnd() {
                jumpToResult();
            }
        });
        // A zero delay still runs startAnim on a later main loop pass, after the view added above
        // is attached.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mClearview.startAnim();
            }
        }, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so a permission revoked while the user was away sends them to
        // PermissionRequestActivity and closes this screen.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, PermissionRequestActivity.class));
            finish();
        }

        // Resumes the clean animation paused in onStop.
        if (mClearview != null) {
            mClearview.restartAnim();
        }

    }

    private void initData() {
        // ScanManager is shared beyond this activity, so a scan may already be running or finished
        // when the screen opens.
        scanManager = ScanManager.getInstance(getApplication());
        // Created on the main thread, so its messages are handled there.
        mHandler = new NoLeakHandler(this);

        initScanListData();
        // Started before the scan state is checked, so the ticker runs even when the scan is
        // already complete; onScanComplete then cancels it.
        startUpdateBrief();

        mCleanAdapter.setSubTitleData(mData);
        scanManager.setOnScanResultListener(this);

        // NONE starts a scan. SCANNING replays the categories already finished. COMPLETE replays
        // all results and then the completion.
        if (scanManager.scanState == ScanManager.SCAN_STATE_NONE) {
            scanManager.startScan();
        } else if (scanManager.scanState == ScanManager.SCAN_STATE_SCANNING) {
            // With no finished categories yet, nothing is replayed and the bar stays at 0 until
            // the first live result.
            if (scanManager.resultTypeList.size() > 0) {
                for (Integer type : scanManager.resultTypeList) {
                    onScanResult(type);
                }
            }
        } else if (scanManager.scanState == ScanManager.SCAN_STATE_COMPLETE) {
            mCleanAdapter.updateTitleInfo(scanManager.mTotalSize, scanManager.mSelectedSize);
            if (scanManager.resultTypeList.size() > 0) {
                for (Integer type : scanManager.resultTypeList) {
                    if (type != null) {
                        onScanResult(type);
                    }
                }
            }
            onScanComplete();
        }
    }

    private void initScanListData() {
        // Six scanning rows in a fixed order, all starting unfinished.
        mData = new CleanListInfo();
        List<ScanningItemBean> scanningBeans = new ArrayList<>();
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_app_icon, R.drawable.scanning_icon_bg1,
                getString(R.string.app_cache), false));
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_residual_icon1, R.drawable.scanning_icon_bg2,
                getString(R.string.app_residual), false));
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_ad_icon, R.drawable.scanning_icon_bg3,
                getString(R.string.ad_junk), false));
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_apk_icon, R.drawable.scanning_icon_bg4,
                getString(R.string.Unused_Package), false));
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_system_icon, R.drawable.scanning_icon_bg5,
                getString(R.string.System_Cache), false));
        scanningBeans.add(new ScanningItemBean(R.drawable.scanning_cpu_icon, R.drawable.scanning_icon_bg6,
                getString(R.string.Memory_Cache), false));
        mData.setScanningBeans(scanningBeans);
    }

    /**
     * 显示布局底部一键清理安全部分
     *
     * @param selectedSize
     */
    private void showCleanBtn(boolean isShow, long selectedSize) {
        // The progress text doubles as the clean button label; showCleanBtn(false, 0), for
        // example, hides the bottom part but still sets the label with a zero size.
        mBottomPart.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mProgressTextView.setText(getString(R.string.clean_Junk) + " " +
                FormatUtils.formatBytesToString(selectedSize));
    }

    /**
     * 扫描完成调用
     *
     * @param formatDatas
     */
    private void scanComplete(List<CleanUIBean> formatDatas) {
        // Sets the bar to 100 regardless of where the animation left it.
        mProgressBar.setProgress(100);
        mCleanAdapter.notifyScanFinished(formatDatas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending brief messages are dropped so none run after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Detaching the listener stops the shared ScanManager from calling back into this
        // destroyed activity.
        if (scanManager != null)
            scanManager.setOnScanResultListener(null);
        // The brief ticker is otherwise only stopped by a completed scan.
        if (timer != null)
            timer.cancel();
        if (mClearview != null) {
            mClearview.releaseCache();
        }
    }

    @Override
    public void onScanResult(final int type) {
        // Posted to the UI thread because it touches views and the segment list, which the
        // animation callbacks also use there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCleanAdapter.updateScanItemFinished(type);
                if ((mProAnimDataList.isEmpty())) {
                    // The first finished category animates the bar from 0 to 16.
                    mProAnimDataList.add(new CleanProAnimBean(0, 16));
                    getProAnim(new CleanProAnimBean(0, 16)).start();
                } else {
                    // Later targets grow by 16 per queued segment plus a random 0 to 9; with two
                    // segments queued, end is 3 * 16 + 0..9, which gives 48 to 57.
                    int end = (mProAnimDataList.size() + 1) * 16 + (new Random().nextInt(10));

                    int num = mProAnimDataList.size();
                    // The new segment starts from the end of the playing segment, or of the last
                    // one when idle. It gets its own animator only when idle; otherwise the
                    // chaining in getProAnim picks it up.
                    CleanProAnimBean bean = mProAnimDataList.get(mAnimIndex < num ? mAnimIndex : num - 1);
                    mProAnimDataList.add(new CleanProAnimBean(bean.getEndValue(), end));
                    if (mAnimIndex >= num) {
                        getProAnim(new CleanProAnimBean(bean.getEndValue(), end)).start();
                    }
                }
            }
        });
    }

    @Override
    public void onScanComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimatorEndListener listener = new AnimatorEndListener() {
                    @Override
                    public void onAnimEnd(Animator animation) {
                        // Results appear only once the bar has run up to 100.
                        showScanEnd(scanManager.mTotalSize, scanManager.mSelectedSize, scanManager.list);
                    }
                };
                int num = mProAnimDataList.size();
                CleanProAnimBean bean = mProAnimDataList.get(mAnimIndex < num ? mAnimIndex : num - 1);
                // The final segment runs to 100 and carries the listener that shows the results.
                mProAnimDataList.add(new CleanProAnimBean(bean.getEndValue(), 100, listener));
                if (mAnimIndex >= num) {
                    getProAnim(new CleanProAnimBean(bean.getEndValue(), 100, listener)).start();
                }

                // Stops the brief ticker once the scan is done.
                timer.cancel();
            }
        });
    }

    @Override
    public void onCleanComplete() {

    }

    private void jumpToResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the cleaned size and finishes, so pressing back on the result page
                // doesn't return here.
                Intent intent = new Intent(CleanActivity.this, CleanResultActivity.class);
                intent.putExtra(CleanResultActivity.CLEAN_SIZE, cleanSize);
                startActivity(intent);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBriefChanged(CleanUpdateInfoEvent event) {
        // Briefs are kept in arrival order, and their sizes are summed for the header.
        briefList.add(event.brief);
        briefSize += event.size;
    }

    private void startUpdateBrief() {
        timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Posts only while a brief beyond count exists; with three briefs and count 0 it
                // posts twice, reaching count 2, then waits for more.
                if (count + 1 < briefList.size()) {
                    mHandler.sendMessage(new Message());
                    count++;
                }
            }
        };
        // Fires every 70 ms with no initial delay, on the Timer's own thread.
        timer.schedule(task, 0, 70);
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a finished activity reachable.
     */
    private static class NoLeakHandler extends Handler {

        private WeakReference<CleanActivity> mActivity;

        public NoLeakHandler(CleanActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the brief at count together with the running total of brief sizes.
            mActivity.get().mCleanAdapter.updateTitleInfo(mActivity.get().briefList.get(mActivity.get().count),
                    mActivity.get().briefSize);
        }
    }

    /**
     * Switches the background, header totals, results list and clean button to the finished state,
     * then makes the progress text act as the clean button.
     */
    public void showScanEnd(long mTotal, long mSelected, List<CleanUIBean> formatDatas) {

        mRootLayout.setBackgroundColor(getResources().getColor(R.color.clean_type_bg));
        mCleanAdapter.updateTitleInfo(mTotal, mSelected);
        scanComplete(formatDatas);
        showCleanBtn(true, mSelected);
        mProgressTextView.setOnClickListener(new CleanBtnClickListener());

    }

    private class CleanBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hides the button and scrolls to the top before the adapter's clean animation starts.
            showCleanBtn(false, 0);
            mListView.scrollToPosition(0);
            mCleanAdapter.notifyCleanAnimator(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Scrolling stays locked from here, and the screen moves on to the result page
                    // after the clean animation.
                    mLayoutManager.setCanScrollVertical(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The clean time is stored, back is blocked, and the selected size is captured
                    // before scanManager.clean() runs.
                    SharedPreferenceUtil.setCleanTime(CleanActivity.this, System.currentTimeMillis());
                    isCleaning = true;
                    showCleanAnim(scanManager.mSelectedSize);
                    cleanSize = scanManager.mSelectedSize;
                    scanManager.clean();
                }
            });
        }
    }

    @Override
    public void onItemSelect(long selectMemory) {
        // Writes the selection back into ScanManager, which the clean step reads; a zero selection
        // disables the clean button.
        scanManager.mSelectedSize = selectMemory;
        mProgressTextView.setEnabled(selectMemory > 0);
        mProgressTextView.setText(getString(R.string.clean_Junk) + " " + FormatUtils.formatBytesToString(selectMemory));
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mClearview != null) {
            mClearview.pauseAnim();
        }

    }

    class CleanAdapterManager extends LinearLayoutManager {
        private boolean canScrollVertical = true;

        public CleanAdapterManager(Context context) {
            super(context);
        }

        /**
         * 如果有滑动动画时候不能滑动
         */
        @Override
        public boolean canScrollVertically() {
            return canScrollVertical && super.canScrollVertically();
        }

        public void setCanScrollVertical(boolean canScrollVertical) {
            this.canScrollVertical = canScrollVertical;
        }
    }


    /**
     * Animates the bar from the segment's start to its end over 500 ms, speeding up toward the
     * end, and mirrors each value in the percentage text.
     */
    public ValueAnimator getProAnim(final CleanProAnimBean bean) {

        ValueAnimator animator = ValueAnimator.ofInt(bean.getStartValue(), bean.getEndValue());
        animator.setDuration(PROGRESS_ITEM_DURING_TIME);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mProgressBar.setProgress(value);
                mProgressTextView.setText(getString(R.string.SCANNING_format, String.valueOf(value)));
            }
        });

        // A segment with its own listener, such as the 100% segment, ends the chain there instead
        // of looking for more queued segments.
        if (bean.getListener() != null) {
            animator.addListener(bean.getListener());
        } else {
            animator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimEnd(Animator animation) {
                    // After an end, any queued segments collapse into one run to the last target:
                    // with [0→16, 16→40, 40→55] and index 0 ending, the index becomes 2 and the
                    // bar runs 16→55, carrying index 2's listener.
                    mAnimIndex++;
                    if (mAnimIndex < mProAnimDataList.size()) {
                        mAnimIndex = mProAnimDataList.size() - 1;
                        getProAnim(new CleanProAnimBean(bean.getEndValue(), mProAnimDataList.get(mAnimIndex).getEndValue()
                                , mProAnimDataList.get(mAnimIndex).getListener())).start();
                    }
                }
            });
        }
        return animator;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once cleaning has started.
        if (!isCleaning) {
            super.onBackPressed();
        }
    }
}
