/*
 * Runs a survey form for one rural house. On load it fills the region fields from the current task
 * or a selected address, and wires two buttons that open map screens. It also keeps the floor-area
 * field "fwmj" equal to the floor count times the footprint area held in houseArea. setData loads
 * a saved record into the widgets and recomputes that area from the record's WKT points;
 * generateFormRecord removes display-only fields and adds the coordinates, the address and the
 * current user's name and phone. onValueChange and setFormType show or hide dependent widgets by
 * house kind, ownership type and use, while mWeb_Coor and houseArea are shared state changed by
 * the arguments, setData, offline geometry and a main-thread EventBus map event. initArguments
 * registers this fragment with EventBus and onDestroyView unregisters it, so the two must stay
 * paired.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.app.hubert.guide.util.LogUtil;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

/**
 * 农村房屋表单
 */
public class FormCountryHouseFragment1 extends HouseBaseFragment implements WidgetListener {

    /**
     * Set in setFormType: true when the category is empty or "1". It picks which dictionary and
     * which title the "fwyt" widget gets.
     */
    private boolean countryMode;

    /**
     * Read only in initArguments, and only when non-null, to take the selected address used as a
     * fallback for the region fields.
     */
    private AGSelectParam selectParam;

    /**
     * Fallback source for province, city and xzqdm on a new form when the task detail leaves those
     * fields empty.
     */
    private DetailAddress selectedDetailAddress;

    //部件范围用于在线调查面积计算面积获取   房屋的部件范围的面积（单位：平方米）
    private double houseArea;
    /**
     * Coordinate string of the drawn house. It starts from the "EXTRA_MAP_COOR" argument, is
     * replaced from WKT in setData and by every map event, is passed to both map screens, and is
     * written to "coor" on submit.
     */
    private String mWeb_Coor;
    /**
     * Address handed in by the caller. When present, onFormLoaded copies its detail text into
     * "map_address".
     */
    private DetailAddress webAddress;
    /**
     * Used only in the offline branch of onFormLoaded, where an area is computed only if it is a
     * Polygon.
     */
    private Geometry polygonGeometry;
    /**
     * Raw "status" value from loaded data. It is forwarded to the map editor under "STATUS".
     */
    private String houseStatus;
    /**
     * True only when the loaded status is exactly "0". It is reset to false when the data has no
     * "status" key.
     */
    private boolean isCheck = false;

    /**
     * Building category from the "fwlb" argument, passed to the map editor as "EXTRA_FWLB".
     */
    private String mBuildType;

    /**
     * Task id from the arguments, forwarded to both map screens.
     */
    private String mTaskId;
    /**
     * Defaults to true when the caller omits "isAdd". False, together with a non-new form state
     * and click type 0, makes "fwbh" visible in setFormType.
     */
    private boolean isAdd;
    /**
     * Read once in initArguments. Together with HouseUrlManager.OFFLINE it decides whether the
     * area is recomputed from polygonGeometry on load.
     */
    private boolean isOfflineSubmit;

    /**
     * Fetched on form load to fill "orgName". The code dereferences it there without a null check.
     */
    private User mCurrentUser;

    /**
     * Fragments need a public no-argument constructor so the platform can re-create them.
     * Arguments arrive through newInstance instead.
     */
    public FormCountryHouseFragment1() {
    }

