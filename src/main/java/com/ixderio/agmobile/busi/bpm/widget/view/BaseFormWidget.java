/*
 * Connects one form element's widget configuration to a pluggable combine view. The constructor
 * stores the context, element and view, then initCombineView reads the properties of
 * element.getWidget() one by one and pushes each onto the view, followed by the enable and
 * visibility flags. For check-type views, setDefaultValue does nothing; initData loads their
 * options first and then applies the default selection or value. validate runs the empty, min,
 * max, regex and view-specific checks; failing checks overwrite the shared mErrorText, which is
 * then shown on the view. Form state, enable, read-only and visibility live in fields that both
 * validation and the UI updates read, and lifecycle and activity-result calls are forwarded only
 * to IIntentView views.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.FormState;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用基础表单控件定义
 * 控件ui部分由ICombineView实现，具体由其中的子实现类决定，采用桥接的方式
 *
 * BaseFormWidget主要处理控件如何设置各个属性
 */

public class BaseFormWidget<T, P> {
  /**
   * 表单状态，默认可填写
   */
  protected int mFormState = FormState.STATE_EDIT;
  /**
   * 元素是否只读
   */
  protected boolean mReadOnly = false;
  /**
   * 控件是否可用
   */
  protected boolean mEnable = true;
  /**
   * 控件是否可见，不可见时验证忽略掉
   */
  protected boolean mVisible = true;
  /**
   * 控件是必填项
   */
  protected boolean mRequired;
  /**
   * 元素不可见时仍然需要检查
   */
  protected boolean mRequiredWhenInvisible;
  /**
   * 控件的验证失败的原因
   */
  protected String mErrorText;
  /**
   * 该控件的最大长度，针对字符数，多选时针对选择项数
   */
  protected int mMaxLimit;
  /**
   * 该控件的最小长度，针对字符数，多选时针对选择项数
   */
  protected int mMinLimit;

  /**
   * Source of every configuration property, read through getWidget() at setup, validation and
   * state changes.
   */
  protected Element mElement;
  /**
   * May be null; every method checks for it first and then does nothing, returns null, returns -1
   * or reports validation success.
   */
  protected ICombineView<T> mICombineView;
  /**
   * Used to resolve the validation error strings from resources.
   */
  protected Context mContext;

  /**
   * widget联动监听器
   */
  protected WidgetListener mWidgetListener;

  /**
   * The view is configured first, so the default value is already set when enable and visibility
   * are applied. With a null view, setEnable returns before storing mEnable, but setVisible still
   * stores mVisible.
   */
  public BaseFormWidget(@NonNull Context context, @NonNull Element element, ICombineView<T> combineView) {

    this.mContext = context;
    this.mElement = element;
    this.mICombineView = combineView;
    //具体的初始化某个控件内容
    initCombineView();

    //设置控件可用，在setDefaultValue之后
    this.setEnable(element.getWidget().getBooleanProperty("isEnable", true));

    //设置控件是否显示
    this.setVisible(element.getWidget().getBooleanProperty("isVisible", true));

  }

  /**
   * The order matters. showRequireTag fills mRequired and mRequiredWhenInvisible, and setMinLimit
   * and setMaxLimit fill the limit fields that validate reads later. Format and input type are
   * pushed before setDefaultValue, so the view already has them when the default is assigned. Text
   * size and color styling is applied last.
   */
  public void initCombineView() {
    if (mICombineView == null) {
      return;
    }
    // Only AGFormButton views take a tag field.
    setTagFieldProperty();
    //1.1 设置控件标题
    setTitle();
    //设置最小长度
    setMinLimit();
    //设置最大长度
    setMaxLimit();
    //1.2 设置控件提示信息
    setHint();
    //1.3 判断控件是否必填
    showRequireTag();
    //1.3 设置控件的验证函数
    helpValidate();
    //设置是否需要返回Dict的code,还是直接返回选项的label
    setIsReturnCode();
    //设置是否需要显示Dict的子节点
    setShowDictChildren();
    //设置是否允许取消选择多选框中的选项
    setAllowCancelCheck();
    //设置输入输入格式
    setFormat();
    //设置输入输入格式
    setTextInputType();
    //1.4 设置控件默认值，其中多选将默认值放置initData环节设置
    setDefaultValue();
    //1.5 设置清楚按钮可见性
    setShowCleanBtn();
    //模式
    setMode();
    //按钮
    setButton();
    //额外标题
    setExtraTitles();
    //设置控件高度
    setLayout();
    //设置地图跳转页面
    setJumpMapAction();
    //设置跳转到第三方页面的intent对象
    setJumpToActivity();
    //设置视频参数
    setVideoParameters();
    //设置模板按钮可见
    showTemplateBtn();
    // Template list is pushed only for AGEditField views.
    setCommonTemplate();

    // Title and hint sizes and colors always receive a value, either configured or default, so the
    // view never keeps an unset style from this path.
    setTitleTextSize();
    setTitleTextColor();
    setHintTextSize();
    setHintTextColor();
  }

