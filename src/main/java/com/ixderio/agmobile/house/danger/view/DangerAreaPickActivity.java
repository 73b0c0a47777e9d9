/*
 * Runs an administrative-area picker built on a form of cascading province, city, county (xzqdm),
 * town and village widgets. When the caller passes a county code, the upper levels are fixed,
 * towns and then villages are fetched, and submit returns the village code and full name as the
 * activity result. Otherwise the user's organization rank in mCount decides which levels stay
 * editable, the last pick kept in SharedPreferences is restored for the same user, and a history
 * list is shown for ranks below 3. Submitting then stores the pick, fetches the county's
 * coordinates, resolves its id and label, loads tag lists and opens the next screen, for some
 * roles only after an environment update call.
 */
package com.ixderio.agmobile.house.danger.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.progressdialog.DefaultProgressDialogMaker;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.NfpcAreaBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.web.WebDictRepository;
import com.ixderio.common.dict.web.model.CityBean;
import com.ixderio.common.offline.model.DangerAreaHistoryBean;
import com.ixderio.common.offline.model.DangerAreaHistoryDao;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens to its own form widgets through WidgetListener, so a change at one level can clear or
 * reload the level below it.
 */
public class DangerAreaPickActivity extends AgFormActivity implements WidgetListener {

    /**
     * Preferences key for the last confirmed pick, stored as four SPLIT_TAG-joined parts: user id,
     * then province, city and county codes.
     */
    private static final String LAST_AREA_PICK = "LAST_AREA_PICK";

    // 当前用户的机构级别，决定可选择的区划层级
    private int mCount;
    // 任务类型
    private int mType = 1;
    // 保存上次所选区划时各字段之间的分隔符
    private final String SPLIT_TAG = "<tag>";

    // 本地字典表数据源
    private AgDictRepository dictRepository;
    /**
     * Holds the last area list fetched from the server. Each handle*List callback clears and
     * rebuilds it, and resolveArea searches it. Depending on which load ran last, it holds
     * counties, towns or villages.
     */
    ArrayList<DictItem> items;

    /**
     * Codes passed in by the caller. A non-empty countyCode switches onFormLoaded, onValueChange
     * and submit into the town/village mode.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;

    // 查询历史
    private DangerAreaHistoryAdapter historyAdapter;
    /**
     * Created in setupHistoryView, so it exists only when the history footer was built.
     */
    private DangerAreaHistoryDao historyDao;
    private RecyclerView historyRecycler;
    private LinearLayout emptyLayout;

    /**
     * Assigned only in setupHistoryView, that is, only when mCount is below 3. onSureClicked reads
     * them.
     */
    private BaseFormWidget xzqdmWidget;
    private BaseFormWidget cityWidget;
    private BaseFormWidget provinceWidget;

    /**
     * Snapshot of the stored last pick. onResume compares it with the preferences to detect a pick
     * saved since; an empty value means there is nothing to compare.
     */
    private String lastAreaPickValue = "";
    /**
     * True only while onFormLoaded restores a saved pick. While it is set, onValueChange returns
     * at once, so the restored values do not clear the county list or start loads.
     */
    private boolean lastAreaMatchesUser = false;

