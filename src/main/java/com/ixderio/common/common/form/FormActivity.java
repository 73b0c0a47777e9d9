/*
 * Hosts a single data-entry form screen. It reads the form code, workflow id, title, state, an
 * optional saved record and optional related objects from the launching intent, builds the layout,
 * and asks for a combined set of runtime permissions before anything loads. Rendering and data
 * work go to a FormView and FormPresenter pair created in initView, and the presenter's load
 * listener calls back into showFormButtons and onFormLoaded once loading ends. Submit, save and
 * delete go through the presenter, and their Rx subscriptions are kept in one CompositeDisposable
 * that onDestroy clears. Subclasses adjust behaviour through protected hooks such as
 * shouldLoadImmediately, showSaveDialog and showShareButton.
 */
package com.ixderio.common.common.form;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;
import com.ixderio.agmobile.busi.bpm.form.view.FormLoadListener;
import com.ixderio.agmobile.busi.bpm.form.view.FormScrollView;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.NetworkStateManager;
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also listens for connectivity changes so the network error banner can follow the connection
 * state.
 */
public class FormActivity extends AppCompatActivity implements NetworkStateManager.OnNetworkChangedListener {

    /**
     * Intent extra keys read by initArguments; callers put their values under these names when
     * starting the screen.
     */
    public static String EXTRA_FORM_CODE = "EXTRA_FORM_CODE";
    public static String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    public static String EXTRA_FORM_RECORD = "EXTRA_FORM_RECORD";
    public static String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    public static String EXTRA_RELATIVE_OBJECTS = "EXTRA_RELATIVE_OBJECTS";
    public static String EXTRA_IS_SUB_FORM = "EXTRA_IS_SUB_FORM";

    protected RxPermissions rxPermissions;

    protected ViewGroup mRootLayout;
    protected ViewGroup mFormRoot;
    protected ViewGroup mHeaderContainer;
    protected ViewGroup mFooterContainer;
    protected ViewGroup mFormContainer;
    protected ViewGroup mFloatingContainerTop;

    protected TitleBar title_bar;
    protected ViewGroup loading_layout;

    protected Button btn_submit;
    protected Button btn_save;
    protected Button btn_delete;
    protected ViewGroup btn_container;
    protected LinearLayout ll_btns;
    protected View view_divider_btn_container;
    protected ViewGroup mFloatingShareButton;
    protected View view_net_error;
    protected ScrollView mScrollView;

    /**
     * Set by initContract during initView; nearly every action method assumes both are non-null
     * afterwards.
     */
    protected IFormContract.View mFormView;
    protected IFormContract.Presenter mFormPresenter;

    protected String mWorkflowId;
    protected String mFormCode;
    protected String mTitleText;
    /**
     * Read from EXTRA_FORM_STATE with a default of 1. State 3 hides every form button and skips
     * the save prompt on back, and onEditClick switches between 3 and 2.
     */
    protected int mFormState;
    /**
     * When present, it selects the record-based load path and is the record removed by delete and
     * after a successful submit.
     */
    protected FormRecord mRecord;
    /**
     * Objects whose values prefill widgets through form linkages after loading; FormRecord
     * instances are read directly, and anything else is turned into a map through Gson.
     */
    protected Serializable[] mRelativeObjects;

    protected CompositeDisposable compositeDisposable;
    protected NetworkStateManager mNetworkStateManager;

    {
        // Created in the instance initializer, so it exists while the activity object is
        // constructed, before onCreate issues the request.
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpm_activity_form);

        // Both are released in onDestroy; registering the listener here is what later drives
        // onNetworkChange.
        compositeDisposable = new CompositeDisposable();
        mNetworkStateManager = new NetworkStateManager();
        mNetworkStateManager.registerNetworkChangeListener(this, this);

        // initArguments must run before initView, because initView sets the title bar from
        // mTitleText and its load listener reads mFormState.
        initArguments();
        initView();

