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

public class RoadFormFragment extends BaseRoadFormFragment implements WidgetListener {

    private String roadCode;

    private boolean addressEdited;

    private AGSelectParam startParam;
    private RoadFacilitlyBean facilityBean;//道路附属设施

    private BaseRoadFormFragment.SubmitkOnClickListener submitClickListener;
    private BaseRoadFormFragment.SubmitAddRoadInfoOnClickListener submitAddRoadInfoListener;
    private BaseRoadFormFragment.RoadSectionSubmitClickListener roadSectionSubmitListener;
    private BaseRoadFormFragment.addRoadSectionClickListener addRoadSectionClickListener;
    private BaseRoadFormFragment.checkRoadFacilityClickListener checkRoadFacilityClickListener;

    private BundleLike arguments;
    private String photoKey;
    private String sectionEndId;
    private BaseFormWidget roadRecordingWidget;
    private AGSelectParam endParam;
    private AGSelectParam roadParam;
    private String roadName;
    private ArrayList<FileBean> photoFiles;
    private ArrayList<FileBean> attachmentFiles;
    private WEUICell roadCell;
    private double dczcLength; //道路走向数值
    private RoadSectionInfoBean editingSection;
    private RoadSectionCountInfoBean sectionCountInfo;
    private String defaultSectionKey;
    private String currentSectionKey;
    private int drawMode;
    private double dcLength;//道路长度数值
    private RoadSectionInfoBean currentSectionBean;

    private int index;//编辑点击路段的位置
    private boolean isSample;
    private String mBh;

    /*
    路段抽查修改提交入参
     */
    public Map<String, Map<String, Object>> mSampleChangeHis;
    private String mSampleTaskId;

    protected final int ADD_NEW = 1005;
    protected final int MODIFY_ROAD = 1006;

    private List<RoadSectionInfoBean> roadSectionInfoBeanList = new ArrayList<>();
    private List<WEUICell> sectionCells = new ArrayList<>();
    private List<String> deletedFacilityPhotoIds = new ArrayList<>();
    private List<String> deletedIdList = new ArrayList<>();
    private List<String> deletedPhotoIds = new ArrayList<>();
    private List<String> sectionPhotoIds = new ArrayList<>();
    private Map<String, List<FileBean>> fileMap = new HashMap<>();
    private boolean canSubmit = true;
    private boolean isAddingSection = false;
    private String filterKeyword = "";

    private List<RoadSectionInfoBean> roadSectionInfoList = new ArrayList<>();
    private Map<String, String> roadSectionVisibleInfo = new HashMap<>();

    private boolean isFirstLoad = true;

    public RoadFormFragment() {
    }

    public void setBundleLike(BundleLike bundleLike) {
        this.arguments = bundleLike;
    }

    /**
     * A null bundle is replaced by an empty one. Otherwise the caller's own bundle is the one
     * written to, so its "code" and form state entries are overwritten.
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
        // Registering an already registered subscriber makes EventBus throw, so the check lets
        // initArguments run again without failing.
        if (!EventBus.getDefault().isRegistered(RoadFormFragment.this)) {
            EventBus.getDefault().register(RoadFormFragment.this);
        }
        // A fragment built without setBundleLike reads every value below from an empty bundle and
        // so gets the defaults.
        if (arguments == null)
            arguments = new BundleLike();
        // With no "code" given, the fragment opens the road base info form.
        mFormCode = arguments.getStringExtra("code", "FROM_ROADBASEINFO_INFO");
        // addressEdited starts out equal to the offline submit mode.
        addressEdited = OfflineSubmitManager.getInstance().isOfflineSubmit();


        isSample = arguments.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        mWorkflowId = arguments.getStringExtra(EXTRA_APP_ID);
        mTitleText = arguments.getStringExtra(EXTRA_TITLE);
        mSampleTaskId = arguments.getStringExtra("EXTRA_TASKID");
        // Form state falls back to 3 when the bundle has none.
        mFormState = arguments.getIntExtra(EXTRA_FORM_STATE, 3);
        Serializable serializable = arguments.getSerializableExtra(EXTRA_FORM_RECORD);
        if (serializable != null)
            mRecord = (FormRecord) serializable;
        Serializable relativeObjects = arguments.getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
        if (relativeObjects != null)
            mRelativeObjects = (Serializable[]) relativeObjects;

        // The facility form and every other form all read the start and end addresses. Only the
        // facility form in state 2 or 3 also reads the existing facility from "data".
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
            // roadParam is assigned only when present, so a missing entry leaves any earlier value
            // in place.
            Serializable s2 = arguments.getSerializableExtra("roadParam");
            if (s2 != null) {
                roadParam = (AGSelectParam) s2;
            }
        }
        // In offline mode the number is not read and mBh stays as it was.
        if (!HouseUrlManager.OFFLINE) {
            mBh = arguments.getStringExtra("bh");
        }

        // Whatever was read from EXTRA_FORM_RECORD above, mRecord leaves this method as a new
        // record holding only mFormCode.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // Offline mode reuses the network error view, swapping in the offline icon and tip text.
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
}
