/*
 * Shows a filter screen for the index statistics, with a FilterView wrapping an
 * IndexStatisticFragment and a two-spinner form. onCreate reads the user's region code and rank
 * before building the view. When a city or xzqdm value changes, the handler asks the local area
 * dictionary whether the next level is stored and, if not, shows a progress dialog, downloads it
 * and fills the xzqdm or town widget. Resetting the filters puts fwyt back to one fixed value.
 */
package com.ixderio.agmobile.house.indexstatistics.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.filter.FilterView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 排查指标统计
 */
public class IndexStatisticActivity extends AppCompatActivity {

    private FrameLayout contentFrame;
    /**
     * These defaults remain only if loadRegionAndLevel cannot supply a value.
     */
    public String mRegionCode = "0";
    public int mLevel = 0;
    protected FilterView mView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_statistic);
        loadRegionAndLevel();
        initView();
        initData();
    }

    private void initView() {
        contentFrame = findViewById(R.id.fl_content);
        mView = new FilterView(contentFrame,getSupportFragmentManager());
        // Every filter change goes through onFilterWidgetValueChange, which acts only on the city
        // and xzqdm codes.
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
        mView.showListToggle(false);
        mView.showSearch(false);
        mView.getSearchTitle().setTitle("排查指标统计");
        ViewInfo viewInfo = getViewInfos();
        // The panel is shown only when a form was built; mView.init receives viewInfo either way.
        if(null != viewInfo)
            mView.showFilter(true);

        IndexStatisticFragment fragment = new IndexStatisticFragment();

        mView.init(fragment ,viewInfo);

        // After a reset, fwyt is set to 经营性自建房 rather than its first item; if no widget is keyed
        // fwyt, the lookup gives null and setValue throws.
        mView.setResetListener(bindWidgetMap -> {
            ((BaseFormWidget)bindWidgetMap.get("fwyt")).setValue("经营性自建房");
        });

        mView.setBackButtonListener(view -> finish());
    }

    private void loadRegionAndLevel() {
        mRegionCode = UserConstant.unitGbSysCode;
        // parseInt throws for null or non-numeric rank text; the exception is only logged, leaving
        // mLevel at 0.
        try {
            mLevel = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {

    }

    /**
     * The suppression covers the Disposable discarded by subscribe. Returning Void null fits the
     * listener's function type; isFromUser is not read, so changes made in code also trigger
     * loads.
     */
    @SuppressLint("CheckResult")
    protected Void onFilterWidgetValueChange(String widgetId, BaseFormWidget bindWidget, Object oldValue,
                                               @Nullable Object newValue, boolean isFromUser) {
        String code = bindWidget.getElement().getElementCode();
        AgDictRepository repository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        // 切换城市 需要 数据字典 - 行政区划
        if(StringUtil.isTwoStringEqual(code, "city")){
            CityBean tmpBean = (CityBean) newValue;
            if(null != tmpBean) {
                // Level 2 is passed for a city and 3 for xzqdm; a download starts only when
                // checkHasNextArea returns false.
                boolean hasNext = repository.checkHasNextArea(tmpBean.getValue(),2);
                if(!hasNext) {
                    ProgressDialogUtil.showProgressDialog(this, false);
                    // Whichever of the loaded or error callbacks runs dismisses the dialog.
                    repository.saveNextLevelAreaDic(tmpBean.getId())
                            .subscribe(this::onCityAreasLoaded
                                    , this::onCityAreasError);
                }
            }
        } else if(StringUtil.isTwoStringEqual(code, "xzqdm")){
            XzqdmBean tmpBean = (XzqdmBean) newValue;
            if(null != tmpBean) {
                boolean hasNext = repository.checkHasNextArea(tmpBean.getValue(),3);
                if(!hasNext) {
                    ProgressDialogUtil.showProgressDialog(this, false);
                    repository.saveNextLevelAreaDic(tmpBean.getId())
                            .subscribe(this::onTownAreasLoaded
                                    , this::onTownAreasError);
                }
            }
        }
        return null;
    }

    /**
     * Dismisses the dialog before checking data, so it closes on both branches. Each
     * CommonAreaBean's value, id and label are copied into a DictItem; three areas give three
     * items in the xzqdm spinner, which is then made visible. A null or empty list shows a toast
     * and leaves the widget untouched.
     */
    private void onCityAreasLoaded(ApiResult<List<CommonAreaBean>> apiRst) throws Exception {
        if(ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();

        List<CommonAreaBean> tmpList = apiRst.getData();
        if(null != tmpList && tmpList.size() > 0){
            List<DictItem> items = new ArrayList<>();
            for (CommonAreaBean bean : tmpList){
                DictItem item = new DictItem();
                item.setValue(bean.getValue());
                item.setId(bean.getId());
                item.setLabel(bean.getLabel());
                items.add(item);
            }
            BaseFormWidget tmpWidget = mView.getFilterWidget("xzqdm");
            tmpWidget.initData(items);
            tmpWidget.setVisible(true);
        }else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "获取行政区划失败，请稍后再试");
        }
    }

    /**
     * Unlike an empty result, a failed request shows no toast; it only logs and closes the dialog.
     */
    private void onCityAreasError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if(ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
    }

    /**
     * Same conversion as onCityAreasLoaded, but it fills the town widget after an xzqdm choice.
     */
    private void onTownAreasLoaded(ApiResult<List<CommonAreaBean>> apiRst) throws Exception {
        if(ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();

        List<CommonAreaBean> tmpList = apiRst.getData();
        if(null != tmpList && tmpList.size() > 0){
            List<DictItem> items = new ArrayList<>();
            for (CommonAreaBean bean : tmpList){
                DictItem item = new DictItem();
                item.setValue(bean.getValue());
                item.setId(bean.getId());
                item.setLabel(bean.getLabel());
                items.add(item);
            }
            BaseFormWidget tmpWidget = mView.getFilterWidget("town");
            tmpWidget.initData(items);
            tmpWidget.setVisible(true);
        }else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                    "获取行政区划失败，请稍后再试");
        }
    }

    private void onTownAreasError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if(ProgressDialogUtil.isShowing())
            ProgressDialogUtil.dismissProgressDialog();
    }


    /**
     * Both spinners allow one choice with the first item preselected; only fwyt sets
     * allowCancelCheck(false). The reset listener looks up fwyt by this element code.
     */
    protected ViewInfo getViewInfos() {
        // 筛选条件：状态、房屋用途
        List<DictItem> htkItems = LocalDictConfig.getIndexHTK();
        List<DictItem> fwytItems = LocalDictConfig.getIndexStatisticFwyt();

        ViewInfo viewInfo = new FormBuilder()
                .addElement(new ElementBuilder("htk")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "状态")
                                .maxLimit(1)
                                .defaultSelection(0)
                                .initData(htkItems)
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwyt")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋用途")
                                .maxLimit(1)
                                .defaultSelection(0)
                                .initData(fwytItems)
                                .allowCancelCheck(false)
                                .hint("请选择")
                                .build())
                        .build())
                .buildAsViewInfo();

       return viewInfo;
    }
}
