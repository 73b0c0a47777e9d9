/*
 * Binds one form element model to an ICombineView input view. The constructor reads the element's
 * widget properties and pushes them into the view through a fixed sequence of setters, then
 * applies the enabled and visible state. Callers then read and write values through getValue and
 * setValue, switch between editable and read-only with setFormState, and call validate, which runs
 * empty, length, regex and view-specific checks and shows the last failure message on the view.
 * setWidgetListener turns each view type's own callbacks into WidgetListener.onValueChange.
 * Several helpers reach private view fields by name through reflection to recolour the required
 * mark, tint a background and attach a sample-inspection popup.
 */
package com.ixderio.common.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.combineview.AGFormButton;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckWithSpinner;
import com.ixderio.agmobile.common.view.combineview.AgFilePicker;
import com.ixderio.agmobile.common.view.combineview.ICheckView;
import com.ixderio.agmobile.common.view.combineview.ICombineView;
import com.ixderio.agmobile.common.view.combineview.IFormatView;
import com.ixderio.agmobile.common.view.combineview.IIntentView;
import com.ixderio.agmobile.common.view.floatingsearchview.util.Util;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.model.SampleItemInfoPopUpBean;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.SampleItemInfoPopUp;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.YearTimePicker;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Description : 一个控件类模板
 * Nullable和NonNull的使用
 * (1) Nullable意味着参数、字段或方法返回值可以为空值。
 * (2) NonNull就意味着参数、字段或方法返回值不能为空值。
 */

public class BaseFormWidget<T, P> {


    /**
     * Widget property key read once in the constructor into mRequiredWhenSave. When true, the
     * required mark is recoloured during initialisation and checkEmpty enforces a value.
     */
    public static final String PROPERTY_REQUIRED_WHEN_SAVE = "PROPERTY_REQUIRED_WHEN_SAVE";
    /**
     * Widget property key read in the constructor into mValidateNoNeedRequiredWhenSave. Setting it
     * alone is enough to make checkEmpty enforce a value on a required visible widget.
     */
    public static final String PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE = "PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE";


    /**
     * Used for resource lookups (colours, validation message strings, drawables) and to build the
     * sample popup.
     */
    protected Context mContext;

    /**
     * 控件模型
     */
    protected Element mElement;
    /**
     * 控件view
     */
    protected ICombineView<T> mICombineView;
    /**
     * 标识文字
     */
    protected String mReserveString;

    /**
     * 控件的表单状态,新增、历史、待办等.
     */
    protected int mFormState = 1;
    /**
     * 只能小于maxLimit的正整数，maxLimit<=0时,即是无限制
     **/
    protected int mMaxLimit;
    /**
     * 最小输入限制,minLimit<=0时,即是无限制
     **/
    protected int mMinLimit;
    /**
     * the element required or not
     */
    protected boolean mRequired;
    /**
     * 控件在不可见的时候,是否需要必填
     */
    protected boolean mRequiredWhenInvisible;

    /**
     * 是否只读
     */
    protected boolean mReadOnly = false;
    /**
     * 是否使能
     */
    protected boolean mEnable = true;
    /**
     * 是否可见
     */
    protected boolean mVisible = true;
    /**
     * 校验文条弹出提示的错误
     */
    protected String mErrorText;


    /**
     * 保存时是否必填
     */
    protected boolean mRequiredWhenSave;

    /**
     * Third condition in checkEmpty's OR. When true, a required visible widget is checked for a
     * value even if mRequiredWhenSave is false and a global form flag is set.
     */
    protected boolean mValidateNoNeedRequiredWhenSave;
    /**
     * 控件状态的监听
     */
    protected WidgetListener mWidgetListener;

    /**
     * 构造方法
     * 提供给子类调用
     */
    public BaseFormWidget(@NonNull Context context, @NonNull Element elem,
                          ICombineView<T> combineView) {
        // initCombineView runs inside this constructor. Any subclass override of its protected
        // steps therefore runs before the subclass's own field initialisers and constructor body.
        mContext = context;
        mElement = elem;
        mICombineView = combineView;
        // Both save-time flags are read before initCombineView because applyRequiredTagColor,
        // called inside it, tests mRequiredWhenSave.
        mRequiredWhenSave = mElement.getWidget().getBooleanProperty(PROPERTY_REQUIRED_WHEN_SAVE, false);
        mValidateNoNeedRequiredWhenSave = mElement.getWidget().getBooleanProperty(PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE, false);
        //控件的初始化
        initCombineView();

        //控件是否可用
        setEnable(mElement.getWidget().getBooleanProperty("isEnable", true));
        //控件是否可见
        setVisible(mElement.getWidget().getBooleanProperty("isVisible", true));
    }

    public String getReserveString() {
        return mReserveString;
    }

    public void setReserveString(String reserveString) {
        mReserveString = reserveString;
    }

    /**
     * Order matters here. showRequireTag sets mRequired, and setMinLimit and setMaxLimit store the
     * limits that validate reads later. setFormat and setTextInputType run before setDefaultValue,
     * so the default is written into a view that is already configured. Title and hint styling run
     * last. Without a view, every step is skipped.
     */
    public void initCombineView() {

        if (mICombineView == null) {
            return;
        }

        /**formButton tag*/
        applyFormButtonTag();
        /**控件模型的标题*/
        setTitle();
        /**控件必填标识颜色*/
        applyRequiredTagColor();
        /*控件模型的最小输入限制:限制范围(0~n]*/
        setMinLimit();
        /*控件模型的最大输入限制:限制范围(0~n]*/
        setMaxLimit();
        /*控件模型的输入提示文字*/
        setHint();
        /*控件模型的控件必填标识显示*/
        showRequireTag();
        /*控件模型的必填字段帮助提示*/
        helpValidate();
        /*控件模型是否返回字典项代码*/
        setIsReturnCode();
        /*控件模型是否展示字典子项*/
        setShowDictChildren();
        /*控件模型是否可以取消选择*/
        setAllowCancelCheck();
        /*设置视图和数值的格式*/
        setFormat();
        /*控件模型输出文本类型*/
        setTextInputType();
        /*设置默认值*/
        setDefaultValue();
        /*是否显示删除按钮*/
        setShowCleanBtn();
        /*控件视图的模式*/
        setMode();
        /*是否显示按钮*/
        setButton();
        /*设置额外的标题*/
        setExtraTitles();
        /*控件模板输入控件的布局*/
        setLayout();
        /*是否跳转到一个地图界面*/
        setJumpMapAction();
        /*是否跳转到一个新页面*/
        setJumpToActivity();
        /*视频的帧率和录制长度*/
        setVideoParameters();

        //是否显示模板按钮
        showTemplateBtn();
        //设置常用模板
        setCommonTemplate();

        /**控件标题文字的大小*/
        setTitleTextSize();
        /**控件标题文字的颜色*/
        setTitleTextColor();
        /*控件模型的输入提示文字大小*/
        setHintTextSize();
        /*控件模型的输入提示文字颜色*/
        setHintTextColor();
    }


