/*
 * Runs a form screen. It inflates a fixed layout, reads the fragment arguments into fields and
 * builds a FormView/FormPresenter pair. It then requests a set of runtime permissions and starts
 * loading the form only once they are granted. The presenter reports the load result through a
 * FormLoadListener; on finish the fragment shows buttons, hides the loading layout, sets the title
 * and copies values from related objects into widgets. Submit, save and delete go through the
 * presenter and close the host activity with RESULT_OK. Lifecycle events are forwarded to the
 * presenter, and a network listener toggles an error banner.
 */
package com.ixderio.common.common.form;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.ixderio.agmobile.busi.bpm.form.view.FormLoadListener;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormFragment extends Fragment implements NetworkStateManager.OnNetworkChangedListener{
    /**
     * Bundle keys read by initArguments; newInstance writes only the form code, state and record,
     * so callers that need the app id, title or relative objects must put those keys themselves.
     */
    public static String EXTRA_FORM_CODE = "EXTRA_FORM_CODE";

    public static String EXTRA_APP_ID = "EXTRA_APP_ID";

    public static String EXTRA_TITLE = "EXTRA_TITLE";

    public static String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";

    public static String EXTRA_RELATIVE_OBJECTS = "EXTRA_RELATIVE_OBJECTS";

    public static String EXTRA_FORM_RECORD = "EXTRA_FORM_RECORD";

    protected View mView;

    protected String mFormCode;

    /**
     * Holds 3 for view or 2 for edit; initArguments defaults it to 3, and showFormButtons treats
     * any value other than 3 as editable.
     */
    protected int mFormState;

    protected ViewGroup mRootLayout;

    protected TitleBar title_bar;

    protected ViewGroup mFormRoot;

    protected ViewGroup mFormContainer;

    protected ViewGroup loading_layout;

    /**
     * Starts as the EXTRA_APP_ID argument, but loadForm replaces it with the record's app id
     * whenever the record has one.
     */
    protected String mWorkflowId;

    protected String mTitleText;

    protected Button btn_submit;

    protected Button btn_save;

    protected Button btn_delete;

    protected View view_divider_btn_container;

    protected ViewGroup btn_container;

    protected View view_net_error;

    /**
     * Collects every subscription made here; onDestroy clears it and sets it to null, and
     * onCreateView recreates it when it is null.
     */
    protected CompositeDisposable compositeDisposable;

    protected RxPermissions rxPermissions;

    protected IFormContract.View mFormView;

    protected IFormContract.Presenter mFormPresenter;

    protected ViewGroup mHeaderContainer;

    protected ViewGroup mFooterContainer;

    protected ScrollView mScrollView;

    protected FormRecord mRecord;

    /**
     * Sources for linkage values: either FormRecord instances, matched by their values map, or any
     * object Gson can serialize into a map.
     */
    protected Serializable[] mRelativeObjects;

    protected NetworkStateManager mNetworkStateManager;

    protected ViewGroup mFloatingContainerTop;

    /**
     * The record is stored only when non-null, so without one initArguments leaves mRecord null
     * and loadForm takes the form-code path.
     */
    public static FormFragment newInstance(String formCode, int formState, FormRecord record){
        Bundle args = new Bundle();
        args.putString(FormFragment.EXTRA_FORM_CODE, formCode);
        args.putInt(FormFragment.EXTRA_FORM_STATE, formState);
        if (record != null){
            args.putSerializable(FormFragment.EXTRA_FORM_RECORD, record);
        }
        FormFragment formFragment = new FormFragment();
        formFragment.setArguments(args);
        return formFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bpm_activity_form, container, false);
        rxPermissions = new RxPermissions(this);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // A recreated view would otherwise leave the earlier manager registered alongside the new
        // one.
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
        mNetworkStateManager = new NetworkStateManager();
        mNetworkStateManager.registerNetworkChangeListener(getActivity(),this);

        // initArguments must run before initView, which reads mTitleText. Both must finish before
        // the permission request, because its subscriber uses loading_layout and the presenter.
        initArguments();
        initView();
        // requestEachCombined emits one combined result, so the form loads only when all listed
        // permissions are granted.
        Disposable disposable = rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if (this.shouldLoadImmediately()) {
                            onFormWillLoad();
                            loadForm();
                        } else {
                            loading_layout.setVisibility(View.VISIBLE);
                            onFormWillLoad();
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtil.shortToast(getActivity(), "拒绝权限不能使用表单功能");
                        getActivity().finish();
                    } else {
                        ToastUtil.shortToast(getActivity(), "请打开系统设置，并授予相关权限");
                        getActivity().finish();
                    }
                });
        compositeDisposable.add(disposable);
        return mView;
    }

    /**
     * Hook for subclasses that need to prepare data before loading; see the false branch in
     * onCreateView.
     */
    protected boolean shouldLoadImmediately() {
        return true;
    }

    protected void initArguments(){
        Bundle arguments = getArguments();
        if (arguments != null){
            mWorkflowId = arguments.getString(FormFragment.EXTRA_APP_ID);
            mFormCode = arguments.getString(FormFragment.EXTRA_FORM_CODE);
            mTitleText = arguments.getString(FormFragment.EXTRA_TITLE);
            // Missing state falls back to 3, which is view mode.
            mFormState = arguments.getInt(FormFragment.EXTRA_FORM_STATE, 3);
            Serializable data = arguments.getSerializable(FormFragment.EXTRA_FORM_RECORD);
            if (data != null){
                mRecord = (FormRecord) data;
            }
            mRelativeObjects = (Serializable[]) arguments.getSerializable(FormFragment.EXTRA_RELATIVE_OBJECTS);
        }
    }

    protected void initView(){
        mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
        mFormRoot = (ViewGroup) findViewById(R.id.form_root);
        mHeaderContainer = (ViewGroup) findViewById(R.id.header_container);
        mFooterContainer = (ViewGroup) findViewById(R.id.footer_container);
        mFormContainer = (ViewGroup)findViewById(R.id.ll_container);
        mFloatingContainerTop = (ViewGroup) findViewById(R.id.floating_container_top);
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        loading_layout = (ViewGroup) findViewById(R.id.loading_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> submit());
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view -> save());
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this::onDeleteClicked);
        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        view_divider_btn_container = findViewById(R.id.view_divider_btn_container);
        view_net_error = findViewById(R.id.view_net_error);
        ((TextView)view_net_error.findViewById(R.id.tv_error)).setText(R.string.bpm_view_net_problem);
        mScrollView = (ScrollView) findViewById(R.id.sv_bpm_activity_form);

        title_bar.setTitleText(mTitleText);
        // Titles set later go to a hidden bar unless a subclass makes it visible again.
        title_bar.setVisibility(View.GONE);

        // Sets the banner's initial state; onNetworkChange only reacts to later transitions.
        if (!NetConnectionUtil.isConnected(getContext())){
            view_net_error.setVisibility(View.VISIBLE);
        }

        // Must run before the two following calls, which dereference mFormView and mFormPresenter.
        initContract(mFormContainer,mScrollView);
        mFormView.setFloatingContainer(mFloatingContainerTop);

        mFormPresenter.addLoadListener(new FormLoadListener() {
            @Override
            public void onLoadFinish() {
                // Buttons are shown before onFormLoaded so subclass overrides of the hook see them
                // already in place.
                showFormButtons(mFormState);
                onFormLoaded();
            }

            @Override
            public void onLoadError(Throwable throwable) {
                onFormLoadError(throwable);
            }
        });
    }

    private void onDeleteClicked(View view) {
        delete();
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    protected <T extends View> T findViewById(@IdRes int id){
        return (T) mView.findViewById(id);
    }

    /**
     * Override point for supplying a different view/presenter pair; it must assign both fields.
     */
    protected void initContract(ViewGroup container, ScrollView scrollView){
        mFormView = new FormView(container, scrollView);
        mFormPresenter = new FormPresenter(getContext(), mFormView);
    }

    protected void loadForm() {
        // With a record, the record's app id wins over the argument, and a missing form code is
        // filled from the argument. Without a record, an empty form code only logs and returns,
        // leaving the loading layout visible.
        if (mRecord != null){
            if (mRecord.getAppId() != null){
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null){
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(mRecord, mFormState);
        } else {
            if (mFormCode == null || mFormCode.isEmpty()) {
                Log.e(getClass().getSimpleName(), "请指定表单编号");
                return;
            }
            // Uses an empty org id when no user is logged in.
            String orgId = LoginManager.getInstance().getCurrentUser() != null ? LoginManager.getInstance().getCurrentUser().getOrgId() : "";
            mFormPresenter.load(orgId, mFormCode, mFormState);
        }
    }

    /**
     * Same as loadForm() but with form info already at hand; without a record, mFormCode is taken
     * from formInfo so that later reloads use it.
     */
    protected void loadForm(FormInfo formInfo) {
        if (mRecord != null){
            if (mRecord.getAppId() != null){
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null){
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(formInfo, mRecord, mFormState);
        } else {
            mFormCode = formInfo.getFormCode();
            mFormPresenter.load(formInfo, mFormState);
        }
    }
    /**
     * With isView true, the title bar's extra button becomes an edit toggle handled by
     * onEditClicked.
     */
    protected void enableEditButton(boolean isView) {
        if (isView){
            title_bar.setMoreButtonVisible(true);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            title_bar.setMoreButtonAction(this::onEditClicked);
        } else {
            title_bar.setMoreButtonVisible(false);
        }
    }

    // form state 3: view, 2: edit
    private void onEditClicked(View view) {
        // Switching view to edit only changes states and shows the submit button, with save
        // hidden, without reloading. Switching back sets mFormState to 3 and reloads through
        // loadForm, which passes 3 to the presenter.
        if (mFormPresenter.getFormState() == 3){
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
            mFormPresenter.setFormState(2);
            mFormState = 2;
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_cancel_edit));
        } else if (mFormPresenter.getFormState() == 2){
            btn_container.setVisibility(View.GONE);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            mFormState = 3;
            loadForm();
        }
    }

    /**
     * State 3 leaves button visibility as the layout defines it; the delete button is never
     * changed here.
     */
    protected void showFormButtons(int formState) {
        if (formState != 3){
            view_divider_btn_container.setVisibility(View.VISIBLE);
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subclasses must call super, or the loading layout stays visible and the title and linkage
     * values are not applied.
     */
    @CallSuper
    protected void onFormLoaded() {
        loading_layout.setVisibility(View.GONE);
        mFormPresenter.onResume();
        FormInfo formInfo = mFormPresenter.getFormInfo();
        // The record-based title is used only when a record exists; otherwise the plain title is
        // used, and an empty plain title keeps the argument title.
        if (!TextUtils.isEmpty(formInfo.getTitleWithRecord()) && mRecord != null){
            setTitleWithRecord(formInfo.getTitleWithRecord());
        } else if (!TextUtils.isEmpty(formInfo.getTitle())){
            title_bar.setTitleText(formInfo.getTitle());
        }

        setRelativeElementsValue(formInfo);
    }

    protected void onFormWillLoad() {}

    protected void onFormLoadError(Throwable throwable) {}

    /**
     * Replaces each ${key} with the record value for key, or with an empty string. For example,
     * "No ${n} ${x}" with values {n:"12"} becomes "No 12 ". With no values the method returns
     * early and leaves the previous title.
     */
    protected void setTitleWithRecord(String title){
        Pattern tag = Pattern.compile("(\\$\\{([^\\}]*)\\})");//匹配标签
        Matcher matcher = tag.matcher(title);
        Map<String, String> values = mRecord.getValues();
        if (values == null || values.isEmpty()){
            return;
        }

        // The matcher scans the unchanged original string. find(i) restarts the search at index i,
        // so a placeholder can be matched again at several i. String.replace then finds nothing to
        // replace, and the loop ends once no "${" follows index i.
        if (matcher.find()){
            for (int i = 0; matcher.find(i); i++){
                String placeholder = matcher.group(1);
                String key = matcher.group(2);
                if (values.containsKey(key)){
                   title = title.replace(placeholder, values.get(key));
                } else {
                    title = title.replace(placeholder, "");
                }
            }
        }
        title_bar.setTitleText(title);
    }

    /**
     * 设置联动关系元素的值
     */
    protected void setRelativeElementsValue(FormInfo formInfo) {
        // Nothing is set unless both linkages and relative objects exist.
        if (ListUtil.isEmpty(formInfo.getLinkages())) return;
        if (ListUtil.isEmpty(mRelativeObjects)) return;
        Gson gson = new Gson();
        // A linkage with no form code takes each element from the first relative object that has
        // the source field. A linkage with a form code reads only FormRecords with that code.
        for (FormLinkage linkage : formInfo.getLinkages()){
            String relativeFormCode = linkage.getFormCode();
            if (TextUtils.isEmpty(relativeFormCode)){
                // Each pair maps a target widget (key) to a source field name (value).
                for (RealmStringPair relativeElement : linkage.getRelativeElements()){
                    for (Serializable object : mRelativeObjects){
                        if (object instanceof FormRecord){
                            Map<String, String> values = ((FormRecord) object).getValues();
                            if (values != null && values.containsKey(relativeElement.getValue())){
                                mFormPresenter.setWidgetValue(relativeElement.getKey(), values.get(relativeElement.getValue()));
                                // Stops at the first object providing the field, so earlier
                                // objects in the array take priority.
                                break;
                            }
                        } else {
                            try {
                                // Gson round-trip turns any object into a field map, with numbers
                                // as Double. A failure is printed and the next object is tried.
                                Map<String, Object> values = gson.fromJson(gson.toJson(object), new TypeToken<Map<String, Object>>(){}.getType());
                                if (values.containsKey(relativeElement.getValue())){
                                    mFormPresenter.setWidgetValue(relativeElement.getKey(), values.get(relativeElement.getValue()));
                                    break;
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Skips the form-code path below, which would otherwise call equals on an empty
                // code.
                continue;
            }
            for (Serializable object : mRelativeObjects){
                if (object instanceof FormRecord){
                    FormRecord record = (FormRecord) object;
                    if (relativeFormCode.equals(record.getFormCode())){
                        if (record.getValues() == null){
                            // A matching record without values ends the search for this linkage,
                            // even if later records also match.
                            break;
                        }
                        Map<String, String> values = record.getValues();
                        // Unlike the path above, every matching record is applied, so a later
                        // record with the same code overwrites earlier values.
                        for (RealmStringPair relativeElement : linkage.getRelativeElements()){
                            if (values.containsKey(relativeElement.getValue())){
                                mFormPresenter.setWidgetValue(relativeElement.getKey(), values.get(relativeElement.getValue()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when validation fails. Results are handled on the main thread, and doFinally
     * dismisses the dialog on both success and error, as well as the explicit dismiss calls.
     */
    protected void submit(){
        if (mFormPresenter.validate()){
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.bpm_form_message_submitting));
            progressDialog.show();
            Disposable disposable = mFormPresenter.submit().observeOn(AndroidSchedulers.mainThread()).doFinally(progressDialog::dismiss).subscribe(formRecord -> {
                ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_success);
                if (mRecord != null){
                    // After a successful submit, the record this screen was opened with is deleted
                    // through the presenter.
                    mFormPresenter.deleteRecord(mRecord);
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                progressDialog.dismiss();
            }, throwable -> {
                throwable.printStackTrace();
                ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_failed);
                progressDialog.dismiss();
            });
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Unlike submit, save runs without validation and keeps the record; it shows the same success
     * and failure messages as submit.
     */
    protected void save(){
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.bpm_form_message_saving));
        progressDialog.show();
        Disposable disposable = mFormPresenter.save().observeOn(AndroidSchedulers.mainThread()).doFinally(progressDialog::dismiss).subscribe(formRecord -> {
            ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_success);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
            progressDialog.dismiss();
        }, throwable -> {
            throwable.printStackTrace();
            ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_failed);
            progressDialog.dismiss();
        });
        compositeDisposable.add(disposable);
    }

    protected void delete(){
        // With no record there is nothing to delete and the screen stays open; deletion happens
        // immediately, with no confirmation.
        if (mRecord != null){
            mFormPresenter.deleteRecord(mRecord);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Public so a host can check or collect the form without going through the buttons.
     */
    public boolean validate(){
        return mFormPresenter.validate();
    }

    public FormRecord generateFormRecord(){
        return mFormPresenter.generateFormRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter is created in onCreateView, so this callback and the ones below may arrive
        // before it exists.
        if (mFormPresenter != null){
            mFormPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFormPresenter != null){
            mFormPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFormPresenter != null){
            mFormPresenter.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFormPresenter != null){
            mFormPresenter.onDestroy();
        }
        if(mNetworkStateManager != null){
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
        if (compositeDisposable != null) {
            // clear disposes pending submit, save and permission subscriptions so their callbacks
            // don't touch a finished activity.
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    @Override
    public void onNetworkChange(boolean isNetworkConnectedBefore, boolean isNetworkConnected) {
        if(view_net_error == null){//表单布局还没初始化
            return;
        }
        // Only actual transitions change the banner; repeated events with the same state are
        // ignored.
        if(!isNetworkConnectedBefore && isNetworkConnected){
            view_net_error.setVisibility(View.GONE);
        }else if(isNetworkConnectedBefore && !isNetworkConnected){
            view_net_error.setVisibility(View.VISIBLE);
        }
    }
}
