/*
 * Hosts the sampling check task list as a single tab on BaseViewListActivity by overriding its
 * hook methods. initArguments reads the EXTRA_IS_DANGER flag, getFragments passes it to the one
 * SampleTaskListFragment in its bundle, and getViewInfos attaches a filter form keyed by the tab
 * title. The fragments and pageTitles fields are set only inside getFragments and getPageTitles,
 * so loadDatasOtherPage and onActivityResult depend on those methods having run.
 */
package com.ixderio.agmobile.house.sample.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽样核查任务列表页面
 *
 */

public class SampleTaskListActivity extends BaseViewListActivity {
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    private boolean isDanger = false;
    private ArrayList<SampleTaskListFragment> fragments;
    private ArrayList<String> pageTitles;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "抽样核查";
        // The flag is read here, before getFragments copies it into the fragment's "isdanger"
        // argument.
        isDanger = getIntent().getBooleanExtra("EXTRA_IS_DANGER", false);
    }

    @Override
    protected void initView() {
        super.initView();
        //设置title退出事件
        mView.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // Each call builds a fresh list; getViewInfos calls this method again, so the field is
        // replaced then.
        pageTitles = new ArrayList<>();
        pageTitles.add("任务列表");

        return pageTitles;
    }

    @Override
    protected ArrayList<SampleTaskListFragment> getFragments() {
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdanger", isDanger);
        fragments.add(SampleTaskListFragment.newInstance(bundle));
        return fragments;
    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> map = new HashMap<>();
        // The form is keyed by the first page title, 任务列表, so it pairs with the single tab of the
        // same title.
        map.put(getPageTitles().get(0), buildFormInfo());

        return map;
    }

    private ViewInfo buildFormInfo() {
        // Four filters, whose element codes identify the widgets, for example to getFilterWidget:
        // task type and task range are single-choice spinners filled from LocalDictConfig, task
        // name is free text, and the planned completion time is an interval.
        FormBuilder builder = new FormBuilder()
                .addElement(new ElementBuilder("taskType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "任务类型")
                                .addProperty("tips", "选择任务类型筛选")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSampleTaskType())
                                .build())
                        .build());

        builder.addElement(new ElementBuilder("taskName")
                .widget(new WidgetBuilder("textbox")
                        .addProperty("title", "任务名称")
                        .addProperty("tips", "输入任务名称筛选")
                        .build())
                .build());

        builder.addElement(new ElementBuilder("taskSampPass")
                .widget(new WidgetBuilder("spinner")
                        .addProperty("title", "任务范围")
                        .maxLimit(1)
                        .initData(LocalDictConfig.getSampleTaskTypeStatus())
                        .build())
                .build());

        builder.addElement(new ElementBuilder("time")
                .widget(new WidgetBuilder("UNDEF_TIME_INTERVAL")
                        .addProperty("title", "计划完成时间")
                        .addProperty("tips", "输入计划完成时间筛选")
                        .build())
                .build());


        return builder.buildAsViewInfo();
    }

    @Override
    protected Void onFilterWidgetValueChange(String elementCode, BaseFormWidget abstractWidget, @Nullable Object oldValue, @Nullable Object newValue, boolean formInitializing) {
        abstractWidget.getElement().getElementCode();
        return super.onFilterWidgetValueChange(elementCode, abstractWidget, oldValue, newValue, formInitializing);
    }

    @Override
    protected void initContract(ViewGroup viewGroup) {
        // The view and presenter are created only when HouseUrlManager.OFFLINE is false; otherwise
        // mView and mPresenter are not set here.
        if (!HouseUrlManager.OFFLINE) {
            mView = new ViewListView(viewGroup, getSupportFragmentManager(), new AwWidgetFactory());
            mPresenter = new ViewListPresenter(mView);
        }

    }

    /**
     * Copies the given filter values to every page except currentItem, flags that page's fragment
     * as changed by another page's filter, and asks it to reload; keys without a matching widget
     * are skipped. With the single page built here and currentItem 0, nothing happens.
     */
    public void loadDatasOtherPage(int currentItem, Map<String, String> values) {
        for (int i = 0; i < fragments.size(); i++) {
            if (currentItem != i) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    BaseFormWidget taskName = mView.getFilterWidget(pageTitles.get(i), entry.getKey());
                    if (taskName != null) {
                        taskName.setValue(entry.getValue());
                    }
                }
                fragments.get(i).setOtherFilterChange(true);
                mView.notifyLoadData(i, false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class, results reach every hosted fragment, so fragments must already be
        // built.
        for (SampleTaskListFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
