/*
 * Shows a two-page list screen for choosing records whose photos are to be downloaded, with a
 * confirm button labelled with the selected count over a maximum. Each page gets its own filter
 * form built from one definition. The object_type value picks which filter fields are visible on
 * every page. loadDatasOtherPage copies filter values to the other pages and reloads them.
 * initView fills the pageTitles and fragments fields, which later filter handling loops over, and
 * the maximum lives in a static field that onControl overwrites. Confirming returns RESULT_OK
 * without data.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.PhotoObjectViewList;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadPhotoCheckActivity extends BaseViewListActivity {
    public final static String EXTRA_TYPE = "EXTRA_TYPE";
    public final static String EXTRA_TITLE = "EXTRA_TITLE";
    // 任务对象类型
    private int type;
    /**
     * Task id used as the key when asking BeanCheckManager for the items already selected, so the
     * button count survives reopening the screen.
     */
    private String mTaskId;
    private WEUIButton completeBtn;
    /**
     * Reassigned on every getPageTitles call, so this holds the last list built; it is null until
     * initView runs, and the loops in loadDatasOtherPage and setWidgetVisible depend on it.
     */
    private ArrayList<String> pageTitles;
    /**
     * Reassigned on every getFragments call; index i here must match index i in pageTitles, since
     * loadDatasOtherPage pairs them by position.
     */
    private ArrayList<DownloadPhotoCheckListFragment> fragments;
    /**
     * Static, so every instance shares one limit: it starts at 10, and the last onControl call
     * changes what any later screen shows.
     */
    public static int mMaxCount = 10;
    /**
     * Count shown on the confirm button, first taken from BeanCheckManager in initView and then
     * replaced by onControl.
     */
    private int selectedCount = 0;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "选择需要下载图片的数据";
        // A missing extra gives 1.
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        mTaskId = MyTaskManager.getInstance().getMyTaskId();
        // 1 is folded into 0, so a missing extra and an explicit 1 both pick the layout the
        // object_type handler uses for "0"; any other value, e.g. 2, is kept and later preselects
        // that type.
        if (type == 1) {
            type = 0; // 默认为房屋
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first start.
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected void initView() {
        // The cast holds because initContract builds mView as a PhotoObjectViewList.
        completeBtn = ((PhotoObjectViewList) mView).getCompleteBtn();
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
        mView.setTitle(mTitleText);
        mView.showAddButton(true);
        mView.showListToggle(false);
        mView.showSearch(false);
        mView.setResetListener(filterWidgets -> {
            // 重置时保留类别，清空其他筛选项
            resetFilterWidgets(filterWidgets);
        });
        // Besides building the filter forms, this call rebuilds pageTitles as a side effect.
        Map<String, ViewInfo> map = getViewInfos();
        if (map != null) {
            mView.showFilter(true);
        }
        // The getPageTitles and getFragments calls here store the lists in the fields, so the
        // order passed to the presenter is the order the later loops use.
        mPresenter.init(getPageTitles(), getFragments(), map, canScrollHorizontal());
        mView.setBackButtonListener(view -> finish());
        // 获取选中个数
        List<String> selectedDatas = BeanCheckManager.getInstance().getAllBeansByType(mTaskId);
        // A null or empty list from the manager gives 0, so the label never breaks before any
        // selection exists.
        if (ListUtil.isEmpty(selectedDatas)) {
            selectedCount = 0;
        } else {
            selectedCount = selectedDatas.size();
        }
        // E.g. three stored selections with the default limit give "确定(3/10)".
        completeBtn.setText("确定(" + selectedCount + "/" + mMaxCount + ")");

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries no data intent, so the caller learns only that the user
                // confirmed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Runs on reset and walks every filter widget of the page being reset.
     */
    private void resetFilterWidgets(LinkedHashMap<String, BaseFormWidget> filterWidgets) {
        Collection<BaseFormWidget> values = filterWidgets.values();
        for (BaseFormWidget widget : values) {
            // The type filter is put back to the activity's type rather than cleared, but only
            // while visible; for types 2, 3 and 4 the change handler hides it, so its value is
            // left as it was.
            if (StringUtil.isTwoStringEqual("object_type", widget.getElement().getElementCode())) {
                if (widget.isVisible()) {
                    widget.setValue(String.valueOf(type));
                }
            } else {
                // Every other widget is cleared to an empty string, hidden ones included.
                widget.setValue("");
            }
        }
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // A fresh list each call; titles are both the tab labels and the keys for filter forms and
        // widget lookups.
        pageTitles = new ArrayList<>();
        pageTitles.add("调查中");
        pageTitles.add("已调查");
        return pageTitles;
    }

    @Override
    protected ArrayList<DownloadPhotoCheckListFragment> getFragments() {
        // 0  调查中  1
        // 1  已调查  2
        fragments = new ArrayList<>();
        // Page 0 gets arguments (1, 1) and page 1 gets (2, 2), in the same order as the titles.
        fragments.add(DownloadPhotoCheckListFragment.newInstance(1, 1));
        fragments.add(DownloadPhotoCheckListFragment.newInstance(2, 2));
        return fragments;
    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Each page title maps to its own freshly built ViewInfo, so each page's form is separate
        // and setWidgetVisible has to touch every page.
        Map<String, ViewInfo> viewInfoMap = new HashMap<>();
        List<String> titles = getPageTitles();
        viewInfoMap.put(titles.get(0), buildFilterViewInfo());
        viewInfoMap.put(titles.get(1), buildFilterViewInfo());
        return viewInfoMap;
    }

    /**
     * 构建过滤器的视图信息
     */
    private ViewInfo buildFilterViewInfo() {
        // Elements are added in display order. At first only object_type, fwbh, mc and address are
        // visible; the rest stay hidden until the object_type handler changes them. The type
        // spinner is disabled, single-choice, cannot be cleared and is preselected to type, with
        // options chosen by type. The survey-status options depend on
        // HouseUrlManager.IS_COUNTRY_FORM.
        return new FormBuilder()
                .addElement(
                        new ElementBuilder("object_type")
                                .widget(
                                        new WidgetBuilder("spinner")
                                                .addProperty("title", "类别")
                                                .allowCancelCheck(false)
                                                .defaultSelection(type)
                                                .isEnable(false)
                                                .maxLimit(1)
                                                .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("xcdcqk")
                                .widget(
                                        new WidgetBuilder("spinner")
                                                .title("现场调查情况")
                                                .initData(HouseUrlManager.IS_COUNTRY_FORM
                                                        ? LocalDictConfig.QG_investigation()
                                                        : LocalDictConfig.investigation())
                                                .maxLimit(1)
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("fwbh")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "房屋编号")
                                                .addProperty("tips", "输入调查房屋编号筛选")
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("qlbh")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "桥梁编号")
                                                .addProperty("tips", "输入调查桥梁编号筛选")
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("dlbh")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "道路编号")
                                                .addProperty("tips", "输入调查道路编号筛选")
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("mc")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "小区名称")
                                                .addProperty("tips", "输入调查小区名称筛选")
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("dlmc")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "道路名称")
                                                .addProperty("tips", "输入调查道路名称筛选")
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("qlmc")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "桥梁名称")
                                                .addProperty("tips", "输入调查桥梁名称筛选")
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("sslb")
                                .widget(
                                        new WidgetBuilder("spinner")
                                                .addProperty("title", "设施类别")
                                                .maxLimit(1)
                                                .initData(LocalDictConfig.getSslbTypeDic())
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("ssmc")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "设施名称")
                                                .addProperty("tips", "输入调查设施名称筛选")
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("fwlb")
                                .widget(
                                        new WidgetBuilder("spinner")
                                                .addProperty("title", "房屋类型")
                                                .initData(LocalDictConfig.getBuildTypeCity())
                                                .maxLimit(1)
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(new ElementBuilder("houseType")
                        .widget(
                                new WidgetBuilder("spinner")
                                        .addProperty("title", "房屋类型")
                                        .initData(LocalDictConfig.getHouseType())
                                        .maxLimit(1)
                                        .isVisible(false)
                                        .build())
                        .build())

                .addElement(
                        new ElementBuilder("gxlx")
                                .widget(
                                        new WidgetBuilder("spinner")
                                                .addProperty("title", "管线类型")
                                                .maxLimit(1)
                                                .initData(LocalDictConfig.getGxlxTypeDic())
                                                .isVisible(false)
                                                .build())
                                .build())

                .addElement(
                        new ElementBuilder("address")
                                .widget(
                                        new WidgetBuilder("textbox")
                                                .addProperty("title", "地址")
                                                .addProperty("tips", "输入地址筛选")
                                                .build())
                                .build())
                .buildAsViewInfo();
    }

    @Override
    protected void initContract(ViewGroup decorView) {
        // initView and the filter helpers use mView and mPresenter, so they have to be created
        // here first.
        mView = new PhotoObjectViewList(decorView, getSupportFragmentManager(), new AwWidgetFactory());
        mPresenter = new ViewListPresenter(mView);
    }

    /**
     * 将筛选条件同步到其他页面并重新加载数据
     *
     * @param currentPosition 当前页面位置
     * @param param           筛选条件
     */
    public void loadDatasOtherPage(int currentPosition, Map<String, String> param) {
        // Loops over fragments but reads titles from pageTitles at the same index, so both lists
        // need equal length and order.
        for (int i = 0; i < fragments.size(); i++) {
            // The page that raised the change is skipped because its widgets already hold the
            // values.
            if (currentPosition != i) {
                // A page titled "待提交" is neither synced nor reloaded.
                if (!StringUtil.isTwoStringEqual(pageTitles.get(i), "待提交")) {
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        // Each key of param is looked up as a widget code on the target page, and
                        // keys with no widget there are skipped. E.g. from page 1 with {fwbh:
                        // "A1"}, page 0's fwbh widget is set to "A1".
                        BaseFormWidget widget = mView.getFilterWidget(
                                pageTitles.get(i),
                                entry.getKey());
                        if (widget != null) {
                            widget.setValue(entry.getValue());
                        }
                    }
                    // The fragment is flagged before its reload is requested, so the flag is
                    // already set when reloading starts.
                    fragments.get(i).setOtherFilterChange(true);
                    mView.notifyLoadData(i, false);
                }
            }
        }
    }

    @Override
    protected Void onFilterWidgetValueChange(String pageTitle,
                                             BaseFormWidget widget, Object value, @Nullable Object extra, boolean isReset) {
        // Only a change of the type filter switches layouts; any other widget goes straight to the
        // base handler.
        if (TextUtils.equals(widget.getElement().getElementCode(), "object_type")) {
            // Compares the widget's current value as a string, not the value argument. "0" gives
            // the layout with house number, community name, survey status, house category and
            // address.
            if (TextUtils.equals(String.valueOf(widget.getValue()), "0")) {
                widget.setEnable(true);
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", true);
                setWidgetVisible("xcdcqk", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", true);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
            } else if (TextUtils.equals(String.valueOf(widget.getValue()), "2")) {
                // "2" hides the type spinner itself, only on the page that changed, and shows the
                // road number and name fields on every page.
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", true);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", true);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            } else if (TextUtils.equals(String.valueOf(widget.getValue()), "3")) {
                // "3" hides the type spinner on this page and shows the bridge number and name
                // fields.
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", true);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", true);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            } else if (TextUtils.equals(String.valueOf(widget.getValue()), "4")) {
                // "4" hides the type spinner on this page and leaves only the pipeline-type field
                // visible among the type-specific fields.
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetVisible("gxlx", true);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
            } else {
                // Any other value, including "null" when getValue gives null, re-enables the
                // spinner and shows house number, survey status, houseType and address, with mc
                // and fwlb hidden.
                widget.setEnable(true);
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", true);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
            }
        }
        // The base handler runs after the visibility change in every branch.
        return super.onFilterWidgetValueChange(pageTitle, widget, value, extra, isReset);
    }

    /**
     * 设置所有页面的控件联动修改
     *
     * @param widgetCode 控件编码
     * @param visible    是否可见
     */
    private void setWidgetVisible(String widgetCode, boolean visible) {
        // Visibility is applied to the same widget code on every page so the pages keep matching
        // layouts; a page whose lookup gives null for that code is skipped.
        for (String pageTitle : pageTitles) {
            BaseFormWidget widget = mView.getFilterWidget(pageTitle, widgetCode);
            if (widget != null) {
                widget.setVisible(visible);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Stores the count, overwrites the shared static limit and refreshes the label; completeBtn
     * must already be set by initView. E.g. onControl(4, 20) gives "确定(4/20)", and getMaxCount
     * then returns 20 for every instance.
     */
    public void onControl(int selectedOfPer, int deafultSelectCount) {
        selectedCount = selectedOfPer;
        DownloadPhotoCheckActivity.mMaxCount = deafultSelectCount;
        completeBtn.setText("确定(" + selectedCount + "/" + mMaxCount + ")");
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Reads the shared static value, so it reflects the latest onControl from any instance.
     */
    public int getMaxCount() {
        return mMaxCount;
    }
}
