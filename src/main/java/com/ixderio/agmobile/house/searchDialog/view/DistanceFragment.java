/*
 * Lists buildings near a point in pages. It lets the user associate one with the house number fwbh
 * or cancel an existing association, and it gives its host the loaded rows. newInstance packs the
 * arguments, onCreateView unpacks them, and onViewCreated builds the list before the first load,
 * so initView must run before any loadData call. pageNum is the shared cursor: refresh, re-search
 * and load-more each change it before calling loadData, which keeps a copy so it can discard late
 * replies. Each request joins compositeDisposable and is disposed when the view is destroyed.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class DistanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SwipeRefreshLayout refresh_layout;
    private RecyclerView recyclerView;
    protected CompositeDisposable compositeDisposable;
    InspectorbuildingAdapter buildingAdapter;
    /**
     * Pages start at 1, and a reply for page 1 replaces the list instead of appending.
     */
    int pageNum = 1;
    int pageSize = 20;
    /**
     * The search radius is sent to the repository unchanged. Only setDistance changes it, and the
     * new value takes effect on the next load.
     */
    String distance = "250";
    String longitude = "";
    String latitude = "";
    String keyWord = "";
    String city = "";
    String xzqdm = "";
    String town= "";
    String fwbh = "";
    List<InspectorbuildingBean.ListBean> buildingList = new ArrayList<>();
    /**
     * Holds the total from the last successful reply. While it is still 0, any load-more request
     * ends at once, because the list size is already at least 0.
     */
    int TOTAL_COUNT;
    public DistanceFragment() {
    }

    /**
     * Holds the most recent instance made by newInstance; each call replaces it.
     */
    public static DistanceFragment distanceFragment;

    public static DistanceFragment newInstance(String city, String fwbh, String longitude, String latitude) {
        distanceFragment = new DistanceFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        args.putString("fwbh", fwbh);
        args.putString("longitude", longitude);
        args.putString("latitude", latitude);
        distanceFragment.setArguments(args);
        return distanceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments is assumed non-null, so the fragment must be built through newInstance.
        city = getArguments().getString("city");
        fwbh = getArguments().getString("fwbh");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");
        view = inflater.inflate(R.layout.fragment_distance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Disposes requests still in flight so that no callback touches views that are gone.
        compositeDisposable.clear();
        super.onDestroyView();
    }


    private void initView() {
        compositeDisposable = new CompositeDisposable();
        refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.house_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // fwbh is passed as boundBh, so the row already linked to this house shows the cancel
        // control.
        buildingAdapter = new InspectorbuildingAdapter(1, buildingList, fwbh);
        buildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        buildingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_associated_rtv) {
                    // Associates the tapped row's id with this fragment's fwbh; on success the
                    // host activity closes.
                    bindFwbhAndId(fwbh, buildingAdapter.getData().get(position).getId());
                } else if (view.getId() == R.id.item_cancle_rtv) {
                    // The cancel request is sent only from the dialog's positive button; the
                    // negative button does nothing.
                    DialogUtil.MessageBox(getActivity(), "提示", "是否确定取消关联  " + buildingAdapter.getData().get(position).getXqmc() + buildingAdapter.getData().get(position).getMc(), (dialog, which) -> {
                        cancelBind(buildingAdapter.getData().get(position).getId());
                    }, (dialog, which) -> {

                    });
                }
            }
        });
        buildingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with TOTAL_COUNT 45 and 40 rows loaded, pageNum goes from 2 to 3 and
                // page 3 is requested; at 45 rows loading ends.
                if (buildingAdapter.getData().size() >= TOTAL_COUNT) {
                    buildingAdapter.loadMoreEnd();
                } else {
                    pageNum++;
                    loadData();
                }
            }
        }, recyclerView);
        buildingAdapter.setEmptyView(R.layout.layuout_emty_data);
        recyclerView.setAdapter(buildingAdapter);

    }

    private void loadData() {
        IHouseRepository houseRepository;
        // The repository is chosen on each call from the OFFLINE flag, so a change to the flag
        // applies to the next request.
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        refresh_layout.setRefreshing(true);
        // Keeps the page this request is for; both callbacks compare it with pageNum to drop
        // replies overtaken by a later refresh or search.
        final int page = pageNum;
        Disposable d = houseRepository.queryFwrelationDistanceByPage(pageNum + "", pageSize + "", longitude, latitude, distance, city, xzqdm, town, keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ApiResult<InspectorbuildingBean> result) -> {
                            // Example: page 2 is pending when the user pulls to refresh, which
                            // sets pageNum to 1. The late page-2 reply fails this check and is
                            // dropped, and the page-1 reply stops the spinner.
                            if (page != pageNum) return;
                            refresh_layout.setRefreshing(false);
                            // A result that is not successful leaves the list and TOTAL_COUNT as
                            // they were; a failed later page is requested again on the next load.
                            if (result.isSuccess()) {
                                TOTAL_COUNT = result.getData().getTotal();
                                if (page == 1) {
                                    // Page 1 replaces the list wholesale, so the rows of a new
                                    // search or refresh never mix with earlier ones.
                                    buildingList = result.getData().getList();
                                    buildingAdapter.setNewData(buildingList);
                                    buildingAdapter.notifyDataSetChanged();
                                } else {
                                    // loadMoreComplete runs even when the page's list is null, so
                                    // the loading footer ends in either case.
                                    buildingAdapter.loadMoreComplete();
                                    if (result.getData().getList() != null) {
                                        buildingAdapter.addData(result.getData().getList());
                                        buildingAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (page > 1) {
                                // Undoes the increment made by the load-more listener, so the next
                                // attempt requests the same page again.
                                pageNum--;
                                buildingAdapter.loadMoreFail();
                            }
                        },
                        (Throwable throwable) -> {
                            // Errors are printed and the rows already shown stay in place. A failed
                            // later page is requested again on the next load.
                            throwable.printStackTrace();
                            if (page != pageNum) return;
                            refresh_layout.setRefreshing(false);
                            if (page > 1) {
                                pageNum--;
                                buildingAdapter.loadMoreFail();
                            }
                        });
        compositeDisposable.add(d);
    }

    private void cancelBind(String id) {
        IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable d = houseRepository.cancleBind(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ApiResult<String> result) -> {
                            ProgressDialogUtil.dismissAll();
                            if (result.isSuccess()) {
                                // Reloads from page 1 so the cancelled row is drawn again with its
                                // associate control.
                                onRefresh();
                            } else {
                                ToastUtil.shortToast(getActivity(), "取消关联失败：" + result.getMessage());
                            }
                        },
                        (Throwable throwable) -> {
                            throwable.printStackTrace();
                            ProgressDialogUtil.dismissAll();
                            ToastUtil.shortToast(getActivity(), "取消关联失败：" + throwable.getMessage());
                        });
        compositeDisposable.add(d);
    }

    private void bindFwbhAndId(String bh, String id) {
        IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(getActivity(), false);
        Disposable d = houseRepository.bindFwbhAndId(bh, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ApiResult<String> result) -> {
                            ProgressDialogUtil.dismissAll();
                            if (result.isSuccess()) {
                                Intent intent = new Intent();
                                intent.putExtra("bh",bh);
                                // Result code 3001 and the "bh" extra carry the associated house
                                // number back to the calling activity.
                                getActivity().setResult(3001, intent);
                                getActivity().finish();
                                ToastUtil.shortToast(getActivity(), "关联成功");
                            } else {
                                ToastUtil.shortToast(getActivity(), "关联失败：" + result.getMessage());
                            }
                        },
                        (Throwable throwable) -> {
                            throwable.printStackTrace();
                            ProgressDialogUtil.dismissAll();
                            ToastUtil.shortToast(getActivity(), "关联失败：" + throwable.getMessage());
                        });
        compositeDisposable.add(d);
    }

    /**
     * The keyword stays in effect for later pages and refreshes until it is replaced. Resetting
     * pageNum makes the reply replace the list.
     */
    public void reSearch(String keyWord) {
        this.keyWord = keyWord;
        pageNum = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Restarts paging with the current keyword and distance; replies to older pages are then
        // dropped by the page check in loadData.
        pageNum = 1;
        loadData();
    }

    /**
     * Returns one [longitude, latitude] pair per loaded row, in list order. It reads the adapter,
     * so initView must have run first.
     */
    public List<String[]> getLngLatList() {
        List<String[]> lngLat = new ArrayList<>();
        for (int i = 0; i < buildingAdapter.getData().size(); i++) {
            lngLat.add(new String[]{buildingAdapter.getData().get(i).getLongitude(), buildingAdapter.getData().get(i).getLatitude()});
        }

        return lngLat;
    }

    /**
     * Before initView this returns the initial empty list; afterwards it returns the adapter's
     * current data.
     */
    public List<InspectorbuildingBean.ListBean> getListData() {
        if (buildingAdapter != null) {
            buildingList = buildingAdapter.getData();
        }
        return buildingList;
    }

    /**
     * Does not reload; the new radius is used on the next loadData call.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }
}
