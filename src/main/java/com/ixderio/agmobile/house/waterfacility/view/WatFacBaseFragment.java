/*
 * Base form fragment for water-facility records. It reads its task, record and sample-task values
 * from the fragment arguments, fills form widgets from a key-value map and controls which widgets
 * are shown. Visibility is either set for the moment or also recorded in mVisibleTypes, so that
 * setAllGone and reSetVisible can hide every recorded widget and later restore the recorded
 * states. Sample-item popups, wired through SampleUtils, post each confirmed item check to
 * SampleTaskRepository using mSampleTaskId, mBh and the task's area code, so initArguments must
 * have run first. validate gates submission on the review fields and, when filled is true, on
 * every visible widget's own check, its emptiness and the photo count.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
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

public abstract class WatFacBaseFragment extends AgFormFragment {

    /**
     * Value of the "bh" argument, passed with every confirmed sample item to
     * saveVerificationResults.
     */
    protected String mBh;
    protected String mSampleTaskId;
    /**
     * Element id to its last saved visibility. Only saveWidgetVisible writes here, and only for
     * ids that resolve to a widget in the form.
     */
    protected Map<String, Boolean> mVisibleTypes=new HashMap();

    protected boolean isSample=false;
    protected boolean initFormData=false;

    /**
     * May be null when the argument is absent; the popup callback then sends an empty area code.
     */
    private SampleTaskBean sampleTask;

    /**
     * Does nothing until the form presenter exists; otherwise it switches the form to state 2 when
     * editing is allowed and to state 3 when it is not.
     */
    public void reEdit(boolean canEdit) {
        if(mFormPresenter == null){
            return;
        }
        mFormPresenter.setFormState(canEdit ? 2 : 3);
    }

    public void showChangeHis(Map<String, Object> changeHis){
        SampleUtils.setChangeHis(changeHis,mFormView);
    }

    public void setChangeHisAndSampleItemInfo(boolean handle, String reviewStatus, Map<String, Object> changeHis,
    final Map<String,SampleItemInfoPopUpBean> sampleItemInfo,  String sampleTaskId) {
        // Only a review status of exactly "4" sets the display-all flag. A null status or any
        // other value passes false.
        boolean isDisplayAllInfo = StringUtil.isTwoStringEqual("4" , reviewStatus);
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.WATFACILITY,isDisplayAllInfo , handle, changeHis, sampleItemInfo,
                mFormView,sampleTaskId,new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
                    @Override
                    public void clickSure(SampleItemInfoPopUpBean bean) {
                        // On confirm, this posts the item's id, key, value, result and suggestion
                        // for this task and record. Results are observed on the main thread, so
                        // the map update and the toasts run on the UI thread.
                        Disposable disposable = new SampleTaskRepository().saveVerificationResults(ObjectType.WATFACILITY,
                                                    mSampleTaskId, bean.getId(),
                                                    mBh,bean.getKey(), bean.getValue(),
                                                    bean.getResult(), bean.getSuggest(), sampleTask == null ? "" : sampleTask.getXzqdm())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(apiResult -> {
                                                            // Only a non-null, successful result stores the bean
                                                            // back under its key. A failure keeps the previous
                                                            // entry and shows the server message, or a retry
                                                            // hint when there is no message.
                                                            if (apiResult != null && apiResult.isSuccess()) {
                                                                sampleItemInfo.put(bean.getKey(), bean);
                                                            } else {
                                                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + (apiResult != null && apiResult.getMessage() != null ? apiResult.getMessage() : "请重试"));
                                                            }
                                                        },throwable -> {
                                                            throwable.printStackTrace();
                                                            // Closes any progress dialog that is still showing
                                                            // before the network-error toast.
                                                            if (ProgressDialogUtil.isShowing()) {
                                                                ProgressDialogUtil.dismissProgressDialog();
                                                            }
                                                            ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                                                        });
                        // Tracked in compositeDisposable together with the fragment's other
                        // subscriptions.
                        compositeDisposable.add(disposable);
                    }
                });
    }

    /**
     * Has no presenter null check, unlike reEdit, so it must only be called after the form
     * presenter has been created.
     */
    public HashMap<String, ArrayList<FileBean>> getAllFiles(){
        return mFormPresenter.getFiles();
    }

    @Override
    protected void initArguments() {
        // The form state falls back to 1 when the argument is missing. The task id and "bh" may be
        // null, and isSample falls back to false.
        mFormState = getArguments().getInt(EXTRA_FORM_STATE , 1);
        mSampleTaskId = getArguments().getString("EXTRA_TASKID");
        mBh= getArguments().getString("bh");
        sampleTask = (SampleTaskBean)getArguments().getSerializable("EXTRA_SAMP_LISTBEAN");
        isSample = getArguments().getBoolean("EXTRA_TASK_ISSAMPLE" , false);
    }

    @Override
    protected void initView() {
        super.initView();
        // In offline mode the network-error panel is reused as an offline notice: it is made
        // visible and given the offline icon and text.
        if(HouseUrlManager.OFFLINE){
            view_net_error.setVisibility(View.VISIBLE);
            TextView tv_error=(TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView iv_error=(ImageView)view_net_error.findViewById(R.id.iv_error);
            iv_error.setImageResource(R.mipmap.ico_offline);
            tv_error.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    /**
     * Copies each value into the widget whose element id matches the key, converting it with
     * String.valueOf; for example an Integer 12 becomes "12". Keys with no widget and null values
     * are skipped, and the map itself must not be null.
     */
    public void setData(Map<String, Object> casedata){
        for (Map.Entry<String, Object> entry : casedata.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if(widget!=null && entry.getValue()!=null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    /**控制控件是否可见*/
    protected void setWidgetVisible(String elementId , boolean visible){
        setAndSaveWidgetVisible(elementId, visible, false);
    }

    /**保存控件可见性*/
    protected void saveWidgetVisible(String elementId , boolean visible){
        setAndSaveWidgetVisible(elementId, visible, true);
    }

    /**
     * 隐藏所有可以隐藏的控件
     */
    protected void setAllGone(){
        // Hides only widgets whose visibility was saved. The recorded states stay as they were,
        // because setWidgetVisible does not write the map, so reSetVisible can bring them back.
        for(Map.Entry<String, Boolean> entry:mVisibleTypes.entrySet()){
            setWidgetVisible(entry.getKey(),false);
        }
    }

    /**
     * 设置为保存的可见性
     */
    protected void reSetVisible(){
        // Puts every recorded widget back to its saved visibility, undoing setAllGone.
        for(Map.Entry<String, Boolean> entry:mVisibleTypes.entrySet()){
            setWidgetVisible(entry.getKey(),entry.getValue());
        }
    }

    public void scrollTo(BaseFormWidget widget){
        // Scrolls so that the widget's top, measured inside its parent view, is at the top of the
        // scroll view.
        mScrollView.scrollTo(0, widget.getView().getTop());
    }

    /**
     * Returns silently when the presenter is missing or the id has no widget. In that case nothing
     * is recorded either, so mVisibleTypes only holds ids of real widgets.
     */
    protected void setAndSaveWidgetVisible(String elementId , boolean visible, boolean isSaved){
        if(mFormPresenter == null){
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(elementId);
        if(null != widget){
            if(isSaved)
            {
                mVisibleTypes.put(elementId,visible);
            }
            widget.setVisible(visible);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        // Hides the base form's button bar once the form has loaded.
        btn_container.setVisibility(View.GONE);
        int mFormState=this.mFormState;
    }


    /**
     * With filled false, only the review checks run before the base validation. With filled true,
     * every widget is scanned, and the first failing visible one is scrolled to and reported, and
     * false is returned.
     */
    public boolean validate(boolean filled){
        BaseFormWidget statusWidget = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget opinonWidget =  mFormPresenter.getWidget("reviewOption");
        if(statusWidget != null ){
            // A QC user must choose a review status; a null or empty value blocks submission.
            if ((statusWidget.getValue() == null || StringUtil.isNull(statusWidget.getValue().toString())) && UserConstant.isQC) {
                ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                return false;
            }

            // When a QC user sets the status to "4", the review opinion must also be non-empty.
            if(UserConstant.isQC && StringUtil.isTwoStringEqual(String.valueOf(statusWidget.getValue()) , "4")
                    && (opinonWidget.getValue() == null || StringUtil.isEmpty(opinonWidget.getValue().toString()))){
                ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                return false;
            }
        }

        if(filled){
            for(BaseFormWidget widget : mFormView.getWidgetMap().values()){
                // widget.validate() tells whether the content is acceptable, and checkEmptyByType
                // tells whether anything was entered at all.
                boolean isWidgetRequired = widget.validate();
                boolean isFill = checkEmptyByType(widget);
                // The field's title is its label in every message below.
                String hint = widget.getElement().getWidget().getStringProperty("title");
                boolean isImagesEnough = true;
                // Empty review-status and review-opinion fields are passed over here, because
                // their rules were already checked above.
                if(TextUtils.equals(hint, "检核状态") && !isFill)continue;
                if(TextUtils.equals(hint, "检核意见") && !isFill)continue;
                // Country forms need at least two images in the photofile widget; for example, one
                // image gives a size of 1, which is below 2, and fails.
                if(HouseUrlManager.IS_COUNTRY_FORM){
                    if("photofile".equals(widget.getElement().getElementId())){
                        List images = (List) widget.getValue();
                        if(images == null || images.size() <2){
                            isImagesEnough = false;
                        }
                    }
                }
                // 以下字段不参与必填校验
                if ((!isWidgetRequired || !isFill || !isImagesEnough) && mScrollView != null) {
                    // A failure counts only for a visible widget that is not a button and whose id
                    // is not in the exempt list below. Hidden or exempt widgets are passed over
                    // and the scan continues. When mScrollView is null, no widget fails, and the
                    // loop ends with true.
                    if(widget.isVisible() && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())
                            && !"bz".equals(widget.getElement().getElementId())
                            && !"sjfz".equals(widget.getElement().getElementId())
                            && !"sjxz".equals(widget.getElement().getElementId())
                            && !"dcr".equals(widget.getElement().getElementId())
                            && !"userDescribe".equals(widget.getElement().getElementId())
                            && !"phone".equals(widget.getElement().getElementId())
                            && !"dcsj".equals(widget.getElement().getElementId())
                            && !StringUtil.isTwoStringEqual("jhr", widget.getElement().getElementId())
                            && !StringUtil.isTwoStringEqual("jhrdh", widget.getElement().getElementId())
                            && !StringUtil.isTwoStringEqual("xcdcqk", widget.getElement().getElementId())
                            && !StringUtil.isTwoStringEqual("jhrjg", widget.getElement().getElementId())
                            && !StringUtil.isTwoStringEqual("jhsj", widget.getElement().getElementId())
                            ){
                        mScrollView.scrollTo(0, widget.getView().getTop());
                        // An entered but invalid value gets an "invalid input" toast. Disabled
                        // widgets point the user to the web system instead.
                        if (!isWidgetRequired && isFill) {
                            if(!widget.isEnable()){
                                ToastUtil.shortToast(getContext(), hint + "输入不合法请在web系统上进行修改");
                            }else {
                                ToastUtil.shortToast(getContext(), hint + "输入不合法");
                            }
                        }
                        // Too few photos returns at once, after any invalid-value toast shown
                        // above.
                        if(!isImagesEnough){
                            LogUtil.e(hint);
                            ToastUtil.shortToast(getContext(), "现场照片至少添加2张");
                            return false;
                        }
                        // An empty field gets a "cannot be empty" toast, and disabled widgets
                        // again point the user to the web system.
                        if (!isFill) {
                            if(!widget.isEnable()){
                                ToastUtil.shortToast(getContext(), hint + "不能为空请在web系统上进行填写");
                            }else {
                                ToastUtil.shortToast(getContext(), hint + "不能为空");
                            }
                        }
                        // Any failing widget ends validation, so only the first one in the widget
                        // map's iteration order is reported.
                        return false;
                    }
                }
            }
            return true;
        }else {
            return super.validate();
        }
    }


    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate(){
        return null;
    }


    /**
     * Returns true when the widget holds content. Null, an empty string and an empty list count as
     * empty, and any other value, for example a non-null number or a list with one item, counts as
     * filled.
     */
    protected boolean checkEmptyByType(BaseFormWidget widget){
        Object value = widget.getValue();
        if(value == null){
            return false;
        }
        if(value instanceof String ){
            return !StringUtil.isEmpty((String) value);
        }
        if(value instanceof List){
            if(((List) value).size() == 0)return false;
        }
        return true;
    }


    /**
     * Returns true here. Being protected, it can be overridden by subclasses.
     */
    public boolean noNeedToInvestigateValidate(){
        return true;
    }


    protected void setFormType(int type) {

    }

    @Override
    public void onNetworkChange(boolean availabled, boolean wifiAvailable) {
        // Network changes are ignored in offline mode, so the base class never handles them while
        // offline.
        if(HouseUrlManager.OFFLINE){
            return;
        }
        super.onNetworkChange(availabled, wifiAvailable);
    }

    public void setPic(ArrayList<FileBean> files) {

    }
}
