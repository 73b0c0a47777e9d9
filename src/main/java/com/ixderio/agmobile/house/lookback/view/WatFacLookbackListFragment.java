/*
 * Shows one status tab of water facility records as a paged list and, on the status 2 tab, lets
 * the user pick up to twenty rows and send them to the server. loadDatas rewrites the filter map
 * through parseFilterParams, fetches through MyLookBackRepository and updates the tab badge. A
 * long click starts selection mode, and the submit button hands the chosen beans to submitData.
 * For each bean, submitWatFac reads the stored SubmitBean by bh, builds values and photos, then
 * deletes or submits it through WatFacRepository and updates the local database. The selection
 * counters stay shared across submit rounds until reSet clears them, and a posted RefreshListEven
 * makes every registered list reload.
 */
package com.ixderio.agmobile.house.lookback.view;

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

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.file.AMFileOpUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.lookback.model.MyLookBackRepository;
import com.ixderio.agmobile.house.lookback.view.adapter.WatFacLookbackListAdapter;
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
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.agmobile.house.waterfacility.view.AddWatFacDialog;
import com.ixderio.agmobile.house.waterfacility.view.QG_WatFacTableActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacTableActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.offline.model.PhotoLocalBean;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 界面功能：设施查看列表Fragment
 */

public class WatFacLookbackListFragment extends BaseViewListFragment<WatFacListBean> {

    /**
     * Status of the list this fragment shows, read from the arguments. The values 0, 1 and 2 are
     * handled; only 2 allows selection and submitting, and only 1 can show the add button.
     */
    private int mStatus = 0;
    /**
     * Page index handed back to the host activity's loadDatasOtherPage on each later load.
     */
    private int mPage = 0;

    /**
     * Keys "status" and "page" are read back in initArguments, where both default to 0 if absent.
     */
    public static WatFacLookbackListFragment newInstance(int status, int mPage) {
        WatFacLookbackListFragment fragment = new WatFacLookbackListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putInt("page", mPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Holds the subscription of the latest submit round; each round also adds it to
     * mCompositeDisposable.
     */
    private Disposable mDisposable;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The data sources and the task, user and task-detail values are set here, after the base
        // view is built; deleteFac later builds its photo folder path from mTaskId, loginName and
        // taskDetail.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mRepository = new MyLookBackRepository();
        mAttributesDataSource = new AttributesLocalDataSource();
        mPhotoLocalDataSource = new PhotoLocalDataSource();

        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        taskDetail = MyTaskManager.getInstance().getTaskDetail();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is checked first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private String loginName;
    private TaskDetail taskDetail;


    protected MyLookBackRepository mRepository;
    private View mFooter;
    private Button btnSubmit;
    private Button btnCancel;
    private boolean isSelectedMode;
    /**
     * Upper bound on selected rows, enforced in onItemClick and shown in the submit button text as
     * "(count/20)".
     */
    private int maxCount = 20;
    private List<WatFacListBean> mSelectedBeans = new ArrayList<>();
    /**
     * Number of rows currently selected, raised by the first long click and by item clicks and
     * lowered on deselect; submitData compares successNum against it to decide when all items went
     * through.
     */
    private int selectedCount;
    /**
     * Number of submitData rounds since the last reSet; the third round ends submitting even if
     * some items still failed.
     */
    private int submitCount = 0;
    /**
     * Successful results summed over all rounds since the last reSet, not per round.
     */
    private int successNum = 0;

    private String mTaskId;

    private AttributesLocalDataSource mAttributesDataSource;
    private PhotoLocalDataSource mPhotoLocalDataSource;

    @Override
    protected void initArguments() {
        super.initArguments();
        // getArguments is non-null when the fragment was built by newInstance; other construction
        // paths would hit a null here.
        mStatus = getArguments().getInt("status", 0);
        mPage = getArguments().getInt("page", 0);

    }

    @Override
    protected void initView() {
        super.initView();
        mFooter = findViewById(R.id.footer_container);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gathers every row flagged selected in the adapter into mSelectedBeans, which
                // later rounds of submitData match failed results against.
                List<WatFacListBean> all = mAdapter.getDatas();
                for (WatFacListBean bean : all) {
                    if (bean.isSelected()) {
                        mSelectedBeans.add(bean);
                    }
                }
                if (!ListUtil.isEmpty(mSelectedBeans)) {
                    // An examined state set globally in UserConstant blocks any submit, even with
                    // rows selected.
                    if (UserConstant.isExamine_WaterFacility) {//已审核的
                        ToastUtil.shortToast(getActivity(), "已提交审核，不可提交");
                        return;
                    }
                    ProgressDialogUtil.showProgressDialog(getActivity(), "正在提交，请耐心等待", false);
                    submitData(mSelectedBeans);

                } else {
                    ToastUtil.shortToast(getActivity(), "请选择要提交的数据");
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSet();
            }
        });
        // The add dialog returns the chosen types, which open an empty form (bh "") with request
        // code 100; the last argument is true whenever the task status is not 2.
        btn_add_floating.setOnClickListener(view -> {
            AddWatFacDialog.showTipDialog(mContext, types -> startActivityForResult(QG_WatFacTableActivity.getIntent(getActivity(), "",
                    LoginManager.getInstance().getCurrentUser().getUserId(), types, 2, MyTaskManager.getInstance().getStatus() != 2), 100));
        });
        // Add button only for survey or QC users on the status 1 tab, in the country form mode set
        // on HouseUrlManager, and only while not examined; onItemClick can change that country
        // form flag.
        if ((UserConstant.isSurvey || UserConstant.isQC) && mStatus == 1 && HouseUrlManager.IS_COUNTRY_FORM && !UserConstant.isExamine_WaterFacility) {
            btn_add_floating.setVisibility(View.VISIBLE);
        } else {
            btn_add_floating.setVisibility(View.GONE);
        }

    }

