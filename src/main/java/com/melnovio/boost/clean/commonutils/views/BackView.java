/*
 * Builds a title bar in code from one attribute: the constructor reads android:text, sets the
 * bar's height and gravity, supplies a recolourable background when the layout set none, then adds
 * a back icon and a title placed right of it. Callers attach the back action through
 * setTitleBackClickedListener or reach the icon through getBackIconView.
 */
package com.melnovio.boost.clean.commonutils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.DimentionUtils;
import com.melnovio.boost.clean.commonutils.R;

/**
 * Title bar of a screen: a back icon and the title given as android:text. Its background is a
 * GradientDrawable, transparent unless the layout gives another, so that it can be recoloured.
 */
public class BackView extends RelativeLayout {

    private ImageView mBackIconView;

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title is copied out before recycle, since the TypedArray must not be read
        // afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BackView);
        String title = ta.getString(R.styleable.BackView_android_text);
        ta.recycle();

        // The screens draw under a translucent status bar, so the bar keeps its height free.
        setFitsSystemWindows(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DimentionUtils.dp2px(context, 56));
        // A background from the layout is kept; only a missing one is replaced by the two-stop
        // transparent gradient.
        if (getBackground() == null) {
            setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{Color.TRANSPARENT, Color.TRANSPARENT}));
        }

        int iconSize = DimentionUtils.dp2px(context, 56);
        // The 56 dp square icon with 18 dp of padding on every side leaves a 20 dp area for the
        // arrow image.
        int padding = DimentionUtils.dp2px(context, 18);
        mBackIconView = new ImageView(context);
        // The id lets the RIGHT_OF rule below place the title after the icon.
        mBackIconView.setId(R.id.back_icon);
        mBackIconView.setImageResource(R.drawable.back_icon);
        mBackIconView.setPadding(padding, padding, padding, padding);
        addView(mBackIconView, new LayoutParams(iconSize, iconSize));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RIGHT_OF, R.id.back_icon);
        titleParams.addRule(CENTER_VERTICAL);
        addView(titleView, titleParams);
    }

    public void setTitleBackClickedListener(OnClickListener listener) {
        mBackIconView.setOnClickListener(listener);
    }

    public ImageView getBackIconView() {
        return mBackIconView;
    }
}
