/*
 * Leaf scan entry: a serializable JunkBean that also keeps its own package name through overridden
 * getter and setter.
 */
package com.melnovio.superbooster.clean.cachebean;

import java.io.Serializable;

public class CacheDetailBean extends JunkBean implements Serializable{
    private String mPackageName;


    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }
}
