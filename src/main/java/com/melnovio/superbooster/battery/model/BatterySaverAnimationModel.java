/*
 * Plays the scan-complete transition in two phases. In the first phase the progress view fades out
 * and rises while the scan icon moves up toward the header area. Both animators run together in
 * one AnimatorSet. The scroll view's slide-up is started only from the icon animator's end
 * callback, so the second phase always follows the first. Positions such as getTop, getY and
 * getMeasuredHeight are read when the method is called, so the views must already be laid out.
 */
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

public class BatterySaverAnimationModel {
    private final String TAG = this.getClass().getSimpleName();

    public BatterySaverAnimationModel() {

    }

    public void startScanCompleteAnimation(final BatterySaverActivity activity , ProgressView progressView, final ScanIconView scanIconView ,final ScrollView scrollView) {
        final int screenHeight = DimentionUtils.getScreenHeight(activity);
        final int height = DimentionUtils.dp2px(activity, 190.0F);
        // The scroll view starts a full screen height below its laid-out place and ends 190dp down
        // from it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView , "translationY" , screenHeight,height);
        animator.setDuration(500);

        ObjectAnimator progressAnimator = ObjectAnimator.ofPropertyValuesHolder(progressView,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("translationY", 0, -scanIconView.getTop())
        );
        progressAnimator.setDuration(500);

        int titleHeight = DimentionUtils.dp2px(activity, 56.0F);
        // Puts the icon's centre midway between the bottom of the 56dp title and the bottom of the
        // 190dp block. For example, at density 1 with getY 600 and height 200, the result is 600 +
        // 100 + (190 - 56) / 2 - 190 = 577. The centre then ends at 700 - 577 = 123, which is (56
        // + 190) / 2.
        int moveDistance = (int) (scanIconView.getY() + scanIconView.getMeasuredHeight() / 2 + (height - titleHeight) / 2 - height);
        ObjectAnimator scanIconViewAnimator = ObjectAnimator.ofFloat(scanIconView, "translationY", scanIconView.getTranslationY(), -moveDistance);

        scanIconViewAnimator.setDuration(500);
        scanIconViewAnimator.setInterpolator(new LinearInterpolator());
        scanIconViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scroll view is made visible only here, just as its slide begins.
                scrollView.setVisibility(View.VISIBLE);
                animator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet scanCompleteAnimatorSet = new AnimatorSet();
        scanCompleteAnimatorSet.playTogether(progressAnimator, scanIconViewAnimator);
        scanCompleteAnimatorSet.start();
    }
}
