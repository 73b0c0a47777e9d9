/*
 * Presents a paged list of form records for a view: init fetches the view definition, then
 * initLoad shows local records and cached remote records together before a live load replaces
 * them. loadRecords picks one of three loaders by mState, and each clears the shared
 * CompositeDisposable before subscribing, so only the newest request delivers. Every loader passes
 * its records through transformDictValue and initFormCode before handing them to the view on the
 * main thread. mFilterParams is the single map sent with every query, and keyword, sort, order and
 * filter-widget values are all merged into it.
 */
package com.ixderio.agmobile.busi.bpm.view.view;

import android.app.Activity;
import android.content.Context;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.view.source.IViewRepository;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.NetworkStateManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the contract's presenter and also receives connectivity changes; the constructor
 * registers it as a listener, so onDestroy must be called to unregister it and dispose pending
 * loads.
 */
public class ViewDataPresenter implements IViewDataContract.Presenter, NetworkStateManager.OnNetworkChangedListener {

    protected Context mContext;
    protected IViewDataContract.View mView;

    protected String mOrgId;
    protected String mUserId;
    protected String mViewCode;
    protected String mFormCode;
    protected ViewInfo mViewInfo;
    /**
     * Holds the subscription of the current load; loads clear it before adding their own, so a
     * newer load cancels an older one still in flight.
     */
    protected CompositeDisposable mCompositeDisposable;
    protected String mKeyword;
    /**
     * Query parameters passed to the record repository for both local and remote loads: filter
     * widget values plus the keyword, order and sort keys.
     */
    protected Map<String, String> mFilterParams;
    /**
     * Set only by setOrderSetting; while false, applyOrder does nothing and init skips copying
     * mOrderParams.
     */
    protected boolean mOrderEnabled = false;
    protected static String PARAM_KEYWORD = "keyword";
    protected static String PARAM_ORDER = "order";
    protected static String PARAM_SORT = "sort";
    protected Map<String, String> mOrderParams;
    /**
     * 1-based page index; loadRecords resets or advances it, and the loaders step it back when a
     * later page is empty or fails, so that page is requested again next time.
     */
    protected int mPage = 1;
    /**
     * Page size sent with remote requests; local reads are not paged.
     */
    protected int mRows = 10;
    // 1：全部，2：在线，3：本地
    protected int mState = 1;
    protected List<FormMeta> mFormMetas;
    protected IDictRepository mDictRepository;
    protected IRecordRepository mRecordRepository;
    protected IViewRepository mViewRepository;
    protected User mCurrentUser;
    /**
     * True from the start of a loader until its success or error handler runs.
     */
    protected boolean mIsLoading = false;
    /**
     * Starts true and is set true again by initLoad; the first finished load clears it, and that
     * decides whether a failure stays silent, shows a retry hint or shows the network error.
     */
    protected boolean mIsInitialLoad = true;
    protected NetworkStateManager mNetworkStateManager;

    public ViewDataPresenter(Context context, IViewDataContract.View view) {
        mContext = context;
        mDictRepository = BpmInjection.provideDictRepository(mContext);
        mRecordRepository = BpmInjection.provideRecordRepository(mContext);
        mViewRepository = BpmInjection.provideViewRepository(mContext);

        mView = view;
        mView.setPresenter(this);

        mCompositeDisposable = new CompositeDisposable();
        mFilterParams = new HashMap<>();
        mNetworkStateManager = new NetworkStateManager();
        // The context is cast to Activity, so the presenter must be built with an Activity context
        // or a ClassCastException is thrown.
        mNetworkStateManager.registerNetworkChangeListener((Activity) context, this);
    }

    @Override
    public void init(String viewCode, String formCode) {
        // Requires a logged-in user; the org and user ids are read again on every init.
        mCurrentUser = LoginManager.getInstance().getCurrentUser();
        mOrgId = mCurrentUser.getOrgId();
        mUserId = mCurrentUser.getUserId();
        mViewCode = viewCode;
        mFormCode = formCode;
        // Starts a fresh parameter set for the new view and puts back only the order parameters
        // when ordering is on; the keyword and widget filters from an earlier view are dropped.
        mFilterParams.clear();

        // 如果有排序条件，加入到过滤参数里
        if (mOrderEnabled && mOrderParams != null) {
            mFilterParams.putAll(mOrderParams);
        }

        // Cancels any load still running for the previous view before asking for the new view
        // info.
        mCompositeDisposable.clear();
        // A failure to load the view info is only printed, so no records are loaded and no hint is
        // shown.
        Disposable disposable = mViewRepository.getViewInfo(viewCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onViewInfoLoaded, ViewDataPresenter::logError);
        mCompositeDisposable.add(disposable);
    }

