/*
 * Defines the contract between the presenter and the view of a tabbed list screen. Presenter.init
 * and View.init both receive page titles, list fragments, an optional map of ViewInfo and a scroll
 * flag. The view exposes the title, search bar, filter drawer, tabs, pager, badges and load
 * notifications, and filter values are fetched by fragment name. BaseViewListFragment.setTabBadge
 * calls setTabBadge(String, String) through its activity, passing its own mName.
 */
package com.ixderio.common.common.viewlist;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.common.Function5;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.widget.BaseFormWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ViewListActivity的契约类
 */

public interface IViewListContract {

    String PARAM_KEYWORD = "keyword";

    interface Presenter {

        void onDestroy();

        /**
         * The viewInfoMap may be null.
         */
        void init(ArrayList<String> pageTitles, ArrayList<? extends BaseViewListFragment> fragments,
                  @Nullable Map<String, ViewInfo> viewInfoMap, boolean scroll);

        List<? extends IDictItem> getDictItemsOrTreeItems(String dictTypeCode);
    }

    interface View {

        void setPresenter(IViewListContract.Presenter presenter);

        void setTitle(CharSequence title);

        SearchTitleBar getSearchTitleBar();

        void showSearch(boolean visible);

        void setBackButtonListener(android.view.View.OnClickListener onClickListener);

        void showFilter(boolean visible);

        void showListToggle(boolean visible);

        void showNetError(boolean visible);

        void setSubmitListener(ViewListView.OnSubmitListener listener);

        void setResetListener(ViewListView.OnResetListener listener);

        void setAddClickListener(ViewListView.OnAddClickListener listener);

        /**
         * The listener receives a String, the changed widget, two Object values and a Boolean, and
         * returns Void.
         */
        void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> valueChangeListener);

        void setIsLoadWhenDataNoChange(boolean isLoadWhenDataNoChange);

        /**
         * One overload takes no position and the other names a tab position.
         */
        void notifyLoadData(boolean isRefresh);

        void notifyLoadData(int position, boolean isRefresh);

        void showAddButton(boolean flag);

        void initFilter(@Nullable Map<String, ViewInfo> viewInfoMap);

        /**
         * 功能描述：筛选栏显示或隐藏事件
         *
         * @param show true:点击筛选时的show
         *             false:点击收起时的hide
         */
        boolean showDrawer(boolean show);

        Context getContext();

        /**
         * The same arguments as Presenter.init, but taken as List rather than ArrayList.
         */
        void init(List<String> pageTitles, List<? extends BaseViewListFragment> fragments, @Nullable Map<String, ViewInfo> viewInfoMap,
                  boolean scroll);

        void addViewLoadListener(Function<Void, Void> viewLoadListener);

        void setShouldApplyWhenDrawerClosed(boolean shouldApplyWhenDrawerClosed);

        TabLayout getTabLayout();

        ViewPager getViewPager();

        void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

        void removeOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

        /**
         * Keyed by the fragment's name, the same string a fragment holds in mName.
         */
        Map<String, String> getFilterWidgetValues(String datasFragmentName);

        Map<String, BaseFormWidget> getFilterWidgetMap(String datasFragmentName);

        BaseFormWidget getFilterWidget(String datasFragmentName, String widgetCode);

        /**
         * 指定位置的Fragment添加badge
         *
         * @param index   fragment的位置
         * @param content badge的内容
         */
        void setTabBadge(int index, String content);

        /**
         * 指定Fragment的名字添加badge；
         *
         * @param name    fragment的名字
         * @param content badge的内容
         */
        void setTabBadge(String name, String content);

        /**
         * Tears down the view's side of the screen.
         */
        void onDestroy();

        <T extends android.view.View> T findViewById(@IdRes int id);
    }
}
