/*
 * Shows a title that follows a ViewPager, plus a row of menu actions with an overflow popup and
 * badges. There are two title labels; on each page change the more opaque one takes that page's
 * title from mTitles, so setTitles must cover every page index before pages are selected.
 * addMenuItem sorts items into action icons, built once each into llActions and tracked in
 * mActionViewMap, and popup items held by MenuPopup. setBadge finds an item by title or instance
 * and updates either its icon badge or the popup count plus a badge on the more button. All clicks
 * end in mMenuClickListener.
 */
package com.ixderio.agmobile.common.view.navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 顶部导航栏
 */
public class TopBar extends RelativeLayout {

    private TextView tvTitle;
    /**
     * Second title label; onPageSelected writes to whichever of the two labels is more opaque.
     */
    private TextView tvTitle1;

    private LinearLayout llActions;

    private View btnMore;
    private ImageView ivMore;

    private List<MenuItem> mActionItems;
    private List<MenuItem> mMenuItems;
    private HashMap<MenuItem, ActionViewHolder> mActionViewMap;
    private MenuPopup mMenuPopup;
    private MenuClickListener mMenuClickListener;
    private Badge mBadgeMore;
    private ViewPager mViewPager;
    private String[] mTitles;
    /**
     * Handles only page selection; it reads mTitles, so a null array, or one shorter than the page
     * count, makes it throw.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Ties go to tvTitle1. For example, alphas of 1 and 0 update tvTitle, while 0.5 and
            // 0.5 update tvTitle1.
            if (tvTitle.getAlpha() > tvTitle1.getAlpha()) {
                tvTitle.setText(mTitles[position]);
            } else {
                tvTitle1.setText(mTitles[position]);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without attaching, then given MATCH_PARENT parameters and added by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_top_bar, this, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
        // The lists must exist before initViews runs, because it hands mMenuItems to the
        // MenuPopup.
        mActionItems = new ArrayList<>();
        mMenuItems = new ArrayList<>();
        mActionViewMap = new HashMap<>();
        initViews();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle1 = (TextView) findViewById(R.id.tv_title_1);

        llActions = (LinearLayout) findViewById(R.id.ll_actions);
        btnMore = findViewById(R.id.btn_more);
        ivMore = (ImageView) findViewById(R.id.iv_more);

        // Unlike TitleBar, the more button opens the popup from the start, even while the menu
        // list is empty.
        btnMore.setOnClickListener(v -> showMenuPopup(v));

        // badge
        mBadgeMore = new QBadgeView(btnMore.getContext()).bindTarget(btnMore);
        mBadgeMore.setShowShadow(false);
        mBadgeMore.setBadgeGravity(Gravity.TOP | Gravity.END);

        // menu
        mMenuPopup = new MenuPopup(getContext(), mMenuItems);
        mMenuPopup.setMenuClickListener(item -> dispatchMenuClick(item));
    }

    private void showMenuPopup(View anchor) {
        if (mMenuPopup != null) {
            mMenuPopup.show(btnMore, 0, 100);
        }
    }

    private void dispatchMenuClick(MenuItem item) {
        if (mMenuClickListener != null) {
            mMenuClickListener.onMenuClick(item);
        }
    }

    /**
     * Registers the title listener on the pager and returns this for chaining; each call adds
     * another listener.
     */
    public TopBar setViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        this.mViewPager.addOnPageChangeListener(mPageChangeListener);
        return this;
    }

    public TopBar setTitles(String... titles) {
        this.mTitles = titles;
        // An empty array leaves both labels unchanged; otherwise both show the first title, so
        // whichever label is visible shows it.
        if (mTitles.length > 0) {
            tvTitle.setText(mTitles[0]);
            tvTitle1.setText(mTitles[0]);
        }
        return this;
    }

    public TopBar setTitles(List<String> titles) {
        // Copies the list into an array and reuses the varargs version.
        return setTitles(titles.toArray(new String[0]));
    }

    public void addMenuItem(MenuItem... items) {
        for (MenuItem item : items) {
            if (item.showAsAction) {
                mActionItems.add(item);
            } else {
                mMenuItems.add(item);
            }
        }
        refreshActions();
        updateMenuVisibility();
    }

    private void refreshActions() {
        for (MenuItem item : mActionItems) {
            if (!mActionViewMap.containsKey(item)) {
                View itemView = View.inflate(getContext(), R.layout.navigation_item_top_btn, null);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                ivIcon.setImageResource(item.icon);
                itemView.setOnClickListener(v -> dispatchActionClick(item, v));
                llActions.addView(itemView);
                ActionViewHolder holder = new ActionViewHolder(itemView);
                mActionViewMap.put(item, holder);
            }
        }
    }

    private void dispatchActionClick(MenuItem item, View view) {
        if (mMenuClickListener != null) {
            mMenuClickListener.onMenuClick(item);
        }
    }

    /**
     * Only the icon is hidden when the list is empty; btnMore stays clickable.
     */
    private void updateMenuVisibility() {
        if (mMenuItems.isEmpty()) {
            ivMore.setVisibility(GONE);
        } else {
            ivMore.setVisibility(VISIBLE);
        }
        mMenuPopup.notifyDataSetChanged();
    }

    public void setBadge(int resId, int value) {
        // Looks the item up by the text of the string resource.
        setBadge(btnMore.getContext().getResources().getString(resId), value);
    }

    public void setBadge(String title, int value) {
        // Action items are searched before popup items, and the first title match wins. With no
        // match nothing changes, and TextUtils.equals lets a null title match an item whose title
        // is null.
        for (MenuItem item : mActionItems) {
            if (TextUtils.equals(item.title, title)) {
                setBadge(item, value);
                return;
            }
        }
        for (MenuItem item : mMenuItems) {
            if (TextUtils.equals(item.title, title)) {
                setBadge(item, value);
                return;
            }
        }
    }

    public void setBadge(MenuItem item, int value) {
        // An action item that has no view yet, for example one never added, falls through to the
        // popup.
        if (item.showAsAction && mActionViewMap.containsKey(item)) {
            mActionViewMap.get(item).badge.setBadgeNumber(value);
        } else {
            int count = mMenuPopup.setBadge(item, value);
            // QBadgeView hides a badge at 0 and draws a plain dot for a negative number, so the
            // more button shows a dot whenever the returned count is nonzero; for example, 3
            // becomes -1.
            mBadgeMore.setBadgeNumber(count == 0 ? 0 : -1);
        }
    }

    public MenuClickListener getMenuClickListener() {
        return mMenuClickListener;
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.mMenuClickListener = listener;
    }

    /**
     * Shared by TopBar and TitleBar to report clicks on action icons and popup entries.
     */
    public interface MenuClickListener {
        void onMenuClick(MenuItem item);
    }
}
