package com.ixderio.agmobile.common.view.imagepicker;

import android.content.Intent;

import com.ixderio.agmobile.common.view.imagepicker.bean.ImageItem;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择的全局设置（单例）：加载器、单选/多选、可选数量、是否显示拍照。
 * {@link com.ixderio.agmobile.common.view.imagepicker.ui.ImageGridActivity} reads these when it
 * opens and returns the picked images under {@link #EXTRA_RESULT_ITEMS} with result code
 * {@link #RESULT_CODE_ITEMS}. The grid returns the files as they are: cropping and editing are not
 * offered, so setCrop and setEdit only record the caller's choice.
 */
public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private boolean crop;
    private boolean edit;
    private int selectLimit = 9;
    private boolean showCamera = true;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<ImageItem> getResultItems(Intent data) {
        return data == null ? null : (ArrayList<ImageItem>) data.getSerializableExtra(EXTRA_RESULT_ITEMS);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}
