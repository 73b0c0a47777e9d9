/*
 * Shows a list of base-map download tasks and starts their downloads. loadDatas reuses the task
 * list held by the BaseMapDownloadManager singleton when that list is non-empty. Otherwise it
 * fetches task beans from the offline or online repository, builds one vector .mbtiles
 * DownloadTask per distinct town code, saves a BaseMapLocalBean for each, and stores the list back
 * in the manager. Both paths bind TaskDownloadService, whose connection hands the manager's list
 * to the service. Matching broadcasts redraw the adapter, an EventBus refresh event reloads the
 * list, and onTaskDownload subscriptions are held in a CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.house.task.model.DownloadTask;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.BaseMapLocalDataSource;
import com.ixderio.agmobile.house.task.source.IBaseMapLocalDataSource;
import com.ixderio.agmobile.house.task.source.ITaskLocalDataSource;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.task.util.BaseMapDownloadManager;
import com.ixderio.agmobile.house.task.view.adapter.MyBaseMapAdapter;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IAttributesLocalDataSource;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.offline.model.BaseMapLocalBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 我的离线任务界面
 *
 */
public class MyBaseMapFragment extends BaseViewListFragment<DownloadTask> implements TaskDownloadListener {
    /**
     * initArguments overwrites mStatus and mPage from the fragment arguments, and the same 1 and 0
     * serve as fallbacks when a key is absent.
     */
    private int mStatus = 1;// 任务状态
    private int mPage = 0;

    private String userId;
    private String userName;
    private ITaskLocalDataSource mDataSource;
    private IBaseMapLocalDataSource baseMapLocalDataSource;// 底图下载本地数据库
    protected ITaskRepository mRepository;
    private Context mContext;
    private TaskDownloadService mTaskService;
    private List<DownloadTask> mTasks = new ArrayList<>();
    /**
     * A matching broadcast only redraws the adapter's current rows; it does not reload any data.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.newNotifyDataSetChanged();
        }
    };

    /**
     * initArguments reads these values back under the same "status" and "page" keys, so the keys
     * in both places must stay identical.
     */
    public static MyBaseMapFragment newInstance(int status, int page) {

        Bundle args = new Bundle();
        MyBaseMapFragment fragment = new MyBaseMapFragment();
        args.putInt("status", status);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The OFFLINE flag is read once, when the view is created, so loadDatas and onTaskDownload
        // both need the view to exist before they use mRepository.
        if (HouseUrlManager.OFFLINE) {
            mRepository = new MyOfflineTaskRepository();
        } else mRepository = new MyTaskRepository();

        // The receiver is registered on the application context. Each "house.download.callback"
        // broadcast from the app itself redraws the list: not exported from API 33, before that
        // only from holders of the app's signature-level permission.
        IntentFilter filter = new IntentFilter("house.download.callback");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(receiver, filter, TaskConstant.PERMISSION_DOWNLOAD, null);
        }

        // onTaskDownload adds to this container. onDestroy uses clear rather than dispose, so the
        // same instance still accepts new subscriptions afterwards.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when a subscriber is registered twice, and this check avoids that.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mStatus = getArguments().getInt("status", 1);
        mPage = getArguments().getInt("page", 0);
        // getCurrentUser() is dereferenced without a check, so a logged-in user must exist before
        // the fragment reads its arguments.
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        userName = LoginManager.getInstance().getCurrentUser().getUserName();
        mDataSource = new TaskLocalDataSource();
        attributesLocalDataSource = new AttributesLocalDataSource();
        baseMapLocalDataSource = new BaseMapLocalDataSource();

