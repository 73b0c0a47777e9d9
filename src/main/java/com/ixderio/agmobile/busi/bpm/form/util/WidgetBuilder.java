/*
 * Builds the WidgetModel that describes a form control: a widget code and name, a list of string
 * key-value Property entries, and a map of object-valued settings. Each typed setter writes one
 * fixed key through addProperty. Its overloads turn booleans into 1 or 0 and numbers into their
 * String.valueOf text, while any argument that is not a String or a primitive goes to the object
 * map instead of the property list. Several setters take varargs and store them as one
 * comma-separated string via join. build returns the same WidgetModel, so later calls still change
 * it.
 */
package com.ixderio.agmobile.busi.bpm.form.util;

import com.ixderio.agmobile.busi.bpm.common.model.JumpItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;
import com.ixderio.agmobile.common.lib.location.ILocationTransform;
import com.ixderio.agmobile.common.view.template.Template;
import com.google.gson.Gson;

import io.realm.RealmList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 表单控件构造器
 *
 */

public class WidgetBuilder {

    private WidgetModel widgetModel;

    /**
     * Creates both containers up front so every setter can write to them without null checks.
     */
    public WidgetBuilder() {
        widgetModel = new WidgetModel();
        widgetModel.setProperties(new RealmList<Property>());
        widgetModel.setObjMap(new HashMap<String, Object>());
    }

    public WidgetBuilder(String widgetCode) {
        this();
        widgetCode(widgetCode);
    }

    public WidgetBuilder widgetCode(String widgetCode) {
        widgetModel.setWidgetCode(widgetCode);
        return this;
    }

    public WidgetBuilder widgetName(String widgetName) {
        widgetModel.setWidgetName(widgetName);
        return this;
    }

    public WidgetBuilder addProperty(String key, String value) {
        Property property = new Property(key, value);
        // Acts as an upsert. When an equal Property is already present, it is overwritten at the
        // index of the first equal entry, so list order is kept; otherwise the new entry goes at
        // the end. Property.equals decides what counts as equal.
        if (widgetModel.getProperties().contains(property)) {
            int index = widgetModel.getProperties().indexOf(property);
            widgetModel.getProperties().set(index, property);
        } else {
            widgetModel.getProperties().add(property);
        }

        return this;
    }

    /**
     * Object-valued settings live in a HashMap, so a repeated key keeps only the latest value.
     * These entries never appear in the property list.
     */
    public WidgetBuilder addObjProperty(String key, Object value) {
        widgetModel.getObjMap().put(key, value);
        return this;
    }

    public WidgetBuilder addProperty(String key, boolean value) {
        // Booleans are stored as the strings 1 and 0; for example, isRequired(true) stores
        // required=1.
        return addProperty(key, value ? "1" : "0");
    }

    public WidgetBuilder addProperty(String key, int value) {
        return addProperty(key, String.valueOf(value));
    }

    public WidgetBuilder addProperty(String key, float value) {
        // String.valueOf keeps the decimal form, so 2f is stored as 2.0, while the int overload
        // stores 2.
        return addProperty(key, String.valueOf(value));
    }

    public WidgetBuilder addProperty(String key, double value) {
        return addProperty(key, String.valueOf(value));
    }


    /**
     * Java picks the most specific overload, so String, boolean, int, float and double arguments
     * go to the property list and only other object types land here. A boxed Integer variable also
     * lands here, because matching Object by subtyping is preferred over unboxing to int.
     */
    public WidgetBuilder addProperty(String key, Object atlasConfig) {
        return addObjProperty(key, atlasConfig);
    }

    public WidgetBuilder deleteProperty(String key) {
        // Removes only the first entry whose key matches and then stops. The object map is not
        // touched, so a key set through addObjProperty remains.
        Iterator<Property> itr = widgetModel.getProperties().iterator();
        while (itr.hasNext()) {
            Property p = itr.next();
            if (p.getKey().equals(key)) {
                itr.remove();
                break;
            }
        }
        return this;
    }

    public WidgetBuilder properties(RealmList<Property> props) {
        widgetModel.getProperties().clear();
        widgetModel.getProperties().addAll(props);
        return this;
    }

    public WidgetBuilder properties(List<Property> props) {
        widgetModel.getProperties().clear();
        widgetModel.getProperties().addAll(props);
        return this;
    }

