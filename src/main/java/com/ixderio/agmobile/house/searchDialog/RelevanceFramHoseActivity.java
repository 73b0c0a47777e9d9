/*
 * Lists building-danger records page by page, with keyword search and pull-to-refresh, and hands
 * the record the user picks back to the calling activity. Each query reads the keyword from the
 * search box and captures its page number. Responses whose page no longer matches pageNum are
 * dropped, so an outdated page cannot mix into newer results. Picking a row puts its bean in the
 * result intent under "BuildingDangerBean" and finishes. compositeDisposable is disposed in
 * onDestroy.
 */
package com.ixderio.agmobile.house.searchDialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class RelevanceFramHoseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView revence_framHouse_rv;
    TextView back_rtv,title_tv;
    List<BuildingDangerBean.ListBean> inspectorbuildingBeanList = new ArrayList<>();
    int TOTAL_COUNT;
    BuildingDangerAdapter buildingDangerAdapter;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private SwipeRefreshLayout refresh_layout;
    public static final int RELEVANCE_RESULT_CODE = 6001;
    String keyWord = "";
    int pageNum = 1;
    int pageSize = 50;
    RoundRelativeLayout search_rrl;
    EditText search_et;
    ImageView search_iv;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_relevance_framhose);
        // The order matters: initData uses the RecyclerView found in initView, and the first query
        // needs the search box and the adapter.
        initView();
        initData();
        queryBuildingDangerAndFileDirsByPage();
    }

    private void initView() {
        refresh_layout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);
        revence_framHouse_rv = (RecyclerView) findViewById(R.id.revence_framHouse_rv);

        title_tv = (TextView)findViewById(R.id.title_tv);
        search_rrl = (RoundRelativeLayout)findViewById(R.id.search_rrl);
        search_et = (EditText)findViewById(R.id.search_et);
        search_iv = (ImageView)findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search icon restarts from page 1 with the trimmed text.
                keyWord = search_et.getText().toString().trim();
                pageNum = 1;
                queryBuildingDangerAndFileDirsByPage();
            }
        });
        back_rtv = (TextView) findViewById(R.id.back_rtv);
        back_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initData(){
        buildingDangerAdapter = new BuildingDangerAdapter(inspectorbuildingBeanList);
        buildingDangerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        buildingDangerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_associated_rtv) {
                    Intent intent = new Intent();
                    // The row is looked up by position in the field list, which page-1 loads
                    // replace.
                    intent.putExtra("BuildingDangerBean", inspectorbuildingBeanList.get(position));
                    // -1 is Activity.RESULT_OK.
                    setResult(-1, intent);
                    finish();
                }
            }
        });

        buildingDangerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more stops once the adapter holds TOTAL_COUNT rows, and otherwise asks for
                // the next page.
                if (buildingDangerAdapter.getData().size() >= TOTAL_COUNT) {
                    buildingDangerAdapter.loadMoreEnd();
                }else {
                    pageNum = pageNum + 1;
                    queryBuildingDangerAndFileDirsByPage();
                }
            }
        }, revence_framHouse_rv);
        buildingDangerAdapter.setEmptyView(R.layout.layuout_emty_data);

        revence_framHouse_rv.setAdapter(buildingDangerAdapter);
    }

    public void queryBuildingDangerAndFileDirsByPage() {
        refresh_layout.setRefreshing(true);
        IHouseRepository repository = HouseUrlManager.OFFLINE
                ? new HouseOfflineRepository() : new HouseRepository();
        // The keyword is re-read from the box on every query, so refresh and load-more also use
        // the current text.
        keyWord = search_et.getText().toString().trim();
        // Snapshot of the page this request asks for, compared with pageNum when the response
        // arrives.
        final int requestPage = pageNum;
        compositeDisposable.add(repository.queryBuildingDangerAndFileDirsByPage(pageNum + "", pageSize + "", "", keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // For example, if page 3 is in flight when a refresh resets pageNum to 1, the
                    // page-3 response no longer matches and is ignored. The newer request then
                    // handles the spinner and the rows.
                    if (requestPage != pageNum) {
                        return;
                    }
                    refresh_layout.setRefreshing(false);
                    if (result.isSuccess()) {
                        TOTAL_COUNT = result.getData().getTotal();
                        if (requestPage == 1) {
                            inspectorbuildingBeanList = result.getData().getList();
                            buildingDangerAdapter.setNewData(inspectorbuildingBeanList);
                            buildingDangerAdapter.notifyDataSetChanged();

                        } else {
                            buildingDangerAdapter.loadMoreComplete();
                            if (result.getData().getList() != null) {
                                buildingDangerAdapter.addData(result.getData().getList());
                            }
                        }
                    } else if (requestPage > 1) {
                        // A failed later page sets pageNum back to the page before it, so the next
                        // load-more retries the same page.
                        pageNum = requestPage - 1;
                        buildingDangerAdapter.loadMoreFail();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Errors from outdated requests are also ignored, so they do not roll back the
                    // page or stop the current spinner.
                    if (requestPage != pageNum) {
                        return;
                    }
                    refresh_layout.setRefreshing(false);
                    if (requestPage > 1) {
                        pageNum = requestPage - 1;
                        buildingDangerAdapter.loadMoreFail();
                    }
                }));
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        queryBuildingDangerAndFileDirsByPage();
    }

    @Override
    protected void onDestroy() {
        // dispose(), unlike clear(), also rejects any later additions, which fits here because the
        // activity is ending.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