  /**
   * 设置控件标题，所有控件都有，调用继承
   */
  protected void setTitle() {
    if (mICombineView == null) {
      return;
    }
    // An empty or missing title leaves whatever title the view already shows.
    String titleName = mElement.getWidget().getStringProperty("title");
    if (!StringUtil.isEmpty(titleName)) {
      mICombineView.setTextViewName(titleName);
    }
  }


  protected void setTitleTextSize() {
    if (mICombineView == null) {
      return;
    }
    // Falls back to 16 when titleTextSize is not configured.
    int extraTitleTextSize = mElement.getWidget().getIntProperty("titleTextSize", 16);
    mICombineView.setTitleTextSize(extraTitleTextSize);
  }

  protected void setTitleTextColor() {
    if (mICombineView == null) {
      return;
    }
    // The fallback is the resource id R.color.widget_text_key, passed to the view as a plain int.
    int extraTitleTextColor = mElement.getWidget().getIntProperty("titleTextColor", R.color.widget_text_key);
    mICombineView.setTitleTextColor(extraTitleTextColor);
  }

  private void setTagFieldProperty() {
    if (mICombineView == null || !(mICombineView instanceof AGFormButton)) {
      return;
    }
    // Applied only when the property_tag value is non-empty.
    String tagField = mElement.getWidget().getStringProperty("property_tag");
    if (!StringUtil.isEmpty(tagField)) {
      mICombineView.setTagField(tagField);
    }
  }


  /**
   * 判断控件是否必填，只读状态下不显示必填标记
   */
  protected void showRequireTag() {
    if (mICombineView == null) {
      return;
    }
    // Both flags are re-read here on each call, and setFormState calls this again, so they always
    // reflect the current configuration.
    mRequired = mElement.getWidget().getBooleanProperty("required", false);
    mRequiredWhenInvisible = mElement.getWidget().getBooleanProperty("requiredWhenInvisible", false);
    // The marker appears only for required fields outside read state. For example, a required
    // field switched to STATE_READ loses its marker.
    mICombineView.showRequireTag(mFormState != FormState.STATE_READ && mRequired);
  }

  /**
   * 设置控件提示信息
   */
  protected void setHint() {
    if (mICombineView == null) {
      return;
    }
    // Defaults to an empty string, so the view never receives a null hint.
    String hint = mElement.getWidget().getStringProperty("tips", "");
    mICombineView.setHint(hint);
  }

  protected void setHintTextSize() {
    if (mICombineView == null) {
      return;
    }
    int hintTextSize = 16;
    // File and image pickers default to 12, all other views to 16. The initial 16 is always
    // replaced by one of the two branches.
    if ((mICombineView instanceof AgFilePicker) || (mICombineView instanceof AGImagePicker)) {
      hintTextSize = mElement.getWidget().getIntProperty("tipsTextSize", 12);
    } else {
      hintTextSize = mElement.getWidget().getIntProperty("tipsTextSize", 16);
    }
    mICombineView.setHintTextSize(hintTextSize);
  }

  protected void setHintTextColor() {
    if (mICombineView == null) {
      return;
    }
    int hintTextColor = mElement.getWidget().getIntProperty("tipsTextColor", R.color.agmobile_text_caption);
    mICombineView.setHintTextColor(hintTextColor);
  }

  protected void showHint() {
    if (mICombineView == null) {
      return;
    }
    // Hints are hidden in read state. setFormState calls this after every state change.
    mICombineView.showHint(mFormState != FormState.STATE_READ);
  }

