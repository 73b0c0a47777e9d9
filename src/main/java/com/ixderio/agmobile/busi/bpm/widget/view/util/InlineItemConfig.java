/*
 * Holds the settings for one inline_item element, and InlineGroupElementBuilder.addItem reads its
 * package-private fields directly. The defaults describe a single-choice spinner: mode 1, index 0
 * preselected, at most one pick, and no clearing. They also show the more button, leave the item
 * not required and return dict codes. Constructors and chained setters override these values.
 */
package com.ixderio.agmobile.busi.bpm.widget.view.util;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;

import java.util.List;

/**
 * 行内表单项配置
 */

public class InlineItemConfig{
    String mode = "1";//表单类型
    String code;//code
    String title;//名称
    boolean showButton = true;//是否显示更多按钮
    boolean required = false;  //是否必填
    /**
     * Used only when dictTypeCode is null or empty; otherwise addItem ignores this list.
     */
    List<DictItem> dictItems;//字典项列表，未设置字典类型编码时使用
    int defaultSelection = 0;//默认选择
    boolean allowCancelCheck = false;//是否允许取消选择
    boolean returnDictCode = true;//是否返回字典的code值
    int maxLimit = 1;//最多可选择的项数
    String dictTypeCode;//来自字典
    String extraTitle = null;//额外的标题

    public InlineItemConfig() {
    }

    public InlineItemConfig(String mode, String code, String title) {
        this.mode = mode;
        this.code = code;
        this.title = title;
    }

    public InlineItemConfig(String mode, String code, String title,List<DictItem> dictItems) {
        this.mode = mode;
        this.code = code;
        this.title = title;
        this.dictItems = dictItems;
    }

    public InlineItemConfig(String mode, String code, String title,List<DictItem> dictItems, boolean required) {
        this.mode = mode;
        this.code = code;
        this.title = title;
        this.required = required;
        this.dictItems = dictItems;
    }

    public InlineItemConfig(String mode, String code, String title,boolean required) {
        this.mode = mode;
        this.code = code;
        this.title = title;
        this.required = required;
    }

    public InlineItemConfig mode(String mode) { this.mode = mode; return this;}

    public InlineItemConfig code(String code) { this.code = code; return this;}

    /**
     * Also fills code while it is still null. new InlineItemConfig().name("A") gives code and
     * title A, but after code("x") the code stays x.
     */
    public InlineItemConfig name(String name) { this.title = name;if (code==null)code = name; return this;}

    public InlineItemConfig showMoreButton(boolean showMoreButton) {
        this.showButton = showMoreButton;
        return this;
    }

    public InlineItemConfig required(boolean required) {
        this.required = required;
        return this;
    }

    public InlineItemConfig dictArray(List<DictItem> dictItems) {
        this.dictItems = dictItems;
        return this;
    }

    public InlineItemConfig dictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
        return this;
    }

    public InlineItemConfig defaultSelection(int defaultSelection) {
        this.defaultSelection = defaultSelection;
        return this;
    }

    public InlineItemConfig allowCancelCheck(boolean allowCancelCheck) {
        this.allowCancelCheck = allowCancelCheck;
        return this;
    }

    public InlineItemConfig maxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        return this;
    }
}
