/*
 * Shows a tabbed list of danger records in one of three modes taken from the launching intent: the
 * default danger type, ZZ or ZLGL. Each mode gets its own page titles, list fragments and filter
 * configurations, and these stay aligned by index. Region pickers fetch the next administrative
 * level on demand. On the unchecked page, rule sets enable, disable, retitle or swap the
 * dictionaries of dependent filters according to type, fwlb, fwlx, status and shidian. Enable
 * states are remembered in mEnableTypes so they can be replayed. Region choices are shared across
 * pages through regionMap and shown in a red-highlighted hint beside the filter button.
 */
package com.ixderio.agmobile.house.danger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiSpinner;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.JumpToMainCallEvent;
import com.ixderio.agmobile.house.danger.utils.DangerFilterConfig;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.NewAGSpinner;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.dict.web.model.ProvinceBean;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mView and mPresenter are fields of the parent and are assigned in initContract here. Every
 * filter lookup below goes through mView by page title and element code.
 */
public class DangerListActivity extends BaseViewListActivity {

    /**
     * Value of EXTRA_TYPE, defaulting to 1. resetFilter writes it into a visible object_type
     * filter.
     */
    private int type;
    /**
     * Area id from EXTRA_AREA_ID, passed unchanged to every fragment and to each
     * DangerFilterConfig call. It is null when the extra is absent.
     */
    private String areaId;
    /**
     * Set back to 1 on every getPageTitles call.
     */
    private int initialTab = 1;
    private ArrayList<String> pageTitles;
    /**
     * Index of the page last selected in the view pager, updated from onPageSelected.
     */
    private int selectedPage = 0;
    /**
     * Holds fragments in the same order as pageTitles. loadDatasOtherPage, onRefresh and
     * onActivityResult index or iterate it, so getFragments must have built it before those run.
     */
    private ArrayList<DangerListFragment> fragmentList;
    /**
     * Stays null in ZZ mode because addHouseHint is skipped there, which turns updateAreaHint into
     * a no-op.
     */
    private TextView houseHintView;
    /**
     * True until the first loadDatasOtherPage call ends. Fragments therefore receive
     * setOtherFilterChange(false) on that first pass and true on every later one.
     */
    private boolean isInit = true;
    /**
     * The text before %s is five characters long. That is why getRedText starts its colour span at
     * index 5 and callers pass the area name length plus 5 as the span end.
     */
    private final String areaHintFormat = "当前区域为%s\n点击右侧筛选切换";
    /**
     * Mode of the screen. Every title, fragment list and filter set below branches on it.
     */
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;
    /**
     * Local dictionary lookups for the city, xzqdm and town beans. The number of children a bean
     * has decides whether the next level must be fetched.
     */
    protected AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();

    /**
     * Runs on the main thread, and any non-null event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpToMainCallEvent(JumpToMainCallEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "自建房安全排查列表";
        type = getIntent().getIntExtra("EXTRA_TYPE", 1);
        areaId = getIntent().getStringExtra("EXTRA_AREA_ID");

        // Any danger type other than ZZ or ZLGL keeps the checking-list title set just above.
        mDangerType = getIntent().getIntExtra("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC);
        if (mDangerType == DangerConstant.DANGERTYPE_ZZ) {
            mTitleText = "自建房安全整治列表";
        } else if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            mTitleText = "排查质量修正列表";
        }

        // Seeds regionMap with the five region codes, from province down to village. The key set
        // decides which filter codes count as shared region fields. The insertion order makes the
        // most specific non-empty level the last one written to the area hint.
        regionMap.put("province", "");
        regionMap.put("city", "");
        regionMap.put("xzqdm", "");
        regionMap.put("town", "");
        regionMap.put("village", "");

    }

    public TabLayout getTabLayout() {
        return mView.getTabLayout();
    }

    @Override
    protected void initView() {
        super.initView();
        // Registered here and unregistered in onDestroy, so onJumpToMainCallEvent can finish the
        // activity while it is alive.
        EventBus.getDefault().register(this);
        // Reset goes through resetFilter. Submit returns the result of checkRequiredArea, which is
        // true when province, city or xzqdm is still empty.
        mView.setResetListener((map) -> {
            onResetFilter(map);
        });
        mView.setSubmitListener((map) -> checkRequiredArea(map));
        mView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                switch (initialTab) {
                    case 1:
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // ZZ mode gets no area hint.
        if (mDangerType != DangerConstant.DANGERTYPE_ZZ) {
            addHouseHint();
        }

        // Each time the view reports a load, the shidian filter on the unchecked page is
        // recomputed from that page's xzqdm value.
        mView.addViewLoadListener((aVoid) -> updateShidianFilter(aVoid));

        // In ZLGL the titles are All, UnSubmit, UnVerify and Verifyed, so QC users start on
        // UnSubmit and others start on Verifyed. The choice is made before the tab listener below
        // is attached, so this preselection does not run that listener's reload and hint refresh.
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            if (UserConstant.isDanger_QC && mView.getTabLayout().getTabCount() > 1) {
                mView.getTabLayout().getTabAt(1).select();
            } else {
                if (mView.getTabLayout().getTabCount() > 3) {
                    mView.getTabLayout().getTabAt(3).select();
                }
            }
        }
        mView.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 reloads with the true flag only once its fragment reports it is
                // initialised. Every selection then syncs the region values on the selected page.
                if (tab.getPosition() == 0 && fragmentList.get(0).isInit()) {
                    mView.notifyLoadData(0, true);
                }
                refreshAreaHint(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void onResetFilter(LinkedHashMap map) {
        resetFilter(map);
    }

    /**
     * Returns true after a long toast when any of province, city or xzqdm has an empty value, and
     * false when all three are set. The boolean goes back to the view's submit listener.
     */
    private boolean checkRequiredArea(LinkedHashMap map) {
        if (StringUtil.isNull(((BaseFormWidget) map.get("province")).getValue().toString())
                || StringUtil.isNull(((BaseFormWidget) map.get("city")).getValue().toString())
                || StringUtil.isNull(((BaseFormWidget) map.get("xzqdm")).getValue().toString())) {
            ToastUtil.longToast(getApplicationContext(), "请至少选择省、市、区");
            return true;
        }
        return false;
    }

    /**
     * 根据未排查页的区划代码设置示点筛选项
     */
    private Void updateShidianFilter(Void aVoid) {
        // When the unchecked page has no xzqdm filter, nothing below runs.
        BaseFormWidget barUnCheckFilterXzqdm = mView.getFilterWidget(DangerConstant.PageTileUncheck, "xzqdm");
        if (barUnCheckFilterXzqdm != null) {
            String xzqdm = (String) barUnCheckFilterXzqdm.getValue();
            boolean isShidian = DangerUtils.isShidian(xzqdm);
            // The shidian switch stays enabled only while no xzqdm is chosen. placeHolder false
            // keeps its value when it is disabled, and the state is recorded for reSetAllEnable.
            // The value is then forced to yes or no by DangerUtils.isShidian, so picking an xzqdm
            // fixes it.
            saveWidgetEnable(DangerConstant.PageTileUncheck, "shidian", StringUtil.isEmpty(xzqdm), false, true);
            mView.getFilterWidget(DangerConstant.PageTileUncheck, "shidian").setValue(isShidian ? "yes" : "no");
        }
        // Returns null only to fit the Void-returning load listener.
        return null;
    }

