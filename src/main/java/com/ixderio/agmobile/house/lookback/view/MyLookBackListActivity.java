/*
 * Drives a two-page look-back list screen in which each page pairs a MyLookBackListFragment with a
 * filter form. The type from the intent decides whether both forms come from getHouseViewInfo
 * (type 0) or getNonHouseViewInfo (any other type). Fields set in initArguments (type, mAreaCode,
 * isReadyUpload) feed getFragments and the form builders, so those must run after it. Filter edits
 * go to onFilterWidgetValueChange, which toggles widgets on every page through setWidgetVisible
 * (it walks mTitles) and calls refreshAreaDic to fetch a lower area level that is not stored
 * locally. loadDatasOtherPage copies one page's filter onto the other pages and reloads them, and
 * the add button completes the current task through MyTaskRepository.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回头看列表
 */
public class MyLookBackListActivity extends BaseViewListActivity {
    /**
     * Read from EXTRA_ISLEADER, default false, and passed to TaskObjectViewList. True lets
     * initContract show the add button, which completes the task, but only when type is not 4 and
     * the task status is not 2.
     */
    private boolean isleader = false;
    //行政区划
    private String mAreaCode;
    //类型 房屋、道路、管线、桥梁
    private int type;
    // 预加载Fragment 列表
    private ArrayList<MyLookBackListFragment> mFragments;
    //待提交数据所在页的下标
    private int unsubmitposition = 0;
    //pageTitle
    private ArrayList<String> mTitles;
    /**
     * Comes from EXTRA_READY_UPLOAD. When it is false, initArguments folds type 1 into 0. When it
     * is true, initView opens on the last page and addHouseHint leaves the hint label visible.
     */
    private boolean isReadyUpload;
    private String doingCount;
    private String doneCount;
    private String todoCount;
    public static final int FINLISH_TASK_RESULT = 4001;

    /**
     * Label that addHouseHint creates only for type 0 or 1; for every other type it stays null, so
     * onPageSelected and changeHouseHint check it before use.
     */
    private TextView mHousetype;

    /**
     * Index of the selected page. It starts at 0, changes only through the page listener added in
     * initView, and onFilterWidgetValueChange reads it to look up the current title in mTitles.
     */
    private int viewPagerPosition = 0;

    /**
     * Format string with one %s for the shown category; getRedText fills it and paints the four
     * characters that follow the four-character prefix.
     */
    private final String DEFAULTHINT = "当前显示%s\n点击右侧筛选切换";

    /**
     * Reads the launch extras before any view, fragment or form is built; getFragments,
     * getViewInfos and the form builders all read type and mAreaCode set here.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        // The repository is assigned here rather than at its declaration; the confirm handler of
        // the add button in initContract calls completeTask on it.
        myTaskRepository = new MyTaskRepository();
        isleader = getIntent().getBooleanExtra("EXTRA_ISLEADER", false);
        mAreaCode = getIntent().getStringExtra("EXTRA_AREA_ID");
        isReadyUpload = getIntent().getBooleanExtra("EXTRA_READY_UPLOAD",false);
        mTitleText = "数据列表";
        // EXTRA_TYPE defaults to 1. Across this class 2, 3 and 4 select the road, bridge and pipe
        // fields and dictionaries, while 0 and 1 are the two house kinds.
        type = getIntent().getIntExtra("EXTRA_TYPE", 1);
        // Outside the ready-upload flow, type 1 is treated as 0, so getViewInfos builds the house
        // form and getHtkLxForType picks city_house_htklx. Example: EXTRA_TYPE is absent and
        // EXTRA_READY_UPLOAD is false, so the default 1 becomes 0.
        if (!isReadyUpload){
            if (type == 1){
                type = 0;
            }
        }
    }

    /**
     * Wires listeners onto mView and initialises the presenter with titles, fragments and filter
     * forms. It uses mView and mPresenter created in initContract and the fields set in
     * initArguments, so both must have run first.
     */
    @Override
    protected void initView() {
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);

        mView.setTitle(mTitleText);
        mView.showListToggle(false);
        mView.showSearch(false);

