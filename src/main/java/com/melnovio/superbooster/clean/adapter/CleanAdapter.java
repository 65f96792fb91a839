/*
 * Drives a RecyclerView whose row 0 is always a title and whose other rows are either scanning
 * progress rows or, after the scan, cache result rows. CleanListInfo decides which list is shown,
 * and every data position is the adapter position minus one. When the scan finishes, the list
 * first shrinks to the title row alone. The title animation's end callback then switches to the
 * cache rows and inserts them. Flags in CleanTitleBean request the title animations, and the bind
 * code clears them so each one plays only once. Selection changes from the item holders add to the
 * selected size and are passed on to a registered listener.
 */
package com.melnovio.superbooster.clean.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melnovio.boost.clean.commonutils.views.BackView;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.CleanListInfo;
import com.melnovio.superbooster.clean.uibean.CleanTitleBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.ItemType;
import com.melnovio.superbooster.clean.uibean.ScanningItemBean;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;
import com.melnovio.superbooster.clean.viewholder.CacheDetailItemHolder;
import com.melnovio.superbooster.clean.viewholder.CacheItemHolder;
import com.melnovio.superbooster.clean.viewholder.ScanningItemHolder;
import com.melnovio.superbooster.clean.viewholder.SummaryItemHolder;
import com.melnovio.superbooster.clean.viewholder.TitleItemHolder;
import com.melnovio.superbooster.clean.views.NewAutoBackgroundLayout;

import java.util.List;

public class CleanAdapter extends RecyclerView.Adapter {

  /**
   * Title state starts with zero junk and an empty brief until one of the updateTitleInfo
   * overloads fills it in.
   */
  private CleanTitleBean mTitleInfo = new CleanTitleBean(0, "");

  private CleanListInfo mCleanListInfo = new CleanListInfo();

  private TitleItemHolder titleHolder;

  /**
   * Stored so that the clean animation can be started later from onBindViewHolder, when the title
   * row is bound.
   */
  private Animator.AnimatorListener mCleanAnimatorListener;
  private OnItemSelectListener onItemSelectListener;

  private BackView mBackView;

  public CleanAdapter() {
  }

  public CleanAdapter(BackView backView) {
    mBackView = backView;
  }

  /**
   * Row 0 is always the title. While scanning, every other row is a scanning row. Otherwise the
   * row's bean supplies its own type, so row 3 maps to cache entry 2.
   */
  @Override public int getItemViewType(int position) {
    return position == 0 ? ItemType.titleItem.getType() : mCleanListInfo.isShowScanItems()
        ? ItemType.scanningItem.getType()
        : mCleanListInfo.getCacheDatas().get(position - 1).mType.getType();
  }

  /**
   * The extra 1 is the title row. When the active list is null, only the title is counted.
   */
  @Override public int getItemCount() {
    if (mCleanListInfo == null) {
      return 1;
    }

    List<?> data;
    if (mCleanListInfo.isShowScanItems()) {
      data = mCleanListInfo.getScanningBeans();
    } else {
      data = mCleanListInfo.getCacheDatas();
    }

    if (data == null) {
      return 1;
    }

    return data.size() + 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type not matched earlier falls through to a cache detail row.
    return viewType == ItemType.titleItem.getType() ? new TitleItemHolder(parent, mBackView)
        : viewType == ItemType.scanningItem.getType() ? new ScanningItemHolder(parent)
            : viewType == ItemType.summaryItem.getType() ? new SummaryItemHolder(parent, this)
                : viewType == ItemType.cacheItem.getType() ? new CacheItemHolder(parent, this)
                    : new CacheDetailItemHolder(parent, this);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (holder instanceof TitleItemHolder) {
      // The last bound title holder is kept so that getRootView can return its root view.
      titleHolder = (TitleItemHolder) holder;
      titleHolder.setJunkSize(mTitleInfo.getJunkSize());
      if (mTitleInfo.isShowClean()) {
        titleHolder.setSelectedSize(mTitleInfo.getSelectSize());
        titleHolder.showFoundTv(true);
        titleHolder.setBrief("");
      } else {
        titleHolder.setBrief(mTitleInfo.getBrief());
        titleHolder.showFoundTv(false);
      }

      if (mTitleInfo.isDoTranslate()) {
        titleHolder.doTranslate(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            mCleanListInfo.setShowScanItems(false);
            // Only after the title animation ends does the list switch from scanning rows to cache
            // rows. Until then it counted the title alone, so the cache rows are new rows.
            notifyItemRangeInserted(1, mCleanListInfo.getCacheDatas().size());
          }
        });
        // The flag is cleared at once, so later rebinds of row 0 do not restart the animation.
        mTitleInfo.setDoTranslate(false);
      }

