/*
 * Searches houses by keyword within the region code passed in the "city" extra, shows the results
 * in a paged list, and returns the house the user picks to the calling activity. The search icon,
 * the keyboard search action and pull-to-refresh each reset pageNum to 1 and call loadData, while
 * load-more increments it first. loadData asks DangerRepository for one page of 20 and hands the
 * reply to handleResult or handleError on the main thread. Those two handlers replace or extend
 * the adapter's data, stop the refresh and load-more indicators, and step pageNum back when a
 * later page fails.
 */
package com.ixderio.agmobile.house.danger.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.searchDialog.view.RelevanceFramHoseActivity;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涉险农房关联房屋Activity
 */
public class DangerFarmHouseRelevanceActivity extends RelevanceFramHoseActivity {
    private final int requestCode = 5003;
    private DangerRepository repository = new DangerRepository();
    private DangerFarmHouseRelevanceAdapter adapter;
    /**
     * Backs the adapter; the item click handler reads the picked bean from this list by position.
     */
    private List<DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean> beanList = new ArrayList<>();
    /**
     * 1-based page index sent to the repository; shared by the search, refresh and load-more paths
     * and by both result handlers.
     */
    int pageNum = 1;
    private String mRegionCode;//行政区域代码
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent as the city parameter of every query.
        mRegionCode = getIntent().getStringExtra("city");
        initView();
        initData();
    }

    private void initView() {
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);
        revence_framHouse_rv = (RecyclerView) findViewById(R.id.revence_framHouse_rv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        search_rrl = (RoundRelativeLayout) findViewById(R.id.search_rrl);
        search_et = (EditText) findViewById(R.id.search_et);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts again from the first page.
                pageNum = 1;
                loadData();
            }
        });
        back_rtv = (TextView) findViewById(R.id.back_rtv);
        back_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //修改回车键功能
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) search_et.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    pageNum = 1;
                    loadData();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        unitGbCode = getIntent().getStringExtra("unitGbCode");
        // The adapter starts on the empty beanList, so the empty-data layout set below shows until
        // the first search returns.
        adapter = new DangerFarmHouseRelevanceAdapter(beanList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_associated_rtv:
                        Intent intent = new Intent();
                        // Returns the chosen bean under the key "mRelevanceInfoBean" with
                        // RESULT_OK, then closes, so the caller receives it in its
                        // onActivityResult.
                        intent.putExtra("mRelevanceInfoBean", (Serializable) beanList.get(position));
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the loaded rows reach the server total; with a total of 45 the
                // loaded rows go 20, 40, 45, and the next request ends loading.
                if (adapter.getData().size() >= TOTAL_COUNT){
                    adapter.loadMoreEnd();
                }else {
                    pageNum++;
                    loadData();
                }
            }
        }, revence_framHouse_rv);
        adapter.setEmptyView(R.layout.layuout_emty_data);
        revence_framHouse_rv.setAdapter(adapter);
    }

    private void loadData(){
        String queryName = search_et.getText().toString().trim();
        // An empty keyword sends no request, and the refresh spinner is cleared here because no
        // handler will run to clear it.
        if (queryName.isEmpty()){
            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
            refresh_layout.setRefreshing(false);
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("queryname",queryName);
        map.put("pageNum",pageNum+"");
        map.put("pageSize","20");
        map.put("city",mRegionCode);
        ProgressDialogUtil.showProgressDialog(this, true);
        // The subscription is kept so onDestroy can dispose it and no reply reaches the views
        // after the activity is gone.
        mDisposable = repository.queryRelevanceList(pageNum+"", "20", mRegionCode, queryName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleResult(result),error -> handleError(error));
    }

    private void handleResult(ApiResult result) throws Exception {
        if (result.isSuccess() && result.getData() != null){
            // The server reports the total as a string; the load-more listener compares the loaded
            // row count with it.
            TOTAL_COUNT = Integer.valueOf(((DangerFarmHouseRelevanceInfoBean)result.getData()).getContent().getTotal());
            // The first page replaces the list, which also clears rows from an earlier keyword;
            // later pages are appended after the load-more footer is reset.
            if (pageNum == 1){
                beanList = ((DangerFarmHouseRelevanceInfoBean)result.getData()).getContent().getList();
                adapter.setNewData(beanList);
                adapter.notifyDataSetChanged();
            }else {
                adapter.loadMoreComplete();
                if (((DangerFarmHouseRelevanceInfoBean)result.getData()).getContent().getList() != null){
                    adapter.addData(((DangerFarmHouseRelevanceInfoBean)result.getData()).getContent().getList());
                }
            }
            adapter.notifyDataSetChanged();
            refresh_layout.setRefreshing(false);
        }else {
            // A failed later page steps pageNum back so the next load-more asks for the same page
            // again, for example 3 fails, falls back to 2, and the retry increments to 3.
            if (pageNum > 1){
                pageNum--;
                adapter.loadMoreFail();
            }else {
                adapter.setNewData(beanList);
            }
            refresh_layout.setRefreshing(false);
            ToastUtil.shortToast(this,"查询失败："+result.getMessage());
        }
        // The progress dialog shown in loadData is closed on both the success and the failure
        // branch.
        if (ProgressDialogUtil.isShowing()){
            ProgressDialogUtil.dismissProgressDialog();
        }
    }

    /**
     * Covers transport errors; unlike a failed reply, a first-page error leaves the current list
     * as it is.
     */
    private void handleError(Throwable error) throws Exception {
        error.printStackTrace();
        if (ProgressDialogUtil.isShowing()){
            ProgressDialogUtil.dismissProgressDialog();
        }
        refresh_layout.setRefreshing(false);
        if (pageNum > 1){
            pageNum--;
            adapter.loadMoreFail();
        }
        ToastUtil.shortToast(this,"查询失败，请调整网络返回重试");
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the current keyword from page 1, so it also shows the
        // empty-keyword toast when the box is blank.
        pageNum = 1;
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null){
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
