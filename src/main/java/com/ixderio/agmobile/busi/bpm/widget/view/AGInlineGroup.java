/*
 * Splits this form element's children into groups and shows one group at a time as a list of
 * inline items. A group starts at each title element (mode "100"), and elements before the first
 * title fall into a default group. init builds the groups in declaration order and shows the first
 * one. showGroup builds a group's widgets the first time it is shown and hides all the others.
 * Values and extra contents given before a group is built are cached and applied when it is built.
 * Tapping a title opens a one-choice dropdown of group titles, and a floating copy of the title
 * appears once scrolling passes the group's top.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.view.FormScrollView;
import com.ixderio.agmobile.busi.bpm.form.view.IFormContract;
import com.ixderio.agmobile.common.view.combineview.AGInlineItem;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerAdapter;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerPopWindow;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 分组内联组件
 */
public class AGInlineGroup extends BaseFormWidgetKit {

    /**
     * Group code for elements that come before any title element; it has no title entry, so it
     * never appears in the dropdown.
     */
    public static final String DEFAULT_GROUP_CODE = "GROUP_DEFAULT";

    /**
     * Copy of the current title, created once by the first showGroup call; the scroll listener
     * adds it to the form's floating container.
     */
    protected AGInlineItem mFloatingView;
    /**
     * View of the shown group's first widget when that widget is a title element; the scroll
     * listener does nothing while this is null.
     */
    protected AGInlineItem mTopView;

    /**
     * Element lists keyed by group code, in declaration order; each title element is the first
     * entry of its own group.
     */
    protected LinkedHashMap<String, ArrayList<Element>> mGroupElementMap;
    /**
     * Holds widgets only for groups shown at least once, so a key being present means that group
     * has been built.
     */
    protected LinkedHashMap<String, ArrayList<BaseFormWidget>> mGroupWidgetMap;
    /**
     * Every built widget across all groups, used by initChildrenData.
     */
    protected ArrayList<BaseFormWidget> mWidgets;
    /**
     * Copy of the last map given to setValue, kept so that groups built later still receive their
     * values.
     */
    protected Map<String, String> mValueMap;
    protected Map<String, String> mExtraValueMap;
    /**
     * Group code to display title, in the order the title elements appear.
     */
    protected LinkedHashMap<String, String> mTitleMap;

    protected String mCurrentGroup;
    /**
     * When true, each item's value and extra content travel together as one "value,extra" string.
     */
    protected boolean mJoinExtraValue;

    /**
     * 是否自动展开标题中
     */
    protected boolean mExpandWhenRead;
    /**
     * 是否显示标题中的'展开'字样
     */
    protected boolean mShowExpandTitle;
    /**
     * Null until setEnable is first called, so "never set" can be told apart from true; showGroup
     * passes only a stored false on to new widgets.
     */
    private Boolean mEnabledState;

    public AGInlineGroup(Context context, Element element) {
        super(context, element);
    }

    @Override
    public void init() {
        mJoinExtraValue = false;
        mExpandWhenRead = true;
        mShowExpandTitle = true;

        // Example: children [a, T1, b, T2, c] with T1 and T2 as titles give GROUP_DEFAULT=[a],
        // T1=[T1, b], T2=[T2, c].
        List<Element> elements = mElement.getElements();
        mGroupElementMap = new LinkedHashMap<>();
        mWidgets = new ArrayList<>();
        mGroupWidgetMap = new LinkedHashMap<>();
        mTitleMap = new LinkedHashMap<>();
        String currentGroupCode = DEFAULT_GROUP_CODE;
        for (Element element : elements) {
            if (isTitleElement(element)) {
                currentGroupCode = element.getElementCode();
                // Falls back to the element code as the display title when no "title" property is
                // set.
                String title = element.getWidget().getStringProperty("title", currentGroupCode);
                mTitleMap.put(currentGroupCode, title);
            }
            if (mGroupElementMap.containsKey(currentGroupCode)) {
                mGroupElementMap.get(currentGroupCode).add(element);
                continue;
            }
            ArrayList<Element> groupElements = new ArrayList<>();
            groupElements.add(element);
            mGroupElementMap.put(currentGroupCode, groupElements);
        }

        // Only the first group is built here; with no child elements nothing is built and
        // mFloatingView stays null.
        Iterator<Entry<String, ArrayList<Element>>> iterator = mGroupElementMap.entrySet().iterator();
        Entry<String, ArrayList<Element>> entry;
        if (iterator.hasNext()) {
            entry = iterator.next();
            showGroup(entry.getKey());
        }
    }

