/*
 * RxJava error callback for a road delete: it prints the Throwable's stack trace and shows the
 * failure toast on the activity given at construction.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class WaterPipeLookBackDeleteRoadErrorConsumer implements Consumer<Throwable> {
    final WaterPipeLookBackMapActivity activity;

    WaterPipeLookBackDeleteRoadErrorConsumer(WaterPipeLookBackMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(activity, "删除失败");
    }
}
