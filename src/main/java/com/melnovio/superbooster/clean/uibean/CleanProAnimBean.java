/*
 * Describes one progress animation from startValue to endValue, with an optional listener for its
 * end.
 */
package com.melnovio.superbooster.clean.uibean;

import com.melnovio.superbooster.clean.views.AnimatorEndListener;

public class CleanProAnimBean {
	public static final int FINAL_ITEM_SIZE = 80;
	public static final int SINGLE_ITEM_SIZE = 16;
	private int startValue;
	private int endValue;
	private AnimatorEndListener listener;
	public AnimatorEndListener getListener() {
		return listener;
	}

	public void setListener(AnimatorEndListener listener) {
		this.listener = listener;
	}

	public CleanProAnimBean(int start, int end, AnimatorEndListener listener) {
		startValue = start;
		this.listener = listener;
		endValue = end;
	}

	/**
	 * Leaves the listener null, so no end callback is set unless setListener is called later.
	 */
	public CleanProAnimBean(int start, int end) {
		startValue = start;
		endValue = end;
	}

	/**
	 * Both values stay 0 and the listener stays null until the setters are used.
	 */
	public CleanProAnimBean() {}

	public int getStartValue() {
		return startValue;
	}

	public void setStartValue(int startValue) {
		this.startValue = startValue;
	}

	public int getEndValue() {
		return endValue;
	}

	public void setEndValue(int endValue) {
		this.endValue = endValue;
	}
}
