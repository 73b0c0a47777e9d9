/*
 * Lists monomer items under the code "bh", loading them page by page from a repository chosen in
 * initView: an offline one in offline mode, otherwise an online one. Configuration comes from a
 * Bundle handed in through setBundle rather than fragment arguments, and it is saved and restored
 * across instance state. The add button and item click or change all open
 * QG_AddNewMonomerInfoActivity with request code 103; editing first fetches the item's detail.
 * Deleting asks for confirmation, then deletes and reloads. A RefreshMonomerListEven posted on
 * EventBus also reloads the list.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.RefreshMonomerListEven;
import com.ixderio.agmobile.house.waterfacility.source.IWatFacRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacOfflineRepository;
import com.ixderio.agmobile.house.waterfacility.source.WatFacRepository;
import com.ixderio.agmobile.house.waterfacility.view.adapter.QG_MonomerListAdapter;
import com.ixderio.common.common.form.OfflineSubmitManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单体信息Fragment
 */
public class QG_MonomerListFragment extends BaseViewListFragment<QG_MonomerInfoBean>
        implements QG_MonomerListAdapter.ItemBtnOnClickListener {

    /**
     * Taken from "bh"; while it is empty, adding is refused with a toast.
     */
    private String monomerCode;
    private int sslbType;

    /**
     * Defaults to 3, which hides the add button; reEdit switches it between 2 and 3.
     */
    private int mFormState;

    /**
     * Set only for sample tasks; it is passed to the editor when an item is opened.
     */
    private String mSampTaskId;

    /**
     * 是否为抽样
     */
    private boolean isSample;

    private SampleTaskBean sampleTask;
    /**
     * Assigned in initView. loadDatas, detail fetches and deletes all use it, so they depend on
     * initView having run.
     */
    private IWatFacRepository mRepository;
    private boolean canEdit;
    /**
     * Set from outside through setStatus, and blSystem through setIsBLSystem. Neither lives in the
     * bundle, so neither survives instance-state restore; both are forwarded to the editor.
     */
    private int mStatus;
    private boolean offlineSubmit;
    private String blSystem;

    /**
     * Holds all configuration; saved under "EXTRA_CONFIG_BUNDLE" and read by initArguments.
     */
    private Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * @param formState 表单状态
     * @param extra     附加参数
     * @param offline   是否离线提交
     **/
    public static QG_MonomerListFragment newInstance(int formState, Bundle extra, boolean offline) {
        // A null extra becomes an empty bundle. Form state and the offline flag are written into
        // the caller's bundle.
        if (extra == null) extra = new Bundle();
        QG_MonomerListFragment fragment = new QG_MonomerListFragment();
        extra.putInt("EXTRA_FORM_STATE", formState);
        extra.putBoolean("EXTRA_IS_OFFLINE_SUBMIT", offline);
        fragment.setBundle(extra);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A bundle set through setBundle takes precedence. Otherwise the saved one is restored
        // before super.onCreate, so any base-class setup run from there sees it.
        if (bundle == null && savedInstanceState != null) {
            bundle = savedInstanceState.getBundle("EXTRA_CONFIG_BUNDLE");
        }
        super.onCreate(savedInstanceState);
        // The check avoids registering twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it when the fragment is recreated without newInstance.
        outState.putBundle("EXTRA_CONFIG_BUNDLE", bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void initArguments() {
        super.initArguments();
        // Defaults: sslb 1, offline false, form state 3, editing allowed.
        sslbType = bundle.getInt("sslb",1);
        monomerCode = bundle.getString("bh");
        isSample = bundle.getBoolean("EXTRA_TASK_ISSAMPLE", false);
        offlineSubmit = bundle.getBoolean("EXTRA_IS_OFFLINE_SUBMIT", false);
        // Task id and sample bean are read only for sample tasks and stay null otherwise.
        if (isSample) {
            mSampTaskId = bundle.getString("EXTRA_TASKID");
            sampleTask = (SampleTaskBean) bundle.getSerializable("EXTRA_SAMP_LISTBEAN");
        }
        mFormState = bundle.getInt("EXTRA_FORM_STATE", 3);
        canEdit = bundle.getBoolean("EXTRA_CANEDIT", true);
    }


    public void reEdit(boolean isReport) {
        // A report gives state 2, which can show the button; anything else gives 3, which hides
        // it.
        mFormState = isReport ? 2 : 3;
        updateAddButtonVisibility(mFormState);
    }

    @Override
    protected void initView() {
        super.initView();
        // Pull-to-refresh is always off; loading more pages is enabled only when online.
        refresh_layout.setEnableRefresh(false);
        if (HouseUrlManager.OFFLINE) {
            refresh_layout.setEnableLoadMore(false);
        } else {
            refresh_layout.setEnableLoadMore(true);
        }
        updateAddButtonVisibility(mFormState);

        // The offline repository is used if either the global offline flag or the offline-submit
        // manager says so.
        if (HouseUrlManager.OFFLINE || OfflineSubmitManager.getInstance().isOfflineSubmit()) {
            mRepository = new WatFacOfflineRepository();
        } else {
            mRepository = new WatFacRepository();
        }
        // 添加按钮
        btn_add_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(monomerCode)) {
                    ToastUtil.shortToast(getContext(), "请先填写管理信息并保存后新增单体信息！");
                    return;
                }
                Intent intent = new Intent(getContext(), QG_AddNewMonomerInfoActivity.class);
                intent.putExtra("isAdd",true);  // 是新增单体而不是修改单体
                // Activity-level values are passed only when hosted by QG_WatFacTableActivity.
                if(getActivity() instanceof QG_WatFacTableActivity) {
                    QG_WatFacTableActivity wActivity = (QG_WatFacTableActivity) getActivity();
                    intent.putExtra("TARGETCANEDIT", wActivity.targetCanEdit);
                    intent.putExtra("EXTRA_PPAS", wActivity.mPPass);
                    intent.putExtra("EXTRA_DCSJ", wActivity.mDcsj);
                }
                intent.putExtra("sslb", sslbType);
                intent.putExtra("blxt",blSystem);
                intent.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
                // The add path takes the task id from sampleTask, while the edit path passes
                // mSampTaskId.
                if(sampleTask != null){
                    intent.putExtra("EXTRA_TASKID",sampleTask.getId());
                }
                intent.putExtra("bh", monomerCode);
                intent.putExtra("EXTRA_CANEDIT", canEdit);
                intent.putExtra("STATUS", mStatus);
                intent.putExtra("EXTRA_SAMP_LISTBEAN",sampleTask);
                intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", offlineSubmit);
                startActivityForResult(intent, 103);
            }
        });

        // The empty mask appears when no items are loaded at this point.
        if (mDatas.size() == 0) {
            mask_layout.showEmpty("当前无单体信息", null);
        }
    }

    private void updateAddButtonVisibility(int formState) {
        // Hidden when the user is neither survey nor QC, or when the state is 3. For example, a
        // survey user with state 2 sees the button.
        if ((!UserConstant.isSurvey && !UserConstant.isQC) || formState == 3) {
            btn_add_floating.setVisibility(View.GONE);
        } else {
            btn_add_floating.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected BaseViewListAdapter<QG_MonomerInfoBean> initAdapter() {
        return new QG_MonomerListAdapter(getContext(), this);
    }

    @Override
    protected Observable<ApiResult<List<QG_MonomerInfoBean>>> loadDatas(int page, int limit, Map<String, String> params) {
        // The params map is not used; paging is driven by page and limit for this monomer code.
        return mRepository.getMonomerList(monomerCode, page, limit, isSample);
    }

    @Override
    public void onItemClick(View v, int position, QG_MonomerInfoBean monomerInfo) {
        // 打开编辑器
        openMonomerEditor(monomerInfo);
    }

    @SuppressLint("CheckResult")
    private void openMonomerEditor(QG_MonomerInfoBean monomerInfo) {
        // 打开编辑器
        final Intent intent = new Intent(getContext(), QG_AddNewMonomerInfoActivity.class);
        // These extras are set before the fetch; the rest are added only once the detail arrives.
        intent.putExtra("EXTRA_IS_OFFLINE_SUBMIT", offlineSubmit);
        intent.putExtra("EXTRA_TASKID",mSampTaskId);
        intent.putExtra("EXTRA_SAMP_LISTBEAN",sampleTask);
        // The detail is observed on the main thread. On success the editor starts with the fetched
        // bean under "data". A null result toasts a retry message, and a failed result toasts the
        // server's message.
        mRepository.getMonomerInfoDetail(monomerInfo.getBh(), monomerInfo.getId(), false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult<QG_MonomerInfoBean>>() {
                    @Override
                    public void accept(ApiResult<QG_MonomerInfoBean> result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            intent.putExtra("EXTRA_FORM_STATE", mFormState);
                            intent.putExtra("data", result.getData());
                            intent.putExtra("sslb", sslbType);
                            if (getActivity() instanceof QG_WatFacTableActivity) {
                                QG_WatFacTableActivity wActivity = (QG_WatFacTableActivity) getActivity();
                                intent.putExtra("TARGETCANEDIT", wActivity.targetCanEdit);
                                intent.putExtra("EXTRA_PPAS", wActivity.mPPass);
                                intent.putExtra("EXTRA_DCSJ", wActivity.mDcsj);
                            }
                            intent.putExtra("bh", monomerCode);
                            intent.putExtra("STATUS", mStatus);
                            intent.putExtra("blxt",blSystem);
                            intent.putExtra("EXTRA_TASK_ISSAMPLE",isSample);
                            intent.putExtra("EXTRA_CANEDIT", canEdit);
                            startActivityForResult(intent, 103);
                        } else {
                            ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(),
                                    "获取单体失败:" + (result == null ? "请重试" : result.getMessage()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取单体失败");
                    }
                });
    }

    @Override
    public boolean onItemLongClick(View v, int position, QG_MonomerInfoBean item) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void onDeleteButtonClick(final QG_MonomerInfoBean monomerInfoBean) {
        // The second listener is the cancel button, which does nothing.
        DialogUtil.MessageBox(getContext(), "提醒", "是否确定要删除该单体信息？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog pd = new ProgressDialog(getContext());
                pd.setMessage("删除中，请稍后");
                pd.show();
                // A successful result is reported as deleted and reloads the list. Otherwise
                // failure is shown. The progress dialog is dismissed on all paths.
                Disposable disposable = mRepository.deleteMonomerInfo(monomerCode, monomerInfoBean.getId(), null, false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult result) throws Exception {
                                if (result != null && result.isSuccess()) {
                                    ToastUtil.shortToast(getContext(), "删除成功");
                                    loadDatas(true);
                                } else {
                                    ToastUtil.shortToast(getContext(), "删除失败");
                                }
                                pd.dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ToastUtil.shortToast(getContext(), "删除失败");
                                pd.dismiss();
                            }
                        });
                // Tracked so onDestroy can dispose a delete still in flight.
                compositeDisposable.add(disposable);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onChangeButtonClick(QG_MonomerInfoBean monomerInfoBean) {
        // 打开单体编辑器
        openMonomerEditor(monomerInfoBean);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRefreshMonomerListEvent(RefreshMonomerListEven even) {
        loadDatas(true);
    }

    @Override
    public void onDestroy() {
        // Pending deletes are cleared before teardown, and the EventBus registration is released
        // afterwards.
        compositeDisposable.clear();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 判断是否已经添加了单体
     * @return true为已经添加，false为还没添加
     */
    public boolean checkHaveMonomer() {
        // Checks the adapter's data, so it reflects what the list currently shows.
        return mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0;
    }
    public String getIsBLSystem(){
        return blSystem;
    }
    public void setIsBLSystem(String isBLSystem){
        this.blSystem = isBLSystem;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }
}
