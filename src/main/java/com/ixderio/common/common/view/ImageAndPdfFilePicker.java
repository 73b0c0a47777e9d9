/*
 * Restricts the inherited file picker to images and PDFs. jumpToFile opens the picker activity,
 * limited to the files that ImageAndPdfFilter accepts, and asks for the result under
 * REQ_FILE_PICKER on the given activity.
 */
package com.ixderio.common.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.ixderio.agmobile.common.view.combineview.AgFilePicker;
import com.ixderio.agmobile.common.view.filepicker.filter.CompositeFilter;
import com.ixderio.agmobile.common.view.filepicker.ui.WEUIFilePickerActivity;
import com.ixderio.common.common.filter.ImageAndPdfFilter;

import java.io.FileFilter;
import java.util.ArrayList;

/**
 * 功能描述：选择图片和pdf文件的文件选择器
 */
public class ImageAndPdfFilePicker extends AgFilePicker {
    public ImageAndPdfFilePicker(Context context) {
        super(context);
    }

    public ImageAndPdfFilePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageAndPdfFilePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageAndPdfFilePicker(Context context, boolean isRequired) {
        super(context, isRequired);
    }

    public ImageAndPdfFilePicker(Context context, @Nullable AttributeSet attrs, boolean isRequired) {
        super(context, attrs, isRequired);
    }

    @Override
    public void jumpToFile(Activity mActivity) {
        Intent pickerIntent = new Intent(getContext(), WEUIFilePickerActivity.class);
        // The remaining slots are the list's capacity minus the files already attached; for
        // example, a maximum of 9 with 3 attached lets 6 more be picked.
        pickerIntent.putExtra("selectLimit", fcRecyclerView.getMaxItemCount() - fcRecyclerView.getItemCount());
        ArrayList<FileFilter> filters = new ArrayList<>();
        filters.add(new ImageAndPdfFilter());
        CompositeFilter filter = new CompositeFilter(filters);
        pickerIntent.putExtra("arg_filter", filter);
        // With no activity, nothing is launched, because the result has to come back through that
        // activity's onActivityResult.
        if (mActivity != null) {
            mActivity.startActivityForResult(pickerIntent, REQ_FILE_PICKER);
        }
    }

}
