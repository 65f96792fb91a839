package com.melnovio.superbooster.appmanager.adapter;

import android.support.design.widget.TabLayout;

/**
 * Empty TabLayout listener, so that a subclass overrides only the calls it needs.
 */
public class OnTabLayoutSelectedAdapter implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
