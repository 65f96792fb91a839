package com.melnovio.superbooster.battery.model;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ScrollView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.superbooster.battery.activity.BatterySaverActivity;
import com.melnovio.superbooster.battery.view.ProgressView;
import com.melnovio.superbooster.battery.view.ScanIconView;

/**
 * Runs the scan-complete transition: the progress view fades and rises while the scan icon moves
 * up, and the scroll view slides in only after the icon stops.
 */
public class BatterySaverAnimationModel {
    private final String TAG = this.getClass().getSimpleName();

    public BatterySaverAnimationModel() {

    }

    public void startScanCompleteAnimation(final BatterySaverActivity activity , ProgressView progressView, final ScanIconView mScanIconView ,final ScrollView recyclerView) {
        final int screenHeight = DimentionUtils.getScreenHeight(activity);
        final int height = DimentionUtils.dp2px(activity, 190.0F);
        // Slides up from just below the screen to 190dp. It is built here but started only from
        // the icon animator's end callback.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView , "translationY" , screenHeight,height);
        animator.setDuration(500);

        // Rises by the icon's top offset as it fades, so it moves along with the icon.
        ObjectAnimator mProgressAnimator = ObjectAnimator.ofPropertyValuesHolder(progressView,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("translationY", 0, -mScanIconView.getTop())
        );
        mProgressAnimator.setDuration(500);

        int titleHeight = DimentionUtils.dp2px(activity, 56.0F);
        // For example, with icon Y 600, measured height 200, height 570px and title 168px: 600 +
        // 100 + 201 - 570 = 331.
        int moveDistance = (int) (mScanIconView.getY() + mScanIconView.getMeasuredHeight() / 2 + (height - titleHeight) / 2 - height);
        ObjectAnimator mScanIconViewAnimator = ObjectAnimator.ofFloat(mScanIconView, "translationY", mScanIconView.getTranslationY(), -moveDistance);

        mScanIconViewAnimator.setDuration(500);
        mScanIconViewAnimator.setInterpolator(new LinearInterpolator());
        mScanIconViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Made visible only at this point, so the list never shows while the icon is still
                // moving.
                recyclerView.setVisibility(View.VISIBLE);
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet mScanCompleteAnimatorSet = new AnimatorSet();
        // The list slide is not part of this set. It is chained through the icon listener instead.
        mScanCompleteAnimatorSet.playTogether(mProgressAnimator, mScanIconViewAnimator);
        mScanCompleteAnimatorSet.start();
    }
}
