/*
 * A form screen for picking an administrative area, then opening work for it. It runs in one of
 * two modes. If the caller passes a district code, province, city and district are fixed, the user
 * picks a town and a village, and the village code and full name go back to the caller. Otherwise
 * the user's organization rank decides which levels can be edited, and a saved last pick fills
 * them in. Submitting looks up the district's coordinates, caches tags and environment data, then
 * opens the map or water task screen. The shared items list and progressDialog are reused by every
 * asynchronous callback.
 */
package com.ixderio.agmobile.house.task.view;

import android.annotation.SuppressLint;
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
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.danger.view.DangerAreaHistoryAdapter;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.model.CommonAreaBean;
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

public class AreaPickActivity extends AgFormActivity implements WidgetListener {
    /**
     * Task type read from EXTRA_TYPE in initArguments, which replaces this 1 with 0 when the extra
     * is absent. In launchNextPage, 4 opens the water task screen, 2 and 3 pass add types [2] and
     * [3], and any other value passes [0, 1]. Type 1 also caches tag lists in openArea.
     */
    private int mType = 1;//任务类型
    /**
     * Number of area levels fixed for this user: 3 when a district code is passed in, otherwise
     * the parsed organization rank. Values below 1, 2 and 3 unlock province, city and district.
     * Below 3 the history panel replaces the buttons, and 4 or more finishes this screen when the
     * next one opens.
     */
    private int mCount;
    private DangerAreaHistoryAdapter historyAdapter;
    private DangerAreaHistoryDao historyDao;
    private RecyclerView historyRecyclerView;
    private LinearLayout emptyHistoryLayout;
    /**
     * A non-empty divisionCode switches the screen into the fixed town and village mode, both here
     * and in onValueChange and submit.
     */
    private String provinceCode;
    private String cityCode;
    private String divisionCode;
    private BaseFormWidget provinceWidget, cityWidget, xzqdmWidget;
    private Dialog progressDialog;
    /**
     * Latest dictionary list loaded by any callback. Each callback clears and refills it, so it
     * only ever holds the last level fetched. onAreaResolved searches it for the picked district's
     * id and label.
     */
    ArrayList<DictItem> items = new ArrayList<DictItem>();
    /**
     * Separator inside the LAST_AREA_PICK preference, which is stored as userId, province, city
     * and district joined by this tag.
     */
    private final String SPLIT_TAG = "<tag>";
    /**
     * True only while onFormLoaded fills in a saved pick. During that time onValueChange skips its
     * cascading reloads, which would otherwise clear the district that was just restored.
     */
    private boolean hasSavedArea = false;
    /**
     * The saved pick as it stood when the form loaded. onResume compares it with the current
     * preference to see whether a new pick was saved since.
     */
    private String lastAreaPick = "";
    private SharedPreferencesUtil preferences = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
    private AgDictRepository dictRepository;

