/*
 * Shows survey-progress statistics for one task, passed in as a serialized bean under the intent
 * extra EXTRA_TASK_BEAN, as a pie chart of overall completion and two bar charts, one for counts
 * and one for area or length. onCreate reads the bean and creates the repositories, initView
 * configures the charts and sets labels and the title by task type, and initData builds query
 * parameters and calls loadProgress. loadProgress fetches progress rows off the main thread, keeps
 * only the rows whose id equals the task id in surveyProgressList, and showData draws the charts
 * from that list. For task type 1 the two bar charts are redrawn from selector callbacks over a
 * three-item list, while types 2 and 3 draw fixed charts once. The progress-detail button fetches
 * the task detail, stores task state in the MyTaskManager singleton and opens either a map screen
 * or, for task type 4, a separate task screen; every subscription goes into one
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.floatingsearchview.util.Util;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.source.SurveyStatisticRepository;
import com.ixderio.agmobile.house.surveystatistic.util.DataTransformUtil;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.ITaskRepository;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.task.view.WaterTaskObjectChangeActivity;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.model.AGSelectParam;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hjq.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared state is the task bean, the filtered progress list and the three chart views; every show
 * method reads surveyProgressList and taskBean.getTaskType(), so both must be set before any chart
 * is drawn.
 */
public class TaskStatisticActivity extends AppCompatActivity {

    /**
     * Pie chart of overall progress; its centre text carries the completion percentage, because
     * slice values and entry labels are not drawn.
     */
    private PieChart pc_all_pro;
    /**
     * Count bar chart; for task type 1 it is redrawn on each count selector callback, for types 2
     * and 3 it is drawn once after loading.
     */
    private BarChart bc_pro_counts;
    /**
     * Second bar chart, showing area for task type 1 and length for types 2 and 3, with the same
     * redraw rules as the count chart.
     */
    private BarChart bc_pro_length;

    /**
     * Used only by the progress-detail button to fetch the task detail before navigating.
     */
    private ITaskRepository taskRepository;

    /**
     * Collects the statistics request and each detail request; onDestroy clears it, which disposes
     * any request still pending.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Selectors are made visible only for task type 1; the integer they report is treated as a
     * position into dictItems.
     */
    private CustomCheckView re_count_select;
    private CustomCheckView re_length_select;

    /**
     * Source of the progress rows requested in loadProgress.
     */
    private SurveyStatisticRepository mRepository;

    private TextView tv_count_label;
    private TextView tv_length_label;

    /**
     * Filled only for task type 1, in initData, with three items whose positions 0, 1 and 2 map to
     * the default, city and country charts in onCountSelected and onLengthSelected; for other
     * types it stays empty.
     */
    private List<IDictItem> dictItems = new ArrayList<>();

