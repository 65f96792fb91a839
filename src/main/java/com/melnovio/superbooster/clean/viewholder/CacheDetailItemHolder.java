/*
 * Binds one cache detail row, the lowest level under an app row and its group, and lets its select
 * icon toggle it. A click flips the row's state, then batchSelect walks up so the app and group
 * show whether all their children agree, and the adapter gets the byte change for its total.
 * setData must run before any click, since the listener reads mData.
 */
package com.melnovio.superbooster.clean.viewholder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.adapter.CleanAdapter;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.SelectType;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;

import java.util.List;

public class CacheDetailItemHolder extends RecyclerView.ViewHolder {
  private TextView titleTv;
  private ImageView mIconView;
  private ImageView mSelectView;
  private TextView mSizeView;
  private CleanAdapter mAdapter;
  private CleanCacheDetailBean mData;
  private int mPosition;
  private View mBottomView;

  public CacheDetailItemHolder(ViewGroup container, CleanAdapter adapter) {
    super(LayoutInflater.from(container.getContext()).inflate(R.layout.clean_select_item_secondary, container, false));

    mAdapter = adapter;
    initView();
  }

  private void initView() {
    titleTv = itemView.findViewById(R.id.junk_type_desc);
    mIconView = itemView.findViewById(R.id.junk_type_icon);
    mSelectView = itemView.findViewById(R.id.secondary_select_icon);
    mSizeView = itemView.findViewById(R.id.secondary_junk_size_tv);
    mBottomView = itemView.findViewById(R.id.bound_bottom);

    mSelectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 反转选中状态
        SelectType currentType;
        // Partly and fully selected both count as selected here, so a click on any row that is not
        // unselected clears it, and only an unselected row becomes selected.
        if (!mData.isUnSelected()) {
          // 取消选择
          currentType = SelectType.unSelect;
        } else {
          // 全选状态
          currentType = SelectType.select;
        }
        // 处理数据项状态
        batchSelect(currentType);

        // The full row size is the delta both ways: e.g. a 2048-byte row adds 2048 when selected
        // and subtracts 2048 when cleared.
        long deltaSize = (currentType == SelectType.select) ? mData.getSize() : -mData.getSize();
        mAdapter.onJunkSizeChanged(deltaSize);
      }
    });
  }

  /**
   * Sets this row, then the parents from the bottom up. One sibling detail that differs from the
   * new state makes both the app and its group partSelect and stops there, without checking the
   * other apps. Only when every sibling matches does the app take the new state, and the group
   * then runs the same test over its apps.
   */
  private void batchSelect(SelectType currentType) {
    // 处理当前项目
    mData.setSelectType(currentType);
    // 处理父项
    CleanCacheBean appInfo = mData.getParentInfo();
    for (CleanCacheDetailBean detailInfo : appInfo.getDetailInfos()) {
      if (detailInfo.getSelectType() != currentType) {
        appInfo.setSelectType(SelectType.partSelect);
        appInfo.getParentInfo().setSelectType(SelectType.partSelect);
        return;
      }
    }
    appInfo.setSelectType(currentType);
    SummaryItemBean groupInfo = appInfo.getParentInfo();
    for (CleanCacheBean cacheInfo : groupInfo.getAppsInfo()) {
      if (cacheInfo.getSelectType() != currentType) {
        groupInfo.setSelectType(SelectType.partSelect);
        return;
      }
    }
    groupInfo.setSelectType(currentType);
  }

  public void setData(CleanCacheDetailBean data, int position) {
    mData = data;
    mPosition = position;

    titleTv.setText(data.getName());
    // 设置数据尺寸
    if (TextUtils.isEmpty(data.getSizeFormat())) {
      data.setSizeFormat(FormatUtils.formatBytesToKbString(data.getSize()));
    }
    mSizeView.setText(data.getSizeFormat());

    // 设置选择状态
    setSelectInfo(data);

    // The bottom edge shows only on the last detail of the last app in the group: e.g. with apps A
    // and B, and B holding details d1 and d2, only d2 shows it.
    CleanCacheBean parentInfo = mData.getParentInfo();
    List<CleanCacheBean> appsInfo = parentInfo.getParentInfo().getAppsInfo();
    if (appsInfo.indexOf(parentInfo) == appsInfo.size() - 1) {
      List<CleanCacheDetailBean> detailInfoList = mData.getParentInfo().getDetailInfos();
      int index = detailInfoList.indexOf(mData);
      mBottomView.setVisibility(index == detailInfoList.size() - 1 ? View.VISIBLE : View.GONE);
    } else {
      mBottomView.setVisibility(View.GONE);
    }
  }

  private void setSelectInfo(CleanCacheDetailBean data) {
    if (data.isUnSelected()) {
      // 全部未选中
      mSelectView.setImageResource(R.drawable.no_selected);
    } else if (data.isPartSelected()) {
      // 部分选中
      mSelectView.setImageResource(R.drawable.part_selected);
    } else if (data.isFullSelected()) {
      // 全部选中
      mSelectView.setImageResource(R.drawable.full_selected);
    }
  }

  /**
   * Offsets the row by distance pixels along x and animates it back to 0; distance and duration
   * both grow with showCnt, e.g. showCnt 3 gives three times the dimension over 300 ms.
   */
  public void doShowAnimation(int showCnt) {
    int distance = getContext().getResources().getDimensionPixelSize(R.dimen.clean_selected_item_translate_distance) * showCnt;
    ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationX", distance, 0);
    animator.setDuration(100 * showCnt);
    animator.start();
  }

  public Context getContext() {
    return itemView.getContext();
  }
}