    protected void resetFilter(Map<String, BaseFormWidget> map) {

        // Falls back to 3 when the org rank is missing or not a number. Rank 3 keeps province,
        // city and xzqdm, while town is emptied.
        int authority = 3;
        try {
            authority = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AgDictRepository agDictRepository = new AgDictRepository();
        agDictRepository.getDicItemFromLocal(ProvinceBean.class);

        // Each widget takes the first matching group. Region levels covered by the rank keep their
        // values, and so does shidian. The type, status and fwlb spinners go back to their first
        // entry. Dependent detail fields are emptied, lose their hint and are disabled. Village
        // loses its options, and everything else is emptied. For example, rank 2 keeps province
        // and city, while xzqdm and town fall to the final branch and are emptied.
        for (BaseFormWidget widget : map.values()) {
            if (StringUtil.isTwoStringEqual("object_type", widget.getElement().getElementCode())) {
                if (widget.isVisible()) {
                    widget.setValue(String.valueOf(type));
                }
            } else if ((StringUtil.isTwoStringEqual("province", widget.getElement().getElementCode()) && authority > 0)
                    || (StringUtil.isTwoStringEqual("city", widget.getElement().getElementCode()) && authority > 1)
                    || (StringUtil.isTwoStringEqual("xzqdm", widget.getElement().getElementCode()) && authority > 2)
                    || (StringUtil.isTwoStringEqual("town", widget.getElement().getElementCode()) && authority > 3)
                    || StringUtil.isTwoStringEqual("shidian", widget.getElement().getElementCode())
            ) {

            } else if (StringUtil.isTwoStringEqual("type", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("status", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("fwlb", widget.getElement().getElementCode())) {
                ((AGMultiSpinner) widget.getView()).setSelection(0);
            } else if (StringUtil.isTwoStringEqual("jzgn", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("fwaqdj", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("subTdxz", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("subSzqy", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("subJglx", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("bxssbw", widget.getElement().getElementCode())
                    || StringUtil.isTwoStringEqual("gkjnr", widget.getElement().getElementCode())//公开件内容
            ) {
                // These detail fields only make sense after their parent filter is chosen, so they
                // start blank and disabled until a change rule re-enables them.
                widget.setValue("");
                widget.setHint("");
                widget.setEnable(false);
            } else if (StringUtil.isTwoStringEqual("village", widget.getElement().getElementCode())) {
                widget.initData(null);
            } else {
                widget.setValue("");
            }

            // An enabled region widget clears the options of the level directly below it. Lower
            // lists are then rebuilt from the next pick.
            if (StringUtil.isTwoStringEqual("province", widget.getElement().getElementCode()) && widget.isEnable()) {
                BaseFormWidget city = map.get("city");
                city.initData(null);
            }
            if (StringUtil.isTwoStringEqual("city", widget.getElement().getElementCode()) && widget.isEnable()) {
                BaseFormWidget xzqdm = map.get("xzqdm");
                xzqdm.initData(null);
            }
            if (StringUtil.isTwoStringEqual("xzqdm", widget.getElement().getElementCode()) && widget.isEnable()) {
                BaseFormWidget town = map.get("town");
                town.initData(null);
            }
            if (StringUtil.isTwoStringEqual("town", widget.getElement().getElementCode()) && widget.isEnable()) {
                BaseFormWidget village = map.get("village");
                village.initData(null);
            }
        }
    }

    /**
     * Builds a new list and replaces the pageTitles field on every call. This keeps
     * refreshAreaHint and getViewInfos in the same order that getFragments uses: three pages for
     * ZZ, four for ZLGL and two otherwise.
     */
    @Override
    protected ArrayList<String> getPageTitles() {
        pageTitles = new ArrayList<>();
        if (mDangerType == DangerConstant.DANGERTYPE_ZZ) {
            pageTitles.add(DangerConstant.PageTileUnRemediation);
            pageTitles.add(DangerConstant.PageTileRemediationing);
            pageTitles.add(DangerConstant.PageTileRemediationed);
        } else if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            pageTitles.add(DangerConstant.PageTileAll);
            pageTitles.add(DangerConstant.PageTileUnSubmit);
            pageTitles.add(DangerConstant.PageTileUnVerify);
            pageTitles.add(DangerConstant.PageTileVerifyed);
        } else {
            pageTitles.add(DangerConstant.PageTileChecking);
            pageTitles.add(DangerConstant.PageTileChecked);
        }
        initialTab = 1;
        return pageTitles;
    }

    /**
     * Fragment i shows the page titled pageTitles.get(i). In ZZ and ZLGL the last argument equals
     * the fragment's index. In ZLGL a second string argument is added: empty, 2, 3, and 4,5 for
     * the last page.
     */
    @Override
    protected ArrayList<DangerListFragment> getFragments() {
        fragmentList = new ArrayList<>();
        if (mDangerType == DangerConstant.DANGERTYPE_ZZ) {
            fragmentList.add(DangerListFragment.newInstance(2, areaId, DangerConstant.DANGERTYPE_ZZ, 0));//未整改
            fragmentList.add(DangerListFragment.newInstance(2, areaId, DangerConstant.DANGERTYPE_ZZ, 1));//整改中
            fragmentList.add(DangerListFragment.newInstance(2, areaId, DangerConstant.DANGERTYPE_ZZ, 2));//已整改
        } else if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            fragmentList.add(DangerListFragment.newInstance(2, "", areaId, DangerConstant.DANGERTYPE_ZLGL, 0));
            fragmentList.add(DangerListFragment.newInstance(2, "2", areaId, DangerConstant.DANGERTYPE_ZLGL, 1));
            fragmentList.add(DangerListFragment.newInstance(2, "3", areaId, DangerConstant.DANGERTYPE_ZLGL, 2));
            fragmentList.add(DangerListFragment.newInstance(2, "4,5", areaId, DangerConstant.DANGERTYPE_ZLGL, 3));
        } else {
            // The default mode passes 1 and 2 as both the first and last arguments of its two
            // fragments.
            fragmentList.add(DangerListFragment.newInstance(1, areaId, DangerConstant.DANGERTYPE_YHPC, 1));
            fragmentList.add(DangerListFragment.newInstance(2, areaId, DangerConstant.DANGERTYPE_YHPC, 2));
        }
        return fragmentList;
    }

    /**
     * Codes left enabled when fwlx becomes 4 on the unchecked page. The region levels, type, fwlb,
     * fwlx, fwbh, status and shidian are skipped, and every other filter on that page is disabled
     * and emptied.
     */
    private final List<String> filterCodes = new ArrayList<String>() {{
        add("province");
        add("city");
        add("xzqdm");
        add("town");
        add("village");

        add("type");
        add("fwlb");
        add("fwlx");
        add("fwbh");

        add("status");
        add("shidian");
    }};

    /**
     * 刷新行政区当前提示
     */
    protected void refreshAreaHint(int position) {
        // Rebuilds the title list so the tab position can be turned into its page title.
        String pageTitle = getPageTitles().get(position);
        Map<String, BaseFormWidget> filterWidgetMap = mView.getFilterWidgetMap(pageTitle);
        // First copies the page's current value for each region key into regionMap. Keys the page
        // lacks keep their earlier regionMap values.
        for (Map.Entry<String, BaseFormWidget> widget : filterWidgetMap.entrySet()) {
            BaseFormWidget baseFormWidget = mView.getFilterWidget(pageTitle, widget.getKey());
            if (regionMap.containsKey(widget.getKey())) {
                regionMap.put(widget.getKey(), baseFormWidget.getValue().toString());
            }
        }

        // Writes regionMap back into the page from province down to village. Each non-empty level
        // rewrites the hint, so the last non-empty level wins. The region widgets must use
        // NewAGMultiCheck views, because the view is cast to read its label.
        for (String key : regionMap.keySet()) {
            BaseFormWidget baseFormWidget = mView.getFilterWidget(pageTitle, key);
            if (baseFormWidget != null) {
                baseFormWidget.setValue(regionMap.get(key));
            }
            if (StringUtil.isNotEmpty(regionMap.get(key)) && baseFormWidget != null) {
                NewAGMultiCheck agMultiCheck = (NewAGMultiCheck) baseFormWidget.getView();
                String areaName = agMultiCheck.getLabel();
                // Labels over six characters are cut to five plus an ellipsis. A seven-character
                // label becomes eight characters, and its red span runs from 5 to 13.
                if (areaName.length() > 6) {
                    areaName = areaName.substring(0, 5) + "...";
                }
                updateAreaHint(areaName, areaName.length() + 5);
            }
        }
    }

    /**
     * Shared region selection across pages, keyed by the five region codes. The values are the
     * widgets' raw values, and labels are read separately for the hint.
     */
    protected LinkedHashMap<String, String> regionMap = new LinkedHashMap<>();

    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        // Maps each page title to its filter configuration, in the same index order as
        // getPageTitles.
        Map<String, ViewInfo> viewInfoList = new HashMap<>();
        ArrayList<String> pageTitles = getPageTitles();

        if (mDangerType == DangerConstant.DANGERTYPE_ZZ) {
            // In ZZ all three pages use the same rule: district, admin and danger-admin users get
            // the admin configuration, and everyone else gets the plain one.
            viewInfoList.put(pageTitles.get(0), UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? DangerFilterConfig.getAdminCheckedViewInfo(areaId) : DangerFilterConfig.getCheckedViewInfo(areaId));
            viewInfoList.put(pageTitles.get(1), UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? DangerFilterConfig.getAdminCheckedViewInfo(areaId) : DangerFilterConfig.getCheckedViewInfo(areaId));
            viewInfoList.put(pageTitles.get(2), UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? DangerFilterConfig.getAdminCheckedViewInfo(areaId) : DangerFilterConfig.getCheckedViewInfo(areaId));
        } else if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            // ZLGL always uses the admin configuration. Only the first page passes true as the
            // first flag, and all four pages pass true as the second.
            viewInfoList.put(pageTitles.get(0), DangerFilterConfig.getAdminCheckedViewInfo(areaId, true, true));
            viewInfoList.put(pageTitles.get(1), DangerFilterConfig.getAdminCheckedViewInfo(areaId, false, true));
            viewInfoList.put(pageTitles.get(2), DangerFilterConfig.getAdminCheckedViewInfo(areaId, false, true));
            viewInfoList.put(pageTitles.get(3), DangerFilterConfig.getAdminCheckedViewInfo(areaId, false, true));
        } else {
            // The default mode widens the admin group to ordinary users as well. Its second page
            // uses the flagged variants of both configurations.
            viewInfoList.put(pageTitles.get(0), UserConstant.isDanger_Ordinary || UserConstant.isOrdinary || UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? DangerFilterConfig.getAdminCheckedViewInfo(areaId) : DangerFilterConfig.getCheckedViewInfo(areaId));
            viewInfoList.put(pageTitles.get(1), UserConstant.isDanger_Ordinary || UserConstant.isOrdinary || UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? DangerFilterConfig.getAdminCheckedViewInfo(areaId, false, true) : DangerFilterConfig.getCheckedViewInfo(areaId, true));
        }
        return viewInfoList;
    }

    @Override
    protected void initContract(ViewGroup parentView) {
        // Builds the view with the widget factory, then the presenter over that view. Both fill
        // fields of the parent.
        mView = new ViewListView(parentView, getSupportFragmentManager(), new AwWidgetFactory());
        ((ViewListView) mView).setOnFilterReady(new ViewListView.OnFilterReadyListener() {
            @Override
            public boolean onReady() {

                // Closes any progress dialog that is still open once the filters are ready. The
                // listener always returns false.
                if (ProgressDialogUtil.isShowing()) {
                    ProgressDialogUtil.dismissProgressDialog();
                }
                return false;
            }
        });


        mPresenter = new ViewListPresenter(mView);
    }

    /**
     * Turns a radio button on page 0 into a type and fwlb pair: rb_nczz gives country/1, rb_ncfzz
     * gives country/2, rb_czzz gives city/1 and rb_czfzz gives city/2. Any other id keeps
     * country/1. loadDatasOtherPage performs the reverse mapping.
     */
    public void rgChangeListen(int checkId) {
        String type = "country";
        String fwlb = "1";
        switch (checkId) {
            case R.id.rb_nczz:
                type = "country";
                fwlb = "1";
                break;
            case R.id.rb_ncfzz:
                type = "country";
                fwlb = "2";
                break;
            case R.id.rb_czzz:
                type = "city";
                fwlb = "1";
                break;
            case R.id.rb_czfzz:
                type = "city";
                fwlb = "2";
                break;
        }
        BaseFormWidget widgetType = mView.getFilterWidget(pageTitles.get(0), "type");
        BaseFormWidget widgetFwlb = mView.getFilterWidget(pageTitles.get(0), "fwlb");
        BaseFormWidget widgetFwlx = mView.getFilterWidget(pageTitles.get(0), "fwlx");
        // fwlx is read before type and fwlb are written and written back afterwards, so it keeps
        // its earlier value whatever those writes did to it. A missing fwlx widget reads as empty.
        String oldFwlx = widgetFwlx == null ? "" : widgetFwlx.getValue().toString();
        if (widgetType != null) {
            widgetType.setValue(type);
        }
        if (widgetFwlb != null) {
            widgetFwlb.setValue(fwlb);
        }
        if (widgetFwlx != null) {
            widgetFwlx.setValue(oldFwlx);
        }

        // Reloads page 0 with the true flag after the filter values are set.
        mView.notifyLoadData(0, true);
    }

    public void loadDatasOtherPage(int position, Map<String, String> values) {
        // When the values come from page 0, the radio tab of fragment 0 is matched to type and
        // fwlb first. For example, city with fwlb 2 selects rb_czfzz, and any fwlb other than 2
        // picks the matching 1 variant.
        if (position == 0) {
            String type = values.get("type");
            String fwlb = values.get("fwlb");
            if (StringUtil.isTwoStringEqual(type, "country")) {
                if (StringUtil.isTwoStringEqual("2", fwlb)) {
                    fragmentList.get(0).changeRgTab(R.id.rb_ncfzz);
                } else {
                    fragmentList.get(0).changeRgTab(R.id.rb_nczz);
                }
            } else {
                if (StringUtil.isTwoStringEqual("2", fwlb)) {
                    fragmentList.get(0).changeRgTab(R.id.rb_czfzz);
                } else {
                    fragmentList.get(0).changeRgTab(R.id.rb_czzz);
                }
            }
        }
        // Page 0 is kept apart from the rest. From page 0 only page 0 itself is processed, and
        // from any other page every page except 0 is processed, including the source.
        for (int i = 0; i < fragmentList.size(); i++) {
            if ((position == 0 && i != 0) || (position != 0 && i == 0)) {
                continue;
            }
            // Region codes update the shared regionMap. Other codes are copied only to pages other
            // than the source, which already holds them.
            for (Map.Entry<String, String> map : values.entrySet()) {
                BaseFormWidget baseFormWidget = mView.getFilterWidget(pageTitles.get(i), map.getKey());
                if (regionMap.containsKey(map.getKey())) {
                    regionMap.put(map.getKey(), map.getValue());
                } else if (baseFormWidget != null && position != i) {
                    baseFormWidget.setValue(map.getValue());
                }
            }
            for (String key : regionMap.keySet()) {
                BaseFormWidget baseFormWidget = mView.getFilterWidget(pageTitles.get(i), key);
                if (baseFormWidget != null) {
                    baseFormWidget.setValue(regionMap.get(key));
                }
                // Same hint logic as refreshAreaHint: the last non-empty level wins, and labels
                // over six characters are cut to five plus an ellipsis.
                if (StringUtil.isNotEmpty(regionMap.get(key)) && baseFormWidget != null) {
                    NewAGMultiCheck agMultiCheck = (NewAGMultiCheck) baseFormWidget.getView();
                    String areaName = agMultiCheck.getLabel();
                    if (areaName.length() > 6) {
                        areaName = areaName.substring(0, 5) + "...";
                    }
                    updateAreaHint(areaName, areaName.length() + 5);
                }
            }

            // Once province, city and xzqdm are all set, they are stored with the current user id
            // under LAST_AREA_PICK. For example, user 42 with P, C and X is stored as
            // 42<tag>P<tag>C<tag>X.
            if (StringUtil.isNotNull(regionMap.get("province"))
                    && StringUtil.isNotNull(regionMap.get("city"))
                    && StringUtil.isNotNull(regionMap.get("xzqdm"))) {
                String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                String province = regionMap.get("province");
                String city = regionMap.get("city");
                String xzqdm = regionMap.get("xzqdm");
                String value = userId + "<tag>" + province + "<tag>" + city + "<tag>" + xzqdm;
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
                sharedPreferencesUtil.setString("LAST_AREA_PICK", value);
            }
            // Each processed page reloads with the false flag after its fragment learns whether
            // this is the first pass.
            fragmentList.get(i).setOtherFilterChange(!isInit);
            mView.notifyLoadData(i, false);
        }
        isInit = false;
    }

    /****************加载镇/区***************/
    @SuppressLint("CheckResult")
    protected void refreshAreaDic(String areaCode, String id, int level, String pageTitle) {
        Context context = HouseApplication.getHouseApplicationContext();
        AgDictRepository agDictRepository = AgInjection.provideDictRepository(context);
        if (!agDictRepository.checkHasNextArea(areaCode, level)) {
            ProgressDialogUtil.showProgressDialog(this, false);
            agDictRepository.saveNextLevelAreaDic(id)
                    .subscribe((apiResult) -> {
                        onNextAreaLoaded(level, pageTitle, apiResult);
                    }, (throwable) -> onAreaLoadError(throwable));
        }
    }

    /**
     * Closes the dialog first, then copies each returned area bean into a dictionary item with the
     * same value, id and label. The items are loaded into the widget for nextLevel on the given
     * page, and that widget is made visible.
     */
    private void onNextAreaLoaded(int nextLevel, String pageTitle, ApiResult apiResult) throws Exception {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        List<CommonAreaBean> data = (List<CommonAreaBean>) apiResult.getData();
        if (data != null && data.size() > 0) {
            List<DictItem> items = new ArrayList<>();
            for (CommonAreaBean commonAreaBean : data) {
                DictItem dictItem = new DictItem();
                dictItem.setValue(commonAreaBean.getValue());
                dictItem.setId(commonAreaBean.getId());
                dictItem.setLabel(commonAreaBean.getLabel());
                items.add(dictItem);
            }
            BaseFormWidget baseFormWidget = null;
            // Levels other than 2, 3 and 4 leave every widget unchanged.
            switch (nextLevel) {
                case 2:
                    baseFormWidget = mView.getFilterWidget(pageTitle, "xzqdm");
                    baseFormWidget.initData(items);
                    baseFormWidget.setVisible(true);
                    break;
                case 3:
                    baseFormWidget = mView.getFilterWidget(pageTitle, "town");
                    baseFormWidget.initData(items);
                    baseFormWidget.setVisible(true);
                    break;
                case 4:
                    baseFormWidget = mView.getFilterWidget(pageTitle, "village");
                    baseFormWidget.initData(items);
                    baseFormWidget.setVisible(true);
                    break;
            }
        } else {
            // A null or empty result shows this toast and leaves the widgets unchanged.
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    /**
     * Logs the failure and closes the progress dialog, without showing a toast.
     */
    private static void onAreaLoadError(Throwable e) throws Exception {
        e.printStackTrace();
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
    }

    @Override
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget filterWidget, Object oldValue, @Nullable Object position, boolean fromClick) {
        // Clicked region picks trigger a lazy load when the local bean exists but has no children:
        // city loads level 2, xzqdm level 3 and town level 4. Region changes that did not come
        // from a click fall through to the page-title rules.
        String elementCode = filterWidget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual(elementCode, "city") && fromClick) {
            CityBean city = agDictLocalDataSource.getCityByValue(filterWidget.getValue().toString());
            if (city != null && city.getChildren().size() == 0) {
                refreshAreaDic(filterWidget.getValue().toString(), city.getId(), 2, pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "xzqdm") && fromClick) {
            XzqdmBean street = agDictLocalDataSource.getXzqdmByValue(filterWidget.getValue().toString());
            if (street != null && street.getChildren().size() == 0) {
                refreshAreaDic(filterWidget.getValue().toString(), street.getId(), 3, pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "town") && fromClick) {
            TownBean village = agDictLocalDataSource.getTownByValue(filterWidget.getValue().toString());
            if (village != null && village.getChildren().size() == 0) {
                refreshAreaDic(filterWidget.getValue().toString(), village.getId(), 4, pageTitle);
            }
        } else {
            // Routes by the literal page title. On the unchecked page, the shidian rules run when
            // shidian is yes and the non-shidian rules run otherwise. Titles not listed get no
            // extra rules.
            switch (pageTitle) {
                case "未排查":
                    if (getUnCheckBoolean("shidian", "yes")) {
                        changeShidianFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileUncheck);
                    } else {
                        changeFeishidianFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileUncheck);
                    }
                    break;
                case "排查中":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileChecking);
                    break;
                case "已排查":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileChecked);
                    break;
                case "全部":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileAll);
                    break;
                case "待提交":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileUnSubmit);
                    break;
                case "待审核":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileUnVerify);
                    break;
                case "已审核":
                    changeAdminFilter(elementCode, filterWidget, oldValue, fromClick, DangerConstant.PageTileVerifyed);
                    break;
            }
        }

