/*
 * Lists water-facility survey data stored offline. It shows a single page with an empty title,
 * backed by one WatFacOfflineListFragment and driven by the offline list view and presenter. Its
 * filter form matches the online list's except that it uses a custom time interval and has no
 * checkTime filter. Activity results are forwarded to the fragment, and the app status is checked
 * again on each resume.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Intent;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.view.OfflineViewListPresenter;
import com.ixderio.common.common.view.OfflineViewListView;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**供水厂站离线数据列表*/
public class WatFacOfflineListActivity extends BaseViewListActivity {

    /**
     * Holds one empty title, which is the key for the page's filter form.
     */
    private ArrayList<String> pageTitles;
    private ArrayList<WatFacOfflineListFragment> fragments;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "供水厂站调查";
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断App是否运行状态
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        pageTitles = new ArrayList<>();

        // The only page has an empty title, and getViewInfos uses that same string as its
        // filter-form key.
        pageTitles.add("");

        return pageTitles;
    }

    @Override
    protected ArrayList<WatFacOfflineListFragment> getFragments() {
        fragments = new ArrayList<>();

        // One fragment, at index 0, matching the single title.
        fragments.add(WatFacOfflineListFragment.newInstance());

        return fragments;
    }


    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> viewInfoMap = new HashMap<>();
        List<String> titles = getPageTitles();
        // getPageTitles rebuilds the list, so the key is the same empty title again.
        viewInfoMap.put(titles.get(0), buildFilterInfo());
        return viewInfoMap;
    }

    @Override
    protected void initContract(ViewGroup containerView) {
        // Uses the offline view and presenter pair instead of the online list's ViewListView and
        // ViewListPresenter.
        mView = new OfflineViewListView(containerView, getSupportFragmentManager() , new AwWidgetFactory());
        mPresenter = new OfflineViewListPresenter(mView);
    }

    private ViewInfo buildFilterInfo() {
        // Builds an ssmc text box, a single-choice status spinner, a custom time interval and a
        // single-choice reviewStatus spinner, with no checkTime element.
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
                        new WidgetBuilder("CUSTOM_TIME_INTERVAL")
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
                .buildAsViewInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to the list fragment so it can react to the requests it started.
        for (WatFacOfflineListFragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
