/*
 * Runs one survey form, with form code QG_FORM_CITY_HOUSE_INFO_T3, inside a house-table screen. It
 * fills the widgets from a value map and shows or hides dependent widgets as answers change. It
 * checks two year pickers against a build year that arrives over EventBus and limits which choices
 * two multi-check widgets may hold together. Photo ids passed in through setPic and setPic2 are
 * remembered, and generateFormRecord compares them with the files still in the record to report
 * the ids of removed photos. The EventBus registration made in initArguments is undone in
 * onDestroyView, and the widget callbacks here fire only after onFormLoaded attaches this fragment
 * and the year watchers.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.utils.ImageUtil;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WidgetListener so that onValueChange receives widget changes once onFormLoaded adds
 * this fragment to the presenter.
 */
public class QG_FormCityHouseFragment3 extends HouseBaseFragment implements WidgetListener{

    /**
     * Holds ids from setPic and setPic2 without duplicates. generateFormRecord takes out of a copy
     * every id still present in the form, so only the removed photos' ids remain in the copy.
     */
    private ArrayList<String> uploadedPhotoIds=new ArrayList<>();
    /**
     * Read once in initArguments. Together with HouseUrlManager.OFFLINE it decides whether setData
     * installs the delete guards on the two photo pickers.
     */
    private boolean offlineSubmit; // 是否是离线模式下的提交任务


