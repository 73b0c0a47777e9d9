/*
 * Shows one status tab of a paged list of water facilities, opens each facility's form, and in the
 * pending-submission tab (status 2) lets the user batch-select up to maxSelectCount records and
 * upload them. A submit builds one request per selected record from local attribute and photo
 * storage and sends it as a delete or a submit, depending on the record's sfsc flag. Each result
 * updates local storage, and any failures are retried until three attempts have been made. The
 * selection state and counters are shared by the click handlers, the submit pipeline and
 * resetSelectState, so a batch should finish or be reset before the next one starts. A
 * RefreshListEven posted at the end of a batch comes back to this fragment and reloads the list.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.SubmitCacheBean;
import com.ixderio.agmobile.house.task.model.SubmitResultBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.source.TaskExportRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.StringHandUtil;
import com.ixderio.agmobile.house.utils.GsonUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterfacility.source.IWatFacRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.agmobile.house.waterfacility.view.adapter.WatFacListAdapter;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatFacListFragment extends BaseViewListFragment<WatFacListBean> {

    /**
     * Created in onCreateView, so it is null until the view exists; loadDatas and the list loading
     * depend on it.
     */
    protected IWatFacRepository mRepository;
    /**
     * Tab status read from the "status" argument; 2 enables batch selection and submission, and 1
     * can show the add button.
     */
    private int mStatus = 0;
    /**
     * Passed to the activity's loadDatasOtherPage; nothing in this fragment assigns it after
     * initialisation.
     */
    private int mPage = 0;
    private String areaCode; //筛选区域代码

    private Context mContext;
    private Disposable mDisposable;
    private String mTaskId;
    private String loginName;
    private Button submitButton;
    private Button cancelButton;
    private View footerContainer;
    /**
     * True between a long press on a status-2 item and resetSelectState; while it is set, item
     * clicks toggle selection instead of opening the form.
     */
    private boolean selectMode;
    /**
     * Kept in step by onItemClick and onItemLongClick, and used both as the selection cap check
     * and as the target that submitSuccessCount must reach.
     */
    private int selectedCount;
    /**
     * Keyed by facility bh. buildSubmitCache writes to it and the result step in submitData
     * removes from it, and those two steps can run on different scheduler threads, so the map is
     * synchronized.
     */
    private final Map<String, SubmitBean> submitBeans = Collections.synchronizedMap(new HashMap<>());
    private int maxSelectCount = 20;
    private AttributesLocalDataSource attributesLocalDataSource;
    private TaskDetail taskDetail;
    private PhotoLocalDataSource photoLocalDataSource;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Filled by the submit button from the adapter's selected items and emptied only by
     * resetSelectState. handleSubmitResults walks it to find which records failed.
     */
    private List<WatFacListBean> selectedBeans = new ArrayList<>();
    OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();
    /**
     * Counts calls to submitData for the current batch; reaching 3 ends the retries whatever the
     * outcome.
     */
    private int submitAttemptCount = 0; //提交数据次数，最多提交3次
    /**
     * Accumulates across retries and is reset only in resetSelectState, so a retry adds to the
     * successes of earlier attempts.
     */
    private int submitSuccessCount = 0; //表示已经成功提交的条数
    /**
     * Set from outside through setOtherFilterChange and consumed by the next loadDatas, which then
     * skips syncing the activity's other pages.
     */
    private boolean otherFilterChanged = false; //下拉菜单是否发生改变
    /**
     * Makes the first loadDatas skip loadDatasOtherPage.
     */
    private boolean isInit = true; //是否是首次加载

    public static WatFacListFragment newInstance(int status) {
        return newInstance(status, "");
    }

    /**
     * Passes arguments through a Bundle so they survive fragment re-creation; initArguments reads
     * them back with 1 as the default status.
     */
    public static WatFacListFragment newInstance(int status, String areaCode) {
        WatFacListFragment fragment = new WatFacListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("areaCode", areaCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is inflated first. The repositories, the task id, the login name and the
        // task detail are then captured once per view; deleteLocalData later uses all three values
        // to build the photo directory path.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new WatFacRepository();
        attributesLocalDataSource = new AttributesLocalDataSource();
        photoLocalDataSource = new PhotoLocalDataSource();
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // onDestroy undoes it with the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mStatus = getArguments().getInt("status", 1);
        areaCode = getArguments().getString("areaCode");
    }

    @Override
    protected void initView() {
        super.initView();
        footerContainer = findViewById(R.id.footer_container);
        submitButton = (Button) findViewById(R.id.btn_submit);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers every adapter item flagged selected. selectedBeans is not cleared here,
                // so it relies on resetSelectState having run since the last batch.
                List<WatFacListBean> allData = mAdapter.getDatas();
                for (WatFacListBean data : allData) {
                    if (data.isSelected()) {
                        selectedBeans.add(data);
                    }
                }
                if (!ListUtil.isEmpty(selectedBeans)) {
                    // While the examination flag is set, submission is refused even with a
                    // selection. The progress dialog is shown only after this check, so the early
                    // return leaves no dialog open.
                    if (UserConstant.isExamine_WaterFacility) {
                        ToastUtil.shortToast(getActivity(), "已提交审核，不可提交");
                        return;
                    }
                    ProgressDialogUtil.showProgressDialog(getActivity(), "正在提交，请耐心等待", false);
                    submitData(selectedBeans);
                } else {
                    ToastUtil.shortToast(getActivity(), "请选择要提交的数据");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSelectState();
            }
        });

        btn_add_floating.setOnClickListener(v ->
                AddWatFacDialog.showTipDialog(mContext, type -> startWatFacTableActivity(type)));
        // The add button is shown only for survey or QC users, on tab 1, with the country form
        // version active and no examination in progress.
        if ((UserConstant.isSurvey || UserConstant.isQC) && mStatus == 1 && HouseUrlManager.IS_COUNTRY_FORM && !UserConstant.isExamine_WaterFacility) {
            btn_add_floating.setVisibility(View.VISIBLE);
        } else {
            btn_add_floating.setVisibility(View.GONE);
        }
    }

    private void startWatFacTableActivity(int type) {
        // Opens a new form with an empty bh for the current user. The result comes back to
        // onActivityResult under request code 100.
        startActivityForResult(QG_WatFacTableActivity.getIntent(getActivity(), "", LoginManager.getInstance().getCurrentUser().getUserId(), type, 2, MyTaskManager.getInstance().getStatus() != 2), 100);
    }

    /**
     * 提交数据
     *
     * @param selectedBeans 待提交的设施
     */
    public void submitData(List<WatFacListBean> selectedBeans) {
        //提交次数递增
        submitAttemptCount++;

        // flatMap subscribes to every per-record observable at once, so the requests run
        // concurrently and toList collects results in completion order. Results are therefore
        // matched back to records by bh, never by position.
        mDisposable = Observable
                //遍历每个待上传的设施
                .fromIterable(selectedBeans)
                //构造单个提交的Observable
                .flatMap(watFacListBean -> buildSubmitObservable(watFacListBean))
                .flatMap(new Function<SubmitResultBean, ObservableSource<SubmitResultBean>>() {
                    @Override
                    public ObservableSource<SubmitResultBean> apply(@NonNull SubmitResultBean submitResultBean) throws Exception {
                        // For a successful submit or delete, the SubmitBean cached in
                        // buildSubmitCache is taken out of submitBeans and handed to
                        // saveOfflineDate. Failed records keep their cached entry, and the next
                        // attempt overwrites it.
                        if (submitResultBean.isSuccess() || submitResultBean.isDeleteSuccess()) {
                            offlineUseDateRepository.saveOfflineDate(submitBeans.remove(submitResultBean.getBh()));
                        }
                        return Observable.just(submitResultBean);
                    }
                })
                //汇总所有提交结果
                .toList()
                //在主线程处理结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitResultBeens -> handleSubmitResults(submitResultBeens)
                        , throwable -> handleSubmitError(throwable)
                );
        // The base class's disposable container holds the subscription, so the pipeline can be
        // disposed together with the list's other requests.
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * 处理提交结果
     *
     * @param submitResultBeens 每个提交的结果
     * @throws Exception
     */
    private void handleSubmitResults(List<SubmitResultBean> submitResultBeens) throws Exception {

        //统计提交成功的设施数量
        for (SubmitResultBean submitResultBean : submitResultBeens) {
            // Example: with 5 records selected, 3 succeed on the first attempt, giving 3 of 5, so
            // the 2 failures are retried. If both pass on the second attempt the count reaches 5
            // and the batch ends.
            if (submitResultBean.isSuccess() || submitResultBean.isDeleteSuccess()) {
                submitSuccessCount++;
            }
        }
        Log.d("ywdev", "数据提交次数：" + submitAttemptCount + "\n提交数据条数：" + selectedCount + "\n提交数据成功条数：" + submitSuccessCount);

        //如果没有全部提交成功，则继续尝试提交
        if (submitAttemptCount != 3 && submitSuccessCount != selectedCount) {
            //获取提交失败的记录
            ArrayList<WatFacListBean> failedBeanList = new ArrayList<>();
            // Keeps each selected record whose bh matches a result from this attempt that was
            // neither a successful submit nor a successful delete. Records already finished in
            // earlier attempts have no result in this list and are not picked again.
            for (WatFacListBean watFacListBean : selectedBeans) {
                for (SubmitResultBean submitResultBean : submitResultBeens) {
                    if (watFacListBean.getBh() != null && watFacListBean.getBh().equals(submitResultBean.getBh())) {
                        if (!submitResultBean.isDeleteSuccess() && !submitResultBean.isSuccess()) {
                            failedBeanList.add(watFacListBean);
                        }
                    }
                }
            }
            // Recurses into submitData with only the failures, which increments submitAttemptCount
            // again. The progress dialog stays open until the else branch or handleSubmitError.
            submitData(failedBeanList);
        } else {
            //显示提交结果
            ToastUtil.shortToast(getActivity(), "提交" + selectedCount + "条，成功" + submitSuccessCount + "条");
            //向后台发送离线使用信息
            uploadOfflineUseDate(LoginManager.getInstance().getCurrentUser().getLoginName());
            // Must run after the toast, because the toast reads selectedCount and
            // submitSuccessCount and resetSelectState sets both back to 0.
            resetSelectState();
            //发送事件，更新列表
            EventBus.getDefault().post(new RefreshListEven());
            ProgressDialogUtil.dismissAll();
        }

    }


    /**
     * 处理提交出错的情况，重置选择状态并刷新列表
     */
    private void handleSubmitError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        // Any exception in the stream, including one from building a record's cache, ends the
        // whole batch. No retry happens here: the selection is cleared and the list refreshed.
        resetSelectState();
        //发送事件，更新列表
        EventBus.getDefault().post(new RefreshListEven());
        ProgressDialogUtil.dismissAll();
    }

    /**
     * 完成提交后，向后台发送离线使用信息
     *
     * @param loginName 登陆名
     */
    private void uploadOfflineUseDate(String loginName) {
        // The repository may return null, in which case there is nothing to track for disposal.
        Disposable disposable = offlineUseDateRepository.uploadOfflineUseDate(loginName);
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 构造单个提交的Observable
     *
     * @param watFacListBean 待提交的设施
     * @return Observable<SubmitResultBean>
     */
    private Observable<SubmitResultBean> buildSubmitObservable(WatFacListBean watFacListBean) {
        // Each record waits 500 ms before its cache is built. Because flatMap runs these inner
        // streams side by side, the delays overlap rather than queue one after another.
        return Observable
                .just(watFacListBean)
                //延迟500毫秒
                .delay(500, TimeUnit.MILLISECONDS)
                //构造提交需要的数据
                .map(bean -> buildSubmitCache(bean))
                //在主线程订阅，在io线程发起网络请求
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                //发起网络请求
                .flatMap(submitCacheBean -> sendSubmitRequest(submitCacheBean))
                //切换到主线程，准备处理提交结果
                .observeOn(AndroidSchedulers.mainThread())
                //解析提交结果
                .map(submitResultBean -> handleSubmitResult(submitResultBean));
    }

    /**
     * 取出提交的数据。
     *
     * @param watFacListBean 待提交的设施
     * @return cache对象
     * @throws Exception
     */
    private SubmitCacheBean buildSubmitCache(WatFacListBean watFacListBean) throws Exception {
        SubmitCacheBean cacheBean = new SubmitCacheBean();
        String bh = watFacListBean.getBh();
        HashMap<String, String> searchParam = new HashMap<>();
        searchParam.put("bh", bh);
        //获取上传需要的信息（attr、params、dtJson、photos）
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(searchParam);
        submitBeans.put(bh, submitBean);
        //填充上传需要的表单值
        String json = submitBean.getJson();
        String originalJson = submitBean.getOriginalJson();
        String submitJson = submitBean.getSubmitJson();
        String submitStatus = submitBean.getStatus();
        HashMap<String, String> hashMap = (HashMap<String, String>) GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Sends the edited submitJson instead of json when both originalJson and submitJson are
        // non-empty.
        if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
            hashMap = (HashMap<String, String>) GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        //完善提交信息
        // 1、附件文件列表
        String photoGroupId = submitBean.getPhotoGroupId_str();
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("groupId", photoGroupId);
        // Collects every local photo in the record's photo group under the "photofile" key,
        // whether it already exists on the server or not.
        List<PhotoLocalBean> photoBeans = photoLocalDataSource.getPhotoBeansByGroupId(queryMap);
        List<FileBean> fileBeanList = new ArrayList<>();
        for (PhotoLocalBean photo : photoBeans) {
            FileBean fileBean = new FileBean();
            fileBean.setPath(photo.getFilePath());
            fileBean.setName(photo.getFileName());
            fileBean.setId(photo.getPhotoId());
            fileBeanList.add(fileBean);
        }
        HashMap<String, List<? extends FileBean>> photos = new HashMap<>();
        photos.put("photofile", fileBeanList);
        // The ids to delete are worked out from the full photo list before the filtering below
        // removes server photos, so the helper sees every photo still present.
        String deletePhotoId = StringHandUtil.transToDeletePhotoIds(submitBean.getPhotoIds(), photos);
        // 2、需要删除的照片
        hashMap.put("deletePhotoId", deletePhotoId);
        // 3、只保存本地路径
        Iterator<Map.Entry<String, List<? extends FileBean>>> iterator = photos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<? extends FileBean>> next = iterator.next();
            List<? extends FileBean> list = next.getValue();
            // Drops each photo whose id parses as a long, treating it as already on the server;
            // any other id is a local file and is kept. Example: ids "123" and "a1b2" leave only
            // "a1b2" to upload.
            for (Iterator<? extends FileBean> fileIterator = list.iterator(); fileIterator.hasNext(); ) {
                FileBean fileBean = fileIterator.next();
                try {
                    Long.parseLong(fileBean.getId());
                    fileIterator.remove();
                } catch (Exception e) {
                    //id不是数字的为本地照片，保留
                }
            }
        }
        // 4、需要删除的单体类id
        fillSubmitParams(submitBean.getBh(), submitBean.getDeleteDtIds(), submitBean.getWaterFacilityDTsJson(), photos, hashMap);

        cacheBean.setValues(hashMap);
        cacheBean.setPhotos(photos);
        cacheBean.setStatus(submitStatus);
        cacheBean.setBh(bh);
        cacheBean.setSfsc(submitBean.getSfsc());
        return cacheBean;
    }


    /**
     * 根据删除标志，向服务器发起删除、提交请求
     *
     * @param cacheBean 待提交的数据
     * @return 请求结果
     * @throws Exception
     */
    private static ObservableSource<SubmitResultBean> sendSubmitRequest(final SubmitCacheBean cacheBean) throws Exception {
        WatFacRepository watFacTableRepository = new WatFacRepository();
        // An sfsc of "0" turns the request into a delete of the facility by bh; any other value,
        // including null, sends the full submit.
        if (TextUtils.equals("0", cacheBean.getSfsc())) {
            return watFacTableRepository.deleteWatFacInfo(cacheBean.getBh())
                    .map(apiResult -> {
                        return buildDeleteResult(cacheBean, apiResult);
                    });
        } else {
            // The status value "2" sets the boolean passed in the fifth argument; the remaining
            // literals are passed as they are.
            return watFacTableRepository.submitWatFacInfo(
                    cacheBean.getValues(),
                    cacheBean.getPhotos(),
                    false,
                    1,
                    TextUtils.equals("2", cacheBean.getStatus()),
                    3)
                    .map(apiResult -> {
                        return buildSubmitResult(cacheBean, apiResult);
                    });
        }
    }

    /**
     * 整理删除结果，整理后返回SubmitResultBean，以便下一步处理
     *
     * @param cacheBean 待整理的数据
     * @return SubmitResultBean
     */
    private static SubmitResultBean buildDeleteResult(final SubmitCacheBean cacheBean, final ApiResult apiResult) throws Exception {
        // Only the delete flag is set, so handleSubmitResult and the success counting tell a
        // delete result apart from a submit result by which flag is true.
        SubmitResultBean submitResultBean = new SubmitResultBean();
        submitResultBean.setBh(cacheBean.getBh());
        if (apiResult.isSuccess()) {
            submitResultBean.setDeleteSuccess(true);
        } else {
            submitResultBean.setDeleteSuccess(false);
        }
        return submitResultBean;
    }

    /**
     * 整理提交结果，整理后返回SubmitResultBean，以便下一步处理
     *
     * @param cacheBean 待整理的数据
     * @return SubmitResultBean
     */
    private static SubmitResultBean buildSubmitResult(final SubmitCacheBean cacheBean, final ApiResult apiResult) throws Exception {
        // Only the submit success flag is set, mirroring buildDeleteResult.
        SubmitResultBean submitResultBean = new SubmitResultBean();
        submitResultBean.setBh(cacheBean.getBh());
        if (apiResult.isSuccess()) {
            submitResultBean.setSuccess(true);
        } else {
            submitResultBean.setSuccess(false);
        }
        return submitResultBean;
    }

    /**
     * 根据提交结果更新本地数据
     *
     * @param submitResultBean 提交结果
     * @throws Exception
     */
    private SubmitResultBean handleSubmitResult(SubmitResultBean submitResultBean) throws Exception {
        //如果删除成功，删除本地记录
        if (submitResultBean.isDeleteSuccess()) {
            // A confirmed delete on the server removes the record's local photos, its attribute
            // row and its photo directory.
            deleteLocalData(submitResultBean.getBh());
        }
        //如果提交成功，则将modify_status字段重新写入0
        if (submitResultBean.isSuccess()) {
            // A confirmed submit keeps the local record but marks it unmodified and submitted.
            markDataSubmitted(submitResultBean.getBh());
        }
        return submitResultBean;
    }


    /**
     * 填充提交的参数
     *
     * @param deleteBtns     待删除的单体类设施编号，以逗号分隔
     * @param waterFacDtJson 单体信息的JSON字符串
     * @param photos         照片表单
     * @param map            表单值Map
     */
    private void fillSubmitParams(String bh, String deleteBtns, String waterFacDtJson, HashMap<String, List<? extends FileBean>> photos, HashMap<String, String> map) {
        try {
            // Example: "12,local_3,,45" becomes deleteIds "12,45". If deleteBtns is null, split
            // throws, the exception is printed and deleteIds is left out.
            String[] strings = deleteBtns.split(",");
            StringBuilder sb = new StringBuilder();
            for (String s : strings) {
                if (StringUtil.isNotEmpty(s) && !s.startsWith("local")) { //如果是本地保存的新增信息，则不应该发送到后台
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(s);
                }
            }
            if (!TextUtils.isEmpty(sb)) {
                map.put("deleteIds", sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the JSON yields no list, dtList and the per-monomer photo entries are left out of
        // the request.
        final List<QG_MonomerInfoBean> waterFacilityDTs = (List<QG_MonomerInfoBean>) GsonUtils.getObject(waterFacDtJson, new TypeToken<List<QG_MonomerInfoBean>>() {
        }.getType());

        if (waterFacilityDTs != null) {
            List<Map<String, String>> waterFacilityList = new ArrayList<>();
            for (int i = 0; i < waterFacilityDTs.size(); i++) {
                QG_MonomerInfoBean waterFacilityDt = waterFacilityDTs.get(i);
                Map<String, String> dtmap = new HashMap<>();
                dtmap.put("jzwzgd", waterFacilityDt.getJzwzgd());
                dtmap.put("qtwgjc", waterFacilityDt.getQtwgjc());
                dtmap.put("sjxzDt", waterFacilityDt.getSjxzDt());
                dtmap.put("bh", waterFacilityDt.getBh());
                dtmap.put("jcrq", waterFacilityDt.getJcrq());
                dtmap.put("jgxs", waterFacilityDt.getJgxs());
                dtmap.put("kzsflbDt", waterFacilityDt.getKzsflbDt());
                dtmap.put("sjsynx", waterFacilityDt.getSjsynx());
                dtmap.put("jgsjaqdj", waterFacilityDt.getJgsjaqdj());
                dtmap.put("sjfzDt", waterFacilityDt.getSjfzDt());
                dtmap.put("gjgcf", waterFacilityDt.getGjgcf());
                dtmap.put("sfmxsj", waterFacilityDt.getSfmxsj());
                dtmap.put("sjfzwfcm", waterFacilityDt.getSjfzwfcm());
                dtmap.put("sfczbldz", waterFacilityDt.getSfczbldz());
                dtmap.put("sjfz", waterFacilityDt.getSjfz());
                dtmap.put("jgsjaqdjDt", waterFacilityDt.getJgsjaqdjDt());
                dtmap.put("sslb", waterFacilityDt.getSslb());
                dtmap.put("sjsynxDt", waterFacilityDt.getSjsynxDt());
                dtmap.put("sjxzwfcm", waterFacilityDt.getSjxzwfcm());
                dtmap.put("jzwzdmj", waterFacilityDt.getJzwzdmj());
                dtmap.put("qtgjgcf", waterFacilityDt.getQtgjgcf());
                dtmap.put("kzsfld", waterFacilityDt.getKzsfld());
                dtmap.put("sjxz", waterFacilityDt.getSjxz());
                dtmap.put("sfcyqscDt", waterFacilityDt.getSfcyqscDt());
                dtmap.put("sfczbldzDt", waterFacilityDt.getSfczbldzDt());
                dtmap.put("dtlx", waterFacilityDt.getDtlx());
                dtmap.put("qtjgxs", waterFacilityDt.getQtjgxs());
                dtmap.put("kzsflb", waterFacilityDt.getKzsflb());
                dtmap.put("sfcyqsc", waterFacilityDt.getSfcyqsc());
                dtmap.put("wgjc", waterFacilityDt.getWgjc());
                // The status number is turned into a string, because every value in the map is a
                // string.
                dtmap.put("status", waterFacilityDt.getStatus() + "");
                dtmap.put("deleteSxPhotoId", waterFacilityDt.getDeleteSxPhotoId());

                // The server id is sent only when it is non-empty and does not start with "local",
                // so records created locally are sent without an id.
                if (StringUtil.isNotEmpty(waterFacilityDt.getId()) && !waterFacilityDt.getId().startsWith("local")) {//如果是本地保存的新增信息，则不应该有id字段传到后台
                    dtmap.put("id", waterFacilityDt.getId());
                }
                waterFacilityList.add(dtmap);

                //单体照片，按序号放入dtphotofile_(i)
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("groupId", waterFacilityDt.getPhoto());
                List<PhotoLocalBean> photoBeans = photoLocalDataSource.getPhotoBeansByGroupId(queryMap);
                List<FileBean> fileBeanList = new ArrayList<>();
                for (PhotoLocalBean photo : photoBeans) {
                    FileBean fileBean = new FileBean();
                    fileBean.setPath(photo.getFilePath());
                    fileBean.setName(photo.getFileName());
                    fileBean.setId(photo.getPhotoId());
                    fileBeanList.add(fileBean);
                }
                // The photo key uses the monomer's index in the list, so dtphotofile_0 belongs to
                // the first entry of dtList.
                photos.put("dtphotofile_" + i, fileBeanList);
            }
            Gson gson = new Gson();
            String dtList = gson.toJson(waterFacilityList);
            map.put("dtList", dtList);
        }
    }

    /**
     * 删除本次上传完成的数据
     *
     * @param bh 设施编号
     */
    private void deleteLocalData(String bh) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("bh", bh);
        photoLocalDataSource.deletePhotoBean(queryMap);
        attributesLocalDataSource.deleteDataBean(queryMap);
        // The directory is built from the login name, "taskName-taskType-taskId" and the bh, which
        // are the values captured in onCreateView.
        AMFileOpUtil.deleteFile(String.format(TaskConstant.PHOTO_PATH_BH_DIR,
                loginName,
                taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId,
                bh));
    }

    /**
     * 标记某一个属性已经提交完毕
     */
    private void markDataSubmitted(String bh) {
        HashMap<String, String> searchParam = new HashMap<>();
        searchParam.put("bh", bh);
        // The record is read again rather than taken from submitBeans, and nothing is written if
        // it is no longer found.
        SubmitBean submitBean = attributesLocalDataSource.getDataBeanByBh(searchParam);
        if (submitBean != null) {
            submitBean.setModifyStatus("0");
            submitBean.setIsSubmit("1");
            attributesLocalDataSource.saveDataBean(submitBean);
        }
    }

    /**
     * 清除状态
     */
    private void resetSelectState() {
        selectMode = false;
        footerContainer.setVisibility(View.GONE);
        // Clears the selected flag on every loaded item so that the next submit-button scan starts
        // from nothing.
        for (WatFacListBean allData : mDatas) {
            allData.setSelected(false);
        }
        ((WatFacListAdapter) mAdapter).setSelectMode(false);
        mAdapter.newNotifyDataSetChanged();
        selectedBeans.clear();
        // Also sets the retry counters back to 0, so the next batch starts at attempt 1 with no
        // successes.
        selectedCount = 0;
        submitAttemptCount = 0;
        submitSuccessCount = 0;
    }

    @Override
    protected BaseViewListAdapter<WatFacListBean> initAdapter() {
        return new WatFacListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<WatFacListBean>>> loadDatas(int page, int pageSize, Map<String, String> queryParams) {

        // On the pending tab, every load or refresh drops any batch selection, because the
        // reloaded list may no longer contain the selected items.
        if (mStatus == 2) {
            //重置批量选择状态
            resetSelectState();
        }

        // Skipped on the first load and right after a filter change; in every other case the
        // activity is asked to reload its other pages with the same query.
        if (!isInit && !otherFilterChanged) {
            ((WatFacListActivity) getActivity()).loadDatasOtherPage(mPage, queryParams);
        }
        otherFilterChanged = false;
        isInit = false;
        Map<String, String> params = parseFilterParams(queryParams);

        // The area filter is sent prefixed with "xzqdm-", and only when an area code was supplied.
        if (StringUtil.isNotNull(areaCode)) params.put("lastAreaCode", "xzqdm-" + areaCode);

        return mRepository.getWatFacList(page, pageSize, mStatus, params).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ApiResult<List<WatFacListBean>>, ApiResult<List<WatFacListBean>>>() {
                    @Override
                    public ApiResult<List<WatFacListBean>> apply(ApiResult<List<WatFacListBean>> result) throws Exception {
                        final List<WatFacListBean> listBeans = result.getData();
                        // Badge counts come from MyTaskManager rather than from this page's size.
                        // The pending tab reads a string total, where empty means 0. A failed
                        // result or null data shows 0.
                        if (result.isSuccess() && listBeans != null) {
                            int total = MyTaskManager.getInstance().getTaskObjectTotal(mStatus);
                            if (mStatus != 2) {
                                updateTabBadge(mStatus, total);
                            } else {
                                String totalStr = MyTaskManager.getInstance().getTaskObjectTotalByType(mStatus + "");
                                updateTabBadge(mStatus, TextUtils.isEmpty(totalStr) ? 0 : Integer.parseInt(totalStr));
                            }
                        } else {
                            updateTabBadge(mStatus, 0);
                        }
                        return result;
                    }
                });
    }

    private void updateTabBadge(int status, int total) {
        String str = total + "";
        // Only statuses 0, 1 and 2 update the badge; any other status leaves it unchanged.
        switch (status) {
            case 0:
                setTabBadge(str);
                break;
            case 1:
                setTabBadge(str);
                break;
            case 2:
                setTabBadge(str);
                break;
        }
    }

    /**
     * 解析数据过滤的参数，包含上报时间、检查时间
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {
        // Removes "time" and "checkTime" from the caller's map and replaces them with separate
        // bounds. Example: "0,X" yields only endTime X, because an empty or "0" part means that
        // end is open.
        String timeParam = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(timeParam)) {
            String[] strs = timeParam.split(",");
            // A value with no comma produces no bounds at all, but it is still removed.
            if (strs.length >= 2) {
                if (!StringUtil.isEmpty(strs[0]) && !StringUtil.isTwoStringEqual("0", strs[0])) {
                    params.put("startTime", strs[0]);
                }
                if (!StringUtil.isEmpty(strs[1]) && !StringUtil.isTwoStringEqual("0", strs[1])) {
                    params.put("endTime", strs[1]);
                }
            }
        }

        String checkTimeParam = params.get("checkTime");
        params.remove("checkTime");
        if (!TextUtils.isEmpty(checkTimeParam)) {
            String[] strs = checkTimeParam.split(",");
            if (strs.length >= 2) {
                if (!StringUtil.isEmpty(strs[0]) && !StringUtil.isTwoStringEqual("0", strs[0])) {
                    params.put("checkstartTime", strs[0]);
                }
                if (!StringUtil.isEmpty(strs[1]) && !StringUtil.isTwoStringEqual("0", strs[1])) {
                    params.put("checkendTime", strs[1]);
                }
            }
        }
        return params;
    }


    @Override
    @SuppressLint("CheckResult")
    public void onItemClick(View view, int position, WatFacListBean watFacListBean) {

        if (watFacListBean == null) {
            return;
        }

        // A tap in select mode toggles the item. Selecting is refused once selectedCount reaches
        // maxSelectCount (20), while deselecting is always allowed.
        if (selectMode) {
            if (!watFacListBean.isSelected()) {
                if (selectedCount < maxSelectCount) { //最多选择N条
                    mAdapter.getDatas().get(position).setSelected(true);
                    selectedCount++;
                } else {
                    ToastUtil.shortToast(mContext, "最多选择" + maxSelectCount + "个");
                }
            } else {
                mAdapter.getDatas().get(position).setSelected(false);
                selectedCount--;
            }
            mAdapter.newNotifyDataSetChanged();
            submitButton.setText("提交" + "(" + selectedCount + "/" + maxSelectCount + ")");

        } else {
            Intent intent = null;
            try {
                // Picks the form version from the item's area code before choosing the activity. A
                // null sslb defaults to category 1, and a non-numeric sslb throws and ends in the
                // error toast.
                HouseUrlManager.setIsCountryFormByXZQDM(watFacListBean.getXzqdm());//通过xzqdm（行政区代码）来设置当前是用国土空间规划版的表还是旧版的表
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    intent = QG_WatFacTableActivity.getIntent(
                            getActivity(),
                            watFacListBean.getBh(),
                            watFacListBean.getDcrId(),
                            Integer.parseInt(watFacListBean.getSslb() == null ? "1" : watFacListBean.getSslb()),
                            3,
                            MyTaskManager.getInstance().getStatus() != 2);
                } else {
                    intent = WatFacTableActivity.getIntent(
                            getActivity(),
                            watFacListBean.getBh(),
                            watFacListBean.getDcrId(),
                            Integer.parseInt(watFacListBean.getSslb() == null ? "1" : watFacListBean.getSslb()),
                            3,
                            MyTaskManager.getInstance().getStatus() != 2);
                }
            } catch (Exception e) {
                ToastUtil.shortToast(getContext(), "设施类别数据有误");
                return;
            }
            // Items on the pending tab open their form with the offline-submit extra set.
            if (mStatus == 2) {
                intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
            }
            startActivityForResult(intent, 100);
        }

    }

    /**
     * 长按进入批量选择状态
     *
     * @param view
     * @param position
     * @param watFacListBean
     * @return
     */
    @Override
    public boolean onItemLongClick(View view, int position, WatFacListBean watFacListBean) {
        // Batch selection exists only on the pending tab. Every branch returns true, so the long
        // press is always consumed.
        if (mStatus != 2) {
            return true;
        }
        if (selectMode) return true;
        selectMode = true;
        ((WatFacListAdapter) mAdapter).setSelectMode(true);
        // The pressed item becomes the first selection, so the counter starts at 1.
        selectedCount++;
        submitButton.setText("提交" + "(" + selectedCount + "/" + maxSelectCount + ")");
        mAdapter.getDatas().get(position).setSelected(true);
        mAdapter.newNotifyDataSetChanged();
        footerContainer.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity that reports a facility deletion triggers a full reload, whatever
        // the request code.
        if (resultCode == WatFacTableActivity.FACILITY_DELETE_RESULT) {
            loadDatas(true);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads keep the context for toasts and dialogs; onDetach clears it.
        if (context != null) {
            this.mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.mContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mContext = null;
    }

    /**
     * Lets the host mark a filter change, so the next loadDatas does not sync the other pages.
     */
    public void setOtherFilterChange(boolean hasChanged) {
        otherFilterChanged = hasChanged;
    }

    /**
     * Receives the RefreshListEven that this fragment posts after a batch ends, as well as ones
     * from other senders, and reloads the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven event) {
        loadDatas(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getDataCount() {
        // Returns 0 when ListUtil reports the adapter's data empty, and the list size otherwise.
        if (ListUtil.isEmpty(mAdapter.getDatas())) {
            return 0;
        } else {
            return mAdapter.getDatas().size();
        }

    }

    public void exportUnsubmitData() {
        // Nothing happens if the repository returns no observable.
        Observable<String> exportObservable = new TaskExportRepository().exportWatPipe(4);
        if (exportObservable != null) {
            // The progress dialog opens on subscription and closes on either outcome. On success
            // the path shown starts at the application name.
            Disposable disposable = exportObservable.observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disponsable -> ProgressDialogUtil.showProgressDialog(mContext, "正在导出待提交数据，请等候", true))
                    .subscribe(
                            exportPath -> {
                                ProgressDialogUtil.dismissAll();
                                DialogUtil.MessageBox(mContext,
                                        "导出完成",
                                        "导出文件保存在\n“" + exportPath.substring(exportPath.indexOf(AppUtils.getApplicationName())) + "”中");
                            },
                            error -> {
                                ProgressDialogUtil.dismissAll();
                                ToastUtil.shortToast(mContext, "导出失败，请重试");
                            });
            mCompositeDisposable.add(disposable);
        }
    }
}
