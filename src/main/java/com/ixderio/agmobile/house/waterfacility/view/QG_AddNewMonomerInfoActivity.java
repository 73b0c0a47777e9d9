/*
 * Shows a form screen (form code QG_FORM_MONOMER_INFO) for adding, viewing or editing one unit
 * record of a water facility, built on AgFormActivity. Intent extras decide add or edit, the
 * facility type, sample-check mode and the form state. onFormLoaded then fills widgets from the
 * record, loads the dtlx choices for the facility type, applies dependent visibility and sets up
 * the buttons, and only at its end registers this screen as widget listener for onValueChange.
 * Save and submit both run through confirmSave, which validates, checks photo sizes, works out
 * removed photo ids against picIds and sends the result to the online or offline repository chosen
 * in onCreate. In sample mode initView first loads change history and verification results, which
 * refreshFormState then applies to the form.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGTimePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.sample.source.ISampleTaskRepository;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.util.SampleUtils;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.RefreshMonomerListEven;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFileModel;
import com.ixderio.agmobile.house.waterfacility.source.IWatFacRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacOfflineRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.util.SampleRequiredTagColorUtil;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 单体信息
 */
public class QG_AddNewMonomerInfoActivity extends AgFormActivity implements WidgetListener {
    /**
     * The record being viewed or edited, read from the "data" extra only when isAdd is false; it
     * stays null when adding, and getSampleHis and setChangeHisAndSampleItemInfo return early on
     * null.
     */
    private QG_MonomerInfoBean monomerInfo;
    /**
     * Facility category from the "sslb" extra, default 1; values 1 to 4 pick the dtlx dictionary
     * in onFormLoaded, and the value is sent back as sslb on save.
     */
    private int facilityType;
    /**
     * Value of the "STATUS" extra, default 1; it is only checked in onFormLoaded, where 2 keeps
     * the save button hidden in edit state.
     */
    private int mStatus;
    private BaseFormWidget dtlxWidget;
    /**
     * Online or offline data source, chosen once in onCreate from HouseUrlManager.OFFLINE; save
     * and delete go through it.
     */
    private IWatFacRepository mRepository;
    /**
     * Identifier from the "bh" extra; sent as bh with every save and delete, and required before
     * sample history is fetched.
     */
    private String mBh;
    /**
     * Holds the sample history subscription and is disposed in onDestroy; save, delete and
     * verification saves register with compositeDisposable instead.
     */
    protected CompositeDisposable mCompositeDisposable;
    /**
     * True when creating a new record; then no record is read, the form state is forced to 1 and
     * the delete button stays hidden.
     */
    private boolean isAdd;
    /**
     * Ids of the photos that came with the stored record, filled by setPic. confirmSave compares
     * against this list to find deleted photos, so it must stay unchanged while the user edits.
     */
    private ArrayList<String> picIds = new ArrayList<>();
    /**
     * Rebuilt on each save from picIds minus the ids of files still on the form; what remains is
     * sent as deleteSxPhotoId.
     */
    ArrayList<String> deletedPicIds = new ArrayList<>();
    /**
     * Photo beans built by fillFiles from the record's file list.
     */
    private ArrayList<FileBean> fileList;
    /**
     * Sample-check mode from EXTRA_TASK_ISSAMPLE; it changes the submit label, adds sample fields
     * to the request and enables history loading.
     */
    private boolean isSample;
    /**
     * Visibility recorded by saveWidgetVisible, keyed by element code; setWidgetVisible changes
     * the widget without recording it here.
     */
    protected Map<String, Boolean> mVisibleTypes = new HashMap<>();
    /**
     * From EXTRA_CANEDIT, default true; in a non-editing state it decides whether the submit
     * button becomes an edit button or the whole button bar is hidden.
     */
    private boolean canEdit = true;
    /**
     * From EXTRA_IS_OFFLINE_SUBMIT; when true refreshFormState hides the button bar and forces
     * state 3, and onFormLoaded does not show the bar again.
     */
    private boolean offlineSubmit = false;

    /**
     * blxt参数，为“是”时保留补氯系统单体类型
     */
    private String buildingType;

    /**
     * Passed to SampleUtils as the can-check flag; when true the sample details are applied even
     * with no history or verification data.
     */
    private boolean targetCanEdit = false;
    /**
     * Verification entries keyed by item key, built from the server results and updated after each
     * successful clickSure.
     */
    public Map<String, SampleItemInfoPopUpBean> mSampleItemInfoPopUpBeans;
    /**
     * Sample pass code; only the value "4" matters, as it becomes a boolean flag for SampleUtils.
     */
    public String mPPass = "";
    public String mDcsj = "";
    /**
     * Sample task id, sent as sampletaskid on sample saves and used in the history and
     * verification requests.
     */
    private String mSampleTaskId;
    /**
     * Sample task from the intent; it may be null, and then an empty string is sent wherever its
     * xzqdm is needed.
     */
    private SampleTaskBean sampleTask;
    /**
     * Field change history from the server, set inside the getSampleHis chain before
     * refreshFormState reads it.
     */
    public Map<String, Object> mSampleChangeHis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository is picked once per screen, so a later change of OFFLINE does not switch
        // an open screen.
        if (HouseUrlManager.OFFLINE) {
            mRepository = new WatFacOfflineRepository();
        } else {
            mRepository = new WatFacRepository();
        }
        // Created here so getSampleHis can register its request and onDestroy can dispose it.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Every extra has a default: facility type 1, status 1, form state 1, editable, not a
        // sample and not an offline submission.
        facilityType = getIntent().getIntExtra("sslb", 1);
        mStatus = getIntent().getIntExtra("STATUS",1);
        mBh = getIntent().getStringExtra("bh");
        mTitleText = "新增/修改单体信息";
        mFormCode = "QG_FORM_MONOMER_INFO";
        buildingType = getIntent().getStringExtra("blxt");

        targetCanEdit = getIntent().getBooleanExtra("TARGETCANEDIT", false);
        mPPass = getIntent().getStringExtra("EXTRA_PPAS");
        mDcsj = getIntent().getStringExtra("EXTRA_DCSJ");
        mSampleTaskId = getIntent().getStringExtra("EXTRA_TASKID");
        sampleTask = (SampleTaskBean) getIntent().getSerializableExtra("EXTRA_SAMP_LISTBEAN");

        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isSample = getIntent().getBooleanExtra("EXTRA_TASK_ISSAMPLE", false);
        canEdit = getIntent().getBooleanExtra("EXTRA_CANEDIT",true);
        offlineSubmit = getIntent().getBooleanExtra("EXTRA_IS_OFFLINE_SUBMIT",false);
        mFormState = getIntent().getIntExtra("EXTRA_FORM_STATE", 1);

