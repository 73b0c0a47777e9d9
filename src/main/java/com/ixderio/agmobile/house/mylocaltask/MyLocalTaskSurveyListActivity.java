/*
 * Shows the survey task list as two swipeable pages, each with its own filter panel built from the
 * same form definition, and keeps the filter widgets of the pages in step. The launching intent
 * sets the title and the object category `type`. That value drives the default of the category
 * radio, the red hint inside the filter button and whether the house-type filters apply. Changing
 * the category filter toggles which filters are visible on every page, and a page swipe reruns the
 * house-type rules for the page shown. loadDatasOtherPage copies one page's filter values onto the
 * other pages and asks them to reload.
 */
package com.ixderio.agmobile.house.mylocaltask;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.view.OfflineViewListPresenter;
import com.ixderio.common.common.view.OfflineViewListView;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pageTitles and fragments lists are parallel: index i is both the pager position and the key
 * prefix used in mView.getFilterWidget, so the two lists must stay the same length and order.
 */
public class MyLocalTaskSurveyListActivity extends BaseViewListActivity {
    /**
     * Read from the intent; in this class it only chooses between the leader and investigator
     * title.
     */
    private boolean isleader;
    /**
     * Object category from the intent, after initArguments maps 1 to 0. It becomes the default
     * selection of the object_type filter and decides whether the house hint and house-type rules
     * apply (values 0 or 1).
     */
    private int type;
    /**
     * Stays null until addHouseHint runs, so changeHouseType and setHouseHintText check it before
     * use.
     */
    private TextView houseHintView;
    /**
     * The four-character prefix before %s matters: getRedText colours characters 4 to 8, which
     * lands exactly on a four-character label put in place of %s.
     */
    private final String hintFormat = "当前显示%s\n点击右侧筛选切换";
    /**
     * Filled by getFragments and indexed by page in loadDatasOtherPage, so it must be set before
     * that method runs.
     */
    private ArrayList<MyLocalTaskSurveyListFragment> fragments;//fragment
    /**
     * Rebuilt on each getPageTitles call; every page-indexed lookup in this class reads this
     * field.
     */
    private ArrayList<String> pageTitles; //page标题：调查中、已调查

    @Override
    protected void initArguments() {
        super.initArguments();
        // Missing extra counts as an investigator, giving the non-leader title.
        isleader = getIntent().getBooleanExtra("EXTRA_ISLEADER", false);
        if (isleader) {
            mTitleText = "调查列表(组长)";
        } else {
            mTitleText = "调查列表(调查员)";
        }

        // Default is 1, and 1 is turned into 0 right away. A launch without EXTRA_TYPE therefore
        // ends with type 0, so the category filter starts on "0" and the hint reads 城镇房屋.
        type = getIntent().getIntExtra("EXTRA_TYPE", 1);
        if (type == 1) {
            type = 0;
        }
    }

    /**
     * Order matters here: the listener and title are set first, then getViewInfos, getPageTitles
     * and getFragments fill the pageTitles and fragments fields while building presenter input.
     * Only after that can the page listener and addHouseHint rely on them.
     */
    @Override
    protected void initView() {

        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);
        mView.setTitle(mTitleText);
        mView.showListToggle(false);
        mView.showSearch(false);
        mView.showAddButton(false);
        // getViewInfos in this class returns a new map, so the filter button is shown.
        Map<String, ViewInfo> viewInfos = getViewInfos();
        if (viewInfos != null) {
            mView.showFilter(true);
        }
        // The page titles, fragments and view infos are matched by index: title 0, fragment 0 and
        // the view info keyed by title 0 make up the first page.
        mPresenter.init(getPageTitles(), getFragments(), viewInfos, canScrollHorizontal());
        mView.setBackButtonListener(v -> finish());
        mView.setResetListener(filters -> MyLocalTaskSurveyListActivity.this.resetFilters(filters));

        // Swiping reapplies the house-type filter visibility for the newly selected page, since
        // each page owns its own filter widgets.
        mView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeHouseType(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The hint is added only for house categories; with type 4 no hint view exists and the
        // null checks elsewhere skip it.
        if (type == 1 || type == 0) {
            addHouseHint();
        }
    }

