/*
 * Holds the string keys for widget properties, each constant's value being the exact text compared
 * with a property's key. In the shown code only "filtermode" is compared, by
 * WidgetFactory.isFilterMode, which matches exactly and case-sensitively. Each key constant must
 * therefore keep the same spelling and case as the keys the Element properties carry.
 */
package com.ixderio.agmobile.busi.bpm.widget;

/**
 * The class holds only constants and no instance state. Its values are compile-time constants that
 * Java inlines into the classes using them, so changing a value requires recompiling those
 * callers.
 */
public class WidgetProperty {

    /**
     * WidgetFactory reads this key's value with Boolean.valueOf, which gives 1 for "true" in any
     * case and 0 for anything else. The factory repeats the key as a literal instead of using this
     * constant, so both must change together.
     */
    public static final String PROPERTY_IS_FILTERMODE = "filtermode";

    public static final String PROPERTY_TAG = "property_tag";

    // 标题文字
    public static final String PROPERTY_TITLE = "title";
    // 标题文字颜色
    public static final String PROPERTY_TITLE_TEXT_COLOR = "titleTextColor";
    // 标题文字尺寸
    public static final String PROPERTY_TITLE_TEXT_SIZE = "titleTextSize";

    // 清空按钮
    public static final String PROPERTY_SHOW_CLEANBTN = "showcleanbtn";
    // 模板按钮
    public static final String PROPERTY_IS_TEMPLATE_BTN_SHOW = "showTemplateBtn";
    // 跳转活动
    public static final String PROPERTY_JUMP_TO_ACTIVITY = "jumpToActivity";
    // 图层仓库
    public static final String PROPERTY_LAYER_REPOSITORY = "layerRepository";
    // 定位服务
    public static final String PROPERTY_LOCATION_MANAGER = "locationManager";
    // 地址转换器
    public static final String PROPERTY_LOCATION_TRANSFORMER = "locationTransformer";

    // Map Button
    public static final String PROPERTY_MAPBUTTON_GLOBAL = "globalButton";
    public static final String PROPERTY_MAPBUTTON_LOCATION_VIEW = "locationViewButton";
    public static final String PROPERTY_MAPBUTTON_ACTION_ORIGIN = "actionOriginButton";
    public static final String PROPERTY_MAPBUTTON_LAYER_VIEW = "layerViewButton";

    // 地图查询模式
    public static final String PROPERTY_MAP_QUERY_MODE = "mapQueryMode";
    // 地图选择模式
    public static final String PROPERTY_MAP_SELECT_MODE = "mapSelectMode";
    // 地图跳转活动页面
    public static final String PROPERTY_MAP_JUMP_ACTIVITY = "mapJumpActivity";
    // 是否允许旋转地图
    public static final String PROPERTY_ENABLE_MAP_ROTATE = "enableMapRotate";


    //下拉框数据组装样式
    public static final String PROPERTY_MODE = "mode";

    //字典树查询接口
    public static final String PROPERTY_SERVICE_URL = "serviceUrl";
    //字典树的请求key
    public static final String PROPERTY_REQUEST_KEY = "requestKey";

    //地图控件是否显示导航
    public static final String PROPERTY_NAVIGATE_SHOW = "navigateShow";

    //字典树初始化数据
    public static final String PROPERTY_INIT_DATA = "initData";

    // 缩放比例
    public static final String PROPERTY_ZOOM_SCALE = "zoomScale";
    // 是否显示地图
    public static final String PROPERTY_IS_SHOW_MAP = "isShowMap";
    // 是否自动定位
    public static final String PROPERTY_AUTO_LOCATE = "autoLocate";
    // 是否显示定位文字
    public static final String PROPERTY_IS_SHOW_LOCATION_TEXT = "isShowLocationText";

    //字典树数据类型
    public static final String PROPERTY_DICT_TYPE_CODE = "dictTypeCode";
    //字典树数据
    public static final String PROPERTY_DICT_ARR = "dictArray";

