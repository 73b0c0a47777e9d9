/*
 * Queries the device's external audio media store through a support-library CursorLoader and turns
 * each row into an AudioBean for a listener. Creating the object starts loader 0 on the activity's
 * loader manager, which then calls onCreateLoader to build the query and onLoadFinished with the
 * cursor. That cursor is filtered and converted, and the list goes to the listener in one call,
 * newest-added first.
 */
package com.ixderio.agmobile.common.view.filepicker.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixderio.agmobile.common.view.filepicker.bean.AudioBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载手机中的音频
 */

public class AudioDataSource implements LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentActivity activity;
    private OnAudiosLoadedListener audioLoadedListener;
    /**
     * The order of these columns matters: the code below reads them by index, with index 2 as the
     * sort key.
     */
    private final String[] audioColumns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION};

    public AudioDataSource(FragmentActivity activity, OnAudiosLoadedListener audioLoadedListener) {
        this.activity = activity;
        this.audioLoadedListener = audioLoadedListener;
        // The listener is stored before this call because initLoader reuses an existing loader
        // with id 0 and can deliver its results right away.
        activity.getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null selection takes every audio row.
        return new CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                audioColumns, null, null, audioColumns[2] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<AudioBean> allMediaList = new ArrayList<>();
        if (data != null) {
            while (data.moveToNext()) {
                String path = data.getString(data.getColumnIndexOrThrow(audioColumns[0]));
                File audioFile = new File(path);
                // Rows whose file is missing or empty on disk are skipped.
                if (!audioFile.exists() || audioFile.length() <= 0) continue;
                String name = data.getString(data.getColumnIndexOrThrow(audioColumns[1]));
                long addTime = data.getLong(data.getColumnIndexOrThrow(audioColumns[2]));
                String mimeType = data.getString(data.getColumnIndexOrThrow(audioColumns[3]));
                long size = data.getLong(data.getColumnIndexOrThrow(audioColumns[4]));
                long duration = data.getLong(data.getColumnIndexOrThrow(audioColumns[5]));
                AudioBean audioBean = new AudioBean();
                audioBean.setPath(path);
                audioBean.setName(name);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds; 120 becomes 120000.
                audioBean.setAddTime(addTime * 1000);
                audioBean.setMimeType(mimeType);
                audioBean.setSize(size);
                audioBean.setDuration(duration);
                allMediaList.add(audioBean);
            }
        }
        // This call also runs when the cursor is null, and then it passes an empty list.
        audioLoadedListener.onAudiosLoaded(allMediaList);//返回音频数据
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public interface OnAudiosLoadedListener {
        void onAudiosLoaded(List<AudioBean> audioBeans);
    }
}
