/*
 * Turns one category's scan result into a three-level display tree and computes byte totals over
 * it. initData builds a SummaryItemBean group, one CleanCacheBean per JunkBean and one
 * CleanCacheDetailBean per CacheDetailBean child, links each node to its parent, and marks every
 * node selected. The selection helpers then walk that tree by full or partial selection state, and
 * flatData turns groups and expanded groups' apps into display rows. getSumSize writes summed
 * sizes back into the scanned beans, which later steps read.
 */
package com.melnovio.superbooster.clean.data;

import android.text.TextUtils;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.superbooster.clean.cachebean.CacheDetailBean;
import com.melnovio.superbooster.clean.cachebean.JunkBean;
import com.melnovio.superbooster.clean.event.ScanResultEvent;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.SelectType;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 本地扫描数据转为UI类
 */

public class DataFormater {
    private static final String TAG = "DataParser";
    private static List<SummaryItemBean> mCacheInfo;

    public static List<SummaryItemBean> getCacheInfo() {
        return mCacheInfo;
    }

    /**
     * With a non-null children list, sums the children and also stores that sum as the bean's own
     * cache size, so an empty list yields and stores 0; otherwise returns the stored size.
     * Example: children of 100 and 250 bytes give 350, which getCacheSize then returns.
     */
    private static long getSumSize(JunkBean data) {
        long size = 0;
        if (data.getChildren() != null) {
            for (CacheDetailBean child : data.getChildren()) {
                size += child.getCacheSize();
            }
            data.setCacheSize(size);
        } else {
            size = data.getCacheSize();
        }
        return size;
    }

    /**
     * Every entry with children has its size rewritten as a side effect; entries must be non-null.
     */
    private static long getSummaryTotalSize(List<JunkBean> list) {
        long size = 0;
        for (JunkBean junk : list) {
            size += getSumSize(junk);
        }
        return size;
    }

    /**
     * Always returns a new group; with a null or empty junkList only name and type are set and no
     * app rows exist.
     */
    public static CleanUIBean initData(ScanResultEvent junkInfo) {
        List<JunkBean> junkList = junkInfo.junkList;
        SummaryItemBean groupInfo = new SummaryItemBean();
        groupInfo.setGroupName(junkInfo.groupName);
        groupInfo.setJunkType(junkInfo.type);
        if (junkList != null && junkList.size() > 0) {
            // Must run before expandCleanGroup, which copies each JunkBean's getCacheSize into its
            // app row; in the other order, parents would show their old sizes rather than the
            // child sums that make up the group total.
            long sumSize = getSummaryTotalSize(junkList);
            groupInfo.setSize(sumSize);
            groupInfo.setSizeFormat(FormatUtils.formatBytesToKbString(sumSize));
            groupInfo.setSelectType(SelectType.select);
            groupInfo.setExpand(false);
            expandCleanGroup(groupInfo, junkList);
        }
        return groupInfo;
    }

    /**
     * Builds rows only when the group has none yet; a group coming from initData is new, so its
     * rows are built in list order.
     */
    private static void expandCleanGroup(SummaryItemBean groupInfo, List<JunkBean> list) {
        List<CleanCacheBean> appsInfo = groupInfo.getAppsInfo();
        if ((appsInfo == null || appsInfo.isEmpty()) && list != null && !list.isEmpty()) {
            List<CleanCacheBean> apps = new ArrayList<CleanCacheBean>();
            for (int i = 0; i < list.size(); i++) {
                JunkBean child = list.get(i);
                CleanCacheBean appInfo = new CleanCacheBean(child);
                appInfo.setName(child.getName());
                appInfo.setSuggestion(child.getAdvice());
                appInfo.setSize(child.getCacheSize());
                appInfo.setSizeFormat(FormatUtils.formatBytesToKbString(child.getCacheSize()));
                appInfo.setExpand(false);
                appInfo.setSelectType(SelectType.select);
                appInfo.setParentInfo(groupInfo);
                if (child.getChildren() != null && child.getChildren().size() > 0) {
                    expandAppJunk(appInfo, child.getChildren());
                }
                apps.add(appInfo);
            }
            groupInfo.setAppsInfo(apps);
        }
    }

    /**
     * One selected detail row per scanned child, in list order, each pointing back at its app row.
     */
    private static void expandAppJunk(CleanCacheBean appInfo, List<CacheDetailBean> list) {
        List<CleanCacheDetailBean> details = new ArrayList<>();
        for (CacheDetailBean child : list) {
            CleanCacheDetailBean detailInfo = new CleanCacheDetailBean(child);
            detailInfo.setSize(child.getCacheSize());
            detailInfo.setSizeFormat(FormatUtils.formatBytesToKbString(child.getCacheSize()));
            detailInfo.setName(child.getName());
            detailInfo.setSelectType(SelectType.select);
            detailInfo.setParentInfo(appInfo);
            details.add(detailInfo);
        }
        appInfo.setDetailInfos(details);
    }

