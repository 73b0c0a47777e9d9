/*
 * Base activity that plays custom slide animations on entry and exit and lets the user drag the
 * screen away from the left edge to close it, for subclasses to extend.
 */
package com.ixderio.agmobile.common.view.navigation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.common.view.R;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

/**
 * Activity侧滑返回
 */

public abstract class SlidrActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the enter animation for this activity as it starts.
        overridePendingTransition(R.anim.anim_view_right_in, R.anim.anim_view_left_out_background);
        super.onCreate(savedInstanceState);
        // A drag only begins within the leftmost 12% of the screen's width.
        SlidrConfig config = new SlidrConfig.Builder().position(SlidrPosition.LEFT).edge(true)
                .edgeSize(0.12f).build();
        Slidr.attach(this, config);
    }




    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit slide replaces the default transition.
        overridePendingTransition(R.anim.anim_view_left_in_background, R.anim.anim_view_right_out);
    }
}
