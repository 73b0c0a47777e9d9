/*
 * Lists the tasks held by the offline repository and, on a tap, opens a map or water task screen
 * for that task. The base list fragment pages through loadDatas, and MyLocalTaskAdapter renders
 * the rows. A click shows a progress dialog and fetches the task detail; on the main thread the
 * result is either reported by toast or stored in the MyTaskManager singleton and
 * TaskUtil.taskCoor before the next activity starts with extras. Pending detail requests are held
 * in compositeDisposable and cleared in onDestroy.
 */
package com.ixderio.agmobile.house.mylocaltask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyOfflineTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 本地任务列表
 */

public class MyLocalTaskFragment extends BaseViewListFragment<MyTaskBean> {

    /**
     * Created in initArguments, so loadDatas and onItemClick rely on that having run first.
     */
    private ITaskRepository taskRepository;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static MyLocalTaskFragment newInstance() {
        // An empty bundle is attached; the fragment reads no arguments.
        Bundle bundle = new Bundle();
        MyLocalTaskFragment fragment = new MyLocalTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        taskRepository = new MyOfflineTaskRepository();
    }

    @Override
    protected BaseViewListAdapter<MyTaskBean> initAdapter() {
        return new MyLocalTaskAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<MyTaskBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> params) {
        // Paging and the list params come from the base list; status 1 is fixed.
        return taskRepository.getMyTaskList(pageIndex, pageSize,1,params);
    }

    @Override
    public void onItemClick(View view, int position, final MyTaskBean taskBean) {
        // A null bean is ignored, and the isShowing check keeps rapid taps from opening a second
        // dialog.
        if(taskBean==null)return;
        if (!ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.showProgressDialog(getActivity(), false);
        }

        //先获取任务详情
        Disposable disposable = taskRepository.getTaskDitale(taskBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(taskDetailApiResult -> {
                    handleTaskDetail(taskBean, taskDetailApiResult);
                }, throwable -> {
                    onTaskDetailError(throwable);
                });
        // Tracked so onDestroy can clear the subscription if the fragment goes away before the
        // detail arrives.
        compositeDisposable.add(disposable);
    }

    /**
     * throws Exception lets this be called from the subscribe lambda, since RxJava's
     * Consumer.accept may throw.
     */
    private void handleTaskDetail(MyTaskBean taskBean, ApiResult<TaskDetail> taskDetailApiResult) throws Exception {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        //处理结果
        if (taskDetailApiResult != null && taskDetailApiResult.isSuccess()) {
            TaskDetail taskDetail = taskDetailApiResult.getData();
            //获取任务范围
            String coor = taskDetail.getCoor();
            // The task range from the detail becomes the selection parameter, built with an empty
            // first argument.
            AGSelectParam selectParam = SelectParamUtil.createSelectParam("", coor);
            Intent intent = new Intent(getActivity(), MainMapWebMapActivity.class);
            // All task state goes into the MyTaskManager singleton before either activity is
            // started, so it is set whichever branch runs below.
            MyTaskManager.getInstance().setMyTaskSelectParam(selectParam);
            MyTaskManager.getInstance().setMyTaskId(taskBean.getId());
            MyTaskManager.getInstance().setStatus(taskBean.getStatus());
            MyTaskManager.getInstance().setActualDate(taskBean.getActualDate());
            MyTaskManager.getInstance().setMyTaskType(taskBean.getTaskType());
            MyTaskManager.getInstance().setTaskDetail(taskDetail);
            String xzqdm = taskDetail.getXzqdm();
            MyTaskManager.getInstance().setXzqdm(xzqdm);

            // Type 4 opens the water task screen with add type 7; every other type opens the map
            // screen.
            if(taskBean.getTaskType()==4){
                Intent waterIntent = new Intent(getActivity(), WaterTaskObjectChangeActivity.class);
                waterIntent.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                // The coordinates are also kept in the static TaskUtil field, and both branches
                // set it before starting their activity.
                TaskUtil.taskCoor = coor;
                waterIntent.putExtra("EXTRA_TASKID", taskBean.getId());
                waterIntent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
                waterIntent.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                waterIntent.putExtra(MyLocalTaskActivity.EXTRA_TITLE, taskBean.getTaskName());
                getActivity().startActivity(waterIntent);
            }else{
                // Add types follow the task type: 2 gives [2], 3 gives [3], and any other value
                // such as 1 gives [0, 1].
                switch (taskBean.getTaskType()) {
                    case 2:
                        intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{2}));
                        break;
                    case 3:
                        intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{3}));
                        break;
                    default:
                        intent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{0,1}));
                        break;
                }
                intent.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                TaskUtil.taskCoor = coor;
                intent.putExtra("EXTRA_TASKID", taskBean.getId());
                intent.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                intent.putExtra(MyLocalTaskActivity.EXTRA_TITLE, taskBean.getTaskName());
                getActivity().startActivity(intent);
            }

        } else {
            if (ProgressDialogUtil.isShowing()) {
                ProgressDialogUtil.dismissProgressDialog();
            }
            // Reached when the result is null or isSuccess is false; it shows the same message as
            // a thrown error.
            ToastUtil.shortToast(getActivity(), "获取任务详情失败，请调整网络返回重试");
        }
    }

    /**
     * Handles a failed request: the stack trace is printed, the dialog is closed, and the user
     * sees the same retry toast as for an unsuccessful result.
     */
    private void onTaskDetailError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        ToastUtil.shortToast(getActivity(), "获取任务详情失败，请调整网络返回重试");
    }

    @Override
    public boolean onItemLongClick(View view, int position, MyTaskBean data) {
        return false;
    }

    /**
     * Copies the array into a new ArrayList, e.g. {0, 1} gives [0, 1]; an ArrayList is
     * Serializable, so putExtra can carry it.
     */
    private static ArrayList<Integer> toIntegerList(Integer[] integers) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Collections.addAll(list, integers);
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending detail subscriptions, so no callback touches the dialog or calls
        // getActivity after destruction.
        compositeDisposable.clear();
    }
}
