/*
 * Drives a rural house form: it fills form widgets from a loaded record, keeps a derived floor
 * area in fwmj, keeps a list of auxiliary houses shown as pairs of a read-only number field and a
 * photo picker, validates ID numbers and the no-survey path, and turns the widgets back into a
 * FormRecord with extra keys for the server. initArguments reads the arguments, onFormLoaded wires
 * the widgets, setData fills them, and generateFormRecord reads them back, while setFormType
 * switches which widgets are visible. Auxiliary houses arrive through setAuxiliaryData or a map
 * screen result in onActivityResult. They share auxiliaryHouses, auxiliaryDetails,
 * pendingRemoveBhs and auxiliaryFileIds, from which generateFormRecord derives the houses to keep,
 * the houses to remove and the photos to delete. An EventBus WebAddressEvent from map editing
 * replaces the coordinates and the area.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseDetailBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.uploadfacility.view.QG_InformationAcquisitionActivity;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.view.DoubleFormButton;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As a WidgetListener it receives onValueChange once onFormLoaded registers it; fields such as
 * mFormPresenter, mFormState, mRecord, mBh, mFWBh, isSample and mClick_type are inherited, not
 * declared here.
 */
public class QG_CountryHouseFragment1 extends HouseBaseFragment implements WidgetListener {

    /**
     * 坐标
     */
    private String mWeb_Coor;
    /**
     * Address chosen on the map screen; only its detail text is used, copied into the map_address
     * widget once the form loads.
     */
    private DetailAddress address;
    /**
     * Taken from the "status" key in setData and passed on as STATUS to the map editor; stays null
     * if the data never had one.
     */
    private String status;
    private String mTaskId;
    // 房屋类别
    private String mBuildType;
    //面积
    private double area;
    //层数
    private String coefficient = "";
    /**
     * Last values read from the dscs and dxcs widgets by calculateFloorArea; a value is kept when
     * its widget is missing, so an old value can still feed the sum.
     */
    private String dsCoefficient = "";
    private String dxCoefficient = "";

    /**
     * 是否是新建 true：新建  false：编辑
     */
    private boolean isAdd;

    //附属房 bh - fwbh
    private LinkedHashMap<String, String> auxiliaryHouses = new LinkedHashMap<>();

    //要删除的附属房bh
    private List<String> pendingRemoveBhs = new ArrayList<>();

    /**
     * After each setAuxiliaryPhotoVisible call this equals whether the auxiliary photo pickers are
     * on screen; addAuxiliaryView uses it so a newly added picker matches the others. Starts true.
     */
    private boolean auxiliaryPhotoVisible = true;

    //所有要删除的附属房的文件id
    private ArrayList<String> auxiliaryFileIds = new ArrayList<>();

    /**
     * Decides whether setAddressEditingTips shows its warning, which only levels 1 and 2 do; set
     * from mFormState on load and forced to 2 when re-editing starts.
     */
    private int addressLevel = 3;

    /**
     * Uses the caller's bundle as the fragment arguments after writing formType into it under
     * EXTRA_FORM_STATE, so the bundle must be non-null and is changed in place.
     */
    public static QG_CountryHouseFragment1 newInstance(int formType, Bundle bundle) {
        QG_CountryHouseFragment1 form = new QG_CountryHouseFragment1();
        bundle.putInt(HouseBaseFragment.EXTRA_FORM_STATE, formType);
        form.setArguments(bundle);
        return form;
    }

    @Override
    protected void initArguments() {
        // super runs first so the base argument handling is done before mFormCode is set below.
        super.initArguments();
        // The isRegistered guard avoids registering twice if arguments are read again;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode = "QG_FORM_COUNTRY_HOUSE_INFO_NEW1";
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        address = (DetailAddress) getArguments().getSerializable("EXTRA_WEB_ADDRESS");
        area = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        // A missing isAdd flag counts as a new record.
        isAdd = getArguments().getBoolean("isAdd",true) ;
        mBuildType = getArguments().getString("fwlb");
        mTaskId = getArguments().getString("EXTRA_TASKID");
        // Fresh record holding only the form code; widget values come later through setData.
        mRecord = new FormRecord() ;
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        // This registration is what routes widget changes to onValueChange.
        mFormPresenter.addWidgetListener(this);

        // mFormState doubles as the address level, so the editing tip appears for form states 1
        // and 2.
        addressLevel = mFormState;

        //填充默认省、市、县、区划代码
        if (mFormState == 1) {
            //填充默认省、市、县、区划代码
            TaskDetail task = MyTaskManager.getInstance().getTaskDetail();
            // Only province, city and xzqdm codes the task actually has are filled; town and
            // village stay empty here.
            if (task != null) {
                if (!TextUtils.isEmpty(task.getProvince())) {
                    String province = task.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                }
                //填充默认地级市代码
                if (!TextUtils.isEmpty(task.getCity())) {
                    String city = task.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                }
                //填充默认县级市代码
                if (!TextUtils.isEmpty(task.getXzqdm())) {
                    String xzqdm = task.getXzqdm();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                }
            }
        }

        // Must run after addressLevel is set above, since the tip depends on it.
        ICombineView addressTips = ((ICombineView) mFormPresenter.getWidget("tip_dz").getView());
        setAddressEditingTips(addressTips);

        //点击顶部按钮，打开主图添加附属房
        DoubleFormButton auxiliaryBtn = (DoubleFormButton) mFormPresenter.getWidget("auxiliary_btn").getView();
        // For samples the add button is hidden and gets no click handler, so auxiliary houses
        // can't be added from this button.
        if (isSample) { //样本不能新增附属房
            auxiliaryBtn.setVisibility(false);
        } else {
            auxiliaryBtn.setOnClickListener1(v -> {
                Intent intent = new Intent(getActivity(), MainMapWebMapActivity.class);
                IntentLike intentLike = IntentLike.getClearIntentLike();
                ArrayList<Integer> mAddTypes = new ArrayList<>();
                // Add types 0 and 1 are passed here, while openMapEdit passes only 0.
                Collections.addAll(mAddTypes, 0, 1);
                intentLike.putExtra("EXTRA_ADDTYPES", mAddTypes);
                intentLike.putExtra("EXTRA_TASKID", mTaskId);
                intentLike.putExtra("bh", mBh);
                intentLike.putExtra("EXTRA_PROPERTIESMULTI", true);

                //把已经选择附属房的bh传过去
                Set<String> ids = auxiliaryHouses.keySet();
                ArrayList<String> alreadyExistIds = new ArrayList<>();
                alreadyExistIds.addAll(ids);
                intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", alreadyExistIds);
                intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);

                // Started on the host activity with request code 1001; this fragment's
                // onActivityResult handles that code when the result is delivered here.
                getActivity().startActivityForResult(intent, 1001);
            });
        }

        //显示隐藏 已添加的附属房-图片
        auxiliaryBtn.setOnClickListener2(this::onAuxiliaryToggleClick);

        //信息采集
        if (!HouseUrlManager.OFFLINE && HouseUrlManager.IS_INFORMATION_ACQUISITION) {
            // Wired only when online and the feature flag is on;
            // updateInformationAcquisitionVisible checks the same condition before changing the
            // button's visibility.
            WEUIButton btn = (WEUIButton) mFormPresenter.getWidget("information_acquisition").getButton();
            btn.setOnClickListener(this::onInformationAcquisitionClick);
        }

        //房屋编号 点击查看web地图
        TextFormMapView fwbhEditText = (TextFormMapView) mFormPresenter.getWidget("fwbh").getView();
        // Tapping the house number opens the map editor for the main house.
        fwbhEditText.setFormMapClick(state -> {
            openMapEdit(state);
        });

        if (address != null) {
            mFormPresenter.setWidgetValue("map_address", address.getDetailAddress());
        }

