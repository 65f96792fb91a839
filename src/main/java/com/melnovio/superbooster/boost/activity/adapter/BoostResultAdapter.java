/*
 * Supplies a fixed three-row result list: a summary header, then two static rows inflated from
 * their own layouts. The header shows the size passed to setCleanSize and the current RAM
 * percentage from RamManager. When that size is not positive, the header shows a just-now state
 * instead. Every getView call inflates a fresh row for its position, and getItem holds no data.
 */
package com.melnovio.superbooster.boost.activity.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovio.superbooster.boost.R;
import com.melnovio.superbooster.boost.activity.RamManager;

public class BoostResultAdapter extends BaseAdapter {

    /**
     * Bytes freed; it must be set before the list draws, since the header reads it during getView.
     */
    private long cleanSize;

    public void setCleanSize(long cleanSize) {
        this.cleanSize = cleanSize;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_title, null);
            // For example, a size of 0 hides boost_info_layout and shows just_now in place of the
            // size and percent.
            if (cleanSize > 0) {
                ((TextView) convertView.findViewById(R.id.finish_size_text_2)).
                        setText(Formatter.formatFileSize(parent.getContext(), cleanSize));
                ((TextView) convertView.findViewById(R.id.finish_percent_text_2)).
                        setText(RamManager.getInstance(parent.getContext().getApplicationContext()).
                                getRamPercent() + "%");
            } else {
                // just now
                convertView.findViewById(R.id.boost_info_layout).setVisibility(View.GONE);
                convertView.findViewById(R.id.just_now).setVisibility(View.VISIBLE);
            }
        } else if (position == 1) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_clean, null);
        } else if (position == 2) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_list_item_cool, null);
        }
        return convertView;
    }
}
