/*
 * Runs several road survey forms from one fragment and picks its behaviour by the form code read
 * from the BundleLike arguments: road base info, single road section, section fragment, road
 * facility list and added facility. initArguments reads the start and end map params and the
 * flags. onFormLoaded prefills widgets and attaches listeners. setData, setData2 and
 * handleRoadSection load stored values, and generateFormRecord or generateFormRecord2 turn widget
 * values into a FormRecord. Section lists, the automatic length (dlzc) and the surveyed total
 * (dczc) are shared with other screens through the RoadFacilityManager singleton. Per-section
 * edits run in RoadBaseInfoSectionActivity and come back through onActivityResult. Drawn facility
 * geometry arrives as an EventBus WebAddressEvent between registration in initArguments and
 * removal in onDestroyView.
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
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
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
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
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
import org.locationtech.jts.geom.LineString;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGMultiCheck;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.house.utils.CheckResultDialog;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.common.common.form.FormFragment;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import android.app.Activity;
import android.os.Bundle;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.house.webmap.moudle.WebAddressEvent;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.model.AGFindResult;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.dict.LocalDictConfig;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 道路表单界面
 *
 * Road form fragment that wires widgets, listeners and prefilled values after the form loads,
 * branching on mFormCode.
 *
 * 全国调查的路段页面
 *
 * Form fragment shared by several road forms; setData and generateFormRecord2 both branch on
 * mFormCode, so each form code gets its own fill and submit rules.
 *
 * Road form fragment whose submitted values and upload files depend on mFormCode. Section data is
 * shared through RoadFacilityManager.
 *
 * 道路表单Fragment
 *
 * Road facility form that takes map-drawn geometry from WebAddressEvent, stores results coming
 * back from the per-section editor, and validates either every road section or the single form
 * shown.
 *
 * Form fragment that cross-checks road form values and returns tips for widgets whose values look
 * inconsistent; it also listens for widget events.
 *
 * Road form variant that shows fixed rule reminders under the width fields. Each key is looked up
 * first and skipped when this form has no such widget.
 */
