/*
 * Posted when one scan category finishes: type is a JUNK_TYPE code, groupName the title shown, and
 * junkList the findings, which DataFormater.initData converts.
 */
package com.melnovio.superbooster.clean.event;

import com.melnovio.superbooster.clean.cachebean.JunkBean;

import java.io.Serializable;
import java.util.List;

public class ScanResultEvent implements Serializable{
    public static final int JUNK_TYPE_APPCACHE = 0;
    public static final int JUNK_TYPE_APPRESIDUAL = 1;
    public static final int JUNK_TYPE_ADJUNK = 2;
    public static final int JUNK_TYPE_OBSOLETEAPK = 3;
    public static final int JUNK_TYPE_SYSTEMCACHE = 4;
    public static final int JUNK_TYPE_MEMORYCACHE = 5;

    public String groupName = "";
    /**
     * May stay null, as AppCacheTask leaves it; initData then builds an empty group.
     */
    public List<JunkBean> junkList;
    public int type = 0;
}
