/*
 * Shows the list of objects to check for one sampling task, split into tabs. initArguments reads
 * the task context from the launching intent. getPageTitles and getFragments then build one or two
 * tab titles and a SampleTaskObjListFragment for each tab, all carrying the same context, and
 * getViewInfos gives each tab its own filter form. When a tab's filter values change,
 * loadDatasOtherPage copies them into the other tabs and reloads them. Activity results go to the
 * result dialog when there is one, then to the base class and to every fragment.
 */
package com.ixderio.agmobile.house.sample.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能:核查抽样的核查列表（待核查，已核查）
 */
public class SampleTaskObjListActivity extends BaseViewListActivity {


    /**
     * Intent extra for the leader flag. It is read in initArguments and passed on to
     * SampleTaskObjectViewList.
     */
    public static final String EXTRA_ISLEADER = "EXTRA_ISLEADER";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Replaced on each getPageTitles call. loadDatasOtherPage finds filter widgets by these
     * titles, so index i must name the same tab as fragments index i.
     */
    private ArrayList<String> pageTitles;
    /**
     * Tab fragments in tab order. Each index also equals the page number given to that fragment
     * through newInstance.
     */
    private ArrayList<SampleTaskObjListFragment> fragments;
    private ISampleTaskRepository mRepository;
    private boolean isleader;
    private String taskType;
    private String taskSubType;
    private String mTaskId;
    private int taskStatus;
    private String samplePass;
    private SampleTaskBean sampleListBean;
    protected boolean isDanger;//是否危险源

