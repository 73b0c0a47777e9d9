/*
 * Handles the cancel button of the bridge delete confirmation: onClick does nothing, so no delete
 * request is sent and the activity's state is left as it was.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.content.DialogInterface;

class HouseLookBackDeleteBridgeCancelListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;

    HouseLookBackDeleteBridgeCancelListener(HouseLookBackMapActivity houseLookBackMapActivity) {
        this.activity = houseLookBackMapActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
