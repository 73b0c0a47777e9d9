/*
 * Hosts a business-process form inside a fragment: arguments are read into fields, the layout is
 * bound, a view and presenter pair is built, and the form loads only after a combined
 * runtime-permission request is granted. Loading goes through the presenter, either from a saved
 * record or from a form code plus the current user's org id. Its load listener then shows the
 * action buttons, sets the title and copies values from related objects into widgets. Submit and
 * save delegate to the presenter and close the host activity with RESULT_OK on success, and delete
 * closes it at once. Subclasses steer the flow through protected hooks such as
 * shouldLoadImmediately, onFormWillLoad, onFormLoaded and initContract.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.NetworkStateManager;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.open.utils.Global;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表单的Fragment加载页
 *
 */

public class FormFragment extends Fragment implements NetworkStateManager.OnNetworkChangedListener {
    /**
     * Argument keys read by initArguments; EXTRA_APP_ID, EXTRA_TITLE and EXTRA_RELATIVE_OBJECTS
     * are not set by newInstance, so a caller building its own Bundle must supply them.
     */
    public static String EXTRA_FORM_CODE = "EXTRA_FORM_CODE"; // 表单code
    public static String EXTRA_FORM_STATE = "EXTRA_FORM_STATE"; // 表单状态
    public static String EXTRA_FORM_RECORD = "EXTRA_FORM_RECORD"; // 表单记录
    public static String EXTRA_RELATIVE_OBJECTS = "EXTRA_RELATIVE_OBJECTS";
    public static String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static String EXTRA_TITLE = "EXTRA_TITLE"; // 标题

    protected String mFormCode;
    /**
     * Current form mode; it defaults to FormState.STATE_READ when the argument is absent, and
     * enableEditButton switches it between STATE_READ and STATE_REEDIT.
     */
    protected int mFormState;
    /**
     * Saved record to reopen; when null the form is loaded fresh by mFormCode and delete does
     * nothing.
     */
    protected FormRecord mRecord;
    protected String mTitleText;

    /**
     * Holds the permission, submit and save subscriptions; it is created lazily in onCreateView
     * and cleared and nulled in onDestroy.
     */
    protected CompositeDisposable compositeDisposable;

    protected IFormContract.View mFormView;
    protected IFormContract.Presenter mFormPresenter;

    // 用于启动另一个表单关联数据使用，与关联表单一起展示
    protected Serializable[] mRelativeObjects;

    protected ViewGroup mRootLayout;
    protected ViewGroup mFormRoot;
    protected ViewGroup mHeaderContainer;
    protected ViewGroup mFooterContainer;
    protected ViewGroup mFormContainer;
    protected ViewGroup mFloatingContainerTop;

    protected ScrollView mScrollView;

    protected TitleBar title_bar;

    // 加载动画
    protected ViewGroup loading_layout;

    // 无网络错误
    protected View view_net_error;

    // 按钮
    protected View view_divider_btn_container;
    protected ViewGroup btn_container;
    protected Button btn_submit;
    protected Button btn_save;
    protected Button btn_delete;

    /**
     * Workflow id from EXTRA_APP_ID, replaced by the record's app id when loadForm runs with a
     * record that has one.
     */
    protected String mWorkflowId;
    protected NetworkStateManager mNetworkStateManager;

    protected RxPermissions rxPermissions;

    /**
     * Inflated root; findViewById resolves against it, so every lookup must come after the inflate
     * in onCreateView.
     */
    protected View mView;

    /**
     * 创建FormFragment
     *
     * @param formCode 表单的formCode
     * @param state    是否阅读状态
     * @param record   表单记录
     * @return
     */
    public static FormFragment newInstance(String formCode, int state, FormRecord record) {
        // The record key is written only for a non-null record, which leaves mRecord null and
        // makes loadForm take the form-code path.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FORM_CODE, formCode);
        bundle.putInt(EXTRA_FORM_STATE, state);
        if (record != null) {
            bundle.putSerializable(EXTRA_FORM_RECORD, record);
        }
        FormFragment formFragment = new FormFragment();
        formFragment.setArguments(bundle);
        return formFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation comes first because initView looks up views through mView.
        mView = inflater.inflate(R.layout.bpm_activity_form, container, false);
        rxPermissions = new RxPermissions(this);
        // Reused if still present; onDestroy nulls it, so a view created after destruction gets a
        // fresh container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Any earlier listener is unregistered before the manager is replaced, so a recreated view
        // does not leave two registrations behind.
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
        mNetworkStateManager = new NetworkStateManager();
        mNetworkStateManager.registerNetworkChangeListener(getActivity(), this);
        // Order matters: initView needs mTitleText from the arguments, and the load started by
        // checkPermissionAndLoad needs the presenter built in initView.
        initArguments();
        initView();
        checkPermissionAndLoad();
        return mView;
    }

