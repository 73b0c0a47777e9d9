/*
 * A second empty activity that adds nothing to AppCompatActivity and has the same body as
 * SophixStubActivity.
 */
package com.ixderio.agmobile.house.sophixStub;

import android.support.v7.app.AppCompatActivity;

public class SophixStubActivity2 extends AppCompatActivity {
}