        // The parent handler always runs last and supplies the return value.
        return super.onFilterWidgetValueChange(pageTitle, filterWidget, oldValue, position, fromClick);
    }

    protected void changeAdminFilter(String elementCode, BaseFormWidget filterWidget, Object oldValue, boolean fromClick, String pageTitle) {
        // role is 1 for any of the five listed user flags. The sfaqjd check is read before the
        // early return below.
        int role = UserConstant.isDanger_Ordinary || UserConstant.isOrdinary || UserConstant.isDanger_District || UserConstant.isAdmin || UserConstant.isDanger_Admin ? 1 : 0;
        //是否安全鉴定+判断
        boolean value = getCheckBoolean("sfaqjd", "1", pageTitle);
        // In the default danger type, role 0 skips every rule below. ZZ and ZLGL apply the rules
        // to every user.
        if (mDangerType == DangerConstant.DANGERTYPE_YHPC && role == 0) {
            return;
        }
        if (StringUtil.isTwoStringEqual(elementCode, "sfaqjd")) {
            saveWidgetEnable(pageTitle, "fwaqdj", value);
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwyt")) {
            // This tests contains, not equality: a value of 2,1 enables jzgn, while 2 disables it.
            saveWidgetEnable(pageTitle, "jzgn", filterWidget.getValue().toString().contains("1"));
        } else if (StringUtil.isTwoStringEqual(elementCode, "sfgkj")) {//是否公开件
            boolean checked = getCheckBoolean("sfgkj", "1", pageTitle);
            saveWidgetEnable(pageTitle, "gkjnr", checked);//公开件内容
            saveWidgetEnable(pageTitle, "gkjcs", checked);//公开件处所
        } else if (StringUtil.isTwoStringEqual(elementCode, "tdxz")) {
            // subTdxz is enabled only for a single non-empty choice with no comma. Its options
            // come from yhpc_gytd when the choice is 1, and from yhpc_jttd for any other single
            // value.
            boolean changedValue = !filterWidget.getValue().toString().contains(",");
            boolean unitExist = StringUtil.isNotNull(filterWidget.getValue().toString());
            saveWidgetEnable(pageTitle, "subTdxz", changedValue && unitExist);
            if (changedValue && unitExist) {
                String code = StringUtil.isTwoStringEqual("1", filterWidget.getValue().toString()) ? "yhpc_gytd" : "yhpc_jttd";
                changeDicCode(pageTitle, "subTdxz", code, "");
            } else {
                changeDicCode(pageTitle, "subTdxz", "", "");
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "szqy")) {//所在区域
            boolean changedValue = !filterWidget.getValue().toString().contains(",");
            // subSzqy is enabled exactly when szqy equals 1. A value holding a comma can never
            // equal 1, and jglx below behaves the same for subJglx.
            boolean unitExist = StringUtil.isTwoStringEqual("1", filterWidget.getValue().toString());
            saveWidgetEnable(pageTitle, "subSzqy", changedValue && unitExist);
        } else if (StringUtil.isTwoStringEqual(elementCode, "jglx")) {
            boolean changedValue = !filterWidget.getValue().toString().contains(",");
            boolean unitExist = StringUtil.isTwoStringEqual("1", filterWidget.getValue().toString());
            saveWidgetEnable(pageTitle, "subJglx", changedValue && unitExist);
        } else if (StringUtil.isTwoStringEqual(elementCode, "bxss")) {
            saveWidgetEnable(pageTitle, "bxssbw", StringUtil.isTwoStringEqual("1", filterWidget.getValue().toString()));
        }
    }

    protected void changeShidianFilter(String elementCode, BaseFormWidget filterWidget, Object oldValue, boolean fromClick, String pageTitle) {
        // Flags are read from current values on the unchecked page before any branch runs. isNcfzz
        // means type country and isWaizb means fwlb 1. isNc, isGf and isDf mean fwlx 4, 1 and 2,
        // and status means status 0.
        boolean isNcfzz = getUnCheckBoolean("type", "country");
        boolean isWaizb = getUnCheckBoolean("fwlb", "1");
        boolean isNc = getUnCheckBoolean("fwlx", "4");
        boolean isGf = getUnCheckBoolean("fwlx", "1");
        boolean isDf = getUnCheckBoolean("fwlx", "2");
        boolean status = getUnCheckBoolean("status", "0");
        boolean hasFwyt = getWidgetEnable("fwyt");
        // Status 0 disables the listed widgets through setWidgetEnable, which records nothing.
        // Leaving status 0 can therefore restore the last recorded states through reSetAllEnable.
        if (StringUtil.isTwoStringEqual(elementCode, "status")) {
            if (status) {
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwlb", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "dscs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "cs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "jglx", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "sfszcg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", false);
            } else {
                reSetAllEnable();
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "shidian")) {
            // Gives the type filter its own value again. The fwsjfs title and the jzfsQg
            // dictionary and title then switch to their shidian variants.
            BaseFormWidget widget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "type");
            if (widget != null) {
                widget.setValue(widget.getValue());
            }
            changeDicCode(pageTitle, "fwsjfs", "", "是否采用专业设计或标准图集");
            changeDicCode(pageTitle, "jzfsQg", "country_house_dlzz_jsfs", "建设方式");
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", false);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "kzgzcsQg", false);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzfsQg", isGf);
        } else if (StringUtil.isTwoStringEqual(elementCode, "type")) {
            // Rules in this branch pass reset as !status, so while status is 0 they only record
            // their state for reSetAllEnable. Worked case, type city with fwlb 1: fwlx and subFwyt
            // are disabled. After the fwlx flags are cleared, fwsjfs, sfszcg, ywlfbxqx, sfkzjg,
            // buildTime and dscs are enabled, while sfjgaqjd and cs are disabled.
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", isWaizb && isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", !isNc
                    && StringUtil.isNotNull(getWidgetValueByCode("fwlb").toString()), true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", hasFwyt &&
                    !isWaizb && !isNcfzz, true, !status);
            // From here on a city type ignores fwlx, so the rules below treat the house as none of
            // fwlx 1, 2 or 4.
            if (!isNcfzz) {
                isGf = isDf = isNc = false;
            }
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf && !isNc, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfszcg", !isNc, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isGf, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "dscs", !isNcfzz
                    || isDf || !isWaizb, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz && isGf, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", !isNc, true, !status);
            // The structure and use dictionaries are swapped only when fwlx is not 4. subJglx is
            // then disabled or recorded as disabled in every case.
            if (!isNc) {
                changeShidianJglx(isNcfzz, isWaizb, isGf);
                changeShidianFwytCode(isNcfzz);
            }
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", false, true, !status);
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwlb")) {
            // The fwlb rules apply at once, whatever the status. fwlx 2 counts only for country
            // types, and any fwlb other than 1 clears all three fwlx flags.
            if (!isNcfzz) {
                isDf = false;
            }
            if (!isWaizb) {
                isNc = isGf = isDf = false;
            }
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", isWaizb && isNcfzz);
            changeShidianJglx(isNcfzz, isWaizb, isGf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzfsQg", isNcfzz && !isWaizb);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwyt", !isWaizb);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", hasFwyt &&
                    !isWaizb && !isNcfzz);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isGf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz && isGf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "dscs", !isNcfzz
                    || isDf || !isWaizb);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", !isNc);
            //房屋类别是否存在
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", !isNc
                    && StringUtil.isNotNull(getWidgetValueByCode("fwlb").toString()));
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", false);
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwlx")) {
            // fwlx 4 disables and empties every filter outside filterCodes and records each one as
            // disabled. Any other fwlx re-enables jglx and buildTime and recomputes the remaining
            // fields.
            if (isNc) {
                for (Map.Entry<String, BaseFormWidget> widget : mView.getFilterWidgetMap(DangerConstant.PageTileUncheck).entrySet()) {
                    if (filterCodes.contains(widget.getKey())) {
                        continue;
                    }
                    saveWidgetEnable(DangerConstant.PageTileUncheck, widget.getKey(), !isNc, true, true);
                }
            } else {
                if (isGf) {
                    changeDicCode(pageTitle, "jglx", "country_house_dlzz_jglx", null);
                }
                saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", true);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz && isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "jzfsQg", isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf);
                changeShidianJglx(isNcfzz, isWaizb, isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "dscs", !isNcfzz
                        || isDf || !isWaizb);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", true);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "sfszcg", !isNc);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "jglx")) {
            // subJglx opens only for a one-character value that passes the masonry test under an
            // enabling type. Worked case: value 1 with fwlx 1 opens subJglx and loads
            // country_house_dlzz_jglx_qtjg. A two-character value such as 12 keeps subJglx closed.
            int defaultJglx = String.valueOf(filterWidget.getValue()).length() == 1 ? 1 : 0;
            String newValue = String.valueOf(oldValue);
            // The masonry test also passes when the previous value equals the literal label and
            // the change came from a click.
            int metaType = StringUtil.isTwoStringEqual("砌体结构", newValue) && fromClick
                    || StringUtil.isTwoStringEqual(String.valueOf(filterWidget.getValue()), "1") ? 1 : 0;
            int typeOpen = (isWaizb && !isNcfzz) || isGf || isDf || (isNcfzz && !isWaizb) ? 1 :
                    0;
            boolean open = defaultJglx != 0 && metaType != 0 && typeOpen != 0;
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", open);
            if ((isGf || isDf || (isNcfzz && !isWaizb)) && metaType != 0) {
                changeDicCode(pageTitle, "subJglx", "country_house_dlzz_jglx_qtjg", null);
            } else if (!isNcfzz && isWaizb) {
                changeDicCode(pageTitle, "subJglx", "city_residential_structure_masonry", null);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwyt")) {
            changeShidianFwyt(isNcfzz);
        }
    }

    /**
     * Does nothing when the page lacks the widget. Otherwise it applies the title and replaces the
     * options with the presenter's items for code, each only when StringUtil.isNotNull accepts it.
     */
    protected void changeDicCode(String pageTitle, String elementCode, String code, String title) {
        BaseFormWidget filterWidget = mView.getFilterWidget(pageTitle, elementCode);
        if (filterWidget != null) {
            if (StringUtil.isNotNull(title)) {
                filterWidget.setTitle(title);
            }
            if (StringUtil.isNotNull(code)) {
                filterWidget.initData(mPresenter.getDictItemsOrTreeItems(code));
            }
        }
    }

    /**
     * Same as changeDicCode, but only the title is changed and the options are kept.
     */
    protected void changeWidgetTitle(String pageTitle, String elementCode, String title) {
        BaseFormWidget filterWidget = mView.getFilterWidget(pageTitle, elementCode);
        if (filterWidget != null) {
            if (StringUtil.isNotNull(title)) {
                filterWidget.setTitle(title);
            }
        }
    }

    protected void changeFeishidianFilter(String elementCode, BaseFormWidget filterWidget, Object oldValue, boolean fromClick, String pageTitle) {
        // Uses the same flags as the shidian rules.
        boolean isNcfzz = getUnCheckBoolean("type", "country");
        boolean isWaizb = getUnCheckBoolean("fwlb", "1");
        boolean isNc = getUnCheckBoolean("fwlx", "4");
        boolean isGf = getUnCheckBoolean("fwlx", "1");
        boolean isDf = getUnCheckBoolean("fwlx", "2");
        boolean hasFwyt = getWidgetEnable("fwyt");
        // open is computed once, before any branch, and gates subJglx in the jglx branch. It is
        // true for type city with fwlb 1, and for country houses that are fwlx 1 or not fwlb 1.
        boolean open = (!isNcfzz && isWaizb) || (isNcfzz && (isGf || !isWaizb));
        boolean status = getUnCheckBoolean("status", "0");
        if (StringUtil.isTwoStringEqual(elementCode, "status")) {
            if (status) {
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwlb", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "dscs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "cs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "jglx", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "sfszcg", false);
                setWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", false);
            } else {
                // Unlike the shidian rules, fwlb is re-enabled and recorded before the stored
                // states are replayed.
                saveWidgetEnable(DangerConstant.PageTileUncheck, "fwlb", true, true, true);
                reSetAllEnable();
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "shidian")) {
            BaseFormWidget widget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "type");
            if (widget != null) {
                widget.setValue(widget.getValue());
            }
            // Switches the fwsjfs title and the jzfsQg dictionary and title to their non-shidian
            // variants.
            changeDicCode(pageTitle, "fwsjfs", "", "是否专业设计");
            changeDicCode(pageTitle, "jzfsQg", "house_jzfs_qg", "建造方式");
        } else if (StringUtil.isTwoStringEqual(elementCode, "type")) {
            // Country types enable cs and jzndQg, and city types enable buildTime and dscs. While
            // status is 0 these states are only recorded.
            saveWidgetEnable(DangerConstant.PageTileUncheck, "buildTime", !isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "dscs", !isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", isWaizb && isNcfzz, true, !status);
            boolean fwylbExist = (StringUtil.isNotNull(getWidgetValueByCode("fwlb").toString())); //房屋类别是否存在
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", fwylbExist, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", hasFwyt &&
                    !isWaizb && !isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isNcfzz && !isWaizb, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "kzgzcsQg", isNcfzz && !isWaizb, true, !status);
            if (!isNcfzz) {
                isGf = isDf = isNc = false;
            }
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", false, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfszcg", !isNcfzz, true, !status);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc, true, !status);
            // ywlfbxqx gets a country-specific or a city-specific title, depending on type.
            changeWidgetTitle(DangerConstant.PageTileUncheck, "ywlfbxqx", isNcfzz ? "有无明显墙体裂缝、屋面塌陷、墙柱倾斜、地基沉降等" : "有无明显裂缝、倾斜、变形等");
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc, true, !status);

            if (!isNc) {
                changeFeishidianJglx(isNcfzz, isWaizb, isGf);
                changeFeishidianFwytCode(isNcfzz);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwlb")) {
            if (!isNcfzz) {
                isDf = false;
            }
            if (!isWaizb) {
                isNc = isGf = isDf = false;
            }
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwlx", isWaizb && isNcfzz);
            changeFeishidianJglx(isNcfzz, isWaizb, isGf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzfsQg", isNcfzz && !isWaizb);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwyt", !isWaizb);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", hasFwyt &&
                    !isWaizb && !isNcfzz);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf);
            // sfjgaqjd and kzgzcsQg open only for country houses that are not fwlb 1 and not fwlx
            // 2.
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isNcfzz && !isWaizb && !isDf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "kzgzcsQg", isNcfzz && !isWaizb && !isDf);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", isNcfzz);
            saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz);
            //房屋类别是否存在
            saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", !isNc
                    && StringUtil.isNotNull(getWidgetValueByCode("fwlb").toString()));
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", false);
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwlx")) {
            if (isNc) {
                for (Map.Entry<String, BaseFormWidget> widget : mView.getFilterWidgetMap(DangerConstant.PageTileUncheck).entrySet()) {
                    if (filterCodes.contains(widget.getKey())) {
                        continue;
                    }
                    saveWidgetEnable(DangerConstant.PageTileUncheck, widget.getKey(), !isNc, true, true);
                }
            } else {
                boolean fwylbExist = (StringUtil.isNotNull(getWidgetValueByCode("fwlb").toString())); //房屋类别是否存在
                saveWidgetEnable(DangerConstant.PageTileUncheck, "jglx", fwylbExist);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "cs", isNcfzz);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "jzndQg", isNcfzz);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "jzfsQg", isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "fwsjfs", !isDf);
                changeFeishidianJglx(isNcfzz, isWaizb, isGf);
                // Here sfjgaqjd and kzgzcsQg need type country, fwlb 1 and fwlx 1 all at once.
                saveWidgetEnable(DangerConstant.PageTileUncheck, "sfjgaqjd", isNcfzz && isWaizb && isGf);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "kzgzcsQg", isNcfzz && isWaizb && isGf ? true : false);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "sfkzjg", !isNc);
                saveWidgetEnable(DangerConstant.PageTileUncheck, "ywlfbxqx", !isNc);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "jglx")) {
            // The masonry test reads the spinner's displayed label and accepts either of two
            // literal labels. subJglx also needs a one-character value and open. Its options are
            // swapped on every jglx change: country or city, by type.
            int defaultJglx = String.valueOf(filterWidget.getValue()).length() == 1 ? 1 : 0;
            NewAGSpinner spinner = (NewAGSpinner) filterWidget.getView();
            String label = spinner.getLabel();
            int metaType = StringUtil.isTwoStringEqual("砌体结构", label) || StringUtil.isTwoStringEqual("土木结构", label) ? 1 : 0;
            boolean subJglxEnable = defaultJglx != 0 && metaType != 0 && open;
            saveWidgetEnable(DangerConstant.PageTileUncheck, "subJglx", subJglxEnable);
            changeDicCode(pageTitle, "subJglx", isNcfzz ? "house_tmjgejl_qg"
                    : "city_residential_structure_masonry", null);
        } else if (StringUtil.isTwoStringEqual(elementCode, "fwyt")) {
            changeFeishidianFwyt(isNcfzz);
        }
    }

    /**
     * 修改非示点排查房屋结构代码
     */
    protected void changeFeishidianJglx(boolean isNcfzz, boolean isMothball, boolean isDetachedHouse) {
        String code;
        if (!isNcfzz) {
            code = isMothball ? "city_residential_structure" : "city_non_residential_structure";
        } else {
            if (isMothball) {
                code = isDetachedHouse ? "house_jglx_qg" : "house_jhzz_jglx_qg";
            } else {
                code = "house_jglx_qg";
            }
        }
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "jglx");
        filterWidget.initData(mPresenter.getDictItemsOrTreeItems(code));
    }

    /**
     * 修改示点排查房屋结构代码
     */
    protected void changeShidianJglx(boolean isNcfzz, boolean isMothball, boolean isDetachedHouse) {
        String code;
        if (!isNcfzz) {
            code = isMothball ? "city_residential_structure" : "city_non_residential_structure";
        } else {
            if (isMothball) {
                code = isDetachedHouse ? "country_house_dlzz_jglx" : "country_house_jhzz_jglx";
            } else {
                code = "country_house_xcxxcj_jglx";
            }
        }
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "jglx");
        filterWidget.initData(mPresenter.getDictItemsOrTreeItems(code));
    }

    /**
     * 示点排查房屋用途
     *
     * @param isNcfzz
     */
    protected void changeShidianFwytCode(boolean isNcfzz) {
        String code = isNcfzz ? "country_house_xcxxcj_jzyt" : "city_house_purpose";
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "fwyt");
        if (filterWidget == null) {
            return;
        }
        filterWidget.initData(mPresenter.getDictItemsOrTreeItems(code));
        BaseFormWidget descWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "subFwyt");
        descWidget.initData(null);
    }

    /**
     * Non-shidian version of the fwyt swap, using house_ncfzz_jzyt_qg for country types.
     */
    protected void changeFeishidianFwytCode(boolean isNcfzz) {
        String code = isNcfzz ? "house_ncfzz_jzyt_qg" : "city_house_purpose";
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "fwyt");
        if (filterWidget == null) {
            return;
        }
        filterWidget.initData(mPresenter.getDictItemsOrTreeItems(code));
        BaseFormWidget descWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "subFwyt");
        descWidget.initData(null);
    }

    /**
     * 修改房屋用途筛选条件
     *
     * @param isNcfzz
     */
    protected void changeFeishidianFwyt(boolean isNcfzz) {
        Object fwytValue = mView.getFilterWidget(DangerConstant.PageTileUncheck, "fwyt").getValue();
        BaseFormWidget widget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "subFwyt");
        saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", !isNcfzz);
        switch (String.valueOf(fwytValue)) {
            case "15":
                widget.initData(mPresenter.getDictItemsOrTreeItems("city_house_purpose_bgjz"));
                break;
            case "1011":
                widget.initData(mPresenter.getDictItemsOrTreeItems("city_house_purpose_syjz"));
                break;
            case "1009":
                widget.initData(mPresenter.getDictItemsOrTreeItems("city_house_purpose_whjz"));
                break;
            case "19":
                widget.initData(mPresenter.getDictItemsOrTreeItems("city_house_purpose_zhjz"));
                break;
            default:
                saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", false);
                break;
        }
    }

    /**
     * Follows the same pattern, mapping fwyt values 1, 2 and 3 to three country sub-lists.
     */
    protected void changeShidianFwyt(boolean isNcfzz) {
        Object fwytValue = mView.getFilterWidget(DangerConstant.PageTileUncheck, "fwyt").getValue();
        BaseFormWidget widget = mView.getFilterWidget(DangerConstant.PageTileUncheck, "subFwyt");
        saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", !isNcfzz);
        switch (String.valueOf(fwytValue)) {
            case "1":
                widget.initData(mPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_ggfwjz"));
                break;
            case "2":
                widget.initData(mPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_syjz"));
                break;
            case "3":
                widget.initData(mPresenter.getDictItemsOrTreeItems("country_house_xcxxcj_jzyt_gyjz"));
                break;
            default:
                saveWidgetEnable(DangerConstant.PageTileUncheck, "subFwyt", false);
                break;
        }
    }

    /**
     * True only when the unchecked page has this widget and its value equals the given text. The
     * value is cast to String, so widgets read here must hold string values.
     */
    protected boolean getUnCheckBoolean(String elementCode, String fwlx) {
        BaseFormWidget select = mView.getFilterWidget(DangerConstant.PageTileUncheck, elementCode);
        return select == null ? false : StringUtil.isTwoStringEqual(fwlx, (String) select
                .getValue());
    }

    /**
     * Works like getUnCheckBoolean, but for any page title.
     */
    protected boolean getCheckBoolean(String elementCode, String value, String pageTitle) {
        BaseFormWidget select = mView.getFilterWidget(pageTitle, elementCode);
        return select == null ? false : StringUtil.isTwoStringEqual(value, (String) select
                .getValue());
    }

    /**
     * Returns null when the unchecked page lacks the widget. Callers call toString on the fwlb
     * result, so they rely on fwlb being present.
     */
    protected Object getWidgetValueByCode(String elementCode) {
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, elementCode);
        if (filterWidget != null) {
            return filterWidget.getValue();
        }
        return null;
    }

    /**
     * A missing widget counts as disabled.
     */
    protected boolean getWidgetEnable(String elementCode) {
        BaseFormWidget filterWidget = mView.getFilterWidget(DangerConstant.PageTileUncheck, elementCode);
        return filterWidget != null ? filterWidget.isEnable() : false;
    }

    /**
     * Shortcut that applies the state at once, empties the value when disabling and records the
     * state.
     */
    protected void saveWidgetEnable(String pageTitle, String elementCode, boolean position) {
        saveWidgetEnable(pageTitle, elementCode, position, true, true);
    }

    /**
     * Records the requested state under pageTitle_elementCode whenever the widget exists, even
     * when reset kept the widget untouched. The latest call for a key wins.
     */
    protected void saveWidgetEnable(String pageTitle, String elementCode, boolean position, boolean placeHolder, boolean reset) {
        if (setWidgetEnable(pageTitle, elementCode, position, placeHolder, reset)) {
            mEnableTypes.put(pageTitle + "_" + elementCode, position);
        }
    }

    /**
     * Last requested enable state for each page and element, replayed by reSetAllEnable.
     */
    protected Map<String, Boolean> mEnableTypes = new HashMap<>();

    /**
     * Applies the state without recording it, which lets the status rules disable widgets
     * temporarily.
     */
    protected void setWidgetEnable(String pageTitle, String elementCode, boolean position) {
        setWidgetEnable(pageTitle, elementCode, position, true, true);
    }

    /**
     * Returns false only when the widget is missing. With reset false it changes nothing but still
     * returns true, which is how callers defer a state. With reset true it sets the enable flag
     * and, except on help-text views, shows the select prompt when enabled and a blank hint when
     * disabled. With placeHolder true it also empties the value on disable and keeps it on enable.
     */
    protected boolean setWidgetEnable(String pageTitle, String elementCode, boolean position, boolean placeHolder, boolean reset) {
        BaseFormWidget filterWidget = mView.getFilterWidget(pageTitle, elementCode);
        if (filterWidget == null) {
            return false;
        }
        if (reset) {
            filterWidget.setEnable(position);
            if (!(filterWidget.getView() instanceof NewAGHelpInfoTextInterval)) {
                filterWidget.setHint(position ? "请选择" : "");
            }
            if (placeHolder) {
                filterWidget.setValue(position ? filterWidget.getValue() : "");
            }
        }
        return true;
    }

    /**
     * 重置筛选项加载状态
     */
    protected void reSetAllEnable() {
        // Replays every recorded state, setting enablement and hint without clearing values. Keys
        // are split on underscores and only the first two parts are read, so stored page titles
        // and element codes must not contain an underscore.
        for (Map.Entry<String, Boolean> enableType : mEnableTypes.entrySet()) {
            String[] widgetInfo = enableType.getKey().split("_");
            setWidgetEnable(widgetInfo[0], widgetInfo[1], enableType.getValue(), false, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment receives every result after the activity's own handling.
        for (DangerListFragment dangerListFragment : fragmentList) {
            dangerListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 更新区域提示文字
     */
    private void updateAreaHint(String areaName, int end) {
        // A no-op when houseHintView is null, which is the case in ZZ mode.
        if (houseHintView != null) {
            houseHintView.setText(getRedText(areaName, end));
        }
    }

    /**
     * 红色提示文字
     */
    protected SpannableStringBuilder getRedText(String areaName, int end) {
        // end must not exceed the formatted length. A name length plus 5 always fits, because the
        // prefix is five characters and the format adds more text after the name.
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(areaHintFormat, areaName));
        // Only the area name is tinted. The rest of the hint uses the white text colour set in
        // addHouseHint.
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.image_color_red));
        ssb.setSpan(span, 5, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }

    protected void addHouseHint() {
        // Starts with an empty area, where the span runs from 5 to 5 and nothing is red. The view
        // is then inserted as the first child of the filter button, and the button is widened to
        // wrap content with margins so the text fits.
        houseHintView = new TextView(this);
        houseHintView.setText(getRedText("", 5));
        houseHintView.setGravity(Gravity.RIGHT);
        houseHintView.setTextColor(getResources().getColor(R.color.white));
        houseHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 20, 0);
        houseHintView.setLayoutParams(params);
        ViewGroup filterBtn = (ViewGroup) mView.getSearchTitleBar().findViewById(R.id.btn_filter);
        ConstraintLayout.LayoutParams filterParams = (ConstraintLayout.LayoutParams) filterBtn.getLayoutParams();
        filterParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        filterParams.setMargins(15, 10, 20, 10);
        if (filterBtn != null) {
            filterBtn.addView(houseHintView, 0);
        }
    }

    public void onRefresh(int index) {
        // ZLGL only: refreshes the two pages among 1, 2 and 3 other than index. For example, index
        // 2 refreshes pages 1 and 3. Index 0, other values and the other modes refresh nothing.
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL && fragmentList.size() > 3) {
            if (index == 1) {
                fragmentList.get(2).onRefresh(null);
                fragmentList.get(3).onRefresh(null);
            } else if (index == 2) {
                fragmentList.get(1).onRefresh(null);
                fragmentList.get(3).onRefresh(null);
            } else if (index == 3) {
                fragmentList.get(1).onRefresh(null);
                fragmentList.get(2).onRefresh(null);
            }
        }
    }
}
