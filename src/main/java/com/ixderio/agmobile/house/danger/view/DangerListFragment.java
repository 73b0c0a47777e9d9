/*
 * Shows one page of a tabbed list of DangerListBean records: loadDatas turns the filter map into
 * request parameters with parseFilterParams, fetches a page from DangerRepository, and puts the
 * reported total on the tab badge. A plain click opens a detail form. A long press, allowed only
 * for a QC user viewing xzStatus "3", switches to a multi-select mode whose footer button
 * withdraws up to 20 records in one request. The fragment works with its host DangerListActivity
 * in both directions: it forwards tab clicks, refreshes and filter loads to the activity, and the
 * activity drives it back through changeRgTab, setOtherFilterChange and setInit. A RefreshListEven
 * on the EventBus, which withdraw posts itself on success, makes every registered list reload.
 */
package com.ixderio.agmobile.house.danger.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerListBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.source.IDangerRepository;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.agmobile.house.task.source.OfflineUseDateRepository;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.uploadfacility.source.local.PhotoLocalDataSource;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DangerListFragment extends BaseViewListFragment<DangerListBean> {
    /**
     * Result code that a launched screen returns to make onActivityResult reload this list.
     */
    public static final int REFRESH_LIST = 220;
    /**
     * Built only when mStatus is 0, because only then is the header inflated, so it stays null on
     * other pages and changeRgTab checks for that.
     */
    RadioGroup tabRadioGroup;
    protected IDangerRepository mRepository;
    private Context mContext;
    /**
     * Status code sent with every list request and passed to the adapter; 0 also turns on the tab
     * header, and 2 lets onItemClick pick the look-back form type.
     */
    private int mStatus = 0;
    private int mDangerType = DangerConstant.DANGERTYPE_YHPC;
    /**
     * Index of this page inside the host activity, handed back in loadDatasOtherPage and onRefresh
     * so the activity knows which page the call came from.
     */
    private int mPage = 0;
    /**
     * Withdraw selection is allowed only when this equals "3"; loadDatas also sends it as the
     * xzstatus filter when the filter map has none.
     */
    private String xzStatus = "";
    private PhotoLocalDataSource photoDataSource;
    private String loginName;
    private String mTaskId;
    private TaskDetail taskDetail;
    /**
     * Starts true and is cleared by the first loadDatas; the host can read it or set it back
     * through isFirstTime and setFirstTime.
     */
    private boolean firstTime = true;
    /**
     * While true, item clicks toggle selection instead of opening a detail form and the withdraw
     * footer is visible; exitSelectMode is the only place that clears it.
     */
    private boolean selectMode;
    private Button cancelButton;
    private Button submitButton;
    private View footerContainer;
    /**
     * Upper limit on selected rows, enforced in onItemClick and shown in the button label as the
     * denominator, for example "撤回(3/20)".
     */
    private int maxSelectCount = 20;
    /**
     * Count of selected rows kept by hand next to the beans' selected flags; onItemLongClick
     * raises it from 0 to 1 and exitSelectMode sets it back to 0.
     */
    private int selectedCount;
    private AttributesLocalDataSource attributesDataSource;
    /**
     * Holds the withdraw subscription so onDestroy can drop it and a late result does not touch a
     * destroyed fragment.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Rebuilt from the adapter's selected flags on each submit press and read by withdraw to build
     * the id list.
     */
    private List<DangerListBean> selectedBeans = new ArrayList<>();
    OfflineUseDateRepository offlineUseDateRepository = new OfflineUseDateRepository();

    // 其他页面的筛选条件改变了的话，会重新加载其他页面的数据
    private boolean otherFilterChange = false;
    // 用于标识当前页面是否处于初始化状态（尚未加载过数据）
    private boolean isInit = true;

    /**
     * Area code taken from the last filter map that carried an xzqdm key; withdraw sends it with
     * the ids, and it is still null if no load has had that key.
     */
    private String mXzqdm;

    /**
     * Same as the full overload with an empty xzStatus, so the long-press withdraw mode never
     * turns on for these pages.
     */
    public static DangerListFragment newInstance(int dangerStatus, String areaCode, int dangerType, int pageIndex) {
        return newInstance(dangerStatus, "", areaCode, dangerType, pageIndex);
    }

    /**
     * Stores the arguments in a Bundle so they survive re-creation; initArguments reads the same
     * keys back, so a key renamed here must be renamed there as well.
     */
    public static DangerListFragment newInstance(int dangerStatus, String xzStatus, String areaCode, int dangerType, int pageIndex) {
        DangerListFragment fragment = new DangerListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", dangerStatus);
        bundle.putString("xzstatus", xzStatus);
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page", pageIndex);
        bundle.putInt("EXTRA_DANGERTYPE", dangerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs the base view creation first; the repository and local data sources are created
        // afterwards, and the task and user details are read from the singleton managers at this
        // point.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRepository = new DangerRepository();
        attributesDataSource = new AttributesLocalDataSource();
        photoDataSource = new PhotoLocalDataSource();

        mTaskId = MyTaskManager.getInstance().getMyTaskId();

        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();

        taskDetail = MyTaskManager.getInstance().getTaskDetail();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // The defaults apply only when a key is absent; newInstance always writes all of these
        // keys.
        mStatus = getArguments().getInt("status", 1);
        xzStatus = getArguments().getString("xzstatus");
        mDangerType = getArguments().getInt("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_YHPC);
        mPage = getArguments().getInt("page", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        // Only the status-0 page gets the header with four radio tabs, and each tab sends the
        // group's checked id to DangerListActivity.rgChangeListen. This cast requires the host to
        // be that activity.
        if (mStatus == 0) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.view_danger_listhead, head_container, false);
            head_container.addView(headView);
            tabRadioGroup = (RadioGroup) headView.findViewById(R.id.rg_tab);
            headView.findViewById(R.id.rb_nczz).setOnClickListener(v -> {
                int checkedId = tabRadioGroup.getCheckedRadioButtonId();
                ((DangerListActivity) getActivity()).rgChangeListen(checkedId);
            });
            headView.findViewById(R.id.rb_ncfzz).setOnClickListener(v -> {
                int checkedId = tabRadioGroup.getCheckedRadioButtonId();
                ((DangerListActivity) getActivity()).rgChangeListen(checkedId);
            });
            headView.findViewById(R.id.rb_czzz).setOnClickListener(v -> {
                int checkedId = tabRadioGroup.getCheckedRadioButtonId();
                ((DangerListActivity) getActivity()).rgChangeListen(checkedId);
            });
            // Does the same as the three listeners above, through the helper method.
            headView.findViewById(R.id.rb_czfzz).setOnClickListener(v -> {
                notifyTabChanged(v);
            });
        }

        // The footer holds the withdraw and cancel buttons; it stays hidden until onItemLongClick
        // shows it and exitSelectMode hides it again.
        footerContainer = findViewById(R.id.footer_container);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setText("撤回");
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectMode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from the adapter rows each time, so beans picked on an
                // earlier press and since cleared are not sent.
                selectedBeans.clear();
                List<DangerListBean> beans = mAdapter.getDatas();
                // 获取选中的数据
                for (DangerListBean bean : beans) {
                    if (bean.isSelected()) {
                        selectedBeans.add(bean);
                    }
                }

                // A confirmation dialog comes before the request; its negative button does nothing
                // and leaves select mode on, and an empty selection only shows a toast.
                if (!ListUtil.isEmpty(selectedBeans)) {
                    DialogUtil.MessageBox(getActivity(), "提示", "撤回后，此次修改的指标内容将不再记录，请确认是否撤回！", "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            withdraw();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    ToastUtil.shortToast(getActivity(), "请选择要撤回的数据");
                }
            }
        });

    }

    /**
     * Sends the header group's checked id to the host activity; it uses tabRadioGroup, so it only
     * works on the status-0 page where the header exists.
     */
    private void notifyTabChanged(View v) {
        int checkedId = tabRadioGroup.getCheckedRadioButtonId();
        ((DangerListActivity) getActivity()).rgChangeListen(checkedId);
    }

    /**
     * Sends the selected ids as one comma-joined string together with mXzqdm and shows a modal
     * progress dialog until the result arrives. Either way the dialog is dismissed; only success
     * leaves select mode.
     */
    private void withdraw() {
        ProgressDialogUtil.showProgressDialog(getContext(), "正在撤回，请耐心等待", false);
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the ids with commas between them and none at the end, so ids 12 and 15 give
        // "12,15".
        for (int i = 0; i < selectedBeans.size(); i++) {
            if (i != 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(selectedBeans.get(i).getId());
        }
        Disposable disposable = mRepository.withdraw(stringBuilder.toString(), mXzqdm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<String>>() {
                    @Override
                    public void accept(ApiResult<String> result) throws Exception {
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        if (result != null && result.isSuccess()) {
                            // Sets result 1 on the host activity for whoever started it; the
                            // posted event reloads this list and any other registered list
                            // fragment through onReceiveRecallDialogEvent.
                            getActivity().setResult(1);
                            EventBus.getDefault().post(new RefreshListEven());
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "撤回成功");
                            exitSelectMode();
                        } else {
                            // A null result or a failed result without a message falls back to
                            // asking the user to retry.
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "撤回失败:" + ((result != null && result.getMessage() != null) ? result.getMessage() : "请重试"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        if (ProgressDialogUtil.isShowing()) {
                            ProgressDialogUtil.dismissProgressDialog();
                        }
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "撤回失败:");
                    }
                });
        compositeDisposable.add(disposable);
    }


    /**
     * Puts the list back in normal mode by clearing every bean's selected flag, the adapter's
     * select mode, the selection list and the counter, then redraws. loadDatas also calls it
     * whenever page 1 loads successfully.
     */
    private void exitSelectMode() {
        selectMode = false;
        footerContainer.setVisibility(View.GONE);
        for (DangerListBean bean : mDatas) {
            bean.setSelected(false);
        }
        ((DangerListAdapter) mAdapter).setSelectMode(false);
        mAdapter.newNotifyDataSetChanged();
        selectedBeans.clear();
        selectedCount = 0;
    }

    @Override
    protected BaseViewListAdapter<DangerListBean> initAdapter() {
        // The adapter is given the same type and statuses as this fragment so that each row is
        // drawn for this page.
        return new DangerListAdapter(getContext(), mDangerType, mStatus, xzStatus);
    }

    @Override
    protected Observable<ApiResult<List<DangerListBean>>> loadDatas(final int pageIndex, int pageSize, Map<String, String> filterParams) {

        // A load after the first one on this page is also sent to the host, with the same filters,
        // so the other pages can reload; a load started while otherFilterChange is set is not sent
        // on, and the flag is cleared below so the next one is. The host gets the map before
        // parseFilterParams, which then changes that same map in place.
        if (!isInit && !otherFilterChange) {
            ((DangerListActivity) getActivity()).loadDatasOtherPage(mPage, filterParams);
        }
        firstTime = false;
        otherFilterChange = false;
        isInit = false;
        Map<String, String> filterParams_ = parseFilterParams(filterParams);

        // parseFilterParams has already moved any xzstatus_view value into xzstatus, so a filter
        // chosen in the view wins over this fragment's own xzStatus.
        if (!filterParams_.containsKey("xzstatus") && StringUtil.isNotNull(xzStatus)) {
            filterParams_.put("xzstatus", xzStatus);
        }

        if (filterParams_.containsKey("xzqdm")) {
            mXzqdm = filterParams_.get("xzqdm");
        }

        // observeOn comes before map, so the badge update and exitSelectMode inside the function
        // run on the main thread.
        return mRepository.getDangerFacList(pageIndex, pageSize, mStatus, filterParams_)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ApiResult<List<DangerListBean>>, ApiResult<List<DangerListBean>>>() {
                    @Override
                    public ApiResult<List<DangerListBean>> apply(ApiResult<List<DangerListBean>> listApiResult) throws Exception {

                        List<DangerListBean> datas = listApiResult.getData();

                        if (listApiResult.isSuccess() && datas != null) {
                            PageInfo pageInfo = listApiResult.getPageInfo();
                            if (pageInfo != null) {
                                // The badge shows the server's total count, not the number of rows
                                // loaded so far; a failed or empty-data response shows 0.
                                updateTabBadge(pageInfo.total);
                            }
                            // A successful reload of the first page replaces the rows, so any
                            // selection held on the old rows is dropped.
                            if (pageIndex == 1) {
                                exitSelectMode();
                            }
                        } else {
                            updateTabBadge(0);
                        }

                        return listApiResult;
                    }
                });
    }

    /**
     * Writes the total as text on this page's tab through the base class.
     */
    private void updateTabBadge(int totalCount) {
        setTabBadge(String.valueOf(totalCount));
    }


    /**
     * Reads the string as epoch milliseconds and formats only the year in the device's default
     * time zone; a null or empty input gives "", and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public String getYearByTimestampString(String timeString) {
        if (StringUtil.isNull(timeString)) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
        String date = sdf.format(new Date(Long.parseLong(timeString)));
        return date;
    }

    /**
     * 解析过滤参数：将以逗号分隔的区间参数拆分为起止参数，多选参数转换为JSON
     */
    protected Map<String, String> parseFilterParams(Map<String, String> filterParams) {
        // Each range filter is read, removed, then written back as separate start and end keys. A
        // side that is empty or exactly "0" is left out, so "0,1700" gives only endTime=1700.
        // String.split drops trailing empty pieces, so "5," gives only startTime=5, ",5" gives
        // only endTime=5, and "," gives neither.
        String time = filterParams.get("time");
        filterParams.remove("time");

        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split(",");
            if (times.length >= 2) {
                if (!StringUtil.isEmpty(times[0]) && !StringUtil.isTwoStringEqual("0", times[0])) {
                    filterParams.put("startTime", times[0]);
                }

                if (!StringUtil.isEmpty(times[1]) && !StringUtil.isTwoStringEqual("0", times[1])) {
                    filterParams.put("endTime", times[1]);
                }
            } else {
                if (times.length == 1 && !StringUtil.isEmpty(times[0]) && !StringUtil.isTwoStringEqual("0", times[0])) {
                    filterParams.put("startTime", times[0]);
                }
            }
        }

        // The build-time range follows the same rules as time but writes buildTimeStart and
        // buildTimeEnd.
        String buildTime = filterParams.get("buildTime");
        filterParams.remove("buildTime");
        if (!TextUtils.isEmpty(buildTime)) {
            String[] buildTimes = buildTime.split(",");
            if (buildTimes.length >= 2) {
                if (!StringUtil.isEmpty(buildTimes[0]) && !StringUtil.isTwoStringEqual("0", buildTimes[0])) {
                    filterParams.put("buildTimeStart", buildTimes[0]);
                }
                if (!StringUtil.isEmpty(buildTimes[1]) && !StringUtil.isTwoStringEqual("0", buildTimes[1])) {
                    filterParams.put("buildTimeEnd", buildTimes[1]);
                }
            } else {
                if (buildTimes.length == 1 && !StringUtil.isEmpty(buildTimes[0]) && !StringUtil.isTwoStringEqual("0", buildTimes[0])) {
                    filterParams.put("buildTimeStart", buildTimes[0]);
                }
            }
        }

        // 区间两端的时间戳转换为年月日格式
        String pcjs = filterParams.get("pcsj");
        filterParams.remove("pcsj");
        if (!TextUtils.isEmpty(pcjs)) {
            String[] pcjss = pcjs.split(",");
            if (pcjss.length >= 2) {
                if (!StringUtil.isEmpty(pcjss[0]) && !StringUtil.isTwoStringEqual("0", pcjss[0])) {
                    // Both ends are read as epoch milliseconds, so a non-numeric value throws out
                    // of parseFilterParams and loadDatas before any request is made.
                    filterParams.put("pcsjStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(pcjss[0]))));
                }
                if (!StringUtil.isEmpty(pcjss[1]) && !StringUtil.isTwoStringEqual("0", pcjss[1])) {
                    filterParams.put("pcsjEnd", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(pcjss[1]))));
                }
            } else {
                if (pcjss.length == 1 && !StringUtil.isEmpty(pcjss[0]) && !StringUtil.isTwoStringEqual("0", pcjss[0])) {
                    filterParams.put("pcsjStart", TimeUtil.getStringTimeYMD(new Date(Long.parseLong(pcjss[0]))));
                }
            }
        }

        // dcmj, cs, dscs and gkjcs below all use the same split-into-Start/End rule, with empty or
        // "0" ends omitted.
        String dcmj = filterParams.get("dcmj");
        filterParams.remove("dcmj");
        if (!TextUtils.isEmpty(dcmj)) {
            String[] areas = dcmj.split(",");
            if (areas.length >= 2) {
                if (!StringUtil.isEmpty(areas[0]) && !StringUtil.isTwoStringEqual("0", areas[0])) {
                    filterParams.put("dcmjStart", areas[0]);
                }
                if (!StringUtil.isEmpty(areas[1]) && !StringUtil.isTwoStringEqual("0", areas[1])) {
                    filterParams.put("dcmjEnd", areas[1]);
                }
            } else {
                if (areas.length == 1 && !StringUtil.isEmpty(areas[0]) && !StringUtil.isTwoStringEqual("0", areas[0])) {
                    filterParams.put("dcmjStart", areas[0]);
                }
            }
        }

        String cs = filterParams.get("cs");
        filterParams.remove("cs");
        if (!TextUtils.isEmpty(cs)) {
            String[] css = cs.split(",");
            if (css.length >= 2) {
                if (!StringUtil.isEmpty(css[0]) && !StringUtil.isTwoStringEqual("0", css[0])) {
                    filterParams.put("csStart", css[0]);
                }
                if (!StringUtil.isEmpty(css[1]) && !StringUtil.isTwoStringEqual("0", css[1])) {
                    filterParams.put("csEnd", css[1]);
                }
            } else {
                if (css.length == 1 && !StringUtil.isEmpty(css[0]) && !StringUtil.isTwoStringEqual("0", css[0])) {
                    filterParams.put("csStart", css[0]);
                }
            }
        }

        String dscs = filterParams.get("dscs");
        filterParams.remove("dscs");
        if (!TextUtils.isEmpty(dscs)) {
            String[] dscss = dscs.split(",");
            if (dscss.length >= 2) {
                if (!StringUtil.isEmpty(dscss[0]) && !StringUtil.isTwoStringEqual("0", dscss[0])) {
                    filterParams.put("dscsStart", dscss[0]);
                }
                if (!StringUtil.isEmpty(dscss[1]) && !StringUtil.isTwoStringEqual("0", dscss[1])) {
                    filterParams.put("dscsEnd", dscss[1]);
                }
            } else {
                if (dscss.length == 1 && !StringUtil.isEmpty(dscss[0]) && !StringUtil.isTwoStringEqual("0", dscss[0])) {
                    filterParams.put("dscsStart", dscss[0]);
                }
            }
        }

        String gkjcs = filterParams.get("gkjcs");
        filterParams.remove("gkjcs");
        if (!TextUtils.isEmpty(gkjcs)) {
            String[] gkjcss = gkjcs.split(",");
            if (gkjcss.length >= 2) {
                if (!StringUtil.isEmpty(gkjcss[0]) && !StringUtil.isTwoStringEqual("0", gkjcss[0])) {
                    filterParams.put("gkjcsStart", gkjcss[0]);
                }
                if (!StringUtil.isEmpty(gkjcss[1]) && !StringUtil.isTwoStringEqual("0", gkjcss[1])) {
                    filterParams.put("gkjcsEnd", gkjcss[1]);
                }
            } else {
                if (gkjcss.length == 1 && !StringUtil.isEmpty(gkjcss[0]) && !StringUtil.isTwoStringEqual("0", gkjcss[0])) {
                    filterParams.put("gkjcsStart", gkjcss[0]);
                }
            }
        }

        // 结构类型转换为JSON，子类型只挂在类型"1"下
        String jglx = filterParams.get("jglx");
        filterParams.remove("jglx");
        String subJglx = filterParams.get("subJglx");
        filterParams.remove("subJglx");
        // Each selected structure type becomes one JSON object, and only type "1" gets the
        // sub-types attached. For example jglx "1,2" with subJglx "a,b" gives
        // [{"jglx":"1","subJglx":["a","b"]},{"jglx":"2","subJglx":[]}] under the key structures.
        if (!TextUtils.isEmpty(jglx)) {
            String[] jglxs = jglx.split(",");
            List<Structure> structureList = new ArrayList<>();
            for (String s : jglxs) {
                Structure structure = new Structure();
                structure.setJglx(s);
                if (StringUtil.isTwoStringEqual("1", s) && !TextUtils.isEmpty(subJglx)) {
                    String[] sub = subJglx.split(",");
                    Collections.addAll(structure.getSubJglx(), sub);
                }
                structureList.add(structure);
            }
            if (structureList.size() > 0) {
                filterParams.put("structures", new Gson().toJson(structureList));
            }
        }

        // The key type decides between two parameter sets: with type present only fwyt and subFwyt
        // are converted, and without it the xgcs range and the fwyt, tdxz and szqy groups are
        // converted.
        if (filterParams.containsKey("type")) {
            String fwyt = filterParams.get("fwyt");
            filterParams.remove("fwyt");
            String subFwyt = filterParams.get("subFwyt");
            filterParams.remove("subFwyt");
            if (!TextUtils.isEmpty(fwyt)) {
                String[] fwyts = fwyt.split(",");
                List<Fwyt> fwytList = new ArrayList<>();
                for (String s : fwyts) {
                    Fwyt fwyt_ = new Fwyt();
                    fwyt_.setFwyt(s);
                    // Unlike structures, every selected usage gets the same full sub list, so fwyt
                    // "1,2" with subFwyt "x" gives two objects that both carry ["x"].
                    if (!TextUtils.isEmpty(subFwyt)) {
                        String[] sub = subFwyt.split(",");
                        if (sub.length > 1) {
                            Collections.addAll(fwyt_.getSubFwyt(), sub);
                        } else {
                            Collections.addAll(fwyt_.getSubFwyt(), subFwyt);
                        }
                    }
                    fwytList.add(fwyt_);
                }
                if (fwytList.size() > 0) {
                    filterParams.put("fwytJson", new Gson().toJson(fwytList));
                }
            }
        } else {
            String xgcs = filterParams.get("xgcs");
            filterParams.remove("xgcs");
            if (!TextUtils.isEmpty(xgcs)) {
                String[] xgcss = xgcs.split(",");
                // In this range, unlike the ones above, an end of "0" is still sent; only empty
                // ends are omitted.
                if (xgcss.length >= 2) {
                    if (!StringUtil.isEmpty(xgcss[0])) {
                        filterParams.put("xgcsStart", xgcss[0]);
                    }
                    if (!StringUtil.isEmpty(xgcss[1])) {
                        filterParams.put("xgcsEnd", xgcss[1]);
                    }
                } else {
                    if (xgcss.length == 1 && !StringUtil.isEmpty(xgcss[0])) {
                        filterParams.put("xgcsStart", xgcss[0]);
                    }
                }
            }

            String fwyt = filterParams.get("fwyt");
            filterParams.remove("fwyt");
            String jzgn = filterParams.get("jzgn");
            filterParams.remove("jzgn");
            // Without type the sub-usages come from jzgn instead of subFwyt, but they are still
            // written as subFwyt in fwytJson and attached to every usage.
            if (!TextUtils.isEmpty(fwyt)) {
                String[] fwyts = fwyt.split(",");
                List<Fwyt> fwytList = new ArrayList<>();
                for (String s : fwyts) {
                    Fwyt fwyt_ = new Fwyt();
                    fwyt_.setFwyt(s);
                    if (!TextUtils.isEmpty(jzgn)) {
                        String[] sub = jzgn.split(",");
                        if (sub.length > 1) {
                            Collections.addAll(fwyt_.getSubFwyt(), sub);
                        } else {
                            Collections.addAll(fwyt_.getSubFwyt(), jzgn);
                        }
                    }
                    fwytList.add(fwyt_);
                }
                if (fwytList.size() > 0) {
                    filterParams.put("fwytJson", new Gson().toJson(fwytList));
                }
            }

            // Each land type in tdxz gets the full subTdxz list attached, and the result goes out
            // as tdxzJson; subTdxz itself is not removed from the map.
            String tdxz = filterParams.get("tdxz");
            String subTdxz = filterParams.get("subTdxz");
            filterParams.remove("tdxz");
            if (!TextUtils.isEmpty(tdxz)) {
                String[] tdxzs = tdxz.split(",");
                List<Tdxz> tdxzList = new ArrayList<>();
                for (String s : tdxzs) {
                    Tdxz tdxz_ = new Tdxz();
                    tdxz_.setTdxz(s);
                    if (!TextUtils.isEmpty(subTdxz)) {
                        String[] sub = subTdxz.split(",");
                        if (sub.length > 1) {
                            Collections.addAll(tdxz_.getSubTdxz(), sub);
                        } else {
                            Collections.addAll(tdxz_.getSubTdxz(), subTdxz);
                        }
                    }
                    tdxzList.add(tdxz_);
                }
                if (tdxzList.size() > 0) {
                    filterParams.put("tdxzJson", new Gson().toJson(tdxzList));
                }
            }

            // Regions are built the same way: every szqy entry gets all of subSzqy and the list is
            // sent as szqyJson, with subSzqy left in the map.
            String szqy = filterParams.get("szqy");
            String subSzqy = filterParams.get("subSzqy");
            filterParams.remove("szqy");
            if (!TextUtils.isEmpty(szqy)) {
                String[] szqys = szqy.split(",");
                List<Szqy> szqyList = new ArrayList<>();
                for (String s : szqys) {
                    Szqy szqy_ = new Szqy();
                    szqy_.setSzqy(s);
                    if (!TextUtils.isEmpty(subSzqy)) {
                        String[] sub = subSzqy.split(",");
                        if (sub.length > 1) {
                            Collections.addAll(szqy_.getSubSzqy(), sub);
                        } else {
                            Collections.addAll(szqy_.getSubSzqy(), subSzqy);
                        }
                    }
                    szqyList.add(szqy_);
                }
                if (szqyList.size() > 0) {
                    filterParams.put("szqyJson", new Gson().toJson(szqyList));
                }
            }
        }

        // city类型下fwsjfs参数改为sfzysjjz
        if (StringUtil.isNotNull(filterParams.get("type")) && StringUtil.isTwoStringEqual(filterParams.get("type"), "city")) {
            filterParams.put("sfzysjjz", filterParams.get("fwsjfs"));
            filterParams.remove("fwsjfs");
        }

        // Runs last so that the view's xzstatus choice overwrites any xzstatus already in the map.
        if (filterParams.containsKey("xzstatus_view")) {
            filterParams.put("xzstatus", filterParams.get("xzstatus_view"));
            filterParams.remove("xzstatus_view");
        }

        // Returns the same map object it was given, now changed, and not a copy.
        return filterParams;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View view, int position, DangerListBean bean) {
        // In select mode a click only toggles the row, and a new selection is refused once
        // selectedCount reaches maxSelectCount. The label is then redrawn, for example "撤回(4/20)"
        // after a fourth pick.
        if (selectMode) {
            if (!bean.isSelected()) {
                if (selectedCount < maxSelectCount) {
                    mAdapter.getDatas().get(position).setSelected(true);
                    selectedCount++;
                } else {
                    ToastUtil.shortToast(mContext, "最多选择" + maxSelectCount + "个");
                }
            } else {
                mAdapter.getDatas().get(position).setSelected(false);
                selectedCount--;
            }

            mAdapter.newNotifyDataSetChanged();
            submitButton.setText("撤回(" + selectedCount + "/" + maxSelectCount + ")");

            return;
        }
        if (bean == null) return;
        int dangerType;
        // On status 2, a record whose pcqk is not "0" or whose htk is "1" opens as look-back, but
        // only when UserConstant.isDanger is set; every other record opens with this page's own
        // type.
        if (mStatus == 2 && (!StringUtil.isTwoStringEqual(bean.getPcqk(), "0") || StringUtil.isTwoStringEqual(bean.getHtk(), "1")) &&
                UserConstant.isDanger) {
            dangerType = DangerConstant.DANGERTYPE_LOOK_BACK;
        } else {
            dangerType = mDangerType;
        }
        openDetail(view, position, bean, dangerType);
    }

    /**
     * Type ZZ opens the remediation form, which takes no preInfo; any other type opens the danger
     * form with preInfo as the form type.
     */
    private void openDetail(View view, int position, DangerListBean bean, int preInfo) {
        startActivity(mDangerType == DangerConstant.DANGERTYPE_ZZ ?
                RemediationFormActivity.getIntent(getActivity(), bean.getBh(), bean.getFwbh(), bean.getId(),
                        bean.getYhfwbh(), bean.getFwlb(), bean.getProvince(), bean.getCity(), bean.getXzqdm(), "")
                : DangerFormActivity.getIntent(getActivity(), bean.getBh(), bean.getFwbh(), bean.getId(),
                bean.getYhfwbh(), bean.getFwlb(), bean.getProvince(), bean.getCity(), bean.getXzqdm(), "", preInfo));
    }

    @Override
    public boolean onItemLongClick(View view, int position, DangerListBean bean) {
        // Select mode starts only for a QC user on the xzStatus "3" list, with the pressed row
        // already selected, so the count goes from 0 to 1. The method returns true on every path,
        // so the long press is always consumed, even when nothing changes.
        if (UserConstant.isDanger_QC && StringUtil.isTwoStringEqual("3", xzStatus)) {
            if (!selectMode) {
                selectMode = true;
                if (mAdapter instanceof DangerListAdapter) {
                    ((DangerListAdapter) mAdapter).setSelectMode(selectMode);
                }
                selectedCount++;
                submitButton.setText("撤回(" + selectedCount + "/" + maxSelectCount + ")");
                mAdapter.getDatas().get(position).setSelected(true);
                mAdapter.newNotifyDataSetChanged();

                footerContainer.setVisibility(View.VISIBLE);
            }

            return true;
        }
        return true;
    }

    /**
     * Lets the host keep this header's tabs in step with its own; it does nothing on pages without
     * the header.
     */
    public void changeRgTab(int checkedId) {
        if (tabRadioGroup != null) tabRadioGroup.check(checkedId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen that finishes with 220 reloads the list
        // whatever its request code.
        if (resultCode == REFRESH_LIST) {
            loadDatas(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads keep the context so that initView and the toasts have one;
        // onDetach sets it back to null.
        if (context != null) mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) mContext = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * The host sets this before reloading this page because a filter changed on another page, so
     * that the load is not sent back to the other pages.
     */
    public void setOtherFilterChange(boolean otherFilterChange) {
        this.otherFilterChange = otherFilterChange;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven refreshListEven) {
        loadDatas(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear cancels the pending withdraw subscription but keeps the container usable; the
        // EventBus unregister matches the register in onCreate.
        compositeDisposable.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public int getDataCount() {
        // Returns 0 when ListUtil reports the adapter's list as empty, otherwise its size.
        if (ListUtil.isEmpty(mAdapter.getDatas())) {
            return 0;
        } else {
            return mAdapter.getDatas().size();
        }
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    /**
     * True only until the first loadDatas; setInit lets the host set it again so that the next
     * load is not forwarded to the other pages.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // After the base class refresh runs, the host activity is told which page was pulled, but
        // only when it is a DangerListActivity.
        super.onRefresh(layout);
        FragmentActivity activity = getActivity();
        if (activity instanceof DangerListActivity && layout != null) {
            ((DangerListActivity) activity).onRefresh(mPage);
        }
    }

    /**
     * One entry of the structures JSON; Gson takes the field names as keys, so renaming jglx or
     * subJglx changes the request. The sub list starts empty so Collections.addAll can fill it in
     * place.
     */
    private class Structure implements Serializable {
        private String jglx;
        private List<String> subJglx = new ArrayList<>();

        public String getJglx() {
            return jglx;
        }

        public void setJglx(String jglx) {
            this.jglx = jglx;
        }

        public List<String> getSubJglx() {
            return subJglx;
        }

        public void setSubJglx(List<String> subJglx) {
            this.subJglx = subJglx;
        }
    }

    /**
     * One entry of fwytJson; its fields become the keys fwyt and subFwyt, and the sub list is
     * filled in place through getSubFwyt.
     */
    private class Fwyt implements Serializable {
        private String fwyt;
        private List<String> subFwyt = new ArrayList<>();

        public String getFwyt() {
            return fwyt;
        }

        public void setFwyt(String fwyt) {
            this.fwyt = fwyt;
        }

        public List<String> getSubFwyt() {
            return subFwyt;
        }

        public void setSubFwyt(List<String> subFwyt) {
            this.subFwyt = subFwyt;
        }
    }

    /**
     * One entry of tdxzJson, written by Gson with the keys tdxz and subTdxz.
     */
    private class Tdxz implements Serializable {
        private String tdxz;
        private List<String> subTdxz = new ArrayList<>();

        public String getTdxz() {
            return tdxz;
        }

        public void setTdxz(String tdxz) {
            this.tdxz = tdxz;
        }

        public List<String> getSubTdxz() {
            return subTdxz;
        }

        public void setSubTdxz(List<String> subTdxz) {
            this.subTdxz = subTdxz;
        }
    }

    /**
     * One entry of szqyJson, written by Gson with the keys szqy and subSzqy.
     */
    private class Szqy implements Serializable {
        private String szqy;
        private List<String> subSzqy = new ArrayList<>();

        public String getSzqy() {
            return szqy;
        }

        public void setSzqy(String szqy) {
            this.szqy = szqy;
        }

        public List<String> getSubSzqy() {
            return subSzqy;
        }

        public void setSubSzqy(List<String> subSzqy) {
            this.subSzqy = subSzqy;
        }
    }
}
