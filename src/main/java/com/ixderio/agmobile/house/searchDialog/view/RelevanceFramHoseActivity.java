/*
 * Shows a paged, searchable list of building-danger records fetched through a repository and hands
 * the row the user picks back to the caller. The prefix of the unitGbCode intent extra selects one
 * of two record kinds, and with it the adapter the RecyclerView shows and the query that the
 * search button, pull-to-refresh and load-more run. Both kinds share pageNum, keyWord and
 * TOTAL_COUNT: page 1 replaces the list, later pages are appended until the adapter holds
 * TOTAL_COUNT rows, and a failed later page steps pageNum back. A response is handled on the main
 * thread, and only if pageNum still equals the page it asked for. Tapping a row's associate button
 * sets RESULT_OK with that row's bean and finishes; a code matching neither prefix loads nothing.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.adapter.JNBuildingDangerAdapter;
import com.ixderio.agmobile.house.searchDialog.adapter.WJBuildingDangerAdapter;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RelevanceFramHoseActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView revence_framHouse_rv;
    protected TextView title_tv;
    protected RoundRelativeLayout search_rrl;
    protected EditText search_et;
    protected ImageView search_iv;
    protected TextView back_rtv;
    /**
     * keyWord is overwritten from the search box at the start of every query; unitGbCode comes
     * from the launching intent in initData.
     */
    protected String keyWord = "", unitGbCode;
    /**
     * pageNum is the 1-based page to request next, pageSize goes out as a string on each request,
     * and TOTAL_COUNT holds the total from the last successful response of either query.
     */
    protected int pageNum = 1, pageSize = 50, TOTAL_COUNT;
    /**
     * Holds every query subscription so that onDestroy can cancel them all together.
     */
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected SwipeRefreshLayout refresh_layout;
    public static final int RELEVANCE_RESULT_CODE = 6001;
    JNBuildingDangerAdapter jnBuildingDangerAdapter;
    WJBuildingDangerAdapter wjBuildingDangerAdapter;

    /**
     * Child clicks read the picked row from this list by position, so its order has to match the
     * rows the adapter shows; a page-1 response replaces it.
     */
    List<JN_BuildingDangerBean.ListBean> jnBuildingDangerList = new ArrayList<>();
    List<WJ_BuildingDangerBean.ListBean> wjBuildingDangerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relevance_framhose);
        initView();
        initData();
        // unitGbCode has just been read by initData; a null code or one with neither prefix starts
        // no request and leaves the spinner off.
        if (null!=unitGbCode&&unitGbCode.startsWith("320115")){
            // The spinner is switched on before the request goes out; the matching result or error
            // handler switches it off.
            refresh_layout.setRefreshing(true);
            queryJiangNingBuildingDangerAndFileDirsByPage();
        }else if (null!=unitGbCode&&unitGbCode.startsWith("320509")){
            refresh_layout.setRefreshing(true);
            queryWuJiangBuildingDangerAndFileDirsByPage();
        }
    }

    /**
     * Must run before initData, which hands revence_framHouse_rv to the load-more listeners and
     * whose queries read search_et.
     */
    private void initView() {
        refresh_layout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeColors(this.getResources().getColor(R.color.agmobile_accent_green));
        refresh_layout.setOnRefreshListener(this);

        revence_framHouse_rv = (RecyclerView) this.findViewById(R.id.revence_framHouse_rv);

        title_tv = (TextView) this.findViewById(R.id.title_tv);
        search_rrl = (RoundRelativeLayout) this.findViewById(R.id.search_rrl);
        search_et = (EditText) this.findViewById(R.id.search_et);
        search_iv = (ImageView) this.findViewById(R.id.search_iv);
        // The search button runs the query for the current prefix; that query reads the box again
        // itself.
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts over from page 1, as onRefresh does.
                pageNum = 1;
                keyWord = search_et.getText().toString().trim();
                if (null!=unitGbCode&&unitGbCode.startsWith("320115")){
                    queryJiangNingBuildingDangerAndFileDirsByPage();
                }else if (null!=unitGbCode&&unitGbCode.startsWith("320509")){
                    queryWuJiangBuildingDangerAndFileDirsByPage();
                }
            }
        });

        back_rtv = (TextView) this.findViewById(R.id.back_rtv);
        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // bean.
        back_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // Every prefix check in this class reads this value, so it has to be set before any query
        // starts.
        unitGbCode = getIntent().getStringExtra("unitGbCode");
        //江宁街道房屋安全初始化
        jnBuildingDangerAdapter = new JNBuildingDangerAdapter(jnBuildingDangerList);

        jnBuildingDangerAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    }
                });
        // Only the associate button returns a row; it goes back under the key
        // "JN_BuildingDangerBean".
        jnBuildingDangerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_associated_rtv:
                        Intent intent = new Intent();
                        intent.putExtra("JN_BuildingDangerBean", jnBuildingDangerList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        // Once the adapter holds TOTAL_COUNT rows, loadMoreEnd stops further requests. With
        // TOTAL_COUNT 120 and pageSize 50, pages 1–3 bring 50+50+20 = 120 rows, and the next call
        // ends the loading.
        jnBuildingDangerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //RV的适配器数据大于等于总数则取消加载监听
                if (jnBuildingDangerAdapter.getData().size() >= TOTAL_COUNT) {
                    jnBuildingDangerAdapter.loadMoreEnd();
                } else {
                    // pageNum is raised before the query, so the request asks for the next page
                    // and its response guard compares against the new value.
                    pageNum += 1;
                    if (null != unitGbCode && unitGbCode.startsWith("320115")) {
                        queryJiangNingBuildingDangerAndFileDirsByPage();
                    } else if (null != unitGbCode && unitGbCode.startsWith("320509")) {
                        queryWuJiangBuildingDangerAndFileDirsByPage();
                    }
                }
            }
        }, revence_framHouse_rv);
        // This layout is shown whenever the adapter has no rows, including after a failed response
        // empties the list.
        jnBuildingDangerAdapter.setEmptyView(R.layout.layuout_emty_data);

        //吴江街道房屋安全初始化
        wjBuildingDangerAdapter = new WJBuildingDangerAdapter(wjBuildingDangerList);

        wjBuildingDangerAdapter
                .setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    }
                });
        wjBuildingDangerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_associated_rtv:
                        Intent intent = new Intent();
                        // The WuJiang row goes back under its own key, "WJ_BuildingDangerBean", so
                        // the caller can tell the two kinds apart.
                        intent.putExtra("WJ_BuildingDangerBean", wjBuildingDangerList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });

        wjBuildingDangerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //RV的适配器数据大于等于总数则取消加载监听
                if (wjBuildingDangerAdapter.getData().size() >= TOTAL_COUNT) {
                    wjBuildingDangerAdapter.loadMoreEnd();
                } else {
                    pageNum += 1;
                    if (null != unitGbCode && unitGbCode.startsWith("320115")) {
                        queryWuJiangBuildingDangerAndFileDirsByPage();
                    } else if (null != unitGbCode && unitGbCode.startsWith("320509")) {
                        queryWuJiangBuildingDangerAndFileDirsByPage();
                    }
                }
            }
        }, revence_framHouse_rv);
        wjBuildingDangerAdapter.setEmptyView(R.layout.layuout_emty_data);

        // Calling setAdapter after the query has started does no harm: observeOn posts the
        // response to the main thread, and it can only run after this method returns.
        if (null != unitGbCode && unitGbCode.startsWith("320115")) {
            refresh_layout.setRefreshing(true);
            queryJiangNingBuildingDangerAndFileDirsByPage();
            revence_framHouse_rv.setAdapter(jnBuildingDangerAdapter);
        } else if (null != unitGbCode && unitGbCode.startsWith("320509")) {
            refresh_layout.setRefreshing(true);
            queryWuJiangBuildingDangerAndFileDirsByPage();
            revence_framHouse_rv.setAdapter(wjBuildingDangerAdapter);
        }
    }

    /**
     * 分页获取江宁街道房屋安全列表
     */
    public void queryJiangNingBuildingDangerAndFileDirsByPage() {
        IHouseRepository houseRepository;
        // The repository is chosen on every call, so a change to HouseUrlManager.OFFLINE takes
        // effect with the next request.
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        // Because the box is read here, refresh and load-more also send whatever text is in the
        // box, even if search was never tapped.
        keyWord = search_et.getText().toString().trim();
        // page keeps the page number at send time. If the user refreshes (pageNum back to 1) while
        // page 3 is still in flight, the page-3 response and its error are both dropped.
        final int page = pageNum;
        compositeDisposable.add(houseRepository.queryJiangNingBuildingDangerAndFileDirsByPage(pageNum + "", pageSize + "", "", keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (page != pageNum) return;
                        onJiangNingResult((ApiResult<JN_BuildingDangerBean>) o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page != pageNum) return;
                        onJiangNingError(throwable);
                    }
                }));
    }

    private void onJiangNingResult(ApiResult<JN_BuildingDangerBean> result) throws Exception {
        refresh_layout.setRefreshing(false);
        // A success flag updates TOTAL_COUNT and then either replaces the list (page 1) or appends
        // to it (later pages).
        if (result.isSuccess()) {
            TOTAL_COUNT = result.getData().getTotal();
            if (pageNum == 1) {
                jnBuildingDangerList = result.getData().getList();
                jnBuildingDangerAdapter.setNewData(jnBuildingDangerList);
                jnBuildingDangerAdapter.notifyDataSetChanged();
            } else {
                // loadMoreComplete lets the adapter ask for more again once the user next reaches
                // the end of the list.
                jnBuildingDangerAdapter.loadMoreComplete();
                if (result.getData().getList() != null) {
                    jnBuildingDangerAdapter.addData(result.getData().getList());
                }
            }
            jnBuildingDangerAdapter.notifyDataSetChanged();
        } else {
            // Any response without the success flag empties the list, whatever page it was for,
            // which brings up the empty view.
            jnBuildingDangerList = new ArrayList<>();
            jnBuildingDangerAdapter.setNewData(jnBuildingDangerList);
        }
    }

    /**
     * The spinner is stopped and a failed load-more is undone; rows already shown stay.
     */
    private void onJiangNingError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        refresh_layout.setRefreshing(false);
        // Stepping back means the next load-more asks for the same page again: if page 3 fails,
        // pageNum goes to 2, and the retry raises it back to 3.
        if (pageNum > 1) {
            pageNum -= 1;
            jnBuildingDangerAdapter.loadMoreFail();
        }
    }


    /**
     * 分页获取吴江街道房屋安全列表
     */
    public void queryWuJiangBuildingDangerAndFileDirsByPage() {
        // Unlike the JiangNing query, this one turns the spinner on itself, so load-more pages
        // show it too.
        refresh_layout.setRefreshing(true);
        IHouseRepository houseRepository;
        if (HouseUrlManager.OFFLINE) {
            houseRepository = new HouseOfflineRepository();
        } else {
            houseRepository = new HouseRepository();
        }
        keyWord = search_et.getText().toString().trim();
        final int page = pageNum;
        compositeDisposable.add(houseRepository.queryWuJiangBuildingDangerAndFileDirsByPage(pageNum + "", pageSize + "", "", keyWord)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (page != pageNum) return;
                        onWuJiangResult((ApiResult<WJ_BuildingDangerBean>) o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (page != pageNum) return;
                        onWuJiangError(throwable);
                    }
                }));
    }

    private void onWuJiangResult(ApiResult<WJ_BuildingDangerBean> result) throws Exception {
        refresh_layout.setRefreshing(false);
        // The steps match onJiangNingResult, applied to the WuJiang list and adapter.
        if (result.isSuccess()) {
            TOTAL_COUNT = result.getData().getTotal();
            if (pageNum == 1) {
                wjBuildingDangerList = result.getData().getList();
                wjBuildingDangerAdapter.setNewData(wjBuildingDangerList);
                wjBuildingDangerAdapter.notifyDataSetChanged();
            } else {
                wjBuildingDangerAdapter.loadMoreComplete();
                if (result.getData().getList() != null) {
                    wjBuildingDangerAdapter.addData(result.getData().getList());
                }
            }
            jnBuildingDangerAdapter.notifyDataSetChanged();
        } else {
            wjBuildingDangerList = new ArrayList<>();
            wjBuildingDangerAdapter.setNewData(wjBuildingDangerList);
        }
    }

    private void onWuJiangError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        refresh_layout.setRefreshing(false);
        // Same rule as for JiangNing: a failed later page moves pageNum back one, and a failed
        // page 1 leaves it at 1.
        if (pageNum > 1) {
            pageNum -= 1;
            wjBuildingDangerAdapter.loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list; the old rows stay on screen until
        // that response arrives.
        pageNum = 1;
        if (null != unitGbCode && unitGbCode.startsWith("320115")) {
            queryJiangNingBuildingDangerAndFileDirsByPage();
        } else if (null != unitGbCode && unitGbCode.startsWith("320509")) {
            queryWuJiangBuildingDangerAndFileDirsByPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels pending requests, so no late response reaches views of a destroyed
        // activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
