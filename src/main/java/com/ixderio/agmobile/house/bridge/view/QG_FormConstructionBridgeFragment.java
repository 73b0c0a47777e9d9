/*
 * Drives the second bridge form page, code QG_FORM_BRIDGE_INFO2, on top of BridgeBaseFragment.
 * initArguments fixes the form code and an empty record and subscribes to the event bus.
 * onFormLoaded wires help text, the value listener and the fspdrq date picker. setData turns
 * fspdrq from epoch milliseconds into a display date, and generateFormRecord drops it when it is
 * empty. The build time received by onBridgeBuildTimeEvent is kept in bridgeBuildTime and applied
 * as the picker's lower bound each time the picker opens, while onValueChange keeps exclusive
 * options of several multi-check fields from mixing with other choices and toggles fspdrq
 * visibility from fsjszkdj.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.bridge.moudle.BridgeBuildTimeReCallEvent;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as its own WidgetListener once the form loads, so widget value changes come back
 * through onValueChange.
 */
public class QG_FormConstructionBridgeFragment extends BridgeBaseFragment implements WidgetListener {

    /**
     * Read once in initArguments from OfflineSubmitManager; together with HouseUrlManager.OFFLINE
     * it decides in setData whether an fspdrq value that cannot be parsed is kept or blanked.
     */
    private boolean offlineSubmit;

    /**
     * Epoch milliseconds from the latest BridgeBuildTimeReCallEvent; it stays 0 until one arrives,
     * so before then the picker minimum is 0.
     */
    private long bridgeBuildTime;

    /**
     * Writes the page state into the caller's bundle under EXTRA_FORM_STATE and uses that same
     * bundle as the arguments, so the caller's bundle object gains the key too.
     */
    public static QG_FormConstructionBridgeFragment newInstance(int formPageState, Bundle bundle) {
        QG_FormConstructionBridgeFragment fragment = new QG_FormConstructionBridgeFragment();
        bundle.putInt(EXTRA_FORM_STATE,formPageState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The guard matters because EventBus throws when the same subscriber registers twice;
        // registering here, before the form loads, lets a build time posted during loading still
        // reach onBridgeBuildTimeEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mFormCode = "QG_FORM_BRIDGE_INFO2";
        // The record starts empty and carries the same code as mFormCode.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
        offlineSubmit=OfflineSubmitManager.getInstance().isOfflineSubmit();
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getBridgeHelp());
        // From here on, each widget change calls onValueChange below.
        mFormPresenter.addWidgetListener(this);
        // 不默认设置日期
        mFormPresenter.getWidget("fspdrq").setValue("");
        // With the value emptied, the picker shows 请选择 as a hint instead of a prefilled date.
        ICombineView fspdrqWidget = (ICombineView) mFormPresenter.getWidget("fspdrq").getView();
        fspdrqWidget.setHint("请选择");

        FragmentActivity ac=getActivity();
        // Tells the hosting BridgeTableActivity that this form is ready; any other host activity
        // gets no call.
        if(ac instanceof BridgeTableActivity){
            ((BridgeTableActivity)ac).formReadly();
        }

        BaseFormWidget timeWidget =mFormPresenter.getWidget("fspdrq");
        if (timeWidget!=null){
            YearTimePicker timeView =(YearTimePicker) timeWidget.getView();
            timeView.setTimePIckerShowClickListener(new YearTimePicker.TimePIckerShowClickListener(){
                @Override
                public void onItemClick() {
                    // bridgeBuildTime is read when the picker is opened rather than captured at
                    // load, so a build time that arrives after loading still limits the earliest
                    // selectable date.
                    timeView.setMinMillseconds(bridgeBuildTime);
                }
            });
        }

    }


    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();

        Map<String,String> values = record.getValues();
        // A never-chosen date leaves fspdrq as an empty string; removing it means the record
        // carries no fspdrq key at all rather than an empty one, while a non-empty value is left
        // unchanged.
        if (values.containsKey("fspdrq") && TextUtils.isEmpty(values.get("fspdrq")) ){
            values.remove("fspdrq");
        }
        return record;

    }

    @Override
    public void setData(Map<String, Object> data) {
        // Copies each non-null value whose key names a widget into that widget; keys with no
        // widget and null values are skipped.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget !=null && entry.getValue()!=null){
                // fspdrq arrives as epoch milliseconds and is rewritten in data as a yyyy-MM-dd
                // string, formatted in the device's default time zone and locale, before the
                // widget is set.
                if (TextUtils.equals("fspdrq",entry.getKey())){
                    // The string 0 stands for no date and becomes an empty value, which leaves the
                    // 请选择 hint showing.
                    if (entry.getValue()!=null && !TextUtils.equals("0",entry.getValue().toString())){
                        try {
                            // A new SimpleDateFormat is built per call; it is only used on this
                            // one value.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                                    Locale.getDefault());
                            data.put("fspdrq", simpleDateFormat.format(
                                    new Date(Long.parseLong(entry.getValue().toString()))));
                        }catch (Exception e){
                            // A value that is not a long, such as an already formatted date
                            // string, makes parseLong throw; in offline or offline-submit mode the
                            // text is kept as it stands, otherwise it is blanked.
                            if (HouseUrlManager.OFFLINE||offlineSubmit){
                                data.put("fspdrq",entry.getValue().toString());
                            }else {
                                data.put("fspdrq","");
                            }

                        }
                    }else {
                        data.put("fspdrq","");
                    }

                }
                // Keys other than fspdrq are passed through String.valueOf with no conversion.
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean isInit) {
        // Each branch handles one field matched by element code; codes not listed here cause no
        // change.
        String bspCode = widget.getElement().getElementCode();
        // For this multi-check 无 is exclusive: when the value passed as oldValue is 无, the
        // selection becomes only 无 and the popup closes; otherwise, if 无 is still selected, the
        // selection is reset to just the passed value. Example: selection {无} with passed value A
        // gives {A}; selection {A, B} with passed value 无 gives {无}.
        if ("fsssflx".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fsssflx").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                // The selection is cleared before the new item is set, so the leftover 无 does not
                // stay selected beside the new choice.
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fsjszkdj".equals(bspCode)){
            YearTimePicker ratingDatePicker = (YearTimePicker) mFormPresenter.getWidget("fspdrq").getView();
            // fspdrq is hidden while fsjszkdj is 未评定 and shown for any other value, including
            // during initialisation.
            if ("未评定".equals(oldValue.toString())) {
                mFormPresenter.setWidgetVisible("fspdrq",false);

            } else{
                mFormPresenter.setWidgetVisible("fspdrq",true);
            }
        } else if ("fszzlx".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fszzlx").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        } else if ("fsfhlx".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fsfhlx").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fskzss".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fskzss").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fsdqlx".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fsdqlx").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fsqtss".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fsqtss").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fscyqk".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fscyqk").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("fsdazl".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("fsdazl").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }else if ("jclbQg".equals(bspCode)) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("jclbQg").getView();
            if (multiCheck != null && "未检测".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("未检测");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("未检测")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }
        else if ("jgwxbwQg".equals(bspCode)){
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("jgwxbwQg").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if(multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")){
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>();
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; this page handles no result of its own.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Delivered on the main thread, the same thread the picker's click listener runs on when it
     * reads bridgeBuildTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBridgeBuildTimeEvent(BridgeBuildTimeReCallEvent event) {
        if (event != null) {
            bridgeBuildTime = event.getBridgeBuildTime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initArguments; the guard skips unregistering when the
        // subscriber is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
