package com.ixderio.common.common.model;

import com.ixderio.common.common.widget.BaseFormWidget;

/**
 * One failed field of a form check: the form page it is on, its widget, its title and the message.
 */
public class WidgetTipsBean {

    private int page;
    private BaseFormWidget widget;
    private String title;
    private String msg;

    public WidgetTipsBean(int page, BaseFormWidget widget, String title, String msg) {
        this.page = page;
        this.widget = widget;
        this.title = title;
        this.msg = msg;
    }

    public int getPage() {
        return page;
    }

    public BaseFormWidget getWidget() {
        return widget;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
