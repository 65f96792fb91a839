/*
 * An ImageView used as a small icon. init hides it and tilts it by a random angle, and helper
 * methods place it by its center using half a size read from a dimension resource. The angle
 * passed to the two-argument constructor is stored for callers to read back.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnovio.superbooster.clean.R;

public class IconImage extends ImageView {

    /**
     * ROTATE_ANGLE is a full turn in radians, while SELF_ROTATE_ANGLE is in degrees.
     */
    public static final double ROTATE_ANGLE = Math.PI * 2;
    public static final double SELF_ROTATE_ANGLE = 180;

    /**
     * Read once at construction. getCenterX and getCenterY use it as both the width and the
     * height.
     */
    private int mIconSize = getResources().getDimensionPixelSize(R.dimen.clear_view_icon_size);
    private double mStarAngle;
    private double mSelfStarAngle;

    public IconImage(Context context, double fRotateAngle) {
        super(context);
        // The other constructors leave this angle at 0.
        mStarAngle = fRotateAngle;
    }

    public IconImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(){
        setAlpha(0f);
        setScaleX(1f);
        setScaleY(1f);
        // Math.random() returns a value in [0, 1), so the tilt lies in (-90, 90] degrees.
        mSelfStarAngle = 90 - (Math.random()*SELF_ROTATE_ANGLE);
        setRotation((float) mSelfStarAngle);
    }

    public void setXtoCenter(float fCenterX){
        // Places the view so that its center lies at fCenterX.
        setX(fCenterX-getCenterX());
    }

    public void setYtoCenter(float fCenterY){
        setY(fCenterY-getCenterY());
    }

    /**
     * Integer division: a size of 45 px gives 22, not 22.5.
     */
    public float getCenterX(){
        return mIconSize/2;
    }
    public float getCenterY(){
        return mIconSize/2;
    }

    public float getStarAngle(){
        return (float) mStarAngle;
    }

    public float getSelfStarAngle(){
        return (float)mSelfStarAngle;
    }
}
