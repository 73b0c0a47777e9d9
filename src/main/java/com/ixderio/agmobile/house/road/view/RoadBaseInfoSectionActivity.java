/*
 * Hosts one road-section form. onCreate copies the caller's extras from IntentLike into fields,
 * repacks them into a BundleLike, and places either QG_RoadFormFragment or RoadFormFragment
 * (chosen by HouseUrlManager.IS_COUNTRY_FORM) into the fragment container. initView wires the
 * delete, submit and edit buttons, and mFormState decides which of them show. Submitting runs the
 * form's validate, then its widget tips. When there are no tips, or the user confirms the tips
 * dialog, returnResult packs the section's values, photos and addresses into an Intent, sets
 * RESULT_OK and finishes. formReadly pushes the sample-check data into the form and can validate
 * on entry.
 */
package com.ixderio.agmobile.house.road.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.utils.BundleLike;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RoadBaseInfoSectionActivity extends AppCompatActivity {

    private AGSelectParam roadParam;
    private AGSelectParam startAddress;
    private AGSelectParam endAddress;
    private String sectionLength;
    private ArrayList<FileBean> photos; //拍照
    private ArrayList<FileBean> unMainRoadPhotos; //拍照
    private String mainRoadId;
    private String unMainRoadId;
    private String sectionParam;
    /**
     * Position of this section in the caller's list, echoed back unchanged in the result. It stays
     * -1 when the caller passes none.
     */
    private  int sectionIndex = -1;
    private  String serialCode;
    /**
     * State 3 hides all buttons, state 2 shows submit and re-enables editing, and any other value
     * (default 1) shows submit only; see setButtonState.
     */
    private int mFormState = 1;   //表单状态
    private ViewGroup btn_container;
    private boolean canEdit = true; //控制该模块是否可编辑
    private boolean isSample;
    private String mSampleTaskId;
    public Map<String, Map<String, Object>> mSampleChangeHis;
    public  Map<String, Map<String, SampleItemInfoPopUpBean>> mSampleItemInfoPopUpMaps;
    public boolean targetCanEdit = false;
    private SampleTaskBean sampleTask;
    public String mPPass = "";
    public String mDcsj = "";
    /**
     * Read from isValidate and isFinish. formReadly validates on entry only when shouldValidate is
     * set, and passes shouldFinish as the show-tip flag.
     */
    private boolean shouldValidate;
    private boolean shouldFinish;

    private Button btn_delete;
    private Button btn_submit;
    private Button editButton;

    private BaseRoadFormFragment formFragment;

    private Map<String,String>roadSectionVisibleInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_view_sectionlist);
        IntentLike intentLike = IntentLike.getIntentLike();
        Serializable obj = intentLike.getSerializableExtra("roadParam");
        if (obj != null) {
            roadParam = (AGSelectParam) obj;
        }
        // These casts assume the caller stored values of the matching types. A missing extra
        // leaves null, which is passed on to the form unchanged.
        startAddress = (AGSelectParam) intentLike.getSerializableExtra("startDetailAddress");
        endAddress = (AGSelectParam) intentLike.getSerializableExtra("endDetailAddress");
        sectionLength = intentLike.getStringExtra("sectionLength");
        photos = (ArrayList<FileBean>) intentLike.getSerializableExtra("photos");
        unMainRoadPhotos = (ArrayList<FileBean>) intentLike.getSerializableExtra("unMainRoadphotos");
        sectionIndex = intentLike.getIntExtra("sectionIndex",-1);
        sectionParam = intentLike.getStringExtra("sectionParam");
        mainRoadId = intentLike.getStringExtra("mainRoadId");
        unMainRoadId = intentLike.getStringExtra("unMainRoadId");
        mFormState = intentLike.getIntExtra("EXTRA_FORM_STATE", 1); //获取表单状态
        shouldValidate = intentLike.getBooleanExtra("isValidate",false);
        shouldFinish = intentLike.getBooleanExtra("isFinish",false);
        canEdit = intentLike.getBooleanExtra("isCanEdit", true);
        serialCode = intentLike.getStringExtra("bh");
        isSample = intentLike.getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        // The sample task id is read only for sample tasks. For other tasks the bundle below
        // substitutes the current task id from MyTaskManager.
        if (isSample) {
            mSampleTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        }
        mSampleChangeHis = intentLike.getMapExtra("EXTRA_SECTION_CHANGEHIS");
        mSampleItemInfoPopUpMaps = intentLike.getMapExtra("EXTRA_SECTION_SAMPLEITEMINFO");
        targetCanEdit = intentLike.getBooleanExtra("EXTRA_TARGETCANEDIT", false);
        mPPass = intentLike.getStringExtra("EXTRA_PPAS");
        mDcsj = intentLike.getStringExtra("EXTRA_DCSJ");
        sampleTask = (SampleTaskBean) intentLike.getSerializableExtra("EXTRA_SAMP_LISTBEAN");
        // initView runs before formFragment exists, so its setButtonState call skips the form's
        // reEdit through the null check there.
        initView();
        BundleLike bundle = new BundleLike();
        if (roadParam != null) {
            bundle.putExtra("roadParam", roadParam);
        }
        bundle.putExtra("startDetailAddress", startAddress);
        bundle.putExtra("endDetailAddress", endAddress);
        bundle.putExtra("sectionLength",sectionLength);
        bundle.putExtra("photos", photos);
        bundle.putExtra("mainRoadId",mainRoadId);
        bundle.putExtra("unMainRoadId",unMainRoadId);
        bundle.putExtra("unMainRoadphotos", unMainRoadPhotos);
        bundle.putExtra("EXTRA_TASKID",isSample?mSampleTaskId:MyTaskManager.getInstance().getMyTaskId());
        bundle.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
        bundle.putExtra("EXTRA_SAMP_LISTBEAN", sampleTask);
        bundle.putExtra("bh",serialCode);
        bundle.putExtra("sectionParam",sectionParam);
        // Both form types get the same tag string, bundle and form state; only the country flag
        // picks between them.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            formFragment = QG_RoadFormFragment.newInstance("FROM_ROADSECTION_INFO",bundle,mFormState);
        }else {
            formFragment = RoadFormFragment.newInstance("FROM_ROADSECTION_INFO",bundle,mFormState);
        }
        // replace, not add, so the container holds only this one form, and every later
        // formFragment call goes to this instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,formFragment).commit();
    }

    /**
     * 删除按钮逻辑
     */
    private void delete(){
    }

    @SuppressLint("CheckResult")
    private void initView() {
        btn_container = findViewById(R.id.btn_container2);
        btn_delete = findViewById(R.id.btn_delete);
        btn_submit = findViewById(R.id.btn_submit);
        editButton = findViewById(R.id.btn_edit);
        // Admin, district and ordinary users are forced to read-only (state 3, canEdit false)
        // before the buttons are set up, overriding the state from the intent.
        if (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary) {
            btn_container.setVisibility(View.GONE);
            mFormState = 3;
            canEdit = false;
        }
        // throttleFirst keeps only the first click in each two-second window, so a double tap
        // fires delete, submit or edit once.
        RxView.clicks(btn_delete).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        delete();
                    }
                });

        RxView.clicks(btn_submit).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });

        RxView.clicks(editButton).throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Switching to state 2 hides the edit button, shows submit and calls the
                        // form's reEdit(true).
                        mFormState = 2;
                        setButtonState(mFormState);
                    }
                });

        setButtonState(mFormState);
    }

    /**
     * Validates on entry only when asked, and the returned flag is discarded. It then hands the
     * change history to the form and, in country mode, also the sample item info and the
     * target-edit values.
     */
    @SuppressLint("CheckResult")
    public void formReadly() {
        if (shouldValidate) {
            validate(shouldFinish);
        }
        formFragment.saveSampleChangeHis(mSampleChangeHis);
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            formFragment.saveSampleItemInfo(mSampleItemInfoPopUpMaps);
            formFragment.saveSampleTargetCanEdit(targetCanEdit, mPPass, mDcsj);

        }
        // The sample target is set only for a country-form sample task, viewed by a checking user,
        // whose sample task exists with org rank "0". An online value of 1 becomes true and any
        // other value false.
        if (HouseUrlManager.IS_COUNTRY_FORM && isSample && UserConstant.isCheck) {
            if (sampleTask != null && StringUtil.isTwoStringEqual(sampleTask.getOrgRank(), "0")) {
               formFragment.setSampleTarget("road", sampleTask.getOnline() == 1);
            }
        }
    }

    /**
     * With no form yet there is nothing to check, so this reports valid. The form receives false
     * as its jumpform argument.
     */
    private boolean validate(boolean showTip) {
        return formFragment==null || formFragment.validate(showTip, false);
    }

    /**
     * There are two gates. The form's own validate must pass first, and then checkWidgetLegitimate
     * may still hold the result back behind the tips dialog.
     */
    private void submit() {
        if (formFragment.validate()) {
            submitForm();
        }

    }

    /**
     * Example: for sectionIndex 2 the caller receives sectionIndex 2, sectionParam as the JSON of
     * the form's value map, roadSectionVisibleInfo as the JSON of the visible-info map, and the
     * file map under sectionPhoto.
     */
    private void returnResult(){
        Intent intent = new Intent();
        FormRecord formRecord = formFragment.generateFormRecord2();
        Map<String,String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> fileBeanMap = formRecord.getFiles();
        roadSectionVisibleInfos = formFragment.getRoadSectionVisibleInfos();
        // The listener copies addresses the form reports into startAddress and endAddress. The
        // bundle below reads whatever those fields hold when it is built.
        formFragment.setRoadSectionSubmitClickListener(new BaseRoadFormFragment.RoadSectionSubmitClickListener() {
            @Override
            public void onItemClick(AGSelectParam startAddress, AGSelectParam endAddress, Map<String, String> roadSectionVisibleInfos) {
                  RoadBaseInfoSectionActivity.this.startAddress = startAddress ;
                  RoadBaseInfoSectionActivity.this.endAddress = endAddress;
            }
        });
        Bundle bundle = new Bundle();

        bundle.putSerializable("startDetailAddress", startAddress);
        bundle.putSerializable("endDetailAddress",endAddress);
        bundle.putString("roadSectionVisibleInfo", JsonUtil.getJson(roadSectionVisibleInfos));
        bundle.putInt("sectionIndex",sectionIndex);
        bundle.putString("sectionParam", JsonUtil.getJson(values));
        bundle.putSerializable("sectionPhoto", (Serializable) fileBeanMap);

        intent.putExtras(bundle);
        // setResult comes before finish so that the result is delivered to the starting activity.
        setResult(RESULT_OK,intent);
        finish();
    }
    private void submitForm() {

        // 检验表单的合法性
        if (checkWidgetLegitimate()){
            returnResult();
        }
    }
    /**
     * Copies the form's tips into a local list, treating null or empty as none, and returns true
     * when there are none. Otherwise it shows the tips dialog and returns false, leaving the
     * outcome to the dialog. Cancel scrolls the form to that tip's widget, while sure submits
     * anyway through returnResult, so tips warn but do not block.
     */
    private boolean checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> list = new ArrayList<>();
        ArrayList<WidgetTipsBean> widgetTipsBeans = formFragment.checkWidgetLegitimate();
        if (widgetTipsBeans != null && widgetTipsBeans.size() > 0){
            list.addAll(widgetTipsBeans);
        }
        if (list.size() > 0){
            WidgetLegitimateDialog widgetLegitimateDialog = WidgetLegitimateDialog.newInstent(this,list);
            widgetLegitimateDialog.setListent(new WidgetLegitimateDialog.IWidgetLegitimateDialogListent() {
                @Override
                public void cancelClick(View v, WidgetTipsBean bean) {
                    formFragment.scrollTo(bean.getWidget());
                }

                @Override
                public void sureClick(View v, WidgetTipsBean bean) {
                    returnResult();
                }
            });
            widgetLegitimateDialog.show(getSupportFragmentManager(),"");
            return false;
        }else {
            return true;
        }
    }
    /**
     * Shows the container first, then state 3 hides it again. State 2 and other values keep the
     * container visible and set only their own buttons, so state 2 leaves btn_delete as the layout
     * or an earlier call left it.
     */
    private void setButtonState(int mFormState) {
        btn_container.setVisibility(View.VISIBLE);
        if (mFormState == 3) {
            btn_container.setVisibility(View.GONE);
        } else if (mFormState == 2) {
            // 编辑工单，显示编辑域
            editButton.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
            // formFragment is still null during the first call from initView.
            if (formFragment!=null){
                formFragment.reEdit(true);
            }
        } else {
            btn_delete.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the form fragment unchanged, after the activity's own
        // handling.
        formFragment.onActivityResult(requestCode,resultCode,data);
    }
}
