/*
 * Backs the result list in QG_InformationAcquisitionActivity and tracks the record the user has
 * picked. Loads go through the repository with the search name, division code and pcb flag read
 * from the host activity at load time. The exception is the initial phase, which returns an empty
 * result without a repository call. Item taps toggle the beans' pick flags and keep pickBean in
 * step for the activity's submit button.
 */
package com.ixderio.agmobile.house.uploadfacility.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.source.IHouseRepository;
import com.ixderio.agmobile.house.uploadfacility.view.adapter.InformationAcquisitionAdapter;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QG_InformationAcquisitionFragment extends BaseViewListFragment<InformationListBean> {

    private IHouseRepository repository;
    private InformationListBean pickBean;
    /**
     * True until the first showEmpty call. While true, loadDatas skips the repository and
     * showEmpty shows the name prompt.
     */
    private boolean isInit = true;


    @Override
    protected void initArguments() {
        super.initArguments();

    }

    /**
     * The division code is stored under EXTRA_DIVISIONCODE, while loads read it from the host
     * activity.
     */
    public static QG_InformationAcquisitionFragment newInstance(String divisionCode) {
        QG_InformationAcquisitionFragment fragment = new QG_InformationAcquisitionFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_DIVISIONCODE", divisionCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The repository is created before delegating to the base view creation.
        repository = new HouseRepository();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected BaseViewListAdapter<InformationListBean> initAdapter() {
        return new InformationAcquisitionAdapter(getContext());
    }


    @Override
    protected Observable<ApiResult<List<InformationListBean>>> loadDatas(int pageIndex, int pageSize, Map<String, String> filterConditions) {
        // The cast requires the host to be QG_InformationAcquisitionActivity.
        String seachName = ((QG_InformationAcquisitionActivity) getActivity()).getSeachName();
        String divisionCode = ((QG_InformationAcquisitionActivity) getActivity()).getDivisionCode();
        if (isInit) {
            ApiResult<List<InformationListBean>> apiResult = new ApiResult<>();
            List<InformationListBean> value = new ArrayList<>();
            apiResult.setData(value);
            return Observable.just(apiResult);
        }
        return repository.getInformationAcquistionList(pageIndex, pageSize, divisionCode, seachName,((QG_InformationAcquisitionActivity) getActivity()).isPcb());
    }


    @Override
    public void onItemClick(View view, int position, InformationListBean item) {
        // Tapping unpicked B while A is picked unpicks A, picks B and sets pickBean to B. Tapping
        // B again unpicks it and sets pickBean to null.
        InformationListBean haChangeBean = mDatas.get(position);
        if (!haChangeBean.isPick()) {
            changeExtracted(haChangeBean);
        } else {
            haChangeBean.setPick(false);
            pickBean = null;
        }
        mAdapter.newNotifyDataSetChanged();
    }

    private void changeExtracted(InformationListBean haChangeBean) {
        // Only the first picked bean found is cleared. Taps leave at most one bean picked, so the
        // loop can stop there.
        for (InformationListBean allBean : mDatas) {
            if (allBean.isPick()) {
                allBean.setPick(false);
                break;
            }
        }
        haChangeBean.setPick(true);
        pickBean = haChangeBean;
    }

    public InformationListBean getPickBean() {
        return pickBean;
    }

    @Override
    protected void showEmpty() {
        String emptyText = getString(R.string.bpm_view_no_search_result);
        // The first empty result ends the initial phase with a prompt. Later empty results show
        // the no-result text and reveal the area pick row.
        if (isInit) {
            isInit = false;
            emptyText = "请输入姓名进行查找";
        } else {
            ((QG_InformationAcquisitionActivity) getActivity()).showXZQPick();
        }
        mask_layout.showEmpty(emptyText, null);
    }

    @Override
    public boolean onItemLongClick(View view, int position, InformationListBean item) {
        // Returns false, so long clicks are not consumed.
        return false;
    }
}
