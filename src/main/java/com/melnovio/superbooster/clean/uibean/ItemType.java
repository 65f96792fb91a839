/*
 * Lists the five row kinds of the clean list, each with a fixed int code from 1 to 5 that getType
 * returns.
 */
package com.melnovio.superbooster.clean.uibean;

public enum ItemType {
	titleItem(0x01), scanningItem(0x02), summaryItem(0x03), cacheItem(0x04), cacheDetailItem(0x05);;

	private int mType;

	ItemType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
