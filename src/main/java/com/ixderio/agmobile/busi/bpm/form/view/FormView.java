/*
 * Builds a form on screen from a list of Element descriptions and manages it afterwards. Each
 * element becomes a widget from an IWidgetFactory, placed in the container either directly or
 * inside card-style group containers, with divider views marking group boundaries. Widgets are
 * kept in an insertion-ordered map keyed by element code. After placement, each widget's data
 * source is filled from static properties, a dictionary or cached and network list data from the
 * presenter. Later calls can insert or remove elements and plain views next to an anchor widget,
 * apply form state and per-element authorization, validate, and pass value changes, lifecycle
 * calls and activity results to the widgets and listeners.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.widget.IWidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.WidgetFactory;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidgetKit;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 表单的View实现，负责表单加载、销毁等功能
 *
 */

public class FormView implements IFormContract.View,WidgetListener {

    /**
     * Only stored and returned by the floating-container accessors; nothing in this class adds
     * views to it.
     */
    protected ViewGroup mFloatingContainer;
    protected Context context;
    /**
     * Read from the skin at construction; setCardStyle only changes how later load and addElements
     * calls lay out widgets, not widgets already placed.
     */
    protected boolean mIsCardStyle=false;
    protected ScrollView mScrollView;
    protected ViewGroup container;
    /**
     * State handed to every widget on load and insert, and the state setAuthorizeInfo restores for
     * elements not marked read-only.
     */
    protected int formState;
    // 跟记录数据相关
    protected AuthorizeInfo authorizeInfo;

    /**
     * Must be set before loading any element that uses a dictTypeCode or listDataUrl property,
     * because initWidgetDictCode calls it directly.
     */
    protected IFormContract.Presenter presenter;

    protected List<Element> formElements;// 用于保存当前加载的表单内容
    protected FormInfo formInfo;// 表单的完整信息
    /**
     * Reset to 40960 by each list load and raised by 256 before each widget gets it, so every
     * widget created after that load receives a different code; addElements keeps counting from
     * the current value.
     */
    protected int requestCode;
    protected ArrayList<FormLoadListener> formLoadListeners = new ArrayList<>();
    protected ArrayList<WidgetListener> widgetListeners = new ArrayList<>();
    /**
     * Insertion order here is the order used by validate, lifecycle forwarding and data requests;
     * a repeated element code replaces the earlier map entry while the earlier view stays in the
     * layout.
     */
    protected LinkedHashMap<String,BaseFormWidget> widgetMap = new LinkedHashMap<>();
    /**
     * Every group divider from load and addElements, each tagged with its Element so the
     * removeElements methods can match it.
     */
    protected ArrayList<AGDivider> dividers;
    /**
     * Card-style group containers; removeEmptyGroup detaches empty ones from the layout but leaves
     * them in this list.
     */
    protected ArrayList<ViewGroup> groupContainers;
    protected IWidgetFactory mWidgetFactory;

    /**
     * Holds subscriptions for network list data so onDestroy can dispose them before their results
     * arrive.
     */
    protected CompositeDisposable mCompositeDisposable;

    public FormView(ViewGroup container) {
        this(container,null);
    }

    public FormView(ViewGroup container, ScrollView scrollView) {
        this(container,scrollView, new WidgetFactory());
    }

    /**
     * The Context comes from the container, so the container has to be non-null here.
     */
    public FormView(ViewGroup container,ScrollView scrollView,IWidgetFactory widgetFactory){
        this.container = container;
        this.context = container.getContext();
        this.mScrollView = scrollView;
        this.mWidgetFactory = widgetFactory;
        this.dividers = new ArrayList<>();
        this.groupContainers=new ArrayList<>();
        this.mCompositeDisposable = new CompositeDisposable();
        mIsCardStyle = SkinManager.getInstance().getBoolean(context, R.bool.bpm_form_is_card_style);
    }

    /**
     * A form with no element list is ignored and its FormInfo is not stored; otherwise the work is
     * done by the list overload.
     */
    @Override
    public void load(FormInfo formInfo,int formState){
        if(container==null){
            return;
        }
        if(formInfo.getElements()==null){
            return;
        }
        this.formInfo = formInfo;
        load(formInfo.getElements(),formState);
    }


