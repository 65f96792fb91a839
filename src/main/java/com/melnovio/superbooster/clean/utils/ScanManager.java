package com.melnovio.superbooster.clean.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.superbooster.clean.data.DataFormater;
import com.melnovio.superbooster.clean.event.ScanResultEvent;
import com.melnovio.superbooster.clean.service.CleanService;
import com.melnovio.superbooster.clean.uibean.CleanCacheBean;
import com.melnovio.superbooster.clean.uibean.CleanCacheDetailBean;
import com.melnovio.superbooster.clean.uibean.CleanUIBean;
import com.melnovio.superbooster.clean.uibean.SummaryItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描管理类，使用这个类来管理扫描操作
 */
public class ScanManager {

	public static final int SCAN_STATE_NONE = 1;
	public static final int SCAN_STATE_SCANNING = 2;
	public static final int SCAN_STATE_COMPLETE = 3;

	public static final long CLEAN_TIME = 10 * 60 * 1000; //扫描完成后的清理周期

	public int scanState;

	public List<CleanUIBean> list = new ArrayList<>();
	public List<Integer> resultTypeList = new ArrayList<>();

	private static ScanManager mInstance;
	private OnScanResultListener mOnScanResultListener;

	public long mTotalSize;
	public long mSelectedSize ;

	private Context mContext;

	/**
	 * Keeps the application context so the singleton does not hold on to the caller. Registers on
	 * the EventBus to receive ScanResultEvent.
	 */
	private ScanManager(Context context) {
		mContext = context.getApplicationContext();
		scanState = SCAN_STATE_NONE;
		EventBus.getDefault().register(this);
	}

