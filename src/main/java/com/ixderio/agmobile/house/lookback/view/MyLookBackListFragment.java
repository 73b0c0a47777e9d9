/*
 * Shows one status tab of look-back survey records (houses, roads, bridges or water pipes) as a
 * paged list, converts each server record into a ListShowBean row, and opens the matching form
 * activity when a row is tapped. newInstance packs the arguments and initArguments unpacks them.
 * onCreateView builds the repositories and reads the current task and user. The base list fragment
 * then calls initAdapter and loadDatas. loadDatas rewrites the filter map through
 * parseFilterParams, picks a repository query by type, maps the results through one of the
 * BeanToShow converters and updates the tab badge. Selection mode for the pending tab is shared
 * state (isSelectedMode, selectedCount, the footer buttons) that onItemLongClick enters,
 * onItemClick toggles and reSet clears. EventBus registration runs from onCreate to onDestroy, and
 * the host must be a MyLookBackListActivity because loadDatas casts getActivity to it.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.bridge.view.BridgeTableActivity;
import com.ixderio.agmobile.house.lookback.model.MyLookBackRepository;
import com.ixderio.agmobile.house.lookback.view.adapter.MyLookbackListAdapter;
import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.myupload.view.adapter.MyUploadListAdapter;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.source.TaskExportRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.adapter.MySubmitDataAdapter;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;
import com.ixderio.agmobile.house.waterpipe.view.WatPipeTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.UUIDUtils;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paging, filtering and row clicks are driven by BaseViewListFragment; this subclass supplies the
 * adapter, the data source and the row-to-form routing for ListShowBean rows.
 */
public class MyLookBackListFragment extends BaseViewListFragment<ListShowBean> {
    //0:未提交 1：未通过 2：已通过 3：待提交
    private int examineStatus = 0;
    private String mTaskId;
    private String mAreaCode;
    /**
     * Holds the last object_type that parsed as an integer in loadDatas; it is left unchanged when
     * parsing fails.
     */
    private int mFilterType;
    /**
     * Recomputed on every load by parseFilterParams and passed to every opened form as
     * EXTRA_APPEAR_ISADD; it stays true only until the first load has parsed the isAdd filter.
     */
    private boolean mIsAdd = true;
    /**
     * Page index taken from the arguments and handed to the host activity when it caches filters
     * on a page switch.
     */
    private int mPage = 0;
    private String loginName;
    /**
     * Cap on rows that can be selected in selection mode; it also appears in the submit button
     * label as the denominator, e.g. "提交(3/20)".
     */
    private int maxCount = 20;
    protected MyLookBackRepository mRepository;
    private boolean isSelectedMode;
    /**
     * Emptied by reSet together with the counters.
     */
    private List<ListShowBean> mSelectedBeans = new ArrayList<>();
    private Button btnAutoClick;
    private Button btnSubmit;
    private Button btnCancel;
    /**
     * Count of rows currently marked selected; onItemLongClick and onItemClick keep it in step
     * with the rows' selected flags, and reSet zeroes it.
     */
    private int selectedCount;
    private View mFooter;
    private int submitCount = 0;
    private int successNum = 0;
    private Disposable mDisposable;
    private SubmitBean dataBeanByBh;
    private ListShowBean submitBean;
    private AttributesLocalDataSource mAttributesDataSource;
    private PhotoLocalDataSource mPhotoLocalDataSource;
    private FacilityLocalDataSource mFacilityLocalSource;
    private TaskDetail taskDetail;
    /**
     * Set only when initAdapter builds a MyLookbackListAdapter (every tab except the pending tab,
     * status 3), so it stays null there and loadDatas checks it before use.
     */
    private MyLookbackListAdapter myUploadListAdapter;
    OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();

    /**
     * Delegates with an empty area code, so loadDatas adds no lastAreaCode filter for this
     * instance.
     */
    public static MyLookBackListFragment newInstance(int type ,int examineStatus, int page) {
        return newInstance(type ,examineStatus, page, "");
    }

