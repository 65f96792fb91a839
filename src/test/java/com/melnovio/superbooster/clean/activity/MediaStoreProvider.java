package com.melnovio.superbooster.clean.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media store over the files a test made, as the system would index them: it answers the
 * "_data like ?" queries and the "_data = ?" deletes of the clean tasks.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final List<File> FILES = new ArrayList<>();
    /** Files whose size the store has not filled in yet: their size column is null. */
    public static final List<File> UNSIZED = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String pattern = selectionArgs[0].replace(".", "\\.").replace("%", ".*");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : FILES) {
            if (file.getPath().matches(pattern)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = "_data".equals(projection[i]) ? file.getPath()
                            : "_size".equals(projection[i]) ? (UNSIZED.contains(file) ? null : String.valueOf(file.length()))
                            : file.getName();
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return FILES.remove(new File(selectionArgs[0])) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
