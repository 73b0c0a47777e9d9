/*
 * Runs a survey form for one building: it takes map coordinates, a map area and record identifiers
 * from the fragment arguments, attaches listeners to named widgets once the form is built, fills
 * the widgets from a saved record map, and turns widget values back into a FormRecord for
 * submission. The map area comes from the arguments, from WKT parsed in setData, or from a
 * WebAddressEvent on the EventBus. calculateBuildArea combines it with the floor count in "cs" to
 * prefill "fwmj". The inherited flag initFormData is set near the end of setData, and several
 * listeners act differently before and after it. The fragment registers with EventBus in
 * initArguments and unregisters in onDestroyView.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.bean.TdxzCallEvent;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GeodesicUtils;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.ixderio.common.common.util.SfzUtils;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 非自建房调查顶层
 */
public class NonSelfBuildFormFragment1 extends DangerBaseFormFragment implements WidgetListener {

    /**
     * Coordinate string for the investigator's photo location; read from the arguments,
     * replaceable through setPcCoor, and handed to the map screen by openPcLocationMap.
     */
    private String pcCoor;//排查人员拍照的坐标
    private String mBuildType;//房屋类别
    /**
     * Building coordinates, first from the arguments. setData overwrites them with the parsed
     * "points" WKT, and each WebAddressEvent overwrites them again. generateFormRecord submits
     * them as "coor" when non-empty.
     */
    private String mWeb_Coor;//房屋坐标

    /**
     * Area derived from the map geometry and read by calculateBuildArea. Bundle.getDouble returns
     * 0 when the argument is missing, and a zero area keeps "fwmj" from being prefilled.
     */
    private double mapArea = 0;//根据地图上的坐标计算的面积
    /**
     * Set by calculateBuildArea, and briefly by the "fwmj" branch in setData until setData
     * recalculates. checkWidgetLegitimate compares the entered "dcmj" against it.
     */
    private double buildArea=0;//建筑面积=地图面积*建筑层数
    /**
     * Kept between calls. If the "cs" widget is absent, calculateBuildArea reuses the last value
     * read, or the empty default.
     */
    private String floorCount="";//第一栏中的建筑层数

    /**
     * Writes the form state into the caller's bundle under EXTRA_FORM_STATE, so the passed bundle
     * is modified and must not be null.
     */
    public static NonSelfBuildFormFragment1 newInstance(int state, Bundle arguments) {
        NonSelfBuildFormFragment1 bizQueryFormFragment = new NonSelfBuildFormFragment1();
        arguments.putInt(EXTRA_FORM_STATE, state);
        bizQueryFormFragment.setArguments(arguments);
        return bizQueryFormFragment;
    }

