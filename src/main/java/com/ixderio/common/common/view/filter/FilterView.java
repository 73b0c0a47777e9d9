/*
 * Hosts a search title bar, a right-side filter drawer and a FilterFragment, and turns filter
 * widget values into a parameter map that is passed to the fragment's loadDatas. init registers a
 * fragment lifecycle callback and swaps the fragment into fl_main; each time the fragment's view
 * is created, initFilter builds widgets from the ViewInfo elements, fills them from an initData
 * property, a dictArray JSON or a dictionary type code, and a forced load follows. Later loads
 * come from keyword clicks, the drawer's finish button and, when enabled, from closing the drawer.
 * notifyLoadData compares the new parameters with the last applied set in mFilterParamMapMap
 * unless it is told to ignore changes. FilterWidgetListener updates related widgets when a
 * dictionary item is chosen and forwards every value change to an outside listener.
 */
package com.ixderio.common.common.view.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.dict.DictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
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
import com.ixderio.common.R;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.IWidgetFactory;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 统一的筛选视图，包含检索标题栏与右侧筛选抽屉，与FilterFragment配合使用
 * <p>
 * 可以控制搜索与筛选是否显示，筛选值变化后通知FilterFragment加载数据
 */
public class FilterView {

    protected ViewGroup mContainer;
    protected Context mContext;
    protected FragmentManager mFragmentManager;
    protected FilterFragment mFragment;//检索fragment
    protected View mRootView;//根布局
    /**
     * Builds a BaseFormWidget for each filter Element; the two-argument constructor supplies an
     * AwWidgetFactory.
     */
    protected IWidgetFactory mWidgetFactory;

    /**
     * 筛选相关视图
     */
    protected SearchTitleBar search_title_bar;
    protected DrawerLayout drawer_layout;
    protected ViewGroup drawer_container;//筛选视图容器
    protected View mFilterView;//筛选view
    /**
     * Maps element code to widget in element order; initFilterView replaces it with a new map on
     * each build and removes divider entries after their views are added, so only real filter
     * widgets are read for values.
     */
    protected LinkedHashMap<String, BaseFormWidget> mWidgetsMapMap = new LinkedHashMap<>();//筛选数据源

    /**
     * 筛选参数
     */
    protected Map<String, String> mFilterParamMapMap = new HashMap<>();
    /**
     * Read only in onDrawerClosed, where it decides whether a swipe or back close triggers a load.
     */
    protected boolean mShouldApplyWhenDrawerClosed = false;//是否在关闭Drawer的时候应用筛选
    /**
     * Set by the finish button so that the following onDrawerClosed skips its own load;
     * onDrawerClosed clears it again.
     */
    protected boolean mClickBtnDrawerClosed = false;//是否通过点击button来关闭Drawer
    /**
     * Tapped keywords are only appended here; getFilterWidgetValues does not read them.
     */
    protected ArrayList<String> mKeywords = new ArrayList<>();//已点击的关键字列表

    /*****
     * Listener
     */
    protected ViewListView.OnAddClickListener addClickListener;//点击“添加”按钮的回调
    /**
     * When set, replaces the default reset, which sets every widget's value to an empty string.
     */
    protected ViewListView.OnResetListener resetListener;//点击重置按钮回调
    /**
     * Receives each filter widget value change that FilterWidgetListener forwards; it is read at
     * call time, so it may be set after the filter is built.
     */
    protected Function5<String, BaseFormWidget, Object, Object, Boolean, Void> mFilterWidgetValueChangeListener;//筛选控件值改变事件

    /**
     * Run after each view creation of mFragment, once the filter is built and the first load has been
     * issued.
     */
    protected List<Function<Void, Void>> mViewLoadListener = new ArrayList<>();


    protected boolean mShowSearch = false;//是否显示搜索框

    /**
     * Passed by keyword clicks, the finish button and drawer close to notifyLoadData: when true,
     * those loads happen even if the parameters are unchanged.
     */
    protected boolean isLoadWhenDataNoChange = false;//当数据没变化时，是否需要重新加载数据

    /**
     * Kept so initFilter can detach the previous listener before adding a new one, because the
     * filter is rebuilt on every view creation of the fragment.
     */
    private DrawerLayout.DrawerListener mDrawerListener;

