/*
 * Finds APK files in shared storage and deletes the ones a caller passes back. startScan runs a
 * MediaStore query on a worker thread and keeps rows whose file exists, is a regular file and is
 * writable. It then sorts the list and posts it as a ScanResultEvent. clean deletes the given
 * entries on another thread and posts a CleanResultEvent when done. A recursive directory walk,
 * which also reads each archive's version and date, adds to the same list.
 */
package com.melnovio.superbooster.clean.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.cachebean.JunkBean;
import com.melnovio.superbooster.clean.event.CleanResultEvent;
import com.melnovio.superbooster.clean.event.ScanResultEvent;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ObsoleteApkTask {
    private static final int SCAN_STEP = 3;
    private Context mContext;
    private int step = 1;
    /**
     * Replaced, not cleared, at each scan; the worker adds to it, and the same list object goes
     * out in the result event.
     */
    private List<JunkBean> mApkList;
    /**
     * Formats a file's last-modified time as year-month-day text for entries found by the
     * directory walk.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private PackageManager mPackageManager;
    private boolean isScanning;

    public ObsoleteApkTask(Context context) {
        mContext = context.getApplicationContext();
        mPackageManager = mContext.getPackageManager();
        mApkList = new ArrayList<>();
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * Calls made while a scan is running, until its result is posted, are ignored. Otherwise a new
     * list replaces the previous one before the MediaStore scan starts.
     */
    public synchronized void startScan() {
        if (!isScanning) {
            step = 1;
            isScanning = true;
            mApkList = new ArrayList<>();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    scanAppFiles();
                    Collections.sort(mApkList);
                    ScanResultEvent event = new ScanResultEvent();
                    event.type = ScanResultEvent.JUNK_TYPE_OBSOLETEAPK;
                    event.groupName = mContext.getString(R.string.Unused_Package);
                    event.junkList = mApkList;
                    EventBus.getDefault().post(event);
                    isScanning = false;
                }
            }.start();
        }
    }


    /**
     * 扫描当前目录中的apk文件
     */
    private void scanAppFiles(File file) {
        // A missing path or a plain file ends the walk here; listFiles can return null, which the
        // check below also covers.
        if (file.exists() && file.isDirectory()) {
            File[] apkFiles = file.listFiles(new FilenameFilter() {
                public boolean accept(final File file, final String fileName) {
                    // The suffix test is case-sensitive: app.apk matches, app.APK does not.
                    return fileName.endsWith(".apk");
                }
            });
            if (apkFiles != null && apkFiles.length > 0) {
                for (File apkFile : apkFiles) {
                    // Parses the archive; for a file that is not a readable package the result is
                    // null and the version stays unset.
                    PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(apkFile.getPath(),
                            PackageManager.GET_ACTIVITIES);
                    JunkBean apkJunk = new JunkBean();
                    if (packageInfo != null)
                        apkJunk.setVersion(packageInfo.versionName);
                    apkJunk.setCacheSize(apkFile.length());
                    apkJunk.setData(mSimpleDateFormat.format(new Date(apkFile.lastModified())));
                    apkJunk.setName(apkFile.getName());
                    apkJunk.setPath(apkFile.getPath());
                    mApkList.add(apkJunk);
                }
            }
            //扫描子文件
            scanAgain(file);
        }
    }


    /**
     * 递归扫描子目录
     *
     * @param file
     */
    private void scanAgain(File file) {
        // Only directories pass the filter; each goes back into scanAppFiles(File), so the two
        // methods recurse down the tree.
        File[] dirFiles = file.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirFiles != null && dirFiles.length > 0) {
            for (File dirFile : dirFiles) {
                scanAppFiles(dirFile);
            }
        }
    }


    //使用contentProvider扫描apk
    private void scanAppFiles() {
        String selection;
        String[] projection;
        // The pattern %.apk matches paths that end in ".apk" only. Directories are dropped by the
        // isFile check below.
        selection = "_data like ?";
        // Path and size are read from the cursor; the name is cut from the path.
        projection = new String[]{
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE};
        // Queries the external files collection with no sort order; the caller sorts the result.
        Cursor cursor = mContext.getContentResolver().
                query(Uri.parse("content://media/external/file"),
                        projection,
                        selection,
                        new String[]{"%" + ".apk"},
                        null);
        int dataindex;
        int sizeindex;
        // An empty result makes moveToFirst return false, so no entries are added and the cursor
        // is just closed.
        if (cursor != null && cursor.moveToFirst()) {
            dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            sizeindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            do {
                String path = cursor.getString(dataindex);
                File file = new File(path);
                // Keeps only files that still exist on disk, are regular files and are writable by
                // this app, since those are the ones clean will try to delete.
                if (!file.exists() || !file.isFile() || !file.canWrite()) {
                    continue;
                }
                // A row whose size is still unknown (null) reads as 0.
                long size = cursor.getLong(sizeindex);
                JunkBean apkJunk = new JunkBean();
                // The name is the text after the last slash, e.g. /sdcard/Download/a.apk gives
                // a.apk.
                int slash = path.lastIndexOf("/");
                String name = path.substring(slash + 1);
                apkJunk.setCacheSize(size);
                apkJunk.setPath(path);
                apkJunk.setName(name);
                mApkList.add(apkJunk);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Deletes on a new thread each time it is called, with no in-progress guard; entries with an
     * empty path or a missing file are passed over.
     */
    public synchronized void clean(final List<JunkBean> apkList) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (apkList != null && apkList.size() > 0) {
                    for (JunkBean junk : apkList) {
                        if (!TextUtils.isEmpty(junk.getPath())) {
                            File file = new File(junk.getPath());
                            if (file.exists()) {
                                // The result of delete is not checked, so a failed delete still
                                // ends in the clean event.
                                file.delete();
                            }
                        }
                    }
                }
                // Posted after the loop, even for a null or empty list; the event carries no list
                // or size.
                CleanResultEvent event = new CleanResultEvent();
                event.type = CleanResultEvent.CLEAN_TYPE_OBSOLETEAPK;
                event.groupName = mContext.getString(R.string.Unused_Package);
                EventBus.getDefault().post(event);
            }
        }.start();
    }
}