        // Returns true after a toast when province, city or xzqdm is empty, and false otherwise.
        // The three widgets are looked up by code in the submitted map, so each filter form must
        // contain them, which both builders here do.
        mView.setSubmitListener(formWidgets -> {
            if (StringUtil.isNull(formWidgets.get("province").getValue().toString()) || StringUtil.isNull(formWidgets.get("city").getValue().toString()) || StringUtil.isNull(formWidgets.get("xzqdm").getValue().toString())) {
                ToastUtil.longToast(getApplicationContext(), "请至少选择省、市、区");
                return true;
            }
            return false;
        });
        MyLookBackListActivity mActivity = this;
        mView.setResetListener(formWidgets -> {
            // Rank falls back to 3 when orgRank is not a number. That keeps the province, city and
            // xzqdm values on reset, the same default the form builders use.
            int rank = 3;
            try {
                rank = Integer.parseInt(UserConstant.orgRank);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AgDictRepository repository = new AgDictRepository();
            List<ProvinceBean> provinceBeans = repository.getDicItemFromLocal(ProvinceBean.class);

            // Clears each widget with two exceptions. object_type goes back to the activity's type
            // if it is visible, and an area level locked by rank keeps its value. Example with
            // rank 2: province (rank > 0) and city (rank > 1) keep their values, while xzqdm
            // (needs rank > 2), town, village and every other field are cleared.
            Collection<BaseFormWidget> widgets = formWidgets.values();
            for (BaseFormWidget widget : widgets) {
                if (StringUtil.isTwoStringEqual("object_type", widget.getElement().getElementCode())) {
                    if (widget.isVisible()){
                        widget.setValue(String.valueOf(mActivity.type));
                    }
                } else if (StringUtil.isTwoStringEqual("htklxs", widget.getElement().getElementCode())) {
                    widget.setValue("");
                }else if (!(StringUtil.isTwoStringEqual("province", widget.getElement().getElementCode()) && rank > 0) && !(StringUtil.isTwoStringEqual("city", widget.getElement().getElementCode()) && rank > 1) && !(StringUtil.isTwoStringEqual("xzqdm", widget.getElement().getElementCode()) && rank > 2)) {
                    widget.setValue("");
                }
                // An enabled parent empties its direct child's option list through initData(null),
                // so after a reset the user must pick the parent again before the child offers
                // choices. At rank 2 province and city are built disabled, so city and xzqdm keep
                // their options and only town and village are emptied.
                if (StringUtil.isTwoStringEqual("province", widget.getElement().getElementCode()) && widget.isEnable()) {
                    formWidgets.get("city").initData(null);
                }
                if (StringUtil.isTwoStringEqual("city", widget.getElement().getElementCode()) && widget.isEnable()) {
                    formWidgets.get("xzqdm").initData(null);
                }
                if (StringUtil.isTwoStringEqual("xzqdm", widget.getElement().getElementCode()) && widget.isEnable()) {
                    // town and village do not exist in every form: there is no town for type 4 and
                    // no village unless type is 0 or 1. That is why these lookups are
                    // null-checked.
                    if (formWidgets.get("town") != null) {
                        formWidgets.get("town").initData(null);
                    }
                }
                if (StringUtil.isTwoStringEqual("town", widget.getElement().getElementCode()) && widget.isEnable()) {
                    if (formWidgets.get("village") != null) {
                        formWidgets.get("village").initData(null);
                    }
                }
            }

        });

        // getViewInfos runs first and calls getPageTitles; the init call below calls it again.
        // Each call rebuilds mTitles with the same two titles, so the form map keys match the
        // titles handed to the presenter. The override in this class never returns null, so the
        // filter is always shown.
        Map<String, ViewInfo> viewInfos = getViewInfos();
        if (viewInfos != null) {
            mView.showFilter(true);
        }

        // getFragments fills mFragments here. The export button, onPageSelected and
        // loadDatasOtherPage index mFragments and mTitles by the same page position.
        mPresenter.init(getPageTitles(), getFragments(), viewInfos, canScrollHorizontal());

        mView.setBackButtonListener(view -> mActivity.finish());

        ImageView iv_export = (ImageView) mView.findViewById(R.id.iv_export);
        // The ready-upload flow opens on the last page (index 1 with two fragments) without a
        // scroll animation. This runs before the page listener below is attached.
        if (isReadyUpload){
            mView.getViewPager().setCurrentItem(mFragments.size()-1,false);
        }
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog is shown only when the fragment at unsubmitposition
                // reports at least one record. The negative button's handler is empty, so
                // cancelling only closes the dialog.
                if (mFragments.get(unsubmitposition).getDataCount() <= 0){
                    ToastUtil.shortToast(MyLookBackListActivity.this,"当前没有待提交数据");
                    return;
                }
                DialogUtil.MessageBox(MyLookBackListActivity.this,
                        "提示",
                        "确定要导出全部待提交数据吗？",
                        new DialogInterface.OnClickListener() {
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
                // Records the position for onFilterWidgetValueChange, then recomputes the
                // house-related widgets of the newly selected page only.
                viewPagerPosition = position;
                if (position != unsubmitposition) {
                    iv_export.setVisibility(View.GONE);
                }
                // substractCity holds for type 0 or 1 on any page not titled 未调查, and
                // substractControl holds only on a page titled 已调查. With the titles from
                // getPageTitles (待回头看, 已回头看) neither comparison matches, so for type 0 or 1
                // substractCity is true on both pages and substractControl is false.
                boolean substractCity = false;
                boolean substractControl = false;
                if (!StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"未调查") && (mActivity.type == 0 || mActivity.type == 1)){
                    substractCity = true;
                }

                if ((StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"已调查")) && (mActivity.type == 0 || mActivity.type == 1)){
                    substractControl = true;
                }

                BaseFormWidget object_type = mView.getFilterWidget(mTitles.get(position), "object_type");
                BaseFormWidget fwlb = mView.getFilterWidget(mTitles.get(position), "fwlb");
                BaseFormWidget houseType = mView.getFilterWidget(mTitles.get(position), "houseType");
                BaseFormWidget fwlx = mView.getFilterWidget(mTitles.get(position), "fwlx");
                BaseFormWidget tag = mView.getFilterWidget(mTitles.get(position), "tag");
                // This local String shadows the type field, which is why the conditions above read
                // mActivity.type. Here it holds the current value of the object_type widget.
                String type = String.valueOf(object_type.getValue());
                // fwlb is shown only for object_type 0 on a page where substractCity holds.
                // houseType is shown only for object_type 1, and it is cleared whenever it is
                // hidden so an old choice does not stay in the filter.
                boolean b = substractCity && StringUtil.isTwoStringEqual(type, "0");
                fwlb.setVisible(b);

                if (StringUtil.isTwoStringEqual(String.valueOf(object_type.getValue()),"1")){
                    houseType.setVisible(true);
                }else {
                    houseType.setVisible(false);
                    houseType.setValue("");
                }

                // fwlx is only ever hidden here. When substractCity is true, its visibility stays
                // as onFilterWidgetValueChange set it from houseType.
                if (!substractCity){
                    fwlx.setVisible(false);
                }

                // The hint label follows substractCity and tag follows substractControl. The label
                // is null for types other than 0 and 1.
                if (mHousetype != null){
                    mHousetype.setVisibility(substractCity ? View.VISIBLE : View.GONE);
                }

                tag.setVisible(substractControl);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the two house types get the hint label; for other types mHousetype stays null.
        if (type == 1 || type == 0){
            addHouseHint();
        }
    }

    /**
     * Inserts a small white right-aligned label as the first child of the btn_filter view group in
     * the search title bar, and resizes that group to wrap its content. The label is created with
     * no text; changeHouseHint fills it. Outside the ready-upload flow it starts hidden, and
     * onPageSelected shows it whenever substractCity is true.
     */
    protected void addHouseHint(){
        mHousetype = new TextView(this);
        mHousetype.setGravity(Gravity.RIGHT);
        mHousetype.setTextColor(getResources().getColor(R.color.white));
        mHousetype.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        hintParams.setMargins(10,0,20,0);
        mHousetype.setLayoutParams(hintParams);
        // btn_filter is cast to ViewGroup and its params to ConstraintLayout.LayoutParams, so the
        // title bar layout must provide both types.
        ViewGroup layout = (ViewGroup) mView.getSearchTitleBar().findViewById(R.id.btn_filter);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(15,10,20,10);
        if (layout != null){
            layout.addView(mHousetype,0);
        }
        if (!isReadyUpload){
            mHousetype.setVisibility(View.GONE);
        }
    }

