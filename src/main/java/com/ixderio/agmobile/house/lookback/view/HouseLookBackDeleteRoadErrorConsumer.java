/*
 * Error callback for a road delete stream: it prints the stack trace and shows "删除失败" on the
 * activity, leaving the result and the lists unchanged.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class HouseLookBackDeleteRoadErrorConsumer implements Consumer<Throwable> {
    final HouseLookBackMapActivity activity;

    HouseLookBackDeleteRoadErrorConsumer(HouseLookBackMapActivity houseLookBackMapActivity) {
        this.activity = houseLookBackMapActivity;
    }

    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(this.activity, "删除失败");
    }
}
