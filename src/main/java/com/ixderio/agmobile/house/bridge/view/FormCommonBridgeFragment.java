/*
 * Drives the bridge-information form "FORM_BRIDGE_INFO1": it fills widgets from the current task
 * and from a record map, watches the entered lengths and dates, and builds the record that is
 * submitted. initArguments reads the bundle and registers on EventBus, onFormLoaded wires the
 * widgets, setData turns stored timestamps and numbers into display values, and generateFormRecord
 * strips or adds fields. The map editor is opened from the map button, and its result comes back
 * as a WebAddressEvent that updates the shared mWeb_Coor and mapLength. onDestroyView unregisters
 * from EventBus, matching the registration in initArguments.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.bridge.moudle.BridgeBuildTimeReCallEvent;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;

/**
 * Also acts as the form's WidgetListener so it can keep the function-type multi-check consistent
 * in onValueChange.
 */
public class FormCommonBridgeFragment extends BridgeBaseFragment implements WidgetListener {

  /**
   * Read once in initArguments; together with HouseUrlManager.OFFLINE it decides whether
   * onFormLoaded recomputes mapLength from lineGeometry.
   */
  private boolean offlineSubmit;

  private User mCurrentUser;

  private DetailAddress detailAddress;

  private String TAG = FormCommonBridgeFragment.class.getSimpleName();

  /**
   * Coordinate string shared by the map button, the map event and generateFormRecord, which writes
   * it as "coor". It starts from the EXTRA_MAP_COOR argument, is replaced from the record's
   * "points" WKT in setData, and is replaced again by each WebAddressEvent.
   */
  private String mWeb_Coor;

  /**
   * Reference bridge length used to prefill "qlzc" and as the yardstick in the "dczc" plausibility
   * check. It is set from EXTRA_MAP_LENGTH (0.0 when absent), from a parsable "qlzc" value in
   * setData, and from positive event lengths.
   */
  private double mapLength;

  private Geometry lineGeometry;

  /**
   * Bridge number from the "bh" argument, forwarded unchanged to the map editor.
   */
  private String bridgeNo;

  /**
   * Defaults to true when the argument is missing; in form state 1 the "qlbh" widget is shown only
   * when this is false.
   */
  private boolean isAdd;
  /**
   * Raw "status" from setData as text, passed to the map editor as STATUS; it stays null if
   * setData never saw that key.
   */
  private String recordStatus;

  @Override
  protected void reSetHine() {
    // The base reset runs first, so the map button's own hint is applied on top of it; a form
    // without "map_btn" is skipped.
    super.reSetHine();
    BaseFormWidget mapBtn = mFormPresenter.getWidget("map_btn");
    if(mapBtn!=null){
      ((ICombineView)mapBtn.getView()).setHint("查看/编辑位置信息");
    }
  }

  private boolean isCheck = false;


  public static FormCommonBridgeFragment newInstance(int formState, Bundle bundle) {
    FormCommonBridgeFragment formCommonBridgeFragment = new FormCommonBridgeFragment();

    // Writes into the caller's bundle, which must be non-null and then becomes the fragment's
    // arguments.
    bundle.putInt(EXTRA_FORM_STATE, formState);
    formCommonBridgeFragment.setArguments(bundle);
    return formCommonBridgeFragment;
  }

  @Override
  protected void initArguments() {
    super.initArguments();
    // The guard prevents a second registration if initArguments runs again; onDestroyView performs
    // the matching unregister.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    mFormCode = "FORM_BRIDGE_INFO1";
    offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
    // getArguments() is assumed non-null here, which holds when the fragment is built through
    // newInstance.
    isAdd = getArguments().getBoolean("isAdd",true);
    mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
    mapLength = getArguments().getDouble("EXTRA_MAP_LENGTH");
    bridgeNo = getArguments().getString("bh");
    // A fresh record tagged with the form code; field values are gathered later by
    // generateFormRecord.
    mRecord = new FormRecord();
    mRecord.setFormCode(mFormCode);
  }