        // Tells the host activity the form is ready after every listener above is set.
        if (getActivity() instanceof HouseTableActivity) {
            ((HouseTableActivity) getActivity()).formReadly();
        }
    }


    private void onAuxiliaryToggleClick(View view) {
        // -1 is neither 0 nor 1, so setAuxiliaryPhotoVisible flips the pickers from their current
        // state.
        setAuxiliaryPhotoVisible(-1);
    }

    /**
     * 信息采集
     * @param view
     */
    private void onInformationAcquisitionClick(View view) {
        // The house category and the five region labels plus the village code must all be present,
        // or a message is shown and the screen doesn't open. String.valueOf turns a null value
        // into the text "null".
        String strFwlx = String.valueOf(mFormPresenter.getWidget("houseType").getValue());
        String province = ((NewAGMultiCheck) mFormPresenter.getWidget("province").getView()).getLabel();

        String city = ((NewAGMultiCheck) mFormPresenter.getWidget("city").getView()).getLabel();

        String district = ((NewAGMultiCheck) mFormPresenter.getWidget("xzqdm").getView()).getLabel();

        String town = ((NewAGMultiCheck) mFormPresenter.getWidget("town").getView()).getLabel();

        String village = ((NewAGMultiCheck) mFormPresenter.getWidget("village").getView()).getLabel();

        String provinceCode = String.valueOf(mFormPresenter.getWidget("province").getValue());

        String cityCode = String.valueOf(mFormPresenter.getWidget("city").getValue());

        String districtCode = String.valueOf(mFormPresenter.getWidget("xzqdm").getValue());

        String departmentCode = String.valueOf(mFormPresenter.getWidget("village").getValue());

        if (!StringUtil.isNotNull(province)
                || !StringUtil.isNotNull(city)
                || !StringUtil.isNotNull(district)
                || !StringUtil.isNotNull(town)
                || !StringUtil.isNotNull(village)
                || !StringUtil.isNotNull(departmentCode)
                || !StringUtil.isNotNull(strFwlx)) {
            DialogUtil.MessageBox(getActivity(), "提示", "请先完善结构类型和行政区划内容！");
            return;
        }

        // Example: labels P, C, D, T and V give "P C D T V" for the full name and "P C D" for the
        // short one.
        String fullProvinceName = province + " " + city + " " + district + " " + town + " " +village;
        String foProvinceName = province + " " + city + " " + district;

        Intent intent = new Intent(getActivity(), QG_InformationAcquisitionActivity.class);
        intent.putExtra("EXTRA_DIVISIONNAME", fullProvinceName);
        intent.putExtra("EXTRA_DIVISIONNAME_PCX", foProvinceName);
        intent.putExtra("EXTRA_DIVISIONCODE_P", provinceCode);
        intent.putExtra("EXTRA_DIVISIONCODE_C", cityCode);
        intent.putExtra("EXTRA_DIVISIONCODE_X", districtCode);
        intent.putExtra("EXTRA_DIVISIONCODE", departmentCode);
        // Started on the activity with request code 1005; this fragment's onActivityResult passes
        // any code other than 1001 to super.
        getActivity().startActivityForResult(intent, 1005);


    }


    /**
     * Opens the map editor on the main house coordinates, read-only when the form state is 3.
     */
    private void openMapEdit(String state) {
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);

        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        intentLike.putExtra("EXTRA_READONLY", mFormPresenter.getFormState() == 3);
        ArrayList<Integer> mAddTypes = new ArrayList<>();
        mAddTypes.add(0);

        //检索宗地 或者 楼幢
        intentLike.putExtra("EXTRA_ADDTYPES", mAddTypes);

        //所有已经选择的附属房bh
        Set<String> ids = auxiliaryHouses.keySet();
        ArrayList<String> alreadyExistIds = new ArrayList<>();
        alreadyExistIds.addAll(ids);
        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", alreadyExistIds);

        intentLike.putExtra("bh", mBh);
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);

        intentLike.putExtra("STATUS", status);
        // ISUSEDISLODGE is true when mClick_type is 1 or less.
        intentLike.putExtra("ISUSEDISLODGE", mClick_type>1?false:true);
        // Started without a request code, so nothing comes back through onActivityResult.
        getActivity().startActivity(intent);
    }

    /**
     * Current coordinate string, which setData and onWebAdressEvent can replace.
     */
    @Override
    public String getmWeb_Coor() {
        return mWeb_Coor;
    }

    /**
     * 设置附属房图片显示 隐藏
     *
     * @param state 0：全部隐藏  1：全部显示 其他：切换当前状态
     */
    private void setAuxiliaryPhotoVisible(int state) {
        // Trace: state 1 sets the flag false, shows every picker (!false), sets the hint to 全部隐藏
        // and flips the flag to true; state 0 does the reverse and ends with the flag false. Any
        // other state uses the flag as it stands, so the pickers toggle.
        if (state == 0) {
            auxiliaryPhotoVisible = true;
        } else if (state == 1) {
            auxiliaryPhotoVisible = false;
        }

        Set<String> keys = auxiliaryHouses.keySet();
        for (String item : keys) {
            // Keys are auxiliary bhs, so picker codes take the form "<bh>__auxiliaryPhone" as
            // built in addAuxiliaryView.
            mFormPresenter.getWidget(item + "__auxiliaryPhone").setVisible(!auxiliaryPhotoVisible);
        }

        DoubleFormButton auxiliaryBtn = (DoubleFormButton) mFormPresenter.getWidget("auxiliary_btn").getView();
        // The hint names what the next toggle will do.
        auxiliaryBtn.setHint2(auxiliaryPhotoVisible ? "全部显示" : "全部隐藏");

        // Flipped last so the flag now matches what is on screen.
        auxiliaryPhotoVisible = !auxiliaryPhotoVisible;
    }


    /**
     * Accepts one ID or several separated by commas, writing a red message into the field tag on
     * the first failure and clearing it on success; editText may be null for a silent check.
     * Returns true only if every part passes the format, prefix and check-digit tests.
     */
    @Override
    protected boolean checkSFZ(TagAGEditText editText, CharSequence value) {
        /// 15位身份证号码：第7、8位为出生年份(两位数)，第9、10位为出生月份，第11、12位代表出生日期，第15位代表性别，奇数为男，偶数为女。
        /// 18位身份证号码：第7、8、9、10位为出生年份(四位数)，第11、12位为出生月份，第13、14位代表出生日期，第17位代表性别，奇数为男，偶数为女。
        String regularExpression = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1" +
                "[012])(0[1-9]|[12]\\d|3[01])\\d{3}(\\d" +
                "|[xX])$|^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$|^((\\s?[A-Za-z])|([A-Za-z]{2}))\\d{6}(\\([0-9aA]" +
                "\\)|[0-9aA])$|^[a-zA-Z][0-9]{9}$|^[1|5|7][0-9]{6}\\([0-9Aa]\\)$";


        String SFZs = value.toString();
        // The whole input may contain only letters, digits, commas and parentheses; anything else,
        // such as a space or a full-width comma, goes to the final else. An empty string passes
        // this test but fails the format regex later.
        String strPatt_Id = "[a-zA-Z,()\\d]*";
        boolean flag_Id = Pattern.matches(strPatt_Id, SFZs);
        //身份证号前两位的省级地址编码
        HashMap<String, String> areaCodes = new Gson().fromJson("{\"11\": \"\u5317\u4eac\",\n            \"12\": \"\u5929\u6d25\",\n            \"13\": \"\u6cb3\u5317\",\n            \"14\": \"\u5c71\u897f\",\n            \"15\": \"\u5185\u8499\u53e4\",\n            \"21\": \"\u8fbd\u5b81\",\n            \"22\": \"\u5409\u6797\",\n            \"23\": \"\u9ed1\u9f99\u6c5f \",\n            \"31\": \"\u4e0a\u6d77\",\n            \"32\": \"\u6c5f\u82cf\",\n            \"33\": \"\u6d59\u6c5f\",\n            \"34\": \"\u5b89\u5fbd\",\n            \"35\": \"\u798f\u5efa\",\n            \"36\": \"\u6c5f\u897f\",\n            \"37\": \"\u5c71\u4e1c\",\n            \"41\": \"\u6cb3\u5357\",\n            \"42\": \"\u6e56\u5317 \",\n            \"43\": \"\u6e56\u5357\",\n            \"44\": \"\u5e7f\u4e1c\",\n            \"45\": \"\u5e7f\u897f\",\n            \"46\": \"\u6d77\u5357\",\n            \"50\": \"\u91cd\u5e86\",\n            \"51\": \"\u56db\u5ddd\",\n            \"52\": \"\u8d35\u5dde\",\n            \"53\": \"\u4e91\u5357\",\n            \"54\": \"\u897f\u85cf \",\n            \"61\": \"\u9655\u897f\",\n            \"62\": \"\u7518\u8083\",\n            \"63\": \"\u9752\u6d77\",\n            \"64\": \"\u5b81\u590f\",\n            \"65\": \"\u65b0\u7586\",\n            \"71\": \"\u53f0\u6e7e\",\n            \"81\": \"\u9999\u6e2f\",\n            \"82\": \"\u6fb3\u95e8\",\n            \"91\": \"\u56fd\u5916\"\n}",
                new TypeToken<HashMap<String, String>>() {}.getType());
        // areaCodes is rebuilt from the literal on every call, and only whether a key exists is
        // used. Input that passed the character filter first has its tag cleared.
        if (flag_Id) {
            if (editText != null) {
                editText.setTvTag("", false);
            }
            // Multi-ID path. Example: "A,B" splits into "A" and "B", checked in order; the loop
            // returns at the first failing part.
            if (SFZs.contains(",")) {
                // A trailing comma would leave an empty last part that split drops, so it is
                // rejected here explicitly. An empty part in the middle, as in "A,,B", fails the
                // format test instead.
                String lastWord = SFZs.substring(SFZs.length() - 1);
                if (",".equals(lastWord) || "，".equals(lastWord)) {
                    if (editText != null) {
                        editText.setTvTagColor(Color.RED);
                        editText.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
                    }
                    return false;
                }

                String[] strArr = new String[0];
                if (SFZs.contains(",")) {
                    strArr = SFZs.split(",");
                }

                for (String str : strArr) {
                    boolean formatValid = Pattern.matches(regularExpression, str);
                    boolean checkDigitValid = true;
                    // The check digit is tested only for 18-char parts; other forms keep
                    // checkDigitValid true.
                    if (str != null) {
                        if (!"".equals(str) && str.length() == 18)
                            checkDigitValid = checkIDCard(str);
                    }
                    if (formatValid) {
                        // The prefix lookup applies only to parts of 15 or more characters, and
                        // the first two characters must be a key of areaCodes.
                        if (str.length() >= 15 && areaCodes.get(str.substring(0, 2)) == null) {
                            if (editText != null) {
                                editText.setTvTagColor(Color.RED);
                                editText.setTvTag("身份证号地址编码错误", true);
                            }
                            return false;
                        } else {
                            if (!checkDigitValid) {
                                if (editText != null) {
                                    editText.setTvTagColor(Color.RED);
                                    editText.setTvTag("身份证号校验位错误", true);
                                }
                                return false;
                            } else {
                                if (editText != null) {
                                    editText.setTvTag("", false);
                                }
                            }
                        }
                    } else {
                        if (editText != null) {
                            editText.setTvTagColor(Color.RED);
                            editText.setTvTag("身份证号格式错误", true);
                        }
                        return false;
                    }
                }
                // Reached only when every part has passed.
                return true;

            } else {
                // Single-ID path with the same order of checks: format, then prefix, then check
                // digit.
                boolean formatValid = Pattern.matches(regularExpression, SFZs);
                boolean checkDigitValid = true;
                if (StringUtil.isNotNull(SFZs)) {
                    if (SFZs.length() == 18) {
                        checkDigitValid = checkIDCard(SFZs);
                    }
                }
                if (formatValid) {
                    if (SFZs.length() >= 15 && areaCodes.get(SFZs.substring(0, 2)) == null) {
                        if (editText != null) {
                            editText.setTvTagColor(Color.RED);
                            editText.setTvTag("身份证号地址编码错误", true);
                        }
                        return false;
                    } else {
                        if (checkDigitValid) {
                            if (editText != null) {
                                editText.setTvTag("", false);
                            }
                            return true;
                        } else {
                            if (editText != null) {
                                editText.setTvTagColor(Color.RED);
                                editText.setTvTag("身份证号校验位错误", true);
                            }
                            return false;
                        }
                    }
                } else {
                    if (editText != null) {
                        editText.setTvTagColor(Color.RED);
                        editText.setTvTag("身份证号格式错误", true);
                    }
                    return false;
                }
            }

        } else {
            if (editText != null) {
                editText.setTvTagColor(Color.RED);
                editText.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
            }
            return false;
        }

    }


    /**
     * Check-digit test for an 18-char ID. Each of the first 17 characters must be a digit and is
     * weighted by 2^(17-i) mod 11, which gives 7 for the first and 2 for the seventeenth. The
     * weighted sum mod 11 picks the expected last character. At least 18 characters are needed,
     * because ch[17] is read outside the try.
     */
    public static boolean checkIDCard(String IDStr) {
        char[] ch = IDStr.toCharArray();
        int length = ch.length;
        int square_sum = 0;
        String check_str = "";
        for (int i = 0; i < length - 1; i++) {
            try {
                // Any non-digit among the first 17 returns false at once.
                if (String.valueOf(ch[i]).matches("[0-9]+")) {
                    square_sum += Integer.parseInt(String.valueOf(ch[i])) * (Math.pow(2, 17 - i) % 11);
                } else {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        // A lower-case x passes because the last character is upper-cased before the compare.
        check_str = String.valueOf(ch[17]).toUpperCase();
        String trueCommitString = "";
        // Remainder 0 gives "1", 1 gives "0", 2 gives "X", and r from 3 to 10 gives 12 - r, e.g. r
        // = 3 gives "9" and r = 10 gives "2".
        switch (square_sum % 11) {
            case 0:
                trueCommitString = "1";
                break;
            case 1:
                trueCommitString = "0";
                break;
            case 2:
                trueCommitString = "X";
                break;
            default:
                trueCommitString = (12 - (square_sum % 11)) + "";
                break;
        }
        return StringUtil.isTwoStringEqual(check_str,trueCommitString);
    }


    /**
     * 计算面积
     */
    private void calculateFloorArea() {

        // Writes fwmj as the floor count times the footprint area, rounded to 2 places HALF_UP.
        // Example: cs "3" and area 85.456 give 256.368, stored as "256.37"; an empty cs stores the
        // area alone. A non-numeric count makes BigDecimal throw NumberFormatException, which
        // isn't caught here.
        BaseFormWidget widget = mFormPresenter.getWidget("cs");
        // cs is used only when it exists and is visible; otherwise dscs and dxcs are summed.
        if (widget != null && widget.isVisible()) {
            coefficient = String.valueOf(widget.getValue());
            if (StringUtil.isNull(coefficient)) {
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(new BigDecimal(area).setScale(2, RoundingMode.HALF_UP)));
            } else {
                BigDecimal coe = new BigDecimal(StringUtil.isNull(coefficient) ? "0" : coefficient);
                // new BigDecimal(double) keeps the exact binary value of area, so rounding acts on
                // that value, not on its printed decimal.
                BigDecimal area = new BigDecimal(this.area);
                BigDecimal result = coe.multiply(area).setScale(2, RoundingMode.HALF_UP);
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(result));
            }
        } else {
            BaseFormWidget dxcs = mFormPresenter.getWidget("dxcs");
            BaseFormWidget dscs = mFormPresenter.getWidget("dscs");
            if (dscs != null) {
                dsCoefficient = String.valueOf(dscs.getValue());
            }

            if (dxcs != null) {
                dxCoefficient = String.valueOf(dxcs.getValue());
            }

            if (StringUtil.isNull(dsCoefficient) && StringUtil.isNull(dxCoefficient)) {
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(new BigDecimal(area).setScale(2, RoundingMode.HALF_UP)));
            } else {
                BigDecimal dsDec = new BigDecimal(StringUtil.isNull(dsCoefficient) ? "0" : dsCoefficient);
                BigDecimal dxDec = new BigDecimal(StringUtil.isNull(dxCoefficient) ? "0" : dxCoefficient);

                // Example: dscs "2", dxcs "1" and area 50 give (2 + 1) * 50 = 150.00; an empty
                // field counts as 0.
                BigDecimal sumDs = dsDec.add(dxDec);
                BigDecimal area = new BigDecimal(this.area);
                BigDecimal result = sumDs.multiply(area).setScale(2, RoundingMode.HALF_UP);
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(result));
            }
        }
    }

    /**
     * Holds every HouseDetailBean loaded or picked as an auxiliary house; removing a house doesn't
     * remove its bean, so generateFormRecord matches these against auxiliaryHouses.
     */
    private List<HouseDetailBean> auxiliaryDetails = new ArrayList<>();

    /**
     * Loads existing auxiliary houses. Each one's file ids go into auxiliaryFileIds and its bh
     * into pendingRemoveBhs, so a loaded house counts as removed unless it is still listed when
     * the record is generated.
     */
    public void setAuxiliaryData(List<HouseDetailBean> beans) {

        if (beans != null) {
            auxiliaryDetails.addAll(beans);
        }

        // With nothing loaded so far, the row holding the second button, the show/hide toggle, is
        // hidden and no view is added.
        if (auxiliaryDetails == null || auxiliaryDetails.size() == 0) {
            View v = (View) ((DoubleFormButton) mFormPresenter.getWidget("auxiliary_btn").getView()).getButton2().getParent();
            v.setVisibility(View.GONE);
            return;
        }

        for (HouseDetailBean bean : beans) {
            String fwbh = bean.getBh(); //房屋bh
            String houseNumber = bean.getFwbh(); //编号
            Map<String, String> params = new HashMap<>();
            params.put("bh", bean.getBh());
            new AttributesLocalDataSource().getDataBeanByBh(params);

            ArrayList<FileBean> fileBeans = toFileBeans(bean.getFileList(), false);
            for (FileBean fileBean : fileBeans) {
                auxiliaryFileIds.add(fileBean.getId());
            }
            // Only loaded houses enter pendingRemoveBhs; houses picked through onActivityResult do
            // not.
            pendingRemoveBhs.add(fwbh);
            addAuxiliaryView(fwbh, houseNumber, fileBeans, bean);
        }
    }

    /**
     * Turns server file entries into FileBeans for the image picker. Offline, each is marked
     * uploaded and gets its local path if that file exists, else its thumbnail path; online, the
     * path becomes an image URL from GlideTokenImageLoader. isOneFile stops after the first entry,
     * and null or empty input gives an empty list.
     */
    private ArrayList<FileBean> toFileBeans(List<FileListBean> fileList, boolean isOneFile) {
        ArrayList<FileBean> fileBeans = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (FileListBean fileBean : fileList) {
                FileBean item = new FileBean();
                item.setId(fileBean.getFileId());

                if (HouseUrlManager.OFFLINE) {
                    item.setUploaded(true); //离线的图片都标记为已上传
                    String p = fileBean.getFilePath();
                    if (p!=null&&new File(p).exists()) {
                        item.setPath(fileBean.getFilePath());
                    } else {
                        item.setThumbPath(fileBean.getThumbFilePath());
                    }
                } else {
                    String path = GlideTokenImageLoader.getImgUrl(fileBean.getFilePath());
                    item.setPath(path);
                }
                fileBeans.add(item);
                if (isOneFile) {
                    break;
                }
            }
        }
        return fileBeans;
    }

    /**
     * 添加附属房
     *
     * @param fwbh        房屋bh
     * @param houseNumber 编号
     * @param fileBeans   相片
     */
    public void addAuxiliaryView(String fwbh, String houseNumber, ArrayList<FileBean> fileBeans, HouseDetailBean fangyuanBean) {
        // An empty bh adds nothing.
        if (StringUtil.isNull(fwbh)) {
            return;
        }

        DoubleFormButton form = (DoubleFormButton) mFormPresenter.getWidget("auxiliary_btn").getView();

        // Shows the toggle row again, which setAuxiliaryData or removeAuxiliaryView may have
        // hidden.
        View button2Parent = (View) form.getButton2().getParent();
        button2Parent.setVisibility(View.VISIBLE);


        //插入的表单结构包括auxiliaryId（选择房屋）和auxiliaryPhone（添加图片）
        String anchorName;
        // New elements go after the photo element of the last house added, or right after the
        // button when there is none, so the pairs appear in the order added. The anchor is taken
        // before the put below; after it, the tail would be the new house, whose elements don't
        // exist yet.
        if (auxiliaryHouses.size() > 0) {
            Map.Entry<String, String> linkedTail = MapUtil.getLinkedHashMapTail(auxiliaryHouses);
            anchorName = linkedTail.getKey() + "__auxiliaryPhone";
        } else {
            anchorName = "auxiliary_btn";
        }

        // LinkedHashMap keeps insertion order, which the anchor lookup above depends on.
        auxiliaryHouses.put(fwbh, houseNumber);

        mFormPresenter.addElements(anchorName, 0,
                //编号
                new ElementBuilder(fwbh + "__auxiliaryId")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("房屋编号")
                                .isEnable(false)
                                .defaultValue(houseNumber)
                                .build()).build(),

                //图片
                new ElementBuilder(fwbh + "__auxiliaryPhone")
                        .widget(new WidgetBuilder("imagepicker")
                                .addProperty("title", "现场照片 (1张)")
                                .maxLimit(1)
                                .minLimit(1)
                                .isRequired(true)
                                .isVisible(auxiliaryPhotoVisible) //是否显示照片
                                .build()).build()
        );

        // Widgets are found by the element codes just created, so this must follow addElements.
        TagAGEditText ageditText = (TagAGEditText) mFormPresenter.getWidget(fwbh + "__auxiliaryId").getView();
        NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget(fwbh + "__auxiliaryPhone").getView();

        // Samples get no delete button unless UserConstant.isSurvey is set.
        if (isSample && !UserConstant.isSurvey) { //样本不显示删除按钮
            ageditText.setMoreButtonIcon(0);
        } else {
            ageditText.setMoreButtonIcon(R.drawable.icon_form_text_del);
            ageditText.setMoreButtonBackground(0);
            ageditText.getMoreButton().setOnClickListener(v -> {
                removeAuxiliaryView(fwbh, form, v);
            });
        }

        ageditText.setMoreButton1Icon(R.drawable.widget_map_ic_select_location);

        LogUtil.e(fangyuanBean);

        // The second button opens this auxiliary house on a read-only map.
        ageditText.getMoreButton1().setOnClickListener(v -> {
            openAuxiliaryMap(fangyuanBean, v);
        });

        //已有图片填充
        imagePicker.addImages(fileBeans);
    }

    /**
     * Does nothing in form state 3. Otherwise it drops the ids of this house's current photos from
     * auxiliaryFileIds, one match per photo, so generateFormRecord won't list them in
     * deletePhotoId1; then it removes both elements and the map entry, and hides the toggle row
     * once no house is left.
     */
    private void removeAuxiliaryView(String fwbh, DoubleFormButton form, View v) {
        if (mFormPresenter.getFormState() == 3) {
            return;
        }

        //移除图片id缓存
        ArrayList<FileBean> files = (ArrayList<FileBean>) mFormPresenter.getFiles().get(fwbh + "__auxiliaryPhone");
        if (files != null && files.size() > 0 && auxiliaryFileIds != null && auxiliaryFileIds.size() > 0) {
            for (FileBean item : files) {
                for (int i = 0; i < auxiliaryFileIds.size(); i++) {
                    if (StringUtil.isTwoStringEqual(auxiliaryFileIds.get(i), item.getId())) {
                        auxiliaryFileIds.remove(i);
                        break;
                    }
                }
            }
        }

        //移除表单
        mFormPresenter.removeElements(new String[]{fwbh + "__auxiliaryId",
                fwbh + "__auxiliaryPhone"});
        // The bean stays in auxiliaryDetails and a loaded bh stays in pendingRemoveBhs, so
        // generateFormRecord reports it in removeAssistHouseBh.
        auxiliaryHouses.remove(fwbh);
        if (auxiliaryHouses.size() == 0) {
            View button2Parent = (View) form.getButton2().getParent();
            button2Parent.setVisibility(View.GONE);
        }
    }

    /**
     * Coordinates come from the bean's coor, else its WKT points converted by wktToCoor, else the
     * points of getAssistReal(); if any step throws, EXTRA_MAP_COOR is left out.
     */
    private void openAuxiliaryMap(HouseDetailBean fangyuanBean, View view) {
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        try {
            String coor = StringUtil.isNotEmpty(fangyuanBean.getCoor())?fangyuanBean.getCoor(): SelectParamUtil.wktToCoor( StringUtil.isNull(fangyuanBean.getPoints())?fangyuanBean.getAssistReal().getPoints():fangyuanBean.getPoints());
            intentLike.putExtra("EXTRA_MAP_COOR", coor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        intentLike.putExtra("EXTRA_READONLY", true);
        ArrayList<Integer> mAddTypes = new ArrayList<>();
        mAddTypes.add(0);

        //检索宗地 或者 楼幢
        intentLike.putExtra("EXTRA_ADDTYPES", mAddTypes);

        //所有已经选择的附属房bh
        Set<String> ids = auxiliaryHouses.keySet();
        ArrayList<String> alreadyExistIds = new ArrayList<>();
        alreadyExistIds.addAll(ids);
        intentLike.putExtra("EXTRA_ATTACHEDHOUSEIDARR", alreadyExistIds);

        // Falls back to the main house bh when the auxiliary bean has none.
        intentLike.putExtra("bh", StringUtil.isNull(fangyuanBean.getBh())?mBh:fangyuanBean.getBh());
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);

        intentLike.putExtra("STATUS", status);
        intentLike.putExtra("ISUSEDISLODGE", mClick_type>1?false:true);
        getActivity().startActivity(intent);
    }



    /**
     * Room type set by setFormType: 0, 1 or 2, default 1; validate and the widget rules in
     * setFormType depend on it.
     */
    private int formType = 1;

    @Override
    public boolean validate(boolean dryRun, boolean vibrateWhenError) {
        // For any type but 0, all auxiliary photo pickers are shown before the base validation,
        // since the pickers are required; with 0 they stay as setFormType left them.
        if (formType != 0) {
            setAuxiliaryPhotoVisible(1); //全部显示 因为附属房的图片是必填项
        }
        return super.validate(dryRun, vibrateWhenError);
    }

    @Override
    public void setData(Map<String, Object> data) {
        if (data.containsKey("status")) {
            status = String.valueOf(data.get("status"));
        }
        // fwbh is kept only when mClick_type is 1 or less and the key exists; otherwise it is put
        // as null, which the widget step below skips.
        if ( !(mClick_type>1) && data.containsKey("fwbh")) {
        } else {
            data.put("fwbh", null);
        }

        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String village = "";
        String points = "";
        // Region keys use continue so they aren't set in this loop; they are applied after it,
        // once task defaults are merged.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                points = entry.getValue().toString();
            } else if (TextUtils.equals("dcsj", entry.getKey()) && entry.getValue() != null) {
                String t = StringUtil.getNotNullString(entry.getValue(), "");
                String s = "";
                try {
                    s = TimeUtil.parseTimeStamp(Long.parseLong(t));
                } catch (Exception e) {

                }
                data.put("dcsj", s);
            } else if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String t = StringUtil.getNotNullString(entry.getValue(), "");
                String s = "";
                try {
                    s = TimeUtil.parseTimeStamp(Long.parseLong(t));
                } catch (Exception e) {

                }
                data.put("jhsj", s);
            } else if (TextUtils.equals("province", entry.getKey()) && entry.getValue() != null) {
                province = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("city", entry.getKey()) && entry.getValue() != null) {
                city = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm", entry.getKey()) && entry.getValue() != null) {
                xzqdm = entry.getValue().toString();
                continue;
            }else if (TextUtils.equals("town", entry.getKey()) && entry.getValue() != null) {
                town = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("village", entry.getKey()) && entry.getValue() != null) {
                village = entry.getValue().toString();
                continue;
            } else if(TextUtils.equals("reviewStatus", entry.getKey()) && StringUtil.isNotNull(StringUtil.getNotNullString(entry.getValue(), ""))&&
                    !TextUtils.equals((String) entry.getValue(),"1")&&
                    !TextUtils.equals((String) entry.getValue(),"0")) {
                // A review status that is not empty, "0" or "1" sets the status widget and shows
                // the four review widgets.
                BaseFormWidget jhrWidget = mFormPresenter.getWidget("jhr");
                BaseFormWidget jhrjgWidget = mFormPresenter.getWidget("jhrjg");
                BaseFormWidget jhrdhWidget = mFormPresenter.getWidget("jhrdh");
                BaseFormWidget jhsjWidget = mFormPresenter.getWidget("jhsj");
                BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
                if (reviewStatusWidget != null&&entry.getValue()!=null) {
                    reviewStatusWidget.setValue(String.valueOf(entry.getValue()));
                }
                if (jhrWidget != null) {
                    jhrWidget.setVisible(true);
                }
                if (jhrjgWidget != null) {
                    jhrjgWidget.setVisible(true);
                }
                if (jhrdhWidget != null) {
                    jhrdhWidget.setVisible(true);
                }
                if (jhsjWidget != null) {
                    jhsjWidget.setVisible(true);
                }
                continue;
            }
            // Any other key sets the widget with the same code when one exists; null values are
            // skipped.
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }

        //数据中没有的区划用任务的区划填充
        TaskDetail task = MyTaskManager.getInstance().getTaskDetail();
        // Data values win; the task only fills province, city and xzqdm when the data left them
        // empty.
        if (task != null) {
            if (!TextUtils.isEmpty(task.getProvince()) && !StringUtil.isNotNull(province)) {
                province = task.getProvince();
            }
            if (!TextUtils.isEmpty(task.getCity()) && !StringUtil.isNotNull(city)) {
                city = task.getCity();
            }
            if (!TextUtils.isEmpty(task.getXzqdm()) && !StringUtil.isNotNull(xzqdm)) {
                xzqdm = task.getXzqdm();
            }
        }


        if (StringUtil.isNotNull(province)) {
            BaseFormWidget baseWidget = mFormPresenter.getWidget("province");
            if (baseWidget != null) {
                baseWidget.setValue(province);
            }
        }

        if (StringUtil.isNotNull(city)) {
            BaseFormWidget baseWidget = mFormPresenter.getWidget("city");
            if (baseWidget != null) {
                baseWidget.setValue(city);
            }
        }

        if (StringUtil.isNotNull(xzqdm)) {
            BaseFormWidget baseWidget = mFormPresenter.getWidget("xzqdm");
            if (baseWidget != null) {
                baseWidget.setValue(xzqdm);
            }
        }

        if (StringUtil.isNotNull(town)) {
            BaseFormWidget baseWidget = mFormPresenter.getWidget("town");
            if (baseWidget != null) {
                baseWidget.setValue(town);
            }
        }

        if (StringUtil.isNotNull(village)) {
            BaseFormWidget baseWidget = mFormPresenter.getWidget("village");
            if (baseWidget != null) {
                baseWidget.setValue(village);
            }
        }

        // Runs after the region codes are set, since it reads them.
        updateInformationAcquisitionVisible();

        String dctype = String.valueOf(mFormPresenter.getWidget("xcdcqk").getValue());
        // xcdcqk "0" shows the bxdcyy widget; any other value hides it.
        if (TextUtils.equals("0", dctype)) {
            saveWidgetVisible("bxdcyy",  true);
        } else {
            saveWidgetVisible("bxdcyy",  false);
        }
        // When isHouseMerge is set, the existing coordinates are kept.
        if (!TextUtils.isEmpty(points) && !isHouseMerge) {
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(points);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Area is recomputed from the points even when the coordinates were kept; if the WKT
            // can't be turned into a geometry, area keeps its previous value.
            area = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(points));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow the area update and the widget fill, since it reads both.
        calculateFloorArea();
        judgmentReviewState(data) ;
        // From here on onValueChange may show the no-survey dialog and clear red tags.
        initFormData = true ;
    }
    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> values = record.getValues();
        Map<String, ? extends List<FileBean>> files = record.getFiles();
        values.remove("map");
        // fwlb is fixed to "0130"; auxiliary entries below use the same code.
        values.put("fwlb", "0130");
        if (values.containsKey("bh")) {
            // An empty bh is dropped rather than sent.
            if (TextUtils.isEmpty(values.get("bh"))) {
                values.remove("bh");
            }
        }

        // dcsj and jhsj hold the display text set in setData, so neither is sent.
        if (values.containsKey("dcsj")) {
            values.remove("dcsj");
        }
        if (values.containsKey("jhsj")) {
            values.remove("jhsj");
        }

        values.put("coor", mWeb_Coor);

        //拼接地址，地址由 - 组、路（街、巷）、号组成
        Object zuQg = mFormPresenter.getWidget("zuQg").getValue();
        Object luQg = mFormPresenter.getWidget("luQg").getValue();
        Object haoQg = mFormPresenter.getWidget("haoQg").getValue();

        // Example: zuQg "3", luQg empty and haoQg "12" give "3组12号"; null or empty parts are
        // skipped, so all empty gives "".
        StringBuilder strAddress = new StringBuilder();
        if (zuQg != null&&StringUtil.isNotEmpty(zuQg.toString())) {
            strAddress.append(zuQg);
            strAddress.append("组");
        }
        if (luQg != null&&StringUtil.isNotEmpty(luQg.toString())) {
            strAddress.append(luQg);
            strAddress.append("路(街、巷)");
        }
        if (haoQg != null&&StringUtil.isNotEmpty(haoQg.toString())) {
            strAddress.append(haoQg);
            strAddress.append("号");
        }
        values.put("address", strAddress.toString());

        User user = (User) LoginManager.getInstance().getCurrentUser();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        // Contact comes from the stored "moible" value, else the user's mobile, else the DingTalk
        // account, else "".
        String moible = sharedPreferencesUtil.getString("moible", "");

        if (StringUtil.isNull(moible)) {
            moible = !TextUtils.isEmpty(user.getUserMobile())?user.getUserMobile():(!TextUtils.isEmpty(user.getDingtalkAccount())?user.getDingtalkAccount():moible);
        }
        String dcr = "";
        // The name comes from the stored userName when set, else from the logged-in user.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getString("userName", ""))) {
            dcr = user.getUserName();
        } else {
            dcr = sharedPreferencesUtil.getString("userName", "未知用户");
        }
        // Reviewer fields are filled for QC users and surveyor fields for survey users; both sets
        // are filled if both flags are on.
        if(UserConstant.isQC){
            values.put("jhrdh",moible) ;
            values.put("jhr",dcr);
        }
        if(UserConstant.isSurvey){
            values.put("phone",moible);
            values.put("dcr",dcr);
        }

        if (auxiliaryDetails != null && auxiliaryDetails.size() > 0) {
            JSONArray array = new JSONArray();
            // Changes go to this copy, so the field keeps every loaded bh for later calls.
            List<String> pendingRemoveBhs = new ArrayList<>(this.pendingRemoveBhs);

            Set<String> houseBhs = auxiliaryHouses.keySet();
            // For each house still listed, the first detail whose bh matches (its own, else the
            // assist record's) becomes one JSON object; a listed house with no matching detail is
            // left out.
            for (String houseBh : houseBhs) {
                for (HouseDetailBean em : auxiliaryDetails) {
                    String bh = em.getBh();
                    if(StringUtil.isNull(bh)) {
                        bh = em.getAssistReal().getBh();
                    }
                    if (StringUtil.isTwoStringEqual(bh, houseBh)) {
                        JSONObject jo = new JSONObject();
                        //从删除列表移除
                        ArrayList<String> removeItems = new ArrayList<>();
                        for (String p : pendingRemoveBhs) {
                            if (StringUtil.isTwoStringEqual(bh, p)) {
                                removeItems.add(p);
                            }
                        }
                        // A loaded house still on screen is taken off the removal list. Whatever
                        // remains after the loop is sent as removeAssistHouseBh. Only a local
                        // copy is changed, so a second call starts from the full list.
                        pendingRemoveBhs.removeAll(removeItems);

                        jo.put("bh", bh);
                        String fwbh = em.getFwbh();
                        try {
                            // fwbh falls back to the assist record's; if that throws, fwbh is left
                            // out of the object.
                            if(StringUtil.isNull(fwbh)) {
                                fwbh = em.getAssistReal().getFwbh();
                            }
                            jo.put("fwbh", fwbh); //编号
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String coor = em.getPoints();
                        try {
                            // Same coordinate order as openAuxiliaryMap; if conversion throws,
                            // coor is left out of the object.
                            coor = StringUtil.isNotEmpty(em.getCoor())?em.getCoor():SelectParamUtil.wktToCoor(StringUtil.isNull(coor)?em.getAssistReal().getPoints():coor); // 坐标
                            jo.put("coor", coor);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //房屋类别
                        jo.put("fwlb", "0130");
                        // Fixed values for each auxiliary entry, linked to the main house through
                        // zzBhQg.
                        jo.put("houseType", "1");
                        jo.put("fwlx","4") ;
                        jo.put("zzBhQg",mBh);
                        array.add(jo);
                        break;
                    }
                }
            }
            // fzyfList is sent even when the array is empty.
            values.put("fzyfList", JSONArray.toJSONString(array));

            String removeAssistHouseBh = "";
            // Joined with commas: ["A","B"] gives "A,B"; an empty list gives "", which is still
            // put.
            for (int i = 0; i < pendingRemoveBhs.size(); i++) {
                if (i > 0) {
                    removeAssistHouseBh += ",";
                }
                String s = pendingRemoveBhs.get(i);
                removeAssistHouseBh += s;
            }
            values.put("removeAssistHouseBh", removeAssistHouseBh);

            //附属房 要删除的图片ids
            String deletePhotoId1 = "";
            if (auxiliaryFileIds != null && auxiliaryFileIds.size() > 0) {
                // Works on a copy: ids of photos still present in any file list of the record are
                // dropped, and the rest are sent as deletePhotoId1.
                ArrayList<String> auxiliaryFileIds = new ArrayList<>(this.auxiliaryFileIds);
                //把现在已经选择的图片id从auxiliaryFileIds中移除，剩余的都可以认为删除的图片ids
                for (Map.Entry<String, ? extends List<FileBean>> entry : files.entrySet()) {
                    List<FileBean> value = entry.getValue();
                    for (FileBean f : value) {
                        for (int j = 0; j < auxiliaryFileIds.size(); j++) {
                            if (TextUtils.equals(auxiliaryFileIds.get(j), f.getId())) {
                                auxiliaryFileIds.remove(j);
                            }
                        }
                    }
                }

                if (auxiliaryFileIds.size() > 0) {
                    StringBuilder strDeleteFileIds = new StringBuilder();
                    for (int l = 0; l < auxiliaryFileIds.size(); l++) {
                        strDeleteFileIds.append(auxiliaryFileIds.get(l));
                        // Commas go between ids and not after the last: ["7","9"] gives "7,9".
                        if (l != auxiliaryFileIds.size() - 1) {
                            strDeleteFileIds.append(",");
                        }
                    }
                    deletePhotoId1 = strDeleteFileIds.toString();
                }
            }
            // Put only when there is something to delete.
            if (!TextUtils.isEmpty(deletePhotoId1)) {
                values.put("deletePhotoId1", deletePhotoId1);
            }
        }
        return record;
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object obj, @Nullable Object item, boolean fromClickOrSelect) {
        // Handles changes to house category, house type, the site survey state and the region
        // widgets; other codes are ignored.
        String elementCode = widget.getElement().getElementCode();
        if ("houseType".equals(elementCode)) {

            // A null item, such as a cleared selection, returns without calling the activity.
            if (item == null) {
                return;
            }
            String houseType = ((IDictItem) item).getValue();
            if (getActivity() instanceof HouseTableActivity) {

                // Category "1" passes the current fwlx, defaulting to "1" when empty; other
                // categories pass "0".
                if (StringUtil.isTwoStringEqual(houseType, "1")) {
                    String value = String.valueOf(mFormPresenter.getWidget("fwlx").getValue());
                    String strFwlx = StringUtil.isNull(value)?"1":value;
                    ((HouseTableActivity) getActivity()).changeCityOrCountry("0130",houseType,strFwlx);
                } else {
                    ((HouseTableActivity) getActivity()).changeCityOrCountry("0130",houseType,"0");
                }
            }
        } else if ("fwlx".equals(elementCode)) { //房屋类型
            if (item == null) {
                return;
            }
            String fwlx = ((IDictItem) item).getValue();
            // Passes category "1" with the new type, then recomputes fwmj.
            if (getActivity() instanceof HouseTableActivity) {
                ((HouseTableActivity) getActivity()).changeCityOrCountry("0130","1", fwlx);
            }

            calculateFloorArea();

        } else if ("xcdcqk".equals(elementCode)) { //现场调查情况 <-->  不需要调查
            NewAGMultiCheck agMultiCheck = (NewAGMultiCheck) widget.getView();
            // Only a click or selection of that option shows the prompt; the same value set from
            // code takes the else branch and hides bxdcyy.
            if ("不需要调查".equals(obj) && fromClickOrSelect) {
                saveWidgetVisible("bxdcyy", true);
                // initFormData holds back the dialog while setData is still filling the form.
                if (initFormData) {
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示",
                            "您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。",
                            (dialog, which) -> onNoSurveyConfirm(agMultiCheck, dialog, which),
                            (dialog, which) -> onNoSurveyCancel(agMultiCheck, dialog, which));
                }
            } else {
                saveWidgetVisible("bxdcyy", false);
                if (initFormData) {
                    agMultiCheck.setRedtagText("");
                }
            }
        } else if ("province".equals(elementCode) || "city".equals(elementCode) || "xzqdm".equals(elementCode)
                || "town".equals(elementCode) || "village".equals(elementCode)) {

            // Keeps the information acquisition button in step with the five region codes.
            updateInformationAcquisitionVisible();

        }
    }

    /**
     * Confirm keeps the choice and shows the warning as a red tag.
     */
    private static void onNoSurveyConfirm(NewAGMultiCheck agMultiCheck, DialogInterface dialog, int which) {
        dialog.dismiss();
        agMultiCheck.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
    }

    /**
     * Cancel clears the selection and hides bxdcyy again.
     */
    private void onNoSurveyCancel(NewAGMultiCheck agMultiCheck, DialogInterface dialog, int which) {
        agMultiCheck.setValue("");
        saveWidgetVisible("bxdcyy", false);
        if (initFormData) {
            agMultiCheck.setRedtagText("");
        }
        dialog.dismiss();
    }


    /**
     * 设置房屋类型
     */
    @Override
    public void setFormType(String fwlb, String floorState, String roomType) {
        // A floor state other than empty or "1" forces room type "0". Example: floorState "2" with
        // roomType "2" gives formType 0, while floorState "1" with roomType "2" gives 2.
        boolean isCombineBuild = StringUtil.isNull(floorState) || TextUtils.equals(floorState, "1");
        roomType = isCombineBuild ? roomType : "0";

        int addroomCity = 1;
        try {
            // A room type that doesn't parse keeps the default 1.
            addroomCity = Integer.parseInt(roomType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        formType = addroomCity;

        // mLastHelp holds the last help shown, so each type's help appears once per change of type
        // rather than on every call.
        if (mLastHelp != 0 && addroomCity == 0) {
            //显示帮助
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryFZZHouseHelp());
            mLastHelp = 0;
        } else if (mLastHelp != 1 && addroomCity == 1) {
            //显示帮助
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryDLZZHouseHelp());
            mLastHelp = 1;
        } else if (mLastHelp != 2 && addroomCity == 2) {
            //显示帮助
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryJHZZHouseHelp());
            mLastHelp = 2;
        }

        // Type 2 shows ldhQg and azhs; non-zero types show fwlx, the auxiliary button and each
        // auxiliary number field.
        boolean isRoomVisible = addroomCity == 2; //楼幢、单元
        setWidgetVisible("ldhQg", isRoomVisible); //楼幢、单元
        setWidgetVisible("azhs", isRoomVisible); //安置户数

        boolean isHouseInfoVisible = addroomCity != 0; //房屋类型
        setWidgetVisible("fwlx", isHouseInfoVisible);

        setWidgetVisible("auxiliary_btn", addroomCity != 0);
        for (String key : auxiliaryHouses.keySet()) {
            setWidgetVisible(key + "__auxiliaryId", addroomCity != 0);
        }

        // Type 0 hides all auxiliary photo pickers through state 0.
        if (addroomCity == 0) {
            //不显示图片
            setAuxiliaryPhotoVisible(0);
        }

        // jzmc is hidden for type 1; for type 0 its tag takes the warning color, it isn't required
        // on save and its title changes.
        setWidgetVisible("jzmc", addroomCity != 1);
        if (mFormPresenter.getWidget("jzmc") != null && mFormPresenter.getWidget("jzmc").getView() != null) {
            BaseFormWidget widget = mFormPresenter.getWidget("jzmc");
            widget.setRequiredTagColor(addroomCity == 0 ? getContext().getResources().getColor(R.color.agmobile_text_warn) : getContext().getResources().getColor(R.color.agmobile_primary));
            mFormPresenter.getWidget("jzmc").setRequiredWhenSave(addroomCity != 0);
            ICombineView nameView = (ICombineView) mFormPresenter.getWidget("jzmc").getView();
            nameView.setTitle(addroomCity == 0 ? "房屋名称" : "建筑(小区)名称");
        }

        // hzxm and hzlxQg are hidden for type 2; hzxm's title changes for type 0.
        setWidgetVisible("hzxm", addroomCity != 2);
        if (mFormPresenter.getWidget("hzxm") != null && mFormPresenter.getWidget("hzxm").getView() != null) {
            ICombineView nameView = (ICombineView) mFormPresenter.getWidget("hzxm").getView();
            nameView.setTitle(addroomCity == 0 ? "姓名或单位名称" : "户主姓名");
        }

        setWidgetVisible("hzlxQg", addroomCity != 2);


        // fwbh is shown when an existing record is edited outside form state 1 with mClick_type 0;
        // this method doesn't hide it otherwise.
        if (mFormState != 1 && mClick_type==0&&!isAdd) {
            setWidgetVisible("fwbh", true);
        }
    }



    @Override
    public void onDestroyView() {
        // Clearing auxiliaryHouses lets a recreated view start without old element keys; the
        // EventBus unregistration pairs with initArguments.
        super.onDestroyView();
        auxiliaryHouses.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        if (event != null) {
            if (event.area > 0) {
                area = event.area;
                calculateFloorArea();
            }
            mWeb_Coor = event.coor;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code of the add-auxiliary button; any other code, or 1001 without
        // RESULT_OK, goes to super.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Serializable apperDetail = data.getSerializableExtra("EXTRA_APPEAR_DETAIL");
            if (apperDetail == null) {
                return;
            }
            HouseDetailBean fangyuanBean = null;
            // The screen may return a HouseInfoBean, whose real record is used, or a
            // HouseDetailBean directly; any other type is ignored.
            if (apperDetail instanceof HouseInfoBean) {
                fangyuanBean = ((HouseInfoBean) apperDetail).getReal();
            } else if (apperDetail instanceof HouseDetailBean) {
                fangyuanBean = (HouseDetailBean) apperDetail;
            }

            if (fangyuanBean == null) {
                return;
            }
            // Offline, a house with no local record is submitted once with a minimal set of
            // values; on success the returned data is registered with MyUploadLayerRefreshManager
            // and a list refresh is posted. The disposable joins compositeDisposable.
            if (HouseUrlManager.OFFLINE) { //离线模式：本地没有该房屋记录时提交一次
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("bh", fangyuanBean.getBh());
                    SubmitBean houseDetailBean = new AttributesLocalDataSource().getDataBeanByBh(params);
                    if (houseDetailBean == null) { //如果没有离线记录
                        String coor = SelectParamUtil.wktToCoor(fangyuanBean.getPoints());
                        HashMap<String, String> values = new HashMap<>();
                        values.put("bh", fangyuanBean.getBh());
                        values.put("tjfs", "3");
                        values.put("points", fangyuanBean.getPoints());
                        values.put("coor", coor);
                        values.put("fwbh", fangyuanBean.getFwbh());
                        values.put("defaultCoor", coor);
                        values.put("taskId", mTaskId);
                        values.put("fwlb", "0130");
                        values.put("houseType", "1");
                        Disposable d = new HouseOfflineRepository().submitHouse(values, null, false, false, 3)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResult<String>>() {
                                @Override
                                public void accept(ApiResult<String> result) throws Exception {
                                    if (result != null && result.isSuccess()) {
                                        String data = result.getData();
                                        MyUploadLayerRefreshManager.getInstance().addMyUploadBh(data, 1);
                                        EventBus.getDefault().post(new RefreshListEven());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            });
                        compositeDisposable.add(d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Picked houses don't enter pendingRemoveBhs, so removing one later doesn't put it in
            // removeAssistHouseBh.
            auxiliaryDetails.add(fangyuanBean);
            // Photos are shown first so the new picker is created visible.
            setAuxiliaryPhotoVisible(1); //全部显示 因为附属房的图片是必填项
            ArrayList<FileBean> fileBeans = toFileBeans(fangyuanBean.getFileList(), false);
            for (FileBean fileBean : fileBeans) {
                auxiliaryFileIds.add(fileBean.getId());
            }
            addAuxiliaryView(fangyuanBean.getBh(), fangyuanBean.getFwbh(), fileBeans, fangyuanBean);
        } else {
            try {
                // Errors from the base handler are printed and swallowed.
                super.onActivityResult(requestCode, resultCode, data);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void reEdit(boolean startEdit) {
        // Starting an edit sets addressLevel to 2, which turns on the address tip.
        super.reEdit(startEdit);
        if (startEdit) {
            addressLevel = 2;
            if (mFormPresenter != null && mFormPresenter.getWidget("tip_dz") != null) {
                ICombineView addressTips = ((ICombineView) mFormPresenter.getWidget("tip_dz").getView());
                setAddressEditingTips(addressTips);
            }
        }
    }

    /**
     * 地址填报提示内容
     *
     * @param view 填写提示 widget
     */
    protected void setAddressEditingTips(ICombineView view) {
        // Levels 1 and 2 set the warning; other levels leave the view's error text as it was.
        if (addressLevel == 1 || addressLevel == 2) {
            view.setErrorText("组、路（街、巷）、号确实不存在可以填无，空值率过高会影响数据提交，核查时不符合实际，会认定该房屋调查结果不符合要求");
        }
    }

    public boolean isSceneExist() {
        // True when the site survey state has any value.
        return !StringUtil.isEmpty((String) mFormPresenter.getWidget("xcdcqk").getValue());
    }

    public boolean isNoNeedInvestigate() {
        // "0" is the no-survey value, the same one noNeedToInvestigateValidate checks.
        return StringUtil.isTwoStringEqual("0", (String) mFormPresenter.getWidget("xcdcqk").getValue());
    }

    /**
     * 是否需要添加图片
     */
    public boolean needAddPicture(boolean needAppendPhoto) {
        // When the no-survey validation passes, a photo is needed unless the reason is "3";
        // otherwise a photo is needed. The validation can show toasts along the way.
        if (noNeedToInvestigateValidate(needAppendPhoto)) {
            return !"3".equals((String) mFormPresenter.getWidget("bxdcyy").getValue());
        }
        return true;
    }


    @Override
    public boolean noNeedToInvestigateValidate(boolean needAppendPhoto) {
        // Returns false without checks for any site survey state other than "0". For "0" it runs
        // the widget validations, then reports the first failure in this order: missing review
        // status for QC users, house category, house type, region, reason, and for reason "99" an
        // empty remark.
        if (StringUtil.isTwoStringEqual("0", (String) mFormPresenter.getWidget("xcdcqk").getValue())) {
            // With needAppendPhoto the village value must also be non-empty; the && chain stops at
            // the first failing region widget.
            boolean addressValidate = mFormPresenter.getWidget("province").validate()
                    && mFormPresenter.getWidget("city").validate()
                    && mFormPresenter.getWidget("xzqdm").validate()
                    && mFormPresenter.getWidget("town").validate()
                    && mFormPresenter.getWidget("village").validate()
                    && (!needAppendPhoto || StringUtil.isNotNull(String.valueOf(mFormPresenter.getWidget("village").getValue())));

            BaseFormWidget widget = mFormPresenter.getWidget("bxdcyy");
            // These validations all run before any message, so each of these widgets is checked
            // even when an earlier one fails.
            boolean bxdcyy = widget.validate();

            boolean houseTypeInfoValidate = mFormPresenter.getWidget("houseType").validate();//房屋类别
            boolean fwlxInfoValidate = mFormPresenter.getWidget("fwlx").validate();//房屋类型

            BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
            if (reviewStatusWidget != null
                    && (reviewStatusWidget.getValue() == null || StringUtil.isNull(reviewStatusWidget.getValue().toString()))
                    && UserConstant.isQC) {
                ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                return false;
            }

            if (!houseTypeInfoValidate) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写房屋类别");
                return false;
            } else if (!fwlxInfoValidate) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写房屋类型");
                return false;
            } else if (!addressValidate) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), needAppendPhoto ? "请填写完整的行政区划" : "请填写完整的省、市、区县、街镇");
                return false;
            } else if (!bxdcyy) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要调查原因");
                return false;
            } else if (StringUtil.isTwoStringEqual((String) widget.getValue(), "99")) {
                Object bz = mFormPresenter.getWidget("bz").getValue();
                if (bz == null || StringUtil.isEmpty((String) bz)) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请在备注栏填写不需要调查原因");
                    return false;
                }
                return true;
            } else {
                return true;
            }
        }
        return false;
    }

    private void updateInformationAcquisitionVisible() {
        // Online with the feature on, the button shows only when all five region codes are
        // non-empty; otherwise its visibility isn't touched. String.valueOf turns a null value
        // into "null" before the check.
        if (!HouseUrlManager.OFFLINE && HouseUrlManager.IS_INFORMATION_ACQUISITION) {
            String provinceCode = String.valueOf(mFormPresenter.getWidget("province").getValue());

            String cityCode = String.valueOf(mFormPresenter.getWidget("city").getValue());

            String districtCode = String.valueOf(mFormPresenter.getWidget("xzqdm").getValue());

            String townCode = String.valueOf(mFormPresenter.getWidget("town").getValue());

            String departmentCode = String.valueOf(mFormPresenter.getWidget("village").getValue());

            if (!StringUtil.isNull(provinceCode)
                    &&!StringUtil.isNull(cityCode)
                    &&!StringUtil.isNull(districtCode)
                    &&!StringUtil.isNull(townCode)
                    &&!StringUtil.isNull(departmentCode)) {
                mFormPresenter.getWidget("information_acquisition").setVisible(true);

            } else {
                mFormPresenter.getWidget("information_acquisition").setVisible(false);
            }
        }
    }

}
