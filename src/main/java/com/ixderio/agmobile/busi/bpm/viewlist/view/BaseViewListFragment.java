/*
 * Provides a paged, pull-to-refresh list fragment. Subclasses supply an adapter and an Observable
 * page source, and this base class wires the swipe-menu recycler view, refresh layout and loading
 * mask around them. onCreateView inflates the layout and then runs initArguments before initView,
 * because later code relies on the collections and disposable container that initArguments
 * creates. Refresh and load-more gestures, the filter overload and the retry action all lead into
 * loadDatas(boolean). That method sets the page number, cancels any earlier request through the
 * shared CompositeDisposable, and on completion appends to mDatas or shows the empty, no-more or
 * error state.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenu;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuCreator;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuListView;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuRecyclerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseViewListFragment<T>  extends Fragment implements BaseViewListAdapter.OnItemClickListener<T>, BaseViewListAdapter.OnItemLongClickListener<T>, SwipeMenuListView.OnMenuItemClickListener, OnLoadMoreListener, OnRefreshListener{

    protected static final String EXTRA_NAME = "EXTRA_NAME";

    protected String mName;

    /**
     * Page size passed to the loader; a first page with fewer items than this is treated as the
     * last page.
     */
    protected int mRows = 10;
    /**
     * One-based number of the last requested page: set to 1 on refresh, incremented for load-more,
     * and rolled back when a load-more fails.
     */
    protected int mPage;

    /**
     * Items accumulated across all loaded pages; after each page is appended, the adapter is given
     * this same list.
     */
    protected ArrayList<T> mDatas;
    protected BaseViewListAdapter<T> mAdapter;
    protected CompositeDisposable mCompositeDisposable;
    protected View mView;
    /**
     * Set from the start of a request until its success or error callback; onRefresh and
     * onLoadMore ignore gestures while it is true.
     */
    protected boolean mIsLoading = false;

    protected ViewGroup head_container;
    protected ViewGroup foot_container;
    protected SwipeMenuRecyclerView rv_datas;
    protected RefreshLayout refresh_layout;
    protected LoadingMaskLayout mask_layout;
    protected ViewGroup loading_layout;
    protected ViewGroup btn_container;
    protected ViewGroup btn_add_floating;
    protected MenuPopup mRecordMenuPopup;

    /**
     * Filter sent with every page request and replaced by loadDatas(Map); when it is empty, the
     * empty state shows the plain no-result text instead of the no-search-result text.
     */
    protected Map<String, String> mFilterParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.viewlist_fragment, container, false);
        initArguments();
        initView();
        return mView;
    }

    /**
     * Overrides must call super, since this creates mFilterParams, mDatas and the disposable
     * container that loading dereferences; the container is reused if it already exists.
     */
    @CallSuper
    protected void initArguments() {
        if (getArguments() != null) {
            mName = getArguments().getString(EXTRA_NAME);
        }

        mFilterParams = new HashMap<>();
        mDatas = new ArrayList<>();

        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Must run after mView is inflated, because findViewById searches mView.
     */
    protected void initView(){
        head_container = findViewById(R.id.head_container);
        foot_container = findViewById(R.id.footer_container);
        rv_datas = findViewById(R.id.rv_datas);
        refresh_layout = findViewById(R.id.refresh_layout);
        mask_layout = findViewById(R.id.mask_layout);
        loading_layout = findViewById(R.id.loading_layout);
        btn_container = findViewById(R.id.btn_container);
        btn_add_floating = findViewById(R.id.btn_add_floating);

        mAdapter = initAdapter();
        rv_datas.setLayoutManager(new LinearLayoutManager(getContext()));
        SwipeMenuCreator menuCreator = initMenuCreator();
        rv_datas.setMenuCreator(menuCreator);
        rv_datas.setOnMenuItemClickListener(this);
        rv_datas.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setSwipeMenuRecyclerView(rv_datas);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        refresh_layout.setEnableFooterFollowWhenLoadFinished(true);
        mask_layout.setAction(getString(R.string.bpm_btn_reload), null);

        // The popup entries come from getPopuItems, so subclasses change the menu by overriding
        // that method.
        mRecordMenuPopup = new MenuPopup(getContext(), getPopuItems());

    }

    protected abstract BaseViewListAdapter<T> initAdapter();

    /**
     * Returns no creator by default; subclasses override it to supply swipe menus for rows.
     */
    protected SwipeMenuCreator initMenuCreator(){
        return null;
    }

    /**
     * The default popup has a single delete entry with id -1 and its flag set to false.
     */
    protected List<MenuItem> getPopuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(-1, R.string.bpm_view_record_menu_delete, false));
        return menuItems;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (mIsLoading) {
            return;
        }
        loadDatas(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (mIsLoading) {
            return;
        }
        loadDatas(false);
    }

    /**
     * Does nothing and returns false; subclasses override it to handle swipe-menu taps.
     */
    @Override
    public boolean onMenuItemClick(int adapterPosition, SwipeMenu menu, int menuPosition) {
        return false;
    }

    /**
     * Stores the given map by reference as the new filter and restarts from page 1.
     */
    protected void loadDatas(Map<String, String> params){
        mFilterParams = params;
        loadDatas(true);
    }

    protected void loadDatas(final boolean isRefresh) {
        Log.d(getClass().getSimpleName(), "loadDatas() called with: isRefresh = [" + isRefresh + "]");
        // A refresh resets paging and clears the no-more-data flag so load-more works again after
        // an earlier last page.
        if (isRefresh) {
            mPage = 1;
            refresh_layout.closeHeaderOrFooter();
            refresh_layout.setNoMoreData(false);
        } else {
            mPage++;
        }

        // Disposing the previous request keeps an older response from appending to the list after
        // a newer request has started.
        mCompositeDisposable.clear();
        mIsLoading = true;
        showLoading(true);

        Disposable disposable = loadDatas(mPage, mRows, mFilterParams)
                .subscribe(result -> {
                    mIsLoading = false;

                    // The list is cleared only on success, so a failed refresh leaves the old rows
                    // in place.
                    if (isRefresh){
                        mDatas.clear();
                    }

                    showDatas(result);

                    showLoading(false);

                    if (isRefresh){
                        rv_datas.scrollToPosition(0);
                    }

                    // With mRows 10: a refresh returning 7 items shows no-more, while one
                    // returning 10 allows load-more. A later page returning nothing shows no-more.
                    // A refresh returning null or empty data shows the empty mask.
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        if (mPage == 1 && result.getData() != null && result.getData().size() < mRows) {
                            showNoMore();
                        }
                    } else if (isRefresh) {
                        showEmpty();
                    } else {
                        showNoMore();
                    }
                }, e -> {
                    mIsLoading = false;
                    // Undoes the increment so the next load-more asks for the same page again; for
                    // example, if page 3 fails, mPage goes back to 2.
                    if (!isRefresh) {
                        mPage--;
                    }

                    e.printStackTrace();

                    showLoading(false);
                    showError();
                });
        mCompositeDisposable.add(disposable);
    }

    protected abstract Observable<ApiResult<List<T>>> loadDatas(int page, int rows, Map<String, String> filterParams);

    /**
     * Null data leaves both the list and the mask unchanged.
     */
    protected void showDatas(ApiResult<List<T>> result){
        List<T> datas = result.getData();
        if (datas == null){
            return;
        }

        mDatas.addAll(datas);
        mAdapter.setDatas(mDatas);
        mask_layout.hide();
    }

    protected void showError(){
        String error = getString(R.string.bpm_view_load_failed);
        // The retry action reloads from page 1, even when the failure came from a load-more.
        mask_layout.showError(error, this::onRetryClick);
    }

    private void onRetryClick(View v){
        loadDatas(true);
    }

    protected void showEmpty(){
        String empty = mFilterParams.isEmpty() ? getString(R.string.bpm_view_no_result) : getString(R.string.bpm_view_no_search_result);
        mask_layout.showEmpty(empty, null);
    }

    protected void showNoMore(){
        refresh_layout.finishLoadMoreWithNoMoreData();
    }

    protected void showLoading(boolean isLoading){
        // The overlay is shown only when no pull gesture is active, since the refresh header or
        // footer already shows progress; hiding also finishes whichever gesture animation is
        // running.
        if (isLoading){
            /**
             *  加载时，若不在下拉刷新或上拉加载过程中，则显示loading
             */
            if (refresh_layout.getState() != RefreshState.Refreshing && refresh_layout.getState() != RefreshState.Loading) {
                loading_layout.setVisibility(View.VISIBLE);
            }
        } else {
            loading_layout.setVisibility(View.GONE);
            if (refresh_layout.getState() == RefreshState.Refreshing) {
                refresh_layout.finishRefresh();
            }
            if (refresh_layout.getState() == RefreshState.Loading) {
                refresh_layout.finishLoadMore();
            }
        }
    }

    protected <V extends View> V findViewById(@IdRes int id){
        return mView.findViewById(id);
    }

    /**
     * The cast throws ClassCastException if the host activity is not a BaseViewListActivity.
     */
    protected BaseViewListActivity getViewListActivity() {
        return (BaseViewListActivity) getActivity();
    }

    protected void setTabBadge(String badge){
        // The tab is addressed by mName, the name read from this fragment's arguments.
        getViewListActivity().getViewListView().setTabBadge(mName, badge);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes any in-flight request, so its callbacks cannot update views after the
        // fragment is destroyed.
        if (mCompositeDisposable != null){
            mCompositeDisposable.clear();
        }
    }
}
