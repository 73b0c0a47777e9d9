/*
 * Lists organizations whose names match what was typed in the hosting OrganizationActivity, and
 * hands the tapped one back to that activity. The first load returns an empty result without
 * calling the repository, so the empty view shows a prompt to enter a name. showEmpty then clears
 * isInit, and every later load runs a fuzzy name query through IDangerRepository. Paging and
 * pull-to-refresh are switched off, so each query produces a single unpaged list.
 */
package com.ixderio.agmobile.house.danger.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.source.IDangerRepository;
import com.ixderio.agmobile.house.danger.view.adapter.OrganizationAdapter;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrganizationFragment extends BaseViewListFragment<OrganizationBean> {


    private IDangerRepository mRepository;

    private String mSearchName;
    /**
     * Stays true until the first empty view is shown. loadDatas and showEmpty both read it, so the
     * first empty screen is the input prompt rather than a no-result message.
     */
    private boolean isInit = true;


    public static OrganizationFragment newInstance(String searchName) {
        Bundle args = new Bundle();
        OrganizationFragment fragment = new OrganizationFragment();
        args.putString("EXTRA_SEARCH_NAME", searchName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initView() {
        super.initView();
        if(refresh_layout != null) {
            refresh_layout.setEnableRefresh(false);
            refresh_layout.setEnableLoadMore(false);
        }
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        Bundle bundle = getArguments();
        mSearchName = bundle.getString("EXTRA_SEARCH_NAME");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRepository = new DangerRepository();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseViewListAdapter<OrganizationBean> initAdapter() {
        return new OrganizationAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List<OrganizationBean>>> loadDatas(int page, int pageSize, Map<String, String> params) {
        if (isInit) {
            ApiResult<List<OrganizationBean>> result = new ApiResult<>();
            result.setData(new ArrayList<>());
            return Observable.just(result);
        }
        // The name is read from the activity on every load and replaces the value taken from the
        // arguments. This cast requires the fragment to be hosted by OrganizationActivity.
        mSearchName = ((OrganizationActivity) getActivity()).getSeachName();
        return mRepository.getOrganNameFuzzyQuery(mSearchName);
    }

    @Override
    public void onItemClick(View view, int position, OrganizationBean bean) {
        // Only an isDelete value of 1 lets the organization be picked and passed to the activity.
        // Any other value shows a toast saying it can't be selected.
        if (bean.getIsDelete() == 1) {
            ((OrganizationActivity) getActivity()).finishSearch(bean);
        } else {
            ToastUtil.shortToast(getActivity(), "该机构已失效，不可选择");
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position, OrganizationBean bean) {
        return false;
    }

    @Override
    protected void showEmpty() {
        String emptyTips = getString(R.string.bpm_view_no_search_result);
        if (isInit) {
            emptyTips = "请输入机构名称进行查找";
            isInit = false;
        }
        mask_layout.showEmpty(emptyTips, null);
    }


}
