/*
 * Binds a list of AppInfo entries to rows of boost_list_item, each showing the app's icon, name,
 * cache size and a selection marker. setData swaps in a list reference without notifying the view,
 * and getCount reports zero until a list is set. getView recycles rows through a ViewHolder kept
 * in the row's tag, so child views are looked up only when a row is first inflated. The selected
 * flag on each AppInfo drives both the text colors and the marker image.
 */
package com.melnovio.superbooster.boost.activity.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.AppUtil;
import com.melnovio.superbooster.boost.R;
import com.melnovio.superbooster.boost.activity.bean.AppInfo;

import java.util.List;

public class BoostListAdapter extends BaseAdapter {

    /**
     * Kept by reference, so later changes to the caller's list show up here only after the adapter
     * is told its data changed.
     */
    private List<AppInfo> mData;

    public void setData(List<AppInfo> data) {
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the app.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // four child views are found once and stored on the holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boost_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.selectorIcon = (ImageView) convertView.findViewById(R.id.primary_select_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.primary_junk_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A null entry binds nothing and leaves the row's views as they were.
        final AppInfo appInfo = mData.get(position);
        if (appInfo != null) {
            // The icon is loaded once and stored on the AppInfo, so later binds reuse it. If the
            // lookup returns null, the row shows no icon rather than a recycled one.
            if (appInfo.getIcon() == null) {
                Drawable icon = AppUtil.getAppIcon(parent.getContext(), appInfo.getPackageName());
                if (icon != null) {
                    appInfo.setIcon(icon);
                }
                holder.icon.setImageDrawable(icon);
            } else {
                holder.icon.setImageDrawable(appInfo.getIcon());
            }

            // Selected rows use one pair of text colors, while unselected rows use a single shared
            // color for both name and size.
            if (appInfo.selected) {
                holder.name.setTextColor(Color.parseColor("#DE000000"));
                holder.size.setTextColor(Color.parseColor("#7d000000"));
            } else {
                holder.name.setTextColor(Color.parseColor("#40000000"));
                holder.size.setTextColor(Color.parseColor("#40000000"));
            }
            holder.name.setText(appInfo.getName());
            // Spaces are removed from the formatted size, so a value shown as "1.5 MB" becomes
            // "1.5MB".
            holder.size.setText(Formatter.formatFileSize(parent.getContext(), appInfo.getCacheSize()).replace(" ", ""));
            holder.selectorIcon.setImageResource(appInfo.selected ? R.drawable.full_selected : R.drawable.no_selected);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private ImageView selectorIcon;
        private TextView name;
        private TextView size;
    }
}
