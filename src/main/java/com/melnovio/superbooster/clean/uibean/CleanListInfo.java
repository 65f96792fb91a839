/*
 * Tells the screen to show either the scanning rows or the result rows, with showScanItems saying
 * which. Both list setters change the flag, so the last one called decides.
 */
package com.melnovio.superbooster.clean.uibean;

import java.util.List;

/**
 * 用来控制扫描界面，与清理界面状态显示的bean
 */
public class CleanListInfo {

  private boolean showScanItems;

  public boolean isShowScanItems() {
    return showScanItems;
  }

  public void setShowScanItems(boolean showScanItems) {
    this.showScanItems = showScanItems;
  }

  public List<ScanningItemBean> getScanningBeans() {
    return scanningBeans;
  }

  public void setScanningBeans(List<ScanningItemBean> scanningBeans) {
    // A non-null list turns scan rows on, and null turns them off.
    if (scanningBeans != null) {
      showScanItems = true;
    } else {
      showScanItems = false;
    }
    this.scanningBeans = scanningBeans;
  }

  public List<CleanUIBean> getCacheDatas() {
    return cacheDatas;
  }

  public void setCacheDatas(List<CleanUIBean> cacheDatas) {
    // Switches to the result rows even when given null.
    showScanItems = false;
    this.cacheDatas = cacheDatas;
  }

  private List<ScanningItemBean> scanningBeans;
  private List<CleanUIBean> cacheDatas;

}
