/*
 * Shows a table of self-built house inspection statistics for one administrative region and lets
 * the user drill into sub-regions and back out. loadDatas sends the stored filter plus the current
 * level and region code to the repository, and fillTable turns the result into two parallel
 * tables, one of counts and one of areas, inside a LockTableView. updateBackButton then either
 * commits the navigation step or rolls mLevel, mRegionCode and navHistory back to where they were.
 * onCreateView must run before any load, because loads touch statusButton, the text views and
 * lockTableView, which only exist after initView.
 */
package com.ixderio.agmobile.house.indexstatistics.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.indexstatistics.model.IndexStatisticsBean;
import com.ixderio.agmobile.house.indexstatistics.source.IIndexStatisticsRepository;
import com.ixderio.agmobile.house.indexstatistics.source.IndexStatisticsRepository;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.filter.FilterFragment;
import com.ixderio.common.common.view.locktable.LockTableView;
import com.rmondjone.locktableview.DisplayUtil;
import com.rmondjone.xrecyclerview.XRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 指标统计页
 */
public class IndexStatisticFragment extends FilterFragment {

    protected View mView;
    /**
     * Starts at 0 with region "0" until initUserRegion replaces both from the logged-in user;
     * drillDown raises it by one, and only at levels 0 to 2.
     */
    private int mLevel = 0;
    private String mRegionCode = "0";
    /**
     * Beans of the last successful load, in row order. mData.get(i) is the bean behind table row i
     * + 1, because row 0 of each table is the header list.
     */
    private ArrayList<IndexStatisticsBean> mData = new ArrayList<>();

    /**
     * Row 0 of each table is the same header list object from initTable; fillTable clears the
     * table and re-adds that header before appending data rows.
     */
    private ArrayList<ArrayList<String>> countTableData = new ArrayList<>();
    private ArrayList<ArrayList<String>> areaTableData = new ArrayList<>();

    private ArrayList<String> countHeaders = new ArrayList<>();
    private ArrayList<String> areaHeaders = new ArrayList<>();

    /**
     * Stack of parent levels and regions. drillDown pushes the current position and the back
     * button pops the newest one.
     */
    private LinkedList<NavEntry> navHistory = new LinkedList<>();

    // 返回上一级前所在的层级与行政区，返回加载失败时用于恢复
    private NavEntry mBackFrom;

    /**
     * One level and region code pair, saved so a later load can return to that position.
     */
    private class NavEntry {
        public int level;
        public String regionCode;
    }

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private TextView regionText;
    private TextView timeText;
    private TextView backUpButton;
    private LinearLayout contentLayout;
    private LockTableView lockTableView;
    private RadioGroup categoryGroup;
    private RadioGroup tabGroup;
    private RadioButton statusButton;

    /**
     * The last filter map sent. Besides the caller's keys, it holds the level, regionCode and
     * fixed keys written by loadDatas, so the no-argument overload can resend it.
     */
    private Map filterParams;

    /**
     * Replaced with a new instance at the start of every load.
     */
    private IIndexStatisticsRepository repository;

    // 当前表格是否正显示数量
    private boolean countMode = true;
    /**
     * Header texts built for the last successful load and passed to the table with its data; a
     * failed load leaves them unchanged.
     */
    private String mHeadInfo1;
    private String mHeadInfo2;