    /**
     * The bundle keys written here must match the ones initArguments reads back.
     */
    public static MyLookBackListFragment newInstance(int type,int examine,int page,String areaCode){
        MyLookBackListFragment fragment = new MyLookBackListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("examineStatus", examine);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page", page);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is inflated first; the repositories are created here rather than in
        // onCreate, so loadDatas returns an empty result if it runs before this point.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new MyLookBackRepository();
        mAttributesDataSource = new AttributesLocalDataSource();
        mPhotoLocalDataSource = new PhotoLocalDataSource();
        mFacilityLocalSource = new FacilityLocalDataSource();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        // Assumes a logged-in user exists when the view is created, since getLoginName is called
        // on the current user directly.
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // the fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Selects the repository query in loadDatas and the dictionary code in getHtkLxForType: 2 is
     * roads, 3 bridges, 4 water pipes, and any other value goes through the house query.
     */
    private int type = 0;

    @Override
    protected void initArguments() {
        super.initArguments();
        // getArguments is dereferenced without a null check, so the fragment must be created
        // through newInstance.
        examineStatus = getArguments().getInt("examineStatus", 0);
        mPage = getArguments().getInt("page", 0);
        mAreaCode = getArguments().getString("areaCode");
        type = getArguments().getInt("type",0);
        // Seeds the dictionary code used by parseFilterParams when no htklxs filter is given; for
        // type 0 that method later overwrites it according to object_type.
        htkDictItemName = getHtkLxForType(type);
    }

    @Override
    protected void initView() {
        super.initView();
        // The footer and its three buttons come from the base layout and are only toggled for
        // visibility and text.
        mFooter = findViewById(R.id.footer_container);
        btnAutoClick = (Button) findViewById(R.id.btn_auto_click);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
    }

    /**
     * Leaves selection mode and resets every selection counter and row flag. With isVisible true
     * the footer keeps only the auto-click button (used as the tag-removal button on the passed
     * tab); with false the button and the whole footer are hidden.
     */
    private void reSet(boolean isVisible ){
        isSelectedMode = false;
        if(isVisible ){
            btnAutoClick.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }else {
            btnAutoClick.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
        }
        // Clears the selected flag on every loaded row so a later selection starts from none.
        for (ListShowBean bean : mDatas) {
            bean.setSelected(false);
        }
        // Selection mode lives in the adapter as well as in this fragment, so the adapter is
        // switched back to normal mode according to its concrete class.
        if (mAdapter instanceof MySubmitDataAdapter) {
            ((MySubmitDataAdapter) mAdapter).setSelectMode(false);
        } else if (mAdapter instanceof MyUploadListAdapter) {
            ((MyUploadListAdapter) mAdapter).setSelectMode(false);
        }

        // Counters are cleared after the redraw; the submit counters are zeroed as well so a new
        // selection round starts from zero.
        mAdapter.newNotifyDataSetChanged();
        mSelectedBeans.clear();
        selectedCount = 0;
        submitCount = 0;
        successNum = 0;
    }

    @Override
    protected BaseViewListAdapter<ListShowBean> initAdapter() {
        // The pending tab (status 3) gets the submit-data adapter and no left/right button
        // listener; every other tab gets the look-back adapter filled with the dictionary items
        // for this fragment's type.
        if (examineStatus == 3) {
            return new MySubmitDataAdapter(getContext());
        } else {
            myUploadListAdapter = new MyLookbackListAdapter(getContext());
            myUploadListAdapter.setHtkItems(getHtkItems(type));
            //左侧按钮按调查打开，右侧按钮按核查打开
            if (examineStatus == 0) {
                ((MyLookbackListAdapter) myUploadListAdapter).setListShowListent(new MyLookbackListAdapter.IListShowItemClickListent() {
                    @Override
                    public void leftClick(int position, ListShowBean listShowBean) {
                        // Writing type 0 onto the row sends onItemClick into its default branch
                        // (house form), and type 1 sends it into case 1; the change is stored on
                        // the bean, so later plain taps on that row follow the same branch.
                        listShowBean.setType(0);
                        // isPass is false here, so rows labelled as uninvestigated houses still
                        // open from these buttons although a plain tap ignores them.
                        MyLookBackListFragment.this.onItemClick(null, position, listShowBean, false);
                    }

                    @Override
                    public void rightClick(int position, ListShowBean listShowBean) {
                        listShowBean.setType(1);
                        MyLookBackListFragment.this.onItemClick(null, position, listShowBean, false);
                    }
                });
            }
            return myUploadListAdapter;
        }
    }

    /**
     * True until the first load finishes, so the initial load is not reported to the host activity
     * as a page switch.
     */
    private boolean isInit = true;


    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> filterParams) {
        return null;
    }

