/*
 * Drives a water-facility site form with the fixed code FORM_WATFAC_INFO2. After the base class
 * loads the form, onFormLoaded registers this fragment as the widget listener, notifies the host
 * activity and, when offline, stops placeholder photos from being removed. setData fills the
 * widgets and sets which follow-up fields are visible. onValueChange then keeps those fields and
 * the exclusive "无明显异常" option in step as the user edits. generateFormRecord drops jhsj and works
 * out which photo ids passed to setPic are no longer attached, for callers of getAllPhotoIds.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FormSiteWatFacFragment extends WatFacBaseFragment implements WidgetListener {
    /**
     * Read once in initArguments; used together with HouseUrlManager.OFFLINE to decide whether
     * placeholder photos are protected.
     */
    private boolean offlineSubmit;
    /**
     * Server ids of the photos last passed to setPic; null until setPic runs.
     */
    private ArrayList<String> photoIds;

    // 原有图片中已不在表单附件里的图片id
    ArrayList<String> allPhotoIds = new ArrayList<>();

    /**
     * Stores the template id under EXTRA_FORM_STATE in the caller's bundle, which is changed in
     * place and becomes the fragment's arguments.
     */
    public static FormSiteWatFacFragment newInstance(int linkFormTemplateId, Bundle bundle) {
        FormSiteWatFacFragment fragment = new FormSiteWatFacFragment();
        bundle.putInt(EXTRA_FORM_STATE, linkFormTemplateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        // A new empty FormRecord is created here with the same fixed form code.
        mFormCode = "FORM_WATFAC_INFO2";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);

        // The host activity is told only when it is a WatFacTableActivity; any other host gets no
        // notice.
        if (getActivity() instanceof WatFacTableActivity) {
            ((WatFacTableActivity) getActivity()).formReadly();
        }

        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            // Assumes the form has a "photofile" widget backed by NewAGImagePicker; otherwise this
            // cast or lookup fails.
            final NewAGImagePicker photoPicker = (NewAGImagePicker) mFormPresenter.getWidget("photofile").getView();
            photoPicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String removedPath, ArrayList<String> currentPaths) {
                    // 占位图没有本地文件，不允许删除
                    if (!new File(removedPath).exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        // The listener removes the image itself with removeImage, so only images
                        // with an existing local file at removedPath are taken out.
                        photoPicker.removeImage(position);
                    }
                }
            });
        }
    }

    @Override
    public void setPic(ArrayList<FileBean> fileBeanList) {
        // Replaced rather than appended on each call, so only the latest batch of ids is kept for
        // generateFormRecord.
        photoIds = new ArrayList<>();
        for (FileBean fileBean : fileBeanList) {
            photoIds.add(fileBean.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("photofile").getView()).addImages(fileBeanList);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> mValues = record.getValues();
        Map<String, ArrayList<FileBean>> mFiles = record.getFiles();
        // jhsj holds the formatted text that setData put in place of the raw timestamp, so it is
        // left out of the submitted values.
        mValues.remove("jhsj");

        // Rebuilt on every call from photoIds, then each id matching a file in any attachment list
        // is removed. Example: photoIds [a, b, c] with attached files a and c leaves [b].
        allPhotoIds.clear();
        if (photoIds != null) {
            allPhotoIds.addAll(photoIds);
        }
        if (allPhotoIds != null && allPhotoIds.size() > 0) {

            for (Map.Entry<String, ArrayList<FileBean>> entry : mFiles.entrySet()) {
                List<FileBean> value = entry.getValue();
                for (FileBean fileBean : value) {
                    for (int i = 0; i < allPhotoIds.size(); i++) {
                        if (TextUtils.equals(allPhotoIds.get(i), fileBean.getId())) {
                            allPhotoIds.remove(i);
                        }
                    }
                }
            }
        }
        return record;
    }

    /**
     * Returns the live list, so it shows the result of the latest generateFormRecord call.
     */
    public List<String> getAllPhotoIds() {
        return allPhotoIds;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Collects the reviewStatus value; an empty or absent status keeps the review widgets
        // hidden.
        String old = "";
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                String jhsj = StringUtil.getNotNullString(entry.getValue(), "");
                try {
                    // A jhsj value that is not a valid long becomes an empty string instead of
                    // failing the load.
                    jhsj = TimeUtil.parseTimeStamp(Long.parseLong(jhsj));
                } catch (Exception e) {
                    jhsj = "";
                }
                data.put("jhsj", jhsj);
            } else if (TextUtils.equals("reviewStatus", entry.getKey())) {
                old = entry.getValue() == null ? "" : entry.getValue().toString();
            }

            // Keys without a matching widget, and null values, are skipped, so those widgets keep
            // their previous content.
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }

        // The review widgets appear only when the record already has a review status and the user
        // is QC.
        final boolean isReviewingForm = !TextUtils.isEmpty(old) && UserConstant.isQC;
        if (mFormPresenter.getWidget("reviewStatus") != null)
            mFormPresenter.getWidget("reviewStatus").setVisible(isReviewingForm);
        if (mFormPresenter.getWidget("reviewOption") != null)
            mFormPresenter.getWidget("reviewOption").setVisible(isReviewingForm);


        // Visibility of the "其他" text fields is taken from the loaded selections, so a saved
        // record with "其他" shows its extra field.
        NewAGMultiCheck gjgcf = (NewAGMultiCheck) mFormPresenter.getWidget("gjgcf").getView();
        List<String> selectGjgcf = gjgcf.getPopuWindow().getSelectedItems();
        if (selectGjgcf.contains("其他")) {
            saveWidgetVisible("qtgjgcf", true);
        } else {
            saveWidgetVisible("qtgjgcf", false);
        }

        NewAGMultiCheck wgjc = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
        List<String> selectWgjc = wgjc.getPopuWindow().getSelectedItems();
        if (selectWgjc.contains("其他")) {
            saveWidgetVisible("qtwgjc", true);
        } else {
            saveWidgetVisible("qtwgjc", false);
        }

        NewAGMultiCheck dzckq = (NewAGMultiCheck) mFormPresenter.getWidget("dzckq").getView();
        // Unlike the other checks, this tests the widget's raw value string for "99999" rather
        // than the selected item labels.
        if (dzckq.getValue().contains("99999")) {
            saveWidgetVisible("dzckqDt", true);
        } else {
            saveWidgetVisible("dzckqDt", false);
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object originalData, boolean isInitiative) {
        // The element code of the changed widget picks the branch below; codes not listed leave
        // the form unchanged.
        String ecode = widget.getElement().getElementCode();


        // All three multi-check views are looked up on every change, so the form must contain
        // gjgcf, dzzhyh and wgjc.
        NewAGMultiCheck gjgcf = (NewAGMultiCheck) mFormPresenter.getWidget("gjgcf").getView();
        NewAGMultiCheck dzzhyh = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
        NewAGMultiCheck wgjc = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
        if ("jgxs".equals(ecode)) {
            if ("其他".equals(value.toString())) {
                saveWidgetVisible("qtjgxs", true);
            } else {
                saveWidgetVisible("qtjgxs", false);
                // Leaving "其他" hides and empties the extra text, so stale text is not submitted.
                mFormPresenter.getWidget("qtjgxs").setValue("");
            }
        } else if ("wgjc".equals(ecode)) {
            List<String> selectWgjc = wgjc.getPopuWindow().getSelectedItems();
            if (selectWgjc.contains("其他")) {
                saveWidgetVisible("qtwgjc", true);
            } else {
                saveWidgetVisible("qtwgjc", false);
            }

            // “无明显异常”与其他选项互斥
            if ("无明显异常".equals(value.toString())) {
                // Choosing "无明显异常" clears the whole selection, keeps only that item, hides and
                // empties the extra text and closes the popup.
                wgjc.getPopuWindow().clearSelection();
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无明显异常");
                wgjc.getPopuWindow().setSelectedItems(strings);

                saveWidgetVisible("qtwgjc", false);
                mFormPresenter.getWidget("qtwgjc").setValue("");
                wgjc.getPopuWindow().dismiss();
            } else {
                // Picking another item while "无明显异常" is still selected replaces the selection with
                // just the new item. For example, [无明显异常] becomes [value].
                if (selectWgjc.contains("无明显异常")) {
                    wgjc.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(value.toString());
                    wgjc.getPopuWindow().setSelectedItems(strings);
                }
            }


        } else if ("gjgcf".equals(ecode)) {
            List<String> selectGjgcf = gjgcf.getPopuWindow().getSelectedItems();
            if (selectGjgcf.contains("其他")) {
                saveWidgetVisible("qtgjgcf", true);
            } else {
                saveWidgetVisible("qtgjgcf", false);
                // Unlike the wgjc branch, gjgcf also empties its extra text whenever "其他" is not
                // selected.
                mFormPresenter.getWidget("qtgjgcf").setValue("");
            }


            if ("无明显异常".equals(value.toString())) {
                gjgcf.getPopuWindow().clearSelection();
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无明显异常");
                gjgcf.getPopuWindow().setSelectedItems(strings);

                saveWidgetVisible("qtgjgcf", false);
                mFormPresenter.getWidget("qtgjgcf").setValue("");
                gjgcf.getPopuWindow().dismiss();
            } else {
                if (selectGjgcf.contains("无明显异常")) {
                    gjgcf.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(value.toString());
                    gjgcf.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("dzzhyh".equals(ecode)) {
            // Same exclusive rule for "无明显异常", but this field has no extra text field to toggle.
            List<String> selectDzzhyh = dzzhyh.getPopuWindow().getSelectedItems();
            if ("无明显异常".equals(value.toString())) {
                dzzhyh.getPopuWindow().clearSelection();
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无明显异常");
                dzzhyh.getPopuWindow().setSelectedItems(strings);
                dzzhyh.getPopuWindow().dismiss();
            } else {
                if (selectDzzhyh.contains("无明显异常")) {
                    dzzhyh.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(value.toString());
                    dzzhyh.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("dzckq".equals(ecode)) {
            // The dzckq detail field appears only when the user picks "无法查明"; a change with
            // isInitiative false, or any other value, hides it.
            if ("无法查明".equals(value.toString()) && isInitiative) {
                saveWidgetVisible("dzckqDt", true);
            } else {
                saveWidgetVisible("dzckqDt", false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class; this fragment handles no request codes
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // No extra teardown here; the listener added in onFormLoaded is not removed by this class.
        super.onDestroyView();
    }
}
