/*
 * Makes an ImageView twinkle. startAnim shows the view, then grows it and fades it in and out from
 * nothing, leaving it at zero scale and alpha while still VISIBLE.
 */
package com.melnovio.boost.clean.commonutils.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class StarView extends ImageView {

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAnim() {
        setVisibility(VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator starScaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.0f,
                1F, 0.0f);
        // A repeat count of 1 plays each animation twice.
        starScaleX.setRepeatCount(1);
        ObjectAnimator starScaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.0f,
                1F, 0.0f);
        starScaleY.setRepeatCount(1);
        ObjectAnimator starAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f,
                1F, 0.0f);
        starAlpha.setRepeatCount(1);
        // The set's duration applies to every child, so each cycle lasts one second and the whole
        // twinkle about two.
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The three animators start together, so size and opacity rise and fall in step.
        animatorSet.play(starScaleX).with(starScaleY).with(starAlpha);
        animatorSet.start();
    }


}
