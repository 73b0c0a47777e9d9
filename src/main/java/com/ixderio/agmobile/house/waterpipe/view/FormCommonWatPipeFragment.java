/*
 * Drives the water-pipe form FORM_WATPIPE_INFO1, registering on the default EventBus while its
 * arguments are read and unregistering when its view is destroyed. Once the form loads, it wires
 * the map button and the field hints and starts listening for widget changes. setData fills
 * widgets from a stored record and decides which detail widgets to reveal. The field mapCoor
 * carries the pipe geometry through all of this: it comes from the arguments or from the record's
 * points, is replaced by map-editor events, and is written back as coor by generateFormRecord.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormCommonWatPipeFragment extends WatPipeBaseFragment implements WidgetListener {
    @Override
    protected void initArguments() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception. getArguments must be non-null here, as it is when the
        // fragment is built through newInstance.
        super.initArguments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode = "FORM_WATPIPE_INFO1";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mapCoor = getArguments().getString("EXTRA_MAP_COOR");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    private String mapCoor;

    /**
     * Writes the form state into the caller's own bundle before attaching it, so extras must be
     * non-null and is changed for the caller too.
     */
    public static FormCommonWatPipeFragment newInstance(int formState, Bundle extras) {
        FormCommonWatPipeFragment fragment = new FormCommonWatPipeFragment();
        extras.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(extras);
        return fragment;
    }

    private boolean offlineSubmit;

    @Override
    protected void onFormLoaded() {
        // Runs after the base class has loaded the form, so mFormPresenter can return the widgets
        // used below. Registering as widget listener is what lets onValueChange see edits.
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof WatPipeTableActivity) {
            ((WatPipeTableActivity) activity).formReadly();
        }

        BaseFormWidget mapWidget = mFormPresenter.getWidget("map_btn");
        mapWidget.setEnable(true);
        mapWidget.getButton().setBackgroundColor(getResources().getColor(R.color.agmobile_blue));
        mapWidget.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> addTypes = new ArrayList<>();
                addTypes.add(7);
                // The map editor opens only when a coordinate is known. The task id passed is the
                // sample task's when isSample is set, and otherwise the current task's from
                // MyTaskManager.
                if (StringUtil.isNotNull(mapCoor)) {
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_READONLY", false);
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_MAP_COOR", mapCoor);
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 5);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Both widgets are cast to TagAGEditText, so the form definition must render gxcd and gdwz
        // with that view type; the tags only add hint text.
        TagAGEditText gxcdEditText = (TagAGEditText) mFormPresenter.getWidget("gxcd").getView();
        gxcdEditText.setRightTag("(仅供参考，实际管道长度以调查填报数据为主)", true);
        TagAGEditText gdwzEditText = (TagAGEditText) mFormPresenter.getWidget("gdwz").getView();
        gdwzEditText.setTvTag("(所在路段名称/与相邻村镇或道路的方位关系)", true);
    }

    ArrayList<String> pendingPictureIds = new ArrayList<>();

    @Override
    public FormRecord generateFormRecord() {
        FormRecord mFormRecord;
        mFormRecord = super.generateFormRecord();
        Map<String, String> values = mFormRecord.getValues();
        // coor is always present in the record, as an empty string when no geometry has been set.
        values.put("coor", StringUtil.isNotNull(mapCoor) ? mapCoor : "");
        return mFormRecord;
    }

    @Override
    public void setData(Map<String, Object> remoteFormValues) {
        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String coor = "";
        // Each entry reaches the widget whose code equals its key. Region values are held back,
        // points is kept for conversion, and dcsj is turned from a timestamp into display text
        // first.
        for (Map.Entry<String, Object> stringObjectEntry : remoteFormValues.entrySet()) {
            // Region fields are applied after the loop
            if (TextUtils.equals("province", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                province = stringObjectEntry.getValue().toString();
                continue;
            }else if (TextUtils.equals("city", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                city = stringObjectEntry.getValue().toString();
                continue;
            }else if (TextUtils.equals("xzqdm", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                xzqdm = stringObjectEntry.getValue().toString();
                continue;
            }else if (TextUtils.equals("town", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                town = stringObjectEntry.getValue().toString();
                continue;
            }else if (TextUtils.equals("points", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                // points does not continue, so a widget with that code, if any, also gets the raw
                // value. The text is converted into mapCoor after the loop.
                coor = stringObjectEntry.getValue().toString();
            } else if (TextUtils.equals("dcsj", stringObjectEntry.getKey()) && stringObjectEntry.getValue() != null) {
                // The converted text is written back into remoteFormValues, so judgmentReviewState
                // at the end sees it. A value that does not parse as a long becomes an empty
                // string.
                String time = StringUtil.getNotNullString(stringObjectEntry.getValue(), "");
                String times = "";
                try {
                    times = TimeUtil.parseTimeStamp(Long.parseLong(time));
                } catch (Exception e) {
                }
                remoteFormValues.put("dcsj", times);
            }
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget(stringObjectEntry.getKey());
            // Null values are skipped, so a null in the record leaves the widget's current value
            // unchanged.
            if (baseFormWidget != null && stringObjectEntry.getValue() != null) {
                baseFormWidget.setValue(String.valueOf(stringObjectEntry.getValue()));
            }
        }
        //设置附属信息
        if (StringUtil.isNotNull(province)) {
            // Reached only for a non-empty value, so a missing region field leaves the widget as
            // it was; the same holds for city, xzqdm and town below.
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("province");
            if(baseFormWidget != null){
                baseFormWidget.setValue(province);
            }
        }
        if (StringUtil.isNotNull(city)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("city");
            if(baseFormWidget != null){
                baseFormWidget.setValue(city);
            }
        }
        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("xzqdm");
            if(baseFormWidget != null){
                baseFormWidget.setValue(xzqdm);
            }
        }
        if (StringUtil.isNotNull(town)) {
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("town");
            if(baseFormWidget != null){
                baseFormWidget.setValue(town);
            }
        }
        // If the WKT conversion fails, the error is only logged and mapCoor keeps its earlier
        // value.
        if (!TextUtils.isEmpty(coor)) {
            try {
                if (StringUtil.isNotNull(coor)) {
                    mapCoor = SelectParamUtil.wktToCoor(coor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //显示那个布局
        String sjsynx = ((AGMultiCheck) mFormPresenter.getWidget("sjsynx").getView()).getValue();
        String sjaqdj = ((AGMultiCheck) mFormPresenter.getWidget("sjaqdj").getView()).getValue();
        String kzsfld = ((AGMultiCheck) mFormPresenter.getWidget("kzsfld").getView()).getValue();
        String kzsflb = ((AGMultiCheck) mFormPresenter.getWidget("kzsflb").getView()).getValue();
        String sfdzdld = ((AGMultiCheck) mFormPresenter.getWidget("sfdzdld").getView()).getValue();
        String sfczbldz = ((AGMultiCheck) mFormPresenter.getWidget("sfczbldz").getView()).getValue();
        String sfcyqsc = ((AGMultiCheck) mFormPresenter.getWidget("sfcyqsc").getView()).getValue();
        // The multi-check values are read after the loop, so they reflect the record just applied.
        // contains is a substring test, so any value with 99999 anywhere in it reveals the paired
        // Dt widget. These widgets are only ever shown here, never hidden.
        if (sjsynx.contains("99999")) {
            setWidgetVisible("sjsynxDt", true);
        }
        if (sjaqdj.contains("99999")) {
            setWidgetVisible("sjaqdjDt", true);
        }
        if (kzsfld.contains("99999")) {
            setWidgetVisible("kzsfldDt", true);
        }
        if (kzsflb.contains("99999")) {
            setWidgetVisible("kzsflbDt", true);
        }
        if (sfdzdld.contains("99999")) {
            setWidgetVisible("sfdzdldDt", true);
        }
        if (sfczbldz.contains("99999")) {
            setWidgetVisible("sfczbldzDt", true);
        }
        if (sfcyqsc.contains("99999")) {
            setWidgetVisible("sfcyqscDt", true);
        }
        //审核状态
        judgmentReviewState(remoteFormValues);
    }

    @Override
    public void onValueChange(BaseFormWidget baseFormWidget, Object newValue, @Nullable Object oldValue, boolean isByUserInput) {
        // Shows qtgc only while gc is exactly "其他" and hides it for any other value. This fires
        // only because onFormLoaded registered the fragment as listener.
        if ("gc".equals(baseFormWidget.getElement().getElementCode())) {
            if ("其他".equals(newValue.toString())) {
                mFormPresenter.getWidget("qtgc").setVisible(true);
            } else {
                mFormPresenter.getWidget("qtgc").setVisible(false);
            }
        }
    }

    private ArrayList<String> pictureIds;

    @Override
    public void setPic(ArrayList<FileBean> remoteFilePaths) {
        // Replaces any earlier list with the ids of the given files, in their given order.
        pictureIds = new ArrayList<>();
        for (FileBean fileBean : remoteFilePaths) {
            pictureIds.add(fileBean.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // Balances the registration in initArguments. The check avoids an exception if the
        // fragment was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it writes to form widgets. A length above zero is
     * rounded to two decimals with HALF_UP before it goes into gxcd, so 3 becomes "3.00"; zero or
     * less leaves gxcd as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        if (webAddressEvent != null) {
            if (webAddressEvent.length > 0) {
                mFormPresenter.setWidgetValue("gxcd", String.valueOf(new BigDecimal(webAddressEvent.length).setScale(2, RoundingMode.HALF_UP)));
            }
            // The coordinate is replaced on every event, even one without a length, so the next
            // generateFormRecord writes this value as coor.
            mapCoor = webAddressEvent.coor;
        }
    }
}
