/*
 * Lists offline download entries, using a DownloadRepository made in initView and a
 * DownloadListAdapter for display. The base fragment calls loadDatas, which returns the
 * repository's whole list. Item clicks do nothing.
 */
package com.ixderio.agmobile.house.offline;

import android.view.View;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class DownloadListFragment extends BaseViewListFragment<DownloadBean> {
    private IDownloadRepository repository;

    public static DownloadListFragment newInstance() {
        return new DownloadListFragment();
    }

    @Override
    protected void initView() {
        super.initView();
        // loadDatas depends on this field, so any load must come after initView.
        repository = new DownloadRepository(getContext());
    }

    @Override
    protected BaseViewListAdapter<DownloadBean> initAdapter() {
        DownloadListAdapter adapter = new DownloadListAdapter(getContext());
        return adapter;
    }

    @Override
    public void onItemClick(View parent, int position, DownloadBean bean) {

    }

    @Override
    public boolean onItemLongClick(View parent, int position, DownloadBean bean) {
        // Returning false reports the long click as not handled.
        return false;
    }

    @Override
    protected Observable<ApiResult<List<DownloadBean>>> loadDatas(int pageIndex, int pageCount, Map<String, String> params) {
        // Refresh and load-more are turned off on each load, because the repository returns the
        // whole list at once and ignores pageIndex, pageCount and params.
        refresh_layout.setEnableRefresh(false);
        refresh_layout.setEnableLoadMore(false);
        return repository.getDownloadList();
    }
}
