package com.melnovio.superbooster.clean.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the clean screen: it holds the list and the back view, and the clean animation is laid
 * over it.
 */
public class BackviewAutoBackgroundLayout extends RelativeLayout {

    public BackviewAutoBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
