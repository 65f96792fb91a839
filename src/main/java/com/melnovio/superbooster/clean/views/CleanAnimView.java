/*
 * Plays one cleanup animation over an inflated layout that holds a spinning background image, a
 * size number and its unit. setClearNum stores the byte total, and startAnim builds three
 * animators and plays them together as one set. The three are a fade-in with a long rotation, a
 * countdown of the size to zero, and a final shrink-and-fade of the background. The countdown
 * calls the AnimatorEnding listener at its halfway point, and the shrink calls AnimatorEnd when it
 * finishes. pauseAnim and restartAnim act on the set kept from the latest startAnim.
 */
package com.melnovio.superbooster.clean.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.superbooster.clean.R;

import java.util.ArrayList;
import java.util.List;

public class CleanAnimView extends RelativeLayout {
    private RelativeLayout mClearNumLayout;
    /**
     * Sets both the total duration and the countdown range: with 5, startAnim runs for 5100 ms and
     * counts from 0 to 50.
     */
    private int mCount = 5;
    private ImageView mCleanBackView;
    private long mClearSum;

    private TextView mClearNum;
    private TextView mClearUnit;


    private static final int ICON_DISMISS_TIME = 1800;
    private static final int ICON_SHOW_DELAY = 500;
    private static final int BACK_ICON_SHOW_TIME = 400;
    private static final int CLEAR_NUM_FORWARD = 400;
    private static final int CLEAR_BACK_START_DELAY = 300;

    private static final int NUM_DISMISS_DELAYTIME = 100;
    private static final int Back_DISMISS_DELAYTIME = 500;
    /**
     * Used twice: as the length of the final shrink and as the offset subtracted before it starts,
     * so the shrink ends exactly at the total time.
     */
    private static final int BLOWER_DISMISS_DELAYTIME = 400;

    private AnimatorEnding animatorEnding;
    private AnimatorEnd animatorEnd;

    private boolean isCreate;
    /**
     * Limits the halfway callback to one call; nothing in this class clears it, so later runs on
     * the same view do not fire it again.
     */
    private boolean isCallBack;

    public CleanAnimView(Context context) {
        super(context);
        init(context);
    }