    /**
     * Full selection returns the stored group size, partial selection sums parseAppSelectSize over
     * its apps, anything else gives 0. Example: a partly selected group holding a fully selected
     * 500-byte app and an unselected app gives 500.
     */
    public static long parseGroupSelectSize(SummaryItemBean groupInfo){
        long size = 0;
        if (groupInfo.isFullSelected()) {
            size = groupInfo.getSize();
        } else if (groupInfo.isPartSelected() && groupInfo.getAppsInfo() != null) {
            for (CleanCacheBean appInfo : groupInfo.getAppsInfo()) {
                size += parseAppSelectSize(appInfo);
            }
        }
        return size;
    }

    /**
     * Inside a partly selected app only fully selected detail rows count. Example: details of 40,
     * 60 and 100 bytes with 40 and 100 fully selected give 140.
     */
    public static long parseAppSelectSize(CleanCacheBean appInfo) {
        long size = 0;
        if (appInfo.isFullSelected()) {
            size = appInfo.getSize();
        } else if (appInfo.isPartSelected() && appInfo.getDetailInfos() != null) {
            for (CleanCacheDetailBean detailInfo : appInfo.getDetailInfos()) {
                if (detailInfo.isFullSelected()) {
                    size += detailInfo.getSize();
                }
            }
        }
        return size;
    }

    /**
     * Adds getSize of every element as given, so pass group-level items only; a list holding a
     * group and its apps counts those bytes twice.
     */
    public static long getTotalSize(List<CleanUIBean> groupInfos) {
        long size = 0;
        for (CleanUIBean groupInfo : groupInfos) {
            size += groupInfo.getSize();
        }
        return size;
    }

    /**
     * Applies the same full/partial rules as parseGroupSelectSize and parseAppSelectSize, written
     * inline over all groups; null child lists are skipped.
     */
    public static long getSelectedSize(List<SummaryItemBean> groupInfos) {
        long selectSize = 0;
        for (SummaryItemBean selectInfo : groupInfos) {
            if (selectInfo.isFullSelected()) {
                selectSize += selectInfo.getSize();
            } else if (selectInfo.isPartSelected()) {
                List<CleanCacheBean> appsInfo = selectInfo.getAppsInfo();
                if (appsInfo != null) {
                    for (CleanCacheBean appInfo : appsInfo) {
                        if (appInfo.isFullSelected()) {
                            selectSize += appInfo.getSize();
                        } else if (appInfo.isPartSelected()) {
                            List<CleanCacheDetailBean> detailInfos = appInfo.getDetailInfos();
                            if (detailInfos != null) {
                                for (CleanCacheDetailBean detailInfo : detailInfos) {
                                    if (detailInfo.isFullSelected()) {
                                        selectSize += detailInfo.getSize();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return selectSize;
    }

    /**
     * A group shows only when it has app rows, and an expanded group's apps follow it directly;
     * detail rows are never added. Example: A (expanded, two apps) and B (collapsed, one app) give
     * A, A1, A2, B.
     */
    public static List<CleanUIBean> flatData(List<SummaryItemBean> allData) {
        List<CleanUIBean> resultData = new ArrayList<>();
        for (SummaryItemBean groupInfo : allData) {//展示1级菜单
            if (groupInfo.getAppsInfo() != null && !groupInfo.getAppsInfo().isEmpty()) {
                resultData.add(groupInfo);
            }
            if (groupInfo.isExpand()) {//展示2级菜单
                List<? extends CleanUIBean> showInfoList = groupInfo.getAppsInfo();
                if (showInfoList != null && !showInfoList.isEmpty()) {
                    for (CleanUIBean selectInfo : showInfoList) {
                        resultData.add(selectInfo);
                    }
                }
            }
        }
        return resultData;
    }

    /**
     * Collects distinct non-empty app-row names across all groups; a name found in two groups
     * appears once.
     */
    public static Set<String> getJunkPackages(List<SummaryItemBean> groupInfos) {
        Set<String> packages = new HashSet<String>();
        for (SummaryItemBean groupInfo : groupInfos) {
            if (groupInfo.getAppsInfo() != null) {
                for (CleanCacheBean appInfo : groupInfo.getAppsInfo()) {
                    if (!TextUtils.isEmpty(appInfo.getName())) {
                        packages.add(appInfo.getName());
                    }
                }
            }
        }
        return packages;
    }
}