    /**
     * 控件模型的标题
     */
    protected void setTitle() {
        if (mICombineView == null) {
            return;
        }
        String title = mElement.getWidget().getStringProperty("title");
        // An absent or empty title property leaves whatever name the view already shows.
        if (!StringUtil.isEmpty(title)) {
            mICombineView.setTextViewName(title);
        }
    }

    /**
     * Runs only when the save-time flag is set. It walks every field of the view's class and its
     * superclasses and paints each TextView named tv_requiredTag with the primary colour. A
     * failure on one field is printed and the loop continues. A failure while collecting fields,
     * such as a null view, is printed and nothing changes.
     */
    private void applyRequiredTagColor() {
        if (mRequiredWhenSave) {
            try {
                Field[] fields = getAllFields(mICombineView);
                for (Field f : fields) {
                    try {
                        f.setAccessible(true);
                        String fieldName = f.getName();
                        if (StringUtil.isTwoStringEqual(fieldName, "tv_requiredTag")) {
                            TextView tvRequiredTag = (TextView) f.get(mICombineView);
                            tvRequiredTag.setTextColor(mContext.getResources().getColor(R.color.agmobile_primary));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same reflective lookup as applyRequiredTagColor, but runs unconditionally and takes
     * a colour value rather than a resource id.
     */
    public void setRequiredTagColor(int color) {
        try {
            Field[] fields = getAllFields(mICombineView);
            for (Field f : fields) {
                try {
                    f.setAccessible(true);
                    String fieldName = f.getName();
                    if (StringUtil.isTwoStringEqual(fieldName, "tv_requiredTag")) {
                        TextView tvRequiredTag = (TextView) f.get(mICombineView);
                        tvRequiredTag.setTextColor(color);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取对象中的所有变量（包括父类）
     */
    public static Field[] getAllFields(Object object) {
        // Starts at the runtime class and climbs getSuperclass until it reaches null, past Object.
        // The array lists the most derived class's declared fields first, private ones included,
        // and a name declared at two levels appears twice. A null object throws
        // NullPointerException here.
        Class clazz = object.getClass();
        List<Field> fieldList = new ArrayList<>();
        while (clazz != null) {
            fieldList.addAll(new ArrayList<>(Arrays.asList(clazz.getDeclaredFields())));
            clazz = clazz.getSuperclass();
        }
        Field[] fields = new Field[fieldList.size()];
        fieldList.toArray(fields);
        return fields;
    }

    /**
     * Unlike the protected overload, this takes the title directly. A null or empty title is
     * ignored rather than clearing the shown name.
     */
    public void setTitle(String title) {
        if (mICombineView == null) {
            return;
        }
        if (!StringUtil.isEmpty(title)) {
            mICombineView.setTextViewName(title);
        }
    }

    protected void setTitleTextSize() {
        if (mICombineView == null) {
            return;
        }
        // Defaults to 16 when the element has no titleTextSize, and the number is passed to the
        // view unchanged.
        int titleTextSize = mElement.getWidget().getIntProperty("titleTextSize", 16);
        mICombineView.setTitleTextSize(titleTextSize);
    }

    protected void setTitleTextColor() {
        if (mICombineView == null) {
            return;
        }
        // When titleTextColor is absent, the widget_text_key resource id itself is what the view
        // receives.
        int titleTextColor = mElement.getWidget().getIntProperty("titleTextColor", R.color.widget_text_key);
        mICombineView.setTitleTextColor(titleTextColor);
    }

    private void applyFormButtonTag() {
        if (mICombineView == null || !(mICombineView instanceof AGFormButton)) {
            return;
        }

        // Only form buttons carry a tag field, and getTagFiled reads it back under the same type
        // check.
        String property_tag = mElement.getWidget().getStringProperty("property_tag");
        if (!StringUtil.isEmpty(property_tag)) {
            mICombineView.setTagField(property_tag);
        }
    }

    /**
     * 控件必填标识
     */
    protected void showRequireTag() {
        if (mICombineView == null) {
            return;
        }
        //是否需要显示必填标识
        mRequired = mElement.getWidget().getBooleanProperty("required", false);
        mRequiredWhenInvisible = mElement.getWidget().getBooleanProperty("requiredWhenInvisible", false);
        // In form state 3 the mark is hidden even for required elements. mRequired stays true, so
        // checkEmpty still treats the widget as required.
        mICombineView.showRequireTag(mFormState != 3 && mRequired);
    }

    /**
     * Changes both the mark and the mRequired flag that checkEmpty reads. Without a view it
     * returns early, so mRequired is not changed.
     */
    public void setRequiredVisiable(boolean required) {

        if (mICombineView == null) {
            return;
        }
        this.mRequired = required;
        mICombineView.showRequireTag(required);
    }


    public boolean isRequired() {
        return this.mRequired;
    }

    /**
     * 控件模型的输入提示文字
     */
    protected void setHint() {
        if (mICombineView == null) {
            return;
        }
        // A missing tips property sets an empty hint rather than keeping the view's own.
        String hint = mElement.getWidget().getStringProperty("tips", "");
        mICombineView.setHint(hint);
    }

    /**
     * 控件模型的输入提示文字
     *
     * @param hint hint
     */
    public void setHint(String hint) {
        if (mICombineView == null) {
            return;
        }
        mICombineView.setHint(hint);
    }

    /**
     * 控件模型的输入提示文字大小
     */
    protected void setHintTextSize() {
        if (mICombineView == null) {
            return;
        }
        // File and image pickers default to 12 when tipsTextSize is absent, and all other views
        // default to 16.
        int textSize = 16;
        if (mICombineView instanceof AgFilePicker || mICombineView instanceof AGImagePicker) {
            textSize = mElement.getWidget().getIntProperty("tipsTextSize", 12);
        } else {
            textSize = mElement.getWidget().getIntProperty("tipsTextSize", 16);
        }
        mICombineView.setHintTextSize(textSize);
    }

    /**
     * 控件模型的输入提示文字颜色
     */
    protected void setHintTextColor() {
        if (mICombineView == null) {
            return;
        }
        int hintTextColor = mElement.getWidget().getIntProperty("tipsTextColor", R.color.agmobile_text_caption);
        mICombineView.setHintTextColor(hintTextColor);
    }

    /**
     * 是否能在视图上展现提示
     */
    protected void showHint() {
        if (mICombineView == null) {
            return;
        }
        // Hints are hidden in form state 3. This is called from setFormState, not from
        // initCombineView.
        mICombineView.showHint(mFormState != 3);
    }

    /**
     * 控件模型的最大输入限制:限制范围(0~n]
     */
    protected void setMaxLimit() {
        if (mICombineView == null) {
            return;
        }
        // The default of -1 means no limit, and only positive values reach the view. checkMaxLimit
        // tests the stored mMaxLimit and skips the check for anything at or below 0, so a property
        // of 0 is stored and ignored.
        mMaxLimit = mElement.getWidget().getIntProperty("maxLimit", -1);
        if (mMaxLimit > 0) {
            mICombineView.setMaxLimit(mMaxLimit);
        }
    }

    /**
     * 设置控件的最大限制
     */
    public void setMaxLimit(int maxLimit) {
        if (mICombineView == null) {
            return;
        }
        // Passing 0 or a negative value turns off checkMaxLimit. The view keeps any earlier
        // positive limit, because only positive values are forwarded.
        mMaxLimit = maxLimit;
        if (mMaxLimit > 0) {
            mICombineView.setMaxLimit(mMaxLimit);
        }
    }

    /**
     * 控件模型的最小输入限制:限制范围(0~n]
     */
    protected void setMinLimit() {
        if (mICombineView == null) {
            return;
        }
        // Same scheme as the maximum: -1 means absent, and only positive values reach the view or
        // enable checkMinLimit.
        mMinLimit = mElement.getWidget().getIntProperty("minLimit", -1);
        if (mMinLimit > 0) {
            mICombineView.setMinLimit(mMinLimit);
        }
    }

    /**
     * 设置控件的最小限制
     */
    public void setMinLimit(int minLimit) {
        if (mICombineView == null) {
            return;
        }
        // A value at or below 0 turns off checkMinLimit while the view keeps any earlier positive
        // minimum.
        mMinLimit = minLimit;
        if (mMinLimit > 0) {
            mICombineView.setMinLimit(mMinLimit);
        }
    }

    /**
     * 控件模型的必填字段帮助提示
     */
    protected void helpValidate() {
        if (mICombineView == null) {
            return;
        }
        // Hands the view a callback into validate, so the view can trigger the whole check chain,
        // including showing the error text.
        mICombineView.helpValidate(() -> validate());
    }

    /**
     * 控件模型是否返回字典项代码
     */
    protected void setIsReturnCode() {
        if (mICombineView == null
                || !(mICombineView instanceof ICheckView)) {
            return;
        }
        // Defaults to true, so check views return dictionary codes unless returnDictCode is false.
        boolean isReturn = mElement.getWidget().getBooleanProperty("returnDictCode", true);
        ((ICheckView) mICombineView).setIsReturnCode(isReturn);
    }

    /**
     * 控件模型是否展示字典子项
     */
    protected void setShowDictChildren() {
        if (mICombineView == null
                || !(mICombineView instanceof ICheckView)) {
            return;
        }
        // Defaults to false, so dictionary children stay hidden unless showDictChildren is set.
        boolean isDictChild = mElement.getWidget().getBooleanProperty("showDictChildren", false);
        ((ICheckView) mICombineView).setShowDictChildren(isDictChild);
    }

    /**
     * 控件模型是否可以文本输入和可以输入的code
     */
    protected void setAllowTextInput() {
        // Called only from initData, after the check view has its items. When textInputCodes is
        // non-empty it takes precedence and textInputLabels is ignored. Either list is split on
        // commas, so "1,3" gives two entries.
        if (mICombineView == null
                || !(mICombineView instanceof ICheckView)) {
            return;
        }
        String textInputCodes = mElement.getWidget().getStringProperty("textInputCodes", "");
        String textInputLabels = mElement.getWidget().getStringProperty("textInputLabels", "");
        boolean edittextIsShow = !textInputCodes.isEmpty();

        if (edittextIsShow) {
            // allowTextInput返回code
            ((ICheckView) mICombineView).setTextInputCodes(textInputCodes.split(","));
        } else {
            edittextIsShow = !textInputLabels.isEmpty();
            if (edittextIsShow) {
                ((ICheckView) mICombineView).setTextInputLabels(textInputLabels.split(","));
            }
        }

        // When codes or labels were given, text input is forced on and textInputHints is split the
        // same way. An absent hints property yields a one-element array holding an empty string.
        // Otherwise the plain allowTextInput flag decides, defaulting to false.
        if (edittextIsShow) {
            // 可以输入值时
            String textInputHint = mElement.getWidget().getStringProperty("textInputHints", "");
            ((ICheckView) mICombineView).setAllowTextInput(true);
            ((ICheckView) mICombineView).setTextInputHints(textInputHint.split(","));
        } else {
            boolean isAllowTextInput = mElement.getWidget().getBooleanProperty("allowTextInput", false);
            ((ICheckView) mICombineView).setAllowTextInput(isAllowTextInput);
        }

    }

    /**
     * 控件模型是否可以取消选择
     */
    protected void setAllowCancelCheck() {
        if (mICombineView == null
                || !(mICombineView instanceof ICheckView)) {
            return;
        }
        // Defaults to true, so a checked item can be unchecked unless allowCancelCheck is false.
        boolean isAllowCancel = mElement.getWidget().getBooleanProperty("allowCancelCheck", true);
        ((ICheckView) mICombineView).setAllowCancelCheck(isAllowCancel);
    }


    /**
     * 设置格式化显示的值
     */
    protected void setFormat() {
        if (mICombineView == null
                || !(mICombineView instanceof IFormatView)) {
            return;
        }
        String displayFormat = mElement.getWidget().getStringProperty("formatDisplay");
        String valueFormat = mElement.getWidget().getStringProperty("formatValue");
        // Each format is checked on its own, so either can be set without the other. Only non-null
        // values reach the view.
        if (displayFormat != null) {
            ((IFormatView) mICombineView).setDisplayFormat(displayFormat);
        }
        if (valueFormat != null) {
            ((IFormatView) mICombineView).setValueFormat(valueFormat);
        }
    }

    /**
     * 设置默认值
     */
    @SuppressWarnings("unchecked")
    protected void setDefaultValue() {
        if (mICombineView == null) {
            return;
        }
        // Check views are skipped here because initData applies their default after their items
        // are loaded.
        if (mICombineView instanceof ICheckView) {
            return;
        }
        String defaultValue = mElement.getWidget().getStringProperty("defaultValue");
        if (defaultValue == null) {
            return;
        }
        try {
            // The String is cast to T without a check. Any exception thrown by setValue or the
            // view is printed and ignored.
            setValue((T) defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否显示删除按钮
     */
    protected void setShowCleanBtn() {
        if (mICombineView == null) {
            return;
        }
        // Defaults to false, so the clear button stays hidden unless showcleanbtn is set.
        boolean isShow = mElement.getWidget().getBooleanProperty("showcleanbtn", false);
        mICombineView.setShowCleanBtn(isShow);
    }

    /**
     * 设置视图的模式
     */
    protected void setMode() {
        if (mICombineView == null) {
            return;
        }
        String mode = mElement.getWidget().getStringProperty("mode");
        // The view's mode is changed only when the element defines one.
        if (mode != null) {
            mICombineView.setMode(mode);
        }
    }

    /**
     * 是否显示按钮
     */
    protected void setButton() {
        if (mICombineView == null) {
            return;
        }
        // Defaults to false, so the extra button is hidden unless showButton is set.
        boolean isShow = mElement.getWidget().getBooleanProperty("showButton", false);
        mICombineView.showButton(isShow);
    }

    /**
     * 设置额外的头部文字
     */
    protected void setExtraTitles() {
        if (mICombineView == null) {
            return;
        }
        String extraTitle = mElement.getWidget().getStringProperty("extraTitle");
        if (extraTitle != null) {
            // extraTitle is split on commas, so "A,B" passes two titles.
            mICombineView.setExtraTitles(extraTitle.split(","));
        }
    }

    /**
     * 设置视图的layout参数
     */
    protected void setLayout() {
        if (mICombineView == null) {
            return;
        }
        // -100 is the sentinel for "not set". Any other value, including 0 or -1, is forwarded.
        // Each of the three layout properties is handled on its own.
        int height = mElement.getWidget().getIntProperty("height", -100);
        if (height != -100) {
            mICombineView.setHeight(height);
        }
        int minHeight = mElement.getWidget().getIntProperty("minHeight", -100);
        if (minHeight != -100) {
            mICombineView.setMinHeight(minHeight);
        }
        int columnCount = mElement.getWidget().getIntProperty("columnCount", -100);
        if (columnCount != -100) {
            mICombineView.setColumnCount(columnCount);
        }
    }

    /**
     * 设置输入类型
     */
    protected void setTextInputType() {
        if (mICombineView == null) {
            return;
        }
        // The input type defaults to the string "text". Digits are applied only when non-empty, so
        // this step never clears an existing digit filter.
        String inputType = mElement.getWidget().getStringProperty("textInputType", "text");
        mICombineView.setInputType(inputType);
        String digits = mElement.getWidget().getStringProperty("textDigits", "");
        if (!TextUtils.isEmpty(digits)) {
            mICombineView.setDigits(digits);
        }
    }

    /**
     * 是否跳转到一个地图界面
     */
    protected void setJumpMapAction() {
        if (mICombineView == null) {
            return;
        }
        String mapJumpActivity = mElement.getWidget().getStringProperty("mapJumpActivity", "");
        // An empty map target leaves the view's map jump unset.
        if (!StringUtil.isEmpty(mapJumpActivity)) {
            mICombineView.setJumpMapAction(mapJumpActivity);
        }
    }

    /**
     * 是否跳转到一个新页面
     */
    protected void setJumpToActivity() {
        if (mICombineView == null) {
            return;
        }
        // The object property is cast to JumpItem. A non-null value of another type throws
        // ClassCastException here, inside the constructor's init chain.
        JumpItem jumpToActivity = (JumpItem) mElement.getWidget().getObjectProperty("jumpToActivity");
        if (jumpToActivity != null) {
            mICombineView.setJumpToActivity(jumpToActivity);
        }
    }

    /**
     * 录制视频的帧率和长度
     */
    protected void setVideoParameters() {
        // Only image pickers receive video settings.
        if (mICombineView == null || !(mICombineView instanceof AGImagePicker)) {
            return;
        }
        double videoQuality = mElement.getWidget().getDoubleProperty("videoQuality", 1.0d);
        // The duration is read as a double and truncated toward zero, so 15.9 becomes 15. An
        // absent duration is -1, and an absent quality is 1.0.
        int videoDuration = (int) mElement.getWidget().getDoubleProperty("videoDuration", -1);

        this.mICombineView.setVideoParameters(videoQuality, videoDuration);
    }


    /**
     * 获取控件视图,所有控件的实现都需要继承自View
     */
    public View getView() {
        // Returns null without a combined view, and setVisible relies on this to skip the
        // visibility change.
        if (mICombineView == null) {
            return null;
        }
        return mICombineView.getView();
    }

    /**
     * 获取tagField
     */
    public String getTagFiled() {
        // Returns null for any view that is not a form button, even if it has a tag.
        if (mICombineView == null || !(mICombineView instanceof AGFormButton)) {
            return null;
        }
        return mICombineView.getTagField();
    }

    /**
     * 获取按钮
     */
    public View getButton() {
        if (mICombineView == null) {
            return null;
        }
        return mICombineView.getButton();
    }

    /**
     * 获取下拉框
     */
    public View getSpinner() {

        // Only the multi-check-with-spinner view exposes a spinner, and every other type gets
        // null.
        if (mICombineView == null || !(mICombineView instanceof AGMultiCheckWithSpinner)) {
            return null;
        }
        return mICombineView.getSpinner();
    }

    /**
     * 是否显示模板按钮
     */
    protected void showTemplateBtn() {
        if (mICombineView == null || !(mICombineView instanceof AGEditField)) {
            return;
        }
        // Only edit fields get a template button, defaulting to hidden.
        boolean showTemplateBtn = mElement.getWidget().getBooleanProperty("showTemplateBtn", false);
        mICombineView.showTemplateBtn(showTemplateBtn);
    }

    /**
     * 通用的模板
     */
    protected void setCommonTemplate() {
        if (mICombineView == null || !(mICombineView instanceof AGEditField)) {
            return;
        }
        // The template object is passed as read, even when it is null.
        Object templatesCommon = mElement.getWidget().getObjectProperty("templatesCommon");
        mICombineView.setTemplateList(templatesCommon);
    }


    /**
     * 初始化几个值
     */
    @SuppressWarnings("unchecked")
    public void initData(P obj) {
        // Only check views use P. Their items are loaded first, then the text-input options are
        // applied, then a default is chosen. A defaultSelection other than -1 wins over
        // defaultValue, and a failing defaultValue is ignored silently. For any other view type
        // the method does nothing.
        if (mICombineView == null) {
            return;
        }
        if (mICombineView instanceof ICheckView) {
            ((ICheckView) mICombineView).initData(obj);
            // 必须在ICheckView初始化完成后，才进行操作
            setAllowTextInput();

            int defaultSelection = mElement.getWidget().getIntProperty("defaultSelection", -1);
            if (defaultSelection != -1) {
                ((ICheckView) mICombineView).setSelection(defaultSelection);
            } else {
                String defaultValue = mElement.getWidget().getStringProperty("defaultValue");
                if (defaultValue == null) {
                    return;
                }
                try {
                    setValue((T) defaultValue);
                } catch (Exception e) {
                }
            }
            return;
        }
    }


    /**
     * 验证控件数据是否可用
     **/
    public boolean validate() {
        // Without a view, there is nothing to check and the widget counts as valid.
        if (mICombineView == null) {
            return true;
        }

        String validateName = StringUtil.getNotNullString(mICombineView.getValidateName(), "");
        String validateUnit = StringUtil.getNotNullString(mICombineView.getValidateUnit(), "");

        // &= is used instead of && so every check runs even after a failure. Each failing check
        // overwrites mErrorText, so the message shown is the last failure. For example, a visible
        // text field with minLimit 3 whose checkEmpty fails on an empty value also fails
        // checkMinLimit (0 < 3), and the min-limit message is shown.
        boolean validate = true;
        validate &= checkEmpty(validateName);
        validate &= checkMinLimit(validateName, validateUnit);
        validate &= checkMaxLimit(validateName, validateUnit);
        validate &= checkRegex();
        //边界:几个控件联动,当前控件不可见,其他控件必填
        validate &= checkCombineView();

        // On success the error is hidden, but mErrorText keeps its old text until the next
        // failure.
        if (!validate) {
            mICombineView.setErrorText(mErrorText);
            mICombineView.showErrorText(true);
        } else {
            mICombineView.showErrorText(false);
        }
        return validate;
    }


    /**
     * 对has value控件 做正则匹配
     */
    protected boolean checkRegex() {
        // Only String values are matched, and only while visible. Pattern.matches requires the
        // whole value to match: the regex \d{3} accepts "123" but rejects "1234". When regexRemark
        // is absent, the default message comes from the view's context.
        if (isVisible()) {
            if (getValue() instanceof String) {
                String regex = mElement.getWidget().getStringProperty("regex");
                String regexRemark = mElement.getWidget().getStringProperty("regexRemark", getView().getContext().getString(R.string.validate_regex_failed));
                if (!StringUtil.isEmpty(regex) && !Pattern.matches(regex, (String) getValue())) {
                    mErrorText = regexRemark;
                    return false;
                }
            }
        }
        return true;
    }

    // 字数计算
    // 子类可以重载

    /**
     * checkMaxLimit
     */
    protected boolean checkMaxLimit(String validateName, String validUnit) {
        // Hidden widgets and limits at or below 0 pass. Check views count comma-separated entries,
        // so "a,b,c" counts 3. String values count GB2312 bytes halved, and lists count their
        // elements. Any other value type passes.
        if (isVisible()) {
            if (mMaxLimit <= 0) {
                return true;
            }
            if (mICombineView instanceof ICheckView) {
                String value = (String) getValue();
                return checkMaxLimitByLength(validateName, validUnit, value.split(",").length);
            }
            if (getValue() instanceof String) {
                String str = (String) getValue();
                int length = 0;
                if (str != null) {
                    try {
                        // GB2312 stores ASCII in one byte and Chinese characters in two. Halving
                        // makes a Chinese character count 1 and a Latin letter 0.5, and integer
                        // division rounds down: "ab中" is 4 bytes, giving 2, and "abc" is 3 bytes,
                        // giving 1. If the encoding is missing, the length stays 0.
                        length = str.getBytes("GB2312").length / 2;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return checkMaxLimitByLength(validateName, validUnit, length);
            }
            if (getValue() instanceof List) {
                return checkMaxLimitByLength(validateName, validUnit, ((List) getValue()).size());
            }
        }
        return true;
    }

    protected boolean checkMaxLimitByLength(String validateName, String validUnit, int length) {
        // A length equal to the limit passes, and only a larger one fails. The message joins the
        // view's validate name, the max-limit text, the limit number and the unit.
        if (length > mMaxLimit) {
            //,checkMaxLimit失败
            mErrorText = new StringBuffer(validateName)
                    .append(mContext.getString(R.string.validate_check_max_limit)).append(mMaxLimit)
                    .append(validUnit).toString();
            return false;
        }
        return true;
    }

    /**
     * checkMinLimit
     */
    protected boolean checkMinLimit(String validateName, String validUnit) {

        // Unlike the maximum check, String values count UTF-16 characters through length(), so a
        // Chinese character and a Latin letter each count 1.
        if (isVisible()) {
            if (mMinLimit <= 0) {
                return true;
            }

            if (mICombineView instanceof ICheckView) {
                String value = (String) getValue();
                // An empty value counts as 0, because splitting an empty string would give one
                // empty element.
                return checkMinLimitByLength(validateName, validUnit, TextUtils.isEmpty(value) ? 0 : value.split(",").length);
            } else if (getValue() instanceof String) {
                return checkMinLimitByLength(validateName, validUnit, ((String) getValue()).length());
            } else if (getValue() instanceof List) {
                //集合或多组件的序列化list形式的值,取size
                return checkMinLimitByLength(validateName, validUnit, ((List) getValue()).size());
            }
        }
        return true;
    }

    private boolean checkMinLimitByLength(String validateName, String validUnit, int length) {
        // A length equal to the limit passes, and the failure message is built like the maximum
        // one.
        if (length < mMinLimit) {
            mErrorText = new StringBuffer(validateName)
                    .append(mContext.getString(R.string.validate_check_min_limit)).append(mMinLimit)
                    .append(validUnit).toString();
            return false;
        }
        return true;
    }

    /**
     * checkEmpty
     */
    protected boolean checkEmpty(String validateName) {
        // A visible widget that is not required passes at once. Hidden widgets ignore mRequired
        // and are checked only when requiredWhenInvisible was set.
        if (isVisible()) {
            if (!mRequired) {
                //选填无需校验
                return true;
            }
            // && binds tighter than ||, so the value is enforced when the save-time flag is set,
            // when both HouseUrlManager flags are false, or when mValidateNoNeedRequiredWhenSave
            // is set. In every other case a required visible widget passes here even when empty.
            if (mRequiredWhenSave || !HouseUrlManager.IS_DANGER_FORM && !HouseUrlManager.IS_COUNTRY_FORM || mValidateNoNeedRequiredWhenSave) {
                return checkEmptyByType();
            }
            return true;
        } else {
            //隐藏required
            if (mRequiredWhenInvisible) {
                return checkEmptyByType();
            } else {
                return true;
            }
        }
    }

    /**
     * Null fails. A String fails when StringUtil.isEmpty is true, a list fails when it has no
     * elements, and an AGSelectParam fails when its address is empty. Any other non-null type
     * counts as filled.
     */
    protected boolean checkEmptyByType() {
        boolean hasValue = true;

        T value = getValue();
        if (value == null) {
            hasValue = false;
            mErrorText = mContext.getString(R.string.validate_check_empty);
            return hasValue;
        }

        if (value instanceof String) {
            hasValue = !StringUtil.isEmpty((String) value);
        } else if (value instanceof List) {
            //checkEmpty
            hasValue = ((List) value).size() != 0;
        } else if (value instanceof AGSelectParam) {
            hasValue = !TextUtils.isEmpty(((AGSelectParam) value).getAddr());
        }
        if (!hasValue) {
            //,checkEmpty失败
            mErrorText = mContext.getString(R.string.validate_check_empty);
        }
        return hasValue;
    }

    /**
     * checkCombineView
     */
    protected boolean checkCombineView() {

        if (mICombineView == null) {
            return true;
        }

        // The view's own rule runs only while the widget is visible, and a hidden widget always
        // passes this step.
        if (isVisible()) {
            return mICombineView.checkCombineView();
        } else {
            return true;
        }
    }

    /**
     * 获取控件的值
     **/
    public T getValue() {
        if (mICombineView == null) {
            return null;
        }
        return mICombineView.getValue();
    }

    /**
     * setValue uses this to decide whether null should become an empty string.
     */
    public Type getValueType() {
        if (mICombineView == null) {
            return null;
        }
        return mICombineView.getValueType();
    }

    /**
     * 设置控件的值
     */
    @SuppressWarnings("unchecked")
    public void setValue(T value) {
        if (mICombineView == null) {
            return;
        }

        // Null becomes "" only when the value type is exactly String, so a String view is cleared
        // rather than handed null. Views of other types receive null as is.
        if (value == null && String.class.equals(mICombineView.getValueType())) {
            value = (T) "";
        }

        mICombineView.setValue(value);
    }


    /**
     * 是否使能
     **/
    public boolean isEnable() {
        return mEnable;
    }


    /**
     * 设置是否使能
     **/
    @CallSuper
    public void setEnable(boolean enable) {
        // mEnable changes only when a view exists, so without one isEnable keeps its last value.
        if (mICombineView == null) {
            return;
        }
        mEnable = enable;
        mICombineView.setEnable(enable);
    }

    /**
     * 设置是否只读
     **/
    @CallSuper
    public void setReadOnly(boolean readOnly) {
        // As with setEnable, mReadOnly is updated only when a view exists.
        if (mICombineView == null) {
            return;
        }
        mReadOnly = readOnly;
        mICombineView.setReadOnly(readOnly);
    }

    /**
     * 是否可见
     **/
    public boolean isVisible() {
        // Every validation check reads this flag rather than the Android view's actual visibility.
        return mVisible;
    }


    /**
     * 设置是否可见
     */
    @CallSuper
    public void setVisible(boolean visible) {
        // The flag is stored even without a view, so validation still follows it. GONE rather than
        // INVISIBLE also removes the view from the layout.
        mVisible = visible;
        if (getView() != null) {
            if (visible) {
                getView().setVisibility(View.VISIBLE);
            } else {
                getView().setVisibility(View.GONE);
            }
        }
    }


    /**
     * 获取控件的模型
     */
    public Element getElement() {
        return mElement;
    }

    /**
     * 获取控件的表单状态
     **/
    public int getFormState() {
        return mFormState;
    }

    /**
     * 设置控件的表单状态
     **/
    public void setFormState(int state) {
        mFormState = state;
        // States 1 and 2 re-enable the widget and make it editable only when the element's
        // isEnable property is true (default true), so an element disabled by property stays
        // disabled. State 3 disables the widget and makes it read-only. Any other number is stored
        // without changing enablement. The required mark and hint are then refreshed for the new
        // state.
        switch (state) {
            case 1:
            case 2:
                //默认可用,可编辑
                if (mElement.getWidget().getBooleanProperty("isEnable", true)) {
                    setEnable(true);
                    setReadOnly(false);
                }
                break;
            case 3:
                //禁用,只读
                setEnable(false);
                setReadOnly(true);
                break;
            default:
                break;
        }
        //设置是否需要必填标识
        showRequireTag();

        //这里根据FormState的设置,来设置是否能显示hint
        showHint();
    }

    /**
     * 获取控件的监听
     */
    public WidgetListener getWidgetListener() {
        return mWidgetListener;
    }

    /**
     * 设置控件的监听
     */
    public void setWidgetListener(WidgetListener widgetListener) {
        // The listener is stored even when null, but view callbacks are wired only when both the
        // view and the listener exist. The branches are separate ifs, so a view that matches
        // several types gets every matching hook.
        mWidgetListener = widgetListener;
        if (mICombineView == null || mWidgetListener == null) {
            return;
        }
        if (mICombineView instanceof ICheckView) {
            ((ICheckView) mICombineView).setOnItemSelectedListener(
                    (code, value, which, checked) -> notifyItemSelected(code, value, which, checked));

        }
        if (mICombineView instanceof IMapCombineView) {
            ((IMapCombineView) mICombineView).helpNotifyLocationChange(
                    addr -> notifyLocationChanged(addr));
        }
        if (mICombineView instanceof AGFormButton) {
            ((AGFormButton) mICombineView).setOnItemClickListener(
                    (code, value, position, checked) -> notifyButtonClicked(code, value, position, checked));
        }
        // Text tags report their value when focus leaves the field, not on each keystroke.
        if (mICombineView instanceof TagAGEditText) {
            ((TagAGEditText) mICombineView).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        mWidgetListener.onValueChange(BaseFormWidget.this, getValue(), null, true);
                    }
                }
            });
        }
        // Year pickers report after every text change, through afterTextChanged.
        if (mICombineView instanceof YearTimePicker) {
            ((YearTimePicker) mICombineView).addTextValueChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mWidgetListener.onValueChange(BaseFormWidget.this, getValue(), null, true);
                }
            });
        }

    }

    /**
     * The item code is passed as the value and the item value as the second argument. The index
     * (which) is not passed on.
     */
    private void notifyItemSelected(String code, Object value, int which, boolean checked) {
        mWidgetListener.onValueChange(this, code, value, checked);
    }

    private void notifyLocationChanged(AGSelectParam param) {
        // The location selection itself becomes the value, with no second argument and checked
        // always true.
        mWidgetListener.onValueChange(this, param, null, true);
    }

    private void notifyButtonClicked(String code, Object value, int position, boolean checked) {
        // The clicked position, autoboxed to Integer, is reported in place of a code, and the code
        // is not passed on.
        mWidgetListener.onValueChange(this, position, value, checked);
    }

    /**
     * 获取相关元素编码
     */
    public String[] getRelativeElementCodes() {
        String relativeElementCodes = mElement.getWidget().getStringProperty("relativeElement", "");
        // Codes are comma-separated. With no relativeElement property the result is a one-element
        // array holding an empty string, never an empty array.
        return relativeElementCodes.split(",");
    }

    /***
     * 使用时 不需要在原控件进行requestcode的保存和再取出, 只需要在OnActivityResult()时
     * 先判断requestCode的值, 再进行相应的其他操作, 或有多个BaseFormWidget,则可通过requestCode区分是哪一个
     * @param requestCode
     */
    public void setRequestCode(int requestCode) {
        if (mICombineView == null) {
            return;
        }
        // Only views that handle activity results store the code, and for any other view the call
        // is ignored.
        if (mICombineView instanceof IIntentView) {
            ((IIntentView) mICombineView).setRequestCode(requestCode);
        }
    }

    /**
     * -1 is returned both when there is no view and when the view does not handle activity
     * results.
     */
    public int getRequestCode() {
        if (mICombineView == null) {
            return -1;
        }
        if (mICombineView instanceof IIntentView) {
            return ((IIntentView) mICombineView).getRequestCode();
        }
        return -1;
    }

    /**
     * 设置保存时是否必填
     */
    public void setRequiredWhenSave(boolean isRequiredWhenSave) {
        // This affects only later checkEmpty calls. The required-mark colour applied during
        // initialisation is not updated.
        this.mRequiredWhenSave = isRequiredWhenSave;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mICombineView == null) {
            return;
        }
        // Every result is forwarded without filtering by request code.
        if (mICombineView instanceof IIntentView) {
            ((IIntentView) mICombineView).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Like onResume and onPause, this forwards only to views that handle activity results, and
     * other views are untouched.
     */
    public void onDestroy() {

        if (mICombineView == null) {
            return;
        }
        if (mICombineView instanceof IIntentView) {
            ((IIntentView) mICombineView).onDestroy();
        }
    }

    public void onResume() {
        if (mICombineView == null) {
            return;
        }
        if (mICombineView instanceof IIntentView) {
            ((IIntentView) mICombineView).onResume();
        }
    }

    public void onPause() {
        if (mICombineView == null) {
            return;
        }

        if (mICombineView instanceof IIntentView) {
            ((IIntentView) mICombineView).onPause();
        }
    }

    /**
     * -------------------------------------------------------------------------------------
     * 抽查信息代码
     * -------------------------------------------------------------------------------------
     */

    private SampleItemInfoPopUp sampleInfoPopUp;


    /**
     * Holds the inspection data that the popup shows and the icon reflects. It is replaced by
     * showSampleInfo and by the popup's confirm callback.
     */
    private SampleItemInfoPopUpBean mSampleItemInfoPopUpBean;

    /**
     * The cached popup is reused while its edit mode matches. A different canEdit replaces it with
     * a new instance, so data and listeners set on the old one are not carried over.
     */
    public SampleItemInfoPopUp initSampleItemInfoPopUp(boolean canEdit) {
        if (sampleInfoPopUp == null) {
            sampleInfoPopUp = new SampleItemInfoPopUp(mContext, canEdit);
        } else {
            if (sampleInfoPopUp.isCanEdit() != canEdit) {
                // 状态不同，需要重新new
                sampleInfoPopUp = new SampleItemInfoPopUp(mContext, canEdit);
            }
        }
        return sampleInfoPopUp;
    }

    public void showDangerInfo(boolean lessThanLowerLimit) {
        View ll_bg = null;
        try {
            // Finds a field named ll_bg anywhere in the view's class hierarchy. If several levels
            // declare one, the last found, nearest Object, wins. The colour is resolved through
            // the application context, not mContext, and nothing changes when no such field
            // exists.
            Field[] fields = getAllFields(mICombineView);
            for (Field f : fields) {
                try {
                    f.setAccessible(true);
                    String fieldName = f.getName();
                    if (StringUtil.isTwoStringEqual(fieldName, "ll_bg")) {
                        ll_bg = (View) f.get(mICombineView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ll_bg != null) {
            ll_bg.setBackgroundColor(BaseApplication.getHouseApplicationContext().getResources().getColor(com.ixderio.common.R.color.danger_multiplexing));
        }

    }


    /**
     * 在控件标题文字旁增加抽样标识
     *
     * @param imageRes 图片资源,为0时清除标识
     */
    public void showSampleTarget(int imageRes) {
        // Places the mark to the right of the title, as isTop false does.
        showSampleTarget(imageRes, false);
    }

    /**
     * 在控件标题文字旁增加抽样标识
     *
     * @param imageRes 图片资源,为0时清除标识
     * @param isTop    true 的时候图片在标题文字左侧,否则在右侧
     */
    public void showSampleTarget(int imageRes, boolean isTop) {
        TextView tv_title = null;
        try {
            // Only these six view types expose a title TextView, and for any other type nothing
            // happens.
            if (mICombineView instanceof NewAGMultiCheck) {
                tv_title = ((NewAGMultiCheck) mICombineView).getTitleTv();
            } else if (mICombineView instanceof TagAGEditText) {
                tv_title = ((TagAGEditText) mICombineView).getTitleTv();
            } else if (mICombineView instanceof YearTimePicker) {
                tv_title = ((YearTimePicker) mICombineView).getTitleTv();
            } else if (mICombineView instanceof TipDivider) {
                tv_title = ((TipDivider) mICombineView).getTitleTv();
            } else if (mICombineView instanceof NewAGImagePicker) {
                tv_title = ((NewAGImagePicker) mICombineView).getTitleTv();
            } else if (mICombineView instanceof NewAGHelpInfoTextInterval) {
                tv_title = ((NewAGHelpInfoTextInterval) mICombineView).getTitleTv();
            }

        } catch (Exception e) {
            e.printStackTrace();
            tv_title = null;
        }

        if (tv_title != null) {
            if (imageRes == 0) {
                // Clearing sets all four compound drawables to null, which removes any other icon
                // on the title as well.
                tv_title.setCompoundDrawables(null, null, null, null);
            } else {
                // setCompoundDrawables uses the drawable's own bounds, so they are set here. isTop
                // puts a 12dp square on the left with 2dp padding, and otherwise a 5dp square goes
                // on the right with 5dp padding.
                Drawable drawable = mContext.getDrawable(imageRes);
                if (isTop) {
                    drawable.setBounds(0, 0, Util.dpToPx(12), Util.dpToPx(12));
                    tv_title.setCompoundDrawables(drawable, null, null, null);
                    tv_title.setCompoundDrawablePadding(Util.dpToPx(2));
                } else {
                    drawable.setBounds(0, 0, Util.dpToPx(5), Util.dpToPx(5));
                    tv_title.setCompoundDrawables(null, null, drawable, null);
                    tv_title.setCompoundDrawablePadding(Util.dpToPx(5));
                }
            }
        }
    }


    public void showSampleInfo(boolean show, boolean canEdit, SampleItemInfoPopUpBean bean, SampleItemInfoPopUp.ISampleItemInfoPopUpClick clickListener) {
        ImageView ivSampleInfo = null;
        View rlSampleInfo = null;

        // Needs both the iv_sample_info and rl_sample_info fields on the view. If either is
        // missing, the method returns before changing anything.
        try {
            Field[] fields = getAllFields(mICombineView);
            for (Field f : fields) {
                try {
                    f.setAccessible(true);
                    String fieldName = f.getName();
                    if (StringUtil.isTwoStringEqual(fieldName, "iv_sample_info")) {
                        ivSampleInfo = (ImageView) f.get(mICombineView);
                    } else if (StringUtil.isTwoStringEqual(fieldName, "rl_sample_info")) {
                        rlSampleInfo = (View) f.get(mICombineView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ivSampleInfo == null || rlSampleInfo == null) {
            return;
        }

        if (show) {
            String title = "";
            // A missing title property becomes an empty string.
            if (mElement.getWidget().getProperty("title") == null) {
                title = "";
            } else {
                title = mElement.getWidget().getProperty("title").getValue();
            }

            // A supplied bean is overwritten with this element's code as key and its title as
            // value before it is stored. Without one, a default bean is built from the same two
            // values.
            if (bean != null) {
                bean.setKey(mElement.getElementCode());
                bean.setValue(title);
                mSampleItemInfoPopUpBean = bean;
            } else {
                mSampleItemInfoPopUpBean = SampleItemInfoPopUpBean.getDefInstans(mElement.getElementCode(), title);
            }
            // The popup must exist before setData, and it is rebuilt when canEdit has changed.
            initSampleItemInfoPopUp(canEdit);
            sampleInfoPopUp.setData(mSampleItemInfoPopUpBean);
            // Copied into an effectively final local because ivSampleInfo is reassigned in the
            // loop, and the anonymous listener below may only capture effectively final variables.
            ImageView sampleInfoIcon = ivSampleInfo;
            rlSampleInfo.setOnClickListener(v1 -> showSampleInfoPopUp(v1));

            // Confirming in the popup stores the returned bean, refreshes the icon from it, and
            // then notifies the caller's listener if one was given.
            sampleInfoPopUp.setCliskListent(new SampleItemInfoPopUp.ISampleItemInfoPopUpClick() {
                @Override
                public void clickSure(SampleItemInfoPopUpBean bean) {
                    mSampleItemInfoPopUpBean = bean;
                    changeIvSampleInfoResource(sampleInfoIcon);
                    if (clickListener != null) {
                        clickListener.clickSure(bean);
                    }
                }
            });
        }
        // Runs for both show and hide, so the icon matches the current bean. When hiding, the
        // popup and its listeners stay as they were.
        changeIvSampleInfoResource(ivSampleInfo);
        rlSampleInfo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showSampleInfoPopUp(View view) {

        // Relies on showSampleInfo having created the popup before this click listener was
        // attached.
        sampleInfoPopUp.show(view, mSampleItemInfoPopUpBean);
    }

    /**
     * 抽查提示图标的判断
     */
    public void changeIvSampleInfoResource(ImageView iv_sample_info) {
        // Without a bean, the default icon is shown. A result of "0" always shows the "no" icon.
        // Otherwise the "change" icon appears only when there is a change message or change time
        // and the sample time is earlier than the parsed change time.
        if (mSampleItemInfoPopUpBean == null) {
            iv_sample_info.setImageResource(com.ixderio.common.R.drawable.ic_samp_yew);
            return;
        }
        boolean result = StringUtil.isTwoStringEqual("0", mSampleItemInfoPopUpBean.getResult());
        boolean ishaveModify = StringUtil.isNotEmpty(mSampleItemInfoPopUpBean.getChangeMsg()) || StringUtil.isNotEmpty(mSampleItemInfoPopUpBean.getChangeTime());
        // Starts true, so a change time that fails to parse, including null, which throws, keeps
        // the default icon.
        boolean istimeNew = true;
        try {
            long changeL = parseServerTime(mSampleItemInfoPopUpBean.getChangeTime(), "").getTime();
            // Both times are compared as epoch milliseconds. A missing sample time counts as 0, so
            // any change time after the epoch makes it older. For example, sample 1000 and change
            // 2000 set istimeNew to false.
            long sampleL = (mSampleItemInfoPopUpBean.getSampleTime() == null) ? 0 : mSampleItemInfoPopUpBean.getSampleTime();
            if (sampleL < changeL) {
                istimeNew = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result) {
            iv_sample_info.setImageResource(com.ixderio.common.R.drawable.ic_samp_no);
        } else {
            if (ishaveModify && !istimeNew) {
                // 有内容，且修改时间在抽样时间后
                iv_sample_info.setImageResource(com.ixderio.common.R.drawable.ic_samp_change);
            } else {
                iv_sample_info.setImageResource(com.ixderio.common.R.drawable.ic_samp_yew);
            }
        }

    }


    /**
     * 解析服务器返回的时间
     *
     * @param serverTimeStr 待解析的时间字符串
     * @param serverPattern 待解析的时间格式,为null或空,则默认为"yyyy-MM-dd HH:mm:ss"
     * @return 解析后的时间
     * @throws ParseException 解析失败
     */
    public static Date parseServerTime(String serverTimeStr, String serverPattern) throws ParseException {
        String serverTimePattern = "yyyy-MM-dd HH:mm:ss";
        // A null or empty pattern falls back to the default. A new formatter is created on each
        // call, so no SimpleDateFormat instance is shared between callers or threads.
        if (serverPattern != null && !serverPattern.isEmpty()) {
            serverTimePattern = serverPattern;
        }
        SimpleDateFormat serverTimeDateFormat = new SimpleDateFormat(serverTimePattern, Locale.CHINESE); //这里格式按照服务器返回的时间格式写
        serverTimeDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); //这里时区按照服务器返回的时区写
        return serverTimeDateFormat.parse(serverTimeStr);
    }
}
