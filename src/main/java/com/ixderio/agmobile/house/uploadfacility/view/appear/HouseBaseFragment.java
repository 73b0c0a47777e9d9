/*
 * Base class for house-survey form screens: it sets up the form view and presenter, fills widgets
 * from data maps, checks the form before submission, and remembers which widgets should be shown.
 * initArguments reads the form state, task ids and sample bean from the fragment arguments, and
 * initContract wires a FormView into a FormPresenter backed by form, record and dictionary
 * repositories. setData and showInformationInfo push values into widgets, and validate runs fixed
 * per-field checks and then a loop over every widget using checkEmptyByType, checkDate and
 * checkSingleDate. mVisibleTypes stores saved visibility so setAllGone, reSetVisible and
 * reSetAllVisible can hide and restore widgets later.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.uploadfacility.util.FormHintUtil;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.FormPresenter;
import com.ixderio.common.common.form.FormView;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public abstract class HouseBaseFragment extends AgFormFragment {

    /**
     * Read from the EXTRA_SAMP_LISTBEAN argument in initArguments; only its xzqdm is used, sent
     * when saving check results, with an empty string sent when the bean is null.
     */
    private SampleTaskBean sampleTaskBean;//抽查点属性
    protected String mSampleTaskId;//抽查点ID
    /**
     * Read from the "bh" argument and passed as the record identifier when a check result is
     * saved.
     */
    public String mBh;
    public String mFWBh;//房屋编号
    /**
     * Year string used as the lower bound by checkDate and checkSingleDate; empty means a lower
     * bound of 0, and a non-numeric value makes every non-empty year fail because the parse throws
     * inside the range check.
     */
    public String buildTime;

    /**
     * Read from the "click_type" argument, defaulting to 0.
     */
    protected int mClick_type = 0;

    //需要设置显示属性的集合。用于恢复: 所需显示的控件的type---是否能显示
    protected Map<String, Boolean> mVisibleTypes = new HashMap();
    //是否初始化了显示控件的状态，集合中已经保存了显示控件type--设为true
    protected boolean mIsInitVisible = false;
    // 抽查
    protected boolean isSample = false;
    protected TextView tvError;
    /**
     * Read from the EXTRA_HOUSE_MERGE argument, false when absent.
     */
    protected boolean isHouseMerge;
    //产权单位（产权人）是否有选值
    protected boolean isCheckNumber = false;
    /**
     * Set only when validate's required-field loop reaches the widget titled 产权单位; while false,
     * the 机构代码 widget is skipped. It is never reset, so it keeps its value between validate calls.
     */
    protected boolean isCheckNumber2 = false;
    //是否已通过setData填充了表单数据
    protected boolean initFormData =false;

    /**
     * -1 means no help button is recorded; reSetLastHelp returns it to that state.
     */
    protected int mLastHelp = -1;

    /**
     * 是否启动核查模式
     *
     * @param isEdit
     */
    public void reEdit(boolean isEdit) {
        // Returns silently before initContract has created the presenter.
        if (mFormPresenter == null) return;
        if (isEdit) {
            // State 2 makes the form editable; the check mode uses state 3.
            mFormPresenter.setFormState(2);
        } else {
            mFormPresenter.setFormState(3); // 核查模式，不可编辑
        }

        // Copies the state back from the presenter so the fragment's mFormState matches what the
        // presenter applied.
        mFormState = mFormPresenter.getFormState();
    }

    /**
     * 重置上一次用户点击时选中的帮助按钮
     */
    public void reSetLastHelp() {
        mLastHelp = -1;
    }

    @Override
    protected void initView() {
        super.initView();
        // In offline mode the error banner is reused as an offline notice with its own icon and
        // text; onNetworkChange also returns early while offline, so network events do not change
        // this banner.
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvError = (TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView iv_error = (ImageView) view_net_error.findViewById(R.id.iv_error);
            iv_error.setImageResource(R.mipmap.ico_offline);
            tvError.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    @Override
    protected void initContract(ViewGroup view_form_container, ScrollView view_scroll) {
        // The presenter drives the view built here, and both must exist before setData, validate
        // or any visibility method is used, since those read mFormPresenter or mFormView.
        mFormView = new FormView(view_form_container, view_scroll, AgInjection.provideWidgetFactory());
        mFormPresenter = new FormPresenter(
                getContext(),
                mFormView,
                AgInjection.provideFormRepository(getContext()),
                BpmInjection.provideRecordRepository(getContext()),
                AgInjection.provideDictRepository(getContext()));
    }

    public boolean validate(boolean isCheck) {
        // Shows a toast and scrolls to the failing widget, because isShowDialog defaults to true.
        return validate(isCheck, true);
    }

    /**
     * 显示房屋数据变更记录
     */
    public void showChangeHis(Map<String, Object> changeHisMap) {
        SampleUtils.setChangeHis(changeHisMap, mFormView);
    }

    public void setChangeHisAndSampleItemInfo(boolean showChangeHis, String showSampleInfoCode,
                                              Map<String, Object> changeHisMap, Map<String, SampleItemInfoPopUpBean> sampleItemInfoMap, String bh) {
        FragmentActivity activity = getActivity();
        ObjectType cityCode = ObjectType.CITY;
        // The object type is COUNTRY only when the host is a HouseTableActivity whose mBuildType
        // equals "0130"; any other host compares an empty string and stays CITY. The sample-item
        // popup is enabled only when showSampleInfoCode equals "4".
        if (StringUtil.isTwoStringEqual(activity instanceof HouseTableActivity ? ((HouseTableActivity) activity).mBuildType : "", "0130")) {
            cityCode = ObjectType.COUNTRY;
        }
        SampleUtils.setChangeHisAndSampleItemInfo(
                cityCode,
                StringUtil.isTwoStringEqual("4", showSampleInfoCode),
                showChangeHis, changeHisMap, sampleItemInfoMap, mFormView, bh, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
                    @Override
                    public void clickSure(SampleItemInfoPopUpBean data) {
                        //保存指标核查结果
                        ISampleTaskRepository sampleTaskRepository = new SampleTaskRepository();
                        String buildType = "";
                        if (activity instanceof HouseTableActivity) {
                            buildType = ((HouseTableActivity) activity).mBuildType;
                        }
                        ObjectType cityCode = ObjectType.CITY;
                        if (StringUtil.isTwoStringEqual(buildType, "0130")) {
                            cityCode = ObjectType.COUNTRY;
                        }
                        // The result is handled on the main thread. On success the confirmed bean
                        // is stored under its key in the caller's sampleItemInfoMap, so later
                        // reads of that map see the saved result. On failure the server message is
                        // shown, or a retry hint when there is none.
                        Disposable subscribe = sampleTaskRepository.saveVerificationResults(
                                cityCode, mSampleTaskId,
                                data.getId(), mBh, data.getKey(), data.getValue(), data.getResult(), data.getSuggest(), buildType,
                                sampleTaskBean == null ? "" : sampleTaskBean.getXzqdm())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(apiResult -> {
                                            if (apiResult != null && apiResult.isSuccess()) {
                                                sampleItemInfoMap.put(data.getKey(), data);
                                            } else {
                                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" +
                                                        (apiResult != null && apiResult.getMessage() != null ? apiResult.getMessage() : "请重试"));
                                            }
                                        },
                                        throwable -> {
                                            // The error path also closes any open progress dialog,
                                            // so a failed save does not leave the screen blocked.
                                            throwable.printStackTrace();
                                            if (ProgressDialogUtil.isShowing()) {
                                                ProgressDialogUtil.dismissProgressDialog();
                                            }
                                            ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                                        });
                        // Registered with the fragment's compositeDisposable so the request is
                        // disposed together with the fragment's other subscriptions.
                        compositeDisposable.add(subscribe);
                    }
                });
    }

    /**
     * 展示房屋基本信息
     *
     * @param informationInfo
     */
    public void showInformationInfo(Map<String, Object> informationInfo) {
        // Each visible widget is matched against every info entry by key, and the widget keyed
        // dcmj_independent also takes the "dcmj" value. Hidden widgets keep their current values.
        Map<String, BaseFormWidget> widgetMap = mFormView.getWidgetMap();
        for (Map.Entry<String, BaseFormWidget> entryItem : widgetMap.entrySet()) {
            BaseFormWidget value = entryItem.getValue();
            if (!value.isVisible()) {
                continue;
            }
            for (Map.Entry<String, Object> entryInfo : informationInfo.entrySet()) {
                if (StringUtil.isNotNull(entryItem.getKey())) {
                    if (!entryItem.getKey().equals(entryInfo.getKey()) &&
                            !(entryItem.getKey().equals("dcmj_independent") && "dcmj".equals(entryInfo.getKey()))) {
                        continue;
                    }
                    String infoValue = String.valueOf(entryInfo.getValue());
                    // aqjdjl and jdsfaq exclude each other. If one arrives empty, the other is
                    // enabled. If one arrives filled, the other is cleared and disabled, so only
                    // one of the two carries a value.
                    if (StringUtil.isNull(infoValue)) {
                        infoValue = "";
                        if (StringUtil.isTwoStringEqual(entryItem.getKey(), "aqjdjl")) {
                            //安全鉴定结论
                            BaseFormWidget jdsfaq = widgetMap.get("jdsfaq");
                            if (jdsfaq != null) {
                                jdsfaq.setEnable(true);
                            }
                        } else if (StringUtil.isTwoStringEqual(entryItem.getKey(), "jdsfaq")) {
                            //鉴定是否按期
                            BaseFormWidget aqjdjl = widgetMap.get("aqjdjl");
                            if (aqjdjl != null) {
                                aqjdjl.setEnable(true);
                            }
                        }
                    } else {
                        if (StringUtil.isTwoStringEqual(entryItem.getKey(), "aqjdjl")) {
                            //安全鉴定结论
                            BaseFormWidget jdsfaq = widgetMap.get("jdsfaq");
                            if (jdsfaq != null) {
                                jdsfaq.setValue("");
                                jdsfaq.setEnable(false);
                            }
                        } else if (StringUtil.isTwoStringEqual(entryItem.getKey(), "jdsfaq")) {
                            //鉴定是否按期
                            BaseFormWidget aqjdjl = widgetMap.get("aqjdjl");
                            if (aqjdjl != null) {
                                aqjdjl.setValue("");
                                aqjdjl.setEnable(false);
                            }
                        }
                    }
                    // The partner rule above may have disabled this widget earlier in the loop, so
                    // it is enabled again before its own value is written.
                    if (StringUtil.isTwoStringEqual(entryItem.getKey(), "aqjdjl") || StringUtil.isTwoStringEqual(entryItem.getKey(), "jdsfaq")) {
                        value.setEnable(true);
                    }
                    value.setValue(infoValue);
                }
            }
        }
    }

    /**
     * 是否校验
     *
     * @param isCheck      true:需要校验数据完整性，false:不需要校验数据完整性
     * @param isShowDialog 校验不通过时是否滚动到对应控件并提示
     * @return
     */
    public boolean validate(boolean isCheck, boolean isShowDialog) {
        //身份证校验
        BaseFormWidget sfzF = mFormPresenter.getWidget("sfz");
        // Fixed checks run first and whatever isCheck is: ID number, country floor counts, four
        // year fields, review status and seismic measures. Each failure returns false at once,
        // usually after scrolling to the widget and showing a toast.
        BaseFormWidget gzsjF = mFormPresenter.getWidget("gzsj");
        BaseFormWidget jgsjF = mFormPresenter.getWidget("jgsj");
        BaseFormWidget gkjsjF = mFormPresenter.getWidget("gkjsj");
        BaseFormWidget aqdjF = mFormPresenter.getWidget("aqjdnf");
        BaseFormWidget dscs = mFormPresenter.getWidget("dscs");
        BaseFormWidget dxcs = mFormPresenter.getWidget("dxcs");
        // Only a visible, non-empty ID field is checked. checkSFZ returns true in this class, so
        // this check fails only when a subclass overrides it.
        if (sfzF != null && sfzF.isVisible() && StringUtil.isNotNull(sfzF.getValue().toString())) {
            if (!checkSFZ(null, sfzF.getValue().toString())) {
                mScrollView.scrollTo(0, sfzF.getView().getTop());
                ToastUtil.shortToast(getContext(), "请输入正确的身份证号，多个身份证用逗号隔开");
                return false;
            }
        }

        // Country forms only: floor counts of "0" above ground and "0" below ground together are
        // rejected, while an empty value in either passes.
        if (HouseUrlManager.IS_COUNTRY_FORM && dscs != null && dscs.isVisible() && dxcs != null && dxcs.isVisible() &&
                (StringUtil.isTwoStringEqual("0", dscs.getValue().toString()) &&
                        StringUtil.isTwoStringEqual("0", dxcs.getValue().toString()))) {
            mScrollView.scrollTo(0, dscs.getView().getTop());
            ToastUtil.longToast(getContext(), "地上层数和地下层数不能同时为0");
            return false;
        }

        // Country forms accept a single year through checkSingleDate, and other forms accept a
        // comma-separated list through checkDate. An empty field never fails, because the error
        // also requires a non-empty value.
        if (gzsjF != null && gzsjF.isVisible()) {
            boolean dateAble = false;
            if(HouseUrlManager.IS_COUNTRY_FORM){
                dateAble = checkSingleDate(gzsjF.getValue().toString());
            }else {
                dateAble = checkDate(gzsjF.getValue().toString());
            }
            if (StringUtil.isNotNull(gzsjF.getValue().toString()) && !dateAble) {
                mScrollView.scrollTo(0, gzsjF.getView().getTop());
                ToastUtil.longToast(getContext(), "改造时间不合法，请输入正确的改造时间，大于建造时间年份，不超过调查时年份");
                return false;
            }
        }
        if (jgsjF != null && jgsjF.isVisible()) {
            boolean dateAble = false;
            if(HouseUrlManager.IS_COUNTRY_FORM){
                dateAble = checkSingleDate(jgsjF.getValue().toString());
            }else {
                dateAble = checkDate(jgsjF.getValue().toString());
            }
            if (StringUtil.isNotNull(jgsjF.getValue().toString()) && !dateAble) {
                mScrollView.scrollTo(0, jgsjF.getView().getTop());
                ToastUtil.longToast(getContext(), "加固时间不合法，请输入正确的加固时间，大于建造时间年份，不超过调查时年份");
                return false;
            }
        }
        // This field always uses checkDate, so it accepts a year list on every form type.
        if (gkjsjF != null && gkjsjF.isVisible()) {
            if (StringUtil.isNotNull(gkjsjF.getValue().toString()) && !checkDate(gkjsjF.getValue().toString())) {
                mScrollView.scrollTo(0, gkjsjF.getView().getTop());
                ToastUtil.longToast(getContext(), "改扩建时间不合法，请输入正确的改扩建时间，大于建造时间年份，不超过调查时年份");
                return false;
            }
        }
        if (aqdjF != null && aqdjF.isVisible()) {
            boolean dateAble = false;
            if(HouseUrlManager.IS_COUNTRY_FORM){
                dateAble = checkSingleDate(aqdjF.getValue().toString());
            }else {
                dateAble = checkDate(aqdjF.getValue().toString());
            }
            if (StringUtil.isNotNull(aqdjF.getValue().toString()) && !dateAble) {
                mScrollView.scrollTo(0, aqdjF.getView().getTop());
                ToastUtil.longToast(getContext(), "鉴定时间不合法，请输入正确的鉴定时间，大于建造时间年份，不超过调查时年份");
                return false;
            }
        }
        // An empty review status, or status "4" with an empty opinion, blocks submission only for
        // users with UserConstant.isQC; other users pass.
        BaseFormWidget widget = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget reviewOptionWidget = mFormPresenter.getWidget("reviewOption");
        if (widget != null) {
            if (widget.getValue() == null || (widget.getValue() != null && StringUtil.isNull(widget.getValue().toString()))) {
                if (UserConstant.isQC) {
                    ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                    return false;
                }
            } else {
                if (StringUtil.isTwoStringEqual(widget.getValue().toString(), "4")) {
                    String opinion = reviewOptionWidget.getValue().toString();
                    if (StringUtil.isEmpty(opinion)) {
                        if (UserConstant.isQC) {
                            ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                            return false;
                        }
                    }
                }
            }
        }
        BaseFormWidget widgetKzgzcs_qg = mFormPresenter.getWidget("kzgzcsQg");
        BaseFormWidget widgetSfkzqg = mFormPresenter.getWidget("sfkzQg");
        // When sfkzQg equals "1", a visible kzgzcsQg must be filled, but only when isCheck is
        // true. Both values are cast to String.
        if (widgetKzgzcs_qg != null && widgetSfkzqg != null && StringUtil.isTwoStringEqual((String) widgetSfkzqg.getValue(), "1")) {
            if (widgetKzgzcs_qg.isVisible()) {
                if (StringUtil.isEmpty((String) widgetKzgzcs_qg.getValue()) && isCheck) {
                    String widgetName = widgetKzgzcs_qg.getElement().getWidget().getStringProperty("title");
                    ToastUtil.shortToast(getContext(), widgetName + "不能为空");
                    return false;
                }
            }
        }


        // Full pass: each widget is checked for validity and emptiness. When specialValidate
        // returns true, the widget skips every check that follows.
        if (isCheck) {
            Map<String, BaseFormWidget> widgetMap = mFormView.getWidgetMap();
            //循环所有的表单。校验
            for (BaseFormWidget w : widgetMap.values()) {
                if (specialValidate(true, w)) {
                    continue;
                }
                boolean validate = w.validate();
                boolean isNotEmpty = checkEmptyByType(w);
                String elementTitle = w.getElement().getWidget().getStringProperty("title");
                // For the jzmc element the title shown on the TagAGEditText is used in place of
                // the configured "title" property.
                if (StringUtil.isTwoStringEqual(w.getElement().getElementCode(), "jzmc")) {
                    elementTitle = ((TagAGEditText) w.getView()).getTitleName();
                }
                // A filled 现场调查情况 field blocks completing the survey, while an empty one is exempt
                // through the list below.
                if (TextUtils.equals(elementTitle, "现场调查情况") && isNotEmpty) {
                    ToastUtil.shortToast(getContext(), "填写了现场调查情况后不可完成调查");
                    mScrollView.scrollTo(0, w.getView().getTop());
                    return false;
                }
                // The titles listed here are exempt from the required check only while empty. Once
                // filled they go through the general branch, where an invalid value can still
                // fail.
                if (TextUtils.equals(elementTitle, "现场调查情况") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "不需要调查") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "建筑地址") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "号") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "栋") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "是否取得施工许可") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "辅助用房") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "抗震构造措施") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "改造情况") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "改扩建内容") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "改造内容") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "属性复用") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "检核状态") && !isNotEmpty ||
                        TextUtils.equals(elementTitle, "检核意见") && !isNotEmpty) {
                    //以上各项为空时不做必填校验
                } else {
                    //一般的情况，检测合法性，必填不同时否定
                    if (TextUtils.equals(elementTitle, "产权单位(如有)")) {
                        // The owner-unit widget is not validated itself; it only records whether
                        // it is filled, which decides whether the ID/org-code widget is checked.
                        TagAGEditText tagAGEditText = (TagAGEditText) w.getView();
                        if (TextUtils.equals(tagAGEditText.getTitleName(), "产权单位（产权人)")) {
                            isCheckNumber = checkEmptyByType(w);
                        }
                    } else if (!isCheckNumber && TextUtils.equals(elementTitle, "机构代码(身份证号)")) {
                        //产权单位未填写时不校验机构代码
                    } else if (TextUtils.equals(elementTitle, "产权单位")) {
                        isCheckNumber2 = checkEmptyByType(w);
                    } else if (!isCheckNumber2 && TextUtils.equals(elementTitle, "机构代码")) {
                        //产权单位未填写时不校验机构代码
                    } else if (!validate || !isNotEmpty) {
                        // Only visible, enabled, non-button widgets other than the "bz" element
                        // can fail. Others are passed even when empty or invalid.
                        if (mScrollView != null && w.isVisible() && w.isEnable() && !"form_button".equals(w.getElement().getWidget().getWidgetCode())) {
                            if (!"bz".equals(w.getElement().getElementId())) {
                                if (isShowDialog) {
                                    mScrollView.scrollTo(0, w.getView().getTop());
                                    // A filled but invalid value gets the 输入不合法 toast, and an
                                    // empty value gets 不能为空. With isShowDialog false, neither
                                    // scroll nor toast happens, but false is still returned.
                                    if (!validate && isNotEmpty && !TextUtils.equals("现场调查情况", elementTitle) && !TextUtils.equals("不需要调查", elementTitle)) {
                                        ToastUtil.shortToast(getContext(), elementTitle + "输入不合法");
                                    }

                                    if (!isNotEmpty && !TextUtils.equals("现场调查情况", elementTitle) && !TextUtils.equals("不需要调查", elementTitle)) {
                                        //辅助用房的控件在提示前加上"辅助用房"
                                        String widgetCode = w.getElement().getElementCode();
                                        // Widgets whose element code contains "__auxiliaryPhone"
                                        // belong to the auxiliary room, so the message is prefixed
                                        // to tell them apart from same-titled main widgets.
                                        if (StringUtil.isNotEmpty(widgetCode) && widgetCode.contains("__auxiliaryPhone")) {
                                            ToastUtil.shortToast(getContext(), "辅助用房" + elementTitle + "不能为空");
                                        } else {
                                            ToastUtil.shortToast(getContext(), elementTitle + "不能为空");
                                        }
                                    }
                                }
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            // Light pass, used when isCheck is false: only each widget's own validate() is used,
            // with no emptiness check. The title comes from the first configured property.
            for (BaseFormWidget baseFormWidget : mFormView.getWidgetMap().values()) {
                String elementTitle = ((Property) baseFormWidget.getElement().getWidget().getProperties().get(0)).getValue();
                if (specialValidate(false, baseFormWidget)) {
                    continue;
                }
                if (TextUtils.equals(elementTitle, "产权单位")) {
                    TagAGEditText tagAGEditText = (TagAGEditText) baseFormWidget.getView();
                    // A 产权单位 widget whose shown title is also 产权单位 is skipped in this pass.
                    if (TextUtils.equals(tagAGEditText.getTitleName(), "产权单位")) {
                        continue;
                    }
                }
                if (elementTitle.contains("产权单位")) {
                    TagAGEditText tagAGEditText = (TagAGEditText) baseFormWidget.getView();
                    if (TextUtils.equals(tagAGEditText.getTitleName(), "产权单位（产权人)")) {
                        isCheckNumber = checkEmptyByType(baseFormWidget);
                    }
                }
                if (!baseFormWidget.validate()) {
                    // The first invalid widget is scrolled into view with no toast, and false is
                    // returned.
                    mScrollView.scrollTo(0, baseFormWidget.getView().getTop());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 根据控件类型判断控件内容是否为空
     *
     * @param widget
     * @return
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        // Null counts as empty, a String uses StringUtil.isEmpty, and a List is empty when its
        // size is 0. Any other value type counts as filled.
        Object value = widget.getValue();
        if (value == null) {
            return false;
        } else {
            boolean notEmpty = false;
            if (value instanceof String) {
                notEmpty = !StringUtil.isEmpty((String) value);

            } else if (value instanceof List) {
                notEmpty = ((List) value).size() == 0 ? false : true;
            } else {
                notEmpty = true;
            }
            return notEmpty;
        }
    }

    /**
     * 校验身份证号
     *
     * @param content
     * @return
     */
    protected boolean checkSFZ(TagAGEditText w, CharSequence content) {
        return true;
    }

    /**
     * Checks one year with no commas, within buildTime (or 0 when buildTime is empty) up to the
     * current year inclusive. There is no digit-count rule here, so "12" passes when buildTime is
     * empty. Non-numeric input fails through the outer catch.
     */
    protected boolean checkSingleDate(String str) {
        try {
            //不需要输入逗号，且结束时间小于等于当前时间
            if (!TextUtils.isEmpty(str)) {
                // An empty string returns false, but validate only reports an error for non-empty
                // values, so empty fields still pass.
                int curDate = Calendar.getInstance().get(Calendar.YEAR);
                int strDate = Integer.valueOf(str);
                boolean flag = false;
                try {
                    flag = (strDate >= (!TextUtils.isEmpty(buildTime) ? Integer.valueOf(buildTime) : 0)) && curDate >= strDate;
                } catch (Exception e) {

                }
                return flag;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 判断日期是否符合格式，多个年份用逗号隔开
     * 规则:不能超过当前年份，不能低于建造时间年份
     *
     * @param str
     * @return
     */
    protected boolean checkDate(String str) {
        //先只能含有数字和逗号
        String allowedCharsRegex = "[,\\d]*";
        // Only digits and ASCII commas pass this pattern, so any other character, including a
        // space, returns false.
        if (Pattern.matches(allowedCharsRegex, str)) {
            String last = "";
            if (str.contains(",") || str.contains("，")) {
                // A trailing separator is rejected: "1999," fails before splitting.
                last = str.substring(str.length() - 1);
                if (",".equals(last) || "，".equals(last)) {
                    return false;
                }

                String[] split = null;
                if (str.contains(",")) {
                    split = str.split(",");
                } else {
                    split = str.split("，");
                }
                // Every part must be four digits starting with 1 or 2 and lie between buildTime
                // and the current year. "0999" and "3000" fail the pattern, and a doubled comma
                // yields an empty part that also fails.
                for (int i = 0; i < split.length; i++) {
                    String regex = "^[12][0-9]{3}$";
                    boolean matche = Pattern.matches(regex, split[i]);
                    boolean betweenBuildTime = false;
                    try {
                        betweenBuildTime = !TextUtils.isEmpty(split[i])
                                && Integer.valueOf(split[i]) <= Integer.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
                                && Integer.valueOf(split[i]) >= (!TextUtils.isEmpty(buildTime) ? Integer.valueOf(buildTime) : 0);
                    } catch (Exception e) {

                    }
                    if (!matche || !betweenBuildTime) {
                        return false;
                    }
                }
                return true;
            } else {
                // Without a comma the same pattern and range rule applies to the whole string. The
                // empty string matches the allowed-character pattern but fails here, so it returns
                // false.
                String regex = "^[12][0-9]{3}$";
                boolean matche = Pattern.matches(regex, str);
                boolean betweenBuildTime = false;
                try {
                    betweenBuildTime = !TextUtils.isEmpty(str)
                            && Integer.valueOf(str) <= Integer.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
                            && Integer.valueOf(str) >= (!TextUtils.isEmpty(buildTime) ? Integer.valueOf(buildTime) : 0);
                } catch (Exception e) {

                }
                return matche && betweenBuildTime;
            }
        } else {
            return false;
        }
    }

    /**
     * 返回禁止填写的控件的信息，需要提醒反馈
     *
     * @return 禁用控件提示信息集合
     */
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        return null;
    }

    public abstract String getmWeb_Coor();

    /**
     * 不需要开始调查的校验
     */
    public boolean noNeedToInvestigateValidate(boolean isShowDialog) {
        // The default reports success; subclasses can add their own rule for the no-survey case.
        return true;
    }


    /**
     * 设置表单类型
     */
    protected void setFormType(String fwlb, String houseType, String fwlx) {

    }

    /**
     * 不可编辑的控件清空提示语
     */
    protected void cleanHine() {
        // Every widget view is cast to ICombineView. Only disabled widgets lose their hint, so
        // calling this after reSetHine keeps disabled widgets blank.
        Map<String, BaseFormWidget> widgetMap = mFormView.getWidgetMap();
        for (Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            BaseFormWidget widget = entry.getValue();
            ICombineView view = (ICombineView) widget.getView();
            if (!widget.isEnable()) {
                view.setHint("");
            }
        }
    }

    /**
     * 按配置重新设置提示语
     */
    protected void reSetHine() {
        // Sets hints only for widget keys present in the FormHintUtil configuration, whether the
        // widget is enabled or not. Keys not in the configuration keep their current hint.
        Map<String, String> formHintConfig = FormHintUtil.getFormHintConfig();
        Map<String, BaseFormWidget> widgetMap = mFormView.getWidgetMap();
        for (Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            String key = entry.getKey();
            if (formHintConfig.containsKey(key)) {
                BaseFormWidget widget = entry.getValue();
                ICombineView view = (ICombineView) widget.getView();
                view.setHint(formHintConfig.get(key));
            }
        }
    }

    public void setPic(ArrayList<FileBean> list, boolean mNeedUpdate) {

    }

    public void setPic2(ArrayList<FileBean> list, boolean mNeedUpdate) {

    }

    public void setPic3(ArrayList<FileBean> list, boolean mNeedUpdate) {

    }

    /**
     * 特殊校验
     * @param specialMode true表示必填校验，false表示完整性检核
     * @param widget
     */
    protected boolean specialValidate(boolean specialMode, BaseFormWidget widget) {
        // Returning false means each widget goes through the normal checks in validate.
        return false;//默认不进入特殊校验
    }

    /**
     * 获取附件
     *
     * @return 附件集合
     */
    public HashMap<String, ArrayList<FileBean>> getAllFiles() {
        // Attachments are collected by the presenter, keyed by string.
        return mFormPresenter.getFiles();
    }

    @Override
    protected void initArguments() {
        // Defaults when an argument is missing: form state 1, click type 0, sample and merge flags
        // false.
        mFormState = getArguments().getInt(EXTRA_FORM_STATE, 1);
        mClick_type = getArguments().getInt("click_type", 0);
        isSample = getArguments().getBoolean("EXTRA_TASK_ISSAMPLE", false);
        isHouseMerge = getArguments().getBoolean("EXTRA_HOUSE_MERGE");
        mSampleTaskId = getArguments().getString("EXTRA_TASKID");
        sampleTaskBean = (SampleTaskBean) getArguments().getSerializable("EXTRA_SAMP_LISTBEAN");
        mBh = getArguments().getString("bh");
    }

    /**
     * Only keys that have a widget and a non-null value are written, each turned into a String.
     * Widgets whose key is absent keep their values. initFormData is set afterwards even for an
     * empty map.
     */
    public void setData(Map<String, Object> dataMap) {
        Iterator<Entry<String, Object>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Object> next = iterator.next();

            BaseFormWidget widget = mFormPresenter.getWidget(next.getKey());
            if (widget != null && next.getValue() != null) {
                widget.setValue(String.valueOf(next.getValue()));
            }
        }
        initFormData = true;
    }

    /**
     * 改变控件显示状态，不保存
     */
    protected void setWidgetVisible(String type, boolean visible) {
        // Changes visibility without recording it in mVisibleTypes.
        setAndSaveWidgetVisible(type, visible, false);
    }

    /**
     * 保存所需显示的控件Type，同时改变显示状态
     */
    protected void saveWidgetVisible(String type, boolean visible) {
        setAndSaveWidgetVisible(type, visible, true);
    }

    /**
     * 保存所需显示的控件Type，按change决定是否改变显示状态
     */
    protected void saveWidgetVisible(String type, boolean visible, boolean change) {
        // With change false only the saved state is updated, so it can be recorded ahead of time
        // and applied later by reSetVisible or reSetAllVisible.
        setAndSaveWidgetVisible(type, visible, true, change);
    }

    /**
     * 全部控件设为隐藏
     */
    protected void setAllGone() {
        // Hides only the types saved in mVisibleTypes, and saves nothing, so reSetAllVisible can
        // later restore their saved states.
        Iterator<Entry<String, Boolean>> iterator = mVisibleTypes.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Boolean> next = iterator.next();
            setWidgetVisible(next.getKey(), false);
        }
    }

    /**
     * 将保存所需显示控件type
     * 即根据存储的boolean值 重新对控件的显示赋值
     */
    protected void reSetVisible(String type) {
        // A type never saved is hidden, so the saved map acts as an allow-list.
        if (mVisibleTypes.containsKey(type)) {
            setWidgetVisible(type, mVisibleTypes.get(type));
        } else {
            setWidgetVisible(type, false);
        }
    }

    /**
     * 根据保存的显示状态恢复所有控件的显示
     */
    protected void reSetAllVisible() {
        // Reapplies every saved state. Widgets never saved through saveWidgetVisible are left
        // unchanged.
        Iterator<Entry<String, Boolean>> iterator = mVisibleTypes.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, Boolean> next = iterator.next();
            setWidgetVisible(next.getKey(), next.getValue());
        }
    }

    protected void setAndSaveWidgetVisible(String type, boolean visible, boolean save) {
        // Applies the change to the widget by default.
        setAndSaveWidgetVisible(type, visible, save, true);
    }

    /**
     * 保存所需显示的控件Type，同时改变显示状态
     */
    protected void setAndSaveWidgetVisible(String type, boolean visible, boolean save, boolean change) {
        // Nothing is saved or changed before the presenter exists. A type without a widget is not
        // saved either, so mVisibleTypes only holds types that had a widget when saved.
        if (mFormPresenter == null) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(type);
        if (widget != null) {
            if (save) {
                mVisibleTypes.put(type, visible);
            }
            if (change) {
                widget.setVisible(visible);
            }
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The bottom button container from the base form is hidden after each load.
        btn_container.setVisibility(View.GONE);
        int mFormState = this.mFormState;
    }

    @Override
    public void onNetworkChange(boolean connected, boolean isWifiConnect) {
        // Offline mode skips the base network handling, keeping the offline banner set in
        // initView.
        if (HouseUrlManager.OFFLINE){
            return;
        }
        super.onNetworkChange(connected, isWifiConnect);
    }

    public void scrollTo(BaseFormWidget widget){
        // Scrolls so the widget's top edge, measured within its parent, is at the top of the
        // scroll view.
        mScrollView.scrollTo(0, widget.getView().getTop());
    }

}
