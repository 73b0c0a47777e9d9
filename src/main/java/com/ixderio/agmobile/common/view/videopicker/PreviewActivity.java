/*
 * Shows a swipeable preview of a media list passed in the launching intent, one PreviewFragment
 * per item, and lets the user choose which items stay selected before handing that choice back.
 * onCreate reads the list, starts with every item in selectedMedia and builds the pager.
 * onPageSelected keeps the "n/total" title and the check icon in step with the current page, and
 * onClick edits selectedMedia by matching paths. The back button, the system back key and the done
 * button all end in done(), which returns selectedMedia as the activity result. Depending on the
 * jump label, the bars either start hidden or sit below the translucent status bar; setBarStatus
 * toggles them and the status bar tint together.
 */
package com.ixderio.agmobile.common.view.videopicker;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.util.Utils;
import com.ixderio.agmobile.common.view.imagepicker.view.SystemBarTintManager;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.videopicker.entity.Media;
import com.ixderio.agmobile.common.view.videopicker.view.PreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体预览Activity
 */
public class PreviewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String JUMP_IN = "jump_in";
    public static final String JUMP_OUT = "jump_out";
    /**
     * JUMP_LABEL carries the launch source; when it equals JUMP_OUT, both bars start hidden.
     * EXTRA_POSITION is the page to open first and defaults to 0.
     */
    public static final String JUMP_LABEL = "jump_label";
    public static final String EXTRA_POSITION = "extra_position";

    TitleBar titleBar;
    ViewPager viewPager;
    ImageView checkImage;
    LinearLayout checkLayout;

    /**
     * Always shown or hidden together with titleBar.
     */
    View bottomBar;
    //从外部传入的媒体列表
    ArrayList<Media> rawMedia;
    //在选择范围内，选择过的媒体
    ArrayList<Media> selectedMedia;

    /**
     * Status bar tint is transparent while the bars are hidden and the primary color while they
     * are shown.
     */
    protected SystemBarTintManager tintManager;
    //启动预览界面的来源，如果是点击缩略图上的view过来则隐藏topbar和bottombar
    private String jumpLabel;
    private int startPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_main);

        // Phones are locked to portrait; tablets keep the system orientation.
        if (!DisplayUtils.isTabletDevice(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A translucent status bar lets content draw beneath it, which is why the title bar gets a
        // top margin further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        //状态栏着色
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackListener(this);

        checkImage = (ImageView) findViewById(R.id.check_image);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkLayout.setOnClickListener(this);
        titleBar.setMoreButtonAction(this);

        bottomBar = findViewById(R.id.bottom);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The "pre_raw_List" extra must be present: a null list would throw at addAll below.
        rawMedia = getIntent().getParcelableArrayListExtra("pre_raw_List");
        jumpLabel = getIntent().getStringExtra(JUMP_LABEL);
        startPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        // Every incoming item starts selected, so the done button's count begins at the full list
        // size and toggling only removes or re-adds items.
        selectedMedia = new ArrayList();
        selectedMedia.addAll(rawMedia);
        setupPager(rawMedia);

        //如果从缩略图预览过来的
        if (JUMP_OUT.equals(jumpLabel)) {
            hideBars();
        } else {
            titleBar = (TitleBar) findViewById(R.id.title_bar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
                // A top margin equal to the status bar height places the title bar just under the
                // translucent status bar rather than behind it.
                layoutParams.topMargin = Utils.getStatusHeight(this);
                titleBar.setLayoutParams(layoutParams);
            }

            tintManager.setStatusBarTintResource(R.color.agmobile_primary);
        }
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only this one flag and leaves the other window flags as they are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void hideBars() {
        titleBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    void setupPager(ArrayList<Media> imageItems) {
        // The title always starts at "1/total". Because the listener is added before
        // setCurrentItem, moving to a non-zero startPosition fires onPageSelected, which corrects
        // the title and the check icon.
        updateTitleCount(imageItems.size());
        titleBar.setTitleText((1) + "/" + rawMedia.size());

        List<Fragment> fragments = new ArrayList();
        for (Media imageItem : imageItems) fragments.add(PreviewFragment.newInstance(imageItem, jumpLabel));
        AdapterFragment adapter = new AdapterFragment(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(startPosition);
    }


    void updateTitleCount(int count) {
        // Reads the limit from the "max_select_count" extra and uses 40 when it is absent, so 3
        // selected items with no extra give the done text followed by "(3/40)".
        titleBar.setMoreButtonText(getString(R.string.done) + "(" + count + "/" + getIntent().getIntExtra("max_select_count", 40) + ")");
    }

    @Override
    public void onClick(View v) {
        // The back control and the done button both return selectedMedia; only the result code
        // differs.
        int i = v.getId();
        if (i == R.id.title_back) {
            //返回
            done(selectedMedia, 1990);
        } else if (i == R.id.btn_more) {
            //完成
            done(selectedMedia, 19901026);
        } else if (i == R.id.check_layout) {
            //选择状态变化
            Media item = rawMedia.get(viewPager.getCurrentItem());
            // Toggles by path: if the current item's path is not in selectedMedia (-1), it is
            // added with the selected icon; otherwise the entry at that index is removed.
            int id = isSelect(item, selectedMedia);
            if (id < 0) {
                checkImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_selected));
                selectedMedia.add(item);
            } else {
                checkImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_unselected));
                selectedMedia.remove(id);
            }
            updateTitleCount(selectedMedia.size());
        }
    }

    /**
     * Linear search that returns the first index whose path equals item.path, or -1. The list
     * entries need non-null paths.
     */
    public int isSelect(Media item, ArrayList<Media> mediaItems) {
        if (mediaItems.size() <= 0)
            return -1;
        for (int j = 0; j < mediaItems.size(); j++) {
            Media media = mediaItems.get(j);
            if (media.path.equals(item.path))
                return j;
        }
        return -1;
    }

    public void done(ArrayList<Media> mediaItems, int flag) {
        // The result puts the list under "select_result" and then closes the activity.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_result", mediaItems);
        setResult(flag, intent);
        finish();
    }

    /**
     * When the bars are visible, this hides both and passes 0 as the tint resource; otherwise it
     * shows them and restores the primary tint.
     */
    public void setBarStatus() {
        Log.e("setBarStatus","setBarStatus");
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            tintManager.setStatusBarTintResource(0);
        }
        else {
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintResource(R.color.agmobile_primary);
        }
    }

    @Override
    public void onBackPressed() {
        done(selectedMedia, 1990);
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // Pages are 0-based but the title is 1-based, so page index 2 of 5 shows "3/5".
        titleBar.setTitleText((i + 1) + "/" + rawMedia.size());
        int id = isSelect(rawMedia.get(i), selectedMedia);
        checkImage.setImageDrawable(ContextCompat.getDrawable(this, id < 0 ? R.drawable.btn_unselected : R.drawable.btn_selected));
    }

    /**
     * Serves the fragments prebuilt in setupPager; getItem returns the stored instance for a
     * position instead of creating a new one.
     */
    public class AdapterFragment extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;

        public AdapterFragment(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
