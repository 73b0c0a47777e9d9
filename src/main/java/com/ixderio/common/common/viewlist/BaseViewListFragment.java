/*
 * Base for a paged, pull-to-refresh list screen. onCreateView inflates the layout, initArguments
 * sets up the name, filter map, data list and subscription container, and initView wires the
 * recycler, adapter, swipe menu, refresh layout and mask. The refresh and load-more callbacks go
 * to loadDatas(boolean, boolean), which moves the page counter and asks the subclass for an
 * Observable of one page. The result is merged into mDatas on the main thread, and then the empty,
 * no-more or error state is chosen. mIsLoading keeps a second request from starting while one is
 * pending, and mCompositeDisposable holds the current subscription. Subclasses must supply
 * initAdapter and the three-argument loadDatas.
 */
package com.ixderio.common.common.viewlist;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.loadinglayout.LoadingMaskLayout;
import com.ixderio.agmobile.common.view.navigation.menu.MenuItem;
import com.ixderio.agmobile.common.view.navigation.menu.MenuPopup;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenu;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuCreator;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuListView;
import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuRecyclerView;
import com.ixderio.common.R;
import com.ixderio.common.common.model.ListShowBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础的ViewListFragment
 */
public abstract class BaseViewListFragment<T> extends Fragment implements SwipeMenuListView.OnMenuItemClickListener,
        BaseViewListAdapter.OnItemClickListener<T>, BaseViewListAdapter.OnItemLongClickListener<T>,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Argument key that initArguments reads into mName; setTabBadge later uses mName to find this
     * fragment's tab.
     */
    protected static final String EXTRA_NAME = "EXTRA_NAME";
    /**
     * 视图名字
     */
    protected String mName;
    protected MenuPopup mRecordMenuPopup;
    protected RefreshLayout refresh_layout;
    protected ViewGroup loading_layout;
    protected ViewGroup btn_container;
    protected ViewGroup btn_add_floating;
    protected LoadingMaskLayout mask_layout;

    protected ViewGroup foot_container;
    protected ViewGroup head_container;

    protected SwipeMenuRecyclerView rv_datas;

    protected BaseViewListAdapter<T> mAdapter;
    protected ArrayList<T> mDatas;

    /**
     * One-based page number: it is set to 1 on refresh, raised by one on load-more, and lowered
     * again if that load-more fails.
     */
    protected int mPage;
    /**
     * Page size sent with every query; a first page with fewer rows than this is treated as the
     * last page.
     */
    protected int mRows = 10;

    /**
     * Passed unchanged to every page query; whether it is empty decides which empty message is
     * shown.
     */
    protected Map<String, String> mFilterParams;

    protected View mView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView must be set before initView runs, because findViewById looks up views through it.
        mView = inflater.inflate(R.layout.viewlist_fragment, container, false);
        initArguments();
        initView();
        return mView;
    }

    @CallSuper
    protected void initArguments() {
        if (getArguments() != null) {
            mName = getArguments().getString(EXTRA_NAME);
        }

        mFilterParams = new HashMap<>();
        mDatas = new ArrayList<>();
        // The container is created only if none exists yet, so a later onCreateView keeps the same
        // one.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    protected void initView() {
        head_container = findViewById(R.id.head_container);
        foot_container = findViewById(R.id.footer_container);
        rv_datas = findViewById(R.id.rv_datas);

        refresh_layout = findViewById(R.id.refresh_layout);
        mask_layout = findViewById(R.id.mask_layout);
        loading_layout = findViewById(R.id.loading_layout);
        btn_container = findViewById(R.id.btn_container);
        btn_add_floating = findViewById(R.id.btn_add_floating);
        // The subclass adapter is built after the views are found and before it is attached to
        // rv_datas.
        mAdapter = initAdapter();

        rv_datas.setLayoutManager(new LinearLayoutManager(getContext()));

        // The default initMenuCreator returns null, so rows have no swipe menu unless a subclass
        // overrides it.
        SwipeMenuCreator swipeMenuCreator = initMenuCreator();
        rv_datas.setMenuCreator(swipeMenuCreator);
        rv_datas.setOnMenuItemClickListener(this);
        rv_datas.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setSwipeMenuRecyclerView(rv_datas);

        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        refresh_layout.setEnableFooterFollowWhenLoadFinished(true);

        // The action label is set here with no listener; the reload handler is supplied later by
        // showError.
        mask_layout.setAction(getString(R.string.bpm_btn_reload), null);

        // The popup entries come from getPopuItems, which subclasses can override.
        mRecordMenuPopup = new MenuPopup(getContext(), getPopuItems());

    }

    protected List<MenuItem> getPopuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // The default popup has a single delete entry with id -1.
        MenuItem deleteMenuItem = new MenuItem(-1, R.string.bpm_view_record_menu_delete, false);
        menuItems.add(deleteMenuItem);
        return menuItems;
    }



    /**
     * Returning false reports the swipe-menu click as unhandled; subclasses override this to act
     * on it.
     */
    @Override
    public boolean onMenuItemClick(int adapterPosition, SwipeMenu swipeMenu, int menuPosition) {
        // 侧滑菜单按钮点击监听，交由子类实现
        return false;
    }


    /*
     * ============================= 初始化适配器 =============================
     */

    /**
     * 初始化Adapter。
     */
    protected abstract BaseViewListAdapter<T> initAdapter();

    /**
     * 初始化MenuCreator。
     */
    protected SwipeMenuCreator initMenuCreator() {
        return null;
    }


    /*
     * ============================= 加载更多 =============================
     */

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // While a request is pending the pull is ignored; mIsLoading is cleared on the result,
        // error and null-observable paths.
        if (mIsLoading) return;
        loadDatas(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        if (mIsLoading) return;
        loadDatas(false);
    }


    /*
     * ============================= 加载数据 =============================
     */

    /**
     * 查询
     */
    protected void loadDatas(Map<String, String> filterParams) {
        // The map is replaced, not merged, so later refreshes and load-mores use these filters;
        // the query always restarts at page 1.
        mFilterParams = filterParams;
        loadDatas(true);
    }

    protected CompositeDisposable mCompositeDisposable;
    protected boolean mIsLoading = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void loadDatas(boolean isRefresh) {
        // By default the holder flag is true.
        loadDatas(isRefresh, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void loadDatas(boolean isRefresh, boolean showHolder) {
        Log.d(getClass().getSimpleName(), "loadDatas() called with: isRefresh = [" + isRefresh + "]");
        if (isRefresh) {
            // A refresh always asks for page 1 and turns load-more back on, even after an earlier
            // no-more state.
            mPage = 1;
            if (refresh_layout != null) {
                refresh_layout.closeHeaderOrFooter();
                refresh_layout.setNoMoreData(false);
            }
        } else {
            // For example, after pages 1 and 2 have loaded, a load-more asks for page 3.
            mPage ++;
        }

        if (mCompositeDisposable != null) {
            // Any pending request is cancelled, so a late response for an older page is never
            // merged after this one; clear leaves the container usable.
            mCompositeDisposable.clear();
        }

        mIsLoading = true;
        // showLoading(true) skips the overlay when the refresh layout is already showing its own
        // header or footer animation.
        showLoading(true);
        Observable<ApiResult<List<T>>> observable = loadDatas(mPage, mRows, mFilterParams, showHolder);

        // A subclass may return null to skip loading; the flags are reset here so the next pull is
        // not blocked.
        if (observable == null) {
            mIsLoading = false;
            showLoading(false);
            return;
        }
        // Results are handled on the main thread because the callbacks touch views and mDatas.
        Disposable disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            mIsLoading = false;
            // The old rows are cleared only when the new page arrives, so they stay visible while
            // a refresh is running.
            if (isRefresh) {
                if (mDatas != null) {
                    mDatas.clear();
                }
            }
            showDatas(result);
            showLoading(false);
            if (isRefresh && rv_datas != null) {
                rv_datas.scrollToPosition(0);
            }
            // An empty page shows the empty mask after a refresh but only the no-more footer after
            // a load-more; mPage keeps its raised value in that case.
            if (result.getData() == null || result.getData().isEmpty()) {
                if (isRefresh) {
                    showEmpty();
                } else {
                    showNoMore();
                }
            } else {
                // Only the first page is checked for shortness: with mRows 10 and 7 items it shows
                // no-more. A short later page keeps load-more on until an empty page arrives.
                if (mPage == 1 && result.getData() != null && result.getData().size() < mRows) {
                    showNoMore();
                }
            }
        }, throwable -> {
            mIsLoading = false;
            if (!isRefresh) {
                // The increment is rolled back so the next load-more asks for the same page again.
                mPage--;
            }
            throwable.printStackTrace();
            showLoading(false);
            // Once the fragment is detached, the error mask is not shown.
            if (!isDetached()) {
                showError();
            }
        });
        // The subscription is stored so that the next load, onDetach or onDestroy can cancel it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }


    /**
     * Hook that also receives showHolder; by default it ignores the flag and calls the abstract
     * three-argument query.
     */
    protected Observable<ApiResult<List<T>>> loadDatas(int page, int rows, Map<String, String> filterParams, boolean showHolder) {
        return loadDatas(page, rows, filterParams);
    }

    protected abstract Observable<ApiResult<List<T>>> loadDatas(int page, int rows, Map<String, String> filterParams);

    /**
     * 添加数据到adapter。
     */
    protected void showDatas(ApiResult<List<T>> result) {
        // Only new rows are appended. ListShowBean rows are matched by id with TextUtils.equals,
        // and any other type is always added. For example, with ids a and b shown, a page holding
        // b and c appends only c.
        List<T> loadedDatas = result.getData();
        if (loadedDatas == null) return;
        for (T data : loadedDatas) {
            boolean isExist = false;
            for (T item : mDatas) {
                if (data instanceof ListShowBean && item instanceof ListShowBean) {
                    if (TextUtils.equals(((ListShowBean) data).getId(), ((ListShowBean) item).getId())) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                mDatas.add(data);
            }
        }

        // The adapter receives the same mDatas list after every merge.
        mAdapter.setDatas(mDatas);
        // Any error or empty mask is hidden once data arrives; an empty refresh then shows the
        // empty mask again.
        mask_layout.hide();
    }

    protected void showError() {
        if (mask_layout != null) {
            // Retry goes through onRetryClick, which reloads from page 1.
            mask_layout.showError("加载失败", this::onRetryClick);
        }
    }

    private void onRetryClick(View view) {
        loadDatas(true);
    }

    protected void showEmpty() {
        // Without filters the plain no-result text is shown; with filters the no-search-result
        // text is shown.
        String message = mFilterParams.isEmpty() ? getString(R.string.bpm_view_no_result) : getString(R.string.bpm_view_no_search_result);
        mask_layout.showEmpty(message, null);
    }

    protected void showNoMore() {
        refresh_layout.finishLoadMoreWithNoMoreData();
    }

    public RefreshLayout getRefresh_layout() {
        return refresh_layout;
    }

    protected void showLoading(boolean loading) {
        if (refresh_layout == null) return;
        if (loading) {
            // The overlay is skipped while the header or footer is already animating.
            if (refresh_layout.getState() == RefreshState.Refreshing ||
                    refresh_layout.getState() == RefreshState.Loading) {
                return;
            }
            loading_layout.setVisibility(View.VISIBLE);
        } else {
            if (refresh_layout == null) return;
            if (loading_layout != null) {
                loading_layout.setVisibility(View.GONE);
            }
            // Only the animation that is currently active is finished.
            if (refresh_layout.getState() == RefreshState.Refreshing) {
                refresh_layout.finishRefresh();
            }
            if (refresh_layout.getState() == RefreshState.Loading) {
                refresh_layout.finishLoadMore();
            }
        }
    }

    /**
     * This works only after onCreateView has set mView.
     */
    protected <V extends View> V findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

    protected BaseViewListActivity getViewListActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseViewListActivity.
        return (BaseViewListActivity) getActivity();
    }

    /**
     * 设置Tab上的徽章
     *
     * @param badge 内容
     */
    protected void setTabBadge(String badge) {
        // The tab is found by this fragment's mName.
        getViewListActivity().getViewListView().setTabBadge(mName, badge);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing cancels any pending page request once the fragment is detached.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onDetach and onDestroy dispose the container; disposing it a second time has no
        // further effect.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
    }
}
