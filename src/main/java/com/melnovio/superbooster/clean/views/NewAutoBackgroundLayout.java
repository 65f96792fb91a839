/*
 * Hosts an ImageView found by id and a separate back view, both of whose backgrounds follow a
 * three-color gradient driven by a NewColorGradual. After inflation it creates the color animators
 * and binds a callback that posts each update to the UI thread and writes it into both
 * backgrounds. onSafe, onRisk and onDanger animate to a level on a later pass of the UI loop,
 * while the direct methods apply the level at once. setBackView must be called before the first
 * color update, because the callback reads backView without a null check.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.superbooster.clean.R;

public class NewAutoBackgroundLayout extends RelativeLayout {

    private NewColorGradual colorGradual;
    private ButtonColorGradual buttonColorGradual;
    private ImageView redBg;
    /**
     * Set only through setBackView, and null until then.
     */
    private BackView backView;

    public NewAutoBackgroundLayout(Context context) {
        super(context);
    }

    public NewAutoBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewAutoBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackView(BackView backView) {
        this.backView = backView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after the child views are added, so findViewById can find the
        // background image here.
        colorGradual = new NewColorGradual(getContext());
        buttonColorGradual = new ButtonColorGradual(getContext());
        redBg = (ImageView) findViewById(R.id.red_backgroud);
        // This callback ignores the button animator's colors.
        buttonColorGradual.bindCallBack(new ButtonColorGradual.RefreshColorCallBack() {

            @Override
            public void refreshColor(final int startColor, final int centerColor, final int endColor) {
            }
        });

        colorGradual.bindCallBack(new NewColorGradual.RefreshColorCallBack() {

            @Override
            public void refreshColor(final int color, final int centerColor, final int shadingColor) {
                // post runs the update on the UI thread, so this callback may be invoked from any
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts shadingColor first in the array.
                        int[] colors = {shadingColor, centerColor, color};
                        // GradientDrawable.setColors exists only from API 16, so older versions
                        // build a new drawable instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // The background must already be a GradientDrawable, or this cast
                            // throws ClassCastException.
                            GradientDrawable redBgDrawable = (GradientDrawable) redBg.getBackground();
                            // mutate keeps the color change from altering other drawables that
                            // share the same constant state.
                            redBgDrawable.mutate();
                            redBgDrawable.setColors(colors);


                            GradientDrawable backViewDrawable = (GradientDrawable) backView.getBackground();
                            backViewDrawable.mutate();
                            backViewDrawable.setColors(colors);
                        } else {
                            // BOTTOM_TOP puts the first color, shadingColor, at the bottom.
                            GradientDrawable redBgDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.BOTTOM_TOP,
                                    colors);
                            redBgDrawable.mutate();
                            redBg.setBackgroundDrawable(redBgDrawable);

                            GradientDrawable backViewDrawable = new GradientDrawable(
                                    GradientDrawable.Orientation.BOTTOM_TOP,
                                    colors);
                            backViewDrawable.mutate();
                            backView.setBackgroundDrawable(backViewDrawable);
                        }
                    }
                });
            }
        });
    }

    public void onRisk() {
        // A zero delay queues the level change behind pending UI messages instead of running it
        // inside the caller.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both animators receive ColorGradual's level constants.
                colorGradual.gradual(ColorGradual.COLOR_LEVEL_RISK);
                buttonColorGradual.gradual(ColorGradual.COLOR_LEVEL_RISK);

            }
        }, 0);
    }

    public void onDanger() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                colorGradual.gradual(ColorGradual.COLOR_LEVEL_DANGER);
                buttonColorGradual.gradual(ColorGradual.COLOR_LEVEL_DANGER);
            }
        }, 0);
    }

    public void onSafe() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                colorGradual.gradual(ColorGradual.COLOR_LEVEL_SAFE);
                buttonColorGradual.gradual(ColorGradual.COLOR_LEVEL_SAFE);
            }
        }, 0);
    }

    /**
     * Applies the level at once on the calling thread, without the posting that onSafe uses.
     */
    public void directSafe() {
        colorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_SAFE);
        buttonColorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_SAFE);
    }
    public void directDanger() {
        buttonColorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_DANGER);
        colorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_DANGER);

    }
    public void directRisk() {
        colorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_RISK);
        buttonColorGradual.setColorByLevel(ColorGradual.COLOR_LEVEL_RISK);

    }
}
