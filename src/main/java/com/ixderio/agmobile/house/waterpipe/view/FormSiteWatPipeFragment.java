/*
 * Drives a water-pipe site survey form: it fixes the form code and a new record when arguments are
 * read, fills widgets from a loaded map, and keeps dependent widgets in step as values change.
 * Once the form has loaded, it registers itself as the widget listener, so every widget change
 * reaches onValueChange, and it tells a hosting WatPipeTableActivity that the form is ready. In
 * offline mode the photo picker only deletes images that exist as local files. setPic records the
 * ids of loaded photos, and generateFormRecord works out which of those ids the record no longer
 * holds; getAllPhotoIds returns that list.
 */
package com.ixderio.agmobile.house.waterpipe.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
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

public class FormSiteWatPipeFragment extends WatPipeBaseFragment implements WidgetListener {
    /**
     * Ids of loaded photos that the last generated record no longer contains. It is refilled only
     * while loadedPhotoIds is non-empty, and getAllPhotoIds hands out this same list object.
     */
    ArrayList<String> pendingPhotoIds = new ArrayList<>();

    private boolean offlineSubmit;
    /**
     * Stays null until setPic runs; while it is null or empty, generateFormRecord leaves
     * pendingPhotoIds as it was.
     */
    private ArrayList<String> loadedPhotoIds;

