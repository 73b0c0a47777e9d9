package com.ixderio.agmobile.common.view.skin;

import android.app.Application;
import android.content.Context;
import android.support.annotation.BoolRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 换肤管理：所有控件通过它加载布局，并记录当前使用的皮肤。
 * The instance is created on first use, so views inflated before {@link #init(Application)} work
 * too; init only remembers the application.
 */
public class SkinManager {

    private static volatile SkinManager instance;

    private Application application;
    private String skinName = "";
    private int skinStrategy = -1;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (instance == null) {
            synchronized (SkinManager.class) {
                if (instance == null) {
                    instance = new SkinManager();
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        getInstance().application = application;
    }

    /**
     * Inflates layoutId and attaches it to parent when parent is not null, like
     * {@link LayoutInflater#inflate(int, ViewGroup)}.
     */
    public View inflate(Context context, @LayoutRes int layoutId, ViewGroup parent) {
        return inflate(context, layoutId, parent, parent != null);
    }

    public View inflate(Context context, @LayoutRes int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutId, parent, attachToRoot);
    }

    public boolean getBoolean(Context context, @BoolRes int resId) {
        return context.getResources().getBoolean(resId);
    }

    /**
     * Selects the skin by name; strategy tells where its resources come from. The choice is kept
     * for the running process.
     */
    public void loadSkin(String name, int strategy) {
        skinName = name == null ? "" : name;
        skinStrategy = strategy;
    }
}
