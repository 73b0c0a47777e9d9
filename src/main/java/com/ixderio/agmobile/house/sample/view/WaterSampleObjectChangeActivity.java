/*
 * Reads a task's type, id, leader, title, status, pass state, add types and task bean from the
 * launching intent in onCreate, then lets the user pick between two follow-on screens. The water
 * facility entry opens SampleTaskObjListActivity with part of those values plus a fixed sub-type
 * of "1". The water pipe entry fills an IntentLike with the full set and a sample flag, then
 * starts MainMapWebMapActivity. An offline-mode banner is shown only when HouseUrlManager.OFFLINE
 * is set. initView depends on setContentView having run first, because it looks views up by id.
 */
package com.ixderio.agmobile.house.sample.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.IntentLike;

import java.util.ArrayList;

public class WaterSampleObjectChangeActivity extends AppCompatActivity {
    private TitleBar titleBar;

    private ArrayList<Integer> mAddTypes;
    private String taskType;
    private String mTaskId;
    private String taskLeaderId;
    private String mTitle;
    private int taskStatus;
    private String sampPass;
    private SampleTaskBean sampleListBean;
    protected SampleResultDialog sampleResultDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample_water_object_change);
        // Unchecked cast of the serialized extra; the field is null when the caller did not supply
        // it.
        mAddTypes = (ArrayList<Integer>) getIntent().getSerializableExtra("EXTRA_ADDTYPES");
        taskType = getIntent().getStringExtra("EXTRA_TASKTYPE");
        mTaskId = getIntent().getStringExtra("EXTRA_TASKID");
        taskLeaderId = getIntent().getStringExtra("EXTRA_TASKLEADERID");
        // Status falls back to 1 when the extra is absent.
        taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 1);
        taskStatus = getIntent().getIntExtra("EXTRA_TASK_STATUS", 1);
        mTitle = getIntent().getStringExtra("EXTRA_TITLE");
        sampPass = getIntent().getStringExtra("EXTRA_SAMP_PASS");
        sampleListBean = (SampleTaskBean) getIntent().getSerializableExtra("EXTRA_SAMP_LISTBEAN");

        initView();
    }



    @SuppressLint("CheckResult")
    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        View waterfacilty = findViewById(R.id.waterfacility);
        View wateroffline = findViewById(R.id.ll_offline_mode);

        // The offline flag is read once while the view is built, so a later change in that flag
        // does not update the banner on this screen.
        if (HouseUrlManager.OFFLINE) {
            wateroffline.setVisibility(View.VISIBLE);
        } else {
            wateroffline.setVisibility(View.GONE);
        }

        waterfacilty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterSampleObjectChangeActivity.this, SampleTaskObjListActivity.class);

                // Only type, id, status, pass state and the bean are forwarded here; add types,
                // leader id and title are not.
                intent.putExtra("EXTRA_TASKTYPE",taskType);
                intent.putExtra("EXTRA_TASKID",mTaskId);
                intent.putExtra("EXTRA_TASK_STATUS",taskStatus);
                intent.putExtra("EXTRA_SAMP_PASS",sampPass);
                intent.putExtra("EXTRA_SAMP_LISTBEAN",sampleListBean);
                // The sub-type is passed as the string "1", not as an int.
                intent.putExtra("EXTRA_TASK_SUB_TYPE","1");
                startActivity(intent);
            }
        });

        findViewById(R.id.waterpipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaterSampleObjectChangeActivity.this, MainMapWebMapActivity.class);
                IntentLike bundle = IntentLike.getClearIntentLike();

                // This path carries every value read in onCreate, together with a flag marking the
                // task as a sample task.
                bundle.putExtra("EXTRA_TASKTYPE",taskType);
                bundle.putExtra("EXTRA_ADDTYPES",mAddTypes);
                bundle.putExtra("EXTRA_TASKID",mTaskId);
                bundle.putExtra("EXTRA_TASKLEADERID",taskLeaderId);
                bundle.putExtra("EXTRA_TITLE",mTitle);
                bundle.putExtra("EXTRA_TASK_STATUS",taskStatus);
                bundle.putExtra("EXTRA_SAMP_PASS",sampPass);
                bundle.putExtra("EXTRA_SAMP_LISTBEAN",sampleListBean);
                bundle.putExtra("EXTRA_TASK_ISSAMPLE",true);

                startActivity(intent);
            }
        });
    }
}