    @Override
    protected void initView() {
        super.initView();

        // Built here because onFormLoaded and every load request show this dialog, and the
        // callbacks dismiss it.
        DefaultProgressDialogMaker progressDialogMaker = new DefaultProgressDialogMaker();
        progressDialogMaker.setContent(getResources().getString(R.string.progressdialog_please_wait));
        progressDialog = progressDialogMaker.makeDialog(this);
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Selects the form definition whose widgets are looked up by the codes province, city,
        // xzqdm, town and village.
        mFormCode = "FORM_AREA_PICK";
        dictRepository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
        mTitleText = getIntent().getStringExtra(EXTRA_TITLE);
        mType = getIntent().getIntExtra("EXTRA_TYPE", 0);
        provinceCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_P");
        cityCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_C");
        divisionCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE_X");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Registers this activity so that widget value changes reach onValueChange.
        mFormPresenter.addWidgetListener(this);
        btn_save.setVisibility(View.GONE);
        btn_submit.setText("确定");
        mCount = 0;
        final BaseFormWidget province = mFormPresenter.getWidget("province");
        BaseFormWidget city = mFormPresenter.getWidget("city");
        final BaseFormWidget xzqdm = mFormPresenter.getWidget("xzqdm");

        // Fixed mode: the three upper levels come from the intent, and only town and village stay
        // open.
        if (StringUtil.isNotNull(divisionCode)) {
            //已传入区县编码：固定省市县，继续选择乡镇和村
            mCount = 3;
            // The district is locked, and mCount 3 keeps the submit button while skipping the
            // history panel.
            xzqdm.setEnable(false);
            province.setValue(provinceCode);

            city.setValue(cityCode);
            // The district options are the children of the chosen city's dictionary entry. They
            // are filled in before the district value is set.
            CityBean selectedCityBean = dictRepository.getCityByValue(String.valueOf(city.getValue()));
            if (selectedCityBean != null) {
                xzqdm.initData(selectedCityBean.getChildren());
            }
            xzqdm.setValue(divisionCode);
            BaseFormWidget town = mFormPresenter.getWidget("town");
            BaseFormWidget village = mFormPresenter.getWidget("village");
            town.setVisible(true);
            village.setVisible(true);
            // Dismissed in onTownListLoaded or onTownListError, whichever runs.
            progressDialog.show();
            dictRepository.getListByPcCode(divisionCode).subscribe(apiResult -> onTownListLoaded(apiResult), throwable -> onTownListError(throwable));
        } else {
            // Rank comes from the first organization and defaults to "0". A non-numeric rank is
            // logged and leaves mCount at 0, which unlocks every level.
            RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
            String orgRank = "0";
            if (organizations != null && organizations.size() > 0) {
                orgRank = organizations.get(0).getOrgRank();
            }
            try {
                mCount = Integer.parseInt(orgRank);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastAreaPick = preferences.getString("LAST_AREA_PICK", "");
            String lastAreaPickStr = preferences.getString("LAST_AREA_PICK", "");
            //最后一次选取的区域解析
            String[] cou = null;
            if (StringUtil.isNotNull(lastAreaPickStr)) {
                cou = lastAreaPickStr.split(SPLIT_TAG);
            }
            // A saved pick counts only if it splits into exactly four parts and the first part is
            // the current user's id. For example "u1<tag>P<tag>C<tag>D" gives [u1, P, C, D], with
            // province P, city C and district D.
            hasSavedArea = cou != null && cou.length == 4 && StringUtil.isTwoStringEqual(cou[0], LoginManager.getInstance().getCurrentUser().getUserId()) ? true : false;
            // Rank 0 may change the province and gets the saved province, or an empty value.
            if (mCount < 1) {
                province.setEnable(true);

                if (hasSavedArea) {
                    province.setValue(cou[1]);
                } else {
                    province.setValue("");
                }
            }
            // Below rank 2 the city is editable. A saved pick restores the city, loads its
            // districts and restores the district.
            if (mCount < 2) {
                city.setEnable(true);
                if (hasSavedArea) {
                    city.setValue(cou[2]);
                    CityBean selectedCityBean = dictRepository.getCityByValue(String.valueOf(city.getValue()));
                    if (selectedCityBean != null) {
                        xzqdm.initData(selectedCityBean.getChildren());
                    }
                    xzqdm.setValue(cou[3]);
                } else {
                    city.setValue("");
                }
            } else if (mCount < 3) {
                CityBean selectedCityBean = dictRepository.getCityByValue(String.valueOf(city.getValue()));
                if (selectedCityBean != null) {
                    xzqdm.initData(selectedCityBean.getChildren());
                }
                if (hasSavedArea) {
                    xzqdm.setValue(cou[3]);
                }
            } else {
                CityBean selectedCityBean = dictRepository.getCityByValue(String.valueOf(city.getValue()));
                if (selectedCityBean != null) {
                    xzqdm.initData(selectedCityBean.getChildren());
                    ((NewAGMultiCheck) xzqdm.getView()).setSelection(0);
                    xzqdm.setEnable(false);
                }
            }
            // Filling in is done, so later user changes trigger the cascading loads in
            // onValueChange again.
            hasSavedArea = false;
        }
        if (mCount < 3) {
            btn_container.setVisibility(View.GONE);
            initHistoryPanel();
        }

        // A global rank above 2 submits at once, skipping manual picking. parseInt throws if
        // UserConstant.orgRank is not numeric.
        if (Integer.parseInt(UserConstant.orgRank) > 2) {
            submit();
        }

    }

    /**
     * Maps each NfpcAreaBean's code, name and parent code into items and fills the town widget. A
     * null or empty list shows a failure toast and keeps the old options.
     */
    private void onTownListLoaded(ApiResult result) throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        List<NfpcAreaBean> towns = (List<NfpcAreaBean>) result.getData();
        if (towns != null && towns.size() > 0) {
            items.clear();
            for (NfpcAreaBean townBean : towns) {
                DictItem item = new DictItem();
                item.setValue(townBean.getCode());
                item.setLabel(townBean.getName());
                item.setParentTypeCode(townBean.getParentCode());
                items.add(item);
            }
            BaseFormWidget town = mFormPresenter.getWidget("town");
            town.initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    /**
     * Logs the failure and dismisses the dialog. No toast is shown, and the town list stays as it
     * was.
     */
    private void onTownListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the footer with the per-user history list, its empty view, a confirm button and a
     * clear link. It caches the three upper widgets that onSureClicked reads later.
     */
    private void initHistoryPanel() {
        historyDao = new DangerAreaHistoryDao();
        View footView = View.inflate(this, R.layout.view_danger_history_area, null);
        Button okBtn = (Button) footView.findViewById(R.id.btn_sure);
        TextView clear = (TextView) footView.findViewById(R.id.tv_clear);
        historyRecyclerView = (RecyclerView) footView.findViewById(R.id.rv_content);
        historyAdapter = new DangerAreaHistoryAdapter(this);
        historyRecyclerView.setAdapter(historyAdapter);
        emptyHistoryLayout = (LinearLayout) footView.findViewById(R.id.ll_empty);
        refreshHistory();
        provinceWidget = mFormPresenter.getWidget("province");
        cityWidget = mFormPresenter.getWidget("city");
        xzqdmWidget = mFormPresenter.getWidget("xzqdm");

        okBtn.setOnClickListener(view -> onSureClicked(view));

        clear.setOnClickListener(view -> onClearClicked(view));

        historyAdapter.setOnItemClickListener((view, position, dangerAreaHistoryBean) -> onHistoryItemClicked(view, position, dangerAreaHistoryBean));

        mFooterContainer.addView(footView);
    }

    /**
     * Submits the current form values, then records them as history. insertHistory ignores the
     * entry if any of the three codes is empty.
     */
    private void onSureClicked(View view) {
        submit();
        insertHistory(String.valueOf(provinceWidget.getValue()), String.valueOf(cityWidget.getValue()), String.valueOf(xzqdmWidget.getValue()),
                ((NewAGMultiCheck) provinceWidget.getView()).getLabel(), ((NewAGMultiCheck) cityWidget.getView()).getLabel(), ((NewAGMultiCheck) xzqdmWidget.getView()).getLabel());
    }

    /**
     * Clears only the current user's records, then reloads so the empty view shows.
     */
    private void onClearClicked(View view) {
        historyDao.clear(LoginManager.getInstance().getCurrentUser().getUserId());
        refreshHistory();
    }

    /**
     * A history entry supplies all three codes, so submit uses them instead of the form's current
     * values.
     */
    private void onHistoryItemClicked(View view, int position, DangerAreaHistoryBean dangerAreaHistoryBean) {
        submit(dangerAreaHistoryBean.getProvince(), dangerAreaHistoryBean.getCity(), dangerAreaHistoryBean.getXzqdm());
    }

    /**
     * Swaps the adapter data for the current user's records and shows either the list or the empty
     * layout.
     */
    private void refreshHistory() {
        List<DangerAreaHistoryBean> newHistorys = historyDao.query(LoginManager.getInstance().getCurrentUser().getUserId());
        historyAdapter.setDatas(newHistorys);
        historyAdapter.notifyDataSetChanged();

        if (newHistorys == null || newHistorys.isEmpty()) {
            emptyHistoryLayout.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        } else {
            emptyHistoryLayout.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records a picked area only when all three codes are present. A matching entry in the
     * adapter's data gets a new search time and is written back, and the method returns without a
     * refresh. Otherwise a new record named like "A/B/C" from the three labels is inserted and the
     * list reloads.
     */
    protected void insertHistory(String provinceCode, String cityCode, String xzqdmCode, String provinceName, String cityName, String xzqdmName) {
        if (StringUtil.isNotNull(xzqdmCode) && StringUtil.isNotNull(cityCode) && StringUtil.isNotNull(provinceCode)) {
            List<DangerAreaHistoryBean> historyBeans = historyAdapter.getDatas();
            if (historyBeans != null && !historyBeans.isEmpty()) {
                for (DangerAreaHistoryBean historyBean : historyBeans) {
                    if (StringUtil.isTwoStringEqual(historyBean.getProvince(), provinceCode)
                            && StringUtil.isTwoStringEqual(historyBean.getCity(), cityCode)
                            && StringUtil.isTwoStringEqual(historyBean.getXzqdm(), xzqdmCode)) {

                        historyBean.setSearchTime(System.currentTimeMillis());
                        historyDao.insert(historyBean);
                        return;
                    }
                }
            }
            //没有历史记录则新增，有则改变搜索时间
            String name = provinceName + "/" + cityName + "/" + xzqdmName;
            historyDao.insert(new DangerAreaHistoryBean(provinceCode, cityCode, xzqdmCode, name));
            refreshHistory();
        }
    }

    /**
     * Cascades changes down the area levels. A province change clears the district. A city change
     * loads districts, fetched by city id when mCount is below 3, otherwise taken from the item's
     * children. A town change loads villages, by town code in fixed mode or by town id otherwise.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean init) {
        String code = widget.getElement().getElementCode();
        if (hasSavedArea) {

        } else {
            if (StringUtil.isTwoStringEqual(code, "province")) {
                // Value is cleared first, then the options are emptied, so no district stays
                // selected from the previous province.
                mFormPresenter.getWidget("xzqdm").setValue("");
                mFormPresenter.getWidget("xzqdm").initData(new ArrayList<>());
            } else if (StringUtil.isTwoStringEqual(code, "city")) {
                IDictItem dictItem = (IDictItem) newValue;
                if (dictItem != null) {
                    if (mCount < 3) {
                        // Dismissed by onDistrictListLoaded or onDistrictListError.
                        progressDialog.show();
                        dictRepository.saveNextLevelAreaDic(dictRepository.getCityIdByValue(dictItem.getValue()))
                                .subscribe(apiResult -> onDistrictListLoaded(apiResult), throwable -> onDistrictListError(throwable));
                    } else {
                        mFormPresenter.getWidget("xzqdm").initData(dictItem.getChildren());
                    }
                }
            } else if (StringUtil.isTwoStringEqual(code, "town")) {
                IDictItem dictItem = (IDictItem) newValue;
                if (dictItem != null) {
                    progressDialog.show();
                    // Fixed mode fetches villages as NfpcAreaBean by code. The other path fetches
                    // CommonAreaBean by the town's dictionary id and goes through
                    // onVillageListSaved.
                    if (StringUtil.isNotNull(divisionCode)) {
                        dictRepository.getListByCode(dictItem.getValue()).subscribe(apiResult -> onVillageListLoaded(apiResult), throwable -> onVillageListError(throwable));
                    } else {
                        dictRepository.saveNextLevelAreaDic(dictRepository.getTownIdByValue(dictItem.getValue()))
                                .subscribe(apiResult -> onVillageListSaved(apiResult), throwable -> onVillageListSaveError(throwable));
                    }
                }
            }
        }
    }

    /**
     * Copies value, id and label into items, keeping the id so onAreaResolved can reuse it for the
     * district. An empty result shows a toast.
     */
    private void onDistrictListLoaded(ApiResult result) throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        List<CommonAreaBean> districts = (List<CommonAreaBean>) result.getData();
        if (districts != null && districts.size() > 0) {
            items.clear();
            for (CommonAreaBean areaBean : districts) {
                DictItem item = new DictItem();
                item.setValue(areaBean.getValue());
                item.setId(areaBean.getId());
                item.setLabel(areaBean.getLabel());
                items.add(item);
            }
            BaseFormWidget xzqdm = mFormPresenter.getWidget("xzqdm");
            xzqdm.initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void onDistrictListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Same mapping as onTownListLoaded, but fills the village widget used by submit in fixed mode.
     */
    private void onVillageListLoaded(ApiResult result) throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        List<NfpcAreaBean> villages = (List<NfpcAreaBean>) result.getData();
        if (villages != null && villages.size() > 0) {
            items.clear();
            for (NfpcAreaBean villageBean : villages) {
                DictItem item = new DictItem();
                item.setValue(villageBean.getCode());
                item.setLabel(villageBean.getName());
                item.setParentTypeCode(villageBean.getParentCode());
                items.add(item);
            }
            BaseFormWidget village = mFormPresenter.getWidget("village");
            village.initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void onVillageListError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Village list for the non-fixed path, mapped like onDistrictListLoaded and shown in the
     * village widget.
     */
    private void onVillageListSaved(ApiResult result) throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        List<CommonAreaBean> villages = (List<CommonAreaBean>) result.getData();
        if (villages != null && villages.size() > 0) {
            items.clear();
            for (CommonAreaBean villageBean : villages) {
                DictItem item = new DictItem();
                item.setValue(villageBean.getValue());
                item.setId(villageBean.getId());
                item.setLabel(villageBean.getLabel());
                items.add(item);
            }
            BaseFormWidget village = mFormPresenter.getWidget("village");
            village.initData(items);
        } else {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取行政区划失败，请稍后再试");
        }
    }

    private void onVillageListSaveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Null codes make the overload fall back to the form's current values.
     */
    @Override
    protected void submit() {
        submit(null, null, null);
    }

    @SuppressLint("CheckResult")
    protected void submit(String province, String city, String xzqdm) {
        String defaultProvinceCode = String.valueOf(mFormPresenter.getWidget("province").getValue());
        String defaultCityCode = String.valueOf(mFormPresenter.getWidget("city").getValue());
        String defaultXzqdmCode = String.valueOf(mFormPresenter.getWidget("xzqdm").getValue());
        // If any of the three given codes is empty, all three are taken from the form. A partial
        // set from the caller is never mixed with form values.
        if (!StringUtil.isNotEmpty(province) || !StringUtil.isNotEmpty(city) || !StringUtil.isNotEmpty(xzqdm)) {
            province = defaultProvinceCode;
            city = defaultCityCode;
            xzqdm = defaultXzqdmCode;
        }
        //传入了区县编码时，返回选中的完整区划
        if (StringUtil.isNotNull(divisionCode)) {
            String provinceTag = ((NewAGMultiCheck) mFormPresenter.getWidget("province").getView()).getLabel();
            String cityTag = ((NewAGMultiCheck) mFormPresenter.getWidget("city").getView()).getLabel();
            String xzqdmTag = ((NewAGMultiCheck) mFormPresenter.getWidget("xzqdm").getView()).getLabel();
            String townTag = ((NewAGMultiCheck) mFormPresenter.getWidget("town").getView()).getLabel();

            String villageTag = ((NewAGMultiCheck) mFormPresenter.getWidget("village").getView()).getLabel();
            String.valueOf(mFormPresenter.getWidget("town").getValue());
            String villageCode = String.valueOf(mFormPresenter.getWidget("village").getValue());
            if (StringUtil.isNotNull(provinceTag) && StringUtil.isNotNull(cityTag) && StringUtil.isNotNull(xzqdmTag) && StringUtil.isNotNull(townTag) && StringUtil.isNotNull(villageCode)) {
                Intent intent = getIntent();
                String pickedName = provinceTag + " " + cityTag + " " + xzqdmTag + " " + townTag + " " + villageTag;
                intent.putExtra("EXTRA_DIVISIONCODE", villageCode);
                intent.putExtra("EXTRA_DIVISIONNAME", pickedName);
                setResult(RESULT_OK, intent);
                finish();
                return;
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "选择完整的区划才可进行精确搜索");
                return;
            }
        } else if (!StringUtil.isNotNull(xzqdm) || !StringUtil.isNotNull(city) || !StringUtil.isNotNull(province)) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "省、市、区县均选择才可查看调查信息");
            return;
        }
        progressDialog.show();
        String userId = LoginManager.getInstance().getCurrentUser().getUserId();
        // Saves the pick before the asynchronous steps, so onResume can later see that it changed.
        // For user u1 and codes P, C and D the stored value is "u1<tag>P<tag>C<tag>D".
        preferences.setString("LAST_AREA_PICK", userId + SPLIT_TAG + province + SPLIT_TAG + city + SPLIT_TAG + xzqdm);
        // xzqdm is reassigned above, so the lambdas need this effectively final copy.
        String finalXzqdm = xzqdm;
        new WebDictRepository().getAreaCoor(xzqdm).subscribe(apiResult -> onAreaCoorLoaded(finalXzqdm, apiResult), throwable -> onAreaCoorError(finalXzqdm, throwable));
    }

    /**
     * Coordinates are used only when the call succeeds with data. Otherwise an empty string goes
     * on, so the flow continues in every case.
     */
    private void onAreaCoorLoaded(String finalXzqdm, ApiResult apiResult) throws Exception {
        String taskCoor = "";
        if (apiResult.isSuccess() && apiResult.getData() != null) {
            taskCoor = (String) apiResult.getData();
        }
        onAreaResolved(finalXzqdm, taskCoor);
    }

    /**
     * A failed lookup still proceeds, with empty coordinates.
     */
    private void onAreaCoorError(String finalXzqdm, Throwable throwable) throws Exception {
        onAreaResolved(finalXzqdm, "");
        throwable.printStackTrace();
    }

    /**
     * Builds the area bean for the district code. The id and label come from items when the last
     * loaded list contains that code, otherwise from the local dictionary.
     */
    @SuppressLint("CheckResult")
    private void onAreaResolved(String xzqdm, String taskCoor) {
        //从数据库中获取该code对应的行政区划数据（优先从内存获取）
        DictItem currentAreaDict = null;
        for (DictItem dictItem : items) {
            if (StringUtil.isTwoStringEqual(dictItem.getValue(), xzqdm)) {
                currentAreaDict = dictItem;
                break;
            }
        }
        CommonAreaBean bean = new CommonAreaBean();
        bean.setValue(xzqdm);
        if (currentAreaDict == null) {
            String id = dictRepository.getXzqdmIdByValue(xzqdm);
            String label = dictRepository.getXzqdmLabelByValue(xzqdm);
            bean.setId(id);
            bean.setLabel(label);
        } else {
            bean.setId(currentAreaDict.getId());
            bean.setLabel(currentAreaDict.getLabel());
        }
        openArea(bean, taskCoor);
    }

    @SuppressLint("CheckResult")
    private void openArea(CommonAreaBean areaBean, String coor) {
        // Without a district code there is nothing to open, and the dialog stays as it is.
        if (areaBean == null || StringUtil.isNull(areaBean.getValue())) return;

        RealmList<Organization> organizations = LoginManager.getInstance().getCurrentUser().getOrganizations();
        String myUnitGbsysCode = "";
        if (organizations != null && organizations.size() > 0) {
            myUnitGbsysCode = organizations.get(0).getUnitGbSysCode();
        }
        // The area dictionary is saved in the background unless the district code equals the first
        // six characters of the user's unit code. For example, unit code 123456789 is compared as
        // 123456.
        if (StringUtil.isNull(myUnitGbsysCode) || myUnitGbsysCode.length() < 6 || !StringUtil.isTwoStringEqual(areaBean.getValue(), myUnitGbsysCode.substring(0, 6))) {
            dictRepository.saveAreaDicFromAreaId(areaBean).subscribe(AreaPickActivity::onAreaSaved, Throwable::printStackTrace);
        }

        //缓存标签：mType = 1
        WebDictRepository repo = new WebDictRepository();
        // Type 1 caches two tag lists, kinds "1" and "2", in static TaskUtil fields. These run on
        // their own and do not hold up navigation.
        if (mType == 1) {
            repo.getTagList(areaBean.getValue(), "1").subscribe(AreaPickActivity::onTagListLoaded, Throwable::printStackTrace);
            repo.getTagList(areaBean.getValue(), "2").subscribe(AreaPickActivity::onCouTagListLoaded, Throwable::printStackTrace);
        }
        // These roles must refresh the map environment first, and launching waits for its success.
        // All other roles launch right away.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary || UserConstant.isDanger_Ordinary) {
            new WebLayerRepository().updateEnvironment(areaBean.getValue(), this)
                    .subscribe(result -> onEnvironmentLoaded(areaBean, coor, result), throwable -> onEnvironmentError(throwable));
        } else {
            launchNextPage(areaBean, coor);
        }
    }

    /**
     * Stores the returned list only on success, so a failed call keeps the earlier cached tags.
     */
    private static void onTagListLoaded(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            TaskUtil.tagList = (List) apiResult.getData();
        }
    }

