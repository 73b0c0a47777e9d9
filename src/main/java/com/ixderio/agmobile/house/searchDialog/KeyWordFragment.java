/*
 * Shows a paged, pull-to-refresh list of building records found by keyword, and lets the user
 * either bind one to the house code held in fwbh or cancel an existing binding. newInstance stores
 * the arguments, and onCreateView reads them back. onViewCreated then wires the list and starts
 * loadData. loadData fetches page pageNum: page 1 replaces the list and later pages append to it.
 * Every request's Disposable goes into compositeDisposable, which onDestroyView clears. On each
 * call, HouseUrlManager.OFFLINE chooses between the offline and online repository.
 */
package com.ixderio.agmobile.house.searchDialog;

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

public class KeyWordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refresh_layout;
    private RecyclerView inspector_building_rv;
    InspectorbuildingAdapter inspectorbuildingAdapter;
    List<InspectorbuildingBean.ListBean> inspectorbuildingBeanList = new ArrayList<>();
    protected CompositeDisposable compositeDisposable;
    private View view;
    /**
     * Paging state: pages start at 1 and hold 50 rows each. TOTAL_COUNT is the total reported by
     * the last successful response, and load-more compares it with the number of rows already
     * loaded.
     */
    int pageNum = 1;
    int pageSize = 50;
    int TOTAL_COUNT;
    String city = "";
    String xzqdm = "";
    String town = "";
    String address = "";
    String lxrmc = "";
    String xqmc = "";
    String keyWord = "";
    /**
     * Starts at "250" and is read and written only through setDistance and getDistance; loadData
     * does not send it.
     */
    String distance = "250";
    String longitude = "";
    String latitude = "";
    String fwbh = "";
    private RoundTextView query_rtv;
    /**
     * Holds the instance most recently built by newInstance, so it is replaced on every call.
     */
    public static KeyWordFragment keyWordFragment;

    /**
     * The arguments are kept in the arguments Bundle, so they survive recreation.
     */
    public KeyWordFragment() {
    }

    /**
     * The four strings go into the arguments Bundle, which onCreateView reads. A fragment built
     * any other way without arguments fails there on getArguments().
     */
    public static KeyWordFragment newInstance(String city, String fwbh, String longitude,
                                                  String latitude) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        city = getArguments().getString("city");
        fwbh = getArguments().getString("fwbh");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");

        view = inflater.inflate(R.layout.fragment_keyword, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because loadData uses refresh_layout, the adapter and
        // compositeDisposable, all of which initView creates.
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where initView never ran. clear() disposes pending
        // requests while leaving the container usable.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        super.onDestroyView();
    }

    private void initView() {
        query_rtv = view.findViewById(R.id.query_rtv);
        query_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to page 1 makes loadData replace the rows instead of appending to
                // them.
                pageNum = 1;
                loadData();
            }
        });
        // Must exist before any loadData, cancleBind or bindFwbhAndId call adds to it.
        compositeDisposable = new CompositeDisposable();
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);
        inspector_building_rv = (RecyclerView) view.findViewById(R.id.inspector_building_rv);
        inspector_building_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts on the empty field list and receives fwbh along with the literal 2.
        inspectorbuildingAdapter = new InspectorbuildingAdapter(2, inspectorbuildingBeanList, fwbh);
        inspectorbuildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        inspectorbuildingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The bind button pairs the current fwbh with the tapped row's id. The cancel
                // button first asks for confirmation in a dialog whose text names the row's xqmc
                // and mc, and calls cancleBind only on the positive choice.
                if (view.getId() == R.id.item_associated_rtv) {
                    bindFwbhAndId(fwbh, inspectorbuildingAdapter.getData().get(position).getId());
                } else if (view.getId() == R.id.item_cancle_rtv) {

                    DialogUtil.MessageBox(getActivity(),
                            "提示",
                            "是否确定取消关联" + inspectorbuildingAdapter.getData().get(position).getXqmc() +
                                    inspectorbuildingAdapter.getData().get(position).getMc(),
                            (dialog, which) -> {
                                cancleBind(inspectorbuildingAdapter.getData().get(position).getId());
                            },
                            (dialog, which) -> {
                            });
                }
            }
        });

        inspectorbuildingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the loaded rows reach the total. For example, with TOTAL_COUNT
                // 120, pages 1, 2 and 3 bring 50, 100 and 120 rows, and the next request calls
                // loadMoreEnd.
                if (inspectorbuildingAdapter.getData().size() >= TOTAL_COUNT) {
                    inspectorbuildingAdapter.loadMoreEnd();
                } else {
                    pageNum = pageNum + 1;
                    loadData();
                }
            }
        }, inspector_building_rv);
        inspectorbuildingAdapter.setEmptyView(R.layout.layuout_emty_data);
        inspector_building_rv.setAdapter(inspectorbuildingAdapter);
    }

    /**
     * Sets a new keyword and reloads from page 1. It needs the view to exist, since loadData
     * touches refresh_layout.
     */
    public void reSearch(String keyWord){
        this.keyWord = keyWord;
        pageNum = 1;
        loadData();
    }

    private void loadData() {
        refresh_layout.setRefreshing(true);
        IHouseRepository repository = HouseUrlManager.OFFLINE
                ? new HouseOfflineRepository() : new HouseRepository();
        // Page number and size are sent as strings. city comes from the arguments, while xzqdm,
        // town and keyWord come from the fields.
        Disposable disposable = repository.queryFwrelationAppByPage(pageNum + "", pageSize + "", city, xzqdm,
                town, keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    refresh_layout.setRefreshing(false);
                    if (result.isSuccess()) {
                        // The total is refreshed on every successful page, so load-more always
                        // checks against the latest count.
                        TOTAL_COUNT = result.getData().getTotal();
                        if (pageNum == 1) {
                            // Page 1 swaps in the new list reference. Later pages finish the
                            // load-more state and append, skipping a null list.
                            inspectorbuildingBeanList = result.getData().getList();
                            inspectorbuildingAdapter.setNewData(inspectorbuildingBeanList);
                            inspectorbuildingAdapter.notifyDataSetChanged();

                        } else {
                            inspectorbuildingAdapter.loadMoreComplete();
                            if (result.getData().getList() != null) {
                                inspectorbuildingAdapter.addData(result.getData().getList());
                            }
                        }
                    } else if (pageNum > 1) {
                        // A failed later page is asked for again on the next load.
                        pageNum--;
                        inspectorbuildingAdapter.loadMoreFail();
                    }
                }, throwable -> {
                    // On an error, the spinner stops. For a later page, pageNum goes back one so
                    // the next load-more asks for the same page again; a page-1 error leaves the
                    // shown rows as they were.
                    throwable.printStackTrace();
                    refresh_layout.setRefreshing(false);
                    if (pageNum > 1) {
                        pageNum--;
                        inspectorbuildingAdapter.loadMoreFail();
                    }
                });

        compositeDisposable.add(disposable);
    }


    /**
     * On success, onRefresh reloads from page 1 so the list shows the cancelled binding. A failed
     * result shows the server message in a toast, and an error only closes the progress dialog.
     */
    final void cancleBind(String id) {
        IHouseRepository repository = HouseUrlManager.OFFLINE
                ? new HouseOfflineRepository() : new HouseRepository();

        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable disposable = repository.cancleBind(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ProgressDialogUtil.dismissAll();
                    if (result.isSuccess()) {
                        onRefresh();
                    } else {
                        ToastUtil.shortToast(getActivity(), "取消关联失败：" + result.getMessage());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ProgressDialogUtil.dismissAll();
                });

        compositeDisposable.add(disposable);

    }

    /**
     * On success, the host activity gets result code 3001 and is finished. A failed result shows
     * the server message, and an error only closes the progress dialog.
     */
    final void bindFwbhAndId(String fwbh, String id) {
        IHouseRepository repository = HouseUrlManager.OFFLINE
                ? new HouseOfflineRepository() : new HouseRepository();
        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable disposable = repository.bindFwbhAndId(fwbh, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ProgressDialogUtil.dismissAll();
                    if (result.isSuccess()) {
                        getActivity().setResult(3001);
                        getActivity().finish();
                        ToastUtil.shortToast(getActivity(), "关联成功");
                    } else {
                        ToastUtil.shortToast(getActivity(), "关联失败：" + result.getMessage());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ProgressDialogUtil.dismissAll();
                });
        compositeDisposable.add(disposable);
    }


    @Override
    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    /**
     * Builds one [longitude, latitude] pair per loaded row, in adapter order. It needs initView to
     * have run, because it reads the adapter without a null check.
     */
    public List<String[]> getLngLatList() {
        List<String[]> listLngLat = new ArrayList<>();
        for (int i = 0; i < inspectorbuildingAdapter.getData().size(); i++) {
            listLngLat.add(new String[]{inspectorbuildingAdapter.getData().get(i).getLongitude(),
                    inspectorbuildingAdapter.getData().get(i).getLatitude()});
        }
        return listLngLat;
    }

    /**
     * Once the adapter exists, returns its current rows and stores them in the field; before that,
     * returns the field list, which starts empty.
     */
    public List<InspectorbuildingBean.ListBean> getListData() {
        if (inspectorbuildingAdapter != null) {
            inspectorbuildingBeanList = inspectorbuildingAdapter.getData();
        }
        return inspectorbuildingBeanList;
    }


    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }


}
