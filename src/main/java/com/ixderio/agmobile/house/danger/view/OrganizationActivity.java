/*
 * Hosts a searchable list with one OrganizationFragment page and returns the chosen
 * OrganizationBean to the caller. onCreate requests six runtime permissions as one combined
 * result, and only when all are granted does onPermissionResult read the EXTRA_SEARCH_NAME extra,
 * build the ViewListView and ViewListPresenter pair and set up the page. A denial shows a toast
 * and closes the activity. The search button refreshes the fragment after checking the trimmed
 * text from getSeachName, and finishSearch puts the bean into EXTRA_SEARCH_NAME_RESULT on the
 * launching intent, sets RESULT_OK and goes back.
 */
package com.ixderio.agmobile.house.danger.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.ixderio.common.common.viewlist.IViewListContract;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 组织机构查询界面，选中结果通过 EXTRA_SEARCH_NAME_RESULT 返回
 */

public class OrganizationActivity extends AppCompatActivity {

    protected String mSearchName;
    protected String mTitleText;
    private OrganizationFragment organizationFragment;
    /**
     * Created together with the activity, bound to this instance.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Holds the permission subscription until onDestroy clears it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        // requestEachCombined emits one Permission for all six: granted only if every one is
        // granted, with shouldShowRequestPermissionRationale set if a denied one can still be
        // asked again.
        Disposable disposable = rxPermissions.requestEachCombined(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
        compositeDisposable.add(disposable);
    }

    private void onPermissionResult(Permission permission) throws Exception {

        if (permission.granted) {
            // Order matters: initArguments fills mSearchName for getFragments, and initContract
            // must create mView and mPresenter before initView uses them.
            ViewGroup v = (ViewGroup) findViewById(R.id.fl_list);
            initArguments();
            initContract(v);
            initView();

        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtil.shortToast(getApplicationContext(), "拒绝权限功能不能正常使用");
            finish();
        } else {
            ToastUtil.shortToast(getApplicationContext(), "请打开系统设置，并授予相关权限");
            finish();
        }
    }

    /**
     * Both stay null until permissions are granted; onBackPressed and onDestroy check for that.
     */
    protected IViewListContract.Presenter mPresenter;
    protected IViewListContract.View mView;

    private void initArguments() {
        mSearchName = getIntent().getStringExtra("EXTRA_SEARCH_NAME");
    }

    protected void initContract(ViewGroup viewGroup) {
        mView = new ViewListView(viewGroup, getSupportFragmentManager());
        mPresenter = new ViewListPresenter(mView);
    }

    private TitleBar titleBar;
    private FrameLayout listContainer;
    private TextView tvName;
    private EditText searchEditText;
    private WEUIButton searchButton;
    private TextView emptyMessageView;

    @SuppressLint("CheckResult")
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvName = (TextView) findViewById(R.id.tv_name);
        searchEditText = (EditText) findViewById(R.id.et_content);
        searchButton = (WEUIButton) findViewById(R.id.btn_search);
        emptyMessageView = (TextView) findViewById(R.id.tv_msg);
        listContainer = (FrameLayout) findViewById(R.id.fl_list);
        // The list view's own search bar, add button, toggle and search are hidden because this
        // layout provides et_content and btn_search instead.
        mView.getSearchTitleBar().setVisibility(View.GONE);
        mView.showAddButton(false);
        mView.showListToggle(false);
        mView.showSearch(false);

        // A single page titled 默认标题 holding the one fragment from getFragments.
        mPresenter.init(getPageTitles(), getFragments(), null, false);

        mView.setBackButtonListener(view -> OrganizationActivity.this.finish());

        searchEditText.setText(mSearchName);
        // Clicks before the fragment exists are ignored, and an empty trimmed name shows a toast
        // instead of searching; otherwise the fragment reloads with a null argument.
        searchButton.setOnClickListener(view -> {
            if (organizationFragment == null) {
                return;
            }
            if (StringUtil.isNull(getSeachName())) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "需要填写完整姓名才可以搜索");
                return;
            }
            organizationFragment.onRefresh(null);
        });
    }

    public String getSeachName() {
        // Also overwrites mSearchName with the trimmed text, so the field always holds the last
        // value read.
        mSearchName = searchEditText.getText().toString().trim();
        return mSearchName;
    }

    /**
     * Exactly one of the list container and the empty-message text is visible after each call.
     */
    public void showList(boolean isShow) {
        if (isShow) {
            listContainer.setVisibility(View.VISIBLE);
            emptyMessageView.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
        }
    }

    protected ArrayList<String> getPageTitles() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("默认标题");
        return titles;
    }

    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        ArrayList<BaseViewListFragment> fragments = new ArrayList<>();
        // Side effect: stores the fragment in organizationFragment, which the search button needs,
        // and mSearchName must already be set.
        organizationFragment = OrganizationFragment.newInstance(mSearchName);
        fragments.add(organizationFragment);
        return fragments;
    }

    /**
     * 完成查询并返回
     */
    public void finishSearch(OrganizationBean organizationBean) {
        // Reuses the launching intent as the result, so its original extras travel back too;
        // leaving goes through onBackPressed, so the drawer check applies.
        Intent intent = getIntent();
        intent.putExtra("EXTRA_SEARCH_NAME_RESULT", organizationBean);
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // With mView still null, before permissions are granted, a back press does nothing;
        // otherwise the default back action runs only when showDrawer(false) returns false.
        if (mView != null) {
            if (!mView.showDrawer(false)) {
                super.onBackPressed();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the permission subscription so its callback cannot run after
        // destruction, and the presenter is destroyed only if it was created.
        compositeDisposable.clear();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

}