    @Override
    protected void initArguments() {
        super.initArguments();
        mRepository = new SampleTaskRepository();
        // Missing extras fall back to false, 0 or null. A null taskType still yields a title,
        // because getTypeTitle falls back to house.
        isleader = getIntent().getBooleanExtra(EXTRA_ISLEADER, false);
        taskType = getIntent().getStringExtra("EXTRA_TASKTYPE");
        taskSubType = getIntent().getStringExtra("EXTRA_TASK_SUB_TYPE");
        taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 0);
        mTaskId = getIntent().getStringExtra("EXTRA_TASKID");
        samplePass = getIntent().getStringExtra("EXTRA_SAMP_PASS");
        isDanger = getIntent().getBooleanExtra("EXTRA_IS_DANGER", false);
        sampleListBean = (SampleTaskBean) getIntent().getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        // For example, taskType "3" gives the bridge label followed by the list suffix.
        mTitleText = getTypeTitle() + "核查列表";

    }

    private String getTypeTitle() {
        // Task type codes 2, 3 and 4 map to road, bridge and water supply. Any other value, null
        // included, maps to house.
        return "2".equals(taskType) ? "道路" : "3".equals(taskType) ? "桥梁" : "4".equals(taskType) ? "供水" : "房屋";
    }

    @Override
    protected void initView() {
        // Filter changes go through onFilterWidgetValueChange, which only passes them on to the
        // base class.
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
        ((SampleTaskObjectViewList) mView).setTitle(mTitleText);
        ((SampleTaskObjectViewList) mView).showListToggle(false);
        ((SampleTaskObjectViewList) mView).showSearch(false);
        //设置筛选条件
        Map<String, ViewInfo> viewInfos = getViewInfos();
        // getViewInfos builds a new map on every call and never returns null, so the filter is
        // always shown.
        if (viewInfos != null) {
            ((SampleTaskObjectViewList) mView).showFilter(true);
        }

        //拼接参数初始化
        mPresenter.init(getPageTitles(), getFragments(), viewInfos, canScrollHorizontal());
        ((SampleTaskObjectViewList) mView).setBackButtonListener((v) ->
                finish()
        );
    }


    @Override
    protected ArrayList<String> getPageTitles() {
        pageTitles = new ArrayList<>();
        // A sample pass value of "2" on a non-danger task gives one combined tab. Otherwise there
        // are two tabs, named for rectification when UserConstant.isSurvey is set and for checking
        // when it is not.
        if (StringUtil.isTwoStringEqual("2", samplePass) && !isDanger) {
            pageTitles.add("核查列表");
        } else {
            if (UserConstant.isSurvey) {
                pageTitles.add("待整改");
                pageTitles.add("已整改");
            } else {
                pageTitles.add("待核查");
                pageTitles.add("已核查");
            }

        }
        return pageTitles;

    }

    @Override
    protected ArrayList<SampleTaskObjListFragment> getFragments() {
        fragments = new ArrayList<>();
        // Each fragment needs its own Bundle because newInstance writes examineStatus and page
        // into the bundle it receives. A shared bundle would leave both tabs with the last values
        // written.
        Bundle args = new Bundle();
        args.putCharSequence("EXTRA_TASKID", mTaskId);
        args.putCharSequence("EXTRA_TASKTYPE", taskType);
        args.putInt("EXTRA_TASK_STATUS", taskStatus);
        args.putCharSequence("EXTRA_SAMP_PASS", samplePass);
        args.putSerializable("EXTRA_SAMP_LISTBEAN", sampleListBean);
        args.putCharSequence("EXTRA_TASK_SUB_TYPE", taskSubType);
        args.putBoolean("EXTRA_IS_DANGER", isDanger);
        // Uses the same condition as getPageTitles so titles and fragments line up. examineStatus
        // -1 adds no status filter in the fragment, while 1 and 2 send status 1 or 2. The second
        // argument is the tab index.
        if (StringUtil.isTwoStringEqual("2", samplePass) && !isDanger) {
            fragments.add(SampleTaskObjListFragment.newInstance(-1, 0, args));
        } else {
            Bundle argsTwo = new Bundle();
            argsTwo.putCharSequence("EXTRA_TASKID", mTaskId);
            argsTwo.putCharSequence("EXTRA_TASKTYPE", taskType);
            argsTwo.putInt("EXTRA_TASK_STATUS", taskStatus);
            argsTwo.putCharSequence("EXTRA_SAMP_PASS", samplePass);
            argsTwo.putSerializable("EXTRA_SAMP_LISTBEAN", sampleListBean);
            argsTwo.putCharSequence("EXTRA_TASK_SUB_TYPE", taskSubType);
            argsTwo.putBoolean("EXTRA_IS_DANGER", isDanger);
            fragments.add(SampleTaskObjListFragment.newInstance(1, 0, args));
            fragments.add(SampleTaskObjListFragment.newInstance(2, 1, argsTwo));
        }
        return fragments;

    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> filterViewInfo = new HashMap<>();
        // Calling getPageTitles here also replaces the pageTitles field with a new list of the
        // same titles.
        ArrayList<String> pageTitles = getPageTitles();
        filterViewInfo.put(pageTitles.get(0), buildFilterViewInfo());
        // This is the negation of the single-tab condition, so a second filter form is added
        // exactly when there are two tabs.
        if (!StringUtil.isTwoStringEqual("2", samplePass) || isDanger) {
            filterViewInfo.put(pageTitles.get(1), buildFilterViewInfo());
        }
        return filterViewInfo;
    }

    /**
     * Each call builds a new form: a text box keyed bh and single-choice spinners keyed ppass and
     * pstatus, filled from LocalDictConfig.
     */
    private ViewInfo buildFilterViewInfo() {
        return new FormBuilder()
                .addElement(new ElementBuilder("bh").widget(new WidgetBuilder("textbox").addProperty("title", "编号").addProperty("tips", "输入编号筛选").build()).build())
                .addElement(new ElementBuilder("ppass").widget(new WidgetBuilder("spinner").addProperty("title", "核查结果").maxLimit(1).initData(LocalDictConfig.getTypePpass()).build()).build())
                .addElement(new ElementBuilder("pstatus").widget(new WidgetBuilder("spinner").addProperty("title", "整改状态").maxLimit(1).initData(LocalDictConfig.getTypeStatus()).build()).build())
                .buildAsViewInfo();
    }

    @Override
    protected Void onFilterWidgetValueChange(String title, BaseFormWidget formWidget, Object curValue, @Nullable Object allValue, boolean byUser) {
        return super.onFilterWidgetValueChange(title, formWidget, curValue, allValue, byUser);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initContract(ViewGroup content) {
        // Reads isleader and taskStatus, so initArguments must have filled them before this view
        // is built.
        mView = new SampleTaskObjectViewList(content, getSupportFragmentManager(), new AwWidgetFactory(), isleader, taskStatus);
        mPresenter = new ViewListPresenter(mView);
    }


    public void loadDatasOtherPage(int curPage, Map<String, String> filterParams) {
        // Marking each other tab with setOtherFilterChange before reloading it stops that tab's
        // loadDatas from calling back here. Without the flag, the tabs would keep triggering each
        // other's reloads.
        for (int i = 0; i < fragments.size(); i++) {//当前页，筛选参数值发生改变，则修改其他页筛选参数条件（不影响其他），加载数据
            if (curPage != i) {
                for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                    // Keys with no matching widget on the other tab are skipped.
                    BaseFormWidget formWidget = mView.getFilterWidget(pageTitles.get(i), entry.getKey());
                    if (formWidget != null) {
                        formWidget.setValue(entry.getValue());
                    }
                }
                fragments.get(i).setOtherFilterChange(true);
                mView.notifyLoadData(i, false);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a result dialog is set, it sees the result first, before the base class and the
        // fragments.
        if (sampleResultDialog != null) {
            sampleResultDialog.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every tab fragment receives the result, not only the visible one.
        for (SampleTaskObjListFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Read only in onActivityResult. It is skipped while null.
     */
    protected SampleResultDialog sampleResultDialog;

}
