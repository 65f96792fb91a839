package com.melnovio.superbooster.clean.uibean;

/**
 * One row of the scanning list: a category's icon, its background and text, and whether its scan
 * has finished.
 */
public class ScanningItemBean {
	private int iconId;
	private int backgroundId;
	private String desc;
	private boolean finished;

	public ScanningItemBean(int iconId, int backgroundId, String desc, boolean finished) {
		this.iconId = iconId;
		this.backgroundId = backgroundId;
		this.desc = desc;
		this.finished = finished;
	}

	public int getIconId() {
		return iconId;
	}

	public int getBackgroundId() {
		return backgroundId;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
