/*
 * Composite form widget that owns an ordered set of child widgets, stacks their views in one
 * vertical LinearLayout and forwards enable state, form state, validation and lifecycle calls to
 * each child. The constructor calls the subclass's init, which is expected to register children
 * through addChildren, and then addChildrenView, which adds each registered child's view to the
 * container in registration order. Children are keyed by their element code, and setFormView hands
 * the form contract to the kit and then triggers initChildrenData.
 */
package com.ixderio.common.common.widget;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.common.common.form.IFormContract;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFormWidgetKit extends BaseFormWidget<Map<String, String>, Object> {
    /**
     * Keyed by element code; LinkedHashMap keeps insertion order, which sets both the view order
     * and the order of validation and forwarded calls. Null until the first addChildren call.
     */
    protected LinkedHashMap<String, BaseFormWidget> childrenMap;
    protected ViewGroup container;
    protected IFormContract.View formView;

    public BaseFormWidgetKit(Context context, Element element) {
        // Passes null as the inner view because getView below returns the container instead.
        super(context, element, null);
        // init runs inside this superclass constructor, before the subclass's own field
        // initializers, so it cannot rely on those fields being set yet.
        init();
        addChildrenView();
    }

    /**
     * 初始化
     * 1. 添加底层控件
     */
    public abstract void init();

    protected void addChildren(BaseFormWidget... widgetArr) {
        if (childrenMap == null) {
            childrenMap = new LinkedHashMap<>();
        }

        for (BaseFormWidget widget : widgetArr) {
            // A repeated element code replaces the earlier widget but keeps the earlier position
            // in the map.
            childrenMap.put(widget.getElement().getElementCode(), widget);
        }
    }

    protected void addChildren(List<BaseFormWidget> widgetList) {
        if (childrenMap == null) {
            childrenMap = new LinkedHashMap<>();
        }

        for (BaseFormWidget widget : widgetList) {
            childrenMap.put(widget.getElement().getElementCode(), widget);
        }
    }

    /**
     * Creates the container lazily, so a container exists even when init registered no children.
     */
    protected void addChildrenView() {
        if (container == null) {
            container = new LinearLayout(mContext);
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(layoutParams);
        }

        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                container.addView(widget.getView());
            }
        }
    }

    /**
     * Views added here are not in childrenMap, so they get no enable, state, validation or
     * lifecycle forwarding.
     */
    protected void addChildView(View view) {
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

    /**
     * Returns null when nothing matches or no children exist; the scan gives the same result as
     * childrenMap.get(widgetId).
     */
    public BaseFormWidget getChildWidget(String widgetId) {
        if (childrenMap == null) return null;
        for (Map.Entry<String, BaseFormWidget> stringBaseFormWidgetEntry : childrenMap.entrySet()) {
            //按子控件的 elementCode 查找控件
            if (stringBaseFormWidgetEntry.getKey().equals(widgetId)) {
                return stringBaseFormWidgetEntry.getValue();
            }
        }
        return null;
    }


    /**
     * Hook for subclasses, called from setFormView once formView is available; empty by default.
     */
    protected void initChildrenData() {

    }

    /**
     * Overrides must call super so that formView is stored and initChildrenData runs.
     */
    @CallSuper
    public void setFormView(IFormContract.View formView) {
        this.formView = formView;
        initChildrenData();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                widget.setEnable(enable);
            }
        }
    }

    @Override
    public void setFormState(int mFormState) {
        // Sets the field directly instead of calling super, then pushes the same state to every
        // child.
        this.mFormState = mFormState;
        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                widget.setFormState(mFormState);
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public boolean validate() {
        // No children counts as valid. Stops at the first failing child, so later children are not
        // validated in that pass.
        if (childrenMap == null) return true;
        for (BaseFormWidget widget : childrenMap.values()) {
            if (!widget.validate()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Runs the kit's own handling first, then each child in registration order; onResume and
        // onPause follow the same order.
        super.onDestroy();
        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                widget.onDestroy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                widget.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (childrenMap != null) {
            for (BaseFormWidget widget : childrenMap.values()) {
                widget.onPause();
            }
        }
    }
}