    private static void onCouTagListLoaded(ApiResult apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            TaskUtil.tagList_cou = (List) apiResult.getData();
        }
    }

    private static void onAreaSaved(String areaId) throws Exception {

    }

    /**
     * Expects a JSON string with province, city and zoneInfo. The zone info and the map URLs are
     * set before launching, so the next screen reads the updated values.
     */
    private void onEnvironmentLoaded(CommonAreaBean areaBean, String coor, ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null) {
            JSONObject json = new JSONObject((String) result.getData());
            String cp = json.getString("province");
            String cc = json.getString("city");
            HouseUrlManager.zoneInfo = json.getString("zoneInfo");

            HouseUrlManager.resetMapUrl(cp, cc);
            launchNextPage(areaBean, coor);
        } else {
            // On failure the dialog is closed here, because launchNextPage is not reached.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtil.shortToast(this, "获取行政区编号错误");
        }
    }

    private void onEnvironmentError(Throwable throwable) throws Exception {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtil.shortToast(this, "获取行政区编号错误");
        throwable.printStackTrace();
    }

    /**
     * Closes the dialog, publishes the district code and coordinates through the MyTaskManager and
     * TaskUtil shared state, then starts the next screen. With mCount at 4 or more this screen
     * also finishes.
     */
    private void launchNextPage(CommonAreaBean areaBean, String coor) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        //打开任务
        if (mCount >= 4) finish();

        Intent intent = new Intent(this, MainMapWebMapActivity.class);

        Map<String, Object> filters = new HashMap<>();
        // The filter value is wrapped in single quotes; district D becomes "'D'".
        filters.put("xzqdm", "'" + areaBean.getValue() + "'");
        MyTaskManager.getInstance().setXzqdm(areaBean.getValue());
        TaskUtil.taskCoor = coor;
        // Type 4 opens the water task change screen with add type [7], the area label as title,
        // and the leader flag off.
        if (mType == 4) {
            Intent htIntent = new Intent(this, WaterTaskObjectChangeActivity.class);

            htIntent.putExtra("EXTRA_TASKTYPE", "" + mType);
            htIntent.putExtra("EXTRA_TITLE", areaBean.getLabel());
            htIntent.putExtra("EXTRA_ADDTYPES", toIntList(new Integer[]{7}));
            htIntent.putExtra("EXTRA_AREA_ID", areaBean.getValue());
            htIntent.putExtra("EXTRA_ISLEADER", false);
            startActivity(htIntent);
        } else {
            //参数通过IntentLike传递给地图页
            IntentLike clearIntentLike = IntentLike.getClearIntentLike();
            clearIntentLike.putExtra("EXTRA_ADDTYPES", mType == 2 ? toIntList(new Integer[]{2}) :
                    mType == 3 ? toIntList(new Integer[]{3}) : toIntList(new Integer[]{0, 1}));
            clearIntentLike.putExtra("EXTRA_TITLE", areaBean.getLabel());
            clearIntentLike.putExtra("EXTRA_FILTER_PARAMS", filters);
            clearIntentLike.putExtra("EXTRA_TASKTYPE", "" + mType);
            clearIntentLike.putExtra("EXTRA_AREA_ID", areaBean.getValue());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Counts occurrences of keyStr in str, overlapping ones included: at each index it checks
     * whether the next match starts exactly there. For "aaa" and "aa", i=0 and i=1 match and i=2
     * finds none, giving 2. An empty keyStr matches at every index, so it returns str.length().
     */
    public static int strCount(String str, String keyStr) {
        int count = 0;
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            index = str.indexOf(keyStr, i);
            if (i == index) {
                count++;
            }
        }
        return count;
    }


    /**
     * Wraps the array in a mutable ArrayList so it can be put into intent extras as an integer
     * list.
     */
    private static ArrayList<Integer> toIntList(Integer[] valueArray) {
        ArrayList<Integer> valueList = new ArrayList<>();
        Collections.addAll(valueList, valueArray);
        return valueList;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the app status check each time this screen returns to the foreground.
        AppStatusManager.getInstance().judgeAppStatus(this);

        String lastAreaPickStr = preferences.getString("LAST_AREA_PICK", "");

        // A pick saved since loading means a submit finished here. The screen restarts with its
        // original intent so the form reloads with that pick. An empty snapshot, as on a first
        // pick or in fixed mode, skips this.
        if (StringUtil.isNotNull(lastAreaPick) && !StringUtil.isTwoStringEqual(lastAreaPick, lastAreaPickStr)) {
            finish();
            startActivity(getIntent());

            //插入新的历史行政区记录
            if (Integer.parseInt(UserConstant.orgRank) < 3) {
                String[] cous = preferences.getString("LAST_AREA_PICK", "").split(SPLIT_TAG);
                if (cous.length == 4) {
                    AgDictLocalDataSource dictLocalDataSource = new AgDictLocalDataSource();
                    String provinceName = dictLocalDataSource.getProvinceLabelByValue(cous[1]) != null ? dictLocalDataSource.getProvinceLabelByValue(cous[1]) : "";
                    String cityName = dictLocalDataSource.getCityByValue(cous[2]) != null ? dictLocalDataSource.getCityByValue(cous[2]).getLabel() : "";
                    String xzqdmName = dictLocalDataSource.getXzqdmByValue(cous[3]) != null ? dictLocalDataSource.getXzqdmByValue(cous[3]).getLabel() : "";
                    insertHistory(cous[1], cous[2], cous[3], provinceName, cityName, xzqdmName);
                }
            }
        }
    }


}
