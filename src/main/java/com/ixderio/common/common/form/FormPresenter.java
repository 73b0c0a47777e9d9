/*
 * Drives one or more form views from a form definition and an optional saved record, and turns
 * their widget state back into a record for saving or submitting. Each load variant clears the
 * views and stores orgId, formCode and formState. It then fetches or takes a FormInfo and hands it
 * to the views in formViewMap. Record values are filled in from the view's load callback, and
 * every registered FormLoadListener is then notified. Paged loads replace formViewMap with one
 * view per page, ordered by sortFormPages. save and submit build the record through
 * generateFormRecord, and submit then uploads attachments against the returned id.
 */
package com.ixderio.common.common.form;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.source.IFormRepository;
import com.ixderio.agmobile.busi.bpm.form.view.FormLoadListener;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;
import com.ixderio.agmobile.busi.bpm.workflow.source.IWorkflowRepository;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.common.Jsonable;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.combineview.AGFormButton;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.combineview.bean.MultiForm;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.BaseFormWidgetKit;
import com.ixderio.common.common.widget.WidgetListener;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;

/**
 * 表单Presenter实现类
 *
 */

public class FormPresenter implements IFormContract.Presenter {

    /**
     * Key for the view passed to a constructor; the non-paged loads and the addElements,
     * removeElements, addViews and removeViews delegations all look it up, so they need that entry
     * to exist.
     */
    protected static final String KEY_SINGLE_GROUP = "KEY_SINGLE_GROUP";

    /**
     * Holds one view under KEY_SINGLE_GROUP, or one view per page name after a paged load;
     * insertion order is kept, so validate, getWidget and getWidgetValues walk the views in page
     * order.
     */
    protected LinkedHashMap<String, IFormContract.View> formViewMap;
    protected IFormRepository formRepository;
    protected FormInfo formInfo;
    protected FormRecord formRecord;
    /**
     * generateFormRecord and submit compare this with 1 to set the record's new-form flags.
     */
    protected int formState;// 表单状态 1：新建态
    protected IRecordRepository recordRepository;
    protected IDictRepository dictRepository;
    /**
     * Listeners are called in registration order; one added twice is called twice, and
     * removeLoadListener drops a single occurrence.
     */
    protected ArrayList<FormLoadListener> formLoadListeners;// 表单加载监听器
    protected Context context;
    protected String formCode;
    protected String orgId;

    protected String workflowId; // 流程ID，用于流程提交
    protected IWorkflowRepository workflowRepository;

    /**
     * Set by setFileValues, even to null; getRemovedFiles and getEditFiles compare the current
     * widget files against it by file name.
     */
    protected Map<String, ArrayList<FileBean>> mFileMap;//加载记录时的附件
    /**
     * Holds the form-info subscriptions started by the load methods; onDestroy clears it so a
     * pending fetch does not reach destroyed views.
     */
    protected CompositeDisposable compositeDisposable;
    protected AuthorizeInfo authorizeInfo;

    /**
     * No view is registered. onDestroy skips a null disposable.
     */
    public FormPresenter(Context context) {
        this.context = context;
        compositeDisposable = new CompositeDisposable();
        formViewMap = new LinkedHashMap<>();
        formLoadListeners = new ArrayList<>();
        // Here every repository comes from BpmInjection, while the five-argument constructor takes
        // three of them from the caller and injects only the workflow one.
        formRepository = BpmInjection.provideFormRepository(context);
        recordRepository = BpmInjection.provideRecordRepository(context);
        dictRepository = BpmInjection.provideDictRepository(context);
        workflowRepository = BpmInjection.provideWorkflowRepository(context);
    }

    /**
     * Registers the view under KEY_SINGLE_GROUP and gives it this presenter, which is what the
     * non-paged load methods require.
     */
    public FormPresenter(Context context, IFormContract.View formView) {
        this(context);
        compositeDisposable = new CompositeDisposable();
        this.formViewMap.put(KEY_SINGLE_GROUP, formView);
        formView.setPresenter(this);
    }

    /**
     * Sets the same fields as the Context constructor without calling it, so a field added there
     * must also be set here.
     */
    public FormPresenter(Context context, IFormContract.View formView, IFormRepository formRepository, IRecordRepository recordRepository, IDictRepository dictRepository) {
        this.compositeDisposable = new CompositeDisposable();
        this.context = context;
        this.formViewMap = new LinkedHashMap<>();
        this.formLoadListeners = new ArrayList<>();
        this.formRepository = formRepository;
        this.recordRepository = recordRepository;
        this.dictRepository = dictRepository;
        this.workflowRepository = BpmInjection.provideWorkflowRepository(context);
        this.formViewMap.put(KEY_SINGLE_GROUP, formView);
        formView.setPresenter(this);
    }


