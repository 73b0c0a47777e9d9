/*
 * Builds a vertically scrolling form host inside a Fragment and hands all form work to a FormView.
 * onCreateView creates a ScrollView holding a vertical LinearLayout, wraps both in a new FormView,
 * and stores it in mView. Every IFormContract.View method is then passed straight to mView, so
 * none of them may be called before the view exists. Lifecycle callbacks are guarded and ordered
 * around the Fragment's own: the form resumes after the Fragment does, and pauses or is destroyed
 * before it.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.view.combineview.AGDivider;

import java.util.List;
import java.util.Map;

/**
 * 可以将FormView嵌套在其他布局中
 *
 * @see FormView
 */
public class FormViewFragment extends Fragment implements IFormContract.View {

    /**
     * mView stays null until onCreateView runs, so every forwarding method below throws
     * NullPointerException if called before the view is created. onActivityResult, onDestroy,
     * onPause and onResume run Fragment's own methods and are then passed on to mView when it
     * has been created.
     */
    protected IFormContract.View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code rather than inflated, and getContext() supplies the Context
        // for both views.
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inner layout is MATCH_PARENT wide and WRAP_CONTENT high, so it grows with the
        // widgets added to it and the ScrollView scrolls once it is taller than the screen.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The LinearLayout is the ScrollView's single child, which is the one-child layout a
        // ScrollView expects.
        scrollView.addView(linearLayout);

        // FormView receives the layout it draws widgets into and the ScrollView it reports from
        // getScrollView. When the view is recreated, mView is replaced by a new FormView built on
        // the new pair.
        mView = new FormView(linearLayout, scrollView);
        return scrollView;
    }

    @Override
    public void load(FormInfo formInfo, int formState) {
        mView.load(formInfo, formState);
    }

    @Override
    public void load(FormInfo formInfo, int formState, Runnable runnable) {
        // The Runnable is passed through unchanged; the interface describes it as a callback for
        // the asynchronous part of loading.
        mView.load(formInfo, formState, runnable);
    }

    @Override
    public void load(List<Element> elements, int formState) {
        mView.load(elements, formState);
    }

    @Override
    public void initWidgetDictCode(BaseFormWidget widget) {
        mView.initWidgetDictCode(widget);
    }

    @Override
    public void addLoadListener(FormLoadListener listener) {
        mView.addLoadListener(listener);
    }

    @Override
    public void addWidgetListener(WidgetListener listener) {
        mView.addWidgetListener(listener);
    }

    @Override
    public void removeWidgetListener(WidgetListener listener) {
        mView.removeWidgetListener(listener);
    }

    @Override
    public void removeAllViews() {
        mView.removeAllViews();
    }

    @Override
    public void removeLoadListener(FormLoadListener listener) {
        mView.removeLoadListener(listener);
    }

    @Override
    public List getDictItemsOrTreeItems(String widgetName) {
        return mView.getDictItemsOrTreeItems(widgetName);
    }

    @Override
    public Map<String, BaseFormWidget> getWidgetMap() {
        return mView.getWidgetMap();
    }

    @Override
    public void setPresenter(IFormContract.Presenter presenter) {
        mView.setPresenter(presenter);
    }

    @Override
    public void setFormState(int formState) {
        mView.setFormState(formState);
    }

    @Override
    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        mView.setAuthorizeInfo(authorizeInfo);
    }

    @Override
    public boolean validate() {
        return mView.validate();
    }

    @Override
    public ScrollView getScrollView() {
        return mView.getScrollView();
    }

    @Override
    public void setFloatingContainer(ViewGroup container) {
        mView.setFloatingContainer(container);
    }

    @Override
    public ViewGroup getFloatingContainer() {
        return mView.getFloatingContainer();
    }

    @Override
    public List<AGDivider> getDividers() {
        return mView.getDividers();
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        mView.setCardStyle(cardStyle);
    }

    @Override
    public void addElements(@Nullable String containerName, int index, Element... elements) {
        // A null or unknown containerName puts the elements at the top level, as the interface
        // documents.
        mView.addElements(containerName, index, elements);
    }

    @Override
    public void removeElements(String... elementCodes) {
        mView.removeElements(elementCodes);
    }

    /**
     * The boolean is the interface's fuzzy flag: true removes by fuzzy match, false by exact
     * match.
     */
    @Override
    public void removeElements(String widgetName, boolean infoCode) {
        mView.removeElements(widgetName, infoCode);
    }

    @Override
    public void addViews(@Nullable String containerName, int index, View... views) {
        // Unlike addElements, a missing container here means the views go into the current level.
        mView.addViews(containerName, index, views);
    }

    @Override
    public void removeViews(View... views) {
        mView.removeViews(views);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Fragment's own handling runs first, then the result is passed to the form, so
        // widgets waiting for a picked file or similar result can react to it.
        super.onActivityResult(requestCode, resultCode, data);
        if (mView != null) {
            mView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        // The Fragment resumes before the form does, mirroring onPause and onDestroy, where the
        // form is torn down before the Fragment.
        super.onResume();
        if (mView != null) {
            mView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The form pauses while the Fragment is still in its resumed state, and only then does the
        // Fragment's own pause run.
        if (mView != null) {
            mView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The form is released before the Fragment finishes its own destruction.
        if (mView != null) {
            mView.onDestroy();
        }
        super.onDestroy();
    }

}