        // Only existing records carry data; a new FormRecord carrying just the form code is
        // attached as mRecord, and no record values are copied into it.
        if(!isAdd){
            monomerInfo = (QG_MonomerInfoBean) getIntent().getSerializableExtra("data");
            FormRecord formRecord = new FormRecord();
            formRecord.setFormCode(mFormCode);
            mRecord = formRecord;
            mRecord.setFormCode(mFormCode);
        }

    }

    /**
     * 填充表单文件
     */
    private void fillFiles(QG_MonomerInfoBean monomerInfo) {
        List<WatFileModel> files = monomerInfo.getFileList();
        fileList = new ArrayList<>();
        if (!ListUtil.isEmpty(files)) {
            for (WatFileModel watFileModel : files) {
                FileBean fileBean = new FileBean();
                fileBean.setId(watFileModel.getFileId());
                // Offline, a file counts as already uploaded; the local original is used if it
                // still exists, otherwise the stored thumbnail path. Online, the stored path is
                // turned into an image URL by GlideTokenImageLoader.
                if (HouseUrlManager.OFFLINE) {
                    String path = watFileModel.getFilePath();
                    fileBean.setUploaded(true);
                    if (path != null && new File(path).exists()) {
                        fileBean.setPath(path);
                    } else {
                        fileBean.setThumbPath(watFileModel.getThumbFilePath());
                    }
                } else {
                    fileBean.setPath(GlideTokenImageLoader.getImgUrl(watFileModel.getFilePath()));
                }
                fileList.add(fileBean);
            }
            // picIds is replaced only when the record has files; otherwise it keeps its earlier
            // contents, which start empty.
            setPic(fileList);
        }
        mFormPresenter.getWidget("photofile").setValue(fileList);
    }

    /**
     * Copies each non-null map entry to the widget with the same key as a string, then derives
     * dependent visibility and photo hints from the selected values, because during onFormLoaded
     * the widget listener is not yet registered to do this.
     */
    public void setData(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }

        // If the selected items include 其他 (other), the free-text field qtgjgcf is shown and
        // recorded as visible; the same rule links wgjc to qtwgjc below.
        BaseFormWidget qtgjgcf = mFormPresenter.getWidget("gjgcf");
        NewAGMultiCheck gjgcfMultiCheck = (NewAGMultiCheck) qtgjgcf.getView();
        List<String> showQtgjgcfList = gjgcfMultiCheck.getPopuWindow().getSelectedItems();
        if (showQtgjgcfList.contains("其他")) {
            saveWidgetVisible("qtgjgcf", true);
        } else {
            saveWidgetVisible("qtgjgcf", false);
        }
        BaseFormWidget wgjcMultiCheck = mFormPresenter.getWidget("wgjc");
        NewAGMultiCheck wgjcCheck = (NewAGMultiCheck) wgjcMultiCheck.getView();
        List<String> qtwgjclist = wgjcCheck.getPopuWindow().getSelectedItems();
        if (qtwgjclist.contains("其他")) {
            saveWidgetVisible("qtwgjc", true);
        } else {
            saveWidgetVisible("qtwgjc", false);
        }
        BaseFormWidget jzwzgd = mFormPresenter.getWidget("jzwzgd");
        // Compares the stored code, so the widget is expected to hold a non-null string here.
        String jgxs = (String) mFormPresenter.getWidget("jgxs").getValue();
        if (jgxs.equals("2")) {//建构筑物形式为地下式时，建筑物总高度不用填写
            jzwzgd.setEnable(false);
            jzwzgd.setRequiredVisiable(false);
            jzwzgd.setValue(null);
            jzwzgd.setHint("");
        }
        // A value containing "1" shows the Dt field and hides the plain field, otherwise the
        // reverse; e.g. sjfzwfcm "1" shows sjfzDt and hides sjfz.
        AGMultiCheck sfczbldz = (AGMultiCheck) mFormPresenter.getWidget("sjfzwfcm").getView();
        String sfczbldzvalue = sfczbldz.getValue();
        AGMultiCheck sfcyqsc = (AGMultiCheck) mFormPresenter.getWidget("sjxzwfcm").getView();
        String sfcyqscvalue = sfcyqsc.getValue();
        if (sfczbldzvalue.contains("1")){
            setWidgetVisible("sjfzDt",true);
            setWidgetVisible("sjfz",false);
        }else {
            setWidgetVisible("sjfzDt",false);
            setWidgetVisible("sjfz",true);
        }
        if (sfcyqscvalue.contains("1")) {
            setWidgetVisible("sjxzDt",true);
            setWidgetVisible("sjxz",false);
        }else {
            setWidgetVisible("sjxzDt",false);
            setWidgetVisible("sjxz",true);
        }
        // The wgjc photo hint is set when the stored code is not "3": empty with no selection, the
        // photo reminder with at least one; with code "3" the hint is left untouched.
        NewAGMultiCheck wgjcwidget = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
        List<String> wgjcList = wgjcwidget.getPopuWindow().getSelectedItems();
        if (!"3".equals(wgjcwidget.getValue())) {
            wgjcwidget.setRedtagText(wgjcList.size() == 0 ? "" : "当外观检查有异常时，应拍摄异常处的清晰照片");
        }

        NewAGMultiCheck gjgcfwidget = (NewAGMultiCheck) mFormPresenter.getWidget("gjgcf").getView();
        List<String> gjgcfList = gjgcfwidget.getPopuWindow().getSelectedItems();
        // Same rule for gjgcf, but codes "3" and "4" both leave the hint untouched.
        if (!("3".equals(gjgcfwidget.getValue()) || "4".equals(gjgcfwidget.getValue()))) {
            gjgcfwidget.setRedtagText(gjgcfList.size() == 0 ? "" : "当钢结构厂房存在异常时，应拍摄异常处的清晰照片");
        }

        NewAGMultiCheck sfmxsjwidget = (NewAGMultiCheck) mFormPresenter.getWidget("sfmxsj").getView();
        List<String> sfmxsjList = sfmxsjwidget.getPopuWindow().getSelectedItems();
        // For sfmxsj any code other than "0" sets the settlement photo hint once something is
        // selected.
        if (!("0".equals(sfmxsjwidget.getValue()))) {
            sfmxsjwidget.setRedtagText(sfmxsjList.size() == 0 ? "" : "当建、构筑物有明显沉降时，应拍摄沉降裂缝处或者能够体现建构筑倾斜的清晰照片");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Sample mode with an identifier waits for the history request; refreshFormState then runs
        // from its callbacks instead of here.
        if (isSample && StringUtil.isNotNull(mBh)) {
            getSampleHis();
        }else {
           refreshFormState();
        }
    }

    /**
     * 刷新表单状态
     */
    private void refreshFormState() {
        // A new record always starts in state 1, overriding EXTRA_FORM_STATE.
        mFormState =  isAdd ? 1 : mFormState;
        LogUtil.e(offlineSubmit);
        // Outside sample mode, users with any of the three listed roles, and offline submissions,
        // get a read-only form: state 3 with the button bar hidden.
        if((!isSample && (UserConstant.isAdmin || UserConstant.isDistrict || UserConstant.isOrdinary))||offlineSubmit){
            btn_container.setVisibility(View.GONE);
            mFormState = 3;
        }
        // Country forms show history and verification items together, and only when checking is
        // allowed or at least one of them has data; other forms show change history alone.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            if(isSample){
                // Kept non-null so clickSure can put saved items into it.
                if (mSampleItemInfoPopUpBeans == null) {
                    mSampleItemInfoPopUpBeans = new HashMap<>();
                }
                if (targetCanEdit || (mSampleChangeHis != null && mSampleChangeHis.size() > 0) ||
                        (mSampleItemInfoPopUpBeans != null && mSampleItemInfoPopUpBeans.size() > 0))
                    setChangeHisAndSampleItemInfo(targetCanEdit, mPPass, mSampleChangeHis, mSampleItemInfoPopUpBeans, mDcsj);
            }
        }else {
            if(isSample) {
                showChangeHis(mSampleChangeHis);
            }
        }
    }

    @Override
    protected void save() {
        // Save path: stored with status 1 and only the presenter's validation.
        confirmSave(false);
    }

    /**
     * Validates, asks for confirmation, then builds the request from all widget values plus bh,
     * status and sslb, all form files, removed photo ids, the record id when editing, and sample
     * markers. status is 2 for submit and 1 for save. On success the screen returns RESULT_OK,
     * posts RefreshMonomerListEven(1) and closes; on failure it stays open with a toast.
     */
    private void confirmSave(final boolean isSubmit) {
        final int status = isSubmit ? 2 : 1;
        if (validate(isSubmit)) {
            DialogUtil.MessageBox(this, "提醒", "是否确定要" + (status == 2 ? (isSample ? "提交" : "完成") : "保存"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final ProgressDialog mProgressDialog = new ProgressDialog(QG_AddNewMonomerInfoActivity.this);
                    mProgressDialog.setMessage(getString(R.string.bpm_form_message_saving));
                    mProgressDialog.show();
                    // The presenter's value map is extended in place with the fixed keys below.
                    HashMap<String, String> formValues = mFormPresenter.getWidgetValues();

                    formValues.put("bh", mBh);
                    formValues.put("status", status + "");
                    formValues.put("sslb", String.valueOf(facilityType));

                    // A new map so the repository receives List values; the file lists themselves
                    // are not copied.
                    Map<String, List<FileBean>> allFiles = new HashMap<>();
                    Map<String, ArrayList<FileBean>> oldFiles = mFormPresenter.getFiles();
                    allFiles.putAll(oldFiles);
                    //删除照片
                    //已经删除了的就不传了，只传没被删的
                    deletedPicIds.clear();
                    // Starts from every id the record came with; ids still present on the form are
                    // dropped below.
                    deletedPicIds.addAll(picIds);
                    String fileIds = "";
                    boolean canClose=true;
                    // Size gate before any request: each file's size from FileUtils.getFileSize
                    // divided by 1024 must be at most 1000, so 1,048,576 gives 1024 and stops the
                    // save with a toast naming the file. A null path is checked as an empty path.
                    for (Iterator<Map.Entry<String, List<FileBean>>> it = allFiles.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, List<FileBean>> next = it.next();
                        List<FileBean> value = next.getValue();
                        for (FileBean fileBean : value) {
                            String path = fileBean.getPath();
                            File file = new File(path == null ? "" : path);
                            double fileOrFilesSize = FileUtils.getFileSize(file);
                            double fileSize = fileOrFilesSize / 1024;
                            if (fileSize > 1000) {
                                ToastUtils.show("文件名为“" + file.getName() + "”的图片过大,请重新选择图片");
                                canClose = false;
                                break;
                            }
                        }
                    }
                    // Nothing has been sent yet, so only the progress dialog needs closing.
                    if(!canClose){
                        mProgressDialog.dismiss();
                        return;
                    }
                    // Ids matching a file still on the form are removed; with picIds [a, b, c] and
                    // form files a and c the list ends as [b].
                    if(deletedPicIds != null && deletedPicIds.size()>0){
                        for(Iterator<Map.Entry<String, List<FileBean>>> it = allFiles.entrySet().iterator(); it.hasNext();){
                            Map.Entry<String, List<FileBean>> next = it.next();
                            List<FileBean> value = next.getValue();
                            for (FileBean fileBean : value){
                                for (int i = 0 ;i <deletedPicIds.size();i++){
                                    if(TextUtils.equals(deletedPicIds.get(i),fileBean.getId())){
                                        deletedPicIds.remove(i);
                                    }
                                }
                            }
                        }
                    }
                    // Joins the remaining ids with commas, e.g. [b, d] becomes "b,d"; with none
                    // left, deleteSxPhotoId is not sent.
                    if (deletedPicIds.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < deletedPicIds.size(); i++) {
                            stringBuilder.append(deletedPicIds.get(i));
                            if (i != deletedPicIds.size() - 1)
                                stringBuilder.append(",");
                        }
                        fileIds = stringBuilder.toString();
                    }
                    if (!TextUtils.isEmpty(fileIds)) {
                        formValues.put("deleteSxPhotoId", fileIds);
                    }

                    // Only an existing record sends its id; a new record has no monomerInfo.
                    if (!isAdd) {
                        formValues.put("id", monomerInfo.getId());
                    }
                    // Sample saves carry fromsample "11" on submit and "10" on save, plus the task
                    // id.
                    if(isSample){
                        formValues.put("fromsample", status==2 ? "11":"10");
                        formValues.put("sampletaskid", mSampleTaskId);
                    }

                    // Results are observed on the main thread because the callbacks show toasts,
                    // set the result and finish the activity; setResult comes before finish so the
                    // caller receives RESULT_OK.
                    Disposable disposable = mRepository.submitMonomerInfo(formValues, allFiles, null, false, 1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                        ToastUtil.shortToast(QG_AddNewMonomerInfoActivity.this, R.string.bpm_message_save_success);
                                        setResult(RESULT_OK);
                                        EventBus.getDefault().post(new RefreshMonomerListEven(1));
                                        finish();
                                        mProgressDialog.dismiss();
                                    },
                                    (throwable) -> {
                                        throwable.printStackTrace();
                                        ToastUtil.shortToast(QG_AddNewMonomerInfoActivity.this, R.string.bpm_message_save_failed);
                                        mProgressDialog.dismiss();
                                    });
                    // Registered with the inherited compositeDisposable; onDestroy here disposes
                    // only mCompositeDisposable.
                    compositeDisposable.add(disposable);
                }
            }, new DialogInterface.OnClickListener() {
                // Cancelling takes no action and leaves the form as it is.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Quality-check users must pick a review status, and status "4" also needs a review opinion;
     * these rules apply to save and submit alike. On submit each widget of the form view is
     * checked here; on save only the presenter's own validation runs.
     */
    public boolean validate(boolean isSave) {
        BaseFormWidget reviewStatus = mFormPresenter.getWidget("reviewStatus");
        BaseFormWidget reviewOption = mFormPresenter.getWidget("reviewOption");
        if (reviewStatus != null) {
            if (((reviewStatus.getValue() == null || StringUtil.isNull(reviewStatus.getValue().toString())) && UserConstant.isQC)) {
                ToastUtil.shortToast(this, "请填写检核状态后再提交");
                return false;
            } else if (UserConstant.isQC && StringUtil.isTwoStringEqual(reviewStatus.getValue().toString(), "4") && StringUtil.isEmpty(reviewOption.getValue().toString())) {
                ToastUtil.shortToast(this, "请填写检核意见后再提交");
                return false;
            }
        }
        boolean ret = true;
        if (isSave) {
            Collection<BaseFormWidget> widgets = mFormView.getWidgetMap().values();
            for (BaseFormWidget widget : widgets) {
                // 校验数据
                boolean validate = widget.validate();
                // The widget's label is the value of its first property and is used both for
                // matching and in messages.
                String widgetName = ((Property) widget.getElement().getWidget().getProperties().get(0)).getValue();
                // This flag is true when the widget holds a value, as checkEmptyByType returns.
                boolean isEmpty = checkEmptyByType(widget);
                // Filled review fields are skipped.
                if (TextUtils.equals(widgetName, "检核状态") && !isEmpty) {
                    continue;
                } else if (TextUtils.equals(widgetName, "检核意见") && !isEmpty) {
                    continue;
                }
                // A valid widget with a value passes; any other widget is examined below.
                if (validate && isEmpty) {
                    ret = true;
                    continue;
                }
                // 显示提示
                if (mScrollView != null && widget.isVisible() && needsValidation(widgetName)) {
                    mScrollView.scrollTo(0, widget.getView().getTop());
                    if (!validate && isEmpty) {
                        if (!widget.isEnable()) {
                            continue;
                        } else {
                            ToastUtil.shortToast(this, widgetName + "输入不合法");
                        }
                    }
                    if (!isEmpty) {
                        if (!widget.isEnable()) {
                            continue;
                        } else {
                            ToastUtil.shortToast(this, widgetName + "不能为空");
                        }
                    }

                    // The first failing widget ends the loop, so only one message appears at a
                    // time.
                    ret = false;
                    break;
                }
            }
            return ret;
        } else {
            return mFormPresenter.validate();
        }
    }

    /**
     * 建(构)筑物总高度在建构筑物形式为地下式或已填写时不需要提示
     */
    private boolean needsValidation(String widgetName) {
        // Only the total-height field can be exempt; jgxs "2" exempts it, otherwise a filled
        // height exempts it and an empty one must be checked.
        if (!"建(构)筑物总高度(m)".equals(widgetName)) {
            return true;
        }
        Object jgxs = mFormPresenter.getWidget("jgxs").getValue();
        //建构筑物形式为地下式时，不需要提示
        if ("2".equals(jgxs)) {
            return false;
        } else {
            // Cast to CharSequence, so the height widget must hold text or null.
            CharSequence jzwzgd = (CharSequence) mFormPresenter.getWidget("jzwzgd").getValue();
            if (!TextUtils.isEmpty(jzwzgd)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判断控件的值是否非空
     */
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        // Returns true when the widget holds a value: null, an empty string or an empty list give
        // false, and any other object, including a non-empty list, gives true.
        Object widgetValue = widget.getValue();
        if (widgetValue == null) {
            return false;
        } else if (widgetValue instanceof String) {
            return !StringUtil.isEmpty((String) widgetValue);
        } else if (widgetValue instanceof List) {
            if (((List) widgetValue).size() == 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void delete() {
        // Confirms, then deletes by bh and the record id; a response flagged unsuccessful keeps
        // the screen open. onFormLoaded hides the delete button for new records.
        DialogUtil.MessageBox(this, "提醒", "是否确定要删除该单体信息？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog mProgressDialog = new ProgressDialog(QG_AddNewMonomerInfoActivity.this);
                mProgressDialog.setMessage("删除中，请稍后");
                mProgressDialog.show();
                // monomerInfo must be set here, as its id is read directly.
                Disposable disposable = mRepository.deleteMonomerInfo(mBh, monomerInfo.getId(), null, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    if (result.isSuccess()) {
                                        ToastUtil.shortToast(QG_AddNewMonomerInfoActivity.this, "删除成功");
                                        // Listeners for RefreshMonomerListEven are notified before
                                        // the screen closes.
                                        EventBus.getDefault().post(new RefreshMonomerListEven(1));
                                        finish();
                                    } else {
                                        ToastUtil.shortToast(QG_AddNewMonomerInfoActivity.this, "删除失败");
                                    }
                                    mProgressDialog.dismiss();
                                },
                                (throwable) -> {
                                    throwable.printStackTrace();
                                    ToastUtil.shortToast(QG_AddNewMonomerInfoActivity.this, "删除失败");
                                    mProgressDialog.dismiss();
                                }
                        );
                compositeDisposable.add(disposable);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        // Required-field colouring applies only to country forms in sample mode for checking
        // users, and only for tasks with org rank "0"; the task's online flag is passed along.
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            // 检核 必填字段颜色设置
            if (isSample && UserConstant.isCheck) {
                if(sampleTask != null && StringUtil.isTwoStringEqual(sampleTask.getOrgRank(), "0")) {
                    SampleRequiredTagColorUtil.setRequiredTagColor("waterMono", mFormView, sampleTask.getOnline() == 1);
                }
            }
        }

        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getWaterFacHelp());


        Map<String, Object> map = null;
        // For an existing record the bean becomes a field map, photos are filled and values
        // copied; the same map is reused below for a second pass.
        if(!isAdd){
            map = MapUtil.objectToMap(monomerInfo);
            fillFiles(monomerInfo);
            setData(map);
        }

        // The dtlx choices depend on facilityType: 1 to 4 each load their own dictionary, and any
        // other value leaves dtlx without items.
        dtlxWidget = mFormPresenter.getWidget("dtlx");
        if(facilityType == 1) {
            List<? extends IDictItem> qsss_list = mFormPresenter.getDictItemsOrTreeItems("water_dtxl_qsss");
            dtlxWidget.initData(qsss_list);
        }else if(facilityType == 2){
            List<? extends IDictItem> jsss_list = mFormPresenter.getDictItemsOrTreeItems("water_dtxl_jscss");
            dtlxWidget.initData(jsss_list);
        }else if(facilityType == 3){
            List<? extends IDictItem> jyhls_list = mFormPresenter.getDictItemsOrTreeItems("water_dtxl_jybz");
            // Types 3 and 4 drop the 补氯系统 entry unless blxt was "是"; e.g. blxt null removes it,
            // "是" keeps it. pos stays -1 when the entry is absent, and nothing is removed.
            int pos = -1;
            for(IDictItem item : jyhls_list){
                if(StringUtil.isTwoStringEqual("补氯系统", item.getLabel())) {
                    pos = jyhls_list.indexOf(item);
                    break;
                }
            }
            if(!StringUtil.isTwoStringEqual("是", this.buildingType) && pos != -1) {
                jyhls_list.remove(pos);
            }
            dtlxWidget.initData(jyhls_list);
        }else if(facilityType == 4){
            List<? extends IDictItem> tyz_list = mFormPresenter.getDictItemsOrTreeItems("water_dtxl_tyz");
            int pos = -1;
            for(IDictItem item : tyz_list){
                if(StringUtil.isTwoStringEqual("补氯系统", item.getLabel())) {
                    pos = tyz_list.indexOf(item);
                    break;
                }
            }
            if(!StringUtil.isTwoStringEqual("是", this.buildingType) && pos != -1) {
                tyz_list.remove(pos);
            }
            dtlxWidget.initData(tyz_list);
        }
        if(!isAdd){
            // Set after the dictionary is loaded, because setData ran before dtlx had its items.
            dtlxWidget.setValue(monomerInfo.getDtlx());

            //获取图片信息
            List<WatFileModel> files = monomerInfo.getFileList();
            ArrayList<FileBean> fileBeanList = new ArrayList<>();
            if (!ListUtil.isEmpty(files)) {
                for (WatFileModel watFileModel : files) {
                    FileBean fileBean = new FileBean();
                    fileBean.setId(watFileModel.getFileId());
                    if (HouseUrlManager.OFFLINE) {
                        String path = watFileModel.getFilePath();
                        fileBean.setUploaded(true);
                        if (path != null && new File(path).exists()) {
                            fileBean.setPath(path);
                        }else{
                            fileBean.setThumbPath(watFileModel.getThumbFilePath());
                        }
                    }else{
                        fileBean.setPath(GlideTokenImageLoader.getImgUrl(watFileModel.getFilePath()));
                    }
                    fileBeanList.add(fileBean);
                }

            }

            // Second pass over the same map: jzwzdmj and jzwzgd lose ".00", e.g. "12.00" becomes
            // "12", and the map entry itself is updated; jgxs is skipped so its earlier value
            // stays; other non-null entries are written again.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                //去掉建筑物占地面积/建筑物总高度返回值中的.00
                if ((TextUtils.equals("jzwzdmj", entry.getKey()) && entry.getValue() != null )||(TextUtils.equals("jzwzgd", entry.getKey()) && entry.getValue() != null)){
                    String value = entry.getValue().toString();
                    if (value.contains(".00")){
                        entry.setValue(value.replace(".00",""));
                    }
                }else if (TextUtils.equals("jgxs", entry.getKey()) && entry.getValue() != null) {
                    String jgxsValue = entry.getValue().toString();
                    continue;
                }
                BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
                if (widget != null && entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }
            }

            // Dependent fields for stored values: a value containing 99999 shows the matching Dt
            // field, and sjfzwfcm or sjxzwfcm containing "1" swap the Dt and plain fields as in
            // setData, since onValueChange is registered only at the end of this method.
            AGMultiCheck sjsynx = (AGMultiCheck) mFormPresenter.getWidget("sjsynx").getView();
            AGMultiCheck jgsjaqdj = (AGMultiCheck) mFormPresenter.getWidget("jgsjaqdj").getView();
            AGMultiCheck kzsflb = (AGMultiCheck) mFormPresenter.getWidget("kzsflb").getView();
            AGMultiCheck sfczbldz = (AGMultiCheck) mFormPresenter.getWidget("sfczbldz").getView();
            AGMultiCheck sfcyqsc = (AGMultiCheck) mFormPresenter.getWidget("sfcyqsc").getView();
            AGMultiCheck sjfzwfcm = (AGMultiCheck) mFormPresenter.getWidget("sjfzwfcm").getView();
            AGMultiCheck sjxzwfcm = (AGMultiCheck) mFormPresenter.getWidget("sjxzwfcm").getView();
            AGMultiCheck kzsfld = (AGMultiCheck) mFormPresenter.getWidget("kzsfld").getView();
            AGMultiCheck dtlx = (AGMultiCheck) mFormPresenter.getWidget("dtlx").getView();
            String sjsynxvalue = sjsynx.getValue();
            String jgsjaqdjvalue = jgsjaqdj.getValue();
            String kzsflbvalue = kzsflb.getValue();
            String sfczbldzvalue = sfczbldz.getValue();
            String sfcyqscvalue = sfcyqsc.getValue();
            String sfczbldzvaluehj = sjfzwfcm.getValue();
            String sfcyqscvaluehj = sjxzwfcm.getValue();
            String kzsfldvalue = kzsfld.getValue();
            String dtlxvalue = dtlx.getValue();
            if (sjsynxvalue.contains("99999")){
                    setWidgetVisible("sjsynxDt",true);
                }
            if (jgsjaqdjvalue.contains("99999")){
                    setWidgetVisible("jgsjaqdjDt",true);
            }
            if (kzsflbvalue.contains("99999")) {
                    setWidgetVisible("kzsflbDt",true);
            }
            if (sfczbldzvalue.contains("99999")) {
                    setWidgetVisible("sfczbldzDt",true);
            }
            if (sfcyqscvalue.contains("99999")) {
                    setWidgetVisible("sfcyqscDt",true);
            }
            if (sfczbldzvaluehj.contains("1")){
                setWidgetVisible("sjfzDt",true);
                setWidgetVisible("sjfz",false);
            }else {
                setWidgetVisible("sjfzDt",false);
                setWidgetVisible("sjfz",true);
            }
            if (sfcyqscvaluehj.contains("1")) {
                setWidgetVisible("sjxzDt",true);
                setWidgetVisible("sjxz",false);
            }else {
                setWidgetVisible("sjxzDt",false);
                setWidgetVisible("sjxz",true);
            }

            if (kzsfldvalue.contains("99999")){
                    setWidgetVisible("kzsfldDt",true);
            }

            if (dtlxvalue.contains("99999")){
                    setWidgetVisible("dtlxDt",true);
            }



        }
        AGTimePicker jcrq = (AGTimePicker) mFormPresenter.getWidget("jcrq").getView();
        // The inspection date picker cannot go beyond the moment the form loads.
        jcrq.setMaxMillseconds(System.currentTimeMillis());
        // Registered only after all values above are filled, so these fills happen before this
        // screen listens for changes.
        mFormPresenter.addWidgetListener(this);
        // An offline submission keeps the bar hidden as refreshFormState left it.
        if(!offlineSubmit){
            btn_container.setVisibility(View.VISIBLE);
        }
        // Save stays hidden; the submit button is the one that stores, with status 2.
        btn_save.setVisibility(View.GONE);
        btn_submit.setVisibility(View.VISIBLE);
        btn_submit.setText(isSample ? "提交":"完成");
        btn_save.setText("保存");
        if(isAdd){
            btn_save.setVisibility(View.GONE);
            btn_delete.setVisibility(View.GONE);
        }else {
            // State 2 allows delete; any other state hides save and delete and either offers 编辑
            // (edit), when the state is not 3 and canEdit is true, or hides the whole bar.
            if(mFormState == 2){
                btn_delete.setVisibility(View.VISIBLE);
                if(mStatus == 2){
                    btn_save.setVisibility(View.GONE);
                }

            }else{
                btn_delete.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                if(mFormState != 3 && canEdit) {
                    btn_submit.setText("编辑");
                }else{
                    btn_container.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void submit() {
        // The submit button has two roles set by onFormLoaded: labelled 编辑 it switches the form to
        // state 2 and restores the edit buttons; otherwise it submits.
        if("编辑".equals(btn_submit.getText().toString())){
            mFormState = 2;

            if (mFormPresenter == null) {
                return;
            }
            mFormPresenter.setFormState(mFormState);

            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setText(isSample ? "提交":"完成");
            btn_submit.setVisibility(View.VISIBLE);
            btn_delete.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);

            // Rules that depend on stored values are applied again after the state change: jgxs
            // "2" disables the height field, and the sjfz and sjxz pairs are toggled by their "1"
            // codes.
            AGMultiCheck jgxs = (AGMultiCheck) mFormPresenter.getWidget("jgxs").getView();
            String jgxsValue = jgxs.getValue();
            if (jgxsValue.equals("2")){
                BaseFormWidget jzwzgdWidget = mFormPresenter.getWidget("jzwzgd");
                jzwzgdWidget.setEnable(false);
                jzwzgdWidget.setRequiredVisiable(false);
            }

            AGMultiCheck sfczbldz = (AGMultiCheck) mFormPresenter.getWidget("sjfzwfcm").getView();
            String sfczbldzvalue = sfczbldz.getValue();
            AGMultiCheck sfcyqsc = (AGMultiCheck) mFormPresenter.getWidget("sjxzwfcm").getView();
            String sfcyqscvalue = sfcyqsc.getValue();
            if (sfczbldzvalue.contains("1")){
                setWidgetVisible("sjfzDt",true);
                setWidgetVisible("sjfz",false);
            }else {
                setWidgetVisible("sjfzDt",false);
                setWidgetVisible("sjfz",true);
            }
            if (sfcyqscvalue.contains("1")) {
                setWidgetVisible("sjxzDt",true);
                setWidgetVisible("sjxz",false);
            }else {
                setWidgetVisible("sjxzDt",false);
                setWidgetVisible("sjxz",true);
            }
        }else {
            confirmSave(true);
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object oldValue, boolean isFromUser) {
        // Dispatches on the changed element's code. value is compared with display labels such as
        // 无法查明 and 其他, and most extra fields are shown only for user changes; any other change
        // hides them and clears their text.
        String elementCode = widget.getElement().getElementCode();
        NewAGMultiCheck gjgcfwidget = (NewAGMultiCheck) mFormPresenter.getWidget("gjgcf").getView();
        NewAGMultiCheck wgjcidget = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
        // value must not be null, since toString is called on it for every element.
        String valueString = value.toString();

        if (elementCode.equals("dtlx")) {
            if ("其他".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("dtlxDt", true);
            } else {
                saveWidgetVisible("dtlxDt", false);
                mFormPresenter.getWidget("dtlxDt").setValue("");
            }
        }else if (elementCode.equals("jgxs")) {
            NewAGMultiCheck jgxswidget = (NewAGMultiCheck) widget.getView();
            BaseFormWidget jzwzgd = mFormPresenter.getWidget("jzwzgd");

            // Choosing 地下式 (underground) disables, unmarks and clears the height field; any other
            // value, or a change not made by the user, makes it required again with a hint.
            if (valueString.equals("地下式") && isFromUser) {
                jzwzgd.setEnable(false);
                jzwzgd.setRequiredVisiable(false);
                jzwzgd.setValue(null);
                jzwzgd.setHint("");
            } else {
                jzwzgd.setEnable(true);
                jzwzgd.setRequiredVisiable(true);
                jzwzgd.setHint("请填写");
            }
            // The photo hint appears for any of the three forms once the widget has a value.
            if (("地上式".equals(valueString) || "半地下式".equals(valueString) || "地下式".equals(valueString)) && isFromUser) {
                String text = String.valueOf(widget.getValue());
                jgxswidget.setRedtagText(StringUtil.isEmpty(text) ? "" : "当单体为地上式或半地下式时，应拍摄整个单体的清晰照片；当单体为地下式时，应拍摄出入口照片");
            } else {
                jgxswidget.setRedtagText("");
            }
            if ("其他".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("qtjgxs", true);
            } else {
                saveWidgetVisible("qtjgxs", false);
                mFormPresenter.getWidget("qtjgxs").setValue("");
            }
        }  else if (elementCode.equals("sjsynx")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("sjsynxDt", true);
            } else {
                saveWidgetVisible("sjsynxDt", false);
                mFormPresenter.getWidget("sjsynxDt").setValue("");
            }
        }else if (elementCode.equals("jgsjaqdj")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("jgsjaqdjDt", true);
            }else {
                saveWidgetVisible("jgsjaqdjDt", false);
                mFormPresenter.getWidget("jgsjaqdjDt").setValue("");
            }
        }else if (elementCode.equals("kzsflb")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("kzsflbDt", true);
            }else {
                saveWidgetVisible("kzsflbDt", false);
                mFormPresenter.getWidget("kzsflbDt").setValue("");
            }
        }else if (elementCode.equals("kzsfld")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("kzsfldDt", true);
            }else {
                saveWidgetVisible("kzsfldDt", false);
                mFormPresenter.getWidget("kzsfldDt").setValue("");
            }
        }else if (elementCode.equals("sjfzwfcm")) {
            // Here the code "1" decides instead of a label: "1" clears and hides sjfz and shows
            // sjfzDt, any other value does the opposite; sjxzwfcm below follows the same rule.
            String sfczbldz = ((AGMultiCheck) mFormPresenter.getWidget("sjfzwfcm").getView()).getValue();
            BaseFormWidget sfczbldzDt = mFormPresenter.getWidget("sjfzDt");
            BaseFormWidget sfczbldzdz = mFormPresenter.getWidget("sjfz");
            if ("1".equals(sfczbldz)){
                sfczbldzdz.setValue("");
            }else {
                sfczbldzDt.setValue("");
            }
            if ("1".equals(sfczbldz)) {
                setWidgetVisible("sjfzDt",true);
                setWidgetVisible("sjfz",false);
            }else {
                setWidgetVisible("sjfzDt",false);
                setWidgetVisible("sjfz",true);
            }
        }else if (elementCode.equals("sjxzwfcm")) {
            String sfcyqsc = ((AGMultiCheck) mFormPresenter.getWidget("sjxzwfcm").getView()).getValue();
            BaseFormWidget sfcyqscDt = mFormPresenter.getWidget("sjxzDt");
            BaseFormWidget sfcyqscdz = mFormPresenter.getWidget("sjxz");
            if ("1".equals(sfcyqsc)){
                sfcyqscdz.setValue("");
            }else {
                sfcyqscDt.setValue("");
            }
            if (sfcyqsc.contains("1")) {
                setWidgetVisible("sjxzDt",true);
                setWidgetVisible("sjxz",false);
            }else {
                setWidgetVisible("sjxzDt",false);
                setWidgetVisible("sjxz",true);
            }
        }
        else if (elementCode.equals("sfczbldz")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("sfczbldzDt", true);
            }else {
                saveWidgetVisible("sfczbldzDt", false);
                mFormPresenter.getWidget("sfczbldzDt").setValue("");
            }
        }else if (elementCode.equals("sfcyqsc")) {
            if ("无法查明".equals(value.toString()) && isFromUser) {
                saveWidgetVisible("sfcyqscDt", true);
            }else {
                saveWidgetVisible("sfcyqscDt", false);
                mFormPresenter.getWidget("sfcyqscDt").setValue("");
            }
        } else if (elementCode.equals("wgjc")) {
            NewAGMultiCheck wgjcwidget = (NewAGMultiCheck) widget.getView();
            // Selections are read from the presenter's wgjc widget. 无明显异常 (no obvious abnormality)
            // excludes the rest: picking it leaves it as the only selection and hides qtwgjc,
            // while picking another item X when it was selected leaves just X.
            List<String> wgjcList = wgjcidget.getPopuWindow().getSelectedItems();

            if (!wgjcList.contains("其他")) {
                saveWidgetVisible("qtwgjc", false);
            } else {
                saveWidgetVisible("qtwgjc", true);
            }
            if ("无明显异常".equals(value.toString())){
                wgjcidget.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add("无明显异常");
                wgjcidget.getPopuWindow().setSelectedItems(list);
                saveWidgetVisible("qtwgjc", false);
                mFormPresenter.getWidget("qtwgjc").setValue("");
                wgjcidget.getPopuWindow().dismiss();
                wgjcwidget.setRedtagText("");

            }else {
                wgjcwidget.setRedtagText(wgjcList.size() == 0 ? "" : "当外观检查有异常时，应拍摄异常处的清晰照片");
                if(wgjcList.contains("无明显异常")){
                    wgjcidget.getPopuWindow().clearSelection();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(value.toString());
                    wgjcidget.getPopuWindow().setSelectedItems(list);
                }
            }

        } else if (elementCode.equals("gjgcf")) {
            // gjgcf applies the same exclusive rule to both 无明显异常 and 无钢结构厂房, and hides and clears
            // qtgjgcf unless 其他 is selected.
            NewAGMultiCheck gjgcfCheck = (NewAGMultiCheck) widget.getView();
            List<String> gjgcfList = gjgcfwidget.getPopuWindow().getSelectedItems();
            if (!gjgcfList.contains("其他")) {
                saveWidgetVisible("qtgjgcf", false);
                mFormPresenter.getWidget("qtgjgcf").setValue("");
            } else {
                saveWidgetVisible("qtgjgcf", true);
            }
            if ("无明显异常".equals(value.toString())){
                gjgcfwidget.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add("无明显异常");
                gjgcfwidget.getPopuWindow().setSelectedItems(list);
                saveWidgetVisible("qtgjgcf", false);
                mFormPresenter.getWidget("qtgjgcf").setValue("");
                gjgcfwidget.getPopuWindow().dismiss();
            }else {
                if (gjgcfList.contains("无明显异常")){
                    gjgcfwidget.getPopuWindow().clearSelection();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(value.toString());
                    gjgcfwidget.getPopuWindow().setSelectedItems(list);
                }
            }
            if ("无钢结构厂房".equals(value.toString())){
                gjgcfwidget.getPopuWindow().clearSelection();
                ArrayList<String> list = new ArrayList<>();
                list.add("无钢结构厂房");
                gjgcfwidget.getPopuWindow().setSelectedItems(list);
                saveWidgetVisible("qtgjgcf", false);
                mFormPresenter.getWidget("qtgjgcf").setValue("");
                gjgcfwidget.getPopuWindow().dismiss();
            }else {
                if (gjgcfList.contains("无钢结构厂房")){
                    gjgcfwidget.getPopuWindow().clearSelection();
                    ArrayList<String> list = new ArrayList<>();
                    list.add(value.toString());
                    gjgcfwidget.getPopuWindow().setSelectedItems(list);
                }
            }

            // The photo hint is cleared for either exclusive choice; otherwise it appears once
            // anything is selected.
            if ("无钢结构厂房".equals(value.toString()) || "无明显异常".equals(value.toString())){
                gjgcfCheck.setRedtagText("");
            }else {
                gjgcfCheck.setRedtagText(gjgcfList.size() == 0 ? "" : "当钢结构厂房存在异常时，应拍摄异常处的清晰照片");
            }
        } else if (elementCode.equals("sfmxsj")) {
            NewAGMultiCheck sfmxsjwidget = (NewAGMultiCheck) widget.getView();
            // The settlement hint appears when the answer is 是 and the widget has a value.
            if ("是".equals(value.toString())) {
                String text = String.valueOf(widget.getValue());
                sfmxsjwidget.setRedtagText(StringUtil.isEmpty(text) ? "" : "当建、构筑物有明显沉降时，应拍摄沉降裂缝处或者能够体现建构筑倾斜的清晰照片");
            } else {
                sfmxsjwidget.setRedtagText("");
            }
        }

    }

    /**
     * 设置控件显示，不保存显示状态
     */
    protected void setWidgetVisible(String elementCode, boolean isVisible) {
        setAndSaveWidgetVisible(elementCode, isVisible, false);
    }

    /**
     * 设置控件显示，并保存显示状态
     */
    protected void saveWidgetVisible(String elementCode, boolean isVisible) {
        setAndSaveWidgetVisible(elementCode, isVisible, true);
    }

    /**
     * 设置控件显示
     */
    protected void setAndSaveWidgetVisible(String elementCode, boolean isVisible, boolean isSave) {
        // Does nothing before the presenter exists or when no widget has that code, and then
        // nothing is recorded either.
        if (mFormPresenter == null) {
            return;
        }
        BaseFormWidget widget = mFormPresenter.getWidget(elementCode);
        if (widget != null) {
            if (isSave) {
                mVisibleTypes.put(elementCode, isVisible);
            }
            widget.setVisible(isVisible);
        }
    }

    /**
     * Replaces picIds with the ids of the given files in order; a null id is kept as null.
     */
    public void setPic(ArrayList<FileBean> picWidget) {
        picIds = new ArrayList<>();

        for (FileBean fileBean : picWidget) {
            picIds.add(fileBean.getId());
        }
    }


    /**
     * 获取抽查历史
     */
    public void getSampleHis() {
        // Without a record there is nothing to look up, and refreshFormState is not called on this
        // path.
        if (monomerInfo == null) {
            return;
        }
        ProgressDialogUtil.showProgressDialog(this, false);
        ISampleTaskRepository sampleRepository = new SampleTaskRepository();
        // Two requests in sequence: the change history is stored in mSampleChangeHis, then country
        // forms fetch verification results by bh and record id, while other forms get an empty
        // ApiResult so the same success handler runs.
        Disposable disposable = sampleRepository.getSampleChangeHis(monomerInfo.getId(), mSampleTaskId, sampleTask == null ? "":sampleTask.getXzqdm())
                .flatMap(new Function<ApiResult<Map<String, Object>>, ObservableSource<ApiResult<List<TargetBean>>>>() {
                    @Override
                    public ObservableSource<ApiResult<List<TargetBean>>> apply(ApiResult<Map<String, Object>> result) throws Exception {
                        if (result.getData() != null) {
                            mSampleChangeHis = result.getData();
                        }
                        if (HouseUrlManager.IS_COUNTRY_FORM) {
                            return sampleRepository.getVerificationResultsByBh(ObjectType.WATFACILITYMONOMER, mSampleTaskId, mBh, monomerInfo.getId(), sampleTask == null ? "" : sampleTask.getXzqdm());
                        } else {
                            return Observable.just(new ApiResult<>());
                        }
                    }
                })
                .subscribe(result -> onSampleHisLoaded(result), e -> onSampleHisFailed(e));
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * Converts the verification list into pop-up beans for country forms, closes the progress
     * dialog, and only then applies the form state, so the loaded data is shown.
     */
    private void onSampleHisLoaded(ApiResult result) throws Exception {
        if (HouseUrlManager.IS_COUNTRY_FORM) {
            if (result.getData() != null) {
                mSampleItemInfoPopUpBeans = SampleUtils.targetBeanToSampleItemInfoPopUpBeans((List<TargetBean>) result.getData());
            }
        }

        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        refreshFormState();
    }

    /**
     * The form state is still applied, so the screen stays usable without history, before the
     * failure is reported.
     */
    private void onSampleHisFailed(Throwable e) throws Exception {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        refreshFormState();
        e.printStackTrace();
        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取核查信息失败");
    }

    /**
     * 显示变更历史
     */
    public void showChangeHis(Map<String, Object> changeHis) {
        SampleUtils.setChangeHis(changeHis, mFormView);
    }


    /**
     * 设置变更历史,显示相关字段信息
     *
     * @param isCanEdit            是否可以核查
     * @param changeHis            相关字段变更信息
     * @param sampleItemInfoPopUps 指标核查信息
     */
    public void setChangeHisAndSampleItemInfo(boolean isCanEdit, String ppass, Map<String, Object> changeHis, Map<String, SampleItemInfoPopUpBean> sampleItemInfoPopUps, String dcsj) {
        // The record id is needed to save verification results, so nothing is shown without a
        // record.
        if (monomerInfo == null) {
            return;
        }
        // ppass "4" becomes the boolean flag; clickSure saves one item and, on success, stores the
        // bean under its key so the map holds the saved result.
        SampleUtils.setChangeHisAndSampleItemInfo(ObjectType.WATFACILITYMONOMER, StringUtil.isTwoStringEqual("4", ppass), isCanEdit, changeHis, sampleItemInfoPopUps, mFormView, dcsj, new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
            @Override
            public void clickSure(SampleItemInfoPopUpBean sampleItemInfoPopUpBean) {
                Disposable disposable = new SampleTaskRepository().saveVerificationResults(ObjectType.WATFACILITYMONOMER, mSampleTaskId, sampleItemInfoPopUpBean.getId(),
                        mBh, sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean.getValue(), sampleItemInfoPopUpBean.getResult(), sampleItemInfoPopUpBean.getSuggest(), monomerInfo.getId(), sampleTask == null ? "":sampleTask.getXzqdm())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    if (result.isSuccess()) {
                                        sampleItemInfoPopUps.put(sampleItemInfoPopUpBean.getKey(), sampleItemInfoPopUpBean);
                                    } else {
                                        // A failed response keeps the old entry and shows the
                                        // server message, or a retry hint when there is none.
                                        ToastUtil.shortToast(HouseApplication.application, "保存指标核查信息失败:" + (result != null && result.getMessage() != null ? result.getMessage() : "请重试"));
                                    }
                                },
                                (throwable) -> {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the sample history request if it is still running.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
        buildingType = "";
    }

    /**
     * Pointer capture changes need no handling on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
