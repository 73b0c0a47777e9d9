/*
 * Shows a list of image paths from the launching intent full-screen, one per page, starting at a
 * given index. The pager's adapter reads the paths field directly, so a subclass that changes the
 * list must call notify on pagerAdapter. Page changes come back through onPageSelected, which
 * refreshes the "current/total" text. Each page is a new ImageView loaded by the picker's
 * configured loader, or Glide when none is set, and a tap on it finishes the activity.
 */
package com.ixderio.agmobile.common.view.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.ImagePicker;
import com.ixderio.agmobile.common.view.imagepicker.loader.GlideImageLoader;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右翻看一组图片，从指定位置开始，顶部显示“当前/总数”，点按图片关闭。
 */
public class ImageViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_PATHS = "extra_paths";

    /**
     * Shared by the adapter and subclasses. It is never null after onCreate.
     */
    protected ArrayList<String> paths;
    protected ViewPager viewPager;
    protected TextView indicator;
    protected PagerAdapter pagerAdapter;

    public static Intent newIntent(Context context, int position, ArrayList<String> paths) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_image_view);
        paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing extra becomes an empty list, so getCount and updateIndicator need no null
        // checks.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        indicator = (TextView) findViewById(R.id.tv_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Clamps the start index into 0..size-1, e.g. position 7 with 5 paths opens index 4. With
        // no paths, size-1 is -1 and max turns it into 0. Passing false jumps there without
        // animation.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, paths.size() - 1)), false);
        // Sets the text for the start page once; after that, onPageSelected keeps it current.
        updateIndicator();
    }

    protected void updateIndicator() {
        // Shows a one-based position, e.g. index 2 of 5 paths reads "3/5". The text is empty when
        // there are no paths.
        indicator.setText(paths.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + paths.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a change of the list, e.g. a deletion.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView added to the container at full size. The view itself is
            // returned as the page key, which isViewFromObject and destroyItem rely on.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader loader = ImagePicker.getInstance().getImageLoader() != null
                    ? ImagePicker.getInstance().getImageLoader() : GlideImageLoader.getInstance();
            // The container's current size is passed as the target size. Before the first layout,
            // both values are 0.
            loader.displayImagePreview(ImageViewActivity.this, paths.get(position), imageView,
                    container.getWidth(), container.getHeight());
            // In the deleting subclass this reaches its overridden finish, so the remaining paths
            // are returned.
            imageView.setOnClickListener(v -> finish());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