    @Override
    public void load(String orgId, String formCode, int formState) {
        // A presenter built without a view fails here, before any fetch starts.
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }
        // The views are emptied before the asynchronous fetch, so the form stays blank until
        // applyFormInfo runs.
        removeAllViews();
        this.orgId = orgId;
        this.formCode = formCode;
        this.formState = formState;

        // Results are observed on the main thread because applyFormInfo and the listeners touch
        // views; fetch errors go to notifyLoadError and never reach the view.
        Disposable formDisposable = formRepository
                .getFormInfo(orgId, formCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> applyFormInfo(formState, formInfo),
                        e -> notifyLoadError(e));

        compositeDisposable.add(formDisposable);
    }

    /**
     * Stores the fetched definition and lets the single view build its widgets; listeners hear of
     * it only when the view invokes the notifyLoadFinish callback.
     */
    private void applyFormInfo(int formState, FormInfo formInfo) throws Exception {
        this.formInfo = formInfo;
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState, this::notifyLoadFinish);
    }

    private void notifyLoadFinish() {
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    /**
     * Prints the error and forwards it to each listener; the view stays empty because
     * removeAllViews already ran.
     */
    private void notifyLoadError(Throwable t) throws Exception {
        t.printStackTrace();
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadError(t);
        }
    }

    @Override
    public void load(FormRecord formRecord, int formState) {
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }
        removeAllViews();
        // A null orgId on the record falls back to the current user's organization, or to an empty
        // string when nobody is logged in, before the lookup uses it.
        orgId = formRecord.getOrgId();
        if (orgId == null) {
            orgId = "";
            if (LoginManager.getInstance().getCurrentUser() != null) {
                orgId = LoginManager.getInstance().getCurrentUser().getOrgId();
            }
        }
        formCode = formRecord.getFormCode();
        this.formState = formState;
        // Kept for fillRecordAndNotify and for generateFormRecord, which writes into this same
        // object when building the record to save.
        this.formRecord = formRecord;
        Disposable formDisposable = formRepository
                .getFormInfo(orgId, formCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> applyFormInfoWithRecord(formState, formInfo),
                        e -> notifyRecordLoadError(e));

        compositeDisposable.add(formDisposable);
    }

    private void applyFormInfoWithRecord(int formState, FormInfo formInfo) throws Exception {
        this.formInfo = formInfo;
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState, this::fillRecordAndNotify);
    }

    /**
     * Runs only once the view has built its widgets, so widgets exist to receive plain values,
     * then attachments (which also sets mFileMap), then child rows for table widgets; listeners
     * are told after all three.
     */
    private void fillRecordAndNotify() {
        Map<String, String> strMap = formRecord.getValues();
        Map<String, ArrayList<FileBean>> fileMap = formRecord.getFiles();
        ArrayList<FormRecord> otherFormRecordList = formRecord.getFormRecords();
        setViewValues(formViewMap.get(KEY_SINGLE_GROUP), strMap);
        setFileValues(formViewMap.get(KEY_SINGLE_GROUP), fileMap);
        setRecordFormValues(formViewMap.get(KEY_SINGLE_GROUP), otherFormRecordList);

        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    private void notifyRecordLoadError(Throwable t) throws Exception {
        t.printStackTrace();
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadError(t);
        }
    }

    @Override
    public void load(FormInfo formInfo, int formState) {
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }
        // No fetch is needed, so the view is built straight away; orgId is left as it was from any
        // earlier load.
        removeAllViews();
        this.formInfo = formInfo;
        formCode = formInfo.getFormCode();
        this.formState = formState;
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState, this::notifyInfoLoadFinish);
    }

    private void notifyInfoLoadFinish() {
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    @Override
    public void load(FormInfo formInfo, FormRecord formRecord, int formState) {
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }
        // Same as the FormRecord load, except that the definition comes from the caller, so
        // formCode is read from formInfo and orgId is not touched.
        removeAllViews();
        this.formInfo = formInfo;
        this.formRecord = formRecord;
        formCode = formInfo.getFormCode();
        this.formState = formState;
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState, this::fillRecordWithInfoAndNotify);
    }

    private void fillRecordWithInfoAndNotify() {
        Map<String, String> strMap = formRecord.getValues();
        Map<String, ArrayList<FileBean>> fileMap = formRecord.getFiles();
        ArrayList<FormRecord> otherFormRecordList = formRecord.getFormRecords();
        setViewValues(formViewMap.get(KEY_SINGLE_GROUP), strMap);
        setFileValues(formViewMap.get(KEY_SINGLE_GROUP), fileMap);
        setRecordFormValues(formViewMap.get(KEY_SINGLE_GROUP), otherFormRecordList);

        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    @Override
    public void loadByPage(String orgId, String formCode, int formState, FormPageCallback pageCallback) {
        // Unlike the single-view loads there is no view check here, because the views come from
        // pageCallback after the fetch.
        removeAllViews();
        this.orgId = orgId;
        this.formCode = formCode;
        this.formState = formState;
        // sortFormPages groups the elements by page before results reach the main thread, so the
        // paged map is ready in applyPagedForm.
        Disposable formDisposable = formRepository
                .getFormInfo(orgId, formCode)
                .flatMap(this::sortFormPages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> applyPagedForm(pageCallback, formState, formInfo),
                        e -> notifyPagedLoadError(e));

        compositeDisposable.add(formDisposable);
    }

    private void applyPagedForm(FormPageCallback pageCallback, int formState, FormInfo formInfo) throws Exception {
        this.formInfo = formInfo;
        // Page names follow the order set by sortFormPages; pageCallback must return at least as
        // many views as names, matched by index.
        List<String> pageNameList = new ArrayList<>(formInfo.getPagedElementsMap().keySet());
        List<? extends IFormContract.View> pageViewList = pageCallback.onPage(pageNameList);
        // Drops the constructor's view as well, so after a paged load the KEY_SINGLE_GROUP
        // delegations have no entry to reach.
        formViewMap.clear();
        for (int i = 0; i < pageNameList.size(); i++) {
            IFormContract.View v = pageViewList.get(i);
            formViewMap.put(pageNameList.get(i), v);
            v.setPresenter(this);
        }

        // Each page view gets its own element list through the two-argument load, which takes no
        // callback, so listeners are notified right after this loop.
        for (Map.Entry<String, List<Element>> entry : formInfo.getPagedElementsMap().entrySet()) {
            formViewMap.get(entry.getKey()).load(entry.getValue(), formState);
        }

        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    private void notifyPagedLoadError(Throwable t) throws Exception {
        t.printStackTrace();
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadError(t);
        }
    }

    @Override
    public void loadByPage(FormRecord formRecord, int formstate, FormPageCallback pageCallback) {
        removeAllViews();
        // When the record has no orgId, this falls back to the last user's current organization;
        // unlike the single-view record load, orgId stays null if that organization is null.
        orgId = formRecord.getOrgId();
        if (orgId == null) {
            Organization currentOrg = LoginManager.getInstance().getLastUser(false).getCurrentOrg();
            if (currentOrg != null) {
                orgId = currentOrg.getOrgId();
            }
        }
        formCode = formRecord.getFormCode();
        formState = formstate;
        this.formRecord = formRecord;
        Disposable formDisposable = formRepository
                .getFormInfo(orgId, formCode)
                .flatMap(this::sortFormPages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> applyPagedFormWithRecord(pageCallback, formstate, formInfo),
                        e -> notifyPagedRecordLoadError(e));

        compositeDisposable.add(formDisposable);
    }

    private void applyPagedFormWithRecord(FormPageCallback pageCallback, int formstate, FormInfo formInfo) throws Exception {
        this.formInfo = formInfo;
        List<String> pageNameList = new ArrayList<>(formInfo.getPagedElementsMap().keySet());
        List<? extends IFormContract.View> pageViewList = pageCallback.onPage(pageNameList);
        formViewMap.clear();
        for (int i = 0; i < pageNameList.size(); i++) {
            IFormContract.View v = pageViewList.get(i);
            formViewMap.put(pageNameList.get(i), v);
            v.setPresenter(this);
        }
        // Only plain values are applied to each page in this path; files and child records are not
        // pushed into widgets, and mFileMap is not set.
        Map<String, String> strMap = formRecord.getValues();
        for (Map.Entry<String, List<Element>> entry : formInfo.getPagedElementsMap().entrySet()) {
            IFormContract.View v = formViewMap.get(entry.getKey());
            v.load(entry.getValue(), formstate);
            setViewValues(v, strMap);
        }

        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadFinish();
        }
    }

    private void notifyPagedRecordLoadError(Throwable t) throws Exception {
        t.printStackTrace();
        if (formLoadListeners == null) return;
        for (FormLoadListener formLoadListener : formLoadListeners) {
            formLoadListener.onLoadError(t);
        }
    }


    /**
     * 设置表单自由布局组件的值
     *
     * @param strMap
     */
    protected void setViewValues(IFormContract.View formView, Map<String, String> strMap) {
        // A null or empty record map leaves every widget as the view built it.
        if (strMap == null || strMap.isEmpty()) {
            return;
        }

        Map<String, BaseFormWidget> widgetHashMap = formView.getWidgetMap();
        // Gson that skips Geometry-typed fields when parsing, so target types that hold a Geometry
        // field still parse without filling it.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return clazz == Geometry.class;
            }
        }).create();

        for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
            String str = strMap.get(entry.getKey());
            //如果有自定义的控件处理
            if (entry.getValue() instanceof BaseFormWidgetKit) {
                try {
                    entry.getValue().setValue(strMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }
            Type type = entry.getValue().getValueType();

            //如果是Map 类型的，则将原先集合传给控件
            if (type == Map.class) {
                try {
                    entry.getValue().setValue(strMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            } else if (type == String.class || type == List.class) {
                //字符串和集合类型的控件不做JSON转换

            } else {
                // Other types are parsed from JSON; for example, an Integer-typed widget with a
                // stored "12" receives 12. Because control then falls through, such widgets also
                // receive the raw string when it is non-null, so setValue runs twice.
                try {
                    Object o = gson.fromJson(str, type);
                    entry.getValue().setValue(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Keys missing from the record push no raw value, leaving whatever the parse step or
            // the view set.
            if (str == null) {
                continue;
            }
            try {
                entry.getValue().setValue(str);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 设置表单附件的值
     *
     * @param formView  表单自由布局
     * @param fileBeans 附件集合
     */
    protected void setFileValues(IFormContract.View formView, Map<String, ArrayList<FileBean>> fileBeans) {
        mFileMap = fileBeans;//原来的值要保存下来，删除记录的时候需要
        if (fileBeans == null || fileBeans.isEmpty()) return;

        Map<String, BaseFormWidget> widgetHashMap = formView.getWidgetMap();

        // Only widgets whose value type equals ArrayList<FileBean> take attachments, matched by
        // element code; null or empty lists are not pushed.
        Type listType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();
        for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
            Type type = entry.getValue().getValueType();
            if (type != null && type.equals(listType)) {
                ArrayList<FileBean> files = fileBeans.get(entry.getKey());
                if (files != null && files.size() != 0) {
                    entry.getValue().setValue(files);
                }
            }
        }
    }

    /**
     * Turns child records into MultiForm rows for each widget typed ArrayList<MultiForm>. Every
     * such widget receives the same full list. A null list is skipped, but an empty one sets zero
     * rows.
     */
    protected void setRecordFormValues(IFormContract.View formView, ArrayList<FormRecord> formRecords) {
        if (formRecords == null) {
            return;
        }
        Map<String, BaseFormWidget> widgetHashMap = formView.getWidgetMap();
        Type table = new TypeToken<ArrayList<MultiForm>>() {
        }.getType();
        for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
            Type type = entry.getValue().getValueType();
            if (type != null && type.equals(table)) {
                ArrayList<MultiForm> multiForms = new ArrayList<>();
                for (FormRecord formRecord : formRecords) {
                    MultiForm multiForm = new MultiForm();
                    multiForm.setStrMap(formRecord.getValues());
                    multiForm.setFileMap((Map) formRecord.getFiles());
                    multiForms.add(multiForm);
                }
                entry.getValue().setValue(multiForms);
            }
        }
    }


    /**
     * 将元素按页名分组，按每页首个元素的页序号排序，并放入{@link FormInfo#setPagedElementsMap}。
     *
     * @param formInfo formInfo
     * @return 按分页转换过Map后的formInfo
     */
    protected Observable<FormInfo> sortFormPages(FormInfo formInfo) {
        // With no elements the page map is empty and the page callback later receives no names.
        return Observable.fromIterable(formInfo.getElements())
                .collect(HashMap<String, List<Element>>::new, (pageMap, element) -> {
                    // setPageName changes the element inside formInfo itself, so elements without
                    // a page all join the "" group.
                    if (element.getPageName() == null) {
                        element.setPageName("");
                    }
                    if (!pageMap.containsKey(element.getPageName())) {
                        List<Element> elementList = new ArrayList<>();
                        elementList.add(element);
                        pageMap.put(element.getPageName(), elementList);
                    } else {
                        pageMap.get(element.getPageName()).add(element);
                    }
                })
                .toObservable()
                .flatMap((pageMap -> Observable.fromIterable(pageMap.entrySet())))
                .sorted(((o1, o2) -> o1.getValue().get(0).getPageSortNo() - o2.getValue().get(0).getPageSortNo()))
                .collect(LinkedHashMap<String, List<Element>>::new, (treeMap, entry) -> treeMap.put(entry.getKey(), entry.getValue()))
                .map(sortedPageMap -> {
                    formInfo.setPagedElementsMap(sortedPageMap);
                    return formInfo;
                })
                .toObservable();
    }

    @Override
    public void addLoadListener(FormLoadListener listener) {
        formLoadListeners.add(listener);
    }

    @Override
    public void deleteRecord(FormRecord formRecord) {
        recordRepository.delete(formRecord);
    }

    @Override
    public void removeLoadListener(FormLoadListener listener) {
        if (formLoadListeners.contains(listener)) {
            formLoadListeners.remove(listener);
        }
    }

    @Override
    public void addWidgetListener(WidgetListener listener) {
        // Reaches only the views present now; views created by a later paged load do not get this
        // listener.
        for (IFormContract.View view : formViewMap.values()) {
            view.addWidgetListener(listener);
        }
    }

    @Override
    public void removeWidgetListener(WidgetListener listener) {
        for (IFormContract.View view : formViewMap.values()) {
            view.removeWidgetListener(listener);
        }
    }

    @Override
    public Observable<FormRecord> save() {
        // generateFormRecord writes into the loaded formRecord when there is one, so saving also
        // changes that object.
        FormRecord record = generateFormRecord();
        return save(record);
    }

    @Override
    public Observable<FormRecord> save(FormRecord formRecord) {
        // The repository emits the new primary key, which is written into the record; a null key
        // makes map return null, which RxJava 2 delivers as a NullPointerException to onError.
        return recordRepository.save(formRecord)
                .map(pkValue -> {
                    if (pkValue != null) {
                        formRecord.setRecordId(pkValue);
                        return formRecord;
                    }
                    return null;
                });
    }

    @Override
    public List<? extends IDictItem> getDictItemsOrTreeItems(String dictTypeCode) {
        return dictRepository.getDictItemByParentTypeCode(dictTypeCode);
    }

    @Override
    public Observable<List<? extends IDictItem>> getListData(String typeCode, String preTypeCode) {
        return dictRepository.getListData(typeCode, preTypeCode);
    }

    @Override
    public List<? extends IDictItem> getListDataByClassName(String className) {
        return dictRepository.getListDataByClassName(className);
    }

    @Override
    public int getFormState() {
        return formState;
    }

    @Override
    public FormInfo getFormInfo() {
        return formInfo;
    }

    @Override
    public void setFormState(int formstate) {
        // Stored for generateFormRecord and submit, then pushed to every current view.
        this.formState = formstate;
        for (IFormContract.View view : formViewMap.values()) {
            view.setFormState(formstate);
        }
    }

    @Override
    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        this.authorizeInfo = authorizeInfo;
        for (IFormContract.View view : formViewMap.values()) {
            view.setAuthorizeInfo(authorizeInfo);
        }
    }

    @Override
    public void setWidgetDicts(String elementCode, String dictTypeCode) {
        // The dictionary lookup only gates the call: a null result leaves the widget untouched,
        // while an empty list still lets initData run.
        if (getDictItemsOrTreeItems(dictTypeCode) == null) {
            return;
        } else {
            BaseFormWidget w = getWidget(elementCode);
            if (w != null) {
                w.initData(dictTypeCode);
            }
        }
    }

    @Override
    public void setWidgetValue(String elementCode, Object value) {
        // Searches every view; an unknown element code is silently ignored.
        BaseFormWidget w = getWidget(elementCode);
        if (w != null) {
            w.setValue(value);
        }
    }

    @Override
    public void setWidgetVisible(String elementCode, boolean visible) {
        BaseFormWidget w = getWidget(elementCode);
        if (w != null) {
            w.setVisible(visible);
        }
    }

    @Override
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    @Override
    public Observable<FormRecord> submit() {
        // Returns null rather than an Observable when any view fails validation, so callers must
        // check for null before subscribing.
        if (validate()) {
            FormRecord record = generateFormRecord();
            return submit(record);
        } else {
            return null;
        }
    }

    @Override
    public Observable<FormRecord> submit(FormRecord record) {
        // A record with an appId goes through the workflow submit, flagged as new when formState
        // is 1; otherwise it uses the plain submit. Both then upload attachments using the
        // returned record id.
        if (record.getAppId() != null) {
            record.setNewForm(formState == 1);
            return recordRepository.submitWithWorkFlow(record)
                    .flatMap(resultRecordId -> uploadAttachmentsForWorkflow(record, resultRecordId));
        } else {
            return recordRepository.submit(record)
                    .flatMap(resultRecordId -> uploadAttachmentsForSubmit(record, resultRecordId));
        }
    }

    private ObservableSource uploadAttachmentsForWorkflow(FormRecord record, String resultRecordId) throws Exception {
        if (resultRecordId != null) {
            return uploadAttachments(record, resultRecordId);
        }
        return null;
    }

    private ObservableSource uploadAttachmentsForSubmit(FormRecord record, String resultRecordId) throws Exception {
        if (resultRecordId != null) {
            return uploadAttachments(record, resultRecordId);
        }
        return null;
    }

    /**
     * Builds one Attachment per file per element code, using the form code as table name and the
     * element code as pkName.
     */
    private ObservableSource<FormRecord> uploadAttachments(FormRecord record, String resultRecordId) {
        List<Attachment> attachments = new ArrayList<>();

        // 如果有附件，则组装附件属性
        for (Map.Entry entry : record.getFiles().entrySet()) {
            List<FileBean> filePaths = (List<FileBean>) entry.getValue();
            String elementCode = (String) entry.getKey();
            if (filePaths != null && filePaths.size() != 0) {
                for (FileBean fileBean : filePaths) {
                    Attachment attachment = new Attachment();
                    attachment.setTableName(record.getFormCode());
                    attachment.setPkName(elementCode);
                    attachment.setRecordId(resultRecordId);
                    attachment.setAttPath(fileBean.getPath());
                    attachments.add(attachment);
                }
            }
        }

        // Uploads are merged through flatMap, so their results may arrive in any order; that is
        // fine because only success is checked. Any failed upload makes map return null instead of
        // the record with its new id.
        return Observable.fromIterable(attachments)
                .<ApiResult>flatMap(this::uploadAttachment)
                .toList()
                .map(apiResultList -> {
                    for (ApiResult apiResult : apiResultList) {
                        if (!apiResult.isSuccess()) {
                            return null;
                        }
                    }
                    record.setRecordId(resultRecordId);
                    return record;
                })
                .toObservable();
    }

    @SuppressWarnings("unchecked")
    private ObservableSource<ApiResult<String>> uploadAttachment(Attachment attachment) throws Exception {
        File file = new File(attachment.getAttPath());
        return workflowRepository.uploadAccessory(file,
                attachment.getTableName(), attachment.getPkName(), attachment.getRecordId(), "");
    }

    @Override
    public FormRecord generateFormRecord() {
        // Builds on the loaded formRecord in place, so repeated calls change the same object; a
        // fresh record with formCode is made only when nothing was loaded.
        User user = LoginManager.getInstance().getLastUser(true);
        FormRecord record = formRecord;
        if (formRecord == null) {
            record = new FormRecord();
            record.setFormCode(formCode);
        }
        // The user fields fall back to empty strings when no last user is available.
        record.setOrgId(user != null ? user.getOrgId() : "");
        record.setUserId(user != null ? user.getUserId() : "");
        record.setUserLoginName(user != null ? user.getLoginName() : "");
        String isNewForm = formState == 1 ? "1" : "0"; // 1新建，0非新建

        record.setIsNew(isNewForm);
        // For example, formState 1 gives isNew "1": the values are replaced wholesale and sent
        // with an empty id. Any other state merges the widget values over the stored ones and
        // sends the stored record id.
        if ("1".equals(isNewForm)) {
            //新增的时候不要传Id
            record.setValues(getWidgetValues());
            record.getValues().put("id", "");
        } else {
            record.mergeValues(getWidgetValues());
            record.getValues().put("id", record.getRecordId());
        }
        record.setFiles(getFiles());
        record.setFormRecords(getOtherFormRecords());
        record.setSummaryTitle("");
        // A workflowId set through setWorkflowId fills only a missing appId, and that appId then
        // sends submit down the workflow path.
        if (record.getAppId() == null && workflowId != null) {
            record.setAppId(workflowId);
        }
        return record;
    }

    @Override
    public BaseFormWidget getWidget(String elementCode) {
        // Returns the first widget whose key equals elementCode, in view order, scanning each
        // widget map linearly.
        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                if (entry.getKey().equals(elementCode)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public List<BaseFormWidget> getWidgets(String summonerElementCodeOrTag, boolean recursive) {
        List<String> summonerElementCodes = new ArrayList<>();
        summonerElementCodes.add(summonerElementCodeOrTag);
        List<BaseFormWidget> widgets = new ArrayList<>();
        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                BaseFormWidget widget = entry.getValue();
                Element element = widget.getElement();
                for (String code : summonerElementCodes) {
                    if (code.equals(element.getSummoner()) || code.equals(element.getSummonTag())) {
                        widgets.add(entry.getValue());
                        if (recursive) summonerElementCodes.add(element.getElementCode());
                        // Breaking right after the add stops the loop before the grown list is
                        // iterated again.
                        break;
                    }
                }
            }
        }

        return widgets;
    }

    @Override
    public boolean validate() {
        // Stops at the first view that fails, so validate is not called on the views after it.
        for (IFormContract.View view : formViewMap.values()) {
            if (!view.validate()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addElements(@Nullable String summonerElementCodeOrTag, int position, Element... elements) {
        // Element and view editing here and in the next four methods reach only the
        // KEY_SINGLE_GROUP view.
        formViewMap.get(KEY_SINGLE_GROUP).addElements(summonerElementCodeOrTag, position, elements);
    }

    @Override
    public void removeElements(String... elementCode) {
        formViewMap.get(KEY_SINGLE_GROUP).removeElements(elementCode);
    }

    @Override
    public void removeElements(String summonerElementCodeOrTag, boolean recursive) {
        formViewMap.get(KEY_SINGLE_GROUP).removeElements(summonerElementCodeOrTag, recursive);
    }

    @Override
    public void addViews(@Nullable String summonerElementCodeOrTag, int position, View... views) {
        formViewMap.get(KEY_SINGLE_GROUP).addViews(summonerElementCodeOrTag, position, views);
    }

    @Override
    public void removeViews(View... views) {
        formViewMap.get(KEY_SINGLE_GROUP).removeViews(views);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IFormContract.View view : formViewMap.values()) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Views are destroyed before the subscriptions are cleared; clear leaves the
        // CompositeDisposable usable, so a later load can still add to it.
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.onDestroy();
            }
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void onResume() {
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.onPause();
            }
        }
    }

    /**
     * 删除表单里面的所有组件
     */
    protected void removeAllViews() {
        // Empties every registered view but keeps the views themselves in formViewMap.
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.removeAllViews();
            }
        }
    }

    @Override
    public HashMap<String, String> getWidgetValues() {
        // Flattens widget values into one string map. Strings go under the element code, Map
        // values are merged key by key, and Jsonable values are stored as JSON; other types and
        // nulls are left out. Later widgets overwrite earlier keys, so a Map widget can replace
        // another widget's entry.
        HashMap<String, String> widgetValues = new HashMap<>();
        Gson gson = new Gson();
        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                Object value = entry.getValue().getValue();
                if (value instanceof String) {
                    widgetValues.put(entry.getKey(), value.toString());
                } else if (value instanceof Map) {
                    widgetValues.putAll((Map<String, String>) value);
                } else if (value instanceof Jsonable) {
                    try {
                        String json = ((Jsonable) value).toJson();
                        widgetValues.put(entry.getKey(), json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return widgetValues;
    }

    @Override
    public HashMap<String, String> getWidgetLabels() {
        // Same walk as getWidgetValues but without the Jsonable case.
        HashMap<String, String> widgetLabels = new HashMap<>();
        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                Object value = entry.getValue().getValue();
                if (value instanceof String) {
                    widgetLabels.put(entry.getKey(), value.toString());
                } else if (value instanceof Map) {
                    widgetLabels.putAll((Map<String, String>) value);
                }
            }
        }
        return widgetLabels;
    }

    @Override
    public HashMap<String, ArrayList<FileBean>> getFiles() {
        // Collects the current list of each widget typed ArrayList<FileBean>, keyed by element
        // code; a widget holding null still gets a key.
        HashMap<String, ArrayList<FileBean>> fileMap = new HashMap<>();
        Type listType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();

        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                Type type = entry.getValue().getValueType();
                if (type == null) {
                    continue;
                }
                if (type.equals(listType)) {
                    ArrayList<FileBean> files = (ArrayList<FileBean>) entry.getValue().getValue();
                    fileMap.put(entry.getKey(), files);
                }
            }
        }
        return fileMap;
    }

    @Override
    public ArrayList<FormRecord> getOtherFormRecords() {
        ArrayList<FormRecord> recordList = new ArrayList<>();
        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                BaseFormWidget widget = entry.getValue();
                View widgetView = widget.getView();
                // Only widgets whose view is an AGFormButton supply rows, and the method returns
                // after the first one found, so rows from a second such widget are not collected.
                if (widgetView instanceof AGFormButton) {
                    for (MultiForm multiForm : ((AGFormButton) widgetView).getValue()) {
                        FormRecord formRecord = new FormRecord();
                        formRecord.setValues(multiForm.getStrMap());
                        formRecord.setFiles(multiForm.getFileMap());
                        recordList.add(formRecord);
                    }
                    return recordList;
                }
            }
        }
        return recordList;
    }

    @Override
    public HashMap<String, ArrayList<FileBean>> getRemovedFiles() {
        // A file counts as removed when it was in mFileMap at load time but no current file has
        // its name; for example, loaded a.jpg and b.jpg, now b.jpg and c.jpg, gives a.jpg. Every
        // widget that is not an attachment widget gets an empty list.
        HashMap<String, ArrayList<FileBean>> fileMap = new HashMap<>();
        Type listType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();

        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                Type type = entry.getValue().getValueType();
                ArrayList<FileBean> deleteFiles = new ArrayList<>();
                ArrayList<FileBean> keptFiles = new ArrayList<>();
                if (type != null && type.equals(listType)) {
                    // getFiles rebuilds the whole map on each call, once for every attachment
                    // widget.
                    ArrayList<FileBean> files = getFiles().get(entry.getKey());
                    if (files == null) {
                        files = new ArrayList<>();
                    }
                    ArrayList<FileBean> originalFiles = new ArrayList<>();
                    if (mFileMap != null && mFileMap.get(entry.getKey()) != null) {
                        originalFiles.addAll(mFileMap.get(entry.getKey()));
                    }
                    for (FileBean originalFile : originalFiles) {
                        for (FileBean file : files) {
                            if (originalFile.getName().equals(file.getName())) {
                                keptFiles.add(originalFile);
                            }
                        }
                    }
                    originalFiles.removeAll(keptFiles);
                    deleteFiles.addAll(originalFiles);
                }
                fileMap.put(entry.getKey(), deleteFiles);
            }
        }
        return fileMap;
    }

    @Override
    public HashMap<String, ArrayList<FileBean>> getEditFiles() {
        // Needs mFileMap to hold an entry for every attachment widget, as after a record load that
        // carried files. The result is the current list minus the entries equal, by
        // FileBean.equals, to an original file whose name matched; widgets that are not attachment
        // widgets get an empty list.
        HashMap<String, ArrayList<FileBean>> fileMap = new HashMap<>();
        Type listType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();

        for (IFormContract.View view : formViewMap.values()) {
            Map<String, BaseFormWidget> widgetHashMap = view.getWidgetMap();
            for (Map.Entry<String, BaseFormWidget> entry : widgetHashMap.entrySet()) {
                Type type = entry.getValue().getValueType();
                ArrayList<FileBean> keptFiles = new ArrayList<>();
                ArrayList<FileBean> addedFiles = new ArrayList<>();
                if (type != null && type.equals(listType)) {
                    ArrayList<FileBean> files = getFiles().get(entry.getKey());
                    ArrayList<FileBean> originalFiles = mFileMap.get(entry.getKey());
                    for (FileBean originalFile : originalFiles) {
                        for (FileBean file : files) {
                            if (originalFile.getName().equals(file.getName())) {
                                keptFiles.add(originalFile);
                            }
                        }
                    }
                    files.removeAll(keptFiles);
                    addedFiles.addAll(files);
                }
                fileMap.put(entry.getKey(), addedFiles);
            }
        }
        return fileMap;
    }
}
