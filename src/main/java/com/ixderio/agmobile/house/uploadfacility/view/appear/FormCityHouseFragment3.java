/*
 * Survey form page for FORM_CITY_HOUSE_INFO_T3 that adds field rules on top of the generic form in
 * HouseBaseFragment. Renovation (gzsj) and reinforcement (jgsj) years are checked as they are
 * typed, against the build year and the current year. The build year arrives through a
 * BuildTimeReCallEvent on EventBus; the page registers in initArguments and unregisters in
 * onDestroyView. Dependent widgets are shown or hidden both when saved data is loaded in setData
 * and when the user changes a value in onValueChange. Ids of photos loaded through setPic and
 * setPic2 are kept, so that generateFormRecord can report the ones the user removed as
 * deletePhotoId.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormCityHouseFragment3 extends HouseBaseFragment implements WidgetListener {
    /**
     * Read once in initArguments. Together with HouseUrlManager.OFFLINE, it decides whether
     * setData adds delete listeners to the photo pickers.
     */
    private boolean offlineSubmit;//是否本地提交
    /**
     * Filled with the ids from both photo pickers. generateFormRecord works on a copy, so this
     * list keeps every id it was given.
     */
    private ArrayList<String> photoIds = new ArrayList<>();//修改提交的时候用来存放图片id
    /**
     * Like the other form pages, this writes the state into the caller's bundle, which must not be
     * null.
     */
    public static FormCityHouseFragment3 newInstance(int state, Bundle bundle) {
        FormCityHouseFragment3 fragment = new FormCityHouseFragment3();
        bundle.putInt(EXTRA_FORM_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        offlineSubmit=OfflineSubmitManager.getInstance().isOfflineSubmit();
        // The isRegistered guard keeps a second initArguments call from registering twice, which
        // EventBus would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
        mFormCode = "FORM_CITY_HOUSE_INFO_T3";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }
//        输入时校验改造时间和加固时间的年份
        YearTimePicker gzsjPicker = (YearTimePicker) mFormPresenter.getWidget("gzsj").getView();
        // The form must define gzsj and jgsj as YearTimePicker widgets, or the casts above fail.
        // The message flag is the negation of isYearValid, so it is raised on each keystroke that
        // leaves an invalid year.
        gzsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field also counts as invalid, because isYearValid returns false for
                // empty text.
                gzsjPicker.showTagMessage("改造时间不合法，请输入正确的改造时间，大于建造时间年份，不超过调查时年份",!isYearValid(gzsjPicker));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        YearTimePicker jgsjPicker = (YearTimePicker) mFormPresenter.getWidget("jgsj").getView();
        jgsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                jgsjPicker.showTagMessage("加固时间不合法，请输入正确的加固时间，大于建造时间年份，不超过调查时年份",!isYearValid(jgsjPicker));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true only for a non-empty whole number from the build year to the current year, both
     * ends included. If buildTime is empty, buildYear stays 0, so only the upper bound applies.
     * Non-numeric text in either the field or buildTime throws NumberFormatException, which is
     * caught and gives false.
     */
    private boolean isYearValid(YearTimePicker widget){
        String value = widget.getValue();
        try{
            if(!TextUtils.isEmpty(value)){
                // This is simply the current calendar year as an int.
                int currentYear = Integer.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                int timePicker = Integer.valueOf(value);
                int buildYear = 0 ;
                if(!TextUtils.isEmpty(buildTime)){
                    buildYear=Integer.valueOf(buildTime);
                }
                // For example, with buildTime "1990", the value "1985" fails and "1990" passes.
                if(timePicker>currentYear||timePicker<buildYear){//如果输入的年份大于当前调查年份或者小于建造年份
                    return false;
                }
                return true;
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Records the ids of images already loaded into "photosfile", so that generateFormRecord can
     * tell which of them were later removed.
     */
    @Override
    public void setPic(ArrayList<FileBean> fileBeanList,boolean b) {
        for (FileBean bean: fileBeanList) {
            photoIds.add(bean.getId());
        }
        ((NewAGImagePicker)mFormPresenter.getWidget("photosfile").getView()).addImages(fileBeanList);
    }
    /**
     * Same as setPic, but for the "photo_lfbxqxzp" picker; both pickers feed the one photoIds
     * list.
     */
    @Override
    public void setPic2(ArrayList<FileBean> fileBeanList,boolean b) {
        for (FileBean bean: fileBeanList) {
            photoIds.add(bean.getId());
        }
        ((NewAGImagePicker)mFormPresenter.getWidget("photo_lfbxqxzp").getView()).addImages(fileBeanList);
    }
    /**
     * Copies the saved values into the widgets, then works out visibility from the stored codes
     * ("1", "0", "2", "999") rather than the labels that onValueChange compares.
     */
    @Override
    public void setData(Map<String, Object> fwlxMap) {
        for (Map.Entry<String, Object> entry : fwlxMap.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            // Keys with no matching widget are skipped, and null values are skipped, so those
            // widgets keep what they had.
            if(widget!=null&&entry.getValue()!=null)widget.setValue(String.valueOf(entry.getValue()));
        }
        BaseFormWidget ywlfbxqxWidget = mFormPresenter.getWidget("ywlfbxqx");
        if(ywlfbxqxWidget!=null&& StringUtil.isNotNull(String.valueOf(ywlfbxqxWidget.getValue()))){
            String value = String.valueOf(ywlfbxqxWidget.getValue());
            // The damage photo field is shown only for code "1"; any other or empty value hides
            // it.
            if(TextUtils.equals(value,"1")){//有，显示照片
                saveWidgetVisible("photo_lfbxqxzp", true);
            }else{//无，不显示
                saveWidgetVisible("photo_lfbxqxzp", false);
            }
        }else{
            saveWidgetVisible("photo_lfbxqxzp", false);
        }
        BaseFormWidget xcdcqkWidget = mFormPresenter.getWidget("xcdcqk");
        // The form must contain xcdcqk, since it is not null-checked. Code "0" shows bxdcyy, "2"
        // shows xbcdcyy, and any other value hides all three reason fields.
        if(TextUtils.equals("0",String.valueOf(xcdcqkWidget.getValue()))){
            saveWidgetVisible("bxdcyy", true);//显示不需要调查原因
            saveWidgetVisible("xbcdcyy", false);//不显示需要调查原因
            saveWidgetVisible("xbcdcqtyy", false);//其他
        }else if(TextUtils.equals("2",String.valueOf(xcdcqkWidget.getValue()))){
            saveWidgetVisible("xbcdcyy", true);//显示需要调查原因
            saveWidgetVisible("bxdcyy", false);//不显示不需要调查原因
            saveWidgetVisible("xbcdcqtyy", false);//其他
        }else {
            saveWidgetVisible("bxdcyy", false);//不显示不需要调查原因
            saveWidgetVisible("xbcdcyy", false);//不显示需要调查原因
            saveWidgetVisible("xbcdcqtyy", false);//其他
        }
        // This runs after the branch above and decides xbcdcqtyy on its own: it is shown only when
        // xcdcqk is "2" and the xbcdcyy value contains 999, so a multi-value such as "1,999" also
        // matches.
        if(String.valueOf(mFormPresenter.getWidget("xbcdcyy").getValue()).contains("999")&& TextUtils.equals("2",String.valueOf(xcdcqkWidget.getValue()))){
            saveWidgetVisible("xbcdcqtyy", true);//显示其他
        }else{
            saveWidgetVisible("xbcdcqtyy", false);//不显示其他
        }
    //    增加删除图片的功能
        if (HouseUrlManager.OFFLINE||offlineSubmit) {
            NewAGImagePicker viewById = (NewAGImagePicker)mFormPresenter.getWidget("photosfile").getView();
            viewById.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View v, int position, String url, ArrayList<String> pictureLists) {
                    File file = new File(url);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        viewById.removeImage(position);
                    }
                }
            });
        }
        // Same delete rule, applied to the damage photo picker.
        if (HouseUrlManager.OFFLINE||offlineSubmit) {
            NewAGImagePicker viewById = (NewAGImagePicker)mFormPresenter.getWidget("photo_lfbxqxzp").getView();
            viewById.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View v, int position, String url, ArrayList<String> pictureLists) {
                    File file = new File(url);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        viewById.removeImage(position);
                    }
                }
            });
        }
    }
    /**
     * True only when xcdcqk has a value and fwlb is either missing or non-empty. An empty fwlb
     * also shows a toast asking the user to choose a building type.
     */
    public boolean isSceneExist() {
        String value = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        if (!TextUtils.isEmpty(value)) {
            BaseFormWidget fwlb = mFormPresenter.getWidget("fwlb");
            if (fwlb!=null&&TextUtils.isEmpty(fwlb.getValue().toString())) {
                ToastUtil.shortToast(getContext(), "请选择建筑类型");
                return false;
            } else {
                return true;
            }
        }else{
            return false;
        }
    }
    //🔒 判断是不是【不需要调查】
    public boolean isNoNeedInvestigate() {
        String xcValue = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        List<DictItem> xcList;
        if(HouseUrlManager.IS_COUNTRY_FORM){
            xcList=LocalDictConfig.QG_investigation();
        }else{
            xcList=LocalDictConfig.investigation();
        }
        for (DictItem item : xcList) {
            if(StringUtil.isTwoStringEqual("不需要调查",item.getLabel())){
                if(StringUtil.isTwoStringEqual(xcValue,item.getValue())){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public FormRecord generateFormRecord(){
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        String ids="";
        if(photoIds!=null&&photoIds.size()>0){
            // This local copy shadows the field, so removals here leave the field unchanged for
            // later calls.
            ArrayList<String> photoIds = new ArrayList<>(this.photoIds);
            for (Map.Entry<String, ArrayList<FileBean>> listEntry : files.entrySet()) {
                List<FileBean> value = listEntry.getValue();
                for (FileBean fileBean : value) {
                    for (int i=0;i<photoIds.size();i++) {
                        if(TextUtils.equals(photoIds.get(i),fileBean.getId())){
                            // The i-- keeps the index on the shifted element, so duplicate ids
                            // such as [a, a] are both removed.
                            photoIds.remove(i--);
                        }

                    }
                }
            }
            // Joins the remaining ids with commas and no trailing comma, for example [b, d]
            // becomes "b,d".
            if(photoIds.size()>0){
                StringBuilder builder=new StringBuilder();
                for (int i=0;i<photoIds.size();i++){
                    builder.append(photoIds.get(i));
                    if(i!=photoIds.size()-1){
                        builder.append(",");
                    }
                }
                ids=builder.toString();
            }

        }
        // The key is only added when at least one photo was removed.
        if(!TextUtils.isEmpty(ids)){
            values.put("deletePhotoId",ids);
        }
        return formRecord;

    }

    /**
     * Dispatches on the changed widget's element code. Most branches only show a dependent widget
     * when b is true and the expected label or dictionary value is chosen; otherwise they hide it.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object data, boolean b) {
        String elementCode = widget.getElement().getElementCode();
        // This is looked up on every change, so the form must define cbjl as a NewAGMultiCheck, or
        // the cast fails even for other fields.
        NewAGMultiCheck cbjl = (NewAGMultiCheck) mFormPresenter.getWidget("cbjl").getView();
        if("sfszcg".equals(elementCode)){
            // For these two widgets, data must be an IDictItem, or the cast fails.
            if(TextUtils.equals(((IDictItem) data).getValue(), "1") && b){
                saveWidgetVisible("gzsj", true,widget.isVisible());
            }else{
                saveWidgetVisible("gzsj", false,widget.isVisible());
            }
        }else if("sfkzjg".equals(elementCode)){
            if(TextUtils.equals(((IDictItem) data).getValue(), "1") && b){
                saveWidgetVisible("jgsj", true,widget.isVisible());
            }else{
                saveWidgetVisible("jgsj", false,widget.isVisible());
            }
        }else if("cbjl".equals(elementCode)){
            // selectedItems is read once, before any reset below. The three grading options
            // exclude one another unless "疑似存在安全隐患" is also selected; choosing one while another
            // is selected resets the selection to just the new one.
            List<String> selectedItems = cbjl.getPopuWindow().getSelectedItems();
            if("未抗震设防".equals(value.toString())&&(selectedItems.contains("抗震设防能力不足")||selectedItems.contains("基本符合抗震设防要求"))&&!(selectedItems.contains("疑似存在安全隐患"))){
                    cbjl.getPopuWindow().clearSelection();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(value.toString());
                    cbjl.getPopuWindow().setSelectedItems(list);
            }
            if("抗震设防能力不足".equals(value.toString())&&(selectedItems.contains("未抗震设防")||selectedItems.contains("基本符合抗震设防要求"))&&!(selectedItems.contains("疑似存在安全隐患"))){
                cbjl.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add(value.toString());
                cbjl.getPopuWindow().setSelectedItems(list);
            }
            if("基本符合抗震设防要求".equals(value.toString())&&(selectedItems.contains("未抗震设防")||selectedItems.contains("抗震设防能力不足"))&&!(selectedItems.contains("疑似存在安全隐患"))){
                cbjl.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add(value.toString());
                cbjl.getPopuWindow().setSelectedItems(list);
            }
            // With more than two items selected, only the new value plus "疑似存在安全隐患" is kept. For
            // example, {未抗震设防, 疑似存在安全隐患, 抗震设防能力不足} with the new value 抗震设防能力不足 becomes {抗震设防能力不足,
            // 疑似存在安全隐患}.
            if(selectedItems.size()>2&&b){
                cbjl.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add(value.toString());
                list.add("疑似存在安全隐患");
                cbjl.getPopuWindow().setSelectedItems(list);
            }
        }else if("ywlfbxqx".equals(elementCode)){
            if(b){
                if("有".equals(value)){
                    saveWidgetVisible("photo_lfbxqxzp", true,widget.isVisible());
                }else{
                    saveWidgetVisible("photo_lfbxqxzp", false,widget.isVisible());
                }
            }else{
                saveWidgetVisible("photo_lfbxqxzp", false,widget.isVisible());
            }
        }else if("xcdcqk".equals(elementCode)){
            // Each branch hides the reason fields that no longer apply and clears their values, so
            // hidden answers are not submitted.
            if("不需要调查".equals(value)&&b){//选择了不需要调查
                saveWidgetVisible("bxdcyy", true);//显示不需要调查原因
                saveWidgetVisible("xbcdcyy", false);//不显示需要调查原因
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("xbcdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }else if("需补充调查".equals(value)&&b){
                saveWidgetVisible("xbcdcyy", true);//显示需要调查原因
                saveWidgetVisible("bxdcyy", false);//不显示不需要调查原因
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("bxdcyy").setValue("");
            }else{
                saveWidgetVisible("bxdcyy", false);
                saveWidgetVisible("xbcdcyy", false);
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("bxdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }
        }else if("xbcdcyy".equals(elementCode)){
            // Any choice other than "其他" hides the free-text reason and clears it.
            if("其他".equals(value)&&b) {
                saveWidgetVisible("xbcdcqtyy", true);//显示其他
            }else{
                saveWidgetVisible("xbcdcqtyy", false);//不显示其他
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread. It only updates buildTime for isYearValid, so the year
     * messages change at the next text change, not at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(BuildTimeReCallEvent event){
        if(event!=null){
            buildTime=event.getBuilfTime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded registration in initArguments.
        if(EventBus.getDefault().isRegistered(this))EventBus.getDefault().unregister(this);
    }

    @Override
    public void setFormType(String code, String type,String fwlx) {
        // ywwygl is shown only when code is "0110".
        setWidgetVisible("ywwygl",TextUtils.equals(code,"0110"));
    }

    @Override
    public String getmWeb_Coor() {
        // Returns null here, not an empty string.
        return null;
    }

    @Override//验证表单
    public boolean noNeedToInvestigateValidate(boolean bln) {
        // Both widgets must pass; because of &&, photosfile is not validated once bxdcyy fails.
        return mFormPresenter.getWidget("bxdcyy").validate()&&mFormPresenter.getWidget("photosfile").validate();
    }
}