    /**
     * Posting to the container runs the load later on the UI thread's message queue; the runnable
     * runs right after widgets are built and their synchronous data sources applied, while network
     * list data may still be pending.
     */
    @Override
    public void load(FormInfo formInfo, int formState, final Runnable runnable) {
        container.post(()->loadThenRun(formInfo,formState,runnable));
    }

    private void loadThenRun(FormInfo formInfo, int formState, final Runnable runnable) {
        load(formInfo,formState);
        runnable.run();
    }

    /**
     * Nothing is cleared first: widgets, dividers and group containers are appended to what the
     * container and widgetMap already hold, so repeated loads stack up.
     */
    @Override
    public void load(List<Element> elements, int formState) {

        if(container==null){
            return;
        }
        if(elements==null){
            return;
        }
        this.formElements = elements;
        this.formState = formState;
        // With the += 256 below, the first widget of this load gets 41216, the second 41472, and
        // so on.
        this.requestCode = 40960;
        // 创建分隔栏
        ViewGroup currentContainer=null;
        // False right after any group divider so the first widget of a group hides its top divider
        // line; set to true once a widget has been placed.
        boolean showTopDivider=false;
        for(int i=0,size = elements.size();i<size;i++){
            Element element = elements.get(i);
            // An explicit divider_group element only yields a divider and a fresh group container;
            // it never becomes a widget or enters widgetMap.
            if(element.getWidget().getWidgetCode().equals("divider_group")){ // 判断表单项是否为分组分隔栏
                addGroupDivider(container,element);
                currentContainer = addGroupContainer(container);
                showTopDivider=false;
                continue;
            }

            BaseFormWidget widget = mWidgetFactory.create(context,element);
            // Elements the factory cannot build are skipped, yet they still act as the previous
            // element in the groupId comparison below.
            if(widget==null){
                continue;
            }
            // A new divider and container start when the first element has a groupId, or when
            // groupId differs from the preceding element's, including a change to or from null.
            // Example: ids null, A, A, B, null give boundaries before the second, fourth and fifth
            // elements.
            if(i==0){
                if (element.getGroupId()!=null){
                    addGroupDivider(container,element);
                    currentContainer = addGroupContainer(container);
                    showTopDivider=false;
                }
            }else {
                Element previous = elements.get(i-1);
                String previousId = previous.getGroupId();
                String currentId = element.getGroupId();

                if(previousId!=null||currentId!=null){
                    // 添加分割栏
                    if(previousId==null){
                        addGroupDivider(container,element);
                        currentContainer = addGroupContainer(container);
                        showTopDivider=false;
                    }else if (currentId==null){
                        addGroupDivider(container,element);
                        currentContainer = addGroupContainer(container);
                        showTopDivider=false;
                    }else if(!currentId.equals(previousId)){
                        addGroupDivider(container,element);
                        currentContainer = addGroupContainer(container);
                        showTopDivider=false;
                    }
                }

            }
            widget.setFormState(formState);
            widget.setRequestCode(requestCode+=256);
            if(widget instanceof BaseFormWidgetKit){
                ((BaseFormWidgetKit) widget).setFormView(FormView.this);
            }
            widget.setWidgetListener(this);
            widgetMap.put(element.getElementCode(),widget);
            // A container is created on demand for widgets that come before any boundary; without
            // card style addGroupContainer returns null, so those widgets go straight into
            // container.
            if(mIsCardStyle){
                if(currentContainer==null){
                    currentContainer=addGroupContainer(container);
                }
                // Group containers start hidden and appear only once they hold a widget, so a
                // divider_group followed by no widgets leaves an invisible container.
                currentContainer.setVisibility(View.VISIBLE);
                currentContainer.addView(widget.getView());
            }else {
                container.addView(widget.getView());
            }
            View topDivider = widget.getView().findViewById(R.id.view_widget_divider_top);
            if(topDivider!=null){
                topDivider.setVisibility(showTopDivider?View.VISIBLE:View.GONE);
            }
            showTopDivider=true;
        }

        // 数据字典请求
        for (BaseFormWidget fw: widgetMap.values() ) {
            // Runs only after all widgets exist and over the whole map, so widgets from earlier
            // loads or inserts are initialized again as well.
            initWidgetDictCode(fw);
        }
    }