    public CleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CleanAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (!isCreate) {
            // The context is cast directly, so it must be an Activity; any other Context throws
            // ClassCastException.
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            // Inflated without a parent, so the layout params come from the MATCH_PARENT params
            // built below rather than from the XML root.
            mClearNumLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.text_num, null);
            mCleanBackView = (ImageView) mClearNumLayout.findViewById(R.id.clean_back_view);
            mClearNum = (TextView) mClearNumLayout.findViewById(R.id.clear_num_tv);
            // The number and unit start invisible so the first animator can fade them in along
            // with the background.
            mClearNum.setAlpha(0f);
            mClearUnit = (TextView) mClearNumLayout.findViewById(R.id.clear_unit);
            mClearUnit.setAlpha(0);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_HORIZONTAL);
            this.addView(mClearNumLayout, params);
            isCreate = true;
        }
    }

    public interface AnimatorEnding {
        void onAnimEnding();
    }

    public interface AnimatorEnd {
        void onAnimEnd();
    }

    public void startAnim() {
        List<Animator> animators = new ArrayList<>();
        // With mCount 5: (5 - 1) * 500 + 2200 + 500 + 400 = 5100 ms, the length of the whole run.
        int time = (mCount - 1) * ICON_SHOW_DELAY + 2200 + 500 + BACK_ICON_SHOW_TIME;
        animators.add(getBackAnim(time));
        animators.add(getBackAnim(mCleanBackView, time));
        // The countdown gets 5100 - 400 - 400 = 4300 ms, so it stops before the background starts
        // shrinking at 4700 ms.
        animators.add(getNumAnim(mClearNum, mClearUnit, time - BACK_ICON_SHOW_TIME - BLOWER_DISMISS_DELAYTIME, mCount * 10, mClearSum));
        set = new AnimatorSet();
        set.playTogether(animators);
        set.start();
    }

    private AnimatorSet set;

    public Animator getBackAnim(int time) {
        final AnimatorSet bloatAnimator = new AnimatorSet();
        ObjectAnimator bloatAlphaAnimator = ObjectAnimator.ofFloat(mCleanBackView, "alpha", 0.0f, 1.0f);
        ObjectAnimator bloatNumAlphaAnimator = ObjectAnimator.ofFloat(mClearNum, "alpha", 0.0f, 1.0f);
        ObjectAnimator bloatUnitAlphaAnimator = ObjectAnimator.ofFloat(mClearUnit, "alpha", 0.0f, 1.0f);
        bloatAlphaAnimator.setDuration(300);
        bloatNumAlphaAnimator.setDuration(300);
        bloatUnitAlphaAnimator.setDuration(300);
        // Integer division rounds the turn count down: 5100 ms gives 5 full turns, or 1800
        // degrees, spread linearly over 5100 ms.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(mCleanBackView, "rotation", 0, 360 * (time / 1000));
        rotationAnimator.setDuration(time);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        bloatAnimator.setInterpolator(new LinearInterpolator());
        bloatAnimator.playTogether(bloatAlphaAnimator, rotationAnimator, bloatNumAlphaAnimator, bloatUnitAlphaAnimator);
        return bloatAnimator;
    }

    public Animator getBackAnim(View view, int time) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
        // Waits until 400 ms before the end, then shrinks to 20 percent and fades out over those
        // 400 ms; the end hook then notifies the AnimatorEnd listener if one is set.
        animatorSet.setStartDelay(time - BLOWER_DISMISS_DELAYTIME);
        animatorSet.setDuration(BLOWER_DISMISS_DELAYTIME);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimEnd(Animator animation) {
                if (animatorEnd != null) {
                    animatorEnd.onAnimEnd();
                }
            }
        });
        return animatorSet;
    }

    public Animator getNumAnim(TextView numView, final TextView unitView, int time, final int num, final long size) {
        // Animates from 0 to num, and each frame shows size - value * size / num. With size 2048
        // and num 50, the text reads 2048 at 0, 1024 at 25 and 0 at 50.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, num);
        valueAnimator.setDuration(time);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The formatter is chosen once from mClearSum when the animator is built, not on each
        // frame. A total above 1048576 therefore keeps using formatBytesToMBmin even after the
        // count drops below that.
        final boolean isMBmin = mClearSum > (1024 * 1024);
        final boolean isMB = mClearSum > (1024);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                String[] ss;
                if (isMBmin) {
                    ss = FormatUtils.formatBytesToMBmin((long) (size - ((value * size) / num)));
                } else if (isMB) {
                    ss = FormatUtils.formatBytesToKBminNotShowB((long) (size - ((value * size) / num)));
                } else {
                    ss = FormatUtils.formatBytesToKBmin((long) (size - ((value * size) / num)));
                }
                // Each formatter result is read as a pair: index 0 goes to the number view and
                // index 1 to the unit view.
                numView.setText(ss[0]);
                unitView.setText(ss[1]);
                // num / 2 is integer division, so with num 50 the callback fires on the first
                // frame whose value reaches 25.
                if (animatorEnding != null && value >= num / 2 && !isCallBack) {
                    isCallBack = true;
                    animatorEnding.onAnimEnding();
                }
            }
        });
        valueAnimator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimEnd(Animator animation) {
                // When the countdown ends, the whole number layout, background included, fades out
                // from about 4400 to 4800 ms. This overlaps the background shrink that starts at
                // 4700 ms.
                ObjectAnimator numAlphaAnimator = ObjectAnimator.ofFloat(mClearNumLayout, "alpha", 1.0f, 0.0f);
                numAlphaAnimator.setDuration(400);
                numAlphaAnimator.setStartDelay(100);
                numAlphaAnimator.start();
            }
        });
        return valueAnimator;
    }


    /**
     * Must be called before startAnim, because getNumAnim reads mClearSum when the animators are
     * built. The immediate text uses formatBytesToKBmin whatever the size.
     */
    public void setClearNum(long size) {
        mClearSum = size;
        if (mClearNum != null) {
            mClearNum.setText(FormatUtils.formatBytesToKBmin(size)[0]);
            mClearUnit.setText(FormatUtils.formatBytesToKBmin(size)[1]);
        }
    }

    /**
     * Detaches the inflated layout; the fields still refer to its views.
     */
    public void releaseCache() {
        removeAllViews();
    }

    public void pauseAnim() {
        if (set != null && set.isRunning()) {
            // AnimatorSet pause and resume need API 19; on older devices this does nothing and the
            // set keeps playing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                set.pause();
            }
        }
    }

    /**
     * Resumes a set paused by pauseAnim from where it stopped; it does not start over, and it does
     * nothing if the set is not paused.
     */
    public void restartAnim() {
        if (set != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (set.isPaused()) {
                    set.resume();
                }
            }
        }
    }


    public void setAnimatorEnd(AnimatorEnd animatorEnd) {
        this.animatorEnd = animatorEnd;
    }

    public void setOnAnimEndingListener(AnimatorEnding animatorEnding) {
        this.animatorEnding = animatorEnding;
    }
}
