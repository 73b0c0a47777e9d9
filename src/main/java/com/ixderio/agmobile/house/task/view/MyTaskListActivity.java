/*
 * Shows a filterable task list on a single page whose fragment and filter form depend on the
 * launching Intent's type, statistic and admin flags. initArguments reads those extras and stores
 * the type in the MyTaskManager singleton, where other screens read it back. getFragments and
 * getViewInfos then build the page and its filter form, while initContract picks the offline or
 * online view and presenter from HouseUrlManager.OFFLINE. Filter values changed on one page are
 * copied to the others through loadDatasOtherPage, and onDestroy clears the shared task id and
 * filter parameters from MyTaskManager.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.util.TaskDownloadManager;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.view.OfflineViewListPresenter;
import com.ixderio.common.common.view.OfflineViewListView;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTaskListActivity extends BaseViewListActivity{



    //所有页面对应的fragment
    private ArrayList<MyTaskListFragment> fragments;
    //所有页面对应的title
    private ArrayList<String> fragmentTitles;


    /**
     * Mode flags read once in initArguments. A type greater than zero with isStatistic false
     * selects the per-type layout used by getFragments, buildFilterViewInfo and
     * onFilterWidgetValueChange.
     */
    private int type;
    private boolean isFresh;
    private boolean isStatistic;
    private boolean isAdmin;

    @Override
    protected void initArguments() {
        super.initArguments();

        mTitleText = getIntent().getStringExtra("EXTRA_TITLE") + "任务";//设置头部标题
        type = getIntent().getIntExtra("EXTRA_TYPE", 0);
        isFresh = getIntent().getBooleanExtra("EXTRA_FRESH",false);
        isStatistic = getIntent().getBooleanExtra("EXTRA_STATISTIC",false);
        isAdmin = getIntent().getBooleanExtra("EXTRA_IS_ADMIN",false);
        // Kept in the singleton so other screens can read it; for example, the completion flow in
        // WaterTaskObjectChangeActivity relaunches this list with the same type.
        MyTaskManager.getInstance().setMyTaskType(type);

    }

    @Override
    protected void initView() {
        super.initView();
        AppStatusManager.getInstance().judgeAppStatus(this);

        // Routes the title bar's back button through onBackPressed, so the download check there
        // also applies to it.
        mView.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected ArrayList<MyTaskListFragment> getFragments() {
        // Rebuilt on each call and kept in the field, because loadDatasOtherPage and
        // onActivityResult iterate it later; each branch adds exactly one page.
        fragments = new ArrayList<>();
        if (type>0&&!isStatistic&&!isAdmin){
            // Per-type mode is only reached when isAdmin is false, so the last argument is false
            // here.
            fragments.add(MyTaskListFragment.newInstance(1,0,false,isAdmin));

        } else {
            fragments.add(MyTaskListFragment.newInstance(0, 0, isStatistic,isAdmin));
        }

        return fragments;
    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Keyed by page title, so the single filter form is attached to the first title returned
        // by getPageTitles.
        Map<String, ViewInfo> largeModuleViewInfoMap = new HashMap<>();

        List<String> pageTitles = getPageTitles();
        if (type>0&&!isStatistic){
            largeModuleViewInfoMap.put(pageTitles.get(0), buildFilterViewInfo());
        } else {
            largeModuleViewInfoMap.put(pageTitles.get(0), buildFilterViewInfo());
        }

        return largeModuleViewInfoMap;
    }

    /**
     * 统计key在sourceStr中出现的次数（包括重叠出现）
     */
    public static int strCount(String sourceStr, String key) {
        // Tests every start index i and counts it when the next match at or after i begins exactly
        // at i, so overlapping matches count. For "aaaa" and "aa", matches start at 0, 1 and 2,
        // giving 3. Each step rescans from i, so the cost grows with the product of the two
        // lengths.
        int keyCount = 0;
        for (int i = 0; i < sourceStr.length(); i++) {
            if (i == sourceStr.indexOf(key, i)) {
                keyCount++;
            }
        }
        return keyCount;
    }

    @Override
    protected void initContract(ViewGroup container) {
        // The offline flag picks which view and presenter pair is assigned to the base class
        // fields mView and mPresenter.
        if (HouseUrlManager.OFFLINE) {
            mView = new OfflineViewListView(container, getSupportFragmentManager(), new AwWidgetFactory());
            mPresenter = new OfflineViewListPresenter(mView);
        } else {

            mView = new ViewListView(container, getSupportFragmentManager(), new AwWidgetFactory());
            mPresenter = new ViewListPresenter(mView);
        }
    }

    @Override
    public void loadDatasOtherPage(int currentPosition, Map<String, String> widgetCodes) {

        // Every page except the one at currentPosition receives the same widget values by element
        // code, is flagged as changed and is asked to reload. With the single page from
        // getFragments and currentPosition 0, the loop touches nothing.
        for (int i = 0; i < fragments.size(); i++) {
            if (currentPosition != i) {
                //其他页面的控件都更新成一样的选值
                for (Map.Entry<String, String> entry : widgetCodes.entrySet()) {
                    BaseFormWidget widget = mView.getFilterWidget(fragmentTitles.get(i), entry.getKey());
                    // Pages that have no widget with that element code are skipped.
                    if (widget != null)
                        widget.setValue(entry.getValue());
                }
                //通知fragment已经变化，下次获取数据时需要进行网络获取
                fragments.get(i).setOtherFilterChange(true);
                mView.notifyLoadData(i, false);
            }
        }
    }

    /**
     * 构建筛选条件
     */
    private ViewInfo buildFilterViewInfo() {

        //省市县行政区字典
        List dicItemFromLocal = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);
        //用户权限 初始化隐藏的控件
        int rank = 3;
        // rank stays 3 when UserConstant.orgRank does not parse, and rank 3 hides the province,
        // city and county pickers below.
        try {
            rank = Integer.parseInt(UserConstant.orgRank);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Per-type mode builds name, time, region and status filters; the other mode builds name,
        // task type and time. Region pickers follow rank: rank 1 shows all three, preselects the
        // province and leaves the city editable; rank 2 also preselects and locks the city; any
        // rank outside 1 to 2 hides them. The pickers are chained province to city to county
        // through relativeElements. In the other branch, a statistic launch with type 3 preselects
        // task type index 2.
        ViewInfo formInfo = (type>0&&!isStatistic) ? new FormBuilder()
                .addElement(new ElementBuilder("taskName").widget(new WidgetBuilder("textbox").addProperty("title", "任务名称").addProperty("tips", "输入任务名称筛选").build()).build())
                .addElement(new ElementBuilder("time").widget(new WidgetBuilder("UNDEF_TIME_INTERVAL").addProperty("title", "计划完成时间").addProperty("tips", "输入计划完成时间筛选").build()).build())
                .addElement(new ElementBuilder("province").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属省").maxLimit(1).isEnable(false).defaultSelection((rank < 1 || rank > 2)? -1 : 0).initData(dicItemFromLocal).relativeElements("city").isVisible(rank >= 1 && rank <= 2).build()).build())
                .addElement(new ElementBuilder("city").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属市").maxLimit(1).isEnable(rank >= 2 ? false : true).defaultSelection(rank >= 2 ? 0 : -1).relativeElements("xzqdm").isVisible(rank >= 1 && rank <= 2).build()).build())
                .addElement(new ElementBuilder("xzqdm").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属区县").maxLimit(1).isEnable(true).relativeElements("town").isVisible(rank >= 1 && rank <= 2 ? true : false).build()).build())
                .addElement(new ElementBuilder("status").widget(new WidgetBuilder("spinner").addProperty("title", "完成状态").initData(LocalDictConfig.finishStatus()).maxLimit(1).build()).build())
                .buildAsViewInfo(): new FormBuilder()
                .addElement(new ElementBuilder("taskName").widget(new WidgetBuilder("textbox").addProperty("title", "任务名称").addProperty("tips", "输入任务名称筛选").build()).build())
                .addElement(new ElementBuilder("taskType").widget(new WidgetBuilder("spinner").addProperty("title", "任务类型").addProperty("tips", "选择任务类型筛选").maxLimit(1).allowCancelCheck(false).defaultSelection(isStatistic?type-1:0).initData(LocalDictConfig.getSurveyTaskType()).build()).build())
                .addElement(new ElementBuilder("time").widget(new WidgetBuilder("UNDEF_TIME_INTERVAL").addProperty("title", "计划完成时间").addProperty("tips", "输入计划完成时间筛选").build()).build())
                .buildAsViewInfo();


        return formInfo;
    }

    @Override
    protected Void onFilterWidgetValueChange(String fragmentTitle, BaseFormWidget formWidget, Object value, @Nullable Object extralValue, boolean isSameValue) {
        // In per-type mode the taskType widget is hidden whenever it reports a change; the base
        // handling still runs afterwards.
        if (TextUtils.equals(formWidget.getElement().getElementCode(), "taskType")) {
            if (type>0&&!isStatistic){
                formWidget.setVisible(false);
            }
        }
        return super.onFilterWidgetValueChange(fragmentTitle, formWidget, value, extralValue, isSameValue);
    }

    /**
     * Clears the shared task state so the next list opened does not inherit this one's filter
     * selection or task id.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //任务编辑参数，筛选条件
        MyTaskManager.getInstance().setMyTaskSelectParam(null);
        MyTaskManager.getInstance().setMyTaskId(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive at the activity, so they are forwarded to each page fragment.
        for (MyTaskListFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While an online download is running, leaving needs confirmation: confirming finishes the
     * activity and drops unfinished data, and cancelling only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        //在线版，检查是否有正在下载的任务事项
        if (!HouseUrlManager.OFFLINE && TaskDownloadManager.getInstance().isDownloading()) {
            DialogUtil.MessageBox(this, "确认退出？", "未下载完的数据将会丢失，是否确认退出？", (dialog, which) -> confirmExit(dialog, which), (dialog, which) -> dismissDialog(dialog, which));
        } else {
            // Otherwise the default back handling runs, and finish is also called.
            super.onBackPressed();
            finish();
        }
    }

    private void confirmExit(DialogInterface dialog, int which) {
        finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