    /**
     * Sources are tried in order: static initData, a dictArray JSON list, a dictionary by
     * dictTypeCode, then list data by URL and class name. The first two return on success; if
     * initData or parsing throws, the error is printed and the next source is tried. The
     * dictionary branch does not return, so a widget that also has listDataUrl and dataClassName
     * is initialized again by the list branch when that finds data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initWidgetDictCode(BaseFormWidget widget) {
        Object data;

        data = widget.getElement().getWidget().getObjectProperty("initData");

        // 静态设置数据源
        if(data!=null){
            try {
                widget.initData(data);
                return;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        String dictArray = widget.getElement().getWidget().getStringProperty("dictArray");
        if(!StringUtil.isEmpty(dictArray)){
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<DictItem>>() {}.getType();
                List items = gson.fromJson(dictArray,type);
                if(items!=null){
                    widget.initData(items);
                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        String dictCode = widget.getElement().getWidget().getStringProperty("dictTypeCode");
        String headDictArr = widget.getElement().getWidget().getStringProperty("headDictArr");
        String footDictArr = widget.getElement().getWidget().getStringProperty("footDictArr");
        if(!StringUtil.isEmpty(dictCode)){
            // 数据字典
            data = presenter.getDictItemsOrTreeItems(dictCode);
            // headDictArr items are put in front only when the dictionary result is a non-empty
            // list of DictItem; for a DictTreeItem list they are ignored.
            if(!StringUtil.isEmpty(headDictArr)){
                if(!ListUtil.isEmpty((List<?>) data)&&((List<?>) data).get(0) instanceof DictItem){
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<DictItem>>() {}.getType();
                        // Only JSONException is caught here, so the text goes through JSONArray
                        // first, which rejects malformed JSON before Gson parses it.
                        JSONArray jsonArray = new JSONArray(headDictArr);
                        List items = gson.fromJson(jsonArray.toString(),type);
                        ((List)data).addAll(0,items);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            // The mirror case: footDictArr items are appended only to a non-empty DictTreeItem
            // list. Both merges change the list returned by the presenter in place.
            if(!StringUtil.isEmpty(footDictArr)&&!ListUtil.isEmpty((List<?>) data)&&((List<?>) data).get(0) instanceof DictTreeItem){
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<DictTreeItem>>() {}.getType();
                    JSONArray jsonArray = new JSONArray(footDictArr);
                    List items = gson.fromJson(jsonArray.toString(),type);
                    ((List)data).addAll(items);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            if(data!=null){
                widget.initData(data);
            }
        }

        String url = widget.getElement().getWidget().getStringProperty("listDataUrl");
        String className = widget.getElement().getWidget().getStringProperty("dataClassName");
        // List data needs both a URL and a class name; without either the method ends here.
        if(StringUtil.isEmpty(url)||StringUtil.isEmpty(className)){
            return;
        }

        // 缓存获取数据，如果有则设置
        data = presenter.getListDataByClassName(className);
        if(!ListUtil.isEmpty((List<?>) data)){
            widget.initData(data);
            return;
        }
        // 网络获取数据，如果有则设置
        Disposable disposable = presenter.getListData(url,className)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listData -> initWidgetData(widget, listData), Throwable::printStackTrace);
        // Results are observed on the main thread because initData updates views; errors are only
        // printed, leaving the widget without data.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Null or empty responses are ignored so the widget keeps whatever data it had.
     */
    private static void initWidgetData(BaseFormWidget widget, List listData) throws Exception {
        if (!ListUtil.isEmpty((List<?>) listData)) {
            widget.initData(listData);
        }
    }

    protected void addGroupDivider(ViewGroup container,Element element){
        // 创建元素
        AGDivider divider = createGroupDivider(element);
        container.addView(divider);
        dividers.add(divider);
    }

