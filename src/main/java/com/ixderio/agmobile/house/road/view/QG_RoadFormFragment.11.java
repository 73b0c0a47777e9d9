package com.ixderio.agmobile.house.road.view;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private AGSelectParam roadParam;
    private AGSelectParam startParam;
    private RoadFacilitlyBean facilitlyBean;
    private String mBh;
    /**
     * Chooses between sectionId and unMainRoadSectionId for the section forms.
     */
    private boolean fieldsVisible;
    private String sectionId;
    private String unMainRoadSectionId;
    private String mSampleTaskId;

    private boolean isSample;

    private SampleTaskBean sampleListBean;
    public boolean targetCanEdit;

    /**
     * Pass state, compared with "4" when showing indicators.
     */
    public String mPPass;
    public String mDcsj;
    // key：子项id（道路及设施为-1），value：该子项的修改历史
    public Map<String, Map<String, Object>> mSampleChangeHis;

    public Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;

    /**
     * Returns true when the input is invalid, after showing a toast. The input is "min,max". The
     * -1 limit keeps empty trailing parts, so "5," gives min "5" and an empty max, and checks on
     * an empty side are skipped.
     */
    private boolean validateRoadWidth(String roadWidth) {
        String[] split = roadWidth.split(",", -1);
        String minWidth = "", maxWidth = "";
        if (split.length > 0) {
            minWidth = split[0];
        }
        if (split.length > 1) {
            maxWidth = split[1];
        }
        // A leading or trailing dot is rejected before any parseDouble call, so values such as
        // "12." never reach the numeric checks.
        if (!TextUtils.isEmpty(minWidth) && (minWidth.endsWith(".") || minWidth.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        if (!TextUtils.isEmpty(maxWidth) && (maxWidth.endsWith(".") || maxWidth.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        // Order is checked before range. For "10,5" the user sees "最小值不可大于最大值" rather than the
        // range message.
        if (!TextUtils.isEmpty(minWidth) && !TextUtils.isEmpty(maxWidth) && Double.parseDouble(maxWidth) < Double.parseDouble(minWidth)) {
            ToastUtil.shortToast(getContext(), "最小值不可大于最大值");
            return true;
        }
        // Both bounds are exclusive. 0 and 200 fail, while 0.1 and 199.9 pass.
        if (!TextUtils.isEmpty(minWidth) && (Double.parseDouble(minWidth) <= 0 || Double.parseDouble(minWidth) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        if (!TextUtils.isEmpty(maxWidth) && (Double.parseDouble(maxWidth) <= 0 || Double.parseDouble(maxWidth) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        return false;
    }

    /**
     * 道路区段填写
     */
    private void startSectionActivity(RoadSectionInfoBean parent, int sectionPosition, boolean isFinish) {
        Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);

        ArrayList photos = new ArrayList<>();
        ArrayList unMainRoadPhotos = new ArrayList<>();
        photos.addAll(parent.getPhotos());
        unMainRoadPhotos.addAll(parent.getUnMainRoadPhotos());

        IntentLike intentLike = IntentLike.getClearIntentLike();
        // Falls back to startParam when no road has been selected.
        if (roadParam != null) {
            intentLike.putExtra("roadParam", roadParam);
        } else {
            intentLike.putExtra("roadParam", startParam);
        }
        intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
        intentLike.putExtra("EXTRA_SECTION_SAMPLEITEMINFO", mSampleItemInfoPopUpMaps);
        intentLike.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
        intentLike.putExtra("EXTRA_PPAS", mPPass);
        intentLike.putExtra("EXTRA_DCSJ", mDcsj);
        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
        intentLike.putExtra("startDetailAddress", parent.getStartParam());
        intentLike.putExtra("endDetailAddress", parent.getEndParam());
        intentLike.putExtra("sectionLength", parent.getSectionLength());
        intentLike.putExtra("photos", photos);
        intentLike.putExtra("bh", mBh);
        // Sample tasks use their own task id instead of the current task manager id.
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        intentLike.putExtra("unMainRoadphotos", unMainRoadPhotos);
        intentLike.putExtra("sectionParam", JsonUtil.getJson(parent.getRoadSectionInfos()));
        intentLike.putExtra("sectionIndex", sectionPosition);
        intentLike.putExtra(EXTRA_FORM_STATE, mFormState);
        intentLike.putExtra("isValidate", true);
        intentLike.putExtra("isFinish", isFinish);
        // The result comes back to onActivityResult under request code 1006.
        startActivityForResult(intent, 1006);
    }

    @Override
    protected boolean checkEmptyByType(BaseFormWidget baseFormWidget) {
        // Returns true when the widget has a value. Null is empty, as is a blank String or an
        // empty List. Any other value type counts as filled.
        boolean result = true;
        Object widgetValue = baseFormWidget.getValue();
        if (widgetValue == null) {
            return false;
        }
        if (widgetValue instanceof String) {
            result = !StringUtil.isEmpty((String) widgetValue);
        } else if (widgetValue instanceof List) {
            result = !(((List) widgetValue).size() == 0);
        }
        return result;
    }

    @Override
    public void onNetworkChange(boolean networkConected, boolean wifiConnected) {
        // In offline mode network changes are ignored, so the base class reaction never runs.
        if(HouseUrlManager.OFFLINE){
            return;
        }
        super.onNetworkChange(networkConected, wifiConnected);
    }


    @Override
    public void saveSampleChangeHis(Map<String, Map<String, Object>> changeHis) {
        if (changeHis == null) {
            return;
        }
        mSampleChangeHis = changeHis;
        // For the country form the display waits for saveSampleTargetCanEdit, which supplies the
        // pass state and time the combined view needs.
        if (!HouseUrlManager.IS_COUNTRY_FORM) {
            showChangeHisAndSampleItemInfo();
        }
    }

    @Override
    public void saveSampleItemInfo(Map<String, Map<String, SampleItemInfoPopUpBean>> sampleItemInfo) {
        mSampleItemInfoPopUpMaps = sampleItemInfo;
    }

    @Override
    public void saveSampleTargetCanEdit(boolean targetCanEdit, String pPass, String time) {
        this.targetCanEdit = targetCanEdit;
        this.mPPass = pPass;
        this.mDcsj = time;
        showChangeHisAndSampleItemInfo();
    }

    public ObjectType getCurrentObjectType() {
        // Unknown form codes fall back to ROAD.
        ObjectType objectType = ObjectType.ROAD;
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            objectType = ObjectType.ROAD;
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            //道路区段
            objectType = ObjectType.ROADSECTION;
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            //道路桥梁隧道
            objectType = ObjectType.ROADFACILITLY;
        }
        return objectType;
    }

    public String getCurrentFacilitlyId() {
        String id = "";
        // Road base info has no facility id, so the empty string is sent.
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            //道路基本信息
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            //道路区段
            id = fieldsVisible ? sectionId : unMainRoadSectionId;
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            //道路桥梁隧道
            if (facilitlyBean != null) {
                id = facilitlyBean.getId();
            }
        }
        return id;
    }

    public Map<String, Object> getCurrentChangeHis() {
        if (mSampleChangeHis != null && !StringUtil.isNull(mFormCode)) {
            Map<String, Object> changeHis = null;
            if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
                changeHis = mSampleChangeHis.get("-1");
            } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
                changeHis = fieldsVisible ? mSampleChangeHis.get(sectionId) : mSampleChangeHis.get(unMainRoadSectionId);
            } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
                changeHis = mSampleChangeHis.get("-1");
            }
            return changeHis;
        }
        return null;
    }

    public Map<String, SampleItemInfoPopUpBean> getCurrentSampleItemInfo() {
        if (mSampleItemInfoPopUpMaps == null || StringUtil.isNull(mFormCode)) {
            // For a missing map or form code this returns a new empty map that is not stored in
            // mSampleItemInfoPopUpMaps.
            return new HashMap<>();
        }
        Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUpBeanMap = null;
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get("-1");
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // A section entry is created and stored on first access. Later puts, such as a saved
            // verification result, then land in the shared map.
            if (fieldsVisible) {
                sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get(sectionId);
                if (sampleItemInfoPopUpBeanMap == null) {
                    sampleItemInfoPopUpBeanMap = new HashMap<>();
                    mSampleItemInfoPopUpMaps.put(sectionId, sampleItemInfoPopUpBeanMap);
                }
            } else {
                sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get(unMainRoadSectionId);
                if (sampleItemInfoPopUpBeanMap == null) {
                    sampleItemInfoPopUpBeanMap = new HashMap<>();
                    mSampleItemInfoPopUpMaps.put(unMainRoadSectionId, sampleItemInfoPopUpBeanMap);
                }
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Road and facility share the "-1" entry. Unlike sections, this can return null when
            // that entry is absent, and an unknown form code also gives null.
            sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get("-1");
        }
        return sampleItemInfoPopUpBeanMap;
    }

    public void showChangeHis() {
        SampleUtils.setChangeHis(getCurrentChangeHis(), mFormView);
    }

    public void showChangeHisAndSampleItemInfo() {
        // Change history and indicator popups apply only to sample tasks.
        if (!isSample) return;
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            setChangeHisAndSampleItemInfo();
        } else {
            showChangeHis();
        }
    }

    public void setChangeHisAndSampleItemInfo() {

        Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUpBeanMap = getCurrentSampleItemInfo();
        // A pass state of "4" is passed as a flag. The object type here is always ROAD, while the
        // save in clickSure uses getCurrentObjectType().
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.ROAD, StringUtil.isTwoStringEqual("4", mPPass),
                targetCanEdit, getCurrentChangeHis(), sampleItemInfoPopUpBeanMap, mFormView, mDcsj, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
            @Override
            public void clickSure(SampleItemInfoPopUpBean sampleItemInfoPopUp) {
                ISampleTaskRepository taskRepository = new SampleTaskRepository();
                String code = sampleItemInfoPopUp.getKey();
                if(StringUtil.isNotNull(code) && code.contains("_unmainroad")){
                    code = code.replace("_unmainroad","");
                }
                // The server gets the key with "_unmainroad" removed, so both section kinds share
                // one indicator code. The local map below still stores it under the original key.
                Disposable disposable = taskRepository.saveVerificationResults(getCurrentObjectType(), mSampleTaskId, sampleItemInfoPopUp.getId(), mBh, code,
                        sampleItemInfoPopUp.getValue(), sampleItemInfoPopUp.getResult(),
                        sampleItemInfoPopUp.getSuggest(),
                        getCurrentFacilitlyId(),
                        sampleListBean == null ? "" : sampleListBean.getXzqdm())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result != null && result.isSuccess()) {
                                //更新当前子项的指标信息
                                if (getCurrentSampleItemInfo() != null) {
                                    getCurrentSampleItemInfo().put(sampleItemInfoPopUp.getKey(), sampleItemInfoPopUp);
                                }
                            } else {
                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + ((result != null && result.getMessage() != null) ? result.getMessage() : "请重试"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            // The progress dialog is closed only on error. On success it is left
                            // to whoever opened it.
                            if (ProgressDialogUtil.isShowing()) {
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                            ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                        });
                // Tracked in compositeDisposable alongside the fragment's other subscriptions.
                compositeDisposable.add(disposable);
            }
        });
    }

    //判断现场调查情况是否为“不需要调查”
    public boolean isNoNeedInvestigate() {
        // Only the road base-info form can be "不需要调查". mFormCode must be non-null here.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            String xcdcqk = (String) mFormPresenter.getWidget("xcdcqk").getValue();
            List<DictItem> qgList = LocalDictConfig.QG_investigation();
            // The stored value is found by its dictionary label, not a fixed code. The first item
            // with that label decides the result.
            for (DictItem item : qgList) {
                if (StringUtil.isTwoStringEqual("不需要调查", item.getLabel())) {
                    if (StringUtil.isTwoStringEqual(xcdcqk, item.getValue())) {
                        BaseFormWidget reviewStatus = mFormPresenter.getWidget("reviewStatus");//检核状态
                        if (reviewStatus != null) {
                            if (reviewStatus.getValue() == null || StringUtil.isNull(reviewStatus.getValue().toString())) {
                                // Only QC users must set a review status. For them, a blank status
                                // blocks the shortcut with a toast and returns false.
                                if (UserConstant.isQC) {
                                    ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public boolean noNeedToInvestigateValidate() {
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            //不需要调查状态下，不需要调查原因必填
            BaseFormWidget formWidget = mFormPresenter.getWidget("bxdcyy");//不需要调查原因
            if (!formWidget.validate()) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要调查原因");
                return false;
            }
            BaseFormWidget sreReviewBzWidget = mFormPresenter.getWidget("bz");//备注
            Object bzValue = sreReviewBzWidget.getValue();
            String formWidgetContent = (String) formWidget.getValue();
            // For reason values "99" and "1" the remark field must also be filled in.
            if (StringUtil.isTwoStringEqual(formWidgetContent, "99") || StringUtil.isTwoStringEqual(formWidgetContent, "1")) {
                if (bzValue == null || StringUtil.isEmpty((String) bzValue)) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请在备注栏填写不需要调查原因");
                    return false;
                }
            }
            BaseFormWidget reviewStatus = mFormPresenter.getWidget("reviewStatus");//检核状态
            if (reviewStatus != null) {
                if (reviewStatus.getValue() == null || StringUtil.isNull(reviewStatus.getValue().toString())) {
                    if (UserConstant.isQC) {
                        ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                        return false;
                    }
                }
            }
        }
        // Forms other than road base info always pass.
        return true;

    }
}
