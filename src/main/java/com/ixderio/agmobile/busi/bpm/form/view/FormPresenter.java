/*
 * Drives dynamic form screens: it fetches a form schema through the form repository, hands it to
 * one view or to several per-page views, fills the widgets from a saved record, and turns widget
 * contents back into a FormRecord for saving or submitting. formViewMap is the state that ties
 * this together: the load methods fill it, and the widget lookup, value, file, validation and
 * lifecycle methods all walk it in insertion order. Each load first clears existing widgets, and
 * fetched schemas are observed on the Android main thread. For single-view loads, record values
 * are written in the view's completion callback so they land on widgets that already exist.
 * Submission builds a record, sends it with or without a workflow, then uploads each attached file
 * against the returned record id, while compositeDisposable holds the fetch subscriptions that
 * onDestroy clears.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.source.IFormRepository;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;
import com.ixderio.agmobile.busi.bpm.widget.WidgetListener;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidgetKit;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单View的Presenter的默认实现.<br>
 * 1.可以直接使用.<br>
 * 2.也可以继承它,然后重写你想要自定义的方法.<br>
 */
public class FormPresenter implements IFormContract.Presenter {
    /**
     * Map key under which the constructors register the single view; the non-paged load methods
     * and addElements, removeElements, addViews and removeViews look the view up under this key,
     * and a paged load clears it from formViewMap.
     */
    protected static final String KEY_SINGLE_GROUP = "KEY_SINGLE_GROUP";

    protected Context context;
    /**
     * Holds one entry under KEY_SINGLE_GROUP, or one per page name after loadByPage. Widget
     * lookups, value collection, validation and lifecycle calls iterate it in this order, so
     * getWidget returns the match from the earliest view.
     */
    protected LinkedHashMap<String, IFormContract.View> formViewMap;
    protected ArrayList<FormLoadListener> formLoadListeners;//表单加载监听器
    protected FormInfo formInfo;//表单信息，用于动态生成表单
    /**
     * When set, generateFormRecord fills and returns this same object instead of creating a new
     * one.
     */
    protected FormRecord formRecord;//表单记录，用于回显
    /**
     * Compared with FormState.STATE_EDIT when building and submitting a record: STATE_EDIT marks
     * the record as new.
     */
    protected int formState;//表单状态
    protected IFormRepository formRepository;//表单仓库
    protected IRecordRepository recordRepository;//记录仓库
    protected IDictRepository dictRepository;//字典仓库
    protected IWorkflowRepository workflowRepository;//流程仓库
    protected String formCode;//表单CODE,用于表单CODE获取表单schema
    protected String orgId;//用于获取表单
    /**
     * Copied into a generated record's appId only when that record has none; a non-null appId
     * sends submit down the workflow path.
     */
    protected String workflowId;//用于绑定表单提交时附带的流程
    protected AuthorizeInfo authorizeInfo;//委托授权数据
    /**
     * Baseline file lists per widget key from the last record load. setFileValues assigns it
     * before its empty check, so a record without files leaves it null or empty, and
     * getRemovedFiles and getEditFiles compare current widget files against it.
     */
    protected Map<String, ArrayList<FileBean>> mFileMap;

