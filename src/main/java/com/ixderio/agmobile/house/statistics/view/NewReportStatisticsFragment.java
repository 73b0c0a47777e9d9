/*
 * Shows house-reporting statistics as two one-row tables and two horizontal bar charts, filtered
 * by two spinners and a date range. initView finds the views, seeds the date range, builds both
 * tables and configures both charts before the first fetch. It then wires the spinners and the
 * end-date picker so that each change calls initData again. initData asks the repository for
 * statistics with the current filters and, on the main thread, hands the content to setData.
 * setData writes the totals into the two table beans and rebuilds the bar entries of both charts.
 * Pending requests are held in one CompositeDisposable, which is cleared when the view is
 * destroyed.
 */
package com.ixderio.agmobile.house.statistics.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.spinner.AMSpinner;
import com.ixderio.agmobile.common.view.videopicker.utils.ScreenUtils;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.statistics.model.HouseStatistcsBean;
import com.ixderio.agmobile.house.statistics.model.ReportTableBean;
import com.ixderio.agmobile.house.statistics.source.IStatisticsRepository;
import com.ixderio.agmobile.house.statistics.source.StatisticsRepository;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewReportStatisticsFragment extends Fragment {
    /**
     * Passed to showDatePickerDialog so the picker callback knows whether to update the start date
     * or the end date.
     */
    private static final int START_DATE = 1;
    private static final int END_DATE = 2;
    private IStatisticsRepository mRepository;
    private TextView start_time;
    private TextView end_time;

    private Calendar cal;

    /**
     * Filter bounds in epoch milliseconds at local midnight. startDate is the first day included.
     * endDate is midnight of the day after the chosen end day, so the whole end day falls inside
     * the range sent to the repository.
     */
    private Long startDate;
    private Long endDate;
    /**
     * Midnight of the end day as picked, one day before endDate. The end picker reopens on this
     * day and checkDate compares against it.
     */
    private Long TempEndDate;
    private AMSpinner sp_dist;
    private AMSpinner sp_lev;
    private SmartTable mTable;
    private SmartTable st_workload;
    /**
     * Filter values taken from the spinners. Both are null on the first fetch until an item is
     * picked.
     */
    private String mAreaCode;
    private String mBuildType;
    private HorizontalBarChart mHorizontalBarChart;
    private HorizontalBarChart hor_time;
    /**
     * Item lists from the latest response. The x-axis formatters read them by bar index, so each
     * must stay the list whose entries are on its chart.
     */
    private List<HouseStatistcsBean.ContentBean.ListBean> mChild_area;
    private List<HouseStatistcsBean.ContentBean.ListBean> mChild_time;
    /**
     * Single row objects shown in the two tables. setData mutates them in place and then asks the
     * tables to redraw.
     */
    private ReportTableBean mReportTableBean;
    private ReportTableBean mWorkloadTableBean;
    /**
     * Collects every statistics subscription so onDestroyView can drop pending results before they
     * reach views that no longer exist.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.new_report_statistics, null);
        // The repository must exist before initView, because initView ends with initData, which
        // queries it.
        mRepository = new StatisticsRepository(getActivity());
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Spinner options are filled only after initView, so the first fetch has already started
        // with a null area code and a null build type.
        showAreaInfo();
        showCityType();
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes in-flight requests, so their callbacks cannot call setData or show a
        // toast on a torn-down view. The progress dialog opened by initData is closed here as
        // well.
        mDisposables.clear();
        if (ProgressDialogUtil.isShowing()) {
            ProgressDialogUtil.dismissProgressDialog();
        }
        super.onDestroyView();
    }

    private void initView(View view) {
        mTable = view.findViewById(R.id.table);
        st_workload = view.findViewById(R.id.st_workload);
        sp_dist = (AMSpinner) view.findViewById(R.id.sp_dist);
        // The back icon finishes the hosting activity rather than popping the fragment.
        view.findViewById(R.id.iv_back).setOnClickListener(v -> this.getActivity().finish());
        // The spinner's inner value label is resized only when it really is a TextView. 5 dp is
        // converted to pixels so the size tracks screen density.
        View distView = sp_dist.findViewById(R.id.tv_value);
        if (distView instanceof TextView) {
            ((TextView) distView).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getActivity(), 5));
        }
        sp_lev = (AMSpinner) view.findViewById(R.id.sp_lev);
        View lev = sp_lev.findViewById(R.id.tv_value);
        if (lev instanceof TextView) {
            ((TextView) lev).setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getActivity(), 5));
        }
        start_time = (TextView) view.findViewById(R.id.start_time);
        start_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getActivity(), 5));
        end_time = (TextView) view.findViewById(R.id.end_time);
        end_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(getActivity(), 5));
        mHorizontalBarChart = view.findViewById(R.id.hor_view);
        hor_time = view.findViewById(R.id.hor_time);
        // Order matters here. Both dates must be set before initData sends them, and both tables
        // must be built so that mReportTableBean and mWorkloadTableBean exist before setData
        // writes into them. The charts are also configured before any data reaches them.
        setStateDate();
        setCurrentDate();
        initWorkloadView();
        initTableView();
        initMPAndroidChart();
        initTimeChart();
        initData();
        sp_dist.setOnItemClickListener(new AMSpinner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object value) {
                // Each selection stores the spinner value as a string and refetches at once,
                // leaving the other filters unchanged.
                mAreaCode = String.valueOf(value);
                initData();
            }
        });
        sp_lev.setOnItemClickListener(new AMSpinner.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object value) {
                mBuildType = String.valueOf(value);
                initData();
            }
        });

        start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared Calendar is moved to the stored start date so the picker opens on it.
                // When startDate is null, the picker opens on whatever cal currently holds, which
                // the end picker may also have moved.
                if (startDate == null) {
                    showDatePickerDialog(start_time, cal, START_DATE);
                } else {
                    cal.setTimeInMillis(startDate);
                    showDatePickerDialog(start_time, cal, START_DATE);
                }
            }
        });
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions the picker on TempEndDate, the end day as shown, not on endDate, which
                // is one day later.
                if (TempEndDate == null) {
                    showDatePickerDialog(end_time, cal, END_DATE);
                } else {
                    cal.setTimeInMillis(TempEndDate);
                    showDatePickerDialog(end_time, cal, END_DATE);
                }
            }
        });

    }

    /**
     * Unboxes both Long fields, so both must be non-null. It only shows a toast and changes
     * neither value.
     */
    private void checkDate() {
        if (startDate > TempEndDate) {
            ToastUtil.shortToast(getActivity(), "开始时间不能比结束时间大");
        }
    }

    /**
     * Opens a picker preset to the calendar's year, month and day. On confirm it writes the label
     * through display and updates the field chosen by type.
     */
    private void showDatePickerDialog(TextView view, Calendar calendar, int type) {

        // The picker reports a zero-based month, which the Date constructor also takes, while the
        // year must have 1900 subtracted.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.getActivity(), (v, year, monthOfYear, dayOfMonth) -> {
            display(view, year, monthOfYear, dayOfMonth);
            // Picking a start date only stores it. No fetch happens until the end date or a
            // spinner changes, and that later request uses the new start.
            if (type == START_DATE) {
                startDate = new Date(year - 1900, monthOfYear, dayOfMonth).getTime();
            } else {
                //选择END_DATE是要加一天
                endDate = new Date(year - 1900, monthOfYear, dayOfMonth + 1).getTime();
                // TempEndDate keeps the day as picked, while endDate is one day later. Date
                // normalizes an overflowing day, so day 31 plus one becomes day 1 of the following
                // month. The fetch below then uses the new range.
                TempEndDate = new Date(year - 1900, monthOfYear, dayOfMonth).getTime();
                initData();
            }


        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    private void setCurrentDate() {
        // cal is created again here after setStateDate, and this instance is the one both pickers
        // share afterwards. The month is made one-based for the label and reduced by one again for
        // Date.
        cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        end_time.setText(year + "-" + month + "-" + day);
        // This is the same exclusive upper bound a picked end date gets: midnight after today, so
        // records from all of today are included.
        endDate = new Date(year - 1900, month - 1, day + 1).getTime();
        TempEndDate = new Date(year - 1900, month - 1, day).getTime();

    }

    private void setStateDate() {
        cal = Calendar.getInstance();
        // The start of the range is a fixed year, month and day, not derived from the clock. The
        // month is one-based here and reduced by one for Date.
        int year = 2018;
        int month = 1;
        int day = 1;
        startDate = new Date(year - 1900, month - 1, day).getTime();
        start_time.setText(year + "-" + month + "-" + day);
    }

    public void display(TextView view, int year, int month, int day) {
        // The month arrives zero-based from the picker, so one is added; a picked month 0 shows as
        // 1. Fields are not zero-padded, which matches the labels written by setStateDate and
        // setCurrentDate.
        StringBuffer sb = new StringBuffer();
        sb.append(year).append("-").append(month + 1).append("-").append(day);
        view.setText(sb);
    }

    //    initview时间轴
    private void initTimeChart() {

        // Set up the same way as the area chart except for the label source. The very high max
        // visible value count keeps values drawn at any bar count, and the later
        // setPinchZoom(false) is the setting that stays in effect.
        hor_time.getDescription().setEnabled(false);
        hor_time.setMaxVisibleValueCount(1000000);
        hor_time.setPinchZoom(true);
        hor_time.setDrawBarShadow(false);
        hor_time.setDrawGridBackground(false);
        hor_time.setPinchZoom(false);
        hor_time.setDoubleTapToZoomEnabled(false);
        hor_time.setExtraBottomOffset(10f);

        XAxis xAxis = hor_time.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelCount(25);
        xAxis.setDrawLabels(true);
        // Bars sit at x = 0, 1, 2 and so on, so the axis value cast to int is the index into
        // mChild_time. For example, value 2.0 is labelled with the third item's name. An empty or
        // null list gives blank labels.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (!ListUtil.isEmpty(mChild_time)) {
                    return mChild_time.get((int) value).getItemName();
                }
                return "";
            }
        });
        // With granularity enabled, labels are kept from landing on fractional positions between
        // the integer bar indices.
        xAxis.setGranularityEnabled(true);
        xAxis.setTextSize(16);
        YAxis rightYAsix = hor_time.getAxisRight();
        // Only the right value axis is shown, and it starts at zero; the left axis is disabled.
        rightYAsix.setStartAtZero(true);
        rightYAsix.setTextSize(16);
        YAxis leftAxis = hor_time.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(true);
        hor_time.getAxisLeft().setDrawGridLines(false);
        hor_time.animateXY(600, 600);
        hor_time.getLegend().setEnabled(true);

        Legend l = hor_time.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
    }

    /**
     * 初始化mpAndroid图表
     *
     */
    private void initMPAndroidChart() {
        mHorizontalBarChart.getDescription().setEnabled(false);
        mHorizontalBarChart.setMaxVisibleValueCount(1000000);
        mHorizontalBarChart.setPinchZoom(true);
        mHorizontalBarChart.setDrawBarShadow(false);
        mHorizontalBarChart.setDrawGridBackground(false);
        mHorizontalBarChart.setPinchZoom(false);
        mHorizontalBarChart.setDoubleTapToZoomEnabled(false);
        mHorizontalBarChart.setExtraBottomOffset(10f);

        XAxis xAxis = mHorizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setLabelCount(25);
        xAxis.setDrawLabels(true);
        // Same index-to-name rule as the time chart, reading mChild_area instead.
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (!ListUtil.isEmpty(mChild_area)) {
                    return mChild_area.get((int) value).getItemName();
                }
                return "";
            }
        });
        xAxis.setGranularityEnabled(true);
        xAxis.setTextSize(16);
        YAxis rightYAsix = mHorizontalBarChart.getAxisRight();
        rightYAsix.setStartAtZero(true);
        rightYAsix.setTextSize(16);
        YAxis leftAxis = mHorizontalBarChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setStartAtZero(true);
        mHorizontalBarChart.getAxisLeft().setDrawGridLines(false);
        mHorizontalBarChart.animateXY(600, 600);
        mHorizontalBarChart.getLegend().setEnabled(true);

        Legend l = mHorizontalBarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
    }


    /**
     * @param houseData 统计数据，填充表格与图表
     */
    public void setData(HouseStatistcsBean.ContentBean houseData) {

        // The report row takes the overall totals. The workload row reuses the same
        // ReportTableBean fields under its own column titles, filling allNum, newNum and checkNum
        // from the three getMy getters.
        mReportTableBean.setAllNum(houseData.getTotal());
        mReportTableBean.setNewNum(houseData.getTotalAdd());
        mReportTableBean.setCheckNum(houseData.getTotalCheck());
        mWorkloadTableBean.setAllNum(houseData.getMyTotalAddAndCheck());
        mWorkloadTableBean.setNewNum(houseData.getMyAddAndCheck());
        mWorkloadTableBean.setCheckNum(houseData.getMyToAddAndCheck());
        setAreaChartData(houseData);
        setTimeChartData(houseData);

        // Mutating the beans alone does not redraw anything, so both charts are invalidated and
        // both tables are notified after all values are in place.
        mHorizontalBarChart.invalidate();
        hor_time.invalidate();
        mTable.notifyDataChanged();
        st_workload.notifyDataChanged();
    }

    public void setTimeChartData(HouseStatistcsBean.ContentBean houseData) {
        if (mChild_time == null) {
            mChild_time = new ArrayList<>();
        } else {
            mChild_time.clear();
        }
        // The field now points at the response list itself, so the axis formatter and the bars
        // built below describe the same items in the same order.
        mChild_time = houseData.getJzndList();
        ArrayList<BarEntry> values = new ArrayList<>();
        int i = 0;
        for (HouseStatistcsBean.ContentBean.ListBean itemList : mChild_time) {
            BarEntry entry;
            // A blank total becomes a zero-height bar so indices stay aligned with names. Other
            // totals go through Float.valueOf, which throws NumberFormatException on non-numeric
            // text. For example, totals "3", "", "7" give bars (0,3), (1,0), (2,7).
            if (TextUtils.isEmpty(itemList.getTotal())) {
                entry = new BarEntry(i, 0);
                i++;
            } else {
                entry = new BarEntry(i, Float.valueOf(itemList.getTotal()));
                i++;
            }

            values.add(entry);
        }

        // When a data set already exists from an earlier response, its entries are swapped and
        // both the data and the chart recompute their bounds. Otherwise a single blue data set is
        // created once and attached.
        if (hor_time.getData() != null &&
                ((BarData) hor_time.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) ((BarData) hor_time.getData())
                    .getDataSetByIndex(0);
            set1.setValues(values);

            ((BarData) hor_time.getData()).notifyDataChanged();
            hor_time.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(values, "上报数(个)");
            set1.setColors(new int[]{
                    getResources().getColor(R.color.agmobile_blue)});
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            hor_time.setData(data);
            hor_time.setFitBars(true);
            // Value labels are truncated to whole numbers with a unit suffix, so 12.7 shows as
            // 12个.
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return (int) value + "个";
                }
            });
        }
        // Value drawing is turned on for every data set in both branches, overriding the false set
        // at creation. The time chart uses 10f value text, while the area chart uses 12f.
        if (hor_time.getData() != null) {
            ((BarData) hor_time.getData()).setValueTextSize(10f);
            for (IDataSet<?> set : ((BarData) hor_time.getData()).getDataSets())
                set.setDrawValues(true);
        }
    }

    public void setAreaChartData(HouseStatistcsBean.ContentBean houseData) {
        // Uses the same entry and data-set logic as setTimeChartData, applied to the per-area list
        // and mHorizontalBarChart.
        mChild_area = houseData.getList();
        ArrayList<BarEntry> values = new ArrayList<>();
        int i = 0;
        for (HouseStatistcsBean.ContentBean.ListBean itemList : mChild_area) {
            BarEntry entry;
            if (TextUtils.isEmpty(itemList.getTotal())) {
                entry = new BarEntry(i, 0);
                i++;
            } else {
                entry = new BarEntry(i, Float.valueOf(itemList.getTotal()));
                i++;
            }
            values.add(entry);
        }

        if (mHorizontalBarChart.getData() != null &&
                ((BarData) mHorizontalBarChart.getData()).getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) ((BarData) mHorizontalBarChart.getData())
                    .getDataSetByIndex(0);
            set1.setValues(values);

            ((BarData) mHorizontalBarChart.getData()).notifyDataChanged();
            mHorizontalBarChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(values, "上报数(个)");
            set1.setColors(new int[]{
                    getResources().getColor(R.color.agmobile_blue)});
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            mHorizontalBarChart.setData(data);
            mHorizontalBarChart.setFitBars(true);
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return (int) value + "个";
                }
            });
        }
        if (mHorizontalBarChart.getData() != null) {
            ((BarData) mHorizontalBarChart.getData()).setValueTextSize(12f);
            for (IDataSet<?> set : ((BarData) mHorizontalBarChart.getData()).getDataSets())
                set.setDrawValues(true);
        }

    }

    private void initTableView() {
        // The second argument names the ReportTableBean field each column shows. The first column
        // has an empty title and shows the row name.
        Column cellColumn = new Column("", "rowName");
        Column cellColumn2 = new Column("总数", "allNum");
        Column cellColumn3 = new Column("新增", "newNum");
        Column cellColumn4 = new Column("调查", "checkNum");

        List<Column> columnList = new ArrayList<>();
        columnList.add(cellColumn);
        columnList.add(cellColumn2);
        columnList.add(cellColumn3);
        columnList.add(cellColumn4);

        List<ReportTableBean> reportList = new ArrayList<>();
        // The row starts at zeros until setData copies in the first response.
        mReportTableBean = new ReportTableBean("数据上报", 0, 0, 0);

        reportList.add(mReportTableBean);
        final TableData<ReportTableBean> tableData = new TableData<>("", reportList, columnList);

        TableConfig tableConfig = mTable.getConfig();
        tableConfig.setShowXSequence(false);
        tableConfig.setShowYSequence(false);
        // Tables are at least as wide as the screen, with sequence numbers and the title row
        // hidden. Text sizes are given in sp and converted to pixels.
        tableConfig.setMinTableWidth(ScreenUtils.getScreenWidth(getActivity()));
        tableConfig.setShowTableTitle(false);
        tableConfig.setColumnTitleStyle(new FontStyle(ScreenUtils.sp2px(getActivity(), 18), getResources().getColor(R.color.black)));
        tableConfig.setContentStyle(new FontStyle(ScreenUtils.sp2px(getActivity(), 16), getResources().getColor(R.color.agmobile_text_body)));
        // The shared formatter shades the first column grey and colors its text; see
        // backgroundFormat1.
        tableConfig.setContentCellBackgroundFormat(backgroundFormat1);
        tableConfig.setColumnTitleBackground(new BaseBackgroundFormat(getResources().getColor(R.color.agmobile_grey_0)));

        mTable.setTableData(tableData);
    }

    private void initWorkloadView() {
        Column cellColumn = new Column("", "rowName");
        Column cellColumn2 = new Column("总数", "allNum");
        Column cellColumn3 = new Column("已完成", "newNum");
        Column cellColumn4 = new Column("未完成", "checkNum");

        List<Column> columnList = new ArrayList<>();
        columnList.add(cellColumn);
        columnList.add(cellColumn2);
        columnList.add(cellColumn3);
        columnList.add(cellColumn4);

        List<ReportTableBean> reportList = new ArrayList<>();
        // The workload row starts with fixed counts, which stay visible until setData overwrites
        // them with a response.
        mWorkloadTableBean = new ReportTableBean("工作量", 35, 9, 26);
        reportList.add(mWorkloadTableBean);
        final TableData<ReportTableBean> tableData = new TableData<>("", reportList, columnList);

        TableConfig tableConfig2 = st_workload.getConfig();
        tableConfig2.setShowXSequence(false);
        tableConfig2.setShowYSequence(false);
        tableConfig2.setMinTableWidth(ScreenUtils.getScreenWidth(getActivity()));
        tableConfig2.setShowTableTitle(false);
        tableConfig2.setColumnTitleStyle(new FontStyle(ScreenUtils.sp2px(getActivity(), 18), getResources().getColor(R.color.black)));
        tableConfig2.setContentStyle(new FontStyle(ScreenUtils.sp2px(getActivity(), 16), getResources().getColor(R.color.agmobile_text_body)));
        tableConfig2.setContentCellBackgroundFormat(backgroundFormat1);
        tableConfig2.setColumnTitleBackground(new BaseBackgroundFormat(getResources().getColor(R.color.agmobile_grey_0)));

        st_workload.setTableData(tableData);
    }

    /**
     * This instance field initializer runs at construction, before onCreateView, so both table
     * setup methods can pass it. getResources is only called when cells are drawn, while the
     * fragment is attached.
     */
    ICellBackgroundFormat<CellInfo> backgroundFormat1 = new BaseCellBackgroundFormat<CellInfo>() {
        @Override
        public int getTextColor(CellInfo cellInfo) {
            // Column 0 is the row-label column, whose title is empty in both tables, so its text
            // is black. Every other cell uses the body text color.
            if (cellInfo.col == 0) {
                if ("".equals(cellInfo.column.getColumnName())) {
                    return getResources().getColor(R.color.black);
                } else {
                    return getResources().getColor(R.color.agmobile_text_body);
                }
            } else {
                return getResources().getColor(R.color.agmobile_text_body);
            }
        }

        @Override
        public int getBackGroundColor(CellInfo cellInfo) {
            if (cellInfo.col == 0) {
                return getResources().getColor(R.color.agmobile_grey_0);
            } else {
                // 0 is a fully transparent color int, so cells outside the first column get no
                // fill.
                return 0;
            }
        }
    };
    public void initData(){
        // The dialog opens before the request. Both result paths close it, and onDestroyView
        // closes it if the view goes first.
        ProgressDialogUtil.showProgressDialog(getActivity(),true);
        mDisposables.add(mRepository.getHouseStatistcs(mAreaCode, mBuildType, startDate, endDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(houseStatistcs -> {
                    // A response counts only when isSuccess is true and the content is non-null.
                    // Otherwise the tables and charts keep their previous values and a failure
                    // toast appears.
                    if (houseStatistcs.isSuccess() && houseStatistcs.getContent() != null) {
                        setData(houseStatistcs.getContent());
                    } else {
                        ToastUtil.shortToast(getActivity(), "获取统计信息失败，请调整网络返回重试");
                    }
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                }, throwable -> {
                    // Request errors land here. The dialog is closed before the toast, and the
                    // views are left unchanged.
                    throwable.printStackTrace();
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    ToastUtil.shortToast(getActivity(), "获取统计信息失败，请调整网络返回重试");
                }));
    }
    /**
     * 初始化城镇类型选择栏
     */
    public void showCityType() {
        // Maps each option label to the value that onItemClick passes back; the all-types entry
        // maps to an empty string. A HashMap keeps no insertion order.
        Map<String, Object> map = new HashMap<>();
        map.put("城镇", "1");
        map.put("农村", "2");
        map.put("全部", "");
        sp_lev.setItemsMap(map);
        // Preselects the all-types entry by its label.
        sp_lev.selectItem("全部");
    }

    /**
     * 初始化城镇行政区划选择栏
     */
    public void showAreaInfo() {
        // Dictionary items become label-to-value options, and a repeated label keeps the last
        // value. If the repository returns null, the spinner gets no options and mAreaCode stays
        // null.
        List<DictItem> houseAreaList = mRepository.getHouseAreaList();
        if (houseAreaList != null) {
            Map<String, Object> map = new HashMap<>();
            for (DictItem areaInfo : houseAreaList) {
                map.put(areaInfo.getLabel(), areaInfo.getValue());
            }
            // Adds a whole-city option with an empty value, then selects it by its label.
            map.put("全市", "");
            sp_dist.setItemsMap(map);
            sp_dist.selectItem("全市");
        }
    }
}
