/*
 * Hosts two search pages, by distance and by keyword, in a ViewPager whose hidden tab strip
 * follows the pager; both pages are built from the bh, longitude, latitude and cityCode intent
 * extras. A distance picked in the pop-up is sent to both fragments, and both refresh, while the
 * search button sends its trimmed text only to the distance page. initData copies task fields from
 * the shared IntentLike. The map button writes those fields back, together with the current page's
 * list, into IntentLike before it opens MainMapWebMapActivity2.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.util.TabLayoutUtil;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity2;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.dict.LocalDictConfig;
import com.flyco.roundview.RoundRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAndRelevanceActivity extends AppCompatActivity {

    TextView back_rtv, distanceSelectedTv;
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();
    /**
     * Read from the launching intent before the fragments are created, because newInstance needs
     * them.
     */
    String fwbh, longitude, latitude, cityCode;
    /**
     * Index of the selected page: 0 for distance, 1 for keyword. openMapActivity uses it to decide
     * which list to send.
     */
    int tabPosition;
    KeyWordFragment keyWordFragment;
    DistanceFragment distanceFragment;
    RoundRelativeLayout search_rrl;
    EditText search_et;
    ImageView search_iv;
    TextView title_tv;
    ImageView listToMapIv;
    public static final int RELEVANCE_RESULT_CODE = 3001;
    /**
     * Created on the first tap and then reused, so the callback set then stays in force for the
     * activity's life.
     */
    PopupWindow popupWindow;


    String taskType = "";//任务类型
    int taskStatus;
    String mTaskId = "";
    String taskLeaderId = "";
    String taskTitle = "";//任务标题
     List<DictItem> mDictItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_relevance);
        initView();
        initData();

    }

    private void initView() {
        // Loaded before any tap, because the pop-up is built from this list.
        mDictItems = LocalDictConfig.getDistanceList();
        distanceSelectedTv = (TextView) findViewById(R.id.distance_selected_rtv);
        distanceSelectedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow==null){
                    popupWindow = new MyPopupWindow(SearchAndRelevanceActivity.this, (TextView)v,mDictItems,
                            new MyPopupWindow.SelectionCallback() {
                                @Override
                                public void selectedCallBack(String selectedText, String selectedValue) {
                                    distanceSelectedTv.setText(""+selectedText);
                                    // Both pages get the same distance and reload, so they agree
                                    // no matter which one is showing.
                                    distanceFragment.setDistance(selectedValue);
                                    distanceFragment.onRefresh();
                                    keyWordFragment.setDistance(selectedValue);
                                    keyWordFragment.onRefresh();
                                }
                            });
                }
                popupWindow.showAsDropDown(v);

            }
        });

        title_tv = (TextView) this.findViewById(R.id.title_tv);
        search_rrl = (RoundRelativeLayout) this.findViewById(R.id.search_rrl);
        search_et = (EditText) this.findViewById(R.id.search_et);
        search_iv = (ImageView) this.findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the distance page receives the search text; the keyword page is not
                // searched from here.
                distanceFragment.reSearch(search_et.getText().toString().trim());
            }
        });

        listToMapIv = (ImageView) this.findViewById(R.id.listToMap_iv);
        listToMapIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapActivity();
            }
        });

        fwbh = getIntent().getStringExtra("bh");
        longitude = getIntent().getStringExtra("longitude");
        latitude = getIntent().getStringExtra("latitude");
        cityCode = getIntent().getStringExtra("cityCode");

        back_rtv = (TextView) this.findViewById(R.id.back_rtv);
        back_rtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) this.findViewById(R.id.tl_tabs);
        viewPager = (ViewPager) this.findViewById(R.id.search_vp);
        // Fresh instances are built on every create; the loop below can swap them for restored
        // ones.
        distanceFragment = DistanceFragment.newInstance(cityCode, fwbh, longitude, latitude);
        keyWordFragment = KeyWordFragment.newInstance(cityCode, fwbh, longitude, latitude);
        // After a recreation the pager shows the pages the fragment manager restored, so the
        // search and the distance pick must go to those.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof DistanceFragment) {
                distanceFragment = (DistanceFragment) restored;
            } else if (restored instanceof KeyWordFragment) {
                keyWordFragment = (KeyWordFragment) restored;
            }
        }
        // The order of these adds sets the page positions: distance at 0 and keyword at 1.
        // tabTitles and the tabPosition checks in openMapActivity rely on that order.
        fragments.add(distanceFragment);
        fragments.add(keyWordFragment);
        tabTitles.add("按距离检索");
        tabTitles.add("按关键字检索");
        // The strip is hidden but is still linked by setupWithViewPager below, so page changes
        // still select tabs and update tabPosition.
        tabLayout.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        //按距离检索
                        break;
                    case 1:
                        //按关键字检索
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        TabLayoutUtil.reflex(tabLayout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
        });
        // With two pages, this limit keeps both fragments in the pager, so neither is destroyed
        // while off screen.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initData() {
        IntentLike intentLike = IntentLike.getIntentLike();
        taskType = intentLike.getStringExtra("EXTRA_TASKTYPE");
        // EXTRA_TYPE is the fallback when StringUtil.isNull reports EXTRA_TASKTYPE as missing.
        if (StringUtil.isNull(taskType)) {
            taskType = intentLike.getStringExtra("EXTRA_TYPE");
        }
        // The status defaults to 1 when the holder has no EXTRA_TASK_STATUS.
        taskStatus = intentLike.getIntExtra("EXTRA_TASK_STATUS", 1);
        taskLeaderId = intentLike.getStringExtra("EXTRA_TASKLEADERID");
        mTaskId = intentLike.getStringExtra("EXTRA_TASKID");
        taskTitle = intentLike.getStringExtra("EXTRA_TITLE");

    }

    private void openMapActivity() {
        Intent intent = new Intent(this, MainMapWebMapActivity2.class);
        // All the map screen's input goes into this holder; the Intent itself carries no extras.
        IntentLike intentLike = IntentLike.getClearIntentLike();
        Integer[] integerLis = {0, 1};
        intentLike.putExtra("EXTRA_ADDTYPES", toIntegerList(integerLis));
        // String.valueOf turns a null taskType into the text "null" rather than passing null.
        intentLike.putExtra("EXTRA_TASKTYPE", String.valueOf(taskType));
        intentLike.putExtra("EXTRA_TASKID", mTaskId);
        intentLike.putExtra("EXTRA_TASK_STATUS", taskStatus);
        intentLike.putExtra("EXTRA_TASKLEADERID", taskLeaderId);
        intentLike.putExtra("EXTRA_TITLE", taskTitle);

        // The list is cast to Serializable, so the fragment must return a list that is
        // Serializable at run time, or the cast throws.
        if (tabPosition == 0) {
            intentLike.putExtra("listData", (Serializable) distanceFragment.getListData());
        } else if (tabPosition == 1) {
            intentLike.putExtra("listData", (Serializable) keyWordFragment.getListData());
        }
        intentLike.putExtra("tabPosition", tabPosition);

        intentLike.putExtra("bh", fwbh);
        startActivity(intent);
    }

    /**
     * 数组转为ArrayList
     */
    private static ArrayList<Integer> toIntegerList(Integer[] ss) {
        // The elements are copied in array order, so {0, 1} becomes the ArrayList [0, 1] used for
        // EXTRA_ADDTYPES.
        ArrayList<Integer> s = new ArrayList<>();
        Collections.addAll(s, ss);
        return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
