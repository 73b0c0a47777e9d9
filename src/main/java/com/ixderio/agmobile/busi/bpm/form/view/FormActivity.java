/*
 * Hosts a dynamically built form screen. onCreate reads the intent extras, binds the header,
 * scrolling body and footer buttons, builds the form view and presenter in initContract, and then
 * asks for a fixed set of permissions before anything loads. After permission is granted, loadForm
 * passes either a stored FormRecord or a form code plus the user's organisation id to the
 * presenter. The presenter's load listener then shows the buttons and runs onFormLoaded, which
 * sets the title and copies linked values from the extra objects into widgets. Submit, save and
 * delete go through the presenter, and their RxJava subscriptions live in compositeDisposable,
 * which is cleared in onDestroy; subclasses adjust behaviour through hooks such as
 * shouldLoadImmediately, showSaveDialog and showShareButton.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.ixderio.agmobile.common.lib.other.SoftInputUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表单视图页面。
 * 负责表单页面的基本组成部分，包括头部（标题），主体（动态生成的表单控件），底部（按钮）
 *
 */
public class FormActivity extends AppCompatActivity implements NetworkStateManager.OnNetworkChangedListener {
    /**
     * 构建参数：应用id。打开{@link FormActivity}需要携带
     */
    public static String EXTRA_APP_ID = "EXTRA_APP_ID";
    /**
     * 构建参数：表单类型。打开{@link FormActivity}时需要携带
     */
    public static String EXTRA_FORM_CODE = "EXTRA_FORM_CODE";
    /**
     * 构建参数：待加载的表单标题。打开{@link FormActivity}时可携带
     */
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * 构建参数：表单的状态。即{@link FormState}。打开{@link FormActivity}时可携带
     */
    public static String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    /**
     * 构建参数：待加载的表单记录。打开{@link FormActivity}时可携带
     */
    public static String EXTRA_FORM_RECORD = "EXTRA_FORM_RECORD";
    /**
     * 构建参数：字段联动对象。
     */
    public static String EXTRA_RELATIVE_OBJECTS = "EXTRA_RELATIVE_OBJECTS";
    /**
     * 构建参数：是否为子表单。
     */
    public static String EXTRA_IS_SUB_FORM = "EXTRA_IS_SUB_FORM";

    // 构建参数
    protected String mWorkflowId;
    /**
     * Form code from the intent; loadForm(FormInfo) replaces it for a new form, and loadForm
     * copies it into a record that has none.
     */
    protected String mFormCode;
    /**
     * Record being viewed or edited; null means a new form. A non-null record changes the load
     * path, the title template and what delete and submit remove.
     */
    protected FormRecord mRecord;
    protected String mTitleText;
    /**
     * Local copy of the form state; onEditClick keeps it in step with the presenter's state so a
     * reload uses the current mode.
     */
    protected @FormState
    int mFormState;
    /**
     * Objects whose fields feed linked widgets in setRelativeElementsValue; entries may be
     * FormRecords or any Serializable that Gson can turn into a map.
     */
    protected Serializable[] mRelativeObjects;

    // 外部父布局
    protected ViewGroup mRootLayout;
    // 表单顶部父布局
    protected ViewGroup mHeaderContainer;
    // 表单底部父布局
    protected ViewGroup mFooterContainer;
    // 表单主体父布局
    protected ViewGroup mFormRoot;
    // 表单滚动布局父布局
    protected ScrollView mScrollView;
    // 表单主体中的表单实际布局父布局
    protected ViewGroup mFormContainer;
    // 表单主体中浮动容器，位于表单顶部
    protected ViewGroup mFloatingContainerTop;
    // 标题
    protected TitleBar title_bar;
    // loading界面布局
    protected ViewGroup loading_layout;
    // 提交按钮
    protected Button btn_submit;
    // 保存按钮
    protected Button btn_save;
    // 提交按钮与保存按钮的容器（父布局）
    protected ViewGroup btn_container;
    // 提交按钮与保存按钮的容器（LinearLayout）
    protected LinearLayout ll_btns;
    /**
     * Divider above the button row, shown and hidden together with the buttons in showFormButtons.
     */
    protected View view_divider_btn_container;
    //全文分享按钮
    protected ViewGroup mFloatingShareButton;

