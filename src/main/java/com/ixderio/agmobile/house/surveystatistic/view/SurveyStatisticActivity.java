/*
 * Hosts the statistics tabs: it reads an OrgRankBean from the launching intent and adds one page
 * for each survey category whose flag is "1", keeping the titles and fragments in two
 * index-aligned lists that are shared with the pager adapter. onCreate needs initArguments to run
 * before initData, because initData reads orgRankBean. The detail button opens the task list for
 * the category of the current tab.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;

import java.util.ArrayList;
import java.util.List;

public class SurveyStatisticActivity extends AppCompatActivity {
    public static final String EXTRA_ORG_RANK = "EXTRA_ORG_RANK";
    private TabLayout tabLayout;
    private CustomScrollViewPager viewPager;
    private Button progressDetailButton;
    private OrgRankBean orgRankBean;

    private List<String> pageTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Holds the activity's own lists by reference, so position i in fragments always pairs with
     * position i in titles.
     */
    private class SurveyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        private SurveyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_statistic);
        initArguments();
        initView();
        initData();
    }

    private void initArguments() {
        Intent intent = getIntent();
        // initData dereferences this without a null check, so the launching intent must carry
        // EXTRA_ORG_RANK.
        orgRankBean = (OrgRankBean) intent.getSerializableExtra(EXTRA_ORG_RANK);
    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        progressDetailButton = findViewById(R.id.btn_progress_detail);
        // Passes the code from getCurrentTaskType as EXTRA_TYPE, which is 0 when there are no tabs
        // or when a title does not match.
        progressDetailButton.setOnClickListener(v -> {
            int taskType = getCurrentTaskType();
            Intent intent = new Intent(SurveyStatisticActivity.this, MyTaskListActivity.class);
            intent.putExtra("EXTRA_STATISTIC",true);
            intent.putExtra("EXTRA_TYPE",taskType);
            intent.putExtra("EXTRA_TITLE","调查列表");
            SurveyStatisticActivity.this.startActivity(intent);
        });
    }

    /**
     * Maps the current tab title to a task type code. For example, the "道路" tab gives 2, and an
     * unmatched title gives 0. The case strings must match the titles added in initData. With no
     * tabs, it also gives 0.
     */
    protected int getCurrentTaskType(){
        int taskType = 0;
        if (pageTitles.isEmpty()) {
            return taskType;
        }
        String curTitle = pageTitles.get(viewPager.getCurrentItem());
        switch (curTitle){
            case "房屋":
                taskType = 1;
                break;
            case "道路":
                taskType = 2;
                break;
            case "桥梁":
                taskType = 3;
                break;
            case "供水":
                taskType = 4;
                break;
        }
        return taskType;
    }

    private void initData() {
        // Each block adds a title and a fragment together to keep the two lists aligned. The order
        // of the blocks sets the tab order.
        if ("1".equals(orgRankBean.getHouse())) {
            pageTitles.add("房屋");
            mFragments.add(HouseStatisticFragment.newInstance(orgRankBean));
        }

        if ("1".equals(orgRankBean.getRoad())) {
            pageTitles.add("道路");
            mFragments.add(RoadStatisticFragment.newInstance(orgRankBean));
        }

        if ("1".equals(orgRankBean.getBridge())) {
            pageTitles.add("桥梁");
            mFragments.add(BridgeStatisticFragment.newInstance(orgRankBean));
        }

        if ("1".equals(orgRankBean.getWater())) {
            pageTitles.add("供水");
            mFragments.add(WaterStatisticFragment.newInstance(orgRankBean));
        }

        SurveyPagerAdapter adapter = new SurveyPagerAdapter(getSupportFragmentManager(), mFragments, pageTitles);
        viewPager.setAdapter(adapter);
        // Keeping every page alive means a fragment is not recreated when swiped away, so its
        // one-time load does not run again.
        viewPager.setOffscreenPageLimit(pageTitles.size());
        tabLayout.setupWithViewPager(viewPager);
    }
}