        // requestEachCombined emits one Permission summarising all nine requests. It is granted
        // only when every permission is granted, and it has shouldShowRequestPermissionRationale
        // set when at least one was denied without "don't ask again". Loading therefore waits
        // until the user has answered the system dialogs.
        Disposable disposable = rxPermissions.requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(this::onPermissionResult);
        compositeDisposable.add(disposable);
    }

    /**
     * Any refusal closes the screen with a toast, so the granted branch is the only way the form
     * gets loaded.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            if (shouldLoadImmediately()) {
                onFormWillLoad();
                loadForm();
            } else {
                // When a subclass defers loading, the loading overlay stays visible until it calls
                // a loadForm overload itself and onFormLoaded hides the overlay.
                loading_layout.setVisibility(View.VISIBLE);
                onFormWillLoad();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtil.shortToast(getApplicationContext(), "拒绝权限不能使用表单功能");
            finish();
        } else {
            ToastUtil.shortToast(getApplicationContext(), "请打开系统设置，并授予相关权限");
            finish();
        }
    }

    protected void initArguments() {
        // May be replaced later in loadForm by the record's own app id.
        mWorkflowId = getIntent().getStringExtra(EXTRA_APP_ID);
        mFormCode = getIntent().getStringExtra(EXTRA_FORM_CODE);
        mTitleText = getIntent().getStringExtra(EXTRA_TITLE);
        mFormState = getIntent().getIntExtra(EXTRA_FORM_STATE, 1);
        mRecord = (FormRecord) getIntent().getSerializableExtra(EXTRA_FORM_RECORD);
        // A missing extra leaves the field null, which setRelativeElementsValue treats the same as
        // having no related objects.
        mRelativeObjects = (Serializable[]) getIntent().getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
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
        // The buttons route to the overridable submit, save and delete methods, so subclasses
        // change behaviour by overriding those methods rather than the listeners.
        btn_submit.setOnClickListener(view -> submit());
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view -> save());
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(this::onDeleteClick);
        // The title-bar back button and the system back key both end in doBack, so the save prompt
        // applies to both.
        title_bar.setBackListener(this::onBackClick);

        btn_container = findViewById(R.id.btn_container);
        ll_btns = findViewById(R.id.ll_btns);
        view_divider_btn_container = findViewById(R.id.view_divider_btn_container);
        mFloatingShareButton = findViewById(R.id.btn_share_floating);

        view_net_error = findViewById(R.id.view_net_error);
        TextView textView = (TextView) view_net_error.findViewById(R.id.tv_error);
        textView.setText(R.string.bpm_view_net_problem);
        mScrollView = findViewById(R.id.sv_bpm_activity_form);
        // The layout's scroll view must be a FormScrollView or this cast fails. Its bottom
        // callback hides the floating share button while the end of the form is visible.
        FormScrollView formScrollView = (FormScrollView) mScrollView;
        formScrollView.setOnScrollToBottomLintener(atBottom -> {
            updateShareButtonVisibility(atBottom);
        });
        title_bar.setTitleText(mTitleText);
        // In online mode the banner appears only for a missing connection; in offline mode the
        // next block shows it with the offline icon and text instead.
        if (!NetConnectionUtil.isConnected(this) && !HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
        }
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvError = (TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView ivError = (ImageView) view_net_error.findViewById(R.id.iv_error);
            ivError.setImageResource(R.mipmap.ico_offline);
            tvError.setText(getText(R.string.form_offline_text_tip));
        }


        // Called through an overridable method so a subclass can supply its own view and presenter
        // before the load listener is attached.
        initContract(mFormContainer, mScrollView);
        mFormView.setFloatingContainer(mFloatingContainerTop);
        mFormPresenter.addLoadListener(new FormLoadListener() {
            @Override
            public void onLoadFinish() {
                // Buttons appear only once the form has finished loading, using the state at that
                // moment, which onEditClick may have changed.
                showFormButtons(mFormState);
                FormActivity.this.onFormLoaded();
            }

            @Override
            public void onLoadError(Throwable throwable) {
                FormActivity.this.onFormLoadError(throwable);
            }
        });
    }

    private void onDeleteClick(View view) {
        delete();
    }

    private void onBackClick(View view) {
        doBack();
    }

    /**
     * Has no effect unless showShareButton returns true, so the default activity never shows the
     * share button in response to scrolling.
     */
    private void updateShareButtonVisibility(boolean atBottom) {
        if (!showShareButton()) {
            return;
        }
        if (atBottom) {
            mFloatingShareButton.setVisibility(View.GONE);
        } else {
            mFloatingShareButton.setVisibility(View.VISIBLE);
        }
    }

    protected void initContract(ViewGroup container, ScrollView scrollView) {
        // The view draws widgets into the given container and scroll view; the presenter gets the
        // activity and drives that view.
        mFormView = new FormView(container, scrollView);
        mFormPresenter = new FormPresenter(this, mFormView);
    }

    protected void doBack() {
        // The save prompt is offered only outside state 3 and only when the subclass opts in
        // through showSaveDialog; otherwise back simply closes the screen.
        if (mFormState != 3
                && showSaveDialog()) {
            confirmSave();
        } else {
            finish();
        }
    }


    /**
     * There are two paths. An existing record is loaded with its own app id taking priority over
     * the intent's, and the intent form code is filled in when the record lacks one. Without a
     * record, the form is fetched by the current user's org id and the form code, and nothing is
     * loaded if the form code is missing or empty.
     */
    protected void loadForm() {
        if (mRecord != null) {
            if (mRecord.getAppId() != null) {
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null) {
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(mRecord, mFormState);
        } else {
            if (mFormCode == null || mFormCode.isEmpty()) {
                Log.e(getClass().getSimpleName(), "请指定表单编号");
                return;
            }
            // With no logged-in user, the org id is the empty string rather than null.
            String orgId = LoginManager.getInstance().getCurrentUser() != null ? LoginManager.getInstance().getCurrentUser().getOrgId() : "";
            mFormPresenter.load(orgId, mFormCode, mFormState);
        }

    }

    /**
     * Same as loadForm() but with an already fetched FormInfo; without a record, the form code is
     * taken from formInfo so that a later reload through loadForm() uses it.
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
            mFormPresenter.load(formInfo, mRecord, mFormState);
        } else {
            mFormCode = formInfo.getFormCode();
            mFormPresenter.load(formInfo, mFormState);
        }
    }

    /**
     * The shown title-bar button calls onEditClick.
     */
    protected void enableEditButton(boolean visible) {
        if (visible) {
            title_bar.setMoreButtonVisible(true);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            title_bar.setMoreButtonAction(this::onEditClick);
        } else {
            title_bar.setMoreButtonVisible(false);
        }
    }

    /**
     * Toggles editing. From state 3 it switches the presenter to state 2 in place and shows only
     * the submit button. From state 2 it hides the buttons and reloads the whole form in state 3
     * rather than only resetting the state. Any other state does nothing.
     */
    private void onEditClick(View v) {
        if (mFormPresenter.getFormState() == 3) {
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
            // mFormState is updated as well, so a later reload or doBack sees the same state as
            // the presenter.
            mFormState = 2;
            mFormPresenter.setFormState(mFormState);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_cancel_edit));
        } else if (mFormPresenter.getFormState() == 2) {
            btn_container.setVisibility(View.GONE);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            mFormState = 3;
            loadForm();
        }
    }

    protected void showFormButtons(int formState) {
        // State 3 hides the divider and both buttons; any other state shows submit and save
        // together. The delete button's visibility is not changed here.
        if (formState != 3) {
            view_divider_btn_container.setVisibility(View.VISIBLE);
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        } else {
            //查看
            view_divider_btn_container.setVisibility(View.GONE);
            btn_container.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }

    }

    /**
     * Empty hook, called just before loadForm or, when loading is deferred, without it.
     */
    protected void onFormWillLoad() {

    }

    @CallSuper
    protected void onFormLoaded() {
        loading_layout.setVisibility(View.GONE);
        // Resumes the presenter again now that the form exists, since the activity's own onResume
        // may have run before loading finished.
        mFormPresenter.onResume();
        FormInfo formInfo = mFormPresenter.getFormInfo();
        // A record-based title template wins only when a record is present; otherwise a non-empty
        // plain form title replaces the title taken from the intent.
        if (!TextUtils.isEmpty(formInfo.getTitleWithRecord()) && mRecord != null) {
            setTitleWithRecord(formInfo.getTitleWithRecord());
        } else if (!TextUtils.isEmpty(formInfo.getTitle())) {
            title_bar.setTitleText(formInfo.getTitle());
        }
        setRelativeElementsValue(formInfo);

        if (showShareButton()) {
            mFloatingShareButton.setVisibility(View.VISIBLE);
        } else {
            mFloatingShareButton.setVisibility(View.GONE);
        }
    }

    protected void onFormLoadError(Throwable throwable) {

    }

    /**
     * Replaces each ${key} placeholder with the matching value from the record, or with an empty
     * string when the key is absent. For example, "Case ${no} - ${name}" with values {no: "42"}
     * becomes "Case 42 - ". If the record has no values, the method returns without changing the
     * title.
     */
    protected void setTitleWithRecord(String titleWithRecord) {

        // Group 1 is the whole placeholder including the ${ and }, and group 2 is the key between
        // the braces.
        String patternString = "(\\$\\{([^\\}]*)\\})";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(titleWithRecord);

        Map<String, String> recordValues = mRecord.getValues();
        if (recordValues == null || recordValues.isEmpty()) {
            return;
        }
        // This first find only checks that a placeholder exists; a template without one is set as
        // the title unchanged.
        if (matcher.find()) {
            String result = titleWithRecord;
            // find(i) restarts the search at index i of the original template, so every
            // placeholder is reached as i advances. Finding the same placeholder again is harmless
            // because result no longer contains it. The loop ends once no match starts at or after
            // i.
            for (int i = 0; matcher.find(i); i++) {
                String placeholder = matcher.group(1);
                String key = matcher.group(2);
                if (recordValues.containsKey(key)) {
                    String value = recordValues.get(key);
                    result = result.replace(placeholder, value);
                } else {
                    result = result.replace(placeholder, "");
                }
            }
            titleWithRecord = result;
        }
        title_bar.setTitleText(titleWithRecord);
    }

    /**
     * Prefills widgets from mRelativeObjects using the form's linkages, where each relative
     * element pairs a widget key with a source field name. Returns at once if either the linkages
     * or the related objects are empty.
     */
    protected void setRelativeElementsValue(FormInfo formInfo) {
        if (ListUtil.isEmpty(formInfo.getLinkages()) || ListUtil.isEmpty(mRelativeObjects)) {
            return;
        }
        Gson gson = new Gson();
        for (FormLinkage linkage : formInfo.getLinkages()) {
            String formCode = linkage.getFormCode();
            // A linkage without a form code draws from any related object: for each element, the
            // first object containing the field supplies the value and the search stops there.
            if (TextUtils.isEmpty(formCode)) {
                for (RealmStringPair relativeElement : linkage.getRelativeElements()) {
                    for (Serializable object : mRelativeObjects) {
                        if (object instanceof FormRecord) {
                            Map<String, String> mapRecord = ((FormRecord) object).getValues();
                            if (mapRecord == null) {
                                continue;
                            }
                            if (mapRecord.containsKey(relativeElement.getValue())) {
                                mFormPresenter.setWidgetValue(relativeElement.getKey(), mapRecord.get(relativeElement.getValue()));
                                break;
                            }
                        } else {
                            try {
                                // Other objects are serialised to JSON and read back as a map so
                                // their fields can be looked up by name, and a conversion failure
                                // is printed before the next object is tried. Gson reads numbers
                                // in such a map as Double, so the widget may receive non-string
                                // values.
                                String json = gson.toJson(object);
                                Map<String, Object> mapObject = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
                                }.getType());
                                if (mapObject.containsKey(relativeElement.getValue())) {
                                    mFormPresenter.setWidgetValue(relativeElement.getKey(), mapObject.get(relativeElement.getValue()));
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // A linkage with a form code reads only FormRecords of that form. Every matching
                // record copies all linked fields, so a later match overwrites values set by an
                // earlier one.
                for (Serializable object : mRelativeObjects) {
                    if (object instanceof FormRecord) {
                        FormRecord record = (FormRecord) object;
                        if (formCode.equals(record.getFormCode())) {
                            if (record.getValues() == null) {
                                // A matching record without values stops the scan of the remaining
                                // objects for this linkage.
                                break;
                            }
                            Map<String, String> mapRecord = record.getValues();
                            for (RealmStringPair pair : linkage.getRelativeElements()) {
                                if (mapRecord.containsKey(pair.getValue())) {
                                    mFormPresenter.setWidgetValue(pair.getKey(), mapRecord.get(pair.getValue()));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    protected void submit() {
        // Submits only when the presenter's validation passes. The progress dialog stays up until
        // the submit stream ends, and doFinally dismisses it on both success and failure.
        if (mFormPresenter.validate()) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.bpm_form_message_submitting));
            progressDialog.show();
            Disposable disposable = mFormPresenter.submit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(progressDialog::dismiss)
                    .subscribe(record -> onSubmitSuccess(progressDialog, record),
                            throwable -> onSubmitError(progressDialog, throwable));
            // Held in compositeDisposable so the request is disposed if the activity is destroyed
            // first.
            compositeDisposable.add(disposable);
        }
    }

    private void onSubmitSuccess(ProgressDialog progressDialog, FormRecord record) throws Exception {
        ToastUtil.shortToast(this, R.string.bpm_message_submit_success);
        // After a successful submit, the record this screen was opened with is deleted, and the
        // launching activity receives RESULT_OK.
        if (mRecord != null) {
            mFormPresenter.deleteRecord(mRecord);
        }
        setResult(RESULT_OK);
        finish();
        progressDialog.dismiss();
    }

    /**
     * Leaves the screen open after the failure toast, so the form can be sent again.
     */
    private void onSubmitError(ProgressDialog progressDialog, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(this, R.string.bpm_message_submit_failed);
        progressDialog.dismiss();
    }

    /**
     * 保存草稿
     */
    protected void save() {
        // Unlike submit, saving does not run the presenter's validation first.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.bpm_form_message_saving));
        progressDialog.show();
        Disposable disposable = mFormPresenter.save()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(progressDialog::dismiss)
                .subscribe(record -> onSaveSuccess(progressDialog, record),
                        throwable -> onSaveError(progressDialog, throwable));
        compositeDisposable.add(disposable);
    }

    private void onSaveSuccess(ProgressDialog progressDialog, FormRecord record) throws Exception {
        ToastUtil.shortToast(this, R.string.bpm_message_save_success);
        setResult(RESULT_OK);
        finish();
        progressDialog.dismiss();
    }

    private void onSaveError(ProgressDialog progressDialog, Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(this, R.string.bpm_message_save_failed);
        progressDialog.dismiss();
    }

    protected void delete() {
        // Only an existing record can be deleted; for a new form the button does nothing. The
        // screen closes with RESULT_OK right after the presenter call, without waiting for any
        // result.
        if (mRecord != null) {
            mFormPresenter.deleteRecord(mRecord);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Default hooks: no share button, no save prompt on back, and loading as soon as permissions
     * are granted.
     */
    protected boolean showShareButton() {
        return false;
    }

    protected boolean showSaveDialog() {
        return false;
    }

    protected boolean shouldLoadImmediately() {
        return true;
    }

    protected void confirmSave() {
        // Builds a custom two-button dialog that asks whether to save a draft. Cancel closes the
        // screen without saving; confirm runs save, which closes the screen only when saving
        // succeeds.
        View view = LayoutInflater.from(this).inflate(R.layout.view_form_confirm_save, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        tv_title.setText("提示");
        tv_content.setText("是否要保存草稿？");
        tv_content.setGravity(Gravity.CENTER);
        btn_cancel.setOnClickListener(v -> onSaveDialogCancel(alertDialog, v));
        btn_confirm.setOnClickListener(v -> onSaveDialogConfirm(alertDialog, v));
        alertDialog.show();
    }

    private void onSaveDialogCancel(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        finish();
    }

    private void onSaveDialogConfirm(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        save();
    }

    @Override
    public void finish() {
        super.finish();
        SoftInputUtil.toggle(title_bar, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter without filtering by request code.
        mFormPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFormPresenter != null) {
            mFormPresenter.onDestroy();
        }
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            // Clearing disposes any pending permission, submit or save subscription, so none of
            // their handlers runs after destruction.
            compositeDisposable = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFormPresenter != null) {
            mFormPresenter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFormPresenter != null) {
            mFormPresenter.onResume();
        }
    }

    @Override
    public void onNetworkChange(boolean wasConnected, boolean isConnected) {
        // Callbacks that arrive before initView has found the banner are ignored.
        if (view_net_error == null) {
            return;
        }
        if ((!wasConnected && isConnected) || HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.GONE);
        } else if (wasConnected && !isConnected) {
            view_net_error.setVisibility(View.VISIBLE);
        }
        if (HouseUrlManager.OFFLINE) {
            view_net_error.setVisibility(View.VISIBLE);
            TextView tvError = (TextView) view_net_error.findViewById(R.id.tv_error);
            ImageView ivError = (ImageView) view_net_error.findViewById(R.id.iv_error);
            ivError.setImageResource(R.mipmap.ico_offline);
            tvError.setText(getText(R.string.form_offline_text_tip));
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same doBack path as the title-bar back button, so
        // super.onBackPressed is never called.
        doBack();
    }
}
