/*
 * Abstract base for the water-pipe form fragments built on AgFormFragment. It reads the form
 * state, sample-task data and the record number from the fragment arguments, shows an offline
 * banner, and hides the button container once the form loads. It fills widgets from a value map
 * and remembers chosen widget visibilities in mVisibleTypes, so a subclass can hide every
 * remembered widget and later restore them. validate walks every widget with field-specific
 * emptiness rules. The check-result pop-up saves each verification through SampleTaskRepository
 * and caches the result in the caller's map only when the server accepts it.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.widget.BaseFormWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水管表单基类
 */
public abstract class WatPipeBaseFragment extends AgFormFragment {
    //编号
    protected String mBh;
    //存放控件是否显示的集合
    protected Map<String, Boolean> mVisibleTypes = new HashMap<>();
    /**
     * Task id sent with each saved verification result; read from the "EXTRA_TASKID" argument.
     */
    protected String mSampleTaskId;
    protected boolean isSample = false;
    protected boolean initFormData = false;
    /**
     * May be null when the argument is absent; clickSure then sends an empty region code instead
     * of dereferencing it.
     */
    private SampleTaskBean sampleTask;

    /**
     * Sets the presenter state to 2 when true and 3 when false. It then copies the state back into
     * mFormState so both agree. It does nothing before the presenter exists.
     */
    public void reEdit(boolean isArgReEdit) {
        if (mFormPresenter == null) {
            return;
        }
        mFormPresenter.setFormState(isArgReEdit ? 2 : 3);
        mFormState = mFormPresenter.getFormState();
    }

    /**
     * 显示修改记录
     */
    public void showChangeHis(Map<String, Object> map) {
        SampleUtils.setChangeHis(map,mFormView);
    }

