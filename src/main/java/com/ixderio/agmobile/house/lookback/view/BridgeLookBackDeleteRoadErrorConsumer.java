/*
 * Error callback for a road delete request: it prints the stack trace and shows a generic failure
 * toast on the activity, with no server message.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class BridgeLookBackDeleteRoadErrorConsumer implements Consumer<Throwable> {
  final BridgeLookBackMapActivity activity;

  BridgeLookBackDeleteRoadErrorConsumer(BridgeLookBackMapActivity activity) {
    this.activity = activity;
  }

  public void accept(Throwable throwable) throws Exception {
    throwable.printStackTrace();
    ToastUtil.shortToast(this.activity, "删除失败");
  }
}