    //网络
    protected NetworkStateManager mNetworkStateManager;
    /**
     * Network error banner, shown at start when offline and afterwards toggled only on
     * connectivity transitions in onNetworkChange.
     */
    protected View view_net_error;
    //全局持有有订阅RxJava
    protected CompositeDisposable compositeDisposable;
    /**
     * Created at construction time with this activity, so it is ready before onCreate calls
     * checkPermissionAndLoad.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this);

    /**
     * Created in initContract; every load, submit, save and delete and each lifecycle callback
     * goes through it.
     */
    protected IFormContract.Presenter mFormPresenter;
    protected IFormContract.View mFormView;

    /**
     * Delete button; showFormButtons leaves its visibility unchanged, so whatever the layout or a
     * subclass sets stays in place.
     */
    protected Button btn_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bpm_activity_form);

        // The disposable container and network listener are set up before initView and the
        // permission request, because both of those add subscriptions or read connectivity.
        compositeDisposable = new CompositeDisposable();
        mNetworkStateManager = new NetworkStateManager();
        mNetworkStateManager.registerNetworkChangeListener(this, this);

        // Order matters: arguments must be read before initView sets the title text, and initView
        // must create the presenter before checkPermissionAndLoad can lead to loadForm.
        initArguments();
        initView();
        checkPermissionAndLoad();
    }

    /**
     * Requests every permission at once; requestEachCombined emits a single combined Permission,
     * which counts as granted only when all of the listed permissions are granted.
     */
    protected void checkPermissionAndLoad() {
        Disposable disposable = rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
        // Tracked so that a pending permission callback is dropped when onDestroy clears the
        // container.
        compositeDisposable.add(disposable);
    }

    /**
     * Handles the combined permission result. On success the form loads now, or the loading
     * overlay stays up for a subclass that loads later. A plain denial closes the screen, and a
     * "never ask again" denial sends the user to system settings.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            // `permission.name` is granted !
            if (shouldLoadImmediately()) {
                onFormWillLoad();
                loadForm();
            } else {
                // The overlay stays visible until onFormLoaded hides it after the subclass's own
                // loadForm call completes.
                loading_layout.setVisibility(View.VISIBLE);
                onFormWillLoad();
                // 如果不需要立即加载的话，就由子类在适当的时机主动调用loadForm()
            }
        } else if (permission.shouldShowRequestPermissionRationale) {
            // Denied permission without ask never again
            showRational();
        } else {
            // Denied permission with ask never again
            // Need to go to the settings
            showGoSetting();
        }
    }


    /**
     * Called on a denial that can still be asked again; the screen closes instead of asking a
     * second time.
     */
    protected void showRational() {
        ToastUtil.shortToast(getApplicationContext(), "拒绝权限不能使用表单功能");
        finish();
    }

    /**
     * Not cancellable, so the user has to choose between opening settings and leaving the screen.
     */
    protected void showGoSetting() {
        new AlertDialog.Builder(this)
                .setTitle("权限提醒")
                .setMessage("请打开系统设置，并授予相关权限")
                .setPositiveButton("跳转设置页面", this::openAppSettings)
                .setNegativeButton("取消", this::dismissAndFinish)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Opens this app's system details page so the user can grant the permissions there.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The settings screen result comes back through onActivityResult with request code 1000,
        // which repeats the permission check, and is passed on to the presenter.
        startActivityForResult(intent, 1000);
    }

    /**
     * Cancelling the settings prompt closes the form, because it cannot work without the
     * permissions.
     */
    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * 将构建参数传递的参数初始化到变量中，方便取用
     */
    protected void initArguments() {
        // Each missing extra comes back as null, apart from the state, which falls back to
        // STATE_EDIT.
        mWorkflowId = getIntent().getStringExtra(EXTRA_APP_ID);
        mFormCode = getIntent().getStringExtra(EXTRA_FORM_CODE);
        mTitleText = getIntent().getStringExtra(EXTRA_TITLE);
        mFormState = getIntent().getIntExtra(EXTRA_FORM_STATE, FormState.STATE_EDIT);
        // These casts assume the extras were put in as a FormRecord and a Serializable array; a
        // different type throws ClassCastException here.
        mRecord = (FormRecord) getIntent().getSerializableExtra(EXTRA_FORM_RECORD);
        mRelativeObjects = (Serializable[]) getIntent().getSerializableExtra(EXTRA_RELATIVE_OBJECTS);
    }


    /**
     * 初始化视图
     */
    protected void initView() {
        // These ids must all exist in bpm_activity_form, because most of the fields below are used
        // later without null checks.
        mRootLayout = findViewById(R.id.root_layout);
        mFormRoot = findViewById(R.id.form_root);

        mHeaderContainer = findViewById(R.id.header_container);
        mFooterContainer = findViewById(R.id.footer_container);

        mFormContainer = findViewById(R.id.ll_container);
        mFloatingContainerTop = findViewById(R.id.floating_container_top);

        title_bar = findViewById(R.id.title_bar);
        loading_layout = findViewById(R.id.loading_layout);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(view -> onSubmitClick(view));
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view -> onSaveClick(view));
        btn_delete = findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(view -> onDeleteClick(view));
        title_bar.setBackListener(view -> onBackClick(view));
        btn_container = findViewById(R.id.btn_container);
        ll_btns = findViewById(R.id.ll_btns);
        view_divider_btn_container = findViewById(R.id.view_divider_btn_container);
        mFloatingShareButton = findViewById(R.id.btn_share_floating);

        // 网络问题视图
        view_net_error = findViewById(R.id.view_net_error);
        TextView tv_error = view_net_error.findViewById(R.id.tv_error);
        tv_error.setText(R.string.bpm_view_net_problem);

        // The layout's scroll view has to be a FormScrollView, because the cast below adds the
        // bottom-reached callback that drives the floating share button.
        mScrollView = findViewById(R.id.sv_bpm_activity_form);
        ((FormScrollView) mScrollView).setOnScrollToBottomLintener(isBottom -> onScrollBottomChanged(isBottom));

        // Shows the title passed in the intent until onFormLoaded may replace it with the form's
        // own title.
        title_bar.setTitleText(mTitleText);
        if (!NetConnectionUtil.isConnected(this)) {
            view_net_error.setVisibility(View.VISIBLE);
        }
        // Must run before the next two lines, which use the view and presenter that it creates.
        initContract(mFormContainer, mScrollView);
        mFormView.setFloatingContainer(mFloatingContainerTop);
        // Connects the presenter's load completion to the activity: buttons follow the current
        // state, and then onFormLoaded updates the title, linked values and share button.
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

    private void onSubmitClick(View view) {
        submit();
    }

    private void onSaveClick(View view) {
        save();
    }

    private void onDeleteClick(View view) {
        delete();
    }

    private void onBackClick(View v) {
        doBack();
    }

    /**
     * Hides the floating share button once the scroll reaches the bottom and shows it again when
     * the user scrolls away; this does nothing unless a subclass enables sharing.
     */
    private void onScrollBottomChanged(boolean isBottom) {
        if (!showShareButton()) return;
        if (isBottom) {
            mFloatingShareButton.setVisibility(View.GONE);
        } else {
            mFloatingShareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化契约层视图
     *
     * @param container  表单实际布局父布局
     * @param scrollView 表单滚动布局父布局
     */
    protected void initContract(ViewGroup container, ScrollView scrollView) {
        // Subclasses may override this to provide their own view and presenter, but they must
        // assign both fields.
        mFormView = new FormView(container, scrollView);//表单契约视图层
        mFormPresenter = new FormPresenter(this, mFormView);//表单契约主持层

    }


    /**
     * In read state, or whenever showSaveDialog is false (the default), back closes the screen
     * without asking.
     */
    protected void doBack() {
        // 3：查看状态
        if (mFormState != FormState.STATE_READ && showSaveDialog()) {
            confirmSave(); //提示表单是否保存
        } else {
            finish();
        }
    }

    /**
     * Hook that runs just before loading, in both the immediate and the deferred case.
     */
    protected void onFormWillLoad() {}

    /**
     * 表单加载完成后调用
     *
     * @see FormActivity#loadForm()
     * @see #loadForm(FormInfo)
     */
    @CallSuper
    protected void onFormLoaded() {
        // Hides the overlay that was shown when loading was deferred.
        loading_layout.setVisibility(View.GONE);         //隐藏遮罩

        // The presenter also gets onResume here, because the activity's own onResume may have run
        // before the form existed.
        mFormPresenter.onResume();
        FormInfo info = mFormPresenter.getFormInfo();

        // The record-based title template is used only when a record was passed in; otherwise the
        // form's plain title replaces the intent title if it is not empty.
        if (!TextUtils.isEmpty(info.getTitleWithRecord()) && mRecord != null) {
            //设置有记录时显示的标题
            setTitleWithRecord(info.getTitleWithRecord());
        } else if (!TextUtils.isEmpty(info.getTitle())) {
            //更新表单标题
            title_bar.setTitleText(info.getTitle());
        }

        setRelativeElementsValue(info); //表单关联赋值

        // The share button's visibility is set here each time a load completes, because the scroll
        // callback only changes it while scrolling.
        if (showShareButton()) {
            mFloatingShareButton.setVisibility(View.VISIBLE);
        } else {
            mFloatingShareButton.setVisibility(View.GONE);
        }
    }

    protected void onFormLoadError(Throwable e) {}

    /**
     * Returns a new map configuration on each call, with select mode 2 and no location transform
     * or address request; subclasses can override it.
     */
    protected FormMapConfig getMapConfig() {
        FormMapConfig config = new FormMapConfig();
        config.mapSelectMode = 2;
        config.locationTransform = null;
        config.requestAddress = null;
        return config;
    }

    /**
     * Replaces each ${id} in the template with the record's value for that id, or with an empty
     * string if the id is missing. For example, "Leave-${name}" with name=Li becomes "Leave-Li".
     * When the record has no values, the method returns early and the title stays as it was.
     */
    protected void setTitleWithRecord(String titleExp) {
        //定义正则表达式
        String regex = "(\\$\\{([^\\}]*)\\})";
        //定义模板
        Pattern pattern = Pattern.compile(regex);
        //定义用来匹配模板的字符串
        Matcher matcher = pattern.matcher(titleExp);
        // Throws if mRecord is null; onFormLoaded calls this only after checking that a record
        // exists.
        Map<String, String> values = mRecord.getValues();
        if (values == null || values.isEmpty()) return;
        if (matcher.find()) {
            // find(i) restarts the search at index i in the original template, so one placeholder
            // can match several times. After the first replacement the later replace calls find
            // nothing, and the loop stops once no placeholder starts at or after i.
            for (int i = 0; matcher.find(i); i++) {
                // Group 1 is the whole ${...} token to remove, and group 2 is the id between the
                // braces.
                String target = matcher.group(1);
                String id = matcher.group(2);
                if (values.containsKey(id)) {
                    titleExp = titleExp.replace(target, values.get(id)); //替换${xxxx}的内容为表单id对应的值的内容
                } else {
                    titleExp = titleExp.replace(target, "");
                }
            }
        }
        title_bar.setTitleText(titleExp);
    }

    /**
     * 设置表单的关联字段的值
     *
     * @param info 表单模型数据
     */
    protected void setRelativeElementsValue(FormInfo info) {
        List<FormLinkage> linkages = info.getLinkages();
        if (ListUtil.isEmpty(linkages) || ListUtil.isEmpty(mRelativeObjects)) {
            return;
        }
        Gson gson = new Gson();
        //遍历所有联动关系
        for (FormLinkage linkage : linkages) {
            String formCode = linkage.getFormCode();
            // 如果linkage.getFormCode()为null或者empty
            // 则默认该linkage的f.relativeElement指向mRelativeObjects中的某个对象中的value
            if (TextUtils.isEmpty(formCode)) {
                // Map<relativeId, bindElementId>Map
                // relativeId: 已保存记录对应的表单id
                // bindElementId: 待绑定对应表单的id
                List<RealmStringPair> relativeElements = linkage.getRelativeElements();//获取所有关键字段
                for (RealmStringPair f : relativeElements) {
                    // Objects are searched in array order, and the break below stops at the first
                    // object that has the field, so earlier objects win.
                    for (Serializable serializable : mRelativeObjects) {
                        if (serializable instanceof FormRecord) {
                            Map<String, String> values = ((FormRecord) serializable).getValues();
                            if (values != null && values.containsKey(f.getValue())) { //如果存在对应关键字
                                mFormPresenter.setWidgetValue(f.getKey(), values.get(f.getValue()));
                                break;
                            }
                        } else {
                            try {
                                // Non-record objects are turned into a generic map through a Gson
                                // JSON round trip, so field names follow Gson's serialized names.
                                Map<String, Object> map =
                                        gson.fromJson(gson.toJson(serializable),
                                                new TypeToken<Map<String, Object>>() {}.getType());
                                if (map.containsKey(f.getValue())) {
                                    mFormPresenter.setWidgetValue(f.getKey(), map.get(f.getValue()));
                                    break;
                                }
                            } catch (Exception e) {
                                // If one object fails to convert, only that object is skipped; the
                                // search goes on with the next object.
                                e.printStackTrace();
                            }
                        }
                    }// end of for
                }
            }
            // 如果linkage.getFormCode()不为null并且不为empty
            // 则根据linkage.getFormCode()的值匹配mRelativeObjects中是否有对应Object，
            // 有则根据linkage.getRelativeElements中的val值关联获取对应的数据，
            // 然后按照其key值绑定到页面中对应的控件上
            else {
                for (Serializable obj : mRelativeObjects) {
                    if (obj instanceof FormRecord) {
                        FormRecord record = (FormRecord) obj;
                        if (formCode.equals(record.getFormCode())) { //如果表单类型与关联表单类型一致
                            // A matching record with no values ends the search over all remaining
                            // objects for this linkage, not just this record.
                            if (record.getValues() == null) break;
                            Map<String, String> values = record.getValues();
                            //更新关联表单控件的值
                            for (RealmStringPair f : linkage.getRelativeElements()) {
                                if (values.containsKey(f.getValue())) {
                                    mFormPresenter.setWidgetValue(f.getKey(), values.get(f.getValue()));
                                }
                            }
                        }
                    }
                }//end of for
            }
        }
    }

    /**
     * 提交表单数据
     */
    protected void submit() {
        // Nothing is sent unless the presenter's validation passes.
        if (mFormPresenter.validate()) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.bpm_form_message_submitting));
            dialog.show();

            // Results come back on the main thread so the toast and finish can touch the UI;
            // doFinally closes the progress dialog on success, on error and on disposal.
            Disposable disposable = mFormPresenter.submit()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(dialog::dismiss)
                    .subscribe(record -> onSubmitSuccess(dialog, record),
                            e -> onSubmitError(dialog, e));
            // Clearing in onDestroy drops the subscription, so a late result cannot call finish on
            // a destroyed screen.
            compositeDisposable.add(disposable);
        }
    }

    private void onSubmitSuccess(ProgressDialog dialog, FormRecord record) throws Exception {
        ToastUtil.shortToast(FormActivity.this, R.string.bpm_message_submit_success);

        //提交成功，移除该表单
        if (mRecord != null) {
            // Removes the record that was opened from the presenter; for a new form there is
            // nothing to remove.
            mFormPresenter.deleteRecord(mRecord);
        }

        // RESULT_OK tells the caller that the data changed, so it can refresh.
        setResult(RESULT_OK);
        finish();
        dialog.dismiss();
    }

    private void onSubmitError(ProgressDialog dialog, Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(FormActivity.this, R.string.bpm_message_submit_failed);
        dialog.dismiss();
    }

    /**
     * 保存表单数据
     */
    protected void save() {
        // Unlike submit, saving skips validation, so incomplete drafts can still be stored.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.bpm_form_message_saving));
        dialog.show();

        Disposable disposable = mFormPresenter.save()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(dialog::dismiss)
                .subscribe(record -> onSaveSuccess(dialog, record),
                        e -> onSaveError(dialog, e));
        compositeDisposable.add(disposable);
    }

    /**
     * The saved record is not used; the screen only reports success to the caller and closes.
     */
    private void onSaveSuccess(ProgressDialog dialog, FormRecord record) throws Exception {
        ToastUtil.shortToast(FormActivity.this, R.string.bpm_message_save_success);
        setResult(RESULT_OK);
        finish();
        dialog.dismiss();
    }

    private void onSaveError(ProgressDialog dialog, Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtil.shortToast(FormActivity.this, R.string.bpm_message_save_failed);
        dialog.dismiss();
    }

    /**
     * 删除记录，请确保当前记录不为空！
     */
    protected void delete() {
        // When there is no record this does nothing and the screen stays open.
        if (mRecord != null) {
            mFormPresenter.deleteRecord(mRecord);
            FormActivity.this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Hook that makes back (in non-read states) ask whether to save a draft; it is off by default.
     */
    protected boolean showSaveDialog() {
        return false;
    }

    /**
     * 确认保存弹窗
     */
    protected void confirmSave() {
        // Inflated with a null parent, so the dialog's own container provides the layout
        // parameters.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_form_confirm_save, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_dialog_content);
        Button btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        Button btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        String title = "提示";
        String message = "是否要保存草稿？";
        tv_title.setText(title);
        tv_content.setText(message);
        tv_content.setGravity(Gravity.CENTER);
        btn_cancel.setOnClickListener(view -> onDiscardClick(dialog, view));
        btn_confirm.setOnClickListener(view -> onSaveConfirmClick(dialog, view));

        dialog.show();
    }

    /**
     * Discarding closes the form without saving any input.
     */
    private void onDiscardClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    /**
     * Confirming saves, and the screen closes only when onSaveSuccess runs; if the save fails the
     * user stays on the form.
     */
    private void onSaveConfirmClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        save();
    }

    @Override
    public void finish() {
        // Hides the soft keyboard as the screen closes; title_bar provides the window token.
        super.finish();
        SoftInputUtil.toggle(title_bar, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result first, so results from pickers started by its widgets
        // reach it no matter what the request code is.
        mFormPresenter.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            checkPermissionAndLoad();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release is null-checked because onDestroy can run even if onCreate stopped partway.
        if (mFormPresenter != null) {
            mFormPresenter.onDestroy();
        }

        //归还网络通知监听器
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }

        //释放RxJava资源
        if (compositeDisposable != null) {
            // Disposes every pending permission, submit and save subscription.
            compositeDisposable.clear();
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
        if (view_net_error == null) {
            return;
        }

        if (!wasConnected && isConnected) {
            view_net_error.setVisibility(View.GONE);
        } else if (wasConnected && !isConnected) {
            view_net_error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook that turns on the floating share button; when false, the scroll callback and
     * onFormLoaded keep it hidden.
     */
    protected boolean showShareButton() {
        return false;
    }

    /**
     * Hook: returning false defers loading, and the subclass then has to call loadForm itself once
     * it is ready.
     */
    protected boolean shouldLoadImmediately() {
        return true;
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Puts an edit/cancel toggle in the title bar's "more" button; when disabled, only the button
     * is hidden and the state is left unchanged.
     */
    protected void enableEditButton(boolean enable) {
        if (enable) {
            title_bar.setMoreButtonVisible(true);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            title_bar.setMoreButtonAction(view -> onEditClick(view));
        } else {
            title_bar.setMoreButtonVisible(false);
        }
    }

    /**
     * Switches between read and re-edit. Entering re-edit shows only the submit button and updates
     * the presenter in place. Leaving it hides the buttons and reloads the form with loadForm, so
     * the presenter rebuilds its widgets in read state and any edits are discarded.
     */
    private void onEditClick(View v) {
        //如果当前的表单状态为查看（3），则切换为编辑状态（2）
        if (mFormPresenter.getFormState() == FormState.STATE_READ) {
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.GONE);
            mFormState = FormState.STATE_REEDIT;
            mFormPresenter.setFormState(FormState.STATE_REEDIT);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_cancel_edit));
        }
        //如果当前的表单状态为修改（2），则切换为查看状态（3）
        else if (mFormPresenter.getFormState() == FormState.STATE_REEDIT) {
            btn_container.setVisibility(View.GONE);
            title_bar.setMoreButtonText(getString(R.string.bpm_form_btn_edit));
            mFormState = FormState.STATE_READ;
            loadForm();
        }
    }

    /**
     * Submit, save, divider and container are shown or hidden together; every state except read
     * gets them all.
     */
    protected void showFormButtons(@FormState int state) {
        // 3：查看状态
        if (state != FormState.STATE_READ) {
            view_divider_btn_container.setVisibility(View.VISIBLE);
            btn_container.setVisibility(View.VISIBLE);
            btn_submit.setVisibility(View.VISIBLE);
            btn_save.setVisibility(View.VISIBLE);
        } else {
            view_divider_btn_container.setVisibility(View.GONE);
            btn_container.setVisibility(View.GONE);
            btn_submit.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the load path. A record takes priority, and its appId and form code fill in the
     * context. Without a record, a form code is required, and the form is fetched for the current
     * user's organisation id, or for an empty one when no user is logged in.
     */
    protected void loadForm() {
        if (mRecord != null) {
            if (mRecord.getAppId() != null) {
                //如果传入的表单记录的appId不为空，则重新设置表单的appId
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null) {
                //如果传入的表单记录的formCode为空，则重新设置表单记录的formCode
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(mRecord, mFormState);
        } else if (mFormCode == null || mFormCode.isEmpty()) {
            // Without a record or form code only an error is logged: no load starts, so the load
            // listener never fires.
            Log.e(this.getClass().getSimpleName(), "请指定表单编号");
        } else {
            String region = LoginManager.getInstance().getCurrentUser() != null ? LoginManager.getInstance().getCurrentUser().getOrgId() : "";
            mFormPresenter.load(region, mFormCode, mFormState);
        }
    }

    /**
     * Like loadForm(), but with a form definition the caller already has, so nothing has to be
     * fetched. For a new form the workflow id is not passed to the presenter, and mFormCode takes
     * the definition's code.
     */
    protected void loadForm(@NonNull FormInfo formInfo) {
        if (mRecord != null) {
            if (mRecord.getAppId() != null) {
                //如果传入的表单记录的appId不为空，则重新设置表单的appId
                mWorkflowId = mRecord.getAppId();
            }
            if (mRecord.getFormCode() == null) {
                //如果传入的表单记录的formCode为空，则重新设置表单记录的formCode
                mRecord.setFormCode(mFormCode);
            }
            mFormPresenter.setWorkflowId(mWorkflowId);
            mFormPresenter.load(formInfo, mRecord, mFormState);
        } else {
            //如果是新表单，则刷新表单formCode
            mFormCode = formInfo.getFormCode();
            mFormPresenter.load(formInfo, mFormState);
        }
    }
}
