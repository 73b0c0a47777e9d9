/*
 * Lists road section records using the raw, untyped BaseViewListFragment and its adapter. A
 * floating add button is always shown, and its taps go to a host-supplied AddBtnOnClickListener.
 * newInstance attaches an empty argument Bundle. Row taps and long presses do nothing, and
 * showDatas passes results straight to the base class.
 */
package com.ixderio.agmobile.house.road.view;

import android.os.Bundle;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 道路路段信息列表界面
 */

public class RoadSectionListFragment extends BaseViewListFragment {
    /**
     * The click handler calls this without a check, so the host must set it before the add button
     * can be tapped.
     */
    private AddBtnOnClickListener addBtnOnClickListener;

    public static RoadSectionListFragment newInstance() {
        Bundle args = new Bundle();
        RoadSectionListFragment fragment = new RoadSectionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Made visible for every user, with no role check like the one the facility list performs.
        btn_add_floating.setVisibility(View.VISIBLE);
        btn_add_floating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBtnOnClickListener.onItemClick();
            }
        });
    }

    @Override
    protected BaseViewListAdapter initAdapter() {
        return new RoadSectionListAdapter(getContext());
    }

    @Override
    protected Observable<ApiResult<List>> loadDatas(int page, int pageSize, Map params) {
        return null;
    }

    @Override
    public void onItemClick(View view, int position, Object data) {

    }

    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        return false;
    }

    @Override
    protected void showDatas(ApiResult apiResult) {
        super.showDatas(apiResult);
    }

    public void setAddBtnOnClickListener(AddBtnOnClickListener addBtnOnClickListener) {
        this.addBtnOnClickListener = addBtnOnClickListener;
    }

    public interface AddBtnOnClickListener {
        void onItemClick();
    }
}
