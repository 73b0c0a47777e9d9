/*
 * Runs one country-house survey form on top of HouseBaseFragment. It builds a FormView whose
 * validation pass first applies photo-count rules to two picker widgets, then falls back to each
 * widget's own check. It also wires a FormPresenter and shows or hides dependent widgets as data
 * loads and the user picks values. setFormType fixes an integer form type that later visibility
 * and photo-limit decisions read, and setData copies the record's dversion into dataVersion, which
 * the photo checks parse. Loaded photo ids collect in photoIds so that generateFormRecord can list
 * the ones no longer present. A build year delivered over EventBus sets buildTime, the lower bound
 * for three year pickers, between registration in initArguments and removal in onDestroyView.
 */
package com.ixderio.agmobile.house.uploadfacility.view.appear;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.uploadfacility.moudle.BuildTimeReCallEvent;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.form.FormPresenter;
import com.ixderio.common.common.form.FormView;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetListener;
import com.ixderio.common.dict.LocalDictConfig;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormCountryHouseFragment3 extends HouseBaseFragment implements WidgetListener {
    private User mCurrentUser;

    /**
     * Ids of every photo passed to setPic or setPic2. The list is only ever added to, and
     * generateFormRecord compares a copy of it against the record's current files.
     */
    private ArrayList<String> photoIds = new ArrayList<String>();

    /**
     * Stays -1 until setFormType runs. It then holds the parsed type, 1 when parsing fails, or 0
     * for a parent code other than empty or "1". The values 0, 1, 2 and 4 each select a different
     * set of visible widgets.
     */
    private int formType = -1;
    /**
     * Filled from the "dversion" entry in setData. The photo checks drop its first character and
     * parse the rest as a double, so an empty value reaches them only before data is loaded or
     * when no dversion key exists.
     */
    private String dataVersion = "";
    /**
     * True when the loaded data's houseType is "1"; in that case setData moves cbjl's value to
     * cbjl_zz.
     */
    private boolean houseTypeOne = true;
    /**
     * Read once in initArguments. Together with HouseUrlManager.OFFLINE it makes the photo pickers
     * refuse to delete images whose path is missing on disk.
     */
    private boolean offlineSubmit;

    /**
     * Writes the form state into the caller's bundle and attaches that bundle as the fragment's
     * arguments, so every other key the caller put there also reaches the fragment.
     */
    public static FormCountryHouseFragment3 newInstance(int formState, Bundle bundle) {
        FormCountryHouseFragment3 formFragment = new FormCountryHouseFragment3();
        bundle.putInt(EXTRA_FORM_STATE, formState);
        formFragment.setArguments(bundle);
        return formFragment;
    }

    /**
     * The anonymous FormView walks widgetMap in its iteration order and stops at the first widget
     * that fails. It logs that widget's element code and scrolls to its top only when a scroll
     * view exists and the widget is visible. For widgets other than the two photo pickers,
     * specialValid is always false, so only their own validate decides.
     */
    @Override
    protected void initContract(ViewGroup viewRoot, ScrollView scrollView) {
        mFormView = new FormView(viewRoot, scrollView, AgInjection.provideWidgetFactory()) {
            @Override
            public boolean validate() {
                for (BaseFormWidget widget : widgetMap.values()) {
                    String eleCode = widget.getElement().getElementCode();
                    //照片控件先做特殊校验，不通过时再走控件自身校验
                    boolean specialValid = StringUtil.isTwoStringEqual(eleCode, "photosfile") ? isPhotosFileValid()
                            : StringUtil.isTwoStringEqual(eleCode, "photo_lfbxqxzp") && isLfbxPhotoValid();
                    if (specialValid || widget.validate()) {
                        continue;
                    }
                    LogUtil.e(this.getClass().getSimpleName(), "元素编号为 " + widget.getElement().getElementCode() + "的控件校验不通过");
                    if (mScrollView != null && widget.isVisible())
                        mScrollView.scrollTo(0, widget.getView().getTop() );
                    return false;
                }
                return true;
            }
        };

        // Every later getWidget or setWidgetValue call goes through this presenter, so it must
        // exist before onFormLoaded, setData or setFormType run.
        mFormPresenter = new FormPresenter(getContext(),
                mFormView,
                AgInjection.provideFormRepository(getContext()),
                BpmInjection.provideRecordRepository(getContext()),
                AgInjection.provideDictRepository(getContext())
        );
    }

    @Override
    protected boolean specialValidate(boolean isAllValid, BaseFormWidget widget) {
        // Unlike the FormView pass, a failed count check here returns false at once, with no
        // fallback to the widget's own validate. photosfile reaches the final true only when its
        // check passes, photo_lfbxqxzp returns its check directly, and every other widget is
        // handed to the base class along with isAllValid.
        String eleCode = widget.getElement().getElementCode();
        if (StringUtil.isTwoStringEqual(eleCode, "photosfile")) {
            if (!isPhotosFileValid()) {
                return false;
            }
        }else if (StringUtil.isTwoStringEqual(eleCode, "photo_lfbxqxzp")) {
            return isLfbxPhotoValid();
        }else {
            return super.specialValidate(isAllValid, widget);
        }
        return true;
    }

    /**
     * 校验现场照片数量
     */
    private boolean isPhotosFileValid() {
        // Any form type other than 4, including -1 before setFormType, passes only with exactly
        // one picked image, and an exception while reading the picker fails. Form type 4 instead
        // needs a non-empty dataVersion: "v2.0" parses to 2.0, below 2.1, and passes with any
        // count, while "v2.1" needs exactly one image.
        AGImagePicker agImagePicker = (AGImagePicker) mFormPresenter.getWidget("photosfile").getView();
        try {
            if (formType != 4) {
                return agImagePicker.getValue().size() == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            if (StringUtil.isNotNull(dataVersion)) {
                //版本号低于2.1时不校验张数
                if (Double.parseDouble(dataVersion.substring(1)) < 2.1) {
                    return true;
                }
                if (agImagePicker.getValue().size() == 1) {
                    return true;
                }
            }
            // Reached for form type 4 with an empty dataVersion, or with version 2.1 or above and
            // an image count other than one.
            return false;
        } catch (Exception e) {
            //转换异常跳过校验
            return true;
        }
    }

    /**
     * 校验零负保险照片数量
     */
    private boolean isLfbxPhotoValid() {
        // Unlike the photosfile check, this one applies to every form type, and an empty
        // dataVersion does not skip it. With "v2.1" the parsed 2.1 is below 2.2 and passes
        // whatever the count; with "v2.2" exactly one image is required. Parse or picker errors
        // pass.
        AGImagePicker agImagePicker = (AGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
        int size;
        try {
            //版本号低于2.2时不校验张数
            if (StringUtil.isNotNull(dataVersion) && Double.parseDouble(dataVersion.substring(1)) < 2.2) {
                return true;
            }
            size = agImagePicker.getValue().size();
        } catch (Exception e) {
            //转换异常跳过校验
            return true;
        }
        return size == 1;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Read only here, so a later change in OfflineSubmitManager is not seen by this fragment.
        offlineSubmit = OfflineSubmitManager.getInstance().isOfflineSubmit();
        //注册订阅事件建造时间
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The record starts empty except for this fixed form code; the base class is expected to
        // fill it from the widgets later.
        mFormCode = "FORM_COUNTRY_HOUSE_INFO_NEW3";
        mRecord = new FormRecord();
        mRecord.setFormCode(mFormCode);
    }

    @Override
    protected void onFormLoaded() {
        super.onFormLoaded();
        // Registering here routes each widget change to onValueChange. Widgets fetched below are
        // cast without null checks, so the form structure must already contain gzsj, jgsj, gkjsj,
        // orgName and photosfile.
        mFormPresenter.addWidgetListener(this);

        //通知已经获取到表单结构
        FragmentActivity activity = getActivity();
        // Only a HouseTableActivity host is told the form structure is ready; any other host gets
        // no notice.
        if (activity instanceof HouseTableActivity) {
            ((HouseTableActivity) activity).formReadly();
        }

        final YearTimePicker gzsjPicker = (YearTimePicker) mFormPresenter.getWidget("gzsj").getView();//改造时间
        // Each text change re-runs isYearValid against the buildTime known at that moment and
        // shows the tag message when the year fails. The before and after callbacks are left empty
        // because only onTextChanged is needed.
        gzsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                gzsjPicker.showTagMessage("改造时间不合法，请输入正确的改造时间，大于建造时间年份，不超过调查时年份", !isYearValid(gzsjPicker));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final YearTimePicker jgsjPicker = (YearTimePicker) mFormPresenter.getWidget("jgsj").getView();//加固时间
        jgsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                jgsjPicker.showTagMessage("加固时间不合法，请输入正确的加固时间，大于建造时间年份，不超过调查时年份", !isYearValid(jgsjPicker));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final YearTimePicker gkjsjPicker = (YearTimePicker) mFormPresenter.getWidget("gkjsj").getView();//最后一次改扩建日期
        gkjsjPicker.addTextValueChangeListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                gkjsjPicker.showTagMessage("最后一次改扩建时间不合法，请输入正确的扩建时间，大于建造时间年份，不超过调查时年份", !isYearValid(gkjsjPicker));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The current user is dereferenced directly, so this step needs a logged-in user.
        mCurrentUser = LoginManager.getInstance().getCurrentUser();
        //调查单位自动赋值
        mFormPresenter.setWidgetValue("orgName", mCurrentUser.getOrgName());

        //离线提交时，控制默认的照片不可删除
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker agImagePickerNew = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            agImagePickerNew.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String path, ArrayList<String> mShowPathList) {
                    if (!new File(path).exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else
                        agImagePickerNew.removeImage(position);
                }
            });
        }
    }

    /**
     * 年份控制校验是否合法
     *
     * @return year不超过当前年份，不小于建造年份
     */
    private boolean isYearValid(YearTimePicker gzsjPicker) {
        // Returns false for an empty value. A non-numeric entry or buildTime throws, and the empty
        // catch turns that into false as well. Both bounds are inclusive: with buildTime "1990",
        // "1990" passes and "1989" fails, and the upper limit is the calendar year when the check
        // runs. With an empty buildTime the lower bound is 0.
        boolean isValid = false;
        String year = gzsjPicker.getValue();
        try {
            if (!TextUtils.isEmpty(year)) {
                Calendar calendar = Calendar.getInstance();
                int currentYear = Integer.valueOf(String.valueOf(calendar.get(Calendar.YEAR)));//当前年份

                int yearInt = Integer.valueOf(year);//输入年份
                int buildYearInt = 0;//建造年份
                if (!TextUtils.isEmpty(buildTime)) {
                    buildYearInt = Integer.valueOf(buildTime);
                }
                if (yearInt <= currentYear && yearInt >= buildYearInt)
                    isValid = true;
            }
        } catch (Exception e) {
        }
        return isValid;
    }

    @Override
    public void setPic(ArrayList<FileBean> beanArrayList, boolean isOnLine) {
        // Ids are recorded so generateFormRecord can tell which of these photos the user later
        // removed. The images themselves are appended to the photosfile picker.
        for (FileBean fileBean : beanArrayList) {
            photoIds.add(fileBean.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView()).addImages(beanArrayList);
    }

    @Override
    public void setPic2(ArrayList<FileBean> beanArrayList, boolean isOnLine) {
        // Shares photoIds with setPic, so ids from both pickers are compared against all of the
        // record's files together.
        for (FileBean fileBean : beanArrayList) {
            photoIds.add(fileBean.getId());
        }
        ((NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView()).addImages(beanArrayList);
    }

    //表单设置数据
    @Override
    public void setData(Map<String, Object> data) {
        // String.valueOf turns a missing houseType into "null", which does not match "1". The
        // caller's map is changed in place, and a missing cbjl is stored under cbjl_zz as the
        // string "null".
        houseTypeOne = StringUtil.isTwoStringEqual(String.valueOf(data.get("houseType")), "1");
        if (houseTypeOne) {
            data.put("cbjl_zz", String.valueOf(data.get("cbjl")));
            data.remove("cbjl");
        }

        // Each key that names a widget receives its value as a string. Null values are skipped, so
        // those widgets keep whatever they already showed.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (StringUtil.isTwoStringEqual(entry.getKey(), "dversion")) {
                dataVersion = String.valueOf(entry.getValue());
            }
            BaseFormWidget widget = mFormPresenter.getWidget(entry.getKey());
            if (widget != null) {
                if (entry.getValue() != null) {
                    widget.setValue(String.valueOf(entry.getValue()));
                }
            }
        }

        BaseFormWidget ywlfbxqxWidget = mFormPresenter.getWidget("ywlfbxqx");
        // The insurance photo picker is shown only when ywlfbxqx holds exactly "1"; any other
        // value, including empty, hides it.
        if (ywlfbxqxWidget != null && (StringUtil.isNotNull(String.valueOf(ywlfbxqxWidget.getValue()))) && (TextUtils.equals(String.valueOf(ywlfbxqxWidget.getValue()), "1"))) {
            saveWidgetVisible("photo_lfbxqxzp", true);//零负保险是"有"
        } else
            saveWidgetVisible("photo_lfbxqxzp", false);//零负保险是"无"


        final BaseFormWidget xcdcqkWidget = mFormPresenter.getWidget("xcdcqk");
        // xcdcqkWidget is used without a null check. Code "0" shows only bxdcyy, code "2" shows
        // only xbcdcyy, and any other code hides all three reason fields.
        if (TextUtils.equals("0", String.valueOf(xcdcqkWidget.getValue()))) {
            saveWidgetVisible("bxdcyy", true);
            saveWidgetVisible("xbcdcyy", false);
            saveWidgetVisible("xbcdcqtyy", false);
        } else if (TextUtils.equals("2", String.valueOf(xcdcqkWidget.getValue()))) {//需要补充调查
            saveWidgetVisible("xbcdcyy", true);
            saveWidgetVisible("bxdcyy", false);
            saveWidgetVisible("xbcdcqtyy", false);
        } else {
            saveWidgetVisible("bxdcyy", false);
            saveWidgetVisible("xbcdcyy", false);
            saveWidgetVisible("xbcdcqtyy", false);
        }
        BaseFormWidget xbcdcyyWidget = mFormPresenter.getWidget("xbcdcyy");

        // xbcdcqtyy is shown only when xbcdcyy's stored value contains "999" and xcdcqk is "2".
        // For example, "1,999" under "2" shows it, while the same value under "0" hides it.
        if (xbcdcyyWidget != null && (String.valueOf(xbcdcyyWidget.getValue()).contains("999")) && TextUtils.equals("2", String.valueOf(xcdcqkWidget.getValue()))) {
            saveWidgetVisible("xbcdcqtyy", true);
        } else
            saveWidgetVisible("xbcdcqtyy", false);

        //离线提交时，控制默认的照片不可删除
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker agImagePickerNew = (NewAGImagePicker) mFormPresenter.getWidget("photosfile").getView();
            agImagePickerNew.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String path, ArrayList<String> mShowPathList) {
                    if (!new File(path).exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else
                        agImagePickerNew.removeImage(position);
                }
            });
        }
        if (HouseUrlManager.OFFLINE || offlineSubmit) {
            final NewAGImagePicker agImagePickerNew = (NewAGImagePicker) mFormPresenter.getWidget("photo_lfbxqxzp").getView();
            agImagePickerNew.setOnImagePickerRemoveListener(new AGImagePicker.OnImagePickerRemoveListener() {
                @Override
                public void onDeleteButtonClick(View view, int position, String path, ArrayList<String> mShowPathList) {
                    if (!new File(path).exists()) {
                        ToastUtils.show("不可删除占位图");
                    } else
                        agImagePickerNew.removeImage(position);
                }
            });
        }
    }

    @Override
    public FormRecord generateFormRecord() {
        // Starts from the base record, drops dcsj, adds deletePhotoId when needed, drops ywlfbxqx
        // when that widget is hidden, and always drops ywwygl.
        FormRecord formRecord = super.generateFormRecord();
        Map<String, String> values = formRecord.getValues();
        //移除调查时间
        if (values.containsKey("dcsj"))
            values.remove("dcsj");

        //添加需要删除的图片
        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();

        // An empty string means no loaded photo was removed, and then no deletePhotoId key is
        // added.
        String deletePhotoIds = "";
        if (photoIds != null && photoIds.size() > 0) {
            // Ids found among the record's current files are removed from a copy of photoIds, so
            // whatever remains is sent for deletion. For example, with "a", "b" and "c" loaded and
            // only "b" kept, the result is "a,c". photoIds keeps every loaded id for later calls.
            ArrayList<String> photoIds = new ArrayList<>(this.photoIds);
            for (Map.Entry<String, ArrayList<FileBean>> entry : files.entrySet()) {//所有图片
                List<FileBean> fileBeans = entry.getValue();
                for (FileBean fileBean : fileBeans) {
                    for (int i = 0; i < photoIds.size(); i++) {
                        if (TextUtils.equals(photoIds.get(i), fileBean.getId())) {
                            photoIds.remove(i--);//剩下的为要删除的图片
                        }
                    }
                }
            }
            // Ids are joined with single commas and no trailing comma, so a single remaining id is
            // sent alone.
            if (photoIds.size() > 0) {
                StringBuilder deletePhotoIdsBuilder = new StringBuilder();
                for (int i = 0; i < photoIds.size(); i++) {
                    deletePhotoIdsBuilder.append(photoIds.get(i));
                    if (i != photoIds.size() - 1) {
                        deletePhotoIdsBuilder.append(",");
                    }
                }
                deletePhotoIds = deletePhotoIdsBuilder.toString();
            }
        }
        if (!TextUtils.isEmpty(deletePhotoIds))//删除图片，多个用逗号分割
            formRecord.getValues().put("deletePhotoId", deletePhotoIds);

        // The ywlfbxqx widget is dereferenced without a null check, so the form must contain it.
        if (!mFormPresenter.getWidget("ywlfbxqx").isVisible())//不可见删除
            formRecord.getValues().remove("ywlfbxqx");
        if (formRecord.getValues().containsKey("ywwygl"))
            formRecord.getValues().remove("ywwygl");

        return formRecord;
    }

    /**
     * 文字调查情况是否存在
     */
    public boolean isSceneExist() {
        // Returns true only when xcdcqk has a value and the houseType widget is either absent or
        // non-empty. An empty houseType shows a toast and returns false.
        String value = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        if (!TextUtils.isEmpty(value)) {
            //要控制是否住宅
            BaseFormWidget formWidget = mFormPresenter.getWidget("houseType");
            if (formWidget != null && TextUtils.isEmpty(formWidget.getValue().toString())) {
                ToastUtil.shortToast(getContext(), "请选择是否住宅");
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 文字调查情况不存在，选择不需要调查时才可提交
     */
    public boolean isNoNeedInvestigate() {
        // Uses the national dictionary when IS_COUNTRY_FORM is set, otherwise the local one. The
        // first item labelled 不需要调查 decides the result by comparing its value with xcdcqk's, and
        // the result is false when no item has that label.
        String value = (String) mFormPresenter.getWidget("xcdcqk").getValue();
        List<DictItem> dictItems = HouseUrlManager.IS_COUNTRY_FORM ? LocalDictConfig.QG_investigation() : LocalDictConfig.investigation();
        for (DictItem dictItem : dictItems) {
            if (StringUtil.isTwoStringEqual("不需要调查", dictItem.getLabel())) {
                if (StringUtil.isTwoStringEqual(value, dictItem.getValue())) {
                    return true;//选择不需要调查
                } else
                    return false;//没有文字调查情况，且未选择下拉框，不允许提交
            }

        }
        return false;
    }

    @Override
    public void onValueChange(BaseFormWidget currentWidget, Object value, @Nullable Object dictItem, boolean isUserInput) {
        // Returns early when no dict item comes with the change, so typed text never drives
        // visibility here. Each branch below keys on the changed element's code.
        String eleCode = currentWidget.getElement().getElementCode();
        if (dictItem == null) return;
        if ("sfszcg".equals(eleCode)) {
            IDictItem spinnerItem = (IDictItem) dictItem;
            // Choosing "1" for sfszcg shows gzsj and gznr only for form types 0 and 2; any other
            // choice hides both.
            if (TextUtils.equals(spinnerItem.getValue(), "1")) {
                saveWidgetVisible("gzsj", (formType == 0 || formType ==
                        2));
                saveWidgetVisible("gznr", (formType == 0 || formType == 2));
            } else {
                saveWidgetVisible("gzsj", false);
                saveWidgetVisible("gznr", false);
            }
        } else if ("sfkzjg".equals(eleCode)) {//是否加固 是_1
            IDictItem spinnerItem = (IDictItem) dictItem;
            String label = spinnerItem.getLabel();
            // Matches on either value "1" or label 是. Form type 4 never shows jgsj, but any other
            // choice still hides it for every type.
            if (TextUtils.equals(spinnerItem.getValue(), "1") || "是".equals(label)) {
                if (formType != 4) {//表单类型为4时不显示加固时间
                    saveWidgetVisible("jgsj", true);
                }
            } else {
                saveWidgetVisible("jgsj", false);
            }
        } else if ("sfzxgkj".equals(eleCode)) {//是否正在改扩建 是_1
            String label = ((IDictItem) dictItem).getLabel();
            // Acts only on user input with a label containing 是. The third argument passes whether
            // sfzxgkj itself is visible. gkjsj is shown only for form type 1, and gzsj only for
            // types 0 and 2.
            if (StringUtil.isNotNull(label) && label.contains("是") && isUserInput) {
                saveWidgetVisible("gkjsj", formType == 1, currentWidget.isVisible());
                //改造时间
                saveWidgetVisible("gzsj", (formType == 2 || formType == 0), currentWidget.isVisible());
                saveWidgetVisible("gznr", true, currentWidget.isVisible());
            } else {
                saveWidgetVisible("gkjsj", false, currentWidget.isVisible());
                saveWidgetVisible("gznr", false);
            }
        } else if (eleCode.equals("xbcdcyy")) {
            // Picking 其他 by hand shows the other-reason field; any other value hides it and clears
            // its text so nothing stale is submitted.
            if ("其他".equals(value) && isUserInput) {
                saveWidgetVisible("xbcdcqtyy", true);
            } else {
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }
        } else if ("ywlfbxqx".equals(eleCode)) {
            // The insurance photo picker is shown only when the user picks 有. Any change that is
            // not user input hides it.
            if (isUserInput) {
                if ("有".equals(value)) {
                    saveWidgetVisible("photo_lfbxqxzp", true, currentWidget.isVisible());
                } else {
                    saveWidgetVisible("photo_lfbxqxzp", false, currentWidget.isVisible());
                }
            } else {
                saveWidgetVisible("photo_lfbxqxzp", false, currentWidget.isVisible());
            }
        } else if ("xcdcqk".equals(eleCode)) {
            // Compares the label text, not the code that setData checks. Each path clears the
            // fields it hides, so a reason left over from an earlier choice does not stay in the
            // record.
            if ("不需要调查".equals(value) && isUserInput) {
                saveWidgetVisible("bxdcyy", true);

                saveWidgetVisible("xbcdcyy", false);
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("xbcdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            } else if ("需补充调查".equals(value) && isUserInput) {//需要补充调查
                saveWidgetVisible("xbcdcyy", true);
                saveWidgetVisible("bxdcyy", false);
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("bxdcyy").setValue("");
            } else {
                saveWidgetVisible("bxdcyy", false);
                saveWidgetVisible("xbcdcyy", false);
                saveWidgetVisible("xbcdcqtyy", false);

                mFormPresenter.getWidget("bxdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcyy").setValue("");
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");

            }
        } else if ("xbcdcyy".equals(eleCode)) {//补充调查原因 其他
            if ("其他".equals(value) && isUserInput) {
                saveWidgetVisible("xbcdcqtyy", true);
            } else {
                saveWidgetVisible("xbcdcqtyy", false);
                mFormPresenter.getWidget("xbcdcqtyy").setValue("");
            }
        }

    }

    @Override
    public void setFormType(String formCode, String parentCode, String type) {
        // fastFill holds when parentCode is empty or "1". Then parentCode "1" with type "4" gives
        // 4, while a type such as "x" falls back to 1. Any other parent, such as "2", gives 0
        // whatever the type.
        boolean fastFill = false;
        if (StringUtil.isNull(parentCode) || TextUtils.equals(parentCode, "1")) {
            fastFill = true;
        }
        if (fastFill){
            try {
                this.formType = Integer.parseInt(type);
            } catch (Exception e) {
                e.printStackTrace();
                this.formType = 1;
            }
        }else {
            this.formType = 0;
        }

        // sfzxgkj appears only for type 1, ywlfbxqx for types 0, 1 and 2, and sfszcg for types 0
        // and 2.
        boolean showSfzxgkj = (formType == 1);
        setWidgetVisible("sfzxgkj", showSfzxgkj);

        //零负保险
        setWidgetVisible("ywlfbxqx", (formType == 1 || formType == 0 || formType == 2));

        if (formType == 1) {
            reSetVisible("gkjsj");
        } else {
            setWidgetVisible("gkjsj", false);
        }
        setWidgetVisible("sfszcg", (formType == 0 || formType ==
                2));
        if (formType == 2 || formType == 0) {
            reSetVisible("gzsj");
        } else {
            setWidgetVisible("gzsj", false);
        }
        setWidgetVisible("kzgzcs", (formType == 1 || formType == 0));
        if (formType == 4) {
            setWidgetVisible("photo_lfbxqxzp", false);
        } else {
            reSetVisible("photo_lfbxqxzp");
        }
        setWidgetVisible("sfkzjg", (formType != 4));

        //改造内容的显示随表单类型及相关选项变化
        if (formType == 4) {
            setWidgetVisible("gznr", false);
        } else if (formType == 1) {
            BaseFormWidget isXjybgWidget = mFormPresenter.getWidget("sfzxgkj");
            if (isXjybgWidget != null) {
                String value = isXjybgWidget.getValue().toString();
                boolean visible = StringUtil.isTwoStringEqual("1", value);
                setWidgetVisible("gznr", visible);
                setWidgetVisible("gkjsj", visible);
            }
        } else {
            BaseFormWidget isXjznWidget = mFormPresenter.getWidget("sfszcg");

            if (isXjznWidget != null) {
                String valueXjzn = isXjznWidget.getValue().toString();
                boolean visibleXjzn = StringUtil.isTwoStringEqual("1", valueXjzn);
                setWidgetVisible("gznr", visibleXjzn);
                setWidgetVisible("gzsj", visibleXjzn);
            }
        }
        //表单类型为4时只能拍一张照片，其余为2到3张
        BaseFormWidget photosfileWidget = mFormPresenter.getWidget(
                "photosfile");
        NewAGImagePicker imagePicker = (NewAGImagePicker) photosfileWidget.getView();
        // Type 4 allows exactly one photo, and other types allow two to three. The picker's own
        // limit and indicators are refreshed so the add button follows the new maximum.
        photosfileWidget.setMaxLimit(formType == 4 ? 1 : 3);
        photosfileWidget.setMinLimit(formType == 4 ? 1 : 2);//小于两张就校验不成功
        imagePicker.setMaxLimit(formType == 4 ? 1 : 3);
        imagePicker.updateLengthIndicator();
        imagePicker.updatePlusEnable();


        if (formType != 4) {
            reSetVisible("jgsj");
        } else {
            setWidgetVisible("jgsj", false);
        }
        //已选择加固时显示加固时间
        BaseFormWidget isKnzjg = mFormPresenter.getWidget("sfkzjg");
        // An already stored sfkzjg of "1" shows jgsj for any type except 4, whatever reSetVisible
        // decided above.
        if (isKnzjg != null && "1".equals(isKnzjg.getValue().toString()) && formType != 4) {
            setWidgetVisible("jgsj", true);
        }
        BaseFormWidget sfszcgW = mFormPresenter.getWidget("sfszcg");
        if (sfszcgW != null) {
            // Only form type 2 gets the shorter title.
            sfszcgW.setTitle(formType == 2 ? "是否改扩建" : "是否进行改扩建");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread. The new buildTime is used only on each picker's next text
     * change; messages already on screen are not re-checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuildTimeEvent(BuildTimeReCallEvent event) {
        if (event != null) {
            buildTime = event.getBuilfTime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initArguments, so events stop once the view is gone even
        // if the fragment instance lives on.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean noNeedToInvestigateValidate(boolean validate) {
        // Ignores its argument and runs only the widgets' own checks on bxdcyy and photosfile. The
        // photo-count rules used by the other validation paths are not applied here.
        if (!mFormPresenter.getWidget("bxdcyy").validate()) return false;
        if (!mFormPresenter.getWidget("photosfile").validate()) return false;
        return true;
    }
    @Override
    public String getmWeb_Coor() {
        return null;
    }
}
