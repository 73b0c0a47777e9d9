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

/**
 * 道路表单界面
 *
 */

public class QG_RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {


    private BundleLike arguments;
    private boolean isSample;
    private String mSampleTaskId;
    private SampleTaskBean sampleListBean;
    private AGSelectParam startParam;
    private AGSelectParam endParam;
    private AGSelectParam roadParam;
    private RoadFacilitlyBean facilitlyBean;
    private String mBh;

    final protected int ADD_NEW = 1005;
    final protected int MODIFY_ROAD = 1006;



    private BaseFormWidget checkRoadSectionWidget;
    private WEUICell sectionCell;
    private String sectionId;
    private String unMainRoadSectionId;
    private double roadLength;
    private String roadStatus;

    private double dcLength;
    private RoadSectionInfoBean sectionInfo;
    private RoadSectionInfoBean currentSection;

    private List<RoadSectionInfoBean> roadSectionInfoBeanList=new ArrayList<>();
    private List<WEUICell> sectionCells=new ArrayList<>();

    private String lengthValue;
    private ArrayList<FileBean> photos;
    private List<String> deleteSxPhotoIds=new ArrayList<>();
    private ArrayList<FileBean> unMainRoadPhotos;
    private List<String> unMainRoadPhotoIds=new ArrayList<>();
    private RoadSectionCountInfoBean sectionCountInfo;
    private List<String> deletePhotoIds=new ArrayList<>();
    private List<String> currentPhotoIds=new ArrayList<>();
    private Map<String,List<FileBean>> photoFileGroups=new HashMap<>();
    private String sectionParam;
    private String unMainRoadSectionParam;
    private int index;
    private int facilityType;
    private boolean facilityTypeLocked=true;
    private boolean roadLengthEditable=false;
    private String mainRoadPoints="";
    private boolean offlineAddressFlag;

    private List<RoadSectionInfoBean> roadSectionInfoList=new ArrayList<>();
    private Map<String,String> roadSectionVisibleInfo=new HashMap<>();

    private boolean fieldsVisible=true;
    private int roadFacilitiesPosition=-1;
    public boolean targetCanEdit=false;

    public String mPPass="";
    public String mDcsj="";

    /** 表单字段编码 */
    private String[] sectionFieldCodes=new String[]{"jdcds", "esflzc", "ysfllmkd", "minHxkd", "jdcds_unmainroad", "esflzc_unmainroad",
            "ysfllmkd_unmainroad", "minHxkd_unmainroad"};


    public Map<String, Map<String, Object>> mSampleChangeHis;
    public Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;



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
     * 增加道路层次点击回调
     */
    private  BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionListener;
    /**
     * 道路层次点击回调
     */
    private  BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityListener;

    public static QG_RoadFormFragment newInstance(String code, BundleLike arguments, int formState) {
        QG_RoadFormFragment formFragment = new QG_RoadFormFragment();
        // A null bundle is replaced with an empty one. Otherwise code and form state are written
        // into the caller's bundle itself.
        if (arguments == null) {
            arguments = new BundleLike();
        }
        arguments.putExtra("code", code);
        arguments.putExtra(EXTRA_FORM_STATE, formState);
        formFragment.setBundleLike(arguments);
        return formFragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initArguments call from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no "code" extra, the fragment falls back to the QG_FROM_ROADBASEINFO_INFO form.
        mFormCode = arguments.getStringExtra("code", "QG_FROM_ROADBASEINFO_INFO");
        //离线提交标识
        offlineAddressFlag=OfflineSubmitManager.getInstance().isOfflineSubmit();
        isSample = arguments.getBooleanExtra("EXTRA_TASK_ISSAMPLE",false);
        mWorkflowId = arguments.getStringExtra(EXTRA_APP_ID);
        mTitleText = arguments.getStringExtra(EXTRA_TITLE);
        mSampleTaskId = arguments.getStringExtra("EXTRA_TASKID");
        sampleListBean= (SampleTaskBean) arguments.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        // A missing form state defaults to 3, which the facility branch below treats like state 2.
        mFormState = arguments.getIntExtra(EXTRA_FORM_STATE, 3);
        //恢复表单时需要传入record
        Serializable record = arguments.getSerializableExtra(EXTRA_FORM_RECORD);
        if (record != null) {
            mRecord = (FormRecord) record;
        }

        //表单需要的附件参数
        Serializable relative = arguments.getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
        if (relative != null) {
            // The extra must really be a Serializable array, or this cast throws
            // ClassCastException.
            mRelativeObjects = (Serializable[]) relative;
        }

        // Start and end addresses are read in every branch. Only FROM_ADDROADFACILITY_INFO in form
        // state 2 or 3 also reads the facility bean from "data", so in other states facilitlyBean
        // stays null.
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
            // roadParam is optional; when the extra is absent, the field keeps its current value.
            Object o=arguments.getSerializableExtra("roadParam");
            if(o!=null){
                roadParam=(AGSelectParam)o;
            }
        }

        //在线模式下读取编号
        if(!HouseUrlManager.OFFLINE){
            mBh=arguments.getStringExtra("bh");
        }

        // The record always starts here as a new FormRecord holding only the form code, whatever
        // was read from EXTRA_FORM_RECORD above.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }



    @Override
    protected void initView() {
        super.initView();
        // In offline mode the network error view is reused to show the offline icon and tip text.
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







}
