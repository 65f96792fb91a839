/*
 * Runs the staged animations of a screen that has a group of three rotating stars, a title and a
 * description. Children are looked up once inflation ends and start hidden. startAnim pops the
 * star group in, spins the stars and fades the text in. startTransAnim fades the text out while it
 * shrinks the star group, moves it upward and reduces the height of a given parent container.
 * startTextShowAnim moves the text to its result positions and fades it in again. Each listener
 * must be set before the start method that attaches it, and isShouldPadding adds the status bar
 * height to top offsets.
 */
package com.melnovio.superbooster.clean.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.utils.DimensionUtils;

public class CleanRelativeLayout extends RelativeLayout {

    private RelativeLayout mStarLayout;
    private RotateImage mLeftStar;
    private RotateImage mTopStar;
    private RotateImage mRightStar;
    private TextView mTitle_tv;
    private TextView mDes_tv;
    private AnimatorSet mAnim, mAnimHide, mTextShowAnim;
    //星星旋转动画
    private AnimatorSet mStarAnim;
    //火箭和配文飞往顶部
    private AnimatorSet mTransAnim;
    //清理后期动画
    private AnimatorSet afterAnim;

    /**
     * Duration in ms for one full turn of each star; the rotation plays once and does not repeat.
     */
    private static final int speed = 10000;
    /**
     * Read from dimension resources during field initialization, which runs after the superclass
     * constructor, so getResources is available; the values are in pixels.
     */
    private float oldMarginTop = getResources().getDimension(R.dimen.top_margin_deep);
    private float newMarginTop = getResources().getDimension(R.dimen.blower_deep_margin_top);
    private float resultTitleMarginTop = getResources().getDimension(R.dimen.text_title_result_anim_margin_top);
    private float resultDesMarginTop = getResources().getDimension(R.dimen.text_titlees_result_margin_top);
    private static final int TEXTHIDE_TIME = 200;
    private static final int TEXTSHOW_TIME = 500;
    private static final int TEXT_DES_SHOW_DEY = 100;
    private static final int BESOM_SHOW_TIME = 600;
    private static final int BESOM_TRANS_TIME = 800;
    private static final float BESOM_MARGIN_TOP = 160.0f;

    private Animator.AnimatorListener mListener,mEndListener;
    /**
     * Only the two- and three-argument constructors set this from the API level; the one-argument
     * constructor leaves it false unless setIsShouldPadding is called.
     */
    private boolean isShouldPadding;

    public CleanRelativeLayout(Context context) {
        super(context);
    }

