/*
 * Shows one offline base-map list screen that hosts a single MyBaseMapFragment1 created with
 * status 1 and page 0. initContract picks the offline or online view and presenter pair according
 * to HouseUrlManager.OFFLINE. The tv_area control, when the layout has it, opens the
 * rectangle-drawing map. onDestroy clears the task selection and task id held by the MyTaskManager
 * singleton.
 */
package com.ixderio.agmobile.house.task.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.webmap.view.DrawRectangleMapWebActivity;
import com.ixderio.common.common.form.AwWidgetFactory;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.view.OfflineViewListPresenter;
import com.ixderio.common.common.view.OfflineViewListView;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.ViewListPresenter;
import com.ixderio.common.common.viewlist.ViewListView;

import java.util.ArrayList;

public class MyBaseMapListActivity extends BaseViewListActivity {

    private ArrayList<MyBaseMapFragment1> fragments;

    @Override
    protected void initArguments() {
        super.initArguments();
        mTitleText = "离线底图";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app status is checked on every return to this screen, not only when it is first
        // created.
        AppStatusManager.getInstance().judgeAppStatus(this);
    }

    @Override
    protected ArrayList<MyBaseMapFragment1> getFragments() {
        // A new list and a new fragment are built on each call.
        fragments = new ArrayList<>();
        fragments.add(MyBaseMapFragment1.newInstance(1, 0));
        return fragments;
    }

    @Override
    protected void initView() {
        super.initView();
        mView.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView textView = (TextView) mView.findViewById(R.id.tv_area);
        // The layout may not contain tv_area, in which case the area button is simply not shown.
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawRectangleMapWebActivity.start(MyBaseMapListActivity.this);
                }
            });
        }
    }

    @Override
    protected void initContract(ViewGroup contentView) {
        // The view and presenter are chosen as a matched pair, so offline mode never combines with
        // the online presenter.
        if (HouseUrlManager.OFFLINE) {
            mView = new OfflineViewListView(contentView, getSupportFragmentManager(), new AwWidgetFactory());
            mPresenter = new OfflineViewListPresenter(mView);
        } else {
            mView = new ViewListView(contentView, getSupportFragmentManager(), new AwWidgetFactory());
            mPresenter = new ViewListPresenter(mView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection state so the next task screen does not inherit this one's
        // filter or task id.
        MyTaskManager.getInstance().setMyTaskSelectParam(null);
        MyTaskManager.getInstance().setMyTaskId(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
