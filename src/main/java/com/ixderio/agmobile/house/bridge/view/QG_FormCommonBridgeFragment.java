/*
 * Runs one form, with form code QG_FORM_BRIDGE_INFO1, from loading to saving. initArguments
 * registers for EventBus and reads the map coordinates and length from the arguments. onFormLoaded
 * sets up widget visibility, location defaults, the map button, the length warnings and the date
 * limit. setData turns a stored value map into widget values, and generateFormRecord turns widget
 * values back into record values for submission. mapLength and mWeb_Coor are shared state:
 * arguments, setData, offline geometry and WebAddressEvent all update them, and the length checks
 * and the saved "coor" read them. Registration in initArguments is paired with unregistration in
 * onDestroyView.
 */
package com.ixderio.agmobile.house.bridge.view;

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
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.bridge.moudle.BridgeBuildTimeReCallEvent;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;

/**
 * 桥梁普查基本信息表单
 */

public class QG_FormCommonBridgeFragment extends BridgeBaseFragment implements WidgetListener {

    private String TAG = QG_FormCommonBridgeFragment.class.getSimpleName();
    /**
     * Raw "status" value taken from setData's map and passed to the map editor as "STATUS"; it
     * stays null when the map has no "status" key.
     */
    private String formStatus;
    /**
     * True only when setData sees a "status" equal to "0"; it is reset to false when the key is
     * absent.
     */
    private boolean isCheck = false;
    /**
     * Reference length for the dczc checks. It starts from the EXTRA_MAP_LENGTH argument (0.0 when
     * absent). In offline mode the geometry length replaces it, a stored qlzc value in setData
     * replaces it, and a WebAddressEvent with a positive length replaces it.
     */
    private double mapLength;//地图上输入的长度
    /**
     * Coordinate string sent to the map editor and written to the record as "coor". It comes from
     * the arguments, from the WKT "points" value in setData, or from the latest WebAddressEvent.
     */
    private String mWeb_Coor;//地图上填图的坐标
    /**
     * Read only in onFormLoaded when offline; if non-null, its line-string length overwrites
     * mapLength.
     */
    private Geometry geometry;//离线状况下，从地图上获取的Geometry对象
    /**
     * Captured once in initArguments from OfflineSubmitManager; later changes to that setting are
     * not seen by this instance.
     */
    private boolean offlineSubmit;
    /**
     * Defaults to true when the "isAdd" argument is missing; in form state 1 a false value reveals
     * the qlbh widget.
     */
    private boolean isAdd;
    /**
     * Fallback source for province, city and xzqdm in onFormLoaded when the task detail has no
     * value; xzqdm takes its district. When null, no fallback is applied.
     */
    private DetailAddress detailAddress;

    /**
     * Writes the form state into the caller's bundle and attaches that same bundle as the
     * arguments, so the bundle must be non-null and is changed in place.
     */
    public static QG_FormCommonBridgeFragment newInstance(int formState, Bundle bundle) {
        QG_FormCommonBridgeFragment qgBridgeBaseInfFragmentChild = new QG_FormCommonBridgeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        qgBridgeBaseInfFragmentChild.setArguments(bundle);
        return qgBridgeBaseInfFragmentChild;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // EventBus throws when a subscriber registers twice, so registration is guarded; the
        // matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode = "QG_FORM_BRIDGE_INFO1";
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        // Arguments must be set (newInstance does this), otherwise getArguments() returns null
        // here.
        isAdd = getArguments().getBoolean("isAdd", true);
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        // getDouble returns 0.0 when the key is missing; the length checks then treat the map
        // length as unknown.
        mapLength = getArguments().getDouble("EXTRA_MAP_LENGTH");

        // A fresh record carrying only the form code; the base class fills and reads it later.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);

    }

    @Override
    protected void reSetHine() {
        super.reSetHine();
        // The map button hint is restored after the base reset, because the base class knows
        // nothing about this form's map widget; a missing widget is skipped.
        BaseFormWidget widget = mFormPresenter.getWidget("map_btn");
        if (widget != null) {
            ((ICombineView) widget.getView()).setHint("查看/编辑位置信息");
        }
    }

