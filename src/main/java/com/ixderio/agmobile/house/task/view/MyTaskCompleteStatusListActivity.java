/*
 * Shows the survey list for the current task as a pager of status pages (未调查, 调查中, 已调查 and, for
 * survey or QC users without an areaId, 待提交), each with its own filter form. Intent extras set the
 * object type, area and upload mode in initArguments. getPageTitles, getFragments and getViewInfos
 * then build three per-page structures that must line up by pager position and title. Filter
 * changes go through onFilterWidgetValueChange, which switches widgets on every page and fetches
 * missing area levels on demand. loadDatasOtherPage copies one page's filter values to the other
 * pages and reloads them, the toolbar icon exports 待提交 data, and leaders can complete the whole
 * task through the add button.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.TaskObjectViewList;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 调查列表，按调查状态分页显示，可以完成当前任务
 */

public class MyTaskCompleteStatusListActivity extends BaseViewListActivity {

    public static final int FINLISH_TASK_RESULT = 4001;
    /**
     * When non-empty, the 待提交 page is left out and buildFilterViewInfo derives default province,
     * city and district values from it.
     */
    private String areaId;//行政区域
    /**
     * Object category from EXTRA_TYPE: 0 and 1 get the hint label and the village filter, and 4
     * drops the 未调查 page and the town and village filters.
     */
    private int type;

    // 待提交页面的下标
    private int unsubmitPageIndex = 0;
    // 是否需要上传离线数据
    private boolean readyUpload;
    // 当前选中页面的下标
    private int currentPageIndex = 0;

    /**
     * Created only for types 0 and 1 by addHouseHint, so it stays null for other types; each later
     * use checks for null.
     */
    private TextView houseHintView;
    /**
     * pageTitles and fragments are rebuilt by getPageTitles and getFragments and are parallel, so
     * index i of each must describe the same pager page.
     */
    private ArrayList<String> pageTitles;
    private ArrayList<MyTaskCompleteStatusListArrayFragment> fragments;
    /**
     * The four characters before %s are what getRedText relies on when it colours characters 4 to
     * 8.
     */
    private final String hintFormat = "当前显示%s\n点击右侧筛选切换";

    /**
     * Used only to send the complete-task request.
     */
    private MyTaskRepository taskRepository;

    private boolean isleader;//是否是组长

    /**
     * Looks up city, district and town beans by value so onFilterWidgetValueChange can see whether
     * their child list is still empty.
     */
    protected AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();