    /**
     * Reset keeps what the page cannot change. object_type returns to the launch category instead
     * of being cleared, but only if visible. Categories 2, 3 and 4 hide it in
     * onFilterWidgetValueChange, so it is left alone there.
     */
    private void resetFilters(LinkedHashMap<String, BaseFormWidget> filters) {
        for (BaseFormWidget filterWidget : filters.values()) {
            if (StringUtil.isTwoStringEqual("object_type", filterWidget.getElement().getElementCode())) {
                if (filterWidget.isVisible()) {
                    filterWidget.setValue(String.valueOf(type));
                }
            } else if (!filterWidget.isEnable()) {
                // Disabled widgets, such as region levels locked by the user's org rank in
                // buildFilterViewInfo, keep their preselected value; every other enabled filter is
                // emptied.
                continue;
            } else {
                filterWidget.setValue("");
            }
        }
    }

    /**
     * Recomputes the house-type filters for one page from the launch type and that page's current
     * object_type value. All four widgets are dereferenced without checks, so the page's form must
     * contain object_type, fwlb, houseType and fwlx, as buildFilterViewInfo provides.
     */
    protected void changeHouseType(int page) {
        boolean isViewList = StringUtil.isTwoStringEqual(pageTitles.get(page), "未调查");
        boolean isCountry = false;
        // On a page titled 未调查 isCountry stays false. That hides fwlb and fwlx and the hint,
        // whatever the type.
        if (!isViewList) {
            isCountry = type == 0 || type == 1;
        }

        BaseFormWidget objectTypeFilter = mView.getFilterWidget(pageTitles.get(page), "object_type");
        BaseFormWidget fwlbFilter = mView.getFilterWidget(pageTitles.get(page), "fwlb");
        BaseFormWidget houseType = mView.getFilterWidget(pageTitles.get(page), "houseType");
        BaseFormWidget fwlxFilter = mView.getFilterWidget(pageTitles.get(page), "fwlx");

        // fwlb shows only for a house launch type with object_type "0". For example, type 0 and
        // value "0" show it; value "1" hides it.
        fwlbFilter.setVisible(isCountry && StringUtil.isTwoStringEqual(String.valueOf(objectTypeFilter.getValue()), "0"));
        // houseType follows object_type "1". When hidden its value is also cleared so a stale
        // house type cannot keep filtering the list.
        if (StringUtil.isTwoStringEqual(String.valueOf(objectTypeFilter.getValue()), "1")) {
            houseType.setVisible(true);
        } else {
            houseType.setVisible(false);
            houseType.setValue("");
        }
        // fwlx is only ever hidden here; it is shown again by the houseType branch of
        // onFilterWidgetValueChange.
        if (!isCountry) {
            fwlxFilter.setVisible(false);
        }
        if (houseHintView != null) {
            houseHintView.setVisibility(isCountry ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the red/white hint and inserts it into the title bar's filter button, which is cast
     * to a ViewGroup so it can hold the text beside its own content.
     */
    protected void addHouseHint() {
        houseHintView = new TextView(this);

        // Since initArguments turns 1 into 0, reaching this method normally means type 0 and the
        // 城镇房屋 text. setHouseHintText later swaps the label when object_type changes.
        if (type == 1) {
            houseHintView.setText(getRedText("农村房屋"));
        } else {
            houseHintView.setText(getRedText("城镇房屋"));
        }

        houseHintView.setGravity(Gravity.RIGHT);
        houseHintView.setTextColor(getResources().getColor(R.color.white));
        houseHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams hintLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these gaps scale differently from the 12dp text size on
        // other screen densities.
        hintLayoutParams.setMargins(10, 0, 20, 0);
        houseHintView.setLayoutParams(hintLayoutParams);
        // The filter button is widened to wrap content and given margins so the added hint text
        // fits beside it instead of being clipped.
        ViewGroup filterButton = (ViewGroup) mView.getSearchTitleBar().findViewById(R.id.btn_filter);
        ConstraintLayout.LayoutParams filterBtnParams = (ConstraintLayout.LayoutParams) filterButton.getLayoutParams();
        filterBtnParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        filterBtnParams.setMargins(15, 10, 20, 10);
        if (filterButton != null) {
            // Index 0 puts the hint before the button's existing children, so it reads to the left
            // of the filter icon.
            filterButton.addView(houseHintView, 0);
        }
    }

    /**
     * The parameter shadows the type field; it is the label text, not the category number.
     */
    protected SpannableStringBuilder getRedText(String type) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(hintFormat, type));
        // Characters 4 to 8 (end exclusive) are the label. For "城镇房屋" the result is
        // "当前显示城镇房屋\n点击右侧筛选切换", and indices 4–7 are 城镇房屋, which turn red. A label of another
        // length would shift which characters are coloured.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.image_color_red)), 4, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Only relabels the hint; visibility is left to changeHouseType.
     */
    private void setHouseHintText(String text) {
        if (houseHintView != null) {
            houseHintView.setText(getRedText(text));
        }
    }

    /**
     * 获取页面标题
     */
    @Override
    protected ArrayList<String> getPageTitles() {
        // Two titles, in-progress first and surveyed second, matching the fragment order in
        // getFragments. A fresh list is assigned to the field on every call.
        pageTitles = new ArrayList<>();
        if (type != 4) {
            pageTitles.add("调查中");
            pageTitles.add("已调查");
        } else {
            pageTitles.add("调查中");
            pageTitles.add("已调查");
        }

        return pageTitles;
    }

    /**
     * 获取Fragment
     */
    @Override
    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        // The arguments to newInstance are kept exactly as given: (1, 0) for the first page and
        // (2, 1) for the second, in the same order as the titles.
        fragments = new ArrayList<>();
        if (type != 4) {
            fragments.add(MyLocalTaskSurveyListFragment.newInstance(1, 0));
            fragments.add(MyLocalTaskSurveyListFragment.newInstance(2, 1));
        } else {
            fragments.add(MyLocalTaskSurveyListFragment.newInstance(1, 0));
            fragments.add(MyLocalTaskSurveyListFragment.newInstance(2, 1));
        }

        return fragments;
    }

    /**
     * 设置每个标题筛选条件
     */
    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Each page gets its own ViewInfo from a separate buildFilterViewInfo call, so the pages
        // have independent widget instances. That is why setWidgetVisible and loadDatasOtherPage
        // loop over pages.
        Map<String, ViewInfo> viewInfos = new HashMap<>();
        // This call also resets the pageTitles field as a side effect.
        ArrayList<String> pageTitles = getPageTitles();

        viewInfos.put(pageTitles.get(0), buildFilterViewInfo());
        viewInfos.put(pageTitles.get(1), buildFilterViewInfo());

        return viewInfos;
    }