    /**
     * @param filterContainer 筛选ViewGroup容器
     * @param fragmentManager 加载复杂Fragment的FragmentManager
     * @param widgetFactory   控件创建工厂
     */
    public FilterView(ViewGroup filterContainer, FragmentManager fragmentManager, IWidgetFactory widgetFactory) {

        // initView reads the context and the container, so these fields must be set before it
        // runs.
        mContainer = filterContainer;
        mContext = mContainer.getContext();
        mFragmentManager = fragmentManager;
        mWidgetFactory = widgetFactory;

        initView();

    }

    /**
     * Uses AwWidgetFactory as the widget factory.
     */
    public FilterView(ViewGroup filterContainer, FragmentManager fragmentManager) {
        this(filterContainer, fragmentManager, new AwWidgetFactory());
    }

    /**
     * 初始化view
     */
    protected void initView() {
        // Inflated with attachToRoot false and then added explicitly; every findViewById below
        // searches within mRootView.
        mRootView = SkinManager.getInstance().inflate(mContext, R.layout.common_layout_filter, mContainer, false);
        mContainer.addView(mRootView);
        search_title_bar = findViewById(R.id.search_title_bar);
        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_container = findViewById(R.id.drawer_container);

        //点击已选关键字，直接重新刷新数据
        search_title_bar.setKeyWordClickListener(keyword ->
        {
            // The tapped keyword is recorded and shown in the bar; the load passes
            // isLoadWhenDataNoChange, so when that is false and no widget value changed, nothing
            // is reloaded.
            mKeywords.add(keyword);
            search_title_bar.showKeyword(keyword, false);

            notifyLoadData(isLoadWhenDataNoChange);

        });


        // The filter button is the normal way to open the drawer, because initFilter keeps the
        // drawer locked closed against swipes.
        search_title_bar.setFilterListener(v ->
                drawer_layout.openDrawer(Gravity.END));

    }

    /**
     * Returns the same bar as getSearchTitleBar.
     */
    public SearchTitleBar getSearchTitle() {
        return search_title_bar;
    }

    /**
     * Generic lookup inside the inflated filter layout; the result type is inferred from the
     * caller, so a wrong target type fails with ClassCastException where the result is assigned.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 初始化
     *
     * @param fragment   fragment对象
     * @param filterInfo 筛选信息，为空时不显示筛选
     */
    public void init(FilterFragment fragment, @Nullable ViewInfo filterInfo) {

        // Must be set before the callback or notifyLoadData runs, since both read mFragment.
        mFragment = fragment;

        // Acts only on views created for mFragment, and each time builds the filter again and
        // forces a load; building waits for a view because loadDatas needs it.
        mFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);

                // The callback is registered with recursive set to false, so only fragments of
                // this FragmentManager itself are seen, and this check further limits it to
                // mFragment.
                if (f != mFragment) {
                    return;
                }

                // Runs on every view creation, so a recreated fragment view gets a freshly built
                // filter and a forced load.
                initFilter(filterInfo);
                notifyLoadData(true);

