package com.melnovio.superbooster.clean.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener for the end alone: onAnimEnd runs when the animation ends.
 */
public abstract class AnimatorEndListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimEnd(animation);
    }

    public abstract void onAnimEnd(Animator animation);
}
