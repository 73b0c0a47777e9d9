/*
 * Picks videos from the media store, or records one, and hands back a list of Media. onCreate
 * reads the limits, sets up a three-column grid and queries the store off the main thread, then
 * fills the videos list with the result. The adapter puts a record cell before the videos. Taps
 * toggle entries in selected, which is matched by path, and updateButtons keeps the done and
 * preview buttons in step with it. Recorder and preview results both come back through
 * onActivityResult, and every exit with a result goes through returnResult.
 */
package com.ixderio.agmobile.common.view.videopicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.view.SuperCheckBox;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.videopicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 视频选择：以网格列出手机媒体库中的视频（最新的在前），可录像、可预览已选视频。
 * Reads the extras named in {@link PickerConfig}; up to max_select_count videos can be checked.
 * Done returns them with {@link PickerConfig#RESULT_CODE}; a recorded video is returned at once
 * together with the videos already checked. The preview button opens {@link PreviewActivity} on the
 * checked videos; its selection replaces this one, and its done button finishes the pick.
 */
public class PickerActivity extends AppCompatActivity {

    /**
     * These request codes tell the recorder's result apart from the preview's in onActivityResult.
     */
    private static final int REQ_RECORD = 2001;
    private static final int REQ_PREVIEW = 2002;

    /**
     * Columns are later read by their position in this array; for example, columns[2] is
     * DATE_ADDED for both the sort and readMedia, so reordering the array changes what every index
     * reads.
     */
    private final String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION};

    private TitleBar titleBar;
    private TextView previewButton;
    private final List<Media> videos = new ArrayList<>();
    private final ArrayList<Media> selected = new ArrayList<>();
    private GridAdapter adapter;
    private int maxSelectCount;
    private double quality;
    /**
     * Seconds. It is -1 when the extra is absent, and any value of 0 or less sends no limit to the
     * recorder.
     */
    private int durationLimit;
    /**
     * Kept so onDestroy can stop a running query from delivering into a finished activity.
     */
    private Disposable loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        // When the extras are missing, the defaults are 9 videos, quality 1.0 and no duration
        // limit.
        maxSelectCount = getIntent().getIntExtra(PickerConfig.MAX_SELECT_COUNT, 9);
        quality = getIntent().getDoubleExtra(PickerConfig.EXTRA_VIDEO_QUALITY, 1.0d);
        durationLimit = getIntent().getIntExtra(PickerConfig.EXTRA_DURATION_LIMIT, -1);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.videopicker_title));
        titleBar.setMoreButtonAction(v -> returnResult(selected));
        previewButton = (TextView) findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(v -> openPreview());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Called before loading so the buttons show 0 selected and start disabled.
        updateButtons();
        // The query runs on an io thread and only its result touches views, on the main thread. A
        // failure shows a toast and leaves the grid with just the record cell.
        loading = Observable.fromCallable(this::queryVideos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVideosLoaded,
                        e -> ToastUtil.shortToast(this, getString(R.string.imagepicker_load_failed)));
    }

    private List<Media> queryVideos() {
        List<Media> result = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, columns[2] + " DESC");
        // A missing cursor gives an empty list rather than an error.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                Media media = readMedia(cursor);
                File file = new File(media.path);
                // Entries whose file is gone or empty are skipped, so the grid only shows files
                // that exist and have content.
                if (file.exists() && file.length() > 0) {
                    result.add(media);
                }
            }
        } finally {
            // Closed in finally so a failed row read does not leave the cursor open.
            cursor.close();
        }
        return result;
    }

    private Media readMedia(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
        // A path with no parent directory gets an empty folder name.
        File parent = new File(path).getParentFile();
        Media media = new Media(path,
                cursor.getString(cursor.getColumnIndexOrThrow(columns[1])),
                // DATE_ADDED is stored in seconds.
                cursor.getLong(cursor.getColumnIndexOrThrow(columns[2])) * 1000,
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                cursor.getLong(cursor.getColumnIndexOrThrow(columns[3])),
                cursor.getInt(cursor.getColumnIndexOrThrow(columns[4])),
                parent == null ? "" : parent.getName());
        media.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(columns[5])));
        return media;
    }

    private void onVideosLoaded(List<Media> loaded) {
        videos.clear();
        videos.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    private void updateButtons() {
        // Shows the done text followed by a count, for example "(2/9)" after two picks with the
        // default limit.
        titleBar.setMoreButtonText(getString(R.string.done) + "(" + selected.size() + "/" + maxSelectCount + ")");
        titleBar.setMoreButtonTextEnable(!selected.isEmpty());
        previewButton.setEnabled(!selected.isEmpty());
    }

    private int indexOfSelected(Media media) {
        for (int i = 0; i < selected.size(); i++) {
            // Matched by path because items coming back from the preview are unparcelled new
            // objects, not the ones held in videos.
            if (selected.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unchecking always works. Checking works only while below the limit; otherwise it shows a
     * toast and changes nothing.
     */
    private void toggle(Media media) {
        int index = indexOfSelected(media);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < maxSelectCount) {
            selected.add(media);
        } else {
            ToastUtil.shortToast(this, getString(R.string.videopicker_select_limit, maxSelectCount));
        }
        updateButtons();
        // The whole grid is rebound so every cell reads its check mark from selected again.
        adapter.notifyDataSetChanged();
    }

    private void record() {
        // Recording is refused when the selection is full, because a recorded video is returned on
        // top of the checked ones.
        if (selected.size() >= maxSelectCount) {
            ToastUtil.shortToast(this, getString(R.string.videopicker_select_limit, maxSelectCount));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The recorder takes only low (0) or high (1) quality, so 0.7 maps to 1 and 0.3 maps to 0.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality >= 0.5d ? 1 : 0);
        if (durationLimit > 0) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        }
        startActivityForResult(intent, REQ_RECORD);
    }

    private void openPreview() {
        Intent intent = new Intent(this, PreviewActivity.class);
        // Passes a copy, so the preview works on its own list.
        intent.putParcelableArrayListExtra("pre_raw_List", new ArrayList<>(selected));
        intent.putExtra(PreviewActivity.JUMP_LABEL, PreviewActivity.JUMP_IN);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, maxSelectCount);
        startActivityForResult(intent, REQ_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned list replaces the selection whatever the result code, including
        // RESULT_CODE_BACK. Only RESULT_CODE also finishes the pick.
        if (requestCode == REQ_PREVIEW && data != null) {
            ArrayList<Media> previewed = PickerConfig.getResultItems(data);
            if (previewed != null) {
                selected.clear();
                selected.addAll(previewed);
                updateButtons();
                adapter.notifyDataSetChanged();
            }
            if (resultCode == PickerConfig.RESULT_CODE) {
                returnResult(selected);
            }
        } else if (requestCode == REQ_RECORD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // If the recorded Uri yields no row, nothing is returned and the picker stays open.
            Media recorded = queryRecorded(data.getData());
            if (recorded != null) {
                ArrayList<Media> result = new ArrayList<>(selected);
                result.add(recorded);
                returnResult(result);
            }
        }
    }

    private Media queryRecorded(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? readMedia(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    private void returnResult(ArrayList<Media> result) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, result);
        // Always uses the custom RESULT_CODE, not RESULT_OK, so callers must check for that code.
        setResult(PickerConfig.RESULT_CODE, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }

    private class GridAdapter extends RecyclerView.Adapter<GridHolder> {

        @Override
        public int getItemCount() {
            // One extra cell holds the record button at position 0.
            return videos.size() + 1;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item_image, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            // Holders are recycled, so each branch sets visibility and click listeners anew; the
            // record cell hides the check box that a video cell may have shown.
            if (position == 0) {
                holder.thumb.setImageResource(R.drawable.imagepicker_ic_camera);
                holder.label.setText(R.string.videopicker_record);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> record());
                return;
            }
            // The index is shifted by one for the record cell; for example, position 4 shows
            // videos[3].
            Media media = videos.get(position - 1);
            // ImagePicker's configured loader is used when present, otherwise the Glide loader.
            ImageLoader loader = ImagePicker.getInstance().getImageLoader() != null
                    ? ImagePicker.getInstance().getImageLoader() : GlideImageLoader.getInstance();
            loader.displayImage(PickerActivity.this, media.path, holder.thumb, holder.thumb.getWidth(), holder.thumb.getHeight());
            holder.label.setText(TimeUtil.getFormattedTimemmss(media.duration));
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(indexOfSelected(media) >= 0);
            // Both the check box and the whole cell toggle, so a tap anywhere on the cell works.
            holder.check.setOnClickListener(v -> toggle(media));
            holder.itemView.setOnClickListener(v -> toggle(media));
        }
    }

    private static class GridHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView label;
        final SuperCheckBox check;

        GridHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            label = (TextView) itemView.findViewById(R.id.tv_name);
            check = (SuperCheckBox) itemView.findViewById(R.id.cb_check);
        }
    }
}
