/*
 * Abstract base fragment for danger-survey forms that builds the form view and presenter,
 * validates widgets and tracks the pairing between each field and its reuse-tagged copy.
 * Validation walks every widget in the view's widget map and gives subclasses a per-widget hook,
 * specialValidate, that can pass, fail or defer to the default checks. Visibility changes can be
 * remembered in mVisibleTypes so that groups of widgets can later be hidden or restored together.
 * The fragment registers on the default EventBus in initArguments and unregisters in
 * onDestroyView, and in between it receives build-time events. The presenter must exist, which
 * initContract ensures, before any widget lookup helper is called.
 */
package com.ixderio.agmobile.house.danger.view;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.DangerIndication;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.utils.DangerItemSelectConfig;
import com.ixderio.agmobile.house.danger.utils.DangerRequiredTagColorUtil;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.agmobile.house.danger.utils.IndicatorsModifyConfig;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.util.HouseEnum;
import com.ixderio.common.common.form.AgFormFragment;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.FormPresenter;
import com.ixderio.common.common.form.FormView;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.SfzUtils;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.model.TownBean;
import com.ixderio.common.dict.web.model.XzqdmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses specialise behaviour by overriding hooks whose defaults here are neutral:
 * specialValidate returns 0, getFiles and checkWidgetLegitimate return null,
 * noNeedToInvestigateValidate and isNoNeedInvestigate return true, isSceneExist returns false, and
 * the setters and submitSuccsse do nothing.
 */
public abstract class DangerBaseFormFragment extends AgFormFragment {
    protected HouseEnum mHouseEnum;
    public String mBuildType;
    public String mInvestigationStatus;
    /**
     * 行政区划代码
     */
    public String mXzqdm;
    public String mFWBh;
    public String mBh;

    /**
     * 竣工时间
     */
    public String buildTime;

    protected int mStatus;

    /**
     * Replaced from the fragment arguments in initArguments; onFormLoaded compares it with
     * DANGERTYPE_LOOK_BACK to decide whether required tags get coloured.
     */
    protected int mDangerType = DangerConstant.DANGERTYPE_YHPC;

    protected HashMap<String,Object> allValues = new HashMap<>();

    /**
     * setData replaces this reference with the caller's map rather than copying entries into it.
     */
    Map<String,Object> formValues = new HashMap<>();
    protected boolean isCanNotModify;
    /**
     * Filled through String.valueOf, so a missing "htk" entry becomes the text "null";
     * startLookBack only reopens editing when this is not "1".
     */
    protected String htk;

    public ArrayList<String> mOnlineFiles = new ArrayList<>();

    protected boolean initFormData = false;

    /**
     * Remembered visibility per widget key, written only when a visibility call asks to save
     * state; setAllGone, reSetVisible and reSetAllVisible read it.
     */
    protected Map<String,Boolean> mVisibleTypes = new HashMap<>();

    @Override
    protected void initContract(ViewGroup contentLayout, ScrollView scrollView) {
        // The view is created first because the presenter constructor takes it.
        mFormView = new FormView(contentLayout, scrollView, AgInjection.provideWidgetFactory());
        mFormPresenter = new FormPresenter(getContext(), mFormView, AgInjection.provideFormRepository(getContext()), BpmInjection.provideRecordRepository(getContext()), AgInjection.provideDictRepository(getContext()));
    }

    /**
     * 校验
     *
     * @param fullCheck 是否需要全表校验
     * @return 返回true：校验通过
     */
    public boolean validate(boolean fullCheck) {
        // Defaults to showing toasts on failure.
        return validate(fullCheck, true);
    }

