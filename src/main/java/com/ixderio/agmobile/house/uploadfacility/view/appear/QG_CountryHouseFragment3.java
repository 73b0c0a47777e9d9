/*
 * Drives one page of a country-house survey form: it builds a FormView with its own validation,
 * fills widgets from saved values and photo lists, shows or hides dependent widgets as answers
 * change, and lists removed photos when a record is produced. setData fills the widgets and
 * records the form version in dversion. setPic, setPic2 and setPic3 fill three photo pickers and
 * remember every photo ID in photoIds, which generateFormRecord later checks against the files
 * still present. The fragment registers with EventBus in initArguments and unregisters in
 * onDestroyView. JGLXEvent updates the options of sfkzQg and kzgzcsQg and sets flags that
 * onValueChange, isKzPhotoValid and validate then read.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.agmobile.house.uploadfacility.source.JGLXEvent;
import com.ixderio.agmobile.house.uploadfacility.util.HouseBusinessUtils;
import com.ixderio.agmobile.house.utils.HelpMsgUtils;
import com.ixderio.agmobile.house.utils.ImageUtil;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.FormPresenter;
import com.ixderio.common.common.form.FormView;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QG_CountryHouseFragment3 extends HouseBaseFragment implements WidgetListener {

    /**
     * Writes the form state into the caller's bundle under EXTRA_FORM_STATE and attaches that same
     * bundle as the arguments, so the bundle passed in is changed and must be non-null.
     */
    public static QG_CountryHouseFragment3 newInstance(int record, Bundle arguments) {
        QG_CountryHouseFragment3 fragment = new QG_CountryHouseFragment3();
        arguments.putInt(EXTRA_FORM_STATE,record);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Holds the ID of each photo handed to setPic, setPic2 or setPic3, with no duplicates;
     * generateFormRecord compares it with the files still in the record to find which were
     * removed.
     */
    private ArrayList<String> photoIds = new ArrayList<>();
    /**
     * Set by setFormType; stays -1 until that method runs.
     */
    private int currentLevel = -1;
    /**
     * Read once in initArguments; when true, or when HouseUrlManager.OFFLINE is set, the picker
     * delete listeners refuse to remove an image whose path is not an existing file.
     */
    private boolean offlineSubmit;

    @Override
    protected void initContract(ViewGroup rootView, ScrollView scrollView) {
        // photosfile and photo_lfbxqxzp pass if either the fragment's image-count rule or the
        // widget's own check passes; every other widget uses only its own validate, and the loop
        // stops at the first failure.
        mFormView = new FormView(rootView, scrollView, AgInjection.provideWidgetFactory()) {
            @Override
            public boolean validate() {
                for (BaseFormWidget widget : widgetMap.values()) {
                    String elementCode = widget.getElement().getElementCode();
                    boolean checkResult;
                    if (StringUtil.isTwoStringEqual(elementCode, "photosfile")) {
                        // Because of the short-circuit, widget.validate() is only consulted when
                        // the picker does not hold exactly one image.
                        checkResult = isPhotosFileValid() || widget.validate();
                    } else if (StringUtil.isTwoStringEqual(elementCode, "photo_lfbxqxzp")) {
                        checkResult = isLfbxPhotoValid() || widget.validate();
                    } else {
                        checkResult = widget.validate();
                    }

                    if (!checkResult) {
                        LogUtil.e(getClass().getSimpleName(), "元素编号为 " + widget.getElement().getElementCode() + "的控件校验不通过");
                        // 滚动到校验不通过的地方
                        if (mScrollView != null && widget.isVisible()) {
                            // Only a visible failing widget is scrolled to; the method returns
                            // false either way.
                            mScrollView.scrollTo(0, widget.getView().getTop());
                        }
                        return false;
                    }
                }
                return true;
            }
        };
        // Every later getWidget call in this fragment goes through this presenter.
        mFormPresenter = new FormPresenter(getContext(),
                mFormView,
                AgInjection.provideFormRepository(getContext()),
                BpmInjection.provideRecordRepository(getContext()),
                AgInjection.provideDictRepository(getContext()));
    }

    @Override
    protected boolean specialValidate(boolean isDraft, BaseFormWidget widget) {
        String elementCode = widget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual(elementCode, "photosfile")) {
            return isPhotosFileValid();
        } else if (StringUtil.isTwoStringEqual(elementCode, "photo_lfbxqxzp")) {
            return isLfbxPhotoValid();
        } else if (StringUtil.isTwoStringEqual(elementCode, "photo_kzcszpQg")) {
            return isKzPhotoValid();
        } else {
            return super.specialValidate(isDraft, widget);
        }
    }

    /**
     * Filled from the "dversion" key in setData and empty until then; isLfbxPhotoValid drops its
     * first character and parses the rest as a number.
     */
    private String dversion = "";

    /**
     * Passes only when the picker holds exactly one image, so zero or two images both fail; any
     * exception, such as a missing widget or a failed cast, counts as a failure.
     */
    private boolean isPhotosFileValid() {
        BaseFormWidget widget = mFormPresenter.getWidget("photosfile");
        AGImagePicker imagePicker = (AGImagePicker) widget.getView();
        try {
            return imagePicker.getValue().size() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A value like "v2.1" becomes 2.1, which is below 2.2, so the check passes without looking at
     * the picker; "v2.2" goes on to the exactly-one-image rule. Unlike isPhotosFileValid, any
     * exception here, including a version that does not parse, counts as valid.
     */
    private boolean isLfbxPhotoValid() {
        BaseFormWidget widget = mFormPresenter.getWidget("photo_lfbxqxzp");
        AGImagePicker imagePicker = (AGImagePicker) widget.getView();
        try {
            if (StringUtil.isNotNull(dversion)) {
                String vers = dversion.substring(1);
                double v = Double.parseDouble(vers);
                if (v < 2.2) {
                    //版本低于2.2的可以为空
                    return true;
                }
            }
            return imagePicker.getValue().size() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Set by onJGLXEvent for a masonry structure with cast-in-place floors; while it is true,
     * onValueChange adds the steel mesh option when sfkzQg becomes yes or when kzgzcsQg changes.
     */
    private boolean needSteelMesh = false;  //钢筋网需要

    /**
     * 抗震构造措施只能选是且选中现浇钢筋混凝土楼、屋盖时校验通过
     */
    private boolean isKzPhotoValid() {
        // The picker is fetched, but the result depends only on kzgzcsOnlyYes and on the kzgzcsQg
        // label matching that single option text exactly; any other label fails the comparison.
        BaseFormWidget widget = mFormPresenter.getWidget("photo_kzcszpQg");
        AGImagePicker imagePicker = (AGImagePicker) widget.getView();
        try {
            String k = ((NewAGMultiCheck) mFormPresenter.getWidget("kzgzcsQg").getView()).getLabel();
            return kzgzcsOnlyYes && StringUtil.isTwoStringEqual(k, "现浇钢筋混凝土楼、屋盖");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void initArguments() {
        // The isRegistered check is needed because greenrobot EventBus throws if the same
        // subscriber registers twice.
        super.initArguments();
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFormCode = "QG_FORM_COUNTRY_HOUSE_INFO_NEW3";
        // A fresh record tagged with this form code, replacing any record the base class set up.
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // The listener is added once the form is loaded, so onValueChange only sees changes from
        // this point on.
        mFormPresenter.addWidgetListener(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }

        // Restores the saved userDescribe text, or an empty string when none is stored.
        mFormPresenter.setWidgetValue("userDescribe", new SharedPreferencesUtil(getContext()).getString("userDescribe", ""));

        // While offline, deleting an image whose path has no file on disk only shows a toast, so
        // only local files can be removed; setData installs the same guard on this picker and on
        // the other two.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String imagePath, ArrayList<String> imagePathList) {
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }
    }

    @Override
    public void setPic(ArrayList<FileBean> resultFiles, boolean isReadOnly) {
        // Each incoming ID is compared with every stored ID, so an ID is kept once even when it
        // arrives through more than one of the three setPic methods.
        for (FileBean fileBean : resultFiles) {
            boolean isAdd = true;
            for (String id : photoIds) {
                if (StringUtil.isTwoStringEqual(id, fileBean.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                photoIds.add(fileBean.getId());
            }
        }
        // In read-only mode each file gets its own AsyncTask that resolves its path and ID through
        // ImageUtil.getFile and writes the result back onto the same FileBean. Each task shows a
        // progress dialog, and whichever task finishes first dismisses all of them.
        if (isReadOnly) {
            for (int i = 0; i < resultFiles.size(); i++) {
                // Copied into a final local so the anonymous task can use the loop position later,
                // on the main thread.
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
                    protected void onPostExecute(String result) {
                        ProgressDialogUtil.dismissAll();
                        resultFiles.get(index).setPath(result);
                    }
                }.execute(resultFiles.get(i).getPath(), resultFiles.get(i).getId());
            }
        }
        // The files go into the photosfile picker in both modes, right after the path tasks are
        // started rather than after they finish.
        NewAGImagePicker noNeedToInvestigatePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
        noNeedToInvestigatePicker.addImages(resultFiles);

    }

    @Override
    public void setPic2(ArrayList<FileBean> resultFiles, boolean isReadOnly) {
        for (FileBean fileBean : resultFiles) {
            boolean isAdd = true;
            for (String id : photoIds) {
                if (StringUtil.isTwoStringEqual(id, fileBean.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                photoIds.add(fileBean.getId());
            }
        }
        if (isReadOnly) {
            for (int i = 0; i < resultFiles.size(); i++) {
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
                    protected void onPostExecute(String result) {
                        ProgressDialogUtil.dismissAll();
                        resultFiles.get(index).setPath(result);
                    }
                }.execute(resultFiles.get(i).getPath(), resultFiles.get(i).getId());
            }
        }
        NewAGImagePicker noNeedToInvestigatePicker = (NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
        noNeedToInvestigatePicker.addImages(resultFiles);

    }

    @Override
    public void setPic3(ArrayList<FileBean> resultFiles, boolean isReadOnly) {
        for (FileBean fileBean : resultFiles) {
            boolean isAdd = true;
            for (String id : photoIds) {
                if (StringUtil.isTwoStringEqual(id, fileBean.getId())) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                photoIds.add(fileBean.getId());
            }
        }
        if (isReadOnly) {
            for (int i = 0; i < resultFiles.size(); i++) {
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
                    protected void onPostExecute(String result) {
                        ProgressDialogUtil.dismissAll();
                        resultFiles.get(index).setPath(result);
                    }
                }.execute(resultFiles.get(i).getPath(), resultFiles.get(i).getId());
            }
        }
        NewAGImagePicker noNeedToInvestigatePicker = (NewAGImagePicker) mFormPresenter.getWidget("photo_kzcszpQg").getView();
        noNeedToInvestigatePicker.addImages(resultFiles);

    }

    /**
     * Set only in setData, to true when the loaded houseType is "1".
     */
    private boolean houseTypeOne = true;

    @Override
    public void setData(Map<String, Object> formValues) {

        // A missing houseType becomes the string "null" through String.valueOf, which leaves the
        // flag false.
        houseTypeOne = StringUtil.isTwoStringEqual(String.valueOf(formValues.get("houseType")), "1");
        for (Map.Entry<String, Object> entry : formValues.entrySet()) {
            if (StringUtil.isTwoStringEqual(entry.getKey(), "dversion")) {
                dversion = String.valueOf(entry.getValue());
            }
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            // Null values are skipped, so those widgets keep their current content; every other
            // value is passed in as a string.
            if (widget != null && entry.getValue() != null) {
                widget.setValue(String.valueOf(entry.getValue()));
            }
        }
        // Photo visibility is worked out after all values are set, because it depends on the
        // values just loaded: the crack photo shows only when ywlfbxqx holds "1".
        BaseFormWidget baseFormWidget = mFormPresenter.getWidget("ywlfbxqx");
        // 有裂缝变形倾斜时显示对应照片
        if (baseFormWidget !=null && StringUtil.isNotNull(String.valueOf(baseFormWidget.getValue()))
                && TextUtils.equals(String.valueOf(baseFormWidget.getValue()), "1")) {
            saveWidgetVisible("photo_lfbxqxzp", true);
        } else {
            saveWidgetVisible("photo_lfbxqxzp", false);
        }


        // The seismic photo shows only when sfkzQg is visible and holds "1"; a hidden sfkzQg hides
        // the photo whatever its value.
        BaseFormWidget kzgzWidget = mFormPresenter.getWidget("sfkzQg");
        // 可见且选择是时才显示
        if (kzgzWidget != null && kzgzWidget.isVisible()
                && StringUtil.isNotNull(String.valueOf(kzgzWidget.getValue()))
                && TextUtils.equals(String.valueOf(kzgzWidget.getValue()), "1")) {
                saveWidgetVisible("photo_kzcszpQg", true);
        } else {
            saveWidgetVisible("photo_kzcszpQg", false);
        }


        // Each of the three pickers gets the same guard in offline mode: a path with no file on
        // disk cannot be deleted.
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String imagePath, ArrayList<String> imagePathList) {
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }

        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String imagePath, ArrayList<String> imagePathList) {
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }

        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            NewAGImagePicker imagePicker = (NewAGImagePicker) mFormPresenter.getWidget("photo_kzcszpQg").getView();
            imagePicker.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String imagePath, ArrayList<String> imagePathList) {
                    File file = new File(imagePath);
                    if (!file.exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else {
                        imagePicker.removeImage(position);
                    }
                }
            });
        }

    }

    @Override
    public boolean validate(boolean isDraft, boolean autoCompare) {
        // The extra rule below can only turn a passing result into a failure; it never makes a
        // failing form pass.
        boolean validate = super.validate(isDraft, autoCompare);

        BaseFormWidget kzgzWidget = mFormPresenter.getWidget("sfkzQg");
        if (kzgzWidget !=null) {
            // The cast assumes sfkzQg returns a String value.
            String selectValue = (String) kzgzWidget.getValue();
            // In the country form, "0" (no) is rejected when onJGLXEvent found that only yes is
            // allowed for the current structure and floor type.
            if (HouseUrlManager.IS_COUNTRY_FORM
                    && StringUtil.isTwoStringEqual("0", selectValue)
                    && kzgzcsOnlyYes) {
                ToastUtil.shortToast(getContext(), "结构类型选择砖石结构，楼屋盖为现浇板的，抗震构造措施不能选否");
                validate = false;
            }
        }
        return validate;
    }

    @Override
    public FormRecord generateFormRecord() {
        FormRecord record = super.generateFormRecord();
        //取当前界面中有的图片
        //找到删除的图片，构造表单数据 deletePhotoId
        Map<String, String> values = record.getValues();
        Map<String, ArrayList<FileBean>> files = record.getFiles();
        // Any ID loaded through setPic* that is no longer in any file list is joined with commas.
        // For example, loaded [a,b,c] with only b still present gives "a,c". A copy is shrunk, so
        // photoIds keeps every loaded ID for later calls.
        String deletePhotoId = "";
        if (photoIds != null && photoIds.size() > 0) {
            ArrayList<String> deletedIds = new ArrayList<>(photoIds);
            for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {
                for (FileBean fileBean : entry.getValue()) {
                    for (int i = 0; i < deletedIds.size(); i++) {
                        if (TextUtils.equals(deletedIds.get(i), fileBean.getId())) {
                            deletedIds.remove(i);
                        }
                    }
                }
            }

            if (deletedIds.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int j = 0; j < deletedIds.size(); j++) {
                    stringBuilder.append(deletedIds.get(j));
                    if (j != deletedIds.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                deletePhotoId =  stringBuilder.toString();
            }
        }
        if (!TextUtils.isEmpty(deletePhotoId)){
            values.put("deletePhotoId3", deletePhotoId);
        }

        // ywlfbxqx is left out of the submitted values while its widget is hidden; the widget is
        // assumed to exist here.
        BaseFormWidget widget = mFormPresenter.getWidget("ywlfbxqx");
        if (!widget.isVisible()) {
            values.remove("ywlfbxqx");
        }

        return record;
    }

    @Override
    public void onValueChange(BaseFormWidget widget, Object newValue, @Nullable Object o, boolean userOper) {
        String elementCode = widget.getElement().getElementCode();

        // The jgsj check runs before the null test on the dict item, so it also runs for plain
        // values, but newValue must be non-null; the warning shows when checkSingleDate returns
        // false.
        if ("jgsj".equals(elementCode)) {
            YearTimePicker yearTimePicker = (YearTimePicker) widget.getView();
            yearTimePicker.showTagMessage("加固时间不合法，请输入正确的加固时间，大于建造时间年份，不超过调查时年份",
                   !checkSingleDate(newValue.toString()));
        }

        // The remaining branches read the selected dict item, so they are skipped when none is
        // given.
        if(o == null){
            return;
        }
        //是否加固
        if ("sfkzjg".equals(elementCode)) {
            // jgsj shows only when the user picks "是" (yes); a value set by code, with userOper
            // false, hides it.
            if("是".equals(((IDictItem) o).getLabel()) && userOper) {
                saveWidgetVisible("jgsj", true);
            } else {
                saveWidgetVisible("jgsj", false);
            }
        } else if (elementCode.equals("xbcdcyy")) {
            if ("其他".equals(newValue) && userOper) {
                saveWidgetVisible("xbcdcqtyy",true);
            }else {
                saveWidgetVisible("xbcdcqtyy",false);
                // Clearing the free-text reason whenever it is hidden keeps a stale entry from
                // being submitted.
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }
        }else if("sfkzQg".equals(elementCode)) {
            // kzgzcsQg and its photo show only for a yes chosen by the user while sfkzQg is
            // visible.
            if ("是".equals(((IDictItem) o).getLabel()) && widget.isVisible() && userOper) {
                saveWidgetVisible("kzgzcsQg", true, widget.isVisible());
                saveWidgetVisible("photo_kzcszpQg", true, widget.isVisible());
                if(needSteelMesh){
                    addSteelMeshOption();
                }
            } else {
                saveWidgetVisible("kzgzcsQg", false, widget.isVisible());
                saveWidgetVisible("photo_kzcszpQg", false, widget.isVisible());
            }
            // 强制为否时，非用户操作的变更重置为否
            if (forceNoKz  && !userOper) {
                widget.setValue("0");
            }
        } else if("ywlfbxqx".equals(elementCode)) {
            // A change made by code always hides the crack photo; setData works out its visibility
            // again from the loaded value after all widgets are filled.
            if (userOper) {
                // 判断是否可见
                if ("有".equals(newValue)) {
                    saveWidgetVisible("photo_lfbxqxzp", true, widget.isVisible());
                } else {
                    saveWidgetVisible("photo_lfbxqxzp", false, widget.isVisible());
                }
            } else {
                saveWidgetVisible("photo_lfbxqxzp", false, widget.isVisible());
            }

        }else if("kzgzcsQg".equals(elementCode)){
            // addSteelMeshOption does nothing if the option is already selected, so repeated
            // changes do not add it twice.
            if(needSteelMesh) {
                //如果还没添加 则添加
                addSteelMeshOption();
            }
        }
    }

    @Override
    public void setFormType(String fwlb, String type, String level) {
        // With type empty or "1", level is parsed and a bad value falls back to 1; any other type
        // leaves the level at 0. For example, type "1" with level "2" gives 2, type "1" with "abc"
        // gives 1, and type "2" with "2" gives 0.
        boolean tag = false;
        int intLevel = 0;
        if (StringUtil.isEmpty(type) || TextUtils.equals(type, "1")){
            tag = true;
        }
        if (tag) {
            try {
                intLevel = Integer.parseInt(level);
            } catch (Exception e) {
                e.printStackTrace();
                intLevel = 1;
            }
        }
        currentLevel = intLevel;

        // A help message is shown only when the level differs from the last one shown, so calling
        // again with the same level shows nothing new.
        if (mLastHelp != 0 && currentLevel == 0) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryFZZHouseHelp());
            mLastHelp = 0;
        } else if (mLastHelp != 1 && currentLevel == 1) {
            //加载界面提示信息
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryDLZZHouseHelp());
            mLastHelp = 1;
        } else if (mLastHelp != 2 && currentLevel == 2) {
            HelpMsgUtils.showHelpMsg(mFormView, HelpMsgUtils.getCountryJHZZHouseHelp());
            mLastHelp = 2;
        }

        // Levels 0 and 1 show these widgets; level 2 or above hides them.
        setWidgetVisible("fwsjfs", intLevel == 1 || intLevel == 0);
        setWidgetVisible("sfkzQg", intLevel == 1 || intLevel == 0);
        BaseFormWidget baseFormWidget = mFormPresenter.getWidget("sfkzQg");
        if (baseFormWidget != null) {
            // The seismic photo also needs sfkzQg to be visible, which the line above has just
            // set, and its value to be "1".
            setWidgetVisible("photo_kzcszpQg", (intLevel == 1 || intLevel == 0) && baseFormWidget.isVisible()
                    && TextUtils.equals(String.valueOf(baseFormWidget.getValue()), "1"));
        }
        if (intLevel == 1 || intLevel == 0) {
            reSetVisible("kzgzcsQg");
        } else {
            setWidgetVisible("kzgzcsQg", false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(BuildTimeReCallEvent event) {
        if (event != null) {
            buildTime = event.getBuilfTime();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in initArguments; the isRegistered check
        // avoids an error when the fragment was never registered.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean noNeedToInvestigateValidate(boolean isDraft) {
        BaseFormWidget widget = mFormPresenter.getWidget("photosfile");
        // For a final submit, with isDraft false, only widget.validate() matters; for a draft,
        // checkEmptyByType must also pass.
        boolean checkResult = widget.validate() && (checkEmptyByType(widget) || !isDraft);
        if (!checkResult) {
            String title = widget.getElement().getWidget().getStringProperty("title");
            ToastUtil.shortToast(getContext(), title + "不能为空");
        }
        return checkResult;
    }

    @Override
    protected ArrayList<WidgetTipsBean> checkWidgetLegitimate() {
        ArrayList<WidgetTipsBean> tipsList = new ArrayList<>();
        try {
            BaseFormWidget photosfile = mFormPresenter.getWidget("photosfile");
            AGImagePicker imagePicker = (AGImagePicker) photosfile.getView();
            if (imagePicker.getValue().size() <= 0) {
                tipsList.add(new WidgetTipsBean(2, photosfile, "现场照片", "未上传"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tipsList;
    }

    /**
     * Set by onJGLXEvent when no seismic measures apply; onValueChange then turns any change not
     * made by the user back to "0".
     */
    private boolean forceNoKz = false;  //抗震措施强制为否
    /**
     * Recomputed only when sfkzQg is visible as an event arrives, so a hidden widget keeps the
     * previous result.
     */
    private boolean kzgzcsOnlyYes = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJGLXEvent(JGLXEvent event){
        if(event == null){
            return;
        }
        BaseFormWidget sfkzQgWidget = mFormPresenter.getWidget("sfkzQg");
        BaseFormWidget kzgzcsQgWidget = mFormPresenter.getWidget("kzgzcsQg");
        BaseFormWidget photo_kzcszpQgWidget = mFormPresenter.getWidget("photo_kzcszpQg");
        // Both flags are cleared on every event, so each one is rebuilt only from the latest
        // structure and floor type.
        needSteelMesh = false;
        forceNoKz = false;
        if(sfkzQgWidget!=null && sfkzQgWidget.isVisible()) {
            List kzgzcsDictForJglx = HouseBusinessUtils.getKzgzcsDictForJglx(event.jglx, event.lwg);
            kzgzcsOnlyYes = HouseBusinessUtils.kzgzcsIsOnlyYes(event.jglx, event.lwg);
            // With no measures for this structure type, sfkzQg is limited to "no", set to "0", and
            // both dependent widgets are hidden.
            if(kzgzcsDictForJglx == null || kzgzcsDictForJglx.size() == 0) {
                //强制否
                sfkzQgWidget.initData(LocalDictConfig.onlyNo());
                forceNoKz = true;
                sfkzQgWidget.setValue("0");
                kzgzcsQgWidget.setVisible(false);
                photo_kzcszpQgWidget.setVisible(false);
            } else {
                // The current selection is read first and written back after the options are
                // replaced, so a new option list keeps the user's earlier choice.
                Object value = sfkzQgWidget.getValue();
                sfkzQgWidget.initData(LocalDictConfig.yesOrNo());
                sfkzQgWidget.setValue(value);
                value = kzgzcsQgWidget.getValue();
                kzgzcsQgWidget.initData(kzgzcsDictForJglx);
                kzgzcsQgWidget.setValue(value);
            }

            //砖石结构且楼屋盖为现浇板时，添加现浇钢筋混凝土楼、屋盖选项
            if(StringUtil.isNotEmpty(event.jglx) && StringUtil.isTwoStringEqual(event.jglx, "砖石结构")
                    && StringUtil.isNotEmpty(event.lwg) && event.lwg.contains("现浇板")) {
                needSteelMesh = true;
                addSteelMeshOption();
            }
        }
    }

    private void addSteelMeshOption() {
        // Reads the items selected in the popup, treating null as an empty list, and adds the
        // cast-in-place concrete floor option only if it is missing. The selection is then set
        // from a new copy of that list.
        NewAGMultiCheck kzgzcsQgWidget = (NewAGMultiCheck) mFormPresenter.getWidget("kzgzcsQg").getView();
        List list = kzgzcsQgWidget.getPopuWindow().getSelectedItems();
        if(list == null) {
            list = new ArrayList<>();
        }
        if(!list.contains("现浇钢筋混凝土楼、屋盖")) {
            list.add("现浇钢筋混凝土楼、屋盖");
            kzgzcsQgWidget.setSelectedItemList(new ArrayList<String>(list));
        }
    }

    @Override
    public String getmWeb_Coor() {
        return null;
    }

}
