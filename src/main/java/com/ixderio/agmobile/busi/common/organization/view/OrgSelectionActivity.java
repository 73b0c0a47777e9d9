/*
 * Hosts OrgSelectionFragment as the whole screen content and passes it the launching intent's
 * extras as its arguments, so the fragment reads its mode and ids from them.
 */
package com.ixderio.agmobile.busi.common.organization.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class OrgSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrgSelectionFragment fragment =
                OrgSelectionFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment, "1")
                .commit();
    }
}
