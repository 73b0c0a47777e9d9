/*
 * Composite form widget that builds its child widgets in init, keys them by element code in
 * insertion order, and stacks their views in one vertical container that it returns as its own
 * view. Enable state, form state, validation and the destroy, resume and pause calls fan out from
 * the kit to each stored child, so a kit nested in another kit is reached recursively. The
 * constructor fixes the order: base setup, then init registers children, then their views are
 * added. setFormView later stores the form view and triggers initChildrenData.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.IFormContract;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 基础的由小部件组成的组合部件套件类，拥有一个存放小部件的集合,该部件的enable和FormState将自动代替到其内部(包括内部内部)小部件中
 *
 */
public abstract class BaseFormWidgetKit extends BaseFormWidget<Map<String,String>, Object> {

    /**
     * Children keyed by element code. LinkedHashMap keeps registration order, and that order
     * drives view placement, validation and lifecycle calls. Stays null until addChildren is first
     * called.
     */
    protected LinkedHashMap<String, BaseFormWidget> childrenMap;

    /**
     * 部件内容面板
     */
    protected ViewGroup container;

    /**
     * 表单视图
     */
    protected IFormContract.View formView;

    /**
     * init runs inside this constructor, before any subclass field initializers, so the children
     * it creates cannot rely on subclass fields assigned in their declarations.
     */
    public BaseFormWidgetKit(Context context, Element element) {
        super(context, element, null);
        init();
        addChildrenView();
    }

    /**
     * 创建子部件，在构造时、添加子部件视图之前调用
     */
    public abstract void init();

    /**
     * 保存内部子部件
     * @param children
     */
    protected void addChildren(BaseFormWidget... children){
        if (childrenMap == null){
            childrenMap = new LinkedHashMap<>();
        }
        // A duplicate element code replaces the earlier child but keeps its earlier position,
        // because putting an existing key again does not change LinkedHashMap order.
        for (BaseFormWidget child : children){
            childrenMap.put(child.getElement().getElementCode(),child);
        }
    }

    protected void addChildren(List<BaseFormWidget> children){
        if (childrenMap == null){
            childrenMap = new LinkedHashMap<>();
        }
        for (BaseFormWidget child : children){
            childrenMap.put(child.getElement().getElementCode(),child);
        }
    }

    /**
     * 往布局中添加子部件的视图
     */
    protected void addChildrenView(){
        // A subclass may assign its own container in init. Otherwise a vertical LinearLayout that
        // fills the width and wraps its height is created here.
        if (container == null) {
            container = new LinearLayout(mContext);
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
        }
        if(childrenMap != null) {
            for (BaseFormWidget baseFormWidget : childrenMap.values()) {
                container.addView(baseFormWidget.getView());
            }
        }
    }

    /**
     * Views added here are not in childrenMap, so they get no enable, form state, validation or
     * lifecycle calls.
     */
    protected void addChildView(View view){
        if (container == null) {
            container = new LinearLayout(mContext);
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
        }
        container.addView(view);
    }

    public LinkedHashMap<String, BaseFormWidget> getChildren() {
        return childrenMap;
    }

    public BaseFormWidget getChildWidget(String elementCode){
        if (childrenMap == null) {
            return null;
        }
        for (Map.Entry<String, BaseFormWidget> entry : childrenMap.entrySet()){
            // Returns the child whose key equals the code, or null if none matches or no children
            // were registered.
            if (entry.getKey().equals(elementCode)){
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Overrides must call super so the form view is stored and initChildrenData still runs.
     */
    @CallSuper
    public void setFormView(IFormContract.View formView) {
        this.formView = formView;
        // 初始化子部件数据
        initChildrenData();
    }

    /**
     * 初始化子部件数据
     */
    protected void initChildrenData(){

    }

    /**
     * 设置自身及内部所有子部件的可用状态
     * @param enable
     */
    @Override
    public void setEnable(boolean enable) {
        // Child kits override setEnable as well, so the flag reaches widgets at any depth.
        super.setEnable(enable);
        if (childrenMap!=null) {
            for (BaseFormWidget baseFormWidget : childrenMap.values()) {
                baseFormWidget.setEnable(enable);
            }
        }
    }

    /**
     * 改变内部子布局状态
     * @param formState
     */
    @Override
    public void setFormState(int formState) {
        this.mFormState = formState;
        if (childrenMap!=null) {
            for (BaseFormWidget baseFormWidget : childrenMap.values()) {
                baseFormWidget.setFormState(formState);
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * 校验内部所有子部件，任一不通过则返回false
     */
    @Override
    public boolean validate() {
        if (childrenMap == null) {
            return true;
        }
        // Stops at the first child that fails, so later children are not validated; a kit with no
        // children passes.
        for (BaseFormWidget baseFormWidget : childrenMap.values()) {
                if (!baseFormWidget.validate()) return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The kit releases its own resources before its children's; resume and pause follow the
        // same order.
        super.onDestroy();
        // 释放子部件的资源
        if (childrenMap!=null) {
            for (BaseFormWidget child : childrenMap.values()) {
                child.onDestroy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (childrenMap!=null) {
            for (BaseFormWidget child : childrenMap.values()) {
                child.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (childrenMap!=null) {
            for (BaseFormWidget child : childrenMap.values()) {
                child.onPause();
            }
        }
    }
}