  @Override
  public void setRoadName(String roadName,String endRoadName) {
    // Either road widget may be absent from the form layout, and each is filled only if it exists.
    BaseFormWidget widget = mFormPresenter.getWidget("szlm");
    BaseFormWidget endWidget = mFormPresenter.getWidget("endszlm");
    if(widget!=null){
      widget.setValue(roadName);
    }
    if(endWidget!=null){
      endWidget.setValue(endRoadName);
    }
  }

  @Override
  protected void onFormLoaded() {
    super.onFormLoaded();
    mFormPresenter.addWidgetListener(this);
    // The build-year widget starts blank with a prompt hint; setData or a later picker choice
    // fills it.
    mFormPresenter.getWidget("jcny").setValue("");
    ((ICombineView)mFormPresenter.getWidget("jcny").getView()).setHint("请选择");
    // In state 1 the region widgets are prefilled from the current task, and each falls back to
    // detailAddress when the task value is empty. Any other state instead reveals the bridge
    // number and the survey metadata widgets.
    if (mFormState == 1) {

      if(!isAdd){
        mFormPresenter.getWidget("qlbh").setVisible(true);
      }

      TaskDetail myTaskInfo = MyTaskManager.getInstance().getTaskDetail();
      if (myTaskInfo != null) {
        if (!TextUtils.isEmpty(myTaskInfo.getProvince())) {
          String ptovinceCode = myTaskInfo.getProvince();
          mFormPresenter.getWidget("province").setValue(ptovinceCode);
        } else {
          if (detailAddress != null) {
            mFormPresenter.getWidget("province").setValue(detailAddress.getProvince());
          }
        }

        if (!TextUtils.isEmpty(myTaskInfo.getCity())) {
          String cityCode = myTaskInfo.getCity();
          mFormPresenter.getWidget("city").setValue(cityCode);
        } else {
          if (detailAddress != null) {
            mFormPresenter.getWidget("city").setValue(detailAddress.getCity());
          }
        }

        if (!TextUtils.isEmpty(myTaskInfo.getXzqdm())) {
          String districtCode = myTaskInfo.getXzqdm();
          mFormPresenter.getWidget("xzqdm").setValue(districtCode);
        } else {
          if (detailAddress != null) {
            mFormPresenter.getWidget("xzqdm").setValue(detailAddress.getDistrict());
          }
        }
      }

    } else {
      mFormPresenter.getWidget("qlbh").setVisible(true);
      mFormPresenter.getWidget("dcr").setVisible(true);
      mFormPresenter.getWidget("orgName").setVisible(true);
      mFormPresenter.getWidget("dcsj").setVisible(true);
    }
    //根据是否有权限控制填报数据
    if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
      mFormPresenter.getWidget("qlzc").setVisible(true);
      ((TagAGEditText) mFormPresenter.getWidget("qlzc").getView()).setRightTag("(仅供参考，实际桥梁长度以调查填报数据为主)", true);
    }

    //地图位置按钮
    BaseFormWidget mapWidget = mFormPresenter.getWidget("map_btn");
    mapWidget.getButton().setEnabled(true);
    if (mFormState == 3) {
      ((ICombineView) mapWidget.getView()).setHint("查看位置信息");
    }
    mapWidget.getButton().setBackgroundColor(getResources().getColor(R.color.agmobile_blue));
    mapWidget.getButton().setOnClickListener(this::onMapButtonClick);
    // In offline mode the length comes from the stored line geometry when one exists, instead of
    // the passed-in value.
    if (HouseUrlManager.OFFLINE || offlineSubmit) {
      if (lineGeometry != null)
        mapLength = JTSGeometryUtil.getLineStringLength(lineGeometry);
    }

    if (mFormPresenter.getWidget("qlzc").isVisible()) {
      // new BigDecimal(double) keeps the exact binary value before rounding to two places: 10.0
      // gives "10.00" and 0.125 gives "0.13".
      mFormPresenter.setWidgetValue("qlzc", String.valueOf(new BigDecimal(mapLength).setScale(2, RoundingMode.HALF_UP)));
    }

