/*
 * Builds a paged list screen with a title bar, tabs, a pager of list fragments, a filter drawer on
 * the end side and an add button. It turns search, keyword and filter actions into load requests
 * for the current fragment. State is kept per page title in three maps: the search keyword, the
 * filter widgets and the parameters last passed to the fragment. notifyLoadData merges the visible
 * filter values with the keyword, then calls the fragment's loadDatas when forced or when the
 * result differs from the last applied set. Filters are built, and every page is force-loaded,
 * once every fragment has created its view after init; setPresenter must come first when any
 * filter element declares a dictTypeCode.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.FormState;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.view.view.SearchInputView;
import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
import com.ixderio.agmobile.busi.bpm.widget.IWidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.WidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.common.Function;
import com.ixderio.agmobile.common.lib.common.Function5;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGTextInterval;
import com.ixderio.agmobile.common.view.combineview.AGTimeInterval;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.widget.NoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ViewListView implements IViewListContract.View {

    protected Context mContext;

    protected DrawerLayout drawer_layout;
    protected ViewGroup mContainer;
    protected FragmentManager mFragmentManager;
    protected ViewGroup drawer_container;
    protected SearchTitleBar search_title_bar;
    protected TabLayout tab_layout;
    protected NoScrollViewPager view_pager;
    protected View btn_add;
    protected SearchInputView search_input_view;
    protected View view_net_error;

    protected MyPageAdapter mPageAdapter;
    protected List<String> mPageTitles;
    protected List<? extends BaseViewListFragment> mFragments;

    /**
     * Outside callback for every filter widget value change, given page title, widget, value, list
     * data and init flag; it may stay null and is read at call time by dispatchFilterValueChange.
     */
    protected Function5<String, BaseFormWidget, Object, Object, Boolean, Void> mFilterWidgetValueChangeListener;
    protected OnResetListener resetListener;
    protected OnAddClickListener addClickListener;

    /**
     * Filter widgets per page title, keyed by element code in element order; the value is null for
     * a page whose ViewInfo was null. Divider entries are removed after their views are added, so
     * only value-bearing widgets remain.
     */
    protected HashMap<String, LinkedHashMap<String, BaseFormWidget>> mWidgetsMapMap = new HashMap<>();
    /**
     * Badges per tab position, created lazily and cached by setTabBadge after the first successful
     * bind.
     */
    protected HashMap<Integer, Badge> mTabBadgeMap;
    /**
     * Copy of the parameters last passed to loadDatas for each page title; the non-forced path of
     * notifyLoadData compares against it to skip unchanged reloads.
     */
    protected HashMap<String, Map<String, String>> mFilterParamMapMap = new HashMap<>();

    /**
     * When true, closing the drawer by any means other than the finish button triggers a load of
     * the current page.
     */
    protected boolean mShouldApplyWhenDrawerClosed = false;
    /**
     * Set by the finish button just before it closes the drawer, so onDrawerClosed does not load a
     * second time; onDrawerClosed clears it again.
     */
    protected boolean mClickBtnDrawerClosed = false;
    /**
     * Filter panel root per page title, or null for pages without a filter; showFilterView keeps
     * at most one panel visible.
     */
    protected HashMap<String, View> mFilterViewMap;

    protected IWidgetFactory mWidgetFactory;

    protected View mRootView;

    /**
     * Search keyword per page title; init seeds each title with an empty string, so later lookups
     * find an entry.
     */
    protected HashMap<String, String> mKeywordMap = new HashMap<>();

    protected IViewListContract.Presenter mPresenter;

    /**
     * Callbacks run once, at the point every fragment view exists and every page has been
     * force-loaded; listeners added later are not run.
     */
    protected List<Function<Void, Void>> mViewLoadListener = new ArrayList<>();
    protected boolean mShowSearch = false;
    /**
     * Used as the force flag by user-triggered loads; when true, each search, keyword click or
     * filter finish reloads even with unchanged parameters.
     */
    protected boolean isLoadWhenDataNoChange = false;

    public ViewListView(ViewGroup container, FragmentManager fragmentManager) {
        this(container, fragmentManager, new WidgetFactory());
    }

    /**
     * Inflation and listener wiring happen here, so the container must already have a context;
     * titles and fragments stay null until init.
     */
    public ViewListView(ViewGroup container, FragmentManager fragmentManager, IWidgetFactory widgetFactory) {
        this.mContainer = container;
        this.mContext = mContainer.getContext();
        this.mFragmentManager = fragmentManager;
        this.mFilterViewMap = new HashMap<>();
        this.mTabBadgeMap = new HashMap<>();
        this.mWidgetFactory = widgetFactory;
        initView();
    }

    protected void initView() {
        // Inflated without attaching and then added explicitly, so the skin manager receives the
        // container for layout parameters only.
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.viewlist_view, mContainer, false);
        mContainer.addView(mRootView);

        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_container = findViewById(R.id.drawer_container);
        search_title_bar = findViewById(R.id.search_title_bar);
        view_net_error = findViewById(R.id.view_net_error);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(view -> notifyAddClick(view));

        // The search input is created in code rather than from the layout; it is shown anchored to
        // the title bar by showSearchInput.
        search_input_view = new SearchInputView(getContext());
        search_input_view.setOnSearchListener(keyword -> {
            applySearchKeyword(keyword);
        });

        search_title_bar.setSearchListener(view -> showSearchInput(view));
        search_title_bar.setKeyWordClickListener(keyword -> {
            onKeywordClick(keyword);
        });
        search_title_bar.setFilterListener(view -> openFilterDrawer(view));
    }

    private void notifyAddClick(View view) {
        if (addClickListener != null) {
            addClickListener.onAddClick(view);
        }
    }

    /**
     * Stores the keyword under the current page title, shows it in the title bar and reloads the
     * current page. Requires init, because the page title is read from mPageTitles.
     */
    private void applySearchKeyword(String keyword) {
        mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), keyword);
        search_title_bar.showKeyword(keyword, true);
        notifyLoadData(isLoadWhenDataNoChange);
    }

    private void showSearchInput(View view) {
        // Prefills the input with the current page's stored keyword, which is the empty string
        // until a search is made.
        String keyword = mKeywordMap.get(mPageTitles.get(view_pager.getCurrentItem()));
        search_input_view.show(search_title_bar, keyword);
    }

    /**
     * Same as applySearchKeyword except that showKeyword receives false instead of true.
     */
    private void onKeywordClick(String keyword) {
        mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), keyword);
        search_title_bar.showKeyword(keyword, false);
        notifyLoadData(isLoadWhenDataNoChange);
    }

    /**
     * initFilter locks the drawer closed against swipes, so this call and showDrawer are the ways
     * to open it.
     */
    private void openFilterDrawer(View view) {
        drawer_layout.openDrawer(Gravity.END);
    }

    protected <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Titles and fragments are matched by index. Each fragment gets EXTRA_NAME set to its title,
     * and the pager, tabs and offscreen limit are set up. The offscreen limit equals the fragment
     * count, so every page's view is created up front; this is what lets the lifecycle counter
     * reach the fragment count.
     */
    @Override
    public void init(List<String> titles, List<? extends BaseViewListFragment> fragments, @Nullable Map<String, ViewInfo> filterViewInfoMap, boolean scrollable) {
        mPageTitles = titles;
        mFragments = fragments;
        mFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {

            // Counts view creations reported by this manager; the equality test fires once, when
            // the count reaches the fragment count, and later creations push it past without
            // rerunning the block.
            int loadedCount = 0;

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                loadedCount++;
                if (loadedCount == mFragments.size()) {
                    initFilter(filterViewInfoMap);
                    // 一开始强制更新所有
                    for (int i = 0; i < mFragments.size(); i++) {
                        // A forced load makes each page load and record its parameters, whatever
                        // was stored before.
                        notifyLoadData(i, true);
                    }
                    for (Function<Void, Void> listener : mViewLoadListener) {
                        listener.apply(null);
                    }
                }
            }
        }, false);
        for (int i = 0; i < mFragments.size(); i++) {
            String title = mPageTitles.get(Math.min(i, mPageTitles.size()));
            BaseViewListFragment fragment = mFragments.get(i);
            // A fragment without arguments gets an empty bundle so the title can be stored in it.
            if (fragment.getArguments() == null) {
                Bundle args = new Bundle();
                mFragments.get(i).setArguments(args);
            }
            mFragments.get(i).getArguments().putString("EXTRA_NAME", title);
            mKeywordMap.put(title, "");
        }
        mPageAdapter = new MyPageAdapter(mFragmentManager, mPageTitles, mFragments);
        view_pager.setAdapter(mPageAdapter);
        view_pager.setScroll(scrollable);
        tab_layout.setupWithViewPager(view_pager);
        view_pager.setOffscreenPageLimit(mFragments.size());

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On a page switch, the filter panel and keyword shown in the title bar follow the
                // newly selected title.
                showFilterView(mPageTitles.get(i));
                showSearchView(mPageTitles.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A single page has nothing to switch to, so the tab bar is hidden.
        if (mPageTitles.size() == 1) {
            tab_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initFilter(Map<String, ViewInfo> filterViewInfoMap) {
        if (filterViewInfoMap == null) {
            showFilter(false);
            return;
        }
        for (Map.Entry<String, ViewInfo> viewInfo : filterViewInfoMap.entrySet()) {
            initFilterView(viewInfo.getKey(), viewInfo.getValue());
        }
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
                // Swipe closed with mShouldApplyWhenDrawerClosed true: the button flag is false,
                // so the page loads. Closed by the finish button: the flag is true, onFilterFinish
                // has already loaded, and the flag is just reset.
                if (mShouldApplyWhenDrawerClosed && !mClickBtnDrawerClosed) {
                    notifyLoadData(isLoadWhenDataNoChange);
                } else {
                    mClickBtnDrawerClosed = false;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        showFilterView(mPageTitles.get(view_pager.getCurrentItem()));
    }

    protected void initFilterView(String title, ViewInfo viewInfo) {
        // A null ViewInfo stores null entries, so the page counts as having no filter in
        // showFilterView and getFilterWidgetValues.
        if (viewInfo == null) {
            mFilterViewMap.put(title, null);
            mWidgetsMapMap.put(title, null);
            return;
        }
        View filterView = SkinManager.getInstance().inflate(mContext, R.layout.view_filter, drawer_container, false);
        ViewGroup view_container = filterView.findViewById(R.id.view_container);
        drawer_container.addView(filterView);
        mFilterViewMap.put(title, filterView);

        LinkedHashMap<String, BaseFormWidget> widgetMap = new LinkedHashMap<>();
        mWidgetsMapMap.put(title, widgetMap);

        // One listener is shared by all widgets of this page, so cascades can find related widgets
        // in the same map.
        FilterWidgetListener widgetListener = new FilterWidgetListener(title, widgetMap);
        widgetListener.setFilterWidgetValueChangeListener((pageTitle, widget, data, listData, initData) ->
                dispatchFilterValueChange(pageTitle, widget, data, listData, initData));

        // 根据元素创建出所有 widget
        for (Element element : viewInfo.getElements()) {
            // 创建 widget
            BaseFormWidget widget = mWidgetFactory.create(mContext, element, true);
            // Elements for which the factory returns no widget are skipped and get no view.
            if (widget == null) {
                continue;
            }

            widget.setFormState(FormState.STATE_EDIT);
            // 设置 listener
            widget.setWidgetListener(widgetListener);
            // 使 divider_group 类型的 widget 元素代码唯一
            if (element.getWidget().getWidgetCode().equals("divider_group")) {
                // A random code with a common prefix keeps several dividers from overwriting each
                // other in the map keyed by element code. The prefix lets the loop below find and
                // remove them.
                element.setElementCode("FORM#DIVIDER" + UUID.randomUUID().toString());
            }
            // A repeated element code replaces the earlier widget but keeps the first position;
            // only the later widget's view is added.
            widgetMap.put(element.getElementCode(), widget);
        }
        // Data comes from the first source that works, in this order: the initData property, the
        // dictArray JSON, then the presenter's items for dictTypeCode.
        for (BaseFormWidget widget : widgetMap.values()) {
            // 初始化
            Object initData = widget.getElement().getWidget().getObjectProperty("initData");
            if (initData != null) {
                try {
                    // On success the other sources are skipped; on an exception the stack trace is
                    // printed and the dictArray source is tried.
                    widget.initData(initData);
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String dictArrayJson = widget.getElement().getWidget().getStringProperty("dictArray");
            if (!StringUtil.isEmpty(dictArrayJson)) {
                try {
                    // A null result or a parse failure falls through to the dictTypeCode source.
                    List<DictItem> items = new Gson().fromJson(dictArrayJson, new TypeToken<ArrayList<DictItem>>() {
                    }.getType());
                    if (items != null) {
                        widget.initData(items);
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String dictTypeCode = widget.getElement().getWidget().getStringProperty("dictTypeCode");
            if (!StringUtil.isEmpty(dictTypeCode)) {
                // Needs mPresenter to be set; a null result leaves the widget without data.
                List dictItems = mPresenter.getDictItemsOrTreeItems(dictTypeCode);
                if (dictItems != null) {
                    widget.initData(dictItems);
                }
            }

        }
        // Views are added before the divider entries are dropped, so dividers still appear in the
        // panel.
        for (Map.Entry<String, BaseFormWidget> widgetEntry : widgetMap.entrySet()) {
            view_container.addView(widgetEntry.getValue().getView());
        }

        // 移除分割线
        for (Iterator<Map.Entry<String, BaseFormWidget>> iterator = widgetMap.entrySet().iterator(); iterator.hasNext(); ) {
            // Dividers stay on screen but leave the map, so value collection, lookup and reset
            // skip them.
            if (iterator.next().getKey().contains("FORM#DIVIDER")) {
                iterator.remove();
            }
        }
        filterView.findViewById(R.id.btn_reset).setOnClickListener(view -> {
            // The reset button works on this page's widget map only.
            resetFilterWidgets(widgetMap, view);
        });
        filterView.findViewById(R.id.btn_finish).setOnClickListener(view -> {
            onFilterFinish(view);
        });
    }

    /**
     * Bridges the page listener to the outer callback. Reading the field at call time lets a
     * callback set after init still receive changes. It returns null to satisfy the Void result.
     */
    private Void dispatchFilterValueChange(String pageTitle, BaseFormWidget widget, Object data, Object listData, Boolean initData) {
        if (mFilterWidgetValueChangeListener != null) {
            mFilterWidgetValueChangeListener.apply(pageTitle, widget, data, listData, initData);
        }
        return null;
    }

    /**
     * A custom reset listener replaces the default entirely; the default sets each widget's value
     * to an empty string.
     */
    private void resetFilterWidgets(LinkedHashMap<String, BaseFormWidget> widgetMap, View view) {
        if (resetListener != null) {
            resetListener.onReset(widgetMap);
        } else {
            // do default reset
            for (BaseFormWidget widget : widgetMap.values()) {
                widget.setValue("");
            }
        }
    }

    private void onFilterFinish(View view) {
        // The flag is raised before closeDrawer, so the close callback skips its own load. The
        // load here happens whatever mShouldApplyWhenDrawerClosed holds.
        mClickBtnDrawerClosed = true;
        drawer_layout.closeDrawer(Gravity.END);
        notifyLoadData(isLoadWhenDataNoChange);
    }

    /**
     * All panels are hidden before the one for this title is shown. A title missing from the map
     * is treated like a null entry, which hides the filter entry.
     */
    protected void showFilterView(String title) {
        for (View view : mFilterViewMap.values()) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        View view = mFilterViewMap.get(title);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            search_title_bar.showFilter(true);
        } else {
            search_title_bar.showFilter(false);
        }
    }

    protected void showSearchView(String title) {
        // Does nothing while search is hidden or for a title that init never seeded.
        if (!mShowSearch) {
            return;
        }
        if (!mKeywordMap.containsKey(title)) {
            return;
        }
        String keyword = mKeywordMap.get(title);
        if (TextUtils.isEmpty(keyword)) {
            search_title_bar.showKeyword(keyword, false);
        } else {
            search_title_bar.showKeyword(keyword, true);
        }
    }

    @Override
    public void setIsLoadWhenDataNoChange(boolean isLoadWhenDataNoChange) {
        this.isLoadWhenDataNoChange = isLoadWhenDataNoChange;
    }

    @Override
    public void notifyLoadData(boolean force) {
        // Acts on the page currently selected in the pager.
        notifyLoadData(view_pager.getCurrentItem(), force);
    }

    @Override
    public void setShouldApplyWhenDrawerClosed(boolean shouldApplyWhenDrawerClosed) {
        this.mShouldApplyWhenDrawerClosed = shouldApplyWhenDrawerClosed;
    }

    protected void notifyLoadData(int currentPosition, boolean force) {
        // Hides the soft keyboard, then builds the parameters from the visible filter values plus
        // a keyword entry. A forced load records a copy and calls loadDatas unless the fragment is
        // detached. Otherwise a change counts if nothing was recorded, the sizes differ, a key is
        // missing or a value differs, with null equal to null. Example: last {status=1, keyword=},
        // now {status=1, keyword=abc}: same size, keyword differs, so it reloads and records.
        SoftInputUtil.toggle(view_pager, false);
        BaseViewListFragment fragment = mFragments.get(currentPosition);
        Map<String, String> params = getFilterWidgetValues(mPageTitles.get(currentPosition));
        params.put("keyword", mKeywordMap.containsKey(mPageTitles.get(currentPosition)) ? mKeywordMap.get(mPageTitles.get(currentPosition)) : "");
        if (force) {
            Map<String, String> param = new HashMap<>();
            // A separate copy is stored, so the recorded snapshot is not the map handed to
            // loadDatas.
            param.putAll(params);
            mFilterParamMapMap.put(mPageTitles.get(currentPosition), param);
            if (!fragment.isDetached()) {
                fragment.loadDatas(params);
            } else {
                LogUtil.e(getClass().getSimpleName(), "Cannot load data, fragment has detached.");
            }
        } else {
            Map<String, String> param = mFilterParamMapMap.get(mPageTitles.get(currentPosition));
            boolean isChange;
            if (param == null) {
                param = new HashMap<>();
                isChange = true;
            } else if (param.size() != params.size()) {
                isChange = true;
            } else {
                isChange = false;
                for (Map.Entry<String, String> widgetValue : params.entrySet()) {
                    if (!param.containsKey(widgetValue.getKey())) {
                        isChange = true;
                        break;
                    }
                    String oldValue = param.get(widgetValue.getKey());
                    String newValue = params.get(widgetValue.getKey());
                    if (!(oldValue == null && newValue == null) && !(oldValue != null && newValue != null && oldValue.equals(newValue))) {
                        isChange = true;
                        break;
                    }
                }
            }
            if (isChange) {
                // The stored map is reused and refilled, or the new map is stored when none
                // existed.
                param.clear();
                param.putAll(params);
                mFilterParamMapMap.put(mPageTitles.get(currentPosition), param);
                fragment.loadDatas(params);
            }
        }
    }

    @Override
    public void setPresenter(IViewListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitle(CharSequence title) {
        search_title_bar.setTitle(title);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        view_pager.addOnPageChangeListener(listener);
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        view_pager.removeOnPageChangeListener(listener);
    }

    @Override
    public void showSearch(boolean visibility) {
        mShowSearch = visibility;
        search_title_bar.showSearch(visibility);
    }

    @Override
    public void showListToggle(boolean visibility) {
        search_title_bar.showListToggle(visibility);
    }

    @Override
    public void showAddButton(boolean visibility) {
        btn_add.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFilter(boolean visibility) {
        search_title_bar.showFilter(visibility);
    }

    @Override
    public boolean showDrawer(boolean open) {
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            if (open) {
                return false;
            } else {
                drawer_layout.closeDrawer(Gravity.END);
            }
            return true;
        } else {
            if (open) {
                drawer_layout.openDrawer(Gravity.END);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void setBackButtonListener(View.OnClickListener listener) {
        search_title_bar.setBackListener(listener);
    }

    @Override
    public void setAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    @Override
    public void setResetListener(OnResetListener listener) {
        this.resetListener = listener;
    }

    @Override
    public void showNetError(boolean visibility) {
        view_net_error.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> listener) {
        mFilterWidgetValueChangeListener = listener;
    }

    @Override
    public Map<String, BaseFormWidget> getFilterWidgetMap(String title) {
        return mWidgetsMapMap.get(title);
    }

    @Override
    public Map<String, String> getFilterWidgetValues(String title) {
        LinkedHashMap<String, BaseFormWidget> map = mWidgetsMapMap.get(title);
        if (map == null) {
            return new HashMap<>();
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, BaseFormWidget> entry : map.entrySet()) {
            BaseFormWidget widget = entry.getValue();
            if (widget.getView().getVisibility() != View.VISIBLE) {
                continue;
            }
            Object value = widget.getValue();
            if (widget.getView() instanceof AGTimeInterval || widget.getView() instanceof AGTextInterval) {
                // Interval widgets may carry two target codes, such as "from,to". A value "1,5"
                // gives from=1 and to=5, and "3" gives both 3. A value "," splits to zero parts,
                // so both become empty strings.
                String[] key = widget.getElement().getElementCode().split(",");

                if (key.length > 1) {
                    String[] val = ((String) value).split(",");
                    if (val.length == 0) {
                        params.put(key[0], "");
                        params.put(key[1], "");
                    } else if (val.length == 1) {
                        params.put(key[0], val[0]);
                        params.put(key[1], val[0]);
                    } else {
                        params.put(key[0], val[0]);
                        params.put(key[1], val[1]);
                    }
                } else {
                    params.put(key[0], value.toString());
                }
            } else {
                if (value instanceof String) {
                    params.put(entry.getKey(), value.toString());
                } else if (value instanceof Map) {
                    params.putAll((Map<String, String>) value);
                }
            }
        }
        return params;
    }

    @Override
    public BaseFormWidget getFilterWidget(String title, String key) {
        // Searches by element code across the widgets rather than by map key; returns null when
        // the page has no filter or no widget matches.
        Map<String, BaseFormWidget> map = getFilterWidgetMap(title);
        if (map == null) {
            return null;
        }
        for (BaseFormWidget widget : map.values()) {
            if (widget.getElement().getElementCode().equals(key)) {
                return widget;
            }
        }
        return null;
    }

    @Override
    public void setTabBadge(int position, String text) {
        if (mTabBadgeMap.containsKey(position)) {
            Badge badge = mTabBadgeMap.get(position);
            if (text.equals("0")) {
                badge.setBadgeNumber(0);
            } else {
                badge.setBadgeText(text);
            }
        } else {
            try {
                TabLayout.Tab tab = tab_layout.getTabAt(position);
                // The tab's view is read through TabLayout.Tab's field view by reflection. On
                // any failure the error is only printed and nothing is cached, so the next call
                // tries again.
                Field tabViewField = TabLayout.Tab.class.getDeclaredField("view");
                tabViewField.setAccessible(true);
                View view = (View) tabViewField.get(tab);
                QBadgeView badgeView = new QBadgeView(mContext);
                Badge badge = badgeView.bindTarget(view);
                if (text.equals("0")) {
                    badge.setBadgeNumber(0);
                } else {
                    badge.setBadgeText(text);
                }
                mTabBadgeMap.put(position, badge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTabBadge(String title, String text) {
        // The title is turned into a tab position by its index in mPageTitles.
        setTabBadge(mPageTitles.indexOf(title), text);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onDestroy() {
        // Only the search input is released here; other views stay with the container.
        if (search_input_view != null) {
            search_input_view.onDestroy();
        }
    }

    /**
     * Serves fragments and titles by the same index; the count comes from the fragment list, so
     * the title list must be at least as long.
     */
    protected class MyPageAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private List<? extends Fragment> fragments;

        private MyPageAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * On each change, finds the widgets named by the changed widget's relative element codes,
     * taking the first match per code. When the list data is a dictionary item and the init flag
     * is true, they receive its children and are shown. They are hidden when there are no
     * children. With the flag false, they are cleared and hidden. The change then goes to the page
     * callback with the title.
     */
    protected static class FilterWidgetListener implements WidgetListener {

        String title;
        LinkedHashMap<String, BaseFormWidget> widgetMap;
        Function5<String, BaseFormWidget, Object, Object, Boolean, Void> filterValueChangeListener;

        FilterWidgetListener(String title, LinkedHashMap<String, BaseFormWidget> widgetMap) {
            this.title = title;
            this.widgetMap = widgetMap;
        }

        @Override
        public void onValueChange(BaseFormWidget widget, Object data, @Nullable Object listData, boolean initData) {
            {
                String[] keys = widget.getRelativeElementCodes();
                if (keys == null || keys.length == 0) {
                    // do nothing
                } else {
                    List<BaseFormWidget> widgets = new ArrayList<>();
                    for (String key : keys) {
                        for (BaseFormWidget relatedWidget : widgetMap.values()) {
                            if (relatedWidget.getElement().getElementCode().equals(key)) {
                                widgets.add(relatedWidget);
                                break;
                            }
                        }
                    }
                    // List data that is not a dictionary item leaves related widgets untouched.
                    if (listData != null && listData instanceof IDictItem) {
                        if (initData) {
                            IDictItem dictItem = (IDictItem) listData;
                            // 初始化子级元素
                            try {
                                // An exception stops the loop, so later widgets are neither filled
                                // nor shown. The empty-children check below still runs.
                                for (BaseFormWidget widget_child : widgets) {
                                    widget_child.initData(dictItem.getChildren());
                                    widget_child.setVisible(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 子级元素为空，设置组件隐藏
                            if (dictItem.getChildren() == null || dictItem.getChildren().isEmpty()) {
                                for (BaseFormWidget widget_child : widgets) {
                                    widget_child.setVisible(false);
                                }
                            }
                        } else {
                            for (BaseFormWidget widget_child : widgets) {
                                widget_child.initData(null);
                                widget_child.setVisible(false);
                            }
                        }
                    }

                }
            }
            // Forwarded whether or not related widgets were updated.
            if (this.filterValueChangeListener != null) {
                this.filterValueChangeListener.apply(title, widget, data, listData, initData);
            }
        }

        public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> filterValueChangeListener) {
            this.filterValueChangeListener = filterValueChangeListener;
        }
    }

    public interface OnAddClickListener {
        void onAddClick(View view);
    }

    public interface OnResetListener {
        /**
         * Receives the page's live widget map without divider entries; changes made to it affect
         * later value collection.
         */
        void onReset(LinkedHashMap<String, BaseFormWidget> widgetMap);
    }

    @Override
    public TabLayout getTabLayout() {
        return tab_layout;
    }

    @Override
    public ViewPager getViewPager() {
        return view_pager;
    }

    /**
     * Returns the fragment at the first matching title index, or null if no title matches.
     */
    protected BaseViewListFragment getFragmentByPage(String title) {
        for (int i = 0; i < mPageTitles.size(); i++) {
            if (mPageTitles.get(i).equals(title)) {
                return mFragments.get(i);
            }
        }
        return null;
    }

    @Override
    public void addViewLoadListener(Function<Void, Void> listener) {
        mViewLoadListener.add(listener);
    }


}