    /**
     * Runs before the form loads and fills every field that the listeners and the map screens read
     * later.
     */
    @Override
    protected void initArguments() {
        super.initArguments();

        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice, for example when this method runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The form code selects the form definition, and the new FormRecord carries the same code.
        mFormCode = "QG_FORM_YH_NON_HOUSE1";
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");//初始坐标
        this.pcCoor = getArguments().getString("EXTRA_MAP_PC_COOR");//排查人员拍照的初始坐标
        mapArea = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");//房屋编号
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");//房屋编号
        mBuildType = getArguments().getString("fwlb");
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    /**
     * Runs once the presenter has built the widgets. Most listener blocks first check that their
     * widget exists. The two map-view lines and the "fwmj" visibility line need "yhfwbh", "fwbh"
     * and "fwmj" to be present.
     */
    @Override
    protected void onFormLoaded() {
        mFormPresenter.addWidgetListener(this);


        // orgRank is parsed as an integer, so it must hold numeric text. Ranks above 3 lock
        // province, city, xzqdm and town, but only the town widget is checked for presence before
        // all four are used.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {//说明是乡镇
            BaseFormWidget town = mFormPresenter.getWidget("town");
            if (town != null) {
                BaseFormWidget province = mFormPresenter.getWidget("province");
                BaseFormWidget city = mFormPresenter.getWidget("city");
                BaseFormWidget xzqdm = mFormPresenter.getWidget("xzqdm");
                province.setEnable(false);
                city.setEnable(false);
                xzqdm.setEnable(false);
                town.setEnable(false);
            }
        }

        //地图查看
        ((TextFormMapView) mFormPresenter.getWidget("yhfwbh").getView()).setFormMapClick(this::openWebLocationMap);
        //地图查看
        ((TextFormMapView) mFormPresenter.getWidget("fwbh").getView()).setFormMapClick(this::openPcLocationMap);

        // "fwmj" is shown only when UserConstant.isDanger is false. calculateBuildArea writes to
        // it only while it is visible, so in danger mode no computed area is filled in.
        mFormPresenter.getWidget("fwmj").setVisible(!UserConstant.isDanger);

        // First calculation, so the area from the arguments appears before the user edits
        // anything.
        calculateBuildArea();
        //计算建筑面积的监听器，当层数一加，面积就会自动更新
        if (mFormPresenter.getWidget("cs") != null) {
            // Recalculates after every change to the floor count, so "fwmj" follows the typed
            // value; for example, typing "2" then "3" yields "23" floors and a new product.
            AGEditText buildFloors = (AGEditText) mFormPresenter.getWidget("cs").getView();
            buildFloors.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    calculateBuildArea();
                }
            });
        }

        //监听gd变化，重新计算建筑面积
        if (mFormPresenter.getWidget("gd") != null) {
            // Each keystroke in "gd" triggers a full calculateBuildArea, which rereads "cs" and
            // the stored map area.
            TagAGEditText gd = (TagAGEditText) mFormPresenter.getWidget("gd").getView();
            gd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculateBuildArea();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        //身份证号校验
        if (mFormPresenter.getWidget("sfzh") != null) {
            // Empty input clears the red tag. Otherwise SfzUtils.checkSFZ returns a message, which
            // is shown if it is non-empty and cleared if it is empty.
            TagAGEditText et = (TagAGEditText) mFormPresenter.getWidget("sfzh").getView();
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (StringUtil.isNull(charSequence.toString())) {
                        et.setRedtagText("");
                    } else {
                        String tipsStr = SfzUtils.checkSFZ(charSequence.toString());
                        if (StringUtil.isNull(tipsStr)) {
                            et.setRedtagText("");
                        } else {
                            et.setRedtagText(tipsStr);
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }

        //相同身份证号校验
        if (mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "sfzh") != null) {
            // Unlike the plain "sfzh" watcher, empty text is not special-cased here, so checkSFZ
            // decides what an empty reuse field shows.
            TagAGEditText et = (TagAGEditText) mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "sfzh").getView();
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String tipsStr = SfzUtils.checkSFZ(charSequence.toString());
                    if (StringUtil.isNull(tipsStr)) {
                        et.setRedtagText("");
                    } else {
                        et.setRedtagText(tipsStr);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }
        // Empty or non-numeric text makes Integer.parseInt throw. The exception is caught, so the
        // red tag keeps its previous text; "12" shows the over-10 warning and "8" clears it.
        if (mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "cs") != null) {
            //相同楼层数
            TagAGEditText et = (TagAGEditText) mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "cs").getView();
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        String mes = Integer.parseInt(String.valueOf(charSequence)) > 10 ? "层数大于10" : "";
                        et.setRedtagText(mes, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        //楼层数
        if (mFormPresenter.getWidget("cs") != null) {
            // A second watcher on "cs" besides the area watcher above. It applies the same over-10
            // warning as the reuse variant, so either field warns on its own.
            TagAGEditText et = (TagAGEditText) mFormPresenter.getWidget("cs").getView();
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        String mes = Integer.parseInt(String.valueOf(charSequence)) > 10 ? "层数大于10" : "";
                        et.setRedtagText(mes, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        // The base-class step runs only after every listener is attached.
        super.onFormLoaded();

    }

    /**
     * 打开住房位置的地图
     */
    private void openWebLocationMap(String address) {
        // Passes the building coordinates, a one-element layer-type list, a title, a read-only
        // flag, both record numbers and the building type through IntentLike, then starts
        // DangerInvestigationMapEditActivity.
        Intent intent = new Intent(getActivity(), DangerInvestigationMapEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);
        ArrayList<Integer> layerTypes = new ArrayList<>();
        layerTypes.add(8);
        intentLike.putExtra("EXTRA_ADDTYPES", layerTypes);
        intentLike.putExtra("EXTRA_TITLE", "房屋位置");
        intentLike.putExtra("EXTRA_READONLY", true);
        intentLike.putExtra("bh", mBh);
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        getActivity().startActivity(intent);
    }

    /**
     * 打开排查人员的地图
     */
    private void openPcLocationMap(String address) {
        // Same extras as openWebLocationMap, except that the photo coordinate pcCoor is sent in
        // place of the building coordinates.
        Intent intent = new Intent(getActivity(), DangerInvestigationMapEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", pcCoor);
        ArrayList<Integer> layerTypes = new ArrayList<>();
        layerTypes.add(8);
        intentLike.putExtra("EXTRA_ADDTYPES", layerTypes);
        intentLike.putExtra("EXTRA_TITLE", "房屋位置");
        intentLike.putExtra("EXTRA_READONLY", true);
        intentLike.putExtra("bh", mBh);
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        getActivity().startActivity(intent);
    }

    /**
     * Stores the new photo coordinate and shows the locate button on the "fwbh" map view only when
     * the coordinate is non-empty.
     */
    @Override
    public void setPcCoor(String pcCoor) {
        this.pcCoor = pcCoor;
        ((TextFormMapView) mFormPresenter.getWidget("fwbh").getView()).setLocationBtnVisible(StringUtil.isNotNull(this.pcCoor));
    }

    /**
     * With an empty floor count, the map area is taken as the building area. Otherwise the area is
     * floors × mapArea, rounded HALF_UP to two places; "3" floors and 120.456 m² give 361.368,
     * which becomes 361.37. new BigDecimal needs floorCount to be numeric text. "fwmj" is written
     * only when it is visible, pcqk is not "0" and the result is non-zero, so a zero result never
     * replaces a typed value.
     */
    private void calculateBuildArea() {
        //读取建筑层数
        BaseFormWidget widgetFloorCount = mFormPresenter.getWidget("cs");
        if (widgetFloorCount != null) {
            floorCount = String.valueOf(widgetFloorCount.getValue());
        }

        if (StringUtil.isNull(floorCount)) {
            // In this branch the BigDecimal string keeps trailing zeros, so 100.5 is shown as
            // "100.50" and gets the reference-only tag.
            buildArea = mapArea;
            if (mFormPresenter.getWidget("fwmj").isVisible()&&!isNoNeedInvestigate()  && buildArea != 0) {
                //此处直接用计算的结果赋值，保留两位小数
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(new BigDecimal(buildArea).setScale(2, RoundingMode.HALF_UP)));
                ((TagAGEditText)mFormPresenter.getWidget("fwmj").getView()).setRightTag("(仅供参考，实际面积以调查填报数据为主)",true);
            }

        } else {
            BigDecimal buiArea = new BigDecimal(TextUtils.isEmpty(floorCount) ? "0" : floorCount)
                    .multiply(new BigDecimal(mapArea))
                    .setScale(2, RoundingMode.HALF_UP);
            // String.valueOf on this double drops trailing zeros: 2 × 50.25 gives 100.50, which is
            // written as "100.5".
            buildArea = buiArea.doubleValue();

            if (mFormPresenter.getWidget("fwmj").isVisible()&&!isNoNeedInvestigate() && buildArea != 0) {
                //此处直接用计算的结果赋值
                mFormPresenter.setWidgetValue("fwmj",String.valueOf(buildArea));
            }
        }

    }

    /**
     * 数据回显
     *
     * @param map
     * @param hasHistoryEvent
     */
    @Override
    public void setData(Map<String, Object> map, boolean hasHistoryEvent) {
        // The base class handles the map first, and toLast is applied to three keys, before the
        // loop below iterates the same map.
        super.setData(map, hasHistoryEvent);
        toLast("qtjzgn", map);
        toLast("town", map);
        toLast("village", map);
        //先把“房屋编号”赋值为空
        if (!map.containsKey("fwbh")) {
            // Adding a null "fwbh" makes the loop visit the key. A null value skips the fwbh
            // branch and reaches the generic widget step, which clears the widget and turns its
            // reuse off. The same holds for "yhfwbh" below.
            map.put("fwbh", null);
        }
        //先把“房屋编号”赋值为空
        if (!map.containsKey("yhfwbh")) {
            map.put("yhfwbh", null);
        }

        if (map.containsKey("id")) {
            // The server "id" is kept under "id_yh". generateFormRecord copies it back to "id"
            // when it is non-empty.
            map.put("id_yh", map.get("id"));
            map.remove("id");
        }


        String province = "";
        String city = "";
        String xzqdm = "";
        String town = "";
        String village = "";
        String pcr = "";
        String fwbh = "";
        String qtyy = "";

        String cqr = String.valueOf(map.get("cqr"));
        String sfzh = String.valueOf(map.get("sfzh"));
        String gcs = "";

        String pcsj = "";
        String gd = "";
        // Branches ending in continue keep the generic widget step from running. "points", "pcsj",
        // "tdxz" and a "dcmj" value that fails to parse fall through to it. province, city, xzqdm,
        // town, village, pcr, fwbh and the land subtype are collected and applied after the loop.
        for (Map.Entry<String, Object> entry : map.entrySet()) {

            if (TextUtils.equals("points", entry.getKey()) && entry.getValue() != null) {
                gcs = entry.getValue().toString();
            } else if (TextUtils.equals("pcsj", entry.getKey()) && entry.getValue() != null) {
                pcsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // The stored value must be an epoch number that Long.parseLong accepts.
                    // Anything else becomes an empty time.
                    pcsj = TimeUtil.parseTimeStamp(Long.parseLong(pcsj));
                } catch (Exception e) {
                    pcsj = "";
                }
                map.put("pcsj", pcsj);
            } else if (TextUtils.equals("fwmj", entry.getKey()) && entry.getValue() != null) {
                String fwmjValue = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    BigDecimal bg = new BigDecimal(fwmjValue);
                    // Rounds the loaded area to two places, so "85.456" becomes 85.46. The map
                    // entry is rewritten only when pcqk is not "0". This branch always ends in
                    // continue, so the "fwmj" widget is not set here.
                    buildArea = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                    if(!isNoNeedInvestigate())
                    map.put("fwmj", String.valueOf(buildArea));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            } else if (TextUtils.equals("dcmj", entry.getKey()) && entry.getValue() != null) {
                // The rounded "dcmj" value is held in gd and applied to the "dcmj" widget after
                // the loop. If parsing fails, the raw value reaches the generic step instead.
                gd = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    BigDecimal bg = new BigDecimal(gd);
                    gd = String.valueOf(bg.setScale(2, BigDecimal.ROUND_HALF_UP));
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("province", entry.getKey()) && entry.getValue() != null) {
                province = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("city", entry.getKey()) && entry.getValue() != null) {
                city = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm", entry.getKey()) && entry.getValue() != null) {
                xzqdm = entry.getValue().toString();
                continue;

            } else if (TextUtils.equals("town", entry.getKey()) && entry.getValue() != null) {
                // An empty town code turns reuse off for that widget; the village branch below
                // does the same.
                town = entry.getValue().toString();
                if (StringUtil.isNull(town)) {
                    setWiggetReuse(entry.getKey(), false, false);
                }
                continue;
            } else if (TextUtils.equals("village", entry.getKey()) && entry.getValue() != null) {
                village = entry.getValue().toString();
                if (StringUtil.isNull(village)) {
                    setWiggetReuse(entry.getKey(), false, false);
                }
                continue;
            } else if (TextUtils.equals("pcr", entry.getKey()) && entry.getValue() != null) {
                pcr = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("fwbh", entry.getKey()) && entry.getValue() != null) {
                fwbh = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("tdxzxflx", entry.getKey()) && entry.getValue() != null) {
                qtyy = entry.getValue().toString();
                continue;
            } else if (TextUtils.equals("tdxz", entry.getKey()) && entry.getValue() != null) {//土地性质，国有土地/集体土地，激发土地性质的细类
                // The land-type value is posted on EventBus as a TdxzCallEvent. The cast requires
                // the value to be a String.
                EventBus.getDefault().post(new TdxzCallEvent((String) entry.getValue()));
            }
            BaseFormWidget widget = mFormPresenter.getWidget((String) entry.getKey());
            if (widget != null) {
                // A null value becomes an empty string. Any empty value turns off reuse for its
                // key.
                String mvalue = String.valueOf(entry.getValue() == null ? "" : entry.getValue());
                widget.setValue(mvalue);
                if (StringUtil.isNull(mvalue)) {
                    setWiggetReuse(entry.getKey(), false, false);
                }

            }


        }

        // A missing or null floor count turns off reuse for "cs".
        if (map.get("cs") == null) {
            setWiggetReuse("cs", false, false);
        }


        //新增回显 行政区域 用于县排查回显时候赋值省、市、县
        if (StringUtil.isNotNull(province)) {
            // Region values are applied after the loop, so they override anything the generic step
            // set for the same widgets.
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

        //新增回显 乡镇名称
        if (StringUtil.isNotNull(town)) {
            BaseFormWidget widget = mFormPresenter.getWidget("town");
            if (widget != null) {
                widget.setValue(town);
            }

            //和当前登录用户不在同一行政区域，且为村委或乡镇用户时，不允许修改村委
            if (!StringUtil.isTwoStringEqual(town, HouseUrlManager.userAreaCode)
                    && Integer.parseInt(UserConstant.orgRank) > 3 && StringUtil.isNotNull(village)) {
                // Runs when the record's town differs from the user's area code, the user's rank
                // is above 3 and a village is present: the village widget is locked and a toast
                // explains why.
                BaseFormWidget villageWidget = mFormPresenter.getWidget("village");
                if (widget != null) {
                    villageWidget.setEnable(false);
                    ToastUtil.shortToast(getActivity(), "权限不足，如需修改行政区划请联系区县排查员");
                }
            }

        } else {
            // A record without a town falls back to the logged-in user's area code.
            BaseFormWidget widget = mFormPresenter.getWidget("town");
            if (widget != null) {
                widget.setValue(HouseUrlManager.userAreaCode);
            }
        }

        ///新增回显 村委名称
        if (StringUtil.isNotNull(village)) {
            BaseFormWidget widget = mFormPresenter.getWidget("village");
            if (widget != null) {
                widget.setValue(village);
            }

        }

        //新增回显 建筑面积
        if (StringUtil.isNotNull(gd)) {
            BaseFormWidget widget = mFormPresenter.getWidget("dcmj");
            if (widget != null) {
                widget.setValue(gd);
            }
        }

        //新增回显 排查人员
        if (StringUtil.isNotNull(pcr)) {
            BaseFormWidget widget = mFormPresenter.getWidget("pcr");
            if (widget != null) {
                widget.setValue(pcr);
            }
        }

        //新增回显 土地性质细类
        if (StringUtil.isNotNull(qtyy)) {
            BaseFormWidget widget = mFormPresenter.getWidget("tdxzxflx");
            if (widget != null) {
                widget.setValue(qtyy);
            }
        }

        //新增回显 房屋编号
        if (StringUtil.isNotNull(fwbh)) {
            // Appends a label chosen by "fwlb": "0110" or "0120" adds "(城镇)", "0130" adds "(农房)",
            // and any other code adds nothing. For example, "X1" with "0130" shows "X1(农房)".
            // generateFormRecord strips the label again.
            BaseFormWidget widget = mFormPresenter.getWidget("fwbh");
            String fwlb = String.valueOf(map.get("fwlb"));
            String append = "";
            if (StringUtil.isTwoStringEqual("0110", fwlb) || StringUtil.isTwoStringEqual("0120", fwlb)) {
                append = "(城镇)";
            } else if (StringUtil.isTwoStringEqual("0130", fwlb)) {
                append = "(农房)";
            }
            if (widget != null) {
                widget.setValue(fwbh + append);
            }
        }

        // "0" in "pcqk" is the value isNoNeedInvestigate treats as needing no survey. It decides
        // whether the reason widget "bxypcyy" is shown.
        if (TextUtils.equals("0", String.valueOf(mFormPresenter.getWidget("pcqk").getValue()))) {
            saveWidgetVisible("bxypcyy", true);
        } else {
            saveWidgetVisible("bxypcyy", false);
        }

        //把房屋地图数据解析出来
        if (!TextUtils.isEmpty(gcs)) {
            // Converts the "points" WKT into the coordinate string used by the map screens and by
            // "coor" on submit.
            try {
                mWeb_Coor = SelectParamUtil.wktToCoor(gcs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //计算地图数据的面积
        try {
            // Runs even when gcs is empty. Any parse or area failure is caught, and mapArea keeps
            // its earlier value.
            mapArea = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(gcs));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (map.get("pcr") == null) {
            saveWidgetVisible("pcr", false);
            saveWidgetVisible("pcrjg", false);
            saveWidgetVisible("pcrdh", false);
            saveWidgetVisible("pcsj", false);
            saveWidgetVisible("tip_pcr", false);
        }

        // Recalculates with the map area from the WKT and the loaded floor count. This replaces
        // the buildArea set in the loop.
        calculateBuildArea();

        // From here on, value-change listeners treat changes as user edits and apply dialogs, tags
        // and resets.
        initFormData = true;

        onWidgetReuseChanged();

        // Must follow the flag above, because refreshWidgetVisibility returns at once while
        // initFormData is false.
        refreshWidgetVisibility("jzgn");


    }

    /**
     * Attaches switch listeners to the town and village check views. The casts require both views
     * to be NewAGMultiCheck.
     */
    protected void onWidgetReuseChanged() {
        BaseFormWidget townWidget = mFormPresenter.getWidget("town");
        if (townWidget != null) {
            NewAGMultiCheck townCheck = (NewAGMultiCheck) townWidget.getView();
            townCheck.addSwitchCliclListener(isClick -> {
                onTownSwitchChanged(isClick);
            });
        }

        BaseFormWidget villageWidget = mFormPresenter.getWidget("village");
        if (villageWidget != null) {
            NewAGMultiCheck villageCheck = (NewAGMultiCheck) villageWidget.getView();
            villageCheck.addSwitchCliclListener(isClick -> onVillageSwitchChanged(isClick));
        }
    }

    /**
     * Switching town resets it, then applies setWiggetReuse to "village" with the same click
     * state.
     */
    private void onTownSwitchChanged(boolean isClick) {
        resetTown();
        setWiggetReuse("village", false, isClick);
    }

    private void onVillageSwitchChanged(boolean isClick) {
        resetVillage();
    }


    /**
     * Starts from the base record and edits the values map returned by getValues: it drops
     * display-only entries, undoes the labels and renames from setData, and adds the address,
     * coordinates and investigator details.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();

        Map<String, String> values = formRecord.getValues();

        // The survey time shown in the form is never submitted.
        if (values.containsKey("pcsj")) {
            values.remove("pcsj");
        }

        //若bh为空，移除
        if (values.containsKey("bh") && TextUtils.isEmpty(values.get("bh"))) {
            values.remove("bh");
        }


        // Removes the label added in setData: "X1(农房)" is split on "(" into "X1" and "农房)", and
        // only "X1" is kept. A value without "(" is left as it is.
        if (values.containsKey("fwbh") && StringUtil.isNotNull(values.get("fwbh"))) {
            String fwbt = String.valueOf(values.get("fwbh"));
            if (StringUtil.isNotNull(fwbt) && fwbt.contains("(")) {
                String[] fwb = fwbt.split("\\(");
                if (fwb.length > 1) {
                    String areacode = fwb[0];
                    values.put("fwbh", areacode);
                }
            }
        }

        // "id_yh" is always removed, and its value becomes "id" only when it is non-empty.
        if (values.containsKey("id_yh")) {
            if (StringUtil.isNotEmpty(values.get("id_yh"))) {
                values.put("id", values.get("id_yh"));
            }
            values.remove("id_yh");
        }

        if (StringUtil.isNotNull(mWeb_Coor)) {
            values.put("coor", mWeb_Coor);
        }

        // Needs all four address widgets to exist. Each non-empty part gets its unit: zu "3" and
        // hao "12" build "3组12号". "address" is put even when it is empty.
        Object zuobj= mFormPresenter.getWidget("zuQg").getValue();
        Object luobj= mFormPresenter.getWidget("luQg").getValue();
        Object haoobj= mFormPresenter.getWidget("haoQg").getValue();
        Object dongobj= mFormPresenter.getWidget("dongQg").getValue();
        StringBuilder stringBuilder=new StringBuilder();

        if(zuobj!=null){
            if(StringUtil.isNotEmpty(zuobj.toString())){
                stringBuilder.append(zuobj)
                        .append("组");
            }
        }
        if(luobj!=null){
            if(StringUtil.isNotEmpty(luobj.toString())){
                stringBuilder.append(luobj)
                        .append("路(街、巷)");
            }
        }
        if(haoobj!=null){
            if(StringUtil.isNotEmpty(haoobj.toString())){
                stringBuilder.append(haoobj)
                        .append("号");
            }
        }
        if(dongobj!=null){
            if(StringUtil.isNotEmpty(dongobj.toString())){
                stringBuilder.append(dongobj)
                        .append("栋");
            }
        }
        values.put("address",stringBuilder.toString());



        User user = LoginManager.getInstance().getCurrentUser();

        //查询当前用户手机号码
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        // The phone number comes from the "moible" preference key when set, otherwise from the
        // user's mobile, otherwise from the DingTalk account, and may stay empty. The fallback
        // needs a logged-in user.
        String sjhm = sharedPreferencesUtil.getString("moible", "");
        if (StringUtil.isNull(sjhm)) {
            if (!TextUtils.isEmpty(user.getUserMobile())) {
                sjhm = user.getUserMobile();
            } else if (!TextUtils.isEmpty(user.getDingtalkAccount())) {
                sjhm = user.getDingtalkAccount();
            }
        }
        //查询当前用户名
        String userName = sharedPreferencesUtil.getString("userName", "");
        // A non-empty stored user name wins; otherwise the logged-in user's name is used.
        if (TextUtils.isEmpty(userName)) {
            userName = user.getUserName();
        } else {
            userName = sharedPreferencesUtil.getString("userName", "未知用户");
        }
        // Both values replace whatever the form held, so "pcr" and "pcrdh" always record the
        // current user.
        values.put("pcrdh", sjhm);
        values.put("pcr", userName);



        return formRecord;
    }

    /**
     * Dispatches on the element code. Only clicks by the user change visibility for "pcqk", "tdxz"
     * and "tdxzxflx". Every other code goes to refreshWidgetVisibility.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object newValue, @Nullable Object oldValue, boolean isClickSelect) {
        String elemcode = widget.getElement().getElementCode();
        if ("pcqk".equals(elemcode)) {
            //排查情况选择不需要排查时，显示不需要排查原因
            NewAGMultiCheck check = (NewAGMultiCheck) widget.getView();
            // The label "不需要排查" chosen by click shows the reason widget. After loading, it also
            // clears "fwmj", opens a dialog that cannot be cancelled and sets a red tag with the
            // same message.
            if ("不需要排查".equals(newValue) && isClickSelect) {
                saveWidgetVisible("bxypcyy", true);
                if (initFormData) {//只有非初始化操作需要走，初始化不需要
                    mFormPresenter.getWidget("fwmj").setValue(null);
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示", "您已选择不需要排查，所有排查指标将不保存，仅保存拍摄的照片。", (dialog, which) -> dismissDialog(dialog, which));
                    check.setRedtagText("您已选择不需要排查，所有排查指标将不保存，仅保存拍摄的照片。");
                }
            } else {
                saveWidgetVisible("bxypcyy", false);
                if (initFormData) {
                    check.setRedtagText("");
                }

            }
        } else if ("tdxz".equals(elemcode)) {
            //土地性质选择后，按国有/集体加载对应的土地细类
            if (isClickSelect) {
                // On click, the subtype widget is shown, "qttdxzxflx" is reset, and the subtype
                // dictionary is reloaded: "yhpc_gytd" for "国有土地" and "yhpc_jttd" for any other
                // value.
                saveWidgetVisible("tdxzxflx", true);

                reSetVisible("qttdxzxflx");


                boolean isSelect = "国有土地".equals(newValue);
                BaseFormWidget landTypeWidget = mFormPresenter.getWidget("tdxzxflx");
                if (landTypeWidget != null) {
                    landTypeWidget.setTitle(isSelect ? "国有土地" : "集体土地");
                    String content = isSelect ? "yhpc_gytd" : "yhpc_jttd";
                    landTypeWidget.initData(mFormPresenter.getDictItemsOrTreeItems(content));


                }
            } else {
                // A change not caused by a click hides both subtype widgets.
                saveWidgetVisible("tdxzxflx", false);
                setWidgetVisible("qttdxzxflx", false);
            }

            if (initFormData) {
                EventBus.getDefault().post(new TdxzCallEvent(String.valueOf(widget.getValue())));
            }

        } else if ("tdxzxflx".equals(elemcode)) {
            //土地细类选择其他时显示其他土地细类
            if ("其他".equals(newValue) && isClickSelect) {
                // The "other" subtype field appears only when "其他" is picked by click and is
                // hidden in all other cases.
                saveWidgetVisible("qttdxzxflx", true);
            } else {
                saveWidgetVisible("qttdxzxflx", false);
            }
        } else {
            // Only "jzgn" has a rule in refreshWidgetVisibility; other codes do nothing there.
            refreshWidgetVisibility(elemcode);
        }

    }

    /**
     * Button callback for the dialog in onValueChange; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();

    }

    /**
     * Returns until setData has finished, so loading does not clear "qtjzgn".
     */
    private void refreshWidgetVisibility(String elemcode) {
        if (!initFormData) {//此为上报时，数据初始化时的判断，
            return;
        }
        BaseFormWidget formWidget = mFormPresenter.getWidget(elemcode);
        if (formWidget == null) return;
        if ("jzgn".equals(elemcode)) {


            // Reads the selected items from the popup rather than the widget value. A null list is
            // treated as no selection.
            List<String> vals = ((NewAGMultiCheck) mFormPresenter.getWidget("jzgn").getView()).getPopuWindow().getSelectedItems();
            if (vals == null) {
                vals = new ArrayList<>();
            }

            // "其他" among the selected items shows "qtjzgn"; otherwise its value is cleared and it
            // is hidden. The third argument passes the visibility of "jzgn".
            if (vals.contains("其他")) {
                saveWidgetVisible("qtjzgn", true, formWidget.isVisible());
            } else {
                BaseFormWidget qtyyWidget = mFormPresenter.getWidget("qtjzgn");
                qtyyWidget.setValue(null);
                saveWidgetVisible("qtjzgn", false, formWidget.isVisible());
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
     * Delivered on the main thread, because calculateBuildArea updates widgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {

        if (event != null) {
            // Only a positive area replaces mapArea and triggers a recalculation. A zero or
            // negative area leaves the earlier area in place.
            if (event.area > 0) {
                this.mapArea = event.area;
                calculateBuildArea();
            }
            // Coordinates are replaced on every event, even one whose area was ignored.
            mWeb_Coor = event.coor;
        }
    }

    /**
     * True only when "pcqk" holds exactly "0"; null or empty gives false. The cast requires a
     * String value.
     */
    @Override
    public boolean isNoNeedInvestigate() {
        BaseFormWidget pcqkWidget = mFormPresenter.getWidget("pcqk");
        String pcqkValue = (String) pcqkWidget.getValue();
        //非空并且选择了不需要排查时候直接return
        if (StringUtil.isNotNull(pcqkValue) && StringUtil.isTwoStringEqual("0", pcqkValue)) {
            return true;
        }
        return false;
    }

    /**
     * Applies only when "pcqk" is "0"; any other value passes. Region fields must be filled, using
     * each reuse widget instead of the plain one when the reuse widget is visible. When
     * isRegionRequired is true, road and number must also be filled, and a reason is required,
     * with a note when the reason label contains "其他".
     */
    @Override
    public boolean noNeedToInvestigateValidate(boolean isRegionRequired) {
        //不需要排查时的校验
        BaseFormWidget pcqkWidget = mFormPresenter.getWidget("pcqk");
        String pcqkValue = (String) pcqkWidget.getValue();

        if (StringUtil.isTwoStringEqual("0", pcqkValue)) {
            LogUtil.e(DangerUtils.isWidgetReuseChecked(mFormPresenter.getWidget("town")));
            // checkEmptyByType returns true for a filled widget, as its use for "bxypcyy" below
            // shows. xzqInv is 1 only when province validates and city, xzqdm, town and village
            // are all filled.
            int xzqInv = mFormPresenter.getWidget("province").validate() && checkEmptyByType(mFormPresenter.getWidget("city"))
                    && checkEmptyByType(mFormPresenter.getWidget("xzqdm"))
                    && ((!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "town").isVisible())
                    ? checkEmptyByType(mFormPresenter.getWidget("town"))
                    : checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "town")))
                    && ((!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "village").isVisible())
                    ? checkEmptyByType(mFormPresenter.getWidget("village"))
                    : checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "village")))
                            ? 1 : 0;
            boolean bxypcyy = checkEmptyByType(mFormPresenter.getWidget("bxypcyy"));
            boolean qtyy = checkEmptyByType(mFormPresenter.getWidget("qtbxypcyy"));

            int hasValid = 1;//地址是否填写完整,默认填写完整，true
            // Both "haoQg" and "luQg" must be filled: one empty field makes the OR true and sets
            // hasValid to 0.
            if (isRegionRequired) {
                hasValid = (((!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "haoQg").isVisible())
                        ? !checkEmptyByType(mFormPresenter.getWidget("haoQg"))
                        : !checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "haoQg")))
                        || ((!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "luQg").isVisible())
                        ? !checkEmptyByType(mFormPresenter.getWidget("luQg"))
                        : !checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "luQg")))) ? 0 : 1;
            }


            // Checks run in order: region, then road and number, then reason. The first failure
            // shows its toast and returns false.
            if ((xzqInv == 0)) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), isRegionRequired ? "请填写完整的行政区划" : "请填写完整的省、市、区县、街镇");
                return false;
            } else if (hasValid == 0) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写完整的路(街、巷)、号");
                return false;
            } else {
                // Without isRegionRequired, a missing reason or note passes.
                if (!bxypcyy) {
                    if (isRegionRequired) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要排查原因");
                        return false;
                    }
                } else {
                    if (isRegionRequired) {
                        String s = ((NewAGMultiCheck) mFormPresenter.getWidget("bxypcyy").getView()).getLabel();
                        if (StringUtil.isNotNull(s)) {
                            if (s.contains("其他")) {
                                if (!qtyy) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写备注中填写不需要排查的具体原因");
                                    return false;
                                }
                            }
                        }

                    }
                }

            }
            return true;
        }
        return true;
    }

    /**
     * Delegates every check to the base class.
     */
    @Override
    protected int specialValidate(boolean showTips, BaseFormWidget bfw) {
        if (bfw != null && bfw.isVisible()) {
            String elcode = bfw.getElement().getElementCode();
        }
        return super.specialValidate(showTips, bfw);

    }


    /**
     * Collects warnings rather than rejecting input. Every exception is caught, so a missing
     * widget or non-numeric value adds no tip.
     */
    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> tipsBeanArrayList = new ArrayList<>();
        try {
            // The reuse floor widget is used when it is visible, otherwise "cs". No tip is added
            // when neither is visible.
            BaseFormWidget cejs = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "cs");
            if (!cejs.isVisible()) {
                cejs = mFormPresenter.getWidget("cs");
            }
            // Counts above 10 add a tip: "11" warns and "10" does not.
            int mcejs = Integer.parseInt(cejs.getValue().toString());
            if (cejs.isVisible() && mcejs > 10) {
                tipsBeanArrayList.add(new WidgetTipsBean(0, cejs, "建筑层数", "建筑层数大于10层"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BaseFormWidget gmjWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "dcmj");
            if (!gmjWidget.isVisible()) {
                gmjWidget = mFormPresenter.getWidget("dcmj");
            }
            double gmj = Double.parseDouble(gmjWidget.getValue().toString());
            if (gmjWidget.isVisible() && gmj < 5) {
                tipsBeanArrayList.add(new WidgetTipsBean(0, gmjWidget, "建筑面积", "小于5平方米"));
            }
            // The comparison runs only when a computed area exists, so a zero buildArea skips it.
            if (gmjWidget.isVisible() && buildArea > 0) {
                double jzgd = gmj * 10;//填写值与计算值相差10倍以上时提示

                // A tip is added when the entered and computed areas differ by more than ten
                // times. With buildArea 361.37, an entry of 30 warns (300 < 361.37), 40 passes,
                // and 4000 warns (> 3613.7).
                if (jzgd < buildArea || gmj > (buildArea * 10)) {
                    tipsBeanArrayList.add(new WidgetTipsBean(0, gmjWidget, "建筑面积", "填写值与系统自动计算数值相差较大"));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return tipsBeanArrayList;
    }

    /**
     * Stores the returned id in "id_yh" and the returned number in "yhfwbh". generateFormRecord
     * copies a non-empty "id_yh" into "id".
     */
    @Override
    protected void submitSuccsse(DangerSubmitSuccessBean dangerSubmitSuccessBean) {
        if (dangerSubmitSuccessBean != null) {
            BaseFormWidget idwidget = mFormPresenter.getWidget("id_yh");
            idwidget.setValue(dangerSubmitSuccessBean.getId());
            BaseFormWidget bhwidget = mFormPresenter.getWidget("yhfwbh");
            bhwidget.setValue(dangerSubmitSuccessBean.getYhfwbh());
        }
    }
}
