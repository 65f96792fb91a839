/*
 * Binds and animates the header row of a junk-clean list. The constructor inflates
 * clean_item_title, caches its child views and hands the shared BackView to the root layout.
 * setJunkSize writes the formatted size and switches the root layout between safe, risk and danger
 * states by byte thresholds, while the other setters update single views. doTranslate shrinks the
 * header height, margin and text sizes to their "selected" dimensions over 300 ms.
 * doCleanTranslate grows the root to the screen height and fades most views over 500 ms. Both
 * build their animator through getAnimator, whose 0..1 fraction each update listener maps onto its
 * own values.
 */
package com.melnovio.superbooster.clean.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.utils.DimensionUtils;
import com.melnovio.superbooster.clean.views.NewAutoBackgroundLayout;
import com.melnovio.superbooster.clean.views.TopAlignTextView;

public class TitleItemHolder extends RecyclerView.ViewHolder {
    private TextView mSizeModulView;
    private TopAlignTextView mSizeView;
    private TextView mSelectedView;
    private TextView mBriefView;
    private RelativeLayout selectedLayout;

    private NewAutoBackgroundLayout mRootLayout;
    private TextView mFoundTv;


    public TitleItemHolder(ViewGroup parent, BackView backView) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_item_title, parent, false));
        // mBackView has to be assigned before initView runs, since initView passes it to the root
        // layout; swapping these two lines would give the layout null.
        mBackView = backView;
        initView();
    }

    /**
     * Shared back view supplied by the caller; the root layout receives it in initView and
     * doCleanTranslate fades it out.
     */
    private BackView mBackView;

    /**
     * Looks up every child once, so the setters and animators work on cached references. From
     * KitKat on, both size views get a top padding equal to the status bar height, which offsets
     * their text by that amount.
     */
    private void initView() {
        mRootLayout = (NewAutoBackgroundLayout) itemView.findViewById(R.id.root_view);
        mRootLayout.setBackView(mBackView);
        mSizeView = (TopAlignTextView) itemView.findViewById(R.id.size_tv);
        mSizeModulView = (TextView) itemView.findViewById(R.id.size_tv_modul);
        mBriefView = (TextView) itemView.findViewById(R.id.scan_brief);
        mSelectedView = (TextView) itemView.findViewById(R.id.selected_tv);
        selectedLayout = (RelativeLayout) itemView.findViewById(R.id.selected_tv_layout);
        mFoundTv = (TextView) itemView.findViewById(R.id.found_tv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSizeView.setPadding(0, DimensionUtils.STATUS_BAR_HEIGHT, 0, 0);
            mSizeModulView.setPadding(0, DimensionUtils.STATUS_BAR_HEIGHT, 0, 0);
        }

    }

    /**
     * The formatter returns a number and a unit: mSizeView shows both, mSizeModulView only the
     * number. Sizes above 200 MiB up to 400 MiB mean risk, above 400 MiB mean danger, and anything
     * else, including 0, means safe. Example: 300 MiB (314572800 bytes) calls onRisk, while
     * exactly 209715200 calls onSafe. The int products 209715200 and 419430400 fit in an int
     * before they are widened for the comparison.
     */
    public void setJunkSize(long size) {
        String[] strings = FormatUtils.formatBytesToStringNew(size);
        mSizeView.setText(strings[0], strings[1]);
        mSizeModulView.setText(strings[0]);
        if (size > 200 * 1024 * 1024 && size <= 400 * 1024 * 1024) {
            mRootLayout.onRisk();
        } else if (size > 400 * 1024 * 1024) {
            mRootLayout.onDanger();
        } else {
            mRootLayout.onSafe();
        }
    }

    /**
     * Number and unit are joined with no space and inserted into the Selected_format string
     * resource.
     */
    public void setSelectedSize(long size) {
        String[] strings = FormatUtils.formatBytesToStringNew(size);
        mSelectedView.setText(getContext().getResources().getString
                (R.string.Selected_format, (strings[0] + strings[1])));
    }

    public void setBrief(String brief) {
        mBriefView.setText(brief);
    }

    /**
     * colorId is a color resource id, not a packed color, so it is resolved through the resources
     * first.
     */
    public void setBg(int colorId) {
        itemView.setBackgroundColor(getContext().getResources().getColor(colorId));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden text takes no layout space.
     */
    public void showFoundTv(boolean show) {
        mFoundTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Each animated value is computed as origin minus delta times fraction, where delta is origin
     * minus target. At fraction 0 it is the original dimension and at 1 exactly the selected one.
     * Example: an origin height of 200px and a selected height of 120px give a delta of 80, so
     * fraction 0.5 yields 160px. A non-null listener receives the animator's lifecycle callbacks.
     */
    public void doTranslate(final Animator.AnimatorListener listener) {
        //原始界面的字体大小
        final int originTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.clean_title_text_size);
        //最终字体大小
        int selectedTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.clean_selected_title_text_size);
        //最终字体座位变化量
        final int deltaSize = originTextSize - selectedTextSize;

        final int originHeight = getContext().getResources().getDimensionPixelSize(R.dimen.clean_title_height);
        final int deltaHeight = originHeight - getContext().getResources().getDimensionPixelSize(R.dimen.clean_selected_title_height);

        final int textMargin = getContext().getResources().getDimensionPixelSize(R.dimen.clean_text_margin_bottom);
        final int deltaTextMargin = textMargin - getContext().getResources().getDimensionPixelSize(R.dimen.clean_text_delta_margin_bottom);

        final int originUnitTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.clean_scan_junk_unit_text_size);
        final int deltaUnitTextSize = originUnitTextSize - getContext().getResources().getDimensionPixelSize(R.dimen.clean_select_junk_unit_text_size);

        // The cast requires the root's parent to be a LinearLayout; the same params object is
        // changed and reassigned on every frame so the new height is laid out.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                layoutParams.height = (int) (originHeight - deltaHeight * fraction);
                mRootLayout.setLayoutParams(layoutParams);
                // COMPLEX_UNIT_PX because the sizes come from getDimensionPixelSize; the default
                // unit would scale them a second time.
                mSizeModulView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originTextSize - deltaSize * fraction);
                // The bottom margin is interpolated the same way, and setLayoutParams is called
                // again so the new margin takes effect.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSizeModulView.getLayoutParams();
                lp.setMargins(0, 0, 0, (int) (textMargin - deltaTextMargin * fraction));
                mSizeModulView.setLayoutParams(lp);
                // The two arguments are the main and unit sizes, each interpolated from its own
                // origin and delta.
                mSizeView.setTextSize(originTextSize - deltaSize * fraction, originUnitTextSize - deltaUnitTextSize * fraction);
            }
        };

        getAnimator(updateListener, listener, 300).start();
    }

    /**
     * Builds the animator without starting it, animating a float from 0f to 1f; update listeners
     * read getAnimatedValue as that fraction. The lifecycle listener is optional.
     */
    private Animator getAnimator(ValueAnimator.AnimatorUpdateListener updateListener, Animator.AnimatorListener listener,
                                 long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(updateListener);
        if (listener != null) {
            valueAnimator.addListener(listener);
        }
        return valueAnimator;
    }

    /**
     * The context must be an Activity, since it is cast to reach the window manager; any other
     * context throws ClassCastException. The start height is the measured height, so before layout
     * it would be 0. Back, size, selected, found and selected-layout views fade from alpha 1 to 0,
     * while the brief and mSizeModulView keep theirs.
     */
    public void doCleanTranslate(Animator.AnimatorListener listener) {
        //屏幕尺寸
        WindowManager manager = ((Activity) getContext()).getWindowManager();
        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        //初始的高度
        final int originHeight = mRootLayout.getMeasuredHeight();
        //最终高度比初始高度大的值
        final int deltaHeight = point.y - originHeight;

        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Example: a measured height of 400 on a 1920px display gives a delta of 1520, so
                // fraction 0.25 gives 780.
                layoutParams.height = (int) (originHeight + deltaHeight * fraction);
                mRootLayout.setLayoutParams(layoutParams);
                mBackView.setAlpha(1 - fraction);
                mSizeView.setAlpha(1 - fraction);
                mSelectedView.setAlpha(1 - fraction);
                mFoundTv.setAlpha(1 - fraction);
                selectedLayout.setAlpha(1 - fraction);
            }
        };
        getAnimator(updateListener, listener, 500).start();
    }

    public NewAutoBackgroundLayout getRootView() {
        return mRootLayout;
    }


    public Context getContext() {
        return itemView.getContext();
    }
}