    /**
     * 红字设置
     * @param key
     * @return
     */
    protected SpannableStringBuilder getRedText(String key) {
        // Formats DEFAULTHINT with key and paints indices 4 to 7 red (the end index 8 is
        // exclusive). The prefix before %s has four characters, so a four-character key is exactly
        // the red run. With a two-character key, the newline and the next character fall inside
        // the span instead.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(DEFAULTHINT, key));
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.image_color_red));
        builder.setSpan(foregroundColorSpan, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Puts the formatted hint on the label. It does nothing when addHouseHint never ran, that is
     * for types other than 0 and 1.
     */
    private void changeHouseHint(String key){
        if (mHousetype != null){
            mHousetype.setText(getRedText(key));
        }
    }

    @Override
    protected ArrayList<String> getPageTitles() {
        // Rebuilds mTitles on every call, so the fields and all callers see the same two titles in
        // page order. Position 0 pairs with mFragments.get(0) and position 1 with
        // mFragments.get(1).
        mTitles = new ArrayList<>();
        mTitles.add("待回头看");
        mTitles.add("已回头看");
        // Resets unsubmitposition to 3 as a side effect. The export button and onPageSelected
        // compare page positions against it.
        unsubmitposition = 3;
        return mTitles;
    }

    @Override
    protected ArrayList<MyLookBackListFragment> getFragments() {
        // Both fragments get the same type and mAreaCode and differ only in the two integer
        // arguments: 0,0 for the first page and 1,1 for the second. Each call replaces mFragments
        // with a new list.
        mFragments = new ArrayList<>();
        mFragments.add(MyLookBackListFragment.newInstance(type, 0, 0,mAreaCode));
        mFragments.add(MyLookBackListFragment.newInstance(type, 1, 1,mAreaCode));
        return mFragments;
    }

    /**
     * 获取下一级区域刷新区域行政区划字典
     * @param areaCode
     */
    @SuppressLint("CheckResult")
    protected void refreshAreaDic(String areaCode, String pareatCode, int level,String title) {
        // Asks the shared dictionary repository whether the local store already holds children for
        // areaCode at this level, and only when it does not sends pareatCode to
        // saveNextLevelAreaDic. onFilterWidgetValueChange calls it with level 2 for a city pick, 3
        // for a district pick and 4 for a town pick. When local children exist, nothing happens
        // here.
        AgDictRepository dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        boolean hasNextArea = dictRepository.checkHasNextArea(areaCode, level);
        if (!hasNextArea) {//从网上抓取
            // The progress dialog is shown with false as its second argument and is dismissed in
            // both the success and the error consumer, each checking isShowing first.
            ProgressDialogUtil.showProgressDialog(this, false);
            dictRepository.saveNextLevelAreaDic(pareatCode).subscribe(new Consumer<ApiResult<List<CommonAreaBean>>>() {
                @Override
                public void accept(ApiResult<List<CommonAreaBean>> result) throws Exception {
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    List<CommonAreaBean> data = result.getData();
                    // Each CommonAreaBean is copied into a DictItem with the same value, id and
                    // label, and the resulting list is what initData receives below.
                    if (data != null && data.size() > 0) {
                        List<DictItem> dictItemList = new ArrayList<>();
                        for (CommonAreaBean bean : data) {
                            DictItem dictItem = new DictItem();
                            dictItem.setValue(bean.getValue());
                            dictItem.setId(bean.getId());
                            dictItem.setLabel(bean.getLabel());
                            dictItemList.add(dictItem);
                        }
                        BaseFormWidget widget ;
                        // level picks which child widget, on the page named by title, is filled
                        // and shown: 2 fills xzqdm, 3 fills town and 4 fills village. Any other
                        // level builds the list and drops it. Example: the user picks a city whose
                        // local CityBean has no children, so level 2 loads that city's districts
                        // into xzqdm.
                        switch (level) {
                            case 2:
                               widget =  mView.getFilterWidget(title,"xzqdm");
                                widget.initData(dictItemList);
                                widget.setVisible(true);
                                break;
                            case 3:
                                widget = mView.getFilterWidget(title,"town");
                                widget.initData(dictItemList);
                                widget.setVisible(true);
                                break;
                            case 4:
                                widget = mView.getFilterWidget(title,"village");
                                widget.initData(dictItemList);
                                widget.setVisible(true);
                                break;
                        }
                    } else {
                        // An empty or missing data list gets a toast. A failed request only prints
                        // the stack trace and closes the dialog, with no toast.
                        ToastUtil.shortToast(getApplicationContext(), "获取行政区划失败，请稍后再试");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * Local dictionary lookups used by onFilterWidgetValueChange: city, district and town beans by
     * value, and the htklxs items by parent type code.
     */
    protected AgDictLocalDataSource agDictLocalDataSource = new AgDictLocalDataSource();

    /**
     * type 0 gets the house form. Every other type gets getNonHouseViewInfo. The first argument
     * makes object_type visible on the first page only for types other than 0 and 1, and always on
     * the second page. isCollect is false, so tag starts hidden on both.
     */
    @Override
    protected Map<String, ViewInfo> getViewInfos() {
        Map<String, ViewInfo> maps = new HashMap<>();
        // These titles become the map keys, and mView.getFilterWidget(title, code) later finds
        // each page's widgets through the same strings.
        ArrayList<String> titles = getPageTitles();
        if (type == 0) {
            maps.put(titles.get(0), getHouseViewInfo(type != 0 && type != 1,false));
            maps.put(titles.get(1), getHouseViewInfo(true,false));
        } else {
            maps.put(titles.get(0), getNonHouseViewInfo(type != 0 && type != 1,false));
            maps.put(titles.get(1), getNonHouseViewInfo(true,false));
        }

        return maps;
    }

    /**
     * 从本地任务列表进来的自定义过滤条件
     *
     * @return
     */
    private ViewInfo getReadUploadViewInfo() {
        // Builds a form with a single disabled object_type spinner fixed on the current type, with
        // options from getTaskObjectTypeDic(type).
        FormBuilder formBuilder = new FormBuilder();
        formBuilder.addElement(
                new ElementBuilder("object_type")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "类别")
                                .allowCancelCheck(false)
                                .defaultSelection(type)
                                .isEnable(false)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                                .build())
                        .build());

        return formBuilder.buildAsViewInfo();
    }

    /**
     * 非房屋类型的筛选条件
     *
     * @param isReadyUpload
     * @param isCollect
     * @return
     */
    private ViewInfo getNonHouseViewInfo(boolean isReadyUpload, boolean isCollect) {
        AgDictRepository repository = new AgDictRepository();
        List<ProvinceBean> provinceBeans = repository.getDicItemFromLocal(ProvinceBean.class);
        // disable becomes true only when orgRank is above 3 and stays false when orgRank is not
        // numeric. It decides whether the town widget defaults to HouseUrlManager.userAreaCode.
        boolean disable = false;
        try {
            if (Integer.parseInt(UserConstant.orgRank) > 3) {
                disable = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int rank = 3;
        String userAreaCode = "";
        String xzqdm = "";
        String city = "";
        String province = "";
        // orgRank and the area codes share one try block, so a non-numeric orgRank skips the area
        // defaults and keeps rank 3. The codes come from mAreaCode by prefix: 123456 gives city
        // 123400 and province 120000. If the code is shorter than four characters, xzqdm is still
        // set, the substring throws, and city and province stay empty.
        try {
            rank = Integer.parseInt(UserConstant.orgRank);
            if (StringUtil.isNotNull(mAreaCode)){
                xzqdm = mAreaCode;
                city = mAreaCode.substring(0, 4) + "00";
                province = mAreaCode.substring(0, 2) + "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (disable) {
            userAreaCode = HouseUrlManager.userAreaCode;
        }
        String htklxForType = getHtkLxForType(type);
        FormBuilder formBuilder = new FormBuilder();
        // A level is locked for users whose rank is above its depth. Province is editable only at
        // rank 0 or below, city at 1 or below and xzqdm at 2 or below, and a locked level
        // preselects index 0 with the default derived above. Example at rank 1: province is locked
        // while city and xzqdm are editable. These thresholds match those in the reset listener,
        // and relativeElements chains province, city, xzqdm, town and village.
        formBuilder.addElement(new ElementBuilder("province")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属省")
                        .maxLimit(1)
                        .isEnable(rank <= 0)
                        .defaultSelection(rank > 0 ? 0 : -1)
                        .defaultValue(province)
                        .initData(provinceBeans)
                        .relativeElements("city")
                        .build())
                .build());
        formBuilder.addElement(new ElementBuilder("city")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属市")
                        .maxLimit(1)
                        .isEnable(rank <= 1)
                        .defaultSelection(rank > 1 ? 0 : -1)
                        .defaultValue(city)
                        .relativeElements("xzqdm")
                        .build())
                .build());
        formBuilder.addElement(new ElementBuilder("xzqdm")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属区县")
                        .maxLimit(1)
                        .isEnable(rank <= 2)
                        .defaultSelection(rank > 2 ? 0 : -1)
                        .defaultValue(xzqdm)
                        .relativeElements("town")
                        .build())
                .build());
        // Type 4 gets neither town nor village, and village is added only for type 0 or 1. The
        // reset listener and loadDatasOtherPage null-check both widgets for this reason.
        if (type != 4) {
            formBuilder.addElement(new ElementBuilder("town")
                    .widget(new WidgetBuilder("NEW_CHECK_BOX")
                            .addProperty("title", "所属街镇")
                            .maxLimit(1)
                            .defaultValue(userAreaCode)
                            .relativeElements("village")
                            .build())
                    .build());
            if (type == 0 || type == 1) {
                formBuilder.addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属村居")
                                .maxLimit(1)
                                .build())
                        .build());
            }
        }
        // htklxs starts with the dictionary that getHtkLxForType picks for this type.
        // onFilterWidgetValueChange replaces its items when object_type becomes 0 or a value
        // outside 2, 3 and 4.
        formBuilder.addElement(new ElementBuilder("htklxs")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "回头看类型")
                        .dictTypeCode(htklxForType)
                        .build())
                .build());

        //房屋
        formBuilder.addElement(
                new ElementBuilder("fwbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "房屋编号")
                                .addProperty("tips", "输入调查房屋编号筛选")
                                .build())
                        .build());

        //桥梁
        formBuilder.addElement(
                new ElementBuilder("qlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁编号")
                                .addProperty("tips", "输入调查桥梁编号筛选")
                                .isVisible(false)
                                .build())
                        .build());

        //道路
        formBuilder.addElement(
                new ElementBuilder("dlbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路编号")
                                .addProperty("tips", "输入调查道路编号筛选")
                                .isVisible(false)
                                .build())
                        .build());

        //管线
        formBuilder.addElement(
                new ElementBuilder("bh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "管线编号")
                                .addProperty("tips", "输入调查管线编号筛选")
                                .isVisible(false)
                                .build())
                        .build());

        //小区
        formBuilder.addElement(
                new ElementBuilder("mc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "小区名称")
                                .addProperty("tips", "输入调查小区名称筛选")
                                .build())
                        .build());

        //道路
        formBuilder.addElement(
                new ElementBuilder("dlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "道路名称")
                                .addProperty("tips", "输入调查道路名称筛选")
                                .isVisible(false)
                                .build())
                        .build());

        //道路
        formBuilder.addElement(
                new ElementBuilder("dlzc")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "道路总长(公里)")
                                .addProperty("tips", "输入道路总长")
                                .isVisible(false)
                                .build())
                        .build());
        //道路
        formBuilder.addElement(
                new ElementBuilder("minHxkd")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "红线宽度(最小值)(m)")
                                .addProperty("tips", "输入红线宽度(最小值)")
                                .isVisible(false)
                                .build())
                        .build());

        // The road fields (dlbh, dlmc, dlzc, minHxkd, maxHxkd), bridge fields (qlbh, qlmc, qlzc,
        // qlmj, qlzk, qmjk) and pipe fields (bh, gxlx, gxgs, dcgxcd, gj, dmccc, dmcck) are all
        // built hidden. onFilterWidgetValueChange shows one set when object_type becomes 2, 3 or 4
        // respectively.
        formBuilder.addElement(
                new ElementBuilder("maxHxkd")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "红线宽度(最大值)(m)")
                                .addProperty("tips", "输入红线宽度(最大值)")
                                .isVisible(false)
                                .build())
                        .build());
        //桥梁
        formBuilder.addElement(
                new ElementBuilder("qlmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "桥梁名称")
                                .addProperty("tips", "输入调查桥梁名称筛选")
                                .isVisible(false)
                                .build())
                        .build());

        //桥梁
        formBuilder.addElement(
                new ElementBuilder("qlzc")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "桥梁总长")
                                .addProperty("tips", "输入桥梁总长")
                                .isVisible(false)
                                .build())
                        .build());
        //桥梁
        formBuilder.addElement(
                new ElementBuilder("qlmj")
            .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                            .addProperty("title", "桥梁面积(m²)")
                            .addProperty("tips", "输入桥梁面积")
                            .isVisible(false)
                            .build())
                    .build());

        formBuilder.addElement(
                new ElementBuilder("qlzk")
            .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                            .addProperty("title", "桥梁总宽(m)")
                            .addProperty("tips", "输入桥梁总宽")
                            .isVisible(false)
                            .build())
                    .build());

        formBuilder.addElement(
                new ElementBuilder("qmjk")
            .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                            .addProperty("title", "桥梁净宽(m)")
                            .addProperty("tips", "输入桥梁净宽")
                            .isVisible(false)
                            .build())
                    .build());

        //设施
        formBuilder.addElement(
                new ElementBuilder("ssmc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "设施名称")
                                .addProperty("tips", "输入调查设施名称筛选")
                                .isVisible(false)
                                .build())
                        .build());

        // Built disabled, with its visibility taken from the isReadyUpload argument and its
        // default selection equal to type. onFilterWidgetValueChange enables it again for value 0
        // and for any value outside 2, 3 and 4, and hides it for 2, 3 and 4.
        formBuilder.addElement(
                new ElementBuilder("object_type")
                        .widget(new WidgetBuilder("radio_checkbox")
                                .addProperty("title", "类别")
                                .allowCancelCheck(false)
                                .defaultSelection(type)
                                .isEnable(false)
                                .isVisible(isReadyUpload)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                                .build())
                        .build());

        //设施类别
        formBuilder.addElement(
                new ElementBuilder("sslb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "设施类别")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getSslbTypeDic())
                                .isVisible(false)
                                .build())
                        .build());
        //房屋类别
        formBuilder.addElement(
                new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getBuildTypeCity())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        //房屋类别
        formBuilder.addElement(
                new ElementBuilder("houseType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getHouseType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        // fwlx is shown only while houseType is visible and holds 1, as set in
        // onFilterWidgetValueChange. onPageSelected hides it on pages where substractCity is
        // false.
        formBuilder.addElement(
                new ElementBuilder("fwlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类型")
                                .initData(LocalDictConfig.getHouseFWLXType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("gxlx")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "管线类型")
                                .maxLimit(1)
                                .initData(LocalDictConfig.getGxlxTypeDic())
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dcgxcd")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "管线长度")
                                .addProperty("tips", "输入管线长度")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("gxgs")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "管道根数")
                                .addProperty("tips", "输入管道根数")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("gj")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "管径(DN)(mm)")
                                .addProperty("tips", "输入管径")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dmccc")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "断面尺寸长(m)")
                                .addProperty("tips", "输入断面尺寸长")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dmcck")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "断面尺寸宽(m)")
                                .addProperty("tips", "输入断面尺寸宽")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("address")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "地址")
                                .addProperty("tips", "输入地址筛选")
                                .build())
                        .build());

        // Visible at build time only when the app is not offline and isCollect is true.
        // getViewInfos passes false, so tag starts hidden and page and object_type changes decide
        // it later. Its options come from TaskUtil.getTagBeanDic for the current type.
        formBuilder.addElement(
                new ElementBuilder("tag")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "标签")
                                .maxLimit(1)
                                .initData(TaskUtil.getTagBeanDic(type))
                                .isVisible(!HouseUrlManager.OFFLINE && isCollect)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "调查人")
                                .addProperty("tips", "输入调查人名称筛选")
                                .build())
                        .build());


        formBuilder.addElement(
                new ElementBuilder("time")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "调查时间")
                                .addProperty("tips", "输入调查时间筛选")
                                .build())
                        .build());
        formBuilder.addElement(
                new ElementBuilder("htkDcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "回头看操作员")
                                .addProperty("tips", "输入操作员名称筛选")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("htkDcsj")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "回头看完成时间")
                                .addProperty("tips", "输入完成时间筛选")
                                .build())
                        .build());

        // HouseUrlManager.IS_COUNTRY_FORM selects between two local dictionaries for the options.
        // The field starts hidden; it is shown for object_type 0 and for the fallback house
        // branch, and hidden for 2, 3 and 4.
        formBuilder.addElement(
                new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("spinner")
                                .title("现场调查情况")
                                .initData(HouseUrlManager.IS_COUNTRY_FORM ? LocalDictConfig.QG_List_investigation() : LocalDictConfig.investigation())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());


        return formBuilder.buildAsViewInfo();
    }

    /**
     * 住房
     *
     * @param isReadyUpload
     * @param isCollect
     * @return
     */
    private ViewInfo getHouseViewInfo(boolean isReadyUpload, boolean isCollect) {
        // House form for type 0. Unlike getNonHouseViewInfo, object_type is enabled and always
        // visible, so the user can switch categories. The isReadyUpload argument is not read here.
        AgDictRepository repository = new AgDictRepository();
        // Rank, the default area codes and the town default are computed exactly as in
        // getNonHouseViewInfo. A non-numeric orgRank leaves rank 3 and empty codes; otherwise the
        // city and province codes come from prefixes of mAreaCode.
        List<ProvinceBean> provinceBeans = repository.getDicItemFromLocal(ProvinceBean.class);
        boolean disable = false;
        try {
            if (Integer.parseInt(UserConstant.orgRank) > 3) {
                disable = true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int rank = 3;
        String userAreaCode = "";
        String xzqdm = "";
        String city = "";
        String province = "";
        try {
            rank = Integer.parseInt(UserConstant.orgRank);
            if (StringUtil.isNotNull(mAreaCode)){
                xzqdm = mAreaCode;
                city = mAreaCode.substring(0, 4) + "00";
                province = mAreaCode.substring(0, 2) + "0000";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (disable) {
            userAreaCode = HouseUrlManager.userAreaCode;
        }
        String htklxForType = getHtkLxForType(type);
        FormBuilder formBuilder = new FormBuilder();
        formBuilder.addElement(new ElementBuilder("province")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属省")
                        .maxLimit(1)
                        .isEnable(rank <= 0)
                        .defaultSelection(rank > 0 ? 0 : -1)
                        .defaultValue(province)
                        .initData(provinceBeans)
                        .relativeElements("city")
                        .build())
                .build());
        formBuilder.addElement(new ElementBuilder("city")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属市")
                        .maxLimit(1)
                        .isEnable(rank <= 1)
                        .defaultSelection(rank > 1 ? 0 : -1)
                        .defaultValue(city)
                        .relativeElements("xzqdm")
                        .build())
                .build());
        formBuilder.addElement(new ElementBuilder("xzqdm")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "所属区县")
                        .maxLimit(1)
                        .isEnable(rank <= 2)
                        .defaultSelection(rank > 2 ? 0 : -1)
                        .defaultValue(xzqdm)
                        .relativeElements("town")
                        .build())
                .build());
        if (type != 4) {
            formBuilder.addElement(new ElementBuilder("town")
                    .widget(new WidgetBuilder("NEW_CHECK_BOX")
                            .addProperty("title", "所属街镇")
                            .maxLimit(1)
                            .defaultValue(userAreaCode)
                            .relativeElements("village")
                            .build())
                    .build());
            if (type == 0 || type == 1) {
                formBuilder.addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属村居")
                                .maxLimit(1)
                                .build())
                        .build());
            }
        }
        // This form is built only when type is 0, so the default selection is 0 and the options
        // come from getTaskObjectTypeDic(0).
        formBuilder.addElement(new ElementBuilder("object_type")
                .widget(new WidgetBuilder("radio_checkbox")
                        .addProperty("title", "类别")
                        .allowCancelCheck(false)
                        .defaultSelection(type)
                        .maxLimit(1)
                        .initData(LocalDictConfig.getTaskObjectTypeDic(type))
                        .build())
                .build());
        formBuilder.addElement(
                new ElementBuilder("htklxs")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "回头看类型")
                                .dictTypeCode(htklxForType)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("fwbh")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "房屋编号")
                                .addProperty("tips", "输入调查房屋编号筛选")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("jzcs")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "建筑层数")
                                .addProperty("tips", "输入建筑层数")
                                .textInputType("numberDecimal")
                                .build())
                        .build());

        // gzsj and nfgzsj carry the same title. For object_type 0, onFilterWidgetValueChange shows
        // gzsj, jzgd and sfcyjgz and hides nfgzsj, gd and jzcs; the fallback branch does the
        // reverse.
        formBuilder.addElement(
                new ElementBuilder("gzsj")
                        .widget(new WidgetBuilder("UNDEF_YEAR_TIME_INTERVAL")
                                .addProperty("title", "改造时间")
                                .addProperty("tips", "输入改造时间筛选")
                                .formatDisplay("yyyy")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("gd")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "高度")
                                .addProperty("tips", "输入高度")
                                .textInputType("numberDecimal")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("jzgd")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "建筑高度(m)")
                                .addProperty("tips", "输入调查房屋的建筑高度")
                                .textInputType("numberDecimal")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dscs")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "地上层数")
                                .addProperty("tips", "输入调查房屋的地上层数")
                                .textInputType("numberDecimal")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dxcs")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "地下层数")
                                .addProperty("tips", "输入调查房屋的地下层数")
                                .textInputType("numberDecimal")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("nfgzsj")
                        .widget(new WidgetBuilder("UNDEF_YEAR_TIME_INTERVAL")
                                .addProperty("title", "改造时间")
                                .addProperty("tips", "输入改造时间筛选")
                                .formatDisplay("yyyy")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("ts")
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .addProperty("title", "套数")
                                .addProperty("tips", "输入调查房屋的套数")
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("bzStr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "备注")
                                .addProperty("tips", "输入备注")
                                .build())
                        .build());

        // Options come from LocalDictConfig.yesOrNo(). The field is visible at build time, stays
        // visible for object_type 0 and is hidden by the fallback branch.
        formBuilder.addElement(
                new ElementBuilder("sfcyjgz")
                .widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "是否采用减隔震")
                        .initData(LocalDictConfig.yesOrNo())
                        .build())
                .build());

        formBuilder.addElement(
        new ElementBuilder("mc")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "小区名称")
                                .addProperty("tips", "输入调查小区名称筛选")
                                .build())
                        .build());

        // fwlb and houseType both start hidden. fwlb can appear for object_type 0 and houseType
        // for any other house value, and only on a current page not titled 未调查 when type is 0 or
        // 1.
        formBuilder.addElement(
                new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getBuildTypeCity())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("houseType")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getHouseType())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("address")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "地址")
                                .addProperty("tips", "输入地址筛选")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("tag")
                        .widget(new WidgetBuilder("spinner")
                                .addProperty("title", "标签")
                                .maxLimit(1)
                                .initData(TaskUtil.getTagBeanDic(type))
                                .isVisible(!HouseUrlManager.OFFLINE && isCollect)
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "调查人")
                                .addProperty("tips", "输入调查人名称筛选")
                                .build())
                        .build());


        formBuilder.addElement(
                new ElementBuilder("time")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "调查时间")
                                .addProperty("tips", "输入调查时间筛选")
                                .build())
                        .build());
        formBuilder.addElement(
                new ElementBuilder("htkDcr")
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "回头看操作员")
                                .addProperty("tips", "输入操作员名称筛选")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("htkDcsj")
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "回头看完成时间")
                                .addProperty("tips", "输入完成时间筛选")
                                .build())
                        .build());

        formBuilder.addElement(
                new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("spinner")
                                .title("现场调查情况")
                                .initData(HouseUrlManager.IS_COUNTRY_FORM ? LocalDictConfig.QG_List_investigation() : LocalDictConfig.investigation())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build());

        return formBuilder.buildAsViewInfo();
    }

    /**
     * 页面显示时设置presenter
     *
     * @param container
     */
    @Override
    protected void initContract(ViewGroup container) {

        // status comes from MyTaskManager's current task and is passed to TaskObjectViewList.
        // Example: a leader with type 0 and status 1 sees the add button; the same leader with
        // status 2, or any user with type 4, does not.
        int status = MyTaskManager.getInstance().getStatus();

        mView = new TaskObjectViewList(container, getSupportFragmentManager(), new AwWidgetFactory(), isleader, status);

        if (!(type == 4) && !(status == 2)) {
            mView.showAddButton(isleader);
        } else {
            mView.showAddButton(false);
        }
        // Despite its listener name, the add button completes the current task after a
        // confirmation dialog. The negative handler is empty, so cancelling only closes the
        // dialog.
        mView.setAddClickListener(new ViewListView.OnAddClickListener() {
            @Override
            public void onAddClick(View view) {
                DialogUtil.MessageBox(MyLookBackListActivity.this,
                        "提醒",
                        "是否确定要完成当前任务？",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Task id, actual date and page type are read from MyTaskManager
                                // when the user confirms. pageType is later passed to
                                // MyTaskListActivity as EXTRA_TYPE.
                                String taskId = MyTaskManager.getInstance().getMyTaskId();
                                Long actualDate = MyTaskManager.getInstance().getActualDate();
                                int pageType = MyTaskManager.getInstance().getMyTaskType();
                                ProgressDialog progressDialog = new ProgressDialog(MyLookBackListActivity.this);
                                progressDialog.setMessage("完成中");
                                progressDialog.show();
                                // completeTask is sent with 2 as its second argument and observed
                                // on the main thread, so the dialog and toasts are handled there.
                                // The subscription goes into mDisposables, so onDestroy cancels a
                                // pending call.
                                mDisposables.add(myTaskRepository.completeTask(taskId, 2, actualDate)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<ApiResult<String>>() {
                                            @Override
                                            public void accept(ApiResult<String> result) throws Exception {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                if (result != null && result.isSuccess()) {
                                                    ToastUtil.shortToast(MyLookBackListActivity.this, "任务完成成功");
                                                    // FLAG_ACTIVITY_CLEAR_TOP means that if a
                                                    // MyTaskListActivity is already in the back stack,
                                                    // the activities above it, this one included, are
                                                    // finished and it comes to the front.
                                                    Intent intent = new Intent(MyLookBackListActivity.this, MyTaskListActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.putExtra("EXTRA_TYPE", pageType);
                                                    startActivity(intent);
                                                } else {
                                                    ToastUtil.shortToast(MyLookBackListActivity.this, "任务完成失败:" + result.getMessage());
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // A failed call closes the dialog, prints the stack
                                                // trace and shows a toast without a message; a
                                                // non-success result instead shows the server
                                                // message.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                throwable.printStackTrace();
                                                ToastUtil.shortToast(MyLookBackListActivity.this, "任务完成失败");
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
        // mPresenter wraps the view built just above; initView later calls init on it.
        mPresenter = new ViewListPresenter(mView);
    }

    private MyTaskRepository myTaskRepository;

    /**
     * Collects the subscriptions started from the add-button dialog so that onDestroy can dispose
     * them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After dispose, a pending completeTask result is dropped, and any subscription added to
        // the same CompositeDisposable later is disposed at once.
        mDisposables.dispose();
    }

    /**
     * Receives the page the user filtered on and that page's filter values keyed by element code,
     * then gives every other page the same values and reloads it. Example: with two pages and
     * currentItem 0, only page 1 is updated, marked with setOtherFilterChange(true) and reloaded
     * through notifyLoadData(1, false).
     */
    public void loadDatasOtherPage(int currentItem, Map<String, String> otherFilterValue) {
        //通知其他Fragment
        for (int i = 0; i < mFragments.size(); i++) {
            if (currentItem != i) {
                // A key with no widget on the target page is skipped.
                for (Map.Entry<String, String> entry : otherFilterValue.entrySet()) {
                    BaseFormWidget widget = mView.getFilterWidget(mTitles.get(i), entry.getKey());
                    if (widget != null) {
                        widget.setValue(entry.getValue());
                    }
                }
                // The five area widgets are then set straight from the map, so a key absent from
                // the map is written as null instead of being skipped.
                BaseFormWidget provinceWidget = mView.getFilterWidget(mTitles.get(i), "province");
                if (provinceWidget != null) {
                    provinceWidget.setValue(otherFilterValue.get("province"));
                }
                BaseFormWidget cityWidget = mView.getFilterWidget(mTitles.get(i), "city");
                if (cityWidget != null) {
                    cityWidget.setValue(otherFilterValue.get("city"));
                }
                BaseFormWidget xzqdmWidget = mView.getFilterWidget(mTitles.get(i), "xzqdm");
                if (xzqdmWidget != null) {
                    xzqdmWidget.setValue(otherFilterValue.get("xzqdm"));
                }
                BaseFormWidget townWidget = mView.getFilterWidget(mTitles.get(i), "town");
                if (townWidget != null) {
                    townWidget.setValue(otherFilterValue.get("town"));
                }
                BaseFormWidget villageWidget = mView.getFilterWidget(mTitles.get(i), "village");
                if (villageWidget != null) {
                    villageWidget.setValue(otherFilterValue.get("village"));
                }
                // When province, city and xzqdm are all present, the pick is saved under
                // LAST_AREA_PICK as userId, province, city and xzqdm joined by <tag>. Example:
                // u1<tag>120000<tag>123400<tag>123456. The write sits inside the loop and repeats
                // with the same content for each other page.
                if (StringUtil.isNotNull(otherFilterValue.get("province")) && StringUtil.isNotNull(otherFilterValue.get("city")) && StringUtil.isNotNull(otherFilterValue.get("xzqdm"))) {
                    String userId = LoginManager.getInstance().getCurrentUser().getUserId();
                    String province = otherFilterValue.get("province");
                    String city = otherFilterValue.get("city");
                    String xzqdm = otherFilterValue.get("xzqdm");
                    SharedPreferencesUtil spUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
                    spUtil.setString("LAST_AREA_PICK", userId + "<tag>" + province + "<tag>" + city + "<tag>" + xzqdm);
                }

                mFragments.get(i).setOtherFilterChange(true);
                mView.notifyLoadData(i, false);
            }
        }
    }

    @Override
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget widget, Object value, @Nullable Object extraValue, boolean isUserChange) {
        // Reacts to a value change on the page named pageTitle. object_type switches the visible
        // field set on every page through setWidgetVisible, houseType toggles fwlx, and user-made
        // picks of city, xzqdm or town may load the next area level. The base class handler always
        // runs last and its result is returned.
        String elementCode = widget.getElement().getElementCode();
        if (TextUtils.equals(elementCode, "object_type")) {
            // Object type 0 shows the house fields (fwbh, mc, xcdcqk, address, sfcyjgz, jzgd,
            // gzsj) and hides every road, bridge and pipe field. The widget is re-enabled, so the
            // user can switch away even though a form may have built it disabled.
            if (TextUtils.equals(String.valueOf(value), "0")) {//房屋
                widget.setEnable(true);
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", true);
                setWidgetVisible("xcdcqk", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("dlzc", false);
                setWidgetVisible("minHxkd", false);
                setWidgetVisible("maxHxkd", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("qlzc", false);
                setWidgetVisible("qlmj", false);
                setWidgetVisible("qlzk", false);
                setWidgetVisible("qmjk", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);

                // finished is true only for type 0 or 1 when the current page, read through
                // viewPagerPosition rather than pageTitle, is not titled 未调查. It decides fwlb here
                // and houseType in the fallback branch. houseType is also cleared so an old value
                // does not filter object type 0.
                boolean finished =false;
                if (StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"未调查")){
                    finished = false;
                }else if (type == 0 || type == 1){
                    finished = true;
                }
                setWidgetVisible("fwlb",finished);
                setWidgetVisible("houseType", false);
                setWidgetValue("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("gxgs", false);
                setWidgetVisible("dcgxcd", false);
                setWidgetVisible("gj", false);
                setWidgetVisible("dmccc", false);
                setWidgetVisible("dmcck", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
                setWidgetVisible("sfcyjgz", true);
                setWidgetVisible("jzgd", true);
                setWidgetVisible("gd", false);
                setWidgetVisible("gzsj", true);
                setWidgetVisible("nfgzsj", false);
                setWidgetVisible("jzcs", false);
                // tag needs the app to be online, the current page to be titled 已调查, and type 0 or
                // 1. When the changed page is titled 已调查, its tag options are reloaded with
                // getTagBeanDic(0).
                boolean tag_finish = false;
                if (!HouseUrlManager.OFFLINE && StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"已调查")){
                    if (type == 0 || type == 1){
                        tag_finish = true;
                    }
                }

                setWidgetVisible("tag", tag_finish);
                if (StringUtil.isTwoStringEqual(pageTitle, "已调查")) {
                    mView.getFilterWidget("已调查", "tag").initData(TaskUtil.getTagBeanDic(0));
                }
                // Only the htklxs widget of the page that changed gets the city_house_htklx items;
                // the other page keeps its own list.
                BaseFormWidget htklxWidget = mView.getFilterWidget(pageTitle, "htklxs");
                htklxWidget.initData(agDictLocalDataSource.getDictItemByParentTypeCode("city_house_htklx"));

            } else if (TextUtils.equals(String.valueOf(value), "2")) {//道路
                // Values 2, 3 and 4 hide the object_type widget itself and show only the road,
                // bridge or pipe fields respectively. In all three branches houseType is hidden
                // and cleared and tag is hidden.
                widget.setVisible(false);
                setWidgetVisible("fwbh", false);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", true);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", true);
                setWidgetVisible("dlzc", true);
                setWidgetVisible("minHxkd", true);
                setWidgetVisible("maxHxkd", true);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("qlzc", false);
                setWidgetVisible("qlmj", false);
                setWidgetVisible("qlzk", false);
                setWidgetVisible("qmjk", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetValue("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("gxgs", false);
                setWidgetVisible("dcgxcd", false);
                setWidgetVisible("gj", false);
                setWidgetVisible("dmccc", false);
                setWidgetVisible("dmcck", false);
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
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("dlzc", false);
                setWidgetVisible("minHxkd", false);
                setWidgetVisible("maxHxkd", false);
                setWidgetVisible("qlmc", true);
                setWidgetVisible("qlzc", true);
                setWidgetVisible("qlmj", true);
                setWidgetVisible("qlzk", true);
                setWidgetVisible("qmjk", true);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetValue("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("gxgs", false);
                setWidgetVisible("dcgxcd", false);
                setWidgetVisible("gj", false);
                setWidgetVisible("dmccc", false);
                setWidgetVisible("dmcck", false);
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
                setWidgetVisible("xcdcqk", false);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("dlzc", false);
                setWidgetVisible("minHxkd", false);
                setWidgetVisible("maxHxkd", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("qlzc", false);
                setWidgetVisible("qlmj", false);
                setWidgetVisible("qlzk", false);
                setWidgetVisible("qmjk", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                setWidgetVisible("houseType", false);
                setWidgetValue("houseType", "");
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", true);
                setWidgetVisible("gxgs", true);
                setWidgetVisible("dcgxcd", true);
                setWidgetVisible("gj", true);
                setWidgetVisible("dmccc", true);
                setWidgetVisible("dmcck", true);
                setWidgetVisible("address", false);
                setWidgetVisible("status", true);
                setWidgetVisible("tag", false);
            } else {
                // Any other value, including 1, is treated as the second house kind. fwbh and
                // xcdcqk stay, mc and fwlb are hidden, houseType follows the finished rule, and
                // the building fields switch to gd, nfgzsj and jzcs. Tag options use
                // getTagBeanDic(1) and htklxs loads country_house_htklx.
                widget.setEnable(true);
                setWidgetVisible("fwbh", true);
                setWidgetVisible("qlbh", false);
                setWidgetVisible("dlbh", false);
                setWidgetVisible("bh", false);
                setWidgetVisible("mc", false);
                setWidgetVisible("xcdcqk", true);
                setWidgetVisible("dlmc", false);
                setWidgetVisible("dlzc", false);
                setWidgetVisible("minHxkd", false);
                setWidgetVisible("maxHxkd", false);
                setWidgetVisible("qlmc", false);
                setWidgetVisible("qlzc", false);
                setWidgetVisible("qlmj", false);
                setWidgetVisible("qlzk", false);
                setWidgetVisible("qmjk", false);
                setWidgetVisible("sslb", false);
                setWidgetVisible("ssmc", false);
                setWidgetVisible("fwlb", false);
                boolean finished =false;
                if (StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"未调查")){
                    finished = false;
                }else if (type == 0 || type == 1){
                    finished = true;
                }
                setWidgetVisible("houseType", finished);
                setWidgetVisible("fwlx", false);
                setWidgetVisible("gxlx", false);
                setWidgetVisible("gxgs", false);
                setWidgetVisible("dcgxcd", false);
                setWidgetVisible("gj", false);
                setWidgetVisible("dmccc", false);
                setWidgetVisible("dmcck", false);
                setWidgetVisible("address", true);
                setWidgetVisible("status", true);
                setWidgetVisible("sfcyjgz", false);
                setWidgetVisible("jzgd", false);
                setWidgetVisible("gd", true);
                setWidgetVisible("gzsj", false);
                setWidgetVisible("nfgzsj", true);
                setWidgetVisible("jzcs", true);

                setWidgetVisible("tag", !HouseUrlManager.OFFLINE && StringUtil.isTwoStringEqual(mTitles.get(viewPagerPosition),"已调查") && (type == 0 || type == 1));
                if (StringUtil.isTwoStringEqual(pageTitle, "已调查")) {
                    mView.getFilterWidget("已调查", "tag").initData(TaskUtil.getTagBeanDic(1));
                }
                BaseFormWidget htklxWidget = mView.getFilterWidget(pageTitle, "htklxs");
                htklxWidget.initData(agDictLocalDataSource.getDictItemByParentTypeCode("country_house_htklx"));
            }
        } else if (TextUtils.equals(elementCode, "houseType")) {
            // Reads the widget's stored value rather than the value argument; fwlx appears only
            // while houseType is visible and holds 1.
            if (widget.isVisible() && TextUtils.equals(String.valueOf(widget.getValue()), "1")) {
                setWidgetVisible("fwlx", true);
            } else {
                setWidgetVisible("fwlx", false);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "city") && isUserChange) {
            // Only changes the user makes trigger this. The city's CityBean is looked up locally,
            // and when it is known but has no children, refreshAreaDic is asked for level 2, which
            // fills xzqdm on this page. An unknown value, giving a null bean, does nothing.
            String widgetValue = widget.getValue().toString();
            CityBean cityBean = agDictLocalDataSource.getCityByValue(widgetValue);
            if (cityBean != null && cityBean.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), cityBean.getId(), 2,pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "xzqdm") && isUserChange) {
            // Same rule one level down: a district whose local bean has no children asks for level
            // 3, which fills town.
            String widgetValue = widget.getValue().toString();
            XzqdmBean xzqdmBean = agDictLocalDataSource.getXzqdmByValue(widgetValue);
            if (xzqdmBean != null && xzqdmBean.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), xzqdmBean.getId(), 3,pageTitle);
            }
        } else if (StringUtil.isTwoStringEqual(elementCode, "town") && isUserChange) {
            // A town whose local bean has no children asks for level 4, which fills village.
            String widgetValue = widget.getValue().toString();
            TownBean townBean = agDictLocalDataSource.getTownByValue(widgetValue);
            if (townBean != null && townBean.getChildren().size() == 0) {
                refreshAreaDic(widget.getValue().toString(), townBean.getId(), 4,pageTitle);
            }
        }
        return super.onFilterWidgetValueChange(pageTitle, widget, value, extraValue, isUserChange);
    }

    //控制元素的显示和隐藏
    private void setWidgetVisible(String elementCode, boolean visible) {
        // Applies to the widget with this code on every page in mTitles, so both pages show the
        // same field set. Pages whose form lacks the code are skipped, which lets the object_type
        // branches name fields that only one of the two forms builds.
        for (String title : mTitles) {
            BaseFormWidget widget = mView.getFilterWidget(title, elementCode);
            if (widget != null) {
                widget.setVisible(visible);
            }
        }
    }

    /**
     * Writes the same value to the widget with this code on every page, skipping pages that lack
     * it; the object_type branches use it to clear houseType everywhere.
     */
    private void setWidgetValue(String elementCode, String value) {
        for (String title : mTitles) {
            BaseFormWidget widget = mView.getFilterWidget(title, elementCode);
            if (widget != null) {
                widget.setValue(value);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void exportUnsubmitData() {
        // Hands the export to the fragment at unsubmitposition; it is called only from the
        // confirmation dialog of the export button.
        mFragments.get(unsubmitposition).exportUnsubmitData();
    }

    private String getHtkLxForType(int type){
        // Maps type to the htklxs dictionary code: 2 gives road_htklx, 3 bridge_htklx and 4
        // pipe_htklx, while 0, 1 and any other value use city_house_htklx. Example: a ready-upload
        // launch keeps type 1 and gets city_house_htklx here, until an object_type change loads
        // country_house_htklx.
        String dicCode = "city_house_htklx";
        switch (type){
            case 0:
                dicCode = "city_house_htklx";
                break;
            case 2:
                dicCode = "road_htklx";
                break;
            case 3:
                dicCode = "bridge_htklx";
                break;
            case 4:
                dicCode = "pipe_htklx";
                break;
        }
        return dicCode;
    }
}
