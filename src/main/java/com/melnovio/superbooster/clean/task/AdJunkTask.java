/*
 * Scans external storage for three kinds of ad junk on a background thread: files whose path ends
 * in "log" found through MediaStore, empty folders directly under the storage root, and entries in
 * DCIM/.Thumbnails. Each kind with findings becomes one JunkBean whose sorted CacheDetailBean
 * children carry name, path and size, and a CleanUpdateInfoEvent is posted per item as progress.
 * One ScanResultEvent then carries the whole list. clean deletes chosen paths on another thread
 * and posts a CleanResultEvent when done.
 */
package com.melnovio.superbooster.clean.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.cachebean.CacheDetailBean;
import com.melnovio.superbooster.clean.cachebean.JunkBean;
import com.melnovio.superbooster.clean.event.CleanResultEvent;
import com.melnovio.superbooster.clean.event.CleanUpdateInfoEvent;
import com.melnovio.superbooster.clean.event.ScanResultEvent;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdJunkTask {
    /**
     * Set before the scan thread starts and cleared at its end; while true, startScan does
     * nothing.
     */
    private boolean mIsScanning;
    /**
     * Shared across scans: cleared at each start and refilled by the thread, and this same object
     * goes into every ScanResultEvent, so an older event's list gets replaced by the next scan.
     */
    private List<JunkBean> junks;
    private Context mContext;
    private List<CacheDetailBean> logJunkDetails;
    private List<CacheDetailBean> emptyFolderJunkDetails;

    public AdJunkTask(Context context){
        mContext = context;
        junks = new ArrayList<>();
    }

    public synchronized void startScan(){
        if (!mIsScanning) {
            mIsScanning = true;
            junks.clear();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A new list per scan keeps detail lists already handed out unchanged.
                    logJunkDetails = new ArrayList<>();
                    scanLogFiles();
                    // A category with no findings adds no group, so the result may hold zero to
                    // three groups, in the order logs, empty folders, thumbnails.
                    if (logJunkDetails.size() > 0) {
                        Collections.sort(logJunkDetails);
                        JunkBean logJunk = new JunkBean();
                        logJunk.setName(mContext.getString(R.string.log_files));
                        logJunk.setChildren(logJunkDetails);
                        junks.add(logJunk);
                    }
                    emptyFolderJunkDetails = new ArrayList<>();
                    scanEmptyFolderFiles(Environment.getExternalStorageDirectory());
                    if (emptyFolderJunkDetails.size() > 0) {
                        Collections.sort(emptyFolderJunkDetails);
                        JunkBean emptyFolderJunk = new JunkBean();
                        emptyFolderJunk.setName(mContext.getString(R.string.empty_folders));
                        emptyFolderJunk.setChildren(emptyFolderJunkDetails);
                        junks.add(emptyFolderJunk);
                    }
                    scanThumbnails();
                    ScanResultEvent event = new ScanResultEvent();
                    event.type = ScanResultEvent.JUNK_TYPE_ADJUNK;
                    event.junkList = junks;
                    event.groupName = mContext.getString(R.string.ad_junk);
                    // Posted from the scan thread; the subscriber's thread mode decides where it
                    // is handled.
                    EventBus.getDefault().post(event);
                    mIsScanning = false;
                }
            }.start();
        }
    }

    private void scanLogFiles(File file){
        if (file.exists() && file.isDirectory()){
            File[] logFiles = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.contains(".log") || name.contains("log.txt") || name.contains("log")){
                        return true;
                    }
                    return false;
                }
            });
            if (logFiles != null && logFiles.length > 0){
                for (File logFile : logFiles){
                    CacheDetailBean logJunk = new CacheDetailBean();
                    logJunk.setCacheSize(logFile.length());
                    logJunk.setName(logFile.getName());
                    logJunkDetails.add(logJunk);
                }
            }
            File[] dirFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            if (dirFiles != null && dirFiles.length > 0){
                for (File dirFile: dirFiles){
                    scanLogFiles(dirFile);
                }
            }
        }
    }

    /**
     * Queries the MediaStore files table with DATA LIKE "%log", which matches paths ending in
     * "log" (ASCII case ignored by SQLite): "/sdcard/a/run.log" matches, "/sdcard/a/log.txt" does
     * not.
     */
    private void scanLogFiles(){
        String[] projection = new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://media/external/file"),
                projection, MediaStore.Files.FileColumns.DATA + " like ?", new String[]{"%log"},
                null);
        // An empty result adds nothing, and the cursor is still closed below.
        if (cursor != null && cursor.moveToFirst()) {
            int dataindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeindex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            do {
                String path = cursor.getString(dataindex);
                File file = new File(path);
                // Rows whose file is gone, is a directory or cannot be written are skipped.
                if (file.exists() && !file.isDirectory() && file.canWrite()) {
                    // A row whose size is still unknown (null) reads as 0.
                    long size = cursor.getLong(sizeindex);

                    CacheDetailBean logJunk = new CacheDetailBean();
                    // The name is the text after the last slash: "/sdcard/a/run.log" gives
                    // "run.log"; a path without a slash gives -1 + 1 = 0, the whole path.
                    int slash = path.lastIndexOf("/");
                    String name = path.substring(slash + 1);
                    logJunk.setCacheSize(size);
                    logJunk.setPath(path);
                    logJunk.setName(name);
                    logJunkDetails.add(logJunk);
                    CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
                    event.brief = path;
                    event.size = logJunk.getCacheSize();
                    EventBus.getDefault().post(event);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Checks only the direct children of the given folder, with no recursion. A child counts as
     * empty when it is a directory and listFiles returns null or no entries. Each subdirectory
     * seen posts a progress event with the path and size left 0.
     */
    private void scanEmptyFolderFiles(File file){
        if (file.exists() && file.isDirectory()){
            File[] emptyFolders = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isDirectory()){
                        CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
                        event.brief = pathname.getPath();
                        EventBus.getDefault().post(event);
                    }
                    File[] files = pathname.listFiles();
                    if (pathname.isDirectory() && (files == null || files.length <= 0)) {
                        return true;
                    }
                    return false;
                }
            });
            if (emptyFolders != null && emptyFolders.length > 0){
                for (File emptyFolder : emptyFolders){
                    CacheDetailBean folderJunk = new CacheDetailBean();
                    // Java leaves File.length unspecified for a directory, so this size is not a
                    // content size.
                    folderJunk.setCacheSize(emptyFolder.length());
                    folderJunk.setName(emptyFolder.getName());
                    folderJunk.setPath(emptyFolder.getPath());
                    emptyFolderJunkDetails.add(folderJunk);
                }
            }
        }
    }

    /**
     * Takes every entry of the thumbnails folder, files and subfolders alike, without recursion;
     * the group is added only when the folder lists at least one entry.
     */
    private void scanThumbnails(){
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/.Thumbnails");
        if (file.exists()){
            File[] files = file.listFiles();
            if (files != null && files.length > 0){
                List<CacheDetailBean> beans = new ArrayList<>();
                for (File thumbnailFile : files){
                    CacheDetailBean thumbnailJunk = new CacheDetailBean();
                    thumbnailJunk.setCacheSize(thumbnailFile.length());
                    thumbnailJunk.setName(thumbnailFile.getName());
                    thumbnailJunk.setPath(thumbnailFile.getPath());
                    beans.add(thumbnailJunk);
                    CleanUpdateInfoEvent event = new CleanUpdateInfoEvent();
                    event.brief = thumbnailFile.getPath();
                    event.size = thumbnailJunk.getCacheSize();
                    EventBus.getDefault().post(event);
                }
                Collections.sort(beans);
                JunkBean thumbnailsJunk = new JunkBean();
                thumbnailsJunk.setName(mContext.getString(R.string.thumbnails));
                thumbnailsJunk.setChildren(beans);
                junks.add(thumbnailsJunk);
            }
        }
    }

    /**
     * The lock covers only starting the thread, so overlapping calls delete in parallel. Entries
     * with an empty path or a missing file are skipped, the result of delete is not checked, and
     * the CleanResultEvent is posted even for a null or empty list.
     */
    public synchronized void clean(final List<CacheDetailBean> junkList){
        new Thread(){
            @Override
            public void run() {
                super.run();
                if (junkList != null && junkList.size() > 0){
                    for (JunkBean junk : junkList){
                        if (!TextUtils.isEmpty(junk.getPath())){
                            File file = new File(junk.getPath());
                            if (file.exists()){
                                file.delete();
                            }
                        }
                    }
                }
                CleanResultEvent event = new CleanResultEvent();
                event.type = CleanResultEvent.CLEAN_TYPE_ADJUNK;
                event.groupName = mContext.getString(R.string.ad_junk);
                EventBus.getDefault().post(event);
            }
        }.start();

    }
}
