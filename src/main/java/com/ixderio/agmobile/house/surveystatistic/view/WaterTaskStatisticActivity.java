/*
 * Shows the water-supply statistics of one task as two tabs, stations then pipelines, each a
 * fragment built from the MyTaskBean passed in the intent. The detail button requests the task
 * detail from MyTaskRepository on the main thread and copies task fields into the MyTaskManager
 * singleton and TaskUtil.taskCoor. It then opens WaterTaskObjectChangeActivity for task type 4 and
 * MainMapWebMapActivity for any other type. Each request's Disposable goes into
 * compositeDisposable, which is cleared in onDestroy. onCreate runs initArguments before initView,
 * because the title and the click handler read taskBean and taskRepository.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.hjq.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description :供水的任务统计界面
 */

public class WaterTaskStatisticActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private CustomScrollViewPager viewPager;
    private TitleBar titleBar;
    private Button detailButton;
    /**
     * Collects the detail-request subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MyTaskBean taskBean;
    private ITaskRepository taskRepository;
    /**
     * titles and mFragments are filled in pairs in initData, so the same index gives a tab's title
     * and its page.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_task_statistic);
        initArguments();
        initView();
        initData();
    }

    private void initArguments() {
        taskRepository = new MyTaskRepository();
        // If the "EXTRA_TASK_BEAN" extra is missing, this stays null, and setting the title in
        // initView then throws.
        taskBean = (MyTaskBean) getIntent().getSerializableExtra("EXTRA_TASK_BEAN");
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (CustomScrollViewPager) findViewById(R.id.view_pager);
        detailButton  = (Button) findViewById(R.id.btn_task_detail);
        detailButton.setOnClickListener(v -> {
            ProgressDialogUtil.showProgressDialog(this, false);
            // observeOn moves the result and error callbacks to the main thread, where they
            // dismiss the dialog, show toasts and start activities.
            Disposable d = taskRepository.getTaskDitale(taskBean.getId())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(taskDetailApiResult -> {
                        ProgressDialogUtil.dismissAll();
                        // A null or unsuccessful result shows the failure toast and stops; the
                        // dialog has already been dismissed above.
                        if (taskDetailApiResult == null || !taskDetailApiResult.isSuccess()) {
                            ToastUtils.show("获取任务详情失败，请调整网络返回重试");
                            return;
                        }
                        TaskDetail taskDetail = taskDetailApiResult.getData();
                        String taskCoor = taskDetail.getCoor();
                        AGSelectParam selectParam = SelectParamUtil.createAGSelectParam("", taskCoor);
                        Intent intent = new Intent(WaterTaskStatisticActivity.this, MainMapWebMapActivity.class);
                        IntentLike intentLike = IntentLike.getClearIntentLike();
                        // The singleton is filled before any activity is started, so the screen
                        // that opens can read this task's context from it.
                        MyTaskManager.getInstance().setMyTaskSelectParam(selectParam);
                        MyTaskManager.getInstance().setMyTaskId(taskBean.getId());
                        MyTaskManager.getInstance().setStatus(taskBean.getStatus());
                        MyTaskManager.getInstance().setActualDate(taskBean.getActualDate());
                        MyTaskManager.getInstance().setMyTaskType(taskBean.getTaskType());
                        MyTaskManager.getInstance().setTaskDetail(taskDetail);
                        MyTaskManager.getInstance().setXzqdm(taskDetail.getXzqdm());
                        MyTaskManager.getInstance().setTaskCoor(taskCoor);
                        // For non-4 types, type 2 gets add types [2], type 3 gets [3], and any
                        // other type gets [0, 1]. These extras are placed on intentLike, while
                        // intent is what gets started.
                        if (taskBean.getTaskType() != 4) {
                            switch (taskBean.getTaskType()) {
                                case 2:
                                    intentLike.putExtra("EXTRA_ADDTYPES", toArrayList(new Integer[]{2}));
                                    break;
                                case 3:
                                    intentLike.putExtra("EXTRA_ADDTYPES", toArrayList(new Integer[]{3}));
                                    break;
                                default:
                                    intentLike.putExtra("EXTRA_ADDTYPES", toArrayList(new Integer[]{0, 1}));
                                    break;
                            }
                            intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                            TaskUtil.taskCoor = taskCoor;
                            intentLike.putExtra("EXTRA_TASKID", taskBean.getId());
                            intentLike.putExtra("EXTRA_TASK_STATUS", taskBean.getStatus());
                            intentLike.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                            intentLike.putExtra("EXTRA_TITLE", taskBean.getTaskName());
                            startActivity(intent);
                        } else {
                            Intent objectChangeIntent = new Intent(WaterTaskStatisticActivity.this, WaterTaskObjectChangeActivity.class);
                            objectChangeIntent.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                            TaskUtil.taskCoor = taskCoor;
                            objectChangeIntent.putExtra("EXTRA_TASK_STATUS", taskBean.getStatus());
                            objectChangeIntent.putExtra("EXTRA_TASKID", taskBean.getId());
                            objectChangeIntent.putExtra("EXTRA_ADDTYPES", toArrayList(new Integer[]{7}));
                            objectChangeIntent.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                            objectChangeIntent.putExtra("EXTRA_TITLE", taskBean.getTaskName());
                            startActivity(objectChangeIntent);
                        }
                    }, WaterTaskStatisticActivity::onTaskDetailError);
            compositeDisposable.add(d);
        });
        titleBar.setTitleText(taskBean.getTaskName() + "（供水统计）");
    }

    /**
     * Mirrors the failure branch of the success callback: it dismisses the dialog and shows the
     * same toast.
     */
    private static void onTaskDetailError(Throwable throwable) throws Exception {
        ProgressDialogUtil.dismissAll();
        ToastUtils.show("获取任务详情失败，请调整网络返回重试");
    }

    /**
     * Copies the array into a new ArrayList in order; for example, {0, 1} becomes [0, 1]. An
     * ArrayList can be passed to putExtra as a Serializable.
     */
    static ArrayList<Integer> toArrayList(Integer[] ints) {
        ArrayList<Integer> arr = new ArrayList<>();
        Collections.addAll(arr, ints);
        return arr;
    }

    /**
     * Adds stations first and pipelines second, one title and one fragment at a time, so tab order
     * and page order match.
     */
    private void initData() {
        titles.add("供水厂站");
        mFragments.add(WaterFacStatisticFragment.newInstance(taskBean));
        titles.add("供水管线");
        mFragments.add(WaterPipeStatisticFragment.newInstance(taskBean));

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps both pages alive when switching tabs, so neither
        // fragment is rebuilt.
        viewPager.setOffscreenPageLimit(titles.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Keeps references to the activity's lists rather than copies, so adding to them changes what
     * the adapter reports.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        private TabPagerAdapter(FragmentManager fm,List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending detail request, so its callbacks do not run once the activity is
        // gone.
        compositeDisposable.clear();
    }
}