    /**
     * Holds the repository subscriptions started by the load methods so onDestroy can cancel them
     * together.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Takes repositories from BpmInjection but registers no view, so the non-paged load methods
     * throw until a view exists; loadByPage fills formViewMap itself.
     */
    public FormPresenter(Context context) {
        this.context = context;
        formViewMap = new LinkedHashMap<>();
        formLoadListeners = new ArrayList<>();
        formRepository = BpmInjection.provideFormRepository(context);
        recordRepository = BpmInjection.provideRecordRepository(context);
        dictRepository = BpmInjection.provideDictRepository(context);
        workflowRepository = BpmInjection.provideWorkflowRepository(context);
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Every constructor creates compositeDisposable.
     */
    public FormPresenter(Context context, IFormContract.View view) {
        this(context);
        compositeDisposable = new CompositeDisposable();
        // The view is stored under KEY_SINGLE_GROUP and given this presenter, which is what lets
        // the non-paged load methods pass their emptiness check.
        formViewMap.put(KEY_SINGLE_GROUP, view);
        view.setPresenter(this);
    }

    /**
     * Uses the given form, record and dictionary repositories but still takes the workflow
     * repository from BpmInjection; otherwise it sets up the same state as the two-argument
     * constructor.
     */
    public FormPresenter(Context context, IFormContract.View view, IFormRepository formRepository, IRecordRepository recordRepository, IDictRepository dictRepository) {
        compositeDisposable = new CompositeDisposable();
        this.context = context;
        formViewMap = new LinkedHashMap<>();
        formLoadListeners = new ArrayList<>();
        this.formRepository = formRepository;
        this.recordRepository = recordRepository;
        this.dictRepository = dictRepository;
        this.workflowRepository = BpmInjection.provideWorkflowRepository(context);
        formViewMap.put(KEY_SINGLE_GROUP, view);
        view.setPresenter(this);
    }

    /***************************接口 生命周期 *********************************/

    @Override
    public void load(final String orgId, final String formCode, final int formState) {
        // With no registered view there is nothing to build into, so the call fails fast with a
        // RuntimeException instead of fetching.
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }

        // Clears widgets left from an earlier load so the new schema is not added on top of them.
        removeAllViews();//内部调用，可统一移除视图

        this.orgId = orgId;
        this.formCode = formCode;
        this.formState = formState;
        // The fetch result is observed on the Android main thread because the subscriber builds
        // views; errors go to notifyLoadError instead of being thrown.
        Disposable disposable = formRepository.getFormInfo(orgId, formCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> {
                            this.formInfo = formInfo;
                            // Listeners are notified from the view's completion callback, not
                            // right after this call, so onLoadFinish runs only once the widgets
                            // exist.
                            formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState,
                                    () -> notifyLoadFinish());
                        },
                        throwable -> notifyLoadError(throwable)
                );
        // Tracked so onDestroy can stop the subscriber from touching views after the screen is
        // gone.
        compositeDisposable.add(disposable);

    }

    /**
     * 通知加载完成
     */
    private void notifyLoadFinish() {
        // Listeners run in registration order; one added twice is called twice.
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadFinish();
            }
        }
    }

    /**
     * 通知加载异常
     */
    private void notifyLoadError(Throwable throwable) throws Exception {
        // Logs, then passes the same throwable to each listener; with no listeners the error is
        // only logged.
        throwable.printStackTrace();
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadError(throwable);
            }
        }
    }

    /**
     * Loads the schema named by the record and, once the view has built its widgets, writes the
     * record's values, files and sub-form records into them before notifying listeners. Filling
     * has to wait for the build callback because the widget map is not populated until then.
     */
    @Override
    public void load(final FormRecord formRecord, final int formState) {
        //非常麻烦，需要等表单加载完成，再开始填充。
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }

        removeAllViews();//内部调用，可统一移除视图

        // A record without an orgId falls back to the current user's orgId, or to an empty string
        // when there is no current user.
        orgId = formRecord.getOrgId();
        if (orgId == null) {
            orgId = "";
            if (LoginManager.getInstance().getCurrentUser() != null) {
                orgId = LoginManager.getInstance().getCurrentUser().getOrgId();
            }
        }
        formCode = formRecord.getFormCode();
        this.formState = formState;
        // Kept so generateFormRecord later updates this record instead of creating a new one.
        this.formRecord = formRecord;

        Disposable disposable = formRepository.getFormInfo(orgId, formCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> {
                            this.formInfo = formInfo;
                            //加载完毕之后，再回填记录的值
                            formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState,
                                    () -> {
                                        // All three writes happen before the listeners below are
                                        // told the load finished, so a listener sees filled
                                        // widgets. setFileValues also stores the files as the
                                        // baseline for getRemovedFiles and getEditFiles.
                                        Map<String, String> values = formRecord.getValues();
                                        Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
                                        ArrayList<FormRecord> formRecords = formRecord.getFormRecords();
                                        this.setViewValues(formViewMap.get(KEY_SINGLE_GROUP), values);
                                        this.setFileValues(formViewMap.get(KEY_SINGLE_GROUP), files);
                                        this.setRecordFormValues(formViewMap.get(KEY_SINGLE_GROUP), formRecords);

                                        //回调
                                        if (formLoadListeners != null) {
                                            for (FormLoadListener formLoadListener : formLoadListeners) {
                                                formLoadListener.onLoadFinish();
                                            }
                                        }
                                    });
                        },
                        throwable -> notifyRecordLoadError(throwable)
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 通知加载异常
     */
    private void notifyRecordLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadError(throwable);
            }
        }
    }

    /**
     * Builds the given schema directly: there is no repository fetch, nothing is added to
     * compositeDisposable, and orgId keeps its earlier value.
     */
    @Override
    public void load(final FormInfo formInfo, final int formState) {
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }

        removeAllViews();//内部调用，可统一移除视图

        this.formInfo = formInfo;
        this.formCode = formInfo.getFormCode();
        this.formState = formState;
        // Listeners are notified through notifyFormLoaded once the view signals that its widgets
        // are built.
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState,
                () -> notifyFormLoaded());
    }

    /**
     * 通知加载完成
     */
    private void notifyFormLoaded() {
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadFinish();
            }
        }
    }

    /**
     * Same as the record load above, but with a schema already in hand: the view builds it, then
     * values, files and sub-form records are written and listeners notified, all without a fetch.
     */
    @Override
    public void load(final FormInfo formInfo, final FormRecord formRecord, final int formState) {
        if (formViewMap == null || formViewMap.isEmpty()) {
            throw new RuntimeException("使用此方法时，必须通过构造方法指定一个IFormContract.View.");
        }

        removeAllViews();//内部调用，可统一移除视图

        this.formInfo = formInfo;
        this.formRecord = formRecord;
        this.formCode = formInfo.getFormCode();
        this.formState = formState;
        formViewMap.get(KEY_SINGLE_GROUP).load(formInfo, formState,
                () -> {
                    Map<String, String> values = formRecord.getValues();
                    Map<String, ArrayList<FileBean>> files = formRecord.getFiles();
                    ArrayList<FormRecord> formRecords = formRecord.getFormRecords();
                    this.setViewValues(formViewMap.get(KEY_SINGLE_GROUP), values);
                    this.setFileValues(formViewMap.get(KEY_SINGLE_GROUP), files);
                    this.setRecordFormValues(formViewMap.get(KEY_SINGLE_GROUP), formRecords);

                    //回调
                    if (formLoadListeners != null) {
                        for (FormLoadListener formLoadListener : formLoadListeners) {
                            formLoadListener.onLoadFinish();
                        }
                    }
                });
    }

    /**
     * Fetches the schema, groups its elements into pages with sortFormPages, asks the callback for
     * one view per page, and loads each page into its view. Unlike the non-paged loads it needs no
     * view beforehand and does not check formViewMap.
     */
    @Override
    public void loadByPage(String orgId, String formCode, int formState, final FormPageCallback formPageCallback) {
        // Clears the widgets of the views registered before this call; those views are then
        // dropped from formViewMap below.
        removeAllViews();//内部调用，可统一移除视图

        this.orgId = orgId;
        this.formCode = formCode;
        this.formState = formState;

        // Grouping and sorting run before observeOn, so they happen on the thread the repository
        // emits on, and only the view work moves to the main thread.
        Disposable disposable = formRepository.getFormInfo(orgId, formCode)
                .flatMap(this::sortFormPages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> {
                            this.formInfo = formInfo;

                            //调用添加页回调，并设置IFormContract.View
                            List<String> pageNames = new ArrayList<>(formInfo.getPagedElementsMap().keySet());
                            // Page names come from a LinkedHashMap built in pageSortNo order. The
                            // callback must return views in that same order and at least as many
                            // as there are names, since view i is bound to page name i. Example:
                            // pages ["", "B"] with views [v0, v1] map "" to v0 and "B" to v1.
                            List<? extends IFormContract.View> viewList = formPageCallback.onPage(pageNames);

                            // Dropping the old entries, including KEY_SINGLE_GROUP, means later
                            // single-view calls such as addElements no longer find a view under
                            // that key.
                            formViewMap.clear();
                            for (int i = 0; i < pageNames.size(); i++) {
                                IFormContract.View view = viewList.get(i);
                                formViewMap.put(pageNames.get(i), view);
                                view.setPresenter(this);
                            }

                            //加载每一页
                            for (Map.Entry<String, List<Element>> entry : formInfo.getPagedElementsMap().entrySet()) {
                                IFormContract.View view = formViewMap.get(entry.getKey());
                                // Each page gets only its own element list. This load overload
                                // takes no completion callback, so listeners are notified as soon
                                // as every page's load call returns.
                                view.load(entry.getValue(), formState);
                            }

                            //通知加载完成
                            if (formLoadListeners != null) {
                                for (FormLoadListener formLoadListener : formLoadListeners) {
                                    formLoadListener.onLoadFinish();
                                }
                            }
                        },
                        throwable -> notifyPageLoadError(throwable)
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 通知加载异常
     */
    private void notifyPageLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadError(throwable);
            }
        }
    }

    /**
     * Paged load driven by a record: the schema comes from the record's form code, and after each
     * page loads, its widgets receive the record's values. Files and sub-form records are not
     * written here, unlike the non-paged record loads, so this path leaves mFileMap unchanged.
     */
    @Override
    public void loadByPage(FormRecord formRecord, int formState, final FormPageCallback formPageCallback) {
        removeAllViews();//内部调用，可统一移除视图

        this.orgId = formRecord.getOrgId();
        // Without an orgId on the record, the id of the last user's current organization is used;
        // if that organization is null, orgId stays null for the fetch.
        if (orgId == null) {
            Organization currentOrg = LoginManager.getInstance().getLastUser(false).getCurrentOrg();
            if (currentOrg != null) {
                orgId = currentOrg.getOrgId();
            }
        }
        this.formCode = formRecord.getFormCode();
        this.formState = formState;
        this.formRecord = formRecord;

        Disposable disposable = formRepository.getFormInfo(orgId, formCode)
                .flatMap(this::sortFormPages)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        formInfo -> {
                            this.formInfo = formInfo;

                            //调用添加页回调，并设置IFormContract.View
                            List<String> pageNames = new ArrayList<>(formInfo.getPagedElementsMap().keySet());
                            List<? extends IFormContract.View> viewList = formPageCallback.onPage(pageNames);

                            formViewMap.clear();
                            for (int i = 0; i < pageNames.size(); i++) {
                                IFormContract.View view = viewList.get(i);
                                formViewMap.put(pageNames.get(i), view);
                                view.setPresenter(this);
                            }

                            //获取formRecord中的value
                            Map<String, String> values = formRecord.getValues();

                            //加载每一页
                            for (Map.Entry<String, List<Element>> entry : formInfo.getPagedElementsMap().entrySet()) {
                                IFormContract.View view = formViewMap.get(entry.getKey());
                                view.load(entry.getValue(), formState);
                                // The whole values map goes to each page, and each page's
                                // setViewValues picks out what its own widgets need. Values are
                                // set as soon as view.load returns, because this path has no
                                // completion callback.
                                this.setViewValues(view, values);
                            }

                            //通知加载完成
                            if (formLoadListeners != null) {
                                for (FormLoadListener formLoadListener : formLoadListeners) {
                                    formLoadListener.onLoadFinish();
                                }
                            }
                        },
                        throwable -> notifyPagedRecordLoadError(throwable)
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 通知加载异常
     */
    private void notifyPagedRecordLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        if (formLoadListeners != null) {
            for (FormLoadListener formLoadListener : formLoadListeners) {
                formLoadListener.onLoadError(throwable);
            }
        }
    }

    /**
     * 设置表单的值
     */
    protected void setViewValues(IFormContract.View formView, Map<String, String> values) {
        // Nothing to write for a null or empty map, so widgets keep their current values.
        if (values == null || values.isEmpty()) {
            return;
        }

        // Walks widgets, not values, so keys in values with no matching widget are ignored.
        Map<String, BaseFormWidget> widgetMap = formView.getWidgetMap();
        Gson gson = new GsonBuilder().create();
        for (Map.Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            String valueStr = values.get(entry.getKey());

            //如果是小组件对象,则把values传递进去,在内部设置值.
            if (entry.getValue() instanceof BaseFormWidgetKit) {
                try {
                    // Kit widgets receive the whole values map and pick their own keys, because
                    // they may need several entries at once.
                    entry.getValue().setValue(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            //如果值类型是Map,则直接把值转换后设置.注意:这种情况下,labelCode和label是动态key值,因此需要特殊处理.
            final Type valueType = entry.getValue().getValueType();
            // Widgets whose value type is Map also get the whole values map, because their keys,
            // such as the label code and label, are not the widget key.
            if (valueType == Map.class) {
                try {
                    entry.getValue().setValue(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            }

            //值如果是String 或 List,则作为特殊处理.
            if (valueType != String.class && valueType != List.class) {
                try {
                    // Any other declared type is parsed from the JSON string with Gson. Example: a
                    // widget typed Integer given "5" receives the Integer 5. Parse or setValue
                    // failures are logged and the loop moves on.
                    Object object = gson.fromJson(valueStr, valueType);
                    entry.getValue().setValue(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A key missing from values leaves the widget as it is rather than passing it null.
            if (valueStr == null) {
                continue;
            }
            // setValue failures are only logged, so one bad widget does not stop the rest from
            // being filled.
            try {
                entry.getValue().setValue(valueStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置文件的值
     */
    protected void setFileValues(IFormContract.View formView, final Map<String, ArrayList<FileBean>> files) {
        // Stored before the empty check so the baseline reflects the latest record load even when
        // that record has no files.
        mFileMap = files;
        if (files == null || files.isEmpty()) {
            return;
        }

        Map<String, BaseFormWidget> widgetMap = formView.getWidgetMap();
        // TypeToken captures the generic ArrayList<FileBean> type so it can be compared with each
        // widget's declared value type; only widgets declaring exactly that type count as file
        // widgets.
        final Type valueType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();
        for (Map.Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            if (entry.getValue().getValueType() != null && entry.getValue().getValueType().equals(valueType)) {
                ArrayList<FileBean> widgetFiles = files.get(entry.getKey());
                // An empty or absent list leaves the widget's files untouched.
                if (widgetFiles == null || widgetFiles.size() == 0) {
                    continue;
                }
                entry.getValue().setValue(widgetFiles);
            }
        }
    }

    /**
     * 设置表单集合的值
     */
    protected void setRecordFormValues(IFormContract.View formView, ArrayList<FormRecord> records) {
        // Only null skips; an empty list still reaches the widgets below, which then receive an
        // empty MultiForm list.
        if (records == null) {
            return;
        }

        Map<String, BaseFormWidget> widgetMap = formView.getWidgetMap();
        final Type valueType = new TypeToken<ArrayList<MultiForm>>() {
        }.getType();
        for (Map.Entry<String, BaseFormWidget> entry : widgetMap.entrySet()) {
            // Every widget declaring ArrayList<MultiForm> gets its own list holding one MultiForm
            // per record.
            if (entry.getValue().getValueType() != null && entry.getValue().getValueType().equals(valueType)) {
                ArrayList<MultiForm> multiForms = new ArrayList<>();
                MultiForm multiForm;
                // Each record becomes one MultiForm carrying its values and files; the raw Map
                // cast adapts record.getFiles() to what setFileMap takes.
                for (FormRecord record : records) {
                    multiForm = new MultiForm();
                    multiForm.setStrMap(record.getValues());
                    multiForm.setFileMap((Map) record.getFiles());
                    multiForms.add(multiForm);
                }
                entry.getValue().setValue(multiForms);
            }
        }
    }

    /**
     * 根据元素的页名将元素分组,按页排序后放到formInfo中
     */
    protected Observable<FormInfo> sortFormPages(final FormInfo formInfo) {
        // Groups elements by page name, orders the groups by the pageSortNo of each group's first
        // element, and stores the result in formInfo as a LinkedHashMap so iteration keeps that
        // order. Elements inside a page keep their order from getElements. Example: A(page P1,
        // sort 2), B(page P2, sort 1), C(page P1) gives {P2:[B], P1:[A, C]}.
        return Observable.fromIterable(formInfo.getElements())
                .collect(HashMap::new, (map, element) -> {
                    // Mutates the element itself: unpaged elements get the empty page name, so
                    // together they form one page keyed by "".
                    if (element.getPageName() == null) {
                        element.setPageName("");//未分页
                    }
                    if (map.containsKey(element.getPageName())) {
                        ((List<Element>) map.get(element.getPageName())).add(element);
                    } else {
                        List<Element> elements = new ArrayList<>();
                        elements.add(element);
                        map.put(element.getPageName(), elements);
                    }
                })
                //把分组过的元素再转换为Map
                .toObservable()
                .flatMap((Function<HashMap, ObservableSource<Map.Entry<String, List<Element>>>>) map -> Observable.fromIterable(map.entrySet()))
                //按页的 pageSortNo进行排序
                .sorted((o1, o2) -> o1.getValue().get(0).getPageSortNo() - o2.getValue().get(0).getPageSortNo())
                //排序过后,将数据再回填到LinkedHashMap,并保证放进去的顺序不变
                .collect(LinkedHashMap<String, List<Element>>::new, (map, elementListEntry) -> map.put(elementListEntry.getKey(), elementListEntry.getValue()))
                .map(linkedElementMap -> {
                    // The same formInfo object is returned, now carrying the paged map that
                    // loadByPage reads.
                    formInfo.setPagedElementsMap(linkedElementMap);
                    return formInfo;
                })
                .toObservable();
    }

    @Override
    public void addLoadListener(FormLoadListener formLoadListener) {
        // There is no duplicate check, so adding the same listener twice makes it fire twice per
        // event.
        formLoadListeners.add(formLoadListener);
    }

    @Override
    public void deleteRecord(FormRecord formRecord) {
        // Delegates to the record repository; neither the views nor formRecord are touched.
        recordRepository.delete(formRecord);
    }

    @Override
    public void removeLoadListener(FormLoadListener formLoadListener) {
        // remove drops only the first occurrence, so a listener added twice needs two calls.
        if (formLoadListeners.contains(formLoadListener)) {
            formLoadListeners.remove(formLoadListener);
        }
    }

    @Override
    public void addWidgetListener(WidgetListener widgetListener) {
        // Reaches only the views present now; views installed later by loadByPage do not get this
        // listener.
        for (IFormContract.View view : formViewMap.values()) {
            view.addWidgetListener(widgetListener);
        }
    }

    @Override
    public void removeWidgetListener(WidgetListener widgetListener) {
        for (IFormContract.View view : formViewMap.values()) {
            view.removeWidgetListener(widgetListener);
        }
    }

    @Override
    public Observable<FormRecord> save() {
        // Builds a record from the current widgets and saves it without running validate, unlike
        // submit().
        return save(generateFormRecord());
    }

    @Override
    public Observable<FormRecord> save(final FormRecord formRecord) {
        // The repository's id is written onto the same record object that was passed in.
        return recordRepository.save(formRecord).map(recordId -> {
            if (recordId != null) {
                formRecord.setRecordId(recordId);
                return formRecord;
            }
            return null;
        });

    }

    @Override
    public List<? extends IDictItem> getDictItemsOrTreeItems(String typeCode) {
        // Returns null when the dictionary is unknown or when its tree flag is neither "0" (flat
        // items) nor "1" (tree items).
        List<? extends IDictItem> IData = null;
        Dict dict = dictRepository.getDictByTypeCode(typeCode);
        if (dict != null) {
            if ("0".equals(dict.getTypeIsTree())) {//非树
                IData = dictRepository.getDictItemByParentTypeCode(typeCode);
            } else if ("1".equals(dict.getTypeIsTree())) {//树
                IData = dictRepository.getDictTreeItemByParentTypeCode(typeCode);
            }
        }
        return IData;
    }

    @Override
    public Observable<List<? extends IDictItem>> getListData(String classNameOrUrl, String serviceTypeCode) {
        return dictRepository.getListData(classNameOrUrl, serviceTypeCode);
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
    public void setFormState(int formState) {
        // Keeps the presenter's state and every view's state in step; generateFormRecord and
        // submit read the field later.
        this.formState = formState;
        for (IFormContract.View view : formViewMap.values()) {
            view.setFormState(formState);
        }
    }

    @Override
    public void setAuthorizeInfo(AuthorizeInfo authorizeInfo) {
        // Stored and forwarded to each registered view; views added later do not receive it from
        // here.
        this.authorizeInfo = authorizeInfo;
        for (IFormContract.View view : formViewMap.values()) {
            view.setAuthorizeInfo(authorizeInfo);
        }
    }

    @Override
    public void setWidgetDicts(String widgetName, String typeCode) {
        // The fetched items only decide whether the widget is initialised; the widget is handed
        // the type code, and initData works from that.
        List<? extends IDictItem> iDicts = getDictItemsOrTreeItems(typeCode);
        if (iDicts != null) {
            BaseFormWidget baseFormWidget = getWidget(widgetName);
            if (baseFormWidget != null) {
                baseFormWidget.initData(typeCode);
            }
        }
    }

    @Override
    public void setWidgetValue(String widgetName, Object value) {
        // Unknown widget names are ignored; setWidgetVisible below behaves the same way.
        BaseFormWidget baseFormWidget = getWidget(widgetName);
        if (baseFormWidget != null) {
            baseFormWidget.setValue(value);
        }
    }

    @Override
    public void setWidgetVisible(String widgetName, boolean visible) {
        BaseFormWidget baseFormWidget = getWidget(widgetName);
        if (baseFormWidget != null) {
            baseFormWidget.setVisible(visible);
        }
    }

    @Override
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    @Override
    public Observable<FormRecord> submit() {

        // Validation runs first, and a failed check returns null instead of an Observable, so
        // callers must test the result before subscribing.
        if (!validate()) {
            return null;
        }

        return submit(generateFormRecord());
    }

    @Override
    public Observable<FormRecord> submit(final FormRecord formRecord) {
        // A record with an appId goes through workflow submission, flagged as new when the form is
        // in STATE_EDIT; otherwise the plain submit is used. Both paths then upload the record's
        // attachments against the returned id.
        if (formRecord.getAppId() != null) {
            formRecord.setNewForm(formState == FormState.STATE_EDIT);
            return recordRepository.submitWithWorkFlow(formRecord)
                    .flatMap((Function<String, ObservableSource<FormRecord>>) recordId -> {
                        if (recordId != null) {
                            return uploadRecordAttachments(formRecord, recordId);
                        }
                        return null;
                    });
        }

        return recordRepository.submit(formRecord)
                .flatMap((Function<String, ObservableSource<FormRecord>>) recordId -> {
                    if (recordId != null) {
                        return uploadRecordAttachments(formRecord, recordId);
                    }
                    return null;
                });
    }

    /**
     * 提交流程格式的表数据之外，并且上传表单记录的附件数据。
     */
    private ObservableSource<FormRecord> uploadRecordAttachments(FormRecord formRecord, String recordId) {
        //组装附件数据
        List<Attachment> attachments = new ArrayList<>();
        // Flattens files per widget key into attachments. Example: {photo: [p1, p2], doc: []}
        // gives two attachments, both with pkName "photo", the form code as table name and the new
        // record id; the empty doc list is skipped.
        for (Map.Entry<String, ? extends List<FileBean>> files : formRecord.getFiles().entrySet()) {
            List<FileBean> entryFiles = files.getValue();
            String pkName = files.getKey();
            if (entryFiles == null || entryFiles.size() == 0) {
                continue;
            }
            for (FileBean file : entryFiles) {
                Attachment attachment = new Attachment();
                attachment.setTableName(formRecord.getFormCode());
                attachment.setPkName(pkName);
                attachment.setRecordId(recordId);
                attachment.setAttPath(file.getPath());
                attachments.add(attachment);
            }
        }
        //上传附件
        //默认并发上传
        return Observable.fromIterable(attachments)
                .flatMap(attachment -> {
                    // Each attachment is uploaded from the local path taken from its FileBean.
                    File file = new File(attachment.getAttPath());
                    return workflowRepository.uploadAccessory(file,
                            attachment.getTableName(),
                            attachment.getPkName(),
                            attachment.getRecordId(), "");
                }).toList()
                .map(results -> {
                    for (ApiResult result : results) {
                        if (!result.isSuccess()) {
                            return null;
                        }
                    }

                    // Reached after every upload reported success; with no attachments toList
                    // emits an empty list, so the record gets its id straight away.
                    formRecord.setRecordId(recordId);
                    return formRecord;
                })
                .toObservable();
    }

    @Override
    public FormRecord generateFormRecord() {
        // getLastUser(true) supplies the org, user id and login name; with no user all three
        // become empty strings, overwriting any values the record already had.
        User user = LoginManager.getInstance().getLastUser(true);

        // Reuses the record from the last record load when there is one, so repeated calls mutate
        // and return that same object.
        FormRecord formRecord = this.formRecord;
        if (formRecord == null) {
            formRecord = new FormRecord();
            formRecord.setFormCode(this.formCode);
        }
        formRecord.setOrgId(user != null ? user.getOrgId() : "");
        formRecord.setUserId(user != null ? user.getUserId() : "");
        formRecord.setUserLoginName(user != null ? user.getLoginName() : "");
        // STATE_EDIT maps to isNew "1", and any other state maps to "0".
        String isNewForm = formState == FormState.STATE_EDIT ? "1" : "0";
        formRecord.setIsNew(isNewForm);

        //判断表单是否新建如果是新建的话。我们采用全新的values，否则采用合并values
        if (isNewForm.equals("1")) {
            // New records take only the widget values, with id blanked; existing records merge
            // widget values into their stored ones and set id to the record id.
            formRecord.setValues(getWidgetValues());
            formRecord.getValues().put("id",""); //新建时id暂时没值
        } else {
            formRecord.mergeValues(getWidgetValues());
            //防止id和recordId冲突做统一处理
            formRecord.getValues().put("id",formRecord.getRecordId());
        }

        // Files and sub-form rows are always replaced from the widgets, and the summary title is
        // cleared.
        formRecord.setFiles(getFiles());
        formRecord.setFormRecords(getOtherFormRecords());
        formRecord.setSummaryTitle("");
        //获取默认流程Id
        if (formRecord.getAppId() == null && workflowId != null) {
            formRecord.setAppId(workflowId);
        }
        return formRecord;
    }



    @Override
    public BaseFormWidget getWidget(String key) {
        // Returns the first widget with this key, searching views in formViewMap order; returns
        // null when none matches.
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                if (widgetEntry.getKey().equals(key)) {
                    return widgetEntry.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public List<BaseFormWidget> getWidgets(final String key, boolean isFindChildren) {
        // Collects widgets whose element's summoner or summon tag equals a key. With
        // isFindChildren, each match's element code joins the key list, so widgets summoned by a
        // match are also collected if they come later in the iteration. Example: key K, W1
        // summoned by K with code C1, then W2 summoned by C1: both are returned.
        List<String> keys = new ArrayList<>();
        keys.add(key);
        List<BaseFormWidget> widgets = new ArrayList<>();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                Element element = widgetEntry.getValue().getElement();
                for (String summoner : keys) {
                    if (summoner.equals(element.getSummoner()) || summoner.equals(element.getSummonTag())) {
                        widgets.add(widgetEntry.getValue());
                        if (isFindChildren) {
                            keys.add(element.getElementCode());
                        }
                        // break stops after the first matching key, so a widget is added only once
                        // and the key list is not iterated again after it grows.
                        break;
                    }
                }
            }
        }
        return widgets;
    }

    @Override
    public boolean validate() {
        // Stops at the first view that fails, so later views are not validated.
        for (IFormContract.View view : formViewMap.values()) {
            if (!view.validate()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addElements(@Nullable String targetName, int where, Element... elements) {
        // These single-view operations act only on the view under KEY_SINGLE_GROUP, so they need
        // the view a constructor registered.
        formViewMap.get(KEY_SINGLE_GROUP).addElements(targetName, where, elements);
    }

    @Override
    public void removeElements(String... elementNames) {
        formViewMap.get(KEY_SINGLE_GROUP).removeElements(elementNames);
    }

    @Override
    public void removeElements(String elementName, boolean removeChildren) {
        formViewMap.get(KEY_SINGLE_GROUP).removeElements(elementName, removeChildren);
    }

    @Override
    public void addViews(@Nullable String targetName, int where, View... views) {
        formViewMap.get(KEY_SINGLE_GROUP).addViews(targetName, where, views);
    }

    @Override
    public void removeViews(View... views) {
        formViewMap.get(KEY_SINGLE_GROUP).removeViews(views);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded unchanged to every view.
        for (IFormContract.View view : formViewMap.values()) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // clear disposes pending subscriptions so load callbacks do not run against destroyed
        // views, and it leaves the container reusable.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.onDestroy();
            }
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

    protected void removeAllViews() {
        // Empties each view's widgets but keeps the views registered.
        if (formViewMap != null) {
            for (IFormContract.View view : formViewMap.values()) {
                view.removeAllViews();
            }
        }
    }

    @Override
    public HashMap<String, String> getWidgetValues() {
        // Flattens all widget values into string pairs; later widgets overwrite earlier ones that
        // share a key.
        HashMap<String, String> widgetValues = new HashMap<>();
        Gson gson = new Gson();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                Object value = widgetEntry.getValue().getValue();
                // Strings are stored under the widget key; values of other types, such as file
                // lists or null, are left out.
                if (value instanceof String) {
                    widgetValues.put(widgetEntry.getKey(), value.toString());
                } else if (value instanceof Map) {//小控件需要成对提交值和标签(如value,valueCode),返回的时候,推荐是Map
                    // Map values are spread into the top level under their own keys, not the
                    // widget key. Example: a value {code: "01", name: "A"} adds the entries code
                    // and name.
                    widgetValues.putAll((Map<? extends String, ? extends String>) value);
                } else if (value instanceof Jsonable) {
                    try {
                        String toJson = ((Jsonable) value).toJson();
                        widgetValues.put(widgetEntry.getKey(), toJson);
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
        // Same walk as getWidgetValues, but only String and Map values count; Jsonable values are
        // not included.
        HashMap<String, String> widgetLabels = new HashMap<>();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                Object value = widgetEntry.getValue().getValue();
                if (value instanceof String) {
                    widgetLabels.put(widgetEntry.getKey(), value.toString());
                } else if (value instanceof Map) {//小控件需要成对提交值和标签(如value,valueCode),返回的时候,推荐是Map
                    widgetLabels.putAll((Map<? extends String, ? extends String>) value);
                }
            }
        }
        return widgetLabels;
    }

    @Override
    public HashMap<String, ArrayList<FileBean>> getFiles() {
        // Every widget declaring ArrayList<FileBean> contributes its current list under its key,
        // even when that list is null.
        HashMap<String, ArrayList<FileBean>> files = new HashMap<>();
        Type valueType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                if (widgetEntry.getValue().getValueType() != null && widgetEntry.getValue().getValueType().equals(valueType)) {
                    final ArrayList<FileBean> value = (ArrayList<FileBean>) widgetEntry.getValue().getValue();
                    files.put(widgetEntry.getKey(), value);
                }
            }
        }
        return files;
    }

    @Override
    public ArrayList<FormRecord> getOtherFormRecords() {
        ArrayList<FormRecord> formRecords = new ArrayList<>();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                View formView = widgetEntry.getValue().getView();//获取控件的view

                // Only the first sub-form button found contributes rows, because the method
                // returns as soon as it has converted that button's MultiForms.
                if (formView instanceof AGFormButton) {//是否为子表单按钮
                    //获取值
                    ArrayList<MultiForm> multiForms = ((AGFormButton) formView).getValue();
                    FormRecord formRecord;
                    for (MultiForm multiForm : multiForms) {
                        formRecord = new FormRecord();
                        formRecord.setValues(multiForm.getStrMap());
                        formRecord.setFiles(multiForm.getFileMap());
                        formRecords.add(formRecord);
                    }
                    return formRecords;
                }
            }
        }
        return formRecords;
    }


    @Override
    public HashMap<String, ArrayList<FileBean>> getRemovedFiles() {
        // Every widget gets an entry, which stays empty for widgets that are not file widgets or
        // have nothing removed.
        HashMap<String, ArrayList<FileBean>> removedFiles = new HashMap<>();
        Type valueType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                Type type = widgetEntry.getValue().getValueType();

                List<FileBean> removeFiles = new ArrayList<>();
                ArrayList<FileBean> removedNewFile = new ArrayList<>();
                // Widgets without a value type are skipped. A file widget with no list in mFileMap,
                // which only a record load through setFileValues provides, has nothing removed.
                if (valueType.equals(type) && mFileMap != null && mFileMap.get(widgetEntry.getKey()) != null) {
                    //获取最新的文件列表
                    ArrayList<FileBean> files = getFiles().get(widgetEntry.getKey());
                    //获取最初的文件列表
                    ArrayList<FileBean> oldFiles = new ArrayList<>(mFileMap.get(widgetEntry.getKey()));
                    // Compares by file name. Example: loaded [a, b], current [b, c] gives removed
                    // [a]. removeAll runs on a copy, so the loaded baseline stays as loaded.
                    for (FileBean fileBean : oldFiles) {
                        for (FileBean currentFile : files) {
                            if (fileBean.getName().equals(currentFile.getName())) {
                                removeFiles.add(fileBean);
                            }
                        }
                    }

                    oldFiles.removeAll(removeFiles);
                    removedNewFile.addAll(oldFiles);
                }
                removedFiles.put(widgetEntry.getKey(), removedNewFile);
            }
        }
        return removedFiles;
    }

    /**
     * 已修改的附件
     */
    @Override
    public HashMap<String, ArrayList<FileBean>> getEditFiles() {

        // Reports, by file name, the files present now that were not in the baseline from the last
        // record load. Example: loaded [a, b] and current [b, c] give [c] under that widget's key.
        HashMap<String, ArrayList<FileBean>> editFiles = new HashMap<>();
        Type valueType = new TypeToken<ArrayList<FileBean>>() {
        }.getType();
        for (IFormContract.View view : formViewMap.values()) {
            for (Map.Entry<String, BaseFormWidget> widgetEntry : view.getWidgetMap().entrySet()) {
                Type type = widgetEntry.getValue().getValueType();

                List<FileBean> removeFiles = new ArrayList<>();
                ArrayList<FileBean> newFiles = new ArrayList<>();
                // Widgets that are not file widgets get an empty list.
                if (type.equals(valueType)) {
                    //获取最新的文件列表
                    ArrayList<FileBean> files = getFiles().get(widgetEntry.getKey());
                    //获取最初的文件列表
                    ArrayList<FileBean> oldFiles = mFileMap.get(widgetEntry.getKey());
                    for (FileBean fileBean : oldFiles) {
                        for (FileBean currentFile : files) {
                            if (fileBean.getName().equals(currentFile.getName())) {
                                removeFiles.add(fileBean);
                            }
                        }
                    }

                    // Removing the names shared with the baseline from the current list leaves
                    // only the added files.
                    files.removeAll(removeFiles);
                    newFiles.addAll(files);
                }
                editFiles.put(widgetEntry.getKey(), newFiles);
            }
        }
        return editFiles;
    }

}
