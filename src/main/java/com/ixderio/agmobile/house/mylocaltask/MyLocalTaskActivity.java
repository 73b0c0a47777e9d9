/*
 * Supplies the local task list screen to the shared list activity base: the title text set in
 * initArguments and a one-element fragment list holding a new MyLocalTaskFragment.
 */
package com.ixderio.agmobile.house.mylocaltask;

import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import java.util.ArrayList;

/**
 * 本地任务列表Activity
 */
public class MyLocalTaskActivity extends BaseViewListActivity{

    private ArrayList<MyLocalTaskFragment> fragments;
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    @Override
    protected void initArguments() {
        super.initArguments();
        //设置标题
        mTitleText = "本地任务";
    }

    @Override
    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        // A new list and fragment are built on each call, replacing whatever the field held
        // before.
        fragments = new ArrayList<>();
        fragments.add(MyLocalTaskFragment.newInstance());
        return fragments;
    }
}