	/**
	 * Lazy singleton. The context is only used on the first call.
	 */
	public static ScanManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ScanManager(context);
		}
		return mInstance;
	}

	/**
	 * Starts CleanService only from SCAN_STATE_NONE. Calls while scanning or complete are ignored
	 * until clean() resets the state.
	 */
	public void startScan() {
		if (scanState == SCAN_STATE_NONE) {
			Intent intent = new Intent(mContext, CleanService.class);
			mContext.startService(intent);
			scanState = SCAN_STATE_SCANNING;
		}
	}

	/**
	 * Delivered on the main thread, but the work runs on a new thread. Listener callbacks
	 * therefore arrive off the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onItemScanFinished(final ScanResultEvent event) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				// One event at a time: the threads share the lists, and the sixth result must find
				// the groups of the other five already added.
				synchronized (ScanManager.this) {
					// Every event counts toward completion, even one with an empty junk list. This
					// lets a category that found nothing still finish the scan.
					resultTypeList.add(event.type);
					//添加数据
					if (event.junkList != null && event.junkList.size() > 0) {
						CleanUIBean bean = DataFormater.initData(event);
						list.add(bean);
					}
					//完成
					if (resultTypeList.size() >= 6) {
						mTotalSize = DataFormater.getTotalSize(list);
						mSelectedSize = mTotalSize;
						scanState = SCAN_STATE_COMPLETE;
						if (mOnScanResultListener != null) {
							mOnScanResultListener.onScanComplete();
						}
					} else {
						// Only the events before the sixth report onScanResult. The sixth reports only
						// onScanComplete.
						if (mOnScanResultListener != null) {
							mOnScanResultListener.onScanResult(event.type);
						}
					}
				}
			}
		};
		thread.start();
	}

	public void setOnScanResultListener(OnScanResultListener onScanResultListener) {
		mOnScanResultListener = onScanResultListener;
	}

	/**
	 * 清除数据
	 */
	public void clean() {
		// With an empty list nothing runs and onCleanComplete is not called, but the state is
		// still reset so that the next startScan scans again.
		if (list.size() > 0) {
			Thread thread = new Thread() {
				@Override
				public void run() {
					super.run();
					for (CleanUIBean uiBean : list) {
						if (uiBean instanceof SummaryItemBean) {
							SummaryItemBean summaryItemBean = (SummaryItemBean) uiBean;
							// Ad junk deletes only fully selected detail rows. Obsolete APKs delete
							// the files of the selected app rows.
							if (!summaryItemBean.isUnSelected()) {
								if (summaryItemBean.getJunkType() == ScanResultEvent.JUNK_TYPE_ADJUNK) {
									cleanAdJunk(summaryItemBean);
								} else if (summaryItemBean.getJunkType() == ScanResultEvent.JUNK_TYPE_OBSOLETEAPK) {
									cleanApk(summaryItemBean);
								} else if (summaryItemBean.getJunkType() == ScanResultEvent.JUNK_TYPE_SYSTEMCACHE) {
									// System cache deletes nothing here. It only stores the clean time.
									SharedPreferenceUtil.setCleanSystemCacheTime(mContext, System.currentTimeMillis());
								}
							}
						}
					}
					// The listener runs before the reset, so the list and sizes still hold the
					// scan results during onCleanComplete. The next scan gets a new list: the clean
					// screen's adapter still shows this one.
					if (mOnScanResultListener != null)
						mOnScanResultListener.onCleanComplete();
					scanState = SCAN_STATE_NONE;
					list = new ArrayList<>();
					resultTypeList.clear();
					mTotalSize = 0;
					mSelectedSize = 0;
				}
			};
			thread.start();
		} else {
			scanState = SCAN_STATE_NONE;
			resultTypeList.clear();
		}
	}

	/**
	 * For each fully selected detail row, deletes the file at its path. Only if the delete
	 * succeeds does it remove the matching MediaStore row.
	 */
	private void cleanAdJunk(SummaryItemBean summaryItemBean) {
		List<CleanCacheBean> cleanCacheBeanList = summaryItemBean.getAppsInfo();
		if (cleanCacheBeanList != null && cleanCacheBeanList.size() > 0) {
			for (CleanCacheBean cleanCacheBean : cleanCacheBeanList) {
				List<CleanCacheDetailBean> cleanCacheDetailBeanList = cleanCacheBean.getDetailInfos();
				for (CleanCacheDetailBean cleanCacheDetailBean : cleanCacheDetailBeanList) {
					if (cleanCacheDetailBean.isFullSelected()) {
						String str = cleanCacheDetailBean.getOriginData().path;
						if (!TextUtils.isEmpty(str)) {
							File file = new File(str);
							if (file.exists()) {
								boolean success = file.delete();
								if (success) {
									// DATA holds the file's absolute path. Matching it in the
									// external files table removes the index entry for the deleted
									// file.
									String where = MediaStore.Images.Media.DATA + " = ?";
									mContext.getContentResolver().delete(Uri.parse("content://media/external/file"),
											where, new String[]{str});
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Deletes the file at each selected app row's path, then removes its MediaStore entry once the
	 * delete has succeeded.
	 */
	private void cleanApk(SummaryItemBean summaryItemBean) {
		List<CleanCacheBean> cleanCacheBeanList = summaryItemBean.getAppsInfo();
		if (cleanCacheBeanList != null && cleanCacheBeanList.size() > 0) {
			for (CleanCacheBean cleanCacheBean : cleanCacheBeanList) {
				String str = cleanCacheBean.getOriginData().path;
				if (cleanCacheBean.isFullSelected() && !TextUtils.isEmpty(str)) {
					File file = new File(str);
					if (file.exists()) {
						boolean success = file.delete();
						if (success) {
							String where = MediaStore.Images.Media.DATA + " = ?";
							mContext.getContentResolver().delete(Uri.parse("content://media/external/file"),
									where, new String[]{str});
						}
					}
				}
			}
		}
	}

	public interface OnScanResultListener {
		void onScanResult(int type);

		void onCleanComplete();

		void onScanComplete();
	}

	private void release() {
		EventBus.getDefault().unregister(this);
	}
}
