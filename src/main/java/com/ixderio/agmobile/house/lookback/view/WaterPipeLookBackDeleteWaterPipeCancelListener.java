/*
 * Negative-button handler for the water-pipe delete dialog: onClick is empty, so choosing it sends
 * no request and deletes nothing.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.content.DialogInterface;

class WaterPipeLookBackDeleteWaterPipeCancelListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;

    WaterPipeLookBackDeleteWaterPipeCancelListener(WaterPipeLookBackMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