    /**
     * Created once in initView and shown before each network load. Every callback checks isShowing
     * before dismissing it, so a dialog that is already closed is left alone.
     */
    private Dialog progressDialog;
    private SharedPreferencesUtil preferences = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());

    /**
     * Passed unchanged to the next screen as EXTRA_DANGERTYPE.
     */
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;

    public DangerAreaPickActivity()
    {
        // Starts as an empty list, so resolveArea can iterate it even before any load has run.
        items = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();

        // One please-wait dialog is reused for the county, town, village, coordinate and
        // environment loads.
        DefaultProgressDialogMaker progressDialogMaker = new DefaultProgressDialogMaker();
        progressDialogMaker.setContent(getResources().getString(R.string.progressdialog_please_wait));
        progressDialog = progressDialogMaker.makeDialog(this);
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        // mFormCode and mTitleText are fields of the AgFormActivity base, and EXTRA_TITLE also
        // comes from the base class.
        mFormCode = "FORM_AREA_PICK";
        dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        mTitleText = title;
        // A missing EXTRA_TYPE gives 0, which replaces the field's initial 1. Type 0 takes the
        // default add types in openInvestigationMap and skips the tag-list loads, which run only
        // for type 1.
        mType = getIntent().getIntExtra("EXTRA_TYPE", 0);
        provinceCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_P");
        cityCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_C");
        countyCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_X");
        mDangerType = getIntent().getIntExtra("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        // From here on, every widget change reaches onValueChange.
        mFormPresenter.addWidgetListener(this);
        // Only the submit button is used, relabelled to confirm. When mCount is below 3 its
        // container is hidden later and the history footer's own button is used instead.
        btn_save.setVisibility(View.GONE);
        btn_submit.setText("确定");

        mCount = 0;
        // These are locals, not the fields of the same names; setupHistoryView fills those fields
        // later.
        BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
        BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
        BaseFormWidget xzqdmWidget = mFormPresenter.getWidget("xzqdm");

        // Caller-given county mode: the rank is treated as 3 and the county is locked. The county
        // list is filled from the city's children so the preset value can match an item, and the
        // town and village widgets are revealed.
        if (StringUtil.isNotNull(countyCode)) {
            mCount = 3;
            xzqdmWidget.setEnable(false);
            provinceWidget.setValue(provinceCode);
            cityWidget.setValue(cityCode);
            CityBean cityBean = dictRepository.getCityByValue(String.valueOf(cityWidget.getValue()));
            if (cityBean != null) {
                xzqdmWidget.initData(cityBean.getChildren());
            }
            xzqdmWidget.setValue(countyCode);

            BaseFormWidget townWidget = mFormPresenter.getWidget("town");
            BaseFormWidget villageWidget = mFormPresenter.getWidget("village");
            townWidget.setVisible(true);
            villageWidget.setVisible(true);
            progressDialog.show();
            // Towns come from getListByPcCode and arrive in handleTownList. The dialog stays up
            // until one of the two callbacks dismisses it.
            dictRepository.getListByPcCode(countyCode)
                    .subscribe(stringApiResult -> {
                        handleTownList(stringApiResult);
                    }, throwable -> {
                        handleTownListError(throwable);
                    })
            ;
        } else {
            // The rank defaults to "0" when the user has no organizations, and a rank that does
            // not parse leaves mCount at 0. Both cases make the province level editable.
            String orgRank = "0";
            RealmList<Organization> realmList = LoginManager.getInstance().getCurrentUser().getOrganizations();
            if (realmList != null && realmList.size() > 0) {
                orgRank = realmList.get(0).getOrgRank();
            }

            try {
                mCount = Integer.parseInt(orgRank);
            } catch (Exception e) {
                e.printStackTrace();
            }


            lastAreaPickValue = preferences.getString(LAST_AREA_PICK, "");
            // 里面保存的顺序：用户id，省区划，市/县级市区划，县(县级市)/区区划
            String[] array = null;
            if (StringUtil.isNotNull(lastAreaPickValue)) {
                array = lastAreaPickValue.split(SPLIT_TAG);
            }
            // A restore happens only when there are exactly four parts and the first one equals
            // the current user id. For example, a stored "u1<tag>P<tag>C<tag>X" read by user u1
            // restores P, C and X, while user u2 gets empty fields. split takes a regex, but
            // "<tag>" has no special characters, so it splits on the literal text.
            lastAreaMatchesUser = array != null && array.length == 4 && StringUtil.isTwoStringEqual(array[0], LoginManager.getInstance().getCurrentUser().getUserId());
            // Levels at or above the user's own rank are left as the form set them. Rank 0 enables
            // province and city, rank 1 enables only city, rank 2 only refills the county list
            // from the preset city, and rank 3 or more selects and locks the first county.
            if (mCount < 1) {
                provinceWidget.setEnable(true);
                if (lastAreaMatchesUser)
                    provinceWidget.setValue(array[1]);
                else
                    provinceWidget.setValue("");
            }

            if (mCount < 2) {
                cityWidget.setEnable(true);
                if (lastAreaMatchesUser) {
                    cityWidget.setValue(array[2]);
                    // The county list is filled from the restored city before the saved county
                    // value is set, so that value can match an item.
                    CityBean cityBean = dictRepository.getCityByValue(String.valueOf(cityWidget.getValue()));
                    if (cityBean != null) {
                        xzqdmWidget.initData(cityBean.getChildren());
                    }
                    xzqdmWidget.setValue(array[3]);
                } else
                    cityWidget.setValue("");

            } else if (mCount < 3) {
                // The city widget's value here comes from the form itself, because rank 2 does not
                // set it.
                CityBean cityBean = dictRepository.getCityByValue(String.valueOf(cityWidget.getValue()));
                if (cityBean != null) {
                    xzqdmWidget.initData(cityBean.getChildren());
                }
                if (lastAreaMatchesUser)
                    xzqdmWidget.setValue(array[3]);
            } else {
                // 级别不低于区县时，默认选择第一个区县且不可修改
                CityBean cityBean = dictRepository.getCityByValue(String.valueOf(cityWidget.getValue()));
                if (cityBean != null) {
                    xzqdmWidget.initData(cityBean.getChildren());
                    NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) xzqdmWidget.getView();
                    // Position 0 is the first county of the city. This runs only when the city is
                    // found in the local dictionary.
                    newAGMultiCheck.setSelection(0);
                    xzqdmWidget.setEnable(false);
                }
            }

            // The restore is over, so later widget changes cascade normally.
            lastAreaMatchesUser = false;
        }

        // Ranks below 3 choose through the history footer instead of the form buttons.
        if (mCount < 3) {
            btn_container.setVisibility(View.GONE);
            setupHistoryView();
        }

        // 机构级别高于2时直接提交
        if (Integer.parseInt(UserConstant.orgRank) > 2) {
            submit();
        }

    }

    /**
     * Dismisses the dialog before both branches. Each NfpcAreaBean's code, name and parent code
     * becomes a DictItem in the shared items list, which is then given to the town widget. An
     * empty or missing list only shows a failure toast and leaves the widget unchanged.
     */
    private void handleTownList(ApiResult<List<NfpcAreaBean>> stringApiResult) throws Exception {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        List<NfpcAreaBean> list = stringApiResult.getData();
        if (list != null && list.size() > 0) {
            items.clear();
            for (NfpcAreaBean nfpcAreaBean : list) {
                DictItem dictItem = new DictItem();
                dictItem.setValue(nfpcAreaBean.getCode());
                dictItem.setLabel(nfpcAreaBean.getName());
                dictItem.setParentTypeCode(nfpcAreaBean.getParentCode());
                items.add(dictItem);
            }
            mFormPresenter.getWidget("town").initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    /**
     * Errors only close the dialog and print the trace; the town list stays as it was.
     */
    private void handleTownListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // 配置区划查询历史
    private void setupHistoryView() {
        // Builds the footer from view_danger_history_area: a confirm button, a clear link, and a
        // RecyclerView of this user's past picks with an empty-state layout.
        historyDao = new DangerAreaHistoryDao();
        View historyView = View.inflate(this, R.layout.view_danger_history_area, null);
        Button btnSure = (Button) historyView.findViewById(R.id.btn_sure);
        TextView tvClear = (TextView) historyView.findViewById(R.id.tv_clear);
        historyRecycler = (RecyclerView) historyView.findViewById(R.id.rv_content);

        historyAdapter = new DangerAreaHistoryAdapter(this);
        historyRecycler.setAdapter(historyAdapter);
        emptyLayout = (LinearLayout) historyView.findViewById(R.id.ll_empty);

        // Filling the adapter here matters, because insertHistory reads the adapter's data to find
        // duplicates.
        refreshHistory();

        provinceWidget = mFormPresenter.getWidget("province");
        cityWidget = mFormPresenter.getWidget("city");
        xzqdmWidget = mFormPresenter.getWidget("xzqdm");

        btnSure.setOnClickListener(this::onSureClicked);
        tvClear.setOnClickListener(this::onClearClicked);
        historyAdapter.setOnItemClickListener(this::onHistoryItemClicked);

        mFooterContainer.addView(historyView);
    }

    /**
     * submit only starts asynchronous work, and the widgets still hold the same values afterwards.
     * The history entry therefore records the submitted codes together with their labels.
     */
    private void onSureClicked(View v) {
        submit();
        insertHistory(String.valueOf(provinceWidget.getValue()),
                String.valueOf(cityWidget.getValue()),
                String.valueOf(xzqdmWidget.getValue()),
                ((NewAGMultiCheck) provinceWidget.getView()).getLabel(),
                ((NewAGMultiCheck) cityWidget.getView()).getLabel(),
                ((NewAGMultiCheck) xzqdmWidget.getView()).getLabel());
    }

    /**
     * Removes only the current user's entries, then reloads the list so the empty state shows.
     */
    private void onClearClicked(View view) {
        historyDao.clear(LoginManager.getInstance().getCurrentUser().getUserId());
        refreshHistory();
    }

    /**
     * Submits the stored codes directly, ignoring the form values. The history entry itself is not
     * re-timed.
     */
    private void onHistoryItemClicked(View view, int position, DangerAreaHistoryBean dangerAreaHistoryBean) {
        submit(dangerAreaHistoryBean.getProvince(), dangerAreaHistoryBean.getCity(), dangerAreaHistoryBean.getXzqdm());
    }

    /**
     * Queries the current user's entries, hands them to the adapter, and swaps between the list
     * and the empty layout. A null result counts as empty.
     */
    private void refreshHistory() {
        List<DangerAreaHistoryBean> beans = historyDao.query(LoginManager.getInstance().getCurrentUser().getUserId());
        historyAdapter.setDatas(beans);
        historyAdapter.notifyDataSetChanged();

        if (beans == null || beans.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            historyRecycler.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            historyRecycler.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean realChanged) {
        String widgetCode = widget.getElement().getElementCode();

        if (lastAreaMatchesUser) {
            return;
        }

        // A new province invalidates the county, so both its value and its option list are
        // cleared.
        if (StringUtil.isTwoStringEqual(widgetCode, "province")) {
            mFormPresenter.getWidget("xzqdm").setValue("");
            mFormPresenter.getWidget("xzqdm").initData(new ArrayList<>());
        } else if (StringUtil.isTwoStringEqual(widgetCode, "city")) {
            IDictItem city = (IDictItem) extra;
            if (city != null) {
                if (mCount < 3) {
                    progressDialog.show();
                    dictRepository.saveNextLevelAreaDic(dictRepository.getCityIdByValue(city.getValue()))
                            .subscribe(stringApiResult -> {
                                handleCityList(stringApiResult);
                            }, throwable -> {
                                handleCityListError(throwable);
                            });
                } else {
                    mFormPresenter.getWidget("xzqdm").initData(city.getChildren());
                }
            }
        } else if (StringUtil.isTwoStringEqual(widgetCode, "town")) {
            IDictItem town = (IDictItem) extra;
            if (town != null) {
                progressDialog.show();
                // 传入了区县编码时，从街道查询村
                if (StringUtil.isNotNull(countyCode)) {
                    dictRepository.getListByCode(town.getValue()).subscribe(stringApiResult -> {
                        handleVillageList(stringApiResult);
                    }, throwable -> {
                        handleVillageListError(throwable);
                    });
                } else {
                    dictRepository.saveNextLevelAreaDic(dictRepository.getTownIdByValue(town.getValue()))
                            .subscribe(stringApiResult -> {
                                handleVillageCommonList(stringApiResult);
                            }, throwable -> {
                                handleVillageCommonListError(throwable);
                            });
                }
            }
        }
    }

    /**
     * Follows the same pattern as handleTownList, but for CommonAreaBean and also keeping the id.
     * resolveArea later reads that id from items. The result fills the county widget.
     */
    private void handleCityList(ApiResult<List<CommonAreaBean>> stringApiResult) throws Exception {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        List<CommonAreaBean> list = stringApiResult.getData();
        if (list != null && list.size() > 0) {
            items.clear();
            for (CommonAreaBean bean : list) {
                DictItem dictItem = new DictItem();
                dictItem.setValue(bean.getValue());
                dictItem.setId(bean.getId());
                dictItem.setLabel(bean.getLabel());
                items.add(dictItem);
            }
            mFormPresenter.getWidget("xzqdm").initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void handleCityListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fills the village widget from NfpcAreaBean results, using the same code, name and parent
     * mapping as for towns.
     */
    private void handleVillageList(ApiResult<List<NfpcAreaBean>> stringApiResult) throws Exception {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        List<NfpcAreaBean> list = stringApiResult.getData();
        if (list != null && list.size() > 0) {
            items.clear();
            for (NfpcAreaBean nfpcAreaBean : list) {
                DictItem dictItem = new DictItem();
                dictItem.setValue(nfpcAreaBean.getCode());
                dictItem.setLabel(nfpcAreaBean.getName());
                dictItem.setParentTypeCode(nfpcAreaBean.getParentCode());
                items.add(dictItem);
            }
            mFormPresenter.getWidget("village").initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void handleVillageListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Fills the village widget from CommonAreaBean results, keeping value, id and label.
     */
    private void handleVillageCommonList(ApiResult<List<CommonAreaBean>> stringApiResult) throws Exception {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        List<CommonAreaBean> list = stringApiResult.getData();
        if (list != null && list.size() > 0) {
            items.clear();
            for (CommonAreaBean bean : list) {
                DictItem dictItem = new DictItem();
                dictItem.setValue(bean.getValue());
                dictItem.setId(bean.getId());
                dictItem.setLabel(bean.getLabel());
                items.add(dictItem);
            }
            mFormPresenter.getWidget("village").initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void handleVillageCommonListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The form-button path: null codes make the three-argument submit fall back to the form's
     * values.
     */
    @Override
    protected void submit() {
        submit(null, null, null);
    }

    /**
     * Either returns a village selection to the caller and finishes, or stores the pick and starts
     * the coordinate, area and map chain.
     */
    @SuppressLint("CheckResult")
    protected void submit(String selfProvinceCode, String selfCityCode, String selfCountyCode) {
        String province = String.valueOf(mFormPresenter.getWidget("province").getValue());
        String city = String.valueOf(mFormPresenter.getWidget("city").getValue());
        String county = String.valueOf(mFormPresenter.getWidget("xzqdm").getValue());


        // The given codes are used only when all three are non-empty; otherwise all three are
        // replaced together, so one pick never mixes history levels with form levels. For example,
        // (P, C, null) uses the form's province, city and county.
        if (!StringUtil.isNotEmpty(selfProvinceCode) || !StringUtil.isNotEmpty(selfCityCode) || !StringUtil.isNotEmpty(selfCountyCode)) {
            selfProvinceCode = province;
            selfCityCode = city;
            selfCountyCode = county;
        }

        // 传入了区县编码时，返回所选的村级区划编码和完整名称
        if (StringUtil.isNotNull(countyCode)) {
            String provinceLabel = ((NewAGMultiCheck) mFormPresenter.getWidget("province").getView()).getLabel();
            String cityLabel = ((NewAGMultiCheck) mFormPresenter.getWidget("city").getView()).getLabel();
            String countyLabel = ((NewAGMultiCheck) mFormPresenter.getWidget("xzqdm").getView()).getLabel();
            String townLabel = ((NewAGMultiCheck) mFormPresenter.getWidget("town").getView()).getLabel();
            String villageLabel = ((NewAGMultiCheck) mFormPresenter.getWidget("village").getView()).getLabel();

            String townCode = String.valueOf(mFormPresenter.getWidget("town").getValue());
            String villageCode = String.valueOf(mFormPresenter.getWidget("village").getValue());

            // The check covers the four upper labels and the village code, not the village label.
            if (StringUtil.isNotNull(provinceLabel) && StringUtil.isNotNull(cityLabel)
                    && StringUtil.isNotNull(countyLabel)
                    && StringUtil.isNotNull(townLabel) && StringUtil.isNotNull(villageCode)
                    ) {
                // Reuses the starting intent as the result, so the caller gets back its own extras
                // plus the two new ones.
                Intent intent = getIntent();
                // The full name joins the five labels with spaces, for example "P C X T V".
                String name = provinceLabel + " " + cityLabel + " " + countyLabel + " " + townLabel + " " + villageLabel;
                intent.putExtra("EXTRA_DIVISIONCODE", villageCode);
                intent.putExtra("EXTRA_DIVISIONNAME", name);

                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "选择完整的区划才可进行精确搜索");
            }
            return;
        }

        // 省、市、区县均需选择
        if (StringUtil.isNotNull(selfCountyCode) && StringUtil.isNotNull(selfCityCode) && StringUtil.isNotNull(selfProvinceCode)) {
            progressDialog.show();
            StringBuilder sb = new StringBuilder();
            sb.append(LoginManager.getInstance().getCurrentUser().getUserId());
            sb.append(SPLIT_TAG);
            sb.append(selfProvinceCode);
            sb.append(SPLIT_TAG);
            sb.append(selfCityCode);
            sb.append(SPLIT_TAG);
            sb.append(selfCountyCode);

            // Saving to the preferences and copying into lastAreaPickValue together keeps this
            // instance's onResume from treating its own save as a change made elsewhere.
            preferences.setString(LAST_AREA_PICK, sb.toString());
            lastAreaPickValue = sb.toString();

            final String finalCounty = selfCountyCode;
            // A new WebDictRepository, not the dictRepository field, serves the coordinate call.
            WebDictRepository dictRepository = new WebDictRepository();
            dictRepository.getAreaCoor(finalCounty)
                    .subscribe(stringApiResult -> {
                        onAreaCoorLoaded(finalCounty, stringApiResult);
                    }, throwable -> {
                        onAreaCoorError(finalCounty, throwable);
                    });
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "省、市、区县均选择才可查看排查信息");
        }
    }

    /**
     * A failed or empty result yields an empty coordinate string instead of stopping, so the flow
     * goes on without coordinates.
     */
    private void onAreaCoorLoaded(String finalCounty, ApiResult<String> stringApiResult) throws Exception {
        String coor = "";
        if (stringApiResult.isSuccess() && stringApiResult.getData() != null) {
            coor = stringApiResult.getData();
        }
        resolveArea(finalCounty, coor);
    }

    /**
     * An error also continues the flow, with an empty coordinate.
     */
    private void onAreaCoorError(String finalCounty, Throwable throwable) throws Exception {
        resolveArea(finalCounty, "");
        throwable.printStackTrace();
    }

    /**
     * Builds a CommonAreaBean for the county. The id and label come from the first match in items,
     * or else from the local dictionary lookups by value.
     */
    @SuppressLint("CheckResult")
    private void resolveArea(String finalCounty, String finalCoor) {
        // 先在已加载的区划中查找
        DictItem selectArea = null;
        for (DictItem dictItem : items) {
            if (StringUtil.isTwoStringEqual(dictItem.getValue(), finalCounty)) {
                selectArea = dictItem;
                break;
            }
        }

        CommonAreaBean bean = new CommonAreaBean();
        bean.setValue(finalCounty);
        if (selectArea == null) {
            String areaId = dictRepository.getXzqdmIdByValue(finalCounty);
            String areaName = dictRepository.getXzqdmLabelByValue(finalCounty);
            bean.setId(areaId);
            bean.setLabel(areaName);
        } else {
            bean.setId(selectArea.getId());
            bean.setLabel(selectArea.getLabel());
        }
        saveAreaAndProceed(bean, finalCoor);
    }

    /**
     * Does nothing for a null bean or an empty area value. Otherwise it saves the area dictionary
     * when needed, loads the tag lists for type 1, and then opens the map either directly or after
     * an environment update.
     */
    @SuppressLint("CheckResult")
    private void saveAreaAndProceed(CommonAreaBean bean, String coor) {
        if (bean != null && !StringUtil.isNull(bean.getValue())) {
            RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
            String code = "";
            if (organizations != null && organizations.size() > 0) {
                // A unit code such as "123456789" has its first six characters, "123456", compared
                // with the area value. A missing or shorter code always leads to the save. The
                // save's result goes to the empty consume method.
                code = organizations.get(0).getUnitGbSysCode();
            }
            // 不在本单位区划下时保存该区划的字典
            if (StringUtil.isNull(code) || code.length() < 6 || !StringUtil.isTwoStringEqual(bean.getValue(), code.substring(0, 6))) {
                dictRepository.saveAreaDicFromAreaId(bean).subscribe(this::consume, Throwable::printStackTrace);
            }

            WebDictRepository webDictRepository = new WebDictRepository();
            // Only task type 1 loads the two tag lists. Each successful result overwrites a static
            // list in TaskUtil.
            if (mType == 1) {
                webDictRepository.getTagList(bean.getValue(), "1").subscribe(result -> onTagListLoaded(result), Throwable::printStackTrace);
                webDictRepository.getTagList(bean.getValue(), "2").subscribe(result -> onTagCountyListLoaded(result), Throwable::printStackTrace);
            }

            if (!UserConstant.isAdmin && !UserConstant.isDanger_Admin
                    && !UserConstant.isDistrict && !UserConstant.isDanger_District
                    && !UserConstant.isOrdinary && !UserConstant.isDanger_Ordinary) {
                // 非以上角色直接打开地图
                openInvestigationMap(bean, coor);
            } else {
                // Holders of any of the listed roles first call updateEnvironment for the area.
                // The map opens only if that call succeeds with data.
                WebLayerRepository webLayerRepository = new WebLayerRepository();
                webLayerRepository.updateEnvironment(bean.getValue(), this)
                        .subscribe(stringApiResult -> {
                            onEnvironmentUpdated(bean, coor, stringApiResult);
                        }, throwable -> {
                            onEnvironmentError(throwable);
                        });
            }
        }
    }

    /**
     * Static callbacks: a null or failed result leaves the previous TaskUtil list in place.
     */
    private static void onTagListLoaded(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            TaskUtil.tagList = (List) result.getData();
        }
    }

    private static void onTagCountyListLoaded(ApiResult result) throws Exception {
        if (result != null && result.isSuccess()) {
            TaskUtil.tagList_cou = (List) result.getData();
        }
    }

    /**
     * Dismisses the dialog on both branches. The returned JSON must contain province, city and
     * zoneInfo, since getString throws JSONException for a missing key. zoneInfo is stored in
     * HouseUrlManager and the map URLs are rebuilt from the two codes before the map opens.
     */
    private void onEnvironmentUpdated(CommonAreaBean bean, String coor, ApiResult<String> stringApiResult) throws Exception {
        // 根据返回的省、市编码重置地图地址
        String data = "";
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (stringApiResult.isSuccess() && stringApiResult.getData() != null) {
            data = stringApiResult.getData();
            JSONObject jsonObject = new JSONObject(data);
            String provinceCode = jsonObject.getString("province");
            String cityCode = jsonObject.getString("city");
            HouseUrlManager.zoneInfo = jsonObject.getString("zoneInfo");
            HouseUrlManager.resetMapUrl(provinceCode, cityCode);
            openInvestigationMap(bean, coor);
        } else {
            ToastUtil.shortToast(this, "获取行政区编号错误");
        }
    }

    /**
     * On error the map is not opened; the user stays on this screen with a toast.
     */
    private void onEnvironmentError(Throwable throwable) throws Exception {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        ToastUtil.shortToast(this, "获取行政区编号错误");
        throwable.printStackTrace();
    }

    /**
     * Last step of the submit chain. It records the area code and coordinates in shared managers,
     * then starts either the water-task screen for type 4 or the investigation map.
     */
    private void openInvestigationMap(CommonAreaBean bean, String coor) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // finish() only marks this screen to close; the code below still runs and starts the next
        // screen.
        if (mCount >= 4) {
            // 机构级别不低于4时关闭本页
            finish();
        }
        Intent intent = new Intent(DangerAreaPickActivity.this, DangerInvestigationMapActivity.class);
        // xzqdm是图层查询条件
        Map<String, Object> params = new HashMap<>();
        // The value is wrapped in single quotes, so an area value 123456 becomes '123456' as the
        // xzqdm filter value.
        params.put("xzqdm", "'" + bean.getValue() + "'");
        // 记录当前所选的区划code
        MyTaskManager.getInstance().setXzqdm(bean.getValue());
        // 设置当前任务的坐标
        TaskUtil.taskCoor = coor;
        if(mType == 4) {
            Intent waterRoomIntent = new Intent(this, WaterTaskObjectChangeActivity.class);
            waterRoomIntent.putExtra("EXTRA_TASKTYPE", "" + mType);
            waterRoomIntent.putExtra("EXTRA_TITLE", bean.getLabel());
            waterRoomIntent.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{7}));
            waterRoomIntent.putExtra("EXTRA_AREA_ID", bean.getValue());
            waterRoomIntent.putExtra("EXTRA_ISLEADER", false);
            startActivity(waterRoomIntent);
        } else {
            // The map's extras go onto the IntentLike from getClearIntentLike, not onto intent,
            // which is started without extras.
            IntentLike likeCaiji = IntentLike.getClearIntentLike();
            // Add types by task type: 5 gives [8], 2 gives [2], 3 gives [3], and anything else,
            // including 0 and 1, gives [0, 1].
            if (mType != 5) {
                switch (mType) {
                    case 2: {
                        likeCaiji.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{2}));
                        break;
                    }
                    case 3: {
                        likeCaiji.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{3}));
                        break;
                    }
                    default: {
                        likeCaiji.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{0, 1}));
                        break;
                    }
                }
            } else {
                likeCaiji.putExtra("EXTRA_ADDTYPES", toIntegerList(new Integer[]{8}));
            }

            likeCaiji.putExtra("EXTRA_TITLE", bean.getLabel());
            likeCaiji.putExtra("EXTRA_FILTER_PARAMS", params);
            likeCaiji.putExtra("EXTRA_TASKTYPE", "" + mType);
            likeCaiji.putExtra("EXTRA_AREA_ID", bean.getValue());
            likeCaiji.putExtra("EXTRA_DANGERTYPE", mDangerType);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Counts overlapping occurrences by checking, at each index, whether the next match starts
     * exactly there. For example, strCount("aaa", "aa") is 2, at indexes 0 and 1. An empty substr
     * matches at every index, giving str.length().
     */
    public static int strCount(String str, String substr) {
        int count = 0;

        for (int index = 0; index < str.length(); index++) {
            if (index == str.indexOf(substr, index)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies the array into a new ArrayList in the same order, for the add-type extras.
     */
    private static ArrayList<Integer> toIntegerList(Integer[] ints) {
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, ints);
        return list;
    }

    /**
     * Empty sink for the area-dictionary save result; only errors are printed, by the other
     * callback.
     */
    private void consume(String it) throws Exception
    {

    }

    /**
     * Needs all three codes, and historyAdapter must already exist. If an entry with the same
     * three codes is in the adapter's current list, it only gets a new search time and is passed
     * back to insert, and the method returns without refreshing. Otherwise a new entry named from
     * the three labels, such as "A/B/C", is inserted and the list is reloaded.
     */
    protected void insertHistory(String proCode, String cityCode, String countyCode, String proName, String cityName, String countyName) {
        // 插入查询历史
        if (StringUtil.isNotNull(countyCode) && StringUtil.isNotNull(cityCode) && StringUtil.isNotNull(proCode)) {
            // 查询是否存在相同的
            List<DangerAreaHistoryBean> beans = historyAdapter.getDatas();
            if (beans != null && !beans.isEmpty()) {
                for (DangerAreaHistoryBean bean : beans) {
                    if (StringUtil.isTwoStringEqual(bean.getProvince(), proCode)
                            && StringUtil.isTwoStringEqual(bean.getCity(), cityCode)
                            && StringUtil.isTwoStringEqual(bean.getXzqdm(), countyCode)) {
                        // 更新时间
                        bean.setSearchTime(System.currentTimeMillis());
                        historyDao.insert(bean);
                        return;
                    }
                }
            }

            String name = proName + "/" + cityName + "/" + countyName;
            historyDao.insert(new DangerAreaHistoryBean(proCode, cityCode, countyCode, name));
            refreshHistory();
        }
    }

    /**
     * When the stored pick differs from the one this instance last saw, a pick was saved since.
     * This screen then restarts itself with the same intent, and for ranks below 3 it records that
     * pick in the history.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtil.isNotNull(lastAreaPickValue) && !StringUtil.isTwoStringEqual(lastAreaPickValue, preferences.getString(LAST_AREA_PICK, ""))) {
            finish();
            startActivity(getIntent());
            // 查询历史
            if (Integer.parseInt(UserConstant.orgRank) >= 3) {
                return;
            }

            // 存储的是"用户id<tag>省区划<tag>市/县级市区划<tag>县(县级市)/区区划"
            String[] array = preferences.getString(LAST_AREA_PICK, "").split(SPLIT_TAG);
            // Only a four-part value is recorded. Labels come from the local dictionary and stay
            // empty where a code is unknown.
            if (array.length == 4) {
                // 可插入
                String proName = "";
                String cityName = "";
                String countyName = "";

                AgDictLocalDataSource dictLocalDataSource = new AgDictLocalDataSource();
                if (dictLocalDataSource.getProvinceLabelByValue(array[1]) != null) {
                    proName = dictLocalDataSource.getProvinceLabelByValue(array[1]);
                }
                if (dictLocalDataSource.getCityByValue(array[2]) != null) {
                    cityName = dictLocalDataSource.getCityByValue(array[2]).getLabel();
                }
                if (dictLocalDataSource.getXzqdmByValue(array[3]) != null) {
                    countyName = dictLocalDataSource.getXzqdmByValue(array[3]).getLabel();
                }
                insertHistory(array[1], array[2], array[3], proName, cityName, countyName);
            }
        }
    }
}
