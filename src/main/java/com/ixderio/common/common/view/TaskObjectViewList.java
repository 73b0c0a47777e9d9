/*
 * A task-object list screen built on ViewListView that swaps the add button for a complete button.
 * Whether that button shows depends on the current page title, the isleader flag and the status
 * given at construction. initView inflates the layout and routes complete-button taps to the add
 * listener. Search keywords are stored per page title before data is reloaded, and the filter
 * button opens the end drawer.
 */
package com.ixderio.common.common.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.NoScrollViewPager;
import com.ixderio.common.R;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.IWidgetFactory;

public class TaskObjectViewList extends ViewListView{
    private View completeBtn;
    private boolean isleader;
    /**
     * Status 2 hides the complete button on every page. See showFilterView.
     */
    private int status;

    public TaskObjectViewList(ViewGroup container, FragmentManager fm) {
        super(container, fm);
    }

    public TaskObjectViewList(ViewGroup container, FragmentManager fm, IWidgetFactory widgetFactory, boolean isleader, int status) {
        super(container, fm, widgetFactory);
        this.isleader = isleader;
        this.status = status;
    }

    @Override
    protected void initView() {
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.viewlist_view_new, mContainer, false);
        mContainer.addView(mRootView);

        drawer_layout = (DrawerLayout) findViewById(com.ixderio.agmobile.busi.bpm.R.id.drawer_layout);
        drawer_container = (ViewGroup) findViewById(com.ixderio.agmobile.busi.bpm.R.id.drawer_container);
        search_title_bar = (SearchTitleBar) findViewById(com.ixderio.agmobile.busi.bpm.R.id.search_title_bar);
        view_net_error = findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_net_error);
        tab_layout = (TabLayout) findViewById(com.ixderio.agmobile.busi.bpm.R.id.tab_layout);
        view_pager = (NoScrollViewPager) findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_pager);
        btn_add = findViewById(com.ixderio.agmobile.busi.bpm.R.id.btn_add);
        completeBtn = findViewById(R.id.btn_complete);
        // Tapping the complete button reuses the add-click callback. It does nothing while no
        // addClickListener is set.
        completeBtn.setOnClickListener(v -> {if (addClickListener != null)addClickListener.onAddClick(v);});

        search_title_bar.setKeyWordClickListener(keyword -> {
            // The keyword is stored under the title of the currently selected tab, so each page
            // keeps its own search term across reloads.
            mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), keyword);
            search_title_bar.showKeyword(keyword, false);
            notifyLoadData(isLoadWhenDataNoChange);
        });

        search_title_bar.setFilterListener(view -> drawer_layout.openDrawer(GravityCompat.END));
    }

    @Override
    public void showAddButton(boolean isShow) {
        // The add button always stays hidden; the complete button takes its place.
        btn_add.setVisibility(View.GONE);
        completeBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void showFilterView(String pageTitle) {
        super.showFilterView(pageTitle);
        // Traced: on the 待提交 page the button is always hidden; with status 2 it is hidden;
        // otherwise a leader sees it and a non-leader does not.
        if ("待提交".equals(pageTitle)) {
            showAddButton(false);
        } else {
            if (status == 2) {
                showAddButton(false);
            } else {
                showAddButton(isleader);
            }
        }
    }
}