    // 整治措施相关列是否置灰显示
    private boolean grayed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Nothing is requested here; the table stays at its header rows until loadDatas is called.
        mView = inflater.inflate(R.layout.fragment_index_statistic, container, false);
        initUserRegion();
        initView();
        return mView;
    }

    /**
     * 初始化用户负责行政区
     */
    private void initUserRegion() {
        // A missing or non-numeric orgRank throws inside the try and leaves mLevel at its previous
        // value, 0 on first use. For example, "2" gives level 2, while null or "abc" keeps 0.
        mRegionCode = UserConstant.unitGbSysCode;
        try {
            mLevel = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the stored filter. Back navigation and drill-down call this after changing mLevel and
     * mRegionCode.
     */
    public void loadDatas() {
        loadDatas(null);
    }

    @Override
    public void loadDatas(Map<String, String> filter) {
        // With a null argument the stored map is copied, and the copy becomes the new stored
        // filter. This needs a non-null filter from an earlier call, because putAll on a null map
        // throws.
        if(filter != null) {
            filterParams = filter;
        }else {
            Map<String, String> mm = new HashMap<>();
            mm.putAll(filterParams);
            filter = mm;
        }
        filterParams = filter;
        repository = new IndexStatisticsRepository();
        ProgressDialogUtil.showProgressDialog(getActivity(), false);

        // These keys are overwritten on every call, so the stored map always carries the latest
        // navigation position along with fixed values for the other keys.
        filter.put("level", String.valueOf(mLevel));
        filter.put("regionCode", mRegionCode);
        filter.put("szqy", "all");
        filter.put("tdxz", "all");
        filter.put("aqyhcp", "13");

        // Both header texts are built from the filter before the request but are stored only on
        // success. On failure the table keeps the headers that match its current data.
        final StringBuilder headInfo1 = new StringBuilder();
        final StringBuilder headInfo2 = new StringBuilder();

        // 顶部表头信息
        statusButton.setEnabled(!grayed);
        // Together with the enabled flag set above, this disables the measure category button and
        // gives it a gray background while the measure columns are grayed.
        statusButton.setBackgroundResource(grayed ? R.color.ll_graybg : R.color.transparent);
        headInfo1.append("已排查");
        headInfo2.append("存在严重或一定安全隐患");
        headInfo2.append("的");
        // 房屋用途
        String userage = filter.get("fwyt");
        // Only fwyt values "1", "2" and "all" add a building-type phrase; any other value,
        // including a missing key, leaves the second header without one.
        if (StringUtil.isTwoStringEqual("1", userage)) {
            headInfo2.append("经营性自建房");
        } else if (StringUtil.isTwoStringEqual("2", userage)) {
            headInfo2.append("其他自建房");
        } else if (StringUtil.isTwoStringEqual("all", userage)) {
            headInfo2.append("全部自建房");
        }
        // 隐患回头看
        String hasLuck = filter.get("htk");
        // htk equal to "1" marks both header lines, so the two rows always agree on whether the
        // figures are from after the recheck.
        if (StringUtil.isTwoStringEqual("1", hasLuck)) {// 是的话，添加标志(回头看后)说明
            headInfo1.append("(回头看后)");
            headInfo2.append("(回头看后)");
        }

        // One request per load with fixed arguments 1 and 200. Results are delivered on the main
        // thread because both callbacks change views.
        Disposable disposable = repository
                .getIndexStatisticsList(filter, 1, 200)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<ArrayList<IndexStatisticsBean>>>() {
                    @Override
                    public void accept(ApiResult<ArrayList<IndexStatisticsBean>> result) throws Exception {

                        // The dialog is dismissed first on both success and failure, so no result
                        // path leaves it on screen.
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        if (result != null && result.isSuccess()) {
                            ArrayList<IndexStatisticsBean> data = result.getData();
                            mHeadInfo1 = headInfo1.toString();
                            mHeadInfo2 = headInfo2.toString();
                            fillTable(true, data);

                            // Commits the navigation step only after the table holds the new
                            // region's rows.
                            updateBackButton(true);
                        } else {
                            // A null result or an unsuccessful result rolls back the level and
                            // region change before the toast. The server message is shown when
                            // there is one, and "请重试" otherwise.
                            updateBackButton(false);
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取排查指标统计失败:" + (result != null && result.getMessage() != null ? result.getMessage() : "请重试"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        updateBackButton(false);
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取排查指标统计失败");
                    }
                });
        // Kept so onDestroy can dispose any request still in flight.
        compositeDisposable.add(disposable);
    }

    private void initView() {
        contentLayout = (LinearLayout) mView.findViewById(R.id.contentView);
        regionText = (TextView) mView.findViewById(R.id.tv_xzq);
        timeText = (TextView) mView.findViewById(R.id.tv_time);
        backUpButton = (TextView) mView.findViewById(R.id.tv_back_up);
        categoryGroup = (RadioGroup) mView.findViewById(R.id.rg_lbpz);
        tabGroup = (RadioGroup) mView.findViewById(R.id.rg_tab);
        statusButton = (RadioButton) mView.findViewById(R.id.tb_zzqk);

        categoryGroup.setOnCheckedChangeListener((group, i) -> onCategoryChecked(group, i));

        tabGroup.setOnCheckedChangeListener((group, i) -> onTabChecked(group, i));

        // Back does nothing with empty history. Otherwise it records where it came from in
        // mBackFrom, moves to the newest saved parent and pops that entry before reloading.
        // updateBackButton can re-push the entry if the load fails.
        backUpButton.setOnClickListener(view -> {
            if (navHistory.size() < 1) {
                return;
            }
            NavEntry navEntry = navHistory.getLast();
            mBackFrom = new NavEntry();
            mBackFrom.level = mLevel;
            mBackFrom.regionCode = mRegionCode;
            mLevel = navEntry.level;
            mRegionCode = navEntry.regionCode;
            navHistory.removeLast();
            loadDatas();
        });

        initTable();
    }

    private void onCategoryChecked(RadioGroup group, int i) {
        // Each category scrolls the table horizontally to a fixed column offset: 9 for measures, 0
        // for inspected and 4 for appraisal.
        switch (i) {
            case R.id.tb_zzqk:
                scrollToColumn(9);
                break;
            case R.id.tb_ypc:
                scrollToColumn(0);
                break;
            case R.id.tb_jdjl:
                scrollToColumn(4);
                break;
            default:
                break;
        }
    }

    private void onTabChecked(RadioGroup group, int i) {
        // Switching tabs swaps the already-built table without a new request. countMode also makes
        // later loads render the matching table.
        switch (i) {
            case R.id.tb_sl:
                countMode = true;
                lockTableView.setTableDatas(countTableData);
                break;
            case R.id.tb_mj:
                countMode = false;
                lockTableView.setTableDatas(areaTableData);
                break;
            default:
                break;
        }
    }

    /*
        滚动到某一列
     */
    private void scrollToColumn(int column) {
        // Offset is column times 81 dp converted to pixels. For example, column 4 at density 2.0
        // gives 4 × 81 × 2 = 648 px, and column 0 returns to the left edge.
        lockTableView.changeAllScrollView(column * DisplayUtil.dip2px(BaseApplication.getHouseApplicationContext(), 81.0F));
    }

    private void initTable() {
        initDisplayMetrics();

        // Twelve columns. fillTable builds every data row with exactly twelve cells in this order,
        // so a header added here needs a matching cell there.
        countHeaders.add("行政区划");
        countHeaders.add("自建房数量");
        countHeaders.add("经营性自建房");
        countHeaders.add("其他自建房");
        countHeaders.add("房屋数量");
        countHeaders.add("进行安全鉴定的房屋");
        countHeaders.add("A级");
        countHeaders.add("B级");
        countHeaders.add("C级");
        countHeaders.add("D级");
        countHeaders.add("整治措施为管理措施");
        countHeaders.add("整治措施为工程措施");
        countTableData.add(countHeaders);

        areaHeaders.add("行政区划");
        areaHeaders.add("自建房面积");
        areaHeaders.add("经营性自建房");
        areaHeaders.add("其他自建房");
        areaHeaders.add("房屋面积");
        areaHeaders.add("进行安全鉴定的房屋");
        areaHeaders.add("A级");
        areaHeaders.add("B级");
        areaHeaders.add("C级");
        areaHeaders.add("D级");
        areaHeaders.add("整治措施为管理措施");
        areaHeaders.add("整治措施为工程措施");
        areaTableData.add(areaHeaders);

        // Built with the header-only count table. The display metrics set just before are read
        // through DisplayUtil for sizing.
        lockTableView = new LockTableView(getActivity(), contentLayout, countTableData);
        lockTableView.setLockFristColumn(true) //是否锁定第一列
                .setLockFristRow(true) //是否锁定第一行
                .setMaxColumnWidth(80) //列最大宽度
                .setMinColumnWidth(80) //列最小宽度
                .setMinRowHeight(36) //行最小高度
                .setMaxRowHeight(36) //行最大高度
                .setTextViewSize(12) //单元格字体大小
                .setFristRowBackGroudColor(R.color.table_head) //表头背景色
                .setTableHeadTextColor(R.color.smap_text_black) //表头字体颜色
                .setTableContentTextColor(R.color.smap_text_defal) //单元格字体颜色
                .setLockTableContentTextColor(R.color.agmobile_primary) // 首列颜色
                .setCellPadding(0) //单元格内边距
                .setNullableString("N/A") //空值替换值
                .setOnLockItemClickListenter((view, position) -> onCellClick(view, position))
                .setTableViewListener(new LockTableView.OnTableViewListener() {
                    @Override
                    public void onTableViewScrollChange(int x, int y) {
                    }
                })
                .setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
                    @Override
                    public void onLeft(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最左边");
                    }

                    @Override
                    public void onRight(HorizontalScrollView view) {
                        Log.e("滚动边界", "滚动到最右边");
                    }
                })
                .setOnLoadingListener(new LockTableView.OnLoadingListener() {
                    @Override
                    public void onRefresh(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas) {
                        Log.e("onRefresh", Thread.currentThread().toString());
                        // Replaces the table with 21 generated rows of eleven cells after one
                        // second. It only runs if pull refresh is enabled, and the lines after
                        // show() turn it off.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ArrayList<ArrayList<String>> reFreshList = new ArrayList<ArrayList<String>>();
                                ArrayList<String> reFreshList_title = new ArrayList<String>();
                                reFreshList_title.add("标题");
                                for (int j = 0; j < 10; j++) {
                                    reFreshList_title.add("标题" + j);
                                }
                                reFreshList.add(reFreshList_title);
                                for (int i = 0; i < 20; i++) {
                                    ArrayList<String> reFreshList_t = new ArrayList<String>();
                                    reFreshList_t.add("标题" + i);
                                    for (int j = 0; j < 10; j++) {
                                        reFreshList_t.add("数据" + j);
                                    }
                                    reFreshList.add(reFreshList_t);
                                }
                                lockTableView.setTableDatas(reFreshList);
                                view.refreshComplete();
                            }
                        }, 1000);

                    }

                    @Override
                    public void onLoadMore(XRecyclerView view, ArrayList<ArrayList<String>> tableDatas) {
                        Log.e("onLoadMore", Thread.currentThread().toString());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Appends ten generated rows per call while the table has at most
                                // 60 rows, then reports no more data. Like refresh, this only runs
                                // if load-more is enabled.
                                if (tableDatas.size() <= 60) {
                                    for (int i = 0; i < 10; i++) {
                                        ArrayList<String> list = new ArrayList<String>();
                                        list.add("标题" + (tableDatas.size() - 1));
                                        for (int j = 0; j < 10; j++) {
                                            list.add("数据" + j);
                                        }
                                        tableDatas.add(list);
                                    }
                                    lockTableView.setTableDatas(tableDatas);
                                } else {
                                    view.setNoMore(true);
                                }
                                view.loadMoreComplete();
                            }
                        }, 1000);
                    }
                })
                .setOnItemClickListenter(null)
                .setOnItemLongClickListenter(null)
                .setOnItemSeletor(R.color.white)
                .show(); //显示表格
        // Both loading gestures are turned off, so the table only changes through loadDatas and
        // the tab switch.
        lockTableView.getTableScrollView().setPullRefreshEnabled(false); //是否开启下拉刷新功能
        lockTableView.getTableScrollView().setLoadingMoreEnabled(false); //是否开启上拉加载功能
        lockTableView.getTableScrollView().setRefreshProgressStyle(4); //下拉刷新样式
    }

    private void onCellClick(View view, int position) {
        drillDown(position);
    }

    /**
     * Copies the screen size and density into DisplayUtil's static fields. initTable calls this
     * first, so scrollToColumn and the table see current values.
     */
    private void initDisplayMetrics() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DisplayUtil.density = metrics.density;
        DisplayUtil.densityDPI = metrics.densityDpi;
        DisplayUtil.screenWidthPx = metrics.widthPixels;
        DisplayUtil.screenhightPx = metrics.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(BaseApplication.getHouseApplicationContext(), metrics.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(BaseApplication.getHouseApplicationContext(), metrics.heightPixels);
    }

    private void drillDown(int position) {
        // Positions 0 and 1 never drill, and a click at level 3 or deeper is ignored. For example,
        // position 2 at level 1 reads mData[1], saves level 1 and the current region, then loads
        // level 2 for that bean's region.
        if (position > 1 && mLevel <= 2) {
            IndexStatisticsBean bean = mData.get(position - 1);
            NavEntry navEntry = new NavEntry();
            navEntry.level = mLevel;
            navEntry.regionCode = mRegionCode;
            // The parent is pushed before the state changes, so a failed load can pop it and
            // restore exactly this position.
            navHistory.add(navEntry);
            mLevel++;
            mRegionCode = bean.getRegionCode();
            loadDatas();
        }
    }

    /**
     * Called after every load. On success the back button shows only while there is history to
     * return to. The first column keeps the accent colour only at levels 0 to 2, where rows still
     * drill down. On failure after a back, the left entry is pushed again and the previous level
     * and region are restored; otherwise the newest history entry is dropped and its level and
     * region are restored.
     */
    private void updateBackButton(boolean isSuccess) {
        if (isSuccess) {
            if (navHistory.size() > 0) {
                backUpButton.setVisibility(View.VISIBLE);
            } else {
                backUpButton.setVisibility(View.GONE);
            }
            lockTableView.setLockTableContentTextColor(mLevel > 2 ? R.color.smap_text_defal : R.color.agmobile_primary);
            mBackFrom = null;
        } else {
            if (mBackFrom != null) {
                NavEntry current = new NavEntry();
                current.level = mLevel;
                current.regionCode = mRegionCode;
                // Example: after a drill from A to B, back sets mBackFrom to B, moves to A and
                // pops A's entry. If that load fails, A is pushed again and B is restored.
                navHistory.add(current);
                mLevel = mBackFrom.level;
                mRegionCode = mBackFrom.regionCode;
                mBackFrom = null;
            } else if (navHistory.size() > 0) {
                NavEntry last = navHistory.removeLast();
                mLevel = last.level;
                mRegionCode = last.regionCode;
            }
        }
    }

    /**
     * 填充表格
     */
    private void fillTable(boolean isload, ArrayList<IndexStatisticsBean> rows) {
        // Each load replaces both tables and mData together, keeping mData's indexes aligned with
        // the table rows.
        if (isload) {
            countTableData.clear();
            countTableData.add(countHeaders);
            areaTableData.clear();
            areaTableData.add(areaHeaders);
            mData.clear();
        }

        mData.addAll(rows);

        for (int ii = 0; ii < rows.size(); ii++) {
            IndexStatisticsBean data = rows.get(ii);
            // Only the first bean sets the region name and statistics time. An empty result leaves
            // both labels as they were and shows only headers.
            if (ii == 0) {
                regionText.setText(data.getRegionCodeName());
                try {
                    // Any exception while building or formatting the date hides the time label
                    // instead of showing stale or partial text.
                    String timeStr = TimeUtil.getStringTimeYMD(new Date(data.getCountTime()));
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText("数据统计时间: " + timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    timeText.setVisibility(View.GONE);
                }
            }

            ArrayList<String> stringList = new ArrayList<>();
            ArrayList<String> areaList = new ArrayList<>();

            stringList.add(data.getRegionCodeName());
            stringList.add(data.getYpcSl() + "");
            stringList.add(data.getYpc1Sl() + "");
            stringList.add(data.getYpc2Sl() + "");
            stringList.add(data.getSl() + "");
            stringList.add(data.getSfaqjd1Sl() + "");
            stringList.add(data.getFwaqdj1Sl() + "");
            stringList.add(data.getFwaqdj2Sl() + "");
            stringList.add(data.getFwaqdj3Sl() + "");
            stringList.add(data.getFwaqdj4Sl() + "");

            // While grayed, the two measure cells carry a "@GRAY_TAG@" suffix in their text; the
            // other ten cells never do.
            stringList.add(data.getGlcsSl() + (grayed ? "@GRAY_TAG@" : ""));
            stringList.add(data.getGccsSl() + (grayed ? "@GRAY_TAG@" : ""));

            areaList.add(data.getRegionCodeName());
            // Area cells go through formatNumber so that zero and null areas both read "0".
            areaList.add(formatNumber(data.getYpcMj()) + "");
            areaList.add(formatNumber(data.getYpc1Mj()) + "");
            areaList.add(formatNumber(data.getYpc2Mj()) + "");
            areaList.add(formatNumber(data.getMj()) + "");
            areaList.add(formatNumber(data.getSfaqjd1Mj()) + "");
            areaList.add(formatNumber(data.getFwaqdj1Mj()) + "");
            areaList.add(formatNumber(data.getFwaqdj2Mj()) + "");
            areaList.add(formatNumber(data.getFwaqdj3Mj()) + "");
            areaList.add(formatNumber(data.getFwaqdj4Mj()) + "");

            areaList.add(formatNumber(data.getGlcsMj()) + (grayed ? "@GRAY_TAG@" : ""));
            areaList.add(formatNumber(data.getGccsMj()) + (grayed ? "@GRAY_TAG@" : ""));

            countTableData.add(stringList);
            areaTableData.add(areaList);
        }
        // Renders whichever table the current tab selects, so reloading while on the area tab
        // keeps showing areas.
        lockTableView.setTableDatas(countMode ? countTableData : areaTableData, mHeadInfo1, mHeadInfo2); // 更新表头信息

    }

    private String formatNumber(Double area) {
        // Null is treated as 0.0, and "0.0" becomes "0". Other values keep Double's text form,
        // such as "12.5" or "3.0", and magnitudes of 10⁷ or more appear as "1.0E7".
        String string = String.valueOf(area == null ? 0.0 : area);
        if (StringUtil.isTwoStringEqual("0.0", string) || StringUtil.isTwoStringEqual("0.00", string)) {
            return "0";
        }

        return string;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests so their callbacks do not touch the views after the fragment
        // is destroyed.
        compositeDisposable.clear();
    }
}
