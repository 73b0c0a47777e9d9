/*
 * Dialog click listener whose onClick does nothing, leaving any closing or follow-up to the
 * dialog's own button handling.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.content.DialogInterface;

class DeleteWaterPipeWithCoorCancelListener implements android.content.DialogInterface.OnClickListener {

    final RoadLookBackMapActivity activity;

    DeleteWaterPipeWithCoorCancelListener(RoadLookBackMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