    /**
     * Fills the start and end road widgets independently; each write is skipped when that widget
     * is absent, and a null name is passed through unchanged.
     */
    @Override
    public void setRoadName(String startRoadName, String endRoadName) {
        BaseFormWidget startRoadWidget = mFormPresenter.getWidget("szlm");
        BaseFormWidget endRoadWidget = mFormPresenter.getWidget("endszlm");

        if (startRoadWidget != null) {
            startRoadWidget.setValue(startRoadName);
        }
        if (endRoadWidget != null) {
            endRoadWidget.setValue(endRoadName);
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

//        点击帮助需要设定
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getBridgeHelp());

        // Registering this listener is what routes later widget changes into onValueChange.
        mFormPresenter.addWidgetListener(this);
        // jcny is cleared and given a prompt hint every time the form loads; setData fills it
        // again from stored values.
        mFormPresenter.getWidget("jcny").setValue("");
        ((ICombineView) mFormPresenter.getWidget("jcny").getView()).setHint("请选择");

        // State 1 is the editing path and fills location defaults. Every other state instead
        // reveals qlbh, dcr, userDescribe and dcsj.
        if (mFormState == 1) {
            if (!isAdd) {
                mFormPresenter.getWidget("qlbh").setVisible(true);
            }
            // Precedence for each of province, city and xzqdm is the task detail value, then
            // detailAddress, else the widget is left alone. When there is no task detail at all,
            // detailAddress is not consulted.
            TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
            if (taskDetail != null) {
                if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                    String province = taskDetail.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                } else if (detailAddress != null) {
                    String province = detailAddress.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                }
//            获取地址为市级
                if (!TextUtils.isEmpty(taskDetail.getCity())) {
                    String city = taskDetail.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                } else if (detailAddress != null) {
                    String city = detailAddress.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                }
                if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                    String xzqdm = taskDetail.getXzqdm();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                } else if (detailAddress != null) {
                    String xzqdm = detailAddress.getDistrict();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                }

            }
        } else {
            mFormPresenter.getWidget("qlbh").setVisible(true);
            mFormPresenter.getWidget("dcr").setVisible(true);
            mFormPresenter.getWidget("userDescribe").setVisible(true);
            mFormPresenter.getWidget("dcsj").setVisible(true);
        }

        // qlzc is shown only when UserConstant allows it, together with a reference-only tag;
        // later code writes mapLength into it only when it is visible.
        if (UserConstant.canShowZdjsQG()) {
            mFormPresenter.getWidget("qlzc").setVisible(true);
            ((TagAGEditText) mFormPresenter.getWidget("qlzc").getView()).setRightTag("(仅供参考，实际桥梁长度以调查填报数据为主)", true);
        }

        // The button is enabled in every state, including view state 3, because the editor itself
        // is opened read-only there through EXTRA_READONLY.
        final BaseFormWidget widget = mFormPresenter.getWidget("map_btn");
        widget.getButton().setEnabled(true);
        //查看状态下只显示查看提示
        if (mFormState == 3) {
            ((ICombineView) widget.getView()).setHint("查看位置信息");
        }
        widget.getButton().setBackgroundColor(getResources().getColor(R.color.agmobile_blue));
        widget.getButton().setOnClickListener(v -> {
            openMapEditor(v);
        });

        //如果是离线上报 就自己通过地图获取长度
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            if (geometry != null) {
                mapLength = JTSGeometryUtil.getLineStringLength(geometry);
            }
        }
        // Rounds half-up to two decimals, e.g. 123.456 gives "123.46". new BigDecimal(double)
        // keeps the exact binary value, so 2.675 is stored as 2.67499… and gives "2.67".
        if (mFormPresenter.getWidget("qlzc").isVisible()) {
            mFormPresenter.setWidgetValue("qlzc", String.valueOf(new BigDecimal(mapLength).setScale(2, RoundingMode.HALF_UP)));
        }

        //权高验证 权高的路直宽高分开了 所以做了比较
        final NewAGHelpInfoTextInterval qmjkWidget = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qmjk").getView();
        final NewAGHelpInfoTextInterval qlzkWidget = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qlzk").getView();
        if (qmjkWidget != null) {
            qmjkWidget.helpValidate(() -> validateQmjkPair(qmjkWidget, qlzkWidget));
        }
        if (qlzkWidget != null) {
            qlzkWidget.helpValidate(() -> validateQlzkPair(qmjkWidget, qlzkWidget));
        }

        //给 dczc 加个监听 如果和自动计算的总长差很多 给用户提示
        BaseFormWidget dczcWidget = mFormPresenter.getWidget("dczc");
        if (dczcWidget != null) {
            final TagAGEditText editText = (TagAGEditText) dczcWidget.getView();
            // Warns live while dczc is typed: a warning appears when it is more than ten times a
            // positive mapLength, or when ten times it is below mapLength. With mapLength 50,
            // "501" and "4.9" warn and "5" does not, because 50 is not below 50.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {

                        // Empty or non-numeric text throws NumberFormatException, which is caught,
                        // so the tag keeps whatever state it had.
                        double length = Double.parseDouble(String.valueOf(s));
                        if ((mapLength > 0 && length > mapLength * 10) || length * 10 < mapLength) {
                            editText.setRedtagText("桥梁总长与自动计算数值相差较大", true);
                        } else {
                            editText.setRedtagText("", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        FragmentActivity act = getActivity();

        // Only a BridgeTableActivity host is told the form is ready; any other host gets no
        // notice.
        if (act instanceof BridgeTableActivity) {
            ((BridgeTableActivity) act).formReadly();
        }


        final BaseFormWidget jcnyWidget = mFormPresenter.getWidget("jcny");
        // The gjrq picker is read here, so a form without gjrq fails at this cast and not inside
        // the click callback.
        final YearTimePicker yearPicker = (YearTimePicker) mFormPresenter.getWidget("gjrq").getView();
        ((YearTimePicker) jcnyWidget.getView()).setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
            @Override
            public void onItemClick(String msg, long mills) {
                // Picking a jcny date makes it the earliest date gjrq can select, and broadcasts
                // the same millis through BridgeBuildTimeReCallEvent.
                yearPicker.setMinMillseconds(mills);
                EventBus.getDefault().post(new BridgeBuildTimeReCallEvent(mills));

                // An existing gjrq earlier than the newly chosen jcny is cleared with a toast; a
                // gjrq value that cannot be parsed is left as it is.
                String gjrqValue = yearPicker.getValue();
                if (!TextUtils.isEmpty(gjrqValue)) {
                    try {
                        //如果改建日期 小于建成日期 作下提示 不然保存有问题
                        if (mills > TimeUtil.getDateTimeYMD(gjrqValue).getTime()) {
                            yearPicker.setValue("");
                            ToastUtils.show("改建日期不能早于建成日期");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


    }


    /**
     * Opens the map editor with this form's coordinates and task context; the view argument is not
     * used.
     */
    private void openMapEditor(View view) {

        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);

        // Extras go onto the IntentLike holder, not onto the Intent started below.
        IntentLike like = IntentLike.getClearIntentLike();

        like.putExtra("EXTRA_MAP_COOR", mWeb_Coor);
        like.putExtra("EXTRA_READONLY", mFormState == 3);
        like.putExtra("STATUS", formStatus);
        // Sample tasks use mSampleTaskId; otherwise the current task id from MyTaskManager is
        // sent.
        like.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        like.putExtra("EXTRA_TASK_ISSAMPLE", isSample);

        ArrayList<Integer> integers = new ArrayList<>();
        integers.add(3);
        like.putExtra("EXTRA_ADDTYPES", integers);
        like.putExtra("bh", mBh);
        startActivity(intent);

    }

    /**
     * 权高验证 权高的路直宽高分开了 所以做了比较
     */
    private void validateQmjkPair(final NewAGHelpInfoTextInterval qmjkWidget, final NewAGHelpInfoTextInterval qlzkWidget) {
        validateQmjk(qmjkWidget, qlzkWidget);
    }

    /**
     * Counterpart called from the qlzk widget's help validation. Both wrappers pass the same two
     * widgets in the same order and differ only in which base validator runs.
     */
    private void validateQlzkPair(final NewAGHelpInfoTextInterval qmjkWidget, final NewAGHelpInfoTextInterval qlzkWidget) {
        validateQlzk(qmjkWidget, qlzkWidget);
    }

    /**
     * Turns a stored value map into widget values: some keys are reformatted in place, some are
     * collected and written after the loop, and all remaining keys are written directly to the
     * widget with the same code. It ends by setting initFormData, which switches on the prompts in
     * onValueChange.
     */
    @Override
    public void setData(Map<String, Object> data) {
        //查询的值填充控件
        if (data.containsKey("status")) {
            formStatus = String.valueOf(data.get("status"));
            isCheck = TextUtils.equals("0", formStatus) ? true : false;
        } else {
            isCheck = false;
        }

        // Adds qlbh with a null value when it is absent. Null values are skipped by the direct
        // fill at the end of the loop, so the qlbh widget keeps its current content.
        if (!data.containsKey("qlbh")) {
            data.put("qlbh", null);
        }

        String coor = "";
        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String qlmj = "";
        String qlzk = "";
        String qlzksQg = "";
        String qmjk = "";
        String qmjksQg = "";
        String dczc = "";

        // Branches that call data.put replace the value of a key that already exists, so the key
        // set does not change during iteration. They then fall through to the direct fill below,
        // which reads entry.getValue() and so depends on the entry showing the replaced value, as
        // HashMap entries do.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                coor = entry.getValue().toString();
            } else if (TextUtils.equals("address", entry.getKey()) && entry.getValue() != null) {
                String address = entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {

                // Epoch millis become formatted text; a non-numeric value is swallowed and becomes
                // "".
                String time = StringUtil.getNotNullString(entry.getValue(), "");
                String formattedTime = "";
                try {
                    formattedTime = TimeUtil.parseTimeStamp(Long.parseLong(time));
                } catch (Exception e) {
                }
                data.put("dcsj", formattedTime);
            } else if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String time = StringUtil.getNotNullString(entry.getValue(), "");
                String formattedTime = "";
                try {
                    formattedTime = TimeUtil.parseTimeStamp(Long.parseLong(time));
                } catch (Exception e) {
                }
                data.put("jhsj", formattedTime);
            } else if (TextUtils.equals("jcny", entry.getKey())) {
                //获取建成年月
                if (entry.getValue() != null && !TextUtils.equals("0", entry.getValue().toString())) {
                    try {
                        String values = null;
                        YearTimePicker gjrqPicker = (YearTimePicker) mFormPresenter.getWidget("gjrq").getView();
                        // A 10-character value is taken as already-formatted date text; anything
                        // else is taken as epoch millis and formatted as yyyy-MM-dd in the
                        // device's locale and time zone. Both paths set the gjrq minimum and post
                        // the build-time event.
                        if (String.valueOf(entry.getValue()).length() == 10) {
                            values = entry.getValue().toString();
                            Date dateTimeYMD = TimeUtil.getDateTimeYMD(values);
                            gjrqPicker.setMinMillseconds(dateTimeYMD.getTime());
                            EventBus.getDefault().post(new BridgeBuildTimeReCallEvent(dateTimeYMD.getTime()));
                        } else {
                            values = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format
                                    (new Date(Long.parseLong(entry.getValue().toString())));
                            //改建日期不能早于建成日期
                            gjrqPicker.setMinMillseconds(Long.parseLong(entry.getValue().toString()));
                            EventBus.getDefault().post(new BridgeBuildTimeReCallEvent(Long.parseLong(entry.getValue().toString())));
                        }
                        data.put("jcny", values);
                    } catch (Exception e) {
                        // Null, "0" or unparsable values all leave jcny empty, matching the
                        // cleared widget from onFormLoaded.
                        data.put("jcny", "");
                    }
                } else {
                    data.put("jcny", "");
                }
            } else if (TextUtils.equals("gjrq", entry.getKey())) {
                //获取改建年月
                if (entry.getValue() != null && !TextUtils.equals("0", entry.getValue().toString())) {

                    try {
                        // Millis are formatted as yyyy-MM-dd. Unparsable text is kept as it was, a
                        // null becomes "" and a "0" is kept as "0".
                        data.put("gjrq", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format
                                (new Date(Long.parseLong(entry.getValue().toString()))));
                    } catch (Exception e) {
                        data.put("gjrq", entry.getValue());
                    }

                } else {
                    data.put("gjrq", entry.getValue() == null ? "" : entry.getValue());
                }
            } else if (TextUtils.equals("qlzc", entry.getKey()) && entry.getValue() != null) {
                String qlzcValue = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // The stored qlzc becomes the reference length for the dczc checks. For
                    // example, "12.345" sets mapLength to 12.345 and shows "12.35"; an empty value
                    // throws in BigDecimal, which is caught, so the raw value is filled.
                    if (StringUtil.isNotNull(qlzcValue)) {
                        mapLength = Double.parseDouble(qlzcValue);
                    }
                    data.put("qlzc", String.valueOf(new BigDecimal(qlzcValue).setScale(2, RoundingMode.HALF_UP)));
                } catch (Exception e) {

                }
            } else if (TextUtils.equals("dczc", entry.getKey()) && entry.getValue() != null) {
                //dczc 调查总长
                dczc = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // The rounded dczc is kept in a local and written after the loop, so it
                    // overwrites the raw value that the direct fill writes first.
                    dczc = String.valueOf(new BigDecimal(dczc).setScale(2, RoundingMode.HALF_UP));
                } catch (Exception e) {

                }
            } else {
                // The location keys are collected and skipped here, because they are merged with
                // task-detail defaults after the loop.
                if (TextUtils.equals("province", entry.getKey()) && entry.getValue() != null) {
                    //省份
                    province = entry.getValue().toString();
                    continue;
                }

                if (TextUtils.equals("city", entry.getKey()) && entry.getValue() != null) {
                    //城市
                    city = entry.getValue().toString();
                    continue;
                }

                if (TextUtils.equals("xzqdm", entry.getKey()) && entry.getValue() != null) {
                    //行政区域
                    xzqdm = entry.getValue().toString();
                    continue;
                }

                if (TextUtils.equals("town", entry.getKey()) && entry.getValue() != null) {
                    //乡镇
                    town = entry.getValue().toString();
                    continue;
                }

                if (TextUtils.equals("qlmj", entry.getKey()) && entry.getValue() != null) {
                    //桥梁面积，解析失败时直接填充控件
                    try {
                        qlmj = String.valueOf(new BigDecimal(entry.getValue().toString()));
                        continue;
                    } catch (Exception e) {

                    }
                } else {
                    // These checks sit in the else of the qlmj test, so they run for every key
                    // except a non-null qlmj. The two parts of each width pair are collected for
                    // merging after the loop.
                    if (TextUtils.equals("qlzk", entry.getKey()) && entry.getValue() != null) {
                        qlzk = entry.getValue().toString();
                        continue;
                    }
                    if (TextUtils.equals("qlzksQg", entry.getKey()) && entry.getValue() != null) {
                        qlzksQg = entry.getValue().toString();
                        continue;
                    }

                    if (TextUtils.equals("qmjk", entry.getKey()) && entry.getValue() != null) {
                        qmjk = entry.getValue().toString();
                        continue;
                    }
                    if (TextUtils.equals("qmjksQg", entry.getKey()) && entry.getValue() != null) {
                        qmjksQg = entry.getValue().toString();
                        continue;
                    }

                    //检验审核 显示复核的控件  填写值
                    if (TextUtils.equals("reviewStatus", entry.getKey()) && StringUtil.isNotNull(StringUtil.getNotNullString(entry.getValue(), ""))) {
                        if (!TextUtils.equals((String) entry.getValue(), "1") && !TextUtils.equals((String) entry.getValue(), "0")) {
                            BaseFormWidget jhrWidget = mFormPresenter.getWidget("jhr");
                            BaseFormWidget jhrResultWidget = mFormPresenter.getWidget("jhrjg");
                            BaseFormWidget jhrPhoneWidget = mFormPresenter.getWidget("jhrdh");
                            BaseFormWidget jhrTimeWidget = mFormPresenter.getWidget("jhsj");
                            BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
                            if (reviewStatusWidget != null && entry.getValue() != null) {
                                reviewStatusWidget.setValue(String.valueOf(entry.getValue()));
                            }
                            if (jhrWidget != null) {
                                jhrWidget.setVisible(true);
                            }
                            if (jhrResultWidget != null) {
                                jhrResultWidget.setVisible(true);
                            }
                            if (jhrPhoneWidget != null) {
                                jhrPhoneWidget.setVisible(true);
                            }
                            if (jhrTimeWidget != null) {
                                jhrTimeWidget.setVisible(true);
                            }
                            continue;
                        }
                    }
                }
            }

            //其余字段直接填充控件
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget == null) {
                continue;
            }
            if (entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }

        }

        // Here the stored values win and the task detail only fills blanks, which is the reverse
        // of onFormLoaded, where the task detail wins.
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        if (taskDetail != null) {
            if (!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(province)) {
                province = taskDetail.getProvince();
            }
            //获取地址为市级
            if (!TextUtils.isEmpty(taskDetail.getCity()) && !StringUtil.isNotNull(city)) {
                city = taskDetail.getCity();
            }
            if (!TextUtils.isEmpty(taskDetail.getXzqdm()) && !StringUtil.isNotNull(xzqdm)) {
                xzqdm = taskDetail.getXzqdm();
            }
        }
        if (StringUtil.isNotNull(province)) {
            BaseFormWidget widget = mFormPresenter.getWidget("province");
            if (widget != null) {
                widget.setValue(province);
            }
        }

        if (StringUtil.isNotNull(city)) {
            BaseFormWidget widget = mFormPresenter.getWidget("city");
            if (widget != null) {
                widget.setValue(city);
            }
        }

        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget widget = mFormPresenter.getWidget("xzqdm");
            if (widget != null) {
                widget.setValue(xzqdm);
            }
        }

        if (StringUtil.isNotNull(town)) {
            BaseFormWidget widget = mFormPresenter.getWidget("town");
            if (widget != null) {
                widget.setValue(town);
            }
        }

        if (StringUtil.isNotNull(qlmj)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qlmj");
            if (widget != null) {
                widget.setValue(qlmj);
            }
        }

        if (StringUtil.isNotNull(dczc)) {
            BaseFormWidget widget = mFormPresenter.getWidget("dczc");
            if (widget != null) {
                widget.setValue(dczc);
            }
        }

        // Each pair is merged as "first,second" for the combined interval widget, e.g. qlzk "8"
        // and an empty qlzksQg give "8,"; generateFormRecord splits it back.
        if (StringUtil.isNotEmpty(qlzk) || StringUtil.isNotEmpty(qlzksQg)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qlzk");
            if (widget != null) {
                widget.setValue(qlzk + "," + qlzksQg);
            }
        }

        if (StringUtil.isNotEmpty(qmjk) || StringUtil.isNotEmpty(qmjksQg)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qmjk");
            if (widget != null) {
                widget.setValue(qmjk + "," + qmjksQg);
            }
        }

        // The stored WKT is converted to the editor's coordinate format; if conversion throws,
        // mWeb_Coor keeps its earlier value.
        if (!TextUtils.isEmpty(coor)) {
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(coor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //检验审核
        judgmentReviewState(data);

        // Set only after every value is filled, so the value changes caused by loading do not
        // trigger the xcdcqk dialog.
        initFormData = true;
    }

    /**
     * Post-processes the base record before submission: it drops fields that are not sent, splits
     * the merged interval values, and adds coordinates and user identity.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> value = record.getValues();
        Map<String, ArrayList<FileBean>> filePathList = record.getFiles();

        /*
        去除调查时间
         */
        if (value.containsKey("dcsj")) {
            value.remove("dcsj");
        }

        /*
        去除检核时间
         */
        value.remove("jhsj");

        /*
        桥梁编号若为空，去除该字段
         */

        if (value.containsKey("bh") && TextUtils.isEmpty(value.get("bh"))) {
            value.remove("bh");
        }

        if (value.containsKey("qmjk")) {
            String qmjk = value.get("qmjk");
            // A limit of -1 keeps trailing empty parts, so "8," gives qmjk "8" and qmjksQg "" and
            // the pair is restored the way setData merged it.
            String[] split = qmjk.split(",", -1);
            value.put("qmjk", split[0]);
            value.put("qmjksQg", split[1]);

        }

        if (value.containsKey("qlzk")) {
            String qlzk = value.get("qlzk");
            String[] split = qlzk.split(",", -1);
            value.put("qlzk", split[0]);
            value.put("qlzksQg", split[1]);
        }

        if (value.containsKey("jcny")) {
            // An empty jcny is removed, not sent as an empty string.
            if (TextUtils.isEmpty(value.get("jcny"))) {
                value.remove("jcny");
            }
        }

        //以下的信息是 质检和调查返回给后台需要的
        value.put("coor", mWeb_Coor);

        User currentUser = LoginManager.getInstance().getCurrentUser();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());

        // The phone comes from the saved preference under the key "moible", then the user's
        // mobile, then the DingTalk account; if all are empty it stays "".
        String userPhone = sp.getString("moible", "");
        if (StringUtil.isNull(userPhone)) {
            //没有保存手机号时，取用户手机号或钉钉账号
            if (!TextUtils.isEmpty(currentUser.getUserMobile())) {
                userPhone = currentUser.getUserMobile();
            } else if (!TextUtils.isEmpty(currentUser.getDingtalkAccount())) {
                userPhone = currentUser.getDingtalkAccount();
            }
        }

        //调查人要存真实姓名
        String userName = TextUtils.isEmpty(sp.getString("userName", "")) ? currentUser.getUserName() : sp.getString("userName", "未知用户");

        //质检
        if (UserConstant.isQC) {
            value.put("jhrdh", userPhone);
            value.put("jhr", userName);
        }

        //调查
        if (UserConstant.isSurvey) {
            value.put("phone", userPhone);
            value.put("dcr", userName);
        }

        return record;
    }

    /**
     * Reacts to the two widgets whose choices affect others; changes to any other widget are
     * ignored.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object oldValue, boolean isInit) {
        String elementCode = widget.getElement().getElementCode();

        //匝道桥和主线桥互斥
        if (TextUtils.equals("gnlx", elementCode)) {
            NewAGMultiCheck gnlxCheck = (NewAGMultiCheck) mFormPresenter.getWidget("gnlx").getView();
            if (gnlxCheck != null && TextUtils.equals("匝道桥", value.toString())) {
                if (gnlxCheck.getPopuWindow().getSelectedItems().contains("主线桥")) {
                    gnlxCheck.getPopuWindow().getSelectedItems().remove("主线桥");
                    ArrayList<String> values = new ArrayList<>();
                    values.addAll(gnlxCheck.getPopuWindow().getSelectedItems());
                    gnlxCheck.getPopuWindow().setSelectedItems(values);
                }
            } else if (gnlxCheck != null && TextUtils.equals("主线桥", value.toString())) {
                if (gnlxCheck.getPopuWindow().getSelectedItems().contains("匝道桥")) {
                    gnlxCheck.getPopuWindow().getSelectedItems().remove("匝道桥");
                    ArrayList<String> values = new ArrayList<>();
                    values.addAll(gnlxCheck.getPopuWindow().getSelectedItems());
                    gnlxCheck.getPopuWindow().setSelectedItems(values);
                }
            }

        } else if (TextUtils.equals("xcdcqk", elementCode)) {
            NewAGMultiCheck multiChoose = (NewAGMultiCheck) widget.getView();
            // bxdcyy is shown only when the no-investigation option arrives with isInit true; any
            // other change hides it. The dialog and red tag are limited to changes after setData
            // has finished.
            if ("不需要调查".equals(value) && isInit) {
                saveWidgetVisible("bxdcyy", true);
                if (initFormData) {
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示", "您已选择不需要调查，所有调查指标将不保存。", (dialog, which) -> {
                        dialog.dismiss();
                    });
                    multiChoose.setRedtagText("您已选择不需要调查，所有调查指标将不保存。");
                }
            } else {
                saveWidgetVisible("bxdcyy", false);
                if (initFormData) {
                    multiChoose.setRedtagText("");
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Balances the registration in initArguments, so events stop reaching a fragment whose view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 地图点结束输出长度和坐标串
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event != null) {
            if (event.length > 0) {
                mapLength = event.length;
            }
            mWeb_Coor = event.coor;
        }

    }


    /**
     * 判断是否不需调查
     *
     * @return 是否不需要调查
     */
    public boolean isNoNeedInvestigate() {
        String value = (String) mFormPresenter.getWidget("xcdcqk").getValue();

        for (DictItem bean : LocalDictConfig.QG_investigation()) {
            if (StringUtil.isTwoStringEqual("不需要调查", bean.getLabel())) {
                if (StringUtil.isTwoStringEqual(value, bean.getValue())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Runs the checks in order and stops at the first failure, with a toast for each one: the
     * width pair, then a required bxdcyy, then a required bz when bxdcyy is "99" or "1", then for
     * QC users a reviewStatus that must be filled.
     */
    @Override
    public boolean noNeedToInvestigateValidate() {
        NewAGHelpInfoTextInterval qmjk = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qmjk").getView();
        NewAGHelpInfoTextInterval qlzk = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("qlzk").getView();
        boolean qljkFlag = validateQLZKandQLJK(qmjk, qlzk);
        if (!qljkFlag) {
            return false;
        }
        BaseFormWidget bxdcyyWidget = mFormPresenter.getWidget("bxdcyy");
        if (!bxdcyyWidget.validate()) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要调查原因");
            return false;
        }
        BaseFormWidget baseFormWidget = mFormPresenter.getWidget("bz");
        Object bzObject = baseFormWidget.getValue();
        //不需要调查原因选择了99或1 且备注为空
        if (StringUtil.isTwoStringEqual((String) bxdcyyWidget.getValue(), "99") || StringUtil.isTwoStringEqual((String) bxdcyyWidget.getValue(), "1")) {
            if (bzObject == null || StringUtil.isEmpty((String) bzObject)) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请在备注栏填写不需要调查原因");
                return false;
            }
        }
        BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");

        if (reviewStatusWidget != null
                && (reviewStatusWidget.getValue() == null ||
                StringUtil.isNull(reviewStatusWidget.getValue().toString()))
                &&UserConstant.isQC
             ) {
            ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
            return false;
        }

        return true;
    }

    /**
     * Collects soft warnings using the same ten-fold rule as the live watcher. With mapLength 100,
     * a dczc of 1001 or 9.9 adds a tip. Visibility guards only the upper-bound clause, and an
     * empty or non-numeric dczc throws, is caught and yields an empty list.
     */
    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> list = new ArrayList<>();
        try {
            BaseFormWidget dczcWidget = mFormPresenter.getWidget("dczc");
            double length = Double.parseDouble(dczcWidget.getValue().toString());
            if ((dczcWidget.isVisible() && mapLength > 0 && length > mapLength * 10) || length * 10 < mapLength) {
                WidgetTipsBean widgetTipsBean = new WidgetTipsBean(0, dczcWidget, "桥梁总长", "填写值与系统自动计算数值相差较大");
                list.add(widgetTipsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
