/*
 * Drives one road form whose behaviour is picked by mFormCode, which initArguments reads from the
 * BundleLike given through newInstance or setBundleLike. onFormLoaded then wires watchers, map
 * buttons and pickers for that code, setData and setData2 push loaded maps into widgets, and
 * onValueChange shows, hides or clears dependent fields while the user edits. The section list is
 * shared through the RoadFacilityManager instance: handleRoadSection and changeSectionFragment
 * publish it, onActivityResult updates one entry after its editor returns, and generateFormRecord
 * and validate read it back. generateFormRecord rewrites the base record's values for upload and
 * fills fileMap, which getUploadFile returns.
 */
package com.ixderio.agmobile.house.road.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.widget.WEUICell;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionCountInfoBean;
import com.ixderio.agmobile.house.road.moudle.RoadSectionInfoBean;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.location.DetailAddress;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MapWebEditActivity;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.view.YearTimePicker;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import java.io.File;
import java.lang.reflect.Type;
import org.locationtech.jts.geom.LineString;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.road.moudle.RoadPhoto;
import com.ixderio.agmobile.house.road.moudle.RoadSectionDetailBean;
import com.ixderio.agmobile.house.road.util.RoadChangeUtils;
import com.ixderio.agmobile.house.road.util.RoadUtils;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.JTSGeometryUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.locationtech.jts.geom.Point;
import android.app.ProgressDialog;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.google.gson.Gson;
import java.util.LinkedHashMap;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import java.util.Iterator;
import java.util.Set;
import android.support.annotation.Nullable;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.common.common.form.FormFragment;
import java.math.BigDecimal;
import java.math.RoundingMode;
import android.app.Activity;
import android.os.Bundle;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.model.AGFindResult;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.common.common.form.IFormContract;

/**
 * One form fragment with branches for several form codes. It also groups loaded road sections into
 * list items, merging a main express road with its non-main counterpart.
 *
 * 路网表单页面
 *
 * Road form that reshapes the record before upload according to mFormCode. Road base info gets
 * coordinates and contact fields. Facilities get a point or line. Road sections are flattened into
 * one JSON array, with expressways split into main and auxiliary halves.
 *
 * 道路表单fragment
 *
 * Road form that lists a road's sections as navigation cells or, when there is a single section,
 * shows that section's fields directly. It also switches the main-road and non-main-road fields on
 * and off.
 *
 * 道路设施表单页
 *
 * Road form page. It validates either the current form or, when several sections exist, every
 * saved section. A failing section is reopened in its editor.
 */
