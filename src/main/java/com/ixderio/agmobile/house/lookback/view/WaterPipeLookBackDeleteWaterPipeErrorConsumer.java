/*
 * RxJava error callback for the coordinate-based water-pipe delete: it prints the stack trace and
 * shows the failure toast on the activity it reaches through the listener that created it.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import io.reactivex.functions.Consumer;

class WaterPipeLookBackDeleteWaterPipeErrorConsumer implements Consumer<Throwable> {
    final WaterPipeLookBackDeleteWaterPipeWithCoorClickListener outer;

    WaterPipeLookBackDeleteWaterPipeErrorConsumer(WaterPipeLookBackDeleteWaterPipeWithCoorClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        ToastUtil.shortToast(outer.activity, "删除失败");
    }
}
