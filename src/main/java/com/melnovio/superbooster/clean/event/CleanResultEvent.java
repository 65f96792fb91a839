/*
 * Event naming a cleaned category: type holds one of the CLEAN_TYPE codes below, which use the
 * same numbers as ScanResultEvent's JUNK_TYPE codes.
 */
package com.melnovio.superbooster.clean.event;

import java.io.Serializable;

public class CleanResultEvent implements Serializable{
    public static final int CLEAN_TYPE_APPCACHE = 0;
    public static final int CLEAN_TYPE_APPRESIDUAL = 1;//残余垃圾
    public static final int CLEAN_TYPE_ADJUNK = 2;//广告垃圾
    public static final int CLEAN_TYPE_OBSOLETEAPK = 3;
    public static final int CLEAN_TYPE_SYSTEMCACHE = 4;
    public static final int CLEAN_TYPE_MEMORYCACHE = 5;

    public String groupName = "";
    public int type = 0;

}