    /**
     * Builds the filter form shared in layout by both pages; many widgets start hidden and are
     * switched on by the object_type rules in onFilterWidgetValueChange.
     */
    private ViewInfo buildFilterViewInfo() {
        //添加地域编码的级联
        AgDictRepository dictRepository = new AgDictRepository();
        // Provinces come from the local dictionary store and feed the first level of the region
        // cascade.
        List<ProvinceBean> provinces = dictRepository.getDicItemFromLocal(ProvinceBean.class);
        // Falls back to 3 when orgRank cannot be parsed, which locks province, city and district
        // as for a district-level user.
        int gradePosition = 3;
        try {
            gradePosition = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rank locks the region levels from the top. Each level with rank above its depth
        // (province 0, city 1, district 2) is disabled and preselects index 0. For rank 2,
        // province and city are locked to their first item while district, town and village stay
        // selectable. relativeElements chains province → city → xzqdm → town → village.
        FormBuilder formBuilder = new FormBuilder()
                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属省")
                                .maxLimit(1)
                                .isEnable(gradePosition > 0 ? false : true)
                                .defaultSelection(gradePosition > 0 ? 0 : -1)
                                .initData(provinces)
                                .relativeElements("city").build()).build())
                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属市")
                                .maxLimit(1)
                                .isEnable(gradePosition > 1 ? false : true)
                                .defaultSelection(gradePosition > 1 ? 0 : -1)
                                .relativeElements("xzqdm").build()).build())
                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属区县")
                                .maxLimit(1)
                                .isEnable(gradePosition > 2 ? false : true)
                                .defaultSelection(gradePosition > 2 ? 0 : -1)
                                .relativeElements("town").build()).build())
                .addElement(new ElementBuilder("town")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属街镇")
                                .maxLimit(1)
                                .relativeElements("village").build()).build())
                .addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属村居")
                                .maxLimit(1)
                                .build()).build())
                .addElement(new ElementBuilder("fwbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "房屋编号")
                                .addProperty("tips", "输入调查房屋编号筛选")
                                .build()).build())
                .addElement(new ElementBuilder("qlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁编号")
                                .addProperty("tips", "输入调查桥梁编号筛选")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("dlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路编号")
                                .addProperty("tips", "输入调查道路编号筛选")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("bh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "管线编号")
                                .addProperty("tips", "输入调查管线编号筛选")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("mc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "小区名称")
                                .addProperty("tips", "输入调查小区名称筛选")
                                .build()).build())
                .addElement(new ElementBuilder("dlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路名称")
                                .addProperty("tips", "输入调查道路名称筛选")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("qlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁名称")
                                .addProperty("tips", "输入调查桥梁名称筛选")
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("ssmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "设施名称")
                                .addProperty("tips", "输入调查设施名称筛选")
                                .isVisible(false)
                                .build()).build())
                //物体类别
                .addElement(new ElementBuilder("object_type")
                        .widget(new WidgetBuilder("radio_checkbox")
                                .addProperty("title", "类别")
                                .allowCancelCheck(false)
                                .defaultSelection(type)
                                .isEnable(false)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                                .build()).build())
                .addElement(new ElementBuilder("sslb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "设施类别")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSslbTypeDic())
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "城镇房屋类别")
                                .initData(LocalDictConfig.getBuildTypeCity())
                                .maxLimit(1)
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("houseType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "农村房屋类别")
                                .initData(LocalDictConfig.getHouseType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("fwlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "农村房屋类型")
                                .initData(LocalDictConfig.getHouseFWLXType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("gxlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "管线类型")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getGxlxTypeDic())
                                .isVisible(false)
                                .build()).build())
                .addElement(new ElementBuilder("address")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "地址")
                                .addProperty("tips", "输入地址筛选")
                                .build()).build())
                .addElement(new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "调查人")
                                .addProperty("tips", "输入调查人名称筛选")
                                .build()).build())
                .addElement(new ElementBuilder("jhr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "检核员")
                                .addProperty("tips", "输入检核员名称筛选")
                                .build()).build())
                .addElement(new ElementBuilder("reviewStatus")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "检核状态")
                                .initData(LocalDictConfig.reviewStatusFilter())
                                .maxLimit(1)
                                .build()).build())
                .addElement(new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("spinner")
                                .title("现场调查情况")
                        .initData(HouseUrlManager.IS_COUNTRY_FORM?LocalDictConfig.QG_List_investigation():LocalDictConfig.investigation())
                                .maxLimit(1)
                                .isVisible(false)
                                .build()).build())
        ;
        // The object_type radio in this form defaults to the launch type and starts disabled with
        // no uncheck. It only becomes enabled when the "0" branch of onFilterWidgetValueChange
        // runs. xcdcqk picks its option list from HouseUrlManager.IS_COUNTRY_FORM at build time.
        return formBuilder.buildAsViewInfo();
    }

    @Override
    protected void initContract(ViewGroup rootView) {
        // The view owns the pager and filter widgets; the presenter receives the view and is later
        // given titles, fragments and view infos in initView.
        mView = new OfflineViewListView(rootView, getSupportFragmentManager(), new AwWidgetFactory());
        mPresenter = new OfflineViewListPresenter(mView);
    }

    /**
     * Mirrors one page's filter values onto every other page and reloads those pages. With the two
     * pages here, a change on page 0 updates and reloads only page 1. widgetsAndValues is keyed by
     * element code.
     */
    public void loadDatasOtherPage(int page, Map<String, String> widgetsAndValues) {
        for (int i = 0; i < fragments.size(); i++) {
            if (page != i) {
                // The five region levels are held back with "" defaults. Any level absent from the
                // incoming map is cleared on the other page rather than left stale.
                LinkedHashMap<String, String> law = new LinkedHashMap<>();
                law.put("province", "");
                law.put("city", "");
                law.put("xzqdm", "");
                law.put("town", "");
                law.put("village", "");
                // Non-region values are applied immediately. Region values go into law, so they
                // can be set afterwards in cascade order.
                for (Map.Entry<String, String> entry : widgetsAndValues.entrySet()) {
                    BaseFormWidget widget = mView.getFilterWidget(pageTitles.get(i), entry.getKey());
                    if (law.containsKey(entry.getKey())) {
                        law.put(entry.getKey(), entry.getValue());
                        continue;
                    } else {
                        if (widget != null) {
                            widget.setValue(entry.getValue());
                        }
                    }
                }
                // Runs only when the incoming object_type is non-empty. The house-type filters are
                // recomputed for page i. The hint shows 城镇房屋 for "0" and 农村房屋
                // for any other value.
                if (StringUtil.isNotEmpty(widgetsAndValues.get("object_type"))) {
                    changeHouseType(i);
                    setHouseHintText(StringUtil.isTwoStringEqual(widgetsAndValues.get("object_type"), "0") ? "城镇房屋" : "农村房屋");
                }
                // LinkedHashMap keeps insertion order, so province is set before city, city before
                // district, and so on. Each parent is in place before its dependent level receives
                // its value.
                for (String key : law.keySet()) {
                    BaseFormWidget widget = mView.getFilterWidget(pageTitles.get(i), key);
                    if (widget != null) {
                        widget.setValue(law.get(key));
                    }
                }
                // Flags the fragment as changed from another page before the reload is requested,
                // so the fragment can tell this reload apart from one the user started on that
                // page.
                fragments.get(i).setOtherFilterChange(true);
                mView.notifyLoadData(i, false);
            }
        }
    }


    /**
     * Extra visibility rules for the category and house-type filters run first; the base handler
     * then does its own work and its result is returned.
     */
    @Override
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget widget, Object value, @Nullable Object data, boolean needAnimation) {
        String elementCode = widget.getElement().getElementCode();
        // The category value decides which identifier, name and type filters make sense. Each
        // setWidgetVisible call applies to every page, not just pageTitle.
        if (TextUtils.equals(elementCode, "object_type")) {
            // "0" enables the category radio itself and shows the house number, name,
            // survey-status, city house class and address filters.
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
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
            } else if (TextUtils.equals(String.valueOf(widget.getValue()), "2")) {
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
                // Any other value, including "1", shows the house number, survey-status, house
                // type and address filters and hides the name filter.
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
        } else if (TextUtils.equals(elementCode, "houseType")) {
            // fwlx appears only while houseType is both visible and set to "1"; hiding houseType
            // or choosing another value hides fwlx again.
            if (widget.isVisible() && TextUtils.equals(String.valueOf(widget.getValue()), "1")) {
                setWidgetVisible("fwlx", true);
            } else {
                setWidgetVisible("fwlx", false);
            }
        }
        // The base handler runs after the visibility changes, so it sees the updated widget
        // states.
        return super.onFilterWidgetValueChange(pageTitle, widget, value, data, needAnimation);
    }

    /**
     * Applies the same visibility to the widget with this code on every page; pages without such a
     * widget are skipped.
     */
    private void setWidgetVisible(String elementCode, boolean visible) {
        for (String pageTitle : pageTitles) {
            BaseFormWidget widget = mView.getFilterWidget(pageTitle, elementCode);
            if (widget != null) {
                widget.setVisible(visible);
            }
        }
    }
}
