/*
 * Shows one primary row of a cleanup selection list: it inflates its own row layout, and setData
 * fills in the selection-state icon and the formatted junk size from a CleanCacheDetailBean.
 */
package com.melnovio.superbooster.clean.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;

public class CleanSelectPrimaryTitleView extends RelativeLayout {

    private ImageView mIconView;
    private ImageView mSelectImageView;
    private TextView mJunkSizeView;
    private TextView mAppNameView;
    private TextView mRecommondTv;

    public CleanSelectPrimaryTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CleanSelectPrimaryTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanSelectPrimaryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.clean_select_item_primary, this, true);
        mIconView = (ImageView) findViewById(R.id.app_icon);
        mSelectImageView = (ImageView) findViewById(R.id.primary_select_icon);
        mJunkSizeView = (TextView) findViewById(R.id.primary_junk_size_tv);
        mAppNameView = (TextView) findViewById(R.id.app_name);
        mRecommondTv = (TextView) findViewById(R.id.recommend_tv);
    }

    /**
     * The listener goes on the selection icon only, not on the whole row.
     */
    public void setSelectClickListener(OnClickListener listener) {
        mSelectImageView.setOnClickListener(listener);
    }

    /**
     * The bean must not be null, since both calls read from it directly.
     */
    public void setData(CleanCacheDetailBean data) {
        setSelectInfo(data);
        mJunkSizeView.setText(data.getSizeFormat());
    }

    /**
     * States are checked in order: unselected, partly selected, fully selected. If none of the
     * three holds, the icon keeps whatever image it had before.
     */
    public void setSelectInfo(CleanCacheDetailBean data) {
        if (data.isUnSelected()) {
            //非选
            mSelectImageView.setImageResource(R.drawable.no_selected);
        } else if (data.isPartSelected()) {
            //部分选
            mSelectImageView.setImageResource(R.drawable.part_selected);
        } else if (data.isFullSelected()) {
            //全选
            mSelectImageView.setImageResource(R.drawable.full_selected);
        }
    }
}
