/*
 * Hosts the water-facility survey list as a paged view. The first tab lists facilities, and survey
 * or QC users also get a second, pending-submission tab; each tab is backed by a
 * WatFacListFragment for the area id passed in the intent. getPageTitles and getFragments build
 * parallel lists, so index i names both a tab's title and its fragment. loadDatasOtherPage copies
 * filters entered on one page to the other pages and reloads them. An export icon, toggled on page
 * change so it shows only on the pending page, asks for confirmation and then hands the export to
 * that page's fragment.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WatFacListActivity extends BaseViewListActivity {

    /**
     * Page titles used as keys when looking up filter widgets; the list is rebuilt on every
     * getPageTitles call.
     */
    private ArrayList<String> pageTitles;
    private ArrayList<WatFacListFragment> fragments;
    /**
     * Area id from EXTRA_AREA_ID, passed to every list fragment.
     */
    private String areaId;
    //"待提交"页面所在下标
    private int unsubmitPageIndex = 1;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "供水厂站调查";
        areaId = getIntent().getStringExtra("EXTRA_AREA_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断App是否运行状态
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected void initView() {
        super.initView();
        ImageView iv_export = (ImageView) mView.findViewById(R.id.iv_export);
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragments.get(unsubmitPageIndex).getDataCount() <= 0) {
                    ToastUtil.shortToast(WatFacListActivity.this, "当前没有待提交数据");
                    return;
                }
                // Only the positive button calls exportUnsubmitData; the negative button's
                // listener does nothing.
                DialogUtil.MessageBox(WatFacListActivity.this, "提示", "确定要导出全部待提交数据吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exportUnsubmitData();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });
        mView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Export applies only to the pending page, so the icon is shown there and hidden on
                // any other page.
                if (position != unsubmitPageIndex) {
                    iv_export.setVisibility(View.GONE);
                } else {
                    iv_export.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // The second title is added under the same survey-or-QC condition that adds the second
        // fragment in getFragments, which keeps titles and fragments on the same indexes.
        pageTitles = new ArrayList<>();
        pageTitles.add("设施调查");
        if (UserConstant.isSurvey || UserConstant.isQC) {
            pageTitles.add("待提交");
        }

        // The pending page is index 1 because, when it exists, it is always the second tab.
        unsubmitPageIndex = 1;
        return pageTitles;
    }

    @Override
    protected ArrayList<WatFacListFragment> getFragments() {
        fragments = new ArrayList<>();
        // Type 1 pairs with the first title and type 2 with the second; both fragments use the
        // same area id.
        fragments.add(WatFacListFragment.newInstance(1 , areaId));
        if (UserConstant.isSurvey || UserConstant.isQC) {
            fragments.add(WatFacListFragment.newInstance(2 , areaId));
        }
        return fragments;
    }


    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Maps each page title to its filter form. The first page always gets one, and the second
        // gets one only for survey users. Calling getPageTitles here rebuilds pageTitles.
        Map<String, ViewInfo> viewInfoMap = new HashMap<>();
        List<String> titles = getPageTitles();
        viewInfoMap.put(titles.get(0), buildFilterInfo());
        if(UserConstant.isSurvey) viewInfoMap.put(titles.get(1), buildFilterInfo());
        return viewInfoMap;
    }

    @Override
    protected void initContract(ViewGroup containerView) {
        // Binds a ViewListView over the container using the activity's fragment manager and
        // AwWidgetFactory, then creates a presenter on that view.
        mView = new ViewListView(containerView, getSupportFragmentManager(), new AwWidgetFactory());
        mPresenter = new ViewListPresenter(mView);
    }

    /**
     * Builds a new filter form on each call. It holds an ssmc text box, a status spinner limited
     * to one choice, a time interval, a reviewStatus spinner limited to one choice and a checkTime
     * interval.
     */
    private ViewInfo buildFilterInfo() {
        return new FormBuilder()
                .addElement(new ElementBuilder("ssmc").widget(
                        new WidgetBuilder("textbox")
                        .addProperty("title", "设施名称")
                        .addProperty("tips", "输入设施名称筛选")
                        .build())
                        .build())
                .addElement(new ElementBuilder("status").widget(
                        new WidgetBuilder("spinner")
                                .addProperty("title", "调查状态")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSurveyStatus())
                                .build())
                        .build())
                .addElement(new ElementBuilder("time").widget(
                        new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "调查时间")
                                .addProperty("tips", "输入调查时间筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("reviewStatus").widget(
                        new WidgetBuilder("spinner")
                                .addProperty("title", "检核状态")
                                .initData(LocalDictConfig.reviewStatusFilter())
                                .maxLimit(1)
                                .build())
                        .build())
            .addElement(new ElementBuilder("checkTime").widget(
                    new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                    .addProperty("title", "检核时间")
                    .addProperty("tips", "输入检核时间筛选")
                    .build())
                    .build())
            .buildAsViewInfo();
    }

    /**
     * 将筛选条件同步到其他页面并重新加载数据
     * @param position 当前页面下标
     * @param filterParams 筛选条件
     */
    public void loadDatasOtherPage(int position,Map<String,String> filterParams){
        // Every page other than position gets each filter key copied into its own filter widget of
        // the same name, is flagged with setOtherFilterChange(true) and is reloaded. For example,
        // a call from page 0 with {"ssmc": "A"} updates and reloads only page 1.
        for(int i=0;i<fragments.size();i++){
            if(position!=i){
                try {
                    Iterator<Map.Entry<String,String>> entries = filterParams.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry<String,String> entry = entries.next();
                        BaseFormWidget entrywidget = mView.getFilterWidget(pageTitles.get(i),entry.getKey());
                        // Keys that have no matching filter widget on that page are skipped.
                        if(entrywidget != null){
                            entrywidget.setValue(entry.getValue());
                        }
                    }

                    fragments.get(i).setOtherFilterChange(true);
                    mView.notifyLoadData(i,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to every list fragment, whichever page started the request.
        for (WatFacListFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 导出全部待提交数据
     */
    private void exportUnsubmitData() {
        // Delegates the export to the fragment on the pending page.
        fragments.get(unsubmitPageIndex).exportUnsubmitData();
    }
}
