/*
 * Shows a business form inside a dialog fragment and lets the user submit it. On view creation it
 * reads the arguments, binds the layout, and builds a form view and presenter pair. It then
 * requests a set of runtime permissions, and only loads the form through the presenter once they
 * are granted. A load listener reveals the action buttons and hides the loading layout. Confirm
 * validates and submits through the presenter, and success finishes the host activity.
 * Subscriptions gather in one container that is cleared in onDestroy, and the fragment's pause,
 * resume and destroy are forwarded to the presenter.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.open.utils.Global;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.Serializable;

/**
 * Desc: 在 DialogFragment 中加载 表单
 */
public class FormDialogFragment extends DialogFragment {
    /**
     * Argument keys read by initArguments; the value under EXTRA_APP_ID is stored as mWorkflowId.
     */
    public static String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static String EXTRA_FORM_CODE = "EXTRA_FORM_CODE";
    public static String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    public static String EXTRA_FORM_RECORD = "EXTRA_FORM_RECORD";
    public static String EXTRA_TITLE = "EXTRA_TITLE";

    protected ViewGroup title_container;
    protected TextView tv_title;
    protected String mTitleText;

    protected ViewGroup mRootLayout;
    protected ViewGroup mFormRoot;
    protected ViewGroup mHeaderContainer;
    protected ViewGroup mFooterContainer;
    protected ViewGroup mFormContainer;
    protected ViewGroup loading_layout;
    protected ViewGroup btn_container;
    protected View view_divider_btn_container;
    protected Button btn_confirm;
    protected Button btn_cancel;
    protected ScrollView mScrollView;

    protected IFormContract.View mFormView;
    protected IFormContract.Presenter mFormPresenter;

    /**
     * Read from EXTRA_FORM_STATE and defaults to FormState.STATE_READ; any other value makes
     * showFormButtons reveal confirm and cancel after loading.
     */
    protected int mFormState;
    protected String mWorkflowId;
    protected String mFormCode;

    protected FormRecord mRecord;

    protected View mView;

