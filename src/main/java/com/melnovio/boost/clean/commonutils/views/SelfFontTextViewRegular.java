/*
 * Sets the sans-serif regular typeface after the superclass has applied the XML attributes, so it
 * replaces any typeface style given in the layout.
 */
package com.melnovio.boost.clean.commonutils.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView in the regular weight of the sans-serif family.
 */
public class SelfFontTextViewRegular extends AppCompatTextView {

    public SelfFontTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
