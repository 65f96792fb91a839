/*
 * An ImageView that reads opacity and direction from the RotateImage styleable attributes and
 * applies the opacity as the view's alpha. Only the attribute constructors read them. The
 * context-only constructor keeps the defaults of full opacity and direction 1.
 */
package com.melnovio.superbooster.clean.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnovio.superbooster.clean.R;

public class RotateImage extends ImageView {
    private float mOpacity = 1.0f;
    private int mDirection = 1;         //旋转方向


    private static final int speed = 10000;
    private ValueAnimator mRoteAnimator;

    public RotateImage(Context context) {
        super(context);
    }


    public RotateImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Missing attributes fall back to the field defaults, and the TypedArray is recycled once
        // both are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateImage);
        mOpacity = ta.getFloat(R.styleable.RotateImage_opacity, mOpacity);
        mDirection = ta.getInt(R.styleable.RotateImage_direction, mDirection);
        ta.recycle();
        setAlpha(mOpacity);
    }

    public RotateImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private static final int TEXTSHOW_TIME = 300;
}
