/*
 * A list view that inflates its own skinned layout in place of the parent's and assigns the
 * parent's view fields from it. It adds a complete button that fires the add-click listener, while
 * the add button itself stays hidden. A search keyword is stored under the current tab's title
 * before data is reloaded, and the filter button opens the end-side drawer.
 */
package com.ixderio.common.common.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.NoScrollViewPager;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.common.R;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.IWidgetFactory;

public class PhotoObjectViewList extends ViewListView {
    private WEUIButton completeBtn;
    public PhotoObjectViewList(ViewGroup container, FragmentManager fragmentManager) {
        super(container, fragmentManager);
    }

    public PhotoObjectViewList(ViewGroup container, FragmentManager fragmentManager, IWidgetFactory widgetFactory) {
        super(container, fragmentManager, widgetFactory);
    }

    @Override
    protected void initView() {

        // super.initView is not called, so every parent field used later must be assigned here.
        // The view is inflated without attaching and then added to the container explicitly.
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.common_view_taskobjectviewlist,
                mContainer, false);
        mContainer.addView(mRootView);

        drawer_layout = (DrawerLayout) findViewById(com.ixderio.agmobile.busi.bpm.R.id.drawer_layout);
        drawer_container = (ViewGroup) findViewById(com.ixderio.agmobile.busi.bpm.R.id.drawer_container);
        search_title_bar = (SearchTitleBar) findViewById(com.ixderio.agmobile.busi.bpm.R.id.search_title_bar);

        view_net_error = findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_net_error);
        tab_layout = (TabLayout) findViewById(com.ixderio.agmobile.busi.bpm.R.id.tab_layout);
        view_pager = (NoScrollViewPager) findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_pager);
        btn_add = findViewById(com.ixderio.agmobile.busi.bpm.R.id.btn_add);
        // Looked up with this module's R, while the other ids come from the bpm R, so the inflated
        // layout must define both sets.
        completeBtn = (WEUIButton) findViewById(R.id.btn_complete);

        // Reuses addClickListener, so one registered listener handles the complete button.
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    addClickListener.onAddClick(v);
                }
            }
        });

        search_title_bar.setKeyWordClickListener(key -> {
            // Keyed by the current page's title, so each tab keeps its own keyword; for example,
            // on tab 1 the keyword is stored under mPageTitles.get(1).
            mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), key);
            search_title_bar.showKeyword(key, false);
            notifyLoadData(isLoadWhenDataNoChange);
        });

        search_title_bar.setFilterListener(v -> {
            drawer_layout.openDrawer(Gravity.END);
        });
    }

    /**
     * The argument is ignored; every call hides the button.
     */
    @Override
    public void showAddButton(boolean show) {
        //始终隐藏添加按钮
        btn_add.setVisibility(View.GONE);
    }

    public WEUIButton getCompleteBtn() {
        return completeBtn;
    }
}
