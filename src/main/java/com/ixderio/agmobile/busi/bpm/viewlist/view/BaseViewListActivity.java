/*
 * A base activity for a view-list screen. It asks for five runtime permissions when created and
 * builds the screen through a ViewListView and ViewListPresenter pair only once they are granted.
 * On a grant it runs initArguments, initContract and initView in that order, because initView uses
 * the title that initArguments read and the view and presenter that initContract created. On a
 * denial it either shows a toast and finishes or offers the app settings page. Subclasses supply
 * the fragments and may override the page titles, the filter view infos, the filter callback and
 * horizontal scrolling. onDestroy releases the presenter, the view and the permission
 * subscription.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseViewListActivity extends AppCompatActivity {

    protected static final String TITLE_DEFAULT = "TITLE_DEFAULT";
    /**
     * Created in a field initializer, so it is bound to this activity before onCreate runs.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this);
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    protected IViewListContract.View mView;
    protected IViewListContract.Presenter mPresenter;

    protected String mTitleText;

    /**
     * Holds the permission subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewlist_activity);
        // Called after setContentView because a granted result looks up ll_root in that layout.
        checkPermissionAndLoad();
    }

    @SuppressLint("CheckResult")
    protected void checkPermissionAndLoad() {
        Disposable subscribe = rxPermissions
                .requestEachCombined(Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);

        disposables.add(subscribe);
    }

    /**
     * requestEachCombined sends one combined Permission, which is granted only when all five
     * permissions are granted.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            ViewGroup root = (ViewGroup) findViewById(R.id.ll_root);
            /**
             * 有权限
             * 初始化参数
             */
            initArguments();
            /**
             * 依赖关系、用户操作简述
             */
            initContract(root);
            /**
             * 初始化视图布局、控件
             */
            initView();

        } else if (permission.shouldShowRequestPermissionRationale) {
            // 拒绝权限且不勾选不在提示,不能使用本应用
            showRational();
        } else {
            // 拒绝权限且勾选不在提示,跳转应用详情
            showGoSetting();
        }
    }

    protected void showRational() {
        // 不能使用,显示提示并finish
        ToastUtil.shortToast(getApplicationContext(), "拒绝权限不能使用本功能");
        finish();
    }

    protected void showGoSetting() {
        new AlertDialog.Builder(this)
                .setTitle("权限提醒")
                .setMessage("请打开系统设置，并授予相关权限")
                .setPositiveButton("跳转设置页面", this::openAppSettings)
                .setNegativeButton("取消", this::onSettingsCancelled)
                .setCancelable(false)
                .create()
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 打开应用详情页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The screen stays unbuilt until checkPermissionAndLoad runs again.
        startActivityForResult(intent, 1000);
    }

    private void onSettingsCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without the permissions the screen cannot work, so cancelling closes it.
        finish();
    }

    @CallSuper
    protected void initArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            // A missing intent leaves mTitleText null, and that null is passed to setTitle.
            return;
        }
        mTitleText = intent.getStringExtra(EXTRA_TITLE);
    }

    protected void initContract(ViewGroup root) {

        mView = new ViewListView(root, getSupportFragmentManager());

        mPresenter = new ViewListPresenter(mView);
    }

    protected void initView() {
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);

        mView.setTitle(mTitleText);
        // Add button, list toggle and search start hidden; subclasses can show them after calling
        // super.initView.
        mView.showAddButton(false);
        mView.showListToggle(false);
        mView.showSearch(false);

        Map<String, ViewInfo> viewInfos = getViewInfos();
        // The filter is shown only when a subclass returns a non-null map; the default null keeps
        // it hidden.
        if (viewInfos != null) {
            mView.showFilter(true);
        }
        // By default there is a single page titled TITLE_DEFAULT.
        mPresenter.init(getPageTitles(), getFragments(), viewInfos, canScrollHorizontal());
        mView.setBackButtonListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    protected ArrayList<String> getPageTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add(TITLE_DEFAULT);
        return titles;
    }

    protected abstract ArrayList<? extends BaseViewListFragment> getFragments();

    protected Map<String, ViewInfo> getViewInfos() {
        return null;
    }

    /**
     * Returns Void so it can serve as a value-returning callback; the default ignores every filter
     * change.
     */
    protected Void onFilterWidgetValueChange(String elementCode, BaseFormWidget widget, Object value, @Nullable Object dictData, boolean isOldValue) {
        return null;
    }

    protected boolean canScrollHorizontal() {
        return true;
    }

    public IViewListContract.View getViewListView() {
        return mView;
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // mView is still null while the permission request is pending, so the default back
        // behavior runs in that case.
        if (mView == null || !mView.showDrawer(false)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both null checks are needed because, without a grant, initContract never runs.
        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
        if(mView != null) {
            mView.onDestroy();
        }
        // Disposes the permission subscription so no result reaches a destroyed activity.
        disposables.clear();
    }
}