public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {


    /**
     * Supplied by newInstance through setBundleLike. initArguments reads every extra from it
     * without a null check, so it must be set before the fragment initialises.
     */
    private BundleLike arguments;
    private boolean isSample;// 是否为抽样
    private String mSampleTaskId;// 抽样的taskId
    /**
     * Sample task bean taken from EXTRA_SAMP_LISTBEAN. Its org rank and online flag decide whether
     * onFormLoaded calls setSampleTarget, and its xzqdm goes out with each verification save; a
     * null bean sends an empty code there.
     */
    private SampleTaskBean sampleListBean;
    /**
     * Last non-null start param on the base-info form, or the last start param on the section
     * fragment form; set only in renewRoadPolyLineInfo.
     *
     * Reset to null whenever the facility type changes.
     */
    private AGSelectParam startParam;
    /**
     * End point param. On the added-facility form it also holds the drawn facility geometry set by
     * onWebAdressEvent, and submit refuses to continue until its AGFindResult carries a geometry.
     */
    private AGSelectParam endParam;
    /**
     * Optional road-level param read for non-facility forms. When present it is passed to the
     * section editor as roadParam in place of startParam.
     */
    private AGSelectParam roadParam;
    /**
     * Facility being edited, read from the data extra only for FROM_ADDROADFACILITY_INFO in form
     * states 2 and 3. When it is null the form treats the facility as new, fills wzmc from the
     * position extra and labels the map button for a first drawing.
     */
    private RoadFacilitlyBean facilitlyBean;
    /**
     * Road number, read from the bh extra only when HouseUrlManager.OFFLINE is false. It is
     * forwarded to the map editor and the section editor and sent with verification results.
     */
    private String mBh;

    final protected int ADD_NEW = 1005;
    /**
     * Request code for RoadBaseInfoSectionActivity. Both the section cells and
     * startSectionActivity use it, and onActivityResult merges a result only when this code comes
     * back with RESULT_OK.
     */
    final protected int MODIFY_ROAD = 1006;



    /**
     * Button on the fragment form whose click packs the current widget values into the section
     * list and hands that list to addRoadSectionListener.
     */
    private BaseFormWidget checkRoadSectionWidget;
    private WEUICell sectionCell;
    private String sectionId;//主路id
    private String unMainRoadSectionId;//支路id
    /**
     * Running sum of section lengths built in changeSectionFragment when there are two or more
     * sections. It is reset by onFormLoaded and again whenever changeSectionFragment removes old
     * cells.
     */
    private double roadLength;
    /**
     * Road status taken from the status key in setData2 on the base info form and passed to the
     * map editor as STATUS.
     */
    private String roadStatus;

    /**
     * Surveyed length stored on a section bean created by the first section-list click.
     * onFormLoaded sets it to 0 when an existing facility's end geometry is a LineString.
     */
    private double dcLength;
    private RoadSectionInfoBean sectionInfo;
    /**
     * Set to each bean in turn as changeSectionFragment walks the list, so afterwards it holds the
     * last section.
     */
    private RoadSectionInfoBean currentSection;

    /**
     * Sections shown as cells on the fragment form. changeSectionFragment replaces it, and
     * onActivityResult indexes it by sectionIndex, so its order must match sectionCells.
     */
    private List<RoadSectionInfoBean> roadSectionInfoBeanList=new ArrayList<>();
    /**
     * One WEUICell per section, in list order. Each cell's view id is its 1-based position, which
     * the click handler turns back into a list index by subtracting one.
     */
    private List<WEUICell> sectionCells=new ArrayList<>();

    /**
     * Automatic section length as text. The dcLength watchers compare typed input against it, and
     * when it cannot be parsed the warning is hidden.
     */
    private String lengthValue;
    private ArrayList<FileBean> photos;
    private List<String> deleteSxPhotoIds=new ArrayList<>();//标记已删除的图片id
    private ArrayList<FileBean> unMainRoadPhotos;
    private List<String> unMainRoadPhotoIds=new ArrayList<>();
    /**
     * Built by changeSectionFragment on the fragment form from the final index and roadLength,
     * that is the number of sections and their summed length.
     */
    private RoadSectionCountInfoBean sectionCountInfo;
    private List<String> deletePhotoIds=new ArrayList<>();//删除的道路照片
    private List<String> currentPhotoIds=new ArrayList<>();//现有道路的照片
    /**
     * Filled only while building a record for FROM_ROAD_SECTION_FRAGMENT_INFO, and cleared at the
     * start of each build.
     *
     * Photo lists keyed photofile1, photofile2, … in section order, cleared and refilled on every
     * generateFormRecord2 call.
     */
    private Map<String,List<FileBean>> photoFileGroups=new HashMap<>();//图片集合
    /**
     * JSON text of one section's values passed in for FROM_ROADSECTION_INFO. onFormLoaded parses
     * it into a string map and hands it to setData2.
     */
    private String sectionParam;
    private String unMainRoadSectionParam;
    /**
     * Counts sections from 1 while changeSectionFragment builds cells. The final count is written
     * to fdsl when there are several sections.
     */
    private int index;
    /**
     * 设施空间图形类型，切换时清除已绘制的图形
     */
    private int facilityType;
    /**
     * While true, updateFacilityType ignores every call. onFormLoaded clears it only after setData
     * has prefilled the facility and the initial facilityType has been computed, so change events
     * raised during prefill leave facilityType and startParam untouched.
     */
    private boolean facilityTypeLocked=true;
    private boolean roadLengthEditable=false;
    /**
     * Points string of the last main-road expressway record seen by handleRoadSection. An
     * auxiliary record with exactly these points is merged into that main bean, after which this
     * is reset to empty so no second auxiliary can merge.
     */
    private String mainRoadPoints="";
    /**
     * Offline-submit flag copied from OfflineSubmitManager in initArguments. Wherever it appears
     * it is treated like HouseUrlManager.OFFLINE: local photo paths, refusing to delete
     * placeholder images and taking start/end names from the params.
     */
    private boolean offlineAddressFlag;

    /**
     * Sections assembled by handleRoadSection. It is sorted by RoadUtils and then passed to
     * changeSectionFragment.
     */
    private List<RoadSectionInfoBean> roadSectionInfoList=new ArrayList<>();
    /**
     * Visibility flags of the current main-road expressway section in handleRoadSection. Its
     * auxiliary record later adds entries with an _unmainroad suffix.
     */
    private Map<String,String> roadSectionVisibleInfo=new HashMap<>();

    /**
     * No code in this class reassigns it, so every lookup that picks sectionId or
     * unMainRoadSectionId on this flag uses sectionId.
     */
    private boolean fieldsVisible=true;
    private int roadFacilitiesPosition=-1;
    /**
     * Set by saveSampleTargetCanEdit and forwarded to the section editor and SampleUtils along
     * with mPPass and mDcsj.
     */
    public boolean targetCanEdit=false;

    /**
     * Pass value from saveSampleTargetCanEdit. setChangeHisAndSampleItemInfo passes SampleUtils a
     * boolean that is true only when this equals "4".
     */
    public String mPPass="";
    /**
     * Survey time string from saveSampleTargetCanEdit, forwarded as EXTRA_DCSJ and to SampleUtils.
     */
    public String mDcsj="";

    /** 表单字段编码 */
    private String[] sectionFieldCodes=new String[]{"jdcds", "esflzc", "ysfllmkd", "minHxkd", "jdcds_unmainroad", "esflzc_unmainroad",
            "ysfllmkd_unmainroad", "minHxkd_unmainroad"};


    public Map<String, Map<String, Object>> mSampleChangeHis;//保存分段更改记录 key：子项id（道路及设施为-1），value：该子项的修改历史
    /**
     * Popup beans keyed first by section id ("-1" for road and facility) and then by widget key.
     * getCurrentSampleItemInfo creates a missing inner map for a section on first access, so saves
     * always have a map to record into.
     */
    public Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;



    /**
     * newInstance calls this before the fragment initialises, which initArguments relies on.
     */
    public void setBundleLike(BundleLike arguments) {
        this.arguments = arguments;
    }


    /**
     * 提交网络数据回调
     */
    private  BaseRoadFormFragment.SubmitkOnClickListener submitClickListener;
    /**
     * 提交道路信息网络数据回调
     */
    private  BaseRoadFormFragment.SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener;
    /**
     * 提交道路层次网络数据回调
     */
    private  BaseRoadFormFragment.RoadSectionSubmitClickListener roadSectionSubmitListener;
    /**
     * Kept for the add-road-section action. Replacing it drops any previously set listener.
     *
     * 增加道路层次点击回调
     */
    private  BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener;
    /**
     * 道路层次点击回调
     */
    private  BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityListener;


    // 计算宽度提示
    private String[] errorWidgetNames;
    /**
     * Last key containing "photo" seen by setData2 on the facility list form.
     */
    private String photoKey;
    /**
     * Main-road expressway bean waiting for its auxiliary record in handleRoadSection. The merged
     * bean, not the auxiliary one, is what gets added to roadSectionInfoList.
     */
    private RoadSectionInfoBean mainRoadSectionInfo;

    /**
     * Set to 1 after showRoadFacilityHelp shows the road help and to 0 after it shows the other
     * help. Because it starts at 0, a first call with isRoad false shows nothing.
     */
    private int roadFacilityHelpState;
    /**
     * Last value passed to applyRoadFieldVisibility.
     */
    private boolean isRoadEditItemVisable;

    /**
     * A null BundleLike is replaced with a new one. The code and form state are written into it,
     * and initArguments reads them back, defaulting the state to 3 if it is missing.
     */
    public static QG_RoadFormFragment newInstance(String code, BundleLike arguments, int formState) {
        QG_RoadFormFragment formFragment = new QG_RoadFormFragment();
        if (arguments == null) {
            arguments = new BundleLike();
        }
        arguments.putExtra("code", code);
        arguments.putExtra(EXTRA_FORM_STATE, formState);
        formFragment.setBundleLike(arguments);
        return formFragment;
    }

    /**
     * Reads every launch extra into fields. It then replaces mRecord with a fresh FormRecord, so
     * the rest of the class works from that new record carrying only the form code.
     */
    @Override
    protected void initArguments() {
        super.initArguments();
        // The guard keeps a repeated initArguments from registering twice, which EventBus rejects.
        // onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Falls back to the base info form when no code was given.
        mFormCode = arguments.getStringExtra("code", "QG_FROM_ROADBASEINFO_INFO");
        //离线提交标识
        offlineAddressFlag=OfflineSubmitManager.getInstance().isOfflineSubmit();
        isSample = arguments.getBooleanExtra("EXTRA_TASK_ISSAMPLE",false);
        mWorkflowId = arguments.getStringExtra(EXTRA_APP_ID);
        mTitleText = arguments.getStringExtra(EXTRA_TITLE);
        mSampleTaskId = arguments.getStringExtra("EXTRA_TASKID");
        sampleListBean= (SampleTaskBean) arguments.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        // Defaults to state 3. Elsewhere state 3 is passed to the map editor as read-only, while
        // states 1 and 2 allow re-enabling fields.
        mFormState = arguments.getIntExtra(EXTRA_FORM_STATE, 3);
        //恢复表单时需要传入record
        Serializable record = arguments.getSerializableExtra(EXTRA_FORM_RECORD);
        if (record != null) {
            mRecord = (FormRecord) record;
        }

        //表单需要的附件参数
        Serializable relative = arguments.getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
        if (relative != null) {
            mRelativeObjects = (Serializable[]) relative;
        }

        // Every branch reads the same start and end extras. Only the added-facility form in states
        // 2 and 3 also loads the facility bean, and only non-facility forms accept a roadParam.
        if("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){
            if(mFormState == 2||mFormState==3){
                startParam=(AGSelectParam)arguments.getSerializableExtra("startDetailAddress");
                endParam=(AGSelectParam)arguments.getSerializableExtra("endDetailAddress");
                facilitlyBean=(RoadFacilitlyBean) arguments.getSerializableExtra("data");
            }else{
                startParam=(AGSelectParam)arguments.getSerializableExtra("startDetailAddress");
                endParam=(AGSelectParam)arguments.getSerializableExtra("endDetailAddress");
            }
        }else{
            startParam=(AGSelectParam)arguments.getSerializableExtra("startDetailAddress");
            endParam=(AGSelectParam)arguments.getSerializableExtra("endDetailAddress");
            Object o=arguments.getSerializableExtra("roadParam");
            if(o!=null){
                roadParam=(AGSelectParam)o;
            }
        }

        //在线模式下读取编号
        if(!HouseUrlManager.OFFLINE){
            mBh=arguments.getStringExtra("bh");
        }

        // Discards any record restored from EXTRA_FORM_RECORD above, leaving a new record whose
        // only content is the form code.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }



    /**
     * Offline, the network-error panel is reused as an offline notice with its own icon and text.
     */
    @Override
    protected void initView() {
        super.initView();
        if(HouseUrlManager.OFFLINE){
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvError=(TextView)view_net_error.findViewById(R.id.tv_error);
            ImageView ivError=(ImageView)view_net_error.findViewById(R.id.iv_error);
            ivError.setImageResource(R.mipmap.ico_offline);
            tvError.setText(getContext().getText(R.string.form_offline_text_tip));
        }
    }

    @Override
    protected void onFormWillLoad() {

        super.onFormWillLoad();
    }

    /**
     * Runs once the form widgets exist. It resets counters, registers the widget listener, shows
     * help, and then prefills and wires each form code's widgets. It finishes by telling a
     * RoadFormActivity or RoadBaseInfoSectionActivity host that the form is ready and by chaining
     * the date pickers.
     */
    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The road sample target is set only for a national-form QC sample of an added facility
        // whose sample bean has org rank "0"; the online flag 1 passes true.
        if (StringUtil.isTwoStringEqual(mFormCode, "FROM_ADDROADFACILITY_INFO") && HouseUrlManager.IS_COUNTRY_FORM && isSample && UserConstant.isCheck){
            if (sampleListBean != null && StringUtil.isTwoStringEqual(sampleListBean.getOrgRank(), "0")){
                setSampleTarget("road",sampleListBean.getOnline() == 1 ? true : false);
            }
        }
        // index and roadLength are reset here so a reloaded form counts sections from scratch.
        index = 0;
        roadLength = 0.0D;
        btn_container.setVisibility(View.GONE);
        // Registering here is what makes onValueChange fire for widget changes on every form code.
        this.mFormPresenter.addWidgetListener(this);
        // The facility form starts with the road help (isRoad true); other forms get the general
        // road help.
        if ("FROM_ADDROADFACILITY_INFO".equals(this.mFormCode)) {
            showRoadFacilityHelp(true);
        } else {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getRoadHelp(), true);
        }

        if ("QG_FROM_ROADBASEINFO_INFO".equals(this.mFormCode)) {
            // Only a new record (state 1) is prefilled with province, city and district code. Each
            // value comes from the task detail when it is non-empty and otherwise from the start
            // point's detail address; nothing is filled when the task detail is missing.
            if (mFormState == 1) {
                if (startParam != null) {
                    DetailAddress address = startParam.getDetailAddress();
                    TaskDetail taskDetail = MyTaskManager.getInstance().getTaskDetail();
                    if (taskDetail != null) {
                        if (!TextUtils.isEmpty(taskDetail.getProvince())) {
                            String province = taskDetail.getProvince();
                            mFormPresenter.getWidget("province").setValue(province);
                        } else if (address != null) {
                            mFormPresenter.getWidget("province").setValue(address.getProvince());
                        }

                        if (!TextUtils.isEmpty(taskDetail.getCity())) {
                            String city = taskDetail.getCity();
                            mFormPresenter.getWidget("city").setValue(city);
                        } else if (address != null) {
                            mFormPresenter.getWidget("city").setValue(address.getCity());
                        }

                        if (!TextUtils.isEmpty(taskDetail.getXzqdm())) {
                            String xzqdm = taskDetail.getXzqdm();
                            mFormPresenter.getWidget("xzqdm").setValue(xzqdm);
                        } else if (address != null) {
                            mFormPresenter.getWidget("xzqdm").setValue(address.getDistrict());
                        }
                    }
                }
            }
            // The automatic length can arrive as sectionLength in the launch arguments.
            String sectionLenth = arguments.getStringExtra("sectionLength");
            // The automatic length field is shown only when UserConstant allows it, with a
            // right-hand note that the surveyed value takes precedence.
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("dlzc").setVisible(true);
                ((TagAGEditText) mFormPresenter.getWidget("dlzc").getView()).setRightTag("(仅供参考，实际道路总长以调查填报数据为主)", true);
            }

            // The automatic length is stored in RoadFacilityManager even when the widget stays
            // hidden, because the dczc watcher and checkWidgetLegitimate compare against that
            // stored value.
            if (StringUtil.isNotNull(sectionLenth)) {
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", sectionLenth);
                }
                RoadFacilityManager.getInstance().setDlzc(Double.valueOf(sectionLenth));
             }

            // Every keystroke parses dczc and stores it as the manager's dczc, which validate
            // later compares with the sum of the section lengths. The red tag shows when dczc and
            // dlzc differ by more than tenfold. With dlzc 2.0, typing 0.15 (1.5 < 2.0) or 25 (>
            // 20) shows it, while 0.2 or 20 do not. Text that does not parse stores null, which
            // makes validate skip the total check.
            BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dczc");
            if (baseFormWidget != null) {
                TagAGEditText tagAGEditText = (TagAGEditText) baseFormWidget.getView();
                tagAGEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double dczc = Double.parseDouble(charSequence.toString());
                           RoadFacilityManager.getInstance().setDczc(dczc);
                            if (dczc * 10 < RoadFacilityManager.getInstance().getDlzc() || dczc > RoadFacilityManager.getInstance().getDlzc() * 10) {
                                tagAGEditText.setRedtagText("道路长度与自动计算数值相差较大", true);
                            } else {
                                tagAGEditText.setRedtagText("", true);
                            }
                        } catch (Exception e) {
                           RoadFacilityManager.getInstance().setDczc(null);
                            tagAGEditText.setRedtagText("", true);
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }

            // With a start point, the dlbh map view opens the map editor through startMapWebEdit,
            // and the start address text is prefilled.
            if (startParam != null) {
                ((TextFormMapView) mFormPresenter.getWidget("dlbh").getView()).setFormMapClick(type -> startMapWebEdit(type));
                if (startParam.getDetailAddress() != null) {
                    mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
                }
            }
            // The end address text is prefilled only when the end param has a detail address.
            if(endParam != null && endParam.getDetailAddress() != null){
            mFormPresenter.setWidgetValue("endAddress_zdmc",endParam.getDetailAddress().getDetailAddress());
        }
        } else if ("FROM_ROADFACILITY_INFO".equals(this.mFormCode)) {
            // 设施列表表单无需额外处理
        } else if ("FROM_ADDROADFACILITY_INFO".equals(this.mFormCode)) {
            ((NewAGImagePicker) mFormPresenter.getWidget("fac_photos").getView()).setRedtagText("存在隐患的需要拍摄照片");
            // The position extra is used only for a new facility, as the initial wzmc value.
            String wzmc = arguments.getStringExtra("position");
            // For an existing facility, its stored end param becomes the drawn geometry, its
            // values are loaded, and its photos are shown.
            if (facilitlyBean != null) {
                if (facilitlyBean.getEndParam() != null) {
                    endParam = facilitlyBean.getEndParam();
                    // An existing facility drawn as a line resets the surveyed length to 0.
                    if (endParam.getAgFindResult().getGeometry() instanceof LineString) {
                        dcLength = 0;
                    }
                }
                setData(facilitlyBean.getFacilitieInfo());
                // Every existing photo id is first assumed deleted. generateFormRecord later
                // removes the ids still present among the form files, so only photos the user
                // removed end up in deleteSxPhotoId.
                if (facilitlyBean.getPhotoList() != null) {
                    for (FileBean fileBean : facilitlyBean.getPhotoList()) {
                        deleteSxPhotoIds.add(fileBean.getId());
                    }
                }
                mFormPresenter.getWidget("fac_photos").setValue(facilitlyBean.getPhotoList());
                ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("查看/绘制设施空间图形");
            } else {
                if (wzmc != null) {
                    mFormPresenter.getWidget("wzmc").setValue(wzmc);
                }
                ((WEUIButton) mFormPresenter.getWidget("map_btn").getButton()).setText("绘制设施空间图形");
            }
            // Unlocks updateFacilityType now that prefilling is finished.
            facilityTypeLocked = false;
            // Derives the initial geometry type from the loaded values. sslx "1" gives 0;
            // otherwise zycztlb "12", "14", "15" or "17" gives 1 and any other value gives 2. This
            // is the type later sent to the map editor as EXTRA_MAP_FACTYPE.
            if (StringUtil.isTwoStringEqual("1", String.valueOf(mFormPresenter.getWidget("sslx").getValue()))) {
                facilityType = 0;
            } else {
                String fl = String.valueOf(mFormPresenter.getWidget("zycztlb").getValue());
                if (StringUtil.isTwoStringEqual("12", fl) ||
                        StringUtil.isTwoStringEqual("14", fl) ||
                        StringUtil.isTwoStringEqual("15", fl) ||
                        StringUtil.isTwoStringEqual("17", fl)) {
                    facilityType = 1;
                } else {
                    facilityType = 2;
                }
            }
            //给按钮设置监听器，进入地图编辑
            BaseFormWidget mapButton = mFormPresenter.getWidget("map_btn");
            // The map button stays usable even in read-only state; the read-only flag travels to
            // the map editor instead.
            mapButton.setEnable(true);
            // The intent and extras are built once and captured by the click handler.
            // startFacilityMapEdit adds the current endParam, task id and facility type on each
            // click, replacing earlier values under the same keys.
            final Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
            final IntentLike extra = IntentLike.getClearIntentLike();
            // The road line from startParam goes as background information, separate from the
            // facility's own coordinates.
            extra.putExtra("EXTRA_MAP_OTHERINFO", SelectParamUtil.lineParamToCoor(startParam));
            extra.putExtra("EXTRA_READONLY", mFormState == 3);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFacilityMapEdit(extra, intent, v);
                }
            });
            // Offline, an image whose path has no file on disk is a placeholder for an uploaded
            // photo. Deleting it is refused with a toast, and only images backed by a real local
            // file are removed.
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker fac_photos = (NewAGImagePicker) mFormPresenter.getWidget("fac_photos").getView();
                fac_photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            fac_photos.removeImage(i);
                        }
                    }

                });
            }
            // Shows sample change history or popups only when the form is a sample.
            showChangeHisAndSampleItemInfo();

        } else if ("FROM_ROADSECTION_INFO".equals(this.mFormCode)) {
            // Single-section form: the start and end names are prefilled, the section values and
            // photos come from the launch arguments, and both section ids are kept for the record.
            if (startParam != null && startParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
            }
            if (endParam != null && endParam.getDetailAddress() != null) {
                mFormPresenter.setWidgetValue("endAddress_zdmc", endParam.getDetailAddress().getDetailAddress());
            }
            //获取段长长度，赋值给“段长”字段
            lengthValue = arguments.getStringExtra("sectionLength");
            // The sectionParam JSON is the same map the parent serialised in its section cell
            // click or in startSectionActivity.
            sectionParam = arguments.getStringExtra("sectionParam");
            // Parsed as a String-to-String map. setData2 then fills only matching widgets and
            // handles the red-line interval and date pickers.
            Map sectionInfos = (Map) JsonUtil.getObject(sectionParam, new TypeToken<HashMap<String,String>>() {}.getType());
            setData2(sectionInfos);
            // Main-road photos and auxiliary photos are loaded into separate pickers.
            photos = (ArrayList<FileBean>) arguments.getSerializableExtra("photos");
            if (photos != null) {
                mFormPresenter.setWidgetValue("photos", photos);
            }
            unMainRoadPhotos = (ArrayList<FileBean>) arguments.getSerializableExtra("unMainRoadphotos");
            // The ids are kept so generateFormRecord2 can add id and id_unmainroad.
            sectionId = arguments.getStringExtra("mainRoadId");
            unMainRoadSectionId = arguments.getStringExtra("unMainRoadId");
            if (unMainRoadPhotos != null) {
                mFormPresenter.setWidgetValue("photos_unmainroad", unMainRoadPhotos);
            }
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
            }
            // The automatic length is shown only when the widget is visible, with the same
            // reference-only note used on the base info form.
            if (lengthValue != null && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", lengthValue);
                ((TagAGEditText) mFormPresenter.getWidget("sectionLength").getView()).setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }

            // Opens the map editor in use type 1 for the section's end geometry, read-only in
            // state 3, with the sample or regular task id. Only the cleared IntentLike carries the
            // extras; the Intent itself is started as is.
            BaseFormWidget mapButton = mFormPresenter.getWidget("locationSectionButton");
            mapButton.setEnable(true);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike map = IntentLike.getClearIntentLike();
                    map.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    map.putExtra("EXTRA_READONLY", mFormState == 3);
                    map.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    map.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(2);
                    map.putExtra("EXTRA_ADDTYPES", integers);
                    map.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(intent);
                }
            });
            // Wires the red-line interval checks and the cross-field width tips for this single
            // section.
            setHXKDAndJDCDListent();
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker photos = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            photos.removeImage(i);
                        }
                    }

                });
            }
            // Warns when the typed surveyed length differs from the automatic section length by
            // more than tenfold. With lengthValue 1.5, typing 0.1 or 16 shows the tag, while 0.15
            // or 15 hide it. A missing lengthValue or non-numeric input throws inside and hides
            // the tag.
            BaseFormWidget widget = mFormPresenter.getWidget("dcLength");
            if (widget != null){
                final TagAGEditText view = (TagAGEditText) widget.getView();
                view.setTvTagColor(Color.RED);
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double l = Double.parseDouble(lengthValue);
                            String s = charSequence.toString();
                            double d = Double.parseDouble(s);
                            if (d > l*10 ||d*10< l){
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            }else {
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        }catch (Exception e){
                            view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            // Publishes this presenter so validate can later look up the required flags of section
            // widgets while checking every stored section.
            RoadFacilityManager.getInstance().setmFormPresenter(mFormPresenter);
            checkRoadSectionWidget = mFormPresenter.getWidget("checkRoadSectionListBtn");
            // With no stored section, the first click creates one from the current values, the
            // start and end params, dcLength and the automatic length. With exactly one, the click
            // refreshes that bean's values and visibility flags. With two or more the list is
            // passed on unchanged. The listener must have been set through
            // setmAddRoadSectionClickListener beforehand.
            checkRoadSectionWidget.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //首次点击时加入列表，之后只更新列表中已有的一项
                    if (roadSectionInfoBeanList.size() == 1){
                        Map<String, String> infos = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(0);
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setRoadSectionVisibleInfo(infos);
                    }else if (roadSectionInfoBeanList.size() == 0){
                        Map<String, String> infos = getRoadSectionVisibleInfos();
                        RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                        roadSectionInfoBean.setRoadSectionInfos(mFormPresenter.getWidgetValues());
                        roadSectionInfoBean.setStartParam(startParam);
                        roadSectionInfoBean.setEndParam(endParam);
                        roadSectionInfoBean.setDcLength(dcLength);
                        roadSectionInfoBean.setSectionLength(String.valueOf(RoadFacilityManager.getInstance().getDlzc()));
                        roadSectionInfoBean.setRoadSectionVisibleInfo(infos);
                        roadSectionInfoBeanList.add(roadSectionInfoBean);
                    }
                    addRoadSectionListener.onItemClick(roadSectionInfoBeanList);
                }
            });
            // The fragment form shows its automatic length field under the same UserConstant
            // switch as the base info form.
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.getWidget("sectionLength").setVisible(true);
                ((TagAGEditText) mFormPresenter.getWidget("sectionLength").getView()).setRightTag("(仅供参考，实际分段长度以调查填报数据为主)", true);
            }
            // Here the automatic length comes from RoadFacilityManager's dlzc instead of the
            // launch arguments.
            lengthValue = String.valueOf(RoadFacilityManager.getInstance().getDlzc());
            if (!TextUtils.isEmpty(lengthValue) && mFormPresenter.getWidget("sectionLength").isVisible()) {
                mFormPresenter.setWidgetValue("sectionLength", lengthValue);
            }

            // Same map button as the single-section form: use type 1 with the fragment's end
            // param.
            BaseFormWidget mapButton = mFormPresenter.getWidget("locationSectionButton");
            mapButton.setEnable(true);
            mapButton.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
                    IntentLike map = IntentLike.getClearIntentLike();
                    map.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
                    map.putExtra("EXTRA_READONLY", mFormState == 3);
                    map.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(endParam));
                    map.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                    ArrayList<Integer> integers = new ArrayList<>();
                    integers.add(2);
                    map.putExtra("EXTRA_ADDTYPES", integers);
                    map.putExtra("EXTRA_MAP_USE_TYPE", 1);
                    getActivity().startActivity(intent);
                }
            });
            // Same placeholder-protection rule as the other photo pickers; it applies to the
            // main-road pickers of this form.
            if (HouseUrlManager.OFFLINE || offlineAddressFlag){
                final NewAGImagePicker photos = (NewAGImagePicker) mFormPresenter.getWidget("photos").getView();
                photos.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                    @Override
                    public void onDeleteButtonClick(View view, int i, String path, ArrayList<String> arrayList) {
                        if (!new File(path).exists()) {
                            ToastUtils.show("不可删除占位图");
                        } else {
                            photos.removeImage(i);
                        }
                    }

                });
            }
            // Same tenfold comparison as on the single-section form, here against the automatic
            // length taken from RoadFacilityManager.
            BaseFormWidget widget = mFormPresenter.getWidget("dcLength");
            if (widget != null){
                final TagAGEditText view = (TagAGEditText) widget.getView();
                view.setTvTagColor(Color.RED);
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try {
                            double l = Double.parseDouble(lengthValue);
                            String s = charSequence.toString();
                            double d = Double.parseDouble(s);
                            if (d > l*10 ||d*10< l){
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", true);
                            }else {
                                view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                            }
                        }catch (Exception e){
                            view.setTvTag("填写值与系统自动计算数值相差较大，请确认填写信息是否正确", false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            // Wires the red-line checks and width tips for the fragment form once its widgets are
            // set up.
            setHXKDAndJDCDListent();
        }
        // Tells the host activity that the form has finished loading. Hosts of other types get no
        // signal.
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity){
            ((RoadFormActivity) activity).formReadly();
        };
        if (activity instanceof RoadBaseInfoSectionActivity){
            ((RoadBaseInfoSectionActivity) activity).formReadly();
        };
        // Picking a completion date makes that moment the earliest selectable time of the
        // zjycdzxsj year picker, so the later date cannot be set before it.
        BaseFormWidget tcrq = mFormPresenter.getWidget("tcrq");
        final BaseFormWidget zjycdzxsj = mFormPresenter.getWidget("zjycdzxsj");
        if (tcrq != null) {
            ((YearTimePicker) tcrq.getView()).setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String type, long millseconds) {
                    if (zjycdzxsj != null){
                        ((YearTimePicker) zjycdzxsj.getView()).setMinMillseconds(millseconds);
                    }
                }
            });
        }

        // Same link between the auxiliary road's completion date and its zjycdzxsj picker.
        BaseFormWidget tcrq_unmainroad = mFormPresenter.getWidget("tcrq_unmainroad");
        final BaseFormWidget zjycdzxsj_unmainroad = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
        if (tcrq_unmainroad != null) {
            ((YearTimePicker) tcrq_unmainroad.getView()).setTimePickerClickListener(new YearTimePicker.TimePickerClickListener() {
                @Override
                public void onItemClick(String type, long millseconds) {
                    if (zjycdzxsj_unmainroad != null){
                        ((YearTimePicker) zjycdzxsj_unmainroad.getView()).setMinMillseconds(millseconds);
                    }
                }
            });
        }
    }


    /**
     * 打开地图
     * @param tag
     */
    private void startMapWebEdit(String tag) {
        // Only reached through the dlbh view, which onFormLoaded wires only when startParam is
        // non-null. The road focus is written as "x,y" from it, and the whole section list goes
        // along so the map can show every section.
        Intent intent = new Intent(getActivity(), MapWebEditActivity.class);
        IntentLike like = IntentLike.getClearIntentLike();
        like.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(startParam));
        like.putExtra("EXTRA_TASK_ISSAMPLE", isSample);
        like.putExtra("EXTRA_READONLY", mFormState == 3);

        // Example: a start point at (116.3, 39.9) is sent as "116.3,39.9".
        like.putExtra("EXTRA_ROAD_FOCUS", startParam.getX() + "," + startParam.getY());
        ArrayList<Integer> types = new ArrayList<>();
        types.add(2);
        like.putExtra("EXTRA_ADDTYPES", types);
        like.putExtra("bh", mBh);
        like.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        like.putExtra("STATUS", roadStatus);

        // The manager's list is passed as an ArrayList cast, so it must be one for the extra to
        // serialise.
        like.putExtra("EXTRA_MAP_SECTION_LIST",
                (ArrayList) RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
        getActivity().startActivity(intent);
    }





    /**
     * 打开地图编辑设施位置信息
     *
     * @param like
     * @param intent
     * @param view
     */
    private void startFacilityMapEdit(IntentLike like, Intent intent, View view) {
        // 未选择类别时提示
        if (StringUtil.isNull(String.valueOf(mFormPresenter.getWidget("zycztlb").getValue()))) {
            DialogUtil.MessageBox(getActivity(), "提示", "请先选择重要承灾体类别或沿线设施类别才可新增编辑设施位置信息。");
            return;
        }
        // A facility already drawn sends its geometry as EXTRA_MAP_COOR next to the road line sent
        // earlier as EXTRA_MAP_OTHERINFO.
        if (endParam != null) {
            AGSelectParam finalEndParam = endParam;
            like.putExtra("EXTRA_MAP_COOR", SelectParamUtil.lineParamToCoor(finalEndParam));
        }

        ArrayList<Integer> types = new ArrayList<>();
        types.add(2);
        like.putExtra("EXTRA_ADDTYPES", types);

        like.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        // Use type 3 here, unlike 1 for sections, together with the current facilityType that
        // updateFacilityType keeps in step with the chosen category.
        like.putExtra("EXTRA_MAP_USE_TYPE", 3);
        like.putExtra("EXTRA_MAP_FACTYPE", facilityType);
        startActivity(intent);

    }


    /**
     * Wires the red-line interval checks, text watchers on lane and width fields and multi-check
     * listeners for main and auxiliary fields, then computes the tips once so prefilled values are
     * checked at once. addTextWatcherToWidget and addMultiCheckListener skip widgets the form
     * lacks, but checkHXKD needs both minHxkd widgets to exist.
     */
    public void setHXKDAndJDCDListent() {
        checkHXKD();

        addTextWatcherToWidget("jdcds");
        addTextWatcherToWidget("ysfllmkd");
        addTextWatcherToWidget("esflzc");
        addTextWatcherToWidget("esflyc");
        addTextWatcherToWidget("zzfjdcdkd");
        addTextWatcherToWidget("zzrxdkd");
        addTextWatcherToWidget("qtzzjdcdkd");

        addTextWatcherToWidget("jdcdss_unmainroad");
        addTextWatcherToWidget("ysfllmkds_unmainroad");
        addTextWatcherToWidget("esflzcs_unmainroad");
        addTextWatcherToWidget("esflycs_unmainroad");
        addTextWatcherToWidget("zzfjdcdkds_unmainroad");
        addTextWatcherToWidget("zzrxdkds_unmainroad");
        addTextWatcherToWidget("qtzzjdcdkd_unmainroad");


        addMultiCheckListener("lfxs");
        addMultiCheckListener("zzjdcdkd");
        addMultiCheckListener("lfxs_unmainroad");
        addMultiCheckListener("zzjdcdkd_unmainroad");

        refreshValidationTips();
    }



    /**
     * 给EditText添加TextWatcher监听器
     * @param widgetName
     */
    private void addTextWatcherToWidget(String widgetName) {
        // A widget code absent from this form returns null and is skipped.
        BaseFormWidget widget = mFormPresenter.getWidget(widgetName);
        if (widget != null) {
            TagAGEditText editText = (TagAGEditText) widget.getView();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any change re-runs every cross-field check, since one width can affect
                    // several tips.
                    refreshValidationTips();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 给多选框添加监听器
     * @param widgeName
     */
    private void addMultiCheckListener(final String widgeName) {
        // Missing widgets are skipped, so the auxiliary codes cost nothing on forms without them.
        BaseFormWidget widget = mFormPresenter.getWidget(widgeName);
        if (widget != null) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) widget.getView();
            // The lambda keeps the widget code so one handler can serve main and auxiliary checks.
            multiCheck.setOnItemSelectedListener((val, label, position, select) -> onMultiCheckChanged(widgeName, val, label, position, select));
        }
    }

    /**
     * 多选框值改变时触发回调
     *
     * @param widgetName
     * @param val
     * @param label
     * @param position
     * @param select
     */
    private void onMultiCheckChanged(String widgetName, final String val, final Object label, final int position, final boolean select) {
        // highRoadType defaults to "1" when the form has no such widget. Auxiliary dependent
        // fields are toggled only when it is "2".
        String highRoadType = "1";
        if (mFormPresenter.getWidget("highRoadType") != null) {
            highRoadType = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
        }
        if ("lfxs".equals(widgetName) || "lfxs_unmainroad".equals(widgetName)) {
            // val is the item just reported; the select flag is not consulted. Reporting "其他"
            // shows the free-text field, and any other item hides and clears it.
            if ("其他".equals(val.toString())) {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("qtlfxs").setVisible(true);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(true);
                }
            } else {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("qtlfxs").setVisible(false);
                    mFormPresenter.getWidget("qtlfxs").setValue("");
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("qtlfxs_unmainroad").setValue("");
                }

            }

            // 两幅路 and 四幅路 use separate left and right widths (esflzc, esflyc), and every other
            // road form uses the single width ysfllmkd. Switching hides the fields of the other
            // layout without clearing them.
            if ("两幅路".equals(val.toString()) || "四幅路".equals(val.toString())) {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("ysfllmkd").setVisible(false);
                    mFormPresenter.getWidget("esflzc").setVisible(true);
                    mFormPresenter.getWidget("esflyc").setVisible(true);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("esflzc_unmainroad").setVisible(true);
                    mFormPresenter.getWidget("esflyc_unmainroad").setVisible(true);
                }

            } else {
                if ("lfxs".equals(widgetName)) {
                    mFormPresenter.getWidget("ysfllmkd").setVisible(true);
                    mFormPresenter.getWidget("esflzc").setVisible(false);
                    mFormPresenter.getWidget("esflyc").setVisible(false);
                } else if ("lfxs_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("ysfllmkd_unmainroad").setVisible(true);
                    mFormPresenter.getWidget("esflzc_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("esflyc_unmainroad").setVisible(false);
                }
            }
        } else if ("zzjdcdkd".equals(widgetName) || "zzjdcdkd_unmainroad".equals(widgetName)) {
            if ("其他".equals(val.toString())) {
                if ("zzjdcdkd".equals(widgetName)) {
                    mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                } else if ("zzjdcdkd_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                }
            } else {
                if("zzjdcdkd".equals(widgetName)) {
                    mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                    mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                } else if ("zzjdcdkd_unmainroad".equals(widgetName) && "2".equals(highRoadType)) {
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                }

            }
        }
        // Tips are recomputed after the visibility changes, so the checks see the new field set.
        refreshValidationTips();
    }


    /**
     * 更新所有特殊校验的提示信息
     *
     */
    private void refreshValidationTips() {
        // Runs checkWidgetLegitimate, merges messages aimed at the same widget, and shows them on
        // TagAGEditText or NewAGHelpInfoTextInterval views. It then clears the tag on every field
        // in sectionFieldCodes that got no message. Other view types are not shown a message.
        ArrayList<WidgetTipsBean> tipsBeans = checkWidgetLegitimate();

        // 去除重复的信息，避免TagAGEditText发生显示异常
        Map<String, WidgetTipsBean> checkMap = new HashMap<>();
        for (WidgetTipsBean wt : tipsBeans) {
            if (wt.getWidget() != null) {
                String widgetId = wt.getWidget().getElement().getElementCode();
                // If an earlier message A and a later message B hit one widget, the stored bean
                // becomes B with text "B\nA". An empty B simply takes A, and a B that already
                // contains A stays unchanged.
                if (checkMap.containsKey(widgetId)) {
                    // 如果有重复的，弄到一起去
                    String msg = checkMap.get(widgetId).getMsg();
                    if (StringUtil.isEmpty(wt.getMsg())) {
                        wt.setMsg(msg);
                    } else if (!wt.getMsg().contains(msg)) {
                        wt.setMsg(wt.getMsg() + "\n" + msg);
                    }
                    checkMap.put(widgetId, wt);
                } else {
                    checkMap.put(widgetId, wt);
                }
            }
        }

        // 显示新的信息
        for (Map.Entry<String, WidgetTipsBean> entry : checkMap.entrySet()) {
            WidgetTipsBean wt = entry.getValue();
            if (wt.getWidget() != null) {
                View view = wt.getWidget().getView();
                if (view instanceof TagAGEditText) {
                    ((TagAGEditText) view).setRedtagText(wt.getMsg(), true);
                } else if (view instanceof NewAGHelpInfoTextInterval) {
                    NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) view;
                    helpInfoTextInterval.setErrorText(wt.getMsg());
                    helpInfoTextInterval.showErrorText(true);
                }

            }
        }

        // 隐藏已校验通过的
        for (String widgetName : sectionFieldCodes) {
            BaseFormWidget w = mFormPresenter.getWidget(widgetName);
            if (w != null) {
                boolean existFlag = false;
                for (WidgetTipsBean wt : tipsBeans) {
                    if (wt.getWidget() != null && StringUtil.isTwoStringEqual(widgetName, wt.getWidget().getElement().getElementCode())) {
                        existFlag = true;
                        break;
                    }
                }
                if (!existFlag) {
                    // 不存在
                    View view = w.getView();
                    if (view instanceof TagAGEditText) {
                        ((TagAGEditText) view).setRedtagText("", true);
                    } else if (view instanceof NewAGHelpInfoTextInterval) {
                        NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) view;
                        helpInfoTextInterval.showErrorText(false);
                    }
                }
            }
        }

    }


    /**
     * showMap true puts both presenter and fragment into state 2 and false into state 3. Then the
     * dependent rules are applied again: zzfjdcdkd is set to 0 and disabled when sfjfhx is "1",
     * and each unit-name field shows only when its companion is visible, non-empty and not "1". A
     * null presenter, before the form exists, returns at once.
     */
    @Override
    public void reEdit(boolean showMap) {
        if (mFormPresenter == null) return;
        if (showMap) {
            mFormPresenter.setFormState(2);
            mFormState = 2;
        } else {
            mFormPresenter.setFormState(3);
            mFormState = 3;
        }
        // Only the fragment form rechecks sfjfhx here.
        if(mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")&& TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx").getValue())) {
            mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);

        }
        // Both section forms hold the four unit companions jsdwyw, jsdwyw_unmainroad, sjdwyw and
        // sjdwyw_unmainroad, each shown alongside its name field.
        if(mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            BaseFormWidget mainRoadCommontext = mFormPresenter.getWidget("jsdwyw");
            String mainCommontext = (String) mainRoadCommontext.getValue();
            if(mainRoadCommontext.isVisible()&&!StringUtil.isNull(mainCommontext) &&
                    !"1".equals(mainCommontext)){
                mFormPresenter.getWidget("jsdw").setVisible(true);
            }else{
                mFormPresenter.getWidget("jsdw").setVisible(false);
            }

            BaseFormWidget unMainRoadCommontext = mFormPresenter.getWidget("jsdwyw_unmainroad");
            String unMainCommontext = (String) unMainRoadCommontext.getValue();
            if(unMainRoadCommontext.isVisible()&&!StringUtil.isNull(unMainCommontext) &&
                    !"1".equals(unMainCommontext)){
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
            }else{
                mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
            }

            BaseFormWidget mainRoadCommontext1 = mFormPresenter.getWidget("sjdwyw");
            String mainCommontext1 = (String) mainRoadCommontext1.getValue();
            if(mainRoadCommontext1.isVisible()&&!StringUtil.isNull(mainCommontext1) &&
                    !"1".equals(mainCommontext1)){
                mFormPresenter.getWidget("sjdw").setVisible(true);
            }else{
                mFormPresenter.getWidget("sjdw").setVisible(false);
            }

            BaseFormWidget unMainRoadCommontext1 = mFormPresenter.getWidget("sjdwyw_unmainroad");
            String unMainCommontext1 = (String) unMainRoadCommontext1.getValue();
            if(unMainRoadCommontext1.isVisible()&&!StringUtil.isNull(unMainCommontext1) &&
                    !"1".equals(unMainCommontext1)){
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
            }else{
                mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
            }
        }

    }


    /**
     * Registers the interval checks for main and auxiliary red-line widths. The widgets must
     * exist, since getView is called on them directly.
     */
    public void checkHXKD() {

        //红线宽度
        NewAGHelpInfoTextInterval interval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
        if (interval != null) {
            // NewAGHelpInfoTextInterval runs this callback to validate its two-part value.
            interval.helpValidate(() -> {
                validateHxkdInterval(interval);
            });
        }
        NewAGHelpInfoTextInterval interval_unmainroad = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
        if (interval_unmainroad != null) {
            interval_unmainroad.helpValidate(() -> {
                validateHxkdIntervalUnmainroad(interval_unmainroad);
            });
        }
    }

    /**
     * 验证红线宽度
     *
     * @param interval
     */
    private void validateHxkdInterval(NewAGHelpInfoTextInterval interval) {
        // The value has the form "min,max", and the comma is required because the second part is
        // read by position. Checks stop at the first failure: a part starting or ending with ".",
        // min above max, or a part outside the open range 0 to 200. "30,20" fails the order check,
        // "0,20" fails the range check, and "30,40" passes and refreshes the cross-field tips.
        String value = interval.getValue();
        String[] hxkds = value.split(",", -1);  //-1,为了"1,"会拆分成{"1",""}数组，而不是{"1"}

        String hxkd_str = hxkds[0];
        String maxhxkd_str = hxkds[1];

        if (!TextUtils.isEmpty(hxkd_str) && (hxkd_str.endsWith(".") || hxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str) && (maxhxkd_str.endsWith(".") || maxhxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }


        if (!TextUtils.isEmpty(hxkd_str) && !TextUtils.isEmpty(maxhxkd_str) && Double.parseDouble(maxhxkd_str) < Double.parseDouble(hxkd_str)) {
            interval.setErrorText("最小值不可大于最大值");
            interval.showErrorText(true);
            return;
        }

        if (!TextUtils.isEmpty(hxkd_str)
                && (Double.parseDouble(hxkd_str) <= 0 || Double.parseDouble(hxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str)
                && (Double.parseDouble(maxhxkd_str) <= 0 || Double.parseDouble(maxhxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }

        refreshValidationTips();
    }


    /**
     * Same checks and messages as validateHxkdInterval, applied to the auxiliary road's interval.
     */
    private void validateHxkdIntervalUnmainroad(NewAGHelpInfoTextInterval interval) {
        String value = interval.getValue();
        String[] hxkds = value.split(",", -1);  //-1,为了"1,"会拆分成{"1",""}数组，而不是{"1"}

        String hxkd_str = hxkds[0];
        String maxhxkd_str = hxkds[1];

        if (!TextUtils.isEmpty(hxkd_str) && (hxkd_str.endsWith(".") || hxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str) && (maxhxkd_str.endsWith(".") || maxhxkd_str.startsWith("."))) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }


        if (!TextUtils.isEmpty(hxkd_str) && !TextUtils.isEmpty(maxhxkd_str) && Double.parseDouble(maxhxkd_str) < Double.parseDouble(hxkd_str)) {
            interval.setErrorText("最小值不可大于最大值");
            interval.showErrorText(true);
            return;
        }

        if (!TextUtils.isEmpty(hxkd_str)
                && (Double.parseDouble(hxkd_str) <= 0 || Double.parseDouble(hxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }
        if (!TextUtils.isEmpty(maxhxkd_str)
                && (Double.parseDouble(maxhxkd_str) <= 0 || Double.parseDouble(maxhxkd_str) >= 200)) {
            interval.setErrorText("请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            interval.showErrorText(true);
            return;
        }

        refreshValidationTips();
    }
    /**
     * Writes one red-line width part without leading zeros, keeping decimals. An empty part stays
     * empty.
     */
    private static String toWidthText(String part) {
        // new BigDecimal rejects non-numeric text with NumberFormatException, which the caller in
        // setData2 catches to fall back to ",".
        return TextUtils.isEmpty(part) ? "" : new BigDecimal(part).toPlainString();
    }

    /**
     * Loads a raw value map into widgets, branching on the form code. It ends by applying the
     * review state and setting initFormData, which enables the confirmation dialog in
     * onValueChange for xcdcqk.
     */
    @Override
    public void setData2(Map<String, Object> roadInfo) {
        // Facility list form: every non-null value whose key matches a widget is set as text.
        if ("FROM_ROADFACILITY_INFO".equals(mFormCode)) {
            for (Map.Entry<String, Object> entry : roadInfo.entrySet()) {
                if (entry.getKey().contains("photo")) {
                    photoKey = entry.getKey();
                }

                BaseFormWidget baseFormWidget = mFormPresenter.getWidget(entry.getKey());
                if (baseFormWidget != null && entry.getValue() != null) {
                    if ("0".equals(String.valueOf(entry.getValue()))) {
                        baseFormWidget.setValue("0");
                    } else {
                        baseFormWidget.setValue(String.valueOf(entry.getValue()));
                    }
                }
            }


        }else if("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)){
            // Fragment form: the section ids are kept first so that later record building and
            // change-history lookups can find them.
            if (roadInfo.containsKey("id")) {
                sectionId = String.valueOf(roadInfo.get("id"));
            }
            if (roadInfo.containsKey("id_unmainroad")) {
                unMainRoadSectionId = String.valueOf(roadInfo.get("id_unmainroad"));
            }

            // sfjfhx is set directly from the raw value, including null, before the generic loop.
            // Failures are only logged.
            try {
                BaseFormWidget  widget = mFormPresenter.getWidget("sfjfhx");
                if (widget != null) {
                    widget.setValue(roadInfo.get("sfjfhx"));
                }

                 widget = mFormPresenter.getWidget("sfjfhx_unmainroad");
                if (widget != null) {
                    widget.setValue(roadInfo.get("sfjfhx_unmainroad"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String minHxkd = null, maxHxkd = null;
            // Only empty widgets are filled, so values already shown survive, and sectionLength is
            // never taken from the map. minHxkd and maxHxkd are collected so they can be joined
            // into one interval afterwards.
            for (Map.Entry entry : roadInfo.entrySet()) {
                BaseFormWidget  widget = mFormPresenter.getWidget((String) entry.getKey());
                if ("minHxkd".equals(entry.getKey())) {
                    minHxkd = String.valueOf(entry.getValue());
                }
                if ("maxHxkd".equals(entry.getKey())) {
                    maxHxkd = String.valueOf(entry.getValue());
                }
                if (widget != null && entry.getValue() != null) {
                    if (!"sectionLength".equals(entry.getKey())){
                        if (StringUtil.isNull(String.valueOf(widget.getValue()))){
                            widget.setValue(String.valueOf(entry.getValue()));
                        }
                    }
                }

                //竣工日期设置为年选择
                if (widget != null && entry.getValue() != null  && "tcrq".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Same year rule for the auxiliary road's completion date and its zjycdzxsj
                // picker.
                if (widget != null && entry.getValue() != null  && "tcrq_unmainroad".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            // Joins min and max into one "min,max" value: 20 and 40 give "20,40". If either key is
            // absent the widget gets "," with both parts empty. A key present with a null value
            // turns into the text "null" through String.valueOf.
            BaseFormWidget  widget = mFormPresenter.getWidget("minHxkd");
            if (widget != null) {
                    if (minHxkd!=null && maxHxkd!= null){
                        widget.setValue(minHxkd+","+maxHxkd);
                    }else {
                        widget.setValue(",");
                    }
            }
            // Unlike the main road, the auxiliary interval is stored already joined under
            // minHxkd_unmainroad, so it is split and cleaned rather than assembled.
            widget = mFormPresenter.getWidget("minHxkd_unmainroad");
            if (widget != null ) {
                    if (roadInfo.get("minHxkd_unmainroad")!= null){
                        try {
                            // The value must be a String of two numbers separated by a comma,
                            // either of which may be empty.
                            // "020,40" is written back as "20,40". A non-String value, a single
                            // part, or non-numeric parts fall to ",".
                            String[] kdStrs = ((String) roadInfo.get("minHxkd_unmainroad")).split(",", -1);
                            widget.setValue(toWidthText(kdStrs[0]) + "," + toWidthText(kdStrs[1]));
                        } catch (Exception e) {
                            e.printStackTrace();
                            widget.setValue(",");
                        }

                    }
            }

        }else if("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)){

            // Base info form: the status is kept for the map editor before the values are applied.
            if (roadInfo.containsKey("status")){
                roadStatus = String.valueOf(roadInfo.get("status"));
            }

            String province="";
            String city ="";
            String xzqDm="";
            String town="";

            String dlzc="";
            // Region fields and dlzc are only collected inside the loop so that task values can
            // fill the gaps afterwards. Every other key falls through to the generic setter unless
            // a branch continues.
            for (Map.Entry entry : roadInfo.entrySet()) {
                if(TextUtils.equals("province",(String)entry.getKey())&&entry.getValue()!=null){
                    province = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("city",(String)entry.getKey())&&entry.getValue()!=null){
                    city = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("xzqdm",(String)entry.getKey())&&entry.getValue()!=null){
                    xzqDm = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("town",(String)entry.getKey())&&entry.getValue()!=null){
                    town = entry.getValue().toString();
                    continue;
                }
                if(TextUtils.equals("dlzc",(String)entry.getKey())&&entry.getValue()!=null){
                    // dlzc is formatted to two decimals, so "1.2345" becomes "1.23". A non-numeric
                    // value throws out of setData2.
                    dlzc = String.format("%.2f", Double.valueOf(entry.getValue().toString()));
                    continue;
                }

                // The stored timestamp is turned into display text by TimeUtil.parseTimeStamp and
                // written back into roadInfo under dcsj; a failed parse leaves an empty string. A
                // non-empty result reveals the surveyor, description and time fields.
                if(TextUtils.equals("dcsj",(String)entry.getKey())&&entry.getValue()!=null){
                    String key = "";

                    //时间戳要转换成时间
                    String timeStr=StringUtil.getNotNullString(entry.getValue(), "");

                    try {
                        key = TimeUtil.parseTimeStamp(Long.parseLong(timeStr));
                    }catch (Exception e){

                    }
                    roadInfo.put("dcsj",key);

                    if(StringUtil.isNotNull(key)){
                        BaseFormWidget widgetdcr = mFormPresenter.getWidget("dcr");
                        if(widgetdcr!=null){widgetdcr.setVisible(true);}

                        BaseFormWidget userDescribewideget = mFormPresenter.getWidget("userDescribe");
                        if(userDescribewideget!=null){userDescribewideget.setVisible(true);}

                        BaseFormWidget dcsjwedget = mFormPresenter.getWidget("dcsj");
                        if(dcsjwedget!=null){dcsjwedget.setVisible(true);}
                    }

                }else if(TextUtils.equals("jhsj",(String)entry.getKey())&&entry.getValue()!=null){
                    String jhsjKey="";
                    String timeStr=StringUtil.getNotNullString(entry.getValue(), "");
                    try {
                        jhsjKey = TimeUtil.parseTimeStamp(Long.parseLong(timeStr));
                    }catch (Exception e){
                    }
                    roadInfo.put("jhsj",jhsjKey);
                }

                else if(TextUtils.equals("reviewStatus",(String)entry.getKey()) &&
                        StringUtil.isNotNull((String)entry.getKey()) && !TextUtils.equals((String)entry.getValue(),"1") && !TextUtils.equals((String)entry.getValue(),"0") ){

                    // A review status other than "0" or "1" is applied and reveals the reviewer
                    // name, unit, phone and time fields. The continue keeps the generic setter
                    // from writing it a second time.
                    BaseFormWidget widgetjhr =  mFormPresenter.getWidget("jhr");
                    BaseFormWidget widgetjhrjg =  mFormPresenter.getWidget("jhrjg");
                    BaseFormWidget widgetjhrdh =  mFormPresenter.getWidget("jhrdh");
                    BaseFormWidget widgetjhrsj =  mFormPresenter.getWidget("jhsj");
                    BaseFormWidget widgetStatus =  mFormPresenter.getWidget("reviewStatus");
                    if(widgetStatus!=null&&entry.getValue()!=null){
                        widgetStatus.setValue(String.valueOf(entry.getValue()));
                    }
                    if(widgetjhr!=null){
                        widgetjhr.setVisible(true);
                    }
                    if(widgetjhrjg!=null){
                        widgetjhrjg.setVisible(true);
                    }
                    if(widgetjhrdh!=null){
                        widgetjhrdh.setVisible(true);
                    }
                    if(widgetjhrsj!=null){
                        widgetjhrsj.setVisible(true);
                    }
                    continue;
                }

                // Any remaining non-null value is written to the widget whose code matches its
                // key.
                BaseFormWidget widget = mFormPresenter.getWidget((String) entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }



            }

            //设置行政区划为任务行政区划
            TaskDetail taskDetail=MyTaskManager.getInstance().getTaskDetail();
            // Task region values fill only what the record left empty. This is the reverse of
            // onFormLoaded for new records, where the task value comes first.
            if (taskDetail!=null){
                if(!TextUtils.isEmpty(taskDetail.getProvince())&&!StringUtil.isNotNull(province)){
                    province=taskDetail.getProvince();
                }
                if(!TextUtils.isEmpty(taskDetail.getCity())&&!StringUtil.isNotNull(city)){
                    city=taskDetail.getCity();
                }
                if(!TextUtils.isEmpty(taskDetail.getXzqdm())&&!StringUtil.isNotNull(xzqDm)){
                    xzqDm=taskDetail.getXzqdm();
                }
            }

            if(StringUtil.isNotNull(province)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("province");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(province);
                }
            }
            if(StringUtil.isNotNull(city)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("city");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(city);
                }
            }
            if(StringUtil.isNotNull(xzqDm)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("xzqdm");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(xzqDm);
                }
            }
            if(StringUtil.isNotNull(town)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("town");
                if(baseFormWidget!=null){
                    baseFormWidget.setValue(town);
                }
            }

            // The rounded dlzc is applied only to a visible, empty dlzc widget.
            if(StringUtil.isNotNull(dlzc)){
                BaseFormWidget baseFormWidget = mFormPresenter.getWidget("dlzc");
                if(baseFormWidget!=null&&baseFormWidget.isVisible()){
                    if(StringUtil.isNull(String.valueOf(baseFormWidget.getValue()))){
                        baseFormWidget.setValue(dlzc);
                    }
                }
            }

        }else {
            // Any other form code writes every non-null value unconditionally, replacing what the
            // widget held.
            if (roadInfo.containsKey("id")) {
                sectionId = String.valueOf(roadInfo.get("id"));
            }
            if (roadInfo.containsKey("id_unmainroad")) {
                unMainRoadSectionId = String.valueOf(roadInfo.get("id_unmainroad"));
            }

            for (Map.Entry entry : roadInfo.entrySet()) {
                BaseFormWidget  widget = mFormPresenter.getWidget((String) entry.getKey());
                ((String) entry.getKey()).equals("zzjdcdkd");
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }

                //竣工日期设置为年选择
                if (widget != null && entry.getValue() != null  && "tcrq".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (widget != null && entry.getValue() != null  && "tcrq_unmainroad".equals(entry.getKey())) {
                    BaseFormWidget  widgetjg = mFormPresenter.getWidget("zjycdzxsj_unmainroad");
                    if (widgetjg!=null){
                        YearTimePicker v = (YearTimePicker) widgetjg.getView();
                        //起算时间根据建成时间设置
                        if (!TextUtils.isEmpty(entry.getValue().toString())) {
                            SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyy");
                            String dateStr = entry.getValue().toString();
                            try {
                                Date date = simpleDateFormat.parse(dateStr);
                                v.setMinMillseconds(date.getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // Both zzfjdcdkd values are set again from the raw map after the loop. Failures are
            // only logged.
            try {
                BaseFormWidget widget = mFormPresenter.getWidget("zzfjdcdkd");
                if (widget != null) {
                    widget.setValue(roadInfo.get("zzfjdcdkd"));
                }

                widget = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");
                if (widget != null) {
                    widget.setValue(roadInfo.get("zzfjdcdkd_unmainroad"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Review state is applied last so that it sees the converted dcsj and jhsj values.
        judgmentReviewState(roadInfo);
        initFormData = true;
    }



    /**
     * Targets photos, or fac_photos on the facility form. Files are added only to an empty picker,
     * so a repeat call does not duplicate images.
     */
    public void setPic(ArrayList<FileBean> files) {
        BaseFormWidget pictureWidget = mFormPresenter.getWidget("photos");
        if (pictureWidget==null){
            pictureWidget =  mFormPresenter.getWidget("fac_photos");
        }
        NewAGImagePicker imageView =null;
        if (pictureWidget!=null){
            imageView = (NewAGImagePicker) pictureWidget.getView();
        }
        if (imageView != null) {
            if (imageView.getValue().size()==0){
                imageView.addImages(files);
            }
        }
    }

    //分段附属的照片
    public void setUnMainRoadPic(ArrayList<FileBean> files) {
        // Same empty-picker rule for the auxiliary road's photos.
        BaseFormWidget pictureWidget = mFormPresenter.getWidget("photos_unmainroad");
        NewAGImagePicker imageView =null;
        if (pictureWidget!=null){
            imageView = (NewAGImagePicker) pictureWidget.getView();
        }
        if (imageView != null) {
            if (imageView.getValue().size()==0){
                imageView.addImages(files);
            }
        }
    }

    /**
     * 处理道路段的信息
     *
     * @param dataList
     */
    @Override
    public void handleRoadSection(List<RoadSectionDetailBean> dataList) {
        // Turns server section details into RoadSectionInfoBean objects and passes the sorted list
        // to changeSectionFragment. An expressway with bhfzdlbs "1" comes as a main record (isMain
        // "1") and an auxiliary with identical points, and the code expects the main one first.
        // The pair is merged into one bean whose auxiliary values carry an _unmainroad suffix. A
        // record that throws while building is logged and left out.
        String startName, endName, sectionLength, section_points;
        Point startPoint, endPoint;
        RoadSectionInfoBean roadSectionInfoBean;
        List<RoadPhoto> photoList;
        Map<String, String> itemMap;
        AGSelectParam startAGSelectParam;
        AGSelectParam endAGSelectParam;
        for (RoadSectionDetailBean roadSectionDetailBean : dataList) {
            startName = roadSectionDetailBean.getQdmc();
            String startCoordinate = roadSectionDetailBean.getQdzb();
            startPoint = RoadChangeUtils.handlePointStr(startCoordinate);
            endName = roadSectionDetailBean.getZdmc();
            String endCoordinate = roadSectionDetailBean.getZdzb();
            endPoint = RoadChangeUtils.handlePointStr(endCoordinate);
            section_points = roadSectionDetailBean.getPoints();
            roadSectionInfoBean = new RoadSectionInfoBean();
            roadSectionInfoBean.setPoints(section_points);
            section_points = SelectParamUtil.transformGeoStr(section_points);
            itemMap = RoadChangeUtils.generateRoadSectionMap(roadSectionDetailBean);
            photoList = roadSectionDetailBean.getFileList();
            List<String> photoIds = new ArrayList<>();
            List<FileBean> fileBeans = new ArrayList<>();
            // Offline, a photo keeps its local path when the file exists and otherwise shows its
            // thumbnail, marked as uploaded. Online, the stored path is turned into an image URL
            // by GlideTokenImageLoader.
            if (!ListUtil.isEmpty(photoList)) {
                for (RoadPhoto photo : photoList) {
                    FileBean data = new FileBean();
                    data.setId(String.valueOf(photo.getFileId()));
                    if (HouseUrlManager.OFFLINE || offlineAddressFlag) {
                        String path = photo.getFilePath();
                        data.setUploaded(true);
                        if (path != null && new File(path).exists()) {
                            data.setPath(path);
                        } else {
                            data.setThumbPath(photo.getThumbFilePath());
                        }
                    } else {
                        data.setPath(GlideTokenImageLoader.getImgUrl(photo.getFilePath()));
                    }
                    fileBeans.add(data);
                    photoIds.add(String.valueOf(photo.getFileId()));
                }
            }
            // Every loaded photo id starts out in deletePhotoIds. Record building removes the ids
            // still in use, and whatever is left is sent as deleted.
            deletePhotoIds.addAll(photoIds);


            try {
                startAGSelectParam = SelectParamUtil.CreateRoadSelectParam(startName, startPoint, section_points, 0);
                endAGSelectParam = SelectParamUtil.CreateRoadSelectParam(endName, endPoint, section_points, 1);

                // With more than one section, the length is the start param's line length divided
                // by 1000 and rounded to two decimals, so 1234.567 gives "1.23". A single section
                // gets no section length here.
                if(dataList.size()>1){
                    double lengthDouble = JTSGeometryUtil.getLineStringLength(startAGSelectParam.getAgFindResult().getGeometry())/1000.0;
                    String lengthStr = String.format("%.2f", lengthDouble);//保留2位小数
                    sectionLength= String.valueOf(Double.valueOf(lengthStr));
                    roadSectionInfoBean.setSectionLength(sectionLength);
                }



                roadSectionInfoBean.setStartParam(startAGSelectParam);
                roadSectionInfoBean.setEndParam(endAGSelectParam);
                roadSectionInfoBean.setRoadSectionInfos(itemMap);
                roadSectionInfoBean.setPhotos(fileBeans);
                roadSectionInfoBean.setRoadPhoto(roadSectionDetailBean.getRoadPhoto());
                roadSectionInfoBean.setId(roadSectionDetailBean.getId());
                roadSectionInfoBean.setDcLength(roadSectionDetailBean.getDcLength());


                Map<String, String> roadSectionInfos= new HashMap<>();
                // dldj holds a stored code; it is swapped for its road_level label so it can be
                // compared with 快速路.
                String dldj = itemMap.get("dldj");
                String bhfzlbs = itemMap.get("bhfzdlbs");     //判断是否为分段附属
                for (IDictItem item : mFormPresenter.getDictItemsOrTreeItems("road_level")) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        dldj = item.getLabel();
                        break;
                    }
                }
                //如果是主路且道路等级为快速路，就是主路附属组件
                if(roadSectionDetailBean.getIsMain() !=null && StringUtil.isTwoStringEqual(dldj,"快速路")&& !StringUtil.isNull(bhfzlbs)&& StringUtil.isTwoStringEqual("1",bhfzlbs)){

                    //主路
                    if("1".equals(roadSectionDetailBean.getIsMain())){
                        // The main record remembers its points and id, and its flags start the
                        // merged visibility map.
                        mainRoadPoints = roadSectionDetailBean.getPoints();
                        mainRoadSectionInfo = roadSectionInfoBean;
                        mainRoadSectionInfo.setMainRoadId(roadSectionInfoBean.getId());
                        roadSectionVisibleInfo = convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos());

                    }else {//附属
                        // The auxiliary merges only when its points equal the last main record's
                        // points. Clearing mainRoadPoints afterwards stops another auxiliary from
                        // merging into the same bean.
                        if(mainRoadPoints.equals(roadSectionDetailBean.getPoints())){
                            mainRoadPoints = "";
                            // The main bean's own map is extended in place with the auxiliary
                            // values, each key given an _unmainroad suffix.
                            roadSectionInfos = mainRoadSectionInfo.getRoadSectionInfos();


                            Map<String, String> unMainRoadSectionInfos = convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos());
                            for(Map.Entry<String,String> entry :unMainRoadSectionInfos.entrySet()){
                                String key = entry.getKey()+"_unmainroad";
                                roadSectionVisibleInfo.put(key,entry.getValue());
                            }
                            for(Map.Entry<String,String> entry : roadSectionInfoBean.getRoadSectionInfos().entrySet()){
                                roadSectionInfos.put(entry.getKey()+"_unmainroad",entry.getValue());
                            }
                            mainRoadSectionInfo.setRoadSectionInfos(roadSectionInfos);
                            mainRoadSectionInfo.setRoadSectionVisibleInfo(roadSectionVisibleInfo);
                            mainRoadSectionInfo.setUnMainRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                            mainRoadSectionInfo.setUnMainRoadPhotos(roadSectionInfoBean.getPhotos());
                            mainRoadSectionInfo.setUnMainRoadId(roadSectionInfoBean.getId());
                            roadSectionInfoList.add(mainRoadSectionInfo);
                        }
                    }
                }else {
                    // Any other section keeps its own values, with flags computed from them.
                    roadSectionInfoBean.setRoadSectionVisibleInfo(convertDictValuesToFlags(roadSectionInfoBean.getRoadSectionInfos()));
                    roadSectionInfoList.add(roadSectionInfoBean);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorting happens before the list reaches changeSectionFragment, which numbers the cells
        // in list order.
        roadSectionInfoList = RoadUtils.sortRoadSectionInfoBean(roadSectionInfoList);

        QG_RoadFormFragment.this.changeSectionFragment(roadSectionInfoList);
    }

    /**
     * A null map is ignored. The base info and facility list forms set every non-null value,
     * mapping gj "0" or "无" to "0" and any other gj to "1". The added-facility form sets sslx and
     * zycztlb ahead of the other values; their change handlers reload the option lists of zycztlb
     * and jgxs.
     */
    @Override
    public void setData(Map<String,String> map) {
        if (map == null) return;
        if("FROM_ROADFACILITY_INFO".equals(mFormCode) || "QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)){
            // The progress dialog is shown and dismissed inside the same call, around the
            // synchronous loop.
            ProgressDialog mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage("设施信息统计中");
            mDialog.show();
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if(widget==null||entry.getValue()==null) continue;
                if("gj".equals(entry.getKey())){
                    if("0".equals(String.valueOf(entry.getValue())) || "无".equals(String.valueOf(entry.getValue()))){
                        widget.setValue("0");
                    }else {
                        widget.setValue("1");
                    }
                }else {
                    widget.setValue(entry.getValue());
                }
            }
            if(mDialog.isShowing()) mDialog.dismiss();
        }else if("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){
            // sslx and zycztlb are collected in a first pass and applied only when non-empty.
            String sslx = "";
            String zycztlb = "";
            for(Map.Entry<String,String> entry:map.entrySet()){
                if(TextUtils.equals("sslx",entry.getKey())&&entry.getValue()!=null){
                    sslx = entry.getValue();
                    continue;
                }
                if(TextUtils.equals("zycztlb",entry.getKey())&&entry.getValue()!=null){
                    zycztlb = entry.getValue();
                    continue;
                }
            }
            if(StringUtil.isNotNull(sslx)){
                BaseFormWidget widget  = mFormPresenter.getWidget("sslx");
                if(widget!=null){
                    widget.setValue(sslx);
                }
            }
            if(StringUtil.isNotNull(zycztlb)){
                BaseFormWidget widget  = mFormPresenter.getWidget("zycztlb");
                if(widget!=null){
                    widget.setValue(zycztlb);
                }
            }
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                // The second pass skips the two type fields and passes every other value, null
                // included, to any widget that exists.
                if("zycztlb".equals(entry.getKey())||"sslx".equals(entry.getKey())||widget==null) continue;
                widget.setValue(entry.getValue());
            }
        }else {
            for(Map.Entry<String,String> entry:map.entrySet()){
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if(widget==null||entry.getValue()==null) continue;
                widget.setValue(entry.getValue());
            }
        }
    }

    /**
     * Builds the FormRecord like generateFormRecord but handles ids differently. The
     * single-section form adds id and id_unmainroad, while the fragment form writes id only when a
     * bean has one and never writes websectionid or split main and auxiliary ids.
     */
    @Override
    public FormRecord generateFormRecord2() {
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
        // Base info record: the road number comes from RoadFacilityManager, display-only times and
        // statistics are dropped, and coordinates and contact fields are added.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) { //道路设施采集
            String bh = RoadFacilityManager.getInstance().getBh();
            if(!TextUtils.isEmpty(bh)){
                values.put("bh",bh);
            }
            values.remove("dcsj");
            values.remove("jhsj");
            // Local copies shadow the fields, so later code in this branch reads the same params.
            AGSelectParam startParam = this.startParam;
            AGSelectParam endParam = this.endParam;
            // Offline, the start and end names come from the params. In both modes, qdmc and zdmc
            // are then overwritten with the address widgets' text, so the widget text is what gets
            // sent.
            if (startParam != null&& (HouseUrlManager.OFFLINE||offlineAddressFlag)) {
                values.put("qdzb", startParam.getX() + "," + startParam.getY());
                values.put("qdmc",startParam.getAddr());
            }else if(startParam != null){
                values.put("qdzb", startParam.getX() + "," + startParam.getY());
            }
            if (endParam != null)
            {
                values.put("zdzb", endParam.getX() + "," + endParam.getY());
                if(HouseUrlManager.OFFLINE||offlineAddressFlag)
                    values.put("zdmc", endParam.getAddr());
            }
            values.put("qdmc", String.valueOf(mFormPresenter.getWidget("startAddress_qdmc").getValue()));
            values.put("zdmc",String.valueOf(mFormPresenter.getWidget("endAddress_zdmc").getValue()));
            // The end param's geometry must be a LineString. Its vertices become "x1,y1;x2,y2;…",
            // so (1,2),(3,4) gives "1.0,2.0;3.0,4.0".
            if (endParam != null) {
                Geometry findres = endParam.getAgFindResult().getGeometry();
                if(findres!=null){
                    LineString lineStr = (LineString) findres;
                    int number = lineStr.getNumPoints();
                    Coordinate[] coors = lineStr.getCoordinates();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < number; i++) {
                        sb.append(coors[i].getX());
                        sb.append(",");
                        sb.append(coors[i].getY());
                        if (i < (number - 1)) {
                            sb.append(";");
                        }
                    }
                    values.put("coor", sb.toString());
                }
            }
            // Removes the address widgets and the facility counts that setData filled on this
            // form, so they are not sent with the road record.
            values.remove("startAddress_qdmc");
            values.remove("endAddress_zdmc");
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

            // The phone comes from the stored preference "moible". When that is empty it falls
            // back to the user's mobile number and then to the user's other account value.
            User currentUser = LoginManager.getInstance().getCurrentUser();
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getContext());
            String userDescribe = sharedPreferencesUtil.getString("userDescribe", "");
            values.put("userDescribe", userDescribe);
            SharedPreferencesUtil pre = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            String moble = pre.getString("moible", "");
            if(StringUtil.isNull(moble)){
                String userPhone = moble;
                if(!TextUtils.isEmpty(currentUser.getUserMobile())){
                    userPhone = currentUser.getUserMobile();
                }else if(!TextUtils.isEmpty(currentUser.getDingtalkAccount())){
                    userPhone = currentUser.getDingtalkAccount();
                }
                moble = userPhone;
            }
            // QC users send it as jhrdh and survey users as phone; a user with both flags sends
            // both.
            if (UserConstant.isQC)
                values.put("jhrdh", moble);
            if (UserConstant.isSurvey)
                values.put("phone", moble);
        }
        else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)){ //其他设施采集
            // Ids of photos still present in the form files are struck from the deletion list.
            if (deleteSxPhotoIds.size() > 0)
            {
                Iterator<Map.Entry<String, ArrayList<FileBean>>> it = files.entrySet().iterator();

                while (it.hasNext())
                {
                    List<FileBean> fileBeans = it.next().getValue();
                    for (FileBean fileBean : fileBeans)
                    {
                        for (int j = 0; j < deleteSxPhotoIds.size(); j++)
                        {
                            if (TextUtils.equals(deleteSxPhotoIds.get(j), fileBean.getId()))
                            {
                                deleteSxPhotoIds.remove(j);
                            }
                        }
                    }
                }
            }
            // Remaining ids are joined with commas, so ["7","9"] becomes "7,9".
            if (deleteSxPhotoIds.size() > 0)
            {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < deleteSxPhotoIds.size(); i++)
                {
                    String photoId = deleteSxPhotoIds.get(i);
                    stringBuilder.append(photoId);
                    if (i != (deleteSxPhotoIds.size() - 1))
                    {
                        stringBuilder.append(",");
                    }
                }
                values.put("deleteSxPhotoId", stringBuilder.toString());
            }
            // A point is sent as "x,y" and drops the address field; a line is sent as
            // semicolon-joined vertices.
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry instanceof Point)
            {
                Point pt = (Point) geometry;

                values.put("coor", pt.getX() + "," + pt.getY());
                values.remove("address");
            }
            else if (geometry instanceof LineString)
            {
                LineString line = (LineString) geometry;
                int number = line.getNumPoints();
                Coordinate[] coors = line.getCoordinates();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < number; i++) {
                    sb.append(coors[i].getX());
                    sb.append(",");
                    sb.append(coors[i].getY());
                    if (i < (number - 1)) {
                        sb.append(";");
                    }
                }
                values.put("coor", sb.toString());
            }
        }
        else if ("FROM_ROADSECTION_INFO".equals(mFormCode))//道路路段
        {
            // Single-section record: the address widgets are dropped and the stored section ids
            // are added.
            values.remove("startAddress_qdmc");
            values.remove("endAddress_zdmc");
            values.put("id", sectionId);
            if(StringUtil.isNotNull(unMainRoadSectionId)){
                values.put("id_unmainroad",unMainRoadSectionId);
            }
        }else if("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode))//道路路段子表单
        {
            // With zero or one stored section, the current form becomes the only section, keeping
            // the stored bean's roadPhoto, unMainRoadPhoto and length, and the manager's list is
            // replaced. Every section is then flattened into one or two records.
            List<RoadSectionInfoBean> roadSectionInfoBeans = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            currentPhotoIds.clear();
            if(roadSectionInfoBeans.size() <= 1){
                List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
                RoadSectionInfoBean roadSectionInfoBean = new RoadSectionInfoBean();
                List<FileBean> beans = files.get("photos");
                List<FileBean> unMainRoadBeans = files.get("photos_unmainroad");
                roadSectionInfoBean.setPhotos(beans);
                roadSectionInfoBean.setUnMainRoadPhotos(unMainRoadBeans);

                roadSectionInfoBean.setRoadSectionInfos(values);

                roadSectionInfoBean.setStartParam(startParam);
                roadSectionInfoBean.setEndParam(endParam);
                if (roadSectionInfoBeans.size() == 1){
                    roadSectionInfoBean.setRoadPhoto(roadSectionInfoBeans.get(0).getRoadPhoto());
                    roadSectionInfoBean.setUnMainRoadPhoto(roadSectionInfoBeans.get(0).getUnMainRoadPhoto());
                    roadSectionInfoBean.setSectionLength(roadSectionInfoBeans.get(0).getSectionLength());
                }
                roadSectionInfoBeanList.add(roadSectionInfoBean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);
                roadSectionInfoBeans = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }
            values.remove("roadSection");
            values.remove("sffd");
            values.remove("roadSectionId");
            // Cleared before refilling so that getUploadFile never returns groups from an earlier
            // build.
            photoFileGroups.clear();
            List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
            for(int z = 0;z < roadSectionInfoBeans.size();z++){
                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeans.get(z);
                Map<String, String> sectionInfoMap = roadSectionInfoBean.getRoadSectionInfos();
                String dldj = sectionInfoMap.get("dldj");
                String isMainRoad = sectionInfoMap.get("bhfzdlbs");
                List<? extends IDictItem> dictItems = mFormPresenter.getDictItemsOrTreeItems("road_level");
                for(IDictItem iDictItem:dictItems){
                    if(StringUtil.isTwoStringEqual(iDictItem.getValue(),dldj)){
                        dldj = iDictItem.getLabel();
                        break;
                    }
                }
                // Example: {dldj, jdcds:"4", jdcds_unmainroad:"2"} for an expressway with bhfzdlbs
                // "1" becomes a main map {dldj, jdcds:"4", isMain:"1"} and an auxiliary map
                // {sectionLength, dcLength, dldj, bhfzdlbs, jdcds:"2", isMain:"2"}. Both share the
                // start and end params and length and keep their own photos.
                if(StringUtil.isTwoStringEqual(dldj,"快速路")&&StringUtil.isNotNull(isMainRoad)&&StringUtil.isTwoStringEqual("1",isMainRoad)){ //拆分为主路和非主路
                    RoadSectionInfoBean mainRoadSectionBean = new RoadSectionInfoBean();
                    RoadSectionInfoBean unMainRoadSectionBean = new RoadSectionInfoBean();
                    Map<String,String> roadInfoBeanMap = new HashMap<>();
                    Map<String,String> unMainRoadBeanMap = new HashMap<>();

                    unMainRoadBeanMap.put("sectionLength",sectionInfoMap.get("sectionLength"));
                    unMainRoadBeanMap.put("dcLength",sectionInfoMap.get("dcLength"));
                    unMainRoadBeanMap.put("dldj",sectionInfoMap.get("dldj"));
                    unMainRoadBeanMap.put("bhfzdlbs",sectionInfoMap.get("bhfzdlbs"));

                    Set<Map.Entry<String,String>> entrySet = sectionInfoMap.entrySet();
                    for(Map.Entry<String,String> entry:entrySet){
                        if(entry.getKey().contains("_unmainroad")){
                            unMainRoadBeanMap.put(entry.getKey().replace("_unmainroad",""),entry.getValue());
                        }else {
                            roadInfoBeanMap.put(entry.getKey(),entry.getValue());
                        }
                    }

                    roadInfoBeanMap.put("isMain","1");
                    unMainRoadBeanMap.put("isMain","2");

                    mainRoadSectionBean.setPhotos(roadSectionInfoBean.getPhotos());
                    mainRoadSectionBean.setStartParam(roadSectionInfoBean.getStartParam());
                    mainRoadSectionBean.setEndParam(roadSectionInfoBean.getEndParam());
                    mainRoadSectionBean.setRoadPhoto(roadSectionInfoBean.getRoadPhoto());
                    mainRoadSectionBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                    mainRoadSectionBean.setRoadSectionInfos(roadInfoBeanMap);

                    unMainRoadSectionBean.setPhotos(roadSectionInfoBean.getUnMainRoadPhotos());
                    unMainRoadSectionBean.setStartParam(roadSectionInfoBean.getStartParam());
                    unMainRoadSectionBean.setEndParam(roadSectionInfoBean.getEndParam());
                    unMainRoadSectionBean.setRoadPhoto(roadSectionInfoBean.getUnMainRoadPhoto());
                    unMainRoadSectionBean.setSectionLength(roadSectionInfoBean.getSectionLength());
                    unMainRoadSectionBean.setRoadSectionInfos(unMainRoadBeanMap);

                    roadSectionInfoBeanList.add(mainRoadSectionBean);
                    roadSectionInfoBeanList.add(unMainRoadSectionBean);
                }else { //其他情况
                    Map<String,String> roadInfoBeanMap = new HashMap<>();
                    Set<Map.Entry<String,String>> entrySet = sectionInfoMap.entrySet();
                    for(Map.Entry<String,String> entry:entrySet){
                        if(!entry.getKey().contains("_unmainroad")){
                            roadInfoBeanMap.put(entry.getKey(),entry.getValue());
                        }
                    }
                    roadInfoBeanMap.put("isMain","1");
                    roadSectionInfoBean.setRoadSectionInfos(roadInfoBeanMap);
                    roadSectionInfoBeanList.add(roadSectionInfoBean);
                }
            }

            if(roadSectionInfoBeanList.size() > 0){
                int photonum = 1;
                List<LinkedHashMap<String, String>> roadSectionInfoList = new ArrayList<>();
                for(RoadSectionInfoBean roadSectionInfoBean:roadSectionInfoBeanList){
                    LinkedHashMap<String, String> mapInfos = new LinkedHashMap<>();
                    AGSelectParam startParam = roadSectionInfoBean.getStartParam();
                    AGSelectParam endParam = roadSectionInfoBean.getEndParam();
                    Map<String, String> roadSectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                    roadSectionInfos.remove("roadSection");
                    // Splits "20,40" into minHxkd "20" and maxHxkd "40" directly on the section's
                    // map. A value without a comma throws.
                    String minHxkdAndMaxHxKd = roadSectionInfos.get("minHxkd");
                    if(minHxkdAndMaxHxKd!=null){
                        String[] minAndMaxHxKdSplit = minHxkdAndMaxHxKd.split(",",-1);
                        roadSectionInfos.put("minHxkd",minAndMaxHxKdSplit[0]);
                        roadSectionInfos.put("maxHxkd",minAndMaxHxKdSplit[1]);
                    }
                    List<FileBean> beans = roadSectionInfoBean.getPhotos();
                    for(FileBean bean:beans){
                        currentPhotoIds.add(bean.getId());
                    }
                    // Each record's photos get the next number, so a split section A followed by B
                    // gives photofile1 for A's main road, photofile2 for A's auxiliary and
                    // photofile3 for B.
                    photoFileGroups.put("photofile" + photonum, beans);
                    photonum++;
                    if(startParam!=null){
                        mapInfos.put("qdmc",startParam.getAddr());
                        mapInfos.put("qdzb",startParam.getX()+","+startParam.getY());
                    }
                    if(endParam!=null){
                        mapInfos.put("zdmc",endParam.getAddr());
                        mapInfos.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }
                    if(roadSectionInfos!=null){
                        mapInfos.putAll(roadSectionInfos);
                    }
                    Geometry findres = null;
                    if(endParam!=null){
                        findres = endParam.getAgFindResult().getGeometry();
                    }
                    if(findres!=null){
                        LineString lineStr = (LineString) findres;
                        int number = lineStr.getNumPoints();
                        Coordinate[] coors = lineStr.getCoordinates();
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < number; i++) {
                            sb.append(coors[i].getX());
                            sb.append(",");
                            sb.append(coors[i].getY());
                            if (i < (number - 1)) {
                                sb.append(";");
                            }
                        }
                        mapInfos.put("coor", sb.toString());
                    }
                    // A roadPhoto that is empty or "0" is sent as an empty string.
                    if(!TextUtils.isEmpty(roadSectionInfoBean.getRoadPhoto())&&!"0".equals(roadSectionInfoBean.getRoadPhoto())){
                        mapInfos.put("roadPhoto",roadSectionInfoBean.getRoadPhoto());
                    }else {
                        mapInfos.put("roadPhoto","");
                    }
                    if(!TextUtils.isEmpty(roadSectionInfoBean.getId())){
                        mapInfos.put("id",roadSectionInfoBean.getId());
                    }
                    roadSectionInfoList.add(mapInfos);
                }
                // The record list is serialised as a JSON array. sffd "1" marks sectioned data,
                // while "[]" with sffd "0" marks none.
                values.put("roadSection",new Gson().toJson(roadSectionInfoList));
                values.put("sffd","1");
            }else {
                values.put("roadSection","[]");
                values.put("sffd","0");
            }
            // Removes ids still used by any section, then ids found among the submitted files. The
            // rest, each listed once, become deletePhotoId. Loaded [a,b,c] with a still in a
            // section and b in the files gives "c".
            for(String currentId:currentPhotoIds){
                for(int i = 0;i < deletePhotoIds.size();i++){
                    if(TextUtils.equals(deletePhotoIds.get(i),currentId)){
                        deletePhotoIds.remove(i);
                        i--;
                    }
                }
            }
            if (deletePhotoIds.size() > 0)
            {
                Iterator<Map.Entry<String, ArrayList<FileBean>>> it = files.entrySet().iterator();
                while (it.hasNext())
                {
                    List<FileBean> fileBeans = it.next().getValue();
                    for (FileBean fileBean : fileBeans)
                    {
                        for (int j = 0; j < deletePhotoIds.size(); j++)
                        {
                            if (TextUtils.equals(deletePhotoIds.get(j), fileBean.getId()))
                            {
                                deletePhotoIds.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
            if (deletePhotoIds.size() > 0){
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < deletePhotoIds.size(); i++){
                    String photoId = deletePhotoIds.get(i);
                    // An id already listed earlier is not appended again.
                    if(deletePhotoIds.indexOf(photoId) == i){
                        if (stringBuilder.length() > 0){
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(photoId);
                    }
                }
                values.put("deletePhotoId", stringBuilder.toString());
            }
        }
        return formRecord;
    }
    /**
     * Builds the FormRecord that gets submitted. The base info form adds coordinates, contact
     * fields and the road number. The facility form adds geometry and deleted photo ids. The
     * fragment form flattens every stored section into JSON, with main and auxiliary server ids
     * and websectionid, and fills photoFileGroups for getUploadFile.
     */
    @Override
    public FormRecord generateFormRecord() {
        FormRecord formRecord = super.generateFormRecord();

        Map<String, String> valuesMap = formRecord.getValues();
        Map filesMap = formRecord.getFiles();
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            String bh = RoadFacilityManager.getInstance().getBh();
            if (!TextUtils.isEmpty(bh)) {
                valuesMap.put("bh", bh);
            }

            // Times are display text converted in setData2, so they are never sent back.
            if (valuesMap.containsKey("dcsj")) {
                valuesMap.remove("dcsj");
            }
            valuesMap.remove("jhsj");

            //存储区域坐标信息
            if (null != startParam) {
                valuesMap.put("qdzb", startParam.getX() + "," + startParam.getY());
                if(HouseUrlManager.OFFLINE || offlineAddressFlag) valuesMap.put("qdmc", startParam.getAddr());
            }
            if (null != endParam) {
                valuesMap.put("zdzb", endParam.getX() + "," + endParam.getY());
                if(HouseUrlManager.OFFLINE || offlineAddressFlag)  valuesMap.put("zdmc", endParam.getAddr());
            }

            String qdmc = String.valueOf(mFormPresenter.getWidget("startAddress_qdmc").getValue());
            String zdmc = String.valueOf(mFormPresenter.getWidget("endAddress_zdmc").getValue());

            valuesMap.put("qdmc", qdmc);
            valuesMap.put("zdmc", zdmc);

            // The end geometry, when present, must be a LineString and becomes semicolon-joined
            // "x,y" vertices.
            Geometry geometry = endParam == null ? null : endParam.getAgFindResult().getGeometry();
            if (geometry != null) {
                LineString lineString = (LineString) geometry;
                int num = lineString.getNumPoints();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    builder.append(coordinate.getX());
                    builder.append(",");
                    builder.append(coordinate.getY());
                    if (i < num - 1) {
                        builder.append(";");
                    }
                }
                valuesMap.put("coor", builder.toString());
            }

            valuesMap.remove("startAddress_qdmc");
            valuesMap.remove("endAddress_zdmc");

            valuesMap.remove("gj");
            valuesMap.remove("yxljsl");
            valuesMap.remove("yxhdsl");
            valuesMap.remove("yxjcksl");
            valuesMap.remove("gljqksl");
            valuesMap.remove("gbpqksl");
            valuesMap.remove("gdqqksl");
            valuesMap.remove("yxqlsl");
            valuesMap.remove("yxqlcd");
            valuesMap.remove("yxsdsl");
            valuesMap.remove("yxsdcd");

            // The stored preference, the user's mobile number and the other account value are
            // tried in that order for the contact phone.
            User user = LoginManager.getInstance().getCurrentUser();
            valuesMap.put("userDescribe", new SharedPreferencesUtil(getContext()).getString("userDescribe", ""));
            String phoneNum = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext())
                    .getString("moible", "");
            if (StringUtil.isNull(phoneNum)) {
                if (!TextUtils.isEmpty(user.getUserMobile())){
                    phoneNum = user.getUserMobile();
                } else if (!TextUtils.isEmpty(user.getDingtalkAccount())){
                    phoneNum = user.getDingtalkAccount();
                }
            }

            if (UserConstant.isQC) {
                valuesMap.put("jhrdh", phoneNum);
            }

            if (UserConstant.isSurvey){
                valuesMap.put("phone", phoneNum);
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Ids still present among the files are removed, so the remaining ones are the photos
            // the user deleted.
            if (deleteSxPhotoIds.size() > 0) {
                for (Object entry : filesMap.entrySet()) {
                    List<FileBean> list = (List<FileBean>) ((Map.Entry) entry).getValue();
                    for (FileBean bean : list) {
                        for (int i = 0; i < deleteSxPhotoIds.size(); i++) {
                            if (TextUtils.equals(deleteSxPhotoIds.get(i), bean.getId())) {
                                deleteSxPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
            if (deleteSxPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deleteSxPhotoIds.size(); i++) {
                    builder.append(deleteSxPhotoIds.get(i));
                    if (i != deleteSxPhotoIds.size() - 1) {
                        builder.append(",");
                    }
                }
                valuesMap.put("deleteSxPhotoId", builder.toString());
            }
            // The facility record needs endParam and its find result; submit checks both before
            // the listener is called.
            Geometry geometry = endParam.getAgFindResult().getGeometry();
            if (geometry instanceof Point) {
                Point centerPoint = (Point) geometry;
                valuesMap.put("coor", centerPoint.getX() + "," + centerPoint.getY());
                valuesMap.remove("address");
            } else if (geometry instanceof LineString) {
                LineString lineString = (LineString) geometry;
                int num = lineString.getNumPoints();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < num; i++) {
                    Coordinate coordinate = lineString.getCoordinates()[i];
                    builder.append(coordinate.getX());
                    builder.append(",");
                    builder.append(coordinate.getY());
                    if (i < num - 1) {
                        builder.append(";");
                    }
                }
                valuesMap.put("coor", builder.toString());
            }

        } else if (mFormCode.equals("FROM_ROADSECTION_INFO")) {  //路段信息
            valuesMap.remove("startAddress_qdmc");
            valuesMap.remove("endAddress_zdmc");
        } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // Same flattening as in generateFormRecord2, but every record carries its server id.
            List<RoadSectionInfoBean> list = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            currentPhotoIds.clear();
            if (list.size() <= 1) {
                List<RoadSectionInfoBean> listBean = new ArrayList<>();
                RoadSectionInfoBean roadBean = new RoadSectionInfoBean();
                List<FileBean> photoFileList = (List<FileBean>) filesMap.get("photos");
                List<FileBean> photoUnMainRoadFileList = (List<FileBean>) filesMap.get("photos_unmainroad");
                roadBean.setPhotos(photoFileList);
                roadBean.setUnMainRoadPhotos(photoUnMainRoadFileList);
                roadBean.setRoadSectionInfos(valuesMap);
                roadBean.setStartParam(startParam);
                roadBean.setEndParam(endParam);

                // The single section keeps its stored ids, so an edited section is sent as an
                // update and not as a new one.
                if (list.size() == 1) {
                    roadBean.setRoadPhoto(list.get(0).getRoadPhoto());
                    roadBean.setUnMainRoadPhoto(list.get(0).getUnMainRoadPhoto());
                    roadBean.setSectionLength(list.get(0).getSectionLength());
                    roadBean.setMainRoadId(list.get(0).getMainRoadId());
                    roadBean.setUnMainRoadId(list.get(0).getUnMainRoadId());
                    roadBean.setId(list.get(0).getId());
                }

                listBean.add(roadBean);
                RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(listBean);
                list = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
            }

            valuesMap.remove("roadSection");
            valuesMap.remove("sffd");
            valuesMap.remove("roadSectionId");

            photoFileGroups.clear();
            List<RoadSectionInfoBean> listSingleBean = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                RoadSectionInfoBean bean = list.get(i);
                Map<String, String> roadSectionInfoMap = bean.getRoadSectionInfos();
                String dldj = roadSectionInfoMap.get("dldj"); //道路等级
                String isJoinMainRoad = roadSectionInfoMap.get("bhfzdlbs"); //是否加入主辅路标识
                List<? extends IDictItem> roadLevelList = mFormPresenter.getDictItemsOrTreeItems("road_level");
                String roadLevel = dldj;
                for (IDictItem item : roadLevelList) {
                    if (StringUtil.isTwoStringEqual(item.getValue(), dldj)) {
                        roadLevel = item.getLabel();
                        break;
                    }
                }
                //如果是快速路  且处于主辅路断路时，主跟辅路拆成两条路
                if (StringUtil.isTwoStringEqual(roadLevel, "快速路") && StringUtil.isNotNull(isJoinMainRoad) && StringUtil.isTwoStringEqual("1", isJoinMainRoad)) {
                    // The main and auxiliary records take mainRoadId and unMainRoadId
                    // respectively, so each half keeps its own server id.
                    RoadSectionInfoBean mainBean = new RoadSectionInfoBean();
                    RoadSectionInfoBean unMainBean = new RoadSectionInfoBean();

                    Map<String, String> infoMap = new HashMap<>();
                    Map<String, String> unMainInfoMap = new HashMap<>();
                    unMainInfoMap.put("sectionLength", roadSectionInfoMap.get("sectionLength"));  //附加主辅路
                    unMainInfoMap.put("dcLength", roadSectionInfoMap.get("dcLength"));  //附加主辅路
                    unMainInfoMap.put("dldj", roadSectionInfoMap.get("dldj"));  //附加主辅路
                    unMainInfoMap.put("bhfzdlbs", roadSectionInfoMap.get("bhfzdlbs"));  //附加主辅路
                    //分别存储主辅路信息
                    for (Map.Entry<String, String> entry : roadSectionInfoMap.entrySet()) {
                        if (entry.getKey().contains("_unmainroad")) {
                            unMainInfoMap.put(entry.getKey().replace("_unmainroad", ""), entry.getValue());
                        } else {
                            infoMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    infoMap.put("isMain", "1");
                    unMainInfoMap.put("isMain", "2");

                    mainBean.setPhotos(bean.getPhotos());
                    mainBean.setStartParam(bean.getStartParam());
                    mainBean.setEndParam(bean.getEndParam());
                    mainBean.setRoadPhoto(bean.getRoadPhoto());
                    mainBean.setSectionLength(bean.getSectionLength());
                    mainBean.setRoadSectionInfos(infoMap);
                    mainBean.setId(bean.getMainRoadId());

                    unMainBean.setPhotos(bean.getUnMainRoadPhotos());
                    unMainBean.setStartParam(bean.getStartParam());
                    unMainBean.setEndParam(bean.getEndParam());
                    unMainBean.setRoadPhoto(bean.getUnMainRoadPhoto());
                    unMainBean.setSectionLength(bean.getSectionLength());
                    unMainBean.setRoadSectionInfos(unMainInfoMap);
                    unMainBean.setId(bean.getUnMainRoadId());

                    listSingleBean.add(mainBean);
                    listSingleBean.add(unMainBean);
                } else {
                    Map<String, String> infoMap = new HashMap<>();
                    for (Map.Entry<String, String> entry : roadSectionInfoMap.entrySet()) {
                        if (!entry.getKey().contains("_unmainroad"))
                            infoMap.put(entry.getKey(), entry.getValue());
                    }
                    infoMap.put("isMain", "1");
                    // Non-expressway beans are changed in place: their map loses the _unmainroad
                    // keys and gains isMain "1".
                    bean.setRoadSectionInfos(infoMap);
                    listSingleBean.add(bean);
                }
            }

            if (listSingleBean.size() > 0) {
                // Photo groups are numbered from 1 in record order, so getUploadFile keys line up
                // with records.
                int i = 1;
                List<Map<String, String>> modelList = new ArrayList<>();
                for (RoadSectionInfoBean bean : listSingleBean) {
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    AGSelectParam startParam = bean.getStartParam();
                    AGSelectParam endParam = bean.getEndParam();
                    Map<String, String> roadSectionInfoMap = bean.getRoadSectionInfos();
                    roadSectionInfoMap.remove("roadSection");

                    String hxkdStr = roadSectionInfoMap.get("minHxkd");
                    if(hxkdStr!=null) {
                        String[] necMaxValues = hxkdStr.split(",", -1);
                        roadSectionInfoMap.put("minHxkd", necMaxValues[0]);
                        roadSectionInfoMap.put("maxHxkd", necMaxValues[1]);
                    }

                    //存放图片
                    List<FileBean> photoList = bean.getPhotos();
                    for (FileBean photo : photoList) {
                        currentPhotoIds.add(photo.getId());
                    }
                    photoFileGroups.put("photofile" + i, photoList);
                    i++;

                    //存储区域坐标信息
                    if (startParam != null) {
                        map.put("qdmc", startParam.getAddr());
                        map.put("qdzb", startParam.getX() + "," + startParam.getY());
                    }

                    if (endParam != null) {
                        map.put("zdmc", endParam.getAddr());
                        map.put("zdzb", endParam.getX() + "," + endParam.getY());
                    }

                    if (roadSectionInfoMap != null) {
                        map.putAll(roadSectionInfoMap);
                    }
                    // id and websectionid carry the same value; a bean without an id writes null
                    // for both.
                    map.put("id", bean.getId());
                    map.put("websectionid",bean.getId());
                    Geometry geometry = null;
                    if (endParam != null) {
                        geometry = endParam.getAgFindResult().getGeometry();
                    }

                    if (geometry != null) {
                        LineString lineString = (LineString) geometry;
                        int num = lineString.getNumPoints();
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < num; j++) {
                            Coordinate coordinate = lineString.getCoordinates()[j];
                            builder.append(coordinate.getX());
                            builder.append(",");
                            builder.append(coordinate.getY());
                            if (j < num - 1) {
                                builder.append(";");
                            }
                        }
                        map.put("coor", builder.toString());
                    }

                    if (!TextUtils.isEmpty(bean.getRoadPhoto()) && !"0".equals(bean.getRoadPhoto())) {
                        map.put("roadPhoto", bean.getRoadPhoto());
                    } else {
                        map.put("roadPhoto", "");
                    }
                    modelList.add(map);
                }

                valuesMap.put("roadSection", new Gson().toJson(modelList));
                valuesMap.put("sffd", "1");
            } else {
                valuesMap.put("roadSection", "[]");
                valuesMap.put("sffd", "0");
            }

            // Same two-stage pruning as in generateFormRecord2, each id listed once in
            // deletePhotoId.
            for (String id : currentPhotoIds) {
                for (int i = 0; i < deletePhotoIds.size(); i++) {
                    if (TextUtils.equals(deletePhotoIds.get(i), id)) {
                        deletePhotoIds.remove(i);
                        i--;
                    }
                }
            }
            if (deletePhotoIds.size() > 0) {
                for (Object entry : filesMap.entrySet()) {
                    List<FileBean> fileBeans = (List<FileBean>) ((Map.Entry) entry).getValue();
                    for (FileBean bean : fileBeans) {
                        for (int i = 0; i < deletePhotoIds.size(); i++) {
                            if (TextUtils.equals(deletePhotoIds.get(i), bean.getId())) {
                                deletePhotoIds.remove(i);
                                i--;
                            }
                        }
                    }
                }
            }
            if (deletePhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < deletePhotoIds.size(); i++) {
                    String str = deletePhotoIds.get(i);
                    // Skips an id already listed earlier, so repeated ids are sent once.
                    if (deletePhotoIds.indexOf(str) == i) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(str);
                    }
                }
                valuesMap.put("deletePhotoId", builder.toString());
            }
        }
        return formRecord;
    }

    /**
     * Returns the groups filled by the last record build, so one of the generateFormRecord methods
     * must run first or the map is empty or stale.
     */
    @Override
    public Map<String, List<FileBean>> getUploadFile() {
        return photoFileGroups;
    }

    /**
     * The no-argument submit always passes flag 1 to the listener.
     */
    @Override
    protected void submit() {
        submit(1);
    }

    /**
     * Builds a "1"/"0" visibility map from the live widgets. For an expressway with bhfzdlbs "1",
     * highRoadType is set to "1" and then "2", visibility is read after each, and the _unmainroad
     * entries from the second read are merged into the first. highRoadType is left at "2"
     * afterwards.
     */
    @Override
    public Map<String, String> getRoadSectionVisibleInfos() {
        Map<String, String> visibleMainRoadInfos = new HashMap<>();
        Map<String, String> visibleUnMainRoadInfos = new HashMap<>();
        String dcdj = "";
        String roadType = "";
        try {
            dcdj = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
            roadType = String.valueOf(mFormPresenter.getWidget("bhfzdlbs").getValue());
        }catch(Exception e){
            e.printStackTrace();
            dcdj = "";
            roadType = "";
        }


        List<? extends IDictItem> roadLevelList = mFormPresenter.getDictItemsOrTreeItems("road_level");
        String roadLevel = dcdj;
        for (IDictItem item : roadLevelList) {
            if (item.getValue().equals(dcdj)) {
                roadLevel = item.getLabel();
                break;
            }
        }

        //如果是快速路  且处于主辅路断路时，主跟辅路拆成两条路
        if ("快速路".equals(roadLevel) && StringUtil.isNotNull(roadType) && StringUtil.isTwoStringEqual(roadType, "1")) {
            // Road-level lookups here compare item values directly, so a dictionary item with a
            // null value throws.
            mFormPresenter.getWidget("highRoadType").setValue("1");
            Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }

            mFormPresenter.getWidget("highRoadType").setValue("2");

            Map<String, String> curWidgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : curWidgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleUnMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleUnMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }

            for (Map.Entry<String, String> entry : visibleUnMainRoadInfos.entrySet()) {
                if (entry.getKey().contains("unmainroad")) {
                    visibleMainRoadInfos.put(entry.getKey(), entry.getValue());
                }
            }

        } else {
            Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
            for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                if (mFormPresenter.getWidget(entry.getKey()) != null) {
                    if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                        visibleMainRoadInfos.put(entry.getKey(), "1");
                    } else {
                        visibleMainRoadInfos.put(entry.getKey(), "0");
                    }
                }
            }
        }
        return visibleMainRoadInfos;
    }

    /**
     * 提交
     */
    @Override
    protected void submit(int flag) {

        // Facility form: needs a listener, a passing validate() and a drawn geometry, then sends
        // the widget values, endParam and the fac_photos files. Section form: sends the start and
        // end widget values cast to AGSelectParam together with visibility flags. Other codes do
        // nothing.
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {  //设施信息
            if (submitClickListener != null && validate()) {
                if (endParam == null || endParam.getAgFindResult() == null || endParam.getAgFindResult().getGeometry() == null) {
                    DialogUtil.MessageBox(getActivity(), "提示", "当前未绘制位置，或因变化了设施类型导致原位置信息失效，请点击新增位置信息按钮并完成位置信息添加后再次提交。");
                    return;
                }

                // fac_photos files are taken from the presenter, so photos removed in the picker
                // are not sent.
                List<FileBean> list = (List) mFormPresenter.getFiles().get("fac_photos");

                RoadFacilitlyBean bean = new RoadFacilitlyBean();
                bean.setFacilitieInfo(mFormPresenter.getWidgetValues());
                if (endParam != null) {
                    bean.setEndParam(endParam);
                }

                bean.setPhotoList(list);
                submitClickListener.onAddRoadFacilityItemClick(bean, flag);
            }
        } else if ("FROM_ROADSECTION_INFO".equals(mFormCode)) {  //路段信息
            if (roadSectionSubmitListener != null) {
                // The address widgets' values must be AGSelectParam instances for these casts to
                // succeed.
                AGSelectParam startParam = (AGSelectParam) mFormPresenter.getWidget("startAddress_qdmc").getValue();
                AGSelectParam endParam = (AGSelectParam) mFormPresenter.getWidget("endAddress_zdmc").getValue();

                Map<String, String> visibleMainRoadInfos = new HashMap<>();

                Map<String, String> widgetValuesMap = mFormPresenter.getWidgetValues();
                for (Map.Entry<String, String> entry : widgetValuesMap.entrySet()) {
                    if (mFormPresenter.getWidget(entry.getKey()) != null) {
                        if (mFormPresenter.getWidget(entry.getKey()).isVisible()) {
                            visibleMainRoadInfos.put(entry.getKey(), "1");
                        } else {
                            visibleMainRoadInfos.put(entry.getKey(), "0");
                        }
                    }
                }

                roadSectionSubmitListener.onItemClick(startParam, endParam, visibleMainRoadInfos);
            }
        }
    }

    @Override
    public void setSubmitkOnClickListener(SubmitkOnClickListener submitkOnClickListener) {
        submitClickListener = submitkOnClickListener;
    }

    public void setSubmitAddRoadInfoOnClickListener(SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener) {
        this.submitAddRoadInfoListener = submitAddRoadInfoListener;
    }

    @Override
    public void setRoadSectionSubmitClickListener(RoadSectionSubmitClickListener submitClickListener) {
        roadSectionSubmitListener = submitClickListener;
    }

    @Override
    public void setmAddRoadSectionClickListener(BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener) {
        this.addRoadSectionListener = addRoadSectionListener;
    }

    public void setmCheckRoadFacilityClickListener(BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityListener) {
        this.checkRoadFacilityListener = checkRoadFacilityListener;
    }

    /**
     * Ignored while locked or when the type is unchanged. Otherwise the new type is stored,
     * startParam is cleared and the map button caption returns to the draw-new text.
     */
    private void updateFacilityType(int type) {
        if (facilityTypeLocked)
            return;
        if (facilityType == type)
            return;
        facilityType = type;
        startParam = null;
        WEUIButton button = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
        button.setText("绘制设施空间图形");

    }

    private void showRoadFacilityHelp(boolean isRoad) {
        // 道路设施帮助提示，状态未变化时不重复显示
        if (roadFacilityHelpState != 1 && isRoad) {
            // Calls with true, true, false show the road help once and then the other help; the
            // repeated true shows nothing.
            Map<String, String> htmlTxt = HelpMsgUtils.getRoadFacilitlyHelp(isRoad);
            HelpMsgUtils.showHelpMsg(mFormView, htmlTxt);
            roadFacilityHelpState = 1;
        } else if (roadFacilityHelpState != 0 && !isRoad) {
            Map<String, String> htmlTxt = HelpMsgUtils.getRoadFacilitlyHelp(isRoad);
            HelpMsgUtils.showHelpMsg(mFormView, htmlTxt);
            roadFacilityHelpState = 0;
        }
    }

    /**
     * @param widget    发生表单变化的控件
     * @param newVal    控件最新的值
     * @param extra     控件变化值中的特殊属性，如扩展属性，额外的控件
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object newVal, @Nullable Object extra, boolean isChecked) {
        // Reacts to value changes from widgets registered through addWidgetListener. newVal is
        // compared with display labels such as 桥梁, not with stored codes.
        final String elementCode = widget.getElement().getElementCode();
        if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            // Read up front because several category branches reload jgxs options.
            AGMultiCheck jgxs_multicheck = (AGMultiCheck) mFormPresenter.getWidget("jgxs").getView();
            if ("zycztlb".equals(elementCode)) {
                mFormPresenter.getWidget("isfl").setVisible(false);
                mFormPresenter.getWidget("hdhcdsl").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setVisible(false);
                mFormPresenter.getWidget("qtzycztlb").setValue("");
                mFormPresenter.getWidget("jgxs").setVisible(true);
                mFormPresenter.getWidget("yh").setVisible(false);

                // Each category sets which extra fields show, which option list jgxs gets and the
                // geometry type passed to updateFacilityType: 环岛 gives 0, 高架 1 and 桥梁 2. A label
                // containing 以上 is tested before the exact matches, but one containing 涵洞 is kept
                // out so that 4m以上涵洞 reaches the 桥梁 branch and gets type 1.
                if (newVal.toString().contains("以上") && !newVal.toString().contains("涵洞")) {
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("yh").setVisible(true);
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_luji_jgxs"));
                    updateFacilityType(2);
                } else if ("桥梁".equals(newVal.toString()) || "4m以上涵洞".equals(newVal.toString())) {
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    if ("桥梁".equals(newVal.toString()))
                        updateFacilityType(2);
                    else
                        updateFacilityType(1);
                } else if ("环岛".equals(newVal.toString())) {
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    updateFacilityType(0);
                } else if ("隧道".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sd_jgxs"));
                    mFormPresenter.getWidget("hdhcdsl").setVisible(true);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("hdhcdsl").setValue("");
                    updateFacilityType(2);
                } else if ("高架".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").setVisible(false);
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    mFormPresenter.getWidget("isfl").setVisible(true);
                    updateFacilityType(1);
                } else if ("立交".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_lj_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateFacilityType(1);
                } else if ("交叉口".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_jck_jgxs"));
                    mFormPresenter.getWidget("wzmc").setVisible(false);
                    updateFacilityType(1);
                } else if ("其他重要地".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    mFormPresenter.getWidget("qtzycztlb").setVisible(true);
                    updateFacilityType(0);
                } else {
                    mFormPresenter.getWidget("jgxs").initData(mFormPresenter.getDictItemsOrTreeItems("road_sc_kklb"));
                    mFormPresenter.getWidget("wzmc").setVisible(true);
                    updateFacilityType(0);
                }
            } else if ("sslx".equals(elementCode)) {
                // Switching the facility kind relabels zycztlb and jgxs, reloads zycztlb options
                // and toggles the help. Only 沿线设施 also forces geometry type 0.
                AGMultiCheck zycztlb_multicheck = (AGMultiCheck) mFormPresenter.getWidget("zycztlb").getView();
                mFormPresenter.getWidget("isfl").setVisible(false);
                if ("重要承灾体".equals(newVal.toString())) {
                    showRoadFacilityHelp(true);
                    zycztlb_multicheck.setTextViewName("重要承灾体类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_zyczt"));
                    jgxs_multicheck.setTextViewName("结构形式");
                } else if ("沿线设施".equals(newVal.toString())) {
                    showRoadFacilityHelp(false);
                    zycztlb_multicheck.setTextViewName("沿线设施类别");
                    mFormPresenter.getWidget("zycztlb").initData(mFormPresenter.getDictItemsOrTreeItems("road_yxss"));
                    updateFacilityType(0);
                    jgxs_multicheck.setTextViewName("开口类别");
                }
            } else if ("yh".equals(elementCode)) {
                // Keeps 无 exclusive. Choosing it leaves only 无 selected and closes the popup;
                // choosing anything else while 无 is selected replaces the selection with that
                // item.
                NewAGMultiCheck yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("yh").getView();
                if (yh_multicheck != null && "无".equals(newVal.toString())) {
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add("无");
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                    yh_multicheck.getPopuWindow().dismiss();
                } else if (yh_multicheck != null && yh_multicheck.getPopuWindow().getSelectedItems().contains("无")) {
                    yh_multicheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add(newVal.toString());
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                }
            }
        } else if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO") || mFormCode.equals("FROM_ROADSECTION_INFO") || mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            // A unit name is shown when its companion is non-empty and not 无法查明; otherwise it is
            // hidden and cleared. The same rule covers the three companions below.
            if ("jsdwyw".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jsdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw").setVisible(false);
                    mFormPresenter.getWidget("jsdw").setValue("");
                }
            }
            if ("jsdwyw_unmainroad".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("jsdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("jsdw_unmainroad").setValue("");
                }
            }
            if ("sjdwyw".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("sjdw").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw").setVisible(false);
                    mFormPresenter.getWidget("sjdw").setValue("");
                }
            }
            if ("sjdwyw_unmainroad".equals(elementCode)) {
                if (!StringUtil.isNull(newVal.toString()) && !"无法查明".equals(newVal.toString())) {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(true);
                } else {
                    mFormPresenter.getWidget("sjdw_unmainroad").setVisible(false);
                    mFormPresenter.getWidget("sjdw_unmainroad").setValue("");
                }
            }
            NewAGMultiCheck yh_multicheck = null;
            if (!mFormCode.equals("QG_FROM_ROADBASEINFO_INFO"))
                yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();

            //填报道路是否是主路
            String fbroad = "1";
            // Read once, so the auxiliary branches below all see the same highRoadType value.
            if (mFormPresenter.getWidget("highRoadType") != null)
                fbroad = String.valueOf(mFormPresenter.getWidget("highRoadType").getValue());
            // Changing the grade first resets to main-road fields. Only 快速路 offers bhfzdlbs; any
            // other grade hides it, clears it and forces highRoadType back to "1".
            if ("dldj".equals(elementCode)) {
                setUnMainRoadVisible(false);
                applyRoadFieldVisibility(true);
                // 根据道路等级选择”其他“显示其他道路等级的输入框
                if ("其他".equals(newVal.toString())) {
                    mFormPresenter.getWidget("qtdldj").setVisible(true);
                } else {
                    mFormPresenter.getWidget("qtdldj").setVisible(false);
                    mFormPresenter.getWidget("qtdldj").setValue("");
                }
                //判断是否选择快速路，显示是否为辅助道路表视图
                if ("快速路".equals(newVal.toString())) {
                    mFormPresenter.getWidget("bhfzdlbs").setVisible(true);
                } else {
                    mFormPresenter.getWidget("bhfzdlbs").setVisible(false);
                    mFormPresenter.getWidget("bhfzdlbs").setValue("");
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                    mFormPresenter.getWidget("highRoadType").setValue("1");
                }
            } else if ("bhfzdlbs".equals(elementCode)) {
                // Only 是 offers the main or auxiliary switch; any other answer returns to
                // main-road fields with highRoadType "1".
                if ("是".equals(newVal.toString())) {
                    mFormPresenter.getWidget("highRoadType").setVisible(true);
                } else {
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                    mFormPresenter.getWidget("highRoadType").setVisible(false);
                    mFormPresenter.getWidget("highRoadType").setValue("1");
                }

            } else if ("highRoadType".equals(elementCode)) {
                // The switch shows one road's fields and hides the other's, by label 主路 or 辅路.
                if ("主路".equals(newVal.toString())) {
                    setUnMainRoadVisible(false);
                    applyRoadFieldVisibility(true);
                } else if ("辅路".equals(newVal.toString())) {
                    setUnMainRoadVisible(true);
                    applyRoadFieldVisibility(false);
                }

            } else if ("zzjdcdkd".equals(elementCode) || "zzjdcdkd_unmainroad".equals(elementCode)) {
                // 其他 shows the width text field, and other values hide and clear it. The auxiliary
                // field changes only while highRoadType is "2".
                if ("其他".equals(newVal.toString())) {
                    if ("zzjdcdkd".equals(elementCode)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(true);
                    } else if ("zzjdcdkd_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(true);
                        }
                    }
                } else {
                    if ("zzjdcdkd".equals(elementCode)) {
                        mFormPresenter.getWidget("qtzzjdcdkd").setVisible(false);
                        mFormPresenter.getWidget("qtzzjdcdkd").setValue("");
                    } else if ("zzjdcdkd_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setVisible(false);
                            mFormPresenter.getWidget("qtzzjdcdkd_unmainroad").setValue("");
                        }
                    }
                }
            } else if ("sfjfhx".equals(elementCode) || "sfjfhx_unmainroad".equals(elementCode)) {
                // Checking 是 sets zzfjdcdkd to 0 and disables it. Otherwise, only in editable
                // states 1 and 2, the field is re-enabled and cleared. The auxiliary version acts
                // only while highRoadType is "2".
                if ("是".equals(newVal.toString()) && isChecked) {
                    if ("sfjfhx".equals(elementCode)) {
                        mFormPresenter.getWidget("zzfjdcdkd").setValue("0");
                        mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                    } else if ("sfjfhx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("0");
                            mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                        }
                    }

                } else {
                    if ("sfjfhx".equals(elementCode)) {
                        if (mFormState == 1 || mFormState == 2) {
                            mFormPresenter.getWidget("zzfjdcdkd").setEnable(true);
                            mFormPresenter.getWidget("zzfjdcdkd").setValue("");
                        }
                    } else if ("sfjfhx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            if (mFormState == 1 || mFormState == 2) {
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(true);
                                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setValue("");
                            }
                        }
                    }
                }
            } else if ("zjycdzx".equals(elementCode) || "zjycdzx_unmainroad".equals(elementCode)) {
                // 无 hides the related date picker, and any other value shows it.
                if ("无".equals(newVal.toString())) {
                    if ("zjycdzx".equals(elementCode)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(false);
                    } else if ("zjycdzx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(false);
                        }
                    }
                } else {
                    if ("zjycdzx".equals(elementCode)) {
                        mFormPresenter.getWidget("zjycdzxsj").setVisible(true);
                    } else if ("zjycdzx_unmainroad".equals(elementCode)) {
                        if ("2".equals(fbroad)) {
                            mFormPresenter.getWidget("zjycdzxsj_unmainroad").setVisible(true);
                        }
                    }
                }
            } else if (elementCode.contains("qydzgz")) {
                // Picks the main or auxiliary qydzgz check and applies the same exclusive-无 rule
                // as yh.
                if ("qydzgz".equals(elementCode)) {
                    yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz").getView();
                } else if ("qydzgz_unmainroad".equals(elementCode)) {
                    yh_multicheck = (NewAGMultiCheck) mFormPresenter.getWidget("qydzgz_unmainroad").getView();
                }
                if (yh_multicheck != null && "无".equals(newVal.toString())) {
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add("无");
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                    yh_multicheck.getPopuWindow().dismiss();
                } else if (yh_multicheck != null && yh_multicheck.getPopuWindow().getSelectedItems().contains("无")) {
                    yh_multicheck.getPopuWindow().clearSelection();
                    ArrayList<String> selectedItems = new ArrayList<>();
                    selectedItems.add(newVal.toString());
                    yh_multicheck.getPopuWindow().setSelectedItems(selectedItems);
                }
            } else if ("xcdcqk".equals(elementCode)) {
                // Choosing 不需要调查 shows the reason field. Once initFormData has been set by
                // setData2, a dialog that cannot be dismissed by tapping outside asks for
                // confirmation, and cancelling clears the choice. During initial filling no dialog
                // appears.
                final NewAGMultiCheck newAGMultiCheck = (NewAGMultiCheck) widget.getView();
                if ("不需要调查".equals(newVal) && isChecked) {
                    mFormPresenter.getWidget("bxdcyy").setVisible(true);
                    if (initFormData) {
                        DialogUtil.MessageBoxCannotCancel(getActivity(),
                                "提示",
                                "您已选择不需要调查，所有调查指标将不保存。",
                                (dialog, which) -> onSkipSurveyConfirmed(newAGMultiCheck, dialog, which),
                                (dialog, which) -> onSkipSurveyCancelled(newAGMultiCheck, dialog, which));
                        newAGMultiCheck.setRedtagText("您已选择不需要调查，所有调查指标将不保存，仅保存拍摄的照片。");
                    }
                } else {
                    mFormPresenter.getWidget("bxdcyy").setVisible(false);
                    if (initFormData) {
                        newAGMultiCheck.setRedtagText("");
                    }
                }
            }
        }
    }

    /**
     * Confirmation keeps the choice and reworded red tag.
     */
    private static void onSkipSurveyConfirmed(NewAGMultiCheck check, DialogInterface dialog, int which) {
        dialog.dismiss();
        check.setRedtagText("您已选择不需要调查，所有调查指标将不保存。");
    }

    /**
     * Cancelling clears xcdcqk and hides the reason field again.
     */
    private void onSkipSurveyCancelled(NewAGMultiCheck check, DialogInterface dialog, int which) {
        check.setValue("");
        mFormPresenter.getWidget("bxdcyy").setVisible(false);
        if (initFormData)
            check.setRedtagText("");
        dialog.dismiss();
    }

    /**
     * The host must be a RoadFormActivity, since it is cast without a check. The hcjg button
     * appears only when that activity holds sample results.
     */
    @Override
    public void showSampleResultButton() {
        if (getActivity() != null) {
            List sampleResultHisList = ((RoadFormActivity)getActivity()).mSampleResultHisList;
            if (sampleResultHisList != null && !sampleResultHisList.isEmpty()) {
                BaseFormWidget hcjgWidget = mFormPresenter.getWidget("hcjg");
                hcjgWidget.setVisible(true);
                hcjgWidget.getButton().setEnabled(true);
                hcjgWidget.getButton().setOnClickListener(v -> showSampleResultDialog(sampleResultHisList, v));
            }
        }
    }

    private void showSampleResultDialog(List sampleResultHisList, View v) {
        CheckResultDialog.showTipDialog(getActivity(), sampleResultHisList);
    }

    //修改分段的回调
    @Override
    public void changeSectionFragment(final List<RoadSectionInfoBean> mainAndUnMainRoadList) {
        // Publishes the list to the manager and to this fragment, then rebuilds the UI. With two
        // or more sections it sums lengths and, on the fragment form, adds one numbered cell per
        // section. With exactly one it flattens that section into a map and loads its photos.
        // setData2 then receives that map, which is empty in the multi-section case.
        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(mainAndUnMainRoadList);
        roadSectionInfoBeanList = mainAndUnMainRoadList;
        // Old cells are removed before new ones are added; index and roadLength restart only in
        // that case.
        if (sectionCells.size() > 0) {
            //当切换分段选择的面板的时候，先删除所有分段信息的按钮
            for (WEUICell sectionCell : sectionCells) {
                mFormPresenter.removeViews(sectionCell);
            }
            index = 0;
            roadLength = 0;
        }
        //清空所有分段信息的按钮
        sectionCells.clear();
        Map<String, Object> roadSectionDataMap = new HashMap<>();
        //设置总体的里程和道路长度
        if (mainAndUnMainRoadList.size() > 1) {
            for (final RoadSectionInfoBean sectionInfoBean : mainAndUnMainRoadList) {
                currentSection = sectionInfoBean;
                index++;
                // Lengths "1.2" and "0.35" add up to 1.55 in roadLength.
                if (!TextUtils.isEmpty(sectionInfoBean.getSectionLength())) {
                    double length = Double.valueOf(sectionInfoBean.getSectionLength());
                    roadLength += length;
                }
                //改变道路分段信息按钮上的文字(第一段、第二段....)
                if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
                    //点击分段，查看某一段详细内容
                    sectionCell = new WEUICell(getActivity());
                    // Navigable cell named with the Chinese numeral of its position, for example
                    // 道路分段三 for the third.
                    sectionCell.setCanNav(true);
                    sectionCell.setId(index);
                    final String NumInChinese = int2chineseNum(index);
                    sectionCell.setName("道路分段" + NumInChinese);

                    String strLength = sectionInfoBean.getSectionLength();
                    if (!TextUtils.isEmpty(strLength)) {
                        double length = Double.parseDouble(strLength);
                        // Rounds the stored length HALF_UP to two places, so 1.236 becomes "1.24".
                        BigDecimal decimal = new BigDecimal(length);
                        sectionInfoBean.setSectionLength(String.valueOf(decimal.setScale(2, RoundingMode.HALF_UP)));
                    }

                    if (sectionInfoBean.getRoadSectionInfos() != null && sectionInfoBean.getRoadSectionInfos().get("dcLength") != null) {
                        sectionCell.setContent("");
                    } else {
                        sectionCell.setContent("");
                    }

                    sectionCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The view id is the 1-based index set above, so id 3 opens list entry
                            // 2.
                            int id = v.getId();
                            int status = MyTaskManager.getInstance().getStatus();
                            RoadSectionInfoBean roadSectionInfoBean = mainAndUnMainRoadList.get(id - 1);
                            Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);
                            IntentLike intentLike = IntentLike.getClearIntentLike();
                            final ArrayList<FileBean> photos = new ArrayList<>();
                            final ArrayList<FileBean> unMainRoadphotos = new ArrayList<>();
                            photos.addAll(roadSectionInfoBean.getPhotos());
                            unMainRoadphotos.addAll(roadSectionInfoBean.getUnMainRoadPhotos());
                            if (null != roadParam) {
                                intentLike.putExtra("roadParam", roadParam);
                            } else {
                                intentLike.putExtra("roadParam", startParam);
                            }
                            intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
                            intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
                            intentLike.putExtra("EXTRA_SECTION_SAMPLEITEMINFO", mSampleItemInfoPopUpMaps);
                            intentLike.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
                            intentLike.putExtra("EXTRA_PPAS", mPPass);
                            intentLike.putExtra("EXTRA_DCSJ", mDcsj);
                            intentLike.putExtra("bh", mBh);
                            intentLike.putExtra("startDetailAddress", roadSectionInfoBean.getStartParam());
                            intentLike.putExtra("endDetailAddress", roadSectionInfoBean.getEndParam());
                            intentLike.putExtra("sectionLength", roadSectionInfoBean.getSectionLength());

                            intentLike.putExtra("photos", photos);
                            intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
                            intentLike.putExtra("unMainRoadphotos", unMainRoadphotos);
                            intentLike.putExtra("sectionParam", JsonUtil.getJson(roadSectionInfoBean.getRoadSectionInfos()));
                            intentLike.putExtra("sectionIndex", id - 1);
                            intentLike.putExtra("mainRoadId", StringUtil.isEmpty(roadSectionInfoBean.getMainRoadId()) ? roadSectionInfoBean.getId() : roadSectionInfoBean.getMainRoadId());
                            intentLike.putExtra("unMainRoadId", roadSectionInfoBean.getUnMainRoadId());
                            intentLike.putExtra("EXTRA_TASK_ISSAMPLE", isSample);

                            // Task status 2 opens the section read-only (state 3, isCanEdit
                            // false). Otherwise the section uses the host activity's form state.
                            if (status == 2){
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, 3);
                                intentLike.putExtra("isCanEdit", false);
                            }else {
                                intentLike.putExtra(FormFragment.EXTRA_FORM_STATE, getFormStateFromActivity());
                            }
                            startActivityForResult(intent, MODIFY_ROAD);
                        }
                    });
                    mFormPresenter.addViews("checkRoadSectionListBtn", 1, sectionCell);
                    sectionCells.add(sectionCell);
                }
            }
        } else if (mainAndUnMainRoadList.size() == 1) {
            // Single section: its values are copied into a map for setData2.
            RoadSectionInfoBean roadSectionInfoBean = mainAndUnMainRoadList.get(0);
            Map<String, String> map = roadSectionInfoBean.getRoadSectionInfos();
            ArrayList<FileBean> sectionPhotos = (ArrayList<FileBean>) roadSectionInfoBean.getPhotos();
            ArrayList<FileBean> sectionUnMainRoadPhotos = (ArrayList<FileBean>) roadSectionInfoBean.getUnMainRoadPhotos();
            // The interval is split on the bean's own map, so "20,40" is stored as minHxkd "20"
            // and maxHxkd "40", which setData2 rejoins.
            String minhxkd = map.get("minHxkd");
            //判断minhxkd是否不为null，切割minhxkd的min和max
            if (minhxkd != null) {
                String[] minhxkds = minhxkd.split(",", -1);
                map.put("minHxkd", minhxkds[0]);
                map.put("maxHxkd", minhxkds[1]);
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                roadSectionDataMap.put(entry.getKey(), entry.getValue());
            }
            roadSectionDataMap.put("sectionLength", roadSectionInfoBean.getSectionLength());
            setPic(sectionPhotos);
            if (roadSectionInfoBean.getUnMainRoadPhotos().size() > 0) {
                setUnMainRoadPic(sectionUnMainRoadPhotos);
            }
        }
        //填写分段的数量，边界处数据有特殊处理
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode)) {
            sectionCountInfo = new RoadSectionCountInfoBean();
            sectionCountInfo.setIndex(index);
            sectionCountInfo.setTotalLength(roadLength);
            // With zero or one section, fdsl is 1 and the section fields show. When dldj holds the
            // value "1" and bhfzdlbs is "1", highRoadType decides whether main or auxiliary fields
            // show.
            if (mainAndUnMainRoadList.size() <= 1) {
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(1));
                applySectionFieldVisibility(true);
                if (roadSectionDataMap.get("dldj") != null
                        && "1".equals(roadSectionDataMap.get("dldj").toString())) {
                    if (roadSectionDataMap.get("bhfzdlbs") != null) {
                        if ("1".equals(roadSectionDataMap.get("bhfzdlbs").toString())) {
                            mFormPresenter.setWidgetVisible("highRoadType", true);
                            final String lx = mFormPresenter.getWidget("highRoadType").getValue().toString();
                            if ("1".equals(lx.toString())) {
                                //不是辅道的处理
                                setUnMainRoadVisible(false);
                                applyRoadFieldVisibility(true);
                            } else if ("2".equals(lx.toString())) {
                                //辅道的处理
                                setUnMainRoadVisible(true);
                                applyRoadFieldVisibility(false);
                            }
                        }
                    }
                }
            } else {
                // With several sections, fdsl shows the count and the section fields are hidden,
                // because each section is edited in its own screen.
                mFormPresenter.setWidgetValue("fdsl", String.valueOf(sectionCountInfo.getIndex()));
                applySectionFieldVisibility(false);
            }
        }
        //为每个分段的详细数据填写上之前选好的分段对应信息
        setData2(roadSectionDataMap);
    }

    //取所在页面的表单状态，默认为1
    private int getFormStateFromActivity() {
        // Any host other than RoadFormActivity yields 1.
        int formState = 1;
        FragmentActivity activity = getActivity();
        if (activity instanceof RoadFormActivity) {
            formState = ((RoadFormActivity) activity).mFormState;
        }
        return formState;
    }

    /**
     * 获取分段的数量
     */
    public String getFdNum() {
        // Requires an AGEditText fdsl widget; the value is the text shown there.
        return ((AGEditText) mFormPresenter.getWidget("fdsl").getView()).getValue();
    }


    /**
     * Shows or hides every auxiliary field on the two section forms. Hiding always hides. Showing
     * keeps the dependencies: 其他 text only for label 其他, width fields by road form, unit names
     * only when the companion is non-empty and not "1", and the date only when zjycdzx is neither
     * 无 nor empty.
     */
    private void setUnMainRoadVisible(boolean isVisible) {
        //显示或隐藏辅道相关字段
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            // Completion date and road form of the auxiliary road follow isVisible directly.
            mFormPresenter.setWidgetVisible("tcrq_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("lfxs_unmainroad", isVisible);  //路幅形式
            //显示或者隐藏其他
            List<? extends IDictItem> lkfwlx = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            // The stored value is swapped for its dictionary label. An exception during lookup
            // blanks it, which hides all dependent width fields.
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue());
            try {
                for (IDictItem item : lkfwlx) {
                    if (item.getValue().equals(lfxs)) {
                        lfxs = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                lfxs = "";
            }
            if ("其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs_unmainroad", false);
            }
            if ("一幅路".equals(lfxs) || "三幅路".equals(lfxs) || "其他".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd_unmainroad", false);
            }
            if ("两幅路".equals(lfxs) || "四幅路".equals(lfxs)) {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", isVisible);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("esflzc_unmainroad", false);
                mFormPresenter.setWidgetVisible("esflyc_unmainroad", false);

            }
            mFormPresenter.setWidgetVisible("jdcdsds_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("jdcds_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzjdcdkd_unmainroad", isVisible);
            //显示或者隐藏其他
            List<? extends IDictItem> zzcdk = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String zzjdckd = String.valueOf(mFormPresenter.getWidget("zzjdcdkd_unmainroad").getValue());
            try {
                for (IDictItem item : zzcdk) {
                    if (item.getValue().equals(zzjdckd)) {
                        zzjdckd = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zzjdckd = "";
            }
            if ("其他".equals(zzjdckd)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", isVisible);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzfjdcdkd_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zzrxdkd_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("minHxkd_unmainroad", isVisible);
            // Regardless of isVisible, zzfjdcdkd_unmainroad stays disabled at 0 while
            // sfjfhx_unmainroad is "1".
            if (TextUtils.equals("1", (String) mFormPresenter.getWidget("sfjfhx_unmainroad").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd_unmainroad").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd_unmainroad", "0");
            }

            mFormPresenter.setWidgetVisible("sjsd_unmainroad", isVisible);      //设计速度
            mFormPresenter.setWidgetVisible("jsdwyw_unmainroad", isVisible);
            if (isVisible) {
                String jsdwyw = String.valueOf(mFormPresenter.getWidget("jsdwyw_unmainroad").getValue());
                boolean b = !StringUtil.isNull(jsdwyw) && !"1".equals(jsdwyw);
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", b);
            } else {
                mFormPresenter.setWidgetVisible("jsdw_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw_unmainroad", isVisible);
            if (isVisible) {
                String sjdwyw = String.valueOf(mFormPresenter.getWidget("sjdwyw_unmainroad").getValue());
                boolean b = !StringUtil.isNull(sjdwyw) && !"1".equals(sjdwyw);
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", b);
            } else {
                mFormPresenter.setWidgetVisible("sjdw_unmainroad", false);
            }
            mFormPresenter.setWidgetVisible("gldw_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("yhdw_unmainroad", isVisible);

            mFormPresenter.setWidgetVisible("sjjdkzsf_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("qydzgz_unmainroad", isVisible);
            mFormPresenter.setWidgetVisible("zjycdzx_unmainroad", isVisible);
            //显示或者隐藏其他
            List<? extends IDictItem> dzx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String zjycdzx = String.valueOf(mFormPresenter.getWidget("zjycdzx_unmainroad").getValue());
            try {
                for (IDictItem item : dzx) {
                    if (item.getValue().equals(zjycdzx)) {
                        zjycdzx = item.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                zjycdzx = "";
            }
            if ("无".equals(zjycdzx) || "".equals(zjycdzx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj_unmainroad", isVisible);
            }
            mFormPresenter.setWidgetVisible("photos_unmainroad", isVisible);    //照片
        }
    }

    /**
     * 根据字典项把道路字段的值转换为 "0"/"1" 标记
     *
     * @param attr 字段名与字典值的映射
     */
    private Map<String, String> convertDictValuesToFlags(Map<String, String> attr) {
        // Turns stored values into the "0"/"1" flags that validate uses to decide which empty
        // fields matter. Dependent fields take their flag from the parent's label, and other keys
        // get "1" unless set already or one of bhfzdlbs, dlmc, dlbh and qtdldj. Because the
        // catch-all never overwrites, a parent's flag wins whatever the map order. Example: an
        // lfxs of 两幅路 gives qtlfxs 0, ysfllmkd 0, esflzc 1 and esflyc 1.
        Map<String, String> tempHashMap = new HashMap<>();
        for (Map.Entry<String, String> entry : attr.entrySet()) {
            if ("lfxs".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("其他".equals(value)) {
                    tempHashMap.put("qtlfxs", "1");
                } else {
                    tempHashMap.put("qtlfxs", "0");
                }
                if ("一幅路".equals(value) || "三幅路".equals(value) || "其他".equals(value)) {
                    tempHashMap.put("ysfllmkd", "1");
                } else {
                    tempHashMap.put("ysfllmkd", "0");
                }

                if ("两幅路".equals(value) || "四幅路".equals(value)) {
                    tempHashMap.put("esflzc", "1");
                    tempHashMap.put("esflyc", "1");
                } else {
                    tempHashMap.put("esflzc", "0");
                    tempHashMap.put("esflyc", "0");
                }

            } else if ("zzjdcdkd".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("其他".equals(value)) {
                    tempHashMap.put("qtzzjdcdkd", "1");
                } else {
                    tempHashMap.put("qtzzjdcdkd", "0");
                }
            } else if ("zjycdzx".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("无".equals(value) || "".equals(value)) {
                    tempHashMap.put("zjycdzxsj", "0");
                } else {
                    tempHashMap.put("zjycdzxsj", "1");
                }
            } else if ("sjdwyw".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_sydw");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("无法查明".equals(value) || "".equals(value)) {
                    tempHashMap.put("sjdw", "0");
                } else {
                    tempHashMap.put("sjdw", "1");
                }
            } else if ("jsdwyw".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_jsdw");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }

                if ("无法查明".equals(value) || "".equals(value)) {
                    tempHashMap.put("jsdw", "0");
                } else {
                    tempHashMap.put("jsdw", "1");
                }
            } else if ("dldj".equals(entry.getKey())) {
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_level");
                String value = entry.getValue();
                try {
                    for (IDictItem iDictItem : list) {
                        if (iDictItem.getValue().equals(value)) {
                            value = iDictItem.getLabel();
                            break;
                        }
                    }
                } catch (Exception e) {
                    value = "";
                }


                // Only the 快速路 label sets bhfzdlbs to "1". applySectionFieldVisibility likewise
                // shows that widget only for 快速路.
                if ("快速路".equals(value) && StringUtil.isNotNull(value)) {
                    tempHashMap.put("bhfzdlbs", "1");
                } else {
                    tempHashMap.put("bhfzdlbs", "0");
                }
            } else if (!"bhfzdlbs".equals(entry.getKey()) && TextUtils.isEmpty(tempHashMap.get(entry.getKey())) && !"dlmc".equals(entry.getKey()) && !"dlbh".equals(entry.getKey()) && !"qtdldj".equals(entry.getKey())) {
                tempHashMap.put(entry.getKey(), "1");
            }
        }
        return tempHashMap;
    }

    /**
     * Main-road counterpart of setUnMainRoadVisible, with the same dependent rules for the fields
     * without suffix. It also records the state and refreshes the sample hints at the end.
     */
    private void applyRoadFieldVisibility(boolean isVisable) {
        if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            isRoadEditItemVisable = isVisable;
            mFormPresenter.setWidgetVisible("tcrq", isVisable);
            mFormPresenter.setWidgetVisible("lfxs", isVisable);
            List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_lfxs");
            String value = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            try {
                for (IDictItem iDictItem : list) {
                    if (iDictItem.getValue().equals(value)) {
                        value = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                value = "";
            }

            if ("其他".equals(value)) {
                mFormPresenter.setWidgetVisible("qtlfxs", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("qtlfxs", false);
            }
            if ("一幅路".equals(value) || "三幅路".equals(value) || "其他".equals(value)) {
                mFormPresenter.setWidgetVisible("ysfllmkd", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("ysfllmkd", false);
            }

            if ("两幅路".equals(value) || "四幅路".equals(value)) {
                mFormPresenter.setWidgetVisible("esflzc", isVisable);
                mFormPresenter.setWidgetVisible("esflyc", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("esflzc", false);
                mFormPresenter.setWidgetVisible("esflyc", false);

            }

            mFormPresenter.setWidgetVisible("jdcdsds", isVisable);
            mFormPresenter.setWidgetVisible("jdcds", isVisable);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isVisable);

            List<? extends IDictItem> listZj = mFormPresenter.getDictItemsOrTreeItems("road_jdckd");
            String valueZj = String.valueOf(mFormPresenter.getWidget("zzjdcdkd").getValue());

            try {
                for (IDictItem iDictItem : listZj) {
                    if (iDictItem.getValue().equals(valueZj)) {
                        valueZj = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                valueZj = "";
            }

            if ("其他".equals(valueZj)) {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", isVisable);
            } else {
                mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            }
            mFormPresenter.setWidgetVisible("sfjfhx", isVisable);

            mFormPresenter.setWidgetVisible("zzfjdcdkd", isVisable);
            mFormPresenter.setWidgetVisible("zzrxdkd", isVisable);
            mFormPresenter.setWidgetVisible("minHxkd", isVisable);

            // While sfjfhx is "1", zzfjdcdkd stays disabled at 0.
            if (TextUtils.equals("1",(String) mFormPresenter.getWidget("sfjfhx").getValue())) {
                mFormPresenter.getWidget("zzfjdcdkd").setEnable(false);
                mFormPresenter.setWidgetValue("zzfjdcdkd","0");
            }

            mFormPresenter.setWidgetVisible("sjsd", isVisable);
            mFormPresenter.setWidgetVisible("jsdwyw", isVisable);
            if (isVisable) {
                String jsdwywValue = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                mFormPresenter.setWidgetVisible("jsdw", !StringUtil.isNull(jsdwywValue) && !"1".equals(jsdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isVisable);
            if (isVisable) {
                String sjdwywValue = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                mFormPresenter.setWidgetVisible("sjdw", !StringUtil.isNull(sjdwywValue) && !"1".equals(sjdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isVisable);
            mFormPresenter.setWidgetVisible("yhdw", isVisable);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isVisable);
            mFormPresenter.setWidgetVisible("qydzgz", isVisable);
            mFormPresenter.setWidgetVisible("zjycdzx", isVisable);

            List<? extends IDictItem> listZx = mFormPresenter.getDictItemsOrTreeItems("road_dzx");
            String valueZx = String.valueOf(mFormPresenter.getWidget("zjycdzx").getValue());

            try {
                for (IDictItem iDictItem : listZx) {
                    if (iDictItem.getValue().equals(valueZx)) {
                        valueZx = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                valueZx = "";
            }


            if ("无".equals(valueZx) || "".equals(valueZx)) {
                mFormPresenter.setWidgetVisible("zjycdzxsj", false);
            } else {
                mFormPresenter.setWidgetVisible("zjycdzxsj", isVisable);
            }
            mFormPresenter.setWidgetVisible("photos", isVisable);

            // Visibility changes can hide hinted fields, so the sample change history is shown
            // again.
            showChangeHisAndSampleItemInfo();
        }
    }

    /**
     * Fragment form only. true shows the main section fields, showing bhfzdlbs for 快速路 and unit
     * names by their companion's value, while every dependent and auxiliary field starts hidden.
     * false hides everything, which changeSectionFragment uses when there are several sections.
     */
    private void applySectionFieldVisibility(boolean isVisable) {
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            mFormPresenter.setWidgetVisible("dldj", isVisable);

            if (isVisable) {
                String dldjValue = String.valueOf(mFormPresenter.getWidget("dldj").getValue());
                List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems("road_level");
                for (IDictItem dictItem : list) {
                    if (dictItem.getValue().equals(dldjValue)) {
                        dldjValue = dictItem.getLabel();
                        break;
                    }
                }
                // bhfzdlbs shows only for the 快速路 grade.
                mFormPresenter.setWidgetVisible("bhfzdlbs", !StringUtil.isNull(dldjValue) && "快速路".equals(dldjValue));
            } else {
                mFormPresenter.setWidgetVisible("bhfzdlbs", false);
            }
            mFormPresenter.setWidgetVisible("qtdldj", false);

            mFormPresenter.setWidgetVisible("highRoadType", false);
            mFormPresenter.setWidgetVisible("tcrq", isVisable);
            mFormPresenter.setWidgetVisible("lfxs", isVisable);
            mFormPresenter.setWidgetVisible("qtlfxs", false);
            mFormPresenter.setWidgetVisible("ysfllmkd", false);

            mFormPresenter.setWidgetVisible("esflzc", false);
            mFormPresenter.setWidgetVisible("esflyc", false);

            mFormPresenter.setWidgetVisible("jdcdsds", isVisable);
            mFormPresenter.setWidgetVisible("jdcds", isVisable);
            mFormPresenter.setWidgetVisible("zzjdcdkd", isVisable);

            mFormPresenter.setWidgetVisible("qtzzjdcdkd", false);
            mFormPresenter.setWidgetVisible("sfjfhx", isVisable);

            mFormPresenter.setWidgetVisible("zzfjdcdkd", isVisable);
            mFormPresenter.setWidgetVisible("zzrxdkd", isVisable);
            mFormPresenter.setWidgetVisible("minHxkd", isVisable);

            mFormPresenter.setWidgetVisible("sjsd", isVisable);
            mFormPresenter.setWidgetVisible("jsdwyw", isVisable);

            if (isVisable) {
                String jsdwywValue = String.valueOf(mFormPresenter.getWidget("jsdwyw").getValue());
                mFormPresenter.setWidgetVisible("jsdw", !StringUtil.isNull(jsdwywValue) && !"1".equals(jsdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("jsdw", false);
            }
            mFormPresenter.setWidgetVisible("sjdwyw", isVisable);
            if (isVisable) {
                String sjdwywValue = String.valueOf(mFormPresenter.getWidget("sjdwyw").getValue());
                mFormPresenter.setWidgetVisible("sjdw", !StringUtil.isNull(sjdwywValue) && !"1".equals(sjdwywValue));
            } else {
                mFormPresenter.setWidgetVisible("sjdw", false);
            }
            mFormPresenter.setWidgetVisible("gldw", isVisable);
            mFormPresenter.setWidgetVisible("yhdw", isVisable);
            mFormPresenter.setWidgetVisible("sjjdkzsf", isVisable);
            mFormPresenter.setWidgetVisible("qydzgz", isVisable);
            mFormPresenter.setWidgetVisible("zjycdzx", isVisable);

            mFormPresenter.setWidgetVisible("zjycdzxsj", false);

            mFormPresenter.setWidgetVisible("photos", isVisable);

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


            // The automatic length field follows the same UserConstant switch here.
            if (UserConstant.canShowZdjsQG()) {
                mFormPresenter.setWidgetVisible("sectionLength", isVisable);
            }
            mFormPresenter.setWidgetVisible("dcLength", isVisable);
            mFormPresenter.setWidgetVisible("locationSectionButton", isVisable);
        }
    }

    @Override
    public void changeStartAndEnd() {
        // Swaps the start and end address texts only when both are non-empty.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            AGEditText startEditText = (AGEditText) mFormPresenter.getWidget("startAddress_qdmc").getView();
            AGEditText endEditText = (AGEditText) mFormPresenter.getWidget("endAddress_zdmc").getView();
            String start = startEditText.getValue();
            String end = endEditText.getValue();
            if (StringUtil.isNotEmpty(start) && StringUtil.isNotEmpty(end)) {
                startEditText.setValue(end);
                endEditText.setValue(start);
            }
        }
    }

    @Override
    public void renewRoadPolyLineInfo(AGSelectParam startParam, AGSelectParam endParam, String length) {
        // Base info: non-null params replace the stored ones, address widgets are filled only when
        // empty, dlzc is updated when visible, and a toast confirms the redraw.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            if (startParam != null) {
                this.startParam = startParam;
                AGEditText startEditText = (AGEditText) mFormPresenter.getWidget("startAddress_qdmc").getView();
                if (this.startParam.getDetailAddress() != null && "".equals(startEditText.getValue())) {
                    LogUtil.e(this.startParam.getDetailAddress().getDetailAddress());
                    mFormPresenter.setWidgetValue("startAddress_qdmc", startParam.getDetailAddress().getDetailAddress());
                } else if (this.startParam.getDetailAddress() != null) {
                    LogUtil.e(this.startParam.getDetailAddress().getDetailAddress());
                }
            }
            if (endParam != null) {
                this.endParam = endParam;
                AGEditText endEditText = (AGEditText) mFormPresenter.getWidget("endAddress_zdmc").getView();
                if (this.endParam.getDetailAddress() != null && "".equals(endEditText.getValue())) {
                    mFormPresenter.setWidgetValue("endAddress_zdmc", endParam.getDetailAddress().getDetailAddress());
                }
            }
            if (length != null) {
                if (mFormPresenter.getWidget("dlzc").isVisible()) {
                    mFormPresenter.setWidgetValue("dlzc", length);
                }
            }
            ToastUtil.shortToast(getContext(), "当前道路已重新绘制!");
        } else if (!mFormCode.equals("FROM_ROADFACILITY_INFO")) {
            // Fragment form: both params are replaced even when null, the section cells are
            // rebuilt from the manager's list and the new length is shown. Other non-facility
            // forms do nothing.
            if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")){
                this.startParam = startParam;
                this.endParam = endParam;
                changeSectionFragment(RoadFacilityManager.getInstance().getRoadSectionInfoBeanList());
                if (length != null) {
                    this.lengthValue =length;
                    if (mFormPresenter.getWidget("sectionLength").isVisible()) {
                        mFormPresenter.setWidgetValue("sectionLength", lengthValue);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebAdressEvent(WebAddressEvent webAddressEvent) {
        // Only the added-facility form accepts map results.
        if (webAddressEvent == null) return;
        if (!mFormCode.equals("FROM_ADDROADFACILITY_INFO")) return;

        // coor wins over strat_point. A conversion giving empty WKT is ignored, so an empty event
        // leaves the current geometry in place.
        if (webAddressEvent.type.equals("FACILITY_EDTI")) {
            String wktStr = "";
            if (StringUtil.isNotNull(webAddressEvent.coor)) {
                wktStr = SelectParamUtil.coorFormatToWKT(webAddressEvent.coor);
            } else {
                wktStr = SelectParamUtil.coorFormatToWKT(webAddressEvent.strat_point);
            }

            if (StringUtil.isNull(wktStr)) return;
            if (endParam == null) {
                endParam = new AGSelectParam();
            }

            DetailAddress webAddressBean = webAddressEvent.strat_webAddressBean;
            AGFindResult agFindPointResult = new AGFindResult();
            if (webAddressBean != null) {
                endParam.setDetailAddress(webAddressBean);
                endParam.setAddr(webAddressBean.getDetailAddress());
            }
            // The parsed geometry replaces endParam's find result, which is what submit and record
            // building check and read.
            agFindPointResult.setGeometry(JTSGeometryUtil.wktToGeometry(wktStr));
            endParam.setAgFindResult(agFindPointResult);

            WEUIButton weuiButton = (WEUIButton) mFormPresenter.getWidget("map_btn").getButton();
            weuiButton.setText("查看/绘制设施空间图形");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fragment form only: an edited section returns under MODIFY_ROAD with RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            if (requestCode == MODIFY_ROAD) {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String json = bundle.getString("sectionParam", "");
                    AGSelectParam startPoint = (AGSelectParam) bundle.getSerializable("startDetailAddress");
                    AGSelectParam endPoint = (AGSelectParam) bundle.getSerializable("endDetailAddress");
                    String visiblieInfo = bundle.getString("roadSectionVisibleInfo", "");
                    Map map = (Map) JsonUtil.getObject(json, new TypeToken<Map<String, String>>() {
                    }.getType());
                    Map vislbileMap = (Map) JsonUtil.getObject(visiblieInfo, new TypeToken<Map<String, String>>() {
                    }.getType());
                    // The index is the one given to the section editor; -1 means none and changes
                    // nothing.
                    int sectionIndex = bundle.getInt("sectionIndex", -1);
                    Map photoStrMap = (Map) bundle.getSerializable("sectionPhoto");

                    //保存分段
                    if (sectionIndex != -1) {
                        // The section length is rounded HALF_UP to two places, so "2.345" becomes
                        // "2.35". Values, photos, flags and length replace the stored ones, while
                        // start and end params change only when new ones arrive.
                        String length = (String) map.get("sectionLength");
                        if (!TextUtils.isEmpty(length)) {
                            double dclength = Double.parseDouble(length);
                            BigDecimal dclBigDecimal = new BigDecimal(dclength).setScale(2, RoundingMode.HALF_UP);
                            map.put("sectionLength", String.valueOf(dclBigDecimal));
                        }
                        roadSectionInfoBeanList.get(sectionIndex).setRoadSectionInfos(map);
                        roadSectionInfoBeanList.get(sectionIndex).setPhotos((List) photoStrMap.get("photos"));
                        roadSectionInfoBeanList.get(sectionIndex).setRoadSectionVisibleInfo(vislbileMap);
                        roadSectionInfoBeanList.get(sectionIndex).setUnMainRoadPhotos((List) photoStrMap.get("photos_unmainroad"));
                        roadSectionInfoBeanList.get(sectionIndex).setSectionLength((String) map.get("sectionLength"));
                        if (startPoint != null) {
                            roadSectionInfoBeanList.get(sectionIndex).setStartParam(startPoint);
                        }
                        if (endPoint != null) {
                            roadSectionInfoBeanList.get(sectionIndex).setEndParam(endPoint);
                        }
                        //改变按钮的提示
                        if (StringUtil.isNotEmpty((String) map.get("dcLength"))) {
                            sectionCells.get(sectionIndex).setContent("");
                        } else {
                            sectionCells.get(sectionIndex).setContent("");
                        }
                        //将分段信息存到固定的地方
                        RoadFacilityManager.getInstance().setRoadSectionInfoBeanList(roadSectionInfoBeanList);
                    }
                }
            }
        }
    }

    @Override
    public List<? extends IDictItem> getRoadFacilityType(String param) {
        List<? extends IDictItem> list = mFormPresenter.getDictItemsOrTreeItems(param);
        return list;
    }

    /**
     * 将阿拉伯数字转化中文
     */
    public static String int2chineseNum(int num) {
        // Builds digit plus place unit from right to left, then tidies the zeros. For 105 the raw
        // text is 一百零十五, and "零十" collapsing to "零" gives 一百零五. For 10 the raw 一十零 loses its
        // trailing zero and becomes 一十. Zero and negative numbers give an empty string.
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] units = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int n = 0;//用来每输出一位就向低位移一位
        while (num > 0) {
            int k = num % 10;
            result = digits[k] + units[n] + result;
            num = num / 10;
            n++;
        }
        // Zeros before 千, 百 or 十 collapse to a single 零, zeros before 万 or 亿 vanish, runs of 零
        // shrink to one and a trailing 零 is dropped.
        result = result
                .replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万")
                .replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零")
                .replaceAll("零+", "零")
                .replaceAll("零$", "");
        return result;
    }

    @Override
    public void onDestroyView() {
        // Ends the EventBus registration made in initArguments so no further WebAddressEvent
        // reaches a destroyed view.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean validate(boolean checkAll, boolean isAllChildForm) {

        // The stored sections and the presenter published by the fragment form are both read from
        // RoadFacilityManager.
        List<RoadSectionInfoBean> roadSectionInfoBeanList = RoadFacilityManager.getInstance().getRoadSectionInfoBeanList();
        IFormContract.Presenter presenter = RoadFacilityManager.getInstance().getmFormPresenter();
        // With several sections and isAllChildForm, each section is checked from its saved map,
        // not from widgets. The first failing section reopens in RoadBaseInfoSectionActivity
        // through startSectionActivity, and validation stops there.
        if (isAllChildForm && roadSectionInfoBeanList.size() > 1) {
            double totalLength = 0;
            boolean isSectionCorrect = true;
            for (int i = 0; i < roadSectionInfoBeanList.size(); i++) {
                RoadSectionInfoBean roadSectionInfoBean = roadSectionInfoBeanList.get(i);
                Map<String, String> sectionInfos = roadSectionInfoBean.getRoadSectionInfos();
                Map<String, String> visibleInfo = roadSectionInfoBean.getRoadSectionVisibleInfo();

                // dcLength values are added with BigDecimal and rounded to two places at each
                // step, so 1.2 + 0.35 gives 1.55. A missing or non-numeric value marks the total
                // unreliable and skips the final comparison.
                if (sectionInfos.get("dcLength")!=null) {
                    try {
                        String dcLength = sectionInfos.get("dcLength");
                        BigDecimal dc1 = new BigDecimal(totalLength);
                        BigDecimal dc2 = new BigDecimal(dcLength);
                        BigDecimal dc3 = dc1.add(dc2).setScale(2, RoundingMode.HALF_UP);
                        totalLength = dc3.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSectionCorrect = false;
                    }
                }else{
                    isSectionCorrect = false;
                }


                String dldjName = "";
                String bhfzdlbs = "";
                for (Map.Entry<String, String> entry : sectionInfos.entrySet()) {
                    /**
                     * 以下模块为道路模块分段信息是否填写
                     */


                    if (StringUtil.isTwoStringEqual(entry.getKey(), "dldj")) {
                        List<? extends IDictItem> levels = mFormPresenter.getDictItemsOrTreeItems("road_level");
                        if (entry.getValue() != null) {
                            String select = entry.getValue();
                            try {
                                for (IDictItem iDictItem : levels) {
                                    if (iDictItem.getValue().equals(select)) {
                                        select = iDictItem.getLabel();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                select = "";
                            }
                            dldjName = select;
                        }
                    }
                    if (StringUtil.isTwoStringEqual(entry.getKey(), "bhfzdlbs")) {
                        bhfzdlbs = entry.getValue();
                    }

                    // With checkAll, an interval missing either part, such as ",40", fails as
                    // empty. validateRoadWidth then checks format, order and range.
                    if ("minHxkd".equals(entry.getKey())) {
                        String redLineWidth = entry.getValue();
                        if (checkAll){
                            if (redLineWidth.startsWith(",")||redLineWidth.endsWith(",")){
                                startSectionActivity(roadSectionInfoBean, i, checkAll);
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                        }

                        if (validateRoadWidth(redLineWidth)) {
                            startSectionActivity(roadSectionInfoBean, i, checkAll);
                            return false;
                        }
                    } else if ("minHxkd_unmainroad".equals(entry.getKey())) {
                        if (StringUtil.isTwoStringEqual(dldjName, "快速路") && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual("1", bhfzdlbs)) {
                            String redLineWidth = entry.getValue();
                            if (checkAll){
                                if (redLineWidth.startsWith(",")||redLineWidth.endsWith(",")){
                                    startSectionActivity(roadSectionInfoBean, i, checkAll);
                                    ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                    return false;
                                }
                            }
                            if (validateRoadWidth(redLineWidth)) {
                                startSectionActivity(roadSectionInfoBean, i, checkAll);
                                return false;
                            }
                        }
                    }

                    // With checkAll, an empty field flagged "1" fails. Any empty field also fails
                    // when photos are missing, both main and auxiliary for a split expressway.
                    // Without checkAll only widgets marked required and
                    // PROPERTY_REQUIRED_WHEN_SAVE are enforced. A section never saved from its
                    // editor has no flags and stops validation with a toast.
                    if (StringUtil.isEmpty(entry.getValue())&&!"id".equals(entry.getKey())) {
                        // 如果是checkall则对所有属性都就行校验，如果不是checkAll，则只校验必填项
                        if (checkAll) {
                            //检查是否有分段的数据出现
                            if (visibleInfo == null) {
                                ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                return false;
                            } else {
                                if (visibleInfo.get(entry.getKey()) != null && "1".equals(visibleInfo.get(entry.getKey()))) {
                                    startSectionActivity(roadSectionInfoBean, i, checkAll);
                                    return false;
                                }
                                if (StringUtil.isTwoStringEqual(dldjName, "快速路") && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                                    if (roadSectionInfoBean.getPhotos().size()==0||roadSectionInfoBean.getUnMainRoadPhotos().size()==0){
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                } else {
                                    if (roadSectionInfoBean.getPhotos().size()==0){
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                }
                            }
                        } else {
                            if (presenter.getWidget(entry.getKey()) != null
                                    && presenter.getWidget(entry.getKey()).getElement() != null
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget() != null
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("required", false)
                                    && presenter.getWidget(entry.getKey()).getElement().getWidget().getBooleanProperty("PROPERTY_REQUIRED_WHEN_SAVE", false)) {
                                if (visibleInfo == null) {
                                    ToastUtil.shortToast(getContext(), "分段信息保存失败请先点击分段信息的保存按钮在进行校验!");
                                    return false;
                                } else {
                                    if (visibleInfo.get(entry.getKey()) != null && "1".equals(visibleInfo.get(entry.getKey()))) {
                                        startSectionActivity(roadSectionInfoBean, i, checkAll);
                                        return false;
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // The rounded total must equal dczc exactly under IS_COUNTRY_FORM: sections 1.2 and
            // 0.35 match 1.55 but not 1.551. A null dczc skips the check.
            if (HouseUrlManager.IS_COUNTRY_FORM&&isSectionCorrect&&RoadFacilityManager.getInstance().getDczc()!=null){
                Double dczc = RoadFacilityManager.getInstance().getDczc();
                if (totalLength!=dczc.doubleValue()){
                    ToastUtil.shortToast(getContext(),"分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                    return false;
                }
            }
            return true;
        }

        // QC users must pick a review status, and status "4" also needs a review opinion.
        BaseFormWidget checkStatus = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget checkSuggest = mFormPresenter.getWidget("reviewOption");
        if (checkStatus != null) {
            if ((checkStatus.getValue()==null|| StringUtil.isNull(checkStatus.getValue().toString()))&& UserConstant.isQC){
                ToastUtil.shortToast(getContext(),"请填写检核状态后再提交");
                return false;
            }else if (checkStatus.getValue()!=null && StringUtil.isTwoStringEqual(checkStatus.getValue().toString(),"4")&&StringUtil.isEmpty(checkSuggest.getValue().toString())){
                ToastUtil.shortToast(getContext(),"请填写检核意见后再提交");
                return false;
            }
        }
        List<? extends IDictItem> levels = mFormPresenter.getDictItemsOrTreeItems("road_level");
        String dldjName = "";
        String bhfzdlbs = "";
        String select = "";
        // The grade code is turned into its road_level label so that 快速路 can be recognised.
        if (mFormView.getWidgetMap().get("dldj") != null) {
            select = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("dldj")).getValue());
            try {
                for (IDictItem iDictItem : levels) {
                    if (iDictItem.getValue().equals(select)) {
                        select = iDictItem.getLabel();
                        break;
                    }
                }
            } catch (Exception e) {
                select = "";
            }
            dldjName = select;
        }
        if (mFormView.getWidgetMap().get("bhfzdlbs") != null) {
            bhfzdlbs = String.valueOf(((BaseFormWidget) mFormView.getWidgetMap().get("bhfzdlbs")).getValue());
        }

        // Under IS_COUNTRY_FORM the single-section fragment's dcLength must equal dczc. A missing
        // value throws inside, is only logged, and validation goes on.
        if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO")) {
            try {
                double dcLength = Double.parseDouble(mFormPresenter.getWidget("dcLength").getValue().toString());
                double dczcLength = RoadFacilityManager.getInstance().getDczc();
                if (HouseUrlManager.IS_COUNTRY_FORM&&dcLength != dczcLength) {
                    ToastUtil.shortToast(getContext(), "分段道路长度总和不等于道路总长，请确认填写数值是否正确");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object redLineWidth = mFormPresenter.getWidget("minHxkd").getValue();
            if (redLineWidth != null && validateRoadWidth(redLineWidth.toString())) {
                return false;
            }

            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                Object unRedLineWidthe = mFormPresenter.getWidget("minHxkd_unmainroad").getValue();
                if (unRedLineWidthe != null && validateRoadWidth(unRedLineWidthe.toString())) {
                    return false;
                }
            }
        }
        // highRoadType is set to "1" before all widgets are checked and to "2" before the
        // _unmainroad ones. Each pass stops at the first invalid or empty widget that is visible
        // and enabled, scrolls to it and shows a toast. Empty 检核状态 and 检核意见 are let through.
        if (checkAll) {
            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("1");
            }
            for (Object o : mFormView.getWidgetMap().values()) {
                BaseFormWidget widget = (BaseFormWidget) o;
                // The first property of each widget supplies the label used in toasts.
                String name = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                boolean result = widget.validate();
                boolean isNotEmpty = checkEmptyByType(widget);
                if ("minHxkd".equals(widget.getElement().getElementCode())) {
                    String redLineWidthe = (String) widget.getValue();
                    if (redLineWidthe.startsWith(",") || redLineWidthe.endsWith(",")) {
                        ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                        return false;
                    }
                }

                if ((TextUtils.equals(name, "检核状态") && !isNotEmpty)
                        || (TextUtils.equals(name, "检核意见") && !isNotEmpty)) {
                    continue;
                }

                if (!result || !isNotEmpty) {
                    // Buttons, xcdcqk and bz are never blocking, and hidden or disabled widgets
                    // are skipped.
                    if ((mScrollView != null && widget.isVisible() && widget.isEnable()) && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())&&!"xcdcqk".equals(widget.getElement().getElementId())
                            &&!"bz".equals(widget.getElement().getElementId())) {
                        mScrollView.scrollTo(0, widget.getView().getTop());
                        if (!result&&isNotEmpty) {
                            ToastUtil.shortToast(getContext(), name + "输入不合法");
                        }
                        if (!isNotEmpty) {
                            ToastUtil.shortToast(getContext(), name + "不能为空");
                        }
                        return false;
                    }
                }
            }


            if ("快速路".equals(dldjName) && StringUtil.isNotNull(bhfzdlbs) && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                ((BaseFormWidget) mFormView.getWidgetMap().get("highRoadType")).setValue("2");
                for (Object o : mFormView.getWidgetMap().values()) {
                    BaseFormWidget widget = (BaseFormWidget) o;
                    if (widget.getElement().getElementId().contains("_unmainroad")) {
                        boolean result = widget.validate();
                        boolean isNotEmpty = checkEmptyByType(widget);
                        String name = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                        if ("minHxkd_unmainroad".equals(widget.getElement().getElementCode()) && StringUtil.isTwoStringEqual(dldjName, "快速路")
                                && StringUtil.isNotNull(bhfzdlbs)
                                && StringUtil.isTwoStringEqual(bhfzdlbs, "1")) {
                            String minHxkdWidth = (String) widget.getValue();
                            if (minHxkdWidth.startsWith(",") || minHxkdWidth.endsWith(",")) {
                                ToastUtil.shortToast(getContext(), "红线宽度(米)不能为空");
                                return false;
                            }
                        }

                        if (!result || !isNotEmpty) {
                            if ((mScrollView != null && widget.isVisible() && widget.isEnable()) && !"form_button".equals(widget.getElement().getWidget().getWidgetCode())) {
                                mScrollView.scrollTo(0, widget.getView().getTop());

                                if (!result&&isNotEmpty) {
                                    ToastUtil.shortToast(getContext(), "辅路" + name + "输入不合法");
                                }
                                if (!isNotEmpty) {
                                    ToastUtil.shortToast(getContext(), "辅路" + name + "不能为空");
                                }

                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            // Without checkAll, the base form validation decides.
            return super.validate();
        }
        return true;
    }

    private boolean validateRoadWidth(String roadWidth) {
        // Returns true when the interval is invalid and shows why in a toast, the opposite sense
        // to validate. A missing comma is tolerated, and "," with both parts empty counts as
        // valid.
        String[] split = roadWidth.split(",", -1);
        String minWidth = "", maxWidth = "";
        if (split.length > 0) {
            minWidth = split[0];
        }
        if (split.length > 1) {
            maxWidth = split[1];
        }
        if (!TextUtils.isEmpty(minWidth) && (minWidth.endsWith(".") || minWidth.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        if (!TextUtils.isEmpty(maxWidth) && (maxWidth.endsWith(".") || maxWidth.startsWith("."))) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        // Example: "40,30" fails the order check, and "0,30" or "30,200" fail the open range 0 to
        // 200.
        if (!TextUtils.isEmpty(minWidth) && !TextUtils.isEmpty(maxWidth) && Double.parseDouble(maxWidth) < Double.parseDouble(minWidth)) {
            ToastUtil.shortToast(getContext(), "最小值不可大于最大值");
            return true;
        }
        if (!TextUtils.isEmpty(minWidth) && (Double.parseDouble(minWidth) <= 0 || Double.parseDouble(minWidth) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        if (!TextUtils.isEmpty(maxWidth) && (Double.parseDouble(maxWidth) <= 0 || Double.parseDouble(maxWidth) >= 200)) {
            ToastUtil.shortToast(getContext(), "请输入正确的数字，0<红线宽度（m）<200，最大值大于等于最小值");
            return true;
        }
        return false;
    }

    /**
     * 道路区段填写
     */
    private void startSectionActivity(RoadSectionInfoBean parent, int sectionPosition, boolean isFinish) {
        // Opens one stored section for fixing with isValidate true, and isFinish carries checkAll.
        // The result comes back through onActivityResult under MODIFY_ROAD.
        Intent intent = new Intent(getContext(), RoadBaseInfoSectionActivity.class);

        ArrayList photos = new ArrayList<>();
        ArrayList unMainRoadPhotos = new ArrayList<>();
        photos.addAll(parent.getPhotos());
        unMainRoadPhotos.addAll(parent.getUnMainRoadPhotos());

        IntentLike intentLike = IntentLike.getClearIntentLike();
        if (roadParam != null) {
            intentLike.putExtra("roadParam", roadParam);
        } else {
            intentLike.putExtra("roadParam", startParam);
        }
        intentLike.putExtra("EXTRA_SECTION_CHANGEHIS", mSampleChangeHis);
        intentLike.putExtra("EXTRA_SECTION_SAMPLEITEMINFO", mSampleItemInfoPopUpMaps);
        intentLike.putExtra("EXTRA_TARGETCANEDIT", targetCanEdit);
        intentLike.putExtra("EXTRA_PPAS", mPPass);
        intentLike.putExtra("EXTRA_DCSJ", mDcsj);
        intentLike.putExtra("EXTRA_SAMP_LISTBEAN", sampleListBean);
        intentLike.putExtra("startDetailAddress", parent.getStartParam());
        intentLike.putExtra("endDetailAddress", parent.getEndParam());
        intentLike.putExtra("sectionLength", parent.getSectionLength());
        intentLike.putExtra("photos", photos);
        intentLike.putExtra("bh", mBh);
        intentLike.putExtra("EXTRA_TASKID", isSample ? mSampleTaskId : MyTaskManager.getInstance().getMyTaskId());
        intentLike.putExtra("unMainRoadphotos", unMainRoadPhotos);
        intentLike.putExtra("sectionParam", JsonUtil.getJson(parent.getRoadSectionInfos()));
        intentLike.putExtra("sectionIndex", sectionPosition);
        intentLike.putExtra(EXTRA_FORM_STATE, mFormState);
        intentLike.putExtra("isValidate", true);
        intentLike.putExtra("isFinish", isFinish);
        startActivityForResult(intent, MODIFY_ROAD);
    }

    protected boolean checkEmptyByType(BaseFormWidget baseFormWidget) {
        // null is empty. A String or a List is empty by StringUtil.isEmpty or size 0, and any
        // other type counts as filled.
        boolean result = true;
        Object widgetValue = baseFormWidget.getValue();
        if (widgetValue == null) {
            return false;
        }
        if (widgetValue instanceof String) {
            result = !StringUtil.isEmpty((String) widgetValue);
        } else if (widgetValue instanceof List) {
            result = !(((List) widgetValue).size() == 0);
        }
        return result;
    }

    @Override
    public void onNetworkChange(boolean networkConected, boolean wifiConnected) {
        // Offline mode ignores network changes, so the offline notice from initView stays.
        if(HouseUrlManager.OFFLINE){
            return;
        }
        super.onNetworkChange(networkConected, wifiConnected);
    }


    @Override
    public void saveSampleChangeHis(Map<String, Map<String, Object>> changeHis) {
        // A null history keeps the previous one. Only non-national forms show it right away.
        if (changeHis == null) {
            return;
        }
        mSampleChangeHis = changeHis;
        if (!HouseUrlManager.IS_COUNTRY_FORM) {
            showChangeHisAndSampleItemInfo();
        }
    }

    @Override
    public void saveSampleItemInfo(Map<String, Map<String, SampleItemInfoPopUpBean>> sampleItemInfo) {
        // Stored for getCurrentSampleItemInfo and forwarded to section editors.
        mSampleItemInfoPopUpMaps = sampleItemInfo;
    }

    @Override
    public void saveSampleTargetCanEdit(boolean targetCanEdit, String pPass, String time) {
        // Storing these refreshes the sample display, since SampleUtils reads all three.
        this.targetCanEdit = targetCanEdit;
        this.mPPass = pPass;
        this.mDcsj = time;
        showChangeHisAndSampleItemInfo();
    }

    public ObjectType getCurrentObjectType() {
        // The road type is the fallback for any unlisted form code.
        ObjectType objectType = ObjectType.ROAD;
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            objectType = ObjectType.ROAD;
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            //道路区段
            objectType = ObjectType.ROADSECTION;
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            //道路桥梁隧道
            objectType = ObjectType.ROADFACILITLY;
        }
        return objectType;
    }

    public String getCurrentFacilitlyId() {
        // The base info form returns an empty id; section forms use sectionId, and the facility
        // form uses its bean's id.
        String id = "";
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            //道路基本信息
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            //道路区段
            id = fieldsVisible ? sectionId : unMainRoadSectionId;
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            //道路桥梁隧道
            if (facilitlyBean != null) {
                id = facilitlyBean.getId();
            }
        }
        return id;
    }

    public Map<String, Object> getCurrentChangeHis() {
        // Road and facility histories sit under "-1" and section histories under the section id.
        if (mSampleChangeHis != null && !StringUtil.isNull(mFormCode)) {
            Map<String, Object> changeHis = null;
            if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
                changeHis = mSampleChangeHis.get("-1");
            } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
                changeHis = fieldsVisible ? mSampleChangeHis.get(sectionId) : mSampleChangeHis.get(unMainRoadSectionId);
            } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
                changeHis = mSampleChangeHis.get("-1");
            }
            return changeHis;
        }
        return null;
    }

    public Map<String, SampleItemInfoPopUpBean> getCurrentSampleItemInfo() {
        // Missing data gives an empty map; a missing section entry is created and stored so that
        // later saves update it.
        if (mSampleItemInfoPopUpMaps == null || StringUtil.isNull(mFormCode)) {
            return new HashMap<>();
        }
        Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUpBeanMap = null;
        if ("QG_FROM_ROADBASEINFO_INFO".equals(mFormCode)) {
            sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get("-1");
        } else if ("FROM_ROAD_SECTION_FRAGMENT_INFO".equals(mFormCode) || "FROM_ROADSECTION_INFO".equals(mFormCode)) {
            if (fieldsVisible) {
                sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get(sectionId);
                if (sampleItemInfoPopUpBeanMap == null) {
                    sampleItemInfoPopUpBeanMap = new HashMap<>();
                    mSampleItemInfoPopUpMaps.put(sectionId, sampleItemInfoPopUpBeanMap);
                }
            } else {
                sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get(unMainRoadSectionId);
                if (sampleItemInfoPopUpBeanMap == null) {
                    sampleItemInfoPopUpBeanMap = new HashMap<>();
                    mSampleItemInfoPopUpMaps.put(unMainRoadSectionId, sampleItemInfoPopUpBeanMap);
                }
            }
        } else if ("FROM_ADDROADFACILITY_INFO".equals(mFormCode)) {
            sampleItemInfoPopUpBeanMap = mSampleItemInfoPopUpMaps.get("-1");
        }
        return sampleItemInfoPopUpBeanMap;
    }

    public void showChangeHis() {
        // Shows the history for the current form's object on the form view.
        SampleUtils.setChangeHis(getCurrentChangeHis(), mFormView);
    }

    public void showChangeHisAndSampleItemInfo() {
        // Only sample forms show history; national forms also get verification popups.
        if (!isSample) return;
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            setChangeHisAndSampleItemInfo();
        } else {
            showChangeHis();
        }
    }

    public void setChangeHisAndSampleItemInfo() {

        // Always passes ObjectType.ROAD to SampleUtils, while saves use getCurrentObjectType.
        // mPPass "4" becomes the boolean flag.
        Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUpBeanMap = getCurrentSampleItemInfo();
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.ROAD, StringUtil.isTwoStringEqual("4", mPPass),
                targetCanEdit, getCurrentChangeHis(), sampleItemInfoPopUpBeanMap, mFormView, mDcsj, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
            @Override
            public void clickSure(SampleItemInfoPopUpBean sampleItemInfoPopUp) {
                ISampleTaskRepository taskRepository = new SampleTaskRepository();
                // The server receives the key without the _unmainroad suffix, but the local map
                // records the bean under its original key.
                String code = sampleItemInfoPopUp.getKey();
                if(StringUtil.isNotNull(code) && code.contains("_unmainroad")){
                    code = code.replace("_unmainroad","");
                }
                Disposable disposable = taskRepository.saveVerificationResults(getCurrentObjectType(), mSampleTaskId, sampleItemInfoPopUp.getId(), mBh, code,
                        sampleItemInfoPopUp.getValue(), sampleItemInfoPopUp.getResult(),
                        sampleItemInfoPopUp.getSuggest(),
                        getCurrentFacilitlyId(),
                        sampleListBean == null ? "" : sampleListBean.getXzqdm())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            // Success updates the current section's popup map; a failure shows the
                            // server message or a retry prompt.
                            if (result != null && result.isSuccess()) {
                                //更新当前子项的指标信息
                                if (getCurrentSampleItemInfo() != null) {
                                    getCurrentSampleItemInfo().put(sampleItemInfoPopUp.getKey(), sampleItemInfoPopUp);
                                }
                            } else {
                                ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + ((result != null && result.getMessage() != null) ? result.getMessage() : "请重试"));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (ProgressDialogUtil.isShowing()) {
                                ProgressDialogUtil.dismissProgressDialog();
                            }
                            ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败，请调整网络返回重试");
                        });
                compositeDisposable.add(disposable);
            }
        });
    }

    //判断现场调查情况是否为“不需要调查”
    public boolean isNoNeedInvestigate() {
        // True only on the base info form when xcdcqk equals the value of the 不需要调查 item in the
        // local dictionary. A QC user with an empty review status gets a toast and false instead.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            String xcdcqk = (String) mFormPresenter.getWidget("xcdcqk").getValue();
            List<DictItem> qgList = LocalDictConfig.QG_investigation();
            for (DictItem item : qgList) {
                if (StringUtil.isTwoStringEqual("不需要调查", item.getLabel())) {
                    if (StringUtil.isTwoStringEqual(xcdcqk, item.getValue())) {
                        BaseFormWidget reviewStatus = mFormPresenter.getWidget("reviewStatus");//检核状态
                        if (reviewStatus != null) {
                            if (reviewStatus.getValue() == null || StringUtil.isNull(reviewStatus.getValue().toString())) {
                                if (UserConstant.isQC) {
                                    ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                                    return false;
                                }
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    public boolean noNeedToInvestigateValidate() {
        // bxdcyy must pass its own validation, and reason codes "99" and "1" also need a remark in
        // bz.
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {
            //不需要调查状态下，不需要调查原因必填
            BaseFormWidget formWidget = mFormPresenter.getWidget("bxdcyy");//不需要调查原因
            if (!formWidget.validate()) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请填写不需要调查原因");
                return false;
            }
            BaseFormWidget sreReviewBzWidget = mFormPresenter.getWidget("bz");//备注
            Object bzValue = sreReviewBzWidget.getValue();
            String formWidgetContent = (String) formWidget.getValue();
            // A non-String bz value would fail the cast; only empty or missing text is rejected.
            if (StringUtil.isTwoStringEqual(formWidgetContent, "99") || StringUtil.isTwoStringEqual(formWidgetContent, "1")) {
                if (bzValue == null || StringUtil.isEmpty((String) bzValue)) {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请在备注栏填写不需要调查原因");
                    return false;
                }
            }
            BaseFormWidget reviewStatus = mFormPresenter.getWidget("reviewStatus");//检核状态
            if (reviewStatus != null) {
                if (reviewStatus.getValue() == null || StringUtil.isNull(reviewStatus.getValue().toString())) {
                    if (UserConstant.isQC) {
                        ToastUtil.shortToast(getContext(), "请填写检核状态后再提交");
                        return false;
                    }
                }
            }
        }
        return true;

    }

    @Override
    public ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        // Base info compares dczc with dlzc. The section forms cross-check lane, pavement and
        // red-line widths for the main road and, for an expressway with auxiliary road, the
        // auxiliary road. Any exception, such as a missing widget, ends the checks and returns the
        // tips gathered so far.
        ArrayList<WidgetTipsBean> widgetTipsList = new ArrayList<>();
        if (mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) {//道路基本信息表单
            try {
                //"道路总长"控件
                BaseFormWidget dczcWidget = mFormPresenter.getWidget("dczc");//道路总长
                // With dlzc 2.0, dczc 0.1 or 25 adds a tip, while 0.2 or 20 do not.
                double dczcVal = Double.parseDouble(dczcWidget.getValue().toString());

                if (((dczcWidget.isVisible() && dczcVal * 10 < RoadFacilityManager.getInstance().getDlzc())
                        || dczcVal > RoadFacilityManager.getInstance().getDlzc() * 10)) {
                    widgetTipsList.add(new WidgetTipsBean(0, dczcWidget, "道路总长", "填写值与系统自动计算数值相差较大"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") || mFormCode.equals("FROM_ROADSECTION_INFO")) {//路段信息表单
            try {
                // The fragment form with several sections returns no tips, because each section is
                // checked in its own editor.
                if (mFormCode.equals("FROM_ROAD_SECTION_FRAGMENT_INFO") && roadSectionInfoBeanList.size() > 1) {//多路段时不做检查
                    return widgetTipsList;
                }
                //正常路面区域控件
                BaseFormWidget lfxsWidget = mFormPresenter.getWidget("lfxs");//路幅形式
                BaseFormWidget ysfllmkdWidget = mFormPresenter.getWidget("ysfllmkd");//路面路幅宽度
                BaseFormWidget esflzcWidget = mFormPresenter.getWidget("esflzc");//二三幅路左侧
                BaseFormWidget esflycWidget = mFormPresenter.getWidget("esflyc");//二三幅路右侧
                BaseFormWidget jdcdsWidget = mFormPresenter.getWidget("jdcds");//机动车道数

                BaseFormWidget zzjdcdkdWidget = mFormPresenter.getWidget("zzjdcdkd");//最窄机动车道宽度
                BaseFormWidget qtzzjdcdkdWidget = mFormPresenter.getWidget("qtzzjdcdkd");//其他最窄车道宽度
                BaseFormWidget zzfjdcdkdWidget = mFormPresenter.getWidget("zzfjdcdkd");//最窄非机动车道宽度
                BaseFormWidget zzrxdkdWidget = mFormPresenter.getWidget("zzrxdkd");//最窄人行道宽度

                BaseFormWidget minHxkdWidget = mFormPresenter.getWidget("minHxkd");//红线宽度
                BaseFormWidget photosWidget = mFormPresenter.getWidget("photos");

                // Empty numeric fields count as 0, so blank widths trigger no width comparison by
                // themselves.
                int photosSize = ((AGImagePicker) photosWidget.getView()).getValue().size();

                String lfxsStr = ((NewAGMultiCheck) lfxsWidget.getView()).getLabel();
                double ysfllmkd = Double.parseDouble(StringUtil.isNull(ysfllmkdWidget.getValue().toString()) ? "0" : ysfllmkdWidget.getValue().toString());
                double esflzc = Double.parseDouble(StringUtil.isNull(esflzcWidget.getValue().toString()) ? "0" : esflzcWidget.getValue().toString());
                double esflyc = Double.parseDouble(StringUtil.isNull(esflycWidget.getValue().toString()) ? "0" : esflycWidget.getValue().toString());
                double jdcds = Double.parseDouble(StringUtil.isNull(jdcdsWidget.getValue().toString()) ? "0" : jdcdsWidget.getValue().toString());

                String zzjdcdkdStr = ((NewAGMultiCheck) zzjdcdkdWidget.getView()).getLabel();
                double qtzzjdcdkd = Double.parseDouble(StringUtil.isNull(qtzzjdcdkdWidget.getValue().toString()) ? "0" : qtzzjdcdkdWidget.getValue().toString());
                double zzfjdcdkd = Double.parseDouble(StringUtil.isNull(zzfjdcdkdWidget.getValue().toString()) ? "0" : zzfjdcdkdWidget.getValue().toString());
                double zzrxdkd = Double.parseDouble(StringUtil.isNull(zzrxdkdWidget.getValue().toString()) ? "0" : zzrxdkdWidget.getValue().toString());
                String hxkdStr = minHxkdWidget.getValue().toString();
				//机动车道数
                if (jdcds > 8 && jdcds <= 20) {
                    widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget, "机动车道数", "机动车道数超过8车道"));
                }

                //最窄机动车道宽度选项中带"m"时，取其数值作为车道宽度
                if (StringUtil.isNotNull(zzjdcdkdStr)) {
                    if (zzjdcdkdStr.contains("m")) {
                        String zzjdcdkdStrs[] = zzjdcdkdStr.split("m");//最窄机动车道宽度
                        qtzzjdcdkd = zzjdcdkdStrs.length > 0 ? Double.parseDouble(zzjdcdkdStrs[0]) : 0;
                    }
                } else {
                    qtzzjdcdkd = 0;
                }

                //机动车道宽度、路幅形式、机动车道数、最窄非机动车道宽度
                if (StringUtil.isNotNull(lfxsStr) && qtzzjdcdkd > 0) {
                    if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                        ysfllmkd = esflzc + esflyc;//两幅路、四幅路：二三幅路左、右侧宽度之和为路面路幅宽度
                    }

                    if (qtzzjdcdkd * jdcds > ysfllmkd) {
                        if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                            widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget, "路面宽度、机动车道宽度", "路面宽度左侧+右侧<机动车道数*最窄机动车道宽度"));
                        } else {
                            widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget, "路面宽度、机动车道宽度", "路面宽度<机动车道数*最窄机动车道宽度"));
                        }
                    }

                    if ((qtzzjdcdkd * jdcds + zzfjdcdkd * 2) * 1.2 < ysfllmkd) {
                        if (StringUtil.isTwoStringEqual(lfxsStr, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr, "四幅路")) {
                            widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget, "路面宽度、机动车道宽度", "路面宽度左侧+右侧>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                        } else {
                            widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget, "路面宽度、机动车道宽度", "路面宽度>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                        }
                    }
                }

                // Example: 4 × 3.5 + 2 × 2.5 + 2 × 3 = 25 exceeds a minimum of 20. A minimum of 22
                // or a maximum of 42, neither a multiple of 5, flags the interval, but only when a
                // maximum is present.
                if (qtzzjdcdkd > 0 && StringUtil.isNotNull(hxkdStr)) {//车道宽度、人行道宽度与红线宽度

                    String hxs[] = hxkdStr.split(",", -1);
                    boolean isBigDifference5 = false;//红线宽度最小值不是5的倍数
                    if (StringUtil.isNotNull(hxs[0])) {//有红线最小值时，验证车道总宽是否超出及是否是5的倍数
                        double greaterThan5 = Double.parseDouble(hxs[0]);
                        if (qtzzjdcdkd * jdcds + zzfjdcdkd * 2 + zzrxdkd * 2 > greaterThan5) {
                            widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget, "车道宽度、人行道宽度、红线宽度", "机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2+最窄人行道宽度*2的值，超过红线宽度的最小值"));
                        }
                        isBigDifference5 = greaterThan5 % 5 != 0;
                    }

                    if (StringUtil.isNotNull(hxs[1])) {//有红线最大值时，验证是否是5的倍数
                        double lessThan5 = Double.parseDouble(hxs[1]);
                        if (lessThan5 % 5 != 0 || isBigDifference5) {
                            widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget, "红线宽度", "红线宽度最小值或最大值不是5的倍数"));
                        }
                    }
                }

                // A main road without photos adds an 未上传 tip for the photos widget.
                if (photosSize <= 0) {
                    widgetTipsList.add(new WidgetTipsBean(1, photosWidget, "现场照片", "未上传"));
                }

                //快速路且包含辅路时，检查辅路控件
                String dldjValue = ((NewAGMultiCheck) mFormPresenter.getWidget("dldj").getView()).getLabel();
                String bhfzdlbs = ((NewAGMultiCheck) mFormPresenter.getWidget("bhfzdlbs").getView()).getLabel();
                // The auxiliary road repeats the same checks on its _unmainroad widgets only when
                // the grade label is 快速路 and bhfzdlbs reads 是.
                if ("快速路".equals(dldjValue) && "是".equals(bhfzdlbs)) {
                    BaseFormWidget lfxsWidget_link = mFormPresenter.getWidget("lfxs_unmainroad");//路幅形式
                    BaseFormWidget ysfllmkdWidget_link = mFormPresenter.getWidget("ysfllmkd_unmainroad");//路面路幅宽度
                    BaseFormWidget esflzcWidget_link = mFormPresenter.getWidget("esflzc_unmainroad");//二三幅路左侧
                    BaseFormWidget esflycWidget_link = mFormPresenter.getWidget("esflyc_unmainroad");//二三幅路右侧
                    BaseFormWidget jdcdsWidget_link = mFormPresenter.getWidget("jdcds_unmainroad");//机动车道数

                    BaseFormWidget zzjdcdkdWidget_link = mFormPresenter.getWidget("zzjdcdkd_unmainroad");//最窄机动车道宽度
                    BaseFormWidget qtzzjdcdkdWidget_link = mFormPresenter.getWidget("qtzzjdcdkd_unmainroad");//其他最窄车道宽度
                    BaseFormWidget zzfjdcdkdWidget_link = mFormPresenter.getWidget("zzfjdcdkd_unmainroad");//最窄非机动车道宽度
                    BaseFormWidget zzrxdkdWidget_link = mFormPresenter.getWidget("zzrxdkd_unmainroad");//最窄人行道宽度

                    BaseFormWidget minHxkdWidget_link = mFormPresenter.getWidget("minHxkd_unmainroad");//红线宽度
                    BaseFormWidget photosWidget_link = mFormPresenter.getWidget("photos_unmainroad");

                    int photosSize_link = ((AGImagePicker) photosWidget_link.getView()).getValue().size();

                    String lfxsStr_link = ((NewAGMultiCheck) lfxsWidget_link.getView()).getLabel();
                    double ysfllmkd_link = Double.parseDouble(StringUtil.isNull(ysfllmkdWidget_link.getValue().toString()) ? "0" : ysfllmkdWidget_link.getValue().toString());
                    double esflzc_link = Double.parseDouble(StringUtil.isNull(esflzcWidget_link.getValue().toString()) ? "0" : esflzcWidget_link.getValue().toString());
                    double esflyc_link = Double.parseDouble(StringUtil.isNull(esflycWidget_link.getValue().toString()) ? "0" : esflycWidget_link.getValue().toString());
                    double jdcds_link = Double.parseDouble(StringUtil.isNull(jdcdsWidget_link.getValue().toString()) ? "0" : jdcdsWidget_link.getValue().toString());

                    String zzjdcdkdStr_link = ((NewAGMultiCheck) zzjdcdkdWidget_link.getView()).getLabel();
                    double qtzzjdcdkd_link = Double.parseDouble(StringUtil.isNull(qtzzjdcdkdWidget_link.getValue().toString()) ? "0" : qtzzjdcdkdWidget_link.getValue().toString());
                    double zzfjdcdkd_link = Double.parseDouble(StringUtil.isNull(zzfjdcdkdWidget_link.getValue().toString()) ? "0" : zzfjdcdkdWidget_link.getValue().toString());
                    double zzrxdkd_link = Double.parseDouble(StringUtil.isNull(zzrxdkdWidget_link.getValue().toString()) ? "0" : zzrxdkdWidget_link.getValue().toString());
                    String hxkdStr_link = minHxkdWidget_link.getValue().toString();

					//机动车道数
                    if (jdcds_link > 8 && jdcds_link <= 20) {
                        widgetTipsList.add(new WidgetTipsBean(1, jdcdsWidget_link, "辅路:机动车道数", "机动车道数超过8车道"));
                    }

                    //最窄机动车道宽度选项中带"m"时，取其数值作为车道宽度
                    if (StringUtil.isNotNull(zzjdcdkdStr_link)) {
                        if (zzjdcdkdStr_link.contains("m")) {
                            String zzjdcdkdStrs_link[] = zzjdcdkdStr_link.split("m");//最窄机动车道宽度
                            qtzzjdcdkd_link = zzjdcdkdStrs_link.length > 0 ? Double.parseDouble(zzjdcdkdStrs_link[0]) : 0;
                        }
                    } else {
                        qtzzjdcdkd_link = 0;
                    }

                    //机动车道宽度、路幅形式、机动车道数、最窄非机动车道宽度
                    if (StringUtil.isNotNull(lfxsStr_link) && qtzzjdcdkd_link > 0) {
                        if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                            ysfllmkd_link = esflzc_link + esflyc_link;//两幅路、四幅路：二三幅路左、右侧宽度之和为路面路幅宽度
                        }

                        if (qtzzjdcdkd_link * jdcds_link > ysfllmkd_link) {
                            if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                                widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget_link, "辅路:路面宽度、机动车道宽度", "路面宽度左侧+右侧<机动车道数*最窄机动车道宽度"));
                            } else {
                                widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget_link, "辅路:路面宽度、机动车道宽度", "路面宽度<机动车道数*最窄机动车道宽度"));
                            }
                        }

                        if ((qtzzjdcdkd_link * jdcds_link + zzfjdcdkd_link * 2) * 1.2 < ysfllmkd_link) {
                            if (StringUtil.isTwoStringEqual(lfxsStr_link, "两幅路") || StringUtil.isTwoStringEqual(lfxsStr_link, "四幅路")) {
                                widgetTipsList.add(new WidgetTipsBean(1, esflzcWidget_link, "路面宽度、机动车道宽度", "路面宽度左侧+右侧>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                            } else {
                                widgetTipsList.add(new WidgetTipsBean(1, ysfllmkdWidget_link, "路面宽度、机动车道宽度", "路面宽度>(机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2)*120%"));
                            }
                        }

                    }
                    //车道宽度、人行道宽度与红线宽度
                    if (qtzzjdcdkd_link > 0 && StringUtil.isNotNull(hxkdStr_link)) {
                        String hxs[] = hxkdStr_link.split(",", -1);
                        boolean isBigDifference5 = false;//红线宽度最小值不是5的倍数
                        if (StringUtil.isNotNull(hxs[0])) {//有红线最小值时，验证车道总宽是否超出及是否是5的倍数
                            double greaterThan5_link = Double.parseDouble(hxs[0]);
                            if (qtzzjdcdkd_link * jdcds_link + zzfjdcdkd_link * 2 + zzrxdkd_link * 2 > greaterThan5_link) {
                                widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget_link, "辅路:车道宽度、人行道宽度、红线宽度", "机动车道数*最窄机动车道宽度+最窄非机动车道宽度*2+最窄人行道宽度*2的值，超过红线宽度的最小值"));
                            }
                            isBigDifference5 = greaterThan5_link % 5 != 0;
                        }

                        if (StringUtil.isNotNull(hxs[1])) {//有红线最大值时，验证是否是5的倍数
                            double lessThan5_link = Double.parseDouble(hxs[1]);
                            if (lessThan5_link % 5 != 0 || isBigDifference5) {
                                widgetTipsList.add(new WidgetTipsBean(1, minHxkdWidget_link, "红线宽度", "红线宽度最小值或最大值不是5的倍数"));
                            }
                        }
                    }

                    if (photosSize_link <= 0) {
                        widgetTipsList.add(new WidgetTipsBean(1, photosWidget_link, "辅路:现场照片", "未上传"));
                    }
                    //快速路辅路检查end
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return widgetTipsList;
    }

    @Override
    public void scrollTo(BaseFormWidget widget) {
        // Only the base info form scrolls; other forms ignore the request.
        if (!mFormCode.equals("QG_FROM_ROADBASEINFO_INFO")) { // 仅道路基本信息表单滑动到异常控件
            return;
        }
        mScrollView.scrollTo(0, widget.getView().getTop());
    }

    /*
        标记机动车道信息：
        路幅形式为 2、4 时提示左侧、右侧路面宽度，为 1、3、5 时提示路面宽度
     */
    protected void addSampleHint() {
        //==================主路信息
        //红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。
        if (mFormPresenter.getWidget("minHxkd") != null) {
            // Shows fixed reminder text under the red-line field whatever values were entered.
            NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd").getView();
            helpInfoTextInterval.setErrorText("红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。");
            helpInfoTextInterval.showErrorText(true);
        }

        //===============辅路信息
        //红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。
        if (mFormPresenter.getWidget("minHxkd_unmainroad") != null) {
            NewAGHelpInfoTextInterval helpInfoTextInterval = (NewAGHelpInfoTextInterval) mFormPresenter.getWidget("minHxkd_unmainroad").getView();
            helpInfoTextInterval.setErrorText("红线宽度>【机动车道数*机动车道宽度+非机动车道宽度*2+人行道宽度*2】，如不符合标记红线宽度错误。");
            helpInfoTextInterval.showErrorText(true);
        }

        //辅路：按路幅形式提示路面宽度
        BaseFormWidget unmainroadLfxsWidget = mFormPresenter.getWidget("lfxs_unmainroad");
        if (unmainroadLfxsWidget != null) {
            // The stored road form value decides the hint: "2" or "4" marks the left and right
            // width fields, and "1", "3" or "5" marks the single width field. Any other value adds
            // no hint.
            switch (String.valueOf(mFormPresenter.getWidget("lfxs_unmainroad").getValue())) {
                case "2":
                case "4":
                    //路面宽度左侧+右侧<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("esflzc_unmainroad") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflzc_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    if (mFormPresenter.getWidget("esflyc_unmainroad") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflyc_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                case "1":
                case "3":
                case "5":
                    //路面宽度<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("ysfllmkd_unmainroad") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("ysfllmkd_unmainroad").getView();
                        tagAGEditText.setErrorText("路面宽度<机动车道数*最窄机动车道宽度，如不符合标记路面宽度错误");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                default:
                    break;
            }
        }

        //主路：按路幅形式提示路面宽度
        if (mFormPresenter.getWidget("lfxs") != null) {
            // The main road uses the same value-to-field mapping as the auxiliary road above.
            String lfxs = String.valueOf(mFormPresenter.getWidget("lfxs").getValue());
            switch (lfxs) {
                case "2":
                case "4":
                    //路面宽度左侧+右侧<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("esflzc") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflzc").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    if (mFormPresenter.getWidget("esflyc") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("esflyc").getView();
                        tagAGEditText.setErrorText("路面宽度左侧+右侧<机动车道数*最窄机动车道宽度，如不符合同时标记左侧路面宽度、右侧路面宽度。");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                case "1":
                case "3":
                case "5":
                    //路面宽度<机动车道数*最窄机动车道宽度
                    if (mFormPresenter.getWidget("ysfllmkd") != null) {
                        TagAGEditText tagAGEditText = (TagAGEditText) mFormPresenter.getWidget("ysfllmkd").getView();
                        tagAGEditText.setErrorText("路面宽度<机动车道数*最窄机动车道宽度，如不符合标记路面宽度错误");
                        tagAGEditText.showErrorText(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }







}