    public static boolean isTitleElement(Element element) {
        // A missing "mode" defaults to "1", so only an explicit "100" marks a title.
        String mode = element.getWidget().getStringProperty("mode", "1");
        return mode.equals("100");
    }

    @Override
    public void setFormView(IFormContract.View formView) {
        super.setFormView(formView);
        // Runs here rather than in init because it needs the form's scroll view.
        initFloatingView();
    }

    @Override
    protected void initChildrenData() {
        // Nothing happens until at least one group has been built.
        if (mWidgets == null || mWidgets.isEmpty()) {
            return;
        }
        for (BaseFormWidget widget : mWidgets) {
            formView.initWidgetDictCode(widget);
        }
    }

    protected void initChildrenData(String groupName) {
        // A group that has not been built yet is skipped; showGroup calls this again once it
        // builds that group.
        if (mGroupWidgetMap.containsKey(groupName)) {
            for (BaseFormWidget widget : mGroupWidgetMap.get(groupName)) {
                formView.initWidgetDictCode(widget);
            }
        }
    }

    protected void initFloatingView() {
        // Without a FormScrollView no listener is registered, so the floating title never appears.
        if (formView.getScrollView() == null
                || !(formView.getScrollView() instanceof FormScrollView)) {
            return;
        }
        FormScrollView scrollView = (FormScrollView) formView.getScrollView();
        scrollView.addFormScrollChangedListener(new FormScrollView.FormScrollChangedListener() {
            // Ensures the floating view and its divider are added to the floating container only
            // once, the first time the threshold is crossed.
            boolean dividerAdded = false;
            // Read once, when the listener is created.
            boolean cardStyle = SkinManager.getInstance().getBoolean(mContext, R.bool.bpm_form_is_card_style);

            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if (mTopView == null || !isVisible()) {
                    return;
                }

                int offSetTop;
                // In card style the threshold is the top of the container's parent rather than of
                // the container itself.
                if (cardStyle) {
                    offSetTop = ((ViewGroup) container.getParent()).getTop();
                } else {
                    offSetTop = container.getTop();
                }

                // Example: with offSetTop 300, y = 299 hides the floating container and y = 300
                // shows it.
                boolean isShowFloating = y >= offSetTop;
                if (!isShowFloating) {
                    formView.getFloatingContainer().setVisibility(View.GONE);
                } else {
                    if (!dividerAdded && mFloatingView != null) {
                        formView.getFloatingContainer().addView(mFloatingView);
                        View dividerView = LayoutInflater.from(mContext).inflate(R.layout.view_divider_horizontal, formView.getFloatingContainer(), false);
                        formView.getFloatingContainer().addView(dividerView);
                        dividerAdded = true;
                    }
                    formView.getFloatingContainer().setVisibility(View.VISIBLE);
                    mFloatingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Groups are walked in declaration order and title elements are left out. Groups never shown
     * report each of their elements with the value cached by setValue, or "", so every code
     * appears. With join on, value "A" and extra "B" give "A,B"; an empty extra gives just "A".
     */
    @Override
    public Map<String, String> getValue() {
        LinkedHashMap<String, String> value = new LinkedHashMap<>();
        for (Entry<String, ArrayList<Element>> entry : mGroupElementMap.entrySet()) {
            if (mGroupWidgetMap.containsKey(entry.getKey())) {
                for (BaseFormWidget widget : mGroupWidgetMap.get(entry.getKey())) {
                    if (isTitleElement(widget.getElement())) {
                        continue;
                    }
                    if (mJoinExtraValue) {
                        // The cast holds for widgets built by showGroup, which always wrap an
                        // AGInlineItem.
                        AGInlineItem inlineItem = (AGInlineItem) widget.getView();
                        String itemValue = inlineItem.getValue();
                        String extraValue = inlineItem.getExtraContent();
                        if (!TextUtils.isEmpty(extraValue)) {
                            itemValue = itemValue.concat(",").concat(extraValue);
                        }
                        value.put(widget.getElement().getElementCode(), itemValue);
                    } else {
                        value.put(widget.getElement().getElementCode(), (String) widget.getValue());
                    }

                }
            } else {
                for (Element element : entry.getValue()) {
                    if (isTitleElement(element)) {
                        continue;
                    }
                    String code = element.getElementCode();
                    value.put(code, mValueMap != null && mValueMap.get(code) != null ? mValueMap.get(code) : "");
                }
            }
        }

        return value;
    }

    /**
     * Walks the groups as getValue does. Built groups give each item's current extra content,
     * while groups never shown give "" for every code, not the values cached by setExtraValue.
     */
    public Map<String, String> getExtraValue() {
        LinkedHashMap<String, String> value = new LinkedHashMap<>();
        for (Entry<String, ArrayList<Element>> entry : mGroupElementMap.entrySet()) {
            if (mGroupWidgetMap.containsKey(entry.getKey())) {
                for (BaseFormWidget widget : mGroupWidgetMap.get(entry.getKey())) {
                    if (isTitleElement(widget.getElement())) {
                        continue;
                    }

                    String extraValue = ((AGInlineItem) widget.getView()).getExtraContent();
                    value.put(widget.getElement().getElementCode(), extraValue);
                }
            } else {
                for (Element element : entry.getValue()) {
                    if (isTitleElement(element)) {
                        continue;
                    }
                    value.put(element.getElementCode(), "");
                }
            }

        }
        return value;
    }

    /**
     * Returns the internal map itself, so changes made by the caller change the grouping.
     */
    public LinkedHashMap<String, ArrayList<Element>> getGroupElementMap() {
        return mGroupElementMap;
    }

    /**
     * Searches every group, title elements included, and returns the first match in declaration
     * order, or null when no code matches.
     */
    public Element getChildElement(String code) {
        Collection<ArrayList<Element>> elements = mGroupElementMap.values();
        for (ArrayList<Element> groupElements : elements) {
            for (Element childElement : groupElements) {
                if (childElement.getElementCode().equals(code)) {
                    return childElement;
                }
            }
        }
        return null;
    }

    @Override
    public void setValue(Map<String, String> value) {
        // Replaces the whole cache rather than merging into it. Built groups are updated now, and
        // the rest take these values when first shown.
        mValueMap = new HashMap<>();
        mValueMap.putAll(value);

        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            setWidgetValue(widgetList);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Stored so that widgets built later by showGroup can be disabled as well.
        mEnabledState = enable;

        // Guards against a call made before init has created the map.
        if (mGroupWidgetMap == null) {
            return;
        }
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgetList) {
                widget.setEnable(enable);
            }
        }
    }

    @Override
    public void setFormState(int state) {
        // Only built widgets get the state here; widgets built later take mFormState from
        // showGroup.
        super.setFormState(state);

        if (mGroupWidgetMap == null) {
            return;
        }
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgetList) {
                widget.setFormState(state);
            }
        }
    }