    public CleanRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isShouldPadding = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires the inflated XML to contain children with these ids; a missing one leaves a
        // null field that the setters in initView then dereference.
        initView();
    }

    /**
     * Attached to the text fade-in inside startAnim, so it must be set before that call to be
     * notified.
     */
    public void setAnimListener(Animator.AnimatorListener listener) {
        mListener = listener;
    }

    public void setEndAnimListener(Animator.AnimatorListener listener) {
        mEndListener = listener;
    }

    private void initView() {
        mStarLayout = (RelativeLayout) findViewById(R.id.star_rl);
        mLeftStar = (RotateImage) findViewById(R.id.image_left);
        mTopStar = (RotateImage) findViewById(R.id.image_top);
        mRightStar = (RotateImage) findViewById(R.id.image_right);

        mTitle_tv = (TextView) findViewById(R.id.title_tv);
        mDes_tv = (TextView) findViewById(R.id.descript_tv);
        // The star group starts collapsed and the text transparent, so startAnim grows and fades
        // them in from nothing.
        mStarLayout.setScaleX(0.0f);
        mStarLayout.setScaleY(0.0f);
        mTitle_tv.setAlpha(0.0f);
        mDes_tv.setAlpha(0.0f);
    }

    /**
     * 星星缩放、旋转并渐显文字的动画
     */
    public void startAnim() {
        ObjectAnimator star1RotaAnimator = ObjectAnimator.
                ofFloat(mLeftStar, "rotation", 0.0F, 360.0f);
        ObjectAnimator star2RotaAnimator = ObjectAnimator.
                ofFloat(mTopStar, "rotation", 0.0F, -360.0f);
        ObjectAnimator star3RotaAnimator = ObjectAnimator.
                ofFloat(mRightStar, "rotation", 0.0F, -360.0f);
        ObjectAnimator titleAlphaAnimator = ObjectAnimator.
                ofFloat(mTitle_tv, "alpha", 0.0f, 1.0f);
        ObjectAnimator desAlphaAnimator = ObjectAnimator.
                ofFloat(mDes_tv, "alpha", 0.0f, 1.0f);
        ObjectAnimator rocketScaleXAnimator = ObjectAnimator.
                ofFloat(mStarLayout, "scaleX", 0.0f, 1.0f);
        ObjectAnimator rocketScaleYAnimator = ObjectAnimator.
                ofFloat(mStarLayout, "scaleY", 0.0f, 1.0f);
        // The left star turns clockwise and the other two counterclockwise, one turn each over 10
        // seconds.
        mStarAnim = new AnimatorSet();
        mStarAnim.setDuration(speed);
        mStarAnim.playTogether(star1RotaAnimator, star2RotaAnimator, star3RotaAnimator);

        mAnim = new AnimatorSet();
        // Tension 3 makes the 600 ms pop-in pull back before it starts and overshoot past full
        // size before it settles at 1.
        mAnim.setInterpolator(new AnticipateOvershootInterpolator(3f));
        mAnim.setDuration(BESOM_SHOW_TIME);
        mAnim.playTogether(rocketScaleXAnimator, rocketScaleYAnimator);
        mAnim.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimEnd(Animator animation) {
                // A 300 ms settle from 0.95 back to 1 follows the pop-in and uses the same
                // interpolator.
                AnimatorSet bloatAnimator = new AnimatorSet();
                bloatAnimator.setInterpolator(new AnticipateOvershootInterpolator(3f));
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mStarLayout, "scaleX", 0.95f, 1.0f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mStarLayout, "scaleY", 0.95f, 1.0f);
                bloatAnimator.playTogether(scaleX, scaleY);
                bloatAnimator.setDuration(300);
                bloatAnimator.start();
            }
        });
        afterAnim = new AnimatorSet();
        afterAnim.setInterpolator(new LinearInterpolator());
        // The text fades in from 800 ms to 1300 ms, after the 600 ms pop-in has finished, and that
        // is when mListener hears the end.
        afterAnim.setStartDelay(BESOM_TRANS_TIME);
        afterAnim.setDuration(TEXTSHOW_TIME);
        afterAnim.playTogether(titleAlphaAnimator, desAlphaAnimator);
        if (mListener != null) {
            afterAnim.addListener(mListener);
        }
        mStarAnim.start();
        mAnim.start();
        afterAnim.start();
    }

    /**
     * 隐藏标题和描述文字的动画
     */
    private void hideStarAnim() {
        ObjectAnimator titleAlphaAnimator = ObjectAnimator.
                ofFloat(mTitle_tv, "alpha", 1.0f, 0.0f);
        ObjectAnimator desAlphaAnimator = ObjectAnimator.
                ofFloat(mDes_tv, "alpha", 1.0f, 0.0f);
        // Runs for TEXTSHOW_TIME, 500 ms, while startTransAnim delays its movement by only 200 ms,
        // so the text is still fading when the stars begin to move.
        mAnimHide = new AnimatorSet();
        mAnimHide.setDuration(TEXTSHOW_TIME);
        mAnimHide.playTogether(titleAlphaAnimator, desAlphaAnimator);
        mAnimHide.start();
    }

    public void stopStarAnim() {
        // Only the star spin is cancelled; the pop-in and the text fade are separate sets.
        if (mStarAnim != null && mStarAnim.isRunning()) {
            mStarAnim.cancel();
        }
    }

    public void stopAnim() {
        // Cancels only the scale pop-in; the star spin and the text fade-in keep running.
        if (mAnim != null) {
            mAnim.cancel();
        }
    }

    /**
     * 火箭、配文从已有界面移动到顶部浮层的动画
     */
    public void startTransAnim(int rocketHeight, int rocketWidth, ViewGroup parentLayout) {
        // The sizes arrive in dp and are converted before they are divided by the star group's
        // current pixel size.
        int toHeight = dpToPx(rocketHeight);
        int toWidth = dpToPx(rocketWidth);
        // 获取火箭自身纵向放大倍数
        float rocketScaleYSize = toHeight * 1.0f / mStarLayout.getHeight();
        // 获取火箭横向放大倍数
        float rocketScaleXSize = toWidth * 1.0f / mStarLayout.getWidth();
        // 获取main布局纵向高度
        int relativeHeight = parentLayout.getHeight();
        ObjectAnimator rocketScaleXAnimator = ObjectAnimator.
                ofFloat(mStarLayout, "scaleX", 1.0f, rocketScaleXSize);
        ObjectAnimator rocketScaleYAnimator = ObjectAnimator.
                ofFloat(mStarLayout, "scaleY", 1.0f, rocketScaleYSize);
        // 获取火箭顶部应当移动到的目标位置（newMarginTop - 缩小后高度带来的底部忽略）
        // 手机顶部
        float marginTop = newMarginTop - (float)((mStarLayout.getHeight() - toHeight) / 2);
        marginTop = isShouldPadding ? marginTop + DimensionUtils.STATUS_BAR_HEIGHT : marginTop;
        ValueAnimator rocketTransYAnimator = ValueAnimator
                .ofInt((int)oldMarginTop, (int)marginTop);
        rocketTransYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The star group's params are cast to RelativeLayout.LayoutParams, so its parent
                // must be a RelativeLayout; the existing params object is edited in place on each
                // frame.
                int marginTopEx = (int) valueAnimator.getAnimatedValue();
                ((LayoutParams) mStarLayout.getLayoutParams())
                        .setMargins(0, marginTopEx, 0, 0);
            }
        });
        // main布局需要减去多少
        ValueAnimator animator = ValueAnimator.ofInt(relativeHeight, isShouldPadding ?
                dpToPx(BESOM_MARGIN_TOP) + DimensionUtils.STATUS_BAR_HEIGHT : dpToPx(BESOM_MARGIN_TOP));
        // The container height shrinks from its current height to 160 dp, plus the status bar when
        // padding applies; at density 3 that ends at 480 px plus the bar.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
                layoutParams.height = height;
                // The same params object is passed back so the container requests a layout at each
                // frame's height.
                parentLayout.setLayoutParams(layoutParams);
            }
        });
        mTransAnim = new AnimatorSet();
        mTransAnim.setDuration(BESOM_TRANS_TIME);
        // All four parts share 800 ms after a 200 ms delay, so the move, the shrink and the
        // container collapse finish together 1000 ms after the call.
        mTransAnim.setStartDelay(TEXTHIDE_TIME);
        mTransAnim.playTogether(rocketTransYAnimator, rocketScaleXAnimator, rocketScaleYAnimator, animator);

        if (mEndListener != null) {
            mTransAnim.addListener(mEndListener);
        }
        // The text fade-out starts at once, ahead of the delayed movement set.
        hideStarAnim();
        mTransAnim.start();
    }

    /**
     * 结果页标题和描述文字渐显动画
     */
    public void startTextShowAnim() {
        LayoutParams titleLayoutParams = (LayoutParams) mTitle_tv.getLayoutParams();
        // Moves both texts to their result-page positions before they fade in; only the title gets
        // the status bar offset.
        titleLayoutParams.setMargins(0, isShouldPadding ? (int)resultTitleMarginTop + DimensionUtils.STATUS_BAR_HEIGHT : (int)resultTitleMarginTop, 0, 0);
        LayoutParams desLayoutParams = (LayoutParams) mDes_tv.getLayoutParams();
        desLayoutParams.setMargins(0, (int)resultDesMarginTop, 0, 0);
        mTextShowAnim = new AnimatorSet();
        ObjectAnimator titleAlphaAnimator = ObjectAnimator.
                ofFloat(mTitle_tv, "alpha", 0.0f, 1.0f);
        ObjectAnimator desAlphaAnimator = ObjectAnimator.
                ofFloat(mDes_tv, "alpha", 0.0f, 1.0f);
        mTextShowAnim.setDuration(TEXTSHOW_TIME);
        // The set's 500 ms duration applies to each child but keeps this delay, so the description
        // fades from 100 ms to 600 ms, behind the title.
        desAlphaAnimator.setStartDelay(TEXT_DES_SHOW_DEY);
        mTextShowAnim.playTogether(titleAlphaAnimator, desAlphaAnimator);
        mTextShowAnim.start();
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Adds 0.5 before truncating, which rounds to the nearest pixel for non-negative input:
        // density 1.5 and 15 dp give 22.5 + 0.5 = 23.
        return (int) (density * dp + 0.5);
    }

    /**
     * Overrides the API-level default. It affects only animations started afterwards, since each
     * start method reads the offsets when it builds its animators.
     */
    public void setIsShouldPadding(boolean isShouldPadding) {
        this.isShouldPadding = isShouldPadding;
    }

}