    /**
     * Stores the view info first because transformDictValue leaves records untouched while
     * mViewInfo is null; the view then builds its filter and layout from it, a network banner is
     * shown when offline, and initLoad starts record loading.
     */
    private void onViewInfoLoaded(ViewInfo viewInfo) throws Exception {
        mViewInfo = viewInfo;
        ViewInfo filter = mViewRepository.getFilter(viewInfo);
        mView.initFilter(filter);
        mView.initViewInfo(viewInfo);

        if (!NetConnectionUtil.isConnected(mContext)) {
            mView.showNetError(true);
        }

        initLoad();
    }

    /**
     * Error consumer for the view info request; it only prints the stack trace.
     */
    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * Reloads only when the widget values differ from what was last applied. Example: applied
     * {status=1, keyword=a} and widgets now give {status=1}; the first pass finds no difference
     * and the second skips keyword, so nothing reloads. Widgets giving status=2, a new non-empty
     * key, or losing a non-empty applied key all trigger a reload.
     */
    @Override
    public void applyFilter() {
        // 判断过滤项是否有更改，没更改就不加载数据
        Map<String, String> filterParams = getFilterParams();
        boolean isContainChange = false;
        for (Map.Entry<String, String> entry : filterParams.entrySet()) {
            if (mFilterParams.containsKey(entry.getKey())) {
                // A key present in both maps counts as changed on any difference, including an
                // empty string replacing a value.
                if (!mFilterParams.get(entry.getKey()).equals(entry.getValue())) {
                    isContainChange = true;
                    break;
                }
            } else {
                // A new key with a null or empty value is not a change, so an untouched empty
                // widget does not cause a reload.
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    isContainChange = true;
                    break;
                }
            }
        }
        if (!isContainChange) {
            // The second pass catches filters that were removed: a non-empty applied value whose
            // widget no longer reports one. Keyword, order and sort keys are skipped because
            // widgets never supply them.
            for (Map.Entry<String, String> entry : mFilterParams.entrySet()) {
                String key = entry.getKey();
                if (!filterParams.containsKey(key) && !PARAM_KEYWORD.equals(key) && !PARAM_ORDER.equals(key)
                        && !PARAM_SORT.equals(key) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                    isContainChange = true;
                    break;
                }
            }
        }
        if (!isContainChange) return;

        // 保护keyword和order
        filterParams.put(PARAM_KEYWORD, mKeyword);
        if (mOrderParams != null) filterParams.putAll(mOrderParams);

        // 过滤参数更改了，才会刷新数据
        mFilterParams.clear();
        mFilterParams.putAll(filterParams);

        // Labels come from the widgets rather than mFilterParams, so multi-check widgets can show
        // their selected item texts.
        mView.showFilter(getFilterLabels());

