/*
 * Builds and drives the screen that lists form records, acting as the view side of
 * IViewDataContract. The presenter calls in to push records, loading state, filter tags and
 * keywords. User actions go back out to it: refresh, load-more, search, ordering, filter-drawer
 * close and delete. Server records build up in mRecords and records for state 3 in mRecordsLocal;
 * each show call appends a page and hands the whole list to the adapter, so a list grows until
 * clearRecords, setState or a drawer close empties it. setPresenter must run before any user event
 * reaches a handler, and initFilter before the filter widgets are reset or cleared.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.FormState;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.view.model.OrderMenuItem;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.view.view.adapter.BaseRecordsAdapter;
import com.ixderio.agmobile.busi.bpm.view.view.adapter.FilterTagsAdapter;
import com.ixderio.agmobile.busi.bpm.widget.IWidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.WidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;
import com.ixderio.agmobile.common.view.pagergrid.PagerGridLayoutManager;
import com.ixderio.agmobile.common.view.recyclerview.GridDividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

public class ViewDataView implements IViewDataContract.View {

    /**
     * Taken from the container in the constructor; used for inflation, resources and the helpers
     * built here.
     */
    protected Context mContext;
    /**
     * Stores the list/grid layout choice across sessions: read in initView, written in onDestroy.
     */
    protected SharedPreferencesUtil mSpUtil;
    /**
     * Assigned only by setPresenter, after construction, so handlers that use it assume it has
     * been set by the time an event fires.
     */
    protected IViewDataContract.Presenter mPresenter;
    protected IWidgetFactory mWidgetFactory;

    /**
     * Server records from every page loaded so far; showRecords appends to it and passes the whole
     * list to the adapter.
     */
    protected ArrayList<FormRecord> mRecords;
    /**
     * Records shown in state 3; showRecordsLocal appends to it the same way showRecords does for
     * mRecords.
     */
    protected ArrayList<FormRecord> mRecordsLocal;

    private SmartRefreshLayout refreshLayout;
    private LoadingMaskLayout loadingMaskLayout;
    private DrawerLayout drawerLayout;
    private ViewGroup drawerContainer;
    private View netErrorView;

    private MenuPopup menuPopup;

    private BaseRecordsAdapter recordsAdapter;
    /**
     * Record whose long press opened the delete menu; held until the menu item runs, then set back
     * to null.
     */
    private FormRecord selectedRecord;

    private SearchTitleBar searchTitleBar;
    private SearchInputView searchInputView;

    /**
     * One instance with 7dp transparent spacing, so onToggleLayout can remove the same decoration
     * it added.
     */
    private GridDividerDecoration gridDividerDecoration;
    /**
     * True for the single-column list, false for the two-column grid; it picks both the layout
     * manager and the adapter layout style.
     */
    private boolean linearLayoutStyle;
    protected IViewDataContract.OnRecordClickListener mOnRecordClickListener;
    protected IViewDataContract.OnRecordLongClickListener mOnRecordLongClickListener;

    private ImageView orderIcon;
    private ImageView filterIcon;
    private TextView filterText;
    private TextView filterMenuText;
    /**
     * Last keyword shown by showKeyword; it pre-fills the search input when the search opens.
     */
    protected String mKeyword;
    private RecyclerView tagsRecyclerView;
    private FilterTagsAdapter filterTagsAdapter;
    private View dividerTagsView;

    /**
     * The same list instance is passed to filterTagsAdapter, so showFilter edits it in place and
     * then notifies the adapter.
     */
    protected ArrayList<String> mFilterTags;
    private View filterView;
    protected ViewGroup mContainer;
    protected View mView;
    /**
     * Null until initFilter runs; keyed by element code in insertion order, and the presenter
     * reads it live through getFilterWidgetMap.
     */
    protected LinkedHashMap<String, BaseFormWidget> mWidgetsMap;
    /**
     * Filled with the order and sort values of the chosen order entry and returned live by
     * getOrderParams, so later choices overwrite the same two keys.
     */
    protected HashMap<String, String> mOrderParamsMap;

    /**
     * Uses a default WidgetFactory to build the filter widgets.
     */
    public ViewDataView(ViewGroup container, BaseRecordsAdapter recordsAdapter) {
        this(container, recordsAdapter, new WidgetFactory());
    }

    /**
     * initView is called from the constructor, so a subclass override of initView runs before the
     * subclass's own field initializers.
     */
    public ViewDataView(ViewGroup container, BaseRecordsAdapter recordsAdapter, IWidgetFactory widgetFactory) {
        mContainer = container;
        mContext = mContainer.getContext();
        this.recordsAdapter = recordsAdapter;
        mSpUtil = new SharedPreferencesUtil(mContext);
        mWidgetFactory = widgetFactory;

        initView();
    }

    protected void initView() {
        // Inflated with attachToRoot false and then added explicitly, so mView holds the inflated
        // root rather than the container.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_data_view, mContainer, false);
        mContainer.addView(mView);

        refreshLayout = findView(R.id.refresh_layout);
        loadingMaskLayout = findView(R.id.mask_layout);
        drawerLayout = findView(R.id.drawer_layout);
        drawerContainer = findView(R.id.drawer_container);
        netErrorView = findView(R.id.view_net_error);
        TextView errorTextView = netErrorView.findViewById(R.id.tv_error);
        // Only the action label is set here; showLoadingHint later supplies the retry or reload
        // click handler.
        loadingMaskLayout.setAction(mContext.getString(R.string.bpm_btn_reload), null);
        errorTextView.setText(R.string.bpm_view_net_problem);

        RecyclerView recordsRecyclerView = findView(R.id.rv_records);
        recordsRecyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(mContext, R.anim.layoutanim_fade_in));
        mRecords = new ArrayList<>();
        mRecordsLocal = new ArrayList<>();
        recordsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Clicks come back through onRecordClick and onRecordLongClick, which hand them to the
        // outside listeners if any are set.
        recordsAdapter.setOnItemClickListener((v, position, t) -> onRecordClick(v, position, t));
        recordsAdapter.setOnItemLongClickListener((v, position, t) -> onRecordLongClick(v, position, t));

        ArrayList<MenuItem> menuItems = new ArrayList<>();
        // The delete entry is the only item; onMenuItemClick recognises it by its title resource,
        // not by the -1 id.
        menuItems.add(new MenuItem(-1, R.string.bpm_view_record_menu_delete, false));
        menuPopup = new MenuPopup(mContext, menuItems);
        menuPopup.setMenuClickListener(item -> onMenuItemClick(item));

        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        // With this on, the footer follows the content once showNoMore reports that loading has
        // finished.
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);

        searchTitleBar = findView(R.id.search_title_bar);
        searchInputView = new SearchInputView(mContext);

        searchInputView.setOnSearchListener(keyword -> onSearch(keyword));
        searchTitleBar.setSearchListener(v -> openSearch(v));
        searchTitleBar.setKeyWordClickListener(keyword -> onKeywordClick(keyword));

        gridDividerDecoration = new GridDividerDecoration(DensityUtil.dp2px(7), DensityUtil.dp2px(7),
                SkinCompatResources.getColor(mContext, R.color.transparent));
        searchTitleBar.setToggleListener(integer -> onToggleLayout(recordsRecyclerView, integer));
        // Defaults to the list layout when nothing is stored yet; toggle state 0 maps to list and
        // 1 to grid, and adapter style 1 to list and 2 to grid.
        linearLayoutStyle = mSpUtil.getBoolean("SP_KEY_VIEW_LAYOUT_STYLE", true);

        searchTitleBar.setToggleState(linearLayoutStyle ? 0 : 1);
        if (linearLayoutStyle) {
            recordsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recordsAdapter.setLayoutStyle(1);
        } else {
            // Only the grid gets the spacing decoration, so onToggleLayout adds and removes it to
            // match.
            recordsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recordsRecyclerView.addItemDecoration(gridDividerDecoration);
            recordsAdapter.setLayoutStyle(2);
        }
        recordsRecyclerView.setAdapter(recordsAdapter);

        findView(R.id.view_filter).findViewById(R.id.btn_filter).setOnClickListener(v -> openFilterDrawer(v));
        final View filterMenuView = findView(R.id.btn_filter_menu);
        filterMenuText = findView(R.id.tv_filter_menu);
        orderIcon = findView(R.id.iv_order);
        filterText = findView(R.id.tv_filter);
        filterIcon = findView(R.id.iv_filter);
        tagsRecyclerView = findView(R.id.rv_tags);
        dividerTagsView = findView(R.id.view_divider_tags);
        filterView = findView(R.id.view_filter);

        mOrderParamsMap = new HashMap<>();
        //
        // 初始化排序菜单
        //
        final List<OrderMenuItem> orderMenuItems = new ArrayList<>();
        // Both entries sort on CREATE_TIME_; choosing the "latest" label, for example, puts order
        // desc and sort CREATE_TIME_ into mOrderParamsMap.
        orderMenuItems.add(new OrderMenuItem(mContext.getResources().getString(R.string.bpm_view_filter_latest), "CREATE_TIME_", "desc"));
        orderMenuItems.add(new OrderMenuItem(mContext.getResources().getString(R.string.bpm_view_filter_earliest), "CREATE_TIME_", "asc"));
        String[] filterItems = mContext.getResources().getStringArray(R.array.bpm_view_filter_menus);
        final FilterMenuPopup filterMenuPopup = new FilterMenuPopup(mContext, filterMenuView, Arrays.asList(filterItems));
        filterMenuView.setOnClickListener(v -> showFilterMenu(filterMenuPopup, v));
        // Marks the first entry of the menu array as selected at start; mOrderParamsMap stays
        // empty until the user picks an entry.
        filterMenuPopup.setSelection(filterItems[0]);
        filterMenuPopup.setOnItemClickListener(new AGCheckListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(String itemName, int position, boolean checked) {
                // The label changes for any checked item, but the order params change and
                // applyOrder runs only when the item name equals one of the two order entries'
                // names.
                if (checked) {
                    filterMenuText.setText(itemName);
                    for (OrderMenuItem item : orderMenuItems) {
                        if (item.getName().equals(itemName)) {
                            mOrderParamsMap.put(ViewDataPresenter.PARAM_ORDER, item.getOrder());
                            mOrderParamsMap.put(ViewDataPresenter.PARAM_SORT, item.getField());
                            mPresenter.applyOrder();
                            break;
                        }
                    }
                }
            }

        });

        mFilterTags = new ArrayList<>();
        filterTagsAdapter = new FilterTagsAdapter(mContext,mFilterTags);
        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(1,4, 1);
        tagsRecyclerView.setLayoutManager(pagerGridLayoutManager);
        tagsRecyclerView.setAdapter(filterTagsAdapter);
        // Tags and their divider stay hidden until showFilter receives a non-empty list of titles.
        tagsRecyclerView.setVisibility(View.GONE);
        dividerTagsView.setVisibility(View.GONE);
    }

    /**
     * The position is ignored; if no listener is set, the click does nothing.
     */
    private void onRecordClick(View view, int position, FormRecord formRecord) {
        if (mOnRecordClickListener != null) {
            mOnRecordClickListener.onClick(view, formRecord);
        }
    }

    /**
     * Always returns true, so the long press is consumed even when nothing happens. An outside
     * listener takes priority; without one, only records whose isLocal is true open the delete
     * menu.
     */
    private boolean onRecordLongClick(View view, int position, FormRecord formRecord) {
        if (mOnRecordLongClickListener != null) {
            mOnRecordLongClickListener.onLongClick(view, formRecord);
        } else {
            // 本地草稿：弹出删除菜单
            if (formRecord.isLocal()) {
                selectedRecord = formRecord;
                menuPopup.show(view);
            }
        }
        return true;
    }

    /**
     * Asks the presenter to delete, then removes the record from the adapter's own data list and
     * redraws it, without waiting for a reload.
     */
    private void onMenuItemClick(MenuItem menuItem) {
        if (menuItem.titleResId == R.string.bpm_view_record_menu_delete) {
            if (selectedRecord != null) {
                mPresenter.deleteRecord(selectedRecord);
                recordsAdapter.getDatas().remove(selectedRecord);
                recordsAdapter.notifyDataSetChanged();
                selectedRecord = null;
            }
        }
    }

    /**
     * Skips the request while the presenter reports a load in progress; this also covers refreshes
     * started by showLoading's autoRefresh.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        if (mPresenter.isLoading()) {
            return;
        }
        loadRecords(true);
    }

    /**
     * Same guard as onRefresh, but passes false so the next page is appended instead of clearing
     * the list first.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        if (mPresenter.isLoading()) {
            return;
        }
        loadRecords(false);
    }

    private void onSearch(String keyword) {
        // Asks SoftInputUtil to put the keyboard away before handing the typed keyword to the
        // presenter.
        SoftInputUtil.toggle(searchTitleBar, false);

        mPresenter.applyKeyword(keyword);
    }

    private void openSearch(View v) {
        searchInputView.show(searchTitleBar, mKeyword);
    }

    /**
     * Hands the presenter an empty keyword rather than the clicked one.
     */
    private void onKeywordClick(String keyword) {
        mPresenter.applyKeyword("");
    }

    /**
     * Reads the first visible position from the old layout manager before replacing it. Switching
     * to list casts the current manager to GridLayoutManager, so the cast relies on the manager
     * matching the layout being left. For example, if item 10 is first in the grid, the list
     * scrolls back to item 10.
     */
    private void onToggleLayout(RecyclerView recordsRecyclerView, Integer integer) {
        linearLayoutStyle = integer == 0;
        int firstVisibleItem;
        if (linearLayoutStyle) {
            GridLayoutManager layoutManager = (GridLayoutManager) recordsRecyclerView.getLayoutManager();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            recordsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recordsRecyclerView.removeItemDecoration(gridDividerDecoration);
            recordsAdapter.setLayoutStyle(1);
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recordsRecyclerView.getLayoutManager();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            recordsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            recordsRecyclerView.addItemDecoration(gridDividerDecoration);
            recordsAdapter.setLayoutStyle(2);
        }
        // Setting the adapter again makes every row rebind with the new layout style.
        recordsRecyclerView.setAdapter(recordsAdapter);
        recordsRecyclerView.scheduleLayoutAnimation();
        recordsRecyclerView.scrollToPosition(firstVisibleItem);
    }

    private void openFilterDrawer(View v) {
        drawerLayout.openDrawer(Gravity.END);
    }

    private static void showFilterMenu(FilterMenuPopup popup, View view) {
        popup.show();
    }

    /**
     * Inflates a new filter panel into the drawer and builds one widget per element that the
     * factory can create, loading dictionary or tree data when the element names a dictTypeCode.
     * The drawer starts locked closed, so swiping cannot open it. It is unlocked while open, so it
     * can be swiped shut, and locked again on close, when the records are cleared and the filter
     * is applied.
     */
    @Override
    public void initFilter(ViewInfo viewInfo) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.view_filter, drawerContainer, false);
        ViewGroup container = content.findViewById(R.id.view_container);
        drawerContainer.addView(content);

        //
        // 初始化过滤条件控件
        //
        if (mWidgetsMap == null) {
            mWidgetsMap = new LinkedHashMap<>();
        }
        List<Element> elementList = viewInfo.getElements();
        for (Element element : elementList) {
            // Elements for which the factory returns null get no widget and are left out of the
            // drawer.
            BaseFormWidget widget = mWidgetFactory.create(mContext, element);
            if (widget == null) {
                continue;
            }
            widget.setFormState(FormState.STATE_EDIT);

            String dictTypeCode = element.getWidget().getStringProperty("dictTypeCode");
            if (!StringUtil.isEmpty(dictTypeCode)) {
                List dictOrTrees = mPresenter.getDictItemsOrTreeItems(dictTypeCode);
                if (dictOrTrees != null) {
                    widget.initData(dictOrTrees);
                }
            }

            // A repeated element code replaces the earlier widget in the map but keeps its first
            // position.
            mWidgetsMap.put(element.getElementCode(), widget);
        }
        for (Map.Entry<String, BaseFormWidget> entry : mWidgetsMap.entrySet()) {
            container.addView(entry.getValue().getView());
        }

        content.findViewById(R.id.btn_reset).setOnClickListener(v -> resetFilter(v));
        content.findViewById(R.id.btn_finish).setOnClickListener(v -> closeFilterDrawer(v));

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

                // Every close clears the server records and reapplies the filter, even if no value
                // changed.
                mRecords.clear();
                mPresenter.applyFilter();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Blanks every filter widget without applying anything; the filter is applied when the drawer
     * closes.
     */
    private void resetFilter(View v) {
        for (BaseFormWidget widget : mWidgetsMap.values()) {
            widget.setValue("");
        }
    }

    private void closeFilterDrawer(View v) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void initViewInfo(ViewInfo viewInfo) {
        recordsAdapter.setViewInfo(viewInfo);
        searchInputView.setFuncKey(viewInfo.getViewCode());
    }

    /**
     * Clearing the filter walks mWidgetsMap, so it needs initFilter to have run first.
     */
    @Override
    public void clear(boolean filter, boolean keyword) {
        if (filter) {
            for (BaseFormWidget widget : mWidgetsMap.values()) {
                widget.setValue("");
            }
            showFilter(null);
        }
        if (keyword) {
            showKeyword(null);
        }
    }

    /**
     * Cases 1 and 2 fall through into case 3, so those states clear both lists while state 3
     * clears only mRecordsLocal; other states clear neither.
     */
    @Override
    public void clearRecords(boolean adapter) {
        switch (mPresenter.getState()) {
            case 1:
            case 2:
                mRecords.clear();
            case 3:
                mRecordsLocal.clear();
            default:
                break;
        }
        if (adapter) {
            recordsAdapter.clearDatas();
        }
    }

    /**
     * Appends the page to mRecords and gives the adapter the whole list, so load-more pages build
     * up in order.
     */
    @Override
    public void showRecords(ApiResult<List<FormRecord>> result) {
        List<FormRecord> records = result.getData();
        mRecords.addAll(records);
        recordsAdapter.setDatas(mRecords);
        loadingMaskLayout.hide();
    }

    @Override
    public void showRecordsLocal(List<FormRecord> recordsLocal) {
        mRecordsLocal.addAll(recordsLocal);
        recordsAdapter.setDatas(mRecordsLocal);
        loadingMaskLayout.hide();
    }

    /**
     * Starts a refresh only when none is in progress, so a running refresh or load-more is not
     * restarted. Stopping finishes whichever of the two is active.
     */
    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            if (refreshLayout.getState() != RefreshState.Refreshing
                    && refreshLayout.getState() != RefreshState.Loading) {
                refreshLayout.autoRefresh();
            }
        } else {
            if (refreshLayout.getState() == RefreshState.Refreshing) {
                refreshLayout.finishRefresh();
            }
            if (refreshLayout.getState() == RefreshState.Loading) {
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * The retry or reload handler is attached only when retry is true; otherwise the mask shows
     * the hint with no click handler.
     */
    @Override
    public void showLoadingHint(boolean error, CharSequence hint, boolean retry) {
        if (error) {
            loadingMaskLayout.showError(hint, retry ? v -> retryLoadRecords(v) : null);
        } else {
            loadingMaskLayout.showEmpty(hint, retry ? v -> reloadRecords(v) : null);
        }
    }

    private void retryLoadRecords(View v) {
        mPresenter.loadRecords(true);
    }

    private void reloadRecords(View v) {
        mPresenter.loadRecords(true);
    }

    @Override
    public void showNetError(boolean show) {
        if (show) {
            netErrorView.setVisibility(View.VISIBLE);
        } else {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Finishes the load-more at once, marks it successful and tells the layout there is no more
     * data.
     */
    @Override
    public void showNoMore() {
        refreshLayout.finishLoadMore(0, true, true);
    }

    /**
     * A null or empty list resets the icon and text colour and hides the tags. Otherwise the
     * titles replace the contents of mFilterTags in place, so the adapter sharing that list sees
     * them after the notify.
     */
    @Override
    public void showFilter(List<String> titles) {
        if (titles == null || titles.isEmpty()) {
            filterIcon.setImageResource(R.drawable.search_ic_filter);
            Resources resources = mContext.getResources();
            filterText.setTextColor(ResourcesCompat.getColor(resources, R.color.agmobile_text_body, null));
            tagsRecyclerView.setVisibility(View.GONE);
            dividerTagsView.setVisibility(View.GONE);
        } else {
            filterIcon.setImageResource(R.drawable.search_ic_filter_selected);
            Resources resources = mContext.getResources();
            filterText.setTextColor(ResourcesCompat.getColor(resources, R.color.agmobile_btn_primary_solid_normal, null));
            mFilterTags.clear();
            mFilterTags.addAll(titles);
            filterTagsAdapter.notifyDataSetChanged();
            if(!mFilterTags.isEmpty()){
                tagsRecyclerView.setVisibility(View.VISIBLE);
                dividerTagsView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Stores the keyword for the next search, then tells the title bar whether there is a
     * non-empty keyword to show.
     */
    @Override
    public void showKeyword(String keyword) {
        mKeyword = keyword;
        if (mKeyword == null || mKeyword.isEmpty()) {
            searchTitleBar.showKeyword(mKeyword, false);
        } else {
            searchTitleBar.showKeyword(mKeyword, true);
        }
    }

    /**
     * Returns whether it changed the drawer. With filter true it opens a closed drawer, and with
     * filter false it closes an open one. In the other two cases it does nothing and returns
     * false.
     */
    @Override
    public boolean showDrawer(boolean filter) {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            if (filter) {
                return false;
            } else {
                drawerLayout.closeDrawer(Gravity.END);
                return true;
            }
        } else {
            if (filter) {
                drawerLayout.openDrawer(Gravity.END);
                return true;
            } else {
                return false;
            }
        }
    }

    private void loadRecords(boolean clear) {
        mPresenter.loadRecords(clear);
    }

    /**
     * Unchecked cast: a mismatch between the assigned type and the real view type shows up as a
     * ClassCastException at the call site.
     */
    private <T extends View> T findView(int id) {
        return (T) mView.findViewById(id);
    }

    @Override
    public void setPresenter(IViewDataContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setTitle(CharSequence title) {
        searchTitleBar.setTitle(title);
    }

    /**
     * State 3 hides the filter bar and tags and reloads the mRecordsLocal list; states 1 and 2
     * show the filter bar and reload mRecords. The reload starts only once the presenter reports
     * it is initialized, and other state values do nothing.
     */
    @Override
    public void setState(int state) {
        if (state == 3) {
            filterView.setVisibility(View.GONE);
            tagsRecyclerView.setVisibility(View.GONE);
            dividerTagsView.setVisibility(View.GONE);
            recordsAdapter.setState(state);
            if (mPresenter.isInitialized()) {
                mRecordsLocal.clear();
                showLoading(true);
                loadRecords(true);
            }
        } else if (state == 2 || state == 1) {
            filterView.setVisibility(View.VISIBLE);
            recordsAdapter.setState(state);
            if (mPresenter.isInitialized()) {
                mRecords.clear();
                showLoading(true);
                loadRecords(true);
            }
        }
    }

    @Override
    public void setOnRecordClickListener(IViewDataContract.OnRecordClickListener listener) {
        mOnRecordClickListener = listener;
    }

    @Override
    public void setOnRecordLongClickListener(IViewDataContract.OnRecordLongClickListener listener) {
        mOnRecordLongClickListener = listener;
    }

    @Override
    public void setBackClickListener(View.OnClickListener listener) {
        findView(R.id.btn_back).setOnClickListener(listener);
    }

    @Override
    public void setAddClickListener(View.OnClickListener listener) {
        // Binds through ClickUtil rather than setting the listener directly, unlike the back
        // button.
        ClickUtil.bind(findView(R.id.btn_add), listener);
    }

    @Override
    public void setAddButtonVisible(boolean visible) {
        findView(R.id.btn_add).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public Map<String, BaseFormWidget> getFilterWidgetMap() {
        return mWidgetsMap;
    }

    @Override
    public Map<String, String> getOrderParams() {
        return mOrderParamsMap;
    }

    /**
     * Saves the current layout choice so the next initView restores it.
     */
    @Override
    public void onDestroy() {
        if (searchInputView != null) {
            searchInputView.onDestroy();
        }
        if (mSpUtil != null) {
            mSpUtil.setBoolean("SP_KEY_VIEW_LAYOUT_STYLE", linearLayoutStyle);
        }
    }
}