    @Override
    protected Observable<ApiResult<List<ListShowBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> filterParams, boolean isNextPage) {
        // Before onCreateView has built the repository, an empty ApiResult is emitted instead of
        // querying.
        if (mRepository == null) {
            return Observable.just(new ApiResult<>());
        }

        Map<String, String> filterParam;
        // The caller's map is reused as is, so the in-place rewriting done by parseFilterParams
        // also changes the map the caller passed.
        if (filterParams != null) {
            filterParam = filterParams;
        } else {
            filterParam = new HashMap<>();
        }
        // isTagFilter still holds the value from the previous load here, because it is recomputed
        // further down. So a tag-filtered passed tab keeps its footer button, while the pending
        // tab loses selection mode on every load.
        if (examineStatus == 3 || (isTagFilter && examineStatus == 2)) {
            reSet(isTagFilter && examineStatus == 2);
        }

        //切换页面时，放入缓存
        if(!isInit && !isOtherFilterChange && isNextPage) {
            ((MyLookBackListActivity)getActivity()).loadDatasOtherPage(mPage, filterParam);
        }

        Log.d("筛选条件：", JsonUtil.getJson(filterParam));

        // Both flags are cleared after the check so that the next call counts as a plain page
        // switch unless setOtherFilterChange is called again.
        isOtherFilterChange = false;
        isInit = false;

        // From here on objectParams is the rewritten filter set: range strings split into
        // Start/End keys, status forced to "2", and htklxs filled in.
        Map<String, String> objectParams = parseFilterParams(filterParam);
        // Tag filtering counts only for a non-blank tag. On tabs other than passed,
        // parseFilterParams has already appended a numeric suffix, so mTagName then carries that
        // suffix.
        isTagFilter = objectParams.containsKey("tag") && StringUtil.isNotNull(objectParams.get("tag"));

        if(isTagFilter){
            mTagName = objectParams.get("tag");
        }

        //查询自己下级的数据
        if (StringUtil.isNotNull(mAreaCode)) {
            // Restricts the query to records under the given area by sending the code with an
            // "xzqdm-" prefix.
            objectParams.put("lastAreaCode", "xzqdm-" + mAreaCode);
        }

        // A missing or non-numeric object_type makes parseInt throw. objectType then falls back to
        // the task's type only when there is no area code, and otherwise stays 0, which picks the
        // urban labels in houseBeanToShow.
        int objectType = 0;
        try {
            objectType = Integer.parseInt(objectParams.get("object_type"));
            mFilterType = objectType;
        } catch (Exception e) {
            if (!StringUtil.isNotNull(mAreaCode)) {
                objectType = MyTaskManager.getInstance().getMyTaskType();
            }
        }
        Observable<ApiResult<List<ListShowBean>>> observable=null;
        // Only 2, 3 and 4 have their own query. Types 0 and 1 and any unknown value use the house
        // query, whose labels depend on objectType rather than on type.
        switch (type){
            default:
                // Copied into a final local because the map lambda can only capture effectively
                // final variables.
                final int finalObjectType = objectType;
                // observeOn comes before map because the mapping code updates the tab badge and
                // footer views, which must happen on the main thread.
                observable = mRepository.getHtkList(pageIndex, pageSize, examineStatus, objectType, objectParams).observeOn(AndroidSchedulers.mainThread())
                        .map(result -> {
                            List<HouseListBean> datas = result.getData();
                            List<ListShowBean> showBeans = new ArrayList<>();
                            ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();

                            if (result.isSuccess() && datas != null) {
                                apiResult.setSuccess(true);
                                // Tabs other than pending show the task's local object total in
                                // the badge, while the pending tab shows the server page total
                                // when page info is present.
                                if (examineStatus != 3) {
                                    int taskObjectTotal = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                                    setTaskCompleteStatusListTabBadge(examineStatus, taskObjectTotal);
                                } else if (result.getPageInfo() != null) {
                                    setTaskCompleteStatusListTabBadge(examineStatus, result.getPageInfo().total);
                                }

                                for (HouseListBean houseListBean : datas) {
                                    ListShowBean toShowBean = houseBeanToShow(houseListBean, finalObjectType);
                                    showBeans.add(toShowBean);
                                }
                                if (myUploadListAdapter != null) {
                                    // The row-button dictionary is refreshed by objectType, which
                                    // getHtkItems reads as a type: 0 gives the city list and 1 the
                                    // country list.
                                    myUploadListAdapter.setHtkItems(getHtkItems(finalObjectType));
                                }

                                // A tag filter on the passed tab turns the footer into a single
                                // "移出标签" button; a passed tab without a tag hides the footer.
                                if (isTagFilter && examineStatus == 2) {
                                    mFooter.setVisibility(View.VISIBLE);
                                    btnAutoClick.setText("移出标签");
                                    btnSubmit.setVisibility(View.GONE);
                                    btnCancel.setVisibility(View.GONE);
                                    btnAutoClick.setVisibility(View.VISIBLE);
                                } else if (examineStatus == 2) {
                                    mFooter.setVisibility(View.GONE);
                                }
                            } else {
                                // On failure or null data the badge is reset to 0 and an
                                // unsuccessful result with an empty list is emitted.
                                apiResult.setSuccess(false);
                                setTaskCompleteStatusListTabBadge(examineStatus, 0);
                            }

                            // The list is set even on failure, so downstream code always receives
                            // a non-null, possibly empty, list.
                            apiResult.setData(showBeans);
                            return apiResult;
                        });
                break;
            case 2:
                // Road query; it applies the same badge rules as the house query (server total on
                // the pending tab, task total otherwise, 0 on failure) but has no footer handling.
                observable = mRepository.getRoadUploadList(pageIndex,pageSize,examineStatus,objectParams).observeOn(AndroidSchedulers.mainThread()).map(mdata->{
                    List<RoadListBean> datas = mdata.getData();
                    List<ListShowBean> showBeans = new ArrayList<>();
                    ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
                    if (mdata.isSuccess() && datas != null) {
                        apiResult.setSuccess(true);
                        int taskObjectTotal = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                        switch (examineStatus){
                            case 3:
                                if(mdata.getPageInfo()!=null){
                                    setTaskCompleteStatusListTabBadge(examineStatus,mdata.getPageInfo().total);
                                }
                                break;
                            default:
                                setTaskCompleteStatusListTabBadge(examineStatus, taskObjectTotal);

                        }

                        // Each road record becomes a type 2 row, which onItemClick routes to
                        // RoadFormActivity.
                        for (RoadListBean houseListBean : datas) {
                            ListShowBean toShowBean = roadBeanToShow(houseListBean);
                            showBeans.add(toShowBean);
                        }
                    }else {
                        apiResult.setSuccess(false);
                        setTaskCompleteStatusListTabBadge(examineStatus,0);
                    }

                    apiResult.setData(showBeans);
                    return apiResult;
                });
                break;
            case 3:
                // Bridge query, with the same badge rules as the road query.
                observable = mRepository.getBridgeHouseList(pageIndex,pageSize,examineStatus,objectParams).observeOn(AndroidSchedulers.mainThread()).map(mdata->{
                    List<BridgeListBean> datas = mdata.getData();
                    List<ListShowBean> showBeans = new ArrayList<>();
                    ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
                    if (mdata.isSuccess() && datas != null) {
                        apiResult.setSuccess(true);
                        int taskObjectTotal = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                        switch (examineStatus){
                            case 3:
                                if(mdata.getPageInfo()!=null){
                                    setTaskCompleteStatusListTabBadge(examineStatus,mdata.getPageInfo().total);
                                }
                                break;
                            default:
                                setTaskCompleteStatusListTabBadge(examineStatus, taskObjectTotal);

                        }

                        // Each bridge record becomes a type 3 row, routed to BridgeTableActivity.
                        for (BridgeListBean houseListBean : datas) {
                            ListShowBean toShowBean = bridgeBeanToShow(houseListBean);
                            showBeans.add(toShowBean);
                        }
                    }else {
                        apiResult.setSuccess(false);
                        setTaskCompleteStatusListTabBadge(examineStatus,0);
                    }

                    apiResult.setData(showBeans);
                    return apiResult;
                });
                break;
            case 4:
                // Water pipe query, with the same badge rules as the road query.
                observable = mRepository.getWatPipeListBean(pageIndex,pageSize,examineStatus,objectParams).observeOn(AndroidSchedulers.mainThread()).map(mdata->{
                    List<WatPipeListBean> datas = mdata.getData();
                    List<ListShowBean> showBeans = new ArrayList<>();
                    ApiResult<List<ListShowBean>> apiResult = new ApiResult<>();
                    if (mdata.isSuccess() && datas != null) {
                        apiResult.setSuccess(true);
                        int taskObjectTotal = MyTaskManager.getInstance().getTaskObjectTotal(examineStatus);
                        switch (examineStatus){
                            case 3:
                                if(mdata.getPageInfo()!=null){
                                    setTaskCompleteStatusListTabBadge(examineStatus,mdata.getPageInfo().total);
                                }
                                break;
                            default:
                                setTaskCompleteStatusListTabBadge(examineStatus, taskObjectTotal);

                        }

                        // Each pipe record becomes a type 5 row, routed to WatPipeTableActivity.
                        for (WatPipeListBean houseListBean : datas) {
                            ListShowBean toShowBean = watPipeListBean(houseListBean);
                            showBeans.add(toShowBean);
                        }
                    }else {
                        apiResult.setSuccess(false);
                        setTaskCompleteStatusListTabBadge(examineStatus,0);
                    }

                    apiResult.setData(showBeans);
                    return apiResult;
                });
                break;
        }

        return observable;
    }

    /**
     * Builds a house row. With objectType 0 the label is urban residential, or urban
     * non-residential with type_more 1 when fwlb is "0120". Any other objectType gives a rural
     * label chosen by houseType 2. A record with status 0 gets the uninvestigated label instead,
     * whatever the earlier choice.
     */
    private ListShowBean houseBeanToShow(HouseListBean houseListBean, int objectType) {
        ListShowBean toShowBean = new ListShowBean();
        toShowBean.setId(houseListBean.getBh());
        String str = "";
        if (objectType == 0) {
            str = "城镇住宅";
            toShowBean.setType_more(0);
            if (TextUtils.equals("0120", houseListBean.getFwlb())) {
                str = "城镇非住宅";
                toShowBean.setType_more(1);
            }
            toShowBean.setStrtype(str);
        } else {
            str = 2 == houseListBean.getHouseType() ? "农村非住宅" : "农村住宅";
            toShowBean.setStrtype(str);
        }
        // This label is also the marker onItemClick checks to ignore plain taps, so the exact text
        // must stay in step with that check.
        if (houseListBean.getStatus() == 0) {
            str = "未调查房屋";
            //未调查房屋
            toShowBean.setStrtype(str);
        }
        if (houseListBean.getFilePath()!= null)
            toShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(houseListBean.getFilePath()));

        // The row type equals objectType, so objectType 0 opens the default house form branch and
        // objectType 1 opens case 1 with the "0130" code.
        toShowBean.setType(objectType);
        toShowBean.setSfsc(String.valueOf(houseListBean.getUsfl()));
        toShowBean.setXzqdm(houseListBean.getXzqdm());
        toShowBean.setPhotoGroupId(houseListBean.getPhoto());
        toShowBean.setHtklx(houseListBean.getHtklx());
        toShowBean.setHouseType(houseListBean.getHouseType());
        toShowBean.setFwlb(houseListBean.getFwlb());
        toShowBean.setCanSubmit(houseListBean.getCanSubmit());
        // The mark line shows the auxiliary-building count when it is above zero, otherwise the
        // house number or "无".
        if (houseListBean.getFzyfCount() > 0) {
            toShowBean.setMarkTv("辅助用房数量:" + houseListBean.getFzyfCount());
        } else {
            toShowBean.setMarkTv("房屋编号:" + StringUtil.getNotNullString(houseListBean.getFwbh(), "无"));
        }
        String notNullString = "";
        // Only urban houses use their name for the top-left text; rural houses and unnamed urban
        // ones show the house number, or "无" when that is missing.
        if(objectType == 0){
            notNullString = StringUtil.getNotNullString(houseListBean.getMc(), "");
        }
        if (!TextUtils.isEmpty(notNullString))
            toShowBean.setLeftUpTv(notNullString);
        else
            toShowBean.setLeftUpTv(StringUtil.getNotNullString(houseListBean.getFwbh(), "无"));

        listAddPic(toShowBean);
        return toShowBean;
    }

    /**
     * Builds a water pipe row with type 5. type_more is 0 when gxlx is null or the literal
     * "undefined" and otherwise the parsed integer, so a non-numeric gxlx makes parseInt throw
     * inside the map step.
     */
    private ListShowBean watPipeListBean(WatPipeListBean houseListBean){
        ListShowBean toShowBean = new ListShowBean();
        toShowBean.setId(houseListBean.getBh());
        if (houseListBean.getFilePath() != null)
            toShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(houseListBean.getFilePath()));
        toShowBean.setLeftDownTv("");
        toShowBean.setType(5);
        toShowBean.setXzqdm(houseListBean.getXzqdm());
        //供水管线
        toShowBean.setHtklx(houseListBean.getHtklx());
        toShowBean.setCanSubmit(houseListBean.getCanSubmit());
        toShowBean.setSfsc(String.valueOf(houseListBean.getUsfl()));
        toShowBean.setType_more(StringUtil.isNull(houseListBean.getGxlx()) || StringUtil.isTwoStringEqual("undefined",houseListBean.getGxlx()) ? 0 : Integer.parseInt(houseListBean.getGxlx()));
        // The type label is the first gxlx dictionary entry whose value equals gxlx; with no match
        // the label stays unset.
        for(DictItem item : LocalDictConfig.getGxlxTypeDic()){
            if(StringUtil.isTwoStringEqual(String.valueOf(houseListBean.getGxlx()) , item.getValue())){
                toShowBean.setStrtype(item.getLabel());
                break;
            }
        }

        // dcsj holds epoch milliseconds as a string and is shown as a Chinese year-month-day date;
        // a non-numeric value throws.
        if(StringUtil.isNotNull(houseListBean.getDcsj())){
            toShowBean.setRightDownTv(TimeUtil.getStringTimeYMDChines(new Date(Long.parseLong(houseListBean.getDcsj()))));
        }
        toShowBean.setMarkTv("管线编号:" + StringUtil.getNotNullString(houseListBean.getGxbh(), "无"));
        toShowBean.setUserid(houseListBean.getDcrId());

        // The top-left text ends up as the pipe number or an empty string, which listAddPic then
        // replaces with "无".
        String notNullString = StringUtil.getNotNullString("","");
        if (!TextUtils.isEmpty(notNullString))
            toShowBean.setLeftUpTv(notNullString);
        else
            toShowBean.setLeftUpTv(StringUtil.getNotNullString(houseListBean.getGxbh(), ""));

        listAddPic(toShowBean);
        return toShowBean;
    }

    /**
     * Called last by every converter. Only pending-tab rows with no server image look up a local
     * photo, matched by bh and, unless the group id is "init", by group id; the first match
     * becomes the thumbnail. An empty top-left text becomes "无" on every tab.
     */
    private void listAddPic(ListShowBean toShowBean) {
        // 待提交数据没有图片时取本地照片
        if (TextUtils.isEmpty(toShowBean.getImg())) {
            if (examineStatus == 3) {
                HashMap<String, String> params = new HashMap<>();
                params.put("bh", toShowBean.getId());
                if(!StringUtil.isTwoStringEqual("init",toShowBean.getPhotoGroupId())) {
                    params.put("groupId", toShowBean.getPhotoGroupId());
                }
                List<PhotoLocalBean> photo = mPhotoLocalDataSource.getPhotoBeansByGroupId(params);
                if (!ListUtil.isEmpty(photo)) {
                    toShowBean.setImg(photo.get(0).getFilePath());
                }
            }
        }
        if (TextUtils.isEmpty(toShowBean.getLeftUpTv())) {
            toShowBean.setLeftUpTv("无");
        }
    }

    /**
     * Rewrites the filter map in place and returns that same map. Each range filter is a
     * "start,end" string split into separate keys, and each half is added only if present; for
     * example jzmj "50," splits to ["50"] because trailing empty parts are dropped, giving only
     * dcmjStart=50, while ",120" gives only dcmjEnd=120.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> objectParams) {

        // object_type is read before any rewriting because it chooses between the urban and rural
        // keys below; a null value takes the rural branches.
        String  objectType = objectParams.get("object_type");
        // Every query is sent with status "2", overwriting any status in the incoming filters.
        objectParams.put("status", "2");

        String  time;
        //开始调查时间
        time = objectParams.get("time");
        objectParams.remove("time");
        // Start-time bounds are passed on unchanged, and a bound of "0" counts as unset.
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && !StringUtil.isTwoStringEqual("0",split[0])) {
                objectParams.put("startTime", split[0]);
            }
            if (split.length > 1 && !StringUtil.isTwoStringEqual("0",split[1])) {
                objectParams.put("endTime", split[1]);
            }
        }
        //回头看调查时间
        time = objectParams.get("htkDcsj");
        objectParams.remove("htkDcsj");
        // Unlike the start time, look-back survey bounds are epoch milliseconds converted to
        // year-month-day strings, so a non-numeric bound throws from parseLong.
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && !StringUtil.isTwoStringEqual("0",split[0])) {
                objectParams.put("htkDcsjStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[0]))));
            }
            if (split.length > 1 && !StringUtil.isTwoStringEqual("0",split[1])) {
                objectParams.put("htkDcsjEnd", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[1]))));
            }
        }

        // Urban filters take the build time from gzsj and rural ones from nfgzsj; both end up in
        // the same gztimeStart/gztimeEnd keys.
        if("0".equals(objectType)) {
            time = objectParams.get("gzsj");
            objectParams.remove("gzsj");
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(",");
                if (split.length > 0 && !StringUtil.isTwoStringEqual("0",split[0])) {
                    objectParams.put("gztimeStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[0]))));
                }
                if (split.length > 1 && !StringUtil.isTwoStringEqual("0",split[1])) {
                    objectParams.put("gztimeEnd", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[1]))));
                }
            }
        }else{
            time = objectParams.get("nfgzsj");
            objectParams.remove("nfgzsj");
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(",");
                if (split.length > 0 && !StringUtil.isTwoStringEqual("0",split[0])) {
                    objectParams.put("gztimeStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[0]))));
                }
                if (split.length > 1 && !StringUtil.isTwoStringEqual("0",split[1])) {
                    objectParams.put("gztimeEnd", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[1]))));
                }
            }
        }

        // Height works the same way: jzgd for urban, gd otherwise, both mapped to gdStart/gdEnd.
        if("0".equals(objectType)){
            time = objectParams.get("jzgd");
            objectParams.remove("jzgd");
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(",");
                if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                    objectParams.put("gdStart", split[0]);
                }
                if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                    objectParams.put("gdEnd", split[1]);
                }
            }
        }else{
            time = objectParams.get("gd");
            objectParams.remove("gd");
            if (!TextUtils.isEmpty(time)) {
                String[] split = time.split(",");
                if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                    objectParams.put("gdStart", split[0]);
                }
                if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                    objectParams.put("gdEnd", split[1]);
                }
            }
        }

        time = objectParams.get("dscs");
        objectParams.remove("dscs");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dscsStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dscsEnd", split[1]);
            }
        }

        time = objectParams.get("dxcs");
        objectParams.remove("dxcs");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dxcsStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dxcsEnd", split[1]);
            }
        }

        // The building-area filter is renamed on the way out: jzmj becomes dcmjStart/dcmjEnd
        // rather than jzmjStart/jzmjEnd.
        time = objectParams.get("jzmj");
        objectParams.remove("jzmj");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dcmjStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dcmjEnd", split[1]);
            }
        }

        // The remaining numeric ranges follow one pattern: key becomes keyStart/keyEnd, the raw
        // key is removed, and empty halves are skipped (unlike the time filters, "0" is kept as a
        // real bound).
        time = objectParams.get("dcgxcd");
        objectParams.remove("dcgxcd");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dcgxcdStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dcgxcdEnd", split[1]);
            }
        }

        time = objectParams.get("gxgs");
        objectParams.remove("gxgs");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("gxgsStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("gxgsEnd", split[1]);
            }
        }

        time = objectParams.get("dmccc");
        objectParams.remove("dmccc");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dmcccStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dmcccEnd", split[1]);
            }
        }

        time = objectParams.get("dmcck");
        objectParams.remove("dmcck");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dmcckStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dmcckEnd", split[1]);
            }
        }

        time = objectParams.get("gj");
        objectParams.remove("gj");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("gjStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("gjEnd", split[1]);
            }
        }


        time = objectParams.get("qlzc");
        objectParams.remove("qlzc");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("qlzcStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("qlzcEnd", split[1]);
            }
        }

        time = objectParams.get("qlmj");
        objectParams.remove("qlmj");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("qlmjStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("qlmjEnd", split[1]);
            }
        }

        time = objectParams.get("qlzk");
        objectParams.remove("qlzk");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("qlzkStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("qlzkEnd", split[1]);
            }
        }


        time = objectParams.get("qmjk");
        objectParams.remove("qmjk");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("qmjkStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("qmjkEnd", split[1]);
            }
        }


        time = objectParams.get("dlzc");
        objectParams.remove("dlzc");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("dlzcStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("dlzcEnd", split[1]);
            }
        }


        // Even the min and max lane-width filters are ranges themselves, each getting its own
        // Start and End pair.
        time = objectParams.get("minHxkd");
        objectParams.remove("minHxkd");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("minHxkdStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("minHxkdEnd", split[1]);
            }
        }

        time = objectParams.get("maxHxkd");
        objectParams.remove("maxHxkd");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && StringUtil.isNotEmpty(split[0])) {
                objectParams.put("maxHxkdStart", split[0]);
            }
            if (split.length > 1 && StringUtil.isNotEmpty(split[1])) {
                objectParams.put("maxHxkdEnd", split[1]);
            }
        }

        // With no htklxs filter, every value of the look-back type dictionary is sent, joined with
        // commas: values a and b build ",a,b" and substring(1) gives "a,b". An empty dictionary
        // falls back to the fixed list "1,2,3,4,5,6,7,8".
        if(TextUtils.isEmpty(objectParams.get("htklxs"))) {
            AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();
            if(type == 0){
                // For type 0 this overwrites the htkDictItemName field, so the choice made from
                // object_type persists into later loads.
                if("0".equals(objectParams.get("object_type"))) htkDictItemName = "city_house_htklx";
                else htkDictItemName = "country_house_htklx";
            }
            List<DictItem> dictItemByParentTypeCode = agDictLocalDataSource.getDictItemByParentTypeCode(htkDictItemName);
            String value = "";
            if(ListUtil.isNotEmpty(dictItemByParentTypeCode)){
                for(DictItem item: dictItemByParentTypeCode){
                    value+=","+item.getValue();
                }
                objectParams.put("htklxs",StringUtil.isNotEmpty(value) ? value.substring(1) : value);
            }else{
                objectParams.put("htklxs","1,2,3,4,5,6,7,8");
            }
        }

        String sfcyjgz = objectParams.get("sfcyjgz");

        //审核时间
        time = objectParams.get("checkTime");
        objectParams.remove("checkTime");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length > 0 && !StringUtil.isTwoStringEqual("0",split[0])) {
                objectParams.put("checkStartTime", split[0]);
            }
            if (split.length > 1 && !StringUtil.isTwoStringEqual("0",split[1])) {
                objectParams.put("checkEndTime", split[1]);
            }
        }

        // isAdd is read after the rest of the rewriting but before the cleanup below, and only the
        // exact value "0" sets the flag.
        mIsAdd = StringUtil.isTwoStringEqual("0", objectParams.get("isAdd"));

        //去掉为空的筛选项
        if(StringUtil.isNull(objectParams.get("gxlx"))) {
            objectParams.remove("gxlx");
        }
        if(StringUtil.isNull(objectParams.get("sslb"))){
            objectParams.remove("sslb");
        }

        // The keyword filter is never sent to the server.
        if (objectParams.containsKey("keyword")) {
            objectParams.remove("keyword");
        }

        // On every tab except passed, a numeric UUID is appended to the tag value before it is
        // sent.
        if( objectParams.containsKey("tag") && StringUtil.isNotNull(objectParams.get("tag"))  && examineStatus !=  2)
            objectParams.put("tag",objectParams.get("tag") + UUIDUtils.getNumUUID());

        return objectParams;
    }

    /**
     * Read and written by loadDatas; it decides whether the passed tab shows the tag-removal
     * footer.
     */
    public boolean isTagFilter = false;
    public String mTagName = "";

    @Override
    public void onItemClick(View view, int position, ListShowBean listShowBean) {
        onItemClick(view, position, listShowBean, true);
    }

    //type : 0:左侧按钮调查  1:右侧按钮核查
    public void onItemClick(View view, int position, ListShowBean listShowBean, boolean isPass) {
        if (isSelectedMode) {
            if (!listShowBean.isSelected()) {
                if (selectedCount < maxCount) {
                    mAdapter.getDatas().get(position).setSelected(true);
                    selectedCount++;
                } else {
                    ToastUtil.shortToast(mContext, "最多选择" + maxCount + "个");
                }
            } else {
                mAdapter.getDatas().get(position).setSelected(false);
                selectedCount--;
            }
            mAdapter.newNotifyDataSetChanged();
            btnSubmit.setText("提交(" + selectedCount + "/" + maxCount + ")");
        } else {
            // Pending-tab rows whose sfsc is "0" do nothing when tapped.
            if (listShowBean.getSfsc() != null && "0".equals(listShowBean.getSfsc()) && examineStatus == 3) {
                return;
            }

            // QC users cannot open not-submitted records and get a toast instead.
            if (UserConstant.isQC && examineStatus == 0) {
                ToastUtil.shortToast(getContext(), "未调查数据无法检核");
                return;
            }

            if (isPass && StringUtil.isTwoStringEqual(listShowBean.getStrtype(), "未调查房屋")) {
                return;
            }

            // Every branch of the switch assigns intent, so the extras added after it always have
            // a target.
            Intent intent = null;
            switch (listShowBean.getType()) {
                default:
                    // type_more 1 opens the house form with the "0120" code and any other value
                    // uses "0110". The boolean argument is true unless the task status is 2.
                    if(listShowBean.getType_more()==1){
                        intent = HouseTableActivity.getIntent(getActivity(), listShowBean.getId(), "0120", 3, MyTaskManager.getInstance().getStatus() != 2, listShowBean.getXzqdm());
                    }else{
                        intent = HouseTableActivity.getIntent(getActivity(), listShowBean.getId(), "0110", 3, MyTaskManager.getInstance().getStatus() != 2, listShowBean.getXzqdm());
                    }
                    // The look-back status extra is "0" on the not-submitted tab, or on the
                    // rejected tab when canSubmit is "1", and "1" otherwise; for example status 1
                    // with canSubmit "0" gives "1".
                    intent.putExtra("EXTRA_HTK_STATUS", examineStatus == 0 || (examineStatus == 1 && "1".equals(listShowBean.getCanSubmit())) ? "0" : "1");
                    intent.putExtra("EXTRA_HTK_TYPE", listShowBean.getHtklx());
                    intent.putExtra("EXTRA_HTK_HOUSETYPE",listShowBean.getHouseType());
                    break;
                case 1:
                    intent = HouseTableActivity.getIntent(getActivity(), listShowBean.getId(), "0130", 3, MyTaskManager.getInstance().getStatus() != 2, listShowBean.getXzqdm());
                    intent.putExtra("EXTRA_HTK_STATUS", examineStatus == 0 || (examineStatus == 1 && "1".equals(listShowBean.getCanSubmit())) ? "0" : "1");
                    intent.putExtra("EXTRA_HTK_TYPE", listShowBean.getHtklx());
                    intent.putExtra("EXTRA_HTK_HOUSETYPE",listShowBean.getHouseType());
                    break;
                case 2:
                    // The road form's look-back status, offline-submit and isAdd extras go into
                    // the IntentLike object from getIntentLike rather than into the Intent itself.
                    intent = RoadFormActivity.getIntent(getActivity(), listShowBean.getId(), 3, MyTaskManager.getInstance().getStatus() != 2, listShowBean.getUserid(), listShowBean.getXzqdm());
                    IntentLike intentLike = IntentLike.getIntentLike();
                    intentLike.putExtra("EXTRA_HTK_STATUS", examineStatus == 0 || (examineStatus == 1 && "1".equals(listShowBean.getCanSubmit())) ? "0" : "1");
                    if (examineStatus == 3) {
                        intentLike.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
                    }
                    intentLike.putExtra("EXTRA_APPEAR_ISADD", mIsAdd);
                    intentLike.putExtra("EXTRA_HTK_TYPE",listShowBean.getHtklx());
                    break;
                case 3:
                    intent = BridgeTableActivity.getIntent(getActivity(), listShowBean.getId(), "", 3, MyTaskManager.getInstance().getStatus() != 2, listShowBean.getXzqdm());

                    intent.putExtra("EXTRA_HTK_STATUS", examineStatus == 0 || (examineStatus == 1 && "1".equals(listShowBean.getCanSubmit())) ? "0" : "1");
                    intent.putExtra("EXTRA_APPEAR_DCR_ID", listShowBean.getUserid());
                    intent.putExtra("EXTRA_HTK_TYPE",listShowBean.getHtklx());
                    break;
                case 4:
                    // The global country-form flag has to be set from this row's area code before
                    // IS_COUNTRY_FORM is read, because it picks which facility form class opens.
                    HouseUrlManager.setIsCountryFormByXZQDM(listShowBean.getXzqdm());
                    if (HouseUrlManager.IS_COUNTRY_FORM) {
                        intent = QG_WatFacTableActivity.getIntent(getActivity(), listShowBean.getId(), listShowBean.getUserid(), listShowBean.getType_more(),3,MyTaskManager.getInstance().getStatus()!= 2);
                    } else {
                        intent = WatFacTableActivity.getIntent(getActivity(), listShowBean.getId(), listShowBean.getUserid(), listShowBean.getType_more(),3,MyTaskManager.getInstance().getStatus()!= 2);
                    }
                    intent.putExtra("EXTRA_HTK_TYPE",listShowBean.getHtklx());
                    break;
                case 5:
                    // type_more is passed as a string here because the pipe form takes the pipe
                    // type in that form.
                    intent = WatPipeTableActivity.getIntent(getActivity(), listShowBean.getId(), listShowBean.getUserid(),listShowBean.getType_more()+"",3,MyTaskManager.getInstance().getStatus()!= 2,listShowBean.getXzqdm());
                    intent.putExtra("EXTRA_HTK_STATUS", examineStatus == 0 || (examineStatus == 1 && "1".equals(listShowBean.getCanSubmit())) ? "0" : "1");
                    intent.putExtra("EXTRA_HTK_TYPE",listShowBean.getHtklx());
                    break;
            }
            // The offline-submit flag and the isAdd extra are added after the switch, so they
            // apply to every row type.
            if (examineStatus == 3) {
                intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
            }
            intent.putExtra("EXTRA_APPEAR_ISADD", mIsAdd);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int adapterPosition, ListShowBean listShowBean) {
        if (examineStatus != 3) {
            return true;
        }
        if (isSelectedMode) {
            return true;
        }
        isSelectedMode = true;
        if (mAdapter instanceof MySubmitDataAdapter) {
            ((MySubmitDataAdapter) mAdapter).setSelectMode(true);
        } else if (mAdapter instanceof MyLookbackListAdapter) {
            ((MyLookbackListAdapter) mAdapter).setSelectMode(true);
        }
        selectedCount++;
        btnSubmit.setText("提交(" + selectedCount + "/" + maxCount + ")");
        mAdapter.getDatas().get(adapterPosition).setSelected(true);
        mAdapter.newNotifyDataSetChanged();

        btnAutoClick.setVisibility(View.VISIBLE);
        mFooter.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Set by both onAttach overloads and cleared in onDetach; the toasts and the export dialog
     * callbacks use it.
     */
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    private boolean isOtherFilterChange = false;

    /**
     * Called from outside before a filter-driven reload so that loadDatas does not cache that
     * reload in the host activity.
     */
    public void setOtherFilterChange(boolean otherFilterChange) {
        this.isOtherFilterChange = otherFilterChange;
    }

    /**
     * Reloads through the base class's loadDatas(true, false) on a RefreshListEven, then sets the
     * host activity's result code to 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven event) {
        loadDatas(true, false);
        getActivity().setResult(1);
    }

    /**
     * The base class's composite disposable holds the export subscription, so clearing it stops
     * pending callbacks that would use a released context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 根据任务成果审核状态设置table对应的角标数量
     *
     * @param taskCompleteStatus 任务成果审核状态
     * @param num                角标的数量
     */
    private void setTaskCompleteStatusListTabBadge(int taskCompleteStatus, int num) {
        String badgeText = String.valueOf(num);
        // Only statuses 0 to 3 update the badge; any other status is ignored.
        switch (taskCompleteStatus) {
            case 0: {
                setTabBadge(badgeText);
                break;
            }
            case 1: {
                setTabBadge(badgeText);
                break;
            }
            case 2: {
                setTabBadge(badgeText);
            }
            case 3: {
                setTabBadge(badgeText);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns 0 when the adapter holds no rows, otherwise the number of loaded rows.
     */
    public int getDataCount() {
        if(ListUtil.isEmpty(mAdapter.getDatas())){
            return 0;
        }
        return mAdapter.getDatas().size();
    }

    /**
     * Exports pending data only from the pending tab, choosing the export by the task type (1
     * house, 2 road, 3 bridge, 4 water pipe); any other task type does nothing. A progress dialog
     * opens on subscribe. On success the saved path is shown starting from the application name,
     * and a failure shows a toast.
     */
    public void exportUnsubmitData() {
        if (examineStatus != 3){
            return;
        }
        TaskExportRepository taskExportRepository = new TaskExportRepository();
        Observable<String> obs= null;
        int myTaskType = MyTaskManager.getInstance().getMyTaskType();
        switch (myTaskType){
            case 1:
                 obs = taskExportRepository.exportHouse();
                break;
            case 2:
                 obs = taskExportRepository.exportRoad();
                break;
            case 3:
                 obs = taskExportRepository.exportBridge();
                break;
            case 4:
                obs = taskExportRepository.exportWatPipe(5);
                break;
        }
        if(obs!=null){
            Disposable subscribe = obs.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    ProgressDialogUtil.showProgressDialog(mContext, "正在导出待提交数据，请等候", true);
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    DialogUtil.MessageBox(mContext, "导出完成", "导出文件保存在\n“" + s.substring(s.indexOf(AppUtils.getApplicationName())) + "”中");
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ProgressDialogUtil.dismissAll();
                    ToastUtil.shortToast(mContext, "导出失败，请重试");
                }
            });
            // Tracked so that onDestroy can clear it while the export is still running.
            mCompositeDisposable.add(subscribe);
        }
    }

    /**
     * Builds a bridge row with type 3. The top-left text is the bridge name, falling back through
     * sjmc to the bridge number, and listAddPic turns an empty result into "无".
     */
    private ListShowBean bridgeBeanToShow(BridgeListBean bridgeButton) {

        ListShowBean toShowBean = new ListShowBean();

        toShowBean.setId(bridgeButton.getBh());
        if (bridgeButton.getFilePath() != null)
            toShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(bridgeButton.getFilePath()));
        toShowBean.setSfsc(String.valueOf(bridgeButton.getUsfl()));

        toShowBean.setType(3);
        toShowBean.setXzqdm(bridgeButton.getXzqdm());
        toShowBean.setHtklx(bridgeButton.getHtklx());
        toShowBean.setCanSubmit(bridgeButton.getCanSubmit());

        toShowBean.setStrtype("市政桥梁");
        toShowBean.setMarkTv("桥梁编号:" + StringUtil.getNotNullString(bridgeButton.getQlbh(), "无"));
        toShowBean.setUserid(bridgeButton.getDcrId());


        String notNullString = StringUtil.getNotNullString(bridgeButton.getQlmc(), "");
        if (!TextUtils.isEmpty(notNullString))
            toShowBean.setLeftUpTv(notNullString);
        else
            toShowBean.setLeftUpTv(StringUtil.getNotNullString(bridgeButton.getSjmc(), bridgeButton.getQlbh()));

        listAddPic(toShowBean);
        return toShowBean;

    }

    /**
     * Builds a road row with type 2. The mark line shows the road number or "无", and the top-left
     * text the road name or "无".
     */
    private ListShowBean roadBeanToShow(RoadListBean houseListBean) {
        ListShowBean toShowBean = new ListShowBean();
        toShowBean.setId(houseListBean.getBh());
        if (houseListBean.getFilePath()!= null)
            toShowBean.setImg(ServerIpAddressManger.changeIPToRealHost(houseListBean.getFilePath()));
        toShowBean.setUserid(houseListBean.getDcrId());
        toShowBean.setType(2);
        toShowBean.setSfsc(String.valueOf(houseListBean.getUsfl()));
        toShowBean.setType(2);
        toShowBean.setXzqdm(houseListBean.getXzqdm());
        toShowBean.setCanSubmit(houseListBean.getCanSubmit());
        toShowBean.setHtklx(houseListBean.getHtklx());
        toShowBean.setStrtype("市政道路");

        if (!TextUtils.isEmpty(StringUtil.getNotNullString(houseListBean.getDlbh(), "")))
            toShowBean.setMarkTv("道路编号:" + houseListBean.getDlbh());
        else
            toShowBean.setMarkTv("道路编号:无");

        String notNullString = StringUtil.getNotNullString(houseListBean.getDlmc(), "");
        if (!TextUtils.isEmpty(notNullString))
            toShowBean.setLeftUpTv(notNullString);
        else
            toShowBean.setLeftUpTv("无");

        listAddPic(toShowBean);
        return toShowBean;
    }

    /**
     * Dictionary code used by parseFilterParams to fill htklxs when the caller gives none.
     */
    private String htkDictItemName;

    /**
     * Reads the look-back type dictionary items for the given type from the local dictionary
     * store; the adapter uses them for its row buttons.
     */
    private List<DictItem> getHtkItems(int type) {
        String htkLxForType = getHtkLxForType(type);
        AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();
        return agDictLocalDataSource.getDictItemByParentTypeCode(htkLxForType);
    }

    /**
     * Maps 0 to 4 to the city house, country house, road, bridge and pipe dictionary codes; any
     * other value falls back to the city house code.
     */
    private String getHtkLxForType(int type) {
        String dir = "city_house_htklx";
        switch (type) {
            case 0:
                dir = "city_house_htklx";
                break;
            case 1:
                dir = "country_house_htklx";
                break;
            case 2:
                dir = "road_htklx";
                break;
            case 3:
                dir = "bridge_htklx";
                break;
            case 4:
                dir = "pipe_htklx";
                break;
        }
        return dir;
    }

}
