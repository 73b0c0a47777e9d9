/*
 * Base for bridge form screens built on AgFormFragment: it reads task and sample arguments,
 * switches edit state, fills widgets from a map, tracks widget visibility, and validates input
 * before submit. validate(true) walks every widget. It sends width fields to checkQLZK, jcny/gjrq
 * to checkJcnyAndQjrg and reviewStatus to checkReviewStatus, and runs generic validity and
 * emptiness checks on the rest; validate(false) runs those three checks once and then the parent's
 * validate. When HouseUrlManager.IS_COUNTRY_FORM is set, width fields are interval widgets holding
 * "min,max"; otherwise they are single edit texts. Confirming a verification popup saves the item
 * through SampleTaskRepository and, on success, writes it back into the caller's map.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.uploadfacility.util.FormHintUtil;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.hjq.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BridgeBaseFragment extends AgFormFragment {
    /**
     * Read from the "EXTRA_TASKID" argument and sent with every saved verification result.
     */
    protected String mSampleTaskId;
    protected boolean isSample = false;//是否是抽查
    protected boolean initFormData = false;//是否初始化数据
    /**
     * Read from the "bh" argument and passed to saveVerificationResults along with each popup
     * result.
     */
    protected String mBh;
    /**
     * Widget code to visibility, filled only by saveWidgetVisible; setAllGone and reSetVisible
     * iterate it, so widgets shown or hidden without saving are never touched by them, and saving
     * a code twice keeps the latest value.
     */
    protected Map<String, Boolean> mVisibleTypes = new HashMap<>();
    /**
     * Comes from the "EXTRA_SAMP_LISTBEAN" argument and may be null, in which case an empty string
     * is sent in place of its xzqdm.
     */
    private SampleTaskBean sampleTask;

    /**
     * Maps isEdit to state 2, otherwise 3, gives it to the presenter, then reads it back so
     * mFormState matches what the presenter holds; does nothing before the presenter exists.
     */
    public void reEdit(boolean isEdit) {
        if (mFormPresenter == null) {
            return;
        }
        mFormState = isEdit ? 2 : 3;
        mFormPresenter.setFormState(mFormState);
        mFormState = mFormPresenter.getFormState();
    }

    /**
     * Returns true here; subclasses can override it.
     */
    public boolean noNeedToInvestigateValidate() {
        return true;
    }

    public void showChangeHis(Map<String, Object> data) {
        SampleUtils.setChangeHis(data, mFormView);
    }

    /**
     * reviewStatus "4" is turned into the boolean flag passed to SampleUtils; the callback below
     * runs each time the user confirms an item in the popup.
     */
    public void setChangeHisAndSampleItemInfo(boolean isReviser, String reviewStatus, Map<String, Object> data, Map<String, SampleItemInfoPopUpBean> sampleItemInfoMap, String menu_code) {
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.BRIDGE, StringUtil.isTwoStringEqual("4", reviewStatus), isReviser, data, sampleItemInfoMap, mFormView, menu_code, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
            @Override
            public void clickSure(SampleItemInfoPopUpBean sampleItemInfoPopUpBean) {
                // Sends task id, item id, mBh, key, value, result and suggestion in one request;
                // results are observed on the main thread so the map update and toasts happen on
                // the UI thread.
                Disposable disposable = new SampleTaskRepository().saveVerificationResults(ObjectType.BRIDGE, mSampleTaskId, sampleItemInfoPopUpBean.getId(), mBh, sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean.getValue(), sampleItemInfoPopUpBean.getResult(), sampleItemInfoPopUpBean.getSuggest(), sampleTask == null ? "" : sampleTask.getXzqdm())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult result) throws Exception {
                                // Only a non-null successful result updates the map, keyed by the
                                // item key, so confirming the same key again replaces the earlier
                                // entry.
                                if (result != null && result.isSuccess()) {
                                    //更新核查数据
                                    sampleItemInfoMap.put(sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean);
                                } else {
                                    // Falls back to "请重试" when the result or its message is null.
                                    ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + ((result == null || result.getMessage() == null) ? "请重试" : result.getMessage()));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // The error path also dismisses a progress dialog if one is
                                // showing before the toast.
                                if (ProgressDialogUtil.isShowing()) {
                                    ProgressDialogUtil.dismissProgressDialog();
                                }
                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                            }
                        });
                // Registered in the inherited compositeDisposable alongside the form's other
                // subscriptions.
                compositeDisposable.add(disposable);
            }
        });
    }

    @Override
    protected void initArguments() {
        // Form state defaults to 1 when the argument is missing; all reads assume the arguments
        // bundle is set.
        mFormState = getArguments().getInt(EXTRA_FORM_STATE, 1);
        isSample = getArguments().getBoolean("EXTRA_TASK_ISSAMPLE", false);
        mSampleTaskId = getArguments().getString("EXTRA_TASKID");
        sampleTask = (SampleTaskBean) getArguments().getSerializable("EXTRA_SAMP_LISTBEAN");
        mBh = getArguments().getString("bh");
    }


    @Override
    protected void initView() {
        super.initView();
        // In offline mode the network error view is reused as an offline notice, with the offline
        // icon and text.
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tv_error = (TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView iv_error = (ImageView) view_net_error.findViewById(R.id.iv_error);
            iv_error.setImageResource(R.mipmap.ico_offline);
            tv_error.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    @Override
    public void onNetworkChange(boolean isConnected, boolean isChanged) {
        // Offline mode ignores network change callbacks, so the parent's handling does not run and
        // the offline notice set in initView stays.
        if (HouseUrlManager.OFFLINE) {
            return;
        }
        super.onNetworkChange(isConnected, isChanged);
    }

    /**
     * Copies each non-null value into the widget with the same key as String.valueOf text, e.g.
     * {"qlzk": 12.5} sets "12.5"; unknown keys and null values are skipped. Needs mFormPresenter
     * to be set.
     */
    public void setData(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Empty hook; subclasses can override it.
     */
    public void setPic(ArrayList<FileBean> data) {
    }

    /**
     * Empty hook; subclasses can override it.
     */
    public void setRoadName(String flag, String value) {
    }

    /**
     * 控制那些控件隐藏
     */
    protected void setWidgetVisible(String widgetCode, boolean isVisible) {
        // Changes visibility without recording it, so reSetVisible will not restore this change.
        setAndSaveWidgetVisible(widgetCode, isVisible, false);
    }

    /**
     * 控制那些控件隐藏并保存
     */
    protected void saveWidgetVisible(String widgetCode, boolean isVisible) {
        // Records the value in mVisibleTypes so reSetVisible can later restore it.
        setAndSaveWidgetVisible(widgetCode, isVisible, true);
    }

    /**
     * 初始隐藏全部项
     */
    protected void setAllGone() {
        // Hides every recorded widget but leaves the recorded values unchanged, so reSetVisible
        // can bring back the saved state.
        for (Map.Entry<String, Boolean> entry : mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), false);
        }
    }

    /**
     * 重置隐藏
     */
    protected void reSetVisible() {
        for (Map.Entry<String, Boolean> entry : mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 重置Hine
     */
    protected void reSetHine() {
        // Applies hints from FormHintUtil to widgets whose codes appear in the config; each such
        // widget's view is cast to ICombineView.
        Map<String, String> formHintConfig = FormHintUtil.getFormHintConfig();
        for (Map.Entry<String, BaseFormWidget> forms : mFormView.getWidgetMap().entrySet()) {
            if (formHintConfig.containsKey(forms.getKey())) {
                ((ICombineView) forms.getValue().getView()).setHint(formHintConfig.get(forms.getKey()));
            }
        }
    }


    /**
     * 设置空间是否可见，并记录初始值
     *
     * @param isSaveValue 是否需要记录初始值
     */
    protected void setAndSaveWidgetVisible(String widgetCode, boolean isVisible, boolean isSaveValue) {
        // Calls before the presenter exists are ignored, and nothing is recorded when the widget
        // code is not found.
        if (mFormPresenter == null) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(widgetCode);
        if (widget != null) {
            if (isSaveValue) {
                mVisibleTypes.put(widgetCode, isVisible);
            }
            widget.setVisible(isVisible);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Hides the parent's button container once the form has loaded.
        btn_container.setVisibility(View.GONE);
        int mFormState = this.mFormState;
    }

    public HashMap<String, ArrayList<FileBean>> getAllFiles() {
        return mFormPresenter.getFiles();
    }


    /**
     * Checks total width first and stops at the first failure, so net width errors appear only
     * after total width passes; both checks also show inline error text on the widget.
     */
    public boolean validateQLZKandQLJK(NewAGHelpInfoTextInterval qmjk, NewAGHelpInfoTextInterval qlzk) {
        if (!validateQlzk(qmjk, qlzk)) {
            ToastUtil.shortToast(getContext(), "桥梁总宽输入不合法");
            return false;
        } else if (!validateQmjk(qmjk, qlzk)) {
            ToastUtil.shortToast(getContext(), "桥梁净宽输入不合法");
            return false;
        }
        return true;
    }

    /**
     * Country forms use interval widgets with "min,max" values; other forms compare plain edit
     * texts as single numbers.
     */
    protected boolean checkQLZK(boolean isFinal) {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            //QMJK 桥面净宽，QLZK 桥梁总宽
            if (mFormPresenter.getWidget("qmjk") != null && mFormPresenter.getWidget("qlzk") != null) {
                NewAGHelpInfoTextInterval qmjkWidget = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qmjk").getView();
                NewAGHelpInfoTextInterval qlzkWidget = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qlzk").getView();
                if (qmjkWidget != null && qlzkWidget != null) {
                    // Splitting with limit -1 keeps trailing empty parts, so "3," gives ["3", ""]
                    // and the missing max is caught by the emptiness checks.
                    String[] qmjkValues = qmjkWidget.getValue().split(",", -1);
                    String qmjkMin = qmjkValues[0];
                    String qmjkMax = qmjkValues[1];
                    String[] qlzkValues = qlzkWidget.getValue().split(",", -1);
                    String qlzkMin = qlzkValues[0];
                    String qlzkMax = qlzkValues[1];
                    // Blank widths are rejected only on final submit; drafts may leave them blank
                    // but still go through the range checks.
                    if (isFinal) {
                        if (StringUtil.isEmpty(qlzkMax) || StringUtil.isEmpty(qlzkMin)) {
                            ToastUtil.shortToast(getContext(), "桥梁总宽不能为空");
                            return false;
                        }
                        if (StringUtil.isEmpty(qmjkMin) || StringUtil.isEmpty(qmjkMax)) {
                            ToastUtil.shortToast(getContext(), "桥梁净宽不能为空");
                            return false;
                        }
                    }
                    if (!validateQLZKandQLJK(qmjkWidget, qlzkWidget)) {
                        return false;
                    }
                }
            }
            // Also returns true when either width widget is absent.
            return true;
        } else {
            boolean isExistQLZK = mFormView.getWidgetMap().containsKey("qmjk");
            boolean isExistQMJK = mFormView.getWidgetMap().containsKey("qlzk");
            if (isExistQLZK && isExistQMJK) {
                String qmjk = ((AGEditText) ((BaseFormWidget) mFormView.getWidgetMap().get("qmjk")).getView()).getValue();
                String qlzk = ((AGEditText) ((BaseFormWidget) mFormView.getWidgetMap().get("qlzk")).getView()).getValue();
                // The comparison is skipped if either side is blank; with qmjk "8" and qlzk "7.5",
                // 8 > 7.5 fails.
                if (!TextUtils.isEmpty(qmjk) && !TextUtils.isEmpty(qlzk)) {
                    if (Double.parseDouble(qmjk) > Double.parseDouble(qlzk)) {
                        ToastUtils.show("桥面净宽不得大于桥梁总宽");
                        return false;
                    }
                }
            }
            return true;
        }

    }

    /**
     * jcny must not be later than gjrq; equal dates pass because the test is strictly greater.
     * Both are parsed with TimeUtil.getDateTimeYMD.
     */
    protected boolean checkJcnyAndQjrg() {
        boolean isExistJcny = mFormView.getWidgetMap().containsKey("jcny");
        boolean isExistQjrg = mFormView.getWidgetMap().containsKey("gjrq");
        if (isExistJcny && isExistQjrg) {
            String jcny = ((YearTimePicker) ((BaseFormWidget) mFormView.getWidgetMap().get("jcny")).getView()).getValue();
            String qjrg = ((YearTimePicker) ((BaseFormWidget) mFormView.getWidgetMap().get("gjrq")).getView()).getValue();
            if (!TextUtils.isEmpty(jcny) && !TextUtils.isEmpty(qjrg)) {
                try {
                    Date dateTimeMD = TimeUtil.getDateTimeYMD(jcny);
                    Date gjrqDateMD = TimeUtil.getDateTimeYMD(qjrg);
                    if (dateTimeMD.getTime() > gjrqDateMD.getTime()) {
                        ToastUtils.show("桥梁改建日期不能早于建成日期");
                        return false;
                    }
                } catch (ParseException e) {
                    // A parse failure is only printed, and the check then passes.
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Applies only when UserConstant.isQC. A blank reviewStatus fails; status "4" also needs a
     * non-empty reviewOption when that widget exists. The check passes if there is no reviewStatus
     * widget.
     */
    public boolean checkReviewStatus() {
        BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget reviewOptionWidget = mFormPresenter.getWidget("reviewOption");
        if (reviewStatusWidget != null) {
            if ((reviewStatusWidget.getValue() == null || StringUtil.isNull(reviewStatusWidget.getValue().toString())) && UserConstant.isQC) {
                ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                return false;
            }
            if (UserConstant.isQC && StringUtil.isTwoStringEqual(reviewStatusWidget.getValue().toString(), "4") && reviewOptionWidget != null && (reviewOptionWidget.getValue() == null || StringUtil.isEmpty(reviewOptionWidget.getValue().toString()))) {
                ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                return false;
            }
        }
        return true;
    }

    /**
     * On final submit the paired checks run once per member widget present, so a form with both
     * qlzk and qmjk runs checkQLZK twice.
     */
    public boolean validate(boolean isFinal) {
        if (isFinal) {
            for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                switch (widget.getElement().getElementId()) {
                    case "qlzk":
                    case "qlzksQg":
                    case "qmjksQg":
                    case "qmjk":
                        // Runs the full paired width check, whichever of the four codes matched.
                        if (!checkQLZK(isFinal)) return false;
                        break;
                    case "jcny":
                    case "gjrq":
                        if (!checkJcnyAndQjrg()) return false;
                        break;
                    case "reviewStatus":
                        if (!checkReviewStatus()) return false;
                        break;
                    default:
                        // 校验是否合法
                        boolean isEffective = widget.validate();

                        // 校验是否为空（需要根据控件类型，采取不同的校验逻辑）
                        boolean notEmpty = checkEmptyByType(widget);

                        String title = widget.getElement().getWidget().getStringProperty("title");
                        // Empty widgets titled 检核状态 or 检核意见 pass here, leaving their rules to
                        // checkReviewStatus.
                        if (TextUtils.equals(title, "检核状态") && !notEmpty ||
                                TextUtils.equals(title, "检核意见") && !notEmpty
                                ) {

                        } else {
                            boolean lengthOk = true;
                            // On country forms "photosfile" needs at least two entries; a null
                            // list or a size of 0 or 1 fails.
                            if (HouseUrlManager.IS_COUNTRY_FORM) {
                                // 判断图片是否大于2
                                if ("photosfile".equals(widget.getElement().getElementId())) {
                                    List list = (List) widget.getValue();
                                    if (list == null || list.size() < 2) {
                                        lengthOk = false;
                                    }
                                }
                            }

                            // A failure blocks submit only when a scroll view exists and the
                            // widget is visible, enabled and not a form_button; otherwise the loop
                            // goes on.
                            if (!isEffective || !notEmpty || !lengthOk) {
                                if (mScrollView != null) {
                                    if (widget.isVisible() && widget.isEnable() && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())) {
                                        // Failures on these element ids are ignored, and the loop
                                        // continues.
                                        if ("bz".equals(widget.getElement().getElementId())
                                                || "gjrq".equals(widget.getElement().getElementId())
                                                || "sjmc".equals(widget.getElement().getElementId())
                                                || "xcdcqk".equals(widget.getElement().getElementId())
                                                || "sjmc".equals(widget.getElement().getElementId())
                                                || "sjdw".equals(widget.getElement().getElementId())
                                                || "fsjgwxjl".equals(widget.getElement().getElementId())) {

                                        } else {
                                            // Scrolls to the widget, then picks a message: invalid
                                            // but non-empty gives "输入不合法", a short photo list
                                            // gives its own toast, and empty gives "不能为空".
                                            mScrollView.scrollTo(0, widget.getView().getTop());
                                            if (!isEffective && notEmpty) {
                                                ToastUtil.shortToast(getContext(), title + "输入不合法");
                                            }
                                            if (!lengthOk) {
                                                LogUtil.e(title);
                                                ToastUtil.shortToast(getContext(), "典型照片至少添加2张");
                                                return false;
                                            }
                                            if (!notEmpty) {
                                                LogUtil.e(title);
                                                ToastUtil.shortToast(getContext(), title + "不能为空");
                                            }
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
            // Reached only when no widget stopped the loop.
            return true;
        } else {
            // Draft path: the three paired checks run once, then the parent's generic validation.
            if (!checkQLZK(isFinal)) return false;
            if (!checkJcnyAndQjrg()) return false;
            if (!checkReviewStatus()) return false;
            return super.validate();
        }
    }

    /**
     * 根据不同的控件类型，校验不同的逻辑
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        // Null, an empty String and an empty List count as empty; any other non-null value counts
        // as filled, e.g. an ArrayList of size 0 gives false, and an Integer gives true.
        Object value = widget.getValue();

        if (value == null) {
            return false;
        }

        if (value instanceof String) {
            return !StringUtil.isEmpty((String) value);
        } else if (value instanceof List) {
            return ((List) value).size() != 0;
        } else {
            return true;
        }
    }

    /**
     * Returns null here; subclasses can override it.
     */
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        return null;
    }


    /**
     * 桥梁总宽合法性校验
     */
    public boolean validateQlzk(NewAGHelpInfoTextInterval qmjk, NewAGHelpInfoTextInterval qlzk) {

        // An empty widget value leaves both bounds as "", so every check that needs that bound is
        // skipped.
        String qlzkMin = "", qlzkMax = "";
        if (StringUtil.isNotEmpty(qlzk.getValue())) {
            String qlzkValue = qlzk.getValue();
            String[] key = qlzkValue.split(",", -1);
            qlzkMin = key[0];
            qlzkMax = key[1];
        }

        String qmjkMin = "", qmjkMax = "";
        if (StringUtil.isNotEmpty(qmjk.getValue())) {
            String qmjkValue = qmjk.getValue();
            String[] value = qmjkValue.split(",", -1);
            qmjkMin = value[0];
            qmjkMax = value[1];
        }

        //桥梁总宽
        if (!TextUtils.isEmpty(qlzkMin) && !TextUtils.isEmpty(qlzkMax) && Double.parseDouble(qlzkMax) < Double.parseDouble(qlzkMin)) {
            qlzk.setErrorText("最小值不可大于最大值");
            qlzk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qmjkMax) && !TextUtils.isEmpty(qlzkMax) && Double.parseDouble(qmjkMax) > Double.parseDouble(qlzkMax)) {
            qlzk.setErrorText("桥梁总宽(最大值)不得小于桥面净宽(最大值)");
            qlzk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qlzkMin) && !TextUtils.isEmpty(qmjkMin) && Double.parseDouble(qlzkMin) < Double.parseDouble(qmjkMin)) {
            qlzk.setErrorText("桥梁总宽不得小于桥面净宽");
            qlzk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qlzkMin) && (Double.parseDouble(qlzkMin) <= 0 || Double.parseDouble(qlzkMin) >= 150)) {
            qlzk.setErrorText("请输入正确的数字，0<桥梁总宽（m）<150，最大值大于等于最小值");
            qlzk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qlzkMax) && (Double.parseDouble(qlzkMax) <= 0 || Double.parseDouble(qlzkMax) >= 150)) {
            qlzk.setErrorText("请输入正确的数字，0<桥梁总宽（m）<150，最大值大于等于最小值");
            qlzk.showErrorText(true);
            return false;
        }


        // The inline error is cleared only when every check passes.
        qlzk.showErrorText(false);
        return true;
    }

    /**
     * Mirrors validateQlzk but reports on the net width widget, with the same order and bounds.
     */
    public boolean validateQmjk(NewAGHelpInfoTextInterval qmjk, NewAGHelpInfoTextInterval qlzk) {
        String qmjkMin = "", qmjkMax = "";
        if (StringUtil.isNotEmpty(qmjk.getValue())) {
            String qmjkValue = qmjk.getValue();
            String[] value = qmjkValue.split(",", -1);
            qmjkMin = value[0];
            qmjkMax = value[1];
        }

        String qlzkMin = "", qlzkMax = "";
        if (StringUtil.isNotEmpty(qlzk.getValue())) {
            String qlzkValue = qlzk.getValue();
            String[] key = qlzkValue.split(",", -1);
            qlzkMin = key[0];
            qlzkMax = key[1];
        }

        //桥面净宽
        if (!TextUtils.isEmpty(qmjkMin) && !TextUtils.isEmpty(qmjkMax) && Double.parseDouble(qmjkMax) < Double.parseDouble(qmjkMin)) {
            qmjk.setErrorText("最小值不可大于最大值");
            qmjk.showErrorText(true);
            return false;
        }
        if (!TextUtils.isEmpty(qlzkMax) && !TextUtils.isEmpty(qmjkMax) && Double.parseDouble(qlzkMax) < Double.parseDouble(qmjkMax)) {
            qmjk.setErrorText("桥面净宽(最大值)不得大于桥梁总宽(最大值)");
            qmjk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qlzkMin) && !TextUtils.isEmpty(qmjkMin) && Double.parseDouble(qlzkMin) < Double.parseDouble(qmjkMin)) {
            qmjk.setErrorText("桥面净宽不得大于桥梁总宽");
            qmjk.showErrorText(true);
            return false;
        }
        // The range is exclusive: 0 and 150 are rejected, 149.9 is accepted.
        if (!TextUtils.isEmpty(qmjkMin) && (Double.parseDouble(qmjkMin) <= 0 || Double.parseDouble(qmjkMin) >= 150)) {
            qmjk.setErrorText("请输入正确的数字，0<桥面净宽（m）<150，最大值大于等于最小值");
            qmjk.showErrorText(true);
            return false;
        }

        if (!TextUtils.isEmpty(qmjkMax) && (Double.parseDouble(qmjkMax) <= 0 || Double.parseDouble(qmjkMax) >= 150)) {
            qmjk.setErrorText("请输入正确的数字，0<桥面净宽（m）<150，最大值大于等于最小值");
            qmjk.showErrorText(true);
            return false;
        }
        qmjk.showErrorText(false);
        return true;
    }

    /**
     * Scrolls to the widget's top; mScrollView must be set.
     */
    public void scrollTo(BaseFormWidget widget) {
        mScrollView.scrollTo(0, widget.getView().getTop());
    }


}
