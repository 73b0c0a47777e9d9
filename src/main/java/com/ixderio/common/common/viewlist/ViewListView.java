/*
 * Builds a tabbed list screen. It inflates a layout with a search and filter title bar, a pager of
 * list fragments, an end-side drawer holding one filter form per page, an add button and a network
 * error view. init links the pages to the pager and waits until every fragment view exists before
 * it builds the filter forms and loads each page. Each page's visible filter values plus its
 * search keyword become the parameter map passed to the fragment's loadDatas. The last map sent to
 * each page is cached, so an unforced reload only goes out when the parameters differ. mPresenter
 * is read while filter forms with a dictTypeCode are built, so setPresenter has to be called
 * before initFilter runs.
 */
package com.ixderio.common.common.viewlist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.view.view.SearchTitleBar;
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
import com.ixderio.common.R;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.IWidgetFactory;
import com.ixderio.common.common.widget.WidgetFactory;
import com.ixderio.common.common.widget.WidgetListener;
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

    /**
     * Called by a page's finish button with that page's widget map, with divider entries already
     * removed; returning true keeps the drawer open and skips the reload, while false closes it
     * and reloads the current page.
     */
    public interface OnSubmitListener {
        boolean onSubmit(LinkedHashMap<String, BaseFormWidget> widgetsMap);
    }

    /**
     * When set, replaces the default reset, which sets every widget in the page's map to "".
     */
    public interface OnResetListener {
        void onReset(LinkedHashMap<String, BaseFormWidget> widgetsMap);
    }

    public interface OnAddClickListener {
        void onAddClick(View view);
    }

    /**
     * Invoked once, after all fragment views exist, the filters are built and every page has been
     * preloaded; the shown code ignores the returned value.
     */
    public interface OnFilterReadyListener {
        boolean onReady();
    }

    /**
     * Maps page title to (element code -> filter widget) in form order; the value is null for a
     * page whose ViewInfo was null. Divider widgets are removed from the inner map once they have
     * been added to the layout.
     */
    protected HashMap<String, LinkedHashMap<String, BaseFormWidget>> mWidgetsMapMap = new HashMap<>();
    /**
     * Maps page title to a copy of the last parameter map sent to that page's fragment;
     * notifyLoadData compares against it to skip unchanged reloads.
     */
    protected HashMap<String, Map<String, String>> mFilterParamMapMap = new HashMap<>();
    /**
     * When true, closing the drawer by gesture reloads the current page.
     */
    protected boolean mShouldApplyWhenDrawerClosed = false;

    protected OnAddClickListener addClickListener;
    protected OnSubmitListener onSubmitListener;
    protected OnResetListener resetListener;

    /**
     * Set by the finish button just before it closes the drawer, so onDrawerClosed does not start
     * a second load; it is cleared there.
     */
    protected boolean mClickBtnDrawerClosed = false;
    protected IViewListContract.Presenter mPresenter;

    protected Context mContext;
    protected ViewGroup mContainer;
    protected View mRootView;
    protected FragmentManager mFragmentManager;

    protected DrawerLayout drawer_layout;
    protected ViewGroup drawer_container;
    protected SearchTitleBar search_title_bar;
    protected TabLayout tab_layout;
    protected NoScrollViewPager view_pager;
    protected View btn_add;
    protected View view_net_error;

    /**
     * Maps page title to that page's filter form root inside drawer_container.
     */
    protected HashMap<String, View> mFilterViewMap;
    /**
     * Maps tab index to the badge bound to that tab; an entry is created on the first setTabBadge
     * call for the index.
     */
    protected HashMap<Integer, Badge> mTabBadgeMap;
    protected List<String> mPageTitles;

    protected IWidgetFactory mWidgetFactory;
    protected List<? extends BaseViewListFragment> mFragments;
    protected MyPageAdapter mPageAdapter;

    /**
     * Maps page title to the current search keyword; init seeds every title with "".
     */
    protected HashMap<String, String> mKeywordMap = new HashMap<>();
    protected Function5<String, BaseFormWidget, Object, Object, Boolean, Void> mFilterWidgetValueChangeListener;

    /**
     * Each listener runs once, in insertion order, after all fragment views have been created.
     */
    protected List<Function<Void, Void>> mViewLoadListener = new ArrayList<>();

    protected OnFilterReadyListener onFilterReady;

    /**
     * Gates showSearchView, so keyword display is only updated on page switches when search is
     * enabled.
     */
    protected boolean mShowSearch = false;

    /**
     * Passed as isForceLoad for keyword, drawer-close and finish-button reloads; when true each of
     * these reloads is forced even if the parameters are unchanged.
     */
    protected boolean isLoadWhenDataNoChange = false;

    public ViewListView(ViewGroup container, FragmentManager fragmentManager) {
        this(container, fragmentManager, new WidgetFactory());
    }

    /**
     * initView runs inside the constructor, so the layout is inflated and attached to the
     * container as soon as the object exists; the widget factory is kept for building filter forms
     * later.
     */
    public ViewListView(ViewGroup container, FragmentManager fragmentManager, IWidgetFactory widgetFactory) {
        this.mContainer = container;
        this.mContext = container.getContext();
        this.mFragmentManager = fragmentManager;
        this.mFilterViewMap = new HashMap<>();
        this.mTabBadgeMap = new HashMap<>();
        this.mWidgetFactory = widgetFactory;
        initView();
    }

    /**
     * Inflates with attachToRoot false and then adds the root by hand; findViewById then resolves
     * ids from mRootView. The keyword listener reads mPageTitles, so it only works once init has
     * been called.
     */
    protected void initView() {
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.viewlist_view_new, mContainer, false);
        mContainer.addView(mRootView);

        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_container = findViewById(R.id.drawer_container);
        search_title_bar = findViewById(R.id.search_title_bar);
        view_net_error = findViewById(R.id.view_net_error);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        btn_add = findViewById(R.id.btn_add);

        btn_add.setOnClickListener(v -> {
            if (addClickListener != null) {
                addClickListener.onAddClick(v);
            }
        });

        search_title_bar.setKeyWordClickListener(keyword -> {
            // The keyword is stored under the current tab's title, so each page keeps its own
            // keyword; the reload then picks it up as the "keyword" parameter.
            mKeywordMap.put(mPageTitles.get(view_pager.getCurrentItem()), keyword);
            search_title_bar.showKeyword(keyword, false);
            notifyLoadData(isLoadWhenDataNoChange);
        });

        search_title_bar.setFilterListener(view -> {
            // The drawer stays locked closed to gestures (see initFilter), so this button is how
            // the user opens it.
            drawer_layout.openDrawer(GravityCompat.END);
        });
    }

    public SearchTitleBar getSearchTitle() {
        return search_title_bar;
    }

    @Override
    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public void init(List<String> pageTitles, final List<? extends BaseViewListFragment> fragments, @Nullable final Map<String, ViewInfo> viewInfoMap, boolean scroll) {
        this.mPageTitles = pageTitles;
        this.mFragments = fragments;
        this.mFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            // Counts view creations reported by this FragmentManager (not its child managers,
            // since recursive is false); the setup runs when the count reaches the fragment count.
            int count = 0;

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                count++;
                // 加载完所有的Fragment后，初始化筛选条件，并预加载每一页的数据
                if (count == mFragments.size()) {
                    initFilter(viewInfoMap);
                    for (int i = 0; i < mFragments.size(); i++) {
                        // Each page is force-loaded by its own index, so off-screen pages get data
                        // too and their parameter caches are filled.
                        notifyLoadData(i, true);
                    }

                    for (Function<Void, Void> function : mViewLoadListener) {
                        function.apply(null);
                    }

                    if (onFilterReady != null) {
                        onFilterReady.onReady();
                    }
                }
            }
        }, false);

        for (int i = 0; i < mFragments.size(); i++) {
            String pageTitle = mPageTitles.get(Math.min(i, mPageTitles.size()));
            // 没有参数时先创建Bundle，再将页面名称传入
            if (mFragments.get(i).getArguments() == null) {
                Bundle args = new Bundle();
                mFragments.get(i).setArguments(args);
            }
            // The page title is handed to each fragment as the "EXTRA_NAME" argument and also
            // becomes its keyword key.
            mFragments.get(i).getArguments().putString("EXTRA_NAME", pageTitle);
            mKeywordMap.put(pageTitle, "");
        }

        // The adapter shares the same title and fragment lists, so pager positions, tab titles and
        // mFragments indexes all line up.
        mPageAdapter = new MyPageAdapter(mFragmentManager, mPageTitles, mFragments);
        view_pager.setAdapter(mPageAdapter);
        view_pager.setScroll(scroll);
        tab_layout.setupWithViewPager(view_pager);
        // A limit equal to the page count keeps every fragment created and attached at once; the
        // creation counter and the preload loop rely on all views being built.
        view_pager.setOffscreenPageLimit(mFragments.size());

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // On a page switch only that page's filter form is shown, and the title bar shows
                // that page's keyword.
                showFilterView(mPageTitles.get(i));
                showSearchView(mPageTitles.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // With a single page the tab strip is hidden.
        if (mPageTitles.size() == 1) {
            tab_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initFilter(Map<String, ViewInfo> viewInfoMap) {
        if (viewInfoMap == null) {
            showFilter(false);
            return;
        }

        for (Map.Entry<String, ViewInfo> item : viewInfoMap.entrySet()) {
            if (item.getValue() != null) {
                initFilterView(item.getKey(), item.getValue());
            }
        }

        // Locked closed so the drawer can't be swiped open; it is opened from code (filter button,
        // showDrawer). It is unlocked while open so it can be swiped shut, and relocked on close.
        this.drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        this.drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
                // 筛选条件发生变化，才刷新数据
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

        // Shows the form of the page that is current when the filters are built.
        showFilterView(mPageTitles.get(view_pager.getCurrentItem()));
    }

    /**
     * 初始化筛选的视图
     */
    protected void initFilterView(final String pageTitle, final ViewInfo viewInfo) {
        if (viewInfo == null) {
            this.mFilterViewMap.put(pageTitle, null);
            this.mWidgetsMapMap.put(pageTitle, null);
            return;
        }

        // 绘制筛选视图
        final View filterView = SkinManager.getInstance().inflate(mContext, R.layout.view_filter, drawer_container, false);
        ViewGroup container = filterView.findViewById(R.id.view_container);
        drawer_container.addView(filterView);
        mFilterViewMap.put(pageTitle, filterView);

        // elementCode -> widget的映射
        final LinkedHashMap<String, BaseFormWidget> widgetsMap = new LinkedHashMap<>();
        mWidgetsMapMap.put(pageTitle, widgetsMap);

        FilterWidgetListener widgetListener = new FilterWidgetListener(pageTitle, widgetsMap);
        // Adapts the per-page listener to the view-level listener field, read at event time, so a
        // listener set later still receives changes.
        widgetListener.setFilterWidgetValueChangeListener((filterPageTitle, widget, oldValue, newValue, isSelected) -> {
            if (mFilterWidgetValueChangeListener != null) {
                mFilterWidgetValueChangeListener.apply(filterPageTitle, widget, oldValue, newValue, isSelected);
            }
            return null;
        });

        for (Element element : viewInfo.getElements()) {
            BaseFormWidget widget = mWidgetFactory.create(mContext, element, true);
            if (widget == null) {
                // Elements the factory returns no widget for are left out of the form.
                continue;
            }
            widget.setFormState(1);
            widget.setWidgetListener(widgetListener);

            // 处理分隔组，给其生成唯一的elementCode
            if (element.getWidget().getWidgetCode().equals("divider_group")) {
                element.setElementCode("FORM#DIVIDER" + UUID.randomUUID().toString());
            }

            widgetsMap.put(element.getElementCode(), widget);
        }

        // 下拉框等控件的数据初始化
        for (BaseFormWidget widget : widgetsMap.values()) {
            if (widget != null) {
                // 优先使用initData属性值
                Object initData = widget.getElement().getWidget().getObjectProperty("initData");
                if (initData != null) {
                    try {
                        widget.initData(initData);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 其次尝试dictArray属性值
                String dictArray = widget.getElement().getWidget().getStringProperty("dictArray");
                if (!StringUtil.isEmpty(dictArray)) {
                    try {
                        List<DictItem> items = new Gson().fromJson(dictArray, new TypeToken<ArrayList<DictItem>>() {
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
                    List<?> dictItems = mPresenter.getDictItemsOrTreeItems(dictTypeCode);
                    if (dictItems != null) {
                        widget.initData(dictItems);
                    }
                }
            }
        }

        // 添加控件
        for (Map.Entry<String, BaseFormWidget> entry : widgetsMap.entrySet()) {
            container.addView(entry.getValue().getView());
        }

        // 将分区控件移除，这样在查询筛选条件时不会将其添加进去
        Iterator<Map.Entry<String, BaseFormWidget>> it = widgetsMap.entrySet().iterator();
        // After this, the map holds only value widgets, so getFilterWidgetValues, reset, submit
        // and getFilterWidget never see dividers.
        while (it.hasNext()) {
            Map.Entry<String, BaseFormWidget> entry = it.next();
            if (entry.getKey().contains("FORM#DIVIDER")) {
                it.remove();
            }
        }

        // 重置按钮
        filterView.findViewById(R.id.btn_reset).setOnClickListener(v -> {
            if (resetListener != null) {
                resetListener.onReset(widgetsMap);
            } else {
                for (BaseFormWidget widget : widgetsMap.values()) {
                    // The default reset clears values without reloading; the reload happens on
                    // finish or on a drawer close.
                    widget.setValue("");
                }
            }
        });

        // 完成按钮
        filterView.findViewById(R.id.btn_finish).setOnClickListener(v -> {
            if (onSubmitListener != null) {
                // true 不关闭筛选
                // false 关闭筛选，页面刷新
                if (!onSubmitListener.onSubmit(widgetsMap)) {
                    // The flag is set before closeDrawer, so the close callback sees it and skips
                    // its own reload.
                    mClickBtnDrawerClosed = true;
                    drawer_layout.closeDrawer(GravityCompat.END);
                    notifyLoadData(isLoadWhenDataNoChange);
                }
            } else {
                mClickBtnDrawerClosed = true;
                // 关闭筛选，页面刷新
                drawer_layout.closeDrawer(GravityCompat.END);
                notifyLoadData(isLoadWhenDataNoChange);
            }
        });
    }

    /**
     * 当前显示pageTitle对应的筛选视图
     */
    protected void showFilterView(String pageTitle) {
        // Hides every form, then shows the one for this title; the filter button is shown only
        // when that page has a form.
        for (View v : mFilterViewMap.values()) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

        View filterView = mFilterViewMap.get(pageTitle);
        if (filterView != null) {
            filterView.setVisibility(View.VISIBLE);
            search_title_bar.showFilter(true);
        } else {
            search_title_bar.showFilter(false);
        }
    }

    /**
     * 当前显示pageTitle对应的搜索状态
     */
    protected void showSearchView(String pageTitle) {
        // Does nothing when search is off or the title has no keyword entry; an empty keyword is
        // shown with false and a non-empty one with true.
        if (!mShowSearch) {
            return;
        }

        if (!mKeywordMap.containsKey(pageTitle)) {
            return;
        }

        String keyword = mKeywordMap.get(pageTitle);
        if (TextUtils.isEmpty(keyword)) {
            search_title_bar.showKeyword(keyword, false);
        } else {
            search_title_bar.showKeyword(keyword, true);
        }
    }

    @Override
    public void setIsLoadWhenDataNoChange(boolean isLoadDataWhenNocgange) {
        isLoadWhenDataNoChange = isLoadDataWhenNocgange;
    }

    @Override
    public void notifyLoadData(boolean isForceLoad) {
        // Targets the page currently shown in the pager.
        this.notifyLoadData(view_pager.getCurrentItem(), isForceLoad);
    }

    @Override
    public void setShouldApplyWhenDrawerClosed(boolean shouldApplyWhenDrawerClosed) {
        mShouldApplyWhenDrawerClosed = shouldApplyWhenDrawerClosed;
    }

    @Override
    public void notifyLoadData(int index, boolean isForceLoad) {
        SoftInputUtil.toggle(view_pager, false);
        BaseViewListFragment fragment = mFragments.get(index);
        Map<String, String> filterParam = getFilterWidgetValues(mPageTitles.get(index));
        filterParam.put("keyword", mKeywordMap.containsKey(mPageTitles.get(index)) ? mKeywordMap.get(mPageTitles.get(index)) : "");
        // 强制加载
        if (isForceLoad) {
            // 缓存起来，下次就不需要强制加载
            Map<String, String> cache = new HashMap<>();
            cache.putAll(filterParam);
            mFilterParamMapMap.put(mPageTitles.get(index), cache);
            if (!fragment.isDetached()) {
                fragment.loadDatas(filterParam);
            } else {
                LogUtil.e(getClass().getSimpleName(), "Cannot load data, fragment has detached.");
            }
        } else {
            // 如果加载的内容有变动，则重新加载数据
            Map<String, String> cache = mFilterParamMapMap.get(mPageTitles.get(index));
            // With no cache yet the parameters count as changed, so a new cache is made and the
            // page loads.
            if (cache == null) {
                cache = new HashMap<>();
            } else {
                // Maps of different sizes count as changed without comparing entries. At equal
                // size, any missing key or differing value counts as a change, and null matches
                // only null. For example, cache {keyword:"", status:"1"} against {keyword:"a",
                // status:"1"} differs on keyword, so the page reloads.
                if (cache.size() == filterParam.size()) {
                    boolean changed = false;
                    for (Map.Entry<String, String> entry : filterParam.entrySet()) {
                        if (!cache.containsKey(entry.getKey())) {
                            changed = true;
                            break;
                        }
                        String cacheValue = cache.get(entry.getKey());
                        String filterValue = filterParam.get(entry.getKey());
                        // 只要key-value有一个发生变化就需要刷新
                        if ((cacheValue == null && filterValue == null) || (cacheValue != null && filterValue != null && cacheValue.equals(filterValue))) {

                        } else {
                            changed = true;
                            break;
                        }
                    }
                    if (!changed) {
                        return;
                    }
                }
            }

            // 更新缓存内容
            cache.clear();
            cache.putAll(filterParam);
            mFilterParamMapMap.put(mPageTitles.get(index), cache);
            fragment.loadDatas(filterParam);
        }
    }

    @Override
    public void setPresenter(IViewListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public SearchTitleBar getSearchTitleBar() {
        return search_title_bar;
    }

    @Override
    public void setTitle(CharSequence text) {
        search_title_bar.setTitle(text);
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
    public void showSearch(boolean show) {
        // Also stored in mShowSearch so page switches respect it.
        mShowSearch = show;
        this.search_title_bar.showSearch(show);
    }

    @Override
    public void showListToggle(boolean show) {
        this.search_title_bar.showListToggle(show);
    }

    @Override
    public void showAddButton(boolean show) {
        btn_add.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFilter(boolean show) {
        this.search_title_bar.showFilter(show);
    }

    @Override
    public boolean showDrawer(boolean isOpen) {
        // Returns true only when it actually opened or closed the drawer; asking for the state it
        // is already in returns false and changes nothing.
        if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
            if (isOpen) {
                return false;
            } else {
                drawer_layout.closeDrawer(GravityCompat.END);
                return true;
            }
        } else {
            if (isOpen) {
                drawer_layout.openDrawer(GravityCompat.END);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void setBackButtonListener(View.OnClickListener listener) {
        this.search_title_bar.setBackListener(listener);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public void setResetListener(OnResetListener resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    public void setSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    @Override
    public void showNetError(boolean show) {
        view_net_error.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> listener) {
        this.mFilterWidgetValueChangeListener = listener;
    }

    @Override
    public Map<String, BaseFormWidget> getFilterWidgetMap(String pageTitle) {
        return mWidgetsMapMap.get(pageTitle);
    }

    @Override
    public Map<String, String> getFilterWidgetValues(String pageTitle) {
        // Widgets whose view is not VISIBLE are skipped, so hidden dependent widgets add no
        // parameters. A page with no form yields an empty map that callers may add to.
        LinkedHashMap<String, BaseFormWidget> widgetsMap = mWidgetsMapMap.get(pageTitle);
        if (widgetsMap == null) {
            return new HashMap<>();
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, BaseFormWidget> entry : widgetsMap.entrySet()) {
            BaseFormWidget widget = entry.getValue();
            if (widget.getView().getVisibility() != View.VISIBLE) {
                continue;
            }

            final Object realValue = widget.getValue();
            // 时间筛选控件和文本筛选控件
            if (widget.getView() instanceof AGTimeInterval || widget.getView() instanceof AGTextInterval) {
                String starAndEndKeys[] = widget.getElement().getElementCode().split(",");
                if (starAndEndKeys.length > 1) {
                    String starAndEndValues[] = ((String) realValue).split(",");
                    if (starAndEndValues.length == 0) {
                        map.put(starAndEndKeys[0], "");
                        map.put(starAndEndKeys[1], "");
                    } else if (starAndEndValues.length == 1) {
                        map.put(starAndEndKeys[0], starAndEndValues[0]);
                        map.put(starAndEndKeys[1], starAndEndValues[0]);
                    } else {
                        map.put(starAndEndKeys[0], starAndEndValues[0]);
                        map.put(starAndEndKeys[1], starAndEndValues[1]);
                    }
                } else {
                    map.put(starAndEndKeys[0], realValue.toString());
                }
            } else {
                // Other widgets store a String value under their element code and merge a Map
                // value key by key; values of any other type add nothing.
                if (realValue instanceof String) {
                    map.put(entry.getKey(), realValue.toString());
                } else if (realValue instanceof Map) {
                    map.putAll((Map<String, String>) realValue);
                }
            }

        }
        return map;
    }

    @Override
    public BaseFormWidget getFilterWidget(String pageTitle, String elementCode) {
        Map<String, BaseFormWidget> widgetMap = getFilterWidgetMap(pageTitle);
        if (widgetMap != null) {
            for (BaseFormWidget widget : widgetMap.values()) {
                if (widget.getElement().getElementCode().equals(elementCode)) {
                    return widget;
                }
            }
        }
        return null;
    }

    @Override
    public void setTabBadge(int index, String text) {
        if (mTabBadgeMap.containsKey(index)) {
            Badge badge = mTabBadgeMap.get(index);
            if ("0".equals(text)) {
                badge.setBadgeNumber(0);
            } else {
                badge.setBadgeText(text);
            }
        } else {
            try {
                TabLayout.Tab tab = tab_layout.getTabAt(index);
                // The tab's View is read from the field view of TabLayout.Tab by reflection so
                // the badge can be bound to it. Any failure is caught and no badge is created or
                // cached.
                Field fieldForView = TabLayout.Tab.class.getDeclaredField("view");
                fieldForView.setAccessible(true);
                View tabView = (View) fieldForView.get(tab);
                QBadgeView qBadgeView = new QBadgeView(mContext);
                Badge badge = qBadgeView.bindTarget(tabView);
                if ("0".equals(text)) {
                    badge.setBadgeNumber(0);
                } else {
                    badge.setBadgeText(text);
                }
                mTabBadgeMap.put(index, badge);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTabBadge(String pageTitle, String text) {
        // The title is resolved to a tab index with indexOf, so it must match a title passed to
        // init.
        int index = mPageTitles.indexOf(pageTitle);
        setTabBadge(index, text);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    /**
     * One instance serves all widgets of a single page; it finds dependent widgets by element code
     * within that page's map only, and then forwards each change to the outer listener.
     */
    protected static class FilterWidgetListener implements WidgetListener {

        String pageTitle;
        LinkedHashMap<String, BaseFormWidget> _widgetsMap;
        Function5<String, BaseFormWidget, Object, Object, Boolean, Void> _filterWidgetValueChangeListener;

        FilterWidgetListener(String pageTitle, LinkedHashMap<String, BaseFormWidget> _widgetsMap) {
            this.pageTitle = pageTitle;
            this._widgetsMap = _widgetsMap;
        }

        @Override
        public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean isSelected) {
            // Each related code matches the first widget with that element code; codes with no
            // match are skipped.
            String relativeKeys[] = widget.getRelativeElementCodes();
            if (relativeKeys == null || relativeKeys.length == 0) {
                // do nothing
            } else {
                List<BaseFormWidget> relativeWidgets = new ArrayList<>();
                for (String relativeKey : relativeKeys) {
                    for (BaseFormWidget relativeWidget : _widgetsMap.values()) {
                        if (relativeWidget.getElement().getElementCode().equals(relativeKey)) {
                            relativeWidgets.add(relativeWidget);
                            break;
                        }
                    }
                }

                // Only dictionary-item extras drive dependents. A selected item loads its children
                // into each dependent and shows it, then hides them all again if there are no
                // children. A deselected item clears and hides them. Hidden dependents then add
                // nothing to the load parameters.
                if (extra != null && extra instanceof IDictItem) {
                    if (isSelected) {
                        IDictItem item = (IDictItem) extra;
                        try {
                            for (BaseFormWidget relativeWidget : relativeWidgets) {
                                relativeWidget.initData(item.getChildren());
                                relativeWidget.setVisible(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (item.getChildren() == null || item.getChildren().isEmpty()) {
                            for (BaseFormWidget relativeWidget : relativeWidgets) {
                                relativeWidget.setVisible(false);
                            }
                        }
                    } else {
                        for (BaseFormWidget relativeWidget : relativeWidgets) {
                            relativeWidget.initData(null);
                            relativeWidget.setVisible(false);
                        }
                    }
                }
            }

            // Forwarded after the dependents are updated, with this page's title prepended.
            if (_filterWidgetValueChangeListener != null) {
                _filterWidgetValueChangeListener.apply(pageTitle, widget, value, extra, isSelected);
            }
        }

        public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> listener) {
            this._filterWidgetValueChangeListener = listener;
        }
    }


    /**
     * Returns the fragment at the index of the first matching title, or null when no title
     * matches.
     */
    protected BaseViewListFragment getFragmentByPage(String pageTitle) {
        for (int i = 0; i < mPageTitles.size(); i++) {
            if (mPageTitles.get(i).equals(pageTitle)) {
                return mFragments.get(i);
            }
        }
        return null;
    }

    /**
     * Serves the lists given to init by position; the page count is the fragment count.
     */
    protected class MyPageAdapter extends FragmentPagerAdapter {
        private List<String> pageTitles;
        private List<? extends Fragment> fragments;

        private MyPageAdapter(FragmentManager fragmentManager, List<String> pageTitles, List<? extends Fragment> fragments) {
            super(fragmentManager);
            this.pageTitles = pageTitles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    @Override
    public TabLayout getTabLayout() {
        return tab_layout;
    }

    @Override
    public ViewPager getViewPager() {
        return view_pager;
    }

    @Override
    public void addViewLoadListener(Function<Void, Void> viewLoadListener) {
        // Listeners added after the fragment views were created are not run by the shown code.
        this.mViewLoadListener.add(viewLoadListener);
    }

    /**
     * Stored and invoked once from the fragment lifecycle callback registered in init.
     */
    public void setOnFilterReady(OnFilterReadyListener onFilterReady) {
        this.onFilterReady = onFilterReady;
    }

}
