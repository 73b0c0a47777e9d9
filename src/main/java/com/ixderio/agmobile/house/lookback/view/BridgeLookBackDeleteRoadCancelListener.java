/*
 * Dialog button handler whose click does nothing, so declining the road delete prompt leaves the
 * record in place.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.content.DialogInterface;

class BridgeLookBackDeleteRoadCancelListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;

  BridgeLookBackDeleteRoadCancelListener(BridgeLookBackMapActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
