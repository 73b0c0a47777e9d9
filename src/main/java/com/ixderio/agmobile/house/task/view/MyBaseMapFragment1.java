/*
 * Lists the offline base-map packages the user can download and keeps their download state
 * current. loadDatas merges the online and offline task lists, turns each task into a DownloadTask
 * with URL, save path and the state stored in DownloadStateDao, and fills the shared downloadTasks
 * list that the adapter shows. The downloadReceiver updates entries of that same list in place
 * from progress broadcasts, matching them by task name. EventBus events either reload the list or
 * open the naming dialog for a drawn area. The broadcast receiver is registered in onCreateView
 * and EventBus in onCreate, and onDestroy releases both.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.house.h5offline.mapdownload.TdtDownLoadManager;
import com.ixderio.agmobile.house.task.event.WktEvent;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.ITaskLocalDataSource;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.view.adapter.MyBaseMapAdapter1;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IAttributesLocalDataSource;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.offline.model.DownloadStateBean;
import com.ixderio.common.offline.model.DownloadStateDao;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBaseMapFragment1 extends BaseViewListFragment<DownloadTask> implements TaskDownloadListener {

    private AgDictRepository dictRepository;
    private DownloadStateDao downloadStateDao;
    private ITaskLocalDataSource taskLocalDataSource;
    private IAttributesLocalDataSource attributesLocalDataSource;
    private String userId;
    private String userName;
    private MyBaseMapAdapter1 baseMapAdapter;
    /**
     * List status read from the "status" argument in initArguments; it defaults to 1.
     */
    private int mStatus = 1;
    protected ITaskRepository mRepository;
    private int mPage = 0;
    /**
     * Holds the tile download subscriptions started by onTaskDownload. It is created in
     * onCreateView and cleared in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable;

    /**
     * Both values go into the arguments Bundle, so initArguments reads them back, including when
     * the fragment is recreated.
     */
    public static MyBaseMapFragment1 newInstance(int status, int page) {

        Bundle args = new Bundle();
        MyBaseMapFragment1 fragment = new MyBaseMapFragment1();
        args.putInt("status", status);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Builds the repository here as well as in loadDatas, so whichever of the two runs first
        // finds it ready.
        createRepository();
        downloadStateDao = new DownloadStateDao();
        IntentFilter intentFilter = new IntentFilter("house.download.callback");
        // Only the app's own broadcasts: not exported from API 33, before that only from holders
        // of the app's signature-level permission.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(downloadReceiver, intentFilter, TaskConstant.PERMISSION_DOWNLOAD, null);
        }
        // Must exist before any onTaskDownload call, because that method adds each download
        // subscription to it.
        mCompositeDisposable = new CompositeDisposable();
        return view;
    }

    /**
     * Builds the repository lazily and only once, so later calls keep the same instance. In either
     * OFFLINE mode the type built is MyTaskRepository.
     */
    public void createRepository() {
        if (mRepository == null) {
            if (HouseUrlManager.OFFLINE) {
                mRepository = new MyTaskRepository();
            } else {
                mRepository = new MyTaskRepository();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //启动下载服务
        Intent serviceIntent = new Intent(getActivity(), TdtDownLoadManager.class);
        getActivity().startService(serviceIntent);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Both reads fall back to defaults (status 1, page 0) when the argument is absent.
        mStatus = getArguments().getInt("status", 1);
        mPage = getArguments().getInt("page", 0);

        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();

        taskLocalDataSource = new TaskLocalDataSource();
        attributesLocalDataSource = new AttributesLocalDataSource();
        dictRepository = new AgDictRepository();
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh and load-more are turned off because the whole list comes from one
        // loadDatas call. Reloads are driven by the EventBus handlers instead.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableRefresh(false);
    }

    @Override
    protected BaseViewListAdapter<DownloadTask> initAdapter() {
        // The adapter receives this fragment as its TaskDownloadListener, so item actions come
        // back to the onTaskDownload and onOfflinePackageGenerate callbacks.
        baseMapAdapter = new MyBaseMapAdapter1(getContext(), this);
        return baseMapAdapter;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected Observable<ApiResult<List<DownloadTask>>> loadDatas(int page, int pageSize, Map<String, String> filter) {
        createRepository();
        // The map step below appends to this shared list and returns it, so it is emptied first to
        // keep a reload from duplicating entries.
        if (ListUtil.isNotEmpty(downloadTasks)) {
            downloadTasks.clear();
        }
        // zip pairs the online and offline results and runs the merge once both sources have
        // emitted.
        return Observable.zip(mRepository.getBaseMapListByTaskList(), new MyOfflineTaskRepository().getBaseMapListByTaskList(),
                new BiFunction<ApiResult<List<MyTaskBean>>, ApiResult<List<MyTaskBean>>, ApiResult<List<MyTaskBean>>>() {
                    @Override
                    public ApiResult<List<MyTaskBean>> apply(@NonNull ApiResult<List<MyTaskBean>> onlineResult, @NonNull ApiResult<List<MyTaskBean>> offlineResult) throws Exception {
                        ApiResult<List<MyTaskBean>> apiResult = new ApiResult<>();
                        // The merged result is always marked successful, so a failed source only
                        // contributes nothing. If both fail, the result is an empty list.
                        apiResult.setSuccess(true);
                        List<MyTaskBean> myTaskBeans = new ArrayList<>();
                        if (onlineResult.isSuccess() && onlineResult.getData() != null) {
                            myTaskBeans.addAll(onlineResult.getData());
                        }
                        if (offlineResult.isSuccess() && offlineResult.getData() != null) {
                            List<MyTaskBean> offlineTasks = offlineResult.getData();

                            // Tasks are de-duplicated by task name, and online tasks win. An
                            // offline task is added only when no task of that name is already in
                            // the list and it has a WKT. Example: online [A, B] and offline [B, C
                            // with WKT, D without WKT] give [A, B, C].
                            boolean isContain = false;
                            for (MyTaskBean offlineTask : offlineTasks) {
                                isContain = false;
                                for (MyTaskBean taskBean : myTaskBeans) {
                                    if (offlineTask.getTaskName().equals(taskBean.getTaskName())) {
                                        isContain = true;
                                        break;
                                    }
                                }
                                if (!isContain && !TextUtils.isEmpty(offlineTask.getWkt())) {
                                    myTaskBeans.add(offlineTask);
                                }
                            }
                        }
                        apiResult.setData(myTaskBeans);
                        return apiResult;
                    }
                }).map(new Function<ApiResult<List<MyTaskBean>>, ApiResult<List<DownloadTask>>>() {
            @Override
            public ApiResult<List<DownloadTask>> apply(@NonNull ApiResult<List<MyTaskBean>> result) throws Exception {
                ApiResult<List<DownloadTask>> apiResult = new ApiResult<>();
                List<MyTaskBean> beans = new ArrayList<>();
                // Only the data of a successful result is used.
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        beans.addAll(result.getData());
                    }
                }
                if (ListUtil.isNotEmpty(beans)) {
                    for (MyTaskBean myTaskBean : beans) {
                        String areaName = null;
                        String areaCode = null;
                        // With a town set, the area name is its dictionary label and the area code
                        // is the town value. Otherwise the task name becomes the area name and
                        // areaCode stays null, which is then written into the URL and file name as
                        // is.
                        if (!TextUtils.isEmpty(myTaskBean.getTown())) {
                            areaName = dictRepository.getTownLabelByValue(myTaskBean.getTown());
                            areaCode = myTaskBean.getTown();
                        } else {
                            areaName = myTaskBean.getTaskName();
                        }
                        String url = HouseUrlManager.MAP_DOWNLOAD_URL + "offline/getBaseMap?areaName=" + areaCode + "-矢量";
                        String savePath = TaskConstant.VEC_PATH;
                        // Example: town value T1 with label X gives the file name 矢量_X_T1.mbtiles
                        // under TaskConstant.VEC_PATH.
                        String saveName = "矢量_" + areaName + "_" + areaCode + ".mbtiles";

                        DownloadTask downloadTask = new DownloadTask().setTaskBean(myTaskBean).
                                setTaskId(myTaskBean.getId()).setTaskUrl(url).
                                setSaveName(saveName).setSavePath(savePath).
                                setAreaCode(areaCode).
                                setWkt(myTaskBean.getWkt());

                        //查询断点续传下载表的下载信息
                        DownloadStateBean downloadStateBean = downloadStateDao.queryByTaskName(myTaskBean.getTaskName());
                        if (downloadStateBean != null) {
                            // Stored states 1 and 2 both map to PAUSE with a percentage, 4 maps to
                            // COMPLETE, 5 maps to FAIL and any other value maps to READY. Tasks
                            // with no stored record keep the DownloadTask default.
                            switch (downloadStateBean.getDownloadState()) {
                                case 1:
                                case 2:
                                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.PAUSE);
                                    // The percentage is computed in double and then truncated.
                                    // Example: 250 of 1000 gives 25, and 999 of 1000 gives 99.
                                    downloadTask.setProgress((int) ((double) downloadStateBean.getDownloadCount() / downloadStateBean.getTotalCount() * 100));
                                    break;
                                case 4:
                                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.COMPLETE);
                                    break;
                                case 5:
                                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.FAIL);
                                    break;
                                default:
                                    downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.READY);
                                    break;
                            }
                        }
                        // 正在下载的任务标记为下载中
                        if (TdtDownLoadManager.isDownloading() && myTaskBean.getTaskName().equals(TdtDownLoadManager.getDownloadTaskName())) {
                            // Runs after the stored-state switch, so the live download reported by
                            // TdtDownLoadManager overrides whatever state the table recorded.
                            downloadTask.setDownloadState(DownloadTask.DOWNLOAD_STATE.DOWNLOADING);
                        }

                        downloadTasks.add(downloadTask);
                    }
                    // These fields are set only when there is at least one bean. With an empty
                    // list, the ApiResult is returned without success, message or data being set.
                    apiResult.setSuccess(result.isSuccess());
                    apiResult.setMessage(result.getMessage());
                    // Returns the shared list itself rather than a copy, which is the list the
                    // broadcast receiver later mutates.
                    apiResult.setData(downloadTasks);
                }
                return apiResult;
            }
        });
    }


    /**
     * 解析过滤参数 如任务时间start-end 转换为startTime与endTime
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filterParams) {
        String time = filterParams.get("time");
        filterParams.remove("time");
        if (!TextUtils.isEmpty(time)) {
            String[] split = time.split(",");
            if (split.length >= 2) {
                filterParams.put("startTime", split[0]);
                filterParams.put("endTime", split[1]);
            }
        }
        return filterParams;
    }

    /**
     * Context used for the naming dialog. It is set by either onAttach overload and cleared in
     * onDetach.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven even) {
        loadDatas(true);
        getActivity().setResult(1);
    }

    /**
     * Shared by loadDatas, which fills it, and downloadReceiver, which updates its entries in
     * place.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreateView never ran, so the error is caught and logged.
        try {
            getActivity().unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Disposes any running tile download subscriptions along with the fragment.
        mCompositeDisposable.clear();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carries a serialized DownloadTask. Its progress, state, hint, total and
            // current values are copied onto the first listed task with the same task name.
            Serializable taskBean = intent.getSerializableExtra("taskBean");
            if (taskBean != null) {
                DownloadTask downloadTask = (DownloadTask) taskBean;
                for (DownloadTask task : downloadTasks) {
                    if (((MyTaskBean) task.getTaskBean()).getTaskName().equals(((MyTaskBean) downloadTask.getTaskBean()).getTaskName())) {
                        task.setProgress(downloadTask.getProgress());
                        task.setDownloadState(downloadTask.getDownloadState());
                        task.setDownloadHint(downloadTask.getDownloadHint());
                        task.setTotal(downloadTask.getTotal());
                        task.setProgress(downloadTask.getProgress());
                        task.setCurrent(downloadTask.getCurrent());
                        break;
                    }
                }
            }
            // The adapter is refreshed on every broadcast, including when no task matched or the
            // extra was missing.
            mAdapter.newNotifyDataSetChanged();
        }
    };

    @Override
    public void onAllDataReady(String dataType) {

    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View view, int position, DownloadTask mBaseMapItem) {
    }

    @Override
    public boolean onItemLongClick(View view, int position, DownloadTask downloadTask) {
        return false;
    }

    @Override
    public void onOfflinePackageGenerate(MyTaskBean myTaskBean) {
    }

    @Override
    public void onTaskDownload(MyTaskBean taskBean, DownloadProgressCallBack<String> callBack) {
    }

    @Override
    public void onTaskDownload(DownloadTask taskBean) {
        // Keeping the subscription in the composite lets onDestroy dispose it.
        mCompositeDisposable.add(mRepository.getMBTiles(taskBean));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveWkt(final WktEvent wktEvent) {
        if (!TextUtils.isEmpty(wktEvent.wkt)) {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSetDownloadTaskNameDialog(wktEvent.wkt);
                }
            }, 200);
        } else {
            loadDatas(true);
        }
    }

    private void showSetDownloadTaskNameDialog(String wkt) {
        // Relies on mContext, so it must run while the fragment is attached.
        new SetDownloadTaskNameDialog(mContext, wkt).show();
    }

}
