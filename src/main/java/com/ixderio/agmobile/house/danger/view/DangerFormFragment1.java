/*
 * Drives the first page of a house investigation form (form code QG_FORM_YH_HOUSE1). It moves
 * values between a server value map, the form widgets and a FormRecord, and keeps dependent
 * widgets in step while the user edits. initArguments reads the bundle and registers on the
 * EventBus. onFormLoaded attaches text watchers and map, owner and year pickers. setData writes
 * returned values into the widgets in a fixed order, rebuilds the owner list and recomputes the
 * floor area. generateFormRecord turns the widgets back into a record. The fields area,
 * computedArea, cqrList, mWeb_Coor and pcCoor are shared by these paths, by the map and owner
 * screens whose results come back through WebAddressEvent and onActivityResult, and by the
 * validation methods.
 */
package com.ixderio.agmobile.house.danger.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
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
import com.ixderio.agmobile.house.danger.bean.CqrInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerInfoDetail;
import com.ixderio.agmobile.house.danger.bean.DangerSubmitSuccessBean;
import com.ixderio.agmobile.house.danger.bean.TdxzCallEvent;
import com.ixderio.agmobile.house.danger.utils.DangerUtils;
import com.ixderio.agmobile.house.danger.utils.IndicatorsModifyConfig;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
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
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.AgDictRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DangerFormFragment1 extends DangerBaseFormFragment  implements WidgetListener {

    /**
     * Footprint area drawn on the map. It starts from the bundle, is replaced by the geodesic area
     * of the returned points in setData and by positive areas from WebAddressEvent, and recalcFwmj
     * multiplies it by the floor count.
     */
    private double area = 0;
    /**
     * Last area worked out by recalcFwmj, or the rounded fwmj read in setData.
     * checkWidgetLegitimate compares the entered dcmj with it, and it is updated even when the
     * fwmj widget is not written.
     */
    private double computedArea = 0;
    /**
     * Floor count text from the last recalcFwmj call. If the cs widget is missing, the previous
     * value is kept and reused.
     */
    private String csValue = "";
    /**
     * House location coordinates. They are given to the house map editor, replaced by each
     * WebAddressEvent and written as "coor" in generateFormRecord, where they take precedence over
     * pcCoor.
     */
    private String mWeb_Coor;
    /**
     * Census range coordinates. setPcCoor sets them and they decide whether the fwbh map view
     * shows its location button; they are used as "coor" only when mWeb_Coor is empty.
     */
    private String pcCoor;
    /**
     * Re-read from the host activity each time the house map is opened, and used only for the QC
     * read-only decision.
     */
    private String xzStatus;
    private String mBuildType;
    /**
     * Property owners. Entry 0 mirrors the cqr and sfzh widgets, because their text watchers read
     * and update index 0. For that reason onFormLoaded seeds one blank entry and onActivityResult
     * puts one back when the owner screen returns none. generateFormRecord joins the list into
     * comma-separated cqr and sfzh values.
     */
    private ArrayList<CqrInfoBean> cqrList = new ArrayList<>();
    /**
     * 根据建造年份自动选择对应的建筑年代
     */
    private YearTimePicker.TimePickerClickListener buildTimeClickListener = new YearTimePicker.TimePickerClickListener() {
        // Called by the year picker and also by setData with a timestamp of 0. It announces the
        // chosen year on the EventBus, then selects the jznd option whose dictionary range (parent
        // code yhpc_jznd) contains the year.
        @Override
        public void onItemClick(String time, long timestamp) {
            // An empty year neither posts an event nor touches jznd.
            if (StringUtil.isEmpty(time)) {
                return;
            }
            EventBus.getDefault().post(new BuildTimeReCallEvent(time, timestamp));
            BaseFormWidget jzndWidget = mFormPresenter.getWidget("jznd");
            NewAGMultiCheck jzndView = (NewAGMultiCheck) jzndWidget.getView();
            mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "jznd");
            Object value = jzndWidget.getValue();
            // Yields the matching range item, or null when the year falls in no range; null leaves
            // jznd as it was.
            DictItem buildTimeRange = DangerUtils.isInBuildTimeRange(new AgDictRepository()
                    .getDictItemByParentTypeCode("yhpc_jznd"), time);
            // Both branches do the same thing. Whenever a range matches, it overwrites jznd
            // whether or not jznd already holds a value.
            if (value != null && buildTimeRange != null) {
                jzndWidget.setValue(buildTimeRange.getValue());
            } else if (buildTimeRange != null) {
                jzndWidget.setValue(buildTimeRange.getValue());
            }
        }
    };

    /**
     * Puts the form state into the caller's bundle and uses that same bundle as the fragment
     * arguments, so the caller's Bundle is changed as well.
     */
    public static DangerFormFragment1 newInstance(int formState, Bundle bundle) {
        DangerFormFragment1 fragment = new DangerFormFragment1();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before the form is built. It sets the form code used to load the layout and record, and
     * copies the map coordinates, area, identifiers and house category from the arguments.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        // The check matters because EventBus throws when the same subscriber registers twice,
        // which could happen if initArguments runs again for a recreated view. onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mFormCode = "QG_FORM_YH_HOUSE1";
        mWeb_Coor = getArguments().getString("EXTRA_MAP_COOR");
        pcCoor = getArguments().getString("EXTRA_MAP_PC_COOR");
        // Bundle.getDouble gives 0.0 when the key is missing, and recalcFwmj then writes nothing
        // because the computed area is zero.
        area = getArguments().getDouble("EXTRA_MAP_AREA");
        mBh = getArguments().getString("bh");
        mFWBh = getArguments().getString("EXTRA_ONLYEDIT_BH");
        mBuildType = getArguments().getString("fwlb");
        // A fresh record carrying the form code. generateFormRecord starts from the base class's
        // record.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    /**
     * Look-back mode. Unless htk is "1", a fwyt value of "1" locks the fwyt widget and applies the
     * no-to-yes rule to pcqk with its current value.
     */
    @Override
    public void startLookBack() {
        super.startLookBack();
        //设置回传内容判断是否可修改
        if (!"1".equals(htk)) {
            // String.valueOf turns a missing fwyt into "null", so an absent value never matches
            // "1".
            if (StringUtil.isTwoStringEqual("1", String.valueOf(formValues.get("fwyt")))) {
                //房屋用途 项 不可编辑
                ArrayList<String> YZMode = new ArrayList<>();
                YZMode.add("fwyt");
                IndicatorsModifyConfig config = new IndicatorsModifyConfig();
                config.noModify(mFormPresenter.getWidget("fwyt"), "fwyt", YZMode);

                //排查情况 项
                ArrayList<String> YZMode1 = new ArrayList<>();
                YZMode1.add("pcqk");
                new IndicatorsModifyConfig().noToYes(mFormPresenter.getWidget("pcqk"), "pcqk", String.valueOf(formValues.get("pcqk")), YZMode1);
            }
        }
    }

    /**
     * The modification tip, reason and explanation widgets appear only for the quality-management
     * danger type while status is 2. Every other combination hides all three, which keeps
     * noNeedToInvestigateValidate and specialValidate in line with what the user sees.
     */
    @Override
    public void setStatus(int status) {
        this.mStatus = status;
        if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
            if (status == 2) {
                mFormPresenter.setWidgetVisible("tip_modify", true);
                mFormPresenter.setWidgetVisible("modifyReason", true);
                mFormPresenter.setWidgetVisible("modifyExplain", true);
            } else {
                mFormPresenter.setWidgetVisible("tip_modify", false);
                mFormPresenter.setWidgetVisible("modifyReason", false);
                mFormPresenter.setWidgetVisible("modifyExplain", false);
            }
        } else {
            mFormPresenter.setWidgetVisible("tip_modify", false);
            mFormPresenter.setWidgetVisible("modifyReason", false);
            mFormPresenter.setWidgetVisible("modifyExplain", false);
        }
    }

    /**
     * Wires the widgets after the layout is built and calls super last, so every listener is in
     * place before the base class continues.
     */
    @Override
    protected void onFormLoaded() {
        mFormPresenter.addWidgetListener(this);
        // Integer.parseInt throws if orgRank is not numeric. Users above rank 3 get the four
        // region widgets disabled, and only when a town widget exists.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            //机构级别大于3的用户不允许编辑省、市、区县、乡镇（街道）
            BaseFormWidget townWidget = mFormPresenter.getWidget("town");
            if (townWidget != null) {
                BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
                BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
                BaseFormWidget xzqdmWidget = mFormPresenter.getWidget("xzqdm");
                provinceWidget.setEnable(false);
                cityWidget.setEnable(false);
                xzqdmWidget.setEnable(false);
                townWidget.setEnable(false);
            }
        }
        TipDivider tipDivider = (TipDivider) mFormPresenter.getWidget("tip_cqr").getView();
        // "(1人)" matches the single blank owner seeded into cqrList below. setData and
        // onActivityResult later rewrite it with the real count.
        tipDivider.setRedmsgText("(1人)");
        TextFormMapView yhfwbhFormMap = (TextFormMapView) mFormPresenter.getWidget("yhfwbh").getView();
        // Tapping the yhfwbh map view opens the house location map; tapping the fwbh map view
        // opens the census range map, which becomes read-only once yhfwbh has a value.
        yhfwbhFormMap.setFormMapClick(this::openHouseMapEdit);
        TextFormMapView fwbhFormMap = (TextFormMapView) mFormPresenter.getWidget("fwbh").getView();
        fwbhFormMap.setFormMapClick(v -> {
            openPcMapEdit(yhfwbhFormMap, v);
        });
        // fwmj is hidden for the danger variant, and recalcFwmj then never writes into it.
        mFormPresenter.getWidget("fwmj").setVisible(!UserConstant.isDanger);
        // First calculation from the bundle area and any preset floor count.
        recalcFwmj();//计算房屋面积
        BaseFormWidget tags = mFormPresenter.getWidget("cs");
        if (tags != null) {
            final AGEditText et_4 = (AGEditText) tags.getView();
            // Any edit to cs recalculates fwmj after the text changes. For example, cs "2" with
            // area 50 gives 100.00.
            et_4.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    recalcFwmj();//计算房屋面积（住宅）
                }
            });
        }
        BaseFormWidget gdWidget = mFormPresenter.getWidget("gd");
        if (gdWidget != null) {
            final TagAGEditText gdTag = (TagAGEditText) gdWidget.getView();
            // Any change to gd triggers the same fwmj recalculation, even though recalcFwmj reads
            // only cs and area.
            gdTag.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    recalcFwmj();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        //产权人
        cqrList.add(new CqrInfoBean("", ""));
        BaseFormWidget cqrWidget = mFormPresenter.getWidget("cqr");
        if (cqrWidget != null) {
            final TagAGEditText et_chengqiuzhe = (TagAGEditText) cqrWidget.getView();
            et_chengqiuzhe.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //同步第一个产权人的姓名
                    CqrInfoBean info = cqrList.get(0);
                    info.setName(s.toString());
                    cqrList.set(0, info);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        //产权人身份证号
        BaseFormWidget sfzhWidget = mFormPresenter.getWidget("sfzh");
        if (sfzhWidget != null) {
            final TagAGEditText et_chengqiuzhehm = (TagAGEditText) sfzhWidget.getView();
            et_chengqiuzhehm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //判断身份证号是否正确
                    String sheet1_tv_chengqiuzhehm_value = s.toString();
                    CqrInfoBean info = cqrList.get(0);
                    info.setSfzh(sheet1_tv_chengqiuzhehm_value);
                    cqrList.set(0, info);
                    String tipStr = "";
                    if (!StringUtil.isNull(sheet1_tv_chengqiuzhehm_value)) {
                        tipStr = SfzUtils.checkSFZ(info.getSfzh());
                    }
                    if (StringUtil.isNull(tipStr)) {
                        et_chengqiuzhehm.setRedtagText("");
                    } else {
                        et_chengqiuzhehm.setRedtagText(tipStr);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        //产权人身份证号（复用控件）
        BaseFormWidget reSfzhWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "sfzh");
        if (reSfzhWidget != null) {
            final TagAGEditText et_chengqiuzhehm = (TagAGEditText) reSfzhWidget.getView();
            et_chengqiuzhehm.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //判断身份证号是否正确
                    String sheet1_tv_chengqiuzhehm_value = s.toString();
                    // Unlike the primary sfzh watcher, this does not copy the text into cqrList,
                    // and checkSFZ runs even on empty text.
                    String tipStr = SfzUtils.checkSFZ(sheet1_tv_chengqiuzhehm_value);
                    if (StringUtil.isNull(tipStr)) {
                        et_chengqiuzhehm.setRedtagText("");
                    } else {
                        et_chengqiuzhehm.setRedtagText(tipStr);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        //建筑年份
        BaseFormWidget buildTimeWidget = mFormPresenter.getWidget("buildTime");
        //设置其复用控件 不可操作
        DangerUtils.setWidgetReuseEnabled(mFormPresenter.getWidget("jznd"), false);
        if (buildTimeWidget != null) {
            YearTimePicker timeshow = (YearTimePicker) buildTimeWidget.getView();
            timeshow.setTimePickerClickListener(buildTimeClickListener);
        }
        //层数
        BaseFormWidget reCsWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "cs");
        if (reCsWidget != null) {
            final TagAGEditText et_cengshu = (TagAGEditText) reCsWidget.getView();
            et_cengshu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tipStr = "";
                    try {
                        // parseInt throws on empty or non-numeric text; the catch then leaves the
                        // previous tag unchanged. "12" tags the field with "层数大于10", and "8"
                        // clears the tag.
                        if (Integer.parseInt(String.valueOf(s)) > 10) {
                            tipStr = "层数大于10";
                        }
                        et_cengshu.setRedtagText(tipStr, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        BaseFormWidget csWidget = mFormPresenter.getWidget("cs");
        if (csWidget != null) {
            final TagAGEditText et_cengshu = (TagAGEditText) csWidget.getView();
            et_cengshu.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String tipStr = "";
                    try {
                        // Same rule as for the reuse floor widget. cs thus carries two watchers:
                        // the one above recalculates the area and this one flags more than 10
                        // floors.
                        if (Integer.parseInt(String.valueOf(s)) > 10) {
                            tipStr = "层数大于10";
                        }
                        et_cengshu.setRedtagText(tipStr, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        //添加权利人信息
        BaseFormWidget tipCqrWiget = mFormPresenter.getWidget("tip_cqr");
        if (tipCqrWiget != null) {
            TipDivider tipDivider_cqr = (TipDivider) tipCqrWiget.getView();
            tipDivider_cqr.setTvMoreText("添加/更多");
            // Opens the owner list screen, which returns its edited list through onActivityResult
            // with request code 1007.
            tipDivider_cqr.setTvMoreClick(v -> {
                //启动产权人列表界面
                openCqrForm(v);
            });
        }
        super.onFormLoaded();
    }

    /**
     * 打开房屋位置地图编辑界面
     */
    private void openHouseMapEdit(String fwbh) {
        // The extras go into the IntentLike holder obtained from getClearIntentLike, not into the
        // Intent itself. The host activity starts the map editor with request code 1008, so it
        // receives the result.
        Intent intent = new Intent(getActivity(), DangerInvestigationMapEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", mWeb_Coor);
        intentLike.putExtra("EXTRA_DANGERTYPE", mDangerType);
        // The cast requires the fragment to be hosted in DangerFormActivity.
        xzStatus = ((DangerFormActivity) getActivity()).getmXzStatus();
        //地址添加类型
        ArrayList<Integer> addTypes = new ArrayList<>();
        // Address add type 8 is passed unchanged to the map editor.
        addTypes.add(8);
        intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
        intentLike.putExtra("EXTRA_TITLE", "房屋位置");
        //控制地图编辑不可编辑
        boolean readOnly = this.isCanNotModify;
        // In QC mode the map is editable only when status is 2 and xzStatus is "2". For example,
        // status 2 with xzStatus "1" still gives a read-only map.
        if (UserConstant.isDanger_QC) {
            //退回修改状态下并且行政区划状态为2时可以修改地图，否则只读
            readOnly = !(mStatus == 2 && StringUtil.isTwoStringEqual(xzStatus, "2"));
        }
        // A look-back record from the htk source ("1") is always read-only, whatever the earlier
        // rules decided.
        if (mDangerType == DangerConstant.DANGERTYPE_LOOK_BACK && UserConstant.isDanger) {
            if (StringUtil.isTwoStringEqual("1", htk)) {
                readOnly = true;
            }
        }
        intentLike.putExtra("EXTRA_READONLY", readOnly);
        intentLike.putExtra("EXTRA_ISEDIT", true);
        intentLike.putExtra("bh", mBh);//建筑唯一标识
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);//房屋编号
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        getActivity().startActivityForResult(intent, 1008);
    }

    /**
     * 打开普查范围地图编辑界面
     */
    private void openPcMapEdit(TextFormMapView yhfwbhFormMap, String fwbh) {
        Intent intent = new Intent(getActivity(), DangerInvestigationMapEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        // Same editor as the house map, but it is fed the census range coordinates and uses the
        // same request code 1008 and title, so the two results cannot be told apart by request
        // code.
        intentLike.putExtra("EXTRA_MAP_COOR", pcCoor);
        intentLike.putExtra("EXTRA_DANGERTYPE", mDangerType);
        //地址添加类型
        ArrayList<Integer> addTypes = new ArrayList<>();
        addTypes.add(8);
        intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
        intentLike.putExtra("EXTRA_TITLE", "房屋位置");
        //控制地图编辑不可编辑
        boolean readOnly = StringUtil.isNotEmpty(yhfwbhFormMap.getValue());
        if (UserConstant.isDanger_QC) {
            readOnly = true;
        }
        intentLike.putExtra("EXTRA_READONLY", readOnly);
        intentLike.putExtra("EXTRA_ISEDIT", true);
        intentLike.putExtra("bh", mBh);//建筑唯一标识
        intentLike.putExtra("EXTRA_ONLYEDIT_BH", mFWBh);//房屋编号
        intentLike.putExtra("EXTRA_FWLB", mBuildType);
        getActivity().startActivityForResult(intent, 1008);
    }

    /**
     * 打开产权情况界面
     */
    private void openCqrForm(View v) {
        Intent intent = new Intent(getActivity(), CqrFormActivity.class);
        // Sends the current owner list, including the blank seed entry when nothing was entered.
        // Form state 3 opens it read-only.
        intent.putExtra("EXTRA_CQR", cqrList);
        intent.putExtra("EXTRA_READONLY", mFormState == 3);
        getActivity().startActivityForResult(intent, 1007);
    }

    @Override
    public void setPcCoor(String coor) {
        pcCoor = coor;
        //有普查坐标时才显示定位按钮
        TextFormMapView fwbhFormMap = (TextFormMapView) mFormPresenter.getWidget("fwbh").getView();
        fwbhFormMap.setLocationBtnVisible(StringUtil.isNotNull(pcCoor));
    }

    /**
     * Recomputes the floor area from cs and area and writes it into fwmj. Nothing is written when
     * fwmj is hidden, when pcqk marks the house as not needing investigation, or when the result
     * is zero.
     */
    private void recalcFwmj() {
        BaseFormWidget csWidget = mFormPresenter.getWidget("cs");
        if (csWidget != null) {
            csValue = String.valueOf(csWidget.getValue());
        }
        // With no floor count, the footprint area is used as is, rounded half-up to two places.
        // For example, 87.456 becomes 87.46, and the reference hint is shown next to fwmj.
        if (StringUtil.isNull(csValue)) { //如果层数为空，则面积为地图落图默认面积
            computedArea = area;
            if (mFormPresenter.getWidget("fwmj").isVisible() && !isNoNeedInvestigate() && computedArea != 0) {
                //如果不需要排查，则不给他计算房屋面积
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(new BigDecimal(computedArea).setScale(2, RoundingMode.HALF_UP)));
                TagAGEditText tagfwmjWidget = (TagAGEditText) mFormPresenter.getWidget("fwmj").getView();
                tagfwmjWidget.setRightTag("(仅供参考，实际面积以调查填报数据为主)", true);
            }

        } else {
            // Floor count times footprint, rounded half-up to two places. For example, cs "3" with
            // area 120.456 gives 361.368, which becomes 361.37. new BigDecimal(double) uses the
            // exact binary value before rounding.
            computedArea = new BigDecimal(TextUtils.isEmpty(csValue) ? "0" : csValue).multiply(new BigDecimal(area)).setScale(2, RoundingMode.HALF_UP).doubleValue();

            if (mFormPresenter.getWidget("fwmj").isVisible() && !isNoNeedInvestigate() && computedArea != 0) {
                //如果不需要排查，则不给他计算房屋面积
                mFormPresenter.setWidgetValue("fwmj", String.valueOf(computedArea));
            }
        }
    }

    /**
     * Loads a value map returned by the server into the widgets after the base class has processed
     * it. Order matters: region codes are collected and assigned after the loop, the owner list is
     * rebuilt from comma-joined strings, coordinates and area come from the points WKT, and fwmj
     * is recalculated last.
     */
    @Override
    public void setData(Map<String, Object> formValues, boolean needTips) {
        super.setData(formValues, needTips);
        //将这几个字段移到最后赋值
        toLast("qtjzgn", formValues);
        toLast("qtszqy", formValues);
        toLast("town", formValues);
        toLast("village", formValues);
        toLast("buildTime", formValues);
        toLast(DangerConstant.REUSE_TAG + "buildTime", formValues);
        // Adding null entries makes the loop visit fwbh and yhfwbh. A null value falls through to
        // the generic assignment, which clears the widget and turns reuse off.
        if (!formValues.containsKey("fwbh")) {
            formValues.put("fwbh", null);
        }
        if (!formValues.containsKey("yhfwbh")) {
            formValues.put("yhfwbh", null);
        }
        // The record id is renamed id_yh so it lands in the id_yh widget; generateFormRecord and
        // submitSuccsse turn it back into id.
        if (formValues.containsKey("id")) {
            formValues.put("id_yh", formValues.get("id"));
            formValues.remove("id");
        }
        String yhfwbh = "";
        String cqr = "";
        String sfzh = "";
        // 行政区划
        String province = "";
        String city = "";
        String quxian = "";
        String xiangzhen = "";
        String cunaoshequ = "";
        String pcr = "";
        String dcmj = "";
        //国有土地形制分类
        String tdxzxflx = "";
        String pc_points = "";

        for (Map.Entry<String, Object> map : formValues.entrySet()) {
            // The points WKT is kept for the coordinate and area step after the loop, and also
            // falls through to the generic widget assignment.
            if (TextUtils.equals("points", map.getKey()) && (map.getValue() != null)) {
                pc_points = map.getValue().toString();
            }
            //将排查时间戳转换为时间字符串
            else if (TextUtils.equals("pcsj", map.getKey()) && (map.getValue() != null)) {
                String mapValaue = StringUtil.getNotNullString(map.getValue(), "");
                String pcsjTimer = "";
                try {
                    // A value that is not a number, or a failed conversion, leaves pcsj as an
                    // empty string; the result replaces the map value and the entry falls through
                    // to the generic assignment.
                    pcsjTimer = TimeUtil.parseTimeStamp(Long.parseLong(mapValaue));
                } catch (Exception e) {

                }
                formValues.put("pcsj", pcsjTimer);
            }
            //房屋面积保留两位小数
            else if (TextUtils.equals("fwmj", map.getKey()) && (map.getValue() != null)) {
                String fwmjStr = StringUtil.getNotNullString(map.getValue(), "");
                try {
                    // fwmj is rounded half-up to two places, for example "85.456" gives 85.46. The
                    // map value is replaced only when investigation is needed. continue skips the
                    // generic assignment, so the widget is filled by recalcFwmj at the end
                    // instead.
                    computedArea = new BigDecimal(fwmjStr).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    if (!isNoNeedInvestigate()) {
                        formValues.put("fwmj", String.valueOf(computedArea));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            //调查面积保留两位小数
            else if (TextUtils.equals("dcmj", map.getKey()) && (map.getValue() != null)) {
                String dcmjStr = StringUtil.getNotNullString(map.getValue(), "");
                dcmj = dcmjStr;
                try {
                    // "12.3" becomes "12.30" and skips the generic assignment, since dcmj is set
                    // after the loop. If the value is not a number, there is no continue, so the
                    // raw text goes to the generic assignment and is also assigned again after the
                    // loop.
                    dcmjStr = String.valueOf(new BigDecimal(dcmjStr).setScale(2, RoundingMode.HALF_UP));
                    dcmj = dcmjStr;
                    continue;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("buildTime", map.getKey()) && (map.getValue() != null)) {
                // When the primary year widget is in reuse mode, its value is announced, and jznd
                // is derived from it only when the returned jznd is empty, so a stored bracket is
                // kept.
                if (DangerUtils.isWidgetReuseChecked(mFormPresenter.getWidget("buildTime"))) {
                    EventBus.getDefault().post(new BuildTimeReCallEvent(String.valueOf(map.getValue()), null));
                    //用于建筑年代赋值之后，自动勾选对应的建造年份。
                    if (formValues.get("jznd") == null || StringUtil.isNull(String.valueOf(formValues.get("jznd")))) {
                        buildTimeClickListener.onItemClick(String.valueOf(map.getValue()), 0l);
                    }
                }
            } else if (TextUtils.equals(DangerConstant.REUSE_TAG + "buildTime", map.getKey()) && (map.getValue() != null)) {
                // When reuse is off, the reuse year value is used instead, and jznd is always
                // derived from it.
                if (!DangerUtils.isWidgetReuseChecked(mFormPresenter.getWidget("buildTime"))) {
                    EventBus.getDefault().post(new BuildTimeReCallEvent(String.valueOf(map.getValue()), null));
                    //用于建筑年代赋值之后，自动勾选对应的建造年份。
                    buildTimeClickListener.onItemClick(String.valueOf(map.getValue()), 0l);
                }
            } else if (TextUtils.equals("province", map.getKey()) && (map.getValue() != null)) {
                // The region codes, owners, inspector, fwbh and land subtype are held back with
                // continue and assigned after the loop, in the order province, city, xzqdm, town,
                // village and then the rest.
                province = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("city", map.getKey()) && (map.getValue() != null)) {
                city = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("xzqdm", map.getKey()) && (map.getValue() != null)) {
                quxian = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("cqr", map.getKey()) && (map.getValue() != null)) {
                cqr = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("sfzh", map.getKey()) && (map.getValue() != null)) {
                sfzh = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("town", map.getKey()) && (map.getValue() != null)) {
                xiangzhen = map.getValue().toString();
                // An empty town switches its paired widget out of reuse mode.
                if (StringUtil.isNull(xiangzhen)) {
                    //回传值为空时，设置此双控件为未复用状态
                    setWiggetReuse(map.getKey(), false, false);
                }
                continue;
            } else if (TextUtils.equals("village", map.getKey()) && (map.getValue() != null)) {
                cunaoshequ = map.getValue().toString();
                if (StringUtil.isNull(cunaoshequ)) {
                    setWiggetReuse(map.getKey(), false, false);
                }
                continue;
            } else if (TextUtils.equals("pcr", map.getKey()) && (map.getValue() != null)) {
                pcr = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("fwbh", map.getKey()) && (map.getValue() != null)) {
                yhfwbh = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("tdxzxflx", map.getKey()) && (map.getValue() != null)) {
                tdxzxflx = map.getValue().toString();
                continue;
            } else if (TextUtils.equals("tdxz", map.getKey()) && (map.getValue() != null)) {
                //此处发送事件，用于对国有土地形制分类(tdxzxflx)控件赋值
                EventBus.getDefault().post(new TdxzCallEvent((String) map.getValue()));
            }

            //保证回传中有的字段对应控件赋值
            BaseFormWidget locaWidget = mFormPresenter.getWidget(map.getKey());
            if (locaWidget != null) {
                //赋值返回过来的结果
                String mapValaue = String.valueOf((map.getValue() == null) ? "" : (map.getValue()));
                locaWidget.setValue(mapValaue);
                if (StringUtil.isNull(mapValaue)) {
                    //当前回传控件内容为空时，设置此双控件为未复用状态
                    setWiggetReuse(map.getKey(), false, false);
                }
            }
        }

        // With no floor count returned, cs leaves reuse mode.
        if (formValues.get("cs") == null) {
            setWiggetReuse("cs", false, false);
        }

        if (StringUtil.isNotNull(province)) {
            BaseFormWidget provinceWidget = mFormPresenter.getWidget("province");
            if (provinceWidget != null) {
                provinceWidget.setValue(province);
            }
        }

        if (StringUtil.isNotNull(city)) {
            BaseFormWidget cityWidget = mFormPresenter.getWidget("city");
            if (cityWidget != null) {
                cityWidget.setValue(city);
            }
        }

        if (StringUtil.isNotNull(quxian)) {
            BaseFormWidget quxianWidget = mFormPresenter.getWidget("xzqdm");
            if (quxianWidget != null) {
                quxianWidget.setValue(quxian);
            }
        }

        if (StringUtil.isNotNull(xiangzhen)) {
            BaseFormWidget xzWidget = mFormPresenter.getWidget("town");
            if (xzWidget != null) {
                xzWidget.setValue(xiangzhen);
            }
            //乡镇街道与用户所属区域不一致时，村居不可编辑
            if (!StringUtil.isTwoStringEqual(xiangzhen, HouseUrlManager.userAreaCode)) {
                if(Integer.parseInt(UserConstant.orgRank) > 3) {
                    if (StringUtil.isNotNull(cunaoshequ)) {
                        BaseFormWidget cunaoWidget = mFormPresenter.getWidget("village");
                        if (xzWidget != null) {
                            cunaoWidget.setEnable(false);
                            ToastUtil.shortToast(getActivity(), "权限不足，如需修改行政区划请联系区县排查员");
                        }
                    }
                }
            }

        } else {
            BaseFormWidget xzWidget = mFormPresenter.getWidget("town");
            if (xzWidget != null) {
                // With no stored town, town defaults to the user's area code.
                xzWidget.setValue(HouseUrlManager.userAreaCode);
            }
        }
        if (StringUtil.isNotNull(cunaoshequ)) {
            BaseFormWidget cunaoWidget = mFormPresenter.getWidget("village");
            if (cunaoWidget != null) {
                cunaoWidget.setValue(cunaoshequ);
            }
        }

        if (StringUtil.isNotNull(dcmj)) {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget("dcmj");
            if (dcmjWidget != null) {
                dcmjWidget.setValue(dcmj);
            }
        }

        if (StringUtil.isNotNull(pcr)) {
            BaseFormWidget pcrWidget = mFormPresenter.getWidget("pcr");
            if (pcrWidget != null) {
                pcrWidget.setValue(pcr);
            }
        }

        if (StringUtil.isNotNull(tdxzxflx)) {
            BaseFormWidget tdxzxflxWidget = mFormPresenter.getWidget("tdxzxflx");
            if (tdxzxflxWidget != null) {
                tdxzxflxWidget.setValue(tdxzxflx);
            }
        }
        // Rebuilds cqrList by pairing the comma-separated names and IDs by position, padding the
        // shorter side with "". For example, cqr "A,B" with sfzh "X" gives [(A,X),(B,"")], and cqr
        // "A" with sfzh "X,Y" gives [(A,X),("",Y)]. Equal lengths take the second loop.
        if (StringUtil.isNotNull(cqr) || StringUtil.isNotNull(sfzh)) {
            cqrList.clear();
            String cqrStr[] = new String[0];
            String sfzhStr[] = new String[0];
            if (StringUtil.isNotNull(cqr)) {
                cqrStr = cqr.split(",");
            }
            if (StringUtil.isNotNull(sfzh)) {
                sfzhStr = sfzh.split(",");
            }
            if (cqrStr.length > sfzhStr.length) {
                for (int i = 0; i < cqrStr.length; i++) {
                    if (sfzhStr.length > i) {
                        cqrList.add(new CqrInfoBean(cqrStr[i], sfzhStr[i]));
                    } else {
                        cqrList.add(new CqrInfoBean(cqrStr[i], ""));
                    }
                }
            } else {
                for (int i = 0; i < sfzhStr.length; i++) {
                    if (cqrStr.length > i) {
                        cqrList.add(new CqrInfoBean(cqrStr[i], sfzhStr[i]));
                    } else {
                        cqrList.add(new CqrInfoBean("", sfzhStr[i]));
                    }
                }
            }

            //如果产权人有数据则默认展示第一条
            if (cqrList.size() > 0) {
                // The first owner is shown in the widgets, with the ID from getEncrySfzh, and the
                // divider shows the owner count.
                CqrInfoBean cqrInfoBean = cqrList.get(0);
                DangerUtils.setReuseWidgetValue(mFormPresenter, "cqr", cqrInfoBean.getName());
                DangerUtils.setReuseWidgetValue(mFormPresenter, "sfzh", cqrInfoBean.getEncrySfzh());
            }
            TipDivider tipDivider = (TipDivider) mFormPresenter.getWidget("tip_cqr").getView();
            tipDivider.setRedmsgText("(" + cqrList.size() + "人)");
        }
        if (StringUtil.isNotNull(yhfwbh)) {
            BaseFormWidget fwbhWidget = mFormPresenter.getWidget("fwbh");
            String fwlb = String.valueOf(formValues.get("fwlb"));
            String suiffx = "";
            // Adds a display suffix from fwlb: "0110" and "0120" give "(城镇)", and "0130" gives
            // "(农房)". For example, "ABC" with fwlb "0130" shows "ABC(农房)". generateFormRecord cuts
            // the value at "(" again before saving.
            if (StringUtil.isTwoStringEqual("0110", fwlb) || StringUtil.isTwoStringEqual("0120", fwlb)) {
                suiffx = "(城镇)";
            } else if (StringUtil.isTwoStringEqual("0130", fwlb)) {
                suiffx = "(农房)";
            }
            if (fwbhWidget != null) {
                fwbhWidget.setValue(yhfwbh + suiffx);
            }
        }

        //回传值为隐藏状态
        if (TextUtils.equals("0", String.valueOf(mFormPresenter.getWidget("pcqk").getValue()))) {
            saveWidgetVisible("bxypcyy", true);
        } else {
            saveWidgetVisible("bxypcyy", false);
        }
        if (!TextUtils.isEmpty(pc_points)) {
            try {
                // WKT points replace the house coordinates only when points were returned; a
                // conversion error keeps the old value.
                mWeb_Coor = SelectParamUtil.wktToCoor(pc_points);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Any failure, such as empty points, leaves area unchanged, so recalcFwmj below keeps
            // using the previous footprint.
            area = GeodesicUtils.geodesicAreas(JTSGeometryUtil.wktToGeometry(pc_points));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当普查人不存在时，下面的字段一并隐藏
        if (formValues.get("pcr") == null) {
            saveWidgetVisible("pcr", false);
            saveWidgetVisible("pcrjg", false);
            saveWidgetVisible("pcrdh", false);
            saveWidgetVisible("pcsj", false);
            saveWidgetVisible("tip_pcr", false);
        }
        recalcFwmj();
        // From here on, onValueChange may show dialogs and post events, and updateSubWidgetVisible
        // stops returning early. That is why the three sub-widget updates run only after this
        // line.
        initFormData = true;
        // The town and village switch listeners are installed after the values are set, so the
        // assignments above do not reset the region fields.
        onWidgetReuseChanged();
        updateSubWidgetVisible("jzgn");
        updateSubWidgetVisible("rymjcslx");
        updateSubWidgetVisible("sfzgs");
    }

    /**
     * Hooks the reuse switches of town and village. Flipping them clears the field through the
     * reset methods below.
     */
    protected void onWidgetReuseChanged() {
        BaseFormWidget townWidget = mFormPresenter.getWidget("town");
        if (townWidget != null) {
            NewAGMultiCheck townMulWidget = (NewAGMultiCheck) townWidget.getView();
            townMulWidget.addSwitchCliclListener(checked -> onTownSwitchChanged(checked));
        }

        BaseFormWidget villageWidget = mFormPresenter.getWidget("village");
        if (villageWidget != null) {
            NewAGMultiCheck villageMulWidget = (NewAGMultiCheck) villageWidget.getView();
            villageMulWidget.addSwitchCliclListener(checked -> onVillageSwitchChanged(checked));
        }
    }

    private void onTownSwitchChanged(boolean checked) {
        // Switching town clears it and sets village reuse to the same checked state, because a
        // village must belong to the chosen town.
        resetTown();
        setWiggetReuse("village", false, checked);
    }

    private void onVillageSwitchChanged(boolean checked) {
        resetVillage();
    }

    /**
     * String.valueOf gives "null" when pcqk has no value.
     */
    public String getPcqk() {
        return String.valueOf(mFormPresenter.getWidget("pcqk").getValue());
    }


    @Override
    public FormRecord generateFormRecord() {
        // Post-processes the base record into the form the server expects: display-only times are
        // dropped, the fwbh suffix is cut, id_yh is renamed to id, and coordinates, address,
        // owners and inspector are added.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> recordEntrys = formRecord.getValues();
        // The time fields hold formatted display strings produced in setData, so they are not sent
        // back.
        if (recordEntrys.containsKey("pcsj")) {
            recordEntrys.remove("pcsj");
        }
        if (recordEntrys.containsKey("htkPcsj")) {
            recordEntrys.remove("htkPcsj");
        }
        //移除掉唯一标识传值当bh为空时
        if (recordEntrys.containsKey("bh") && TextUtils.isEmpty(recordEntrys.get("bh"))) {
            recordEntrys.remove("bh");
        }
        if (recordEntrys.containsKey("fwbh") && StringUtil.isNotNull(recordEntrys.get("fwbh"))) {
            String fwbhStr = String.valueOf(recordEntrys.get("fwbh"));
            if (StringUtil.isNotNull(fwbhStr) && fwbhStr.contains("(")) {
                // Removes the suffix added in setData. "ABC(农房)" splits on "(" into ["ABC",
                // "农房)"], and "ABC" is stored.
                String[] arr = fwbhStr.split("\\(");
                if (arr.length > 1) {
                    recordEntrys.put("fwbh", arr[0]);
                }
            }
        }
        //id_yh 有值时换成 id 保存
        if (recordEntrys.containsKey("id_yh")) {
            // A non-empty id_yh becomes id. id_yh itself is always removed, so a new record
            // carries no id.
            if (StringUtil.isNotEmpty(recordEntrys.get("id_yh"))) {
                recordEntrys.put("id", recordEntrys.get("id_yh"));
            }
            recordEntrys.remove("id_yh");
        }
        if (StringUtil.isNotNull(mWeb_Coor)) {
            recordEntrys.put("coor", mWeb_Coor);
        }
        // pcCoor is used only when no house coordinates exist, so mWeb_Coor wins when both are
        // set.
        if (StringUtil.isNotNull(pcCoor) && StringUtil.isNull(mWeb_Coor)) {
            recordEntrys.put("coor", pcCoor);
        }

        Object zu = mFormPresenter.getWidget("zuQg").getValue();
        Object lu = mFormPresenter.getWidget("luQg").getValue();
        Object hao = mFormPresenter.getWidget("haoQg").getValue();
        Object dong = mFormPresenter.getWidget("dongQg").getValue();
        StringBuilder dzStr = new StringBuilder();
        // Joins the filled address parts with their unit words. For example, zu "3", lu "人民" and
        // hao "12" give "3组人民路(街、巷)12号". address is always written, as an empty string when all
        // parts are blank.
        if (zu != null && StringUtil.isNotEmpty(zu.toString())) {
            dzStr.append(zu);
            dzStr.append("组");
        }
        if (lu != null && StringUtil.isNotEmpty(lu.toString())) {
            dzStr.append(lu);
            dzStr.append("路(街、巷)");
        }
        if (hao != null && StringUtil.isNotEmpty(hao.toString())) {
            dzStr.append(hao);
            dzStr.append("号");
        }
        if (dong != null && StringUtil.isNotEmpty(dong.toString())) {
            dzStr.append(dong);
            dzStr.append("栋");
        }
        recordEntrys.put("address", dzStr.toString());

        if (cqrList != null && cqrList.size() > 0) {
            StringBuilder cqrSb = new StringBuilder();
            StringBuilder cqrSfzhSb = new StringBuilder();
            // Joins the owners in list order. [(A,X),(B,"")] gives cqr "A,B" and sfzh "X,", which
            // setData splits back into the same pairs.
            for (int i = 0; i < cqrList.size(); i++) {
                CqrInfoBean cqrInfoBean = cqrList.get(i);
                if (i > 0) {
                    cqrSb.append(",");
                    cqrSfzhSb.append(",");
                }
                cqrSb.append(cqrInfoBean.getName());
                cqrSfzhSb.append(cqrInfoBean.getSfzh());
            }
            recordEntrys.put("cqr", cqrSb.toString());
            recordEntrys.put("sfzh", cqrSfzhSb.toString());
        }

        //添加排查人信息
        User user = LoginManager.getInstance().getCurrentUser();
        SharedPreferencesUtil util = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
        // The inspector phone comes from the stored "moible" preference, then from the user's
        // mobile, then from the user's DingTalk account; if all are empty it stays "".
        String moible = util.getString("moible", "");
        if (StringUtil.isNull(moible)) {
            if (!TextUtils.isEmpty(user.getUserMobile())) {
                moible = user.getUserMobile();
            } else if (!TextUtils.isEmpty(user.getDingtalkAccount())) {
                moible = user.getDingtalkAccount();
            }
        }
        // The stored user name is used when it is not empty, otherwise the logged-in user's name.
        String userName = TextUtils.isEmpty(util.getString("userName", "")) ? user.getUserName() : util.getString("userName", "未知用户");
        recordEntrys.put("pcrdh", moible);
        recordEntrys.put("pcr", userName);
        return formRecord;
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object oldValue, boolean ischeck) {
        String elCode = widget.getElement().getElementCode();
        if ("fwyt".equals(elCode)) {
            // Only the self-built commercial use brings in the sub-use, building-function and five
            // business-section widgets. Any other value clears qtjzgn and hides all of them.
            if ("经营性自建房".equals(value) && ischeck) {
                saveWidgetVisible("subFwyt", true);
                saveWidgetVisible("jzgn", true);
                // The reuse copy of jzgn is shown only when the primary jzgn is not in reuse mode.
                if (!DangerUtils.isWidgetReuseChecked(mFormPresenter.getWidget("jzgn"))) {
                    saveWidgetVisible(DangerConstant.REUSE_TAG + "jzgn", true);
                }
                reSetVisible("cyfd");
                reSetVisible("msbg");
                reSetVisible("xxyl");
                reSetVisible("scjg");
                reSetVisible("czjz");
            } else {
                mFormPresenter.getWidget("qtjzgn").setValue(null);
                saveWidgetVisible("subFwyt", false);
                saveWidgetVisible("jzgn", false);
                setWidgetVisible("qtjzgn", false);
                setWidgetVisible("cyfd", false);
                setWidgetVisible("msbg", false);
                setWidgetVisible("xxyl", false);
                setWidgetVisible("scjg", false);
                setWidgetVisible("czjz", false);
            }
        } else if ("pcqk".equals(elCode)) {
            NewAGMultiCheck noInter = (NewAGMultiCheck) widget.getView();
            // The value is compared with the text "不需要排查" here, while isNoNeedInvestigate and
            // setData test the widget's stored value against "0".
            if ("不需要排查".equals(value) && ischeck) {
                saveWidgetVisible("bxypcyy", true);
                // After loading, choosing no investigation clears fwmj and warns with a modal
                // dialog and a red tag. While setData is still loading, only the reason widget is
                // shown.
                if (initFormData) {
                    mFormPresenter.getWidget("fwmj").setValue(null);
                    DialogUtil.MessageBoxCannotCancel(getActivity(), "提示", "您已选择不需要排查，所有排查指标将不保存，仅保存拍摄的照片。", (di, a) -> {
                        dismissDialog(di, a);
                    });
                    noInter.setRedtagText("您已选择不需要排查，所有排查指标将不保存，仅保存拍摄的照片。");
                }
            } else {
                saveWidgetVisible("bxypcyy", false);
                if (initFormData) {
                    noInter.setRedtagText("");
                }
            }
        } else if ("tdxz".equals(elCode)) {
            if (ischeck) {
                saveWidgetVisible("tdxzxflx", true);

                // The subtype widget takes its title and options from the land nature: "国有土地"
                // loads yhpc_gytd, and anything else loads yhpc_jttd. The "other" field is hidden
                // because the options have just been reloaded.
                boolean isgyBool = "国有土地".equals(value);
                BaseFormWidget tdxzxflx = mFormPresenter.getWidget("tdxzxflx");
                if (tdxzxflx != null) {
                    tdxzxflx.setTitle(isgyBool ? "国有土地" : "集体土地");
                    tdxzxflx.initData(mFormPresenter.getDictItemsOrTreeItems(isgyBool ? "yhpc_gytd" : "yhpc_jttd"));
                }
                setWidgetVisible("qttdxzxflx", false);
            } else {
                saveWidgetVisible("tdxzxflx", false);
                setWidgetVisible("qttdxzxflx", false);
            }

            // Only user changes post the land event; while loading, setData posts it itself.
            if (initFormData) {
                //通知土地性质已改变
                EventBus.getDefault().post(new TdxzCallEvent(String.valueOf(widget.getValue())));
            }
        } else if ("tdxzxflx".equals(elCode)) {
            // "其他" brings in the free-text subtype field.
            if ("其他".equals(value) && ischeck) {
                saveWidgetVisible("qttdxzxflx", true);
            } else {
                saveWidgetVisible("qttdxzxflx", false);
            }

        } else if ("szqy".equals(elCode)) {
            if ("其他".equals(value) && ischeck) {
                saveWidgetVisible("qtszqy", true);
            } else {
                saveWidgetVisible("qtszqy", false);
            }
            // Both rules are checked on every szqy change, so picking one value hides the field of
            // the other.
            if ("城市建成区".equals(value) && ischeck) {
                saveWidgetVisible("csjcqlx", true);
            } else {
                saveWidgetVisible("csjcqlx", false);
            }
        } else
            updateSubWidgetVisible(elCode);

    }

    /**
     * 选择不用排查弹框的确认方法
     */
    private static void dismissDialog(DialogInterface di, int a) {
        // Target of the method reference in the no-investigation dialog, which can only be closed
        // with its button.
        di.dismiss();

    }

    /**
     * Shows the detail sections that match the chosen items of a multi-select, passing the
     * parent's visibility along. It does nothing until setData has finished loading or if the
     * widget is missing.
     */
    private void updateSubWidgetVisible(String key) {
        if (!initFormData) return;
        BaseFormWidget widget = mFormPresenter.getWidget(key);
        if (widget == null) return;
        List<String> selectedList;
        if ("jzgn".equals(key)) {
            // Selected labels come from the popup. A null selection is treated as empty, so every
            // section is hidden.
            selectedList = ((NewAGMultiCheck) mFormPresenter.getWidget("jzgn").getView()).getPopuWindow().getSelectedItems();
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            // Deselecting "其他" also clears the qtjzgn text, so no stale value is saved.
            if (selectedList.contains("其他")) {
                saveWidgetVisible("qtjzgn", true, widget.isVisible());
            } else {
                mFormPresenter.getWidget("qtjzgn").setValue(null);
                saveWidgetVisible("qtjzgn", false, widget.isVisible());
            }
            saveWidgetVisible("qtjzgn", selectedList.contains("其他"), widget.isVisible());
            // Each business section follows its own label. For example, choosing "餐饮饭店" and "出租居住"
            // shows cyfd and czjz and hides msbg, xxyl and scjg.
            saveWidgetVisible("cyfd", selectedList.contains("餐饮饭店"), widget.isVisible());
            saveWidgetVisible("msbg", selectedList.contains("民宿宾馆"), widget.isVisible());
            saveWidgetVisible("xxyl", selectedList.contains("休闲娱乐"), widget.isVisible());
            saveWidgetVisible("scjg", selectedList.contains("生产加工"), widget.isVisible());
            saveWidgetVisible("czjz", selectedList.contains("出租居住"), widget.isVisible());
        } else if ("rymjcslx".equals(key)) {
            selectedList = ((NewAGMultiCheck) mFormPresenter.getWidget("rymjcslx").getView()).getPopuWindow().getSelectedItems();
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            // Only "其他" adds a field for this list.
            if (selectedList.contains("其他")) {
                saveWidgetVisible("qtrymjcslx", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtrymjcslx", false, widget.isVisible());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1007 && data != null) {
                // The owner screen returns the whole edited list, which replaces cqrList.
                cqrList = (ArrayList<CqrInfoBean>) data.getSerializableExtra("EXTRA_CQR");
                // An empty or missing result puts back one blank owner, because the cqr and sfzh
                // watchers read index 0.
                if (cqrList == null || cqrList.isEmpty()) {
                    cqrList = new ArrayList<>();
                    cqrList.add(new CqrInfoBean("", ""));
                }
                if (cqrList != null && cqrList.size() > 0) {
                    TipDivider tipDivider = (TipDivider) mFormPresenter.getWidget("tip_cqr").getView();
                    tipDivider.setRedmsgText("(" + cqrList.size() + "人)");
                    CqrInfoBean cqrInfoBean = cqrList.get(0);
                    DangerUtils.setReuseWidgetValue(mFormPresenter, "cqr", cqrInfoBean.getName());
                    // The sfzh widget gets getSfzhEncry when getEncrySfzh is not empty, otherwise
                    // the raw getSfzh.
                    DangerUtils.setReuseWidgetValue(mFormPresenter, "sfzh", StringUtil.isEmpty(cqrInfoBean.getEncrySfzh()) ? cqrInfoBean.getSfzh() : cqrInfoBean.getSfzhEncry());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initArguments, so events stop reaching a fragment whose
        // widgets are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Delivered on the main thread because it can rewrite the fwmj widget through recalcFwmj.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        if (webAddressEvent != null) {
            // Only a positive area replaces the footprint and triggers recalculation; 0 keeps the
            // current area.
            if (webAddressEvent.area > 0) {
                area = webAddressEvent.area;
                recalcFwmj();
            }
            // mWeb_Coor is always replaced, even with null. pcCoor follows only when it already
            // had a value, so an empty census range stays empty.
            mWeb_Coor = webAddressEvent.coor;
            if (StringUtil.isNotNull(pcCoor)) {
                pcCoor = webAddressEvent.coor;
            }
        }
    }


    @Override
    public boolean isNoNeedInvestigate() {
        // The cast requires pcqk to hold a String. Only the value "0" means no investigation is
        // needed.
        String pcqk = (String) mFormPresenter.getWidget("pcqk").getValue();
        return StringUtil.isNotNull(pcqk) && StringUtil.isTwoStringEqual("0", pcqk);
    }

    @Override
    public boolean noNeedToInvestigateValidate(boolean isSave) {
        if (StringUtil.isTwoStringEqual("0", (String) mFormPresenter.getWidget("pcqk").getValue())) {

            LogUtil.e(DangerUtils.isWidgetReuseChecked(mFormPresenter.getWidget("town")));
            // For town and village, the reuse copy is checked when it is visible, otherwise the
            // primary widget. The check stops at the first unfilled level.
            boolean address = mFormPresenter.getWidget("province").validate() && checkEmptyByType(mFormPresenter.getWidget("city")) && checkEmptyByType(mFormPresenter.getWidget("xzqdm")) && (!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "town").isVisible() ? checkEmptyByType(mFormPresenter.getWidget("town")) : checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "town"))) && (!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "village").isVisible() ? checkEmptyByType(mFormPresenter.getWidget("village")) : checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "village")));
            boolean bxypcyyIsEmpty = checkEmptyByType(mFormPresenter.getWidget("bxypcyy"));
            boolean anotherbxypcyy = checkEmptyByType(mFormPresenter.getWidget("qtbxypcyy"));
            boolean doorNo = true;
            // Only when saving, a missing house number or a missing road on the widget shown fails
            // the check.
            if (isSave && ((!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "haoQg").isVisible() ? !checkEmptyByType(mFormPresenter.getWidget("haoQg")) : !checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "haoQg"))) || (!mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "luQg").isVisible() ? !checkEmptyByType(mFormPresenter.getWidget("luQg")) : !checkEmptyByType(mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "luQg"))))) {
                doorNo = false;
            }
            boolean modifyReason = true;
            boolean explain = true;
            if (mDangerType == DangerConstant.DANGERTYPE_ZLGL) {
                if (!checkEmptyByType(mFormPresenter.getWidget("modifyReason"))) {
                    modifyReason = false;
                }

                // Fails only when the reason is "99" and the explanation is empty; any other
                // reason needs no explanation.
                explain = !(StringUtil.isTwoStringEqual(String.valueOf(mFormPresenter.getWidget("modifyReason").getValue()), "99") && !checkEmptyByType(mFormPresenter.getWidget("modifyExplain")));
            }
            if (!address) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), isSave ? "请填写完整的行政区划" : "请填写完整的省、市、区县、街镇、村居");
                return false;
            } else if (!doorNo) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写完整的路(街、巷)、号");
                return false;
            } else if (!bxypcyyIsEmpty) {
                if (isSave) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要排查原因");
                    return false;
                }
            } else {
                if (isSave) {
                    NewAGMultiCheck bxypcyy = (NewAGMultiCheck) mFormPresenter.getWidget("bxypcyy").getView();
                    String labStr = bxypcyy.getLabel();
                    // When a chosen reason label contains "其他", qtbxypcyy must also be filled.
                    if (StringUtil.isNotNull(labStr) && labStr.contains("其他")) {
                        if (!anotherbxypcyy) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写备注中填写不需要排查的具体原因");
                            return false;
                        }
                    }
                }
            }
            if (!modifyReason) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写数据修正原因");
                return false;
            } else if (!explain) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "数据修正信息为其他原因时，必须在说明中填写具体情况");
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    protected int specialValidate(boolean needTips, BaseFormWidget widget) {
        if (widget == null || !widget.isVisible()) {
            return super.specialValidate(needTips, widget);
        }
        String key = widget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual(key, "sfzh")) {
            //权利人信息
            if (cqrList != null && cqrList.size() > 0) {
                for (CqrInfoBean cqrInfo : cqrList) {
                    String cqrTip = "";
                    // With tips on, every owner needs both a name and an ID number. Without tips,
                    // only non-empty ID numbers are checked for format. The first failure returns
                    // 2.
                    if (needTips && (StringUtil.isNull(cqrInfo.getName()) || StringUtil.isNull(cqrInfo.getSfzh()))) {
                        cqrTip = "请完整填写产权人(使用人)姓名和身份证号";
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), cqrTip);
                        return 2;
                    } else {
                        String sfzhTip = "";
                        if (!StringUtil.isEmpty(cqrInfo.getSfzh())) {
                            sfzhTip = SfzUtils.checkSFZ(cqrInfo.getSfzh());
                        }
                        if (StringUtil.isNotNull(sfzhTip)) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), sfzhTip);
                            return 2;
                        }
                    }
                }
            }
        } else if (StringUtil.isTwoStringEqual(key, "jznd")) {
            // When a year is set, jznd must equal the bracket derived from it through yhpc_jznd;
            // otherwise the year and bracket conflict.
            if (StringUtil.isNotNull(buildTime)) {
                List<DictItem> jznds = new AgDictRepository().getDictItemByParentTypeCode("yhpc_jznd");
                DictItem buildTimeRange = DangerUtils.isInBuildTimeRange(jznds, buildTime);
                String typeName = buildTimeRange == null ? null : buildTimeRange.getValue();
                String widgetName = String.valueOf(widget.getValue());
                if (!StringUtil.isTwoStringEqual(widgetName, typeName)) {
                    ToastUtil.shortToast(getContext(), "具体年份和建造年代冲突，请修改");
                    return 2;
                }
            }
        } else if (UserConstant.isDanger_QC && StringUtil.isTwoStringEqual(key, "modifyReason")) {
            // In QC mode, reason "99" requires an explanation, like the check in
            // noNeedToInvestigateValidate.
            if (StringUtil.isTwoStringEqual(String.valueOf(widget.getValue()), "99") && StringUtil.isEmpty(String.valueOf(mFormPresenter.getWidget("modifyExplain").getValue()))) {
                ToastUtil.shortToast(getContext(), "数据修正信息为其他原因时，必须在说明中填写具体情况");
                return 2;
            }
        }
        return super.specialValidate(needTips, widget);
    }

    /**
     * 自定义判断控件值的合法性
     */
    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        // Collects non-blocking warnings with code 0. Each check has its own try, so a missing or
        // non-numeric value skips only that check.
        ArrayList<WidgetTipsBean> tipsList = new ArrayList<>();
        try {
            // The reuse widget is checked when it is visible, otherwise the primary one.
            BaseFormWidget csWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "cs");
            if (!csWidget.isVisible()) {
                csWidget = mFormPresenter.getWidget("cs");
            }
            int ceng = Integer.parseInt(csWidget.getValue().toString());
            // More than 10 floors gives a warning, not an error.
            if (csWidget.isVisible() && ceng > 10) {
                tipsList.add(new WidgetTipsBean(0, csWidget, "建筑层数", "建筑层数大于10层"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseFormWidget dcmjWidget = mFormPresenter.getWidget(DangerConstant.REUSE_TAG + "dcmj");
            if (!dcmjWidget.isVisible()) {
                dcmjWidget = mFormPresenter.getWidget("dcmj");
            }
            double mmj = Double.parseDouble(dcmjWidget.getValue().toString());
            // An entered area below 5 square metres gives a warning.
            if (dcmjWidget.isVisible() && mmj < 5) {
                tipsList.add(new WidgetTipsBean(0, dcmjWidget, "建筑面积", "小于5平方米"));
            }
            if (dcmjWidget.isVisible() && computedArea > 0) {
                // Flags an entered area more than ten times off the computed one in either
                // direction. For example, with computedArea 100, values below 10 or above 1000 are
                // flagged, and 50 is not.
                if (mmj * 10 < computedArea || mmj > computedArea * 10) {
                    tipsList.add(new WidgetTipsBean(0, dcmjWidget, "建筑面积", "填写值与系统自动计算数值相差较大"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tipsList;
    }

    @Override
    protected void submitSuccsse(DangerSubmitSuccessBean dataBean) {
        if (dataBean != null) {
            // Stores the id and house number returned by the server, so the next
            // generateFormRecord sends the id as id.
            mFormPresenter.getWidget("id_yh").setValue(dataBean.getId());
            mFormPresenter.getWidget("yhfwbh").setValue(dataBean.getYhfwbh());
        }
    }

    /**
     * Fills the record history blocks: first the htk inspector through setHtkRecordInfo, then the
     * quality-manager group, from the last entry of each list.
     */
    public void setRecordInfo(ArrayList<DangerInfoDetail.ZlglyBean> allzlglyBeans, ArrayList<DangerInfoDetail.ZlglyBean> allHtkBeans) {
        //回退库信息
        setHtkRecordInfo(allHtkBeans);

        //质量管理员信息
        BaseFormWidget tipPcr = mFormPresenter.getWidget("tip_zlgly");
        BaseFormWidget pcr = mFormPresenter.getWidget("zlgly_name");
        BaseFormWidget pcrjg = mFormPresenter.getWidget("zlgly_dw");
        BaseFormWidget pcrdh = mFormPresenter.getWidget("zlgly_phone");
        BaseFormWidget pcsj = mFormPresenter.getWidget("zlgly_time");
        // With no quality-manager entries, the whole group is hidden and nothing is filled.
        if (allzlglyBeans == null || allzlglyBeans.size() == 0) {
            tipPcr.setVisible(false);
            pcr.setVisible(false);
            pcrjg.setVisible(false);
            pcrdh.setVisible(false);
            pcsj.setVisible(false);
            return;
        }
        tipPcr.setVisible(true);
        pcr.setVisible(true);
        pcrjg.setVisible(true);
        pcrdh.setVisible(true);
        pcsj.setVisible(true);

        // The last list entry is shown, and an unreadable time shows as empty.
        DangerInfoDetail.ZlglyBean pcrZlgly = allzlglyBeans.get(allzlglyBeans.size() - 1);
        pcr.setValue(pcrZlgly.getUserName());
        pcrjg.setValue(pcrZlgly.getPcrjg());
        pcrdh.setValue(pcrZlgly.getMobile());
        try {
            pcsj.setValue(TimeUtil.parseTimeStamp(pcrZlgly.getCrjs()));
        } catch (Exception e) {
            e.printStackTrace();
            pcsj.setValue("");
        }
    }

    /**
     * 设置回退库排查人记录信息
     *
     * @param allHtkBeans 回退库列表
     */
    private void setHtkRecordInfo(ArrayList<DangerInfoDetail.ZlglyBean> allHtkBeans) {
        // Same pattern for the htk inspector group: hidden when the list is null or empty,
        // otherwise filled from the last entry.
        BaseFormWidget tipPcr = mFormPresenter.getWidget("tip_htk");
        BaseFormWidget pcr = mFormPresenter.getWidget("htkPcr");
        BaseFormWidget pcrjg = mFormPresenter.getWidget("htkPcrjg");
        BaseFormWidget pcrdh = mFormPresenter.getWidget("htkPcrdh");
        BaseFormWidget pcsj = mFormPresenter.getWidget("htkPcsj");
        if (allHtkBeans == null || allHtkBeans.size() == 0) {
            tipPcr.setVisible(false);
            pcr.setVisible(false);
            pcrjg.setVisible(false);
            pcrdh.setVisible(false);
            pcsj.setVisible(false);
            return;
        }
        tipPcr.setVisible(true);
        pcr.setVisible(true);
        pcrjg.setVisible(true);
        pcrdh.setVisible(true);
        pcsj.setVisible(true);
        DangerInfoDetail.ZlglyBean pcrHtk = allHtkBeans.get(allHtkBeans.size() - 1);
        pcr.setValue(pcrHtk.getUserName());
        pcrjg.setValue(pcrHtk.getPcrjg());
        pcrdh.setValue(pcrHtk.getMobile());
        try {
            // A time conversion failure shows as empty instead of stopping the rest of the fill.
            pcsj.setValue(TimeUtil.parseTimeStamp(pcrHtk.getCrjs()));
        } catch (Exception e) {
            e.printStackTrace();
            pcsj.setValue("");
        }
    }
}