    /**
     * Title, color and size come from the element's widget properties, defaulting to
     * R.color.widget_text_key and 16; a missing or empty title gives a divider without a title.
     * The Element stored as the view tag is what the removeElements methods match against.
     */
    protected AGDivider createGroupDivider(Element element){
        // 属性
        String title=element.getWidget().getStringProperty("title");
        int color=element.getWidget().getIntProperty("titleTextColor",R.color.widget_text_key);
        int size=element.getWidget().getIntProperty("titleTextSize",16);

        AGDivider divider;
        if(title!=null&&!title.isEmpty()){
            divider = new AGDivider(context,title,true);
        }else{
            divider = new AGDivider(context,"",false);
        }
        divider.setTag(element);
        divider.setTitleTextColor(color);
        divider.setTitleTextSize(size);
        return divider;
    }

    /**
     * With card style the container is appended hidden and recorded; without it nothing is added
     * and null is returned, which load relies on to place widgets directly in container.
     */
    protected ViewGroup addGroupContainer(ViewGroup container){
        if (mIsCardStyle){
            ViewGroup groupContainer = createGroupContainer();
            container.addView(groupContainer);
            groupContainer.setVisibility(View.GONE);
            groupContainers.add(groupContainer);
            return groupContainer;
        }
        return null;
    }

    /**
     * Inflated with container as parent only for layout parameters and not attached; callers add
     * it themselves.
     */
    protected ViewGroup createGroupContainer(){
        return (ViewGroup) SkinManager.getInstance().inflate(context, R.layout.view_widget_group_container,container,false);
    }


    @Override
    public void addLoadListener(FormLoadListener formLoadListener) {
        formLoadListeners.add(formLoadListener);
    }

    @Override
    public void addWidgetListener(WidgetListener widgetListener) {
        widgetListeners.add(widgetListener);
    }

    @Override
    public void removeWidgetListener(WidgetListener widgetListener) {
        widgetListeners.remove(widgetListener);
    }

    /**
     * Only views are removed; widgetMap, dividers and groupContainers keep their entries.
     */
    @Override
    public void removeAllViews() {
        if(container!=null){
            container.removeAllViews();
        }
    }

    @Override
    public void removeLoadListener(FormLoadListener formLoadListener) {
        if(formLoadListeners.contains(formLoadListener)){
            formLoadListeners.remove(formLoadListener);
        }
    }

    @Override
    public List getDictItemsOrTreeItems(String dictTypeCode) {
        return presenter.getDictItemsOrTreeItems(dictTypeCode);
    }

    @Override
    public Map<String, BaseFormWidget> getWidgetMap() {
        return widgetMap;
    }

    @Override
    public void setPresenter(IFormContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Authorization is reapplied after the new state so elements marked read-only or hidden keep
     * those settings.
     */
    @Override
    public void setFormState(int formState) {
        this.formState = formState;
        for (BaseFormWidget fw: widgetMap.values() ) {
            fw.setFormState(formState);
        }
        if (authorizeInfo!=null){
            setAuthorizeInfo(authorizeInfo);
        }
    }

    /**
     * A flag value of "1" hides the widget or forces STATE_READ; any other value shows it or
     * restores the form's formState. Widgets without an authorization entry are left as they are.
     * A null info is stored, so setFormState stops reapplying it, but no widget changes.
     */
    @Override
    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        this.authorizeInfo = authorizeInfo;
        if (authorizeInfo!=null){
            if (authorizeInfo.getFormElements()==null){
                return;
            }
            for (BaseFormWidget fw: widgetMap.values() ) {
                AuthorizeElement authorizeElement = authorizeInfo.getFormAuthorizeElement(fw.getElement().getElementCode());
                if (authorizeElement == null){
                    continue;
                }

                if (authorizeElement.getIsHidden().equals("1")){
                    fw.setVisible(false);
                }else {
                    fw.setVisible(true);
                }

                if (authorizeElement.getIsReadonly().equals("1")){
                    fw.setFormState(FormState.STATE_READ);
                }else {
                    fw.setFormState(formState);
                }

            }
        }


    }

