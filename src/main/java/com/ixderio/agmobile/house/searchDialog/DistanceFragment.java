/*
 * Pages through nearby houses from a repository chosen by HouseUrlManager.OFFLINE and shows them
 * in an InspectorbuildingAdapter, with pull-to-refresh and load-more. pageNum, TOTAL_COUNT and the
 * adapter's data are shared state. onRefresh and reSearch reset pageNum to 1, which replaces the
 * list, while load-more increments it to append and rolls it back on failure. Row buttons either
 * bind fwbh to the row id, which returns bh to the host activity with result 3001 and finishes it,
 * or cancel a binding after confirmation and then reload page 1. Arguments must come from
 * newInstance, and initView must run before loadData.
 */
package com.ixderio.agmobile.house.searchDialog;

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

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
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

/**
 * Lists houses within `distance` of the given point, 20 per page, so one can be associated with
 * fwbh. Arguments come through the arguments Bundle, so they survive recreation.
 */
public class DistanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private RecyclerView house_rv;
    InspectorbuildingAdapter inspectorbuildingAdapter;

    /**
     * Holds the instance most recently created by newInstance.
     */
    public static DistanceFragment distanceFragment;

    /**
     * pageNum starts at 1 and is sent as text with pageSize. TOTAL_COUNT is the server's total and
     * is compared with the adapter's row count to decide whether more pages exist.
     */
    int pageNum = 1;
    int pageSize = 20;
    int TOTAL_COUNT;

    /**
     * Sent as text with every query. setDistance changes it for the next load only.
     */
    String distance = "250";//距离
    String longitude = "";
    String latitude = "";
    String keyWord = "";
    String city ="";
    String xzqdm ="";
    String town = "";
    String fwbh ="";

    private SwipeRefreshLayout refresh_layout;
    /**
     * Starts empty and is handed to the adapter. A page-1 result replaces this field with the
     * server's list.
     */
    List<InspectorbuildingBean.ListBean> inspectorbuildingBeanList = new ArrayList<>();
    /**
     * Created in initView and cleared in onDestroyView, so it holds every request started while
     * the view exists.
     */
    protected CompositeDisposable compositeDisposable;

    public DistanceFragment() {
    }

    /**
     * Puts the four values into the arguments Bundle, which onCreateView reads back.
     */
    public  static DistanceFragment newInstance(String city,String fwbh,String longitude,String latitude){
        distanceFragment = new DistanceFragment();
        Bundle args = new Bundle();
        args.putString("city", city);
        args.putString("fwbh", fwbh);
        args.putString("longitude", longitude);
        args.putString("latitude", latitude);
        distanceFragment.setArguments(args);
        return  distanceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment expects to be built through
        // newInstance.
        city = getArguments().getString("city");
        fwbh = getArguments().getString("fwbh");
        longitude = getArguments().getString("longitude");
        latitude = getArguments().getString("latitude");
        view = inflater.inflate(R.layout.fragment_distance, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView comes first because loadData uses refresh_layout, compositeDisposable and the
        // adapter.
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Disposing pending requests keeps their callbacks from touching views that are being
        // destroyed.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    private void initView() {
        compositeDisposable = new CompositeDisposable();
        refresh_layout =  view.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);
        house_rv = view.findViewById(R.id.house_rv);
        house_rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Passing fwbh as oldbh lets the adapter show cancel on the row that is already bound to
        // it.
        inspectorbuildingAdapter = new InspectorbuildingAdapter(1, inspectorbuildingBeanList,fwbh);
        inspectorbuildingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        inspectorbuildingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.item_associated_rtv){
                    // Associates this fragment's fwbh with the tapped row's id.
                    bindFwbhAndId(fwbh,inspectorbuildingAdapter.getData().get(position).getId());
                }else if (view.getId() == R.id.item_cancle_rtv){
                    // Confirms before cancelling, naming the row by xqmc followed by mc. The
                    // negative button does nothing.
                    DialogUtil.MessageBox(getActivity(), "提示", "是否确定取消关联  " + inspectorbuildingAdapter.getData().get(position).getXqmc()+inspectorbuildingAdapter.getData().get(position).getMc(), (dialog, which) -> {
                        cancleBind(inspectorbuildingAdapter.getData().get(position).getId());
                    }, (dialog, which) -> {
                    });
                }
            }
        });
        inspectorbuildingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                                           @Override
                                                           public void onLoadMoreRequested() {
                                                               // Example: TOTAL_COUNT 45 with pageSize 20 gives 20,
                                                               // then 40 rows, both below 45, so pages 2 and 3 are
                                                               // requested. At 45 rows, loadMoreEnd stops further
                                                               // requests.
                                                               if (inspectorbuildingAdapter.getData().size() >= TOTAL_COUNT){
                                                                   inspectorbuildingAdapter.loadMoreEnd();
                                                               }else {
                                                                   pageNum++;
                                                                   loadData();
                                                               }
                                                           }
                                                       }, house_rv
        );
        // Shown by the adapter when its data is empty.
        inspectorbuildingAdapter.setEmptyView(R.layout.layuout_emty_data);
        house_rv.setAdapter(inspectorbuildingAdapter);
    }


    private void loadData() {
        IHouseRepository repository;
        // The same online/offline choice is made again in each request method, so a change to the
        // flag takes effect on the next call.
        if (HouseUrlManager.OFFLINE) {
            repository = new HouseOfflineRepository();
        } else {
            repository = new HouseRepository();
        }
        // The spinner is cleared on both success and error. A result that is not a success leaves
        // the list as it was; a failed later page is asked for again on the next load.
        refresh_layout.setRefreshing(true);
        // Results are observed on the main thread because the callbacks update views.
        Disposable d = repository.queryFwrelationDistanceByPage(pageNum + "", pageSize + "",longitude,latitude,distance,city,xzqdm,town,keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    refresh_layout.setRefreshing(false);
                    if (result.isSuccess()) {
                        // Refreshed on every successful page, so the load-more check uses the
                        // latest total.
                        TOTAL_COUNT = result.getData().getTotal();
                        if (pageNum == 1) {
                            // Page 1 replaces the rows, so refresh and a new search drop earlier
                            // results.
                            inspectorbuildingBeanList = result.getData().getList();
                            inspectorbuildingAdapter.setNewData(inspectorbuildingBeanList);
                            inspectorbuildingAdapter.notifyDataSetChanged();
                        } else {
                            // Ends the load-more footer before the new rows are added.
                            inspectorbuildingAdapter.loadMoreComplete();
                            if (result.getData().getList()!=null){
                                // the adapter holds the same list, so adding to it once is enough
                                inspectorbuildingAdapter.addData(result.getData().getList());
                                inspectorbuildingAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (pageNum > 1) {
                        // Steps back so the next load-more asks for the same page again.
                        pageNum--;
                        inspectorbuildingAdapter.loadMoreFail();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    refresh_layout.setRefreshing(false);
                    if (pageNum > 1) {
                        pageNum--;
                        inspectorbuildingAdapter.loadMoreFail();
                    }
                });
        // Tracked so onDestroyView can dispose it.
        compositeDisposable.add(d);
    }

    /**
     * 取消关联
     */
    final void cancleBind(String id){
        IHouseRepository repository;
        if (HouseUrlManager.OFFLINE) {
            repository = new HouseOfflineRepository();
        } else {
            repository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(getActivity(),false);
        Disposable disposable = repository.cancleBind(id).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            ProgressDialogUtil.dismissAll();
            if(result.isSuccess()){
                // Reloads from page 1 so the row shows its new state.
                onRefresh();
            }else {
                ToastUtil.shortToast(getActivity(), "取消关联失败：" + result.getMessage());
            }
        },throwable ->{
            throwable.printStackTrace();
            // A thrown error only closes the progress dialog; no message is shown here.
            ProgressDialogUtil.dismissAll();
        });
        compositeDisposable.add(disposable);
    }

    /**
     * 关联房屋
     */
    final void bindFwbhAndId(String bh,String id){
        IHouseRepository repository;
        if (HouseUrlManager.OFFLINE) {
            repository = new HouseOfflineRepository();
        } else {
            repository = new HouseRepository();
        }
        ProgressDialogUtil.showProgressDialog(getActivity(),false);
        Disposable disposable = repository.bindFwbhAndId(bh,id).observeOn(AndroidSchedulers.mainThread()).subscribe(result ->{
            ProgressDialogUtil.dismissAll();
            if(result.isSuccess()){
                // The bound bh goes back to the host activity with result code 3001, and the
                // activity then finishes.
                Intent intent = new Intent();
                intent.putExtra("bh",bh);
                getActivity().setResult(3001,intent);
                getActivity().finish();
                ToastUtil.shortToast(getActivity(), "关联成功");
            }else {
                ToastUtil.shortToast(getActivity(), "关联失败：" + result.getMessage());
            }
        },throwable ->{
            throwable.printStackTrace();
            ProgressDialogUtil.dismissAll();
        });
        compositeDisposable.add(disposable);
    }

    /**
     * Starts a new search from page 1 with the given keyword.
     */
    public void reSearch(String search){
        keyWord = search;
        pageNum = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    /**
     * 获取列表中的点坐标
     */
    public List<String[]> getLngLatList(){
        List<String[]> stringList = new ArrayList<>();

        // Builds one {longitude, latitude} pair per row, in adapter order. The adapter must exist,
        // so this is called after initView.
        for (int i = 0; i < inspectorbuildingAdapter.getData().size(); i++){
            stringList.add(new String[]{inspectorbuildingAdapter.getData().get(i).getLongitude(),inspectorbuildingAdapter.getData().get(i).getLatitude()});
        }
        return stringList;

    }

    /**
     * 获取列表数据
     */
    public List<InspectorbuildingBean.ListBean> getListData(){
        // Before initView there is no adapter, so the field's own list is returned.
        if (inspectorbuildingAdapter != null)
            inspectorbuildingBeanList = inspectorbuildingAdapter.getData();
        return  inspectorbuildingBeanList;
    }

    /**
     * Doesn't trigger a reload; the new value is used by the next loadData.
     */
    public void setDistance(String distance){
        this.distance = distance;
    }

    public String getDistance(){
        return  distance;
    }

}
