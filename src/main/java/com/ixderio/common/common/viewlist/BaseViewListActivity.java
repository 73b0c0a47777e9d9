/*
 * Hosts a paged list screen. onCreate sets the layout, calls the init hook and asks for six
 * runtime permissions as one combined request. Only when all of them are granted does it read the
 * intent title, build a ViewListView and ViewListPresenter on the ll_root container, configure the
 * view, and give the presenter the page titles, the subclass's fragments, the optional filter
 * definitions and the horizontal-scroll flag. If any permission is refused, a toast is shown and
 * the activity finishes. onDestroy releases the presenter, the view and the permission
 * subscription.
 */
package com.ixderio.common.common.viewlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Map;

public abstract class BaseViewListActivity extends AppCompatActivity {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    protected static final String TITLE_DEFAULT = "TITLE_DEFAULT";

    protected IViewListContract.View mView;
    protected IViewListContract.Presenter mPresenter;

    protected String mTitleText;

    /**
     * Created during construction, so it already exists when onCreate issues the request.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance

    /**
     * Holds the permission subscription so that onDestroy can drop it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewlist_activity);

        // init runs before the permission answer arrives, so mView and mPresenter are still null
        // inside it.
        init();
        // requestEachCombined emits one Permission merging all six results; granted is true only
        // if every one of them was granted.
        Disposable disposable = rxPermissions
                .requestEachCombined(android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.ACCESS_NETWORK_STATE,
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    onPermissionResult(permission);
                });
        compositeDisposable.add(disposable);
    }

    private void onPermissionResult(Permission permission) throws Exception {
        // All setup depends on this branch; if permissions are refused, mView and mPresenter stay
        // null, which is why onBackPressed and onDestroy check them.
        if (permission.granted) {
            ViewGroup viewGroup = findViewById(R.id.ll_root);
            initArguments();
            initContract(viewGroup);
            initView();
        } else if (permission.shouldShowRequestPermissionRationale) {
            // At least one denied permission without ask never again
            ToastUtil.shortToast(getApplicationContext(), "拒绝权限功能不能正常使用");
            finish();
        } else {
            // At least one denied permission with ask never again
            // Need to go to the settings
            ToastUtil.shortToast(getApplicationContext(), "请打开系统设置，并授予相关权限");
            finish();
        }
    }

    protected void init() {

    }

    @CallSuper
    protected void initArguments() {
        Intent intent = getIntent();
        // Without an intent, mTitleText stays null and setTitle receives null.
        if (intent == null) return;

        mTitleText = intent.getStringExtra(EXTRA_TITLE);
    }

    protected void initContract(ViewGroup viewGroup) {
        mView = new ViewListView(viewGroup, getSupportFragmentManager());
        mPresenter = new ViewListPresenter(mView);
    }

    protected void initView() {
        mView.setFilterWidgetValueChangeListener(this::onFilterWidgetValueChange);

        mView.setTitle(mTitleText);

        // The add button, list toggle and search are hidden by default; a subclass can call super
        // and then show them again.
        mView.showAddButton(false);
        mView.showListToggle(false);
        mView.showSearch(false);

        Map<String, ViewInfo> viewInfoMap = getViewInfos();
        // The filter is shown only when getViewInfos returns a map; the default returns null, so
        // there is no filter.
        if (viewInfoMap != null) {
            mView.showFilter(true);
        }
        mPresenter.init(getPageTitles(), getFragments(), viewInfoMap, canScrollHorizontal());

        mView.setBackButtonListener(v -> finish());
    }

    protected ArrayList<String> getPageTitles() {
        ArrayList<String> titles = new ArrayList<>();
        // One page titled TITLE_DEFAULT by default; subclasses with more fragments return more
        // titles.
        titles.add(TITLE_DEFAULT);
        return titles;
    }

    protected abstract ArrayList<? extends BaseViewListFragment> getFragments();

    protected Map<String, ViewInfo> getViewInfos() {
        return null;
    }

    public IViewListContract.View getViewListView() {
        return mView;
    }

    /**
     * Called by a page after its own filter changed, so that the other pages can take the same
     * filter values. Screens with one page have nothing to do.
     */
    public void loadDatasOtherPage(int currentPosition, Map<String, String> params) {
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // When showDrawer(false) returns true, the back press stops here; otherwise the activity
        // handles it as usual.
        if (mView != null && mView.showDrawer(false)) {

        } else {
            super.onBackPressed();
        }
    }

    /**
     * By default, filter changes are ignored and null is returned.
     */
    protected Void onFilterWidgetValueChange(String pageTitle, BaseFormWidget widget, Object value, @Nullable Object extra, boolean isSelected) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mView != null) {
            mView.onDestroy();
        }
        // clear disposes the permission subscription, so a late result can no longer run setup
        // after destroy.
        compositeDisposable.clear();
    }

    /**
     * Passed to the presenter in initView; true by default.
     */
    protected boolean canScrollHorizontal(){
        return true;
    }

}
