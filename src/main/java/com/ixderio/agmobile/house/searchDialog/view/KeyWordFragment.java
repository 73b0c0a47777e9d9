/*
 * Lists building records from a paged keyword query and lets the user bind a record to fwbh or
 * cancel a binding. newInstance packs its inputs into the arguments Bundle, and onCreateView reads
 * them back. onViewCreated builds the views and then loads page 1. loadData fetches page pageNum:
 * page 1 replaces the adapter's rows and later pages are appended. The query button,
 * pull-to-refresh, reSearch and a successful cancel all restart at page 1, and load-more moves
 * pageNum forward. A successful bind finishes the host activity with result code 3001.
 * Subscriptions are cleared in onDestroyView.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.adapter.InspectorbuildingAdapter;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：房屋查询关键字界面
 */
public class KeyWordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    /**
     * pageNum is 1-based. A failed load-more moves it back, so the same page is asked for again
     * next time.
     */
    int pageNum = 1;
    int pageSize = 50;
    String city = "";
    String xzqdm = "";
    String town = "";
    String address = "";
    String community = "";
    String xqmc = "";
    String keyWord = "";
    String distance = "250";
    String longitude = "";
    String latitude = "";
    String fwbh = "";
    List<InspectorbuildingBean.ListBean> dataList = new ArrayList<>();

    InspectorbuildingAdapter adapter;
    /**
     * TOTAL_COUNT holds the total row count from the last successful response. Load-more compares
     * the loaded row count with it to decide when to stop.
     */
    int TOTAL_COUNT;
    private RoundTextView queryRtv;
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    protected CompositeDisposable compositeDisposable;
    /**
     * Holds the instance most recently made by newInstance. Each call replaces it.
     */
    public static KeyWordFragment keyWordFragment;


    /**
     * Arguments arrive through the arguments Bundle, so they survive recreation.
     */
    public KeyWordFragment() {
    }

    public static KeyWordFragment newInstance(String city, String fwbh, String longitude, String latitude) {
        keyWordFragment = new KeyWordFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        args.putString("fwbh", fwbh);
        args.putString("longitude", longitude);
        args.putString("latitude", latitude);
        keyWordFragment.setArguments(args);
        return keyWordFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment has to be made through
        // newInstance.
        city = getArguments().getString("city");
        fwbh = getArguments().getString("fwbh");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");
        view = inflater.inflate(R.layout.fragment_keyword, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before loadData because loadData uses refresh_layout, adapter and
        // compositeDisposable.
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes requests still in flight, so their handlers don't touch views that are
        // being torn down.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroyView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 查询物理楼栋
        queryRtv = view.findViewById(R.id.query_rtv);
        queryRtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts from page 1 with the current keyWord. Only reSearch changes keyWord.
                pageNum = 1;
                loadData();
            }
        });

        compositeDisposable = new CompositeDisposable();
        refresh_layout = view.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);

        recyclerView = view.findViewById(R.id.inspector_building_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment's fwbh and shares dataList as its first list.
        adapter = new InspectorbuildingAdapter(2, dataList, fwbh);
        adapter.setOnItemClickListener((adapter, view, position) -> {

        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // position indexes adapter.getData(), which holds every page loaded so far.
            if (view.getId() == R.id.item_associated_rtv) {
                bindRelevance(fwbh, ((InspectorbuildingBean.ListBean) KeyWordFragment.this.adapter.getData().get(position)).getId());
            } else if (view.getId() == R.id.item_cancle_rtv) {
                DialogUtil.MessageBox(KeyWordFragment.this.getActivity(), "提示", "是否确定取消关联" + ((InspectorbuildingBean.ListBean) KeyWordFragment.this.adapter.getData().get(position)).getXqmc() + ((InspectorbuildingBean.ListBean) KeyWordFragment.this.adapter.getData().get(position)).getMc(),
                        (dialog, which) -> {
                            cancelRelevance(((InspectorbuildingBean.ListBean) KeyWordFragment.this.adapter.getData().get(position)).getId());
                        },
                        (dialog, which) -> {

                        });
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with TOTAL_COUNT 120: after pages 1 and 2 there are 100 rows, so
                // page 3 is requested. Once 120 rows are loaded, the next request ends loading.
                if (KeyWordFragment.this.adapter.getData().size() >= TOTAL_COUNT) {
                    KeyWordFragment.this.adapter.loadMoreEnd();
                } else {
                    pageNum++;
                    loadData();
                }
            }
        }, recyclerView);
        adapter.setEmptyView(R.layout.layuout_emty_data);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Sets a new keyword and reloads from page 1. It must be called only after the view exists,
     * because loadData uses refresh_layout.
     */
    public void reSearch(String key) {
        keyWord = key;
        pageNum = 1;
        loadData();

    }

    /**
     * 加载物理楼栋数据
     */
    private void loadData() {
        refresh_layout.setRefreshing(true);
        IHouseRepository iHouseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        // The page is captured so that out-of-date responses can be spotted. For example, if page
        // 2 is in flight when a refresh sets pageNum to 1, the page 2 response fails the check and
        // is dropped. The spinner is then left for the newer request to settle.
        final int page = pageNum;
        Disposable disposable = iHouseRepository.queryFwrelationAppByPage(pageNum + "", pageSize + "", city, xzqdm, town, keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (page != pageNum) return;
                    refresh_layout.setRefreshing(false);
                    if (result.isSuccess()) {
                        // The total is refreshed from every successful page, not only the first.
                        TOTAL_COUNT = ((InspectorbuildingBean) result.getData()).getTotal();

                        if (page == 1) {
                            // Page 1 replaces both dataList and the adapter's rows, dropping
                            // earlier pages.
                            dataList = ((InspectorbuildingBean) result.getData()).getList();
                            adapter.setNewData((((InspectorbuildingBean) result.getData()).getList()));
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.loadMoreComplete();
                            // A later page with a null list still completes load-more and adds
                            // nothing.
                            if (((InspectorbuildingBean) result.getData()).getList() != null)
                                adapter.addData((((InspectorbuildingBean) result.getData()).getList()));
                        }
                    } else if (page > 1) {
                        // Only a failed later page is rolled back and marked as failed. A failed
                        // page 1 just stops the spinner and keeps the current rows, with no
                        // message.
                        pageNum--;
                        adapter.loadMoreFail();
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    // The same out-of-date check applies on error, so a superseded request leaves
                    // pageNum and the spinner alone.
                    if (page != pageNum) return;
                    refresh_layout.setRefreshing(false);
                    if (page > 1) {
                        pageNum--;
                        adapter.loadMoreFail();
                    }
                });

        compositeDisposable.add(disposable);
    }

    private void cancelRelevance(String id) {
        IHouseRepository iHouseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable disposable = iHouseRepository.cancleBind(id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            ProgressDialogUtil.dismissAll();
            if (result.isSuccess()) {
                // A successful cancel reloads from page 1 so that the rows show their new state.
                onRefresh();
            } else {
                ToastUtil.shortToast(getActivity(), "取消关联失败：" + result.getMessage());
            }
        }, throwable -> {
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(getActivity(), "取消关联失败：" + throwable.getMessage());
        });
        compositeDisposable.add(disposable);
    }

    private void bindRelevance(String fwbh, String id) {
        IHouseRepository iHouseRepository = HouseUrlManager.OFFLINE ? new HouseOfflineRepository() : new HouseRepository();
        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable disposable = iHouseRepository.bindFwbhAndId(fwbh, id).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            ProgressDialogUtil.dismissAll();
            if (result.isSuccess()) {
                // A successful bind ends the host activity with result code 3001, so the caller
                // can react to it.
                getActivity().setResult(3001);
                getActivity().finish();
                ToastUtil.shortToast(getActivity(), "关联成功");
            } else {
                ToastUtil.shortToast(getActivity(), "关联失败：" + result.getMessage());
            }
        }, throwable -> {
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
            ToastUtil.shortToast(getActivity(), "关联失败：" + throwable.getMessage());
        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    /**
     * Builds one {longitude, latitude} pair per row in adapter order. adapter is used without a
     * null check, so this must be called only after onViewCreated.
     */
    public List<String[]> getLngLatList() {
        List<String[]> stringList = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            stringList.add(new String[]{adapter.getData().get(i).getLongitude(), adapter.getData().get(i).getLatitude()});
        }
        return stringList;

    }

    /**
     * Returns the adapter's rows once the adapter exists. Before that it returns the stored
     * dataList, which starts as an empty list.
     */
    public List<InspectorbuildingBean.ListBean> getListData() {
        if (adapter != null) {
            dataList = adapter.getData();
        }
        return dataList;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }


}