    /**
     * Writes formState into the caller's bundle and uses that same bundle as the arguments, so it
     * must not be null. initArguments later reads "bh" and "EXTRA_ONLYEDIT_BH" from it.
     */
    public static QG_FormCityHouseFragment3 newInstance(int formState, Bundle bundle) {
        QG_FormCityHouseFragment3 fragment = new QG_FormCityHouseFragment3();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        super.initArguments();

        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        // EventBus throws if an object registers twice, so registration only happens when this
        // instance is not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode="QG_FORM_CITY_HOUSE_INFO_T3";//表单的formCode
        // Each call starts from an empty FormRecord carrying only the form code set below.
        mRecord= new FormRecord();
        // getArguments() must not be null here; newInstance always sets it.
        mBh=getArguments().getString("bh");
        mFWBh=getArguments().getString("EXTRA_ONLYEDIT_BH"); //房屋编号
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();

        // Without this call onValueChange is never invoked, and none of the visibility and
        // selection rules below would run.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        // formReadly is signalled only when the host is a HouseTableActivity; other hosts are left
        // alone.
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }
        // The casts assume the form defines gzsj and jgsj as YearTimePicker widgets. A missing
        // widget or a different view type throws here.
        YearTimePicker gzsjPicker = (YearTimePicker) mFormPresenter.getWidget("gzsj").getView();
        gzsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Validation runs on every text change, so partial input is flagged too: with
            // buildTime "1990", typing "2" gives 2 < 1990 and shows the tag, while "2015" clears
            // it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 年份不合法时显示提示
                gzsjPicker.showTagMessage("改造时间不合法，请输入正确的改造时间，大于建造时间年份，不超过调查时年份", !isYearValid(gzsjPicker));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        YearTimePicker jgsjPicker = (YearTimePicker) mFormPresenter.getWidget("jgsj").getView();
        jgsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 年份不合法时显示提示
                jgsjPicker.showTagMessage("加固时间不合法，请输入正确的加固时间，大于建造时间年份，不超过调查时年份", !isYearValid(jgsjPicker));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 数据校验建造年份开始，到当前年份结束，不在此范围之类均为不合法
     */
    private boolean isYearValid(YearTimePicker yearTimePicker) {
        // An empty value counts as invalid, so a cleared picker keeps its tag visible.
        String value = yearTimePicker.getValue();
        try {
            if (!TextUtils.isEmpty(value)) {
                Calendar calendar = Calendar.getInstance();
                int currentYear = Integer.valueOf(String.valueOf(calendar.get(Calendar.YEAR)));
                // 不早于建造年份且不晚于当前年份即合法
                int wangtToFinishBuildTime = Integer.valueOf(value);
                int buildYear = 0; // 建造年份
                // When no build year has arrived yet, buildYear stays 0 and only the upper bound
                // of the current year applies.
                if (!TextUtils.isEmpty(buildTime)) {
                    buildYear = Integer.valueOf(buildTime);
                }

                // Both bounds are inclusive. With buildYear 1990, the year 1990 passes, 1989
                // fails, and any year after the current one fails.
                if (wangtToFinishBuildTime > currentYear || wangtToFinishBuildTime < buildYear) {
                    return false;
                }
                return true;

            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * 存在已上传的图片在setPic和setPic2方法中
     */
    @Override
    public void setPic(final ArrayList<FileBean> files, boolean setImage) {

        // Records each incoming id unless an equal id (compared with StringUtil.isTwoStringEqual)
        // is already stored. Repeated calls with the same photos therefore do not grow the list.
        for (FileBean fileBean : files) {
            boolean isAdd=true;
            for (String id : uploadedPhotoIds) {
                if (StringUtil.isTwoStringEqual(id,fileBean.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                uploadedPhotoIds.add(fileBean.getId());
            }
        }

        // When setImage is true, each file's path and id go to ImageUtil.getFile on a background
        // thread. The returned name is written back into that same FileBean's path.
        if (setImage) {
            for (int i  = 0; i < files.size(); i++) {
                // The loop index is copied into a final local so the anonymous task can reach its
                // own FileBean in onPostExecute.
                final int index = i;
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ProgressDialogUtil.showProgressDialog(getActivity(), false);
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        return ImageUtil.getFile(params[0], params[1]);
                    }

                    @Override
                    protected void onPostExecute(String fileName) {
                        ProgressDialogUtil.dismissAll();
                        files.get(index).setPath(fileName);
                    }
                }.execute(files.get(i).getPath(), files.get(i).getId());
            }
        }
        // addImages runs right away, before any background task has finished, so the picker
        // receives the beans while their paths are still the original ones.
        NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
        picker.addImages(files);
    }
    /**
     * 存在已上传的图片在setPic和setPic2方法中
     */
    @Override
    public void setPic2(final ArrayList<FileBean> files, boolean setImage) {
        // Same id bookkeeping as setPic, sharing the one uploadedPhotoIds list, so ids from both
        // pickers feed deletePhotoId3.
        for (FileBean fileBean : files) {
            boolean isAdd=true;
            for (String id : uploadedPhotoIds) {
                if (StringUtil.isTwoStringEqual(id,fileBean.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                uploadedPhotoIds.add(fileBean.getId());
            }
        }
        if (setImage) {
            for (int i  = 0; i < files.size(); i++) {
                final int index=i;
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        ProgressDialogUtil.showProgressDialog(getActivity(), false);
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        return ImageUtil.getFile(params[0], params[1]);
                    }

                    @Override
                    protected void onPostExecute(String fileName) {
                        ProgressDialogUtil.dismissAll();
                        files.get(index).setPath(fileName);
                    }
                }.execute(files.get(i).getPath(), files.get(i).getId());
            }
        }

        // Unlike setPic, these photos go to the photo_lfbxqxzp picker.
        NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
        picker.addImages(files);
    }


    /**
     * 设置表单数据
     *
     * @param map : key 是 element_code
     *            value 是 字段值
     */
    @Override
    public void setData(Map<String, Object> map) {
        // Entries whose key has no widget, or whose value is null, are skipped. Every other value
        // is passed on as its String.valueOf text.
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
        // photo_lfbxqxzp is shown only when the ywlfbxqx value, as a string, is exactly "1". This
        // runs after all values are set, so it reflects the loaded answer.
        boolean yeYwlfbxqx = false;
        BaseFormWidget ywlfbxqx = mFormPresenter.getWidget("ywlfbxqx");
        if (ywlfbxqx != null && StringUtil.isNotNull(String.valueOf(ywlfbxqx.getValue())) && TextUtils.equals("1", String.valueOf(ywlfbxqx.getValue()))) {
            yeYwlfbxqx = true;
        }
        if (yeYwlfbxqx) {
            saveWidgetVisible("photo_lfbxqxzp", true);
        } else {
            saveWidgetVisible("photo_lfbxqxzp", false);
        }



        // Offline, deleting a picker image whose path has no file on disk is refused with a toast.
        // An image with an existing local file is removed by its position.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            picker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View v, int position, String imgPath, ArrayList<String> imgPaths) {

                    final File file = new File(imgPath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        picker.removeImage(position);
                    }

                }
            });
        }