  /**
   * 获取最大值限制：大于0才生效
   */
  protected void setMaxLimit() {
    if (mICombineView == null) {
      return;
    }
    // The field is stored even when not positive, and checkMaxLimit treats 0 or less as no limit.
    // For example, maxLimit 0 disables the check and is never pushed to the view.
    mMaxLimit = mElement.getWidget().getIntProperty("maxLimit", -1);
    if (mMaxLimit > 0) {
      mICombineView.setMaxLimit(mMaxLimit);
    }
  }

  /**
   * 获取最小值限制：大于0才生效
   */
  protected void setMinLimit() {
    if (mICombineView == null) {
      return;
    }
    // Same rule as the maximum: -1 means not configured, and only values above 0 reach the view or
    // the min check.
    mMinLimit = mElement.getWidget().getIntProperty("minLimit", -1);
    if (mMinLimit > 0) {
      mICombineView.setMinLimit(mMinLimit);
    }
  }


  /**
   * 函数式验证接口
   */
  protected void helpValidate() {
    if (mICombineView == null) {
      return;
    }
    // Hands the view a method reference, so a validation started by the view runs the full chain,
    // including any checks a subclass overrides.
    mICombineView.helpValidate(this::validate);
  }

  /**
   * 设置是否需要返回Dict的code,还是直接返回选项的label
   */
  protected void setIsReturnCode() {
    if (mICombineView == null || !(mICombineView instanceof ICheckView)) {
      return;
    }
    // Defaults to true, so codes are returned unless the configuration turns this off.
    boolean returnDictCode = mElement.getWidget().getBooleanProperty("returnDictCode", true);
    ((ICheckView) mICombineView).setIsReturnCode(returnDictCode);
  }

  /**
   * 是否需要显示Dict的子节点
   * 可作用在单选、多选
   */
  protected void setShowDictChildren() {
    if (mICombineView == null || !(mICombineView instanceof ICheckView)) {
      return;
    }
    boolean showDictChildren = mElement.getWidget().getBooleanProperty("showDictChildren", false);
    ((ICheckView) mICombineView).setShowDictChildren(showDictChildren);
  }

  /**
   * 设置是否允许输入文本，可作用在单选、多选
   * 优先使用textInputCodes，其次textInputLabels，都未配置时使用allowTextInput
   */
  protected void setAllowTextInput() {
    if (mICombineView == null || !(mICombineView instanceof ICheckView)) {
      return;
    }

    // Priority is codes, then labels, then allowTextInput. For example, textInputCodes "a,b" gives
    // setTextInputCodes(["a","b"]) and textInputLabels is ignored.
    String textInputValues = mElement.getWidget().getStringProperty("textInputCodes", "");
    String textInputLabels = mElement.getWidget().getStringProperty("textInputLabels", "");
    boolean isTextInputEnabled = !textInputValues.isEmpty();
    if (isTextInputEnabled) {
      //单选，多选通用的使用部分
      ((ICheckView) mICombineView).setTextInputCodes(textInputValues.split(","));
    } else {
      isTextInputEnabled = !textInputLabels.isEmpty();
      if (isTextInputEnabled) {
        //单选，多选通用的使用部分
        ((ICheckView) mICombineView).setTextInputLabels(textInputLabels.split(","));
      }
    }
    // When codes or labels are configured, text input is forced on whatever allowTextInput says.
    // Unconfigured hints split to a single empty string.
    if (isTextInputEnabled) {
      String textInputHints = mElement.getWidget().getStringProperty("textInputHints", "");
      //单选，多选通用的使用部分
      ((ICheckView) mICombineView).setAllowTextInput(true);
      ((ICheckView) mICombineView).setTextInputHints(textInputHints.split(","));
    } else {
      // Reached only when neither codes nor labels are configured.
      boolean allowTextInput = mElement.getWidget().getBooleanProperty("allowTextInput", false);
      //单选，多选通用的使用部分
      ((ICheckView) mICombineView).setAllowTextInput(allowTextInput);
    }

  }

