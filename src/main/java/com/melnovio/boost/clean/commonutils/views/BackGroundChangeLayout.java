/*
 * Animates the layout's background from one color to another and remembers the last target in
 * currentColor. The two-argument changeBg therefore continues from wherever the previous change
 * ended. A listener set with setListener is attached to each animation started afterwards.
 */
package com.melnovio.boost.clean.commonutils.views;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melnovio.boost.clean.commonutils.R;

public class BackGroundChangeLayout extends RelativeLayout {

    public BackGroundChangeLayout(Context context) {
        super(context);
        init(context);
    }

    public BackGroundChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BackGroundChangeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int currentColor;
    private void init(Context context) {
        // Until the first change, the start color is the safe color resource.
        currentColor = ContextCompat.getColor(context, R.color.safe);
    }

    private Animator.AnimatorListener listener;

    public void changeBg(int start, int end, int time) {
        currentColor = end;
        // The "backgroundColor" property is driven through setBackgroundColor. ArgbEvaluator
        // blends each channel separately; a plain int evaluator would interpolate the packed value
        // and pass through unrelated colors.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(this, "backgroundColor", start, end);
        colorAnim.setDuration(time);
        colorAnim.setEvaluator(new ArgbEvaluator());
        if (listener != null) {
            colorAnim.addListener(listener);
        }
        colorAnim.start();
    }

    public void changeBg(int end, int time) {
        // currentColor is read here as the start value before it is updated at the end of the
        // method.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(this, "backgroundColor", currentColor, end);
        colorAnim.setDuration(time);
        colorAnim.setEvaluator(new ArgbEvaluator());
        if (listener != null) {
            colorAnim.addListener(listener);
        }
        colorAnim.start();
        currentColor = end;
    }

    public void setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

}
