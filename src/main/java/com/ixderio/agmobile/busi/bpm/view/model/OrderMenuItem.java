package com.ixderio.agmobile.busi.bpm.view.model;

/**
 * One entry of the view's sort menu: the shown name, the field to sort on and the order
 * ("asc"/"desc").
 */
public class OrderMenuItem {

    private String name;
    private String field;
    private String order;

    public OrderMenuItem(String name, String field, String order) {
        this.name = name;
        this.field = field;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getOrder() {
        return order;
    }
}