        // 显示加载，并加载远程数据
        mView.showLoading(true);
        loadRecords(true);
    }

    /**
     * Unlike applyFilter, this always reloads from page 1, even when the keyword is unchanged.
     */
    @Override
    public void applyKeyword(String keyword) {
        mKeyword = keyword;
        mFilterParams.put(PARAM_KEYWORD, mKeyword);
        mView.showKeyword(mKeyword);

        mView.showLoading(true);
        loadRecords(true);
    }

    /**
     * Takes only the order direction from the view; the sort field stays as given to
     * setOrderSetting, which must have run first so that mOrderParams exists.
     */
    @Override
    public void applyOrder() {
        if (!mOrderEnabled) return;

        Map<String, String> orderParams = mView.getOrderParams();
        mOrderParams.put(PARAM_ORDER, orderParams.get(PARAM_ORDER));
        mFilterParams.putAll(mOrderParams);

        mView.showLoading(true);
        loadRecords(true);
    }

    /**
     * Empties mFilterParams entirely, so keyword and order are no longer sent, while mKeyword and
     * mOrderParams keep their values for the next applyFilter or applyOrder.
     */
    @Override
    public void reload() {
        mView.clear(true, true);
        mFilterParams.clear();
        mView.showLoading(true);
        loadRecords(true);
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Becomes true once a loader clears mIsInitialLoad; the local loader clears it only on
     * success.
     */
    @Override
    public boolean isInitialized() {
        return !mIsInitialLoad;
    }

    /**
     * Only local records are removed through the repository; for other records nothing happens,
     * and the view is not refreshed here.
     */
    @Override
    public void deleteRecord(FormRecord record) {
        if (record.isLocal()) {
            //删除本地记录
            mRecordRepository.delete(record);
        }
    }

    /**
     * Shows stored data at once and then fetches fresh data. Local mode goes straight to the local
     * loader, which already shows everything. Otherwise local records (all mode only) and the
     * cached remote page are zipped into one list, shown as a page result, and then
     * loadRecords(true) replaces them with live data.
     */
    protected void initLoad() {
        mIsInitialLoad = true;
        if (mState == 3) {
            // 如果是本地模式的，就直接加载本地数据，其它模式仍有缓存要先加载
            loadRecords(true);
            return;
        }

        mPage = 1;

        // Online mode supplies an empty local list so that zip still emits once the cache source
        // does.
        Observable<List<FormRecord>> localObservable = Observable.just(new ArrayList<>());
        if (mState == 1) {
            // 加载离线缓存
            localObservable = mRecordRepository.getRecordsLocal(mOrgId, mUserId, mFormCode, mFilterParams).map(this::transformDictValue);
        }

        // 加载远程缓存
        Observable<List<FormRecord>> rawCachedObservable = mRecordRepository.getRecordsCached(mViewCode,
                mCurrentUser.getUserId())
                .observeOn(AndroidSchedulers.mainThread()).map(this::transformDictValue);

        // Clearing before subscribing stops a load from an earlier call from delivering after the
        // cache is shown.
        mCompositeDisposable.clear();
        // 将本地记录和远程缓存合体，并显示
        Disposable disposable = Observable.zip(localObservable, rawCachedObservable,
                (localRecords, remoteCachedRecords) -> {
                    // Local records come first and cached remote records after them.
                    localRecords.addAll(remoteCachedRecords);
                    return localRecords;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(records -> {
                    ApiResult<List<FormRecord>> mergedRecords = new ApiResult<>();
                    mergedRecords.setData(records);
                    // Shown inside map as a side effect, so the cached list is on screen before
                    // the subscriber starts the live load.
                    mView.showRecords(mergedRecords);
                    return records;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> {
                    // 再远程加载数据
                    loadRecords(true);
                }, ex -> {
                    // On a failure the live load is not started; the view shows a failure hint
                    // instead.
                    ex.printStackTrace();
                    String tip = mContext.getResources().getString(R.string.bpm_view_load_failed);
                    mView.showLoading(false);
                    mView.showLoadingHint(true, tip, true);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * A reset starts over at page 1; otherwise the next page is requested. An mState other than 1,
     * 2 or 3 changes mPage but loads nothing.
     */
    @Override
    public void loadRecords(boolean reset) {
        if (reset) {
            mPage = 1;
        } else {
            mPage++;
        }

        if (mState == 1) {
            loadRecordsAll();
        } else if (mState == 2) {
            loadRecordsOnline();
        } else if (mState == 3) {
            loadRecordsLocal();
        }
    }

    /**
     * Merges local records with one remote page. Local records are read only for page 1 and placed
     * before the remote rows. Example: page 1 with 2 local and 10 remote records shows 12, and
     * page 2 adds the next 10 remote rows. Being offline shows the banner but the request is still
     * attempted.
     */
    protected void loadRecordsAll() {
        if (!NetConnectionUtil.isConnected(mContext)) {
            mView.showNetError(true);
        }
        mIsLoading = true;
        mCompositeDisposable.clear();
        Observable<List<FormRecord>> localObservable = Observable.just(new ArrayList<>());
        if (mPage == 1) {
            // 先读离线缓存
            localObservable = mRecordRepository.getRecordsLocal(mOrgId, mUserId, mFormCode, mFilterParams).map(this::transformDictValue);
        }
        // 再读远程数据
        Observable<ApiResult<List<FormRecord>>> remoteObservable = mRecordRepository.getRecordsOnline(mViewCode,
                mCurrentUser.getUserId(), mPage, mRows, mFilterParams)
                .flatMap(result -> {
                    transformDictValue(result.getData());
                    return Observable.just(result);
                });

        Disposable disposable =
                Observable.zip(localObservable, remoteObservable, (localRecords, remoteResult) -> {
                    // A remote result without data takes the local list, so getData is non-null
                    // for the checks in the subscriber.
                    if (remoteResult.getData() == null) {
                        remoteResult.setData(localRecords);
                    } else {
                        remoteResult.getData().addAll(0, localRecords);
                    }

                    return remoteResult;
                }).map(result -> {
                    // Runs after the merge so that local and remote rows alike get a form code
                    // from mFormMetas when they lack one.
                    initFormCode(result.getData());
                    return result;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mIsLoading = false;
                    mView.showLoading(false);
                    // Page 1 replaces whatever is shown, including the cached list from initLoad;
                    // later pages are added to it.
                    if (mPage == 1) mView.clearRecords(false);
                    mView.showRecords(result);
                    // The hint wording depends on whether any parameter is set; order and sort
                    // entries count as parameters here too.
                    if (mPage == 1 && result.getData().isEmpty()) {
                        // 没有任何结果
                        String tip;
                        if (mFilterParams.isEmpty()) {
                            tip = mContext.getResources().getString(R.string.bpm_view_no_result);
                        } else {
                            tip = mContext.getResources().getString(R.string.bpm_view_no_search_result);
                        }
                        mView.showLoadingHint(false, tip, false);
                    }
                    // Example: page 3 comes back empty, mPage returns to 2, and the next
                    // loadRecords(false) requests page 3 again.
                    if (mPage > 1 && result.getData().isEmpty()) {
                        mPage--; // 下次加载跳过这一页，因为这一页已经无数据了
                    }
                    if (mIsInitialLoad) mIsInitialLoad = false;
                }, throwable -> {
                    throwable.printStackTrace();
                    mIsLoading = false;
                    String tip = mContext.getResources().getString(R.string.bpm_view_load_failed);
                    mView.showLoading(false);
                    // 显示错误信息
                    if (mPage > 1) mPage--;
                    // The page step-back above keeps a failed later page retryable. The first
                    // failure stays silent and leaves the cached list from initLoad on screen;
                    // later failures show a failure hint.
                    if (mIsInitialLoad) {
                        mIsInitialLoad = false;
                    } else {
                        mView.showLoadingHint(true, tip, true);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Remote-only paging. When offline it returns without a request and undoes the page advance,
     * so the same page is requested after reconnecting.
     */
    protected void loadRecordsOnline() {
        if (!NetConnectionUtil.isConnected(mContext)) {
            mView.showNetError(true);
            mView.showLoading(false);
            if (mPage > 1) mPage--;
            return;
        }

        mCompositeDisposable.clear();
        mIsLoading = true;
        mView.showLoading(true);
        Disposable disposable = mRecordRepository.getRecordsOnline(mViewCode, mCurrentUser.getUserId(), mPage, mRows, mFilterParams)
                .map(result -> {
                    // A missing data list becomes empty so the dictionary pass and the emptiness
                    // checks in the subscriber work.
                    if (result.getData() == null) result.setData(new ArrayList<>());
                    transformDictValue(result.getData());
                    return result;
                })
                .map(result -> {
                    initFormCode(result.getData());
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mIsLoading = false;
                    mView.showLoading(false);
                    // A successful response shows the connection works, so the network banner is
                    // hidden.
                    mView.showNetError(false);
                    if (mPage == 1) mView.clearRecords(false);
                    mView.showRecords(result);
                    if (mPage == 1 && result.getData().isEmpty()) {
                        // 没有任何结果
                        String tip;
                        if (mFilterParams.isEmpty()) {
                            tip = mContext.getResources().getString(R.string.bpm_view_no_result);
                        } else {
                            tip = mContext.getResources().getString(R.string.bpm_view_no_search_result);
                        }
                        mView.showLoadingHint(false, tip, false);
                    }
                    if (mPage > 1 && result.getData().isEmpty()) {
                        mPage--; // 下次加载跳过这一页，因为这一页已经无数据了
                    }
                    mIsInitialLoad = false;
                }, throwable -> {
                    throwable.printStackTrace();
                    mIsLoading = false;
                    String tip = mContext.getResources().getString(R.string.bpm_view_load_failed);
                    mView.showLoading(false);
                    // 显示错误信息
                    if (mPage > 1) mPage--;
                    // Differs from loadRecordsAll, whose first failure shows nothing at all.
                    if (mIsInitialLoad) {
                        // 初次加载失败，显示网络错误
                        mIsInitialLoad = false;
                        mView.showNetError(true);
                    } else {
                        mView.showLoading(false);
                        mView.showLoadingHint(true, tip, true);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Reads the whole local result set in one query; mPage is not part of it and only decides
     * whether the list is cleared first.
     */
    protected void loadRecordsLocal() {
        mCompositeDisposable.clear();
        mIsLoading = true;
        mView.showLoading(true);
        Disposable disposable = mRecordRepository.getRecordsLocal(mOrgId, mUserId, mFormCode, mFilterParams).map(this::transformDictValue)
                .map(localRecords -> {
                    initFormCode(localRecords);
                    return localRecords;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(localRecords -> {
                    mIsLoading = false;
                    if (mPage == 1) mView.clearRecords(true);
                    mView.showRecordsLocal(localRecords);
                    if (mPage == 1 && localRecords.isEmpty()) {
                        // 没有任何结果
                        String tip = mContext.getResources().getString(R.string.bpm_view_no_local_result);
                        mView.showLoadingHint(true, tip, false);
                    }
                    mIsInitialLoad = false;
                }, throwable -> {
                    // This handler does not clear mIsInitialLoad, so isInitialized stays false
                    // after a failed local load.
                    throwable.printStackTrace();
                    mIsLoading = false;
                    String tip = mContext.getResources().getString(R.string.bpm_view_load_failed);
                    mView.showLoading(false);
                    // 显示错误信息
                    mView.showLoadingHint(true, tip, true);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns flat items when the dictionary's tree flag is "0", tree items when it is "1", and
     * null for an unknown type code or any other flag, so callers must treat null as no
     * dictionary.
     */
    @Override
    public List getDictItemsOrTreeItems(String typeCode) {
        Dict dict = mDictRepository.getDictByTypeCode(typeCode);
        if (dict != null) {
            if ("0".equals(dict.getTypeIsTree())) {
                return mDictRepository.getDictItemByParentTypeCode(typeCode);
            } else if ("1".equals(dict.getTypeIsTree())) {
                return mDictRepository.getDictTreeItemByParentTypeCode(typeCode);
            }
        }
        return null;
    }

    /**
     * Only changes the mode used by the next loadRecords or initLoad; it does not reload by
     * itself.
     */
    @Override
    public void setState(int state) {
        mState = state;
        mView.setState(mState);
    }

    /**
     * Puts sort and order into mFilterParams right away. Because init clears mFilterParams and
     * copies mOrderParams back only when ordering is enabled, settings made before init survive
     * the first load only when orderEnabled is true.
     */
    @Override
    public void setOrderSetting(boolean orderEnabled, String sort, String order) {
        mOrderEnabled = orderEnabled;
        if (mOrderParams == null) mOrderParams = new HashMap<>();
        mOrderParams.put(PARAM_ORDER, order);
        mOrderParams.put(PARAM_SORT, sort);
        mFilterParams.putAll(mOrderParams); // 加进过滤参数里，在调用load时传参到远程
    }

    @Override
    public ViewInfo getViewInfo() {
        return mViewInfo;
    }

    /**
     * Read by getFormCodeByAppId; until it is set, records without a form code get an empty
     * string.
     */
    @Override
    public void setFormMeta(List<FormMeta> formMetas) {
        mFormMetas = formMetas;
    }

    @Override
    public int getState() {
        return mState;
    }

    /**
     * Cancels pending loads and unregisters the network listener added in the constructor.
     */
    @Override
    public void onDestroy() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
    }

    /**
     * Builds the filter map from the view's widgets. Each widget value must be a String or null,
     * because it is cast; null values are left out, while empty strings are kept.
     */
    protected Map<String, String> getFilterParams() {
        Map<String, String> params = new HashMap<>();
        Map<String, BaseFormWidget> filterWidgetMap = mView.getFilterWidgetMap();
        if (filterWidgetMap != null) {
            for (Map.Entry<String, BaseFormWidget> entry : filterWidgetMap.entrySet()) {
                String value = (String) entry.getValue().getValue();
                if (value != null) {
                    params.put(entry.getKey(), value);
                }
            }
        }
        return params;
    }

    /**
     * Collects display labels in map iteration order; multi-check widgets add their selected item
     * texts, and other widgets add their value when it is not null.
     */
    protected List<String> getFilterLabels() {
        List<String> labels = new ArrayList<>();
        Map<String, BaseFormWidget> filterWidgetMap = mView.getFilterWidgetMap();
        if (filterWidgetMap != null) {
            for (Map.Entry<String, BaseFormWidget> entry : filterWidgetMap.entrySet()) {
                if (entry.getValue().getView() instanceof AGMultiCheck) {
                    // 多选框比较特殊，要另外处理
                    labels.addAll(((AGMultiCheck) entry.getValue().getView()).getSelectedItemList());
                } else {
                    final String value = (String) entry.getValue().getValue();
                    if (value != null) {
                        labels.add(value);
                    }
                }
            }
        }
        return labels;
    }

    /**
     * Fills in only missing or empty form codes, looked up by the record's app id.
     */
    protected void initFormCode(List<FormRecord> records) {
        if (records == null) return;

        for (FormRecord record : records) {
            if (record.getFormCode() == null || record.getFormCode().isEmpty()) {
                record.setFormCode(getFormCodeByAppId(record.getAppId()));
            }
        }
    }

    /**
     * Returns the form code of the first meta whose app id matches, or an empty string when none
     * matches or no metas are set; appId must not be null.
     */
    protected String getFormCodeByAppId(String appId) {
        if (mFormMetas != null) {
            for (FormMeta meta : mFormMetas) {
                if (appId.equals(meta.getAppId())) {
                    return meta.getFormCode();
                }
            }
        }
        return "";
    }

    /**
     * 转换字典值为配置的字典label值
     *
     * @param records
     */
    protected List<FormRecord> transformDictValue(List<FormRecord> records) {
        if (records == null) return records;
        if (mViewInfo == null) return records;

        for (FormRecord record : records) {
            Map<String, String> valuesWithDictLabel = new HashMap<>();
            // The map is attached before the values check, so a record without values still gets
            // an empty display map.
            record.setValuesWithDictLabel(valuesWithDictLabel);

            if (record.getValues() == null) continue;

            for (Map.Entry<String, String> entry : record.getValues().entrySet()) {
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    valuesWithDictLabel.put(entry.getKey(), entry.getValue());
                    continue;
                }

                Element element = mViewInfo.getElementByCode(entry.getKey());
                if (element == null || element.getWidget() == null) {
                    valuesWithDictLabel.put(entry.getKey(), entry.getValue());
                    continue;
                }

                // The widget property dictTypeCode links a field to its dictionary; without it the
                // raw value is kept.
                String dictTypeCode = element.getWidget().getStringProperty("dictTypeCode");
                if (dictTypeCode == null) {
                    valuesWithDictLabel.put(entry.getKey(), entry.getValue());
                    continue;
                }

                List dictItems = getDictItemsOrTreeItems(dictTypeCode);
                if (dictItems == null || dictItems.isEmpty()) {
                    valuesWithDictLabel.put(entry.getKey(), entry.getValue());
                    continue;
                }

                // The first item's type alone decides the dictionary kind. A comma-separated value
                // is mapped part by part. Example: "1,3" with items 1→Red, 2→Green, 3→Blue gives
                // "Red,Blue"; parts with no matching item are dropped, so "1,9" gives "Red".
                if (dictItems.get(0) instanceof DictItem) {
                    StringBuilder labelBuilder = new StringBuilder();
                    for (String val : entry.getValue().split(",")) {
                        for (Object item : dictItems) {
                            DictItem dictItem = (DictItem) item;
                            if (dictItem.getValue().equals(val)) {
                                labelBuilder.append(dictItem.getLabel()).append(",");
                                break;
                            }
                        }
                    }

                    String finalLabel = labelBuilder.toString();
                    // Removes the separator added after the last matched label; when nothing
                    // matched, the label is an empty string.
                    if (finalLabel.endsWith(",")) {
                        finalLabel = finalLabel.substring(0, finalLabel.length() - 1);
                    }
                    valuesWithDictLabel.put(entry.getKey(), finalLabel);
                    continue;
                } else if (dictItems.get(0) instanceof DictTreeItem) {
                    // 树形字典不转换
                }

                // 非普通字典项，则直接使用原始值
                valuesWithDictLabel.put(entry.getKey(), entry.getValue());
            }
        }

        return records;
    }

    /**
     * Reacts only to transitions: the banner is hidden on reconnect and shown on disconnect, and
     * no reload is started either way.
     */
    @Override
    public void onNetworkChange(boolean isPreviousConnected, boolean isConnected) {
        if (!isPreviousConnected && isConnected) {
            mView.showNetError(false);
        } else if (isPreviousConnected && !isConnected) {
            mView.showNetError(true);
        }
    }
}