    /**
     * Stops at the first failing widget in map order, logs its element code and, when a ScrollView
     * is set and the widget is visible, scrolls to it.
     */
    @Override
    public boolean validate() {
        for (BaseFormWidget fw: widgetMap.values() ) {
            if(!fw.validate()){
                LogUtil.e(getClass().getSimpleName(),"元素编号为 "+fw.getElement().getElementCode()+"的控件校验不通过");
                if(mScrollView!=null&&fw.isVisible()){
                    View view = fw.getView();
                    // getTop is relative to the parent, so for a widget inside a group container
                    // the container's own top is added; deeper nesting is not counted.
                    int top = view.getTop();
                    if(view.getParent()!=container&&view.getParent() instanceof View){
                        top += ((View) view.getParent()).getTop();
                    }
                    mScrollView.scrollTo(0,top);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public ScrollView getScrollView() {
        return mScrollView;
    }

    @Override
    public void setFloatingContainer(ViewGroup floatingContainer) {
        mFloatingContainer = floatingContainer;
    }

    @Override
    public ViewGroup getFloatingContainer() {
        return mFloatingContainer;
    }

    @Override
    public List<AGDivider> getDividers() {
        return dividers;
    }

    @Override
    public void setCardStyle(boolean isCardStyle){
        mIsCardStyle = isCardStyle;
    }

    /**
     * Widget, divider and group views are first built into a detached list and only then inserted,
     * so the batch lands together at one place. Unlike load, groups come only from divider_group
     * elements; groupId changes are not compared.
     */
    @Override
    public void addElements(@Nullable String anchorCode,int offset,Element ...elements){
        if(ListUtil.isEmpty(elements)){
            return;
        }
        Map<String ,BaseFormWidget> elementWidgetMap = new LinkedHashMap<>();
        List<View> viewList = new ArrayList<>();
        // 是否显示上分隔线
        boolean showTopDivider=false;
        // When inserting right after an existing anchor widget, the first new widget follows
        // another widget and so keeps its top divider line.
        if(offset==0&&!TextUtils.isEmpty(anchorCode)){
            BaseFormWidget anchorWidget = widgetMap.get(anchorCode);
            if(anchorWidget!=null){
                showTopDivider = true;
            }
        }
        ViewGroup currentContainer = null;
        for(int i=0,size = elements.length;i<size;i++){
            Element element = elements[i];
            if(element.getWidget().getWidgetCode().equals("divider_group")){ // 判断表单项是否为分组分隔栏
                AGDivider divider = createGroupDivider(element);
                viewList.add(divider);
                dividers.add(divider);
                // The container is recorded but only joins viewList once a widget is put in it, so
                // a trailing divider_group adds just the divider.
                currentContainer = createGroupContainer();
                groupContainers.add(currentContainer);
                showTopDivider=false;
                continue;
            }

            BaseFormWidget widget = mWidgetFactory.create(context,element);
            if(widget==null){
                continue;
            }

            widget.setFormState(formState);
            widget.setRequestCode(requestCode+=256);
            if(widget instanceof BaseFormWidgetKit){
                ((BaseFormWidgetKit) widget).setFormView(FormView.this);
            }
            widget.setWidgetListener(this);
            elementWidgetMap.put(element.getElementCode(),widget);
            if(mIsCardStyle){
                if(currentContainer==null){
                    currentContainer=createGroupContainer();
                    groupContainers.add(currentContainer);
                }
                currentContainer.setVisibility(View.VISIBLE);
                currentContainer.addView(widget.getView());
                // Keeps a group container from being inserted once for every widget it holds.
                if(!viewList.contains(currentContainer)){
                    viewList.add(currentContainer);
                }
            }else {
                viewList.add(widget.getView());
            }
            View topDivider = widget.getView().findViewById(R.id.view_widget_divider_top);
            if(topDivider!=null){
                topDivider.setVisibility(showTopDivider?View.VISIBLE:View.GONE);
            }
            showTopDivider=true;
        }
        // New widgets join the shared map before the anchor lookup; the data requests at the end
        // run only for these new widgets.
        widgetMap.putAll(elementWidgetMap);

        // -1 means append. With offset 0 the batch goes after the anchor's direct child, with any
        // other offset at the anchor's own position, before it. Example: anchor at child 3 of 5
        // gives 4 for offset 0 and 3 for offset 1; anchor at child 4 with offset 0 gives 5, equal
        // to the child count, so it becomes -1 and the batch is appended.
        int index=-1;
        BaseFormWidget anchorWidget;
        if(!TextUtils.isEmpty(anchorCode)
                &&(anchorWidget = widgetMap.get(anchorCode))!=null){// 找到锚点控件
            index = container.indexOfChild(getDirectChild(anchorWidget.getView()));
            if(offset==0){
                index++;
            }
            if(index==container.getChildCount()){
                index=-1;
            }
        }
        // 添加view
        for (View view:viewList) {
            if(index==-1){
                container.addView(view);
            }else {
                container.addView(view,index);
                // Moves past each inserted view so the batch keeps its order.
                index++;
            }
        }

        // 数据字典请求
        for (BaseFormWidget fw: elementWidgetMap.values() ) {
            initWidgetDictCode(fw);
        }
    }

    /**
     * Unknown codes are ignored. A widget view is detached from whatever parent holds it, which in
     * card style is its group container.
     */
    @Override
    public void removeElements(String ...elementCode){
        for (String code: elementCode) {
            BaseFormWidget widget = widgetMap.get(code);
            if(widget!=null){
                removeFromParent(widget.getView());
                widgetMap.remove(code);
            }
        }
        // Matching dividers are dropped from the dividers list and from the form by the code of
        // their tagged element.
        Iterator<AGDivider> iterable = dividers.iterator();
        while (iterable.hasNext()){
            AGDivider divider = iterable.next();
            if(!(divider.getTag() instanceof Element)){
                continue;
            }
            Element element = (Element) divider.getTag();
            for (String code:elementCode) {
                if(code.equals(element.getElementCode())){
                    removeFromParent(divider);
                    iterable.remove();
                    break;
                }
            }
        }
        // Runs last so group containers emptied by the removals above are taken out of the layout.
        removeEmptyGroup();
    }

    /**
     * Removes widgets whose summoner or summon tag equals code; the element with that code itself
     * stays. With includeChild each removed code joins the match list, so elements it summons go
     * too. The map is walked once in insertion order, so a descendant is caught only when it comes
     * after its summoner. Example: A summons B, B summons C; with includeChild true B and C go if
     * B precedes C, with false only B.
     */
    @Override
    public void removeElements(String code, boolean includeChild){
        List<String> controlledElementCodes = new ArrayList<>();
        controlledElementCodes.add(code);
        List<String> tobeRemoveElements = new ArrayList<>();
        for (Map.Entry<String ,BaseFormWidget> entry : widgetMap.entrySet()){
            Element element = entry.getValue().getElement();
            loop:for (String lastCode:controlledElementCodes){
                if(lastCode.equals(element.getSummoner())||lastCode.equals(element.getSummonTag())){
                    tobeRemoveElements.add(element.getElementCode());
                    if(includeChild){
                        // The labelled break right after adding leaves the inner loop before its
                        // iterator sees the grown list.
                        controlledElementCodes.add(element.getElementCode());
                    }
                    break loop;
                }
            }
        }
        for (String ecode: tobeRemoveElements) {
            BaseFormWidget widget = widgetMap.remove(ecode);
            removeFromParent(widget.getView());
        }

        // Dividers are matched on their own element's summoner or summon tag against the full
        // match list, not on their element code.
        Iterator<AGDivider> dIterator = dividers.iterator();
        while (dIterator.hasNext()){
            AGDivider dividerG = dIterator.next();
            if(!(dividerG.getTag() instanceof Element)){
                continue;
            }
            Element element = (Element) dividerG.getTag();
            loop:for (String pCode:controlledElementCodes) {
                if(pCode.equals(element.getSummoner())||pCode.equals(element.getSummonTag())){
                    removeFromParent(dividerG);
                    dIterator.remove();
                    break loop;
                }
            }
        }
        removeEmptyGroup();
    }

    /**
     * Same anchor rules as addElements: offset 0 after the anchor's direct child, any other offset
     * before it, and an empty or unknown anchor appends. These views are not tracked in widgetMap
     * or dividers, so only removeViews or removeAllViews takes them out.
     */
    @Override
    public void addViews(@Nullable String anchorCode,int offset, View ...views) {
        // 取出锚点控件的位置
        int index=-1;
        BaseFormWidget anchorWidget;
        if(!TextUtils.isEmpty(anchorCode)
                &&(anchorWidget = widgetMap.get(anchorCode))!=null){// 找到锚点控件
            index = container.indexOfChild(getDirectChild(anchorWidget.getView()));
            if(offset==0){
                index++;
            }
            if(index==container.getChildCount()){
                index=-1;
            }
        }

        for (View view:views){
            if(index==-1){
                container.addView(view);
            }else {
                container.addView(view,index);
                index++;
            }
        }
    }

    @Override
    public void removeViews(View ...views) {
        for (View view:views) {
            container.removeView(view);
        }
    }

    /**
     * Climbs parents until reaching a child of container, so a widget inside a group container
     * maps to that container; a view outside container yields its topmost ancestor.
     */
    private View getDirectChild(View view){
        while (view.getParent()!=container&&view.getParent() instanceof View){
            view = (View) view.getParent();
        }
        return view;
    }

    private void removeFromParent(View view){
        if(view.getParent() instanceof ViewGroup){
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Detached containers stay in groupContainers, so every later call checks them again.
     */
    protected void removeEmptyGroup(){
        // 清除空的分割组
        for (ViewGroup group:groupContainers) {
            if(group.getChildCount()==0){
                container.removeView(group);
            }
        }
    }


    /**
     * Every widget receives every result, whatever its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseFormWidget widget : widgetMap.values()) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Widgets are destroyed, listener lists emptied and pending network requests disposed so their
     * results never reach destroyed widgets; widgetMap keeps its entries.
     */
    @Override
    public void onDestroy() {
        if(widgetMap!=null){
            for (BaseFormWidget widget: widgetMap.values()) {
                widget.onDestroy();
            }
        }
        if(formLoadListeners!=null){
            formLoadListeners.clear();
        }
        if(widgetListeners!=null){
            widgetListeners.clear();
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onResume() {
        if(widgetMap!=null){
            for (BaseFormWidget widget: widgetMap.values()) {
                widget.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if(widgetMap!=null){
            for (BaseFormWidget widget: widgetMap.values()) {
                widget.onPause();
            }
        }
    }

    /**
     * Linked widgets are found by the changing widget's relative element codes, skipping codes
     * with no widget; their data and visibility are updated first. The change is then forwarded to
     * every registered listener, with or without linked widgets.
     */
    @Override
    public void onValueChange(BaseFormWidget widget, Object oldItem, Object newItem,boolean isEmpty) {
        // 判断控件是否联动关系
        String[] controls = widget.getRelativeElementCodes();
        if (controls!=null&&controls.length != 0) {
            // 先找到联动控件
            List<BaseFormWidget> controlledWidgets=new ArrayList<>();
            for(String controlledElementCode : controls){
                for (BaseFormWidget controlledWidget : widgetMap.values()) {
                    if(controlledWidget.getElement().getElementCode().equals(controlledElementCode)){
                        controlledWidgets.add(controlledWidget);
                        break;
                    }
                }
            }

            // 是否数据为空
            if(newItem==null||!(newItem instanceof IDictItem)){
                // 联动控件和当前控件一起显示和隐藏
                for (BaseFormWidget controlledWidget : controlledWidgets) {
                    // For a null value or one that is not an IDictItem, each linked widget's
                    // visibility is set straight from the isEmpty flag.
                    controlledWidget.setVisible(isEmpty);
                }
            }else {
                // Each linked widget gets the selected item's children as data and is shown, then
                // all are hidden again if there are no children. An exception from initData skips
                // the rest of that loop, but the hide step still runs.
                if(isEmpty){// 有事件
                    IDictItem dictItem = (IDictItem) newItem;
                    // 数据更新
                    try {
                        for (BaseFormWidget controlledWidget:controlledWidgets
                                ) {
                            controlledWidget.initData(dictItem.getChildren());
                            controlledWidget.setVisible(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(dictItem.getChildren()==null||dictItem.getChildren().isEmpty()){
                        for (BaseFormWidget controlledWidget:controlledWidgets
                                ) {
                            controlledWidget.setVisible(false);
                        }
                    }

                }else {
                    // 数据清空
                    for (BaseFormWidget controlledWidget:controlledWidgets
                            ) {
                        // With the flag clear, linked widgets lose their data and are hidden.
                        controlledWidget.initData(null);
                        controlledWidget.setVisible(false);
                    }
                }

            }
        }

        // 中间件监听回调
        for (WidgetListener listener:widgetListeners) {
            listener.onValueChange(widget,oldItem,newItem,isEmpty);
        }
    }

}
