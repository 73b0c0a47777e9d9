/*
 * Declares the contract between a view-list screen and its presenter. The View side hosts fragment
 * pages in a ViewPager with a TabLayout, an optional filter drawer described by ViewInfo maps,
 * search, add, back and list-toggle controls, and per-tab badges. The Presenter side receives the
 * titles, fragments and filter views at init and supplies dictionary or tree items by type code.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.common.Function5;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IViewListContract {
    /**
     * Shared parameter key string used with the filter and search parameter maps.
     */
    String PARAM_KEYWORD = "keyword";

    interface View {
        Context getContext();

        /**
         * The filter map is nullable, so implementations must handle a screen without filters.
         */
        void init(List<String> titles, List<? extends BaseViewListFragment> fragments, @Nullable Map<String, ViewInfo> filterViews, boolean isReplaceFragment);
        void initFilter(@Nullable Map<String, ViewInfo> filterViews);

        void setPresenter(Presenter presenter);

        void showAddButton(boolean show);

        boolean showDrawer(boolean showDrawer);

        void showSearch(boolean show);

        void setTitle(CharSequence title);

        void showNetError(boolean isNetError);

        void setResetListener(ViewListView.OnResetListener onResetListener);

        void setAddClickListener(ViewListView.OnAddClickListener addClickListener);

        void setBackButtonListener(android.view.View.OnClickListener backButtonListener);

        void showFilter(boolean showFilter);

        void showListToggle(boolean showListToggle);

        void notifyLoadData(boolean isRefreshEvent);

        void setShouldApplyWhenDrawerClosed(boolean shouldApplyWhenDrawerClosed);

        void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> function5);

        void addViewLoadListener(Function<Void, Void> voidVoidFunction);

        void onDestroy();

        void setIsLoadWhenDataNoChange(boolean isLoadWhenDataNoChange);

        ViewPager getViewPager();
        TabLayout getTabLayout();
        void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);
        void removeOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener);

        /**
         * Filter widgets are addressed first by directory name, then by widget name within that
         * directory.
         */
        Map<String, BaseFormWidget> getFilterWidgetMap(String dirName);
        BaseFormWidget getFilterWidget(String filterDir, String widgetName);
        Map<String, String> getFilterWidgetValues(String fileterDir);

        /**
         * Tabs can be badged either by fragment name, as BaseViewListFragment.setTabBadge does
         * with its mName, or by tab index.
         */
        void setTabBadge(String fragmentName, String badgeText);
        void setTabBadge(int index, String badgeText);
    }

    interface Presenter {
        /**
         * Unlike View.init, this takes ArrayLists; despite its name, the fragmentClasses parameter
         * is typed as fragment instances.
         */
        void init(ArrayList<String> titles, ArrayList<? extends BaseViewListFragment> fragmentClasses, @Nullable Map<String, ViewInfo> filterViews, boolean isReplaceFragment);

        List<? extends IDictItem> getDictItemsOrTreeItems(String dictTypeCode);

        void onDestroy();
    }
}