    /**
     * Holds the completeTask subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void initArguments() {
        super.initArguments();
        taskRepository = new MyTaskRepository();
        isleader = getIntent().getBooleanExtra("EXTRA_ISLEADER", false);
        areaId = getIntent().getStringExtra("EXTRA_AREA_ID");
        readyUpload = getIntent().getBooleanExtra("EXTRA_READY_UPLOAD", false);
        if (isleader)
            mTitleText = "调查列表(组长)";
        else if (UserConstant.isSurvey)
        	mTitleText = "调查列表(调查员)";
        else
            mTitleText = "调查列表";

        // Without EXTRA_TYPE the type is 1, and outside upload mode a 1 becomes 0, so an open with
        // no extras ends with type 0, whose hint text reads 城镇房屋.
        type = getIntent().getIntExtra("EXTRA_TYPE", 1);
        if (!readyUpload && type == 1)
            type = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app status check runs on every resume, not only on first start.
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected void initView() {
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
        mView.setTitle(mTitleText);
        mView.showListToggle(false);
        mView.showSearch(false);
        // validateRegionSelected returns true after a toast when province, city or district is
        // blank.
        mView.setSubmitListener(this::validateRegionSelected);

        mView.setResetListener(this::resetFilterValues);

        // getViewInfos rebuilds pageTitles as a side effect, and getPageTitles below rebuilds it
        // again with the same content, so the titles given to the presenter match the map keys.
        Map<String, ViewInfo> viewInfos = getViewInfos();
        if (viewInfos != null) {
            mView.showFilter(true);
        }
        // The presenter gets titles, fragments and filter forms that must match page by page.
        mPresenter.init(getPageTitles(), getFragments(), viewInfos, canScrollHorizontal());
        // 增加返回按钮监听事件
        mView.setBackButtonListener(v -> finish());
        ImageView iv_export = mView.findViewById(R.id.iv_export);

        // In upload mode the pager opens on its last page, which is 待提交 when that page was added.
        if (readyUpload) {
            mView.getViewPager().setCurrentItem(fragments.size() - 1, false);
        }
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unsubmitPageIndex is set even when no 待提交 page exists, so this size check keeps
                // the lookup inside the list; type 0 without that page gives index 3 against three
                // fragments and falls through to the toast.
                if (unsubmitPageIndex < fragments.size() && fragments.get(unsubmitPageIndex).getDataCount() > 0) {
                    DialogUtil.MessageBox(MyTaskCompleteStatusListActivity.this, "提示", "确定要导出全部待提交数据吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exportUnsubmitData();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    ToastUtil.shortToast(MyTaskCompleteStatusListActivity.this, "当前没有待提交数据");
                }
            }
        });

        mView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentPageIndex is read later by onFilterWidgetValueChange to decide fwlb,
                // houseType and tag visibility.
                currentPageIndex = position;
                // Leaving the 待提交 page hides the export icon; returning to it shows it again.
                if (position != unsubmitPageIndex) {
                    iv_export.setVisibility(View.GONE);
                } else {
                    iv_export.setVisibility(View.VISIBLE);
                }

                // Example: type 1 on 已调查 makes both flags true, on 未调查 both false, and any type
                // other than 0 or 1 makes both false.
                boolean isbdwvisible = !StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "未调查") && (type == 0 || type == 1);
                boolean istagvisible = StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "已调查") && (type == 0 || type == 1);

                // These lookups are not null-checked; each form from buildFilterViewInfo contains
                // all five codes.
                BaseFormWidget tv0 = mView.getFilterWidget(pageTitles.get(position), "object_type");
                BaseFormWidget fwlbTv = mView.getFilterWidget(pageTitles.get(position), "fwlb");
                BaseFormWidget houseTypeTv = mView.getFilterWidget(pageTitles.get(position), "houseType");
                BaseFormWidget fwlxTv = mView.getFilterWidget(pageTitles.get(position), "fwlx");
                BaseFormWidget tagTv = mView.getFilterWidget(pageTitles.get(position), "tag");

                // setWidgetVisible applies one visibility to every page, so this recomputes the
                // widgets of the page just selected.
                fwlbTv.setVisible(isbdwvisible&&StringUtil.isTwoStringEqual(String.valueOf(tv0.getValue()), "0"));
                if(StringUtil.isTwoStringEqual(String.valueOf(tv0.getValue()), "1"))
                    houseTypeTv.setVisible(true);
                else
                {
                    // Clearing the value keeps a stale house type from lingering while the
                    // category is not "1".
                    houseTypeTv.setVisible(false);
                    houseTypeTv.setValue("");
                }
                // fwlx is only hidden here; it comes back only through the houseType branch of
                // onFilterWidgetValueChange.
                if(!isbdwvisible){
                    fwlxTv.setVisible(false);
                }
                // The hint follows the same rule: shown off 未调查 for types 0 and 1 only.
                if (houseHintView != null)
                    houseHintView.setVisibility(isbdwvisible ? View.VISIBLE : View.GONE);
                tagTv.setVisible(istagvisible);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (type == 1 || type == 0) {
            addHouseHint();
        }
    }

    /**
     * Submit check: returns true and shows a toast when any of province, city or district has an
     * empty value, and false when all three are set.
     */
    private boolean validateRegionSelected(LinkedHashMap widgetMap) {
        BaseFormWidget provinceWidget = (BaseFormWidget) widgetMap.get("province");
        BaseFormWidget cityWidget = (BaseFormWidget) widgetMap.get("city");
        BaseFormWidget xzqdmWidget = (BaseFormWidget) widgetMap.get("xzqdm");
        if (StringUtil.isNull(provinceWidget.getValue().toString())
                || StringUtil.isNull(cityWidget.getValue().toString())
                || StringUtil.isNull(xzqdmWidget.getValue().toString())) {
            ToastUtil.longToast(getApplicationContext(), "请至少选择省、市、区");
            return true;
        }

        return false;
    }

