/*
 * Holds the data for the top row of the clean list: the junk size, the selected size, a brief text
 * and three flags that start false.
 */
package com.melnovio.superbooster.clean.uibean;

/**
 * 用来描述顶部的bean
 */
public class CleanTitleBean extends CleanUIBean {
	private long junkSize;
	/**
	 * Stored apart from junkSize, and nothing here keeps it at or below junkSize.
	 */
	private long selectSize;
	private String brief;
	private boolean doTranslate;
	private boolean showClean;
	private boolean doCleanTranslate;

	/**
	 * On its own this constructor leaves junkSize and selectSize at 0 and brief null.
	 */
	public CleanTitleBean() {
		mType = ItemType.titleItem;
	}

	/**
	 * Marks it as titleItem and sets junkSize and brief. The three flags keep their default of
	 * false.
	 */
	public CleanTitleBean(long junkSize, String brief) {
		// Delegates so the row type is set in one place for both constructors.
		this();
		setJunkSize(junkSize);
		this.brief = brief;
	}

	public long getJunkSize() {
		return junkSize;
	}

	public void setJunkSize(long junkSize) {
		this.junkSize = junkSize;
	}

	public long getSelectSize() {
		return selectSize;
	}

	public void setSelectSize(long selectSize) {
		this.selectSize = selectSize;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public boolean isDoTranslate() {
		return doTranslate;
	}

	public void setDoTranslate(boolean doTranslate) {
		this.doTranslate = doTranslate;
	}

	public boolean isShowClean() {
		return showClean;
	}

	public void setShowClean(boolean showClean) {
		this.showClean = showClean;
	}

	public boolean isDoCleanTranslate() {
		return doCleanTranslate;
	}

	public void setDoCleanTranslate(boolean doCleanTranslate) {
		this.doCleanTranslate = doCleanTranslate;
	}

}