    // The watcher compares each typed survey length with mapLength and shows or hides a red
    // warning tag.
    TagAGEditText dczcWidgetView = (TagAGEditText) mFormPresenter.getWidget("dczc").getView();
    if (dczcWidgetView != null) {
      ((TagAGEditText) mFormPresenter.getWidget("dczc").getView()).setTvTagColor(Color.RED);
      ((TagAGEditText) mFormPresenter.getWidget("dczc").getView()).addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          try {
            double v = Double.parseDouble(charSequence.toString());
            // The warning shows when the value is more than ten times mapLength or less than a
            // tenth of it. With mapLength 20: 250 exceeds 200 and is flagged, 1.5 gives 15 < 20
            // and is flagged, 3 gives 30 and is not. With mapLength 0, any positive value is
            // flagged.
            if(v>mapLength*10||v*10<mapLength){
              dczcWidgetView.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
            }else{
              dczcWidgetView.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
            }
          }catch (Exception e){
            // Text that does not parse, including an empty field, hides the warning rather than
            // flagging it.
            dczcWidgetView.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
          }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
      });
    }

    // The logged-in user is assumed present; its organisation name fills "orgName".
    mCurrentUser = LoginManager.getInstance().getCurrentUser();
    mFormPresenter.setWidgetValue("orgName",mCurrentUser.getOrgName());

    FragmentActivity activity = getActivity();
    // Tells the host activity the form is ready, but only when it is a BridgeTableActivity.
    if(activity instanceof BridgeTableActivity){
      ((BridgeTableActivity) activity).formReadly();
    }

    BaseFormWidget bridgeGjrqWidget = mFormPresenter.getWidget("jcny");
    YearTimePicker bridgeGjrqView = (YearTimePicker) bridgeGjrqWidget.getView();
    YearTimePicker tdyt1View = (YearTimePicker) mFormPresenter.getWidget("gjrq").getView();
    // Links the build-year picker to the rebuild-date picker so a rebuild can never be dated
    // before the build.
    bridgeGjrqView.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
      @Override
      public void onItemClick(String timeStr, long timeMills) {
        // The chosen build time becomes the rebuild picker's minimum and is broadcast as a
        // BridgeBuildTimeReCallEvent for other listeners.
        tdyt1View.setMinMillseconds(timeMills);
        BridgeBuildTimeReCallEvent bridgeBuildTimeReCallEvent = new BridgeBuildTimeReCallEvent(timeMills);
        EventBus.getDefault().post(bridgeBuildTimeReCallEvent);
        String value = tdyt1View.getValue();
        if(!TextUtils.isEmpty(value)){
          try {
            Date dateTimeYMD = TimeUtil.getDateTimeYMD(value);
            // Only a strictly earlier rebuild date is cleared and reported; an equal date is kept,
            // and an unparsable one is only logged.
            if(timeMills>dateTimeYMD.getTime()){
              tdyt1View.setValue("");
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
   * Opens the map editor; the chosen position does not come back through onActivityResult but
   * through onWebAdressEvent.
   */
  private void onMapButtonClick(View v) {
    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
    IntentLike clearIntentLike = IntentLike.getClearIntentLike();
    clearIntentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);

    // Form state 3 opens the map read-only, matching the "view only" hint set in onFormLoaded.
    clearIntentLike.putExtra("EXTRA_READONLY", mFormState == 3);
    clearIntentLike.putExtra("STATUS", recordStatus);
    // Sample tasks use the sample task id; otherwise the current task id from MyTaskManager is
    // used.
    String taskId = isSample?mSampleTaskId:MyTaskManager.getInstance().getMyTaskId();
    clearIntentLike.putExtra("EXTRA_TASKID", taskId);
    clearIntentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
    ArrayList<Integer> integers = new ArrayList<>();
    integers.add(3);
    clearIntentLike.putExtra("EXTRA_ADDTYPES", integers);
    clearIntentLike.putExtra("bh", bridgeNo);
    startActivity(intent);
  }

  @Override
  public void setData(Map<String, Object> jsonObject) {
    if (jsonObject.containsKey("status")) {
      recordStatus = String.valueOf(jsonObject.get("status"));
      // isCheck becomes true only for the status text "0"; a map without "status" resets it to
      // false.
      isCheck = TextUtils.equals("0", recordStatus);
    } else {
      isCheck = false;
    }

    String points = "";
    String ptovinceCode = "";
    String cityCode = "";
    String districtCode = "";
    String townCode = "";

    String qlmj = "";
    String dczc = "";

    if(!jsonObject.containsKey("qlbh")){
      jsonObject.put("qlbh",null);
    }

    // Each put below replaces the value of the key being visited and adds no key, so the iteration
    // over entries is not disturbed.
    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
      String fieldCode = entry.getKey();
      if (TextUtils.equals("points", entry.getKey())) {
        if (entry.getValue() != null) {
          points = entry.getValue().toString();
        }
      }

      if (TextUtils.equals("address", entry.getKey())) {
        if (entry.getValue() != null) {
          entry.getValue().toString();
        }
      }

      // Survey and review times arrive as epoch milliseconds and are replaced by TimeUtil's
      // formatted text; a value that cannot be parsed becomes "".
      if (TextUtils.equals("dcsj", entry.getKey())) {
        if (entry.getValue() != null) {
          String value = StringUtil.getNotNullString(entry.getValue(), "");
          String format = "";
          try {
            format = TimeUtil.parseTimeStamp(Long.parseLong(value));
          } catch (Exception e) {

          }
          jsonObject.put("dcsj", format);
        }
      }
      if (TextUtils.equals("jhsj", entry.getKey())) {
        if (entry.getValue() != null) {
          String value = StringUtil.getNotNullString(entry.getValue(), "");
          String format = "";
          try {
            format = TimeUtil.parseTimeStamp(Long.parseLong(value));
          } catch (Exception e) {

          }
          jsonObject.put("jhsj", format);
        }
      }

      // A ten-character value is treated as an already formatted day string and any other value as
      // epoch milliseconds, which is reformatted as yyyy-MM-dd. Either way the rebuild picker's
      // minimum is set and the build-time event is posted; null, "0" or any failure blanks the
      // field.
      if (TextUtils.equals("jcny", entry.getKey())) {
        if (entry.getValue() != null && !TextUtils.equals("0",entry.getValue().toString())) {
          try {
            YearTimePicker yearTimePicker = (YearTimePicker) mFormPresenter.getWidget("gjrq").getView();
            String dateString = "";
            if(String.valueOf(entry.getValue()).length()==10){
              dateString = entry.getValue().toString();
              Date dateTimeYMD = TimeUtil.getDateTimeYMD(dateString);
              yearTimePicker.setMinMillseconds(dateTimeYMD.getTime());
              BridgeBuildTimeReCallEvent bridgeBuildTimeReCallEvent = new BridgeBuildTimeReCallEvent(dateTimeYMD.getTime());
              EventBus.getDefault().post(bridgeBuildTimeReCallEvent);
            }else{
              Date date = new Date(Long.parseLong(entry.getValue().toString()));
              dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
              yearTimePicker.setMinMillseconds(Long.parseLong(entry.getValue().toString()));
              BridgeBuildTimeReCallEvent bridgeBuildTimeReCallEvent = new BridgeBuildTimeReCallEvent(Long.parseLong(entry.getValue().toString()));
              EventBus.getDefault().post(bridgeBuildTimeReCallEvent);
            }

            jsonObject.put("jcny", dateString);
          } catch (Exception e) {
            jsonObject.put("jcny", "");
          }
        } else {
          jsonObject.put("jcny", "");
        }
      }

      // Rebuild dates in milliseconds become yyyy-MM-dd; unparsable values stay as they are, a
      // null becomes "", and "0" is kept as "0".
      if (TextUtils.equals("gjrq", entry.getKey())) {
        if (entry.getValue() != null && !TextUtils.equals("0",entry.getValue().toString())) {
          try {
            Date date = new Date(Long.parseLong(entry.getValue().toString()));
            String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            jsonObject.put("gjrq", dateString);
          } catch (Exception e) {
            jsonObject.put("gjrq", entry.getValue());
          }
        } else {
          jsonObject.put("gjrq", entry.getValue() == null ? "" : entry.getValue());
        }
      }

      // A parsable stored length also replaces mapLength, so the "dczc" check compares against the
      // saved value. The field is then rounded to two places; if parsing fails the original value
      // stays.
      if (TextUtils.equals("qlzc", entry.getKey())) {
        if (entry.getValue() != null) {
          String value = StringUtil.getNotNullString(entry.getValue(), "");
          try {
            if (StringUtil.isNotNull(value)) {
              mapLength = Double.parseDouble(value);
            }
            jsonObject.put("qlzc", String.valueOf(new BigDecimal(value).setScale(2, RoundingMode.HALF_UP)));
          } catch (Exception e) {

          }
        }
      }

      // The survey length is rounded to two places, or kept raw if not numeric. It skips the
      // generic fill via continue and is applied after the loop.
      if (TextUtils.equals("dczc", entry.getKey())) {
        if (entry.getValue() != null) {
          dczc = StringUtil.getNotNullString(entry.getValue(), "");
          try {
            dczc = String.valueOf(new BigDecimal(dczc).setScale(2, RoundingMode.HALF_UP));
          } catch (Exception e) {

          }

          continue;
        }
      }

        // Region codes are only collected here; after the loop they are merged with task-detail
        // fallbacks before being set.
        if (TextUtils.equals("province", entry.getKey())) {
          if(entry.getValue()!=null){
            ptovinceCode = entry.getValue().toString();
          }
          continue;
        }

        if (TextUtils.equals("city", entry.getKey())) {
          if(entry.getValue()!=null){
            cityCode = entry.getValue().toString();
          }
          continue;
        }

        if (TextUtils.equals("xzqdm", entry.getKey())) {
          if(entry.getValue()!=null){
            districtCode = entry.getValue().toString();
          }
          continue;
        }

        if (TextUtils.equals("town", entry.getKey())) {
          if(entry.getValue()!=null){
            townCode = entry.getValue().toString();
          }
          continue;
        }

        // Only numeric areas take the deferred path, since continue runs only after a successful
        // parse; other values fall through to the generic fill.
        if (TextUtils.equals("qlmj", entry.getKey())) {
          if(entry.getValue()!=null){
            try {
              qlmj = String.valueOf(new BigDecimal(entry.getValue().toString()));
              continue;
            } catch (Exception e) {
              //无法解析时按原值回填到控件
            }
          }
        }

        //其余字段（含上面处理后的值）回填到对应控件
        BaseFormWidget widget = mFormPresenter.getWidget(fieldCode);

        if (widget != null && entry.getValue() != null) {
          widget.setValue(String.valueOf(entry.getValue()));
        }
      }

      // Task values fill only the region codes the record left empty, so the record's own codes
      // take priority.
      TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
      if (taskDetail != null) {
        if (!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(ptovinceCode)) {
          ptovinceCode = taskDetail.getProvince();
        }
        if (!TextUtils.isEmpty(taskDetail.getCity()) && !StringUtil.isNotNull(cityCode)) {
          cityCode = taskDetail.getCity();
        }
        if (!TextUtils.isEmpty(taskDetail.getXzqdm()) && !StringUtil.isNotNull(districtCode)) {
          districtCode = taskDetail.getXzqdm();
        }

      }

      // Each deferred value is applied only when non-empty and only if the form has that widget.
      if (StringUtil.isNotNull(ptovinceCode)) {
        BaseFormWidget widget = mFormPresenter.getWidget("province");
        if (widget != null) {
          widget.setValue(ptovinceCode);
        }
      }
      if (StringUtil.isNotNull(cityCode)) {
        BaseFormWidget widget = mFormPresenter.getWidget("city");
        if (widget != null) {
          widget.setValue(cityCode);
        }
      }
      if (StringUtil.isNotNull(districtCode)) {
        BaseFormWidget widget = mFormPresenter.getWidget("xzqdm");
        if (widget != null) {
          widget.setValue(districtCode);
        }
      }
      if (StringUtil.isNotNull(townCode)) {
        BaseFormWidget widget = mFormPresenter.getWidget("town");
        if (widget != null) {
          widget.setValue(townCode);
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

      // The "points" WKT is converted to the map's coordinate string; on failure the earlier
      // mWeb_Coor is kept.
      if (!TextUtils.isEmpty(points)) {
        try {
          mWeb_Coor = SelectParamUtil.wktToCoor(points);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Receives the map after the conversions above, not the raw input.
      judgmentReviewState(jsonObject);
  }

  @Override
  public FormRecord generateFormRecord() {
    FormRecord formRecord = super.generateFormRecord();
    Map<String, String> values = formRecord.getValues();
    formRecord.getFiles();

    // The survey and review times are always left out of the submitted values, whatever they
    // contain.
    if (values.containsKey("dcsj")) {
      values.remove("dcsj");
    }
    if (values.containsKey("jhsj")) {
      values.remove("jhsj");
    }
    // An empty bridge number or build year is removed rather than sent as an empty string.
    if (values.containsKey("bh")) {
      String bh = values.get("bh");
      if(TextUtils.isEmpty(bh)){
        values.remove("bh");
      }
    }

    if (values.containsKey("jcny")) {
      String jcny = values.get("jcny");
      if(TextUtils.isEmpty(jcny)){
        values.remove("jcny");
      }
    }



    // Always written, even when no coordinate was ever set and the value is null.
    values.put("coor", mWeb_Coor);

    User currentUser = LoginManager.getInstance().getCurrentUser();
    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
    // The contact number comes from the saved "moible" preference, otherwise the user's mobile,
    // otherwise the DingTalk account; it may stay "".
    String moible = sharedPreferencesUtil.getString("moible", "");
    if (StringUtil.isNull(moible)) {
      if (!TextUtils.isEmpty(currentUser.getUserMobile())) {
        moible = currentUser.getUserMobile();
      }else if(!TextUtils.isEmpty(currentUser.getDingtalkAccount())){
        moible = currentUser.getDingtalkAccount();
      }
    }
    String userName;
    // A non-empty saved "userName" preference wins over the logged-in user's name.
    if(TextUtils.isEmpty(sharedPreferencesUtil.getString("userName", ""))){
      userName = currentUser.getUserName();
    }else{
      userName = sharedPreferencesUtil.getString("userName", "未知用户");
    }
    //质检
    if(UserConstant.isQC){
      values.put("jhrdh",moible);
      values.put("jhr",userName);
    }
    //账号为调查人员时，记录调查人
    if(UserConstant.isSurvey){
      values.put("phone",moible);
      values.put("dcr",userName);
    }

    return formRecord;
  }

  @Override
  public void onValueChange(BaseFormWidget baseFormWidget, Object oldValue, @Nullable Object newValue, boolean reset) {
    if ("gnlx".equals(baseFormWidget.getElement().getElementCode())) {
      BaseFormWidget widget = mFormPresenter.getWidget("gnlx");
      NewAGMultiCheck multiCheck = (NewAGMultiCheck) widget.getView();
      if (multiCheck != null && "匝道桥".equals(oldValue.toString())) {
        List<String> selectedItems = multiCheck.getPopuWindow().getSelectedItems();
        if (selectedItems.contains("主线桥")) {
          selectedItems.remove("主线桥");
          ArrayList<String> selectItems = new ArrayList<>();
          selectItems.addAll(multiCheck.getPopuWindow().getSelectedItems());
          multiCheck.getPopuWindow().setSelectedItems(selectItems);
        }
      }else if(multiCheck != null && "主线桥".equals(oldValue.toString())){
        List<String> selectedItems = multiCheck.getPopuWindow().getSelectedItems();
        if (selectedItems.contains("匝道桥")) {
          selectedItems.remove("匝道桥");
          ArrayList<String> selectItems = new ArrayList<>();
          selectItems.addAll(multiCheck.getPopuWindow().getSelectedItems());
          multiCheck.getPopuWindow().setSelectedItems(selectItems);
        }
      }
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in initArguments, so events stop once the view is gone.
    if(EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Runs on the main thread. A zero or negative length leaves mapLength as it was, while the
   * coordinate is always replaced. No widget is refreshed here; the new length is used from the
   * next "dczc" text change.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
    if (webAddressEvent != null) {
      if(webAddressEvent.length>0){
        mapLength = webAddressEvent.length;
      }
      mWeb_Coor = webAddressEvent.coor;
    }
  }

}
