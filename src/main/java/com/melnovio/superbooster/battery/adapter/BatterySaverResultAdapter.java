/*
 * RecyclerView adapter that always reports 20 rows, each inflated from item_test and left as
 * inflated, since binding does nothing. Its view holder keeps no references to child views.
 */
package com.melnovio.superbooster.battery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnovio.superbooster.battery.R;

public class BatterySaverResultAdapter extends RecyclerView.Adapter<BatterySaverResultAdapter.BatterySaverResultViewHolder> {

    private Context mContext;

    public BatterySaverResultAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public BatterySaverResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false);
        return new BatterySaverResultViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BatterySaverResultViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A fixed count that does not depend on any data.
        return 20;
    }


    /**
     * Static, so a holder keeps no reference to the adapter instance.
     */
    static class BatterySaverResultViewHolder extends RecyclerView.ViewHolder {

        BatterySaverResultViewHolder(View itemView) {
            super(itemView);
        }
    }

}
