package com.melnovio.boost.clean.commonutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Laid over a screen, it takes every touch, so nothing beneath it can be used while it shows.
 */
public class BlockRelativeLayout extends RelativeLayout {

    public BlockRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
