/*
 * Adds a delete button to the pager preview that removes the shown page from the inherited paths
 * list. Leaving by back, a tap on an image or deleting the last path all go through finish.
 */
package com.ixderio.agmobile.common.view.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixderio.agmobile.common.view.R;

import java.util.ArrayList;

/**
 * 可删除的图片预览：在预览基础上可以删掉当前图片。On leaving, the remaining paths are returned
 * with result code {@link #RESULT_CODE_PATHS}; read them with {@link #getResultPaths(Intent)}.
 */
public class ImagePreviewDelActivity extends ImageViewActivity {

    public static final int RESULT_CODE_PATHS = 1005;
    public static final String EXTRA_RESULT_PATHS = "extra_result_paths";

    public static ArrayList<String> getResultPaths(Intent data) {
        return data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run first: it inflates the layout, fills paths and builds the pager that
        // deleteCurrent uses.
        super.onCreate(savedInstanceState);
        View delete = findViewById(R.id.btn_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> deleteCurrent());
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        // Removes the pager's current index from the same list the adapter reads; because the
        // adapter answers POSITION_NONE, notifyDataSetChanged rebuilds every page.
        paths.remove(viewPager.getCurrentItem());
        pagerAdapter.notifyDataSetChanged();
        if (paths.isEmpty()) {
            finish();
        } else {
            updateIndicator();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT_PATHS, paths);
        setResult(RESULT_CODE_PATHS, data);
        super.finish();
    }
}
