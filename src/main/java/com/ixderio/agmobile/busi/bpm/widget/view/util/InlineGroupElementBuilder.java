/*
 * Fluent builder for an element of widget type inline_group whose child elements are inline_item
 * widgets, each told apart by a mode string: 100 for titles, 101 for subtitles, 1 for spinners, 2
 * for text and 3 for switches. The builder-level showButton, required, extraTitle and
 * returnDictCode values are copied into each spinner, switch or text item at the moment it is
 * added. Those setters must therefore be called before the add calls they should affect. Items
 * added from an InlineItemConfig carry their own values instead.
 */
package com.ixderio.agmobile.busi.bpm.widget.view.util;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;

import java.util.List;

/**
 * 表单组件构造器
 */

public class InlineGroupElementBuilder extends ElementBuilder {
    /**
     * Defaults for items added later; changing them does not alter items already added.
     */
    protected boolean showButton = true;
    protected boolean required = false;
    protected boolean returnDictCode = true;
    protected String extraTitle = "";

    public InlineGroupElementBuilder(){
        init();
    }

    public InlineGroupElementBuilder(String elementCode) {
        super(elementCode);
        init();
    }

    /**
     * Both constructors call this, so the group widget is set before any child is added.
     */
    protected void init() {
        widget(new WidgetBuilder("inline_group").build());
    }

    public InlineGroupElementBuilder showButton(boolean showButton) {
        this.showButton = showButton;
        return this;
    }

    public InlineGroupElementBuilder required(boolean required) {
        this.required = required;
        return this;
    }

    public InlineGroupElementBuilder extraTitle(String extraTitle) {
        this.extraTitle = extraTitle;
        return this;
    }

    public InlineGroupElementBuilder returnDictCode(boolean returnDictCode) {
        this.returnDictCode = returnDictCode;
        return this;
    }

    public InlineGroupElementBuilder addTitle(String elementCode) {
        return addTitle(elementCode, elementCode);
    }

    /**
     * Title and subtitle items take only a code and a caption; the builder-level defaults are not
     * applied to them.
     */
    public InlineGroupElementBuilder addTitle(String elementCode, String elementName) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").mode("100").title(elementName).build()
                ).build());
        return this;
    }

    public InlineGroupElementBuilder addSubtitle(String elementCode) {
        return addSubtitle(elementCode, elementCode);
    }

    public InlineGroupElementBuilder addSubtitle(String elementCode, String elementName) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").mode("101").title(elementName).build()
                ).build());
        return this;
    }

    /**
     * Spinner items are single choice: index 0 is preselected, at most one entry may be chosen,
     * and the choice cannot be cleared.
     */
    public InlineGroupElementBuilder addSpinnerItem(String elementCode, String elementName, String dictTypeCode) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").title(elementName)
                        .mode("1").defaultSelection(0).allowCancelCheck(false).maxLimit(1)
                        .showButton(showButton).isRequired(required).extraTitle(extraTitle)
                        .returnDictCode(returnDictCode)
                        .dictTypeCode(dictTypeCode)
                        .build()
                ).build());
        return this;
    }

    public InlineGroupElementBuilder addSpinnerItem(String elementCode, String elementName, List<DictItem> dictItems) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").title(elementName)
                        .mode("1").defaultSelection(0).allowCancelCheck(false).maxLimit(1)
                        .showButton(showButton).isRequired(required).extraTitle(extraTitle)
                        .returnDictCode(returnDictCode)
                        .dictArray(dictItems)
                        .build()
                ).build());
        return this;
    }

    /**
     * elementName must be at least as long as elementCode, while a shorter dictTypeCode array
     * reuses its last entry. With three codes and two dict types, the items use types 0, 1 and 1.
     * An empty dictTypeCode array gives index -1 and throws.
     */
    public InlineGroupElementBuilder addSpinnerItems(String elementCode[], String elementName[], String dictTypeCode[]) {
        for (int i = 0; i < elementCode.length; i++) {
            addSpinnerItem(elementCode[i], elementName[i], dictTypeCode[Math.min(dictTypeCode.length - 1, i)]);
        }
        return this;
    }

    /**
     * Same index rule as the array overload above, applied to dictItemList, so one shared list can
     * serve every item.
     */
    public InlineGroupElementBuilder addSpinnerItems(String elementCode[], String elementName[], List<DictItem>[] dictItemList) {
        for (int i = 0; i < elementCode.length; i++) {
            addSpinnerItem(elementCode[i], elementName[i], dictItemList[Math.min(dictItemList.length - 1, i)]);
        }
        return this;
    }

    public InlineGroupElementBuilder addSwitchItem(String elementCode, String elementName) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").title(elementName)
                        .mode("3").showButton(showButton).isRequired(required).extraTitle(extraTitle)
                        .returnDictCode(returnDictCode)
                        .build()
                ).build());
        return this;
    }

    public InlineGroupElementBuilder addTextItem(String elementCode, String elementName) {
        addChildElement(new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("inline_item").title(elementName)
                        .mode("2").showButton(showButton).isRequired(required).extraTitle(extraTitle)
                        .returnDictCode(returnDictCode)
                        .build()
                ).build());
        return this;
    }

    /**
     * Every widget setting comes from the config rather than the builder-level defaults, and
     * item.code becomes the element code.
     */
    public InlineGroupElementBuilder addItem(InlineItemConfig item){
        WidgetBuilder widgetBuilder = new WidgetBuilder("inline_item").title(item.title)
                .mode(item.mode).showButton(item.showButton).isRequired(item.required)
                .defaultSelection(item.defaultSelection).allowCancelCheck(item.allowCancelCheck)
                .extraTitle(item.extraTitle)
                .returnDictCode(item.returnDictCode)
                .maxLimit(item.maxLimit);
        // A non-empty dictTypeCode takes precedence; the inline dictItems are used only when it is
        // null or empty.
        if (TextUtils.isEmpty(item.dictTypeCode)) widgetBuilder.dictArray(item.dictItems);
        else widgetBuilder.dictTypeCode(item.dictTypeCode);
        addChildElement(new ElementBuilder(item.code)
                .widget(widgetBuilder.build())
                .build());
        return this;
    }

    public InlineGroupElementBuilder addItems(List<InlineItemConfig> list){
        // Items are added in list order, which becomes their order in the group.
        for (InlineItemConfig config : list) addItem(config);
        return this;
    }
}
