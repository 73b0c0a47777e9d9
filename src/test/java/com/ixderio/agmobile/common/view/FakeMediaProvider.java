/*
 * Stands in for the media content provider in picker tests. It serves rows that tests put into the
 * two static lists, choosing the list by the URI path. It builds each cursor with exactly the
 * requested columns, and it does not support writes.
 */
package com.ixderio.agmobile.common.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's media index for the picker tests: rows are added per collection ("images" or
 * "video") and handed back with the columns a query asks for.
 */
public class FakeMediaProvider extends ContentProvider {

    /**
     * Static and shared by every instance and test in the JVM, so a test that fills them has to
     * clear them itself.
     */
    static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a path containing "/video/" reads the video rows; any other URI reads the images.
        List<Map<String, Object>> rows = uri.getPath().contains("/video/") ? VIDEOS : IMAGES;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            // Each value follows the order of the projection; a column a row's map lacks becomes
            // null in the cursor.
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are ignored and return no URI, and delete and update below report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
