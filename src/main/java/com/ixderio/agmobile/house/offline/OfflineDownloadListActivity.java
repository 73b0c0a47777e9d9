/*
 * Hosts the offline data download screen as one DownloadListFragment under a fixed title supplied
 * to the base list activity.
 */
package com.ixderio.agmobile.house.offline;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListActivity;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;

import java.util.ArrayList;

public class OfflineDownloadListActivity extends BaseViewListActivity {
    private DownloadListFragment fragment;
    @Override
    protected void initView() {
        // The title is set before super.initView() runs, so it is already in place for the base
        // setup.
        mTitleText = "离线数据下载";
        super.initView();
    }

    @Override
    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        ArrayList<DownloadListFragment> fragments = new ArrayList<>();
        // The fragment is kept in a field as well as returned in the list the base class receives.
        fragment = DownloadListFragment.newInstance();
        fragments.add(fragment);
        return fragments;
    }
}
