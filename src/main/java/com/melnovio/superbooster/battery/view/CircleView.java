/*
 * Draws a white ring that grows clockwise from the bottom of the view, adding 10 degrees per
 * frame, then reports completion to a listener. The view drives itself: each onDraw calls
 * invalidate until the sweep passes 450. The oval is inset by mCircleR on every side.
 */
package com.melnovio.superbooster.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.melnovio.boost.clean.commonutils.DimentionUtils;

public class CircleView extends View{

    private AnimationCompleteListener listener;

    public interface AnimationCompleteListener{
        void animationComplete();
    }

    public void setAnimationCompleteListener(AnimationCompleteListener listener){
        this.listener = listener;
    }

    /**
     * The inset of the drawn oval from each edge of the view.
     */
    private final float mCircleR;

    private int mCircleWidth = 3;

    private int sweepAngle = 0;

    private Paint mPaint;

    public CircleView(Context context){
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleWidth);
        mPaint.setColor(Color.WHITE);
        // SRC_ATOP keeps the stroke only where pixels already exist beneath it.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        mCircleR = DimentionUtils.px2dp(context, 40);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        RectF oval = new RectF(mCircleR, mCircleR, getWidth() - mCircleR, getHeight() - mCircleR);
        // In Android's arc angles, 90 is straight down and sweeps run clockwise.
        canvas.drawArc(oval, 90, sweepAngle, false, mPaint);

        // sweepAngle climbs 0, 10, … 460 and then stops invalidating. The sweep passes 360 first,
        // so a full ring is shown. The listener fires on every later redraw too, because sweepAngle
        // is never reset.
        if (sweepAngle > 450) {
            if (listener != null){
                listener.animationComplete();
            }
        }else {
            sweepAngle += 10;
            invalidate();
        }
    }
}