    /**
     * Joins the texts with the divider and drops one trailing character
     * if the result ends with the divider.
     *
     * @param divider
     * @param texts
     * @return
     */
    protected String join(String divider, String... texts) {
        // Appends the divider after every text. For example, join(",", "a", "b") first builds a,b,
        // and the trim below yields a,b. With no texts the result is the empty string.
        StringBuilder sb = new StringBuilder();
        for (String t : texts) {
            sb.append(t);
            sb.append(divider);
        }
        String result = sb.toString();
        if (result.endsWith(divider)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public WidgetModel build() {
        return widgetModel;
    }

    public WidgetBuilder title(String title) {
        return addProperty("title", title);
    }

    /**
     * 控件标题字体大小
     *
     * @param
     * @return
     */
    public WidgetBuilder titleTextSize(int size) {
        return addProperty("titleTextSize", size);
    }

    /**
     * 控件标题字体颜色
     *
     * @param
     * @return
     */
    public WidgetBuilder titleTextColor(int color) {
        // The int color is stored as its decimal text, so a color with the top bit set, such as
        // 0xFF000000, is stored as -16777216.
        return addProperty("titleTextColor", color);
    }

    public WidgetBuilder isEnable(boolean flag) {
        return addProperty("isEnable", flag);
    }

    public WidgetBuilder isVisible(boolean flag) {
        return addProperty("isVisible", flag);
    }

    public WidgetBuilder hint(String hint) {
        // Stored under tips, not hint; the hint size and color setters likewise write tipsTextSize
        // and tipsTextColor.
        return addProperty("tips", hint);
    }

    /**
     * 控件提示字体大小
     *
     * @param
     * @return
     */
    public WidgetBuilder hintTextSize(int size) {
        return addProperty("tipsTextSize", size);
    }

    /**
     * 控件提示字体颜色
     *
     * @param
     * @return
     */
    public WidgetBuilder hintTextColor(int color) {
        return addProperty("tipsTextColor", color);
    }

    public WidgetBuilder setTag(String propertyTag) {
        // Written under the key property_tag; this setter adds a property and has nothing to do
        // with a view tag.
        return addProperty("property_tag", propertyTag);
    }

    public WidgetBuilder remark(String remark) {
        return addProperty("remark", remark);
    }

    public WidgetBuilder isRequired(boolean flag) {
        return addProperty("required", flag);
    }

    public WidgetBuilder isShowTemplate(boolean flag) {
        return addProperty("showTemplateBtn", flag);
    }

    public WidgetBuilder isFilterMode(boolean flag) {
        return addProperty("filtermode", flag);
    }

    public WidgetBuilder isRequiredWhenInvisible(boolean flag) {
        return addProperty("requiredWhenInvisible", flag);
    }

    public WidgetBuilder textInputType(String inputType) {
        return addProperty("textInputType", inputType);
    }

    public WidgetBuilder digits(String digits) {
        return addProperty("textDigits", digits);
    }

    public WidgetBuilder listDataUrl(String url) {
        return addProperty("listDataUrl", url);
    }

    public WidgetBuilder dataClassName(String dataClassName) {
        return addProperty("dataClassName", dataClassName);
    }

    /**
     * 下拉选择选项
     *
     * @param dictItems
     * @return
     */
    public WidgetBuilder dictArray(List<DictItem> dictItems) {
        // Gson serializes the items to a JSON array string, which is stored under dictArray.
        // dictArrayJson writes the same key, so whichever of the two runs last wins.
        Gson gson = new Gson();
        String json = gson.toJson(dictItems);
        return dictArrayJson(json);
    }

    public WidgetBuilder dictArrayJson(String dictArrayJson) {
        return addProperty("dictArray", dictArrayJson);
    }

    public WidgetBuilder headDictArray(String headDictArrayJson) {
        return addProperty("headDictArr", headDictArrayJson);
    }

    public WidgetBuilder footDictArray(String footDictArrayJson) {
        return addProperty("footDictArr", footDictArrayJson);
    }

    public WidgetBuilder maxLimit(int maxLimit) {
        return addProperty("maxLimit", maxLimit);
    }

    public WidgetBuilder minLimit(int minLimit) {
        return addProperty("minLimit", minLimit);
    }

    public WidgetBuilder regex(String regex) {
        return addProperty("regex", regex);
    }

    public WidgetBuilder regexRemark(String regexRemark) {
        return addProperty("regexRemark", regexRemark);
    }

    public WidgetBuilder dictTypeCode(String dictTypeCode) {
        return addProperty("dictTypeCode", dictTypeCode);
    }

    public WidgetBuilder returnDictCode(boolean returnDictCode) {
        return addProperty("returnDictCode", returnDictCode);
    }

    public WidgetBuilder showDictChildren(boolean showDictChildren) {
        return addProperty("showDictChildren", showDictChildren);
    }

    public WidgetBuilder isQueryable(boolean isQueryable) {
        return addProperty("isQueryable", isQueryable);
    }

    public WidgetBuilder allowTextInput(boolean allowTextInput) {
        return addProperty("allowTextInput", allowTextInput);
    }

    public WidgetBuilder textInputCodes(String... textInputCodes) {
        // Stored as one comma-separated string; for example, codes a and b become a,b.
        String values = join(",", textInputCodes);
        return addProperty("textInputCodes", values);
    }

    public WidgetBuilder textInputLabels(String... textInputLabels) {
        String values = join(",", textInputLabels);
        return addProperty("textInputLabels", values);
    }

    public WidgetBuilder textInputHints(String... textInputHints) {
        String values = join(",", textInputHints);
        return addProperty("textInputHints", values);
    }

    public WidgetBuilder allowCancelCheck(boolean flag) {
        return addProperty("allowCancelCheck", flag);
    }

    /**
     * Written under relativeElement, in the singular, as one comma-joined string of ids.
     */
    public WidgetBuilder relativeElements(String... relativeElementIds) {
        String value = join(",", relativeElementIds);
        return addProperty("relativeElement", value);
    }

    public WidgetBuilder buttonText(String buttonText) {
        return addProperty("buttonText", buttonText);
    }

    public WidgetBuilder showButton(boolean show) {
        return addProperty("showButton", show);
    }

    public WidgetBuilder url(String url) {
        return addProperty("url", url);
    }

    public WidgetBuilder requestKey(String requestKey) {
        return addProperty("requestKey", requestKey);
    }

    public WidgetBuilder isShowMap(boolean isShowMap) {
        return addProperty("isShowMap", isShowMap);
    }

    public WidgetBuilder isShowLocationText(boolean isShowLocationText) {
        return addProperty("isShowLocationText", isShowLocationText);
    }

    public WidgetBuilder zoomScale(double zoomScale) {
        return addProperty("zoomScale", zoomScale);
    }

    public WidgetBuilder autoLocate(boolean autoLocate) {
        return addProperty("autoLocate", autoLocate);
    }

    public WidgetBuilder serviceUrl(String serviceUrl) {
        return addProperty("serviceUrl", serviceUrl);
    }

    /**
     * A call with exactly one String picks the fixed-arity overload above; two or more strings
     * come here and are joined with commas under the same serviceUrl key.
     */
    public WidgetBuilder serviceUrl(String... serviceUrls) {
        String value = join(",", serviceUrls);
        return addProperty("serviceUrl", value);
    }

    public WidgetBuilder formatDisplay(String format) {
        return addProperty("formatDisplay", format);
    }

    public WidgetBuilder formatValue(String format) {
        return addProperty("formatValue", format);
    }

    public WidgetBuilder defaultValue(String defaultValue) {
        return addProperty("defaultValue", defaultValue);
    }

    public WidgetBuilder isShowClean(boolean isShowClean) {
        // The key written is showcleanbtn, so lookups must use that spelling rather than the
        // method name.
        return addProperty("showcleanbtn", isShowClean);
    }

    public WidgetBuilder defaultSelection(int defaultSelect) {
        return addProperty("defaultSelection", defaultSelect);
    }

    public WidgetBuilder mode(String mode) {
        return addProperty("mode", mode);
    }

    public WidgetBuilder extraTitle(String... extraTitles) {
        String values = join(",", extraTitles);
        return addProperty("extraTitle", values);
    }

    public WidgetBuilder height(int height) {
        return addProperty("height", height);
    }

    public WidgetBuilder minHeight(int minHeight) {
        return addProperty("minHeight", minHeight);
    }
    public WidgetBuilder columnCount(int columnCount){
        return addProperty("columnCount",columnCount);
    }

    /**
     * initData takes an Object, so the value is kept in the object map rather than as a string
     * property.
     */
    public WidgetBuilder initData(Object initData) {
        return addProperty("initData", initData);
    }

    public WidgetBuilder videoQuality(double videoQuality) {
        return addProperty("videoQuality", videoQuality);
    }

    public WidgetBuilder videoDuration(double videoDuration) {
        return addProperty("videoDuration", videoDuration);
    }

    public WidgetBuilder enableBluetooth(boolean enableBluetooth) {
        // The key is bluetoothEnable, with the words in the reverse order of the method name.
        return addProperty("bluetoothEnable", enableBluetooth);
    }

    public WidgetBuilder enableMapRotate(boolean enableMapRotate) {
        return addProperty("enableMapRotate", enableMapRotate);
    }

    /**
     * @param jumpItem {@link JumpItem}
     * @return
     */
    public WidgetBuilder jumpActivity(JumpItem jumpItem) {
        // The JumpItem is kept as an object in the object map under jumpToActivity, unlike
        // mapJumpActivity below, whose String argument becomes a string property.
        return addProperty("jumpToActivity", jumpItem);
    }

    public WidgetBuilder mapJumpActivity(String s) {
        return addProperty("mapJumpActivity",s);
    }

    public WidgetBuilder setTemplates(List<Template> templates) {
        // The template list is a List, not a String, so it is kept whole in the object map.
        return addProperty("templatesCommon", templates);
    }

    public WidgetBuilder setNavigateShow(boolean showNavigateBtn) {
        return addProperty("navigateShow", showNavigateBtn);
    }

    /**
     * 定位管理器
     *
     * @param locationManager
     * @return
     */
    public WidgetBuilder locationManager(String locationManager) {
        return addProperty("locationManager", locationManager);
    }

    /**
     * 定位转换器
     *
     * @param locationTransformer {@link ILocationTransform}
     * @return
     */
    public WidgetBuilder locationTransformer(ILocationTransform locationTransformer) {
        // Stored in the object map, so the transformer instance itself is kept, not a string form
        // of it.
        return addProperty("locationTransformer", locationTransformer);
    }

    public WidgetBuilder mapSelectMode(int mode){
        return addProperty("mapSelectMode",mode);
    }

    public WidgetBuilder mapQueryMode(String mode) {
        return addProperty("mapQueryMode",mode);
    }
}