  /**
   * 设置是否允许已经选中的条目可以被取消掉
   */
  protected void setAllowCancelCheck() {
    if (mICombineView == null || !(mICombineView instanceof ICheckView)) {
      return;
    }
    // Defaults to true, so a selected item can be unselected unless configured otherwise.
    boolean allowCancel = mElement.getWidget().getBooleanProperty("allowCancelCheck", true);
    ((ICheckView) mICombineView).setAllowCancelCheck(allowCancel);
  }

  /**
   * 设置显示格式与值格式
   */
  protected void setFormat() {
    if (mICombineView == null || !(mICombineView instanceof IFormatView)) {
      return;
    }
    String formatDisplay = mElement.getWidget().getStringProperty("formatDisplay");
    String formatValue = mElement.getWidget().getStringProperty("formatValue");
    // Only a missing property is skipped; an empty string is still passed to the view.
    if (formatDisplay != null) {
      ((IFormatView) mICombineView).setDisplayFormat(formatDisplay);
    }
    if (formatValue != null) {
      ((IFormatView) mICombineView).setValueFormat(formatValue);
    }
  }

  /**
   * 设置控件到默认值，多选等控件在initData中设置
   */
  protected void setDefaultValue() {
    // Check views are skipped because their options do not exist yet; initData applies their
    // default after loading data.
    if (mICombineView == null || (mICombineView instanceof ICheckView)) {
      return;
    }

    String defaultValue = mElement.getWidget().getStringProperty("defaultValue");
    if (defaultValue == null) {
      return;
    }
    try {
      // The String is cast to T without a runtime check. Any exception raised while applying it is
      // caught and printed, so a bad default does not stop construction.
      setValue((T) defaultValue);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  /**
   * 设置输入输入格式
   *
   */
  protected void setTextInputType() {
    if (mICombineView == null) {
      return;
    }
    // Input type defaults to "text". Digits are only restricted when textDigits is non-empty.
    String inputType = mElement.getWidget().getStringProperty("textInputType", "text");
    mICombineView.setInputType(inputType);


    String digitsValue = mElement.getWidget().getStringProperty("textDigits", "");
    if (!TextUtils.isEmpty(digitsValue)) {
      mICombineView.setDigits(digitsValue);
    }


  }

  /**
   * 设置清楚按钮可见性，所有控件都有，调用继承
   */
  protected void setShowCleanBtn() {
    if (mICombineView == null) {
      return;
    }
    // The property key is all lower case, and the button is hidden by default.
    boolean showCleanBtn = mElement.getWidget().getBooleanProperty("showcleanbtn", false);
    mICombineView.setShowCleanBtn(showCleanBtn);
  }


  /**
   * 模式
   */
  protected void setMode() {
    if (mICombineView == null) {
      return;
    }
    String mode = mElement.getWidget().getStringProperty("mode");
    if (mode != null) {
      mICombineView.setMode(mode);
    }
  }

  /**
   * 设置按钮是否显示
   */
  protected void setButton() {
    if (mICombineView == null) {
      return;
    }
    boolean showButton = mElement.getWidget().getBooleanProperty("showButton", false);
    mICombineView.showButton(showButton);
  }

  /**
   * 额外标题，以逗号分隔
   */
  protected void setExtraTitles() {
    if (mICombineView == null) {
      return;
    }
    String extraTitle = mElement.getWidget().getStringProperty("extraTitle");
    if (extraTitle != null) {
      mICombineView.setExtraTitles(extraTitle.split(","));
    }

  }

  /**
   * 控件高度
   */
  protected void setLayout() {
    if (mICombineView == null) {
      return;
    }
    // -100 marks an unset value. Any other value, including 0 or -1, is passed on; for example
    // height -1 reaches setHeight(-1).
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
   * 设置地图跳转页面
   */
  protected void setJumpMapAction() {
    if (mICombineView == null) {
      return;
    }
    // The map jump target is set only when non-empty.
    String jumpMapAction = mElement.getWidget().getStringProperty("mapJumpActivity", "");
    if (!StringUtil.isEmpty(jumpMapAction)) {
      mICombineView.setJumpMapAction(jumpMapAction);
    }
  }

  /**
   * 设置跳转到第三方页面的intent对象
   */
  protected void setJumpToActivity() {
    if (mICombineView == null) {
      return;
    }
    // The property object is cast to JumpItem and is pushed only when present.
    JumpItem jumpItem = (JumpItem) mElement.getWidget().getObjectProperty("jumpToActivity");
    if (jumpItem != null) {
      mICombineView.setJumpToActivity(jumpItem);
    }
  }

  /**
   * 设置视频的品质与时长限制
   */
  protected void setVideoParameters() {
    if (mICombineView == null || !(mICombineView instanceof AGImagePicker)) {
      return;
    }
    // Quality defaults to 1 and duration to -1. The duration is truncated to an int, so 10.7
    // becomes 10.
    double quality = mElement.getWidget().getDoubleProperty("videoQuality", 1f);
    int duration = (int) mElement.getWidget().getDoubleProperty("videoDuration", -1);

    mICombineView.setVideoParameters(quality, duration);
  }

  /**
   * 设置模板按钮是否可见
   */
  protected void showTemplateBtn() {
    // Only AGEditField views have a template button; it is hidden by default.
    if (mICombineView == null || !(mICombineView instanceof AGEditField)) {
      return;
    }
    boolean showTemplateBtn = mElement.getWidget().getBooleanProperty("showTemplateBtn", false);
    mICombineView.showTemplateBtn(showTemplateBtn);
  }

  /**
   * 设置通用模板列表
   */
  protected void setCommonTemplate() {
    if (mICombineView == null || !(mICombineView instanceof AGEditField)) {
      return;
    }
    // The list object is passed as is, even when the property is missing.
    Object templateList = mElement.getWidget().getObjectProperty("templatesCommon");
    mICombineView.setTemplateList(templateList);
  }

  /**
   * Returns null without a view; setVisible depends on this to skip UI changes.
   */
  public View getView() {
    if (mICombineView == null) {
      return null;
    }
    return mICombineView.getView();
  }

  /**
   * Only AGFormButton views carry a tag field; null for all others.
   */
  public String getTagFiled() {
    if (mICombineView == null || (!(mICombineView instanceof AGFormButton))) {
      return null;
    }
    return mICombineView.getTagField();
  }

  public View getButton() {
    if (mICombineView == null) {
      return null;
    }
    return mICombineView.getButton();
  }

  /**
   * Only AGMultiCheckWithSpinner views expose a spinner; null otherwise.
   */
  public View getSpinner() {
    if (mICombineView == null || !(mICombineView instanceof AGMultiCheckWithSpinner)) {
      return null;
    }
    return mICombineView.getSpinner();
  }

  /**
   * <p/>
   * 有的控件的值需要获取，可以选择赋值，可以设置数据源给view，holder等ui组件自己展示
   *
   * @param data 供选择的数据
   */
  public void initData(P data) {

    // Only ICheckView views use this. Options load first, then text-input settings, then the
    // default selection or value, because both need the options to exist.
    if (mICombineView == null) {
      return;
    }
    if ((mICombineView instanceof ICheckView)) {
      //选择类控件加载其选项值
      ((ICheckView) mICombineView).initData(data);

      //设置是否允许文本输入，然后设置默认选择或默认值
      setAllowTextInput();
      // -1 means no index was configured. A configured index takes priority over defaultValue.
      int defaultSelection = mElement.getWidget().getIntProperty("defaultSelection", -1);
      if (defaultSelection != -1) {
        ((ICheckView) mICombineView).setSelection(defaultSelection);
      } else {
        //未设置默认选择时，赋值为默认值
        String defaultValue = mElement.getWidget().getStringProperty("defaultValue");
        if (defaultValue == null) {
          return;
        }
        // Unlike setDefaultValue, failures here are swallowed without printing.
        try {
          setValue((T) defaultValue);
        } catch (Exception e) {
        }
      }
    }

  }

  /**
   * The compound &= still evaluates its right side after a failure, so every check runs and each
   * failing one overwrites mErrorText. For example, a required empty text field with minLimit 2
   * fails checkEmpty, then checkMinLimit (length 0 < 2), and the min-limit message is the one
   * shown.
   */
  public boolean validate() {

    if (mICombineView == null) {
      return true;
    }

    // Null name or unit becomes "", so error messages never contain the text null.
    String validateName = StringUtil.getNotNullString(mICombineView.getValidateName(), "");
    String unitName = StringUtil.getNotNullString(mICombineView.getValidateUnit(), "");

    //是否检查必填
    boolean firstResult = true;
    firstResult &= checkEmpty(validateName);
    //检查最小值
    firstResult &= checkMinLimit(validateName, unitName);


    boolean secondResult = true;
    //检查最大值
    secondResult &= checkMaxLimit(validateName, unitName);
    //检查正则
    secondResult &= checkRegex();

    secondResult &= checkCombineView();

    //检验后
    boolean result = firstResult && secondResult;
    // The error display is switched on or off on every call, so a later passing validation clears
    // an earlier error.
    if (!result) {
      mICombineView.setErrorText(mErrorText);
      mICombineView.showErrorText(true);

    } else {
      mICombineView.showErrorText(false);
    }

    return result;
  }

  /**
   * 检查正则表达式，不在可视范围内时默认通过
   */
  protected boolean checkRegex() {
    // Hidden widgets and values that are not Strings pass without a regex check.
    boolean result = true;

    if (isVisible()) {
      if (!(getValue() instanceof String)) {
        return result;
      }

      // Pattern.matches requires the whole value to match, not a part of it; for example \d+
      // rejects "12a". When regexRemark is not configured, the message falls back to a string
      // resource.
      String regex = mElement.getWidget().getStringProperty("regex");
      String regexRemark = mElement.getWidget().getStringProperty("regexRemark",
          getView().getContext().getString(R.string.validate_regex_failed));
      //正则不为空且不能匹配规则时，报错
      if (!StringUtil.isEmpty(regex) && !Pattern.matches(regex, (String) getValue())) {
        mErrorText = regexRemark;
        result = false;
      }

    }

    return result;
  }

  /**
   * 检查最大值，不在可视范围内时默认通过
   *
   */
  protected boolean checkMaxLimit(String vName, String vUnit) {

    // Only runs when visible and maxLimit is positive. Check views count comma-separated items, so
    // "a,b,c" counts 3.
    if (isVisible()) {//必须仅在可视范围内才可操作
      if (mMaxLimit <= 0) {
        //无最大检验范围
        return true;//没有设置全部通过
      }
      if (mICombineView instanceof ICheckView) {
        //获取数据数量
        String[] value = ((String) getValue()).split(",");
        int valueCount = value.length;
        //检验判断长度
        return checkMaxLimitByLength(vName, vUnit, valueCount);
      } else if (getValue() instanceof String) {
        //按GB2312字节数的一半计算长度
        String value = (String) getValue();
        int valueCount = 0;
        try {
          if (value != null) {
            // Counts half the GB2312 byte length, with integer division. For example, "ab中" is
            // 1+1+2 = 4 bytes, giving 2, and "abc" is 3 bytes, giving 1. If the encoding is
            // unsupported, the count stays 0 and the check passes.
            valueCount = value.getBytes("GB2312").length / 2;
          }
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        //检验判断长度
        return checkMaxLimitByLength(vName, vUnit, valueCount);
      } else if (getValue() instanceof java.util.List) {
        // List values are limited by their element count.
        int valueCount = ((java.util.List) getValue()).size();
        //检验判断长度
        return checkMaxLimitByLength(vName, vUnit, valueCount);
      }

    }

    // Hidden widgets and value types other than String or List pass.
    return true;
  }

  /**
   * 进行长度检验
   */
  protected boolean checkMaxLimitByLength(String vName, String vUnit, int valueCount) {

    // The message joins the validate name, the max-limit resource text, the limit number and the
    // unit, in that order.
    if (valueCount > mMaxLimit) {
      mErrorText = new StringBuffer(vName).append(mContext.getString(R.string.validate_check_max_limit))
          .append(mMaxLimit).append(vUnit).toString();
      return false;
    } else {
      return true;
    }

  }

  /**
   * 检查最小值，不在可视范围内时默认通过
   *
   */
  protected boolean checkMinLimit(String vName, String vUnit) {

    // Same gating as the max check, but plain strings are measured by length() in chars, not by
    // GB2312 bytes.
    if (isVisible()) {//必须仅在可视范围内才可操作
      if (mMinLimit <= 0) {
        //无最小检验范围
        return true;//没有设置全部通过
      }
      if (mICombineView instanceof ICheckView) {
        //获取数据数量
        String rawValue = (String) getValue();
        // An empty or null selection counts 0; otherwise items are counted by commas, so "x,y"
        // gives 2.
        int valueCount = TextUtils.isEmpty(rawValue) ? 0 : rawValue.split(",").length;
        //检验判断长度
        return validateMinCount(vName, vUnit, valueCount);
      } else if (getValue() instanceof String) {
        //获取数据长度
        int valueCount = ((String) getValue()).length();
        //检验判断长度
        return validateMinCount(vName, vUnit, valueCount);
      } else if (getValue() instanceof java.util.List) {
        // List values need at least mMinLimit elements.
        int valueCount = ((java.util.List) getValue()).size();
        //检验判断长度
        return validateMinCount(vName, vUnit, valueCount);
      }

    }

    return true;
  }

  private boolean validateMinCount(String vName, String vUnit, int valueCount) {
    // The message has the same layout as the max-limit message, using the min-limit resource text
    // and mMinLimit.
    if (valueCount < mMinLimit) {
      mErrorText = new StringBuffer(vName).append(mContext.getString(R.string.validate_check_min_limit))
          .append(mMinLimit).append(vUnit).toString();
      return false;
    } else {
      return true;
    }
  }

  /**
   * 检验输入内容，当不可见时，仅在设置了requiredWhenInvisible时检验
   */
  protected boolean checkEmpty(String vName) {
    // A visible widget is checked only if required. A hidden one is checked only if
    // requiredWhenInvisible, and mRequired alone is then ignored.
    if (isVisible()) {
      if (mRequired) {
        return checkEmptyByType();
      }
    } else if (mRequiredWhenInvisible) {
      return checkEmptyByType();
    }
    return true;
  }

  protected boolean checkEmptyByType() {
    boolean result = false;
    T value = getValue();

    // Null always fails with the empty message.
    if (value == null) {
      mErrorText = mContext.getString(R.string.validate_check_empty);
      return false;
    }

    // Strings fail when StringUtil.isEmpty says so, and Lists fail when they have no elements. Any
    // other non-null type counts as filled.
    if (value instanceof String) {
      result = !StringUtil.isEmpty((String) value);
    } else if (value instanceof List) {
      result = !(((List) value).size() == 0);
    } else {
      result = true;
    }

    if (!result) {
      mErrorText = mContext.getString(R.string.validate_check_empty);
    }
    return result;
  }

  /**
   * 附加子类控件检验，由子类控件协助实现
   */
  protected boolean checkCombineView() {
    if (mICombineView == null) {
      return true;
    }

    //调用ICombineView的checkCombineView
    boolean result = true;
    // Hidden widgets skip the view's own extra checks.
    if (isVisible()) {
      result = mICombineView.checkCombineView();
    }
    return result;
  }

  /**
   * 获取控件的值
   */
  public T getValue() {
    if (mICombineView == null) {
      return null;
    }
    return mICombineView.getValue();
  }

  public Type getValueType() {
    if (mICombineView == null) {
      return null;
    }
    return mICombineView.getValueType();
  }

  /**
   * 设置控件值
   */
  public void setValue(T value) {

    if (mICombineView == null) {
      return;
    }

    // Null becomes "" only for String-typed views, so text views are cleared with an empty string
    // while other types receive null.
    if (value == null && String.class.equals(mICombineView.getValueType())) {
      value = (T) "";
    }
    mICombineView.setValue(value);
  }

  public boolean isEnable() {
    return mEnable;
  }

  /**
   * 业务控制此表单元素是否能编辑
   */
  @CallSuper
  public void setEnable(boolean enable) {

    if (mICombineView == null) {
      return;
    }

    // The flag is stored only when a view exists.
    mEnable = enable;
    mICombineView.setEnable(enable);
  }

  @CallSuper
  public void setReadOnly(boolean mReadOnly) {
    if (mICombineView == null) {
      return;
    }
    // Stored and pushed only when a view exists; setFormState drives this together with setEnable.
    this.mReadOnly = mReadOnly;
    mICombineView.setReadOnly(mReadOnly);
  }

  public boolean isVisible() {
    return mVisible;
  }

  /**
   * 业务控制表单是否可见，通过隐藏控件实现
   */
  @CallSuper
  public void setVisible(boolean visible) {
    // The flag is stored even without a view, so validation still treats the widget as hidden.
    // GONE also removes the view's layout space.
    this.mVisible = visible;
    if (getView() != null) {
      if (visible) {
        getView().setVisibility(View.VISIBLE);
      } else {
        getView().setVisibility(View.GONE);
      }
    }
  }

  /**
   * 获取控件的数据源对象
   */
  public Element getElement() {
    return mElement;
  }

  /**
   * 获取控件的状态
   */
  public int getFormState() {
    return mFormState;
  }

  /**
   * 设置表单状态
   */
  public void setFormState(int formState) {
    mFormState = formState;

    // STATE_EDIT falls through into STATE_REEDIT. Both re-enable and clear read-only only when
    // isEnable is configured true, so a widget configured as disabled stays disabled. STATE_READ
    // always disables the widget and makes it read-only. Afterwards showRequireTag re-reads the
    // required flags for the new state.
    switch (mFormState) {
      case FormState.STATE_EDIT:
        //设置为编辑态需要做的一些禁用属性的恢复
      case FormState.STATE_REEDIT:
        //设置为重置态需要做的一些禁用属性的恢复
        if (mElement.getWidget().getBooleanProperty("isEnable", true)) {
          setEnable(true);
          setReadOnly(false);
        }
        break;
      case FormState.STATE_READ:
        setEnable(false);
        setReadOnly(true);
        break;
    }
    //更新UI
    showRequireTag();
    // Hints are hidden in read state and shown in every other state.
    showHint();
  }

  public WidgetListener getWidgetListener() {
    return mWidgetListener;
  }

  public void setWidgetListener(WidgetListener widgetListener) {
    // The listener is stored before the null checks, so getWidgetListener returns it even when
    // nothing is hooked up.
    this.mWidgetListener = widgetListener;

    if (mICombineView == null || mWidgetListener == null) {
      return;
    }
    // These are two separate checks, not if/else, so a view that is both an ICheckView and an
    // AGFormButton gets both hooks.
    if ((mICombineView instanceof ICheckView)) {
      ((ICheckView) mICombineView).setOnItemSelectedListener(this::notifyItemSelected);
    }
    if (mICombineView instanceof AGFormButton) {
      ((AGFormButton) mICombineView).setOnItemClickListener(this::notifyItemClick);
    }

  }

  private void notifyItemSelected(String valueBefore, Object valueAfter,
                                  int currentPosition, boolean fromInitData) {
    // Reports the value before and after the selection; the position is not passed on.
    mWidgetListener.onValueChange(this, valueBefore, valueAfter, fromInitData);
  }

  private void notifyItemClick(String value, Object item
      , int currentPosition, boolean fromInitData) {
    // Passes the clicked position in the value-before slot together with the item; the string
    // value is not passed on.
    mWidgetListener.onValueChange(this, currentPosition, item, fromInitData);
  }

  public String[] getRelativeElementCodes() {
    // An unconfigured property splits to a single empty code, so the array is never empty.
    String[] relativeFieldCodes = mElement.getWidget().getStringProperty("relativeElement", "").split(",");
    return relativeFieldCodes;
  }

  /**
   * 设置启动activity时使用的REQUEST_CODE
   *
   * @param requestCode 用于控制启动的Activity
   */
  public void setRequestCode(int requestCode) {
    if (mICombineView == null) {
      return;
    }
    // Only IIntentView views take a request code; others ignore it.
    if (mICombineView instanceof IIntentView) {
      ((IIntentView) mICombineView).setRequestCode(requestCode);
    }
  }

  /**
   * 获取启动activity时使用的REQUEST_CODE，不支持时返回-1
   */
  public int getRequestCode() {
    if (mICombineView == null) {
      return -1;
    }
    // -1 for any view that is not an IIntentView.
    if (mICombineView instanceof IIntentView) {
      return ((IIntentView) mICombineView).getRequestCode();
    }
    return -1;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mICombineView == null) {
      return;
    }
    // The result is forwarded without comparing requestCode here; the view decides whether it
    // applies.
    if (mICombineView instanceof IIntentView) {
      ((IIntentView) mICombineView).onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Like onResume and onPause below, this forwards the lifecycle call only to IIntentView views;
   * for others it does nothing.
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
}
