/*
 * Shows either the Pc or the Fp menu from MenuConfig in an AutoMenuView, chosen by a boolean in
 * the fragment arguments. Each resume clears the BeanCheckManager state and shows the offline
 * banner when HouseUrlManager.OFFLINE is set. Clicks on network-bound entries are blocked offline.
 * The statistics entry first loads the org rank from the repository, then opens its screen.
 * Pending requests are kept in a CompositeDisposable that is cleared on destroy.
 */
package com.ixderio.agmobile.house;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.migration.DataMigrationActivity;
import com.ixderio.agmobile.house.migration.MigrationUtils;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.source.SurveyStatisticRepository;
import com.ixderio.agmobile.house.surveystatistic.view.SurveyStatisticActivity;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.MenuItem;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.AutoMenuView;
import com.hjq.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MenuFragment extends Fragment {

    protected boolean mIsPc = false;
    private View mView;
    protected AutoMenuView shortcut_menu;
    protected LinearLayout mOfflineView;
    protected SurveyStatisticRepository mRepository;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Create the fragment through this factory: mIsPc is read only from the arguments, so a
     * fragment created without them shows the Fp menu.
     */
    public static MenuFragment getInstance(boolean isPc) {
        MenuFragment fragment = new MenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_ISPC", isPc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before the view is built, so mIsPc is set by the time onViewCreated
        // loads the menus.
        initArguments();
        mView = inflater.inflate(R.layout.fragment_menu, container, false);
        mRepository = new SurveyStatisticRepository();
        setHasOptionsMenu(true);
        // This must run before the view is returned, because onViewCreated and onResume use
        // shortcut_menu and mOfflineView, which are null until initView runs.
        initView();
        return mView;
    }

    protected void initArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mIsPc = args.getBoolean("EXTRA_ISPC");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only the first display, so the banner
        // follows the current offline flag.
        BeanCheckManager.getInstance().clear();
        if (HouseUrlManager.OFFLINE) {
            mOfflineView.setVisibility(View.VISIBLE);
        } else {
            mOfflineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Menus load after initView has run. The migration prompt appears each time the view is
        // created while either original store is still reported. Its cancel handler is empty.
        loadMenus();

        //弹框，提示数据需要迁移
        if (MigrationUtils.isOriginalDataExists() || MigrationUtils.isOriginalMapExists()) {
            DialogUtil.MessageBox(getActivity(), "提示", "新版数据目录变更，需要迁移数据，确定跳转数据迁移界面？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), DataMigrationActivity.class);
                    startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    protected void initView() {
        shortcut_menu = (AutoMenuView) mView.findViewById(R.id.shortcut_menu);
        mOfflineView = (LinearLayout) mView.findViewById(R.id.ll_offline_mode);
    }

    protected void loadMenus() {
        List<MenuItem> items = mIsPc ? MenuConfig.getPcMenu() : MenuConfig.getFpMenu();
        shortcut_menu.setMenuItems(items);
        shortcut_menu.setOnItemClickListener((int position, MenuItem item) -> handleMenuItemClick(position, item));
    }

    private boolean handleMenuItemClick(int position, MenuItem item) {
        // Only these names need the network. Any other entry returns false at once, with nothing
        // done here. Matching is by display name, so renaming an entry in MenuConfig drops it from
        // this check.
        if ("任务列表".equals(item.getName()) ||
                "抽样核查".equals(item.getName()) ||
                "调查统计".equals(item.getName()) ||
                "房屋建筑".equals(item.getName()) ||
                "市政道路".equals(item.getName()) ||
                "市政桥梁".equals(item.getName()) ||
                "供水设施".equals(item.getName()) ||
                "任务列表".equals(item.getName()) ||
                "调查统计".equals(item.getName()) ||
                "自建房安全排查".equals(item.getName()) ||
                "离线底图".equals(item.getName())) {

            // In offline mode, true is returned right after the notice, and this method starts
            // nothing.
            if (HouseUrlManager.OFFLINE) {
                DialogUtil.MessageBox(getActivity(), "提示", "此功能只能在线模式进行查看");
                return true;
            }
        } else {
            return false;
        }

        // Only the statistics entry is acted on here. Other listed entries return false once the
        // offline check has passed. The progress dialog shown below is dismissed by whichever
        // callback runs.
        if ("调查统计".equals(item.getName())) {
            //调查统计单独处理
            ProgressDialogUtil.showProgressDialog(getContext(), true);
            Disposable disposable = mRepository.getOrgRankBean()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ApiResult<OrgRankBean> result) -> onOrgRankLoaded(result),
                            (Throwable e) -> onOrgRankError(e));
            // The request is kept in the composite so that onDestroy can dispose it if the
            // fragment goes away before the response arrives.
            compositeDisposable.add(disposable);
            return true;
        }

        return false;
    }

    private void onOrgRankError(Throwable e) throws Exception {
        ProgressDialogUtil.dismissAll();
        e.printStackTrace();
        ToastUtils.show("获取统计信息失败");
    }

    private void onOrgRankLoaded(ApiResult<OrgRankBean> result) throws Exception {
        ProgressDialogUtil.dismissAll();
        // A successful response with null data is treated as a failure, so the activity is started
        // only with a non-null rank bean.
        if (result.isSuccess() && result.getData() != null) {
            OrgRankBean rankBean = result.getData();
            Intent intent = new Intent(getContext(), SurveyStatisticActivity.class);
            intent.putExtra("EXTRA_ORG_RANK", rankBean);
            getActivity().startActivity(intent);
        } else {
            ToastUtils.show("获取统计信息失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every request still pending from handleMenuItemClick, so its callbacks do
        // not run after the fragment is destroyed.
        compositeDisposable.clear();
    }
}
