/*
 * Drives the water-pipe survey form with code QG_FORM_WATPIPE_INFO3. The arguments set up a fresh
 * record, the map coordinate and bh, and once the form is loaded the fragment wires the map
 * button, a hint on the location field and a year listener that fills the pipe age. setData copies
 * saved values into widgets, fills missing province, city and area code from the current task, and
 * turns WKT points into mapCoor. User changes to the gc, gxlx and xcdcqk widgets toggle dependent
 * widgets, show red hints and notify the host through OnChangeListener. mapCoor is shared state:
 * arguments, setData and WebAddressEvent posts set it, and generateFormRecord writes it as coor.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus registration happens in initArguments and ends in onDestroyView, so WebAddressEvent
 * posts reach the fragment only between those two calls.
 */
public class QG_FormManagementWatPipeFragment extends WatPipeBaseFragment implements WidgetListener {

    private boolean offlineSubmit;
    private String serialNo;
    /**
     * Coordinate string handed to the map screen and stored under coor; while it is null or empty
     * the map button does nothing.
     */
    private String mapCoor;
    /**
     * Ids of photos given to setPic, rebuilt from scratch on each call rather than appended to.
     */
    private ArrayList<String> picIds;
    ArrayList<String> valueList = new ArrayList<>();

    /**
     * The caller's bundle gets the form state added and becomes the arguments, so it must already
     * carry EXTRA_MAP_COOR and bh if they are wanted.
     */
    public static QG_FormManagementWatPipeFragment newInstance(int formState, Bundle bundle){
        QG_FormManagementWatPipeFragment fragment = new QG_FormManagementWatPipeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The form code is fixed before the record is created so the new FormRecord carries it.
        mFormCode = "QG_FORM_WATPIPE_INFO3";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mapCoor = getArguments().getString("EXTRA_MAP_COOR");
        serialNo = getArguments().getString("bh");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
        // The check skips registration when this instance is already subscribed, since EventBus
        // rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterPipeHelp());
        // From here on, widget value changes are routed to onValueChange.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        // Only a WatPipeTableActivity host is told the form is ready; any other host is skipped.
        if (activity instanceof WatPipeTableActivity) {
            ((WatPipeTableActivity) activity).formReadly();
        }

        // The map button is enabled and coloured blue whatever the form state.
        BaseFormWidget widget = mFormPresenter.getWidget("map_btn");
        widget.setEnable(true);
        widget.getButton().setBackgroundColor(getResources().getColor(R.color.agmobile_blue));
        widget.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> addTypes = new ArrayList<>();
                addTypes.add(7);
                // Clicks are ignored until a coordinate exists.
                if(StringUtil.isNotNull(mapCoor)){
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_READONLY",false);
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_MAP_COOR", mapCoor);
                    intentLike.putExtra("EXTRA_READONLY", mFormState == 3);
                    // Sample tasks send the sample task id; other tasks send the id held by
                    // MyTaskManager.
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    intentLike.putExtra("EXTRA_ADDTYPES",addTypes);
                    intentLike.putExtra("bh", serialNo);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 5);
                    getActivity().startActivity(intent);
                }
            }
        });

        TagAGEditText etGDWZ = (TagAGEditText) mFormPresenter.getWidget("gdwz").getView();
        etGDWZ.setTvTag("(所在路段名称/与相邻村镇或道路的方位关系)", true);

        //录入时实时统计管龄
        if(mFormPresenter.getWidget("jcrq") == null){
            // Forms without a jcrq widget get no age listener and skip the rest of this setup.
            return;
        }

        final YearTimePicker yearPicker = (YearTimePicker) mFormPresenter.getWidget("jcrq").getView();
        yearPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // baseYear stays 0 when the text is empty or not a number.
                int baseYear = 0;
                try {
                    baseYear = Integer.parseInt(s.toString());
                    // Any year before 1980 shows a red tag on the picker, and 0 or a later year
                    // clears it. For example, 1975 shows the tag and 1990 clears it.
                    if (!(baseYear == 0) && baseYear < 1980) {
                        yearPicker.showTagMessage("建成时间早于1980年", true);
                    } else {
                        yearPicker.showTagMessage("", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pipe age gxgl is recomputed on every text change, even when the year did not
                // parse.
                BaseFormWidget gxglWidget = mFormPresenter.getWidget("gxgl");
                if (gxglWidget == null) {
                    return;
                }
                try {
                    // Age is the current year minus the entered year. If the current year is Y and
                    // 1995 is entered, gxgl becomes Y minus 1995, and a baseYear of 0 yields Y
                    // itself.
                    gxglWidget.setValue(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - baseYear));
                } catch (Exception e) {
                    e.printStackTrace();
                    gxglWidget.setValue("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Callback set in onAttach that receives pipe type values the user picks by hand.
     */
    protected OnChangeListener mCallback;

    public interface OnChangeListener{
        void onTypeChange(String type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires every host activity to implement OnChangeListener; otherwise attaching
        // throws ClassCastException.
        mCallback = (OnChangeListener) activity;
    }

    @Override
    public FormRecord generateFormRecord(){
        // The base record is extended with coor, written as an empty string when no coordinate is
        // set.
        FormRecord formRecord = super.generateFormRecord();
        formRecord.getValues().put("coor", StringUtil.isNotNull(mapCoor) ? mapCoor : "");
        return formRecord;
    }

    /**
     * Finds the dictionary item labelled as needing no investigation and compares its value with
     * xcdcqk. The loop stops at the first such label whether or not it matches, so false means
     * either a different value or no such item.
     */
    public boolean isNoNeedInvestigate() {
        String value = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        for (DictItem dictItem : LocalDictConfig.QG_investigation()) {
            if (StringUtil.isTwoStringEqual("不需要调查", dictItem.getLabel())) {
                if (StringUtil.isTwoStringEqual(value, dictItem.getValue())) {
                    return true;
                }
                break;
            }
        }
        return false;
    }


    @Override
    public boolean noNeedToInvestigateValidate() {
        // Only the reason widget bxdcyy is validated here.
        BaseFormWidget bxdcyy = mFormPresenter.getWidget("bxdcyy");
        return bxdcyy.validate();
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Region fields are collected during the loop and written afterwards, so the task's region
        // can fill any that the data leaves empty.
        String province = "", city = "", xzqdm = "", town = "", points = "";
        for(Map.Entry<String, Object> entry: data.entrySet()){
            // Province, city, area code and town are only collected here; continue keeps them out
            // of the generic widget step at the end of the loop.
            if(TextUtils.equals("province", entry.getKey()) && entry.getValue() != null){
                province = entry.getValue().toString();
                continue;
            }else if(TextUtils.equals("city", entry.getKey()) && entry.getValue() != null){
                city = entry.getValue().toString();
                continue;
            }else if(TextUtils.equals("xzqdm", entry.getKey()) && entry.getValue() != null){
                xzqdm = entry.getValue().toString();
                continue;
            }else if(TextUtils.equals("town", entry.getKey()) && entry.getValue() != null){
                town = entry.getValue().toString();
                continue;
            }else if(TextUtils.equals("points", entry.getKey()) && entry.getValue() != null){
                points = entry.getValue().toString();
            }else if(TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null){
                // dcsj is parsed as a long timestamp and formatted by TimeUtil. Any failure, such
                // as non-numeric text, writes an empty string back into data under dcsj.
                String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    dcsj = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
                } catch (Exception e) {
                    dcsj = "";
                }
                data.put("dcsj", dcsj);
            }else if(TextUtils.equals("reviewStatus", entry.getKey()) && StringUtil.isNotNull(StringUtil.getNotNullString(entry.getValue(), ""))
                    && !TextUtils.equals((String) entry.getValue(), "1")
                    && !TextUtils.equals((String) entry.getValue(), "0")){
                //审核状态既非0也非1时显示审核信息
                BaseFormWidget reviewerWidget = mFormPresenter.getWidget("jhr");
                BaseFormWidget reviewDateWidget = mFormPresenter.getWidget("jhrjg");
                BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("jhrdh");
                BaseFormWidget reviewTipWidget = mFormPresenter.getWidget("jhsj");
                BaseFormWidget reviewStatusFormWidget = mFormPresenter.getWidget("reviewStatus");

                // A reviewStatus that is not empty, 0 or 1 reveals the four review widgets, and
                // continue then skips the generic step, so the status widget is set here. Empty, 0
                // or 1 instead falls through to the generic step.
                if (reviewStatusFormWidget != null && entry.getValue() != null) {
                    reviewStatusFormWidget.setValue(String.valueOf(entry.getValue()));
                }
                if (reviewerWidget != null) {
                    reviewerWidget.setVisible(true);
                }
                if (reviewDateWidget != null) {
                    reviewDateWidget.setVisible(true);
                }
                if (reviewStatusWidget != null) {
                    reviewStatusWidget.setVisible(true);
                }

                if (reviewTipWidget != null) {
                    reviewTipWidget.setVisible(true);
                }
                continue;
            }
            // Generic step: any key that names a widget and has a non-null value is written as its
            // string form.
            BaseFormWidget formWidget = mFormPresenter.getWidget(entry.getKey());
            if(formWidget != null && entry.getValue() != null){
                formWidget.setValue(String.valueOf(entry.getValue()));
            }
        }

        // Task region values fill only the fields that the data left empty, so values from the
        // data take precedence.
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        if(taskDetail != null){//配置任务后，就定位到配置任务的地区
            if(!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(province)){
                province = taskDetail.getProvince();
            }
            if(!TextUtils.isEmpty(taskDetail.getCity()) && !StringUtil.isNotNull(city)){
                city = taskDetail.getCity();
            }
            if(!TextUtils.isEmpty(taskDetail.getXzqdm()) && !StringUtil.isNotNull(xzqdm)){
                xzqdm = taskDetail.getXzqdm();
            }
        }

        if(StringUtil.isNotNull(province)){
            BaseFormWidget formWidget = mFormPresenter.getWidget("province");
            if(formWidget != null){
                formWidget.setValue(province);
            }
        }
        if(StringUtil.isNotNull(city)){
            BaseFormWidget formWidget = mFormPresenter.getWidget("city");
            if(formWidget != null){
                formWidget.setValue(city);
            }
        }
        if(StringUtil.isNotNull(xzqdm)){
            BaseFormWidget formWidget = mFormPresenter.getWidget("xzqdm");
            if(formWidget != null){
                formWidget.setValue(xzqdm);
            }
        }

        // Town is set only when non-empty, but the widget's visibility is updated unconditionally:
        // it is hidden for country forms.
        BaseFormWidget formWidget = mFormPresenter.getWidget("town");
        if(StringUtil.isNotNull(town) && formWidget != null){
            formWidget.setValue(town);
        }
        //乡镇管网：隐藏行政区域名称
        formWidget.setVisible(!HouseUrlManager.IS_COUNTRY_FORM);

        // Points text is converted from WKT to the coordinate format mapCoor uses; if conversion
        // fails, mapCoor keeps its earlier value.
        if(!TextUtils.isEmpty(points)){
            try {
                if(StringUtil.isNotNull(points)){
                mapCoor = SelectParamUtil.wktToCoor(points);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // judgmentReviewState sees data after dcsj has been rewritten.
        judgmentReviewState(data);

        // Set only after all widgets are filled, so the xcdcqk dialog and red tag stay off while
        // values are being loaded.
        initFormData = true;

        // Form state 3 gets no type hint; other states refresh it from the gxlx label that was
        // just loaded.
        if (mFormState != 3) {
            updateGxlxRedtag();
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object newValue, @Nullable Object oldValue, boolean isDrag) {
        String elementCode = widget.getElement().getElementCode();
        if("gc".equals(elementCode)){
            // qtgc is shown only while gc holds the "other" option.
            if("其他".equals(newValue.toString())){
                mFormPresenter.getWidget("qtgc").setVisible(true);
            }else{
                mFormPresenter.getWidget("qtgc").setVisible(false);
            }
        } else if (StringUtil.isTwoStringEqual("gxlx",elementCode)) {
            // isDrag marks a user change, so values set by setData do not notify the host.
            if(isDrag) {//手动修改时执行回调
                mCallback.onTypeChange(newValue.toString());
            }
        } else if ("xcdcqk".equals(elementCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) widget.getView();
            // Picking no-investigation by hand shows bxdcyy and, after loading, warns through a
            // blocking dialog and red tag that only photos will be saved. Any other value hides
            // bxdcyy and clears the tag.
            if("不需要调查".equals(newValue) && isDrag){
                saveWidgetVisible("bxdcyy",true);
                if(initFormData) {
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示", "您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。", (dialog, which) ->dismissDialog(dialog, which));
                    multiCheck.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
                }
            }else{
                saveWidgetVisible("bxdcyy", false);
                if(initFormData) {
                    ((NewAGMultiCheck) widget.getView()).setRedtagText("");
                }
            }
        }
        // This check is separate from the chain above, so a gxlx change both notifies the host and
        // updates the hint. Hints appear only in form states 1 and 2, and only for user picks of
        // the two described pipe types.
        if ("gxlx".equals(elementCode)) {
            if (mFormState == 1 || mFormState == 2) {
                NewAGMultiCheck multiCheck= (NewAGMultiCheck) widget.getView();
                if("输水管道".equals(newValue.toString()) && isDrag) {
                    multiCheck.setRedtagText("从水源地（取水设施）到净水厂设施或当净水厂距供水区较远时从净水厂到配水管网的管（渠）");
                }else if("配水干管（单根）".equals(newValue.toString())&& isDrag) {
                    multiCheck.setRedtagText("指的是从净水厂到用户小区或公共建筑的管线（不包括建筑物内的管线）");
                } else {
                    multiCheck.setRedtagText("");
                }
            }
        }
    }

    /**
     * Static handler used as the dialog button action; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the same hints as onValueChange but reads the widget's current label, for after
     * loading or re-editing when no user change has happened.
     */
    private void updateGxlxRedtag() {
        NewAGMultiCheck widget= (NewAGMultiCheck) mFormPresenter.getWidget("gxlx").getView();
        if("输水管道".equals(widget.getLabel())) {
            widget.setRedtagText("从水源地（取水设施）到净水厂设施或当净水厂距供水区较远时从净水厂到配水管网的管（渠）");
        }else if("配水干管（单根）".equals(widget.getLabel())) {
            widget.setRedtagText("指的是从净水厂到用户小区或公共建筑的管线（不包括建筑物内的管线）");
        } else {
            widget.setRedtagText("");
        }
    }

    @Override
    public void reEdit(boolean isRectify) {
        super.reEdit(isRectify);
        // The hint is refreshed after the base class switches the form back to editing.
        updateGxlxRedtag();
    }

    @Override
    public void setPic(ArrayList<FileBean> picIds) {
        // Only the ids are kept, and a null list throws on iteration.
        this.picIds = new ArrayList<>();
        for(FileBean bean: picIds){
            this.picIds.add(bean.getId());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initArguments; after this no WebAddressEvent reaches the
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, the same thread where the click handler and generateFormRecord
     * read mapCoor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event){
        // The new coordinate replaces the old one for the next map click and record generation; a
        // null event is ignored.
        if(event!=null){
            mapCoor = event.coor;
        }
    }

}