      if (mTitleInfo.isDoCleanTranslate()) {
        titleHolder.doCleanTranslate(mCleanAnimatorListener);
        mTitleInfo.setDoCleanTranslate(false);
      }
    } else if (holder instanceof ScanningItemHolder) {
      ScanningItemHolder viewHolder = (ScanningItemHolder) holder;
      viewHolder.setData(mCleanListInfo.getScanningBeans().get(position - 1));
    } else if (holder instanceof SummaryItemHolder) {
      SummaryItemHolder viewHolder = (SummaryItemHolder) holder;
      SummaryItemBean groupInfo =
          (SummaryItemBean) mCleanListInfo.getCacheDatas().get(position - 1);
      viewHolder.setData(groupInfo, position);
      if (groupInfo.isDoShowAnimation()) {
        viewHolder.doShowAnimation(position);
      }
    } else if (holder instanceof CacheItemHolder) {
      CacheItemHolder viewHolder = (CacheItemHolder) holder;
      CleanCacheBean appInfo = (CleanCacheBean) mCleanListInfo.getCacheDatas().get(position - 1);
      viewHolder.setData(appInfo, position);
      if (appInfo.isDoShowAnimation()) {
        viewHolder.doShowAnimation(position);
      }
    } else if (holder instanceof CacheDetailItemHolder) {
      CacheDetailItemHolder viewHolder = (CacheDetailItemHolder) holder;
      CleanCacheDetailBean detailInfo =
          (CleanCacheDetailBean) mCleanListInfo.getCacheDatas().get(position - 1);
      viewHolder.setData(detailInfo, position);
      if (detailInfo.isDoShowAnimation()) {
        viewHolder.doShowAnimation(position);
      }
    }
  }

  /**
   * Only row 0 is refreshed here, because only title values change.
   */
  public void updateTitleInfo(long junkSize, long selectSize) {
    mTitleInfo.setJunkSize(junkSize);
    mTitleInfo.setSelectSize(selectSize);
    notifyItemChanged(0);
  }

  /**
   * Adds the value, which may be negative, to the running selected size. For example, 1000 +
   * (-200) leaves 800, and the listener receives that total.
   */
  public void onJunkSizeChanged(long value) {
    getCleanTitleInfo().setSelectSize(getCleanTitleInfo().getSelectSize() + value);
    // Every row is rebound, not only the title.
    notifyDataSetChanged();

    if (onItemSelectListener != null) {
      onItemSelectListener.onItemSelect(getCleanTitleInfo().getSelectSize());
    }
  }

  public void updateTitleInfo(String brief) {
    mTitleInfo.setBrief(brief);
    notifyItemChanged(0);
  }

  public void updateTitleInfo(String brief, long junkSize) {
    mTitleInfo.setJunkSize(junkSize);
    mTitleInfo.setBrief(brief);
    notifyItemChanged(0);
  }

  public void setSubTitleData(CleanListInfo cleanListInfo) {
    mCleanListInfo = cleanListInfo;
    notifyDataSetChanged();
  }

  /**
   * Takes the scan results and marks the title to animate. Because the scanning list becomes null
   * while the scan view is still on, the refresh first shows only the title row.
   */
  public void notifyScanFinished(List<CleanUIBean> buildKinds) {
    mTitleInfo.setDoTranslate(true);
    mTitleInfo.setShowClean(true);
    mTitleInfo.setBrief("");
    mCleanListInfo.setCacheDatas(buildKinds);
    mCleanListInfo.setScanningBeans(null);
    notifyDataSetChanged();
  }

  /**
   * The listener is kept until row 0 is bound, and only then does the title start the clean
   * animation.
   */
  public void notifyCleanAnimator(Animator.AnimatorListener listener) {
    mCleanAnimatorListener = listener;
    mTitleInfo.setDoCleanTranslate(true);
    notifyItemChanged(0);
  }

  /**
   * The position is an index into the scanning list; the matching adapter row is one further down.
   * For example, index 2 refreshes row 3.
   */
  public void updateScanItemFinished(int position) {
    if (mCleanListInfo != null && mCleanListInfo.getScanningBeans() != null) {
      mCleanListInfo.getScanningBeans().get(position).setFinished(true);
      notifyItemChanged(position + 1);
    }
  }

  public CleanListInfo getCleanListInfo() {
    return mCleanListInfo;
  }

  public CleanTitleBean getCleanTitleInfo() {
    return mTitleInfo;
  }

  public interface OnItemSelectListener {
    void onItemSelect(long selectedSize);
  }

  public void registerItemSelectListener(OnItemSelectListener listener) {
    this.onItemSelectListener = listener;
  }

  /**
   * Returns null until a title row has been bound at least once.
   */
  public NewAutoBackgroundLayout getRootView() {
    return this.titleHolder != null ? this.titleHolder.getRootView() : null;
  }
}