    public void setExtraValue(Map<String, String> extraValue) {
        // Replaces the whole extra cache; built groups are updated now, and the rest take it when
        // first shown.
        mExtraValueMap = new HashMap<>();
        mExtraValueMap.putAll(extraValue);
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            setWidgetExtraValue(widgetList);
        }
    }

    protected void setWidgetValue(List<BaseFormWidget> widgetList) {
        // With an empty or missing cache, widgets keep whatever value they already show.
        if (mValueMap == null || mValueMap.isEmpty()) {
            return;
        }

        for (BaseFormWidget widget : widgetList) {
            try {
                String elementCode = widget.getElement().getElementCode();
                if (mValueMap.containsKey(elementCode)) {
                    if (mJoinExtraValue) {
                        String value = mValueMap.get(elementCode);
                        // Example: "A,B" sets value A and extra B; "A" sets only the value and
                        // leaves the extra untouched; "A,B,C" drops C.
                        String[] valueArray = value.split(",");
                        AGInlineItem inlineItem = (AGInlineItem) widget.getView();
                        inlineItem.setValue(valueArray[0]);
                        if (valueArray.length > 1) {
                            inlineItem.setExtraContent(valueArray[1]);
                        }
                    } else {
                        widget.setValue(mValueMap.get(elementCode));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setWidgetExtraValue(List<BaseFormWidget> widgetList) {
        if (mExtraValueMap == null || mExtraValueMap.isEmpty()) {
            return;
        }

        for (BaseFormWidget widget : widgetList) {
            String key = widget.getElement().getElementCode();
            // Codes missing from the map leave that item's extra content unchanged.
            if (mExtraValueMap.containsKey(key)) {
                ((AGInlineItem) widget.getView()).setExtraContent(mExtraValueMap.get(key));
            }
        }
    }

    /**
     * Lists every group title in mTitleMap order with the current label preselected; exactly one
     * item can be selected and it cannot be cleared. The item's arrow points up while the popup is
     * open and is reset on dismiss.
     */
    protected void showGroupDropDown(final AGInlineItem itemView) {
        MultiSpinnerPopWindow popUpMenu = new MultiSpinnerPopWindow(mContext, R.layout.view_inlinegroup_popup_layout);
        MultiSpinnerAdapter adapter = new MultiSpinnerAdapter(mContext);
        adapter.setAllowCancelSelect(false);
        adapter.setAllowSelectCount(1);
        ArrayList<String> options = new ArrayList<>(mTitleMap.values());
        ArrayList<String> selecteds = new ArrayList<>();
        selecteds.add(itemView.getTextViewName());
        adapter.refreshData(options);
        adapter.setSelectedItems(selecteds);
        popUpMenu.setAdatper(adapter);
        popUpMenu.setItemListener(this::selectGroupByTitle);
        popUpMenu.setOnDismissListener(() -> resetTitleArrow(itemView));

        itemView.toggleTitleSpinnerArrow(true);
        popUpMenu.showAsDropDown(itemView.findViewById(R.id.tv_name));
    }

    /**
     * Maps the chosen title back to its group code. When titles repeat, the earliest group wins,
     * and a title with no match does nothing.
     */
    private void selectGroupByTitle(int position, String title, List selects, boolean enable) {
        Iterator<Entry<String, String>> iterator = mTitleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> groupEntry = iterator.next();
            if (groupEntry.getValue().equals(title)) {
                showGroup(groupEntry.getKey());
                break;
            }
        }
    }

    private static void resetTitleArrow(final AGInlineItem itemView) {
        itemView.toggleTitleSpinnerArrow(false);
    }

    protected void showGroup(String group) {
        Iterator<Entry<String, ArrayList<BaseFormWidget>>> iterator;
        // Recorded even when no widget changes, so getCurrentGroup always reports the last
        // requested group.
        mCurrentGroup = group;

        if (mGroupWidgetMap.containsKey(group)) {
            iterator = mGroupWidgetMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, ArrayList<BaseFormWidget>> widgetEntry = iterator.next();
                boolean isGroupShow = widgetEntry.getKey().equals(group);

                int i = 0;
                for (BaseFormWidget widget : widgetEntry.getValue()) {
                    // mTopView keeps its previous value when the shown group's first widget is not
                    // a title, for example the default group.
                    if (i == 0 && isGroupShow && isTitleElement(widget.getElement())) {
                        mTopView = (AGInlineItem) widget.getView();
                    }
                    widget.setVisible(isGroupShow);
                    i++;
                }
            }
        } else {
            iterator = mGroupWidgetMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, ArrayList<BaseFormWidget>> widgetEntry = iterator.next();
                for (BaseFormWidget widget : widgetEntry.getValue()) {
                    widget.setVisible(false);
                }
            }

            ArrayList<Element> elements = mGroupElementMap.get(group);

            ArrayList<BaseFormWidget> groupWidgets = new ArrayList<>();
            int i = 0;
            for (Element element : elements) {
                BaseFormWidget widget = new BaseFormWidget(mContext, element, new AGInlineItem(mContext));
                widget.setFormState(mFormState);
                // Only a stored false is passed on; a never-set or true state leaves the new
                // widget at its default.
                if (Boolean.FALSE.equals(mEnabledState)) {
                    widget.setEnable(mEnabledState);
                }
                groupWidgets.add(widget);
                addChildView(widget.getView());

                if (i == 0 && isTitleElement(element)) {
                    mTopView = (AGInlineItem) widget.getView();
                }
                i++;
            }

            mGroupWidgetMap.put(group, groupWidgets);
            mWidgets.addAll(groupWidgets);
            // Dictionary codes can be loaded only once a form view is attached; otherwise
            // setFormView's initChildrenData covers them later.
            if (formView != null) {
                initChildrenData(group);
            }

            // Cached values and extras are applied only after the widgets exist.
            setWidgetValue(groupWidgets);
            setWidgetExtraValue(groupWidgets);
            // Both flags are applied to every built widget, not just the new ones.
            setExpandWhenRead(mExpandWhenRead);
            setShowExpandTitle(mShowExpandTitle);
        }

        if (mFloatingView == null) {
            mFloatingView = new AGInlineItem(mContext);
            mFloatingView.setMode("100");
            mFloatingView.findViewById(R.id.view_divider_bottom).setVisibility(View.VISIBLE);
            // The group count is read only when the floating view is created, so the arrow and
            // click behavior are fixed from then on.
            if (mGroupElementMap.size() > 1) {
                mFloatingView.showTitleSpinnerArrow(true);
                mFloatingView.setClickable(true);
                mFloatingView.setOnClickListener(this::onFloatingTitleClick);
            } else {
                mFloatingView.showTitleSpinnerArrow(false);
                mFloatingView.setClickable(false);
            }
        }

        if (mTopView != null) {
            if (mGroupElementMap.size() > 1) {
                mTopView.showTitleSpinnerArrow(true);
                mTopView.setClickable(true);
                mTopView.setOnClickListener(this::onTopTitleClick);
            } else {
                mTopView.showTitleSpinnerArrow(false);
                mTopView.setClickable(false);
            }
            // Keeps the floating title's text in step with the title of the shown group.
            mFloatingView.setTextViewName(mTopView.getTextViewName());
        }
    }

    private void onFloatingTitleClick(View v) {
        showGroupDropDown(mFloatingView);
    }

    private void onTopTitleClick(View v) {
        showGroupDropDown(mTopView);
    }

    /**
     * Affects only later get and set calls; values already shown are not reformatted.
     */
    public void setIsJoinExtraValue(boolean isJoinExtraValue) {
        mJoinExtraValue = isJoinExtraValue;
    }

    public String getCurrentGroup() {
        return mCurrentGroup;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding also hides the floating title. Showing again does not restore it, but the next
        // scroll event does.
        if (mFloatingView != null && !visible) {
            mFloatingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean validate() {
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            for (BaseFormWidget baseFormWidget : widgetList) {
                if (!baseFormWidget.validate()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setExpandWhenRead(boolean expandWhenRead) {
        // Stored so that groups built later receive the same setting.
        mExpandWhenRead = expandWhenRead;
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgetList) {
                ((AGInlineItem) widget.getView()).setExpandWhenRead(mExpandWhenRead);
            }
        }

    }

    public void setShowExpandTitle(boolean showExpandTitle) {
        // Stored so that groups built later receive the same setting.
        mShowExpandTitle = showExpandTitle;
        for (ArrayList<BaseFormWidget> widgetList : mGroupWidgetMap.values()) {
            for (BaseFormWidget widget : widgetList) {
                ((AGInlineItem) widget.getView()).setShowExpandTitle(mShowExpandTitle);
            }
        }
    }
}