    /**
     * The required and requiredWhenInvisible keys are separate strings, so setting one does not
     * set the other.
     */
    public static final String PROPERTY_EXTRA_TITLE = "extraTitle";
    public static final String PROPERTY_IS_ENABLE = "isEnable";
    public static final String PROPERTY_IS_QUERYABLE = "isQueryable";
    /**
     * The key text is "required", without the is prefix used by isEnable, isQueryable and
     * isVisible, so here the constant name and the key text differ.
     */
    public static final String PROPERTY_IS_REQUIRED = "required";
    public static final String PROPERTY_IS_REQUIRED_WHEN_INVISIBLE = "requiredWhenInvisible";
    public static final String PROPERTY_IS_VISIBLE = "isVisible";
    public static final String PROPERTY_DATA_CLASS_NAME = "dataClassName";
    public static final String PROPERTY_DEFAULT_VALUE = "defaultValue";
    public static final String PROPERTY_DEFAULT_SELECTION = "defaultSelection";
    public static final String PROPERTY_LIST_DATA_URL = "listDataUrl";

    /**
     * allowTextInput and the three array keys after it share the MULTICHECK prefix in their
     * constant names but not in their key text, so lookups must use the text shown here.
     */
    public static final String PROPERTY_MULTICHECK_ALLOW_TEXTINPUT = "allowTextInput";
    public static final String PROPERTY_MULTICHECK_TEXT_INPUT_CODES = "textInputCodes";// 字典编号数组
    public static final String PROPERTY_MULTICHECK_TEXT_INPUT_LABELS = "textInputLabels";// 字典名称数组
    public static final String PROPERTY_MULTICHECK_TEXT_INPUT_HINTS = "textInputHints";// 字典备注文字数组

    public static final String PROPERTY_COLUMN_COUNT = "columnCount";

    /**
     * These head and foot dictionary arrays are keys distinct from dictArray above, so each is
     * looked up on its own.
     */
    public static final String PROPERTY_FOOT_DICT_ARR = "footDictArr";
    public static final String PROPERTY_HEAD_DICT_ARR = "headDictArr";
    public static final String PROPERTY_SHOW_BUTTON = "showButton";
    public static final String PROPERTY_BUTTON_TEXT = "buttonText";

    // 是否显示字典的子项
    public static final String PROPERTY_SHOW_DICT_CHILDREN = "showDictChildren";
    // 是否允许取消选中
    public static final String PROPERTY_ALLOW_CANCEL_CHECK = "allowCancelCheck";
    // 是否支持通用模板
    public static final String PROPERTY_TEMPLATES_COMMON = "templatesCommon";

    // 是否启用蓝牙
    public static final String PROPERTY_BLUETOOTH_ENABLE = "bluetoothEnable";

    // 最小限制
    public static final String PROPERTY_MIN_LIMIT = "minLimit";
    // 最大限制
    public static final String PROPERTY_MAX_LIMIT = "maxLimit";

    // 高度
    public static final String PROPERTY_HEIGHT = "height";

    // 提示语
    public static final String PROPERTY_HINT = "tips";
    // 提示语文字颜色
    public static final String PROPERTY_HINT_TEXT_COLOR = "tipsTextColor";
    // 提示语文字尺寸
    public static final String PROPERTY_HINT_TEXT_SIZE = "tipsTextSize";

    // 可输入的字符
    public static final String PROPERTY_TEXT_DIGITS = "textDigits";
    // 文本输入类型
    public static final String PROPERTY_TEXT_INPUT_TYPE = "textInputType";

    // 正则表达式
    public static final String PROPERTY_REGEX = "regex";
    // 正则表达式校验失败时的提示语
    public static final String PROPERTY_REGEX_REMARK = "regexRemark";

    // 最小期望高度
    public static final String PROPERTY_MIN_HEIGHT = "minHeight";

    // 视频时长
    public static final String PROPERTY_VIDEO_DURATION = "videoDuration";
    // 视频质量
    public static final String PROPERTY_VIDEO_QUALITY = "videoQuality";

    // 时间格式
    public static final String PROPERTY_FORMAT_VALUE = "formatValue";
    /**
     * Pairs with formatValue above under the time format comment: these are two distinct keys, one
     * named for the stored value and one for display.
     */
    public static final String PROPERTY_FORMAT_DISPLAY = "formatDisplay";

    /**
     * The bare key "url" differs from serviceUrl and listDataUrl, so the three are matched
     * independently.
     */
    public static final String PROPERTY_URL = "url";

    // 关联元素
    public static final String PROPERTY_RELATIVE_ELEMENT = "relativeElement";
    // 返回字典编码
    public static final String PROPERTY_RETURN_DICT_CODE = "returnDictCode";

    // 备注
    public static final String PROPERTY_REMARK = "remark";
}
