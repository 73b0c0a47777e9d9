package com.ixderio.common.common.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One entry of a home menu: its name, its icon and the activity it opens with the extras added
 * through addParam.
 */
public class MenuItem {

    private final String name;
    private final int icon;
    private final Class<?> target;
    private final Bundle params = new Bundle();

    public MenuItem(String name, int icon, Class<?> target) {
        this.name = name;
        this.icon = icon;
        this.target = target;
    }

    public MenuItem addParam(String key, int value) {
        params.putInt(key, value);
        return this;
    }

    public MenuItem addParam(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public MenuItem addParam(String key, boolean value) {
        params.putBoolean(key, value);
        return this;
    }

    public MenuItem addParam(String key, ArrayList<Integer> value) {
        params.putIntegerArrayList(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getTarget() {
        return target;
    }

    /**
     * The extras for the target activity's intent.
     */
    public Bundle getParams() {
        return params;
    }
}