        // Same delete guard as above, applied to the photo_lfbxqxzp picker.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker picker = (NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
            picker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View v, int position, String imgPath, ArrayList<String> imgPaths) {

                    final File file = new File(imgPath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        picker.removeImage(position);
                    }

                }
            });
        }
    }

    @Override
    public FormRecord generateFormRecord() {
        // Starts from the base record and only adds the deletePhotoId3 value on top of it.
        FormRecord  formRecord=super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        Map<String, ArrayList<FileBean>> files=formRecord.getFiles();
        // 收集已上传但表单中已不存在的照片id，用于通知后台删除(多个id用逗号分隔)
        String deletePhotoId = "";
        if (uploadedPhotoIds!=null&&uploadedPhotoIds.size()>0) {
            // Works on a copy, so the field keeps every recorded id and repeated calls start from
            // the full list.
            ArrayList<String> uploadedPhotoIds = new ArrayList<>(this.uploadedPhotoIds);
            // Matches ids against the file lists of every entry in the record, not just the two
            // photo pickers.
            Iterator<Map.Entry<String, ArrayList<FileBean>>> iterator=files.entrySet().iterator();
            while (iterator.hasNext()) {
                List<FileBean> fileBeanList = iterator.next().getValue();
                for (FileBean fileBean : fileBeanList) {
                    // Example: recorded ids [a, b, c] and the form still holding a and c leave
                    // [b], so deletePhotoId3 becomes "b". If only a remains, it becomes "b,c".
                    for (int i = 0; i < uploadedPhotoIds.size(); i++) {
                        if (TextUtils.equals(uploadedPhotoIds.get(i), fileBean.getId())) {
                            uploadedPhotoIds.remove(i);
                        }
                    }
                }
            }

            if (uploadedPhotoIds.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < uploadedPhotoIds.size(); i++) {
                    builder.append(uploadedPhotoIds.get(i));
                    if (i != uploadedPhotoIds.size() - 1) {
                        builder.append(",");
                    }
                }
                deletePhotoId = builder.toString();
            }
        }
        // When no recorded photo has gone, the key is left out of the values entirely rather than
        // stored as an empty string.
        if (!TextUtils.isEmpty(deletePhotoId)) {
            values.put("deletePhotoId3", deletePhotoId);
        }
        return formRecord;
    }



    @Override
    public void onValueChange(BaseFormWidget widget, Object newValues, @Nullable Object oldValues, boolean isChecked) {
        String element_code = widget.getElement().getElementCode();
        // Fetched on every change, whatever the element, so the form must contain a cbjl
        // NewAGMultiCheck.
        NewAGMultiCheck cbjlWidget = (NewAGMultiCheck) mFormPresenter.getWidget("cbjl").getView();
        if ("sfszcg".equals(element_code)) {
            // For sfszcg, gzsj is shown when the IDictItem passed as oldValues has value "1", and
            // hidden otherwise. The widget's own visibility is passed along as the third argument.
            if (TextUtils.equals(((IDictItem) oldValues).getValue(), "1")) {//是
                saveWidgetVisible("gzsj", true, widget.isVisible());
            } else {//否
                saveWidgetVisible("gzsj", false, widget.isVisible());
            }
        } else if ("sfkzjg".equals(element_code)) {
            // Same rule for sfkzjg, driving the jgsj picker.
            if (TextUtils.equals(((IDictItem) oldValues).getValue(), "1")) {//是
                saveWidgetVisible("jgsj", true, widget.isVisible());
            } else {//否
                saveWidgetVisible("jgsj", false, widget.isVisible());
            }
        }  else if ("cbjl".equals(element_code)) {
            // The selection is read once, before any of the rules below change it.
            List<String> iDictItemList = cbjlWidget.getPopuWindow().getSelectedItems();
            // The three levels "未抗震设防", "抗震设防能力不足" and "基本符合抗震设防要求" exclude each other. If the new
            // value is one of them, another is already selected, and "疑似存在安全隐患" is not, the
            // selection is reset to just the new value.
            if ("未抗震设防".equals(newValues.toString()) && (iDictItemList.contains("抗震设防能力不足") || iDictItemList.contains("基本符合抗震设防要求")) && !iDictItemList.contains("疑似存在安全隐患")) {
                cbjlWidget.getPopuWindow().clearSelection();
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add(newValues.toString());
                cbjlWidget.getPopuWindow().setSelectedItems(dictItemList);

            }
            if ("抗震设防能力不足".equals(newValues.toString()) && (iDictItemList.contains("未抗震设防") || iDictItemList.contains("基本符合抗震设防要求")) && !iDictItemList.contains("疑似存在安全隐患")) {
                cbjlWidget.getPopuWindow().clearSelection();
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add(newValues.toString());
                cbjlWidget.getPopuWindow().setSelectedItems(dictItemList);

            }
            if ("基本符合抗震设防要求".equals(newValues.toString()) && (iDictItemList.contains("未抗震设防") || iDictItemList.contains("抗震设防能力不足")) && !iDictItemList.contains("疑似存在安全隐患")) {
                cbjlWidget.getPopuWindow().clearSelection();
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add(newValues.toString());
                cbjlWidget.getPopuWindow().setSelectedItems(dictItemList);
            }
            // 点击多余两个的情况下，默认选择疑似存在安全隐患
            if (iDictItemList.size() > 2 && isChecked) {
                cbjlWidget.getPopuWindow().clearSelection();
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add(newValues.toString());
                dictItemList.add("疑似存在安全隐患");
                cbjlWidget.getPopuWindow().setSelectedItems(dictItemList);

            }

        }else if ("ywlfbxqx".equals(element_code)) {

            // photo_lfbxqxzp is visible only while "有" is checked. Unchecking any option, or
            // checking another one, hides it.
            if (isChecked) {
                if ("有".equals(newValues)) {
                    saveWidgetVisible("photo_lfbxqxzp", true, widget.isVisible());
                } else {
                    saveWidgetVisible("photo_lfbxqxzp", false, widget.isVisible());
                }
            } else {
                saveWidgetVisible("photo_lfbxqxzp", false, widget.isVisible());
            }

        }else if ("xzqksx".equals(element_code)) {
            // "以上均无" excludes everything else. Choosing it keeps only that item and closes the
            // popup; choosing another item while it is selected replaces it with the new item.
            NewAGMultiCheck xzqksxWidget = (NewAGMultiCheck) mFormPresenter.getWidget("xzqksx").getView();
            if (null != xzqksxWidget && "以上均无".equals(newValues.toString())) {
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add("以上均无");
                xzqksxWidget.getPopuWindow().setSelectedItems(dictItemList);
                xzqksxWidget.getPopuWindow().dismiss();
            }else if (null != xzqksxWidget && xzqksxWidget.getPopuWindow().getSelectedItems().contains("以上均无")){
                xzqksxWidget.getPopuWindow().clearSelection();
                ArrayList<String> dictItemList = new ArrayList<>();
                dictItemList.add(newValues.toString());
                xzqksxWidget.getPopuWindow().setSelectedItems(dictItemList);
            }
        }


    }

    @Override
    public void setFormType(String fwlb, String houseType, String fwlx) {
        // 类型是城镇住宅(0110)，就进行相关联的显示
        boolean currentIsCzzz = TextUtils.equals(fwlb, "0110");
        // 切换城镇住宅时候，依然要显示帮助信息
        if (mLastHelp != 1 && currentIsCzzz) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCityResidenceHouseHelp());
            mLastHelp = 1;
        } else if (mLastHelp != 2 && !currentIsCzzz) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCityUnResidenceHouseHelp());
            mLastHelp = 2;
        }
        // ywwygl is visible only for fwlb 0110 and hidden for every other category.
        setWidgetVisible("ywwygl", currentIsCzzz);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(BuildTimeReCallEvent event) {
        if (null != event) {
            buildTime = event.getBuilfTime();
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initArguments. The isRegistered check keeps unregister from
        // running on an instance that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 验证限制数据，无调查表
     */
    @Override
    public boolean noNeedToInvestigateValidate(boolean isYWWYGL) {
        // Assumes the form has a photosfile widget; a missing widget throws here.
        BaseFormWidget hctpWidget = mFormPresenter.getWidget("photosfile");
        boolean validate = hctpWidget.validate();
        // The widget's own validate() must pass. When isYWWYGL is true, checkEmptyByType must also
        // pass; when it is false, only validate() counts.
        boolean valid = validate && (checkEmptyByType(hctpWidget) || !isYWWYGL);
        if (!valid) {
            // The toast uses the widget's "title" property, so the message names the field as the
            // form defines it.
            String title = hctpWidget.getElement().getWidget().getStringProperty("title");
            ToastUtil.shortToast(getContext(), title + "不能为空");
        }
        return valid;
    }

    /**
     * 检查其他控件是否合法，如合法得到的提交数据是最终的提交数据
     */
    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> resultList = new ArrayList<>();
        try {
            // Only photosfile is checked, and an empty photo list produces a single tip with code
            // 1.
            BaseFormWidget hctpWidget = mFormPresenter.getWidget("photosfile");
            AGImagePicker hctpWidgetView = (AGImagePicker) hctpWidget.getView();
            List<FileBean> hctpWidgetValues = hctpWidgetView.getValue();
            int hctpValuesSize = hctpWidgetValues.size();
            if (hctpValuesSize <= 0) {
                String itemTitle = "现场照片";
                String badReason = "未上传";
                resultList.add(new WidgetTipsBean(1, hctpWidget, itemTitle, badReason));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultList;
    }


    @Override
    public String getmWeb_Coor() {
        return null;
    }
}
