/*
 * Loads the media store's images off the main thread with RxJava, keeps them in images, and shows
 * them in a three-column grid whose first cell is the camera when enabled. selectedImages holds
 * the only selection state: toggle adds or removes by path within the limit, and each change
 * refreshes the done button. For a photo, an empty media row is inserted first and its URI is
 * given to the camera. The URI survives recreation through the saved state, and on return the row
 * is either deleted or read back. Each way out with images goes through returnResult.
 */
package com.ixderio.agmobile.common.view.imagepicker.ui;

import android.content.ContentValues;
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

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.view.SuperCheckBox;
import com.ixderio.agmobile.common.view.navigation.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 图片选择：以网格列出手机媒体库中的图片（最新的在前），可拍照。
 * Settings come from {@link ImagePicker}: in multi mode the user checks up to selectLimit images
 * and confirms with the done button; in single mode a tap returns that image at once. A photo
 * taken with the camera is returned at once together with the images already checked. The result
 * code is {@link ImagePicker#RESULT_CODE_ITEMS}, the images are in
 * {@link ImagePicker#EXTRA_RESULT_ITEMS}.
 */
public class ImageGridActivity extends AppCompatActivity {

    /**
     * Lets onActivityResult tell the camera's result apart from any other.
     */
    private static final int REQ_CAMERA = 1001;
    private static final String STATE_CAMERA_URI = "camera_uri";

    /**
     * readItem and the sort order use these columns by index 0 to 2, so their order matters.
     */
    private final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    private ImagePicker imagePicker;
    private TitleBar titleBar;
    private final List<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private GridAdapter adapter;
    private Uri cameraUri;
    private Disposable loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        // Restores the pending photo URI, so a camera result that arrives after the activity was
        // recreated can still be matched to its media row.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText(getString(R.string.imagepicker_title));
        titleBar.setMoreButtonAction(v -> returnResult(selectedImages));
        // The done button appears only in multi mode; in single mode a tap returns at once.
        titleBar.setMoreButtonVisible(imagePicker.isMultiMode());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Before any image loads, the button shows "(0/limit)" and is disabled.
        updateDoneButton();
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private void loadImages() {
        // The query runs on the io scheduler and the list arrives on the main thread. The
        // Disposable is kept so onDestroy can cancel delivery to a destroyed activity.
        loading = Observable.fromCallable(this::queryImages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onImagesLoaded, this::onLoadFailed);
    }

    private List<ImageItem> queryImages() {
        List<ImageItem> result = new ArrayList<>();
        // Newest first, by DATE_ADDED descending.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, columns[2] + " DESC");
        // A null cursor gives an empty list, and the grid then shows only the camera cell, if
        // enabled.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                ImageItem item = readItem(cursor);
                // The media index can list files that were deleted or are empty.
                File file = new File(item.path);
                if (file.exists() && file.length() > 0) {
                    result.add(item);
                }
            }
        } finally {
            // The cursor is closed even if readItem throws, for example when getColumnIndexOrThrow
            // finds no column.
            cursor.close();
        }
        return result;
    }

    /**
     * Reads the three columns by name, so the cursor must include all of them. The time is
     * converted from seconds to milliseconds, so 1500 becomes 1500000.
     */
    private ImageItem readItem(Cursor cursor) {
        ImageItem item = new ImageItem();
        item.path = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
        // DATE_ADDED is stored in seconds.
        item.addTime = cursor.getLong(cursor.getColumnIndexOrThrow(columns[2])) * 1000;
        return item;
    }

    /**
     * Replaces the whole list rather than adding to it.
     */
    private void onImagesLoaded(List<ImageItem> loaded) {
        images.clear();
        images.addAll(loaded);
        adapter.notifyDataSetChanged();
    }

    /**
     * On failure only a toast is shown, and the grid keeps its earlier contents.
     */
    private void onLoadFailed(Throwable e) {
        ToastUtil.shortToast(this, getString(R.string.imagepicker_load_failed));
    }

    private void updateDoneButton() {
        titleBar.setMoreButtonText(getString(R.string.done) + "(" + selectedImages.size() + "/" + imagePicker.getSelectLimit() + ")");
        titleBar.setMoreButtonTextEnable(!selectedImages.isEmpty());
    }

    /**
     * Matches by path, not by object, so a separately read ImageItem for the same file counts as
     * selected.
     */
    private int indexOfSelected(ImageItem item) {
        for (int i = 0; i < selectedImages.size(); i++) {
            if (selectedImages.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }

    /** Returns whether the image is checked after the toggle. */
    private boolean toggle(ImageItem item) {
        int index = indexOfSelected(item);
        if (index >= 0) {
            selectedImages.remove(index);
        } else if (selectedImages.size() < imagePicker.getSelectLimit()) {
            selectedImages.add(item);
        } else {
            ToastUtil.shortToast(this, getString(R.string.imagepicker_select_limit, imagePicker.getSelectLimit()));
        }
        updateDoneButton();
        return indexOfSelected(item) >= 0;
    }

    private void onImageClick(ImageItem item) {
        if (imagePicker.isMultiMode()) {
            toggle(item);
            // The whole grid is rebound so that every box reflects the selection again.
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<ImageItem> single = new ArrayList<>();
            single.add(item);
            returnResult(single);
        }
    }

    private void takePicture() {
        // In multi mode a photo would go past the limit once it is reached, so the camera is
        // refused. In single mode it is always allowed.
        if (imagePicker.isMultiMode() && selectedImages.size() >= imagePicker.getSelectLimit()) {
            ToastUtil.shortToast(this, getString(R.string.imagepicker_select_limit, imagePicker.getSelectLimit()));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Creates the media row before the camera writes into it. It is null when the media store
        // refuses, and then no camera is started.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (cameraUri == null) {
            ToastUtil.shortToast(this, getString(R.string.imagepicker_load_failed));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write to the URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored, and so are results with no pending URI.
        if (requestCode != REQ_CAMERA || cameraUri == null) {
            return;
        }
        Uri uri = cameraUri;
        // Cleared before any outcome, so the same row is never handled twice.
        cameraUri = null;
        if (resultCode != RESULT_OK) {
            // The camera wrote nothing, so the prepared media row is removed again.
            getContentResolver().delete(uri, null, null);
            return;
        }
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                ArrayList<ImageItem> result = new ArrayList<>();
                // In multi mode, the images already checked come first and the photo last. In
                // single mode the result is only the photo.
                if (imagePicker.isMultiMode()) {
                    result.addAll(selectedImages);
                }
                ImageItem item = readItem(cursor);
                // The photo's time is set to now rather than read from DATE_ADDED.
                item.addTime = System.currentTimeMillis();
                result.add(item);
                returnResult(result);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The result code is RESULT_CODE_ITEMS, not RESULT_OK, so callers must compare against that
     * value. Leaving with back gives the default canceled result and no items.
     */
    private void returnResult(ArrayList<ImageItem> items) {
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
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

        /**
         * Shifts every position by one when the camera cell is shown. For example, position 1 then
         * shows images.get(0).
         */
        private int cameraOffset() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return images.size() + cameraOffset();
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagepicker_item_image, parent, false);
            return new GridHolder(view);
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            if (position < cameraOffset()) {
                holder.thumb.setImageResource(R.drawable.imagepicker_ic_camera);
                holder.label.setText(R.string.imagepicker_take_photo);
                holder.label.setVisibility(View.VISIBLE);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> takePicture());
                return;
            }
            ImageItem item = images.get(position - cameraOffset());
            holder.label.setVisibility(View.GONE);
            // Uses the loader set on ImagePicker, or GlideImageLoader when none is set.
            ImageLoader loader = imagePicker.getImageLoader() != null ? imagePicker.getImageLoader() : GlideImageLoader.getInstance();
            loader.displayImage(ImageGridActivity.this, item.path, holder.thumb, holder.thumb.getWidth(), holder.thumb.getHeight());
            holder.check.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
            // Recycled holders keep their old state, so the check state is set on every bind.
            holder.check.setChecked(indexOfSelected(item) >= 0);
            // The box has already toggled itself when this runs; the selection decides its state.
            holder.check.setOnClickListener(v -> holder.check.setChecked(toggle(item)));
            holder.itemView.setOnClickListener(v -> onImageClick(item));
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