    /**
     * The form state is written into the caller's bundle, so that same bundle is changed and
     * becomes the fragment's arguments.
     */
    public static FormSiteWatPipeFragment newInstance(int formOption, Bundle bundle) {
        final FormSiteWatPipeFragment fragment = new FormSiteWatPipeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formOption);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Read once here, so a later change to the offline-submit flag does not reach this
        // fragment.
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "FORM_WATPIPE_INFO2";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Registering after the form has loaded is what sends later widget changes into
        // onValueChange below.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof WatPipeTableActivity) {
            ((WatPipeTableActivity) activity).formReadly();
        }
        // Either global offline mode or offline submit replaces the picker's removal behaviour
        // with the file check below.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            NewAGImagePicker photoPicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            photoPicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String image, ArrayList<String> images) {
                    File file = new File(image);
                    // An image without a local file, such as a placeholder, is kept and a toast is
                    // shown instead.
                    if (file.exists()) {
                        photoPicker.removeImage(position);
                    } else {
                        ToastUtils.show("不可删除占位图");
                    }
                }
            });
        }
    }

    @Override
    public void setPic(ArrayList<FileBean> fileAttachmentList) {
        // A new list replaces the old one, so only the latest attachment list counts as loaded.
        loadedPhotoIds = new ArrayList<>();
        for(FileBean bean : fileAttachmentList){
            loadedPhotoIds.add(bean.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView()).addImages(fileAttachmentList);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> textValues = record.getValues();
        Map<String, ArrayList<FileBean>> filesValues = record.getFiles();
        // jhsj is left out of the submitted values; setData turns it into a formatted time string
        // for display only.
        textValues.remove("jhsj");

        // Example: loaded ids [a, b, c] and record files holding ids a and c leave pendingPhotoIds
        // as [b].
        if (loadedPhotoIds != null && loadedPhotoIds.size() > 0) {
            pendingPhotoIds.clear();
            pendingPhotoIds.addAll(loadedPhotoIds);
            //处理不再使用的photoId
            if (pendingPhotoIds != null && pendingPhotoIds.size() > 0) {
                for(Map.Entry<String, ArrayList<FileBean>> entry : filesValues.entrySet()){
                    List<FileBean> fileBeans = entry.getValue();
                    for(FileBean fileBean : fileBeans){
                        // Each pending id is compared with this file bean's id, and a matching id
                        // is removed from the pending list.
                        for (int i = 0; i < pendingPhotoIds.size(); i++) {
                            if(TextUtils.equals(pendingPhotoIds.get(i), fileBean.getId())){
                                pendingPhotoIds.remove(i);
                            }
                        }
                    }
                }
            }
        }
        return record;
    }

    public List<String> getAllPhotoIds() {
        return pendingPhotoIds;
    }

    @Override
    public void setData(Map<String, Object> map) {
        String qtwgjc = "";
        String reivewStatus = "";
        // Each entry is written to the widget with the same key, but only when the value is
        // non-null; keys without a widget are skipped.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (TextUtils.equals("qtwgjc", entry.getKey()) && entry.getValue() != null) {
                // continue skips the generic widget write, so qtwgjc is only set after the loop.
                qtwgjc = entry.getValue().toString();
                // qtwgjc is applied after the loop
                continue;
            } else if (TextUtils.equals("jhsj", entry.getKey()) && entry.getValue() != null) {
                //将时间戳格式化
                String timeStamp = StringUtil.getNotNullString(entry.getValue(), "");
                String timeStr = "";
                try {
                    // If the value does not parse as a long, timeStr stays empty and jhsj is shown
                    // blank.
                    timeStr = TimeUtil.parseTimeStamp(Long.parseLong(timeStamp));
                } catch (Exception e) {

                }
                // This overwrites jhsj in the caller's map; the generic write below reads
                // entry.getValue(), not timeStr.
                map.put("jhsj", timeStr);
            } else if (TextUtils.equals("reviewStatus", entry.getKey()) && entry.getValue() != null) {
                reivewStatus = entry.getValue().toString();
            }

            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }

        //审核意见是否可见
        boolean isReviewVisible = !TextUtils.isEmpty(reivewStatus) && UserConstant.isQC;
        if (mFormPresenter.getWidget("reviewStatus") != null) {
            mFormPresenter.getWidget("reviewStatus").setVisible(isReviewVisible);
        }
        if (mFormPresenter.getWidget("reviewOption") != null) {
            mFormPresenter.getWidget("reviewOption").setVisible(isReviewVisible);
        }

        // qtwgjc gets its value after every other widget in the map has been set.
        if (StringUtil.isNotNull(qtwgjc)) {
            BaseFormWidget widget = mFormPresenter.getWidget("qtwgjc");
            if (widget != null) {
                widget.setValue(qtwgjc);
            }
        }

        // Whether qtwgjc is visible follows the wgjc selection that was just loaded: it is shown
        // only when "其他" is selected. The wgjc and dzckq widgets must exist here.
        NewAGMultiCheck multiCheckview = (NewAGMultiCheck) mFormPresenter.getWidget("wgjc").getView();
        if (multiCheckview.getPopuWindow().getSelectedItems().contains("其他")) {
            saveWidgetVisible("qtwgjc", true);
        } else {
            saveWidgetVisible("qtwgjc", false);
        }
        final NewAGMultiCheck dzckqView = (NewAGMultiCheck) mFormPresenter.getWidget("dzckq").getView();

        // dzckqDt is shown only when dzckq's loaded value contains "99999".
        if (dzckqView.getValue().contains("99999")) {
            saveWidgetVisible("dzckqDt", true);
        } else {
            saveWidgetVisible("dzckqDt", false);
        }
    }

    @Override
    public void reEdit(boolean isEditableAgain) {
        super.reEdit(isEditableAgain);

        // fsfs's value is matched against the water_pipe_fsfs dictionary items. When it equals the
        // item labelled "直埋", wgjc's selection is cleared, wgjc becomes read-only and the loop
        // stops. Each non-matching item it passes first sets wgjc editable again.
        Object value = mFormPresenter.getWidget("fsfs").getValue();
        for (IDictItem item : mFormPresenter.getDictItemsOrTreeItems("water_pipe_fsfs")) {
            BaseFormWidget wgjcWidget = mFormPresenter.getWidget("wgjc");
            if ("直埋".equals(item.getLabel()) && StringUtil.isTwoStringEqual((String) value, item.getValue())) {
                final NewAGMultiCheck dzckqView = (NewAGMultiCheck) wgjcWidget.getView();
                ArrayList<String> items = new ArrayList<>();
                dzckqView.getPopuWindow().setSelectedItems(items);
                wgjcWidget.setReadOnly(true);
                break;
            } else {
                wgjcWidget.setReadOnly(false);
            }
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object value, @Nullable Object extra, boolean isInit) {
        // Every widget change arrives here, and each block below checks the changed element's
        // code. The wgjc and dzzhyh views are fetched first whatever the code is, so both widgets
        // must exist.
        String elementCode = widget.getElement().getElementCode();
        final BaseFormWidget wgjcWidget = mFormPresenter.getWidget("wgjc");
        final NewAGMultiCheck dzckqView = (NewAGMultiCheck) wgjcWidget.getView();
        NewAGMultiCheck dzzhyhWidget = (NewAGMultiCheck) mFormPresenter.getWidget("dzzhyh").getView();
        List<String> wgjcselectList;
        List<String> dzzyhyhSelectList;
        // The selection is read after the change has been applied, so the "其他" check reflects the
        // user's latest pick.
        if ("wgjc".equals(elementCode)) {
            wgjcselectList = dzckqView.getPopuWindow().getSelectedItems();
            //无 qtwgjc
            if (!wgjcselectList.contains("其他")) {
                saveWidgetVisible("qtwgjc", false);
                mFormPresenter.getWidget("qtwgjc").setValue("");
            } else {
                //显示其他
                saveWidgetVisible("qtwgjc", true);
            }
            // "无明显异常" excludes other choices: picking it clears the rest, hides and empties
            // qtwgjc, and closes the popup. Picking another item while it is selected replaces the
            // selection: [无明显异常] plus X becomes [X].
            if ("无明显异常".equals(value.toString())) {
                dzckqView.getPopuWindow().clearSelection();
                ArrayList<String> items = new ArrayList<>();
                items.add("无明显异常");
                dzckqView.getPopuWindow().setSelectedItems(items);

                saveWidgetVisible("qtwgjc", false);
                mFormPresenter.getWidget("qtwgjc").setValue("");
                dzckqView.getPopuWindow().dismiss();
            } else if (wgjcselectList.contains("无明显异常")) {
                dzckqView.getPopuWindow().clearSelection();
                ArrayList<String> items = new ArrayList<>();
                items.add(value.toString());
                dzckqView.getPopuWindow().setSelectedItems(items);
            }
        }

        // dzzhyh follows the same exclusive rule for "无明显异常", but has no dependent text widget to
        // clear.
        if ("dzzhyh".equals(elementCode)) {
            dzzyhyhSelectList = dzzhyhWidget.getPopuWindow().getSelectedItems();
            if ("无明显异常".equals(value.toString())) {
                dzzhyhWidget.getPopuWindow().clearSelection();
                ArrayList<String> items = new ArrayList<>();
                items.add("无明显异常");
                dzzhyhWidget.getPopuWindow().setSelectedItems(items);
                dzzhyhWidget.getPopuWindow().dismiss();
            } else if (dzzyhyhSelectList.contains("无明显异常")) {
                dzzhyhWidget.getPopuWindow().clearSelection();
                ArrayList<String> items = new ArrayList<>();
                items.add(value.toString());
                dzzhyhWidget.getPopuWindow().setSelectedItems(items);
            }
        }

        // Only the changed value is tested; a multi-select change to any other item hides dzckqDt
        // even if "无法查明" is still selected.
        if ("dzckq".equals(elementCode)) {
            // dzckqDt is visible whenever "无法查明" is selected. Any other
            // change hides it.
            if ("无法查明".equals(value.toString())) {
                saveWidgetVisible("dzckqDt", true);
            } else {
                saveWidgetVisible("dzckqDt", false);
            }
        }


        if ("fsfs".equals(elementCode)) {
            {
                // This only applies in form states 1 and 2. "直埋" on an initial value event clears
                // and locks wgjc and empties and hides qtwgjc; any other fsfs event makes wgjc
                // editable again.
                if (mFormState == 1 || mFormState == 2) {
                    if ("直埋".equals(value.toString()) && isInit) {
                        ArrayList<String> items = new ArrayList<>();
                        dzckqView.getPopuWindow().setSelectedItems(items);
                        wgjcWidget.setReadOnly(true);
                        BaseFormWidget qtwgjc = mFormPresenter.getWidget("qtwgjc");
                        qtwgjc.setValue("");
                        qtwgjc.setVisible(false);
                    } else {
                        wgjcWidget.setReadOnly(false);
                    }

                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class and adds no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
