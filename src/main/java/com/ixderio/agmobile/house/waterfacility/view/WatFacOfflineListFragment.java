/*
 * Shows a paged list of water facility records read from the offline repository and lets the user
 * add, open or restore a record. The base list fragment calls loadDatas with paging values and a
 * filter map; the map is rewritten by parseFilterParams and queried with mStatus, and the result
 * is delivered on the main thread. The list reloads when the form activity returns
 * FACILITY_DELETE_RESULT, when a RefreshListEven arrives on EventBus, and after a successful
 * restore. EventBus registration spans onCreate to onDestroy, while mContext, which the add and
 * restore dialogs and the toasts use, lives from onAttach to onDetach.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterfacility.source.IWatFacRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacOfflineRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.agmobile.house.waterfacility.view.adapter.WatFacListAdapter;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WatFacOfflineListFragment extends BaseViewListFragment<WatFacListBean>{
    private Context mContext;
    /**
     * Passed as the status argument of every getWatFacList call; nothing in this class assigns it
     * after initialisation, so the query always uses 0.
     */
    private int mStatus=0;
    private int mPage=0;

    /**
     * Created in onCreateView, so loadDatas must not run before the view has been created.
     */
    protected IWatFacRepository mRepository;
    private boolean otherFilterChanged = false;
    private boolean isInit = true;

    /**
     * Attaches an empty Bundle so that getArguments returns a non-null value for this fragment.
     */
    public static WatFacOfflineListFragment newInstance(){
        WatFacOfflineListFragment fragment = new WatFacOfflineListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        mRepository=new WatFacOfflineRepository();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
    }

    @Override
    protected void initView() {
        super.initView();
        // The dialog reports the chosen facility category, which becomes the slbl argument of the
        // new form.
        btn_add_floating.setOnClickListener((v) -> {
            AddWatFacDialog.showTipDialog(this.mContext, (slbl) -> {
                launchAddTable(slbl);
            });
        });
        // The add button is shown only when both the survey flag and the country-form flag are
        // set; otherwise it is hidden.
        if (UserConstant.isSurvey&& HouseUrlManager.IS_COUNTRY_FORM) {
            btn_add_floating.setVisibility(View.VISIBLE);
        } else {
            btn_add_floating.setVisibility(View.GONE);
        }
    }

    private void launchAddTable(int slbl) {
        // Opens a blank form: empty bh, the current user's id, the chosen slbl and mode 2; the
        // last flag is false only while the task status is 2. onActivityResult checks only the
        // result code, not request code 100.
        Intent intent = QG_WatFacTableActivity.getIntent(getActivity(), "", LoginManager.getInstance().getCurrentUser().getUserId(), slbl, 2, MyTaskManager.getInstance().getStatus() != 2);
        startActivityForResult(intent, 100);
    }

    @Override
    protected BaseViewListAdapter<WatFacListBean> initAdapter() {
        BaseViewListAdapter<WatFacListBean> adapter=new WatFacListAdapter(getContext());
        return adapter;
    }

    @Override
    protected Observable<ApiResult<List<WatFacListBean>>> loadDatas(int resultStart, int resultCount, Map<String, String> filterMap) {
        Map<String,String> newFilter = parseFilterParams(filterMap);
        // Paging values pass through unchanged; only the filter map is rewritten before the query.
        return mRepository.getWatFacList(resultStart,resultCount,mStatus,newFilter).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 解析filter，处理time
     * @param filterMap
     * @return
     */
    protected Map<String,String> parseFilterParams(Map<String,String> filterMap){
        // Mutates and returns the same map. Example: time "a,b" becomes startTime "a" and endTime
        // "b"; "x,y,z" keeps only x and y. The time key is always removed, so an empty value or
        // one without a comma is dropped without adding startTime or endTime.
        String time =filterMap.get("time");
        filterMap.remove("time");
        if(!TextUtils.isEmpty(time)){
                String startEndTime[] = time.split(",");
                if(startEndTime != null && startEndTime.length >= 2){
                    filterMap.put("startTime", startEndTime[0]);
                    filterMap.put("endTime", startEndTime[1]);
                }
            }
        return filterMap;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemClick(View v, int position, WatFacListBean item) {
        // A submitted record (isSubmit "1") only shows a toast; it is neither restored nor opened.
        if (TextUtils.equals("1", item.getIsSubmit())) {
            BaseApplication.showToast("表单已提交至服务器，请在线查看");
            return;
        }
        if (item == null) {
            return;
        }
        // A usfl of 0 leads to the restore prompt; any other value opens the record in a form
        // activity with mode 3.
        if (item.getUsfl() == 0) {
            revertData(item);
        } else {
            int sslb;
            Intent intent = null;
            try {
                // Sets the global IS_COUNTRY_FORM from the record's xzqdm, which then chooses
                // between the two form activities.
                HouseUrlManager.setIsCountryFormByXZQDM(item.getXzqdm());
                if (HouseUrlManager.IS_COUNTRY_FORM) {
                    // A null sslb defaults to "1"; a non-numeric value throws, which the catch
                    // turns into a toast without launching anything.
                    sslb = Integer.parseInt(item.getSslb() == null ? "1" : item.getSslb());
                    intent = QG_WatFacTableActivity.getIntent(getActivity(), item.getBh(), item.getDcrId(), sslb, 3, true);
                } else {
                    sslb = Integer.parseInt(item.getSslb() == null ? "1" : item.getSslb());
                    intent = WatFacTableActivity.getIntent(getActivity(), item.getBh(), item.getDcrId(), sslb, 3, true);
                }
            } catch (Exception e) {
                ToastUtil.shortToast(getContext(), "设施类别数据有误");
                return;
            }
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the delete result code, whatever the request code was.
        if (resultCode == WatFacTableActivity.FACILITY_DELETE_RESULT) {
            loadDatas(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the context, so mContext is set whichever one the
        // framework calls.
        if(context != null){
            this.mContext = context;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if(context != null){
            this.mContext = context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, dialogs and toasts that use mContext receive null.
        this.mContext = null;
    }

    public void setOtherFilterChange(boolean isChange) {
        this.otherFilterChanged = isChange;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecallDialogEvent(RefreshListEven refreshListEven){
        loadDatas(true);
        getActivity().setResult(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, WatFacListBean item) {
        return false;
    }

    /**
     * The confirm button runs revertWatFac; the cancel button runs a no-op handler.
     */
    protected void revertData(WatFacListBean groundWaterListBean) {
        DialogUtil.MessageBox(mContext, "提示", "是否恢复此条数据?", (dialog, which) ->
                        revertWatFac(groundWaterListBean, dialog, which), (dialog, which) ->
                        ignoreDialogClick(dialog, which)
        );
    }

    private void revertWatFac(WatFacListBean groundWaterListBean, DialogInterface dialog, int which) {
        // Chooses the repository from the OFFLINE flag at call time instead of using mRepository.
        // The request carries only the record's bh.
        IWatFacRepository iRepository = HouseUrlManager.OFFLINE ? new WatFacOfflineRepository() : new WatFacRepository();
        HashMap<String, String> map = new HashMap<>();
        map.put("bh", groundWaterListBean.getBh());
        iRepository.revertDeletedWatFac(
                map
        ).observeOn(AndroidSchedulers.mainThread()).subscribe((apiResult) -> {
            this.handleRevertResult(apiResult);
        }, (throwable) -> {
            BaseApplication.showToast("恢复失败");
        });
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    private void handleRevertResult(ApiResult watFacListBeanApiResult) throws Exception {
        // On success it shows a toast and reloads. On failure it shows the server's message, or a
        // default text when that message is empty.
        if (watFacListBeanApiResult.isSuccess()) {
            ToastUtil.shortToast(mContext, "恢复成功");
            loadDatas(true);
        } else {
            String msg = TextUtils.isEmpty(watFacListBeanApiResult.getMessage()) ? "恢复失败" : watFacListBeanApiResult.getMessage();
            ToastUtil.shortToast(mContext, msg);
        }
    }
}