    /**
     * Holds the permission request, the submit call and the progress dialog's dismiss action, so
     * clearing it in onDestroy stops all three.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected RxPermissions rxPermissions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: mView must exist before findViewById, initArguments must run before
        // initView because the title depends on mTitleText, and initView must create the presenter
        // before checkPermissionAndLoad can call loadForm.
        mView = inflater.inflate(R.layout.bpm_dialog_form, container, false);
        rxPermissions = new RxPermissions(this);
        initArguments();
        initView();
        checkPermissionAndLoad();
        return mView;
    }

    protected void checkPermissionAndLoad() {
        // requestEachCombined emits one combined Permission: granted only if every listed
        // permission is granted, and shouldShowRequestPermissionRationale is true if any was
        // denied without "never ask again".
        Disposable disposable = rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION,      // 网络流量定位
                        Manifest.permission.ACCESS_FINE_LOCATION,       // GPS定位
                        Manifest.permission.ACCESS_NETWORK_STATE,       // 获取当前的网络状态
                        Manifest.permission.INTERNET,                   // Socket通信
                        Manifest.permission.READ_PHONE_STATE,           // 获取手机信息
                        Manifest.permission.READ_EXTERNAL_STORAGE,      // 读取存储卡
                        Manifest.permission.WRITE_EXTERNAL_STORAGE      // 写入数据到存储卡
                )
                .subscribe(this::onPermissionResult);

        compositeDisposable.add(disposable);
    }

    /**
     * Three outcomes: all granted loads or waits, a plain denial toasts and closes, and a
     * permanent denial offers the system settings page.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            if (shouldLoadImmediately()) {
                onFormWillLoad();
                loadForm();
            } else {
                // When a subclass defers loading, the loading layout stays visible until it calls
                // loadForm and onFormLoaded hides it.
                loading_layout.setVisibility(View.VISIBLE);
                onFormWillLoad();
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            // 点击了 拒绝（未勾选不再询问） 提示后关闭
            showRational();
        } else {
            // 点击了 不再询问 我们告诉用户他要啥啥啥权限才能正常工作
            showGoSetting();
        }
    }

    protected void showRational() {
        ToastUtil.shortToast(getActivity(), "拒绝权限不能使用表单功能");
        dismiss();
    }

    protected void showGoSetting() {
        new AlertDialog.Builder(getContext())
                .setTitle("权限提醒")
                .setMessage("请打开系统设置，并授予相关权限")
                .setPositiveButton("跳转设置页面", this::onGoSettingClick)
                .setNegativeButton("取消", this::onCancelSettingClick)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Opens this app's details page in system settings; request code 1000 is matched in
     * onActivityResult to run the check again on return.
     */
    private void onGoSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", Global.getPackageName(), null));
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is repeated whatever the result code, since the user may have changed
        // permissions on the settings page.
        if (requestCode == 1000) {
            checkPermissionAndLoad();
        }
    }

    /**
     * Declining the settings prompt closes both the alert and this fragment, as the form cannot
     * work without the permissions.
     */
    private void onCancelSettingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismiss();
    }

    protected void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWorkflowId = bundle.getString(EXTRA_APP_ID);
            mFormCode = bundle.getString(EXTRA_FORM_CODE);
            mTitleText = bundle.getString(EXTRA_TITLE);
            // A missing key yields STATE_READ, so the form opens read-only with no buttons unless
            // a state is passed.
            mFormState = bundle.getInt(EXTRA_FORM_STATE, FormState.STATE_READ);
            Serializable serializable = bundle.getSerializable(EXTRA_FORM_RECORD);
            if (serializable != null) {
                // A non-null record switches loadForm to the record path instead of loading by
                // form code.
                mRecord = (FormRecord) serializable;
            }
        }
    }

    /**
     * 是否马上加载表单, 如果是, 则直接主动调用 loadForm() 进行表单加载, 否则显示加载界面并等待子类调用
     *
     * @return 默认立即加载
     */
    protected boolean shouldLoadImmediately() {
        return true;
    }

    protected void initView() {
        mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
        mFormRoot = (ViewGroup) findViewById(R.id.form_root);
        mHeaderContainer = (ViewGroup) findViewById(R.id.header_container);
        mFooterContainer = (ViewGroup) findViewById(R.id.footer_container);
        mFormContainer = (ViewGroup) findViewById(R.id.ll_container);
        title_container = (ViewGroup) findViewById(R.id.title_container);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loading_layout = (ViewGroup) findViewById(R.id.loading_layout);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this::onConfirmClick);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this::onCancelClick);

        btn_container = (ViewGroup) findViewById(R.id.btn_container);
        view_divider_btn_container = findViewById(R.id.view_divider_btn_container);

        mScrollView = (ScrollView) findViewById(R.id.sv_bpm_activity_form);

        // A null or empty title hides the whole title bar rather than showing an empty one.
        if (TextUtils.isEmpty(mTitleText)) {
            title_container.setVisibility(View.GONE);
        } else {
            title_container.setVisibility(View.VISIBLE);
            tv_title.setText(mTitleText);
        }

        initContract(mFormContainer,mScrollView);

        mFormView.setCardStyle(false);

        // On finish, buttons are shown for the current state before onFormLoaded runs; errors go
        // only to the onFormLoadError hook.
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

    private void onConfirmClick(View view) {
        submit();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Unchecked cast to the caller's type; a wrong target type fails with ClassCastException where
     * the result is used.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Overridable to supply a different view or presenter; both fields must be set, because
     * initView uses them right after this returns.
     */
    protected void initContract(ViewGroup container, ScrollView scrollView) {
        mFormView = new FormView(container,scrollView);
        mFormPresenter = new FormPresenter(getContext(), mFormView);
    }

    /**
     * Only ever shows the controls and never hides them; in STATE_READ they keep their layout
     * visibility.
     */
    protected void showFormButtons(int state) {
        if (state != FormState.STATE_READ) {
            view_divider_btn_container.setVisibility(View.VISIBLE);
            btn_container.setVisibility(View.VISIBLE);
            btn_confirm.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a record, its appId overrides the argument and its missing form code is filled from the
     * argument. Without one, a form code is required and the org id is that of the current user,
     * or "" if nobody is logged in.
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
            // Returns without calling the presenter, so no load listener callback fires and
            // onFormLoaded never runs.
            if (mFormCode == null || mFormCode.isEmpty()) {
                Log.e(this.getClass().getSimpleName(), "请指定表单编号");
                return;
            }
            String orgId = "";
            if (LoginManager.getInstance().getCurrentUser() != null) {
                orgId = LoginManager.getInstance().getCurrentUser().getOrgId();
            }
            mFormPresenter.load(orgId, mFormCode, mFormState);
        }
    }

    /**
     * Loads from an already available FormInfo; without a record, mFormCode is taken from formInfo
     * so later code sees the loaded form's code.
     */
    protected void loadForm(FormInfo formInfo) {
        if (mRecord != null) {
            if (mRecord.getAppId() != null) {
                mWorkflowId = mRecord.getAppId();
            }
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
     * Subclasses must call super, since it hides the loading layout and resumes the presenter
     * after the load.
     */
    @CallSuper
    protected void onFormLoaded() {
        loading_layout.setVisibility(View.GONE);
        mFormPresenter.onResume();
    }

    /**
     * Hook run just before loading starts, or before waiting for a deferred load.
     */
    protected void onFormWillLoad() {

    }

    /**
     * Hook for load failures; nothing is shown to the user by default.
     */
    protected void onFormLoadError(Throwable e) {

    }

    /**
     * Returns a config with mapSelectMode set to 2 and no location transform; subclasses may
     * override it.
     */
    protected FormMapConfig getMapConfig() {
        FormMapConfig formMapConfig = new FormMapConfig();
        formMapConfig.mapSelectMode = 2;
        formMapConfig.locationTransform = null;
        return formMapConfig;
    }

    /**
     * Nothing is sent when validation fails. Registering the dialog's dismiss as a disposable
     * means clearing the container in onDestroy also closes the dialog if the fragment dies
     * mid-submit.
     */
    protected void submit() {
        // 验证表单
        if (!mFormPresenter.validate()) return;

        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.bpm_form_message_submitting));
        dialog.show();
        compositeDisposable.add(Disposables.fromAction(dialog::dismiss));

        // Results are observed on the main thread because both handlers show toasts and touch the
        // dialog and activity.
        Disposable disposable = mFormPresenter.submit()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (record) -> onSubmitSuccess(dialog, record),
                        (e) -> onSubmitError(dialog, e)
                );

        compositeDisposable.add(disposable);
    }

    /**
     * Deletes the record this form was opened with (mRecord, not the returned one), then reports
     * RESULT_OK and finishes the host activity.
     */
    private void onSubmitSuccess(ProgressDialog dialog, FormRecord record) throws Exception {
        ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_success);
        if (mRecord != null) {
            mFormPresenter.deleteRecord(mRecord);
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish(); // 提交成功后关闭当前 Activity
        dialog.dismiss();
    }

    /**
     * The fragment stays open after a failure, so the user can try submitting again.
     */
    private void onSubmitError(ProgressDialog dialog, Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(getContext(), R.string.bpm_message_submit_failed);
        dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFormPresenter != null) mFormPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFormPresenter != null) mFormPresenter.onResume();
    }

    /**
     * Clearing the disposables cancels a pending submit and dismisses its progress dialog; the
     * field is then set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFormPresenter != null) mFormPresenter.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }
}
