/*
 * Shows an app-icon scan animation and, on request, switches to a text area with the extended
 * battery time. The constructor inflates the layout, measures the icon block and builds the
 * animators. It starts the loop once an installed-app list exists, either from BatteryManager at
 * once or from a background load handed back through mHandler. The loop is a chain of end
 * listeners: the scan line sweeps across, the icon block slides up and fades, four new icons are
 * picked, the block slides back in, and the sweep starts again. changeView fades the icon area,
 * stops that loop, fades in the text and then tells the single registered AnimatorListener.
 */
package com.melnovio.superbooster.battery.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.AppBean;
import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.superbooster.battery.R;
import com.melnovio.superbooster.battery.utils.BatteryManager;

import java.util.List;

/**
 * 扫描动画
 */

public class ScanIconView extends RelativeLayout {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Measured once in initView with unspecified specs. The sweep and slide distances in
     * initAnimation are copied from this and the height, so they would be 0 if read before
     * initView.
     */
    private float mIconViewWidth = 0; // 软件图标根布局的宽
    private float mIconViewHeight = 0; // 软件图标根布局的高
    //控件
    private RelativeLayout mIconRootView; // 软件图标根布局
    private ImageView mIvScanView;
    private LinearLayout mLLIconRootView; // 软件图标区域
    private LinearLayout mLLTextView; // 延长续航区域
    private TextView mLifeExtendedTime; // 显示延长续航文字
    // 动画
    private ObjectAnimator mLLIconRootViewAnimator; //软件图标根布局的渐变动画
    private ObjectAnimator mOutAnimator; //出来的动画
    private ObjectAnimator mInAnimator; //进去的动画
    private ObjectAnimator mScanLineAnimator; // 扫描线属性
    private ObjectAnimator mLLTextViewAnimator; // 延长续航的渐变动画

    // 四个图标的位置
    private ImageView mIcon1, mIcon2, mIcon3, mIcon4;
    /**
     * Assigned by the constructor or by the loader thread and read by the handler callback and
     * randomGetAppIcon, so it must be non-null before any icon pick.
     */
    private List<AppBean> mInstalledApk; //存储获取的所有的应用程序
    /**
     * The what code of the only message the loader thread sends.
     */
    private final int GET_ALL_APKS_COMPLETE = 0; // 获取到全部APK信息