    /**
     * 校验
     *
     * @param fullCheck  是否需要全表校验
     * @param showTost 是否 Tost 提示
     * @return 返回true：校验通过
     */
    public boolean validate(boolean fullCheck, boolean showTost) {
        // Full check: the first widget that is visible, enabled and required and fails either
        // validate() or the emptiness check stops the walk; failing widgets that are hidden,
        // disabled or optional are skipped. The result depends on the widget map's iteration
        // order.
        if (fullCheck) {
            for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {

                int specialValidate = specialValidate(true, widget);
                if (specialValidate == 1) {
                    // 通过
                    continue;
                } else if (specialValidate == 2) {
                    // 校验失败
                    if (mScrollView != null && widget.isVisible()) {
                        // A hook failure returns false even when the widget is hidden, only
                        // scrolling when it is visible, and shows no toast.
                        mScrollView.scrollTo(0, widget.getView().getTop());
                    }
                    return false;
                }
                String title = widget.getElement().getWidget().getStringProperty("title");
                boolean isOk = widget.validate();
                boolean isOkNoNull = checkEmptyByType(widget);
                if (!isOk || !isOkNoNull) {
                    // 只有可见、可编辑且必填的控件才会导致校验失败
                    if (mScrollView != null && widget.isVisible() && widget.isEnable()&&widget.isRequired()) {
                        if (showTost) {
                            mScrollView.scrollTo(0, widget.getView().getTop());
                            // Both of these titles are reported under one shared label in the
                            // toast.
                            if (StringUtil.isTwoStringEqual("国有土地",title)||StringUtil.isTwoStringEqual("集体土地",title)){
                                title = "二级土地性质";
                            }
                            // Invalid but non-empty gives the "输入不合法" toast and empty gives
                            // "不能为空"; neither toast is shown for the two excluded titles, although
                            // the method still fails.
                            if (!isOk && isOkNoNull&&!TextUtils.equals("现场调查情况", title)&&!TextUtils.equals("不需要调查", title)) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), title + "输入不合法");
                            }
                            if (!isOkNoNull&&!TextUtils.equals("现场调查情况", title)&&!TextUtils.equals("不需要调查", title)) {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), title + "不能为空");
                            }
                        }
                        // Also reached when showTost is false, which fails silently without
                        // scrolling.
                        return false;
                    }
                }
            }
            return true;
        } else {
            for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                Property property = (Property) widget.getElement().getWidget().getProperties().get(0);
                Object targetValue = property.getValue();
                int specialValidate = specialValidate(false, widget);
                if (specialValidate == 1) {
                    // 通过
                    continue;
                } else if (specialValidate == 2) {
                    // 校验失败
                    if (mScrollView != null && widget.isVisible()) {
                        mScrollView.scrollTo(0, widget.getView().getTop());
                    }
                    return false;
                }
                // Partial check: only widget.validate() counts, with no emptiness, visibility or
                // required filter, and the view scrolls to the first failing widget.
                if (!widget.validate()) {
                    mScrollView.scrollTo(0, widget.getView().getTop());
                    return false;
                }
            }
            return true;
        }
    }

    public boolean isReuse(BaseFormWidget widget) {
        return DangerUtils.isWidgetReuseChecked(widget);
    }

    /**
     * True only when this widget's code carries REUSE_TAG, the partner widget under the stripped
     * code exists, the partner's reuse box is unchecked, the partner has a non-empty value, and
     * both values are equal. For example, the tagged town widget is compared with "town".
     */
    public boolean reuseValidate(BaseFormWidget widget) {
        String elementCode = widget.getElement().getElementCode();
        if (!elementCode.contains(DangerConstant.REUSE_TAG) ) {
            return false;
        }
        elementCode = elementCode.replace(DangerConstant.REUSE_TAG, "");
        BaseFormWidget dealWidget = mFormPresenter.getWidget(elementCode);
        if (dealWidget == null) {
            return false;
        }
        if (DangerUtils.isWidgetReuseChecked(dealWidget)) {
            return false;
        }
        if (StringUtil.isNull((String) dealWidget.getValue())) {
            return false;
        }
        return StringUtil.isTwoStringEqual((String)dealWidget.getValue(),(String)widget.getValue());
    }


    /**
     * 获取文件项
     * @return
     */
    public HashMap<String, ArrayList<FileBean>> getAllFiles(){
        // Returns the presenter's map as is.
        HashMap<String, ArrayList<FileBean>> fileInfos =  mFormPresenter.getFiles();
        return fileInfos;
    }

    /**
     * 获取文件
     *
     * @return
     */
    public HashMap<String, List<? extends FileBean>> getFiles() {
        return null;
    }

    /**
     * 无需调查校验准确性
     *
     * @param fullCheck
     * @return
     */
    public boolean noNeedToInvestigateValidate(boolean fullCheck) {
        return true;
    }


    @Override
    protected void initArguments() {
        // A missing state defaults to 1, which reEdit also uses for the editable state.
        mFormState = getArguments().getInt("EXTRA_FORM_STATE", 1);
        mBh = getArguments().getString("bh");
        mBuildType = getArguments().getString("EXTRA_APPEAR_DETAIL_BUILDTYPE");
        mDangerType = getArguments().getInt("EXTRA_DANGERTYPE",DangerConstant.DANGERTYPE_YHPC);
        // EventBus rejects a second registration of the same subscriber, so the check keeps
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 是否无需调查
     *
     * @return
     */
    public boolean isNoNeedInvestigate() {
        return true;
    }


    /**
     * 是否已经提交过场景编辑
     *
     * @return
     */
    public boolean isSceneExist() {
        return false;
    }


    public void setStatus(int status){
        this.mStatus = status;
    }
    /***
     * 重新编辑
     *
     * @param edit
     */
    public void reEdit(boolean edit) {
        if (mFormPresenter == null) {
            return;
        }
        // 1 means editable and 3 otherwise; mFormState is then read back from the presenter so
        // both hold the same state.
        mFormPresenter.setFormState(edit?1:3);
        int foemState = mFormPresenter.getFormState();
        mFormState =foemState;
    }


    /**
     * When locked, each non-null widget is handed, with its own value and the whole map, to
     * IndicatorsModifyConfig or DangerItemSelectConfig, chosen by the global indicators-modify
     * flag.
     */
    public void setData(Map<String,Object> values,boolean isCanNotModify){
        this.formValues = values;
        this.htk = String.valueOf(values.get("htk"));
        this.isCanNotModify = isCanNotModify;
        if (isCanNotModify) {
            for (Map.Entry<String, BaseFormWidget> entry : mFormView.getWidgetMap()
                    .entrySet()) {
                if (entry.getValue() != null) {
                    if (HouseUrlManager.isIndicatorsModifyEnabled) {
                        new IndicatorsModifyConfig().setIndicatorsModify(entry.getValue(), entry.getKey(),
                                values.get(entry.getKey()), values);
                    } else {
                        DangerItemSelectConfig.setUnCancelSelectItems(entry.getValue(), entry.getKey(),
                                values.get(entry.getKey()), values);
                    }
                }
            }
        }
    }

    /**
     * Reloads the option lists of the reuse-tagged town and village widgets when the plain values
     * are empty. For each base widget whose reuse box is unchecked, it makes sure the tagged copy
     * has dictionary data, then sets its value.
     */
    protected void resetTownAndVillage(Map<String, Object> value){
        String xzqmcValue = (String)value.get("town");
        String cuncodeValue = (String)value.get("village");
        String chongfuxzqmcValue = (String)value.get(DangerConstant.REUSE_TAG+"town");
        String chongfucuncodeValue = (String)value.get(DangerConstant.REUSE_TAG+"village");
        NewAGMultiCheck townWidget = (NewAGMultiCheck) mFormPresenter.getWidget("town").getView();
        NewAGMultiCheck chongfuTownWidget = (NewAGMultiCheck) mFormPresenter.getWidget(DangerConstant.REUSE_TAG+"town").getView();
        NewAGMultiCheck villageWidget = (NewAGMultiCheck) mFormPresenter.getWidget("village").getView();
        NewAGMultiCheck chongfuVillageWidget = (NewAGMultiCheck) mFormPresenter.getWidget(DangerConstant.REUSE_TAG+"village").getView();

        if (StringUtil.isNull(xzqmcValue)) {
            resetTown() ;
        }
        if (StringUtil.isNull(cuncodeValue)) {
            resetVillage();
        }

        if (!townWidget.isReuseChecked()) {
            if (chongfuTownWidget.getDicData() == null) {
                resetTown();
            }
            // The value is set after the option list is loaded, so it is applied to a populated
            // widget.
            chongfuTownWidget.setValue(chongfuxzqmcValue);
        }

        if (!villageWidget.isReuseChecked()) {
            if (chongfuVillageWidget.getDicData() == null) {
                resetVillage();
            }
            chongfuVillageWidget.setValue(chongfucuncodeValue);
        }
    }

    /**
     * Looks up the administrative-division entry for the current xzqdm value and loads its
     * children into the reuse-tagged town widget; it does nothing if either is missing.
     */
    protected void resetTown(){
        BaseFormWidget xzqdm = mFormPresenter.getWidget("xzqdm");
        XzqdmBean xzqdmBean = new AgDictRepository().getXzqdmByValue((String) xzqdm.getValue());

        BaseFormWidget xzqmc = mFormPresenter.getWidget(DangerConstant.REUSE_TAG+"town");
        if(xzqmc!=null&&xzqdmBean!=null){
            xzqmc.initData(xzqdmBean.getChildren());
        }
    }

    /**
     * Same pattern one level down: the current town value selects the children loaded into the
     * reuse-tagged village widget.
     */
    protected void resetVillage(){

        BaseFormWidget townWidget = mFormPresenter.getWidget("town");
        TownBean townById = new AgDictRepository().getTownByValue((String)townWidget.getValue());

        BaseFormWidget village = mFormPresenter.getWidget(DangerConstant.REUSE_TAG+"village");
        if(village!=null&&townById!=null) {
            village.initData(townById.getChildren());
        }
    }

    public void showMultiplexingIcon(String xzqdm,String repairState){
        // An empty argument keeps the previous mXzqdm; the icon flag is true only when repairState
        // is "0".
        if(StringUtil.isNotNull(xzqdm)){
            mXzqdm = xzqdm;
        }
        mInvestigationStatus = repairState;
        DangerUtils.showMultiplexingIcon(mFormView,mHouseEnum,mXzqdm,
                StringUtil.isTwoStringEqual("0",mInvestigationStatus));
    }

    /**
     * 设置重复利用
     * @param dangerIndications
     */
    public void setReuse(List<DangerIndication> dangerIndications){

        // Only indications whose base and reuse-tagged widgets both exist are applied, and the
        // reuse box is checked when isSame is "1".
        for(DangerIndication dangerIndication:dangerIndications){
            BaseFormWidget widget = mFormPresenter.getWidget(dangerIndication.getColumnKey());
            BaseFormWidget chongfuWidget= mFormPresenter.getWidget(DangerConstant.REUSE_TAG+dangerIndication.getColumnKey());
            if(widget!=null&&chongfuWidget!=null) {
                DangerUtils.setWidgetReuseCheck(widget,StringUtil.isTwoStringEqual("1", dangerIndication.getIsSame()));
            }
        }
    }

    // 提交成功回调
    protected void submitSuccsse(DangerSubmitSuccessBean successBean){

    }

    /**
     * 检验控件合法性
     * @return
     */
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate(){
        return null;
    }

    /**
     * Removing and re-inserting moves the entry to the end only in an insertion-ordered map such
     * as LinkedHashMap. Keys that are absent or mapped to null are left alone.
     */
    protected void toLast(String key,Map<String, Object> values){
        if(values.get(key)!=null) {
            Object object =  values.get(key);
            values.remove(key);
            values.put(key, object);
        }
    }

    protected void setWidgetVisible(String key,boolean visible){
        // Applies visibility without recording it or clearing the value.
        setAndSaveWidgetVisible(key,visible,false);
    }

    protected void saveWidgetVisible(String key,boolean visible){
        // Records and applies visibility; hiding also clears the value.
        setAndSaveWidgetVisible(key,visible,true);
    }

    protected void cleanWidgetValue(String key){
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if (widget != null) {
            // Clears with an empty string; list-valued widgets use setWidgetValueEmptyList
            // instead.
            widget.setValue("");
        }
    }

    protected void setWidgetValueEmptyList(String key) {
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if (widget != null) {
            widget.setValue(new ArrayList<String>());
        }
    }

    protected void setWidgetValue(String key,Object object){
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if (widget != null) {
            widget.setValue(object);
        }
    }

    protected void saveWidgetVisible(String key,boolean visible,boolean applyVisible){
        // Records visibility but only applies it to the view when applyVisible is true.
        setAndSaveWidgetVisible(key,visible,true,applyVisible);
    }

    /**
     * Hides every remembered key without saving, so reSetAllVisible can later restore the recorded
     * states.
     */
    protected void setAllGone(){
        for(Map.Entry<String,Boolean> entry: mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), false);
        }
    }

    /**
     * Keys never saved are hidden rather than left as they are.
     */
    protected void reSetVisible(String key){
        if(mVisibleTypes.containsKey(key)) {
            setWidgetVisible(key, mVisibleTypes.get(key));
        } else {
            setWidgetVisible(key, false);
        }
    }

    protected void reSetAllVisible(){
        for(Map.Entry<String,Boolean> entry: mVisibleTypes.entrySet()) {
            setWidgetVisible(entry.getKey(), entry.getValue());
        }
    }

    protected void setAndSaveWidgetVisible(String key,boolean visible,boolean saveState){
        setAndSaveWidgetVisible(key,visible,saveState,true);
    }

    /**
     * With no presenter or no widget nothing is recorded. When saving a hidden state the widget
     * value is cleared, so hidden fields carry no stale value; unsaved calls never clear.
     */
    protected void setAndSaveWidgetVisible(String key,boolean visible,boolean saveState,boolean applyState){
        if(mFormPresenter==null) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if(widget!=null){
            if(saveState) {
                mVisibleTypes.put(key, visible);
                if(!visible){
                    cleanWidgetValue(key);
                }
            }
            if(applyState) {
                widget.setVisible(visible);
            }
        }
    }

    @Override
    protected void onFormLoaded() {
        // After the base load, the host activity is notified, required tags are coloured except
        // for look-back forms, and the form's button bar is hidden.
        super.onFormLoaded();
        //表单回调
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof DangerFormActivity) {
            ((DangerFormActivity) fragmentActivity).formReadly();
        }
        //设置必填项颜色
        if (mDangerType != DangerConstant.DANGERTYPE_LOOK_BACK) {
            DangerRequiredTagColorUtil.setRequiredTagColor(mFormView);
        }
        // 隐藏表单按钮栏
        btn_container.setVisibility(View.GONE);
    }

    public void showDangerChangeHis(Map<String,Object> values){

        // An "sfzh" value holding "<o>" has each comma-separated number before the marker passed
        // through SfzUtils.getEncrySfzh and is rebuilt in place. For example, "A,B<o>C" becomes
        // enc(A),enc(B)<o>C.
        if(values.containsKey("sfzh")){
            String string = String.valueOf(values.get("sfzh"));
            if(StringUtil.isNotNull(string)&&string.contains("<o>")){
                StringBuilder s = new StringBuilder();
                // The -1 limit keeps trailing empty parts, so "A<o>" still yields split[1] as "";
                // text after a second marker is dropped.
                String[] split = string.split("<o>", -1);
                if(StringUtil.isNotNull(split[0])){
                    String[] sfzhParts = split[0].split(",");
                    for(int i=0;i<sfzhParts.length;i++){
                        if(i!=0){
                            s.append(",");
                        }
                        s.append(SfzUtils.getEncrySfzh(sfzhParts[i]));
                    }
                }
                values.put("sfzh",s.append("<o>").append(split[1]).toString());
            }
        }
        SampleUtils.setChangeHis(values,mFormView,"修改前","修改时间");
    }

    public void scrollTo(BaseFormWidget widget){
        mScrollView.scrollTo(0,widget.getView().getTop());
    }

    /**
     * Null, an empty string by StringUtil.isEmpty, or an empty List count as empty (false); any
     * other value counts as filled.
     */
    protected boolean checkEmptyByType(BaseFormWidget widget){
        Object target= widget.getValue();
        if (target == null) {
            return false;
        }
        if(target instanceof String){
            return !StringUtil.isEmpty((String) target);
        }
        if(target instanceof List){
            if(((List) target).size()==0){
                return false;
            }
        }

        return true;
    }

    /**
     * 特殊的校验逻辑，子类重写
     * @param fullCheck 是否是全表单校验
     * @param targetWidget 目标控件
     * @return 0 - 可以继续走正常的校验逻辑 1 - 此项控件校验通过，但是继续进行校验其他项 2 - 此项控件校验失败，直接返回
     */
    protected int specialValidate(boolean fullCheck, BaseFormWidget targetWidget) {
        return 0;
    }

    /**
     * Delivered on the main thread; a null event leaves buildTime unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(BuildTimeReCallEvent buildTimeEvent) {
        if (buildTimeEvent != null) {
            buildTime = buildTimeEvent.getBuilfTime();
        }
    }


    public void setHouseEnum(HouseEnum houseEnum) {
        this.mHouseEnum = houseEnum;
    }

    public void setFile(ArrayList<FileBean> fileList){
    }

    public void setFwlx(String fwlx){

    }

    public void setPcCoor(String pcCoor){
    }

    public void setPic(ArrayList<FileBean> picList){
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initArguments so the fragment stops receiving events once
        // its view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sets both the reuse check and whether the user may change it; missing keys are ignored.
     */
    protected void setWiggetReuse(String key,boolean reuse,boolean enable){
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if(widget == null) {
            return ;
        }
        DangerUtils.setWidgetReuseCheck(widget,reuse);
        DangerUtils.setWidgetReuseEnabled(widget,enable);
    }

    /**
     * Builds one row per reuse-tagged key whose base widget exists, with the base key, the base
     * value from dangerData, pczt "2" when completed else "1", and the task id. isSame is read
     * from the view's reuse box, defaulting to "1" for view types not listed.
     */
    public List<Map<String,String>> getReuseData(Map<String,String> dangerData,boolean completed,String repairTaskId) {
        List<Map<String,String>> list = new ArrayList<>();
        String pczt = completed?"2":"1";
        for(String strKey: dangerData.keySet()){
            if(strKey.contains(DangerConstant.REUSE_TAG)){
                Map<String,String> maps = new HashMap<>();
                maps.put("columnKey",strKey.replace(DangerConstant.REUSE_TAG,""));
                maps.put("columnValue",dangerData.get(strKey.replace(DangerConstant.REUSE_TAG,"")));
                maps.put("pczt",pczt);
                maps.put("yhpcId",repairTaskId);
                BaseFormWidget widget = mFormPresenter.getWidget(strKey.replace(DangerConstant.REUSE_TAG, ""));
                if (widget != null) {
                    String result = "1";
                    if(widget.getView() instanceof NewAGMultiCheck){
                        result = ((NewAGMultiCheck)widget.getView()).isReuseChecked()?"1":"0";
                    }
                    if(widget.getView() instanceof TagAGEditText){
                        result = ((TagAGEditText)widget.getView()).isReuseChecked()?"1":"0";
                    }
                    if(widget.getView() instanceof YearTimePicker){
                        result = ((YearTimePicker)widget.getView()).isReuseChecked()?"1":"0";
                    }
                    maps.put("isSame",result);
                    list.add(maps);
                }
            }
        }
        return list;
    }


    /**
     * Applies only to multi-check widgets.
     */
    protected void setMultiCheckSingleClick(String key,boolean click){
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if (widget != null&&widget.getView() instanceof NewAGMultiCheck) {
            ((NewAGMultiCheck)widget.getView()).setDismissWhenSingleSelection(click);
        }
    }

    public void startLookBack(){
        // Reopens editing unless htk is "1".
        if (!StringUtil.isTwoStringEqual("1", htk)) {
            reEdit(true);
        }
    }
}
