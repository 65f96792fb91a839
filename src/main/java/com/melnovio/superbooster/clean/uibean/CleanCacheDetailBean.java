/*
 * Holds one detail row under a CleanCacheBean, wrapping a CacheDetailBean. When ad junk is
 * cleaned, ScanManager deletes a detail row's path only when this row's own selectType is select.
 */
package com.melnovio.superbooster.clean.uibean;

import com.melnovio.superbooster.clean.cachebean.CacheDetailBean;

public class CleanCacheDetailBean extends CleanUIBean {

	private CacheDetailBean originData;
	private CleanCacheBean parentInfo;

	public CleanCacheDetailBean(CacheDetailBean cacheBean) {
		this.originData = cacheBean;
		mType = ItemType.cacheDetailItem;
	}

	public CacheDetailBean getOriginData() {
		return originData;
	}

	public void setOriginData(CacheDetailBean originData) {
		this.originData = originData;
	}

	public CleanCacheBean getParentInfo() {
		return parentInfo;
	}

	public void setParentInfo(CleanCacheBean parentInfo) {
		this.parentInfo = parentInfo;
	}

}
