/*
 * Selection state of a row, tested by the three select checks in CleanUIBean.
 */
package com.melnovio.superbooster.clean.uibean;

public enum SelectType {
	select, unSelect, partSelect
}
