/*
 * Lets the user search information records by full name within an administrative division and
 * returns the picked record's ID to the caller. No setup runs until the combined permission
 * request is granted. Then the launch extras are read, the list view and presenter are built, and
 * the widgets are wired, in that order, because view setup needs the presenter and the fragment is
 * created from the loaded division code. The hosted QG_InformationAcquisitionFragment reads the
 * search name, divisionCode and pcb back from this activity on every load. Picking an area through
 * AreaPickActivity changes divisionCode and clears pcb.
 */
package com.ixderio.agmobile.house.uploadfacility.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.view.AreaPickActivity;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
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
 * 信息采集，按姓名和区划查找信息，选中后返回所选信息的ID
 */

public class QG_InformationAcquisitionActivity extends AppCompatActivity {
    private TextView tv_name;
    private Button btn_delete;

    private QG_InformationAcquisitionFragment fragment;
    private Button btn_submit;
    protected IViewListContract.View mView;
    protected IViewListContract.Presenter mPresenter;
    /**
     * Its subscription is kept in compositeDisposable so that onDestroy can dispose of it.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this);
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    
    /**
     * Province, city and county codes from the launch intent, passed on unchanged to the area
     * picker.
     */
    private String divisionCodeP;
    private String divisionCodeC;
    private String divisionCodeX;
    
    
    private TitleBar title_bar;
    protected String mTitleText;
    /**
     * Division used for searches: it starts as EXTRA_DIVISIONCODE, is replaced by a picked area
     * and is restored by resetDivision.
     */
    private String divisionCode;
    private String defaultDivisionCode;
    private EditText etContent;
    private Button btnClose;
    private Button btnXzqPick;
    private TextView tvTipPick;
    private LinearLayout llXzqPick;
    private WEUIButton btnSearch;
    private TextView tvXzq;
    private TextView tvXzqPick;
    private String divisionName;
    /**
     * Shown in tvXzqPick until an area is picked, and again after a reset.
     */
    private String defaultDivisionName;
    /**
     * Cleared when an area is picked and set again by the close button. Each load passes it to the
     * repository.
     */
    private boolean pcb = true;//是否使用默认区划

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_acquistition);
        // requestEachCombined emits a single Permission that merges all six requests, and it is
        // granted only when every one of them is granted.
        Disposable rx = rxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET
                , Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    onPermissionResult(permission);
                });
        compositeDisposable.add(rx);
    }

    private void onPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            ViewGroup mainView = (ViewGroup) findViewById(R.id.fl_list);
            // The order matters: initView uses mView and mPresenter, and getFragments needs
            // divisionCode from initArguments.
            initArguments();
            initContract(mainView);
            initView();
        } else if (permission.shouldShowRequestPermissionRationale) {
            ToastUtil.shortToast(getApplicationContext(), "拒绝权限功能不能正常使用");
            finish();
        } else {
            ToastUtil.shortToast(getApplicationContext(), "请打开系统设置，并授予相关权限");
            finish();
        }
    }
    private void initArguments() {
        divisionCodeP = getIntent().getStringExtra("EXTRA_DIVISIONCODE_P");
        divisionCodeC = getIntent().getStringExtra("EXTRA_DIVISIONCODE_C");
        divisionCodeX = getIntent().getStringExtra("EXTRA_DIVISIONCODE_X");
        divisionCode = getIntent().getStringExtra("EXTRA_DIVISIONCODE");
        // Kept so resetDivision can restore the launch division after an area was picked.
        defaultDivisionCode = divisionCode;
        divisionName = getIntent().getStringExtra("EXTRA_DIVISIONNAME");
        defaultDivisionName = getIntent().getStringExtra("EXTRA_DIVISIONNAME_PCX");
    }
    /**
     * 初始化V,P,M,采用mvp架构
     *
     * @param contentView
     */
    protected void initContract(ViewGroup contentView) {
        mView = new ViewListView(contentView, getSupportFragmentManager());
        mPresenter = new ViewListPresenter(mView);
    }

    @SuppressLint("CheckResult")
    private void initView() {
        title_bar = ((TitleBar) findViewById(R.id.title_bar));
        tv_name = (TextView) findViewById(R.id.tv_name);
        tvXzq = ((TextView) findViewById(R.id.tv_xzq));
        etContent = ((EditText) findViewById(R.id.et_content));
        btnClose = ((Button) findViewById(R.id.btn_close));
        btnXzqPick = ((Button) findViewById(R.id.btn_xzq_pick));
        tvTipPick = ((TextView) findViewById(R.id.tv_tip_pick));
        llXzqPick = ((LinearLayout) findViewById(R.id.ll_xzq_pick));
        btnSearch = ((WEUIButton) findViewById(R.id.btn_search));
        tvXzqPick = ((TextView) findViewById(R.id.tv_xzq_pick));
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        //是否显示搜索按钮
        mView.getSearchTitleBar().setVisibility(View.GONE);
        //是否显示增加按钮
        mView.showAddButton(false);
        //是否为列表地图显示
        mView.showListToggle(false);
        //是否可以搜索
        mView.showSearch(false);
        //初始化View的标题，碎片集合，工厂适配器
        mPresenter.init(getPageTitles(), getFragments(), null, false);
        //返回
        mView.setBackButtonListener(v -> {
            finish();
        });
        
        btnSearch.setOnClickListener(v -> {
            if (fragment == null) {
                return;
            }
            // A trimmed, non-empty name is required. onRefresh reloads the list, and the reload
            // calls the fragment's loadDatas.
            if (StringUtil.isNull(getSeachName())) {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "需要填写完整姓名才可以搜索");
                return;
            }
            fragment.onRefresh(null);
        });
        
        btn_submit.setOnClickListener(v -> onSubmitClick(v));
        btnClose.setOnClickListener(v -> resetDivision(v));
        btnXzqPick.setOnClickListener(v -> openAreaPicker(v));
        tvXzq.setText(divisionName);
        tvXzqPick.setText(defaultDivisionName);
    }

    private void onSubmitClick(View v) {
        // fragment exists here because the submit button is wired in initView after getFragments
        // ran.
        InformationListBean pickBean = fragment.getPickBean();
        if (pickBean == null) {
            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "请先选中需要使用的信息");
            return;
        }
        // The launching intent is reused, so its extras go back together with
        // EXTRA_INFORMATION_ID.
        Intent mIntent = getIntent();
        mIntent.putExtra("EXTRA_INFORMATION_ID", pickBean.getId());
        setResult(RESULT_OK, mIntent);
        finish();
    }

    /**
     * Hides the picked-area row and tip and returns to the launch division without reloading the
     * list.
     */
    private void resetDivision(View v) {
        tvTipPick.setVisibility(View.GONE);
        llXzqPick.setVisibility(View.GONE);
        tvXzqPick.setText(defaultDivisionName);
        divisionCode = defaultDivisionCode;
        pcb = true;
    }
    /**
     * 打开区划选择页面
     *
     * @param view
     */
    private void openAreaPicker(View view) {
        Intent intent = new Intent(this, AreaPickActivity.class);
        intent.putExtra("EXTRA_DIVISIONCODE_P", divisionCodeP);
        intent.putExtra("EXTRA_DIVISIONCODE_C", divisionCodeC);
        intent.putExtra("EXTRA_DIVISIONCODE_X", divisionCodeX);
        intent.putExtra("EXTRA_TITLE", "农房隐患排查数据区划选择");
        // Request code 1006 is the one onActivityResult checks for the picked division.
        startActivityForResult(intent, 1006);
    }
    /**
     * 获取搜索内容
     *
     * @return
     */
    public String getSeachName() {
        // Read by the fragment on every load, so edits take effect on the next search.
        return etContent.getText().toString().trim();
    }
    
    public String getDivisionCode() {
        return divisionCode;
    }
    public boolean isPcb() {
        return pcb;
    }

    /**
     * Called by the fragment when a search after the first one returns no results.
     */
    public void showXZQPick() {
        llXzqPick.setVisibility(View.VISIBLE);
        tvTipPick.setVisibility(View.VISIBLE);
    }
    /**
     * 设置碎片的标题
     *
     * @return
     */
    protected ArrayList<String> getPageTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("默认标题");
        return titles;
    }

    protected ArrayList<? extends BaseViewListFragment> getFragments() {

        ArrayList<BaseViewListFragment> fragments = new ArrayList<>();
        // Created with the launch division code, while later loads read the current divisionCode
        // from this activity.
        fragment = QG_InformationAcquisitionFragment.newInstance(divisionCode);
        fragments.add(fragment);
        return fragments;
    }



    @CallSuper
    @Override
    public void onBackPressed() {
        // mView stays null until permissions are granted, so until then the back press is
        // consumed.
        if (mView == null || mView.showDrawer(false)) {
            //如果携带了高级查询视图并且出现，则返回键隐藏高级查询的条件的视图不处理
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // mPresenter is still null when permissions were refused, hence the check.
        compositeDisposable.dispose();
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==1006&&resultCode==RESULT_OK){
            String divisionName = data.getStringExtra("EXTRA_DIVISIONNAME");
            divisionCode = data.getStringExtra("EXTRA_DIVISIONCODE");
            tvXzqPick.setText(divisionName);
            pcb = false;
            // With no name entered, the picked division only applies to the next search.
            if (!StringUtil.isNotNull(getSeachName())) {
                return;
            }
            if (fragment == null) {
                return;
            }
            fragment.onRefresh(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