    /**
     * Writes the form state into the caller's bundle, which is changed in place, and uses that
     * same bundle as the arguments. The bundle must not be null.
     */
    public static FormCountryHouseFragment1 newInstance(int formState, Bundle bundle) {
        FormCountryHouseFragment1 formFragment = new FormCountryHouseFragment1();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        formFragment.setArguments(bundle);
        return formFragment;
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, and this method may run more than once.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fixed form code, copied into the fresh FormRecord created below.
        mFormCode = "FORM_COUNTRY_HOUSE_INFO_NEW1";
        isOfflineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        webAddress = (DetailAddress) getArguments().getSerializable("EXTRA_WEB_ADDRESS");
        // Bundle.getDouble returns 0.0 when the key is absent, so the area starts at zero until
        // setData, offline geometry or a map event supplies one.
        houseArea = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        isAdd = getArguments().getBoolean("isAdd", true);
        mBuildType = getArguments().getString("fwlb");
        mTaskId = getArguments().getString("EXTRA_TASKID");
        // selectParam is only consulted when non-null; otherwise selectedDetailAddress stays null
        // and the region fallbacks in onFormLoaded do nothing.
        if (selectParam != null) {
            selectedDetailAddress = selectParam.getDetailAddress();
        }
        // A new empty record is created on every argument init, tagged with this form's code.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    /**
     * Runs once the widgets exist. Every getWidget result used below is dereferenced, so "fwbh",
     * "propertiesMultiplex", "cs", "dscs", "dxcs", "sfz", "fwmj" and "map_address" must all be in
     * the form.
     */
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        // State 1 is a new form. For each of province, city and xzqdm the task's value wins and
        // the selected address is the fallback, but nothing at all is filled when there is no task
        // detail.
        if (mFormState == 1) {// 新建表单填充任务行政区划
            TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
            if (taskDetail != null) {
                if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                    String province = taskDetail.getProvince();
                    mFormPresenter.getWidget("province").setValue(province);
                } else if (selectedDetailAddress != null) {
                    mFormPresenter.getWidget("province").setValue(selectedDetailAddress.getProvince());
                }
                if (!TextUtils.isEmpty(taskDetail.getCity())) {
                    String city = taskDetail.getCity();
                    mFormPresenter.getWidget("city").setValue(city);
                } else if (selectedDetailAddress != null) {
                    mFormPresenter.getWidget("city").setValue(selectedDetailAddress.getCity());
                }
                if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                    String xzqdm = taskDetail.getXzqdm();
                    mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                } else if (selectedDetailAddress != null) {
                    mFormPresenter.getWidget("xzqdm").setValue(selectedDetailAddress.getDistrict());
                }
            }
        }
        ((TextFormMapView) mFormPresenter.getWidget("fwbh").getView()).setFormMapClick(value -> openWebMapEditor(value));
        ((TextFormMapView) mFormPresenter.getWidget("propertiesMultiplex").getView()).setFormMapClick(value -> openPropertiesMap(value));
        // Both map buttons are wired just above: "fwbh" opens the drawing editor and
        // "propertiesMultiplex" opens the reuse map for result 1001.
        if (webAddress != null) {
            mFormPresenter.setWidgetValue("map_address", webAddress.getDetailAddress());
        }
        // The organisation name always comes from the logged-in user, overwriting any loaded
        // value.
        mCurrentUser = LoginManager.getInstance().getCurrentUser();
        mFormPresenter.setWidgetValue("orgName", mCurrentUser.getOrgName());
        FragmentActivity activity = getActivity();
        // Tells the hosting table activity the form is ready. Other hosts are not notified.
        if (activity instanceof HouseTableActivity) {
            HouseTableActivity houseTableActivity = (HouseTableActivity) activity;
            houseTableActivity.formReadly();
        }



        // ========================离线状态下根据图形计算面积========================
        if (HouseUrlManager.OFFLINE || isOfflineSubmit) {
            if (polygonGeometry instanceof Polygon) {
                houseArea = GeodesicUtils.geodesicAreas(polygonGeometry);
            }
        }
        // Called once here so "fwmj" shows a value before the user edits any floor count.
        calculateFloorArea();
        AGEditText csview = (AGEditText) mFormPresenter.getWidget("cs").getView();
        AGEditText dscsview = (AGEditText) mFormPresenter.getWidget("dscs").getView();
        AGEditText dxcsview = (AGEditText) mFormPresenter.getWidget("dxcs").getView();
        TagAGEditText sfzView = (TagAGEditText) mFormPresenter.getWidget("sfz").getView();
        // Each of the three floor-count fields recomputes the floor area after every text change,
        // so "fwmj" follows typing keystroke by keystroke.
        csview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateFloorArea();
            }
        });
        dscsview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateFloorArea();
            }
        });
        dxcsview.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculateFloorArea();
            }
        });
        // The ID number is checked on every change. Any exception from checkSFZ is caught and
        // falls back to the general "enter a valid ID" tag rather than crashing the input.
        sfzView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    checkSFZ(sfzView, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    sfzView.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //面积赋值
        TagAGEditText mapAddressView = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
        // Marks the computed area as reference-only next to the field.
        mapAddressView.setRightTag("(仅供参考，实际面积以调查填报数据为主)", true);
        // 地址设置
        AGEditText mapAddressWidget = (AGEditText) mFormPresenter.getWidget("map_address").getView();
        // The error-text slot of the address field is used for guidance. setAddressEditingTips
        // fills it only when the form state is 1.
        mapAddressWidget.showErrorText(true);
        setAddressEditingTips(mapAddressWidget, mFormState);


    }

    /**
     * 打开地图编辑页面
     */
    private void openWebMapEditor(String value) {
        // Collects the editor's options: read-only when the state is 3, draw type list containing
        // only 0, record numbers, category, task, status, and ISUSEDISLODGE true when mClick_type
        // is 0 or 1.
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        //表单状态
        intentLike.putExtra("EXTRA_READONLY", mFormState == 3);
        //绘制类型操作
        ArrayList<Integer> addTypes = new ArrayList<>();
        addTypes.add(0);
        intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
        intentLike.putExtra("bh", mBh);
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("STATUS", houseStatus);
        intentLike.putExtra("ISUSEDISLODGE", mClick_type <= 1 ? true : false);
        // Started without a result request; coordinates and area come back through the
        // WebAddressEvent subscriber.
        getActivity().startActivity(intent);
    }


    /**
     * 打开物业复用地图页面
     */
    private void openPropertiesMap(String value) {
        // Opens the map in property-reuse mode with draw types 0 and 1. Request code 1001 matches
        // the branch in onActivityResult that copies the chosen record's address and owner data.
        Intent intent = new Intent(getActivity(), MainMapWebMapActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        ArrayList<Integer> addTypes = new ArrayList<>();
        Collections.addAll(addTypes, 0, 1);
        intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("EXTRA_PROPERTIESMULTI", true);
        intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);

        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * Returns false at the first failure and sets a red tag for it; a true return clears the tag.
     * Order: fifteen 1s, character set, then either each comma-separated number or the single
     * number, each checked by format, then area code, then check digit. The rules pattern accepts
     * an 18-character form (non-zero start, year 18xx to 20xx, valid month and day, final digit or
     * X), a 15-character form with a two-digit year, and three letter-led or bracketed-check
     * forms.
     */
    @Override
    protected boolean checkSFZ(TagAGEditText tagAGEditText, CharSequence charSequence) {
        String idNum = charSequence.toString();
        String rules = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{3}(\\d|[xX])$" +
                "|^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$" +
                "|^((\\s?[A-Za-z])|([A-Za-z]{2}))\\d{6}(\\([0-9aA]\\)|[0-9aA])$" +
                "|^[a-zA-Z][0-9]{9}$" +
                "|^[1|5|7][0-9]{6}\\([0-9Aa]\\)$";
        // Allows only ASCII letters, digits, ASCII commas and parentheses. An empty string also
        // passes here because of the "*", but it then fails the rules pattern below and gets the
        // format error.
        boolean isStrNum = Pattern.matches("[a-zA-Z,()\\d]*", idNum);
        //身份证合法性验证
        boolean isError = true;
        Gson gson = new Gson();
        // The first two characters of a number of 15 or more characters must be a key of this
        // map, or the area-code error is shown.
        String mapStr = "{\"11\": \"北京\",\n" +
                "            \"12\": \"天津\",\n" +
                "            \"13\": \"河北\",\n" +
                "            \"14\": \"山西\",\n" +
                "            \"15\": \"内蒙古\",\n" +
                "            \"21\": \"辽宁\",\n" +
                "            \"22\": \"吉林\",\n" +
                "            \"23\": \"黑龙江 \",\n" +
                "            \"31\": \"上海\",\n" +
                "            \"32\": \"江苏\",\n" +
                "            \"33\": \"浙江\",\n" +
                "            \"34\": \"安徽\",\n" +
                "            \"35\": \"福建\",\n" +
                "            \"36\": \"江西\",\n" +
                "            \"37\": \"山东\",\n" +
                "            \"41\": \"河南\",\n" +
                "            \"42\": \"湖北 \",\n" +
                "            \"43\": \"湖南\",\n" +
                "            \"44\": \"广东\",\n" +
                "            \"45\": \"广西\",\n" +
                "            \"46\": \"海南\",\n" +
                "            \"50\": \"重庆\",\n" +
                "            \"51\": \"四川\",\n" +
                "            \"52\": \"贵州\",\n" +
                "            \"53\": \"云南\",\n" +
                "            \"54\": \"西藏 \",\n" +
                "            \"61\": \"陕西\",\n" +
                "            \"62\": \"甘肃\",\n" +
                "            \"63\": \"青海\",\n" +
                "            \"64\": \"宁夏\",\n" +
                "            \"65\": \"新疆\",\n" +
                "            \"71\": \"台湾\",\n" +
                "            \"81\": \"香港\",\n" +
                "            \"82\": \"澳门\",\n" +
                "            \"91\": \"国外\"\n" +
                "}";
        // The region map is parsed from JSON again on every call, which here means every
        // keystroke.
        HashMap<String, String> hashMap = gson.fromJson(mapStr, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // Any input containing a run of fifteen 1s is rejected before any other check.
        if (idNum.contains("111111111111111")) {
            if (tagAGEditText != null) {
                tagAGEditText.setTvTagColor(Color.RED);
                tagAGEditText.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
            }
            return false;
        }
        // The tag is cleared first; later checks may set it again with a more specific message.
        if (isStrNum) {
            if (tagAGEditText != null) {
                tagAGEditText.setTvTag("", false);
            }
        } else {
            if (tagAGEditText != null) {
                tagAGEditText.setTvTagColor(Color.RED);
                tagAGEditText.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
            }
            return false;
        }

        // List path. A trailing comma is rejected; for example "110105199001011234," fails here
        // before any number is checked.
        if (idNum.contains(",")) {
            String endString = idNum.substring(idNum.length() - 1);
            if (",".equals(endString) || "，".equals(endString)) {
                if (tagAGEditText != null) {
                    tagAGEditText.setTvTagColor(Color.RED);
                    tagAGEditText.setTvTag("请输入正确的身份证号，多个身份证号用逗号隔开", true);
                }
                return false;
            } else {
                String[] idNums = new String[0];
                if (idNum.contains(",")) {
                    // String.split drops trailing empty parts. A leading comma gives an empty
                    // first element, which fails the rules pattern and reports a format error.
                    idNums = idNum.split(",");
                }
                LogUtil.e("222");
                for (String idNum_ : idNums) {
                    // isError is reassigned only for 18-character elements; for shorter elements
                    // it keeps the value left by the previous check.
                    boolean matches = Pattern.matches(rules, idNum_);//格式是否正确
                    if (idNum_ != null && !"".equals(idNum_) && idNum_.length() == 18) {
                        isError = checkIDCard(idNum_);//校验位是否正确
                    }
                    // The format error is reported before area-code and check-digit errors, so the
                    // user sees the most basic problem first.
                    if (!matches) {//格式校验完再去校验位校验 提示顺序问题
                        if (tagAGEditText != null) {
                            tagAGEditText.setTvTagColor(Color.RED);
                            tagAGEditText.setTvTag("身份证号格式错误", true);
                        }
                        return false;
                    } else {
                        // Only elements of 15 or more characters get the area-code lookup. Shorter
                        // letter-led forms such as "A123456(7)" pass with the tag cleared.
                        if (idNum_.length() >= 15) {
                            String areaCode = idNum_.substring(0, 2);//地址位符合验证
                            String areaName = hashMap.get(areaCode);
                            if (areaName != null) {
                                if (isError) {
                                    if (tagAGEditText != null) {
                                        tagAGEditText.setTvTag("", false);

                                    }
                                } else {
                                    if (tagAGEditText != null) {
                                        tagAGEditText.setTvTagColor(Color.RED);
                                        tagAGEditText.setTvTag("身份证号校验位错误", true);
                                    }
                                    return false;
                                }
                            } else {
                                if (tagAGEditText != null) {
                                    tagAGEditText.setTvTagColor(Color.RED);
                                    tagAGEditText.setTvTag("身份证号地址编码错误", true);
                                }
                                return false;
                            }
                        } else {
                            if (tagAGEditText != null) {
                                tagAGEditText.setTvTag("", false);
                            }
                        }
                    }

                }
            }
            // Reached only when every element passed, because each failure returns early.
            return true;
        }
        // Single-number path. b stays true for anything not exactly 18 characters, so 15-character
        // and letter-led numbers skip the check-digit test.
        boolean matches = Pattern.matches(rules, idNum);
        boolean b = true;
        if (StringUtil.isNotNull(idNum) && idNum.length() == 18) {
            b = checkIDCard(idNum);
        }
        if (!matches) {//格式校验完再去校验位校验 提示顺序问题
            if (tagAGEditText != null) {
                tagAGEditText.setTvTagColor(Color.RED);
                tagAGEditText.setTvTag("身份证号格式错误", true);
            }
            isError = false;
        } else {
            // For example, an 18-digit number that starts with "11" and has a wrong last digit
            // matches the pattern and finds its area code, but b is false, so it gets the
            // check-digit error and returns false.
            if (idNum.length() >= 15) {
                String areaCode = idNum.substring(0, 2);//地址位符合验证
                String areaName = hashMap.get(areaCode);

                if (areaName != null) {
                    if (b) {
                        if (tagAGEditText != null) {
                            tagAGEditText.setTvTag("", false);
                        }
                        isError = true;
                    } else {
                        if (tagAGEditText != null) {
                            tagAGEditText.setTvTagColor(Color.RED);
                            tagAGEditText.setTvTag("身份证号校验位错误", true);
                        }
                        isError = false;
                    }
                } else {
                    if (tagAGEditText != null) {
                        tagAGEditText.setTvTagColor(Color.RED);
                        tagAGEditText.setTvTag("身份证号地址编码错误", true);
                    }
                    isError = false;
                }
            } else {
                if (tagAGEditText != null) {
                    tagAGEditText.setTvTag("", false);
                }
                isError = true;
            }
        }
        return isError;
    }

    /**
     * 校验身份证合法性
     */
    public static boolean checkIDCard(String idcard) {
        boolean isTrue = false;
        char[] idchar = idcard.toCharArray();
        int sumID = 0;
        for (int i = 0; i < idchar.length - 1; i++) {
            try {
                if (String.valueOf(idchar[i]).matches("[0-9]+")) {
                    // The weight for position i is 2^(17-i) mod 11. For i = 0 this is 131072 mod
                    // 11 = 7, and for i = 16 it is 2. Math.pow is exact for these small powers, so
                    // the double arithmetic gives whole numbers.
                    sumID = (int) (sumID + Integer.parseInt(String.valueOf(idchar[i]))
                            * (Math.pow(2, 17 - i) % 11));
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // The last character is upper-cased, so a lowercase "x" matches an expected "X".
        String lastNum = String.valueOf(idchar[17]).toUpperCase();
        String trueNum = "1";
        int num = sumID % 11;
        // Maps sum mod 11 to the expected check character: 0 gives "1", 1 gives "0", 2 gives "X",
        // and 3 to 10 give 12 minus the value. For example, a remainder of 3 expects "9" and 10
        // expects "2".
        switch (num) {
            case 0:
                trueNum = "1";
                break;
            case 1:
                trueNum = "0";
                break;
            case 2:
                trueNum = "X";
                break;
            default:
                trueNum = "" + (12 - num);
                break;
        }
        isTrue = StringUtil.isTwoStringEqual(lastNum, trueNum);
        return isTrue;
    }

    /**
     * 重新编辑时设置地址提示，并将物业复用控件设为非编辑模式
     */
    @Override
    public void reEdit(boolean canEdit) {
        // When editing is re-enabled, the address guidance is shown as if the form were new (state
        // 1), and the property-reuse map field is made non-editable. Both steps check the
        // presenter and the widget for null.
        super.reEdit(canEdit);
        if (canEdit) {
            if (mFormPresenter != null && mFormPresenter.getWidget("map_address") != null) {
                ICombineView combineView = (ICombineView) mFormPresenter.getWidget("map_address").getView();
                setAddressEditingTips(combineView, 1);
            }
            if (mFormPresenter != null && mFormPresenter.getWidget("propertiesMultiplex") != null) {
                View view = mFormPresenter.getWidget("propertiesMultiplex").getView();
                if (view instanceof TextFormMapView) {
                    ((TextFormMapView) view).setEnable(false);
                }
            }
        }
    }

    /**
     * 设置地址文本框的编辑提示
     *
     * @param mapAddressView 地址文本框
     * @param mFormState     表单状态
     */
    protected void setAddressEditingTips(ICombineView mapAddressView, int mFormState) {

        // Only a new form (state 1) gets the guidance text; other states leave the field's error
        // text as it was.
        if (mFormState == 1) {
            mapAddressView.setErrorText("(地址需要具体填写到自然村及门牌号。XX村（村民小组）XX路（街/巷）XX号)");
        }

    }

    /**
     * 根据层数和部件面积计算房屋面积
     */
    private void calculateFloorArea() {

        // fwmj = floor count x houseArea, rounded to 2 places HALF_UP. When "cs" is visible it
        // supplies the count; for example, 3 floors on 85.456 m² gives 256.368, shown as "256.37".
        // An empty count shows the bare footprint area, and non-numeric count text makes the
        // BigDecimal constructor throw.
        BaseFormWidget csWidget = mFormPresenter.getWidget("cs");
        if (csWidget != null && csWidget.isVisible()) {
            csValue = String.valueOf(csWidget.getValue());
            if (StringUtil.isNull(csValue)) {
                // new BigDecimal(double) takes the exact binary value of houseArea; only the
                // setScale call rounds it for display.
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(new BigDecimal(houseArea).setScale(2, RoundingMode.HALF_UP)));
            } else {

                BigDecimal bFloorArea = new BigDecimal(StringUtil.isNull(csValue) ? "0" : csValue).multiply(new BigDecimal(houseArea)).
                        setScale(2, RoundingMode.HALF_UP);
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(bFloorArea));

            }
        } else {
            // With "cs" hidden, the area uses above-ground plus underground floors; for example, 2
            // plus 1 on 50 m² gives "150.00". The counts live in fields, so a missing widget
            // leaves its last read value in use.
            BaseFormWidget dxcsWidget = mFormPresenter.getWidget("dxcs");
            BaseFormWidget dscsWidget = mFormPresenter.getWidget("dscs");
            if (dscsWidget != null) {
                dscsValue = String.valueOf(dscsWidget.getValue());
            }

            if (dxcsWidget != null) {
                dxcsValue = String.valueOf(dxcsWidget.getValue());
            }

            // If both counts are empty the footprint area alone is shown; if only one is empty it
            // counts as "0".
            if (StringUtil.isNull(dscsValue) && StringUtil.isNull(dxcsValue)) {
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(new BigDecimal(houseArea).setScale(2, RoundingMode.HALF_UP)));
            } else {
                BigDecimal bFloorArea = (new BigDecimal(StringUtil.isNull(dscsValue) ? "0" : dscsValue)
                        .add(new BigDecimal(StringUtil.isNull(dxcsValue) ? "0" : dxcsValue)))
                        .multiply(new BigDecimal(houseArea))
                        .setScale(2, RoundingMode.HALF_UP);
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(bFloorArea));
            }
        }
    }

    @Override
    public void setData(Map<String, Object> data) {
        // isCheck is true only for status "0". Missing status resets it to false.
        if (data.containsKey("status")) {
            houseStatus = String.valueOf(data.get("status"));
            isCheck = TextUtils.equals("0", houseStatus);
        } else {
            isCheck = false;
        }
        // The house number is blanked when mClick_type is above 1 or the data has no "fwbh", so
        // the widget loop does not show a stale number.
        if (mClick_type > 1 || !data.containsKey("fwbh")) {
            data.put("fwbh", null);
        }
        String points = "";
        String address = "";
        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String village = "";
        String fwyt = "";
        String qtfwyt = "";
        // Keys handled with continue skip the generic widget assignment at the bottom of the loop.
        // "points", "address", "dcsj" and "jhsj" fall through, so those widgets are also set from
        // the entry's value.
        for (Map.Entry<String, Object> value : data.entrySet()) {

            String key = value.getKey();
            if (TextUtils.equals("points", key)) {
                if (value.getValue() != null) {
                    points = value.getValue().toString();
                }
            } else if (TextUtils.equals("address", key)) {
                if (value.getValue() != null) {
                    address = value.getValue().toString();
                }
            } else if (TextUtils.equals("dcsj", key)) {
                if (value.getValue() != null) {
                    // Time keys hold epoch timestamps and are replaced in the map by formatted
                    // text. A value that fails to parse becomes "" instead of stopping the load.
                    String timeStamp = StringUtil.getNotNullString(value.getValue(), "");
                    String time = "";
                    try {
                        time = TimeUtil.parseTimeStamp(Long.parseLong(timeStamp));
                    } catch (Exception e) {

                    }
                    // put on a key that already exists changes only its value, not the map's
                    // structure, so the iteration over entrySet can go on.
                    data.put("dcsj", time);
                }
            } else if (TextUtils.equals("jhsj", key)) {
                if (value.getValue() != null) {
                    String timeStamp = StringUtil.getNotNullString(value.getValue(), "");
                    String time = "";
                    try {
                        time = TimeUtil.parseTimeStamp(Long.parseLong(timeStamp));
                    } catch (Exception e) {

                    }
                    data.put("jhsj", time);
                }

                // 设置 行政区划  城市 ， 城镇乡，村庄
            } else if (TextUtils.equals("province", key)) {
                if (value.getValue() != null) {
                    province = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("city", key)) {
                if (value.getValue() != null) {
                    city = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("xzqdm", key)) {
                if (value.getValue() != null) {
                    xzqdm = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("town", key)) {
                if (value.getValue() != null) {
                    town = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("village", key)) {
                if (value.getValue() != null) {
                    village = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("fwyt", key)) {//建筑用途
                if (value.getValue() != null) {
                    fwyt = value.getValue().toString();
                }
                continue;
            } else if (TextUtils.equals("qtfwyt", key)) {//其它建筑用途
                if (value.getValue() != null) {
                    qtfwyt = value.getValue().toString();

                    // A non-null "other use" value also makes its widget visible, so loaded free
                    // text is not hidden.
                    saveWidgetVisible("qtfwyt", true);
                }
                continue;
            } else if (TextUtils.equals("propertiesMultiplex", key)) {
                // The property-reuse value is never copied into its widget from loaded data.
                continue;
            }

            BaseFormWidget widget = mFormPresenter.getWidget(key);
            if (widget != null && value.getValue() != null) {
                widget.setValue(String.valueOf(value.getValue()));
            }
        }

        // The task's province, city and region code fill in only what the record left empty. Town
        // and village come only from the record.
        TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
        if (taskDetail != null) {
            if (!TextUtils.isEmpty(taskDetail.getProvince()) && !StringUtil.isNotNull(province)) {
                province = taskDetail.getProvince();
            }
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
        if (StringUtil.isNotNull(village)) {
            BaseFormWidget widget = mFormPresenter.getWidget("village");
            if (widget != null) {
                widget.setValue(village);
            }
        }
        if (StringUtil.isNotEmpty(fwyt)) {
            BaseFormWidget widget = mFormPresenter.getWidget("fwyt");
            if (widget != null) {
                widget.setValue(fwyt);

            }
        }
        if (StringUtil.isNotEmpty(qtfwyt)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qtfwyt");
            if (widget != null) {
                widget.setValue(qtfwyt);
            }
        }
        // Coordinates are converted from WKT unless the record is a house merge. A conversion
        // failure keeps the previous mWeb_Coor.
        if (!TextUtils.isEmpty(points) && !isHouseMerge) {
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(points);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (StringUtil.isNotNull(address)) {
            mFormPresenter.setWidgetValue("map_address", address);
        }
        // 重新计算面积
        try {
            houseArea = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(points));
        } catch (Exception e) {
            e.printStackTrace();
        }
        calculateFloorArea();

        // Receives data after the edits above, with fwbh possibly blanked and the time keys
        // formatted.
        judgmentReviewState(data);
    }


    // 计算面积用的层数输入值
    private String csValue = "", dscsValue = "", dxcsValue = "";


    /**
     * 生成表单记录
     */
    @Override
    public FormRecord generateFormRecord() {
        // Starts from the base record and adjusts its value map in place. The address moves from
        // "map_address" to "address", the category is fixed at "0130", and the structure fields go
        // when "jglx" is hidden. An empty "bh" and the four display keys are removed, and the
        // coordinates and submitter details are added.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();

        formRecord.getFiles();

        values.remove("map_address");
        values.put("fwlb", "0130");

        // The "jglx" widget must exist, since its visibility is read without a null check.
        if (!mFormPresenter.getWidget("jglx").isVisible()) {
            values.remove("jglx");
            values.remove("qtjglx");
        }


        if (values.containsKey("bh") && TextUtils.isEmpty(values.get("bh"))) {
            values.remove("bh");
        }

        // The time fields are shown formatted in setData but are never sent, so their display
        // strings cannot reach the server.
        if (values.containsKey("dcsj")) {
            values.remove("dcsj");
        }
        if (values.containsKey("jhsj")) {
            values.remove("jhsj");
        }
        if (values.containsKey("wxcd")) {
            values.remove("wxcd");
        }
        if (values.containsKey("azrk")) {
            values.remove("azrk");
        }
        values.put("coor", mWeb_Coor);
        //获取详细地址
        String address = String.valueOf(mFormPresenter.getWidget("map_address").getValue());
        values.put("address", address);

        User user = LoginManager.getInstance().getCurrentUser();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        // Phone number priority: the stored "moible" preference, then the user's mobile, then the
        // user's getDingtalkAccount value. If all three are empty it stays "".
        String phoneNum = sharedPreferencesUtil.getString("moible", "");

        if (StringUtil.isNull(phoneNum)) {
            if (!TextUtils.isEmpty(user.getUserMobile())) {
                phoneNum = user.getUserMobile();
            } else if (!TextUtils.isEmpty(user.getDingtalkAccount())) {
                phoneNum = user.getDingtalkAccount();
            }
        }

        String username = "";
        // The stored "userName" preference wins when non-empty; otherwise the logged-in user's
        // name is used.
        if (TextUtils.isEmpty(sharedPreferencesUtil.getString("userName", ""))) {
            username = user.getUserName();
        } else {
            username = sharedPreferencesUtil.getString("userName", "未知用户");
        }
        // QC and survey flags are checked separately, so with both set the record gets both the
        // checker and the surveyor name and phone pairs.
        if (UserConstant.isQC) {
            values.put("jhrdh", phoneNum);
            values.put("jhr", username);
        }
        if (UserConstant.isSurvey) {
            values.put("phone", phoneNum);
            values.put("dcr", username);
        }
        return formRecord;
    }

    @Override
    public void onValueChange(BaseFormWidget changedWidget, Object value, @Nullable Object item, boolean isByUser) {
        // Reacts to one widget's change by its element code. The height check at the end runs for
        // "dscs" and "gd" no matter which branch above ran.
        String code = changedWidget.getElement().getElementCode();
        // Choosing house type "1" tells the host to switch layouts using the current "fwlx" value,
        // or "1" when that is empty; any other type passes "0". A null item, meaning nothing
        // chosen, is ignored.
        if ("houseType".equals(code)) {
            if (item == null) return;
            String type = ((IDictItem) item).getValue();
            if (getActivity() instanceof HouseTableActivity) {
                if (StringUtil.isTwoStringEqual(type, "1")) {
                    Object valueFwlx = mFormPresenter.getWidget("fwlx").getValue();
                    String valueFwlxApp = String.valueOf(valueFwlx);
                    String finaltype = "1";
                    if (StringUtil.isNull(valueFwlxApp)) {
                        finaltype = "1";
                    } else {
                        finaltype = valueFwlxApp;
                    }
                    ((HouseTableActivity) getActivity()).changeCityOrCountry("0130", type, finaltype);
                } else {
                    ((HouseTableActivity) getActivity()).changeCityOrCountry("0130", type, "0");
                }
            }
        } else if ("fwlx".equals(code)) {
            // A house-kind change re-lays out the host and recomputes the area. The reuse field
            // appears only when the user picks kind "1" or "4"; a programmatic change to those
            // kinds hides it.
            if (item == null) return;
            String type = ((IDictItem) item).getValue();
            if (getActivity() instanceof HouseTableActivity) {
                ((HouseTableActivity) getActivity()).changeCityOrCountry("0130", "1",
                        type);
            }
            calculateFloorArea();
            if (!TextUtils.isEmpty(type) && ("1".equals(type) || "4".equals(type)) && isByUser) {
                BaseFormWidget propertiesMultiplex = mFormPresenter.getWidget("propertiesMultiplex");
                propertiesMultiplex.setVisible(true);
                propertiesMultiplex.setRequestCode(1001);
                View view = propertiesMultiplex.getView();
                if (view instanceof TextFormMapView) {
                    ((TextFormMapView) view).setEnable(false);
                }
            } else {
                mFormPresenter.getWidget("propertiesMultiplex").setVisible(false);
            }
        } else if ("fwyt".equals(code)) {
            // The sub-use "other" box is always hidden first. The "other use" box opens and is
            // cleared only when the user picks a value containing "其他" or "其它"; otherwise it and
            // the sub-use widget are hidden.
            setWidgetVisible("qtsubFwyt", false);
            String type = value.toString();
            if (StringUtil.isNotNull(type) && (type.contains("其他") || type.contains("其它")) && isByUser) {
                saveWidgetVisible("qtfwyt", true, changedWidget.isVisible());
                mFormPresenter.getWidget("qtfwyt").setValue("");
            } else {
                saveWidgetVisible("qtfwyt", false, changedWidget.isVisible());
                saveWidgetVisible("subFwyt", false);
            }

        } else if ("subFwyt".equals(code)) {
            String type = String.valueOf(value);
            if (StringUtil.isNotNull(type) && (type.contains("其他") || type.contains("其它"))) {
                saveWidgetVisible("qtsubFwyt", true);
            } else {
                saveWidgetVisible("qtsubFwyt", false);
            }

        } else if ("cqxz".equals(code)) {
            // Goes by the dictionary label, not its code. A label with "其他" shows the
            // other-ownership box. A label with "个人" shows owner name and ID and hides the unit
            // name and code; any other label does the reverse.
            if (item == null) return;
            String name = ((IDictItem) item).getLabel();
            if (StringUtil.isNotNull(name) && name.contains("其他")) {
                saveWidgetVisible("qtCqxz", true, changedWidget.isVisible());
            } else {
                saveWidgetVisible("qtCqxz", false, changedWidget.isVisible());
            }

            if (StringUtil.isNotNull(name) && name.contains("个人")) {
                saveWidgetVisible("hzxm", true, changedWidget.isVisible());
                saveWidgetVisible("sfz", true, changedWidget.isVisible());
                saveWidgetVisible("cqdw", false, changedWidget.isVisible());
                saveWidgetVisible("jgdm", false, changedWidget.isVisible());
            } else {
                saveWidgetVisible("hzxm", false, changedWidget.isVisible());
                saveWidgetVisible("sfz", false, changedWidget.isVisible());
                saveWidgetVisible("cqdw", true, changedWidget.isVisible());
                saveWidgetVisible("jgdm", true, changedWidget.isVisible());
            }

        }
        // Warns when height per above-ground floor exceeds 5 m; for example, gd 12 over 2 floors
        // gives 6 and shows the toast. With 0 floors the division gives Infinity, so any positive
        // height warns. Unparsable values are swallowed.
        if ("dscs".equals(code) || "gd".equals(code)) {
            try {
                Object dscsValue = mFormPresenter.getWidget("dscs").getValue();
                Object gdValue = mFormPresenter.getWidget("gd").getValue();
                String cengshu = dscsValue.toString();
                String gd = gdValue.toString();
                int cs = Integer.parseInt(cengshu);
                double v = (Double.parseDouble(gd)) / cs;
                if (v > 5) {
                    Toast toast = Toast.makeText(getContext(), "层高高于5m，请确认填写值是否正确", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置控件显示
     */
    @Override
    public void setFormType(String fwlb, String category, String houseKind) {
        // Town mode (category not empty and not "1") forces kind 0. Country mode parses houseKind
        // and defaults to 1 when it is not a number; for example, "abc" gives 1.
        countryMode = StringUtil.isNull(category) || TextUtils.equals(category, "1");

        int fwlx_value;
        if (countryMode) {// 农村
            fwlx_value = 1;
            try {
                fwlx_value = Integer.parseInt(houseKind);
            } catch (Exception e) {
            }
        } else {
            fwlx_value = 0;
        }

        // The reuse field is visible for kinds 1 or 4 in country mode and is set to result code
        // 1001 but not editable. Town mode always hides it, and the else branch needs the widget
        // to exist.
        if ((!TextUtils.isEmpty(houseKind) && ("1".equals(houseKind) || "4".equals(houseKind)) && countryMode)
                || fwlx_value == 1) {
            BaseFormWidget propertiesMultiplex = mFormPresenter.getWidget("propertiesMultiplex");
            if (propertiesMultiplex != null) {
                propertiesMultiplex.setVisible(true);
                propertiesMultiplex.setRequestCode(1001);
                //物业复用设置为非编辑模式
                View view = propertiesMultiplex.getView();
                if (view instanceof TextFormMapView) {
                    ((TextFormMapView) view).setEnable(false);
                }
            }
        } else {
            mFormPresenter.getWidget("propertiesMultiplex").setVisible(false);
        }

        // The house-number field is shown only when editing an existing record (state not 1, not
        // added) with click type 0.
        if (mFormState != 1 && mClick_type == 0
                && !isAdd) {
            setWidgetVisible("fwbh", true);
        }
        // Kind 1 shows resident count and kind 2 shows household count. Kind 2 passes the
        // structure "other" and sub-structure fields to reSetVisible; other kinds hide them.
        setWidgetVisible("czrk", fwlx_value == 1);
        setWidgetVisible("azhs", fwlx_value == 2);
        if (fwlx_value == 2) {
            reSetVisible("qtjglx");
            reSetVisible("subJglx");
        } else {
            setWidgetVisible("qtjglx", false);
            setWidgetVisible("subJglx", false);
        }
        // For any kind other than 4, the "other use" box is hidden and cleared, so a stale value
        // is not submitted.
        if (fwlx_value == 4) {
            reSetVisible("qtfwyt");
        } else {
            setWidgetVisible("qtfwyt", false);
            BaseFormWidget value = mFormPresenter.getWidget("qtfwyt");
            if (value != null) {
                value.setValue("");
            }
        }

        // Kind 0 passes the other-ownership box to reSetVisible; other kinds hide it along with
        // the sub-use fields.
        if (fwlx_value == 0) {// 城镇
            reSetVisible("qtCqxz");
        } else {
            setWidgetVisible("qtCqxz", false);
            setWidgetVisible("subFwyt", false);
            setWidgetVisible("qtsubFwyt", false);
        }
        setWidgetVisible("cqdw", fwlx_value == 0);
        setWidgetVisible("cqxz", fwlx_value == 0);
        setWidgetVisible("jgdm", fwlx_value == 0);
        // In town mode the unit name and code stay hidden while the ownership value is "1" or
        // empty. getValue must not return null here.
        if (fwlx_value == 0) {
            BaseFormWidget name = mFormPresenter.getWidget("cqxz");
            if (name != null) {
                String type = name.getValue().toString();
                if ("1".equals(type) || "".equals(type)) {
                    setWidgetVisible("cqdw", false);
                    setWidgetVisible("jgdm", false);
                } else {
                    setWidgetVisible("cqdw", true);
                    setWidgetVisible("jgdm", true);
                }
            }
        }
        // Owner name and ID are shown for kinds 1 and 4, passed to reSetVisible for kind 0, and
        // hidden for every other kind.
        if (fwlx_value == 1 || fwlx_value == 4) {
            setWidgetVisible("hzxm", true);
            setWidgetVisible("sfz", true);
        } else if (fwlx_value == 0) {
            reSetVisible("hzxm");
            reSetVisible("sfz");
        } else {
            setWidgetVisible("hzxm", false);
            setWidgetVisible("sfz", false);
        }
        // The kind selector is hidden in town mode. The building name shows for kinds 2 and 0, and
        // the use selector only for kind 4.
        setWidgetVisible("fwlx", fwlx_value != 0);
        setWidgetVisible("jzmc", fwlx_value == 2 || fwlx_value == 0);
        this.countryMode = StringUtil.isNull(category) || TextUtils.equals(category, "1");
        setWidgetVisible("fwyt", fwlx_value == 4);
        if (mFormPresenter != null && mFormPresenter.getWidget("fwyt") != null) {
            // Country mode loads one use dictionary with the title "用途"; town mode loads the other
            // with "建筑用途". A null list leaves the widget's existing items.
            List fwyt = mFormPresenter.getDictItemsOrTreeItems(countryMode ? "country_house_fzyf_yt" : "country_house_xcxxcj_jzyt");
            if (fwyt != null) mFormPresenter.getWidget("fwyt").initData(fwyt);
            if (mFormPresenter.getWidget("fwyt").getView() != null)
                ((ICombineView) mFormPresenter.getWidget("fwyt").getView()).setTitle(countryMode ? "用途" : "建筑用途");
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1001 comes from the property-reuse map. It copies address, owner name, ID and
        // resident count from the chosen record. Town and village are copied only when the form's
        // region code equals the record's, so they stay consistent with the region already filled.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            HouseInfoBean mAddressEntity = (HouseInfoBean) data.getSerializableExtra("EXTRA_APPEAR_DETAIL");
            if (mAddressEntity != null && mAddressEntity.getReal() != null) {
                BaseFormWidget widget = mFormPresenter.getWidget("map_address");
                widget.setValue(mAddressEntity.getReal().getAddress());
                widget.validate();
                widget.validate();
                BaseFormWidget widgetPeople = mFormPresenter.getWidget("hzxm");
                if (widgetPeople != null) {
                    widgetPeople.setValue(mAddressEntity.getReal().getHzxm());
                }
                BaseFormWidget widgetId = mFormPresenter.getWidget("sfz");
                if (widgetId != null) {
                    widgetId.setValue(mAddressEntity.getReal().getSfz());
                }
                BaseFormWidget widgetCzrk = mFormPresenter.getWidget("czrk");
                if (widgetCzrk != null) {
                    widgetCzrk.setValue(mAddressEntity.getReal().getCzrk());
                }
                BaseFormWidget xzqdmWidget = mFormPresenter.getWidget("xzqdm");
                if (xzqdmWidget != null && xzqdmWidget.getValue().equals(mAddressEntity.getReal().getXzqdm())) {
                    BaseFormWidget townWidget = mFormPresenter.getWidget("town");
                    if (townWidget != null) {
                        townWidget.setValue(mAddressEntity.getReal().getTown());
                        townWidget.validate();
                    }
                    BaseFormWidget villageWidget = mFormPresenter.getWidget("village");
                    if (villageWidget != null) {
                        villageWidget.setValue(mAddressEntity.getReal().getVillage());
                    }
                }
            }
            // The 1001 case returns here without calling super. Every other result goes to the
            // base class, and its exceptions are swallowed.
            return;
        }
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in initArguments so the event bus does not keep a reference
        // to a destroyed view.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it touches widgets. A positive area replaces houseArea
     * and refreshes "fwmj"; zero or negative keeps the old area.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        if (webAddressEvent != null) {
            if (webAddressEvent.area > 0) {
                houseArea = webAddressEvent.area;
                calculateFloorArea();
            }
            AGEditText addressEditText = (AGEditText) mFormPresenter.getWidget("map_address").getView();
            if (webAddressEvent.webAddressBean != null) {
                // The map's address fills the field only when it is empty, so a typed address is
                // kept.
                if ("".equals(addressEditText.getValue())) {
                    mFormPresenter.setWidgetValue("map_address", webAddressEvent.webAddressBean.getDetailAddress());
                }
            }
            // The coordinates are replaced on every event, even when the event carries none.
            mWeb_Coor = webAddressEvent.coor;
        }
    }

    /**
     * Returns null whatever mWeb_Coor holds, so callers of this accessor get no coordinates.
     */
    @Override
    public String getmWeb_Coor() {
        return null;
    }
}
