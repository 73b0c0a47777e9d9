/*
 * Drives the bridge form with code FORM_BRIDGE_INFO3, which holds the photo field photosfile and
 * two multi-selects handled in onValueChange. setPic records the ids of the photos shown on load;
 * generateFormRecord later compares them with the files still in the record and reports the
 * missing ones as deletePhotoId, so deletions made in the picker reach the saved record. In
 * offline mode the picker refuses to delete images whose path is not a local file. Unlike the
 * construction form, it does not subscribe to EventBus.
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
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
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

public class FormOtherBridgeFragment extends BridgeBaseFragment implements WidgetListener {

    /**
     * Ids of the photos passed to setPic; null until then, and generateFormRecord removes from
     * this list the ids still present, so after a save it holds only the missing ones.
     */
    private ArrayList<String> photoIds;
    /**
     * 是否强制离线提交
     */
    private boolean offlineSubmit;

    /**
     * As in the construction form, the caller's bundle receives the form state and becomes the
     * arguments.
     */
    public static FormOtherBridgeFragment newInstance(int formState, Bundle bundle) {

        FormOtherBridgeFragment fragment = new FormOtherBridgeFragment();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        //是否强制离线提交
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        mFormCode = "FORM_BRIDGE_INFO3";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof BridgeTableActivity) {
            ((BridgeTableActivity) activity).formReadly();
        }

        // Both global offline mode and forced offline submit enable the delete guard.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            //离线时占位图片不可删除：删除的图片在本地不存在时提示用户
            final NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {

                @Override
                public void onDeleteButtonClick(View v, int position, String fileName, ArrayList<String> fileList) {
                    // A path that does not exist on the device marks a placeholder image, which
                    // stays while a toast says it cannot be deleted; existing local files are
                    // removed by position.
                    if (!new File(fileName).exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }
    }

    /**
     * Each call replaces photoIds, so only the ids of the last call are compared when the record
     * is generated.
     */
    @Override
    public void setPic(ArrayList<FileBean> files) {
        /*记录当前显示的图片id*/
        photoIds = new ArrayList<>();
        for (FileBean fb : files) {
            photoIds.add(fb.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView()).addImages(files);
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        Map<String, String> values = record.getValues();
        Map files = record.getFiles();

        String photoids = "";
        // Nothing is reported when setPic never ran or received no photos.
        if (photoIds != null && photoIds.size() > 0) {
            // Every id that still appears among the record's files, in any file group, is struck
            // from photoIds; what remains are photos the user removed. Example: photoIds [a, b, c]
            // with files a and c left gives deletePhotoId 'b'.
            Iterator iterator = files.entrySet().iterator();
            while (iterator.hasNext()) {
                List<FileBean> value = (List<FileBean>) ((Map.Entry) iterator.next()).getValue();
                for (FileBean fileBean : value) {
                    for (int i = 0; i < photoIds.size(); i++) {
                        if (TextUtils.equals(photoIds.get(i), fileBean.getId())) {
                            photoIds.remove(i);
                        }
                    }
                }
            }
            // Remaining ids are joined with commas and no trailing comma, e.g. [b, d] becomes
            // 'b,d'.
            if (photoIds.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < photoIds.size(); i++) {
                    sb.append(photoIds.get(i));
                    if (i != photoIds.size() - 1)
                        sb.append(",");
                }
                photoids = sb.toString();
            }
        }
        // deletePhotoId is added only when at least one id is left.
        if (!TextUtils.isEmpty(photoids)) {
            values.put("deletePhotoId", photoids);
        }
        return record;
    }

    /**
     * Unlike the construction form there is no date conversion; each non-null value with a
     * matching widget is set as its String.valueOf text.
     */
    @Override
    public void setData(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * cztqqbldz and cztnjxhjzy treat '无' as exclusive: picking it keeps only '无' and closes the
     * popup, and picking another option while '无' is selected replaces it with that option.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object data, @Nullable Object extraData, boolean isInit) {
        String elementCode = widget.getElement().getElementCode();
        //多选的特殊处理
        if ("cztqqbldz".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("cztqqbldz").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        } else if ("cztnjxhjzy".equals(elementCode)) {
            final NewAGMultiCheck view = (NewAGMultiCheck) mFormPresenter.getWidget("cztnjxhjzy").getView();
            if (view != null && "无".equals(data.toString())) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("无");
                view.getPopuWindow().setSelectedItems(strings);
                view.getPopuWindow().dismiss();
            } else {
                if (view != null && view.getPopuWindow().getSelectedItems().contains("无")) {
                    view.getPopuWindow().clearSelection();
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(data.toString());
                    view.getPopuWindow().setSelectedItems(strings);
                }
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only delegates; this fragment registers no EventBus subscriber, so there is nothing to
     * release.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
