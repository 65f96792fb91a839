/*
 * Shows installed apps in a RecyclerView, one row per AppBean with icon, name, formatted update
 * time, formatted size and a checkbox. setData copies the caller's beans into the adapter's own
 * list and redraws every row. onBindViewHolder fills a row from the bean at its position and
 * attaches a checkbox listener. Ticking a box writes the new state into that bean and reports it
 * to the one listener registered through addOnItemSelectListener. While no listener is registered,
 * ticks are neither stored in the bean nor reported.
 */
package com.melnovio.superbooster.appmanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.AppBean;
import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.superbooster.appmanager.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends
        RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    private Context mContext;
    /**
     * Owned by the adapter and filled only through setData, so later changes to the caller's list
     * do not reach the rows until setData is called again.
     */
    private List<AppBean> mInstalledApks;
    /**
     * Holds only one listener; null until addOnItemSelectListener is called.
     */
    private OnItemSelectListener listener;

    public AppListAdapter(Context context) {
        mContext = context;
        mInstalledApks = new ArrayList<>();
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_app_list, parent, false);
        return new AppListViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        // With an empty list getItemCount is 0, so this guard only matters if the list shrinks
        // without a refresh.
        if (mInstalledApks != null && mInstalledApks.size() > 0) {
            // A non-recyclable holder is not handed to another position, so the checkbox listener
            // created below stays tied to this item's bean.
            holder.setIsRecyclable(false);
            final AppBean item = mInstalledApks.get(position);
            holder.mIcon.setImageDrawable(item.getAppIcon());
            holder.mTvName.setText(item.getAppName());
            holder.mTvInstallTime.setText(FormatUtils.formatTime(item.getLastUpdateTime()));
            holder.mTvAppSize.setText(FormatUtils.formatBytesToKbString(item.getAppSize()));
            // On a newly created holder no listener is attached yet, so restoring the saved state
            // here reports nothing to the listener.
            holder.mCheckBox.setChecked(item.isChecked());
            holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(listener != null){
                        // The bean is updated before the callback, so the listener already sees
                        // the new state in appBean.isChecked().
                        item.setChecked(isChecked);
                        listener.onItemSelected(item,isChecked);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mInstalledApks == null ? 0 : mInstalledApks.size();
    }

    /**
     * Clears the list and copies all elements of installedApk, then redraws every row.
     * installedApk must not be null, because ArrayList.addAll throws on null.
     */
    public void setData(List<AppBean> installedApk) {
        if (mInstalledApks == null) {
            mInstalledApks = new ArrayList<>();
        }
        mInstalledApks.clear();
        mInstalledApks.addAll(installedApk);
        this.notifyDataSetChanged();
    }

    public class AppListViewHolder extends RecyclerView.ViewHolder{
        public ImageView mIcon;
        public TextView mTvName;
        public TextView mTvInstallTime;
        public TextView mTvAppSize;
        public CheckBox mCheckBox;
        public AppListViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvName = (TextView) itemView.findViewById(R.id.app_name);
            mTvInstallTime = (TextView) itemView.findViewById(R.id.tv_install_time);
            mTvAppSize = (TextView) itemView.findViewById(R.id.tv_app_size);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    public interface OnItemSelectListener{
        public void onItemSelected(AppBean appBean, boolean isSelected);
    }

    /**
     * A second call replaces the earlier listener rather than adding to it.
     */
    public void addOnItemSelectListener(OnItemSelectListener listener){
        this.listener = listener;
    }
}