        // The dictionary turns town codes into the labels that go into downloaded file names.
        adr = new AgDictRepository();
    }

    @Override
    protected void initView() {
        super.initView();
        // Refresh and load-more are both off, so the whole list arrives in one loadDatas call and
        // reloads come only from the EventBus event.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableRefresh(false);
    }

    @Override
    protected BaseViewListAdapter<DownloadTask> initAdapter() {
        return new MyBaseMapAdapter(getContext(), this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected Observable<ApiResult<List<DownloadTask>>> loadDatas(int page, int pagesize, Map<String, String> filter) {
        isOtherFilterChange = false;
        isInit = false;//初始化结束

        // parseFilterParams changes the map in place, and neither branch below passes the result
        // on.
        parseFilterParams(filter);

        // Once the manager holds tasks, later loads return that list unchanged, so the repository
        // fetch and mapping below run only while it is empty.
        List<DownloadTask> downloadTasks = BaseMapDownloadManager.getInstance(mContext).getDownloadTasks();
        if (!ListUtil.isEmpty(downloadTasks)) {
            ApiResult<List<DownloadTask>> result = new ApiResult<>();
            result.setSuccess(true);
            result.setData(downloadTasks);

            // BIND_AUTO_CREATE starts the service if needed, and the connection then pushes the
            // manager's current list into it.
            Intent service = new Intent(getActivity(), TaskDownloadService.class);
            getActivity().getApplication().bindService(service, conn, Context.BIND_AUTO_CREATE);

            return Observable.just(result).observeOn(AndroidSchedulers.mainThread());
        }


        // observeOn comes before map, so the database writes and dictionary lookups in apply run
        // on the main thread.
        return mRepository.getBaseMapListByTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ApiResult<List<MyTaskBean>>, ApiResult<List<DownloadTask>>>() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public ApiResult<List<DownloadTask>> apply(ApiResult<List<MyTaskBean>> taskApiResult) throws Exception {
                        ApiResult<List<DownloadTask>> apiResult = new ApiResult<>();
                        //将task转化为下载对象
                        if (taskApiResult.isSuccess() && taskApiResult.getData() != null) {
                            // This step removes every stored base-map record before the new ones
                            // are saved. A failed fetch takes the else branch and leaves the table
                            // untouched.
                            baseMapLocalDataSource.deleteAll();
                            List<MyTaskBean> result = taskApiResult.getData();
                            List<String> tempList = new ArrayList<>();//一个行政区划保存一个
                            for (MyTaskBean taskBean : result) {
                                String townCode = taskBean.getTown();

                                // For example, beans with towns A, A, B give two tasks. The second
                                // A bean is skipped entirely, including its local record.
                                if (tempList.contains(townCode))//一个行政区划保存一个
                                    continue;

                                tempList.add(townCode);

                                String townName = adr.getTownLabelByValue(townCode);

                                // For example, town code T1 gives MAP_DOWNLOAD_URL +
                                // "offline/getBaseMap?areaName=T1-矢量".
                                String vecDownloadUrl = HouseUrlManager.MAP_DOWNLOAD_URL + "offline/getBaseMap?areaName=" + townCode + "-" + "矢量";

                                String vecSavePath = TaskConstant.VEC_PATH;

                                // For example, town T1 with label X gives the file name
                                // 矢量_X_T1.mbtiles, stored under VEC_PATH.
                                String vecLayerName = "矢量" + "_" + townName + "_" + townCode;

                                vecLayerName += ".mbtiles";

                                DownloadTask vecTask = new DownloadTask()
                                        .setTaskBean(taskBean)
                                        .setTaskId(taskBean.getId())
                                        .setTaskUrl(vecDownloadUrl)
                                        .setSaveName(vecLayerName)
                                        .setSavePath(vecSavePath)
                                        .setAreaCode(townCode);
                                mTasks.add(vecTask);

                                // Each distinct town gets one record with the bean's task name,
                                // province, city, xzqdm and id.
                                final BaseMapLocalBean b = new BaseMapLocalBean();
                                b.setTaskName(taskBean.getTaskName());
                                b.setProvince(taskBean.getProvince());
                                b.setCity(taskBean.getCity());
                                b.setXzqdm(taskBean.getXzqdm());
                                b.setTaskId(taskBean.getId());
                                baseMapLocalDataSource.saveBaseMapLocalBean(b);

                            }

                            // Storing mTasks in the manager is what lets later loadDatas calls
                            // take the cached branch, and lets the service connection read this
                            // list.
                            BaseMapDownloadManager.getInstance(mContext).setDownloadTasks(mTasks);

                            Intent service = new Intent(getActivity(), TaskDownloadService.class);
                            getActivity().getApplication().bindService(service, conn, Context.BIND_AUTO_CREATE);

                            // The success flag and message come from the repository result, and
                            // the data is the accumulated mTasks list.
                            apiResult.setSuccess(taskApiResult.isSuccess());
                            apiResult.setMessage(taskApiResult.getMessage());
                            apiResult.setData(mTasks);
                        } else {
                            // On failure or null data only the message is copied. No data is set,
                            // and neither the manager nor the local table changes.
                            apiResult.setMessage(taskApiResult.getMessage());
                        }

                        return apiResult;
                    }
                });
    }

    /**
     * 将 "time" 过滤参数拆分为 startTime 和 endTime
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filter) {
        // filter must not be null. For example, "a,b" becomes startTime a and endTime b. A value
        // of "a" or "a," splits to one element, because split drops trailing empty strings, so
        // only "time" is removed.
        String time = filter.get("time");
        filter.remove("time");
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split(",");
            if (times.length >= 2) {
                filter.put("startTime", times[0]);
                filter.put("endTime", times[1]);
            }
        }
        return filter;
    }

    private boolean isOtherFilterChange = false;
    private boolean isInit = true;// 初始化flag

    private static ArrayList<Integer> getAddTypes(Integer houseType[]) {
        ArrayList<Integer> addTypes = new ArrayList<>();
        Collections.addAll(addTypes, houseType);
        return addTypes;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is the context that loadDatas and the service connection pass to
        // BaseMapDownloadManager.getInstance.
        if (context != null) {
            mContext = context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This older overload stores the same activity, so whichever callback the platform calls,
        // mContext is set.
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field drops the reference to the activity once the fragment is detached.
        mContext = null;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View view, int position, DownloadTask data) {

    }

    @Override
    public boolean onItemLongClick(View view, int position, DownloadTask data) {
        return false;
    }

    /**
     * 过滤器变化
     *
     * @param change
     */
    public void setOtherFilterChange(boolean change) {
        isOtherFilterChange = change;
    }

    /**
     * 列表刷新事件监听
     *
     * @param even
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven even) {
        // setResult(1) gives the host activity result code 1, which its caller receives when the
        // activity finishes.
        loadDatas(true);
        getActivity().setResult(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering a receiver that was never registered throws, so this call must stay paired
        // with the single registration in onCreateView on the same application context.
        getActivity().getApplicationContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().unregister(this);
        }

        // clear disposes every subscription added by onTaskDownload.
        mCompositeDisposable.clear();
    }

    private CompositeDisposable mCompositeDisposable;
    private IAttributesLocalDataSource attributesLocalDataSource;
    private AgDictRepository adr;

    /**
     * Both bind calls in loadDatas share this connection. On connect it reads the manager's list
     * at that moment, not the list of the load that did the binding.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TaskDownloadService.Binder binder = (TaskDownloadService.Binder) service;
            mTaskService = binder.getService();
            List<DownloadTask> downloadTasks = BaseMapDownloadManager.getInstance(mContext).getDownloadTasks();
            mTaskService.setTaskDownloads(downloadTasks);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection to the service is lost, so mTaskService is
            // null until the service reconnects.
            mTaskService = null;
        }
    };


    @Override
    public void onTaskDownload(DownloadTask task) {
        // The Disposable from getMBTiles is added here, so the download is disposed when onDestroy
        // clears the container.
        mCompositeDisposable.add(mRepository.getMBTiles(task));
    }

    /**
     * 生成离线包
     *
     * @param task
     */
    @Override
    public void onOfflinePackageGenerate(MyTaskBean task) {

    }

    @Override
    public void onAllDataReady(String filePath) {

    }

    @Override
    public void onTaskDownload(MyTaskBean task, DownloadProgressCallBack<String> callBack) {

    }
}
