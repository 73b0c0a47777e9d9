/*
 * A list presenter that does nothing on network changes while HouseUrlManager.OFFLINE is set, and
 * otherwise passes them to ViewListPresenter.
 */
package com.ixderio.common.common.view;

import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.viewlist.IViewListContract;
import com.ixderio.common.common.viewlist.ViewListPresenter;

public class OfflineViewListPresenter extends ViewListPresenter {

    public OfflineViewListPresenter(IViewListContract.View view) {
        super(view);
    }

    // 离线模式下忽略网络变化
    @Override
    public void onNetworkChange(boolean isConnect, boolean isWifi) {
        if (HouseUrlManager.OFFLINE) {
            return;
        }
        super.onNetworkChange(isConnect, isWifi);
    }
}
