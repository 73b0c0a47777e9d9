/*
 * Shows a titled list screen holding a single local-data list fragment, and passes every activity
 * result on to that fragment.
 */
package com.ixderio.agmobile.house.mylocal;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListActivity;
import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListFragment;

import java.util.ArrayList;

/**
 * 我的本地数据列表界面
 */

public class MyLocalListActivity extends BaseViewListActivity {
    private ArrayList<MyLocalListFragment> fragments;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "本地数据";
    }

    @Override
    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        fragments = new ArrayList<>();
        fragments.add(MyLocalListFragment.newInstance());

        return fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on every result whatever the request code, leaving the fragment to ignore codes
        // it did not request.
        for (Fragment fragment: fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
