/*
 * An empty activity that adds no code of its own to AppCompatActivity.
 */
package com.ixderio.agmobile.house.sophixStub;

import android.support.v7.app.AppCompatActivity;

public class SophixStubActivity extends AppCompatActivity {
}