    /**
     * Replaced, never merged, by each successful load that leaves at least one row for this task;
     * empty until then, so drawing before a load shows all-zero charts.
     */
    private List<SurveyProgressBean> surveyProgressList = new ArrayList<>();
    /**
     * Read from the intent in initRepositories; almost every method dereferences it, so the
     * activity requires the EXTRA_TASK_BEAN extra.
     */
    private MyTaskBean taskBean;
    private TitleBar titleBar;
    private Button progressDetailButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_statistic);

        // Order matters: initRepositories sets taskBean, which initView reads for labels and
        // title, and initData must fill dictItems before the loaded rows reach showCountProgress.
        initRepositories();
        initView();
        initData();

    }

    /**
     * Binds the chart and label views, applies type-specific units and title, and wires the detail
     * button; the chart init methods run first because they look up the chart views themselves.
     */
    private void initView() {
        initPieChart();
        initCountBarChart();
        initLengthBarChart();
        re_count_select = findViewById(R.id.re_count_select);
        re_length_select = findViewById(R.id.re_length_select);
        tv_count_label = findViewById(R.id.tv_count_label);
        tv_length_label = findViewById(R.id.tv_length_label);
        titleBar = findViewById(R.id.title_bar);

        progressDetailButton = findViewById(R.id.btn_progress_detail);

        // Types 1, 2 and 3 get their own unit labels and title suffix; any other type, including
        // 4, keeps the texts set by the layout.
        if (taskBean.getTaskType() == 1) {
            tv_count_label.setText("分类进度-数量（单位：栋）");
            tv_length_label.setText("分类进度-面积（单位：万平方米）");
            titleBar.setTitleText(taskBean.getTaskName() + "（房屋统计）");
        } else if (taskBean.getTaskType() == 2) {
            tv_count_label.setText("分类进度-数量（单位：条）");
            tv_length_label.setText("分类进度-长度（单位：千米）");
            titleBar.setTitleText(taskBean.getTaskName() + "（道路统计）");
        } else if (taskBean.getTaskType() == 3) {
            tv_count_label.setText("分类进度-数量（单位：座）");
            tv_length_label.setText("分类进度-长度（单位：米）");
            titleBar.setTitleText(taskBean.getTaskName() + "（桥梁统计）");
        }

        // Fetches the task detail on every click, then routes to a screen chosen by task type.
        progressDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown as not cancelable, so both the success and the error
                // callback dismiss it.
                ProgressDialogUtil.showProgressDialog(TaskStatisticActivity.this, false);
                // Results are observed on the main thread because the callback touches dialogs,
                // toasts and starts activities.
                Disposable disposable = taskRepository.getTaskDitale(taskBean.getId())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new Consumer<ApiResult<TaskDetail>>() {
                                          @Override
                                          public void accept(ApiResult<TaskDetail> taskDetailApiResult) throws Exception {
                                              ProgressDialogUtil.dismissAll();
                                              // A null or unsuccessful result only shows a toast;
                                              // no state is stored and nothing is started.
                                              if (taskDetailApiResult != null && taskDetailApiResult.isSuccess()) {
                                                  TaskDetail taskDetail = taskDetailApiResult.getData();
                                                  String taskCoor = taskDetail.getCoor();
                                                  // The selection parameter is built from the task's
                                                  // coordinate string with an empty first argument.
                                                  AGSelectParam param = SelectParamUtil.createAGSelectParam("", taskCoor);
                                                  Intent intent = new Intent(TaskStatisticActivity.this, MainMapWebMapActivity.class);
                                                  IntentLike intentLike = IntentLike.getClearIntentLike();
                                                  // Task state is written to the MyTaskManager
                                                  // singleton, which outlives this screen, before
                                                  // either target screen is started.
                                                  MyTaskManager.getInstance().setMyTaskSelectParam(param);
                                                  MyTaskManager.getInstance().setMyTaskId(taskBean.getId());
                                                  MyTaskManager.getInstance().setStatus(taskBean.getStatus());
                                                  MyTaskManager.getInstance().setActualDate(taskBean.getActualDate());
                                                  MyTaskManager.getInstance().setMyTaskType(taskBean.getTaskType());
                                                  MyTaskManager.getInstance().setTaskDetail(taskDetail);
                                                  MyTaskManager.getInstance().setXzqdm(taskDetail.getXzqdm());
                                                  MyTaskManager.getInstance().setTaskCoor(taskCoor);
                                                  // Task type 4 goes to WaterTaskObjectChangeActivity
                                                  // with extras on its own Intent; every other type
                                                  // goes to MainMapWebMapActivity.
                                                  if (taskBean.getTaskType() != 4) {
                                                      // Add-type lists by task type: 2 gives [2], 3 gives
                                                      // [3], and every other type, including 1, gives [0,
                                                      // 1]; these extras are put on intentLike.
                                                      switch (taskBean.getTaskType()) {
                                                          case 2:
                                                              intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(2));
                                                              break;
                                                          case 3:
                                                              intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(3));
                                                              break;
                                                          default:
                                                              intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(0, 1));
                                                              break;
                                                      }
                                                      // The task type travels as a string, for example 2
                                                      // becomes "2".
                                                      intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                                                      // TaskUtil.taskCoor is a static field, so this
                                                      // coordinate stays visible to any later code reading
                                                      // it until something overwrites it.
                                                      TaskUtil.taskCoor = taskCoor;
                                                      intentLike.putExtra("EXTRA_TASKID", taskBean.getId());
                                                      intentLike.putExtra("EXTRA_TASK_STATUS", taskBean.getStatus());
                                                      intentLike.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                                                      intentLike.putExtra("EXTRA_TITLE", taskBean.getTaskName());
                                                      TaskStatisticActivity.this.startActivity(intent);//进入地图界面
                                                  } else {
                                                      // For type 4 the extras are put directly on intent1,
                                                      // with the add-type list fixed at [7].
                                                      Intent intent1 = new Intent(TaskStatisticActivity.this, WaterTaskObjectChangeActivity.class);
                                                      intent1.putExtra("EXTRA_TASKTYPE", String.valueOf(taskBean.getTaskType()));
                                                      TaskUtil.taskCoor = taskCoor;
                                                      intent1.putExtra("EXTRA_TASK_STATUS", taskBean.getStatus());
                                                      intent1.putExtra("EXTRA_TASKID", taskBean.getId());
                                                      intent1.putExtra("EXTRA_ADDTYPES", toIntegerList(7));
                                                      intent1.putExtra("EXTRA_TASKLEADERID", taskBean.getLeaderId());
                                                      intent1.putExtra("EXTRA_TITLE", taskBean.getTaskName());
                                                      TaskStatisticActivity.this.startActivity(intent1);
                                                  }
                                              } else {
                                                  ToastUtils.show("获取任务详情失败，请调整网络返回重试");
                                              }
                                          }
                                      }, e -> {
                    // Network or mapping errors show the same toast as an unsuccessful result,
                    // after the dialog is dismissed.
                    ProgressDialogUtil.dismissAll();
                    ToastUtils.show("获取任务详情失败，请调整网络返回重试");
                });
                // Registered so that onDestroy disposes a request still in flight.
                compositeDisposable.add(disposable);
            }
        });
    }

    /**
     * Boxes the varargs into an ArrayList, which is Serializable and can go into an Intent extra;
     * toIntegerList(0, 1) gives [0, 1], and no arguments give an empty list.
     */
    private static ArrayList<Integer> toIntegerList(int... ints) {
        ArrayList<Integer> res = new ArrayList<>();
        for (int intValue : ints) {
            res.add(intValue);
        }
        return res;
    }

    /**
     * Sets up the pie chart once; data, marker and centre text are supplied later by
     * showMainProgress.
     */
    private void initPieChart() {
        pc_all_pro = findViewById(R.id.pc_all_pro);
        pc_all_pro.setRotationEnabled(false);
        // Slice values are converted to percentages of the slice total by the library, but
        // showMainProgress turns value drawing off, so these percentages reach the user only where
        // the marker shows them.
        pc_all_pro.setUsePercentValues(true);
        pc_all_pro.getDescription().setEnabled(false);
        pc_all_pro.setDrawEntryLabels(false);
        // A hole radius of 66 inside a transparent circle of 69 leaves a thin ring around the
        // centre text area.
        pc_all_pro.setHoleRadius(66);
        pc_all_pro.setTransparentCircleRadius(69);
        // Extra offsets are left, top, right and bottom, leaving room above the ring and beside
        // the legend.
        pc_all_pro.setExtraOffsets(10, 20, 10, 10);
        Legend legend = pc_all_pro.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(12);
        legend.setTextSize(12);
    }

    /**
     * Configures the count chart once; zooming and scaling are off, only the left Y axis is shown,
     * and data is supplied by the show*CountChart methods.
     */
    private void initCountBarChart() {
        bc_pro_counts = findViewById(R.id.bc_pro_counts);
        bc_pro_counts.getAxisRight().setEnabled(false);
        bc_pro_counts.getDescription().setEnabled(false);
        bc_pro_counts.setDrawBarShadow(false);
        bc_pro_counts.setDrawGridBackground(false);
        bc_pro_counts.setPinchZoom(false);
        bc_pro_counts.setDoubleTapToZoomEnabled(false);
        bc_pro_counts.setHighlightFullBarEnabled(false);
        bc_pro_counts.setDrawValueAboveBar(true);
        bc_pro_counts.setExtraBottomOffset(10);
        bc_pro_counts.setFitBars(true);
        bc_pro_counts.setScaleEnabled(false);

        // The marker view is shown on the tapped bar, since highlight tinting is turned off in
        // newBarDataSet.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

        // set the marker to the bar chart
        mv.setChartView(bc_pro_counts);
        bc_pro_counts.setMarker(mv);
        XAxis xAxis = bc_pro_counts.getXAxis();
        // Granularity 1 keeps X labels on whole numbers, which are the only values the label
        // formatters name.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        // getAxisLeft is the only visible Y axis; granularity 1 keeps count ticks on whole numbers
        // and a minimum of 0 anchors bars at zero.
        YAxis yAxisRight = bc_pro_counts.getAxisLeft();
        yAxisRight.setGranularity(1f);
        yAxisRight.setGranularityEnabled(true);
        yAxisRight.setAxisMinimum(0f);

        Legend legendBarCount = bc_pro_counts.getLegend();
        legendBarCount.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legendBarCount.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legendBarCount.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legendBarCount.setDrawInside(false);
        legendBarCount.setForm(Legend.LegendForm.SQUARE);
        legendBarCount.setFormSize(12);
        legendBarCount.setTextSize(12);

        // A very large spacing between entries, with word wrap on, makes the legend break after
        // each entry instead of packing them into one row.
        legendBarCount.setXEntrySpace(Util.dpToPx(1000));
        legendBarCount.setWordWrapEnabled(true);

        // 自定义图例颜色说明、
        List<LegendEntry> list = new ArrayList<>();
        LegendEntry count1 = new LegendEntry();
        count1.formColor = ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null);
        count1.label = "未调查";
        LegendEntry count2 = new LegendEntry();
        count2.formColor = ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null);
        count2.label = "调查中";
        LegendEntry count3 = new LegendEntry();
        count3.formColor = ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null);
        count3.label = "已调查\n(包含不需要调查)";
        LegendEntry count4 = new LegendEntry();
        count4.formColor = ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null);
        count4.label = "不需要调查";
        list.add(count1);
        list.add(count2);
        list.add(count3);
        list.add(count4);
        legendBarCount.setCustom(list);

    }

    /**
     * Same setup as the count chart, except the Y axis gets no granularity, because area and
     * length values are decimals.
     */
    private void initLengthBarChart() {
        bc_pro_length = findViewById(R.id.bc_pro_length);
        bc_pro_length.getAxisRight().setEnabled(false);
        bc_pro_length.getDescription().setEnabled(false);
        bc_pro_length.setDrawBarShadow(false);
        bc_pro_length.setDrawGridBackground(false);
        bc_pro_length.setPinchZoom(false);
        bc_pro_length.setDoubleTapToZoomEnabled(false);
        bc_pro_length.setHighlightFullBarEnabled(false);
        bc_pro_length.setDrawValueAboveBar(true);
        bc_pro_length.setExtraBottomOffset(10);
        bc_pro_length.setFitBars(true);
        bc_pro_length.setScaleEnabled(false);


        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

        // set the marker to the bar chart
        mv.setChartView(bc_pro_length);
        bc_pro_length.setMarker(mv);

        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);

        // Only the minimum is fixed at 0; the maximum follows the data.
        YAxis yAxisRight = bc_pro_length.getAxisLeft();
        yAxisRight.setAxisMinimum(0f);

        Legend legendLength = bc_pro_length.getLegend();
        legendLength.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legendLength.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legendLength.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legendLength.setDrawInside(false);
        legendLength.setForm(Legend.LegendForm.SQUARE);
        legendLength.setFormSize(12);
        legendLength.setTextSize(12);

        // 自定义图例颜色说明、
        List<LegendEntry> list = new ArrayList<>();
        LegendEntry length1 = new LegendEntry();
        length1.formColor = ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null);
        length1.label = "未调查";
        LegendEntry length2 = new LegendEntry();
        length2.formColor = ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null);
        length2.label = "调查中";
        LegendEntry length3 = new LegendEntry();
        length3.formColor = ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null);
        length3.label = "已调查";
        LegendEntry length4 = new LegendEntry();
        length4.formColor = ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null);
        length4.label = "不需要调查";
        list.add(length1);
        list.add(length2);
        list.add(length3);
        legendLength.setCustom(list);

    }
    /**
     * Also reads the task bean; the activity must be started with a MyTaskBean under
     * EXTRA_TASK_BEAN, or taskBean stays null and initView fails on its first use.
     */
    private void initRepositories() {
        mRepository = new SurveyStatisticRepository();
        taskRepository = new MyTaskRepository();
        taskBean =(MyTaskBean) getIntent().getSerializableExtra("EXTRA_TASK_BEAN");
    }

    /**
     * Builds the query from the task bean; the key names, including "provice", are sent as written
     * here.
     */
    private void initData(){
        int  taskType = taskBean.getTaskType();
        HashMap<String,String> params = new HashMap();
        // The type is sent as text, for example 3 becomes "3".
        params.put("taskType",taskType+"");
        params.put("provice",taskBean.getProvince());
        params.put("city",taskBean.getCity());
        params.put("district",taskBean.getXzqdm());
        // Only task type 1 gets selector items, added in the order all, city, country so that
        // positions 0, 1 and 2 line up with the selection switches.
        if (taskType == 1){
            DictItem allItem = new DictItem();
            DictItem cityItem = new DictItem();
            DictItem countryItem = new DictItem();
            allItem.setLabel("全部");
            cityItem.setLabel("城镇");
            countryItem.setLabel("农村");
            dictItems.add(allItem);
            dictItems.add(cityItem);
            dictItems.add(countryItem);
        }

        // The charts are drawn from the loading callback, not here.
        loadProgress(params);
    }

    private void loadProgress(HashMap<String, String> params) {
        // A non-cancelable dialog covers the request; both callbacks dismiss it.
        ProgressDialogUtil.showProgressDialog(this,"正在统计",false);
        Disposable disposable = mRepository.getTaskProgressData(params )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onProgressLoaded(result ),e -> onProgressError(e));
        compositeDisposable.add(disposable );
    }

    /**
     * Keeps only rows whose id equals the task id; for example, rows with ids A, B, A and task id
     * A leave two rows to be summed.
     */
    private void onProgressLoaded(ApiResult<List<SurveyProgressBean>> result) throws Exception{
        ProgressDialogUtil.dismissAll();
        // A failed result or null data shows a toast and leaves the old list and charts untouched.
        if (!result.isSuccess() || result.getData() == null) {
            ToastUtils.show("获取统计信息失败");
            return;
        }
        List<SurveyProgressBean> tmp = new ArrayList<>();
        for (SurveyProgressBean bean:result.getData()){
            if (StringUtil.isTwoStringEqual(bean.getId(),taskBean.getId())){
                tmp.add(bean);
            }
        }
        // When no row matches, a toast is shown and the charts are not drawn.
        if (tmp.isEmpty()){
            ToastUtils.show("该任务没有统计信息");
            return;
        }
        // The list is replaced before showData, because every chart method reads this field.
        surveyProgressList = tmp;
        showData();
    }

    /**
     * Static because it touches no instance state; it dismisses the dialog and reports the failure
     * by toast.
     */
    private static void onProgressError(Throwable throwable)  throws Exception {
        ProgressDialogUtil.dismissAll();
        throwable.printStackTrace();
        ToastUtils.show("获取统计信息失败");
    }

    /**
     * Draws the count chart for every type, although showCountProgress draws nothing for type 4;
     * the pie and the second bar chart are skipped for type 4.
     */
    private void showData(){

        showCountProgress();
        if (taskBean.getTaskType() != 4){
            showMainProgress();
            showMjOrLenProgress();
        }

    }

    /**
     * 显示主要进度统计
     */
    private void showMainProgress(){
        // Totals are summed over every filtered row; for type 1 they combine the city and country
        // fields, for other types the plain undo, doing and done fields.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int xcdcCount = 0;
        String centerText = "0.00%";
        for (SurveyProgressBean surveyProgressBean : surveyProgressList) {
            if (taskBean.getTaskType() == 1){
                // For type 1, undo adds three fields per row, while doing and done each add a city
                // and a country field.
                undoCount += surveyProgressBean.getUndocityzzcount()+surveyProgressBean.getUndocityfzzcount()+surveyProgressBean.getUndocountrycount();
                doingCount += surveyProgressBean.getCountrydoing()+surveyProgressBean.getCitydoing();
                doneCount += surveyProgressBean.getCountrydone()+surveyProgressBean.getCitydone();
                xcdcCount += surveyProgressBean.getDonexcdcqk0();
            }else {
                undoCount += surveyProgressBean.getUndo();
                doingCount += surveyProgressBean.getDoing();
                doneCount += surveyProgressBean.getDone();
                xcdcCount += surveyProgressBean.getDonexcdcqk0();
            }
        }
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(undoCount,"未调查"));
        entries.add(new PieEntry(doingCount,"调查中"));
        entries.add(new PieEntry(doneCount,"已调查"));

        // The fourth slice uses getDonexcdcqk0 for every task type.
        entries.add(new PieEntry(xcdcCount, "不需要调查"));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

        PieData data = new PieData(dataSet);
        // Values on slices are off; the numbers appear only in the marker and in the centre text.
        data.setDrawValues(false);

        // The total covers the first three slices only; for example, undo 8, doing 3, done 10 and
        // a fourth value of 1 give a total of 21.
        int totalCount = undoCount+doingCount+doneCount;
        // The marker gets the same three-slice total.
        MyPieMarkView mv = new MyPieMarkView(this, R.layout.custom_marker_view, totalCount);
        mv.setChartView(pc_all_pro);
        pc_all_pro.setMarker(mv);

        // The percentage is computed from doneCount and totalCount, with the initial "0.00%"
        // passed as the third argument; a newline and a label are appended so the centre text has
        // two lines.
        centerText = DataTransformUtil.transformPercent(doneCount,totalCount,centerText) + "\n完成率";
        pc_all_pro.setCenterText(centerText);
        pc_all_pro.setCenterTextSize(26);

        pc_all_pro.setData(data);
        // The Y animation runs for 1200 ms; invalidate requests the redraw with the new data.
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();

    }

    /**
     * 显示分类进度-数量
     */
    private void showCountProgress(){
        // Type 1 shows the selector and hands it dictItems and a callback; types 2 and 3 draw
        // fixed charts; any other type leaves the count chart empty.
        if (taskBean.getTaskType() == 1){
            re_count_select.setVisibility(View.VISIBLE);
            // The selector's value is cast to int and used as a position into dictItems.
            re_count_select.initSelectData(dictItems, e -> onCountSelected((int)e) );
        }else if (taskBean.getTaskType() == 2){
            showRoadCountChart();
        }else if (taskBean.getTaskType() == 3){
            showBridgeCountChart();
        }
    }

    /**
     * Position 1 draws the city chart, 2 the country chart, and any other value, including 0 for
     * all, the default chart.
     */
    private void onCountSelected(int position){
        switch (position){
            case 1:
                showCityCountChart();
                break;
            case 2:
                showCountryCountChart();
                break;
            default:
                showDefaultCountChart();
                break;
        }
    }


    /**
     * 显示道路数量统计-柱状图
     */
    private void showRoadCountChart(){
        // Sums the plain counters over all rows and draws four bars at x = 1 to 4 in the legend's
        // order.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int donexcdcCount = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoCount += s.getUndo();
            doingCount += s.getDoing();
            doneCount += s.getDone();
            donexcdcCount += s.getDonexcdcqk0();
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, undoCount,"未调查"));
        entries.add(new BarEntry(2f, doingCount,"调查中"));
        entries.add(new BarEntry(3f, doneCount,"已调查(包含不需要调查)"));
        entries.add(new BarEntry(4f, donexcdcCount,"不需要调查"));

        // Colors are assigned by entry index, so the order of setColors must match the order of
        // the entries above.
        BarDataSet dataSet = newBarDataSet(entries,"");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

            BarData data = new BarData(dataSet);
        // A width of 0.5 X units leaves a gap between bars placed one unit apart.
        data.setBarWidth(0.5f);

        // No clear is needed here because this chart is drawn once for types 2 and 3.
        bc_pro_counts.setData(data);
        XAxis xAxis = bc_pro_counts.getXAxis();
        // Labels sit under whole X values; a minimum of 0 leaves space left of bar 1, and the
        // formatter returns an empty string for 0 and any other value.
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override

            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else if(value == 4f){
                    return "不需要调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 显示桥梁数量统计-柱状图
     */
    private void showBridgeCountChart(){
        // Same totals and layout as the road chart; only the value formatter differs.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int donexcdcCount = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoCount += s.getUndo();
            doingCount += s.getDoing();
            doneCount += s.getDone();
            donexcdcCount += s.getDonexcdcqk0();
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, undoCount,"未调查"));
        entries.add(new BarEntry(2f, doingCount,"调查中"));
        entries.add(new BarEntry(3f, doneCount,"已调查(包含不需要调查)"));
        entries.add(new BarEntry(4f, donexcdcCount,"不需要调查"));

        BarDataSet dataSet = newBarDataSet(entries,"");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

        BarData data = new BarData(dataSet);
        // Bar values are printed as whole numbers, for example 12.0 becomes "12".
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(Math.round(value));
            }
        });
        data.setBarWidth(0.5f);

        bc_pro_counts.setData(data);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else if(value == 4f){
                    return "不需要调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 显示城镇数量-柱状图
     */
    private void showCityCountChart(){
        // Draws two data sets grouped at x = 1 and 2: residential and non-residential counts, each
        // with a doing bar and a done bar; no undo bar is drawn.
        int cityCountryDoing = 0;
        int cityCountryDone = 0;
        int cityFCountryDoing = 0;
        int cityFCountryDone = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            cityCountryDoing += s.getDoingcityzzcount();
            cityFCountryDoing += s.getDoingcityfzzcount();
            cityCountryDone += s.getDonecityzzcount();
            cityFCountryDone += s.getDonecityfzzcount();
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f,cityCountryDoing,"城镇住宅调查中"));
        entries.add(new BarEntry(2f,cityCountryDone,"城镇住宅已调查"));

        BarDataSet set1 = newBarDataSet(entries, "");
        // Both sets use the same two colors by entry index, so within each group the doing and
        // done bars are told apart by color.
        set1.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        ArrayList<BarEntry> entries2 = new ArrayList<>();
        entries2.add(new BarEntry(1f, cityFCountryDoing,"城镇非住宅调查中"));
        entries2.add(new BarEntry(2f, cityFCountryDone,"城镇非住宅已调查"));
        BarDataSet set2 = newBarDataSet(entries2, "");
        set2.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});
        BarData data = new BarData(set1, set2);

        // Bar values are printed as whole numbers.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + Math.round(value);
            }
        });
        // Clearing first drops whatever chart was on screen, since the selector can switch between
        // grouped and single-set layouts.
        bc_pro_counts.clear();
        bc_pro_counts.setData(data);
        // The bar width is set after setData through getBarData and before getGroupWidth and
        // groupBars, which both use the current width.
        bc_pro_counts.getBarData().setBarWidth(0.40f);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(true);
        // With bar width 0.40, group width = 0.08 + 2 × (0.40 + 0.06) = 1.0, so each group spans
        // exactly one X unit.
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float xMin = 1;
        // Because labels are centred, the label for value 1 is drawn in the middle of the first
        // group and the label for 2 in the middle of the second.
        xAxis.setAxisMinimum(xMin);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "调查中";
                }else if(value == 2f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        // Axis maximum = group width × 2 groups + xMin = 1.0 × 2 + 1 = 3, so both groups fit
        // between 1 and 3.
        xAxis.setAxisMaximum(bc_pro_counts.getBarData().getGroupWidth(groupSpace, barSpace) * 2 + xMin);
        // groupBars moves the bars of both sets side by side starting at xMin, which is why the
        // axis limits are computed first from the same spacing values.
        bc_pro_counts.groupBars(xMin, groupSpace, barSpace);
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 显示农村数量统计-柱状图
     */
    private void showCountryCountChart(){
        // Same grouped layout as the city chart, using the country residential and non-residential
        // fields.
        int countryCountryDoing = 0;
        int countryCountryDone = 0;
        int countryFCountryDoing = 0;
        int countryFCountryDone = 0;
        int countryCountryUndo = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            countryCountryDoing += s.getDoingcountryzzcount();
            countryFCountryDoing += s.getDoingcountryfzzcount();
            countryCountryDone += s.getDonecountryzzcount();
            countryFCountryDone += s.getDonecountryfzzcount();
            countryCountryUndo += s.getUndocountrycount();
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, countryCountryDoing,"农村住宅调查中"));
        entries.add(new BarEntry(2f, countryCountryDone,"农村住宅已调查"));

        BarDataSet set1 = newBarDataSet(entries, "");
        set1.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        ArrayList<BarEntry> entries2 = new ArrayList<>();
        entries2.add(new BarEntry(1f, countryFCountryDoing,"农村非住宅调查中"));
        entries2.add(new BarEntry(2f, countryFCountryDone,"农村非住宅已调查"));

        BarDataSet set2 = newBarDataSet(entries2, "");
        set2.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        BarData data = new BarData(set1, set2);

        bc_pro_counts.clear();
        bc_pro_counts.setData(data);
        bc_pro_counts.getBarData().setBarWidth(0.40f);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(true);
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float xMin = 1;
        xAxis.setAxisMinimum(xMin);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "调查中";
                }else if(value == 2f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        xAxis.setAxisMaximum(bc_pro_counts.getBarData().getGroupWidth(groupSpace, barSpace) * 2 + xMin);
        bc_pro_counts.groupBars(xMin, groupSpace, barSpace);
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 默认显示数量分类统计
     */
    private void showDefaultCountChart(){
        // Draws the same four totals as the pie for type 1, as a single data set with bars at x =
        // 1 to 4.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int useless = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoCount += s.getUndocityzzcount()+s.getUndocityfzzcount()+s.getUndocountrycount();
            doingCount += s.getCountrydoing()+s.getCitydoing();
            doneCount += s.getCountrydone()+s.getCitydone();
            useless += s.getDonexcdcqk0();
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, undoCount,"未调查"));
        entries.add(new BarEntry(2f, doingCount,"调查中"));
        entries.add(new BarEntry(3f, doneCount,"已调查(包含不需要调查)"));
        entries.add(new BarEntry(4f, useless,"不需要调查"));

        BarDataSet dataSet = newBarDataSet(entries,"");

        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

        BarData data = new BarData(dataSet);

        // Clearing removes a grouped chart that may still be showing.
        bc_pro_counts.clear();
        bc_pro_counts.setData(data);

        // Setting the width after setData still applies, because the chart holds this same data
        // object.
        data.setBarWidth(0.5f);

        XAxis xAxis = bc_pro_counts.getXAxis();
        // Resets the settings a grouped chart may have left behind: centred labels go off, and the
        // explicit maximum of 5 replaces a grouped maximum of 3 that would cut off bar 4.
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(5f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else if(value == 4f){
                    return "不需要调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * Mirrors showCountProgress for the second bar chart: a selector for type 1, fixed length
     * charts for types 2 and 3, nothing for other types.
     */
    private void showMjOrLenProgress(){
        if (taskBean.getTaskType() == 1){
            re_length_select.setVisibility(View.VISIBLE);
            re_length_select.initSelectData(dictItems, e -> onLengthSelected((int)e));
        }else if (taskBean.getTaskType() == 2){
            showRoadLengthChart();
        }else if (taskBean.getTaskType() == 3){
            showBridgeLengthChart();
        }
    }

    /**
     * Uses the same position mapping as onCountSelected: 1 city, 2 country, anything else the
     * default chart.
     */
    private void onLengthSelected(int position){
        switch (position){
            case 1:
                showCityLengthChart();
                break;
            case 2:
                showCountryLengthChart();
                break;
            default:
                showDefaultLengthChart();
                break;
        }
    }

    /**
     * 显示道路长度统计
     */
    private void showRoadLengthChart(){
        // Sums three length fields with DataTransformUtil.plusFloatValue, then passes each total
        // through getFloatScale with 2 before drawing three bars; no not-needed bar is drawn.
        float undoLength = 0;
        float doingLength = 0;
        float doneLength = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoLength = DataTransformUtil.plusFloatValue(undoLength , s.getUndodczc());
            doingLength = DataTransformUtil.plusFloatValue(doingLength,s.getDoingdczc());
            doneLength = DataTransformUtil.plusFloatValue(doneLength,s.getDonedczc());
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScale( undoLength ,2),"未调查"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScale(doingLength,2),"调查中"));
        entries.add(new BarEntry(3f, DataTransformUtil.getFloatScale(doneLength,2),"已调查"));

        BarDataSet dataSet = newBarDataSet(entries,"");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null));

        BarData data = new BarData(dataSet);
        // Delegating to super keeps the library's default value text.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        data.setBarWidth(0.5f);

        // Drawn once for type 2, so no clear is done before setData.
        bc_pro_length.setData(data);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    /**
     * 显示桥梁长度统计
     */
    private void showBridgeLengthChart(){
        // Uses the same fields and layout as the road length chart.
        float undoLength = 0;
        float doingLength = 0;
        float doneLength = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoLength = DataTransformUtil.plusFloatValue(undoLength,s.getUndodczc());
            doingLength = DataTransformUtil.plusFloatValue(doingLength,s.getDoingdczc());
            doneLength = DataTransformUtil.plusFloatValue(doneLength,s.getDonedczc());
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScale(undoLength,2),"未调查"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScale(doingLength,2),"调查中"));
        entries.add(new BarEntry(3f, DataTransformUtil.getFloatScale(doneLength,2),"已调查"));

        BarDataSet dataSet = newBarDataSet(entries,"");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null));
        BarData data = new BarData(dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        // Bars sit at x = 1 to 3 with width 0.5, and X labels name those three positions.
        data.setBarWidth(0.5f);
        bc_pro_length.setData(data);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }
    /**
     * 显示城镇面积统计
     */
    private void showCityLengthChart(){
        // Sums the city residential and non-residential area fields and draws them as two grouped
        // sets, doing and done, each total passed through getFloatScaleDiv with 2 rather than the
        // getFloatScale used for roads and bridges.
        float cityResidenceDoing = 0;
        float cityResidenceDone = 0;
        float cityNonResidenceDoing = 0;
        float cityNonResidenceDone = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            cityResidenceDoing = DataTransformUtil.plusFloatValue(cityResidenceDoing,s.getDoingcityzzdcmj());
            cityNonResidenceDoing = DataTransformUtil.plusFloatValue(cityNonResidenceDoing,s.getDoingcityfzzdcmj());
            cityResidenceDone = DataTransformUtil.plusFloatValue(cityResidenceDone,s.getDonecityzzdcmj());
            cityNonResidenceDone = DataTransformUtil.plusFloatValue(cityNonResidenceDone,s.getDonecityfzzdcmj());
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(cityResidenceDoing,2),"城镇住宅调查中"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(cityResidenceDone,2),"城镇住宅已调查"));
        BarDataSet set1 = newBarDataSet(entries, "");
        set1.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});
        ArrayList<BarEntry> entries2 = new ArrayList<>();
        entries2.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(cityNonResidenceDoing,2),"城镇非住宅调查中"));
        entries2.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(cityNonResidenceDone,2),"城镇非住宅已调查"));
        BarDataSet set2 = newBarDataSet(entries2, "");
        set2.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});
        BarData data = new BarData(set1, set2);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        // Clearing matters because the selector can swap between this grouped layout and the
        // single-set default.
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        bc_pro_length.getBarData().setBarWidth(0.40f);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(true);
        // Same geometry as the grouped count charts: groups of width 1.0 from x = 1, axis maximum
        // 3.
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float xMin = 1;
        xAxis.setAxisMinimum(xMin);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "调查中";
                }else if(value == 2f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        // The maximum is computed after the bar width is set, because getGroupWidth depends on it.
        xAxis.setAxisMaximum(bc_pro_length.getBarData().getGroupWidth(groupSpace, barSpace) * 2 + xMin);
        bc_pro_length.groupBars(xMin, groupSpace, barSpace);
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    /**
     * 显示农村面积统计
     */
    private void showCountryLengthChart(){
        // Country version of the grouped area chart, using the country residential and
        // non-residential fields.
        float countryResidenceDoing = 0;
        float countryResidenceDone = 0;
        float countryNonResidenceDoing = 0;
        float countryNonResidenceDone = 0;
        float countryUndo = 0 ;
        for (SurveyProgressBean s : surveyProgressList) {
            countryResidenceDoing = DataTransformUtil.plusFloatValue( countryResidenceDoing,s.getDoingcountryzzdcmj());
            countryNonResidenceDoing = DataTransformUtil.plusFloatValue( countryNonResidenceDoing,s.getDoingcountryfzzdcmj());
            countryResidenceDone = DataTransformUtil.plusFloatValue( countryResidenceDone,s.getDonecountryzzdcmj());
            countryNonResidenceDone = DataTransformUtil.plusFloatValue( countryNonResidenceDone,s.getDonecountryfzzdcmj());
            countryUndo = DataTransformUtil.plusFloatValue( countryUndo,s.getUndocountrydcmj());
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(countryResidenceDoing,2),"农村住宅调查中"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(countryResidenceDone,2),"农村住宅已调查"));
        BarDataSet set1 = newBarDataSet(entries, "");
        set1.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});
        ArrayList<BarEntry> entries2 = new ArrayList<>();
        entries2.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(countryNonResidenceDoing,2),"农村非住宅调查中"));
        entries2.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(countryNonResidenceDone,2),"农村非住宅已调查"));
        BarDataSet set2 = newBarDataSet(entries2, "");
        set2.setColors(new int[]{ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});
        BarData data = new BarData(set1, set2);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        bc_pro_length.getBarData().setBarWidth(0.40f);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(true);
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float xMin = 1;
        xAxis.setAxisMinimum(xMin);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "调查中";
                }else if(value == 2f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        xAxis.setAxisMaximum(bc_pro_length.getBarData().getGroupWidth(groupSpace, barSpace) * 2 + xMin);
        bc_pro_length.groupBars(xMin, groupSpace, barSpace);
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    /**
     * 显示默认面积统计
     */
    private void showDefaultLengthChart(){
        // Each plusFloatValue call here adds several fields per row to the running total: three
        // undo fields, and two each for doing and done.
        float undoLength = 0;
        float doingLength = 0;
        float doneLength = 0;
        for (SurveyProgressBean s : surveyProgressList) {
            undoLength = DataTransformUtil.plusFloatValue( undoLength,s.getUndocityzzdcmj(),s.getUndocityfzzdcmj(),s.getUndocountrydcmj());
            doingLength = DataTransformUtil.plusFloatValue( doingLength,s.getCitydoingdcmj(),s.getCountrydoingdcmj());
            doneLength = DataTransformUtil.plusFloatValue( doneLength,s.getCitydonedcmj(),s.getCountrydonedcmj());

        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Each total is passed through getFloatScaleDiv with 2, as in the grouped area charts.
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(undoLength,2),"未调查"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doingLength,2),"调查中"));
        entries.add(new BarEntry(3f, DataTransformUtil.getFloatScaleDiv(doneLength,2),"已调查"));

        BarDataSet dataSet = newBarDataSet(entries,"");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null));
        BarData data = new BarData(dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        // Clearing drops a grouped chart that may still be showing.
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        data.setBarWidth(0.5f);

        XAxis xAxis = bc_pro_length.getXAxis();
        // Resets a grouped layout: centring off and a fixed range of 0 to 4, which leaves a margin
        // around the three bars at 1, 2 and 3.
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(4f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f){
                    return "未调查";
                }else if(value == 2f){
                    return "调查中";
                }else if(value == 3f){
                    return "已调查";
                }else {
                    return "";
                }
            }
        });
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes every pending request, so a late response no longer dismisses dialogs
        // or draws on this screen's charts.
        super.onDestroy();
        compositeDisposable.clear();
    }

    /**
     * Every bar chart builds its data sets here: the set gets an empty label and highlight alpha
     * 0, so a tapped bar is not tinted while the marker view still shows its value.
     */
    protected BarDataSet newBarDataSet(ArrayList<BarEntry> valueEntry,String label){
        BarDataSet barDataSet = new BarDataSet(valueEntry, "");
        barDataSet.setHighLightAlpha(0);
        return barDataSet;
    }
}
