/*
 * Holds one app row of the clean list. It wraps a JunkBean and links up to its SummaryItemBean
 * group and down to its CleanCacheDetailBean rows. ScanManager reads the wrapped path to delete
 * obsolete APK rows, and walks the detail rows to delete ad junk.
 */
package com.melnovio.superbooster.clean.uibean;

import android.graphics.drawable.Drawable;

import com.melnovio.superbooster.clean.cachebean.JunkBean;

import java.util.List;

public class CleanCacheBean extends CleanUIBean {
	private boolean expand;
	private List<CleanCacheDetailBean> detailInfos;
	public Drawable icon;
	private SummaryItemBean parentInfo;
	private JunkBean originData;

	/**
	 * Sets the row type so list code can tell app rows from the other CleanUIBean subclasses.
	 */
	public CleanCacheBean(JunkBean cache) {
		this.originData = cache;
		mType = ItemType.cacheItem;
	}

	public JunkBean getOriginData() {
		return originData;
	}

	public void setOriginData(JunkBean originData) {
		this.originData = originData;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<CleanCacheDetailBean> getDetailInfos() {
		return detailInfos;
	}

	public void setDetailInfos(List<CleanCacheDetailBean> detailInfos) {
		this.detailInfos = detailInfos;
	}

	public SummaryItemBean getParentInfo() {
		return parentInfo;
	}

	public void setParentInfo(SummaryItemBean parentInfo) {
		this.parentInfo = parentInfo;
	}
}