    private void resetFilterValues(LinkedHashMap widgetMap) {
        // Region levels at or above the user's organisation rank keep their values: orgRank "2"
        // keeps province and city and clears district; an orgRank that does not parse leaves the
        // rank at 3 and keeps all three.
        int areaRank = 3;
        try {
            areaRank = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AgDictRepository localDataSource = new AgDictRepository();
        localDataSource.getDicItemFromLocal(ProvinceBean.class);

        for (Object value : widgetMap.values()) {
            BaseFormWidget baseFormWidget = (BaseFormWidget) value;
            // object_type goes back to the activity's type rather than being cleared, and only
            // while the widget is visible.
            if (StringUtil.isTwoStringEqual("object_type", baseFormWidget.getElement().getElementCode())) {
                if (baseFormWidget.isVisible())
                    baseFormWidget.setValue(String.valueOf(type));// 重置筛选时 类别不要重置为全部
            } else if ((StringUtil.isTwoStringEqual("province", baseFormWidget.getElement().getElementCode()) && areaRank > 0)
                    || (StringUtil.isTwoStringEqual("city", baseFormWidget.getElement().getElementCode()) && areaRank > 1)
                    || (StringUtil.isTwoStringEqual("xzqdm", baseFormWidget.getElement().getElementCode()) && areaRank > 2)) {

            } else {
                // Every other widget, including a region level the user may edit, is cleared to an
                // empty string.
                baseFormWidget.setValue("");
            }

            // An editable parent level clears the option list of the level below it: province to
            // city, city to xzqdm, xzqdm to town, town to village. Town and village are skipped
            // when absent from widgetMap.
            if (StringUtil.isTwoStringEqual("province", baseFormWidget.getElement().getElementCode()) && baseFormWidget.isEnable()) {
                ((BaseFormWidget) widgetMap.get("city")).initData(null);
            }

            // An editable city clears the district options, which were loaded for the old city.
            if (StringUtil.isTwoStringEqual("city", baseFormWidget.getElement().getElementCode()) && baseFormWidget.isEnable()) {
                ((BaseFormWidget) widgetMap.get("xzqdm")).initData(null);
            }

            if (StringUtil.isTwoStringEqual("xzqdm", baseFormWidget.getElement().getElementCode()) && baseFormWidget.isEnable() && widgetMap.get("town") != null) {
                ((BaseFormWidget) widgetMap.get("town")).initData(null);
            }

            if (StringUtil.isTwoStringEqual("town", baseFormWidget.getElement().getElementCode()) && baseFormWidget.isEnable() && widgetMap.get("village") != null) {
                ((BaseFormWidget) widgetMap.get("village")).initData(null);
            }
        }
    }

    /**
     * Puts a label in front of the filter button naming the house category; type 1 reads 农村房屋 and
     * any other type 城镇房屋. Outside upload mode it starts hidden, and onPageSelected shows or hides
     * it later.
     */
    protected void addHouseHint() {
        houseHintView = new TextView(this);
        if (type == 1) {
            houseHintView.setText(getRedText("农村房屋"));
        } else {
            houseHintView.setText(getRedText("城镇房屋"));
        }
        houseHintView.setGravity(Gravity.RIGHT);
        houseHintView.setTextColor(getResources().getColor(R.color.white));
        houseHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 20, 0);
        houseHintView.setLayoutParams(layoutParams);

        // The filter button's container is set to wrap its content so the inserted label has room.
        ViewGroup btnFilter = (ViewGroup) mView.getSearchTitleBar().findViewById(R.id.btn_filter);
        ConstraintLayout.LayoutParams cpl = (ConstraintLayout.LayoutParams) btnFilter.getLayoutParams();
        cpl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cpl.setMargins(15, 10, 20, 10);
        if (btnFilter != null) {
            // Index 0 places the label before the container's existing children.
            btnFilter.addView(houseHintView, 0);
        }
        if (!readyUpload) {
            houseHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Colours characters 4 to 7 of the formatted hint red, which is exactly the label when it has
     * four characters: in "当前显示农村房屋..." the span 4 to 8 (end exclusive) covers 农村房屋. A label of
     * another length would be coloured only in part or past its end.
     */
    protected SpannableStringBuilder getRedText(String type) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(String.format(hintFormat, type));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.image_color_red));
        spannableString.setSpan(redSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Called by loadDatasOtherPage when a filter carries object_type; does nothing when no label
     * was created.
     */
    private void updateHouseHintText(String buildingType) {
        if (houseHintView != null) {
            houseHintView.setText(getRedText(buildingType));
        }
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // Type 0 with no areaId for a survey user gives 未调查, 调查中, 已调查, 待提交; type 4 in the same
        // case gives 调查中, 已调查, 待提交.
        pageTitles = new ArrayList<>();
        if (type != 4) {
            pageTitles.add("未调查");
        }
        pageTitles.add("调查中");
        pageTitles.add("已调查");
        if (StringUtil.isNull(areaId) && (UserConstant.isSurvey || UserConstant.isQC))
            pageTitles.add("待提交");
        if (type != 4) {
            // The index is where 待提交 sits when present, 3 or 2, and it is set whether or not that
            // page was added.
            unsubmitPageIndex = 3;
        } else {
            unsubmitPageIndex = 2;
        }


        return pageTitles;
    }

    @Override
    protected ArrayList<MyTaskCompleteStatusListArrayFragment> getFragments() {
        // Fragments follow the same order and conditions as getPageTitles. The first newInstance
        // argument stays tied to the title (1 for 调查中, 2 for 已调查, 3 for 待提交) in both layouts,
        // while the second follows pager position; the 待提交 fragment gets neither areaId nor type.
        fragments = new ArrayList<>();
        if (type != 4) {
            fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(0, 0, areaId, type));
            fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(1, 1, areaId, type));
            fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(2, 2, areaId, type));
            if (StringUtil.isNull(areaId) && (UserConstant.isSurvey || UserConstant.isQC))
                fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(3, 3));

        } else {
            fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(1, 0, areaId, type));
            fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(2, 1, areaId, type));
            if (StringUtil.isNull(areaId) && (UserConstant.isSurvey || UserConstant.isQC))
                fragments.add(MyTaskCompleteStatusListArrayFragment.newInstance(3, 2));
        }
        return fragments;
    }

    @SuppressLint("CheckResult")
    protected void refreshAreaDic(String parentValue, String queryParentValue, int refreshLevel, String pageTitle) {
        AgDictRepository agDictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        // When checkHasNextArea returns true for this value and level, no request is made and no
        // dialog is shown.
        if (agDictRepository.checkHasNextArea(parentValue, refreshLevel)) {
            return;
        }
        ProgressDialogUtil.showProgressDialog(this, false);
        // queryParentValue is the bean id while parentValue is its value; each caller passes both
        // from the same local bean.
        agDictRepository.saveNextLevelAreaDic(queryParentValue).subscribe(result -> {
            if (ProgressDialogUtil.isShowing())
                ProgressDialogUtil.dismissProgressDialog();
            List<CommonAreaBean> areaBeans = result.getData();
            // A null or empty list only shows a toast and leaves the widgets as they were; the
            // dialog is dismissed first in both cases.
            if (areaBeans != null && areaBeans.size() > 0) {
                List<DictItem> items = new ArrayList<>();
                for (CommonAreaBean areaBean : areaBeans) {
                    DictItem dictItem = new DictItem();
                    dictItem.setValue(areaBean.getValue());
                    dictItem.setId(areaBean.getId());
                    dictItem.setLabel(areaBean.getLabel());
                    items.add(dictItem);
                }
                switch (refreshLevel) {
                    case 2://获取市级以后需要刷新的组件
                        BaseFormWidget cityWidget = mView.getFilterWidget(pageTitle, "xzqdm");
                        cityWidget.initData(items);
                        cityWidget.setVisible(true);
                        break;
                    case 3://获取县级以后需要刷新的组件
                        BaseFormWidget xzqWidget = mView.getFilterWidget(pageTitle, "town");
                        xzqWidget.initData(items);
                        xzqWidget.setVisible(true);
                        break;
                    case 4://获取乡级以后需要刷新的组件
                        BaseFormWidget townWidget = mView.getFilterWidget(pageTitle, "village");
                        townWidget.initData(items);
                        townWidget.setVisible(true);
                        break;
                }
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (ProgressDialogUtil.isShowing())
                ProgressDialogUtil.dismissProgressDialog();
        });


    }

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Maps each page title to its filter form, taking the keys from getPageTitles so they
        // match the pager. Only 未调查 hides the type radio for types 0 and 1, and only 已调查 allows
        // the tag filter.
        Map<String, ViewInfo> data = new HashMap<>();
        ArrayList<String> titles = getPageTitles();

        if (type != 4) {
            data.put(titles.get(0), buildFilterViewInfo(type != 0 && type != 1, false));
            data.put(titles.get(1), buildFilterViewInfo(true, false));
            data.put(titles.get(2), buildFilterViewInfo(true,true));
            if (StringUtil.isNull(areaId) && (UserConstant.isSurvey || UserConstant.isQC)) {
                if (type != 2 && type != 3) {
                    data.put(titles.get(3), buildFilterViewInfo(true, false));
                } else {
                    data.put(titles.get(3), buildFilterViewInfo(true, false));
                }
            }
        } else {
            // Type 4 has no 未调查 page, so each title sits one index lower.
            data.put(titles.get(0), buildFilterViewInfo(true, false));
            data.put(titles.get(1), buildFilterViewInfo(true, true));
            if (StringUtil.isNull(areaId) && (UserConstant.isSurvey || UserConstant.isQC))
                data.put(titles.get(2), buildFilterViewInfo(true, false));
        }
        return data;
    }

    /**
     * Builds one page's filter form. A region level is editable only when the rank is not above
     * its depth (province 0, city 1, district 2), and locked levels preselect their first option;
     * rank 2 locks province and city and leaves district editable.
     */
    private ViewInfo buildFilterViewInfo(boolean isTypeVisible, boolean isTagVisible) {
        AgDictRepository localDataSource = new AgDictRepository();
        List provinceItems = localDataSource.getDicItemFromLocal(ProvinceBean.class);
        // 机构级别大于3时街镇默认取用户所在区域
        boolean useUserAreaCode = false;
        // The rank stays 3 when orgRank does not parse.
        int areaRank = 3;

        String defaultProvinceId = "";
        String defaultCityId = "";
        String defaultXzqId = "";
        String xcdz = "";
        try {
            areaRank = Integer.parseInt(UserConstant.orgRank);
            useUserAreaCode = areaRank > 3;
            // A six-digit areaId such as 110105 gives district 110105, city 110100 and province
            // 110000. Because the parse shares this try, an orgRank that does not parse skips
            // these defaults too.
            if (StringUtil.isNotNull(areaId)) {
                defaultXzqId = areaId;
                defaultCityId = areaId.substring(0, 4) + "00";
                defaultProvinceId = areaId.substring(0, 2) + "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Above rank 3 the town filter starts at the user's own area code; otherwise it starts
        // empty.
        if (useUserAreaCode) xcdz = HouseUrlManager.userAreaCode;

        FormBuilder formBuilder = new FormBuilder()
                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属省")
                                .maxLimit(1)
                                .isEnable(areaRank <= 0)
                                .defaultSelection(areaRank > 0 ? 0 : -1)
                                .defaultValue(defaultProvinceId)
                                .initData(provinceItems)
                                .relativeElements("city")
                                .build())
                        .build())
                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属市")
                                .maxLimit(1)
                                .isEnable(areaRank <= 1)
                                .defaultSelection(areaRank > 1 ? 0 : -1)
                                .defaultValue(defaultCityId)
                                .relativeElements("xzqdm")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属区县")
                                .maxLimit(1)
                                .isEnable(areaRank <= 2)
                                .defaultSelection(areaRank > 2 ? 0 : -1)
                                .defaultValue(defaultXzqId)
                                .relativeElements("town")
                                .build())
                        .build());
        // Town is left out for type 4, and village is added only for types 0 and 1, so the
        // relativeElements chain ends at the last level present.
        if (type != 4) {
            formBuilder.addElement(new ElementBuilder("town")
                    .widget(new WidgetBuilder("NEW_CHECK_BOX")
                            .addProperty("title", "所属街镇")
                            .maxLimit(1)
                            .defaultValue(xcdz)
                            .relativeElements("village")
                            .build())
                    .build());
            if (type == 0 || type == 1)
                formBuilder.addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属村居")
                                .maxLimit(1)
                                .build())
                        .build());
        }

        // The remaining filters are built for every page; most start hidden and are switched on by
        // onFilterWidgetValueChange when object_type changes.
        return formBuilder.addElement(new ElementBuilder("fwbh")
                .widget(new WidgetBuilder("textbox")
                        .addProperty("title", "房屋编号")
                        .addProperty("tips", "输入调查房屋编号筛选")
                        .build())
                .build())
                .addElement(new ElementBuilder("qlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁编号")
                                .addProperty("tips", "输入调查桥梁编号筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("dlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路编号")
                                .addProperty("tips", "输入调查道路编号筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("bh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "管线编号")
                                .addProperty("tips", "输入调查管线编号筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("mc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "小区名称")
                                .addProperty("tips", "输入调查小区名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("dlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路名称")
                                .addProperty("tips", "输入调查道路名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("qlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁名称")
                                .addProperty("tips", "输入调查桥梁名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("ssmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "设施名称")
                                .addProperty("tips", "输入调查设施名称筛选")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("object_type")
                        .widget(new WidgetBuilder("radio_checkbox")
                                .addProperty("title", "类别")
                                .allowCancelCheck(false)
                                .defaultSelection(type)
                                .isEnable(false)
                                .isVisible(isTypeVisible)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                                .build())
                        .build())
                .addElement(new ElementBuilder("sslb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "设施类别")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSslbTypeDic())
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getBuildTypeCity())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("houseType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getHouseType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类型")
                                .initData(LocalDictConfig.getHouseFWLXType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("gxlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "管线类型")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getGxlxTypeDic())
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("address")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "地址")
                                .addProperty("tips", "输入地址筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("tag")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "标签")
                                .maxLimit(1)
                                .initData(TaskUtil.getTagBeanDic(type))
                                .isVisible(!HouseUrlManager.OFFLINE&&isTagVisible)
                                .build())
                        .build())
                .addElement(new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "调查人")
                                .addProperty("tips", "输入调查人名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("time")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "调查时间")
                                .addProperty("tips", "输入调查时间筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jhr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "检核员")
                                .addProperty("tips", "输入检核员名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("reviewStatus")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "检核状态")
                                .initData(LocalDictConfig.reviewStatusFilter())
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("checkTime")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "检核时间")
                                .addProperty("tips", "输入检核时间筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("spinner")
                                .title("现场调查情况")
                                .initData(HouseUrlManager.IS_COUNTRY_FORM? LocalDictConfig.QG_List_investigation():LocalDictConfig.investigation())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .buildAsViewInfo();

    }

    @Override
    protected void initContract(ViewGroup container) {
        // Builds the list view and its presenter. The add button, which here completes the task,
        // is hidden for type 4 or task status 2 and otherwise shown only to leaders.
        int status = MyTaskManager.getInstance().getStatus();
        mView = new TaskObjectViewList(container, getSupportFragmentManager(), new AwWidgetFactory(), isleader, status);
        if (type == 4 || status == 2 ) {
            mView.showAddButton(false);
        } else {
            mView.showAddButton(isleader);
        }
        mView.setAddClickListener(new ViewListView.OnAddClickListener() {

            @Override
            public void onAddClick(View view) {
                DialogUtil.MessageBox(MyTaskCompleteStatusListActivity.this, "提醒", "是否确定要完成当前任务？", new DialogInterface.OnClickListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Task id, actual date and task type are read from MyTaskManager when the
                        // user confirms.
                        String mytaskId = MyTaskManager.getInstance().getMyTaskId();
                        Long actualDate = MyTaskManager.getInstance().getActualDate();
                        final int taskType = MyTaskManager.getInstance().getMyTaskType();
                        // Both callbacks dismiss this dialog before they do anything else.
                        final ProgressDialog pd = new ProgressDialog(MyTaskCompleteStatusListActivity.this);
                        pd.setMessage("完成中");
                        pd.show();
                        // Completes the task with status 2 and the stored actual date; the
                        // subscription goes into mDisposables so it is dropped when the activity
                        // is destroyed.
                        mDisposables.add(taskRepository.completeTask(mytaskId, 2, actualDate).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                            @Override
                            public void accept(ApiResult<String> result) throws Exception {
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                if (result != null && result.isSuccess()) {
                                    ToastUtil.shortToast(MyTaskCompleteStatusListActivity.this, "任务完成成功");
                                    // The task list receives taskType, captured before the request
                                    // was sent.
                                    Intent intent = new Intent(MyTaskCompleteStatusListActivity.this, MyTaskListActivity.class);
                                    //跳转至任务列表并清除栈中位于其上的Activity
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("EXTRA_TYPE", taskType);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.shortToast(MyTaskCompleteStatusListActivity.this, "任务完成失败:" + result.getMessage());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (pd != null && pd.isShowing())
                                    pd.dismiss();
                                throwable.printStackTrace();
                                ToastUtil.shortToast(MyTaskCompleteStatusListActivity.this, "任务完成失败");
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
        // The presenter wraps the view built above, so mView has to exist first.
        mPresenter = new ViewListPresenter(mView);
    }

    /**
     * Copies the filters submitted on page position to every other page and reloads those pages.
     * With three pages and position 1, pages 0 and 2 get each params key on their matching widget,
     * are flagged through setOtherFilterChange and reloaded through notifyLoadData.
     */
    public void loadDatasOtherPage(int position, Map<String, String> params) {
        for (int i = 0; i < fragments.size(); i++) {
            if (position == i)
                continue;
            // "0" sets the hint to 城镇房屋 and any other non-empty value to 农村房屋; it runs once per
            // other page with the same result.
            if (StringUtil.isNotEmpty(params.get("object_type"))) {//根据类别更新提示文字
                updateHouseHintText(StringUtil.isTwoStringEqual(params.get("object_type"), "0") ? "城镇房屋" : "农村房屋");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                BaseFormWidget formWidget = mView.getFilterWidget(pageTitles.get(i), entry.getKey());
                if (formWidget != null)
                    formWidget.setValue(entry.getValue());
            }

            // The five region levels are set again from params; a key missing from params passes
            // null to setValue.
            BaseFormWidget formWidget = mView.getFilterWidget(pageTitles.get(i), "province");
            if (formWidget != null)
                formWidget.setValue(params.get("province"));

            formWidget = mView.getFilterWidget(pageTitles.get(i), "city");
            if (formWidget != null)
                formWidget.setValue(params.get("city"));

            formWidget = mView.getFilterWidget(pageTitles.get(i), "xzqdm");
            if (formWidget != null)
                formWidget.setValue(params.get("xzqdm"));

            formWidget = mView.getFilterWidget(pageTitles.get(i), "town");
            if (formWidget != null)
                formWidget.setValue(params.get("town"));

            formWidget = mView.getFilterWidget(pageTitles.get(i), "village");
            if (formWidget != null)
                formWidget.setValue(params.get("village"));

            // When province, city and district are all set, they are saved under LAST_AREA_PICK as
            // the user id and the three values joined by <tag>; the same string is written once
            // per other page.
            if (StringUtil.isNotNull(params.get("province")) && StringUtil.isNotNull(params.get("city")) && StringUtil.isNotNull(params.get("xzqdm"))) {
                {
                    String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                    String province = params.get("province");
                    String city = params.get("city");
                    String xzqdm = params.get("xzqdm");

                    SharedPreferencesUtil spUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
                    spUtil.setString("LAST_AREA_PICK", userId + "<tag>" + province + "<tag>" + city + "<tag>" + xzqdm);
                }
            }
            fragments.get(i).setOtherFilterChange(true);
            mView.notifyLoadData(i, false);
        }
    }

    @Override
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget widget, Object value, @Nullable Object oldValue, boolean isUserTriggered) {
        // Reacts to filter changes before the base handler sees them. A new object_type changes
        // which filters show on every page, houseType switches fwlx, and a user-picked city,
        // district or town with no cached children fetches the next level.
        String elementCode = widget.getElement().getElementCode();

        if (TextUtils.equals(elementCode, "object_type")) {
            // Value "0" is the case the hint calls 城镇房屋: house number, name, site status and
            // address show, and houseType is hidden and cleared on all pages.
            if (TextUtils.equals(String.valueOf(value), "0")) {
                widget.setEnable(true);

                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", true);
                setWidgetVisible("xcdcqk", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                // fwlb shows only for types 0 and 1 and not while 未调查 is the current page; this
                // visibility comes from the current page but applies to all pages, and
                // onPageSelected recomputes it when another page comes up.
                setWidgetVisible("fwlb", StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "未调查") ? false : (type == 1 || type == 0 ? true : false));
                setWidgetVisible("houseType", false);
                setFilterValueForAllPages("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", !HouseUrlManager.OFFLINE && StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "已调查") && (type == 1 || type == 0) ? true : false);
                // Only a change made on the 已调查 page reloads its tag options, here with set 0.
                if (StringUtil.isTwoStringEqual(pageTitle, "已调查"))
                    mView.getFilterWidget("已调查", "tag").initData(TaskUtil.getTagBeanDic(0));
            } else if (TextUtils.equals(String.valueOf(value), "2")) {//道路
                // Road, bridge and pipeline values hide the type radio itself along with the
                // house-only filters.
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", true);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk",false);
                setWidgetVisible("dlmc", true);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setFilterValueForAllPages("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", false);
            } else if (TextUtils.equals(String.valueOf(value), "3")) {//桥梁
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", true);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("bh", false);
                setWidgetVisible("xcdcqk",false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", true);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setFilterValueForAllPages("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", false);
            } else if (TextUtils.equals(String.valueOf(value), "4")) {//管线
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("bh", true);
                setWidgetVisible("xcdcqk",false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setFilterValueForAllPages("houseType", "");
                setWidgetVisible("fwlx", false);
                // The pipeline case is the only one that shows the gxlx filter.
                setWidgetVisible("gxlx", true);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", false);
            } else {//农村
                // Any other value, including "1", takes this branch: houseType rather than fwlb
                // shows outside 未调查, and 已调查 tag options come from set 1.
                widget.setEnable(true);

                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk",true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "未调查") ? false : (type == 1 || type == 0 ? true : false));
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", !HouseUrlManager.OFFLINE && StringUtil.isTwoStringEqual(pageTitles.get(currentPageIndex), "已调查") && (type == 1 || type == 0) ? true : false);
                if (StringUtil.isTwoStringEqual(pageTitle, "已调查"))
                    mView.getFilterWidget("已调查", "tag").initData(TaskUtil.getTagBeanDic(1));
            }
        } else if (TextUtils.equals(elementCode, "houseType")) {
            // fwlx shows only while houseType is visible and holds "1".
            if (widget.isVisible() && TextUtils.equals(String.valueOf(widget.getValue()), "1")) {
                setWidgetVisible("fwlx", true);
            } else {
                setWidgetVisible("fwlx", false);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "city") && isUserTriggered) {
            // Changes with isUserTriggered false skip these lookups. A city whose local bean has
            // an empty child list fetches its districts, passing the value and the bean id.
            CityBean cityBeanByValue = agDictLocalDataSource.getCityByValue(widget.getValue().toString());
            if (cityBeanByValue != null && cityBeanByValue.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), cityBeanByValue.getId(), 2, pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "xzqdm") && isUserTriggered) {
            XzqdmBean xzqdmBeanByValue = agDictLocalDataSource.getXzqdmByValue(widget.getValue().toString());
            if (xzqdmBeanByValue != null && xzqdmBeanByValue.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), xzqdmBeanByValue.getId(), 3, pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "town") && isUserTriggered) {
            TownBean townBeanByValue = agDictLocalDataSource.getTownByValue(widget.getValue().toString());
            if (townBeanByValue != null && townBeanByValue.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), townBeanByValue.getId(), 4, pageTitle);
            }
        }


        // Every path ends in the base handler, after whichever branch above ran.
        return super.onFilterWidgetValueChange(pageTitle, widget, value, oldValue, isUserTriggered);
    }

    /**
     * Applies one visibility to the widget with this code on every page; pages without that widget
     * are skipped.
     */
    private void setWidgetVisible(String elementCode, boolean isVisible) {
        for (String title : pageTitles) {
            BaseFormWidget widget = mView.getFilterWidget(title, elementCode);
            if (widget != null)
                widget.setVisible(isVisible);
        }
    }

    /**
     * Sets one value on every page's widget with this code, skipping pages that lack it.
     */
    private void setFilterValueForAllPages(String elementCode, String value) {
        for (String title : pageTitles) {
            BaseFormWidget widget = mView.getFilterWidget(title, elementCode);
            if (widget != null)
                widget.setValue(value);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending completeTask callback from running after the activity is gone.
        mDisposables.dispose();
    }

    /**
     * Reached only from the confirmed export dialog, after the index was checked against the
     * fragment count.
     */
    private void exportUnsubmitData() {
        fragments.get(unsubmitPageIndex).exportUnsubmitData();
    }
}