public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    /**
     * Set from the "status" entry when base info data passes through setData2, and sent to the map
     * editor as the STATUS extra by openMapEdit; it stays null until such data arrives.
     */
    private String roadCode;

    /**
     * 起止点地址是否编辑过
     */
    private boolean addressEdited;

    /**
     * Start endpoint of the road or section; for road base info its line is what openMapEdit
     * shows, and renewRoadPolyLineInfo replaces it after the road is redrawn. Section beans
     * created from this form copy it as their start.
     */
    private AGSelectParam startParam;
    /**
     * Only filled for the add-facility form in states 2 and 3; when present, onFormLoaded loads
     * the facility's values, photos and geometry from it instead of starting blank.
     */
    private RoadFacilitlyBean facilityBean;//道路附属设施

    /**
     * submit(int) skips its callback when the matching listener is null, while the section list
     * button calls addRoadSectionClickListener without a check, so that one must be set before the
     * button is tapped.
     */
    private BaseRoadFormFragment.SubmitkOnClickListener submitClickListener;
    private BaseRoadFormFragment.SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener;
    private BaseRoadFormFragment.RoadSectionSubmitClickListener roadSectionSubmitListener;
    private BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionClickListener;
    private BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityClickListener;

    /**
     * Holds every launch extra read in initArguments and onFormLoaded; if it is still null when
     * initArguments runs, an empty BundleLike is used and the form code falls back to
     * FROM_ROADBASEINFO_INFO.
     */
    private BundleLike arguments;
    /**
     * Key of the last entry whose name contains "photo" seen by setData2 on the
     * FROM_ROADFACILITY_INFO form; with several such keys the one met last in map order wins.
     */
    private String photoKey;
    /**
     * JSON text of one section's field map from the "sectionParam" extra, parsed into a map in
     * onFormLoaded for FROM_ROADSECTION_INFO.
     */
    private String sectionEndId;
    private BaseFormWidget roadRecordingWidget;
    /**
     * End endpoint; its find result geometry is the road line, or the facility point or line, that
     * record generation turns into "coor". updateDrawMode sets it to null when the draw kind
     * changes and onWebAdressEvent rebuilds it from the map's answer.
     */
    private AGSelectParam endParam;
    /**
     * Whole-road endpoint passed to section editors as "roadParam"; when it is null, startParam is
     * sent under that key.
     */
    private AGSelectParam roadParam;
    /**
     * Holds a section length as text, taken from the "sectionLength" extra, from the manager's
     * dlzc, or from renewRoadPolyLineInfo; the dcLength watchers parse it as the reference value.
     */
    private String roadName;
    /**
     * Main and non-main photo lists handed in for the section basic form; each goes into its
     * picker only when its extra was present.
     */
    private ArrayList<FileBean> photoFiles;
    private ArrayList<FileBean> attachmentFiles;
    /**
     * Most recent section cell built by changeSectionFragment; every cell is also held in
     * sectionCells.
     */
    private WEUICell roadCell;
    /**
     * Reset to 0 at the start of each rebuild and increased by each section's length in
     * changeSectionFragment, e.g. lengths 1.25 and 0.80 sum to about 2.05, which becomes the count
     * info's total length.
     */
    private double dczcLength; //道路走向数值
    /**
     * Main express-road item that handleRoadSection holds until a non-main detail with the same
     * points arrives; the merged item is added to the list only then.
     */
    private RoadSectionInfoBean editingSection;
    /**
     * Built on each changeSectionFragment call for the section-fragment form; its index, the
     * number of sections shown as cells, becomes the fdsl value when there are several sections.
     */
    private RoadSectionCountInfoBean sectionCountInfo;
    /**
     * Ids of the non-main and main records, read from "id_unmainroad" and "id" in setData2;
     * showChangeHis uses one of them as the key into mSampleChangeHis, chosen by isFirstLoad.
     */
    private String defaultSectionKey;
    private String currentSectionKey;
    /**
     * Geometry kind sent to the map editor as EXTRA_MAP_FACTYPE; it is 0, 1 or 2, chosen from sslx
     * and zycztlb in onFormLoaded and changed later by updateDrawMode.
     */
    private int drawMode;
    /**
     * Set to 0 in onFormLoaded when the facility geometry is a line, and copied into a new section
     * bean when the section list was empty.
     */
    private double dcLength;//道路长度数值
    /**
     * Loop variable kept as a field; after a multi-section changeSectionFragment call it refers to
     * the last section in the list.
     */
    private RoadSectionInfoBean currentSectionBean;

    /**
     * Counts sections from 1 during changeSectionFragment; each cell's id equals this count, so a
     * cell click finds its section at id - 1.
     */
    private int index;//编辑点击路段的位置
    private boolean isSample;//是否是抽样任务 是否是样本
    /**
     * Road number from the "bh" extra, read only when HouseUrlManager.OFFLINE is false, and
     * forwarded to the map editor and to section editors.
     */
    private String mBh;

    /*
    路段抽查修改提交入参
     */
    public Map<String, Map<String, Object>> mSampleChangeHis;
    /**
     * 任务id
     */
    private String mSampleTaskId;

    protected final int ADD_NEW = 1005;
    /**
     * Request code for opening a section editor, from both cell clicks and openSectionEditor;
     * onActivityResult applies the result only for this code with RESULT_OK.
     */
    protected final int MODIFY_ROAD = 1006;

    /**
     * 道路分段信息
     */
    private List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
    /**
     * Cells added under checkRoadSectionListBtn, in the same order as roadSectionInfoBeanList;
     * onActivityResult updates the one at the returned section index, and changeSectionFragment
     * removes them all before rebuilding.
     */
    private List<WEUICell> sectionCells = new ArrayList<>();
    /**
     * Starts as the id of every photo the facility had when loaded; record generation removes ids
     * still present in the form's files and sends what is left as deleteSxPhotoId.
     */
    private List<String> deletedFacilityPhotoIds = new ArrayList<>();
    private List<String> deletedIdList = new ArrayList<>();
    /**
     * Grows with the id of every photo loaded by handleRoadSection; at record generation ids still
     * in use are removed and the rest become deletePhotoId.
     */
    private List<String> deletedPhotoIds = new ArrayList<>();
    /**
     * Ids of photos attached to the outgoing sections, cleared and refilled on each record
     * generation so they are not reported as deleted.
     */
    private List<String> sectionPhotoIds = new ArrayList<>();
    /**
     * Upload groups keyed "photofile1", "photofile2" and so on, in the same order as the sections
     * in the roadSection JSON; getUploadFile returns this map.
     */
    private Map<String, List<FileBean>> fileMap = new HashMap<>();
    /**
     * True until onFormLoaded finishes loading an add-facility form; while it is true
     * updateDrawMode returns at once, so values applied by setData during loading do not discard
     * the existing geometry.
     */
    private boolean canSubmit = true;
    private boolean isAddingSection = false;
    /**
     * Points string of the main express-road detail now held in handleRoadSection; a non-main
     * detail with the identical string is merged into it, after which it is cleared to "".
     */
    private String filterKeyword = "";

    /**
     * Items collected by handleRoadSection, sorted with RoadUtils and then handed to
     * changeSectionFragment; it is not cleared between calls.
     */
    private List<RoadSectionInfoBean> roadSectionInfoList = new ArrayList<>();
    /**
     * Visibility flags for the held main express-road item, extended with "_unmainroad" keys when
     * its twin is merged.
     */
    private Map<String, String> roadSectionVisibleInfo = new HashMap<>();

    /**
     * Follows the last isShow passed to changeSectionWidget; showChangeHis uses it to pick the
     * main record's change history when true and the non-main record's when false.
     */
    private boolean isFirstLoad = true;
    private BaseFormWidget checkRoadSectionButton;
    private boolean isOffline;
	private List<RoadSectionInfoBean> sectionInfoList;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; launch data
     * arrives through setBundleLike.
     */
    public RoadFormFragment() {
    }

    /**
     * Must be called before initArguments runs; newInstance does so.
     */
    public void setBundleLike(BundleLike bundleLike) {
        this.arguments = bundleLike;
    }

    /**
     * Adds "code" and the form state to the caller's bundle and keeps that same bundle, so the
     * caller's BundleLike is changed too; a null bundle is replaced with a new one.
     */
    public static RoadFormFragment newInstance(String code, BundleLike bundle, int formState) {
        RoadFormFragment roadFormFragment = new RoadFormFragment();
        if (bundle == null) {
            bundle = new BundleLike();
        }
        bundle.putExtra("code", code);
        bundle.putExtra(EXTRA_FORM_STATE, formState);
        roadFormFragment.setBundleLike(bundle);
        return roadFormFragment;
    }


    /**
     * 初始化参数以及intent中的参数等
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        // Registers for EventBus address events; the isRegistered check matters because EventBus
        // throws when an object registers twice, and onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(RoadFormFragment.this)) {
            EventBus.getDefault().register(RoadFormFragment.this);
        }
        // With no bundle every extra takes its default, so the form opens as
        // FROM_ROADBASEINFO_INFO in state 3.
        if (arguments == null)
            arguments = new BundleLike();
        mFormCode = arguments.getStringExtra("code", "FROM_ROADBASEINFO_INFO");
        // addressEdited follows offline-submit mode; when true, loaded photos use local paths and
        // base info sends endpoint names taken from the params.
        addressEdited = OfflineSubmitManager.getInstance().isOfflineSubmit();


        isSample = arguments.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        mWorkflowId = arguments.getStringExtra(EXTRA_APP_ID);
        mTitleText = arguments.getStringExtra(EXTRA_TITLE);
        mSampleTaskId = arguments.getStringExtra("EXTRA_TASKID");
        // State 3 is the default; elsewhere state 3 is what the map editors receive as read-only,
        // and reEdit(false) also sets 3.
        mFormState = arguments.getIntExtra(EXTRA_FORM_STATE, 3);
        // The record extra is cast to FormRecord, so a value of another type throws
        // ClassCastException here.
        Serializable serializable = arguments.getSerializableExtra(EXTRA_FORM_RECORD);
        if (serializable != null)
            mRecord = (FormRecord) serializable;
        Serializable relativeObjects = arguments.getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
        if (relativeObjects != null)
            mRelativeObjects = (Serializable[]) relativeObjects;

        // Every branch reads the same start and end extras; only the add-facility form in state 2
        // or 3 also reads the facility bean, and only other form codes read roadParam.
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {//新增道路附属设施code
            if (mFormState == 2 || mFormState == 3) {
                startParam = (AGSelectParam) arguments.getSerializableExtra("startDetailAddress");//起点
                endParam = (AGSelectParam) arguments.getSerializableExtra("endDetailAddress");//终点
                facilityBean = (RoadFacilitlyBean) arguments.getSerializableExtra("data");
            } else {
                startParam = (AGSelectParam) arguments.getSerializableExtra("startDetailAddress");//起点
                endParam = (AGSelectParam) arguments.getSerializableExtra("endDetailAddress");//终点
            }
        } else {
            startParam = (AGSelectParam) arguments.getSerializableExtra("startDetailAddress");//起点
            endParam = (AGSelectParam) arguments.getSerializableExtra("endDetailAddress");//终点
            Serializable roadParamExtra = arguments.getSerializableExtra("roadParam");
            if (roadParamExtra != null) {
                roadParam = (AGSelectParam) roadParamExtra;
            }
        }
        // The road number is read only online; offline forms keep mBh null.
        if (!HouseUrlManager.OFFLINE) {
            mBh = arguments.getStringExtra("bh");
        }

        // mRecord leaves this method as a new record that carries only the form code.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // In offline mode the network error view stays visible as an offline banner with its own
        // icon and text.
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvERror = view_net_error.findViewById(R.id.tv_error);
            ImageView icon = view_net_error.findViewById(R.id.iv_error);
            icon.setImageResource(R.mipmap.ico_offline);
            tvERror.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    @Override
    protected void onFormWillLoad() {
        super.onFormWillLoad();
    }

    @Override
    protected void onFormLoaded() {
        // Runs after the presenter has built the widgets, so each getWidget call below needs that
        // code in the form's definition; where the result is used without a null check, an absent
        // widget throws.
        super.onFormLoaded();
        // Resets the counters that changeSectionFragment adds to, so a reload does not continue an
        // old count.
        index = 0;
        dczcLength = 0.00;
        btn_container.setVisibility(View.GONE);
        // The listener is added before any values are set below, so setData, setData2 and
        // setWidgetValue calls can already trigger onValueChange.
        mFormPresenter.addWidgetListener(this);
        if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {  //道路普查信息
            // Only a new form (state 1) with a start point is prefilled; the task's province, city
            // and xzqdm win, and the address parts are used only where the task value is empty.
            // Without task detail nothing is prefilled.
            if (mFormState == 1 && startParam != null) {
                DetailAddress detailAddress = startParam.getDetailAddress();
                TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                //优先使用任务的属性，任务没有的话，再从地址中剪
                if (taskDetail != null) {
                    if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                        String province = taskDetail.getProvince();
                        mFormPresenter.getWidget("province").setValue(province);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("province").setValue(detailAddress.getProvince());
                    }
                    if (!TextUtils.isEmpty(taskDetail.getCity())) {
                        String city = taskDetail.getCity();
                        mFormPresenter.getWidget("city").setValue(city);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("city").setValue(detailAddress.getCity());
                    }
                    if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                        String xzqdm = taskDetail.getXzqdm();
                        mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                    } else if (detailAddress != null) {
                        mFormPresenter.getWidget("xzqdm").setValue(detailAddress.getDistrict());
                    }

                }
            }
            // For base info the "sectionLength" extra carries the computed road length; it is
            // stored as dlzc in the manager even when the widget stays hidden.
            String sectionLength = arguments.getStringExtra("sectionLength");
            // dlzc is shown only to these roles, with a note that the value is only a reference.
            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("dlzc").setVisible(true);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("dlzc").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际道路总长以调查填报数据为主)", true);
            }

            // Double.valueOf throws NumberFormatException if the extra is not a number.
            if (StringUtil.isNotNull(sectionLength)) {
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", sectionLength);
                }
                RoadFacilityManager.getInstance().setDlzc(Double.valueOf(sectionLength));
            }
            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dczc");
            if (dzczdzcFormWidget != null) {
                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each edit stores the parsed value as dczc in the manager and tags it
                        // when it is more than ten times dlzc or less than a tenth of it; e.g.
                        // with dlzc 2.0, entries above 20 or below 0.2 are tagged. Text that does
                        // not parse hides the tag and sets dczc to null.
                        try {
                            double currentValue = Double.parseDouble(s.toString());
                            RoadFacilityManager.getInstance().setDczc(currentValue);
                            // The lower bound uses currentValue * 10 instead of a division, so
                            // dlzc 0 cannot divide by zero; with dlzc 0 any positive entry is
                            // tagged by the upper bound.
                            if (currentValue > RoadFacilityManager.getInstance().getDlzc() * 10 || currentValue * 10 < RoadFacilityManager.getInstance().getDlzc() + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            RoadFacilityManager.getInstance().setDczc(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            // The dlbh map view opens openMapEdit only when a start point exists, since
            // openMapEdit reads startParam's coordinates.
            if (startParam != null) {
                TextFormMapView mapView = (TextFormMapView) mFormPresenter.getWidget("dlbh").getView();

                mapView.setFormMapClick((key) -> openMapEdit(key));
                if (startParam.getDetailAddress() != null)
                    mFormPresenter.setWidgetValue("startAddress", startParam.getDetailAddress().getDetailAddress());
            }

            // The end address fills only when the end point has a resolved address.
            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress", endParam.getDetailAddress().getDetailAddress());
            }

        } else if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) { //道路普查部件信息

        } else if (mFormCode.equals("FROM_ADDROADFACILITY_INFO")) { //新增部件信息||修改部件信息
            // Add-facility form: an existing facility bean fills the form and records the id of
            // every photo it had when loaded; a new facility only gets the position name from the
            // "position" extra.
            String position = arguments.getStringExtra("position");
            if (facilityBean != null) {
                if (facilityBean.getEndParam() != null) {
                    endParam = facilityBean.getEndParam();
                    // A stored end point must carry a find result, since its geometry is read
                    // directly; a line geometry resets dcLength to 0.
                    if (endParam.getAgFindResult().getGeometry() instanceof LineString) {
                        dcLength = 0;
                    }
                }
                setData(facilityBean.getFacilitieInfo());
                if (facilityBean.getPhotoList() != null) {
                    for (FileBean fileBean : facilityBean.getPhotoList()) {
                        // Every loaded photo id is recorded here; record generation later removes
                        // the ids still present, leaving only photos the user deleted.
                        deletedFacilityPhotoIds.add(fileBean.getId());
                    }
                }
                mFormPresenter.getWidget("photos").setValue(facilityBean.getPhotoList());
                WEUIButton mapButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                mapButton.setText("查看/绘制设施空间图形");

            } else {
                if (position != null) {
                    mFormPresenter.getWidget("wzmc").setValue(position);
                }
                WEUIButton mapButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                mapButton.setText("绘制设施空间图形");
            }
            // From here on updateDrawMode can act; values set above while canSubmit was true left
            // endParam untouched.
            canSubmit = false;
            // drawMode is 0 when sslx is "1"; otherwise zycztlb values 12, 14, 15 and 17 give 1
            // and any other value gives 2. Example: sslx "2" with zycztlb "14" gives 1, with "13"
            // gives 2.
            Object sslx = mFormPresenter.getWidget("sslx").getValue();
            if (StringUtil.isTwoStringEqual("1", String.valueOf(sslx))) {
                drawMode = 0;
            } else {
                Object lxType = mFormPresenter.getWidget("zycztlb").getValue();
                String lxValue = String.valueOf(lxType);
                if (StringUtil.isTwoStringEqual("12", lxValue) || StringUtil.isTwoStringEqual("14", lxValue) || StringUtil.isTwoStringEqual("15", lxValue) || StringUtil.isTwoStringEqual("17", lxValue)) {
                    drawMode = 1;
                } else {
                    drawMode = 2;
                }
            }
            BaseFormWidget mapWidget = mFormPresenter.getWidget("map_btn");
            mapWidget.setEnable(true);
            // Only the start line and read-only flag are added now; startMapEditIfValid adds
            // endParam, task id and drawMode at click time so the latest values are sent.
            Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
            IntentLike intentLike = IntentLike.getClearIntentLike();
            intentLike.putExtra("EXTRA_MAP_OTHERINFO", SelectParamUtil.lineParamToCoor(startParam));
            intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
            mapWidget.getButton().setOnClickListener(view -> startMapEditIfValid(intentLike, mapIntent, view));

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                // Offline forms allow removing only images that exist as local files; any other
                // image is kept and a toast says placeholders cannot be deleted.
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }
            // Sample tasks show recorded changes on the facility form right away.
            if (isSample) {
                showChangeHis();
            }
        } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // Section basic form: the addresses, field map, photos and length come from the extras
            // put there by a section cell click or by openSectionEditor.
            if (startParam != null && startParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("startAddress", startParam.getDetailAddress().getDetailAddress());
            }

            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress", endParam.getDetailAddress().getDetailAddress());
            }

            // Here the "sectionLength" extra goes into roadName, the value the dcLength watcher
            // compares against.
            roadName = arguments.getStringExtra("sectionLength");
            sectionEndId = arguments.getStringExtra("sectionParam");
            // The JSON is read with a String-to-String type token, so every value reaches setData2
            // as a string.
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Map<String, Object> road = (Map<String, Object>) JsonUtil.getObject(sectionEndId, type);
            setData2(road);

            photoFiles = (ArrayList<FileBean>) arguments.getSerializableExtra("photos");
            if (photoFiles != null) {
                mFormPresenter.setWidgetValue("photos", photoFiles);
            }

            attachmentFiles = (ArrayList<FileBean>) arguments.getSerializableExtra("unMainRoadphotos");
            if (attachmentFiles != null) {
                mFormPresenter.setWidgetValue("photos_unmainroad", attachmentFiles);
            }

            // The length is prefilled only when the role made its widget visible, together with a
            // reference-only note.
            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
            }
            if (roadName != null && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", roadName);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("sectionLength").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            BaseFormWidget mapWidget = mFormPresenter.getWidget("locationSectionButton");
            mapWidget.setEnable(true);
            // The locate button opens the map on the section's end line with use type 1 and add
            // type 2; sample tasks pass their own task id.
            mapWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
                    intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> addTypes = new ArrayList<>();
                    addTypes.add(2);
                    intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(mapIntent);
                }
            });

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }

            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dcLength");
            if (dzczdzcFormWidget != null) {
                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                // Same tenfold rule as dczc but against roadName, e.g. roadName "1.5" tags entries
                // above 15 or below 0.15; a null or non-numeric roadName throws inside the try and
                // hides the tag.
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            double currentValue = Double.parseDouble(roadName);
                            double dcCurrentValue = Double.parseDouble(s.toString());
                            if (dcCurrentValue > currentValue * 10 || dcCurrentValue * 10 < currentValue + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            // bindTagWatchers adds the lane-count hint and checkHXKD hooks the red-line range
            // checks to their interval widgets.
            bindTagWatchers();
            checkHXKD();
        }
        //道路分段调查
        else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

            // Sharing the presenter through the manager lets validate read required flags for
            // section fields.
            RoadFacilityManager.getInstance().setmFormPresenter(mFormPresenter);
            checkRoadSectionButton = mFormPresenter.getWidget("checkRoadSectionListBtn");
            checkRoadSectionButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One section: the current widget values and visibility flags overwrite that
                    // section. No section: a new one is built from this form with the current
                    // endpoints and the stored dlzc. With two or more sections the list goes to
                    // the listener unchanged, since each was saved by its own editor.
                    if (roadSectionInfoBeanList.size() == 1) {
                        Map<String, String> roadSectionVisibleInfo = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(0);
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setRoadSectionVisibleInfo(roadSectionVisibleInfo);

                    } else if (roadSectionInfoBeanList.size() == 0) {
                        Map<String, String> roadSectionVisibleInfo = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setStartParam(startParam);
                        roadSectionInfoBean.setEndParam(endParam);
                        roadSectionInfoBean.setDcLength(dcLength);
                        roadSectionInfoBean.setSectionLength(String.valueOf(RoadFacilityManager.getInstance().getDlzc()));
                        roadSectionInfoBean.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
                        roadSectionInfoBeanList.add(roadSectionInfoBean);
                    }
                    addRoadSectionClickListener.onItemClick(roadSectionInfoBeanList);
                }
            });

            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
                TagAGEditText fixTagAGEditText = (TagAGEditText) mFormPresenter.getWidget("sectionLength").getView();
                fixTagAGEditText.setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            // String.valueOf never returns an empty string, so whether the length is prefilled
            // depends only on the widget's visibility.
            roadName = String.valueOf(RoadFacilityManager.getInstance().getDlzc());
            if (!TextUtils.isEmpty(roadName) && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", roadName);
            }

            BaseFormWidget mapWidget = mFormPresenter.getWidget("locationSectionButton");
            mapWidget.setEnable(true);
            mapWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapIntent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike intentLike = IntentLike.getClearIntentLike();
                    intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    intentLike.putExtra("EXTRA_READONLY", mFormState == 3 ? true : false);
                    intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> addTypes = new ArrayList<>();
                    addTypes.add(2);
                    intentLike.putExtra("EXTRA_ADDTYPES", addTypes);
                    intentLike.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(mapIntent);
                }
            });

            //如果是离线
            if (HouseUrlManager.OFFLINE || isOffline) {
                NewAGImagePicker mNewAGImagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                mNewAGImagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View v, int imagIndex, String imageUrl, ArrayList<String> images) {
                        File file = new File(imageUrl);
                        if (file.exists()) {//如果是离线图片
                            mNewAGImagePicker.removeImage(imagIndex);
                        } else {
                            ToastUtils.show("不可删除占位图");

                        }
                    }
                });
            }

            bindTagWatchers();

            // Same dcLength tenfold rule as the section basic form, compared with the dlzc text
            // held in roadName.
            BaseFormWidget dzczdzcFormWidget = mFormPresenter.getWidget("dcLength");
            if (dzczdzcFormWidget != null) {

                TagAGEditText fixTagAGEditText = (TagAGEditText) dzczdzcFormWidget.getView();
                fixTagAGEditText.setTvTagColor(Color.RED);
                fixTagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            double currentValue = Double.parseDouble(roadName);
                            double dcCurrentValue = Double.parseDouble(s.toString());
                            if (dcCurrentValue > currentValue * 10 || dcCurrentValue * 10 < currentValue + 0) {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            } else {
                                fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        } catch (Exception E) {
                            fixTagAGEditText.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

            checkHXKD();
        }
        // Both host activity types are told the form is ready; a different host gets no call.
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            RoadFormActivity roadFormActivity = (RoadFormActivity) activity;
            roadFormActivity.formReadly();
        }
        if (activity instanceof RoadBaseInfoSectionActivity) {
            RoadBaseInfoSectionActivity roadFormActivity = (RoadBaseInfoSectionActivity) activity;
            roadFormActivity.formReadly();
        }

        // Picking a tcrq year makes it the earliest selectable zjycdzxsj date; setData2 applies
        // the same limit to loaded tcrq values.
        BaseFormWidget tcrqWidget = mFormPresenter.getWidget("tcrq");
        BaseFormWidget zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj");

        if (tcrqWidget != null) {
            YearTimePicker yearTimePicker = (YearTimePicker) tcrqWidget.getView();
            yearTimePicker.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String value, long timeMillise) {
                    if (zjycdzxsjWidget != null) {
                        YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
                        yearTimePicker.setMinMillseconds(timeMillise);
                    }
                }
            });
        }

        // Same limit for the non-main pair.
        BaseFormWidget unMainRoadTcrqWidget = mFormPresenter.getWidget("tcrq_unmainroad");
        BaseFormWidget unMainRoadZjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
        if (unMainRoadTcrqWidget != null) {
            YearTimePicker yearTimePicker = (YearTimePicker) unMainRoadTcrqWidget.getView();
            yearTimePicker.setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String value, long timeMillise) {
                    if (unMainRoadZjycdzxsjWidget != null) {
                        YearTimePicker yearTimePicker = (YearTimePicker) unMainRoadZjycdzxsjWidget.getView();
                        yearTimePicker.setMinMillseconds(timeMillise);
                    }
                }
            });
        }

    }

    // 打开地图编辑页，参数经 IntentLike 传递
    private void openMapEdit(String taskId) {
        // Sends the road line, a focus point such as "120.15,30.28", the road number, the status
        // code and the manager's section list to the map editor. startParam must be non-null; the
        // only caller is wired only when it is.
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();
        intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(startParam));
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        intentLike.putExtra("EXTRA_READONLY", mFormState == 3);
        intentLike.putExtra("EXTRA_ROAD_FOCUS", startParam.getX() + "," + startParam.getY());
        List<Integer> addTypes = new ArrayList<Integer>();
        addTypes.add(2);
        intentLike.putExtra("EXTRA_ADDTYPES", (ArrayList<Integer>) addTypes);
        intentLike.putExtra("bh", mBh);
        // Sample tasks use their own task id, other forms the current task from MyTaskManager.
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        intentLike.putExtra("STATUS", roadCode);
        intentLike.putExtra("EXTRA_MAP_SECTION_LIST", (ArrayList) RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
        getActivity().startActivity(intent);
    }

    private void startMapEditIfValid(IntentLike intentLike, Intent intent, View view) {
        // Refuses to open the map until zycztlb has a value, because drawMode depends on it; when
        // a geometry exists it is sent so the map starts from it.
        if (StringUtil.isNull(String.valueOf(mFormPresenter.getWidget("zycztlb").getValue()))) {
            DialogUtil.MessageBox(getActivity(), "提示", "请先选择重要承灾体类别或沿线设施类别才可新增编辑设施位置信息。");
            return;
        }
        if (endParam != null) {
            intentLike.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
        }
        List<Integer> addTypes = new ArrayList<Integer>();
        addTypes.add(2);
        intentLike.putExtra("EXTRA_ADDTYPES", (ArrayList<Integer>) addTypes);
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        // Use type 3 with the current drawMode tells the editor which shape to draw.
        intentLike.putExtra("EXTRA_MAP_USE_TYPE", 3);
        intentLike.putExtra("EXTRA_MAP_FACTYPE", drawMode);
        startActivity(intent);

    }

    // 车道数超过8时提示
    private void bindTagWatchers() {
        BaseFormWidget wdth = mFormPresenter.getWidget("jdcds");
        if (wdth != null) {
            TagAGEditText tagEdit = (TagAGEditText) wdth.getView();
            tagEdit.setTvTagColor(Color.RED);
            tagEdit.addTextChangedListener(new TextWatcher() {
                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // A count of 9 or more shows the warning; 8 or less, or text that is not
                        // an integer, clears it. Example: "10" warns, "8" and "8.5" do not.
                        int WIDHT = Integer.parseInt(s.toString());
                        if (WIDHT > 8) {
                            tagEdit.setTvTag("车道数超过8，请确认车道数是否准确！", true);
                        } else {
                            tagEdit.setTvTag("", false);
                        }
                    } catch (Exception e) {
                        tagEdit.setTvTag("", false);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        // Same rule for the non-main lane count.
        BaseFormWidget wdth_main = mFormPresenter.getWidget("jdcds_unmainroad");
        if (wdth_main != null) {
            TagAGEditText tagEdit = (TagAGEditText) wdth_main.getView();
            tagEdit.setTvTagColor(Color.RED);
            tagEdit.addTextChangedListener(new TextWatcher() {
                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        int WIDHT = Integer.parseInt(s.toString());
                        if (WIDHT > 8) {
                            tagEdit.setTvTag("车道数超过8，请确认车道数是否准确！", true);
                        } else {
                            tagEdit.setTvTag("", false);
                        }
                    } catch (Exception e) {
                        tagEdit.setTvTag("", false);
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }
    @Override

    public void reEdit(boolean reEdit) {
        // Does nothing before the presenter exists; true sets state 2 and false state 3 on both
        // the presenter and this fragment.
        if (mFormPresenter == null) {
            return;
        }
        mFormPresenter.setFormState(reEdit ? 2 : 3);
        mFormState = (reEdit ? 2 : 3);
        // sfjfhx 为 "1" 时，zzfjdcdkd 置为 0 且不可编辑
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") && TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
            mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);    //设置为不可编辑
        }
        // After a state change the unit fields are re-evaluated: jsdw and sjdw, and their non-main
        // twins, show only when their selector is visible, set, and not "1". Example: visible
        // jsdwyw "2" shows jsdw; "1" or empty hides it.
        if (mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // 建设单位
            BaseFormWidget baseFormWidget_jsdwyw = mFormPresenter.getWidget("jsdwyw");
            // These selectors must exist and hold strings, since the value is cast and read
            // without a check.
            String jsdwyw = (String) baseFormWidget_jsdwyw.getValue();
            if (baseFormWidget_jsdwyw.isVisible() && !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                mFormPresenter.getWidget("jsdw").setVisible(true);
            } else {
                mFormPresenter.getWidget("jsdw").setVisible(false);
            }
            //次要
            BaseFormWidget baseFormWidget_jsdwyw_unmainroad = mFormPresenter.getWidget("jsdwyw_unmainroad");
            String  jsdwyw_unmainroad = (String) baseFormWidget_jsdwyw_unmainroad.getValue();
            if (baseFormWidget_jsdwyw_unmainroad.isVisible() && !StringUtil.isNull(jsdwyw_unmainroad) && !"1".equals(jsdwyw_unmainroad)) {
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
            } else {
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
            }
            // 设计单位
            BaseFormWidget baseFormWidget_sjdwyw = mFormPresenter.getWidget("sjdwyw");
            String sjdwyw = (String) baseFormWidget_sjdwyw.getValue();
            if (baseFormWidget_sjdwyw.isVisible() && !StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                mFormPresenter.getWidget("sjdw").setVisible(true);
            } else {
                mFormPresenter.getWidget("sjdw").setVisible(false);
            }
            //次要
            BaseFormWidget baseFormWidget_sjdwyw_unmainroad = mFormPresenter.getWidget("sjdwyw_unmainroad");
            String  sjdwyw_unmainroad = (String) baseFormWidget_sjdwyw_unmainroad.getValue();
            if (baseFormWidget_sjdwyw_unmainroad.isVisible() && !StringUtil.isNull(sjdwyw_unmainroad) && !"1".equals(sjdwyw_unmainroad)) {
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
            } else {
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
            }
        }
    }
    /**
     * 校验红线宽度区间
     */
    public void checkHXKD() {
        // Both minHxkd and minHxkd_unmainroad widgets must exist, since getView is called on them
        // directly; each validator runs when its interval view triggers help validation.
        NewAGHelpInfoTextInterval tw = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
        if (tw != null) {
            tw.helpValidate(() -> validateRoadWidth(tw));
        }

        NewAGHelpInfoTextInterval tw_unmainroad = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
        if (tw_unmainroad != null) {
            tw_unmainroad.helpValidate(() -> validateRoadWidthUnmain(tw_unmainroad));
        }
    }
    private static void validateRoadWidth(NewAGHelpInfoTextInterval tw) {
        // The value has the form "min,max"; split with limit -1 keeps empty parts, so "5," gives
        // min "5" and max "". Checks stop at the first failure: a leading or trailing dot, then
        // max below min, then a bound outside the open range 0 to 200. Example: "12,8" gives the
        // min-above-max message, "0,30" the range message, "12.5,30" no error. A value without a
        // comma throws.
        String value = tw.getValue();
        String[] split = value.split(",",-1);
        String min = split[0];
        String max = split[1];
        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            tw.setErrorText("最小值不可大于最大值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else {
            tw.showErrorText(false);
        }
    }

    /**
     * Applies the same checks, in the same order, to the non-main interval widget.
     */
    private static void validateRoadWidthUnmain(NewAGHelpInfoTextInterval tw) {
        String value = tw.getValue();
        String[] split = value.split(",", -1);
        String min = split[0];
        String max = split[1];
        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            tw.setErrorText("最小值不可大于最大值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            tw.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            tw.showErrorText(true);
        } else {
            tw.showErrorText(false);
        }
    }

	@Override
	public void setData2(Map<String, Object> formData) {

		// Facility inspection form: every non-null value is written to its widget as a string.
		if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) {
			for (Map.Entry<String, Object> entry : formData.entrySet()) {
				if (entry.getKey().contains("photo")) {
					photoKey = entry.getKey();
				}
				BaseFormWidget widget;

				widget = mFormPresenter.getWidget(entry.getKey());
				if (widget != null && entry.getValue() != null) {
					if("0".equals(String.valueOf(entry.getValue()))){
						widget.setValue("0");
					}else{
						widget.setValue(String.valueOf(entry.getValue()));
					}
				}
			}
		} else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {

			// Section-fragment form: the record ids are kept for change-history lookup, sfjfhx and
			// its twin are set first inside a try that only prints failures, then the loop fills
			// widgets that are still empty.
			if (formData.containsKey("id")) {
				currentSectionKey = String.valueOf(formData.get("id"));
			}
			if (formData.containsKey("id_unmainroad")) {
				defaultSectionKey = String.valueOf(formData.get("id_unmainroad"));
			}
			BaseFormWidget widget;
			BaseFormWidget unMainRoadWidget;
			List<String> list = new ArrayList<>();

			try {
				widget = mFormPresenter.getWidget("sfjfhx");
				
				if(widget!=null) {
					widget.setValue(formData.get("sfjfhx"));
				}
				unMainRoadWidget = mFormPresenter.getWidget("sfjfhx_unmainroad");

				if(unMainRoadWidget!=null) {
					unMainRoadWidget.setValue(formData.get("sfjfhx_unmainroad"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String minHxkd = null;
			String maxHxkd = null;
			for (Map.Entry entry : formData.entrySet()) {
				widget = mFormPresenter.getWidget((String) entry.getKey());
				BaseFormWidget zjycdzxsjWidget;

				if ("minHxkd".equals(entry.getKey())) {
					minHxkd = String.valueOf(entry.getValue());
				}
				if ("maxHxkd".equals(entry.getKey())) {
					maxHxkd = String.valueOf(entry.getValue());
				}
				// Only empty widgets are filled and sectionLength is never written here, so values
				// the form already holds stay.
				if (widget != null && entry.getValue() != null && !"sectionLength".equals(entry.getKey())
						&& StringUtil.isNull(String.valueOf(widget.getValue()))) {
					widget.setValue(String.valueOf(entry.getValue()));
				}
				// A tcrq year such as "2015" is parsed with pattern yyyy to the start of that year
				// in the default time zone and becomes zjycdzxsj's earliest date; a string that
				// does not parse only prints a stack trace.
				if (widget != null && entry.getValue() != null && "tcrq".equals(entry.getKey())) {
					zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj");
					if(zjycdzxsjWidget!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
				if (widget != null && entry.getValue() != null && "tcrq_unmainroad".equals(entry.getKey())) {
					zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
					if(zjycdzxsjWidget!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			// The interval widget takes "min,max", e.g. 10 and 30 give "10,30"; if either key was
			// absent it gets ",", so the validators' split still yields two parts.
			widget = mFormPresenter.getWidget("minHxkd");
			if (widget != null) {
				if (minHxkd != null && maxHxkd != null) {
					widget.setValue(minHxkd + "," + maxHxkd);
				} else {
					widget.setValue(",");
				}
			}
			unMainRoadWidget = mFormPresenter.getWidget("minHxkd_unmainroad");

			if (unMainRoadWidget != null) {
				try {
					// The non-main range arrives as one "min,max" string. Each part is parsed as
					// a decimal number, so "08,20" becomes "8,20"; an empty part stays empty. Any failure,
					// such as a missing key, a non-string value or a single part, falls back to ",".
					String fisrt = (String) formData.get("minHxkd_unmainroad");
					String[] strings = fisrt.split(",", -1);
					unMainRoadWidget.setValue((strings[0].isEmpty() ? "" : new BigDecimal(strings[0]).toPlainString()) + "," + (strings[1].isEmpty() ? "" : new BigDecimal(strings[1]).toPlainString()));
				} catch (Exception e) {
					e.printStackTrace();
					unMainRoadWidget.setValue(",");
				}
			}
			
		
		}else if("FROM_ROADBASEINFO_INFO".equals(mFormCode)){
			// Base info: region fields and dlzc are collected and skip the generic write, so task
			// values can fill gaps afterwards; every other key goes straight to its widget.
			if (formData.containsKey("status")) {
				roadCode = String.valueOf(formData.get("status"));
			}
			BaseFormWidget formWidget;
			String province = "";
			String city = "";
			String xzqdm = "";
			String town = "";
			String dlzc = "";
			for (Map.Entry entry : formData.entrySet()) {
				if (TextUtils.equals("province", (String) entry.getKey()) && entry.getValue() != null) {
					province = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("city", (String) entry.getKey()) && entry.getValue() != null) {
					city = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("xzqdm", (String) entry.getKey()) && entry.getValue() != null) {
					xzqdm = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("town", (String) entry.getKey()) && entry.getValue() != null) {
					town = entry.getValue().toString();
					continue;
				}
				if (TextUtils.equals("dlzc", (String) entry.getKey()) && entry.getValue() != null) {
					// dlzc is formatted to two decimals in the default locale, e.g. 3.14159
					// becomes "3.14"; a non-numeric value throws out of setData2.
					dlzc = String.format("%.2f", Double.valueOf(entry.getValue().toString()));
					continue;
				}
				// dcsj holds a numeric timestamp; it is converted with TimeUtil and written back
				// into formData before the generic write below, so the widget shows the text. When
				// conversion fails it becomes "" and dcr, orgName and dcsj are not made visible
				// here.
				if (TextUtils.equals("dcsj", (String) entry.getKey()) && entry.getValue() != null) {
					String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
					String dataSurveyTime = "";
					try {
						dataSurveyTime = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
					} catch (Exception e) {}
					formData.put("dcsj", dataSurveyTime);
					if (StringUtil.isNotNull(dataSurveyTime)) {
						BaseFormWidget dcrFormWidget = mFormPresenter.getWidget("dcr");
						if (dcrFormWidget != null) {
							dcrFormWidget.setVisible(true);
						}
						BaseFormWidget orgNameFormWidget = mFormPresenter.getWidget("orgName");
						if (orgNameFormWidget != null) {
							orgNameFormWidget.setVisible(true);
						}
						BaseFormWidget dcsjFormWidget = mFormPresenter.getWidget("dcsj");
						if (dcsjFormWidget != null) {
							dcsjFormWidget.setVisible(true);
						}
					}
				}else if (TextUtils.equals("jhsj", (String) entry.getKey()) && entry.getValue() != null) {
					String dcsj = StringUtil.getNotNullString(entry.getValue(), "");
					String dataSurveyTime = "";
					try {
						dataSurveyTime = TimeUtil.parseTimeStamp(Long.parseLong(dcsj));
					} catch (Exception e) {}
					formData.put("jhsj", dataSurveyTime);
				}
				formWidget = mFormPresenter.getWidget((String) entry.getKey());
				if (formWidget != null && entry.getValue() != null) {
					formWidget.setValue(String.valueOf(entry.getValue()));
				}
			}
			// Task detail fills only region fields the data left empty, so here the data wins, the
			// reverse of the order used in onFormLoaded.
			TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
			if (taskDetail != null) {
				if (!TextUtils.isEmpty(taskDetail.getProvince())) {
					if (!StringUtil.isNotNull(province)) {
						province = taskDetail.getProvince();
					}
				}
				if (!TextUtils.isEmpty(taskDetail.getCity())) {
					if (!StringUtil.isNotNull(city)) {
						city = taskDetail.getCity();
					}
				}
				if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
					if (!StringUtil.isNotNull(xzqdm)) {
						xzqdm = taskDetail.getXzqdm();
					}
				}
			}
			if (StringUtil.isNotNull(province)) {
				formWidget = mFormPresenter.getWidget("province");
				if (null != formWidget) {
					formWidget.setValue(province);
				}
			}
			if (StringUtil.isNotNull(city)) {
				formWidget = mFormPresenter.getWidget("city");
				if (null != formWidget) {
					formWidget.setValue(city);
				}
			}
			if (StringUtil.isNotNull(xzqdm)) {
				formWidget = mFormPresenter.getWidget("xzqdm");
				if (null != formWidget) {
					formWidget.setValue(xzqdm);
				}
			}
			if (StringUtil.isNotNull(town)) {
				formWidget = mFormPresenter.getWidget("town");
				if (null != formWidget) {
					formWidget.setValue(town);
				}
			}
			// dlzc is written only to a visible, empty widget, so a length already shown stays.
			if (StringUtil.isNotNull(dlzc)) {
				formWidget = mFormPresenter.getWidget("dlzc");
				if (null != formWidget && formWidget.isVisible() && StringUtil.isNull(String.valueOf(formWidget.getValue()))) {
					formWidget.setValue(dlzc);
				}
			}
		} else {

			// Remaining codes overwrite every matching widget with its string value, unlike the
			// section-fragment branch that fills only empty ones.
			if (formData.containsKey("id")) {
				currentSectionKey = String.valueOf(formData.get("id"));
			}
			if (formData.containsKey("id_unmainroad")) {
				defaultSectionKey = String.valueOf(formData.get("id_unmainroad"));
			}
			for (Map.Entry entry : formData.entrySet()) {
				BaseFormWidget widget = mFormPresenter.getWidget((String) entry.getKey());
				if (widget != null && entry.getValue() != null) {
					widget.setValue(String.valueOf(entry.getValue()));
				}
				if (widget != null && entry.getValue() != null && "tcrq".equals(entry.getKey())) {
					BaseFormWidget zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj");
					if(zjycdzxsjWidget!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				if (widget != null && entry.getValue() != null && "tcrq_unmainroad".equals(entry.getKey())) {
					BaseFormWidget zjycdzxsjWidget = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
					if(zjycdzxsjWidget!=null) {
						YearTimePicker yearTimePicker = (YearTimePicker) zjycdzxsjWidget.getView();
						if (!TextUtils.isEmpty(entry.getValue().toString())) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
							String str = entry.getValue().toString();
							try {
								Date date = sdf.parse(str);
								long millSeconds = date.getTime();
								yearTimePicker.setMinMillseconds(millSeconds);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// zzfjdcdkd and its twin are set again with the raw map value after the string pass.
			try {
				BaseFormWidget widget = mFormPresenter.getWidget("zzfjdcdkd");
				if(widget!=null) {
					widget.setValue(formData.get("zzfjdcdkd"));
				}
				BaseFormWidget unMainRoadWidget = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");

				if(unMainRoadWidget!=null) {
					unMainRoadWidget.setValue(formData.get("zzfjdcdkd_unmainroad"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		judgmentReviewState(formData);
	}

	/**
	 * 主路图片选择器为空时，设置其初始图片
	 */
	public void setPic(ArrayList<FileBean> fileBeans) {
		NewAGImagePicker picker;
		BaseFormWidget formWidget = mFormPresenter.getWidget("photos");
		if (formWidget != null) {
			picker = (NewAGImagePicker) formWidget.getView();
		} else {
			picker = null;
		}
		// Only an empty picker is filled, so running changeSectionFragment again does not
		// duplicate photos.
		if (picker != null && picker.getValue().size() == 0) {
			picker.addImages(fileBeans);
		}
	}

	/**
	 * 非主路图片选择器为空时，设置其初始图片
	 */
	public void setUnMainRoadPic(ArrayList<FileBean> fileBeans) {
		NewAGImagePicker picker;
		BaseFormWidget formWidget = mFormPresenter.getWidget("photos_unmainroad");
		if (formWidget != null) {
			picker = (NewAGImagePicker) formWidget.getView();
		} else {
			picker = null;
		}
		if (picker != null && picker.getValue().size() == 0) {
			picker.addImages(fileBeans);
		}
	}

	/**
	 * Turns server section details into list items. Each detail becomes one bean with endpoint
	 * params built from its coordinates and line, a field map and photos. An express-road detail
	 * with isMain "1" is held; the next non-main detail with the same points is merged into it
	 * under "_unmainroad" keys and only then added. Any other detail is added directly, and the
	 * list is sorted and passed to changeSectionFragment.
	 */
	@Override
	public void handleRoadSection(List<RoadSectionDetailBean> list) {
		for (int i = 0; i < list.size(); i++) {
			RoadSectionDetailBean roadInfo = list.get(i);

			String qdmc = roadInfo.getQdmc();//起点名称
			// A failure anywhere in the try below, such as an unparsable point, drops only that
			// section after printing the stack trace.
			Point qdzb = RoadChangeUtils.handlePointStr(roadInfo.getQdzb());//起点坐标
			String zdmc = roadInfo.getZdmc();//终点名称
			Point zdzb = RoadChangeUtils.handlePointStr(roadInfo.getZdzb());//终点坐标
			String points = roadInfo.getPoints();//道路范围
			RoadSectionInfoBean infoBean = new RoadSectionInfoBean();//路段项
			infoBean.setPoints(points);
			String geoJson = SelectParamUtil.transformGeoStr(points);

			Map<String, String> roadSectionMap = RoadChangeUtils.generateRoadSectionMap(roadInfo);//路段详情信息
			List<RoadPhoto> photoList = roadInfo.getFileList();//路段的图片信息
			List<String> deletedPhotoIdsTemp = new ArrayList<>(); // 路段图片id
			List<FileBean> fileBeanList = new ArrayList<>();//路段的图片信息
			if (!ListUtil.isEmpty(photoList)) {
				for (RoadPhoto photo : photoList) {
					FileBean fileBean = new FileBean();
					fileBean.setId(String.valueOf(photo.getFileId()));

					// Offline or offline-submit: the local file is used when it still exists, else
					// the thumbnail path, and both are marked uploaded. Online photos get a URL
					// from GlideTokenImageLoader.
					if (HouseUrlManager.OFFLINE || addressEdited) {
						String tempPath = photo.getFilePath();
						// 本地文件存在时用原图，否则用缩略图
						fileBean.setUploaded(true);
						if (tempPath != null && new File(tempPath).exists()) {
							fileBean.setPath(tempPath);
						} else {
							fileBean.setThumbPath(photo.getThumbFilePath());
						}
					} else {
						fileBean.setPath(GlideTokenImageLoader.getImgUrl(photo.getFilePath()));
					}
					fileBeanList.add(fileBean);
					deletedPhotoIdsTemp.add(String.valueOf(photo.getFileId()));
				}
			}
			// Every loaded photo id starts as a deletion candidate; record generation removes
			// those still used.
			deletedPhotoIds.addAll(deletedPhotoIdsTemp);


			try {
				// Start and end params are built on the same geometry string from the section's
				// points, so either one's find result carries the whole section line.
				AGSelectParam qd = SelectParamUtil.CreateRoadSelectParam(qdmc, qdzb, geoJson);
				qd.setX(qdzb.getX());
				qd.setY(qdzb.getY());

				AGSelectParam zd = SelectParamUtil.CreateRoadSelectParam(zdmc, zdzb, geoJson);
				zd.setX(zdzb.getX());
				zd.setY(zdzb.getY());
				// Length is computed only when there are several sections: the JTS line length
				// divided by 1000 and formatted to two places, e.g. 1234.567 becomes "1.23". A
				// lone section gets no length here.
				if (list.size() > 1) {
					double b = JTSGeometryUtil.getLineStringLength(qd.getAgFindResult().getGeometry());
					String sectionLength = String.format("%.2f", b / 1000);
					infoBean.setSectionLength(String.valueOf(Double.valueOf(sectionLength)));
				}

				infoBean.setStartParam(qd);
				infoBean.setEndParam(zd);
				infoBean.setRoadSectionInfos(roadSectionMap);
				infoBean.setPhotos(fileBeanList);

				infoBean.setRoadPhoto(roadInfo.getRoadPhoto());
				infoBean.setId(roadInfo.getId());

				Map<String, String> roadSectionInfo = new HashMap<>();
				String dldj = roadSectionMap.get("dldj");
				// dldj is mapped from its code to the road_level label so it can be compared with
				// "快速路"; an unmatched code stays as it is.
				for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
					if (StringUtil.isTwoStringEqual(dictItem.getValue(), dldj)) {
						dldj = dictItem.getLabel();
						break;
					}
				}
				// Express details pair by identical points strings. A main detail with no later
				// non-main twin, or a non-main detail with no held main, is not added to the list.
				if (roadInfo.getIsMain() != null && StringUtil.isTwoStringEqual(dldj, "快速路")) {
					if ("1".equals(roadInfo.getIsMain())) {
						filterKeyword = roadInfo.getPoints();
						editingSection = infoBean;
						editingSection.setMainRoadId(infoBean.getId());
						roadSectionVisibleInfo = buildDerivedFieldMap(infoBean.getRoadSectionInfos());
					} else {
						// 与主路范围相同的非主路并入主路项
						if (filterKeyword.equals(roadInfo.getPoints())) {
							filterKeyword = "";
							Map<String, String> info = editingSection.getRoadSectionInfos();
							// Flags and field values of the non-main detail are copied with
							// "_unmainroad" appended, e.g. "lfxs" becomes "lfxs_unmainroad"; the
							// merged item keeps the main detail's endpoints.
							for (Map.Entry<String, String> entry : buildDerivedFieldMap(infoBean.getRoadSectionInfos()).entrySet()) {
								roadSectionVisibleInfo.put(entry.getKey() + "_unmainroad", entry.getValue());
							}

							for (Map.Entry<String, String> entry : infoBean.getRoadSectionInfos().entrySet()) {
								info.put(entry.getKey() + "_unmainroad", entry.getValue());
							}
							editingSection.setRoadSectionInfos(info);
							editingSection.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
							editingSection.setUnMainRoadPhoto(infoBean.getRoadPhoto());
							editingSection.setUnMainRoadPhotos(infoBean.getPhotos());
							editingSection.setUnMainRoadId(infoBean.getId());
							roadSectionInfoList.add(editingSection);
						}
					}
				} else {
					// Non-express items get flags built from their own fields.
					infoBean.setRoadSectionVisibleInfo(buildDerivedFieldMap(infoBean.getRoadSectionInfos()));
					roadSectionInfoList.add(infoBean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 对路段排序
		roadSectionInfoList = RoadUtils.sortRoadSectionInfoBean(roadSectionInfoList);
		changeSectionFragment(roadSectionInfoList);
	}

    /**
     * Returns at once for null data. For facility inspection and base info every non-null value is
     * written, except gj, which becomes "0" for "0" or "无" and "1" for anything else; the progress
     * dialog is shown and dismissed within this call.
     */
    @Override
    public void setData(Map<String, String> data) {
        if (data == null) {
            return;
        }
        // 设施巡查
        if ("FROM_ROADFACILITY_INFO".equals(mFormCode) || "FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("设施信息统计中");
            progressDialog.show();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    // gj 只取 "0" 或 "1"
                    if ("gj".equals(entry.getKey())) {
                        if ("0".equals(String.valueOf(entry.getValue())) || "无".equals(String.valueOf(entry.getValue()))) {
                            widget.setValue("0");
                        } else {
                            widget.setValue("1");
                        }
                    } else {
                        widget.setValue(entry.getValue());
                    }
                }
            }
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){
            // Add-facility form: sslx and zycztlb are set first so their change handlers reload
            // dictionaries and clear dependent fields before the remaining values arrive; set
            // afterwards, those handlers would wipe values such as qtzycztlb.
            String zycztlb = "";
            String sslx = "";
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (TextUtils.equals("sslx", entry.getKey())) {
                    if (entry.getValue() != null) {
                        sslx = entry.getValue();
                    }
                } else if (TextUtils.equals("zycztlb", entry.getKey())) {
                    if (entry.getValue() != null) {
                        zycztlb = entry.getValue();
                    }
                }
            }
            if (StringUtil.isNotNull(sslx)) {
                BaseFormWidget widget = mFormPresenter.getWidget("sslx");
                if (widget != null) {
                    widget.setValue(sslx);
                }
            }
            if (StringUtil.isNotNull(zycztlb)) {
                BaseFormWidget widget = mFormPresenter.getWidget("zycztlb");
                if (widget != null) {
                    widget.setValue(zycztlb);
                }
            }
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (!"zycztlb".equals(entry.getKey()) && !"sslx".equals(entry.getKey())) {
                    if (widget != null) {
                        widget.setValue(entry.getValue());
                    }
                }
            }
        } else {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(entry.getValue());
                }
            }
        }
    }

    /**
     * Builds the upload record like generateFormRecord, with these differences: a rebuilt single
     * section and the split express halves get no record ids, a section id is sent only when
     * non-empty, and base info needs a non-null endParam with a find result.
     */
    @Override
    public FormRecord generateFormRecord2() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        // 道路基本信息
        if (mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
            // 保存编号
            String roadBh = RoadFacilityManager.getInstance().getBh();
            if (!TextUtils.isEmpty(roadBh)) {
                values.put("bh", roadBh);
            }
            values.remove("dcsj");
            values.remove("jhsj");
            if (startParam != null) {
                values.put("qdzb", startParam.getX() + "," + startParam.getY());
                if (HouseUrlManager.OFFLINE || addressEdited) {
                    values.put("qdmc", startParam.getAddr());
                }
            }
            if (endParam != null) {
                values.put("zdzb", endParam.getX() + "," + endParam.getY());
                if (HouseUrlManager.OFFLINE || addressEdited) {
                    values.put("zdmc", endParam.getAddr());
                }
            }
            // The address widgets always supply qdmc and zdmc, replacing the param names set
            // above.
            values.put("qdmc", String.valueOf(mFormPresenter.getWidget("startAddress").getValue()));
            values.put("zdmc", String.valueOf(mFormPresenter.getWidget("endAddress").getValue()));
            // 线路 坐标
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry != null) {
                LineString lineString = (LineString) geometry;
                int pointCount = lineString.getNumPoints();
                StringBuilder coorsBuilder = new StringBuilder();
                // 线路坐标
                for (int i = 0; i < pointCount; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    coorsBuilder.append(coordinate.getX());
                    coorsBuilder.append(",");
                    coorsBuilder.append(coordinate.getY());
                    if (i < pointCount - 1) {
                        coorsBuilder.append(";");
                    }
                }
                values.put("coor", coorsBuilder.toString());
            }
            values.remove("startAddress");
            values.remove("endAddress");
            //设施统计字段
            values.remove("gj");
            values.remove("yxljsl");
            values.remove("yxhdsl");
            values.remove("yxjcksl");
            values.remove("gljqksl");
            values.remove("gbpqksl");
            values.remove("gdqqksl");
            values.remove("yxqlsl");
            values.remove("yxqlcd");
            values.remove("yxsdsl");
            values.remove("yxsdcd");
            // 机构名称
            User user = LoginManager.getInstance().getCurrentUser();
            String s = user.getOrgName();
            String orgName = TextUtils.isEmpty(s) ? "" : s;
            values.put("orgName", orgName);

            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            String mobile = sharedPreferencesUtil.getString("moible", "");
            if (StringUtil.isNull(mobile)) {
                if (!TextUtils.isEmpty(user.getUserMobile())) {
                    mobile = user.getUserMobile();
                } else if (!TextUtils.isEmpty(user.getDingtalkAccount())) {
                    mobile = user.getDingtalkAccount();
                }
            }
            if (UserConstant.isQC) {
                values.put("jhrdh", mobile);
            }
            if (UserConstant.isSurvey) {
                values.put("phone", mobile);
            }

        }
        //新增设施
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Ids still present in the form's files are removed from the candidates; the rest are
            // sent as deleteSxPhotoId.
            if (deletedFacilityPhotoIds.size() > 0) {
                for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                    List<FileBean> fileBeans = entry.getValue();
                    for (FileBean fileBean : fileBeans) {
                        for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                            if (TextUtils.equals(deletedFacilityPhotoIds.get(i), fileBean.getId())) {
                                deletedFacilityPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deletedFacilityPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                    builder.append(deletedFacilityPhotoIds.get(i));
                    if (i != deletedFacilityPhotoIds.size() - 1) {
                        builder.append(",");
                    }
                }
                values.put("deleteSxPhotoId", builder.toString());
            }
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry instanceof Point) {//点
                Point point = (Point) geometry;
                values.put("coor", point.getX() + "," + point.getY());
                values.remove("address");
            } else if (geometry instanceof LineString) {
                LineString lineString = (LineString) geometry;
                int pointCount = lineString.getNumPoints();
                StringBuilder coorsBuilder = new StringBuilder();
                // 线路坐标
                for (int i = 0; i < pointCount; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    coorsBuilder.append(coordinate.getX());
                    coorsBuilder.append(",");
                    coorsBuilder.append(coordinate.getY());
                    if (i < pointCount - 1) {
                        coorsBuilder.append(";");
                    }
                }
                values.put("coor", coorsBuilder.toString());
            }
        }
        //路段基本信息
        else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
            values.remove("startAddress");
            values.remove("endAddress");
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            List<RoadSectionInfoBean> mRoadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            sectionPhotoIds.clear();
            // With zero or one stored section, the current widgets replace the stored list before
            // it is split.
            if (mRoadSectionInfoBeanList.size() <= 1) {
                List<RoadSectionInfoBean> roadSectionInfoBeans = new ArrayList<>();
                RoadSectionInfoBean bean = new RoadSectionInfoBean();
                List<FileBean> fileBeanList = files.get("photos");
                List<FileBean> roadPhotoList = files.get("photos_unmainroad");
                bean.setPhotos(fileBeanList);
                bean.setUnMainRoadPhotos(roadPhotoList);
                // values itself becomes the new section's field map, so the removals that follow
                // also apply to it.
                bean.setRoadSectionInfos(values);
                bean.setStartParam(startParam);
                bean.setEndParam(endParam);
                if (mRoadSectionInfoBeanList.size() == 1) {
                    bean.setRoadPhoto(mRoadSectionInfoBeanList.get(0).getRoadPhoto());
                    bean.setUnMainRoadPhoto(mRoadSectionInfoBeanList.get(0).getUnMainRoadPhoto());
                    bean.setSectionLength(mRoadSectionInfoBeanList.get(0).getSectionLength());
                }
                roadSectionInfoBeans.add(bean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeans);
                mRoadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }
            values.remove("roadSection");
            values.remove("sffd");
            values.remove("roadSectionId");
            fileMap.clear();
            List<RoadSectionInfoBean> infos = new ArrayList<>();
            for (int a = 0; a < mRoadSectionInfoBeanList.size(); a++) {
                RoadSectionInfoBean bean = mRoadSectionInfoBeanList.get(a);
                Map<String, String> roadSectionInfos = bean.getRoadSectionInfos();
                String dldj = roadSectionInfos.get("dldj");
                List<? extends IDictItem> alllDictItems = mFormPresenter.getDictItemsOrTreeItems("road_level");
                for (IDictItem item : alllDictItems) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        dldj = item.getLabel();
                        break;
                    }
                }
                // Express sections split into a main half with isMain "1" and a non-main half with
                // isMain "2", the latter built from the "_unmainroad" keys with the suffix
                // removed.
                if (StringUtil.isTwoStringEqual(dldj, "快速路")) {
                    RoadSectionInfoBean mainRoadInfo = new RoadSectionInfoBean();
                    RoadSectionInfoBean unMainRoadInfo = new RoadSectionInfoBean();
                    Map<String, String> mainMap = new HashMap<>();
                    Map<String, String> unMainMap = new HashMap<>();
                    unMainMap.put("sectionLength", roadSectionInfos.get("sectionLength"));
                    unMainMap.put("dcLength", roadSectionInfos.get("dcLength"));
                    unMainMap.put("dldj", roadSectionInfos.get("dldj"));
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        if (entry.getKey().contains("_unmainroad")) {
                            String mKey = entry.getKey().replace("_unmainroad", "");
                            unMainMap.put(mKey, entry.getValue());
                        } else {
                            mainMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    mainMap.put("isMain", "1");
                    unMainMap.put("isMain", "2");
                    mainRoadInfo.setPhotos(bean.getPhotos());
                    mainRoadInfo.setStartParam(bean.getStartParam());
                    mainRoadInfo.setEndParam(bean.getEndParam());
                    mainRoadInfo.setRoadPhoto(bean.getRoadPhoto());
                    mainRoadInfo.setSectionLength(bean.getSectionLength());
                    mainRoadInfo.setRoadSectionInfos(mainMap);

                    unMainRoadInfo.setPhotos(bean.getUnMainRoadPhotos());
                    unMainRoadInfo.setStartParam(bean.getStartParam());
                    unMainRoadInfo.setEndParam(bean.getEndParam());
                    unMainRoadInfo.setRoadPhoto(bean.getUnMainRoadPhoto());
                    unMainRoadInfo.setSectionLength(bean.getSectionLength());
                    unMainRoadInfo.setRoadSectionInfos(unMainMap);

                    infos.add(mainRoadInfo);
                    infos.add(unMainRoadInfo);
                } else {
                    Map<String, String> infoMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        if (!entry.getKey().contains("_unmainroad")) {
                            infoMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    bean.setRoadSectionInfos(infoMap);
                    infos.add(bean);
                }
            }
            // Each section becomes an ordered map and the list is sent as the roadSection JSON
            // with sffd "1"; an empty list sends "[]" and sffd "0".
            if (infos.size() > 0) {
                String sectionJson = "";
                List<Map<String, String>> sectionInfos = new ArrayList<>();
                int sectionNum = 1;
                for (int b = 0; b < infos.size(); b++) {
                    Map<String, String> roadMap = new LinkedHashMap<>();
                    RoadSectionInfoBean bean = infos.get(b);
                    // 起点地址和坐标
                    AGSelectParam startParam = bean.getStartParam();
                    // 终点地址和坐标
                    AGSelectParam endParam = bean.getEndParam();
                    // 路段信息
                    Map<String, String> roadInfos = bean.getRoadSectionInfos();
                    roadInfos.remove("roadSection");
                    String hxkd = roadInfos.get("minHxkd");
                    if (hxkd != null) {
                        String[] split = hxkd.split(",", -1);
                        roadInfos.put("minHxkd", split[0]);
                        roadInfos.put("maxHxkd", split[1]);
                    }

                    // 路段图
                    List<FileBean> photos = bean.getPhotos();
                    for (FileBean fileBean : photos) {
                        sectionPhotoIds.add(fileBean.getId());
                    }
                    fileMap.put("photofile" + sectionNum, photos);
                    sectionNum++;

                    if (startParam != null) {
                        roadMap.put("qdmc", startParam.getAddr());
                        roadMap.put("qdzb", startParam.getX() + "," + startParam.getY());
                    }
                    if (endParam != null) {
                        roadMap.put("zdmc", endParam.getAddr());
                        roadMap.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }
                    if (roadInfos != null) {
                        roadMap.putAll(roadInfos);
                    }
                    Geometry geometry = null;
                    if (endParam != null) {
                        geometry = endParam.getAgFindResult().getGeometry();
                    }
                    if (geometry != null) {
                        LineString line = (LineString) geometry;
                        int pointCount = line.getNumPoints();
                        StringBuilder builder = new StringBuilder();
                        // 线路坐标
                        for (int i = 0; i < pointCount; i++) {
                            Coordinate coordinate = line.getCoordinates()[i];
                            builder.append(coordinate.getX());
                            builder.append(",");
                            builder.append(coordinate.getY());
                            if (i < pointCount - 1) {
                                builder.append(";");
                            }
                        }
                        roadMap.put("coor", builder.toString());
                    }
                    if (!TextUtils.isEmpty(bean.getRoadPhoto()) && !"0".equals(bean.getRoadPhoto())) {
                        roadMap.put("roadPhoto", bean.getRoadPhoto());
                    } else {
                        roadMap.put("roadPhoto", "");
                    }
                    // Only a non-empty id is put in the section map.
                    if (!TextUtils.isEmpty(bean.getId())) {
                        roadMap.put("id", bean.getId());
                    }
                    sectionInfos.add(roadMap);
                }
                Gson gson = new Gson();
                sectionJson = gson.toJson(sectionInfos);
                values.put("roadSection", sectionJson);
                values.put("sffd", "1");
            } else {
                values.put("roadSection", "[]");
                values.put("sffd", "0");
            }
            // Ids being sent, then ids still in the record's file lists, are removed from the
            // candidates; the rest are joined once each as deletePhotoId.
            for (String photoId : sectionPhotoIds) {
                for (int a = 0; a < deletedPhotoIds.size(); a++) {
                    if (TextUtils.equals(deletedPhotoIds.get(a), photoId)) {
                        deletedPhotoIds.remove(a);
                        a--;
                    }
                }
            }
            if (deletedPhotoIds.size() > 0) {
                for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                    List<FileBean> fileBeans = entry.getValue();
                    for (FileBean fileBean : fileBeans) {
                        for (int i = 0; i < deletedPhotoIds.size(); i++) {
                            if (TextUtils.equals(deletedPhotoIds.get(i), fileBean.getId())) {
                                deletedPhotoIds.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }
            if (deletedPhotoIds.size() > 0) {
                List<String> joinedIds = new ArrayList<>();
                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                    String photoId = deletedPhotoIds.get(i);
                    // An id already in the list is not added again.
                    if (!joinedIds.contains(photoId)) {
                        joinedIds.add(photoId);
                    }
                }
                values.put("deletePhotoId", TextUtils.join(",", joinedIds));
            }
        }
        return formRecord;
    }

        /**
         * Rewrites the base record for upload according to mFormCode and, for section forms,
         * rebuilds fileMap. The values map is changed in place, and for a single-section form that
         * same map also becomes the stored section's field map.
         */
        @Override
        public FormRecord generateFormRecord() {
                FormRecord record = super.generateFormRecord();
                Map values = record.getValues();
                Map<String, ArrayList<FileBean>> files = record.getFiles();

                if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
                        // A road number held in the manager replaces the form's bh.
                        String bh = RoadFacilityManager.getInstance().getBh();
                        if (!TextUtils.isEmpty(bh)) {
                                values.put("bh", bh);
                        }
                        // dcsj and jhsj hold display text and are not uploaded.
                        if (values.containsKey("dcsj")) {
                                values.remove("dcsj");
                        }
                        values.remove("jhsj");

                        // Coordinates go out as "x,y", e.g. "120.15,30.28". Names come from the
                        // params only offline or in offline-submit mode, and the address widgets
                        // below replace them in every case.
                        if (startParam != null) {
                                values.put("qdzb", startParam.getX() + "," + startParam.getY());
                                if (HouseUrlManager.OFFLINE || addressEdited) {
                                        values.put("qdmc", startParam.getAddr());
                                }
                        }
                        if (endParam != null) {
                                values.put("zdzb", endParam.getX() + "," + endParam.getY());
                                if (HouseUrlManager.OFFLINE || addressEdited) {
                                        values.put("zdmc", endParam.getAddr());
                                }
                        }

                        values.put("qdmc", mFormPresenter.getWidget("startAddress").getValue() + "");
                        values.put("zdmc", mFormPresenter.getWidget("endAddress").getValue() + "");


                        // Without endParam no coor is written; when set, it must carry a find
                        // result. The geometry must be a LineString, since it is cast without a check.
                        Geometry geometry = endParam != null ? endParam.getAgFindResult().getGeometry() : null;
                        if (geometry != null) {
                                LineString lineString = (LineString) geometry;
                                int coorSize = lineString.getNumPoints();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < coorSize; i++) {
                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                        stringBuilder.append(coordinate.getX())
                                                .append(",")
                                                .append(coordinate.getY());
                                        if (i < coorSize - 1) {
                                                stringBuilder.append(";");
                                        }
                                }
                                values.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                        }



                        // Address widgets and facility count fields are removed; the addresses
                        // already travel as qdmc and zdmc.
                        values.remove("startAddress");
                        values.remove("endAddress");
                        values.remove("gj");

                        values.remove("yxljsl");
                        values.remove("yxhdsl");
                        values.remove("yxjcksl");
                        values.remove("gljqksl");
                        values.remove("gbpqksl");
                        values.remove("gdqqksl");
                        values.remove("yxqlsl");
                        values.remove("yxqlcd");
                        values.remove("yxsdsl");
                        values.remove("yxsdcd");
                        // A logged-in user is required here, since its fields are read directly.
                        User currentUser = LoginManager.getInstance().getCurrentUser();
                        values.put("orgName", TextUtils.isEmpty(currentUser.getOrgName()) ? "" : currentUser.getOrgName());
                        // The phone comes from the stored "moible" preference, then the user's
                        // mobile, then the Dingtalk account; QC users send it as jhrdh, survey
                        // users as phone, and a user with both flags sends both.
                        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
                        String mobile = sharedPreferencesUtil.getString("moible", "");
                        if (StringUtil.isNull(mobile)) {
                                if (!TextUtils.isEmpty(currentUser.getUserMobile())) {
                                        mobile = currentUser.getUserMobile();
                                } else if (!TextUtils.isEmpty(currentUser.getDingtalkAccount())) {
                                        mobile = currentUser.getDingtalkAccount();
                                }
                        }
                        if (UserConstant.isQC) {
                                values.put("jhrdh", mobile);
                        }
                        if (UserConstant.isSurvey) {
                                values.put("phone", mobile);
                        }
                } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {

                        // Ids still present in any file list are dropped from the candidates,
                        // leaving photos the user removed. Example: loaded ids a, b, c with a and
                        // c still in the picker gives deleteSxPhotoId "b".
                        if (deletedFacilityPhotoIds.size() > 0) {
                                Iterator<Map.Entry<String, ArrayList<FileBean>>> iterator = files.entrySet().iterator();
                                while (iterator.hasNext()) {
                                        Map.Entry<String, ArrayList<FileBean>> next = iterator.next();
                                        List<FileBean> fileBeans = next.getValue();
                                        for (FileBean fileBean : fileBeans) {
                                                for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                                                        if (TextUtils.equals(deletedFacilityPhotoIds.get(i), fileBean.getId())) {
                                                                deletedFacilityPhotoIds.remove(i);
                                                        }
                                                }
                                        }
                                }
                        }
                        if (deletedFacilityPhotoIds.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < deletedFacilityPhotoIds.size(); i++) {
                                        sb.append(deletedFacilityPhotoIds.get(i));
                                        if (i != deletedFacilityPhotoIds.size() - 1) {
                                                sb.append(",");
                                        }
                                }
                                values.put("deleteSxPhotoId", sb.toString());
                        }

                        // A point becomes "x,y" and address is dropped; a line becomes
                        // semicolon-separated pairs; any other geometry writes no coor. endParam
                        // and its find result must be non-null here.
                        Geometry geometry = endParam.getAgFindResult().getGeometry();
                        if (geometry instanceof Point) {
                                Point point = (Point) geometry;
                                values.put("coor", point.getX() + "," + point.getY());
                                values.remove("address");
                        } else if (geometry instanceof LineString) {
                                LineString lineString = (LineString) geometry;
                                int coorSize = lineString.getNumPoints();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < coorSize; i++) {
                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                        stringBuilder.append(coordinate.getX())
                                                .append(",")
                                                .append(coordinate.getY());
                                        if (i < coorSize - 1) {
                                                stringBuilder.append(";");
                                        }
                                }
                                values.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                        }
                } else if (mFormCode.equals("FROM_ROADSECTION_INFO")) {

                        // The section basic form drops only the address widgets.
                        values.remove("startAddress");
                        values.remove("endAddress");

                } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

                        // The manager's list is the source for the upload. With zero or one
                        // section the current widgets replace it, keeping the old single entry's
                        // photo codes, length and ids.
                        List<RoadSectionInfoBean> roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
                        sectionPhotoIds.clear();
                        if (roadSectionInfoBeanList.size() <= 1) {
                                List<RoadSectionInfoBean> sectionList = new ArrayList<>();
                                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                                List<FileBean> photoList = files.get("photos");
                                List<FileBean> unMainroadphotos = files.get("photos_unmainroad");

                                roadSectionInfoBean.setPhotos(photoList);
                                roadSectionInfoBean.setUnMainRoadPhotos(unMainroadphotos);

                                // values itself becomes this section's field map, so the removals
                                // of roadSection, sffd and roadSectionId below also apply to the
                                // section.
                                roadSectionInfoBean.setRoadSectionInfos(values);
                                roadSectionInfoBean.setStartParam(startParam);
                                roadSectionInfoBean.setEndParam(endParam);
                                if (roadSectionInfoBeanList.size() == 1) {
                                        roadSectionInfoBean.setRoadPhoto(roadSectionInfoBeanList.get(0).getRoadPhoto());
                                        roadSectionInfoBean.setUnMainRoadPhoto(roadSectionInfoBeanList.get(0).getUnMainRoadPhoto());
                                        roadSectionInfoBean.setSectionLength(roadSectionInfoBeanList.get(0).getSectionLength());
                                        roadSectionInfoBean.setMainRoadId(roadSectionInfoBeanList.get(0).getMainRoadId());
                                        roadSectionInfoBean.setUnMainRoadId(roadSectionInfoBeanList.get(0).getUnMainRoadId());
                                        roadSectionInfoBean.setId(roadSectionInfoBeanList.get(0).getId());
                                }
                                sectionList.add(roadSectionInfoBean);

                                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(sectionList);
                                roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
                        }


                        values.remove("roadSection");
                        values.remove("sffd");
                        values.remove("roadSectionId");
                        fileMap.clear();
                        List<RoadSectionInfoBean> roadSectionAllList = new ArrayList<>();//封装后总的路段数据，包含主辅路的图片和表单信息
                        for (int i = 0; i < roadSectionInfoBeanList.size(); i++) {
                                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(i);
                                Map<String, String> map = roadSectionInfoBean.getRoadSectionInfos();
                                // dldj is mapped to its road_level label before comparing with
                                // "快速路".
                                String dldj = map.get("dldj");
                                for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                                        if (StringUtil.isTwoStringEqual(dictItem.getValue(), dldj)) {
                                                dldj = dictItem.getLabel();
                                                break;
                                        }
                                }
                                // Length, dcLength and dldj are copied to the non-main map first,
                                // then suffixed keys go there without the suffix and the rest to
                                // the main map. Example: lfxs "a" and lfxs_unmainroad "b" give
                                // main lfxs "a" with isMain "1" and non-main lfxs "b" with isMain
                                // "2". The halves take the main and non-main ids.
                                if (StringUtil.isTwoStringEqual(dldj, "快速路")) {
                                        RoadSectionInfoBean mainRoadInfoBean = new RoadSectionInfoBean();//主干道
                                        RoadSectionInfoBean unMainRoadInfoBean = new RoadSectionInfoBean();//辅路
                                        Map<String, String> mainRoadInfoMap = new HashMap<>();
                                        Map<String, String> unMainRoadInfoMap = new HashMap<>();
                                        unMainRoadInfoMap.put("sectionLength", map.get("sectionLength"));//辅路的路段长度即主干道的路段长度
                                        unMainRoadInfoMap.put("dcLength", map.get("dcLength"));//辅路的丈量长度同主干道
                                        unMainRoadInfoMap.put("dldj", map.get("dldj"));//辅路的道路等级同主干道 dldj
                                        Set<Map.Entry<String, String>> entries = map.entrySet();
                                        for (Map.Entry<String, String> entry : entries) {
                                                if (entry.getKey().contains("_unmainroad")) {//辅路信息
                                                        unMainRoadInfoMap.put(entry.getKey().replace("_unmainroad", ""), entry.getValue());
                                                } else {//主路信息
                                                        mainRoadInfoMap.put(entry.getKey(), entry.getValue());
                                                }
                                        }
                                        mainRoadInfoMap.put("isMain", "1");
                                        unMainRoadInfoMap.put("isMain", "2");


                                        mainRoadInfoBean.setPhotos(roadSectionInfoBean.getPhotos());
                                        mainRoadInfoBean.setStartParam(roadSectionInfoBean.getStartParam());
                                        mainRoadInfoBean.setEndParam(roadSectionInfoBean.getEndParam());
                                        mainRoadInfoBean.setRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                                        mainRoadInfoBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                                        mainRoadInfoBean.setRoadSectionInfos(mainRoadInfoMap);
                                        mainRoadInfoBean.setId(roadSectionInfoBean.getMainRoadId());

                                        unMainRoadInfoBean.setPhotos(roadSectionInfoBean.getUnMainRoadPhotos());
                                        unMainRoadInfoBean.setStartParam(roadSectionInfoBean.getStartParam());
                                        unMainRoadInfoBean.setEndParam(roadSectionInfoBean.getEndParam());
                                        unMainRoadInfoBean.setRoadPhoto(roadSectionInfoBean.getUnMainRoadPhoto());
                                        unMainRoadInfoBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                                        unMainRoadInfoBean.setRoadSectionInfos(unMainRoadInfoMap);
                                        unMainRoadInfoBean.setId(roadSectionInfoBean.getUnMainRoadId());

                                        roadSectionAllList.add(mainRoadInfoBean);
                                        roadSectionAllList.add(unMainRoadInfoBean);
                                } else {
                                        // Other sections drop every "_unmainroad" key, and the
                                        // stored bean's field map is replaced by the filtered one.
                                        Map<String, String> roadInfoMap = new HashMap<>();//主干道
                                        Set<Map.Entry<String, String>> entries = map.entrySet();
                                        for (Map.Entry<String, String> entry : entries) {
                                                if (!entry.getKey().contains("_unmainroad")) {
                                                        roadInfoMap.put(entry.getKey(), entry.getValue());
                                                }
                                        }
                                        roadSectionInfoBean.setRoadSectionInfos(roadInfoMap);
                                        roadSectionAllList.add(roadSectionInfoBean);
                                }

                        }


                        // Each outgoing section becomes an ordered map: endpoint names and
                        // coordinates first, then its fields, id, coor and roadPhoto.
                        if (roadSectionAllList.size() > 0) {
                                List<Map<String, String>> list = new ArrayList<>();
                                // Numbers the upload photo groups from 1; this local shadows the
                                // field of the same name.
                                int index = 1;
                                for (RoadSectionInfoBean roadSectionInfoBean : roadSectionAllList) {

                                        //路段数据
                                        Map<String, String> map = new LinkedHashMap<>();
                                        AGSelectParam startParam = roadSectionInfoBean.getStartParam();
                                        AGSelectParam endParam = roadSectionInfoBean.getEndParam();
                                        Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                                        roadSectionInfos.remove("roadSection");
                                        String widthStr = roadSectionInfos.get("minHxkd");//拆分为最小值和最大值
                                        if (widthStr != null) {
                                                // Split with -1 keeps an empty side, e.g. "10,"
                                                // gives minHxkd "10" and maxHxkd ""; a stored value
                                                // without a comma would throw.
                                                String[] widthValues = widthStr.split(",", -1);
                                                roadSectionInfos.put("minHxkd", widthValues[0]);
                                                roadSectionInfos.put("maxHxkd", widthValues[1]);
                                        }

                                        // photos must be non-null; each id is recorded so it is
                                        // not reported as deleted, and the list becomes group
                                        // photofileN, where N is the section's position in the
                                        // JSON array.
                                        List<FileBean> photos = roadSectionInfoBean.getPhotos();
                                        for (FileBean fileBean : photos) {
                                                sectionPhotoIds.add(fileBean.getId());
                                        }
                                        fileMap.put("photofile" + index, photos);
                                        index++;


                                        if (startParam != null) {
                                                map.put("qdmc", startParam.getAddr());
                                                map.put("qdzb", startParam.getX() + "," + startParam.getY());
                                        }
                                        if (endParam != null) {
                                                map.put("zdmc", endParam.getAddr());
                                                map.put("zdzb", endParam.getX() + "," + endParam.getY());
                                        }
                                        //路段其他数据
                                        if (roadSectionInfos != null) {
                                                map.putAll(roadSectionInfos);
                                        }

                                        map.put("id", roadSectionInfoBean.getId());
                                        Geometry geometry =null;
                                        if(endParam!=null) {
                                                geometry = endParam.getAgFindResult().getGeometry();
                                        }
                                        if (geometry != null) {
                                                // The end geometry must be a LineString, since it is
                                                // cast without a check.
                                                LineString lineString = (LineString) geometry;
                                                int coorSize = lineString.getNumPoints();
                                                StringBuilder stringBuilder = new StringBuilder();
                                                for (int i = 0; i < coorSize; i++) {
                                                        Coordinate coordinate = lineString.getCoordinates()[i];
                                                        stringBuilder.append(coordinate.getX())
                                                                .append(",")
                                                                .append(coordinate.getY());
                                                        if (i < coorSize - 1) {
                                                                stringBuilder.append(";");
                                                        }
                                                }
                                                map.put("coor", stringBuilder.toString());//坐标格式：x1,y1;x2,y2;...
                                        }
                                        // A roadPhoto of "0" or empty is sent as "".
                                        if(!TextUtils.isEmpty(roadSectionInfoBean.getRoadPhoto()) && !"0".equals(roadSectionInfoBean.getRoadPhoto())) {
                                                map.put("roadPhoto", roadSectionInfoBean.getRoadPhoto());
                                        }else{
                                                map.put("roadPhoto",  "");
                                        }
                                        list.add(map);
                                }
                                values.put("roadSection", new Gson().toJson(list));
                                values.put("sffd", "1");
                        } else {
                                values.put("roadSection", "[]");
                                values.put("sffd", "0");
                        }

                        //已提交的图片不再删除
                        for (String id : sectionPhotoIds) {
                                // Ids of photos being sent are not deleted; i-- keeps the index on
                                // the element that slides into the removed slot, so repeated ids
                                // are all removed.
                                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                                        if (TextUtils.equals(deletedPhotoIds.get(i), id)) {
                                                deletedPhotoIds.remove(i);
                                                i--;
                                        }
                                }
                        }
                        // Ids still present in the record's own file lists are kept as well.
                        if (deletedPhotoIds.size() > 0) {
                                Iterator<Map.Entry<String, ArrayList<FileBean>>> iterator = files.entrySet().iterator();
                                while (iterator.hasNext()) {
                                        Map.Entry<String, ArrayList<FileBean>> next = iterator.next();
                                        List<FileBean> fileBeans = next.getValue();
                                        for (FileBean fileBean : fileBeans) {
                                                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                                                        if (TextUtils.equals(deletedPhotoIds.get(i), fileBean.getId())) {
                                                                deletedPhotoIds.remove(i);
                                                                i--;
                                                        }
                                                }
                                        }
                                }
                        }
                        if (deletedPhotoIds.size() > 0) {
                                // Remaining ids are joined once each, in order, e.g. 7, 9, 7 gives
                                // "7,9".
                                List<String> joinedIds = new ArrayList<>();
                                for (int i = 0; i < deletedPhotoIds.size(); i++) {
                                        String photoId = deletedPhotoIds.get(i);
                                        // An id already in the list is not added again.
                                        if (!joinedIds.contains(photoId)) {
                                                joinedIds.add(photoId);
                                        }
                                }
                                values.put("deletePhotoId", TextUtils.join(",", joinedIds));
                        }
                }

                return record;
        }

        /**
         * Returns the map from the last record generation; it is empty before any and for forms
         * other than the section-fragment form.
         */
        @Override
        public Map<String, List<FileBean>> getUploadFile() {
                return fileMap;
        }

        /**
         * The default submit uses type 1, which the add-facility path passes on to its listener.
         */
        @Override
        protected void submit() {
               submit(1);
        }

        /**
         * 各控件的可见性，1为可见，0为不可见；快速路时同时包含辅路控件
         */
        @Override
        public Map<String, String> getRoadSectionVisibleInfos() {
                Map<String, String> roadSectionInfos = new HashMap<>();
                Map<String, String> unRoadSectionInfos = new HashMap<>();
                // An absent dldj widget is caught and leaves the type empty, so the non-express
                // branch runs.
                String selectRoadType = "";
                try {
                        selectRoadType = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
                } catch (Exception e) {
                        e.printStackTrace();
                }
                for (IDictItem dictItem : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                        if (dictItem.getValue().equals(selectRoadType)) {
                                selectRoadType = dictItem.getLabel();
                                break;
                        }
                }
                // For an express road, visibility is read after setting highRoadType to "1" and
                // again after "2"; from the second pass only keys containing "unmainroad" are
                // merged over the first. The widget is left at "2".
                if ("快速路".equals(selectRoadType)) {
                        mFormPresenter.getWidget("highRoadType").setValue("1");
                        Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : entries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                roadSectionInfos.put(entry.getKey(), "1");
                                        } else {
                                                roadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }

                        mFormPresenter.getWidget("highRoadType").setValue("2");
                        Map<String, ?> unwidgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> unentries = unwidgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : unentries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                unRoadSectionInfos.put(entry.getKey(), "1");
                                        } else {
                                                unRoadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }
                        for (Map.Entry<String, String> unentry : unRoadSectionInfos.entrySet()) {
                                if (unentry.getKey().contains("unmainroad")) {
                                        roadSectionInfos.put(unentry.getKey(), unentry.getValue());
                                }
                        }

                } else {
                        Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                        Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                        for (Map.Entry<String, ?> entry : entries) {
                                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                        if(mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                roadSectionInfos.put(entry.getKey(), "1");
                                        }else{
                                                roadSectionInfos.put(entry.getKey(), "0");
                                        }
                                }

                        }
                }

                return roadSectionInfos;
        }

        @Override
        protected void submit(int type) {
                // Add-facility: needs a listener, a passing validate() and a drawn geometry; the
                // bean then carries the raw widget values, endParam and the photos list.
                if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
                        if (submitClickListener != null && validate()) {
                                if (endParam == null||endParam.getAgFindResult()==null||endParam.getAgFindResult().getGeometry()==null)
                                {
                                        DialogUtil.MessageBox(getActivity(), "提示", "当前未绘制位置，或因变化了设施类型导致原位置信息失效，请点击新增位置信息按钮并完成位置信息添加后再次提交。");
                                        return;
                                }
                                                        List<FileBean> photoList = mFormPresenter.getFiles().get("photos");
                                                        RoadFacilitlyBean roadFacilitlyBean = new RoadFacilitlyBean();
                                                        roadFacilitlyBean.setFacilitieInfo(mFormPresenter.getWidgetValues());
                                                        if (endParam != null) {
                                                                roadFacilitlyBean.setEndParam(endParam);
                                                        }

                                                        roadFacilitlyBean.setPhotoList(photoList);
                                                        submitClickListener.onAddRoadFacilityItemClick(roadFacilitlyBean,type);
                        }

                } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {
                        // Section basic form: sends the start and end widget values and a map of
                        // field visibility flags, "1" or "0", not the field values; other form
                        // codes do nothing here.
                        if (roadSectionSubmitListener != null) {
                                // These widgets must hold AGSelectParam values, since they are
                                // cast directly.
                                AGSelectParam startParam1 = (AGSelectParam) mFormPresenter.getWidget("startAddress").getValue();
                                AGSelectParam endParam1 = (AGSelectParam) mFormPresenter.getWidget("endAddress").getValue();
                                Map<String, ?> widgetInfos = mFormPresenter.getWidgetValues();
                                Map<String, String> roadSectionInfos = new HashMap<>();
                                Set<? extends Map.Entry<String, ?>> entries = widgetInfos.entrySet();
                                for (Map.Entry<String, ?> entry : entries) {
                                        if (mFormPresenter.getWidget(entry.getKey()) != null) {
                                                if(mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                                                        roadSectionInfos.put(entry.getKey(), "1");
                                                }else{
                                                        roadSectionInfos.put(entry.getKey(), "0");
                                                }
                                        }

                                }
                                roadSectionSubmitListener.onItemClick(startParam1, endParam1, roadSectionInfos);
                        }
                }


        }

        @Override
        public void setSubmitkOnClickListener(SubmitkOnClickListener listener) {
                submitClickListener = listener;
        }

    public void setSubmitAddRoadInfoOnClickListener(SubmitAddRoadInfoOnClickListener listener) {
        submitAddRoadInfoListener = listener;
    }

    @Override
    public void setRoadSectionSubmitClickListener(RoadSectionSubmitClickListener listener) {
        roadSectionSubmitListener = listener;
    }

    @Override
    public void setmAddRoadSectionClickListener(addRoadSectionClickListener listener) {
        addRoadSectionClickListener = listener;
    }

    public void setmCheckRoadFacilityClickListener(checkRoadFacilityClickListener listener) {
        checkRoadFacilityClickListener = listener;
    }

    /**
     * 绘制类型变化时清空已选图形并重置绘制按钮文字
     */
    private void updateDrawMode(int mode) {
        // Skipped while the form is loading or when the kind is unchanged. Otherwise the drawn
        // geometry is discarded, since it was drawn for another kind, and submit then asks for a
        // new drawing.
        if (canSubmit || drawMode == mode) {
            return;
        }
        drawMode = mode;
        endParam = null;
        ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("绘制设施空间图形");
    }

    /**
     * Comparisons below use display labels such as "桥梁", and value.toString() requires a non-null
     * value. Facility forms switch fields, dictionaries and draw kind by category; road forms
     * toggle dependent fields and keep "无" exclusive in multi-selects.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean isInvalid) {

        String code = widget.getElement().getElementCode();
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {//添加设施

            // jgxs must exist on the add-facility form, since its view is cast on every change.
            AGMultiCheck jgxsWidget=(AGMultiCheck) mFormPresenter.getWidget("jgxs").getView();

            // Each zycztlb change first hides the optional fields and clears qtzycztlb, then the
            // label picks what returns and the draw kind: labels with "以上" but not "涵洞" give 2,
            // "桥梁" 2, "4m以上涵洞" 1, "环岛" 0, "隧道" 2, "高架" 1, "立交" and "交叉口" 1, "其他重要地" and any other
            // label 0.
            if ("zycztlb".equals(code)) {
                mFormPresenter.getWidget("isfl").setVisible(false);
                mFormPresenter.getWidget("hdhcdsl").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setValue("");
                mFormPresenter.getWidget("jgxs").setVisible(true);
                mFormPresenter.getWidget("yh").setVisible(false);
                if (value.toString().contains("以上")
                        && !value.toString().contains("涵洞")) {//显示名称和结构形式
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("yh").setVisible(true);
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_luji_jgxs"));
                    updateDrawMode(2);
                } else if ("桥梁".equals(value.toString()) ||
                        "4m以上涵洞".equals(value.toString())) {//隐藏名称和结构形式
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    if("桥梁".equals(value.toString())) {
                        updateDrawMode(2);
                    }else {
                        updateDrawMode(1);
                    }
                } else if ("环岛".equals(value.toString())) {
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    updateDrawMode(0);

                } else if ("隧道".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sd_jgxs"));
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    // 隧道 also clears hdhcdsl when showing it.
                    mFormPresenter.getWidget("hdhcdsl").setValue("");
                    updateDrawMode(2);

                } else if ("高架".equals(value.toString())) {//高架桥类型里面有是否分离
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("isfl").setVisible(true);
                    updateDrawMode(1);
                }
                else if ("立交".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_lj_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateDrawMode(1);
                } else if ("交叉口".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_jck_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateDrawMode(1);
                } else if ("其他重要地".equals(value.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("qtzycztlb").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateDrawMode(0);
                }
                else{
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateDrawMode(0);
                }
            }else if("sslx".equals(code)) {//设施类型
                // Switching sslx reloads the zycztlb dictionary and renames the category and jgxs
                // fields; both types cap photos at 5 and refresh the picker's counter and add
                // button. Only "沿线设施" sets the draw kind here.
                AGMultiCheck zycztlbWidget=(AGMultiCheck) mFormPresenter.getWidget("zycztlb").getView();
                mFormPresenter.getWidget("isfl").setVisible(false);
                //重要承灾体
                if("重要承灾体".equals(value.toString())) {
                    zycztlbWidget.setTextViewName("重要承灾体类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_zyczt"));
                    jgxsWidget.setTextViewName("结构形式");
                    BaseFormWidget baseWidget = mFormPresenter.getWidget("photos");
                    //重设最大数量
                    NewAGImagePicker nagimagePic = (NewAGImagePicker)baseWidget.getView();
                    baseWidget.setMaxLimit(5);
                    nagimagePic.setMaxLimit(5);
                    nagimagePic.updateLengthIndicator();
                    nagimagePic.updatePlusEnable();

                }else if("沿线设施".equals(value.toString())) {
                    zycztlbWidget.setTextViewName("沿线设施类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_yxss"));
                    updateDrawMode(0);
                    jgxsWidget.setTextViewName("开口类别");
                    BaseFormWidget baseWidget = mFormPresenter.getWidget("photos");
                    //重设最大数量
                    NewAGImagePicker nagimagePic = (NewAGImagePicker)baseWidget.getView();
                    baseWidget.setMaxLimit(5);
                    nagimagePic.setMaxLimit(5);
                    nagimagePic.updateLengthIndicator();
                    nagimagePic.updatePlusEnable();
                }
            }
            else if ("yh".equals(code)) {
                NewAGMultiCheck yhMulti = (NewAGMultiCheck) mFormPresenter.getWidget("yh").getView();

                // 选"无"时只保留"无"，选其他项时去掉"无"
                if (yhMulti != null && "无".equals(value.toString())) {
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add("无");
                    yhMulti.getPopuWindow().setSelectedItems(selectItems);
                    yhMulti.getPopuWindow().dismiss();
                } else if (yhMulti != null && yhMulti.getPopuWindow().getSelectedItems().contains("无")) {
                    yhMulti.getPopuWindow().clearSelection();
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(value.toString());
                    yhMulti.getPopuWindow().setSelectedItems(selectItems);
                }

            }
        } else if (mFormCode.equals("FROM_ROADBASEINFO_INFO")
                   || mFormCode.equals("FROM_ROADSECTION_INFO")
                   || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {

            // 单位为空或无法查明时隐藏并清空对应的单位控件
            if ("jsdwyw".equals(code)) {
                // A set value other than "无法查明" shows the unit name field; otherwise it is hidden
                // and cleared, and each non-main twin is handled the same way.
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("jsdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw").setVisible(false);
                    mFormPresenter.getWidget("jsdw").setValue("");
                }
            }
            if ("jsdwyw_unmainroad".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("jsdw_unmainroad").setValue("");
                }
            }
            if ("sjdwyw".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("sjdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw").setVisible(false);
                    mFormPresenter.getWidget("sjdw").setValue("");
                }
            }
            if ("sjdwyw_unmainroad".equals(code)) {
                if (!StringUtil.isNull(value.toString()) && !"无法查明".equals(value.toString())) {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("sjdw_unmainroad").setValue("");
                }
            }

            // Base info has no qydzgz widget, so the view is read only on section forms.
            NewAGMultiCheck qydzgzCheck = null;
            if (!mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
                qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
            }

            String highRoadType = "1"; // 默认为主路
            // Non-main dependents are toggled only while highRoadType reads "2".
            if (mFormPresenter.getWidget("highRoadType") != null) {
                highRoadType = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
            }

            // A dldj change always resets to the main-road layout, and highRoadType is offered
            // only for "快速路".
            if ("dldj".equals(code)) {
                setUnMainRoadFieldsVisible(false); // 隐藏辅路对应控件
                changeSectionWidget(true); // 显示主路对应控件

                if ("其他".equals(value.toString())) {
                    mFormPresenter.getWidget("qtdldj").setVisible(true);
                } else {
                    mFormPresenter.getWidget("qtdldj").setVisible(false);
                    mFormPresenter.getWidget("qtdldj").setValue("");
                }
                if ("快速路".equals(value.toString())) {
                    // 只有当选"快速路"时才显示"highRoadType"
                    mFormPresenter.getWidget("highRoadType").setVisible(true);
                } else {
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                }
            } else if ("highRoadType".equals(code)) {
                // "主路" shows the main fields and hides the non-main ones; "辅路" does the reverse.
                if ("主路".equals(value.toString())) {
                    // 主路
                    setUnMainRoadFieldsVisible(false); // 隐藏辅路对应控件
                    changeSectionWidget(true); // 显示主路对应控件
                } else if ("辅路".equals(value.toString())) {
                    // 辅路
                    setUnMainRoadFieldsVisible(true); // 显示辅路相关控件
                    changeSectionWidget(false); // 隐藏主路对应控件
                }
            } else if ("lfxs".equals(code) || "lfxs_unmainroad".equals(code)) {
                if ("其他".equals(value.toString())) {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("qtlfxs").setVisible(true);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            // 只有当highRoadType为2时才处理辅路控件
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("qtlfxs").setVisible(false);
                        mFormPresenter.getWidget("qtlfxs").setValue("");
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtlfxs_unmainroad").setValue("");
                        }
                    }
                }
                // 两幅路/四幅路
                if ("两幅路".equals(value.toString()) || "四幅路".equals(value.toString())) {
                    // 两幅路 and 四幅路 show esflzc and esflyc and hide ysfllmkd; any other value does
                    // the opposite.
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("ysfllmkd").setVisible(false);
                        mFormPresenter.getWidget("esflzc").setVisible(true);
                        mFormPresenter.getWidget("esflyc").setVisible(true);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("esflzc_unmainroad").setVisible(true);
                            mFormPresenter.getWidget("esflyc_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("lfxs".equals(code)) {
                        mFormPresenter.getWidget("ysfllmkd").setVisible(true);
                        mFormPresenter.getWidget("esflzc").setVisible(false);
                        mFormPresenter.getWidget("esflyc").setVisible(false);
                    } else if ("lfxs_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(true);
                            mFormPresenter.getWidget("esflzc_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("esflyc_unmainroad").setVisible(false);
                        }
                    }
                }
            } else if ("zzjdcdkd".equals(code) || "zzjdcdkd_unmainroad".equals(code)) {
                if ("其他".equals(value.toString())) {
                    if ("zzjdcdkd".equals(code)) {
                        // 主路
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                    } else if ("zzjdcdkd_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("zzjdcdkd".equals(code)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                        mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                    } else if ("zzjdcdkd_unmainroad".equals(code)) {
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                        }
                    }
                }
            } else if ("sfjfhx".equals(code) || "sfjfhx_unmainroad".equals(code)) {
                // Only "是" with isInvalid true zeroes and locks the main zzfjdcdkd; the non-main
                // twin is only locked. Any other value unlocks and clears it, and only in states 1
                // and 2.
                if ("是".equals(value.toString()) && isInvalid) {
                    if ("sfjfhx".equals(code)) {
                        mFormPresenter.getWidget("zzfjdcdkd").setValue("0");
                        mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                    } else if ("sfjfhx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                        }
                    }
                } else {
                    if ("sfjfhx".equals(code)) {
                        if (mFormState == 1 || mFormState == 2) {
                            mFormPresenter.getWidget("zzfjdcdkd").setEnable(true);
                            mFormPresenter.getWidget("zzfjdcdkd").setValue("");
                        }
                    } else if ("sfjfhx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            if (mFormState == 1 || mFormState == 2) {
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(true);
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("");
                            }
                        }
                    }
                }
            } else if ("zjycdzx".equals(code) || "zjycdzx_unmainroad".equals(code)) {
                // "无" hides the date field; any other value shows it.
                if ("无".equals(value.toString())) {
                    if ("zjycdzx".equals(code)) {
                        // 主路
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(false);
                    } else if ("zjycdzx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(false);
                        }
                    }
                } else {
                    if ("zjycdzx".equals(code)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(true);
                    } else if ("zjycdzx_unmainroad".equals(code)) {
                        // 辅路
                        if ("2".equals(highRoadType)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(true);
                        }
                    }
                }
            } else if (code.contains("qydzgz")) {
                // qydzgz and its twin keep "无" exclusive the same way as yh.
                if ("qydzgz".equals(code)) {
                    // 主路
                    qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
                } else if ("qydzgz_unmainroad".equals(code)) {
                    // 辅路
                    qydzgzCheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz_unmainroad").getView();
                }
                // 选"无"时只保留"无"，选其他项时去掉"无"
                if (qydzgzCheck != null && "无".equals(value.toString())) {
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add("无");
                    qydzgzCheck.getPopuWindow().setSelectedItems(selectItems);
                    qydzgzCheck.getPopuWindow().dismiss();
                } else if (qydzgzCheck != null && qydzgzCheck.getPopuWindow().getSelectedItems().contains("无")) {
                    qydzgzCheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectItems = new ArrayList<>();
                    selectItems.add(value.toString());
                    qydzgzCheck.getPopuWindow().setSelectedItems(selectItems);
                }
            }
        }
    }

    /**
     * Publishes the list to the manager and rebuilds the section area. Two or more sections: one
     * navigation cell per section and a summed length. One section: its fields, length and photos
     * load into this form. Then, for the section-fragment form, fdsl and the field layout are set,
     * and the collected map goes to setData2; it is empty unless there was exactly one section.
     */
    @Override
    public void changeSectionFragment(List<RoadSectionInfoBean> sectionBeanList) {

        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(sectionBeanList);
        this.roadSectionInfoBeanList = sectionBeanList;
        // Old cells are removed before new ones are added, so repeated calls do not stack cells.
        if(sectionCells.size()>0){
            for (WEUICell sectionCell : sectionCells) {
                mFormPresenter.removeViews(sectionCell);
            }
            index=0;
            dczcLength = 0;
        }
        sectionCells.clear();
        Map<String, Object> dataMap = new HashMap<>();

        if (sectionBeanList.size() > 1) {
            for (RoadSectionInfoBean bean : sectionBeanList
                 ) {
                currentSectionBean = bean;
                index++;
                // Sections without a length add nothing, e.g. "1.20", "" and "0.75" sum to about
                // 1.95.
                if(!TextUtils.isEmpty(currentSectionBean.getSectionLength())){

                    double b = Double.valueOf(currentSectionBean.getSectionLength());
                    if(dczcLength ==0){
                        dczcLength =b;
                    }else {
                        dczcLength+=b;
                    }
                }

                if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
                    roadCell = new WEUICell(getActivity());
                    roadCell.setCanNav(true);
                    roadCell.setId(index);
                    // Titles are "道路分段" plus a Chinese numeral, e.g. 3 gives "三" and 12 gives
                    // "一十二".
                    String chineseNum = int2chineseNum(index);
                    roadCell.setName("道路分段" + chineseNum);

                    String sectionLength = bean.getSectionLength();
                    if(!TextUtils.isEmpty(sectionLength)){
                        // Length is rounded half up to two places and written back to the bean,
                        // e.g. "1.236" becomes "1.24".
                        double fdcdL = Double.parseDouble(sectionLength);
                        BigDecimal bd = new BigDecimal(fdcdL);
                        bd = bd.setScale(2, RoundingMode.HALF_UP);
                        bean.setSectionLength(String.valueOf(bd));
                    }
                    if(bean.getRoadSectionInfos()!=null&&bean.getRoadSectionInfos().get("dcLength")!=null){
                        // The cell shows the section's dcLength followed by "公里", or nothing when
                        // absent.
                        roadCell.setContent(bean.getRoadSectionInfos().get("dcLength")+"公里");
                    }else{
                        roadCell.setContent("");
                    }
                    roadCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int id = v.getId();
                            // Task status 2 opens the section with state 3 and editing off;
                            // otherwise the state comes from getFormState.
                            int status = MyTaskManager.getInstance().getStatus();
                            final RoadSectionInfoBean bean = sectionBeanList.get(id - 1);
                            Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
                            IntentLike intentLike = IntentLike.getClearIntentLike();
                            ArrayList<FileBean> mainPhotos = new ArrayList<>();
                            ArrayList<FileBean> unMainPhotos = new ArrayList<>();
                            // Both photo lists must be non-null; they are copied into ArrayLists
                            // for the extras.
                            mainPhotos.addAll(bean.getPhotos());
                            unMainPhotos.addAll(bean.getUnMainRoadPhotos());
                            if (roadParam != null) {
                                intentLike.putExtra("roadParam", roadParam);
                            } else {
                                intentLike.putExtra("roadParam", startParam);
                            }

                            intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
                            intentLike.putExtra("bh",mBh);
                            intentLike.putExtra("startDetailAddress", bean.getStartParam());
                            intentLike.putExtra("endDetailAddress", bean.getEndParam());
                            intentLike.putExtra("sectionLength",bean.getSectionLength());
                            intentLike.putExtra("photos", mainPhotos);
                            intentLike.putExtra("unMainRoadphotos", unMainPhotos);
                            intentLike.putExtra("sectionParam", JsonUtil.getJson(bean.getRoadSectionInfos()));
                            intentLike.putExtra("sectionIndex", id - 1);
                            intentLike.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
                            if (status == 2) {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, 3);
                                intentLike.putExtra("isCanEdit", false);
                            } else {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, getFormState());
                            }
                            // The result comes back to onActivityResult with the same section
                            // index.
                            startActivityForResult(intent, MODIFY_ROAD);
                        }
                    });
                    mFormPresenter.addViews("checkRoadSectionListBtn", 1, roadCell);
                    sectionCells.add(roadCell);
                }

            }
        } else if (sectionBeanList.size() == 1) {

            RoadSectionInfoBean bean = sectionBeanList.get(0);
            Map<String, String> roadSectionInfos = bean.getRoadSectionInfos();
            ArrayList<FileBean> picList = (ArrayList<FileBean>) bean.getPhotos();
            ArrayList<FileBean> unmainroad_picList = (ArrayList<FileBean>) bean.getUnMainRoadPhotos();

            //-----------------------------------------------处理路幅宽度拼接模板问题
            String roadWidthperArr = roadSectionInfos.get("minHxkd");
            // The stored "min,max" is split into minHxkd and maxHxkd in the section's own map,
            // e.g. "10,30" gives 10 and 30; setData2 joins them again for the widget.
            if (roadWidthperArr != null) {
                String[] roadWidthArr = roadWidthperArr.split(",",-1);
                roadSectionInfos.put("minHxkd", roadWidthArr[0]);
                roadSectionInfos.put("maxHxkd", roadWidthArr[1]);
            }
            //--------------------------------------------------

            for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                dataMap.put(entry.getKey(), entry.getValue());
            }

            dataMap.put("sectionLength", bean.getSectionLength());
            setPic(picList);
            // Main photos always go through setPic, which fills only an empty picker; non-main
            // photos only when there are some.
            if(bean.getUnMainRoadPhotos().size()>0){
                setUnMainRoadPic(unmainroad_picList);
            }

        }
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            sectionCountInfo = new RoadSectionCountInfoBean();
            sectionCountInfo.setIndex(index);
            sectionCountInfo.setTotalLength(dczcLength);

            // One or no section: fdsl is "1", the full field layout shows, and a dldj code of "1"
            // also shows highRoadType and applies its current value. Several sections: fdsl is the
            // count and the fields are hidden, leaving the cells.
            if(sectionBeanList.size()<=1) {
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(1));
                changeFormWidget(true);
                // dldj is compared by its code here, not by its label.
                if(dataMap.get("dldj")!= null && "1".equals(dataMap.get("dldj").toString())){
                    mFormPresenter.setWidgetVisible("highRoadType",true);
                    String highRoadType = mFormPresenter.getWidget("highRoadType").getValue().toString();
                    if("1".equals(highRoadType.toString())){
                        setUnMainRoadFieldsVisible(false);
                        changeSectionWidget(true);
                    }else if("2".equals(highRoadType.toString())){
                        setUnMainRoadFieldsVisible(true);
                        changeSectionWidget(false);
                    }
                }
            }else{
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(sectionCountInfo.getIndex()));
                changeFormWidget(false);
            }
        }
        setData2(dataMap);

    }

    /**
     * Returns the state of a RoadFormActivity host, or 1 for any other host.
     */
    private int getFormState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            return ((RoadFormActivity) activity).mFormState;
        } else {
            return 1;
        }
    }


    public String getFdNum() {
        // fdsl must exist and use an AGEditText view; its text is returned as is.
        String fdsl = ((AGEditText)mFormPresenter.getWidget("fdsl").getView()).getValue();
        return fdsl;
    }

    // Shows or hides the non-main-road widgets and their dependent fields
    private void setUnMainRoadFieldsVisible(boolean visible) {
        // Only the two section form codes are affected. A dependent field shows only when visible
        // is true and its selector's label calls for it; hiding always hides it. Example: with
        // label "两幅路" and visible true, esflzc_unmainroad and esflyc_unmainroad show and
        // ysfllmkd_unmainroad hides.
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)||"FROM_ROADSECTION_INFO".equals(mFormCode)) {

            mFormPresenter.setWidgetVisible("tcrq_unmainroad", visible);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", visible);
            List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue());
            // Codes map to road_lfxs labels; an unmatched code stays raw, and an exception in the
            // lookup clears it to "".
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(lfxs)) {
                        lfxs = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                lfxs = "";
            }
            if ("其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            }
            if ("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            }

            if ("两幅路".equals(lfxs) || "四幅路".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", visible);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);
            }

            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", visible);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", visible);
            list = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String zzjdckd = String.valueOf(mFormPresenter.getWidget("zzjdcdkd_unmainroad").getValue());
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(zzjdckd)) {
                        zzjdckd = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zzjdckd = "";
            }
            if ("其他".equals(zzjdckd)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", visible);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            }


            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", visible);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", visible);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", visible);
            // A sfjfhx_unmainroad value of "1" zeroes and locks the twin width whether the fields
            // are shown or hidden.
            String sfjfhx = (String) mFormPresenter.getWidget("sfjfhx_unmainroad").getValue();
            if (TextUtils.equals("1", sfjfhx)) {
                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd_unmainroad", "0");
            }

            mFormPresenter.setWidgetVisible("sjsd_unmainroad", visible);
            //请选择建设单位类型
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", visible);

            // jsdw_unmainroad shows only when visible and its selector is set and not "1";
            // sjdw_unmainroad follows the same rule below.
            String jsdwyw =  null;
            if (visible) {
                jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw_unmainroad").getValue());
            }
            if (visible && !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", true);
            } else {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            }
            //请选择设计单位类型

            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", visible);
            String sjdwyw = null;
            if (visible ) {
                sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw_unmainroad").getValue());
            }
            if (visible && !StringUtil.isNull(sjdwyw) &&!"1".equals(sjdwyw)) {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", true);
            } else {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            }

            mFormPresenter.setWidgetVisible("gldw_unmainroad", visible);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", visible);

            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", visible);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad",visible);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", visible);
            list = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String zjycdzx = String.valueOf(mFormPresenter.getWidget("zjycdzx_unmainroad").getValue());
            try {
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(zjycdzx)) {
                        zjycdzx = dictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zjycdzx = "";
            }
            // An empty or "无" label hides the date field.
            if ("无".equals(zjycdzx) || "".equals(zjycdzx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", visible);
            }


            mFormPresenter.setWidgetVisible("photos_unmainroad", visible);
        }
    }

    // Maps section fields to "1"/"0" flags for the fields that depend on them
    private Map<String, String> buildDerivedFieldMap(Map<String, String> source) {
        // Selector keys lfxs, zzjdcdkd, zjycdzx, sjdwyw and jsdwyw get no flag of their own; they
        // set flags for the fields they control, from their dictionary label. Any other key gets
        // "1" unless it is dlmc, dlbh or qtdldj or already has a flag. Example: lfxs with the code
        // of "两幅路" and jdcds "4" give qtlfxs 0, ysfllmkd 0, esflzc 1, esflyc 1, jdcds 1.
        Map<String, String> result = new HashMap<>();

        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> m = iterator.next();

            if("lfxs".equals(m.getKey())){
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
                String lfxs = m.getValue();
                try {
                    for (IDictItem dictItem : list) {
                        if (dictItem.getValue().equals(lfxs)) {
                            lfxs = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    lfxs = "";
                }
                if("其他".equals(lfxs)){
                    result.put("qtlfxs", "1");
                }else {
                    result.put("qtlfxs", "0");
                }
                if("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs))
                {
                    result.put("ysfllmkd","1");
                }else {
                    result.put("ysfllmkd","0");
                }
                if("两幅路".equals(lfxs) || "四幅路".equals(lfxs)){
                    result.put("esflzc","1");
                    result.put("esflyc","1");
                }else {
                    result.put("esflzc","0");
                    result.put("esflyc","0");
                }

            }else if("zzjdcdkd".equals(m.getKey())){
                List<? extends IDictItem> list_jdckd = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
                String zzjdcdkd = m.getValue();
                try {
                    for (IDictItem dictItem : list_jdckd) {
                        if (dictItem.getValue().equals(zzjdcdkd)) {
                            zzjdcdkd = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    zzjdcdkd = "";
                }
                if("其他".equals(zzjdcdkd)){
                    result.put("qtzzjdcdkd", "1");
                }else {
                    result.put("qtzzjdcdkd", "0");
                }
            }else if("zjycdzx".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
                String zjycdzx = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(zjycdzx)) {
                            zjycdzx = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    zjycdzx = "";
                }
                if("无".equals(zjycdzx) || "".equals(zjycdzx)){
                    result.put("zjycdzxsj", "0");
                }else {
                    result.put("zjycdzxsj", "1");
                }
            }else if("sjdwyw".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_sydw");
                String sjdwyw = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(sjdwyw)) {
                            sjdwyw = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    sjdwyw = "";
                }
                if("无法查明".equals(sjdwyw) || "".equals(sjdwyw)){
                    result.put("sjdw", "0");
                }else {
                    result.put("sjdw", "1");
                }
            }else if("jsdwyw".equals(m.getKey())){
                List<? extends IDictItem> list_dzx = mFormPresenter.getDictItemsOrTreeItems("road_jsdw");
                String jsdwyw = m.getValue();
                try {
                    for (IDictItem dictItem : list_dzx) {
                        if (dictItem.getValue().equals(jsdwyw)) {
                            jsdwyw = dictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    jsdwyw = "";
                }
                if("无法查明".equals(jsdwyw) || "".equals(jsdwyw)){
                    result.put("jsdw", "0");
                }else {
                    result.put("jsdw", "1");
                }
            }else {
                if(TextUtils.isEmpty(result.get(m.getKey()))){
                    if(!"dlmc".equals(m.getKey())  && !"dlbh".equals(m.getKey()) && !"qtdldj".equals(m.getKey()))
                        result.put(m.getKey(),"1");
                }
            }
        }
        return result;
    }

    /**
     * 显示或隐藏输入
     *
     * @param isShow
     */
    private void changeSectionWidget(boolean isShow) {
        //道路路段表单
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // isFirstLoad follows isShow, so showChangeHis at the end shows the main record's
            // history when main fields show and the non-main record's otherwise.
            isFirstLoad = isShow;
            mFormPresenter.setWidgetVisible("tcrq", isShow);
            mFormPresenter.setWidgetVisible("lfxs", isShow);
            List<? extends IDictItem> valueList = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            String value = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            // 未匹配到字典项时沿用原值
            String lfxsType = value;
            try {
                for (IDictItem item : valueList) {
                    if (item.getValue().equals(value)) {
                        lfxsType = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                lfxsType = "";
            }
            if ("其他".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("qtlfxs", isShow);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs", false);
            }
            // ysfllmkd shows for 一幅路, 三幅路 and 其他, esflzc and esflyc for 两幅路 and 四幅路, and hiding
            // always wins.
            if (!"一幅路".equals(lfxsType) && !"三幅路".equals(lfxsType) && !"其他".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("ysfllmkd", false);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd", isShow);
            }
            if ("两幅路".equals(lfxsType) || "四幅路".equals(lfxsType)) {
                mFormPresenter.setWidgetVisible("esflzc", isShow);
                mFormPresenter.setWidgetVisible("esflyc", isShow);
            } else {
                mFormPresenter.setWidgetVisible("esflzc", false);
                mFormPresenter.setWidgetVisible("esflyc", false);
            }
            mFormPresenter.setWidgetVisible("jdcdsds", isShow);
            mFormPresenter.setWidgetVisible("jdcds", isShow);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isShow);
            List<? extends IDictItem> zzjdkdList = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            value = String.valueOf(mFormPresenter.getWidget("zzjdcdkd").getValue());
            String jdckdType = value;
            try {
                for (IDictItem item : zzjdkdList) {
                    if (item.getValue().equals(value)) {
                        jdckdType = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                jdckdType = "";
            }
            if ("其他".equals(jdckdType)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", isShow);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx", isShow);
            mFormPresenter.setWidgetVisible("zzfjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("zzrxdkd", isShow);
            mFormPresenter.setWidgetVisible("minHxkd", isShow);
            // zzfjdcdkd is zeroed and locked whenever sfjfhx holds "1", whether showing or hiding.
            if (TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd", "0");
            }
            mFormPresenter.setWidgetVisible("sjsd", isShow);
            mFormPresenter.setWidgetVisible("jsdwyw", isShow);
            // jsdw and sjdw show only when shown and their selector is set and not "1".
            if (isShow) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                if (!StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                    mFormPresenter.setWidgetVisible("jsdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("jsdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isShow);
            if (isShow) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                if (!StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                    mFormPresenter.setWidgetVisible("sjdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("sjdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isShow);
            mFormPresenter.setWidgetVisible("yhdw", isShow);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isShow);
            mFormPresenter.setWidgetVisible("qydzgz", isShow);
            mFormPresenter.setWidgetVisible("zjycdzx", isShow);
            List<? extends IDictItem> dzxList = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            value = String.valueOf(mFormPresenter.getWidget("zjycdzx").getValue());
            String dzxText = value;
            try {
                for (IDictItem item : dzxList) {
                    if (item.getValue().equals(value)) {
                        dzxText = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                dzxText = "";
            }
            if (!"无".equals(dzxText) && !"".equals(dzxText)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj", isShow);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            }

            mFormPresenter.setWidgetVisible("photos", isShow);
            showChangeHis();
        }
    }

    /**
     * 显示或隐藏输入
     *
     * @param isShow
     */
    private void changeFormWidget(boolean isShow) {
        //主路表单
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            //主路参数
            mFormPresenter.setWidgetVisible("dldj", isShow);
            // Dependent fields are hidden whatever isShow is, and every non-main field is hidden;
            // selector changes or changeSectionWidget show them again.
            mFormPresenter.setWidgetVisible("qtdldj", false);
            mFormPresenter.setWidgetVisible("highRoadType", false);
            mFormPresenter.setWidgetVisible("tcrq", isShow);
            mFormPresenter.setWidgetVisible("lfxs", isShow);
            mFormPresenter.setWidgetVisible("qtlfxs", false);
            mFormPresenter.setWidgetVisible("ysfllmkd", false);
            mFormPresenter.setWidgetVisible("esflzc", false);
            mFormPresenter.setWidgetVisible("esflyc", false);
            mFormPresenter.setWidgetVisible("jdcdsds", isShow);
            mFormPresenter.setWidgetVisible("jdcds", isShow);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            mFormPresenter.setWidgetVisible("sfjfhx", isShow);
            mFormPresenter.setWidgetVisible("zzfjdcdkd", isShow);
            mFormPresenter.setWidgetVisible("zzrxdkd", isShow);
            mFormPresenter.setWidgetVisible("minHxkd", isShow);
            mFormPresenter.setWidgetVisible("sjsd", isShow);
            mFormPresenter.setWidgetVisible("jsdwyw", isShow);
            if (isShow) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                if (!StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw)) {
                    mFormPresenter.setWidgetVisible("jsdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("jsdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isShow);
            if (isShow) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                if (!StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw)) {
                    mFormPresenter.setWidgetVisible("sjdw", true);
                } else {
                    mFormPresenter.setWidgetVisible("sjdw", false);
                }
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isShow);
            mFormPresenter.setWidgetVisible("yhdw", isShow);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isShow);
            mFormPresenter.setWidgetVisible("qydzgz", isShow);
            mFormPresenter.setWidgetVisible("zjycdzx", isShow);
            mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            mFormPresenter.setWidgetVisible("photos", isShow);
            //次要道路参数
            mFormPresenter.setWidgetVisible("tcrq_unmainroad", false);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", false);
            mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
            mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);
            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", false);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjsd_unmainroad", false);
            mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", false);
            mFormPresenter.setWidgetVisible("gldw_unmainroad", false);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", false);
            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", false);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad", false);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", false);
            mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            mFormPresenter.setWidgetVisible("photos_unmainroad", false);

            if (UserConstant.isAdmin || UserConstant.isOrdinary || UserConstant.isDistrict || UserConstant.isCheck) {//以上角色显示路段长度
                mFormPresenter.setWidgetVisible("sectionLength", isShow);
            }


            // The length and locate button follow isShow for every role; sectionLength above only
            // for the listed roles.
            mFormPresenter.setWidgetVisible("dcLength", isShow);
            mFormPresenter.setWidgetVisible("locationSectionButton", isShow);

        }
    }

    /**
     * Applies a redrawn road. Base info: non-null endpoints replace the old ones, their addresses
     * fill the address widgets only when those are empty, the RoadName length fills a visible
     * dlzc, and a toast confirms. Section fragment: both endpoints are replaced, even with null,
     * the stored list is redisplayed and the length is kept in roadName.
     */
    @Override
    public void renewRoadPolyLineInfo(AGSelectParam startAGselectParam, AGSelectParam endAGSelectParam, String RoadName) {
        //道路基础信息
        if (mFormCode.equals("FROM_ROADBASEINFO_INFO")) {
            if (startAGselectParam != null) {
                startParam = startAGselectParam;
                AGEditText editText = (AGEditText) mFormPresenter.getWidget("startAddress").getView();
                if (startParam.getDetailAddress() != null && "".equals(editText.getValue())) {
                    LogUtil.e(startParam.getDetailAddress().getDetailAddress());
                    mFormPresenter.setWidgetValue("startAddress", startAGselectParam.getDetailAddress().getDetailAddress());
                } else if (startParam.getDetailAddress() != null) {
                    LogUtil.e(startParam.getDetailAddress().getDetailAddress());
                }
            }
            if (endAGSelectParam != null) {
                endParam = endAGSelectParam;
                AGEditText editText = (AGEditText) mFormPresenter.getWidget("endAddress").getView();
                if (endParam.getDetailAddress() != null && "".equals(editText.getValue())) {
                    mFormPresenter.setWidgetValue("endAddress", endAGSelectParam.getDetailAddress().getDetailAddress());
                }
            }
            if (RoadName != null) {
                // dlzc must exist on the base info form; the new length is written only while it
                // is visible.
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", RoadName);
                }
            }
            ToastUtil.shortToast(getContext(), "当前道路已重新绘制!");

        }//道路设施表单无需处理
        else if (mFormCode.equals("FROM_ROADFACILITY_INFO")) {

        }//道路路段表单
        else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            startParam = startAGselectParam;
            endParam = endAGSelectParam;

            changeSectionFragment(RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
            if (RoadName != null) {
                roadName = RoadName;
                if (mFormPresenter.getWidget("sectionLength").isVisible()) {
                    mFormPresenter.setWidgetValue("sectionLength", RoadName);
                }
            }
        }
    }

    //地址回传调用
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent event) {
        // EventBus delivers this on the main thread while registered; only FACILITY_EDTI events on
        // the add-facility form are used. The drawn coordinates, or the start point when none,
        // become a WKT geometry on endParam, which is created if needed; an empty result leaves
        // endParam unchanged.
        if (event == null) return;
        //点位信息
        if (mFormCode.equals("FROM_ADDROADFACILITY_INFO")) {
            if (event.type.equals("FACILITY_EDTI")) {//设施空间图形
                String coor;
                if (StringUtil.isNotNull(event.coor)) {//优先使用coor，否则使用起点
                    coor = SelectParamUtil.coorFormatToWKT(event.coor);
                } else {
                    coor = SelectParamUtil.coorFormatToWKT(event.strat_point);
                }
                if (StringUtil.isNull(coor)) return;

                if (endParam == null) {
                    endParam = new AGSelectParam();
                }

                DetailAddress startdwt =  event.strat_webAddressBean;
                AGFindResult agFindResult = new AGFindResult();
                if (startdwt!= null) {
                    endParam.setDetailAddress(startdwt);
                    endParam.setAddr(startdwt.getDetailAddress());
                }
                // The find result is replaced each time, so redrawing as a line after a point
                // changes the geometry type record generation sees.
                agFindResult.setGeometry(JTSGeometryUtil.wktToGeometry(coor));
                endParam.setAgFindResult(agFindResult);
                WEUIButton button = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
                button.setText("查看/绘制设施空间图形");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            if (requestCode == MODIFY_ROAD && resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the intent must carry extras, and sectionParam and sectionPhoto
                // must be present, since their results are used without checks.
                Bundle bundle = data.getExtras();
                String roadSectionParam = bundle.getString("sectionParam", "");
                AGSelectParam startDetailAddress = (AGSelectParam) bundle.getSerializable("startDetailAddress");
                AGSelectParam endDetailAddress = (AGSelectParam) bundle.getSerializable("endDetailAddress");
                String roadSectionVisibleInfo = bundle.getString("roadSectionVisibleInfo", "");
                Map<String, String> roadSectionParams = (Map<String, String>) JsonUtil.getObject(roadSectionParam, new TypeToken<Map<String, String>>() {
                }.getType());
                Map<String, String> mapRoadSectionVisibleInfo = (Map<String, String>) JsonUtil.getObject(roadSectionVisibleInfo, new TypeToken<Map<String, String>>() {
                }.getType());

                // sectionIndex is -1 when the editor returned none.
                int sectionIndex = bundle.getInt("sectionIndex", -1);
                Map photos = (Map) bundle.getSerializable("sectionPhoto");

                if (sectionIndex != -1) {
                    String sectionLength = roadSectionParams.get("sectionLength");
                    if (!TextUtils.isEmpty(sectionLength)) {
                        // The length is rounded half up to two places, e.g. "0.876" becomes
                        // "0.88".
                        double d = Double.parseDouble(sectionLength);
                        BigDecimal bd = new BigDecimal(d);
                        BigDecimal b = bd.setScale(2, RoundingMode.HALF_UP);
                        roadSectionParams.put("sectionLength", String.valueOf(b));
                    }
                    roadSectionInfoBeanList.get(sectionIndex).setRoadSectionInfos(roadSectionParams);
                    roadSectionInfoBeanList.get(sectionIndex).setPhotos((List) photos.get("photos"));
                    roadSectionInfoBeanList.get(sectionIndex).setRoadSectionVisibleInfo(mapRoadSectionVisibleInfo);
                    roadSectionInfoBeanList.get(sectionIndex).setUnMainRoadPhotos((List) photos.get("photos_unmainroad"));

                    roadSectionInfoBeanList.get(sectionIndex).setSectionLength(roadSectionParams.get("sectionLength"));
                    if (startDetailAddress != null) roadSectionInfoBeanList.get(sectionIndex).setStartParam(startDetailAddress);
                    if (endDetailAddress != null) roadSectionInfoBeanList.get(sectionIndex).setEndParam(endDetailAddress);
                    if (StringUtil.isNotEmpty(roadSectionParams.get("dcLength"))) {
                        // sectionCells is indexed like the list, so this needs cells, which exist
                        // only when there are two or more sections.
                        sectionCells.get(sectionIndex).setContent(roadSectionParams.get("dcLength") + "公里");
                    } else {
                        sectionCells.get(sectionIndex).setContent("");
                    }

                    RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);

                }
            }

        }
    }

    @Override
    public List<? extends IDictItem> getRoadFacilityType(String type) {
        // Exposes any dictionary the presenter holds, by its type code.
        return mFormPresenter.getDictItemsOrTreeItems(type);
    }

    /**
     * 阿拉伯数字转中文数字
     */
    public static String int2chineseNum(int src) {
        // Builds digits with place units from the lowest digit up, then tidies zeros. Examples: 10
        // gives "一十", 105 gives "一百零五", and 0 or a negative number gives "" because the loop never
        // runs.
        final String[] chineseNum = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = new String[]{"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String dst = "";
        int count = 0;
        while (src > 0) {
            dst = chineseNum[src % 10] + unit[count] + dst;
            src = src / 10;
            count++;
        }
        // In order: a zero before 千, 百 or 十 drops that unit, zeros before 万 and 亿 vanish, 亿万
        // becomes 亿零, runs of 零 collapse, and a trailing 零 goes.
        return dst.replaceAll("零[千百十]", "零").replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿").replaceAll("亿万", "亿零")
                .replaceAll("零+", "零").replaceAll("零$", "");
    }

    @Override
    public void onDestroyView() {
        // Unregisters to pair with initArguments, so address events stop reaching this fragment
        // once its view is gone.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 此方法受 mFormCode 影响
     *
     * @return 返回值如果为false则意味着校验未通过
     */
    @Override
    public boolean validate(boolean isFinish, boolean mustCheckOption) {
        // Two paths. With mustCheckOption and two or more saved sections, each saved map is
        // checked and the first failing section is reopened in its editor; lengths are summed for
        // the country-form total. Otherwise the live widgets are checked: review fields, length
        // total, red-line ranges, then every widget, and for express roads the non-main widgets
        // again.
        List<RoadSectionInfoBean> sectionInfoBeen = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
        IFormContract.Presenter presenter = RoadFacilityManager.getInstance().getmFormPresenter();
            if (mustCheckOption && sectionInfoBeen.size() > 1) {
                // The sum is rounded to two places after each add; e.g. dcLength "1.234", "0.5"
                // and "0.271" give 1.23, 1.73, then 2.00.
                double allSectionLenth = 0;
                boolean isJs = true;
                for (int i = 0; i < sectionInfoBeen.size(); i++) {
                    RoadSectionInfoBean roadSectionInfoBean = sectionInfoBeen.get(i);
                    Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                    Map<String, String> roadSectionVisibleInfos = roadSectionInfoBean.getRoadSectionVisibleInfo();
                    //计算分段道路长度是否等于总长
                    if (roadSectionInfos.get("dcLength") != null) {
                        try {
                            String dcLength = roadSectionInfos.get("dcLength");
                            BigDecimal b1 = new BigDecimal(allSectionLenth);
                            BigDecimal b2 = new BigDecimal(dcLength);
                            allSectionLenth = b1.add(b2).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            //计算出错，不判断分段长度总和
                            isJs = false;
                        }
                    } else {
                        // A section without dcLength turns off the total check, but validation
                        // goes on.
                        isJs = false;
                    }
                    String dldjName = "";
                    for (Map.Entry<String, String> entry : roadSectionInfos.entrySet()) {
                        //如果是道路等级，那么将值和label保存下来，为后边判断是否是快速路服务
                        if (StringUtil.isTwoStringEqual(entry.getKey(), "dldj")) {
                            List<? extends IDictItem> items = mFormPresenter.getDictItemsOrTreeItems("road_level");
                            if (entry.getValue() != null) {
                                dldjName = entry.getValue();
                                try {
                                    for (IDictItem item : items) {
                                        if (item.getValue().equals(dldjName)) {
                                            dldjName = item.getLabel();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    dldjName = "";
                                }
                            }
                        }
                        if ("minHxkd".equals(entry.getKey())) {
                            String minHxkd = entry.getValue();
                            // On finish a range with an empty side, such as ",30", fails with a
                            // toast.
                            if (isFinish && (minHxkd.startsWith(",") || minHxkd.endsWith(","))) {
                                openSectionEditor(roadSectionInfoBean, i, isFinish);
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                            // validateRedLineWidth returns true on an invalid range and has
                            // already shown the reason.
                            if (validateRedLineWidth(minHxkd)) {
                                openSectionEditor(roadSectionInfoBean, i, isFinish);
                                return false;
                            }
                        } else if ("minHxkd_unmainroad".equals(entry.getKey())) {
                            if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                String minHxkd = entry.getValue();
                                if (isFinish && (minHxkd.startsWith(",") || minHxkd.endsWith(","))) {
                                    openSectionEditor(roadSectionInfoBean, i, isFinish);
                                    ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                    return false;
                                }
                                if (validateRedLineWidth(minHxkd)) {
                                    openSectionEditor(roadSectionInfoBean, i, isFinish);
                                    return false;
                                }
                            }
                        }
                        //如果选项为空，并且键不为id
                        if (StringUtil.isEmpty(entry.getValue()) && !"id".equals(entry.getKey())) {
                            // On finish an empty value fails when the saved flags mark its field
                            // visible. If the field is not flagged, photos are checked instead:
                            // express roads need both lists non-empty, others the main list. A
                            // section with no saved flags fails with a toast asking to save it
                            // first.
                            if (isFinish) {
                                if (roadSectionVisibleInfos != null) {
                                    //如果控件是可见状态，则不允许为空
                                    if (roadSectionVisibleInfos.get(entry.getKey()) != null && "1".equals(roadSectionVisibleInfos.get(entry.getKey()))) {
                                        //提示为空
                                        openSectionEditor(roadSectionInfoBean, i, isFinish);
                                        return false;
                                    } else if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                        //快速路多了非主路照片
                                        if (roadSectionInfoBean.getPhotos().size() == 0 || roadSectionInfoBean.getUnMainRoadPhotos().size() == 0) {
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    } else {
                                        //非快速路，只须判断路牌
                                        if (roadSectionInfoBean.getPhotos().size() == 0) {
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    }
                                } else {
                                    ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                    return false;
                                }
                            } else {
                                // Not finishing: an empty value fails only when the presenter
                                // marks the field required and the saved flags mark it visible.
                                if (presenter.getWidget(entry.getKey()) != null && presenter.getWidget(entry.getKey()).getElement() != null && presenter.getWidget(entry.getKey()).getElement().getWidget() != null
                                        && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("required", false)) {
                                    if (roadSectionVisibleInfos != null) {
                                        if (roadSectionVisibleInfos.get(entry.getKey()) != null && "1".equals(roadSectionVisibleInfos.get(entry.getKey()))) {
                                            //提示为空
                                            openSectionEditor(roadSectionInfoBean, i, isFinish);
                                            return false;
                                        }
                                    } else {
                                        ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                // On country forms the rounded sum must equal dczc exactly; e.g. sections 1.20 and
                // 0.80 pass against 2.0 and fail against 2.01.
                if (HouseUrlManager.IS_COUNTRY_FORM && isJs) {
                    if (RoadFacilityManager.getInstance().getDczc() != null && allSectionLenth != RoadFacilityManager.getInstance().getDczc()) {
                        ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                        return false;
                    }
                }
                return true;

            } else {

                // Single-form path: QC users must set reviewStatus, and status "4" requires
                // reviewOption.
                BaseFormWidget reviewStatusWidget = mFormPresenter.getWidget("reviewStatus");
                BaseFormWidget reviewOptionWidget = mFormPresenter.getWidget("reviewOption");
                if (reviewStatusWidget != null) {
                    if (reviewStatusWidget.getValue() == null || StringUtil.isNull(reviewStatusWidget.getValue().toString())) {
                        if (UserConstant.isQC) {
                            ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                            return false;
                        }
                    }
                    //检核状态为4时要写检核意见
                    if (StringUtil.isTwoStringEqual(String.valueOf(reviewStatusWidget.getValue()), "4")) {
                        if (StringUtil.isEmpty(reviewOptionWidget.getValue().toString())) {
                            ToastUtil.shortToast(getContext(), "请填写检核意见后再提交");
                            return false;
                        }
                    }
                }

                List<? extends IDictItem> items = mFormPresenter.getDictItemsOrTreeItems("road_level");

                String dldjName = "";
                // The dldj code is mapped to its road_level label when the form has that widget.
                if (mFormView.getWidgetMap().get("dldj") != null) {
                    dldjName = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("dldj")).getValue());
                    try {
                        for (IDictItem item : items) {
                            if (item.getValue().equals(dldjName)) {
                                dldjName = item.getLabel();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        dldjName = "";
                    }
                }

                if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
                    // On country forms dcLength must equal dczc; any exception, such as an
                    // unparsable length, skips this check.
                    try {
                        //分段信息判断分段长度总和是否等于道路总长
                        double dcLength = Double.parseDouble(mFormPresenter.getWidget("dcLength").getValue().toString());
                        double dczc = RoadFacilityManager.getInstance().getDczc();
                        if (HouseUrlManager.IS_COUNTRY_FORM && dcLength != dczc) {
                            ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The red-line ranges are checked on every call, finishing or not; the
                    // non-main range only for express roads.
                    Object minHxkd = mFormPresenter.getWidget("minHxkd").getValue();
                    if (minHxkd != null) {
                        if (validateRedLineWidth(minHxkd.toString())) {
                            return false;
                        }
                    }
                    if ("快速路".equals(dldjName)) {
                        Object minHxkd_unmainroad = mFormPresenter.getWidget("minHxkd_unmainroad").getValue();
                        if (minHxkd_unmainroad != null) {
                            if (validateRedLineWidth(minHxkd_unmainroad.toString())) {
                                return false;
                            }
                        }
                    }
                }

                // When not finishing, the base class decides once the checks above pass.
                if (!isFinish) {
                    return super.validate();
                }

                // highRoadType is set to "1" before the first widget pass and to "2" before the
                // non-main pass.
                if ("快速路".equals(dldjName)) {
                    ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("1");
                }

                //否则循环遍历所有控件，
                for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                    // label is the first property of the widget definition and is used in the
                    // messages.
                    String label = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                    //validate为假即有非法数据
                    boolean validate = widget.validate();
                    boolean notEmpty = checkEmptyByType(widget);
                    //如果是公路的红线宽度
                    if ("minHxkd".equals(widget.getElement().getElementCode())) {
                        String minHxkd = (String) widget.getValue();
                        // minHxkd must hold a string; an empty side fails here.
                        if (minHxkd.startsWith(",") || minHxkd.endsWith(",")) {
                            ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                            return false;
                        }
                    }
                    //单独处理检核状态和检核为空的情况
                    if (TextUtils.equals(label, "检核状态")) {
                        //如果检核状态为空，那么允许提交
                        if (!notEmpty) {
                            continue;
                        }
                    }
                    if (TextUtils.equals(label, "检核意见")) {
                        //如果检核意见为空，那么允许提交
                        if (!notEmpty) {
                            continue;
                        }
                    }
                    //必填 或 非空时 检查输入合法性
                    if ((validate && notEmpty) || (mScrollView == null || !widget.isVisible() || !widget.isEnable() || "form_button".equals(widget.getElement().getWidget().getWidgetCode())
                            || "bz".equals(widget.getElement().getElementId()))) {
                        continue;
                    }
                    // Reached by the first widget that is invalid or empty yet visible, enabled,
                    // not a form button and not bz, with a scroll view present; the form scrolls
                    // to it, shows "输入不合法" or "不能为空", and validation stops.
                    mScrollView.scrollTo(0, widget.getView().getTop());
                    if (!validate && notEmpty) {
                        ToastUtil.shortToast(getContext(), label + "输入不合法");
                    }
                    if (!notEmpty) {
                        ToastUtil.shortToast(getContext(), label + "不能为空");

                    }
                    return false;
                }

                //如果是快速路，那么还要把非主路的控件再循环一遍
                if ("快速路".equals(dldjName)) {
                    ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("2");
                    for (BaseFormWidget widget : mFormView.getWidgetMap().values()) {
                        // The second pass covers only element ids containing "_unmainroad",
                        // prefixes messages with 辅路, and does not skip bz.
                        if (widget.getElement().getElementId().contains("_unmainroad")) {
                            boolean validate = widget.validate();
                            boolean notEmpty = checkEmptyByType(widget);
                            String label = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                            //如果是公路的红线宽度
                            if ("minHxkd_unmainroad".equals(widget.getElement().getElementCode())) {
                                if (StringUtil.isTwoStringEqual(dldjName, "快速路")) {
                                    String minHxkd = (String) widget.getValue();
                                    if (minHxkd.startsWith(",") || minHxkd.endsWith(",")) {
                                        ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                        return false;
                                    }
                                }
                            }

                            //必填 或 非空时 检查输入合法性
                            if ((validate && notEmpty) || (mScrollView == null || !widget.isVisible() || !widget.isEnable() || "form_button".equals(widget.getElement().getWidget().getWidgetCode()))) {
                                continue;
                            }
                            mScrollView.scrollTo(0, widget.getView().getTop());
                            if (!validate && notEmpty) {
                                ToastUtil.shortToast(getContext(), "辅路" + label + "输入不合法");
                            }
                            if (!notEmpty) {
                                ToastUtil.shortToast(getContext(), "辅路" + label + "不能为空");

                            }
                            return false;
                        }
                    }
                }
                return true;
            }

    }

    private boolean validateRedLineWidth(String redLine) {
        // Toast version of the interval checks that returns true when the range is invalid; same
        // order and bounds. Example: "0.5,250" fails on max, "5,20" passes. A value without a
        // comma throws.
        String[] split = redLine.split(",", -1);
        String min = split[0];
        String max = split[1];

        if (!TextUtils.isEmpty(min) && (min.endsWith(".") || min.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        } else if (!TextUtils.isEmpty(max) && (max.endsWith(".") || max.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }

        if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max) && Double.parseDouble(max) < Double.parseDouble(min)) {
            ToastUtil.shortToast(getContext(), "最小值不可大于最大值");
            return true;
        }

        if (!TextUtils.isEmpty(min) && (Double.parseDouble(min) <= 0 || Double.parseDouble(min) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        } else if (!TextUtils.isEmpty(max) && (Double.parseDouble(max) <= 0 || Double.parseDouble(max) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }

        return false;
    }

    private void openSectionEditor(RoadSectionInfoBean roadSectionInfoBean, int sectionIndex, boolean isFinish) {
        // Opens the section editor in validate mode with the section's data, passing this
        // fragment's state and isFinish; the result returns to onActivityResult under MODIFY_ROAD.
        Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
        IntentLike intentLike = IntentLike.getClearIntentLike();

        ArrayList photos = new ArrayList<>();
        ArrayList unMainRoadPhotos = new ArrayList<>();
        photos.addAll(roadSectionInfoBean.getPhotos());
        unMainRoadPhotos.addAll(roadSectionInfoBean.getUnMainRoadPhotos());

        if (roadParam != null) {
            intentLike.putExtra("roadParam", roadParam);
        } else {

            intentLike.putExtra("roadParam", startParam);
        }
        intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
        //起点详细地址
        intentLike.putExtra("startDetailAddress", roadSectionInfoBean.getStartParam());
        //终点详细地址
        intentLike.putExtra("endDetailAddress", roadSectionInfoBean.getEndParam());
        //长度
        intentLike.putExtra("sectionLength", roadSectionInfoBean.getSectionLength());
        //照片编辑控件
        intentLike.putExtra("photos", photos);
        //编码
        intentLike.putExtra("bh", mBh);
        //照片编辑控件
        intentLike.putExtra("unMainRoadphotos", unMainRoadPhotos);
        //分段参数
        intentLike.putExtra("sectionParam", JsonUtil.getJson(roadSectionInfoBean.getRoadSectionInfos()));
        //分段索引
        intentLike.putExtra("sectionIndex", sectionIndex);
        intentLike.putExtra(EXTRA_FORM_STATE, mFormState);
        //是否校验
        intentLike.putExtra("isValidate", true);
        //保存还是上一步
        intentLike.putExtra("isFinish", isFinish);


        startActivityForResult(intent, MODIFY_ROAD);
    }

    /**
     * byType:  0-String(包括 EditText  TextView 等继承自 TextView的控件)   1-List或数组(包括 Spinner CheckBox RadioGroup DateTimePicker 等控件)
     * 在控件不为必填的情况下检验该控件是否有输入数据
     *
     * @param widget 控件对象
     * @return boolean
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        Object values = widget.getValue();
        // isEmpty actually holds "has input": true for a non-empty string, a non-empty list or any
        // other non-null object, false for null.
        boolean isEmpty = false;

        if (values == null) {
            return isEmpty;
        }
        if (values instanceof String) {
            isEmpty = !StringUtil.isEmpty((String) values);
        } else if (values instanceof List) {
            isEmpty = ((List) values).size() != 0;
        } else {
            //其他类型的值视为有输入
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public void onNetworkChange(boolean hasNetwork, boolean shouldPop) {
        //如果只采用离线，那么就直接返回
        if (HouseUrlManager.OFFLINE) {
            return;
        }
        super.onNetworkChange(hasNetwork, shouldPop);

    }

    @Override
    public void saveSampleChangeHis(Map<String, Map<String, Object>> sampleChangeHis) {
        if (sampleChangeHis == null) {
            return;
        }
        mSampleChangeHis = sampleChangeHis;
        showChangeHis();
    }


    public void showChangeHis() {
        // Base info and add-facility forms use key "-1"; section forms use the main or non-main
        // record id, chosen by isFirstLoad; other codes pass null to SampleUtils.
        if (mSampleChangeHis == null || StringUtil.isNull(mFormCode)) {
            return;
        }

        Map<String, Object> changeHis = null;
        //道路基本信息表单
        if ("FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            changeHis = mSampleChangeHis.get("-1");
        }
        //分段信息表单
        else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            if (isFirstLoad) {
                changeHis = mSampleChangeHis.get(currentSectionKey);

            } else {
                changeHis = mSampleChangeHis.get(defaultSectionKey);
            }
            // When a section's history has a non-empty dldj, only that entry is shown.
            if (changeHis != null && changeHis.containsKey("dldj")) {
                String dldj = String.valueOf(changeHis.get("dldj"));
                //只保留道路等级的变更记录
                if (StringUtil.isNotNull(dldj)) {
                    changeHis = new HashMap<>();
                    changeHis.put("dldj", dldj);
                }
            }
        }
        //道路设施信息表单
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            changeHis = mSampleChangeHis.get("-1");
        }

        SampleUtils.setChangeHis(changeHis, mFormView);
    }

    @Override
    public void showSampleResultButton() {

    }
}
