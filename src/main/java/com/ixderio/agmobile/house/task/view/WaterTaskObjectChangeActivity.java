/*
 * Entry screen for a water supply survey task that offers water facility reporting, a water pipe
 * survey on the map and completion of the task. onCreate copies the task extras into fields that
 * the click handlers forward to the list or map screens, and the offline flag decides which
 * facility list opens and whether the offline panel shows. Completion reads the task id, date and
 * type from the MyTaskManager singleton rather than from the extras, calls
 * MyTaskRepository.completeTask and, on success, returns to MyTaskListActivity. Pending requests
 * are held in a CompositeDisposable that onDestroy disposes.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.waterfacility.view.WatFacListActivity;
import com.ixderio.agmobile.house.waterfacility.view.WatFacOfflineListActivity;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaterTaskObjectChangeActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_TASKID = "EXTRA_TASKID";
    public static final String EXTRA_TASKTYPE = "EXTRA_TASKTYPE";
    public static final String EXTRA_TASKLEADERID = "EXTRA_TASKLEADERID";
    public static final String EXTRA_ADDTYPES = "EXTRA_ADDTYPES";
    public static final String EXTRA_TASK_STATUS = "EXTRA_TASK_STATUS";
    /**
     * Task fields read once in onCreate; areaId decides which pipe survey route runs.
     */
    private ArrayList<Integer> mAddTypes;
    private String taskType;
    private String mTaskId;
    private String mTitle;
    private int taskStatus;
    private boolean isSampleTask = false;
    private String areaId;

    private String taskLeaderId;

    /**
     * Holds the completion request so onDestroy can dispose it and stop callbacks into a destroyed
     * activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_watertaskobjectchange);

        mAddTypes = (ArrayList<Integer>) getIntent().getSerializableExtra(EXTRA_ADDTYPES);
        taskType = getIntent().getStringExtra(EXTRA_TASKTYPE);
        mTaskId = getIntent().getStringExtra(EXTRA_TASKID);
        areaId = getIntent().getStringExtra("EXTRA_AREA_ID");
        taskLeaderId = getIntent().getStringExtra(EXTRA_TASKLEADERID);
        // Defaults to 1 when the extra is absent, and is only forwarded to the map screen.
        taskStatus = getIntent().getIntExtra(EXTRA_TASK_STATUS, 1);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        isSampleTask = getIntent().getBooleanExtra("EXTRA_TASK_ISSAMPLE",false);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the check also covers returns from the screens this one starts.
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        MyTaskRepository taskRepository = new MyTaskRepository();
        View viewWaterFacility = findViewById(R.id.waterfacility);//水设施
        View viewOffline = findViewById(R.id.ll_offline_mode);

        // The offline panel shows only in offline mode.
        if (HouseUrlManager.OFFLINE) {
            viewOffline.setVisibility(View.VISIBLE);
        } else {
            viewOffline.setVisibility(View.GONE);
        }
        //水设施上报
        viewWaterFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Offline mode opens the offline facility list without extras; online mode passes
                // the sample flag and the area id.
                if (HouseUrlManager.OFFLINE) {
                    //水设施离线列表
                    intent = new Intent(WaterTaskObjectChangeActivity.this, WatFacOfflineListActivity.class);
                }else {
                    intent = new Intent(WaterTaskObjectChangeActivity.this, WatFacListActivity.class);
                    intent.putExtra("EXTRA_TASK_ISSAMPLE",isSampleTask);
                    intent.putExtra("EXTRA_AREA_ID",areaId);
                }
                startActivity(intent);
            }
        });
        //水管网调查
        findViewById(R.id.waterpipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Both branches open MainMapWebMapActivity, but the extras go onto the IntentLike
                // from getClearIntentLike rather than onto the Intent. Without an area, the task
                // identity, leader, status and sample flag are passed; with an area, a region
                // filter and a fixed task type "4" replace them.
                if(StringUtil.isNull(areaId)){
                    intent = new Intent(WaterTaskObjectChangeActivity.this, MainMapWebMapActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra(EXTRA_TASKTYPE,""+taskType);
                    intentLike.putExtra(EXTRA_ADDTYPES, mAddTypes);
                    intentLike.putExtra(EXTRA_TASKID, mTaskId);
                    intentLike.putExtra(EXTRA_TASKLEADERID, taskLeaderId);
                    intentLike.putExtra(EXTRA_TITLE, mTitle);
                    intentLike.putExtra(EXTRA_TASK_STATUS,taskStatus);
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE",isSampleTask);
                }else{
                    intent = new Intent(WaterTaskObjectChangeActivity.this, MainMapWebMapActivity.class);
                    // 过滤水管网
                    Map stringMap = new HashMap<>();
                    // The area code is wrapped in single quotes, so an areaId of 1234 is stored as
                    // '1234' under the key xzqdm.
                    stringMap.put("xzqdm","'"+areaId+"'");
                    //添加参数
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra(EXTRA_ADDTYPES, mAddTypes);
                    intentLike.putExtra(EXTRA_TITLE, mTitle);
                    intentLike.putExtra("EXTRA_FILTER_PARAMS", stringMap);
                    intentLike.putExtra(EXTRA_TASKTYPE,"4");
                    intentLike.putExtra("EXTRA_AREA_ID",areaId);
                }
                //启动
                startActivity(intent);
            }
        });
        // 完成
        WEUIButton mBtnComplete = findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.MessageBox(WaterTaskObjectChangeActivity.this, "提醒", "是否确定要完成当前任务？", new DialogInterface.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //完成任务
                        String taskId = MyTaskManager.getInstance().getMyTaskId();
                        // These values come from MyTaskManager, not from this activity's extras,
                        // so they reflect whatever the task screens last stored there.
                        Long endTime = MyTaskManager.getInstance().getActualDate();
                        int myTaskType = MyTaskManager.getInstance().getMyTaskType();

                        final ProgressDialog progressDialog;
                        // Shown before the request and dismissed by both the success and the error
                        // consumers.
                        progressDialog = new ProgressDialog(WaterTaskObjectChangeActivity.this);
                        progressDialog.setMessage("完成中");
                        progressDialog.show();

                        // The result is observed on the main thread so the dialog, toasts and
                        // navigation run on the UI thread; the subscription is tracked in
                        // mDisposables.
                        mDisposables.add(taskRepository.completeTask(taskId, 2, endTime).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> stringApiResult) throws Exception {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                if (stringApiResult != null && stringApiResult.isSuccess()) {
                                    ToastUtil.shortToast(WaterTaskObjectChangeActivity.this, "任务完成成功");
                                    Intent intent = new Intent(WaterTaskObjectChangeActivity.this, MyTaskListActivity.class);
                                    //清除Activity栈中属于目标Activity之上的Activity
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // EXTRA_TYPE lets MyTaskListActivity.initArguments restore the
                                    // list mode. With FLAG_ACTIVITY_CLEAR_TOP alone, the screens
                                    // above an existing list instance are removed, and that
                                    // instance is finished and recreated with this Intent.
                                    intent.putExtra("EXTRA_TYPE", myTaskType);
                                    startActivity(intent);
                                }else{
                                    // A response that arrives but is not marked successful shows
                                    // its server message.
                                    ToastUtil.shortToast(WaterTaskObjectChangeActivity.this, "任务完成失败:"+stringApiResult.getMessage());
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                // Network or stream errors end here and show a generic failure
                                // toast.
                                throwable.printStackTrace();
                                ToastUtil.shortToast(WaterTaskObjectChangeActivity.this, "任务完成失败");
                            }
                        }));


                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });
        // This local taskStatus comes from MyTaskManager and shadows the field read from the
        // Intent. The title changes only when there is a leader id and the status is not 2: a
        // current user matching the leader id gets the leader title and anyone else gets the
        // surveyor title. Otherwise the layout's title stays.
        int taskStatus = MyTaskManager.getInstance().getStatus();
        if (!TextUtils.isEmpty(taskLeaderId) && taskStatus != 2) {
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            if (taskLeaderId.equals(userId)) {
                titleBar.setTitle("供水任务调查(组长)");
            } else {
                titleBar.setTitle("供水任务调查(调查员)");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels a completion request that is still in flight.
        mDisposables.dispose();
        // Resets the shared static TaskUtil.taskCoor when this screen is destroyed.
        TaskUtil.taskCoor = "";
    }
}
