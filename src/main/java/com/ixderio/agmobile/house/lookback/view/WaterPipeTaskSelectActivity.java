/*
 * Hub screen for the water-facility and water-pipe lookback work. Its three click handlers are the
 * actual paths: one opens the facility lookback list and one opens the pipe lookback map. The
 * third confirms and then completes the current task through MyTaskRepository, returning to
 * MyTaskListActivity on success. The task it completes comes from the MyTaskManager singleton, not
 * from the intent extras read in onCreate. The pending request and its progress dialog are shared
 * with onDestroy, which cancels and dismisses them and resets the shared TaskUtil.taskCoor value.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class WaterPipeTaskSelectActivity extends AppCompatActivity{

  private String mAreaCode;
  private String mTaskType;
  private String mTaskId;
  private String mTaskLeaderId;
  private int mTaskStatus;
  private String mTitle;
  private ArrayList<Integer> mAddTypes;
  private final CompositeDisposable mDisposables = new CompositeDisposable();
  private ProgressDialog mProgressDialog;
  public static final String EXTRA_ADDTYPES = "EXTRA_ADDTYPES";
  /**
   * 任务类型
   */
  public static final String EXTRA_TASKTYPE = "EXTRA_TASKTYPE";

  /**
   * 任务id
   */
  public static final String EXTRA_TASKID = "EXTRA_TASKID";

  /**
   * 任务leaderId
   */
  public static final String EXTRA_TASKLEADERID = "EXTRA_TASKLEADERID";

  public static final String EXTRA_TASK_STATUS = "EXTRA_TASK_STATUS";


  public static final String EXTRA_TITLE = "EXTRA_TITLE";

  private boolean mIsSample = false;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_waterpipe_htk);
    // Unchecked cast of the serializable extra; it is null when the caller passed no add types.
    mAddTypes = (ArrayList<Integer>) getIntent().getSerializableExtra(EXTRA_ADDTYPES);
    mTaskType = getIntent().getStringExtra(EXTRA_TASKTYPE);
    mTaskId = getIntent().getStringExtra(EXTRA_TASKID);
    mTaskLeaderId = getIntent().getStringExtra(EXTRA_TASKLEADERID);
    // Status defaults to 1 when the extra is absent, so 0 cannot be told apart from a missing
    // value only if callers never send 0.
    mTaskStatus = getIntent().getIntExtra(EXTRA_TASK_STATUS, 1);
    mTitle = getIntent().getStringExtra(EXTRA_TITLE);

    initView();
  }

  private void initView() {
    TitleBar mTitleBar = findViewById(R.id.title_bar);
    MyTaskRepository myTaskRepository = new MyTaskRepository();

    View wf = findViewById(R.id.waterfacility);
    View pipefacility = findViewById(R.id.ll_offline_mode);
    View wp = findViewById(R.id.waterpipe);
    // The offline panel's visibility follows the global HouseUrlManager.OFFLINE flag as read once
    // at view setup; later changes to the flag are not reflected until the activity is recreated.
    if (HouseUrlManager.OFFLINE){
      pipefacility.setVisibility(View.VISIBLE);
    }else {
      pipefacility.setVisibility(View.GONE);
    }
    wf.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(WaterPipeTaskSelectActivity.this,WatFacLookbackListActivity.class);
        startActivity(intent);
      }
    });
    wp.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(WaterPipeTaskSelectActivity.this,WaterPipeLookBackMapActivity.class);
        startActivity(intent);
      }
    });
    WEUIButton btn_complete = findViewById(R.id.btn_complete);
    btn_complete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogUtil.MessageBox(WaterPipeTaskSelectActivity.this, "提醒", "是否确定要完成当前任务？", new DialogInterface.OnClickListener() {
          // The Disposable returned by subscribe is kept in mDisposables and disposed in onDestroy.
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The id and actual date are read at confirm time from MyTaskManager, so they reflect
            // whichever task the manager currently holds.
            String taskId = MyTaskManager.getInstance().getMyTaskId();
            Long actualDate = MyTaskManager.getInstance().getActualDate();
            MyTaskManager.getInstance().getMyTaskType();

            ProgressDialog progressDialog = new ProgressDialog(WaterPipeTaskSelectActivity.this);
            progressDialog.setMessage("完成中");
            progressDialog.show();
            // Kept in a field so onDestroy can dismiss the dialog if the activity is torn down
            // while the request is still running.
            mProgressDialog = progressDialog;
            // The status passed to completeTask is the literal 2. observeOn moves both callbacks
            // to the main thread so they can dismiss the dialog, show toasts and start activities.
            mDisposables.add(myTaskRepository.completeTask(taskId,2,actualDate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                      @Override
                      public void accept(ApiResult<String> result) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()){
                          progressDialog.dismiss();
                        }
                        if (result != null && result.isSuccess()){
                          ToastUtil.shortToast(WaterPipeTaskSelectActivity.this,"任务完成成功");
                          Intent intent = new Intent(WaterPipeTaskSelectActivity.this, MyTaskListActivity.class);
                          // With CLEAR_TOP, if MyTaskListActivity is already in the back stack,
                          // every activity above it, this one included, is finished instead of a
                          // second list being stacked on top.
                          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(intent);
                        }else {
                          ToastUtil.shortToast(WaterPipeTaskSelectActivity.this,"任务完成失败:"+result.getMessage());
                        }
                      }
                    }, new Consumer<Throwable>() {
                      @Override
                      public void accept(Throwable e) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()){
                          progressDialog.dismiss();
                        }
                        // Any error from the request lands here, and the user sees only a generic
                        // failure toast.
                        e.printStackTrace();
                        ToastUtil.shortToast(WaterPipeTaskSelectActivity.this,"任务完成失败");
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

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear() disposes every pending subscription, so a late response cannot touch this destroyed
    // activity; the container itself stays usable.
    mDisposables.clear();
    if (mProgressDialog != null && mProgressDialog.isShowing()){
      mProgressDialog.dismiss();
    }
    // Resets a static shared with other screens when this hub goes away.
    TaskUtil.taskCoor = "";
  }
}