    /**
     * Created in a field initializer, so the Handler uses the Looper of the thread constructing
     * the view, and the loader's message is handled back on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == GET_ALL_APKS_COMPLETE) {
                // A null or empty list starts no loop, and the icon block keeps the visibility the
                // layout gave it.
                if (mInstalledApk != null && mInstalledApk.size() > 0) {// 添加图标
                    mIconRootView.setVisibility(View.VISIBLE);
                    if (mScanLineAnimator == null) {
                        initAnimation();
                    }
                    mScanLineAnimator.start();
                    randomGetAppIcon();
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here.
            return false;
        }
    });

    public ScanIconView(Context context) {
        this(context, null);
    }

    public ScanIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        // initView must run before initAnimation, because the animators take the measured block
        // size as their end values when they are built.
        initView();
        initAnimation();
        // Same path as in the handler, taken directly when BatteryManager already holds a list.
        mInstalledApk = BatteryManager.newInstance().getInstalledApk();
        if (mInstalledApk != null && mInstalledApk.size() > 0) {// 添加图标
            mIconRootView.setVisibility(View.VISIBLE);
            Log.i(TAG, "initView:  == " + Thread.currentThread());
            if (mScanLineAnimator == null) {
                initAnimation();
            }
            mScanLineAnimator.start();
            randomGetAppIcon();
        } else {
            // The app list is loaded off this thread. The result goes into the field, and the view
            // work is posted back through mHandler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mInstalledApk = AppUtil.getAllApk(mContext);
                    mHandler.sendEmptyMessage(GET_ALL_APKS_COMPLETE);
                }
            }.start();
        }
    }

    private void initView() {
        View.inflate(mContext, R.layout.layout_scan_icon_view, this);
        mIconRootView = (RelativeLayout) findViewById(R.id.rl_icon_root);
        mIvScanView = (ImageView) findViewById(R.id.scan_line);
        mLLIconRootView = (LinearLayout) findViewById(R.id.ll_icon_view);
        mLLTextView = (LinearLayout) findViewById(R.id.ll_text_view);
        mLifeExtendedTime = (TextView) findViewById(R.id.tv_life_extended_time);
        mIcon1 = (ImageView) findViewById(R.id.iv_icon1);
        mIcon2 = (ImageView) findViewById(R.id.iv_icon2);
        mIcon3 = (ImageView) findViewById(R.id.iv_icon3);
        mIcon4 = (ImageView) findViewById(R.id.iv_icon4);

        // UNSPECIFIED lets the block report its natural size before any layout pass, so both sizes
        // exist at construction time.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mIconRootView.measure(widthMeasureSpec, heightMeasureSpec);
        mIconViewWidth = mIconRootView.getMeasuredWidth();
        mIconViewHeight = mIconRootView.getMeasuredHeight();
    }

    public void randomGetAppIcon() {
        // 随机从已安装的app里选取四个app设置icon
        int[] random = randomCommon(0, mInstalledApk.size() - 1, 4);
        if (random != null && random.length == 4) {
            mIcon1.setImageDrawable(mInstalledApk.get(random[0]).getAppIcon());
            mIcon2.setImageDrawable(mInstalledApk.get(random[1]).getAppIcon());
            mIcon3.setImageDrawable(mInstalledApk.get(random[2]).getAppIcon());
            mIcon4.setImageDrawable(mInstalledApk.get(random[3]).getAppIcon());
        }
    }

    /**
     * 生成一个不超过某个最大值的随机序列
     *
     * @param min 最小值
     * @param max 最大值
     * @param n   随机生成个数
     * @return 不重复的随机数数组，参数不合法时返回null
     */
    public static int[] randomCommon(int min, int max, int n) {
        // Count of values in the inclusive range, e.g. min 0 and max 9 give 10.
        int len = max - min + 1;

        // Null when the range is reversed or holds fewer than n values. An n of 0 gives an empty
        // array.
        if (max < min || n > len) {
            return null;
        }

        int[] result = new int[n];
        int count = 0;
        // Rejection sampling: a value already taken is drawn again. The loop ends only once n
        // distinct values exist, and it takes longer as n nears len.
        while (count < n) {
            // 在[min, max]范围内取随机数
            int num = (int) (Math.random() * len) + min;
            boolean flag = true;
            //与已选出的数比较，去重
            for (int j = 0; j < count; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            //将随机到的数放入结果集
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    /**
     * Rebuilds all five animators and their listeners. The null checks in the listeners and the
     * handler call it again, which replaces every animator field.
     */
    private void initAnimation() {
        mOutAnimator = ObjectAnimator.ofPropertyValuesHolder(mIconRootView,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
                PropertyValuesHolder.ofFloat("translationY", 0f, -mIconViewHeight));
        mOutAnimator.setDuration(500);

        mInAnimator = ObjectAnimator.ofPropertyValuesHolder(mIconRootView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", mIconViewHeight, 0f));
        mInAnimator.setDuration(500);

        // The three scan animators form a ring: the sweep's end starts out, out's end swaps icons
        // and starts in, and in's end starts the sweep. Each waits for the previous one, so only
        // one runs at a time.
        mOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Icons change while the block is fully transparent and shifted up, so the swap is
                // not seen.
                randomGetAppIcon();
                if (mInAnimator == null) {
                    initAnimation();
                }
                mInAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mScanLineAnimator == null) {
                    initAnimation();
                }
                mScanLineAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Moves the scan line from 0 to the block's measured width. A width of 0 gives no visible
        // motion.
        mScanLineAnimator = ObjectAnimator.ofFloat(mIvScanView, "translationX", 0, mIconViewWidth);
        mScanLineAnimator.setDuration(500);
        mScanLineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mOutAnimator == null) {
                    initAnimation();
                }
                mOutAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Started only by changeView. Its end listener hands over to the text area.
        mLLIconRootViewAnimator = ObjectAnimator.ofFloat(mLLIconRootView, "alpha", 1.0f, 0.0f);
        mLLIconRootViewAnimator.setDuration(500);
        mLLIconRootViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE frees the icon area's space before the text fades in, and its scan stops.
                mLLIconRootView.setVisibility(View.GONE);
                stopScan();
                mLLTextView.setVisibility(View.VISIBLE);
                // The time text is fetched from BatteryManager at the moment of the swap, not
                // earlier.
                mLifeExtendedTime.setText(BatteryManager.newInstance().getExtendedTime(mContext));
                if (mLLTextViewAnimator != null)
                    mLLTextViewAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Fades the text area in from transparent. Its end is where the outside listener learns
        // the whole sequence is done.
        mLLTextViewAnimator = ObjectAnimator.ofFloat(mLLTextView, "alpha", 0.0f, 1.0f);
        mLLTextViewAnimator.setDuration(500);
        mLLTextViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the last listener passed to addAnimatorListener is called. With none set,
                // the end passes unreported.
                if (listener != null)
                    listener.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    // 从软件图标区域切换到延长续航区域
    public void changeView() {
        // The scan loop keeps running during this fade and stops only when the fade ends.
        if (mLLIconRootViewAnimator != null)
            mLLIconRootViewAnimator.start();
    }


    /**
     * Ends the icon scan loop. Its animators restart each other from their end listeners, so the
     * listeners go before the cancel.
     */
    private void stopScan() {
        // The listeners are removed for good, so later starts of these animators play one step
        // without chaining.
        for (Animator animator : new Animator[]{mScanLineAnimator, mOutAnimator, mInAnimator}) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-restarting loop when the view leaves the window.
        stopScan();
    }

    private AnimatorListener listener;

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void addAnimatorListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public interface AnimatorListener {
        void onAnimationEnd(Animator animator);
    }

}
