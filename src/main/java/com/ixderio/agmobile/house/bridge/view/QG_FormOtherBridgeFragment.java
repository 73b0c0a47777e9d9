/*
 * Drives the third bridge form page, code QG_FORM_BRIDGE_INFO3, with photo handling on top of
 * BridgeBaseFragment. setPic fills the photosfile picker and remembers those photos' ids in
 * photoIds; generateFormRecord later compares them with the files still in the record and sends
 * the missing ones as a comma-separated deletePhotoId value. onValueChange applies
 * exclusive-option rules to three multi-check fields, and checkWidgetLegitimate reports a tip when
 * no photo is present. In offline mode image removal is limited to photos backed by an existing
 * local file.
 */
package com.ixderio.agmobile.house.bridge.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own widgets once onFormLoaded registers it.
 */
public class QG_FormOtherBridgeFragment extends BridgeBaseFragment implements WidgetListener {
    /**
     * Ids of the photos loaded by setPic; null until setPic runs, in which case generateFormRecord
     * adds no deletePhotoId; generateFormRecord removes matched ids from this same list.
     */
    private ArrayList<String> photoIds;
    /**
     * Read once in initArguments; with HouseUrlManager.OFFLINE it switches on the restricted image
     * removal in onFormLoaded.
     */
    private boolean offlineSubmit;

    /**
     * Writes the page state into the caller's bundle and uses that same bundle as the arguments.
     */
    public static QG_FormOtherBridgeFragment newInstance(int formPageState, Bundle bundle) {
        QG_FormOtherBridgeFragment fragment = new QG_FormOtherBridgeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formPageState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        offlineSubmit=OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "QG_FORM_BRIDGE_INFO3";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getBridgeHelp());
        mFormPresenter.addWidgetListener(this);

        FragmentActivity ac=getActivity();
        if(ac instanceof BridgeTableActivity){
            ((BridgeTableActivity)ac).formReadly();
        }

        // Offline, an image is removed only when its uuid is the path of an existing file; any
        // other entry stays and a toast says placeholder images cannot be deleted.
        if(HouseUrlManager.OFFLINE||offlineSubmit) {
            NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String uuid, ArrayList<String> previewImages) {
                    if (new File(uuid).exists()){
                        imagePicker.removeImage(position);
                    }else {
                        ToastUtils.show("不可删除占位图");
                    }

                }
            });
        }

        // Applies in online and offline mode alike; the red tag asks for photos showing the
        // bridge's basic condition and main defects.
        NewAGImagePicker imagePicker =(NewAGImagePicker)mFormPresenter.getWidget("photosfile").getView();
        imagePicker.setRedtagText("照片要能反映桥梁基本情况及主要病害");

    }

    @Override
    public void setPic(ArrayList<FileBean> file) {
        // Each call starts a fresh id list, so only the photos from the latest call are compared
        // at submit time.
        photoIds =new ArrayList<>();
        for (FileBean fileBean:file){
            photoIds.add(fileBean.getId());
        }
        NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
        picker.addImages(file);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> values = record.getValues();
        Map files = record.getFiles();

        String deletePhotoStr="";
        // Ids still found among the record's files are dropped from photoIds, leaving loaded
        // photos that are no longer in the record. Example: photoIds [a, b, c] with only b left in
        // files leaves [a, c], sent as deletePhotoId a,c.
        if (photoIds != null && photoIds.size()>0) {
            Iterator iter = files.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                // Every value in the files map is cast to a list of FileBean, so each entry must
                // hold one.
                List<FileBean> value = (List<FileBean>) entry.getValue();
                for (FileBean fileBean : value) {
                    for (int j = 0; j < photoIds.size(); j++) {
                        if (TextUtils.equals(photoIds.get(j), fileBean.getId())) {
                            photoIds.remove(j);
                        }
                    }
                }
            }
            if (photoIds.size() > 0) {

                // 要删除图片的ID
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < photoIds.size(); j++) {
                    sb.append(photoIds.get(j));
                    // A comma goes between ids only, never after the last one.
                    if (j != photoIds.size() - 1) {
                        sb.append(",");
                    }
                }
                deletePhotoStr = sb.toString();
            }
        }
        // No deletePhotoId key is added when no loaded photo is missing.
        if (!TextUtils.isEmpty(deletePhotoStr)) {
            values.put("deletePhotoId", deletePhotoStr);
        }

        return record;
    }

    @Override
    public void setData(Map<String, Object> data) {
        // Values go straight through String.valueOf with no date conversion; null values and keys
        // without a widget are skipped.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object oldValue, @Nullable Object newValue, boolean isInit) {
        // 无 is exclusive for cztqqbldz and cztnjxhjzy: a passed value of 无 leaves only 无 selected
        // and closes the popup, and any other value replaces a selection that still holds 无.
        if ("cztqqbldz".equals(widget.getElement().getElementCode())) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("cztqqbldz").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if (multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")) {
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        } else if ("cztnjxhjzy".equals(widget.getElement().getElementCode())) {
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("cztnjxhjzy").getView();
            if (multiCheck != null && "无".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add("无");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if (multiCheck != null && multiCheck.getPopuWindow().getSelectedItems().contains("无")) {
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }

        }else if ("dxkzzbQg".equals(widget.getElement().getElementCode())){
            NewAGMultiCheck multiCheck = (NewAGMultiCheck) mFormPresenter.getWidget("dxkzzbQg").getView();
            if (multiCheck != null && "未进行".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add("未进行");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            } else if (multiCheck != null && "不涉及".equals(oldValue.toString())) {
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add("不涉及");
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
                multiCheck.getPopuWindow().dismiss();
            }else if (multiCheck != null && (multiCheck.getPopuWindow().getSelectedItems().contains("未进行")||multiCheck.getPopuWindow().getSelectedItems().contains("不涉及"))) {
                multiCheck.getPopuWindow().clearSelection();
                ArrayList<String> selectedStrs = new ArrayList<>(1);
                selectedStrs.add(oldValue.toString());
                multiCheck.getPopuWindow().setSelectedItems(selectedStrs);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroyView() {
        // Only delegates; this page never registers with EventBus, so there is nothing to
        // unregister.
        super.onDestroyView();
    }

    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        // Returns an empty list when the photo picker holds at least one image; otherwise one tip
        // for 典型照片 marked 未上传, with type code 2.
        ArrayList<WidgetTipsBean> widgetMsg = new ArrayList<>();
        try {
            BaseFormWidget photosfile = mFormPresenter.getWidget("photosfile");
            int photoSize = ((AGImagePicker) photosfile.getView()).getValue().size();
            if (photoSize <= 0) {
                widgetMsg.add(new WidgetTipsBean(2, photosfile, "典型照片", "未上传"));
            }

        } catch (Exception e) {
            // Any exception, for example a missing photosfile widget or a view that is not an
            // AGImagePicker, is printed and the list is returned as collected so far, which is
            // empty since the add comes after the failing lines.
            e.printStackTrace();
        }
        return widgetMsg;
    }
}
