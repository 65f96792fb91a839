/*
 * Holds one group row of the clean list: a group name, a junk type, an expand flag and the
 * CleanCacheBean app rows under it. ScanManager's clean skips unselected groups and picks the
 * delete method by junkType.
 */
package com.melnovio.superbooster.clean.uibean;

import java.util.List;

/**
 * 代表摘要信息的条目
 */
public class SummaryItemBean extends CleanUIBean {

	private List<CleanCacheBean> appsInfo; // 缓存数据集合
	/**
	 * Starts empty rather than null so equals can call it without a null check.
	 */
	private String groupName = ""; //group名称
	private boolean bExpand; //是否展开
	private int junkType; //junk 类型

	public SummaryItemBean() {
		mType = ItemType.summaryItem;
	}

	public boolean isExpand() {
		return bExpand;
	}

	public void setExpand(boolean expand) {
		this.bExpand = expand;
	}

	public List<CleanCacheBean> getAppsInfo() {
		return appsInfo;
	}

	public void setAppsInfo(List<CleanCacheBean> appsInfo) {
		this.appsInfo = appsInfo;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getJunkType() {
		return junkType;
	}

	public void setJunkType(int junkType) {
		this.junkType = junkType;
	}

	/**
	 * Groups with the same name are equal whatever their type or rows, so contains and indexOf on
	 * a list find a group by its name.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SummaryItemBean && groupName.equals(((SummaryItemBean) o).getGroupName())) {
			return true;
		}
		return false;
	}

}
