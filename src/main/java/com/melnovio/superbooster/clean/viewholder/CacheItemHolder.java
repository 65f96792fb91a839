/*
 * Binds one app cache row, between a group row above it and detail rows below it. Tapping the row
 * expands or collapses it by splicing the app's detail beans into or out of the adapter's flat
 * data list, then redrawing everything. Tapping the select icon pushes a new state down to all
 * details and up to the group, and reports the byte change to the adapter. setData must run before
 * any tap, since both listeners read mData and mPosition.
 */
package com.melnovio.superbooster.clean.viewholder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.adapter.CleanAdapter;
import com.melnovio.superbooster.clean.data.DataFormater;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.SelectType;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;
import com.melnovio.superbooster.clean.utils.DimensionUtils;

import java.util.List;

public class CacheItemHolder extends RecyclerView.ViewHolder {
  private Context context;
  private TextView mAppNameView;
  private TextView mRecommendTv;
  private ImageView mAppIcon;
  private ImageView mSelectView;
  private TextView mSizeView;
  private CleanAdapter mAdapter;
  private CleanCacheBean mData;
  private ImageView mExpandIconView;
  private int mPosition;
  private View mBottomLine;
  private View mTopLine;

  public CacheItemHolder(ViewGroup container, CleanAdapter adapter) {
    super(LayoutInflater.from(container.getContext()).inflate(R.layout.clean_select_item_primary, container, false));
    context = container.getContext();

    mAdapter = adapter;
    initView();
  }

  private void initView() {
    mAppNameView = itemView.findViewById(R.id.app_name);
    mRecommendTv = itemView.findViewById(R.id.recommend_tv);
    mAppIcon = itemView.findViewById(R.id.app_icon);
    mSelectView = itemView.findViewById(R.id.primary_select_icon);
    mSizeView = itemView.findViewById(R.id.primary_junk_size_tv);
    mExpandIconView = itemView.findViewById(R.id.app_expand_icon);
    mBottomLine = itemView.findViewById(R.id.bound_bottom);
    mTopLine = itemView.findViewById(R.id.top_line);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Rows without details have nothing to show, so the tap is ignored and the expand flag
        // stays as it was.
        if (mData.getDetailInfos() == null || mData.getDetailInfos().isEmpty()) {
          return;
        }
        // 设置扩展状态
        mData.setExpand(!mData.isExpand());
        // 是否显示详细列表
        handleShowList(mData.isExpand());

        // The flat list has just changed length, so the whole adapter is redrawn rather than one
        // row.
        mAdapter.notifyDataSetChanged();
      }
    });

    mSelectView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Example with a 100-byte app of which 40 bytes are selected: full gives -100, unselected
        // gives +100, partial gives -40 and leaves the app unselected.
        long size;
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
          size = -DataFormater.parseAppSelectSize(mData);
          batchSelect(SelectType.unSelect);
        }
        mAdapter.onJunkSizeChanged(size);
      }
    });
  }

  /**
   * The app is set before refreshParentSelect so the group check sees its new state; the details
   * then all take the same state, leaving none partial.
   */
  private void batchSelect(SelectType currentType) {
    // 处理当前项
    mData.setSelectType(currentType);

    // 处理父项
    refreshParentSelect(currentType);

    // 处理详情列表
    List<CleanCacheDetailBean> detailInfoList = mData.getDetailInfos();
    if (detailInfoList != null) {
      for (CleanCacheDetailBean detailInfo : detailInfoList) {
        detailInfo.setSelectType(currentType);
      }
    }
  }

  /**
   * The first app whose state differs from currentType makes the group partSelect and ends the
   * loop. If every app matches, the group ends up with currentType; an empty app list leaves the
   * group unchanged.
   */
  private void refreshParentSelect(SelectType currentType) {
    SummaryItemBean parentInfo = mData.getParentInfo();
    for (CleanCacheBean appInfo : parentInfo.getAppsInfo()) {
      if (appInfo.getSelectType() != currentType) {
        parentInfo.setSelectType(SelectType.partSelect);
        return;
      }
      parentInfo.setSelectType(currentType);
    }
  }

  private void handleShowList(boolean show) {
    List<? extends CleanUIBean> showInfoList = mData.getDetailInfos();
    if (showInfoList == null || showInfoList.isEmpty()) {
      return;
    }
    List<CleanUIBean> listInfo = mAdapter.getCleanListInfo().getCacheDatas();
    if (show) {
      // Details go in at index mPosition, the position given to setData, shifting later entries
      // down; collapsing removes them by equality wherever they sit.
      listInfo.addAll(mPosition, showInfoList);
    } else {
      listInfo.removeAll(showInfoList);
    }
  }

  public void setData(CleanCacheBean data, int position) {
    mData = data;
    mPosition = position;

    mAppNameView.setText(data.getName());
    // 设置推荐等级
    mRecommendTv.setText(data.getOriginData().getAdvice());

    // 设置数据尺寸
    if (TextUtils.isEmpty(data.getSizeFormat())) {
      data.setSizeFormat(FormatUtils.formatBytesToKbString(data.getSize()));
    }
    mSizeView.setText(data.getSizeFormat());

    // 设置选择状态
    setSelectInfo(data);

    List<CleanCacheBean> appsInfo = mData.getParentInfo().getAppsInfo();
    // The index comes from the group's own app list, not the adapter position, to tell whether
    // this is the first or last app.
    int index = appsInfo.indexOf(mData);
    mTopLine.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
    // 设置扩展列表标识
    mExpandIconView.setVisibility(mData.getDetailInfos() != null
      && !mData.getDetailInfos().isEmpty()
      && !mData.isExpand()
      ? View.VISIBLE : View.GONE);

    // The last app gets the bottom line when nothing hangs below it: collapsed, or expanded with
    // no details. Then the expand icon takes the rounded image with 4 dp of bottom padding;
    // otherwise both are reset, which matters because the view is recycled.
    if (index == appsInfo.size() - 1 && (!mData.isExpand() || (mData.isExpand() && (mData.getDetailInfos() == null || mData.getDetailInfos().size() == 0)))) {
      // 最后一个
      mBottomLine.setVisibility(View.VISIBLE);
      mExpandIconView.setImageResource(R.drawable.app_expand_icon_round);
      mExpandIconView.setPadding(0, 0, 0, DimensionUtils.dpToPx(4f));
    } else {
      mExpandIconView.setImageResource(R.drawable.app_expand_icon);
      mExpandIconView.setPadding(0, 0, 0, 0);
      mBottomLine.setVisibility(View.GONE);
    }

    // 更新图标
    if (mData.icon == null) {
      Drawable drawable = AppUtil.getAppIcon(context, mData.getOriginData().getPackageName());
      if (drawable != null) {
        mData.icon = drawable;
        mAppIcon.setImageDrawable(mData.icon);
      } else {
        mAppIcon.setImageResource(R.drawable.folder);
      }
    } else {
      mAppIcon.setImageDrawable(mData.icon);
    }
  }

  /**
   * If none of the three checks holds, the icon keeps whatever image the recycled view last had.
   */
  private void setSelectInfo(CleanCacheBean data) {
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
