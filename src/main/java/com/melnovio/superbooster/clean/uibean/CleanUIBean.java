/*
 * Base type for every row in the clean list. It holds size, formatted size, name, package name,
 * selection state, suggestion and a one-shot animation flag, plus the public mType that each
 * subclass sets in its constructor to tell rows apart.
 */
package com.melnovio.superbooster.clean.uibean;

public class CleanUIBean {
	private long size;
	/**
	 * Not derived from size here, so callers must update both together.
	 */
	private String sizeFormat;
	private String name;
	private String packageName;
	/**
	 * Starts null, so a new bean passes none of the three select checks until it is set.
	 */
	private SelectType selectType;
	private boolean doShowAnimation;//是否开启动画
	private String suggestion;
	//条目类型，用来区分列表中的条目
	public ItemType mType;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public SelectType getSelectType() {
		return selectType;
	}

	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSizeFormat() {
		return sizeFormat;
	}

	public void setSizeFormat(String sizeFormat) {
		this.sizeFormat = sizeFormat;
	}

	/**
	 * Reading clears the flag: after true is set, the first call returns true and later calls
	 * return false, so the animation runs once for each set.
	 */
	public boolean isDoShowAnimation() {
		boolean result = doShowAnimation;
		doShowAnimation = false;
		return result;
	}

	public void setDoShowAnimation(boolean doShowAnimation) {
		this.doShowAnimation = doShowAnimation;
	}

	/**
	 * Compares enum constants by identity, so a null selectType makes this check false.
	 */
	public boolean isFullSelected() {
		return selectType == SelectType.select;
	}

	public boolean isPartSelected() {
		return selectType == SelectType.partSelect;
	}

	public boolean isUnSelected() {
		return selectType == SelectType.unSelect;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
