/*
 * Shows the remediation form (form code QG_FORM_REMEDIATION) for a house danger record, fills it
 * from the record's danger detail, and lets a rectifier save or submit it. getIntent packs the
 * record keys and region into extras and initArguments reads them back. Once the form has loaded,
 * the activity registers itself as widget listener and fetches the detail, and fillForm copies its
 * fields and remediation photos into the widgets. onValueChange keeps dependent fields in step.
 * Save and submit both validate, may ask for confirmation, and then gather the form values and the
 * ids of removed online photos in submitForm.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.danger.bean.DangerInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerInfoDetail;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.FileListBean;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.util.MapUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RemediationFormActivity extends AgFormActivity implements WidgetListener {
    public String mBuildType;
    private String mId;
    private String mAppearFwbh;
    private String mBh;
    private String yhfwbh;
    private String mMapCoor;
    private String mXzqdm;
    private String province;
    private String city;
    /**
     * Remediation state compared in confirmAndSave: a value of 2 skips the submit prompt and a
     * value of 1 skips the save prompt. Nothing in this class reassigns it, so with its start
     * value of 2, submit goes straight through and save always asks first.
     */
    private int mRemediationStatus = 2;
    /**
     * Ids of photos already stored online, filled by setPic. submitForm removes the ids still
     * present in the form and sends the rest as deleteId.
     */
    public ArrayList<String> mOnlineFiles = new ArrayList<>();


    public static Intent getIntent(Context context, @Nullable String bh, @Nullable String fwbh,
                                   @Nullable String id, @Nullable String yhfwbh, @Nullable String buildType,
                                   String province, String city, String xzqdm, String mapCoor) {
        Intent intent = new Intent(context, RemediationFormActivity.class);
        // Empty or null keys are left out of the intent, so getStringExtra returns null for them
        // in initArguments. The province, city, region code and coordinate extras are put
        // unconditionally.
        if (!TextUtils.isEmpty(bh)) {
            intent.putExtra("bh", bh);
        }
        if (!TextUtils.isEmpty(fwbh)) {
            intent.putExtra("EXTRA_APPEAR_FWBH", fwbh);
        }

        if (!TextUtils.isEmpty(buildType)) {
            intent.putExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE", buildType);
        }
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("ID", id);
        }
        if (!TextUtils.isEmpty(yhfwbh)) {
            intent.putExtra("EXTRA_YHFWBH", yhfwbh);
        }
        if (!TextUtils.isEmpty(buildType)) {
            intent.putExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE", buildType);
        }
        intent.putExtra("EXTRA_PROVINCE", province);
        intent.putExtra("EXTRA_CITY", city);
        intent.putExtra("EXTRA_XZQDM", xzqdm);
        intent.putExtra("EXTRA_MAP_COOR", mapCoor);
        return intent;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        mFormCode = "QG_FORM_REMEDIATION";
        Intent intent = getIntent();
        if (intent != null) {
            mBuildType = intent.getStringExtra("EXTRA_APPEAR_DETAIL_BUILDTYPE");
            mAppearFwbh = intent.getStringExtra("EXTRA_APPEAR_FWBH");
            mId = intent.getStringExtra("ID");
            mBh = intent.getStringExtra("bh");
            yhfwbh = intent.getStringExtra("EXTRA_YHFWBH");
            mMapCoor = intent.getStringExtra("EXTRA_MAP_COOR");
            mXzqdm = intent.getStringExtra("EXTRA_XZQDM");
            province = intent.getStringExtra("EXTRA_PROVINCE");
            city = intent.getStringExtra("EXTRA_CITY");
            HouseUrlManager.setIsCountryFormByXZQDM(intent.getStringExtra("EXTRA_XZQDM"));
        }
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The listener and the detail request wait for the loaded form, because fillForm and
        // onValueChange look up widgets by code in mFormPresenter.
        mFormPresenter.addWidgetListener(this);
        loadDangerDetail();
    }

    @Override
    protected void initView() {
        super.initView();
        // Dismissed by the callbacks in loadDangerDetail, or by fillForm, once the detail request
        // finishes.
        ProgressDialogUtil.showProgressDialog(this, false);
        // Only rectifiers get the save and submit buttons and a title-bar button that opens
        // DangerFormActivity for the same record. Other users see the form without them.
        if (UserConstant.isRectifier) {
            title_bar.setMoreButtonText("排查详情");
            title_bar.setMoreButtonClickListener(v -> {
                startActivity(DangerFormActivity.getIntent(getApplicationContext(), mBh, mAppearFwbh, mId, yhfwbh,
                        mBuildType, province, city, mXzqdm, "", DangerConstant.DANGERTYPE_ZZ));
            });
            title_bar.setTitle("整治详情");
            btn_container.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setText("保存");
            btn_submit.setText("提交");
            // throttleFirst drops taps that come within two seconds of the last handled one, so a
            // double tap doesn't save or submit twice. Both subscriptions are kept in
            // compositeDisposable.
            Disposable saveDisposable = RxView.clicks(btn_save).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onSaveClick);
            Disposable submitDisposable = RxView.clicks(btn_submit).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::onSubmitClick);

            compositeDisposable.add(saveDisposable);
            compositeDisposable.add(submitDisposable);
        }
    }

    private void onSaveClick(Object o) throws Exception {
        validateAndSubmit(false);
    }

    private void onSubmitClick(Object o) throws Exception {
        validateAndSubmit(true);
    }

    private void loadDangerDetail() {
        Map<String, String> params = new HashMap<>();
        // The record id is sent with menu set to "0". The reply wraps a DangerInfoBean, whose
        // getData holds the DangerInfoDetail.
        params.put("id", mId);
        params.put("menu", "0");
        new DangerRepository().getDangerDetail(params).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A success with no detail is reported as a deleted record. So is a reply
                    // whose message equals the report-success text. Any other failure shows the
                    // server message, or a retry hint when the reply itself is null.
                    if (result != null && result.isSuccess()) {
                        if (result.getData() == null || result.getData().getData() == null) {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
                        } else if (result.getData() != null && result.getData().getData() != null) {
                            fillForm(result.getData());
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
                        }
                    } else if (result != null && TextUtils.equals("上报成功", result.getMessage())) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:该条房屋记录已被删除");
                    } else {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败:" + (result == null ? "请重试" : result.getMessage()));
                    }
                    // The progress dialog is dismissed in every branch here and in the error
                    // handler, so it doesn't stay up when the detail can't be shown.
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                }, e -> {
                    e.printStackTrace();
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取房屋详情失败，请调整网络返回重试");
                });

    }

    private void fillForm(DangerInfoBean infoBean) {
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        DangerInfoDetail danger = infoBean.getData();
        if (danger == null) return;
        // Each remediation photo becomes a FileBean holding its server id and a URL built by
        // GlideTokenImageLoader. setPic uses these both for the image picker and to track online
        // files.
        ArrayList<FileBean> zz = new ArrayList<>();
        List<FileListBean> zzPhotoFileList = infoBean.getZzPhotoFileList();
        if (zzPhotoFileList != null && zzPhotoFileList.size() > 0) {
            for (FileListBean file : zzPhotoFileList) {
                FileBean zzPhotoFile = new FileBean();
                zzPhotoFile.setId(file.getFileId());
                zzPhotoFile.setPath(GlideTokenImageLoader.getImgUrl(file.getFilePath()));
                zz.add(zzPhotoFile);
            }
        }
        Map<String, Object> map = MapUtil.objectToMap(danger);
        setPic(zz);
        // The three free-text fields are moved to the end of the map so the fill loop sets them
        // after the other fields. This only changes the order when objectToMap returns an
        // insertion-ordered map such as LinkedHashMap.
        toLast("qtglcs", map);
        toLast("qtgccs", map);
        toLast("qtwfjscc", map);

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());

            if (TextUtils.equals("jdsj", entry.getKey())) {
                // jdsj arrives as epoch milliseconds and is replaced by a yyyy-MM-dd string; null,
                // "0" or an unparseable value become an empty string. Replacing the current key's
                // value isn't a structural change, so iteration continues. For HashMap or
                // LinkedHashMap the entry then returns the new string to the code below.
                if (entry.getValue() != null && !TextUtils.equals("0", entry.getValue().toString())) {
                    try {
                        YearTimePicker jdsj = (YearTimePicker) mFormPresenter.getWidget("jdsj").getView();
                        map.put("jdsj", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(entry.getValue().toString()))));
                    } catch (Exception e) {
                        map.put("jdsj", "");
                    }
                } else {
                    map.put("jdsj", "");
                }
            }
            // Keys with no widget of the same code are skipped, and null values leave the widget
            // unchanged.
            if (widget != null) {
                if (entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }
            }
        }

        // These five widgets are made visible only after a detail has been filled in. When loading
        // fails they keep whatever visibility the form gave them.
        mFormPresenter.setWidgetVisible("tip_pcr", true);
        mFormPresenter.setWidgetVisible("zzr", true);
        mFormPresenter.setWidgetVisible("zzrjg", true);
        mFormPresenter.setWidgetVisible("zzrdh", true);
        mFormPresenter.setWidgetVisible("zzsj", true);
    }


    /**
     * Re-inserting moves the key to the end of iteration only in an insertion-ordered map. A
     * missing or null value is left where it is.
     */
    protected void toLast(String key, Map<String, Object> datas) {
        Object obj = datas.get(key);
        if (obj != null) {
            datas.remove(key);
            datas.put(key, obj);
        }
    }

    public void setPic(ArrayList<FileBean> photos) {
        // Each photo id is recorded once in mOnlineFiles, so filling the form again doesn't add
        // duplicates. The photos are then added to the zzPhotoFile picker.
        for (FileBean photo : photos) {
            boolean isAdd = true;
            for (String oldDelete : mOnlineFiles) {
                if (StringUtil.isTwoStringEqual(oldDelete, photo.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                mOnlineFiles.add(photo.getId());
            }
        }

        NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("zzPhotoFile").getView();
        picker.addImages(photos);
    }


    private void validateAndSubmit(boolean isSubmit) {
        // Saving needs only the form's own validation. Submitting also needs input in at least one
        // of glcs, gccs or wfjscc, and then at least one remediation photo. For example, gccs
        // filled with no photo shows the photo toast and stops.
        if (mFormPresenter.validate()) {
            if (isSubmit) {
                BaseFormWidget glcsWidget = mFormPresenter.getWidget("glcs");
                BaseFormWidget gccsWidget = mFormPresenter.getWidget("gccs");
                BaseFormWidget wfjsccWidget = mFormPresenter.getWidget("wfjscc");
                BaseFormWidget zzPhotoWidget = mFormPresenter.getWidget("zzPhotoFile");
                if (checkEmptyByType(glcsWidget) || checkEmptyByType(gccsWidget) || checkEmptyByType(wfjsccWidget)) {
                    if (!checkEmptyByType(zzPhotoWidget)) {
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "完成时需上传整治照片");
                        return;
                    }
                } else {
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "管理措施、工程措施、违法建设查处必须填一项");
                    return;
                }
            }
            confirmAndSave(isSubmit);
        }
    }

    private void confirmAndSave(boolean isSubmit) {
        // Each action asks for confirmation only when the status differs from the one it leads to:
        // 2 for submit, 1 for save. Cancelling the dialog does nothing.
        if (isSubmit) {
            if (mRemediationStatus != 2) {
                DialogUtil.MessageBox(this, "提示", "提交后，整治状态会调整为已整治，请确认是否继续。",
                        (dialog, which) -> onSubmitConfirmed(isSubmit, dialog, which),
                        (dialog, which) -> onSubmitCancel(dialog, which));
            } else {
                submitForm(isSubmit);
            }
        } else {
            if (mRemediationStatus != 1) {
                DialogUtil.MessageBox(this, "提示", "保存后，整治状态会调整为整治中，请确认是否继续。",
                        (dialog, which) -> onSaveConfirmed(isSubmit, dialog, which),
                        (dialog, which) -> onSaveCancel(dialog, which));
            } else {
                submitForm(isSubmit);
            }
        }
    }

    private static void onSaveCancel(DialogInterface dialog, int which) {
    }

    private void onSaveConfirmed(boolean isSubmit, DialogInterface dialog, int which) {
        submitForm(isSubmit);
    }

    private static void onSubmitCancel(DialogInterface dialog, int which) {

    }

    private void onSubmitConfirmed(boolean isSubmit, DialogInterface dialog, int which) {
        submitForm(isSubmit);
    }

    /**
     * Collects the form record's values and files and adds deleteId to the values, then shows the
     * progress dialog.
     */
    private void submitForm(boolean isSubmit) {
        Map<String, Object> values = new HashMap<>();
        Map<String, List<FileBean>> files = new HashMap<>();
        FormRecord record = mFormPresenter.generateFormRecord();
        values.putAll(record.getValues());
        files.putAll(record.getFiles());

        String deleteid = "";
        Map<String, ArrayList<FileBean>> newOnlineFiles = record.getFiles();
        // Ids still present among the form's files are removed from mOnlineFiles, leaving only the
        // photos the user dropped. For example, online a, b and c with only a left in the form
        // gives deleteId "b,c". With no online files, deleteId is an empty string.
        if (mOnlineFiles != null && mOnlineFiles.size() > 0) {
            for (Map.Entry<String, ArrayList<FileBean>> entry : newOnlineFiles.entrySet()) {
                List<FileBean> formFiles = entry.getValue();
                for (FileBean file : formFiles) {
                    for (int i = 0; i < mOnlineFiles.size(); i++) {
                        if (TextUtils.equals(mOnlineFiles.get(i), file.getId())) {
                            mOnlineFiles.remove(i);
                        }
                    }
                }
            }

            if (mOnlineFiles.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mOnlineFiles.size(); i++) {
                    sb.append(mOnlineFiles.get(i));
                    if (i != mOnlineFiles.size() - 1) {
                        sb.append(",");
                    }
                }
                deleteid = sb.toString();
            }
        }
        values.put("deleteId", deleteid);
        ProgressDialogUtil.showProgressDialog(this, false);
    }

    //管理措施、工程措施、违法建设查处必须填一项
    protected boolean checkEmptyByType(BaseFormWidget widget) {
        // Returns true when the widget holds input: a non-empty String, a non-empty List, or any
        // other non-null value. A null value counts as no input.
        Object value = widget.getValue();
        if (value == null) {
            return false;
        }
        boolean hasInput = true;
        if (value instanceof String) {
            hasInput = !StringUtil.isEmpty((String) value);
        } else if (value instanceof List) {
            hasInput = !(((List) value).size() == 0);
        }
        return hasInput;
    }


    @Override
    public void onValueChange(BaseFormWidget widget, Object newValue, @Nullable Object oldValue, boolean fromUser) {
        String code = widget.getElement().getElementCode();
        // For user edits of wfjscc, the matching other-field is updated first. Picking one of the
        // two demolition options then deselects the other in the popup. For example, choosing 全部拆除
        // while 部分拆除 is selected drops 部分拆除 and keeps the rest.
        if (StringUtil.isTwoStringEqual("wfjscc", code) && fromUser) {
            updateOtherOptionVisibility(code);
            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView();
            if (view != null) {
                List<String> selectedItems = view.getPopuWindow().getSelectedItems();
                if (selectedItems == null) {
                    selectedItems = new ArrayList<>();
                }
                if ("全部拆除".equals(newValue.toString())) {
                    if (selectedItems.contains("部分拆除")) {
                        selectedItems.remove("部分拆除");
                        ArrayList<String> newCodeList = new ArrayList<>();
                        newCodeList.addAll(selectedItems);
                        view.getPopuWindow().setSelectedItems(newCodeList);
                    }

                } else if ("部分拆除".equals(newValue.toString())) {
                    if (selectedItems.contains("全部拆除")) {
                        selectedItems.remove("全部拆除");
                        ArrayList<String> newCodeList = new ArrayList<>();
                        newCodeList.addAll(selectedItems);
                        view.getPopuWindow().setSelectedItems(newCodeList);
                    }
                }
            }

        } else if ("glcs".equals(code) || "gccs".equals(code)) {
            updateOtherOptionVisibility(code);
        } else if ("sfaqjd".equals(code)) {
            // Shown without clearing, so the values loaded with the record stay.
            if ("是".equals(newValue) && fromUser) {
                mFormPresenter.setWidgetVisible("fwaqdj", true);
                mFormPresenter.setWidgetVisible("jddwmc", true);
                mFormPresenter.setWidgetVisible("tyssxydm", true);
                mFormPresenter.setWidgetVisible("jdsj", true);
            } else {
                // Any value other than 是, or a change not made by the user, hides these four
                // fields and clears their values.
                saveWidgetVisible("fwaqdj", false, widget.isVisible());
                saveWidgetVisible("jddwmc", false, widget.isVisible());
                saveWidgetVisible("tyssxydm", false, widget.isVisible());
                saveWidgetVisible("jdsj", false, widget.isVisible());
            }
        }
    }

    /**
     * Every visibility change made through this method also clears the field, so hiding or
     * reshowing a field discards what was typed into it.
     */
    private void saveWidgetVisible(String childCode, boolean visible, boolean isDefaultVisible) {
        mFormPresenter.setWidgetVisible(childCode, visible);
        mFormPresenter.setWidgetValue(childCode, "");
    }

    /***
     * 根据value是否为其他来改变otherXXX的显示隐藏
     *
     * @param code 多选控件的Code
     */
    private void updateOtherOptionVisibility(String code) {
        // An unknown code returns early. For glcs, gccs and wfjscc, the matching qt-prefixed field
        // is shown when 其他 is among the popup selections and hidden otherwise. A null selection
        // list counts as empty.
        BaseFormWidget widget = mFormPresenter.getWidget(code);
        if (widget == null) {
            return;
        }

        if ("glcs".equals(code)) {
            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("glcs").getView();
            List<String> selectedItems = view.getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                saveWidgetVisible("qtglcs", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtglcs", false, widget.isVisible());
            }
        } else if ("gccs".equals(code)) {
            //qtgccs
            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("gccs").getView();
            List<String> selectedItems = view.getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                saveWidgetVisible("qtgccs", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtgccs", false, widget.isVisible());
            }
        } else if ("wfjscc".equals(code)) {
            NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("wfjscc").getView();
            List<String> selectedItems = view.getPopuWindow().getSelectedItems();
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            if (selectedItems.contains("其他")) {
                saveWidgetVisible("qtwfjscc", true, widget.isVisible());
            } else {
                saveWidgetVisible("qtwfjscc", false, widget.isVisible());
            }
        }
    }


}