    /**
     * Each successful item's record is saved here during a round, and the collected records are
     * uploaded once when submitting ends.
     */
    OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();

    /**
     * Runs one submit round. flatMap subscribes to every bean's observable at once, so results can
     * arrive in any order; toList waits for all of them, and any single error goes to the error
     * handler for the whole round. Example with five selected: round one gives 3 successes,
     * successNum 3 is not 5, so the 2 failed beans are resent; round two gives 2 more, 5 equals 5,
     * and it finishes. If some keep failing, the third round ends it and the toast reports, say, 5
     * submitted and 4 successful.
     */
    public void submitData(List<WatFacListBean> beans) {
        submitCount++;
        mDisposable = Observable.fromIterable(beans)
                .flatMap(bean -> submitWatFac(bean))
                .flatMap(new Function<SubmitResultBean, ObservableSource<SubmitResultBean>>() {
                    @Override
                    public ObservableSource<SubmitResultBean> apply(@NonNull SubmitResultBean bean) throws Exception {
                        if (bean.isSuccess() || bean.isDeleteSuccess()) {
                            // The record is the one read inside submitWatFac for this result's bh.
                            offlineUseDateRepository.saveOfflineDate(submitBeanByBh.get(bean.getBh()));
                        }
                        return Observable.just(bean);
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    for (SubmitResultBean resultBean : results) {
                        if (resultBean.isSuccess() || resultBean.isDeleteSuccess()) {
                            successNum++;
                        }
                    }
                    Log.d("ywdev", "数据提交次数：" + submitCount + "\n提交数据条数：" + selectedCount + "\n提交数据成功条数：" + successNum);
                    // Finish when the third round is done or every selected item succeeded; then
                    // upload offline records, clear selection, refresh all lists and close the
                    // progress dialog.
                    if (submitCount == 3 || successNum == selectedCount) {
                        ToastUtil.shortToast(getActivity(), "提交" + selectedCount + "条，成功" + successNum + "条");
                        uploadOfflineDate(LoginManager.getInstance().getCurrentUser().getLoginName());
                        reSet();
                        EventBus.getDefault().post(new RefreshListEven());
                        ProgressDialogUtil.dismissAll();

                    } else {
                        // Failed beans are found by matching bh against this round's results; a
                        // bean with a null bh never matches and so is not resent.
                        List<WatFacListBean> faileList = new ArrayList<>();
                        for (WatFacListBean bean : mSelectedBeans) {
                            for (SubmitResultBean resultBean : results) {
                                if (bean.getBh() != null && bean.getBh().equals(resultBean.getBh())) {
                                    if (!resultBean.isDeleteSuccess() && !resultBean.isSuccess()) {
                                        faileList.add(bean);
                                    }
                                }
                            }
                        }
                        submitData(faileList);
                    }
                }, e -> {
                    e.printStackTrace();
                    reSet();
                    EventBus.getDefault().post(new RefreshListEven());
                    ProgressDialogUtil.dismissAll();

                });
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * The repository may return no subscription, in which case nothing is tracked.
     */
    private void uploadOfflineDate(String loginName) {
        Disposable disposable = offlineUseDateRepository.uploadOfflineUseDate(loginName);
        if (disposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    private WatFacListBean submitBean;
    private SubmitBean dataBeanByBh;
    /**
     * Record read for each bh in submitWatFac, looked up again in submitData to save the offline
     * record. It is written on a background thread and read on the main thread, so the map is
     * synchronized; a resend of the same bh overwrites its entry.
     */
    private final Map<String, SubmitBean> submitBeanByBh = Collections.synchronizedMap(new HashMap<>());

    /**
     * Builds one item's request and result. The 500 ms delay runs on RxJava's computation
     * scheduler by default, so the map step that reads the database runs there;
     * subscribeOn(mainThread) only affects the subscribe call. The network call runs on io, and
     * the local clean-up after it runs on the main thread.
     */
    private Observable<SubmitResultBean> submitWatFac(WatFacListBean bean) {
        return Observable.just(bean)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(watFacBean -> {
                    SubmitCacheBean submitCacheBean = new SubmitCacheBean();
                    String bh = watFacBean.getBh();
                    Map<String, String> params = new HashMap<>();
                    params.put("bh", bh);
                    // The record must exist for this bh; its json gives the form values and its
                    // photo group id gives the photos.
                    SubmitBean dataBeanByBh = mAttributesDataSource.getDataBeanByBh(params);
                    submitBeanByBh.put(bh, dataBeanByBh);

                    String json = dataBeanByBh.getJson();
                    String originalJson = dataBeanByBh.getOriginalJson();
                    String submitJson = dataBeanByBh.getSubmitJson();
                    String status = dataBeanByBh.getStatus();

                    HashMap<String, String> valueMap = GsonUtils.getObject(json, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                    // When both the original and the submit JSON are present, the submit JSON
                    // replaces the values parsed from json.
                    if (!TextUtils.isEmpty(originalJson) && !TextUtils.isEmpty(submitJson)) {
                        valueMap = GsonUtils.getObject(submitJson, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    }

                    String photoGroupId = dataBeanByBh.getPhotoGroupId_str();
                    Map<String, String> photoQuery = new HashMap<>();
                    photoQuery.put("groupId", photoGroupId);
                    List<PhotoLocalBean> photoBeans = mPhotoLocalDataSource.getPhotoBeansByGroupId(photoQuery);
                    //提交照片
                    List<FileBean> fileBeans = new ArrayList<>();
                    for (PhotoLocalBean photoLocalBean : photoBeans) {
                        FileBean fileBean = new FileBean();
                        fileBean.setPath(photoLocalBean.getFilePath());
                        fileBean.setName(photoLocalBean.getFileName());
                        fileBean.setId(photoLocalBean.getPhotoId());
                        fileBeans.add(fileBean);
                    }
                    HashMap<String, List<? extends FileBean>> photoFile = new HashMap<>();
                    photoFile.put("photofile", fileBeans);
                    // The delete list is built from the full photo list, before numeric ids are
                    // removed below, so it sees every local photo.
                    String deletePhotoId = StringHandUtil.transToDeletePhotoIds(dataBeanByBh.getPhotoIds(), photoFile);
                    valueMap.put("deletePhotoId", deletePhotoId);
                    // 照片id为纯数字的不再上传
                    Iterator<Map.Entry<String, List<? extends FileBean>>> it = photoFile.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<? extends FileBean>> entry = it.next();
                        Iterator<? extends FileBean> itx = entry.getValue().iterator();
                        while (itx.hasNext()) {
                            FileBean file = itx.next();
                            try {
                                // parseLong succeeding marks the id as numeric and drops the file
                                // from the upload, for example "123"; an id such as "a1", or a
                                // null id, throws and the file stays. Only the main photofile
                                // entry exists at this point, so the dtphotofile_ lists added next
                                // are not filtered.
                                Long.parseLong(file.getId());
                                itx.remove();
                            } catch (Exception e) {

                            }
                        }
                    }

                    String deleteDtIds = dataBeanByBh.getDeleteDtIds();
                    String waterFacilityDTsJson = dataBeanByBh.getWaterFacilityDTsJson();
                    // Adds deleteIds, dtList and the per-row dtphotofile_ entries into valueMap
                    // and photoFile in place, so it has to run before they are stored in the cache
                    // bean.
                    submitWaterFacilityDt(dataBeanByBh.getBh(), deleteDtIds, waterFacilityDTsJson, photoFile, valueMap);

                    submitCacheBean.setValues(valueMap);
                    submitCacheBean.setPhotos(photoFile);
                    submitCacheBean.setStatus(status);
                    submitCacheBean.setBh(bh);
                    submitCacheBean.setSfsc(dataBeanByBh.getSfsc());
                    return submitCacheBean;

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .flatMap(cacheBean -> {
                    // sfsc "0" leads to a server delete, which then yields a deleteSuccess result;
                    // any other value submits the form and yields a success result. Each result
                    // carries the bh so submitData can match it to its bean.
                    WatFacRepository repository = new WatFacRepository();
                    //存在草稿箱和已提交中，若无需删除才提交数据，否则删除数据
                    if (TextUtils.equals("0", cacheBean.getSfsc())) {
                        return repository.deleteWatFacInfo(cacheBean.getBh())
                                .map(baseResult -> {
                                    SubmitResultBean submitResultBean = new SubmitResultBean();
                                    submitResultBean.setBh(cacheBean.getBh());
                                    if (baseResult.isSuccess()) {
                                        submitResultBean.setDeleteSuccess(true);
                                    } else {
                                        submitResultBean.setDeleteSuccess(false);
                                    }
                                    return submitResultBean;
                                });
                    } else {
                        return repository.submitWatFacInfo(cacheBean.getValues(), cacheBean.getPhotos(),
                                false, 1, TextUtils.equals("2", cacheBean.getStatus()), 3)
                                .map(result -> {
                                    SubmitResultBean submitResultBean = new SubmitResultBean();
                                    submitResultBean.setBh(cacheBean.getBh());
                                    if (result.isSuccess()) {
                                        submitResultBean.setSuccess(true);
                                    } else {
                                        submitResultBean.setSuccess(false);
                                    }
                                    return submitResultBean;
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(resultBean -> {
                    if (resultBean.isDeleteSuccess()) {
                        deleteFac(resultBean.getBh());//删除数据库信息和照片
                    }
                    if (resultBean.isSuccess()) {
                        synFormData(resultBean.getBh());
                    }
                    return resultBean;
                });
    }


    /**
     * Changes the request in place. deleteDtIds is split on commas, and only non-empty ids not
     * starting with "local" are kept; for example "local1,12,,34" gives deleteIds "12,34". A null
     * deleteDtIds throws inside the try, which is printed and skipped. Each parsed monomer row
     * then becomes one map in dtList, and its photos go under "dtphotofile_" plus the row's index,
     * so photo key i matches position i in dtList.
     */
    private void submitWaterFacilityDt(String bh, String deleteDtIds, String waterFacilityDTsJson,
                                       HashMap<String, List<? extends FileBean>> photos, HashMap<String, String> valueMap) {
        try {
            String[] deletes = deleteDtIds.split(",");
            StringBuilder deleteSb = new StringBuilder();
            for (String s : deletes) {
                if (StringUtil.isNotEmpty(s)) {
                    if (!s.startsWith("local")) {
                        if (deleteSb.length() > 0) {
                            deleteSb.append(",");
                        }
                        deleteSb.append(s);
                    }
                }
            }
            if (!TextUtils.isEmpty(deleteSb)) {
                valueMap.put("deleteIds", deleteSb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<QG_MonomerInfoBean> dtBeanList = GsonUtils.getObject(waterFacilityDTsJson, new TypeToken<List<QG_MonomerInfoBean>>() {
        }.getType());
        if (dtBeanList != null) {
            List<Map<String, String>> valueList = new ArrayList<>();
            for (int i = 0; i < dtBeanList.size(); i++) {
                QG_MonomerInfoBean dtBean = dtBeanList.get(i);
                HashMap<String, String> valueHashMap = new HashMap<>();
                valueHashMap.put("jzwzgd", dtBean.getJzwzgd());
                valueHashMap.put("qtwgjc", dtBean.getQtwgjc());
                valueHashMap.put("sjxzDt", dtBean.getSjxzDt());
                valueHashMap.put("bh", dtBean.getBh());
                valueHashMap.put("jcrq", dtBean.getJcrq());
                valueHashMap.put("jgxs", dtBean.getJgxs());
                valueHashMap.put("kzsflbDt", dtBean.getKzsflbDt());
                valueHashMap.put("sjsynx", dtBean.getSjsynx());
                valueHashMap.put("jgsjaqdj", dtBean.getJgsjaqdj());
                valueHashMap.put("sjfzDt", dtBean.getSjfzDt());
                valueHashMap.put("gjgcf", dtBean.getGjgcf());
                valueHashMap.put("sfmxsj", dtBean.getSfmxsj());
                valueHashMap.put("sjfzwfcm", dtBean.getSjfzwfcm());
                valueHashMap.put("sfczbldz", dtBean.getSfczbldz());
                valueHashMap.put("sjfz", dtBean.getSjfz());
                valueHashMap.put("jgsjaqdjDt", dtBean.getJgsjaqdjDt());
                valueHashMap.put("sslb", dtBean.getSslb());
                valueHashMap.put("sjsynxDt", dtBean.getSjsynxDt());
                valueHashMap.put("sjxzwfcm", dtBean.getSjxzwfcm());
                valueHashMap.put("jzwzdmj", dtBean.getJzwzdmj());
                valueHashMap.put("qtgjgcf", dtBean.getQtgjgcf());
                valueHashMap.put("kzsfld", dtBean.getKzsfld());
                valueHashMap.put("sjxz", dtBean.getSjxz());
                valueHashMap.put("sfcyqscDt", dtBean.getSfcyqscDt());
                valueHashMap.put("sfczbldzDt", dtBean.getSfczbldzDt());
                valueHashMap.put("dtlx", dtBean.getDtlx());
                valueHashMap.put("qtjgxs", dtBean.getQtjgxs());
                valueHashMap.put("kzsflb", dtBean.getKzsflb());
                valueHashMap.put("sfcyqsc", dtBean.getSfcyqsc());
                valueHashMap.put("wgjc", dtBean.getWgjc());
                valueHashMap.put("status", dtBean.getStatus() + "");
                valueHashMap.put("deleteSxPhotoId", dtBean.getDeleteSxPhotoId());
                // Ids beginning with "local" are made on the device and are left out, so the
                // server gets an id only for rows it already knows.
                if (StringUtil.isNotEmpty(dtBean.getId())) {
                    if (!dtBean.getId().startsWith("local")) {//非本地生成的id
                        valueHashMap.put("id", dtBean.getId());
                    }
                }
                valueList.add(valueHashMap);

                String photoGroupId = dtBean.getPhoto();
                Map<String, String> photoQuery = new HashMap<>();
                photoQuery.put("groupId", photoGroupId);
                List<PhotoLocalBean> photoBeans = mPhotoLocalDataSource.getPhotoBeansByGroupId(photoQuery);
                //提交照片
                List<FileBean> fileBeans = new ArrayList<>();
                for (PhotoLocalBean photoLocalBean : photoBeans) {
                    FileBean fileBean = new FileBean();
                    fileBean.setPath(photoLocalBean.getFilePath());
                    fileBean.setName(photoLocalBean.getFileName());
                    fileBean.setId(photoLocalBean.getPhotoId());
                    fileBeans.add(fileBean);
                }
                photos.put("dtphotofile_" + i, fileBeans);
            }
            // The row maps are sent as one JSON array string under "dtList"; when the monomer JSON
            // parses to null, no dtList key is added.
            String valueJson = new Gson().toJson(valueList);
            valueMap.put("dtList", valueJson);
        }
    }

    /**
     * 删除草稿箱数据库信息和照片
     *
     * @param bh 对象编号
     */
    private void deleteFac(String bh) {
        // Removes this bh's photos and record from the local database, then deletes its photo
        // folder. The folder path is formatted from login name, "taskName-handledType-taskId" and
        // bh, so it relies on the fields set in onCreateView.
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);
        mPhotoLocalDataSource.deletePhotoBean(params);
        mAttributesDataSource.deleteDataBean(params);
        String path = String.format(TaskConstant.PHOTO_PATH_BH_DIR, loginName, taskDetail.getTaskName() + "-" + StringHandUtil.handTaskType(taskDetail.getTaskType()) + "-" + mTaskId, bh);
        AMFileOpUtil.deleteFile(path);


    }

    /**
     * 更新为已同步
     *
     * @param bh 对象编号
     */
    private void synFormData(String bh) {
        // Reads the record again by bh and, if it still exists, sets modifyStatus "0" and isSubmit
        // "1" and saves it; a missing record is skipped.
        Map<String, String> params = new HashMap<>();
        params.put("bh", bh);

        SubmitBean dataBean = mAttributesDataSource.getDataBeanByBh(params);
        if (dataBean != null) {
            dataBean.setModifyStatus("0");
            dataBean.setIsSubmit("1");
            mAttributesDataSource.saveDataBean(dataBean);
        }


    }

    /**
     * Leaves selection mode, unflags every row, hides the footer and zeroes mSelectedBeans and all
     * three counters, so the next selection and submit start from zero.
     */
    private void reSet() {
        isSelectedMode = false;
        mFooter.setVisibility(View.GONE);
        for (WatFacListBean bean : mDatas) {
            bean.setSelected(false);
        }

        ((WatFacLookbackListAdapter) mAdapter).setSelectMode(false);
        mAdapter.newNotifyDataSetChanged();
        mSelectedBeans.clear();
        selectedCount = 0;
        submitCount = 0;
        successNum = 0;
    }

    /**
     * Copies the array into a new ArrayList in the same order.
     */
    private static ArrayList<Integer> getAddTypes(Integer[] types) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, types);
        return list;
    }

    @Override
    protected BaseViewListAdapter<WatFacListBean> initAdapter() {
        // The adapter receives the dict items of the facility_qs_htklx code when it is created.
        WatFacLookbackListAdapter adapter = new WatFacLookbackListAdapter(getContext());
        adapter.setHtkItems(getHtkItems());
        return adapter;
    }

    /**
     * isInit skips the forward to the activity on the very first load; isOtherFilterChange, set
     * via setOtherFilterChange, skips it once for the next load and then clears.
     */
    private boolean isInit = true;
    private boolean isOtherFilterChange = false;
    private String htkDictItemName = "facility_qs_htklx";

    @Override
    protected Observable<ApiResult<List<WatFacListBean>>> loadDatas(int page, int rows, Map<String, String> params) {
        // A status 2 load replaces its rows, so any selection and counters are cleared first.
        if (mStatus == 2) {
            reSet();
        }

        if (!isInit && !isOtherFilterChange) {
            ((WatFacLookbackListActivity) getActivity()).loadDatasOtherPage(mPage, params);
        }

        isOtherFilterChange = false;
        isInit = false;

        Map<String, String> map = parseFilterParams(params);

        // The badge number comes from MyTaskManager, not from the list returned. Status 2 parses a
        // string total, with empty giving 0; a failed or empty response sets the badge to 0.
        return mRepository.getWatFacList(page, rows, mStatus, map)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ApiResult<List<WatFacListBean>>, ApiResult<List<WatFacListBean>>>() {
                    @Override
                    public ApiResult<List<WatFacListBean>> apply(ApiResult<List<WatFacListBean>> listApiResult) throws Exception {
                        List<WatFacListBean> result = listApiResult.getData();
                        if (listApiResult.isSuccess() && result != null) {
                            int total = MyTaskManager.getInstance().getTaskObjectTotal(mStatus);
                            if (mStatus != 2) {
                                setTaskCompleteStatusListTabBadge(mStatus, total);
                            } else {
                                String submitCount = MyTaskManager.getInstance().getTaskObjectTotalByType(mStatus + "");
                                setTaskCompleteStatusListTabBadge(mStatus, !TextUtils.isEmpty(submitCount) ? Integer.parseInt(submitCount) : 0);
                            }
                        } else {
                            setTaskCompleteStatusListTabBadge(mStatus, 0);
                        }
                        return listApiResult;
                    }
                });

    }

    /**
     * 设置角标
     *
     * @param status 列表状态
     * @param total  总数量
     */
    private void setTaskCompleteStatusListTabBadge(int status, int total) {
        String strTotal = total + "";
        switch (status) {
            case 0:
                setTabBadge(strTotal);
                break;
            case 1:
                setTabBadge(strTotal);
                break;
            case 2:
                setTabBadge(strTotal);
                break;
        }
    }

    /**
     * Changes and returns the same map, and always sets status "2" whatever the tab is. Range
     * filters come as "start,end". For time, checkTime and htkDcsj, an empty or "0" part is
     * skipped, so "0,X" gives only the end key. htkDcsj parts are epoch milliseconds formatted as
     * dates; a non-numeric part throws out of loadDatas. The other ranges only skip empty parts:
     * ",50" gives just the End key, and "10," gives just Start, because split drops trailing empty
     * strings.
     */
    protected Map<String, String> parseFilterParams(Map<String, String> params) {
        params.put("status", "2");
        String date = params.get("time");
        params.remove("time");
        if (!TextUtils.isEmpty(date)) {
            String[] split = date.split(",");
            if (split.length > 0) {
                if (!StringUtil.isEmpty(split[0]) && !StringUtil.isTwoStringEqual("0", split[0])) {
                    params.put("startTime", split[0]);
                }
            }
            if (split.length > 1) {
                if (!StringUtil.isEmpty(split[1]) && !StringUtil.isTwoStringEqual("0", split[1])) {
                    params.put("endTime", split[1]);
                }
            }
        }
        String checkTime = params.get("checkTime");
        params.remove("checkTime");
        if (!TextUtils.isEmpty(checkTime)) {
            String[] split = checkTime.split(",");
            if (split.length > 0) {
                if (!StringUtil.isEmpty(split[0]) && !StringUtil.isTwoStringEqual("0", split[0])) {
                    params.put("checkstartTime", split[0]);
                }
            }
            if (split.length > 1) {
                if (!StringUtil.isEmpty(split[1]) && !StringUtil.isTwoStringEqual("0", split[1])) {
                    params.put("checkendTime", split[1]);
                }
            }
        }

        String htkDcsj = params.get("htkDcsj");
        params.remove("htkDcsj");
        if (!TextUtils.isEmpty(htkDcsj)) {
            String[] split = htkDcsj.split(",");
            if (split.length > 0) {
                if (!StringUtil.isEmpty(split[0]) && !StringUtil.isTwoStringEqual("0", split[0])) {
                    params.put("htkDcsjStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[0]))));
                }
            }
            if (split.length > 1) {
                if (!StringUtil.isEmpty(split[1]) && !StringUtil.isTwoStringEqual("0", split[1])) {
                    params.put("htkDcsjEnd", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(split[1]))));
                }
            }
        }
        String jzwzdmj = params.get("jzwzdmj");
        params.remove("jzwzdmj");
        if (!TextUtils.isEmpty(jzwzdmj)) {
            String[] split = jzwzdmj.split(",");
            if (split.length > 0) {
                if (StringUtil.isNotEmpty(split[0])) {
                    params.put("jzwzdmjStart", split[0]);
                }
            }
            if (split.length > 1) {
                if (StringUtil.isNotEmpty(split[1])) {
                    params.put("jzwzdmjEnd", split[1]);
                }
            }
        }
        String jzwzgd = params.get("jzwzgd");
        params.remove("jzwzgd");
        if (!TextUtils.isEmpty(jzwzgd)) {
            String[] split = jzwzgd.split(",");
            if (split.length > 0) {
                if (StringUtil.isNotEmpty(split[0])) {
                    params.put("jzwzgdStart", split[0]);
                }
            }
            if (split.length > 1) {
                if (StringUtil.isNotEmpty(split[1])) {
                    params.put("jzwzgdEnd", split[1]);
                }
            }
        }
        String fhbz = params.get("fhbz");
        params.remove("fhbz");
        if (!TextUtils.isEmpty(fhbz)) {
            String[] split = fhbz.split(",");
            if (split.length > 0) {
                if (StringUtil.isNotEmpty(split[0])) {
                    params.put("fhbzStart", split[0]);
                }
            }
            if (split.length > 1) {
                if (StringUtil.isNotEmpty(split[1])) {
                    params.put("fhbzEnd", split[1]);
                }
            }
        }
        String gm = params.get("gm");
        params.remove("gm");
        if (!TextUtils.isEmpty(gm)) {
            String[] split = gm.split(",");
            if (split.length > 0) {
                if (StringUtil.isNotEmpty(split[0])) {
                    params.put("gmStart", split[0]);
                }
            }
            if (split.length > 1) {
                if (StringUtil.isNotEmpty(split[1])) {
                    params.put("gmEnd", split[1]);
                }
            }
        }
        String bfgm = params.get("bfgm");
        params.remove("bfgm");
        if (!TextUtils.isEmpty(bfgm)) {
            String[] split = bfgm.split(",");
            if (split.length > 0) {
                if (StringUtil.isNotEmpty(split[0])) {
                    params.put("bfgmStart", split[0]);
                }
            }
            if (split.length > 1) {
                if (StringUtil.isNotEmpty(split[1])) {
                    params.put("bfgmEnd", split[1]);
                }
            }
        }

        // With no sslb filter, all of 1 to 4 are requested.
        if (StringUtil.isEmpty(params.get("sslb"))) {
            params.put("sslb", "1,2,3,4");
        }

        // With no htklxs filter, the dict values are joined with commas; each gets a leading
        // comma, for example values A and B give ",A,B", which is cut to "A,B". An empty dict
        // falls back to the fixed list 1 to 8.
        if (TextUtils.isEmpty(params.get("htklxs"))) {
            AgDictLocalDataSource localDataSource = new AgDictLocalDataSource();
            List<DictItem> dictItems = localDataSource.getDictItemByParentTypeCode(htkDictItemName);
            if (ListUtil.isNotEmpty(dictItems)) {
                String types = "";
                for (DictItem item : dictItems) {
                    types += "," + item.getValue();
                }
                params.put("htklxs", StringUtil.isNotEmpty(types) ? types.substring(1) : types);
            } else {
                params.put("htklxs", "1,2,3,4,5,6,7,8");
            }
        }

        return params;
    }


    /**
     * Set in onAttach and cleared in onDetach; toasts, dialogs and export callbacks use it.
     */
    private Context mContext;

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View view, int position, WatFacListBean bean) {
        if (bean == null) {
            return;
        }
        if (isSelectedMode) {
            if (!bean.isSelected()) {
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
            btnSubmit.setText("提交" + "(" + selectedCount + "/" + maxCount + ")");
        } else {
            Intent intent;
            try {
                HouseUrlManager.setIsCountryFormByXZQDM(bean.getXzqdm());
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    intent = QG_WatFacTableActivity.getIntent(getActivity(), bean.getBh(), bean.getDcrId(),
                            Integer.parseInt(bean.getSslb() == null ? "1" : bean.getSslb()),
                            3, MyTaskManager.getInstance().getStatus() != 2);
                } else {
                    intent = WatFacTableActivity.getIntent(getActivity(), bean.getBh(), bean.getDcrId(),
                            Integer.parseInt(bean.getSslb() == null ? "1" : bean.getSslb()),
                            3, MyTaskManager.getInstance().getStatus() != 2);
                }
            } catch (Exception e) {
                ToastUtil.shortToast(getContext(), "设施类别数据有误");
                return;
            }

            if (mStatus == 2) {
                // Only the status 2 tab opens the form marked as an offline submit.
                intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", true);
            }
            // "0" for tab 0, or tab 1 with canSubmit "1"; for example tab 1 with canSubmit "0"
            // gives "1", and tab 2 always gives "1".
            intent.putExtra("EXTRA_HTK_STATUS", mStatus == 0
                    || (mStatus == 1 && "1".equals(bean.getCanSubmit()))
                    ? "0" : "1");
            intent.putExtra("EXTRA_HTK_TYPE", bean.getHtklx());
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, WatFacListBean bean) {
        if (mStatus != 2) {
            return true;
        }
        if (isSelectedMode) {
            return true;
        }
        isSelectedMode = true;
        ((WatFacLookbackListAdapter) mAdapter).setSelectMode(true);
        selectedCount++;
        btnSubmit.setText("提交" + "(" + selectedCount + "/" + maxCount + ")");
        mAdapter.getDatas().get(position).setSelected(true);
        mAdapter.newNotifyDataSetChanged();
        mFooter.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1024) {
            loadDatas(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null)
            this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            this.mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Lets the host suppress this fragment's next forward to loadDatasOtherPage.
     */
    public void setOtherFilterChange(boolean otherFilterChange) {
        isOtherFilterChange = otherFilterChange;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven mRefreshListEven) {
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

    /**
     * Returns 0 when the adapter list is null or empty.
     */
    public int getDataCount() {
        return ListUtil.isEmpty(mAdapter.getDatas()) ? 0 : mAdapter.getDatas().size();
    }

    /**
     * 导出待提交数据
     */
    public void exportUnsubmitData() {
        // The repository may return no observable, and then nothing happens. The progress dialog
        // opens on subscribe. The saved path is shown starting at the application name.
        Observable<String> observable = new TaskExportRepository().exportWatPipe(4);
        if (observable != null) {
            Disposable disposable = observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            ProgressDialogUtil.showProgressDialog(mContext, "正在导出待提交数据，请等候", true);
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String resultPath) throws Exception {
                            ProgressDialogUtil.dismissAll();
                            DialogUtil.MessageBox(mContext, "导出完成", "导出文件保存在\n“" +
                                    resultPath.substring(resultPath.indexOf(AppUtils.getApplicationName())) + "”中");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            ProgressDialogUtil.dismissAll();
                            ToastUtil.shortToast(mContext, "导出失败，请重试");
                        }
                    });
            mCompositeDisposable.add(disposable);
        }
    }

    private String getHtkLxForType(String type) {
        // Types "1" and "4" share the facility_qs_htklx code, "2" and "3" have their own codes,
        // and any other type falls back to htkDictItemName.
        String dictItemName = htkDictItemName;
        switch (type) {
            case "1":
            case "4":
                dictItemName = "facility_qs_htklx";
                break;
            case "2":
                dictItemName = "facility_js_htklx";
                break;
            case "3":
                dictItemName = "facility_jybz_htklx";
                break;
        }
        return dictItemName;
    }

    private List<DictItem> getHtkItems() {
        // Always loads the facility_qs_htklx items, whatever the facility type.
        AgDictLocalDataSource localDataSource = new AgDictLocalDataSource();
        List<DictItem> dictItems = localDataSource.getDictItemByParentTypeCode("facility_qs_htklx");
        return dictItems;
    }
}