    /**
     * 显示核查问题信息并且是否可以修改
     */
    public void setChangeHisAndSampleItemInfo(boolean isCanChange, String taskType, Map<String, Object> map, final Map<String, SampleItemInfoPopUpBean> checkResultMap, String sampleItemTag) {
        // Read-only mode is chosen by comparing taskType with "4". The callback below runs when
        // the user confirms an item in the check-result pop-up.
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.WATERPIPE, StringUtil.isTwoStringEqual("4", taskType), isCanChange, map, checkResultMap, mFormView, sampleItemTag, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
            @Override
            public void clickSure(final SampleItemInfoPopUpBean bean) {
                // The region code comes from sampleTask, falling back to "" when no sample task
                // was passed in the arguments.
                Disposable disposable = new SampleTaskRepository().saveVerificationResults(ObjectType.WATERPIPE, mSampleTaskId, bean.getId(), mBh, bean.getKey(), bean.getValue(), bean.getResult(), bean.getSuggest(), sampleTask == null ? "" : sampleTask.getXzqdm())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(apiResult -> {
                            // Only a successful response updates checkResultMap, keyed by the item
                            // key. A failed save leaves the previous cached result in place.
                            if (apiResult != null && apiResult.isSuccess()) {
                                checkResultMap.put(bean.getKey(), bean);
                            } else {
                                // Shows the server message when there is one, otherwise a generic
                                // retry hint.
                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + (apiResult != null && apiResult.getMessage() != null ? apiResult.getMessage() : "请重试"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            // A network error may arrive while a progress dialog from the caller
                            // is still open, so it is closed here before the toast.
                            if (ProgressDialogUtil.isShowing()) {
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                            ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                        });
                // Tracking the subscription in the inherited compositeDisposable lets the fragment
                // dispose of an in-flight save with the rest of its subscriptions.
                compositeDisposable.add(disposable);
            }

        });
    }


    public HashMap<String, ArrayList<FileBean>> getAllFiles() {
        return mFormPresenter.getFiles();
    }

    @Override
    protected void initArguments() {
        // Defaults are form state 1 and a non-sample form when the keys are missing.
        mFormState = getArguments().getInt(EXTRA_FORM_STATE, 1);
        isSample = getArguments().getBoolean("EXTRA_TASK_ISSAMPLE", false);
        mSampleTaskId = getArguments().getString("EXTRA_TASKID");
        sampleTask = (SampleTaskBean) getArguments().getSerializable("EXTRA_SAMP_LISTBEAN");
        mBh = getArguments().getString("bh");
    }

    @Override
    protected void initView() {
        super.initView();
        // In offline mode the network-error view is reused as an offline banner, with its own icon
        // and text; onNetworkChange then leaves it untouched.
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvError = (TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView ivError = (ImageView) view_net_error.findViewById(R.id.iv_error);
            ivError.setImageResource(R.mipmap.ico_offline);
            tvError.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    /**
     * 将map中的值回填到对应的控件
     */
    public void setData(Map<String, Object> map) {
        // Keys with no matching widget and null values are skipped. Every other value is turned
        // into text with String.valueOf, so an Integer 3 becomes "3".
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            BaseFormWidget formWidget = mFormPresenter.getWidget(entry.getKey());
            if (formWidget != null && entry.getValue() != null) {
                formWidget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Changes visibility without recording it, so setAllGone and reSetVisible can toggle widgets
     * without overwriting the saved state.
     */
    protected void setWidgetVisible(String widgetName, boolean isVisible) {
        setAndSaveWidgetVisible(widgetName, isVisible, false);
    }

    /**
     * Changes visibility and records it in mVisibleTypes, so reSetVisible can later restore this
     * value.
     */
    protected void saveWidgetVisible(String widgetName, boolean isVisible) {
        setAndSaveWidgetVisible(widgetName, isVisible, true);
    }

    /**
     * 设置所有存入集合的控件viewVisibility为gone
     */
    protected void setAllGone() {
        // Only widgets previously passed to saveWidgetVisible are affected, and their saved flags
        // stay unchanged.
        for (Map.Entry<String, Boolean> entry : mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), false);
        }
    }

    /**
     * 恢复设置控件viewVisibility
     */
    protected void reSetVisible() {
        for (Map.Entry<String, Boolean> entry : mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A name with no widget is neither recorded nor shown, so mVisibleTypes only ever holds
     * widgets that exist.
     */
    protected void setAndSaveWidgetVisible(String widgetName, boolean isVisible, boolean isSaveVisible) {
        if (mFormPresenter == null) {
            return;
        }
        BaseFormWidget formWidget = mFormPresenter.getWidget(widgetName);
        if (formWidget != null) {
            if (isSaveVisible) mVisibleTypes.put(widgetName, isVisible);
            formWidget.setVisible(isVisible);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Hides the parent's button container once the form has loaded.
        btn_container.setVisibility(View.GONE);
    }

    /**
     * 设置表单的样式
     */
    protected void setFormType(int type) {
    }

    public boolean noNeedToInvestigateValidate() {
        return true;
    }


    public boolean validate(boolean showMsg) {
        // Both review fields are looked up by element id; the checks below apply only when
        // UserConstant.isQC is set.
        BaseFormWidget widgetstatus = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget widgetopinion = mFormPresenter.getWidget("reviewOption");
        if (widgetstatus != null) {
            if ((widgetstatus.getValue() == null || StringUtil.isNull(widgetstatus.getValue().toString())) && UserConstant.isQC) {
                ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                return false;
            }
            // A review status of "4" also requires a review opinion.
            if (UserConstant.isQC && StringUtil.isTwoStringEqual(widgetstatus.getValue().toString(), "4") && StringUtil.isEmpty(widgetopinion.getValue().toString())) {
                ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                return false;
            }
        }

        if (showMsg) {
            //gj 未通过校验时置为false
            boolean gjPass = true;
            //dmccc/dmcck 未通过校验时置为false
            boolean dmccPass = true;
            // Set to true when any empty gj/dmccc/dmcck widget is enabled and never reset. It only
            // chooses which message the final diameter/section check shows.
            boolean isEditable = false;
            for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                boolean isPass = widget.validate();
                // checkEmptyByType returns true when the widget holds a value, so isEmpty here
                // means "filled".
                boolean isEmpty = checkEmptyByType(widget);
                String label = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                //检核状态、检核意见未填写时跳过
                if (!isEmpty && (TextUtils.equals(label, "检核状态") || TextUtils.equals(label, "检核意见"))) {
                    continue;
                }
                //IS_COUNTRY_FORM 时现场照片至少需要2张
                boolean isvalidate = true;
                // In country-form mode the photo widget's value is read as a list and needs at
                // least 2 entries.
                if (HouseUrlManager.IS_COUNTRY_FORM && "photosfile".equals(widget.getElement().getElementId())) {
                    List<String> value = (List<String>) widget.getValue();
                    isvalidate = (value != null && value.size() >= 2);
                }
                // A widget counts as a failure unless it is valid, filled and meets the photo
                // rule. Even then it is only reported if it is visible, not a button, and its id
                // is not in the exempt list. Nothing is reported when mScrollView is null. The
                // first reported widget stops the loop, except for the gj/dmcc cases.
                if (!(isPass && (isEmpty)&&isvalidate) && mScrollView != null && widget.isVisible() && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())
                        && !"bz".equals(widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("jhr", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("jhrdh", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("jhrjg", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("reviewStatus", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("reviewOption", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("jhsj", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("xcdcqk", widget.getElement().getElementId())
                        && !StringUtil.isTwoStringEqual("gxcd", widget.getElement().getElementId())
                ) {
                    // Scrolls so the offending widget is at the top before the toast.
                    mScrollView.scrollTo(0, widget.getView().getTop());
                    // Filled but invalid: the message adds a web-system hint when the widget is
                    // disabled and the form is not a country form.
                    if (!isPass && isEmpty) {
                        if (!widget.isEnable()){
                            ToastUtil.shortToast(getContext(), label + "输入不合法"+(HouseUrlManager.IS_COUNTRY_FORM ?"":"请在web系统上进行填写"));
                        }else{
                            ToastUtil.shortToast(getContext(), label + "输入不合法");
                        }

                        return false;
                    } else if (!isvalidate) {
                        LogUtil.e(label);
                        ToastUtil.shortToast(getContext(), "现场照片至少添加2张");
                        return false;
                    } else {
                        // gj and dmccc/dmcck do not fail on their own; they are settled together
                        // after the loop.
                        if ("gj".equals(widget.getElement().getElementId())) {
                            if (widget.isEnable()) {
                                isEditable = widget.isEnable();
                            }
                            gjPass = false;
                        } else if ("dmccc".equals(widget.getElement().getElementId())
                                || "dmcck".equals(widget.getElement().getElementId())) {
                            if (widget.isEnable()) {
                                isEditable = widget.isEnable();
                            }
                            dmccPass = false;
                        } else if ("wgjc".equals(widget.getElement().getElementId())) {
                            // wgjc may be left empty only when the fsfs value matches the
                            // water_pipe_fsfs dictionary item labelled 直埋.
                            String value = (String) mFormPresenter.getWidget("fsfs").getValue();
                            boolean isZm = false;
                            for (IDictItem item : mFormPresenter.getDictItemsOrTreeItems("water_pipe_fsfs")) {
                                //fsfs 选中的是直埋时允许该项不填写
                                if ("直埋".equals(item.getLabel()) && StringUtil.isTwoStringEqual(value, item.getValue())) {
                                    isZm = true;
                                    break;
                                }
                            }
                            if (!isZm) {
                                ToastUtil.shortToast(getContext(), label + "不能为空"+(HouseUrlManager.IS_COUNTRY_FORM ?"":"请在web系统上进行填写"));
                                return false;
                            }

                        } else {
                            // An empty disabled widget is accepted silently, because the user
                            // cannot fill it here.
                            if (widget.isEnable()) {
                                ToastUtil.shortToast(getContext(), label + "不能为空"+(HouseUrlManager.IS_COUNTRY_FORM ?"":"请在web系统上进行填写"));
                                return false;
                            }
                        }
                    }
                }
            }
            // Fails only when both groups are empty. For example, gj empty and dmccc filled gives
            // gjPass false and dmccPass true, so validation passes.
            if (!gjPass && !dmccPass) {
                if (!isEditable) {
                    ToastUtil.shortToast(getContext(), "管径和断面尺寸必须填写一项,请在web系统上进行填写");
                } else {
                    ToastUtil.shortToast(getContext(), "管径和断面尺寸必须填写一项,");
                }
                return false;
            } else {
                return true;
            }
        } else {
            // Without showMsg, the review-status checks above still run, then the parent's
            // validation is used.
            return super.validate();
        }

    }

    /**
     * 根据类型检查空，非空时返回true
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        // Returns false for null. For a String or a List, returns true only when it is non-empty.
        // Any other value type counts as filled.
        boolean isEmpty = false;
        Object value = widget.getValue();
        if (value == null) {
            return isEmpty;
        }
        if (value instanceof String) {
            isEmpty = StringUtil.isEmpty((String) value);
            return !isEmpty;
        } else if (value instanceof List) {
            isEmpty = ((List) value).size() == 0;
            return !isEmpty;
        }
        return true;
    }


    public void setPic(ArrayList<FileBean> list) {

    }
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        return null;
    }

    @Override
    public void onNetworkChange(boolean isNetworkAvailable, boolean isChanged) {
        // Offline mode ignores connectivity changes so the parent cannot replace the offline
        // banner set in initView.
        if (HouseUrlManager.OFFLINE) {
            //离线时不处理网络变化
            return;
        }
        super.onNetworkChange(isNetworkAvailable, isChanged);
    }

    public void scrollTo(BaseFormWidget widget) {
        // Uses the same scroll-to-top-of-widget behaviour as validate, for callers outside this
        // class.
        mScrollView.scrollTo(0, widget.getView().getTop());
    }

}
