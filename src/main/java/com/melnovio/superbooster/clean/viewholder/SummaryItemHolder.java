/*
 * Binds one group header row, the top level above app rows and their details. Tapping the row
 * flips its expand flag and splices the group's apps into or out of the adapter's flat data list
 * before redrawing everything. Tapping the select icon pushes one state down to every app and
 * detail in the group and reports the byte change to the adapter. setData must run before any tap,
 * since the listeners read mData and mPosition.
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
import com.melnovio.superbooster.clean.data.DataFormater;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.SelectType;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;

import java.util.List;

public class SummaryItemHolder extends RecyclerView.ViewHolder {
  private TextView titleTv;
  private ImageView mIndicatorView;
  private ImageView mSelectView;
  private TextView mSizeView;
  private CleanAdapter mAdapter;
  private SummaryItemBean mData;
  private int mPosition;
  private View mBottomLine;

  public SummaryItemHolder(ViewGroup container, CleanAdapter adapter) {
    super(LayoutInflater.from(container.getContext()).inflate(R.layout.clean_select_item_title, container, false));

    mAdapter = adapter;
    initView();
  }

  private void initView() {
    titleTv = itemView.findViewById(R.id.item_title);
    mIndicatorView = itemView.findViewById(R.id.indicator);
    mSelectView = itemView.findViewById(R.id.select_icon);
    mSizeView = itemView.findViewById(R.id.junk_size_tv);
    mBottomLine = itemView.findViewById(R.id.bound_bottom);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 设置扩展状态
        mData.setExpand(!mData.isExpand());
        // 是否显示详细列表
        handleShowList(mData.isExpand());
        mAdapter.notifyDataSetChanged();
      }
    });

    mSelectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        long size;
        // Example for a 500-byte group with 120 bytes selected: full gives -500, unselected gives
        // +500, partial gives -120 and clears the whole group.
        if (mData.isFullSelected()) {
          // 全选 变 取消选择
          batchSelect(SelectType.unSelect);
          size = -mData.getSize();
        } else if (mData.isUnSelected()) {
          // 取消选择 变 全选
          batchSelect(SelectType.select);
          size = mData.getSize();
        } else {
          // 部分选择 变 取消全选
          size = -DataFormater.parseGroupSelectSize(mData);
          batchSelect(SelectType.unSelect);
        }
        mAdapter.onJunkSizeChanged(size);
      }
    });
  }

  /**
   * Top-down only: the group, each app and each detail get the same state, so no partial state
   * survives below this group. Null app or detail lists are skipped.
   */
  private void batchSelect(SelectType currentType) {
    mData.setSelectType(currentType);

    List<CleanCacheBean> appsInfo = mData.getAppsInfo();
    if (appsInfo != null) {
      for (CleanCacheBean appInfo : appsInfo) {
        appInfo.setSelectType(currentType);

        List<CleanCacheDetailBean> detailInfos = appInfo.getDetailInfos();
        if (detailInfos != null) {
          for (CleanCacheDetailBean detailInfo : detailInfos) {
            detailInfo.setSelectType(currentType);
          }
        }
      }
    }
  }

  private void handleShowList(boolean show) {
    List<? extends CleanUIBean> showInfoList = mData.getAppsInfo();
    if (showInfoList == null || showInfoList.isEmpty()) {
      return;
    }
    List<CleanUIBean> listInfo = mAdapter.getCleanListInfo().getCacheDatas();
    if (show) {
      // Only the app beans are inserted, at index mPosition; their detail beans are not added
      // here.
      listInfo.addAll(mPosition, showInfoList);
    } else {
      // Expanded apps have put their details into the same flat list, so those are removed too;
      // otherwise they would stay in the list with no group row above them.
      listInfo.removeAll(showInfoList);
      // 存在二级项要一起移除
      for (CleanUIBean cleanUIBean : showInfoList) {
        // The cast holds because the group's app list holds CleanCacheBean items.
        CleanCacheBean bean = (CleanCacheBean) cleanUIBean;
        List<? extends CleanUIBean> showInfoListDetails = bean.getDetailInfos();
        if (showInfoListDetails != null && showInfoListDetails.size() > 0) {
          listInfo.removeAll(showInfoListDetails);
        }
      }
    }
  }

  public void setData(SummaryItemBean data, int position) {
    mData = data;
    mPosition = position;

    titleTv.setText(data.getGroupName());
    // 设置数据尺寸
    if (TextUtils.isEmpty(data.getSizeFormat())) {
      data.setSizeFormat(FormatUtils.formatBytesToKbString(data.getSize()));
    }
    mSizeView.setText(data.getSizeFormat());

    // 设置选择状态
    setSelectInfo(data);
    // The indicator points up while expanded, and the bottom line is hidden then, as app rows
    // follow directly.
    mIndicatorView.setImageResource(data.isExpand() ? R.drawable.ic_indicator_up : R.drawable.ic_indicator_down);
    mBottomLine.setVisibility(data.isExpand() ? View.GONE : View.VISIBLE);
  }

  private void setSelectInfo(SummaryItemBean data) {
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
   * Same slide-in as the other rows: offset by the dimension times showCnt along x and back to 0
   * over 100 ms per unit of showCnt, e.g. showCnt 2 gives 200 ms.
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