                // These listeners run after the first load has been requested and again on each
                // later view creation.
                for (Function<Void, Void> function : mViewLoadListener) {

                    function.apply(null);

                }

            }
        }, false);

        //确保fragment的arguments不为空
        if (mFragment.getArguments() == null) {

            // The fragment gets an empty Bundle so later getArguments calls on it do not return
            // null.
            Bundle arguments = new Bundle();
            fragment.setArguments(arguments);

        }

        // commit is asynchronous, so the view-created callback and the first load happen later,
        // not inside init.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.fl_main, mFragment);
        transaction.commit();

    }

    /**
     * 初始化筛选容器
     *
     * @param filterInfo 筛选信息
     */
    public void initFilter(ViewInfo filterInfo) {

        if (filterInfo == null) {

            // With no ViewInfo only the title bar's filter button is hidden; no widgets are built
            // and any existing drawer content is left as it is.
            showFilter(false);
            return;

        }

        initFilterView(filterInfo);

        // The drawer stays locked closed so edge swipes cannot open it; onDrawerOpened unlocks it
        // so it can be swiped shut, and onDrawerClosed locks it again.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        if (mDrawerListener != null)
            drawer_layout.removeDrawerListener(mDrawerListener);
        mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                // Relocks so a swipe cannot reopen the drawer after it closes.
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

                // A swipe or back close applies the filter only when enabled; a close from the
                // finish button has already loaded, so the flag is reset instead. Example: with
                // mShouldApplyWhenDrawerClosed true, finish sets mClickBtnDrawerClosed true, this
                // close takes the else branch, clears it, and no second load happens.
                if (mShouldApplyWhenDrawerClosed && !mClickBtnDrawerClosed) {
                    notifyLoadData(isLoadWhenDataNoChange);
                } else {
                    mClickBtnDrawerClosed = false;  //重置变量
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawer_layout.addDrawerListener(mDrawerListener);

        // Shows the new filter view and the title bar's filter button.
        showFilterView();

    }

    /**
     * 初始化筛选视图
     *
     * @param filterInfo 筛选信息，可以为空
     */
    protected void initFilterView(ViewInfo filterInfo) {

        if (filterInfo == null) {

            mFilterView = null;
            // The previous map is cleared in place, so any reference to it sees no widgets.
            mWidgetsMapMap.clear();
            return;

        }

        // A fresh view_filter layout is inflated each time and the previous one is removed, so
        // only the latest set of widgets sits in the drawer.
        View view = SkinManager.getInstance().inflate(mContext, R.layout.view_filter, drawer_container, false);
        ViewGroup view_container = view.findViewById(R.id.view_container);

        if (mFilterView != null)
            drawer_container.removeView(mFilterView);
        drawer_container.addView(view);

        mFilterView = view;//赋值父容器
        // A new map rather than clear(), so the new FilterWidgetListener gets its own set and a
        // map returned earlier by getFilterWidgetMap keeps the old widgets.
        mWidgetsMapMap = new LinkedHashMap<>();//赋值筛选控件集合

        // One listener shares the new map, which lets it find related widgets by element code
        // while it is filled below.
        FilterWidgetListener listener = new FilterWidgetListener(mWidgetsMapMap);
        listener.setFilterWidgetValueChangeListener((con, pwidget, oldValue, newValue, isVisible) ->
        {

            if (mFilterWidgetValueChangeListener != null) {

                mFilterWidgetValueChangeListener.apply(con, pwidget, oldValue, newValue, isVisible);

            }

            // The Function5 contract needs a Void result, so null is returned.
            return null;

        });

        //创建筛选控件视图
        for (Element me : filterInfo.getElements()) {

            //表单不支持的组件类型
            BaseFormWidget widget = mWidgetFactory.create(mContext, me, true);

            // An element the factory cannot build is skipped, so it gets no widget and contributes
            // no parameter.
            if (widget == null) {
                continue;
            }

            widget.setFormState(1);//筛选状态

            widget.setWidgetListener(listener);

            //为每个分割线生成唯一的key，因为若都使用同一个elementCode，会覆盖
            if (me.getWidget().getWidgetCode().equals("divider_group")) {
                // The divider's element code is rewritten on the Element itself with a random
                // suffix; the FORM#DIVIDER marker is what the removal loop below matches.
                me.setElementCode("FORM#DIVIDER" + UUID.randomUUID().toString());
            }

            // A later non-divider widget with the same element code replaces the earlier one and
            // takes over its position in the map.
            mWidgetsMapMap.put(me.getElementCode(), widget);

        }

        //为每个控件初始化数据
        for (BaseFormWidget wody : mWidgetsMapMap.values()) {

            if (wody != null) {

                // Data sources are tried in this order: the initData property, then the dictArray
                // JSON, then the dictTypeCode lookup; continue stops once one succeeds, and a
                // source that throws falls through to the next.
                Object object = wody.getElement().getWidget().getObjectProperty("initData");

                if (object != null) {
                    try {
                        // initData receives the raw property object, whatever its type.
                        wody.initData(object);
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String dictArrayJson = wody.getElement().getWidget().getStringProperty("dictArray");
                if (!StringUtil.isEmpty(dictArrayJson)) {
                    try {

                        Gson gson = new Gson();
                        // Gson parses dictArray as a JSON array of DictItem; a null result or a
                        // parse exception moves on to the dictionary code.
                        List<DictItem> dictItems = gson.fromJson(dictArrayJson, new TypeToken<ArrayList<DictItem>>() {
                        }.getType());
                        if (dictItems != null) {
                            wody.initData(dictItems);
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String dictCode = wody.getElement().getWidget().getStringProperty("dictTypeCode");

                if (!StringUtil.isEmpty(dictCode)) {
                    List<? extends IDictItem> dictItems = getDictItemsOrTreeItems(dictCode);
                    if (dictItems != null) {
                        // A null list from the repository leaves the widget without data.
                        wody.initData(dictItems);
                    }
                }
            }
        }

        //将筛选控件创建添加到Drawer中
        for (Map.Entry<String, BaseFormWidget> entry : mWidgetsMapMap.entrySet()) {

            // Views are added in map order with dividers included, so they appear in element
            // order.
            view_container.addView(entry.getValue().getView());

        }

        //移除所有元素为divider控件
        Iterator<Map.Entry<String, BaseFormWidget>> iterator = mWidgetsMapMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, BaseFormWidget> entry = iterator.next();
            if (entry.getKey().contains("FORM#DIVIDER")) {
                // Dividers are dropped only after their views are in place, so they stay visible
                // in the drawer but yield no parameters and are not touched by reset.
                iterator.remove();
            }
        }

        //重置按钮点击事件
        view.findViewById(R.id.btn_reset).setOnClickListener(view1 ->
        {

            if (resetListener != null) {
                // The custom listener receives the live widget map and can change any widget.
                resetListener.onReset(mWidgetsMapMap);
            } else {
                for (BaseFormWidget control : mWidgetsMapMap.values()) {
                    // Reset does not load; the cleared values apply on finish or, when enabled, on
                    // drawer close.
                    control.setValue("");
                }
            }
        });

        //确定按点击事件
        view.findViewById(R.id.btn_finish).setOnClickListener(view1 ->
        {
            // The flag must be set before closeDrawer so that onDrawerClosed skips its own load;
            // this handler then loads once itself.
            mClickBtnDrawerClosed = true;  //对应closeDrawer函数
            drawer_layout.closeDrawer(Gravity.END);  //互斥关系
            // Loads even when the drawer was already closing, subject to the unchanged-data check.
            notifyLoadData(isLoadWhenDataNoChange);
        });

    }

    public List<? extends IDictItem> getDictItemsOrTreeItems(String dictCode) {
        List<? extends IDictItem> dictItems = null;
        DictRepository dictRepository = new DictRepository();
        Dict dict = dictRepository.getDictByTypeCode(dictCode);
        if (dict != null) {
            // typeIsTree "0" gives flat items, "1" gives tree items, and any other value returns
            // null.
            if ("0".equals(dict.getTypeIsTree())) {
                dictItems = dictRepository.getDictItemByParentTypeCode(dictCode);
            } else if ("1".equals(dict.getTypeIsTree())) {
                dictItems = dictRepository.getDictTreeItemByParentTypeCode(dictCode);
            }
        } else {
            // A type code with no Dict record falls back to the flat item lookup.
            dictItems = dictRepository.getDictItemByParentTypeCode(dictCode);
        }
        return dictItems;
    }

    /**
     * 显示筛选视图
     */
    protected void showFilterView() {
        //上次筛选视图隐藏
        if (mFilterView != null)
            mFilterView.setVisibility(View.GONE);

        //显示新筛选视图
        if (mFilterView != null) {
            mFilterView.setVisibility(View.VISIBLE);
            // The title bar's filter button is shown only while a filter view exists.
            search_title_bar.showFilter(true);
        } else {
            search_title_bar.showFilter(false);
        }
    }

    /**
     * 显示搜索视图
     */
    protected void showSearchView(String newText) {

        // Does nothing further while search is hidden.
        if (!mShowSearch) {
            return;
        }
    }


    /**
     * 数据未变化时是否也重新加载数据
     */
    public void setIsLoadWhenDataNoChange(boolean isLoadWhenDataNoChange) {

        this.isLoadWhenDataNoChange = isLoadWhenDataNoChange;

    }

    /**
     * 当筛选view关闭的时候是否应用筛选过滤
     */
    public void setShouldApplyWhenDrawerClosed(boolean shouldApply) {
        // Closes caused by the finish button never add a second load, whatever this value is.
        mShouldApplyWhenDrawerClosed = shouldApply;
    }

    /**
     * 加载数据
     *
     * @param ignoreChanged 是否忽略数据是否变化
     */
    protected void notifyLoadData(boolean ignoreChanged) {

        // Hides the soft keyboard over the filter view before loading.
        if (mFilterView != null)
            SoftInputUtil.toggle(mFilterView, false);

        Map<String, String> filterParams = getFilterWidgetValues();

        // Forced path: stores a copy of the parameters and loads unless the fragment is detached.
        if (ignoreChanged) {

            HashMap<String, String> temp = new HashMap<>();
            temp.putAll(filterParams);
            // The stored map is refilled rather than replaced, so it stays separate from the map
            // handed to loadDatas.
            mFilterParamMapMap.clear();
            mFilterParamMapMap.putAll(temp);

            // isDetached is true only after an explicit detach; in that case nothing loads and an
            // error is logged.
            if (!mFragment.isDetached()) {
                mFragment.loadDatas(filterParams);
            } else {
                LogUtil.e(getClass().getSimpleName(), "Cannot load data, fragment has detached.");
            }

        } else {
            // Change detection compares sizes first, then each key and value, with two nulls
            // counted as equal. Example: stored {a=1, b=2} and new {a=1, b=3} have the same size,
            // a matches, b differs, so changed is true and a load follows.
            boolean changed = false;
            if (mFilterParamMapMap == null) {
                mFilterParamMapMap = new HashMap<>();
                changed = true;
            } else {

                //判断两个map是否有不同

                if (mFilterParamMapMap.size() != filterParams.size()) {

                    changed = true;

                } else {

                    for (Map.Entry<String, String> entry : filterParams.entrySet()) {

                        if (!mFilterParamMapMap.containsKey(entry.getKey())) {

                            changed = true;
                            break;

                        } else {
                            String mfpValue = mFilterParamMapMap.get(entry.getKey());
                            String fpValue = filterParams.get(entry.getKey());
                            if (mfpValue == null && fpValue == null) {
                                //都为空，相同
                            } else if (mfpValue == null || fpValue == null) {
                                //只有一个为空（另一个不为空），不同
                                changed = true;
                                break;
                            } else if (!mfpValue.equals(fpValue)) {
                                //都不为空，但是不同
                                changed = true;
                                break;
                            }
                        }
                    }

                }

            }
            //数据改变时刷新数据
            if (changed) {
                // The stored map is updated only when a load goes out, so the next comparison is
                // against what the fragment last received.
                mFilterParamMapMap.clear();
                mFilterParamMapMap.putAll(filterParams);
                mFilterParamMapMap.clear();
                mFilterParamMapMap.putAll(filterParams);
                mFragment.loadDatas(filterParams);

            }
        }
    }

    /**
     * @return 返回搜索框Bar
     */
    public SearchTitleBar getSearchTitleBar() {
        return search_title_bar;
    }

    /**
     * 设置Title
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        // Delegates to the title bar.
        search_title_bar.setTitle(title);
    }

    /**
     * 是否显示搜索
     *
     * @param show 是否显示
     */
    public void showSearch(boolean show) {
        // mShowSearch is read by showSearchView, which returns early while search is hidden.
        mShowSearch = show;
        search_title_bar.showSearch(show);
    }

    /**
     * 是否显示列表视图切换按钮
     *
     * @param show 是否显示
     */
    public void showListToggle(boolean show) {
        search_title_bar.showListToggle(show);
    }

    /**
     * 是否显示筛选
     * <p>
     * 是对于筛选Title的显示
     *
     * @param show 是否显示
     */
    public void showFilter(boolean show) {
        // Affects only the title bar's filter button, not the drawer or its widgets.
        search_title_bar.showFilter(show);
    }

    /**
     * 显示隐藏筛选空间
     *
     * @return 返回是否对控件显示隐藏成功
     */
    public boolean showDrawer(boolean show) {
        // Returns false when the drawer is already in the requested state, for example show true
        // while it is open; it returns true only when an open or close was issued.
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            if (show) {
                return false;
            } else {
                drawer_layout.closeDrawer(Gravity.END);
                return true;
            }
        } else {
            if (show) {
                drawer_layout.openDrawer(Gravity.END);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 设置back按钮事件
     *
     * @param l 回调
     */
    public void setBackButtonListener(View.OnClickListener l) {
        // Delegates to the title bar's back button.
        search_title_bar.setBackListener(l);
    }

    /**
     * 设置添加按钮点击点击事件
     *
     * @param l 回调
     */
    public void setAddClickListener(ViewListView.OnAddClickListener l) {
        this.addClickListener = l;
    }

    /**
     * 设置筛选栏的重置按钮点击事件
     *
     * @param l 回调
     */
    public void setResetListener(ViewListView.OnResetListener l) {
        // Takes effect on the next reset click, since the reset handler reads the field when it is
        // clicked.
        this.resetListener = l;
    }

    /**
     * 设置筛选控件值改变事件
     *
     * @param l 回调（构造方法为widgetName、变化后的控件、旧值、新值、是否显示控件）
     */
    public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> l) {
        // Stored here and read by the forwarding lambda at each change, so it may be set before or
        // after initFilter.
        this.mFilterWidgetValueChangeListener = l;
    }

    /**
     * 重置筛选回调Listener
     */
    public interface OnResetListener {
        void onReset(LinkedHashMap<String, BaseFormWidget> widgets);
    }

    /**
     * @return 返回当前筛选控件集合
     */
    public Map<String, BaseFormWidget> getFilterWidgetMap() {
        // Returns the live map, not a copy; a reference taken before a rebuild keeps the old
        // widgets because initFilterView installs a new map.
        return mWidgetsMapMap;
    }

    /**
     * @return 返回筛选视图下的键值，已经处理成最终的格式
     */
    public Map<String, String> getFilterWidgetValues() {

        //当前筛选视图对应参数键值无控件
        if (mWidgetsMapMap == null)
            return new HashMap<>();

        Map<String, String> filterParams = new HashMap<>();

        // Widgets whose view is not VISIBLE, such as related widgets that FilterWidgetListener
        // hid, add no parameter.
        for (Map.Entry<String, BaseFormWidget> entry : mWidgetsMapMap.entrySet()) {
            BaseFormWidget control = entry.getValue();
            //处理不可见的control
            if (control.getView().getVisibility() != View.VISIBLE)
                continue;
            Object value = control.getValue();
            //时间、数字区间控件需要按逗号拆分为两个key，其他控件直接返回String或Map
            if (control.getView() instanceof AGTimeInterval
                    || control.getView() instanceof AGTextInterval) {

                //控件对应的数据库Code
                String[] dbCodes = control.getElement().getElementCode().split(",");

                // An interval widget's element code holds two comma-separated field codes, start
                // and end, and its value is split the same way. Example: codes "begin,end" with
                // value "2,5" give begin=2 and end=5; value "2" or "2," gives begin=2 and end=2;
                // an empty value splits into one empty part, so both get "".
                if (dbCodes.length > 1) {
                    String[] temp = ((String) value).split(",");
                    if (temp.length == 0) {
                        // Reached only when the value splits into no parts, such as a value made
                        // of commas alone.
                        filterParams.put(dbCodes[0], "");
                        filterParams.put(dbCodes[1], "");
                    } else if (temp.length == 1) {
                        filterParams.put(dbCodes[0], temp[0]);
                        filterParams.put(dbCodes[1], temp[0]);
                    } else {
                        filterParams.put(dbCodes[0], temp[0]);
                        filterParams.put(dbCodes[1], temp[1]);
                    }
                } else {
                    // With a single field code, the whole value is stored under it.
                    filterParams.put(dbCodes[0], value.toString());
                }

            } else {
                // Other widgets contribute one String under their map key, or several entries when
                // the value is a Map; any other value type, including null, adds nothing.
                if (value instanceof String) {
                    filterParams.put(entry.getKey(), value.toString());
                } else if (value instanceof Map) {
                    filterParams.putAll((Map<String, String>) value);
                }
            }
        }

        return filterParams;
    }

    /**
     * 根据控件对应字段获取视图
     *
     * @param elementCode 控件对应字段
     * @return 返回视图，无值为空
     */
    @Nullable
    public BaseFormWidget getFilterWidget(String elementCode) {

        Map<String, BaseFormWidget> widgets = getFilterWidgetMap();

        if (widgets != null) {

            for (BaseFormWidget widget : widgets.values()) {

                // Matches on the element code stored on each widget; the first match in element
                // order wins, and removed dividers can never be found.
                if (widget.getElement().getElementCode().equals(elementCode)) {
                    return widget;
                }
            }
        }

        return null;
    }

    public Context getContext() {
        return mContext;
    }

    public void addViewLoadListener(Function<Void, Void> viewLoadListener) {

        // Listeners are only ever added; one added after the fragment's view exists first runs at
        // the next view creation.
        this.mViewLoadListener.add(viewLoadListener);

    }

    /**
     * 添加点击事件Listener
     */
    public interface OnAddClickListener {
        void onAddClick(View v);
    }

    /**
     * 筛选控件回调监听
     */
    protected static class FilterWidgetListener implements WidgetListener {

        /**
         * Set through setFilterWidgetValueChangeListener; when it is null, changes are not
         * forwarded.
         */
        Function5<String, BaseFormWidget, Object, Object, Boolean, Void> _filterWidgetValueChangeListener;

        LinkedHashMap<String, BaseFormWidget> _widgetsMap;

        /**
         * Keeps the same map instance that initFilterView fills afterward, so lookups see widgets
         * added after construction.
         */
        FilterWidgetListener(LinkedHashMap<String, BaseFormWidget> mWidgetsMapMap) {
            _widgetsMap = mWidgetsMapMap;
        }

        @Override
        public void onValueChange(BaseFormWidget widget, Object newValueRange, @Nullable Object newValue, boolean isInit) {
            //当在筛选栏改变值时，需要联动相关联控件
            String[] relativeCodes = widget.getRelativeElementCodes();
            if (relativeCodes != null) {
                if (relativeCodes.length != 0) {
                    ArrayList<BaseFormWidget> ws = new ArrayList<>();
                    // For each related code the first widget with that element code is taken;
                    // codes with no matching widget add nothing, and each lookup scans the whole
                    // map.
                    for (String relativeCode : relativeCodes) {
                        //查找相关联labe以进行值联动,效率较低,需注意
                        for (BaseFormWidget cc : _widgetsMap.values()) {
                            if (cc.getElement().getElementCode().equals(relativeCode)) {
                                ws.add(cc);
                                break;
                            }
                        }
                    }

                    // Related widgets change only when the value is a dictionary item; any other
                    // value, including null, leaves them untouched.
                    if (newValue != null && newValue instanceof IDictItem) {

                        if (isInit) {
                            //用字典项的子项初始化关联控件，无子项时隐藏
                            IDictItem dictItem = (IDictItem) newValue;

                            // An exception from initData stops this loop for the remaining
                            // widgets, but the check below still hides all of them when there are
                            // no children.
                            try {
                                for (BaseFormWidget w : ws) {
                                    w.initData(dictItem.getChildren());
                                    w.setVisible(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (dictItem.getChildren() == null || dictItem.getChildren().isEmpty()) {
                                for (BaseFormWidget w : ws) {
                                    w.setVisible(false);
                                }
                            }


                        } else {

                            // With isInit false, the related widgets are cleared and hidden, so
                            // getFilterWidgetValues then skips them.
                            for (BaseFormWidget w : ws) {
                                w.initData(null);
                                w.setVisible(false);
                            }

                        }

                    }


                }
            }

            //通知外部筛选控件值改变
            if (_filterWidgetValueChangeListener != null)
                _filterWidgetValueChangeListener.apply("", widget, newValueRange, newValue, isInit);
        }

        /**
         * 筛选控件值改变事件
         *
         * @param l 回调（构造方法为widgetName、变化后的控件、旧值、新值、是否显示控件）
         */
        public void setFilterWidgetValueChangeListener(Function5<String, BaseFormWidget, Object, Object, Boolean, Void> l) {
            this._filterWidgetValueChangeListener = l;
        }
    }
}