    protected void checkPermissionAndLoad() {
        // requestEachCombined emits one Permission summarising all seven: granted only if every
        // one is granted, and shouldShowRequestPermissionRationale true if any was denied without
        // "don't ask again"; any other denial sends the user towards system settings.
        Disposable subscribe = rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (shouldLoadImmediately()) {
                            onFormWillLoad();
                            loadForm();
                        } else {
                            // When loading is deferred, the spinner is shown and nothing here
                            // calls loadForm, so the subclass must start the load; onFormLoaded
                            // hides the spinner again.
                            loading_layout.setVisibility(View.VISIBLE);
                            onFormWillLoad();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showRational();
                    } else {
                        showGoSetting();
                    }
                });
        compositeDisposable.add(subscribe);
    }

    /**
     * Hook run right before loading starts, or before it is deferred; empty by default.
     */
    protected void onFormWillLoad() {

    }

    /**
     * 默认权限获取成功直接加载表单
     * @return
     */
    protected boolean shouldLoadImmediately() {
        return true;
    }

    protected void showRational() {
        // A denial that can still be asked again ends the host activity instead of retrying.
        ToastUtil.shortToast(getActivity(), "拒绝权限不能使用表单功能");
        getActivity().finish();
    }

    protected void showGoSetting() {
        // Non-cancelable, so the user must either open the app's settings page or finish the
        // activity.
        new AlertDialog.Builder(getContext())
                .setTitle("权限提醒")
                .setMessage("请打开系统设置，并授予相关权限")
                .setPositiveButton("跳转设置页面", (di, i) -> {
                    di.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", Global.getPackageName(), null));
                    // Request code 1000 reaches onActivityResult, which repeats the permission
                    // check, and goes to the presenter like any other.
                    startActivityForResult(intent, 1000);
                })
                .setNegativeButton("取消",(di, i) -> {
                    di.dismiss();
                    // Cancelling closes the host activity with the form never loaded.
                    getActivity().finish();
                })
                .setCancelable(false)
                .create().show();
    }

    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWorkflowId = bundle.getString(EXTRA_APP_ID);
            mFormCode = bundle.getString(EXTRA_FORM_CODE);
            mTitleText = bundle.getString(EXTRA_TITLE);
            // A missing state defaults to read-only.
            mFormState = bundle.getInt(EXTRA_FORM_STATE, FormState.STATE_READ);
            Serializable record = bundle.getSerializable(EXTRA_FORM_RECORD);
            if (record != null) {
                mRecord = (FormRecord) record;
            }
            // May be null, in which case setRelativeElementsValue returns early.
            mRelativeObjects = (Serializable[]) bundle.getSerializable(EXTRA_RELATIVE_OBJECTS);
        }
    }

    protected void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        mFormRoot = findViewById(R.id.form_root);
        mHeaderContainer = findViewById(R.id.header_container);
        mFooterContainer = findViewById(R.id.footer_container);
        mFormContainer = findViewById(R.id.ll_container);
        mFloatingContainerTop = findViewById(R.id.floating_container_top);
        title_bar = findViewById(R.id.title_bar);
        loading_layout = findViewById(R.id.loading_layout);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener((v) -> {
            submit();
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener((v) -> {
            save();
        });
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener((v) -> {
            delete();
        });
        btn_container = findViewById(R.id.btn_container);
        view_divider_btn_container = findViewById(R.id.view_divider_btn_container);
        view_net_error = findViewById(R.id.view_net_error);
        TextView tv_error = view_net_error.findViewById(R.id.tv_error);
        tv_error.setText(R.string.bpm_view_net_problem);

        mScrollView = findViewById(R.id.sv_bpm_activity_form);

        title_bar.setTitleText(mTitleText);
        // The title bar starts hidden; its text comes from EXTRA_TITLE here and may be replaced
        // once the form loads.
        title_bar.setVisibility(View.GONE);

        // 网络问题
        if (!NetConnectionUtil.isConnected(getContext())) {
            // Connectivity is checked only once here; later changes arrive through
            // onNetworkChange.
            view_net_error.setVisibility(View.VISIBLE);
        }

        // Must run before the two calls below, which use mFormView and mFormPresenter; subclasses
        // override initContract to supply a different view or presenter.
        initContract(mFormContainer, mScrollView);

        // 自定义一层WidgetView全局浮层容器
        mFormView.setFloatingContainer(mFloatingContainerTop);

        // 设置加载表单和异常回调
        mFormPresenter.addLoadListener(new FormLoadListener() {
            @Override
            public void onLoadFinish() {
                showFormButtons(mFormState);
                onFormLoaded();
            }

            @Override
            public void onLoadError(Throwable e) {
                onFormLoadError(e);
            }
        });
    }

    /**
     * Typed lookup against the fragment's own inflated view; it returns null for ids the layout
     * lacks and must not be called before onCreateView sets mView.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        return mView.findViewById(id);
    }

    // 表单加载异常
    protected void onFormLoadError(Throwable e) {

    }

    /**
     * Builds the default view over the form container and scroll view, plus a presenter bound to
     * that view.
     */
    protected void initContract(ViewGroup container, ScrollView scrollView) {
        mFormView = new FormView(container, scrollView);
        mFormPresenter = new FormPresenter(getContext(), mFormView);
    }

    /**
     * Loads from the record when there is one, else from mFormCode; mFormState at call time
     * decides the mode, which is how enableEditButton returns to read mode.
     */
    protected void loadForm() {
        if (mRecord != null) {
            // A record's own app id wins over EXTRA_APP_ID, and a record without a form code
            // inherits mFormCode before the presenter sees it.
            if (mRecord.getAppId() != null) {
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null) {
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(mRecord, mFormState); // 加载表单
        } else {
            // Without a record the form code is required; if it is missing, this logs and returns
            // without calling the presenter, so the load listener never fires.
            if (mFormCode == null || mFormCode.isEmpty()) {
                Log.e(this.getClass().getSimpleName(), "请指定表单编号");
                return;
            }
            // Falls back to an empty org id when no user is logged in.
            String orgId = "";
            if (LoginManager.getInstance().getCurrentUser() != null) {
                orgId = LoginManager.getInstance().getCurrentUser().getOrgId();
            }
            mFormPresenter.load(orgId, mFormCode, mFormState); // 加载表单
        }
    }

    /**
     * Same as loadForm() but with form metadata already in hand; without a record the form code is
     * taken from formInfo, so mFormCode need not be set beforehand.
     */
    protected void loadForm(FormInfo formInfo) {
        if (mRecord != null) {
            if (mRecord.getAppId() != null) {
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null) {
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(formInfo, mRecord, mFormState); // 加载表单
        } else {
            mFormCode = formInfo.getFormCode();
            mFormPresenter.load(formInfo, mFormState);
        }
    }

    /**
     * Turns the title bar's more-button into an edit toggle: read state switches to STATE_REEDIT
     * in place without reloading, showing submit but not save, while re-edit reverts to read by
     * reloading the form.
     */
    protected void enableEditButton(boolean show) {
        if (show) {
            title_bar.setMoreButtonVisible(true);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            title_bar.setMoreButtonAction((v) -> {
                if (mFormPresenter.getFormState() == FormState.STATE_READ) {
                    btn_container.setVisibility(View.VISIBLE);
                    btn_submit.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.GONE);
                    mFormState = FormState.STATE_REEDIT;
                    mFormPresenter.setFormState(mFormState);
                    title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_cancel_edit));
                } else if (mFormPresenter.getFormState() == FormState.STATE_REEDIT) {
                    btn_container.setVisibility(View.GONE);
                    title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
                    mFormState = FormState.STATE_READ;
                    // mFormState must be set to STATE_READ before the reload because loadForm
                    // passes it to the presenter; the reload replaces the edited widgets with the
                    // record's contents.
                    loadForm();
                }
            });
        } else {
            title_bar.setMoreButtonVisible(false);
        }
    }

    /**
     * Only reveals buttons; for STATE_READ nothing changes, so they keep whatever visibility the
     * layout or earlier code gave them.
     */
    protected void showFormButtons(int formState) {
        if (formState != FormState.STATE_READ) {
            view_divider_btn_container.setVisibility(View.VISIBLE);
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        }
    }

    @CallSuper
    protected void onFormLoaded() {
        loading_layout.setVisibility(View.GONE);
        mFormPresenter.onResume();
        FormInfo formInfo = mFormPresenter.getFormInfo();

        // The record title template is used only when both the template and mRecord exist;
        // otherwise a non-empty plain form title replaces the argument title, and an empty one
        // keeps it.
        if (TextUtils.isEmpty(formInfo.getTitleWithRecord()) || mRecord == null) {
            if (!TextUtils.isEmpty(formInfo.getTitle())) {
                title_bar.setTitleText(formInfo.getTitle());
            }
        } else {
            setTitleWithRecord(formInfo.getTitleWithRecord());
        }
        // 设置外部传进来的元素值
        setRelativeElementsValue(formInfo);
    }

    /**
     * Default map settings: selection mode 2 with no coordinate transform or address lookup, and
     * the remaining FormMapConfig fields left at their initial values.
     */
    protected FormMapConfig getMapConfig() {
        FormMapConfig config = new FormMapConfig();
        config.mapSelectMode = 2;
        config.locationTransform = null;
        config.requestAddress = null;
        return config;
    }

    /**
     * 设置标题内容：可以使用占位符获取record内容，如${aaa}将会被replace为record.get("aaa")内容
     *
     * @param titleTemp
     */
    protected void setTitleWithRecord(String titleTemp) {
        // Group 1 is the whole ${...} placeholder and group 2 the key inside; for the template
        // "Case ${no} of ${x}" with values {no=A1}, the title becomes "Case A1 of ".
        String exp = "(\\$\\{([^\\}]*)\\})";
        Matcher matcher = Pattern.compile(exp).matcher(titleTemp);
        // mRecord is non-null here because onFormLoaded calls this only when a record exists; an
        // empty value map returns early and leaves the earlier title in place.
        Map<String, String> formValues = mRecord.getValues();
        if (formValues == null || formValues.isEmpty()) {
            return;
        }
        // find(i) restarts the search at index i of the original template while replacements go
        // into titleTemp; String.replace swaps every occurrence of a placeholder, so finding the
        // same placeholder again at a later i changes nothing further.
        for (int i = 0; matcher.find(i); i++) {
            String replace = matcher.group(1);
            String key = matcher.group(2);
            if (formValues.containsKey(key)) {
                titleTemp = titleTemp.replace(replace, formValues.get(key));
            } else {
                titleTemp = titleTemp.replace(replace, "");
            }
        }
        title_bar.setTitleText(titleTemp);
    }

    // 设置元素值
    protected void setRelativeElementsValue(FormInfo formInfo) {
        // Nothing is copied unless the form declares linkages and the caller passed related
        // objects.
        if (ListUtil.isEmpty(formInfo.getLinkages())) {
            return;
        }
        if (ListUtil.isEmpty(mRelativeObjects)) {
            return;
        }
        Gson gson = new Gson();
        for (FormLinkage linkage : formInfo.getLinkages()) {
            // A linkage with a form code takes values from a related FormRecord of that form; one
            // without takes them from any related object.
            String fatherFormCode = linkage.getFormCode();
            if (!TextUtils.isEmpty(fatherFormCode)) { // 表单间关联
                for (Serializable relativeObject : mRelativeObjects) {
                    if (relativeObject instanceof FormRecord) {
                        FormRecord fatherFormRecord = (FormRecord) relativeObject;
                        // Every related record with the matching form code is applied in turn, so
                        // a later one overwrites earlier values; a match without values stops the
                        // scan for this linkage.
                        if (fatherFormCode.equals(fatherFormRecord.getFormCode())) {
                            if (fatherFormRecord.getValues() == null) {
                                break;
                            }
                            Map<String, String> formValues = fatherFormRecord.getValues();
                            for (RealmStringPair pair : linkage.getRelativeElements()) {
                                // The pair's value names the source field and its key the target
                                // widget.
                                if (formValues.containsKey(pair.getValue())) {
                                    mFormPresenter.setWidgetValue(pair.getKey(), formValues.get(pair.getValue()));
                                }
                            }
                        }
                    }
                }
            } else { // 从表单与某些对象关联
                for (RealmStringPair relativeElement : linkage.getRelativeElements()) {
                    // The first related object holding the field supplies it and the break skips
                    // the rest, so the order of the objects sets precedence.
                    for (Serializable relativeObject : mRelativeObjects) {
                        if (relativeObject instanceof FormRecord) {
                            FormRecord formRecord = (FormRecord) relativeObject;
                            Map<String, String> formValues = formRecord.getValues();
                            if (formValues != null) {
                                if (formValues.containsKey(relativeElement.getValue())) {
                                    mFormPresenter.setWidgetValue(relativeElement.getKey(),
                                            formValues.get(relativeElement.getValue()));
                                    break;
                                }
                            }
                        } else { // 不是FormRecord类型则按照Map去获取对应元素值
                            try {
                                // Other objects are round-tripped through Gson JSON into a map, so
                                // numbers arrive as Double (3 becomes 3.0) and nested objects as
                                // maps; a conversion failure is printed and that object skipped.
                                String mapJson = gson.toJson(relativeObject);
                                Map<String, Object> formValues = gson.fromJson(mapJson, new TypeToken<Map<String, Object>>() {
                                }.getType()); // 对象转换成json，json转化成Map<String, Object>类型
                                if (formValues.containsKey(relativeElement.getValue())) {
                                    mFormPresenter.setWidgetValue(relativeElement.getKey(), formValues.get(relativeElement.getValue()));
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    protected void submit() {
        // Nothing happens unless the presenter's validation passes.
        boolean isValid = mFormPresenter.validate();
        if (isValid) {
            ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.bpm_form_message_submitting));
            dialog.show();
            // Results are observed on the main thread because the callbacks touch toasts and the
            // activity; doFinally closes the progress dialog on success, error or disposal.
            Disposable disposable = mFormPresenter.submit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(dialog::dismiss)
                    .subscribe((record) -> {
                        ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_success);
                        // After a successful submit, the record this form was opened with is
                        // deleted through the presenter.
                        if (mRecord != null) {
                            mFormPresenter.deleteRecord(mRecord);
                        }
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        dialog.dismiss();
                    }, (e) -> {
                        e.printStackTrace();
                        ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_failed);
                        dialog.dismiss();
                    });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Unlike submit, saving runs no validation first.
     */
    protected void save() {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.bpm_form_message_saving));
        dialog.show();
        Disposable disposable = mFormPresenter.save()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss)
                .subscribe((record) -> {
                    ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_success);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    dialog.dismiss();
                }, (e) -> {
                    e.printStackTrace();
                    ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_failed);
                    dialog.dismiss();
                });
        compositeDisposable.add(disposable);
    }

    protected void delete() {
        // Without a record there is nothing to delete and the activity stays open.
        if (mRecord != null) {
            mFormPresenter.deleteRecord(mRecord);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Public delegations to the presenter, usable from outside without the built-in buttons.
     */
    public boolean validate() {
        boolean isValid = mFormPresenter.validate();
        return isValid;
    }

    public FormRecord generateFormRecord() {
        return mFormPresenter.generateFormRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter before the request-code check.
        mFormPresenter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            checkPermissionAndLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is null until initView has built it.
        if (mFormPresenter != null) {
            mFormPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFormPresenter != null) {
            mFormPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the network listener; clearing the container disposes any
        // pending permission, submit or save subscription so its callbacks no longer run.
        super.onDestroy();
        if (mFormPresenter != null) {
            mFormPresenter.onDestroy();
        }
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    @Override
    public void onNetworkChange(boolean connected, boolean beforeConnected) {
        // The listener is registered in onCreateView before initView binds this view, so an early
        // callback can find it null.
        if (view_net_error == null) {
            return;
        }
        if (!connected && beforeConnected) { // 断网
            view_net_error.setVisibility(View.GONE);
        } else if (connected && !beforeConnected) { // 网络重连
            view_net_error.setVisibility(View.VISIBLE);
        }
    }

}
