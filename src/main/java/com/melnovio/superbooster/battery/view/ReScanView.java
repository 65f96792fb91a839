/*
 * Chains two animations inside an inflated layout. When the CircleView finishes its ring, the
 * circle is hidden and the text view slides up over 300 ms. When the slide ends, the registered
 * TextViewAnimationListener is told through animatorEnd. Nothing needs to be started by hand,
 * because the chain begins once the CircleView first draws.
 */
package com.melnovio.superbooster.battery.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.superbooster.battery.R;

public class ReScanView extends RelativeLayout {
    private TextView mOptimal;
    private CircleView mCircleView;
    private ObjectAnimator mAnimator;
    private Context mContext;

    private TextViewAnimationListener listener;


    public interface TextViewAnimationListener {
        void animatorEnd();
    }

    public void setAnimatorListener(TextViewAnimationListener listener) {
        this.listener = listener;
    }

    public ReScanView(Context context) {
        this(context, null);
    }

    public ReScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        inflate(context, R.layout.layout_battery_saver_rescan_view, this);
        mOptimal = (TextView) findViewById(R.id.tv_optimal);
        mCircleView = (CircleView) findViewById(R.id.circle_view);
        // Must run before the circle listener is set, because that callback starts mAnimator.
        initAnimation();
        mCircleView.setAnimationCompleteListener(new CircleView.AnimationCompleteListener() {
            @Override
            public void animationComplete() {
                // A GONE view is not drawn, so the circle stops redrawing and stops repeating its
                // completion callback.
                mCircleView.setVisibility(View.GONE);
                mAnimator.start();
            }
        });
    }

    private void initAnimation() {
        final int titleHeight = DimentionUtils.dp2px(mContext, 56.0F);
        int height = DimentionUtils.dp2px(mContext, 190.0F);
        int screenHeight = DimentionUtils.getScreenHeight(mContext);
        // For a screen height of 1920 at density 3, height is 570 and titleHeight is 168. That
        // gives 960 + (570 - 168) / 2 - 570 = 591, so the text ends at translationY -591.
        int removeDistance = screenHeight / 2 + (height - titleHeight) / 2 - height;

        // The start value is read during construction, not when the animation plays.
        mAnimator = ObjectAnimator.ofFloat(mOptimal, "translationY", mOptimal.getY(), - removeDistance);

        mAnimator.setDuration(300);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.animatorEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
