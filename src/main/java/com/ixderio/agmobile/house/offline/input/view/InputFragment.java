/*
 * Lists local task packages that have not yet been imported, loading them through InputRespository
 * with refresh and paging turned off. The adapter is given this fragment as its InputListener. It
 * calls onTaskDownload to import one item, and the fragment reports back through the supplied
 * DownloadProgressCallBack with either an error or the path of the task's shape zip. It calls
 * onAllDataReady to mark the stored task bean as successful for the current user. Every import
 * subscription is collected in one CompositeDisposable. onBackPressed clears it and resets the
 * shared InputManager isInputing flag, and the activity also calls it on destroy.
 */
package com.ixderio.agmobile.house.offline.input.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.offline.input.InputManager;
import com.ixderio.agmobile.house.offline.input.listener.InputListener;
import com.ixderio.agmobile.house.offline.input.model.InputListBean;
import com.ixderio.agmobile.house.offline.input.source.InputRespository;
import com.ixderio.agmobile.house.offline.input.view.adapter.InputAdapter;
import com.ixderio.agmobile.house.task.source.ITaskLocalDataSource;
import com.ixderio.agmobile.house.task.source.TaskLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.FacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IAttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IFacilityLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.IPhotoLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.offline.model.TaskLocalBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputFragment extends BaseViewListFragment<InputListBean> implements InputListener{

    private ITaskLocalDataSource taskLocalDataSource;

    private IPhotoLocalDataSource photoLocalDataSource;

    private IFacilityLocalDataSource facilityLocalDataSource;

    private IAttributesLocalDataSource attributesLocalDataSource;

    private String userId;

    private String loginName;

    private InputRespository inputRespository;

    /**
     * Holds each import subscription so onBackPressed can cancel them together; clear() leaves it
     * usable for later imports.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Used by both loadDatas and onTaskDownload.
        inputRespository = new InputRespository(getActivity());
        return view;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        userId = LoginManager.getInstance().getCurrentUser().getUserId();
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        taskLocalDataSource = new TaskLocalDataSource();
        attributesLocalDataSource = new AttributesLocalDataSource();
        photoLocalDataSource = new PhotoLocalDataSource();
        facilityLocalDataSource = new FacilityLocalDataSource();
    }

    @Override
    protected void initView() {
        super.initView();
        // The whole list comes back in one load, so pull-to-refresh and load-more are disabled.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);
    }

    @Override
    protected BaseViewListAdapter<InputListBean> initAdapter() {
        // Passing this as the listener is how the adapter reaches onTaskDownload and
        // onAllDataReady.
        return new InputAdapter(getContext(),this);
    }

    @Override
    protected Observable<ApiResult<List<InputListBean>>> loadDatas(int loadType, int currentPage, Map<String, String> filterMap) {
        // loadType, currentPage and filterMap are ignored; each load returns the full unsaved
        // list, observed on the main thread for the adapter.
        return  inputRespository.getUnSaveLocalList().observeOn(AndroidSchedulers.mainThread());
    }

    @SuppressLint("CheckResult")
    @Override
    public void onTaskDownload(InputListBean info, DownloadProgressCallBack<String> callBack) {
        // A result with isSuccess false becomes an ApiException with code 500 and the result
        // message appended. On success the path is DECRYPT_SHP_PATH formatted with loginName and
        // the item's all-task name, plus "/" + taskId + "_shape.zip"; taskId "T1" gives
        // ".../T1_shape.zip".
        Disposable disposable = inputRespository.inputTaskForm(info).subscribe(o -> {
            if (!o.isSuccess()){
                callBack.onError(new ApiException(new Exception("任务包数据导入失败，" + o.getMessage()),500));
            }else {
                //回传压缩包路径
                callBack.onComplete(String.format(TaskConstant.DECRYPT_SHP_PATH(), loginName,info .getAllTaskName())
                        + "/" + info.getTaskId() + "_shape.zip");
            }
        },throwable -> {
            // On a stream error the callback is not called; instead the user is told, the list is
            // redrawn and the import flag is cleared here.
            throwable.printStackTrace();
            ToastUtil.shortToast(getActivity(),"数据导入失败");
            mAdapter.newNotifyDataSetChanged();
            InputManager.getInstance().isInputing = false;
        });
        compositeDisposable.add(disposable);
    }

    @Override
    public void onAllDataReady(String taskId) {
        // The stored task is found by task id together with the current user's id.
        Map<String,String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("userId", userId);
        TaskLocalBean taskLocalBean = taskLocalDataSource.getTaskBeanById(params);
        //标记任务为成功状态
        taskLocalBean.setSuccess("1");
        taskLocalDataSource.saveTaskBean(taskLocalBean);
    }

    public void onBackPressed(){
        ((InputAdapter)mAdapter).onBackPressed();
        compositeDisposable.clear();
        InputManager.getInstance().isInputing = false;
    }

    @Override
    public void onItemClick(View view, int position, InputListBean bean) {

    }

    @Override
    public boolean onItemLongClick(View view, int position, InputListBean bean) {
        return false;
    }

}
