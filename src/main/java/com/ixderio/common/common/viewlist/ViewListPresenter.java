package com.ixderio.common.common.viewlist;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.dict.DictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.NetworkStateManager;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the list screens: hands the pages to the view, answers the filter widgets'
 * dictionary lookups and shows the network-error bar while the device is offline.
 */
public class ViewListPresenter implements IViewListContract.Presenter, NetworkStateManager.OnNetworkChangedListener {

    protected IViewListContract.View mView;
    protected DictRepository mDictRepository;
    protected NetworkStateManager mNetworkStateManager;

    public ViewListPresenter(IViewListContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mDictRepository = new DictRepository();
        if (view.getContext() instanceof Activity) {
            mNetworkStateManager = new NetworkStateManager();
            mNetworkStateManager.registerNetworkChangeListener((Activity) view.getContext(), this);
        }
    }

    @Override
    public void init(ArrayList<String> pageTitles, ArrayList<? extends BaseViewListFragment> fragments,
                     @Nullable Map<String, ViewInfo> viewInfoMap, boolean scroll) {
        mView.init(pageTitles, fragments, viewInfoMap, scroll);
    }

    /**
     * A dictionary whose typeIsTree is "1" gives its tree items, "0" its flat items; a code with
     * no stored dictionary type gives the flat items stored under it.
     */
    @Override
    public List<? extends IDictItem> getDictItemsOrTreeItems(String dictTypeCode) {
        Dict dict = mDictRepository.getDictByTypeCode(dictTypeCode);
        if (dict == null || "0".equals(dict.getTypeIsTree())) {
            return mDictRepository.getDictItemByParentTypeCode(dictTypeCode);
        }
        if ("1".equals(dict.getTypeIsTree())) {
            return mDictRepository.getDictTreeItemByParentTypeCode(dictTypeCode);
        }
        return null;
    }

    @Override
    public void onNetworkChange(boolean wasConnected, boolean isConnected) {
        mView.showNetError(!wasConnected);
    }

    @Override
    public void onDestroy() {
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
    }
}
