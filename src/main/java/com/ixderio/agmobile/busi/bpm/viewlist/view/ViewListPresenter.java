/*
 * Wires the list screen to the dictionary repository and to network-state callbacks. The
 * constructor registers itself as the view's presenter and as a network listener. init hands the
 * tabs and filters straight to the view and then matches the error bar to the current connection.
 * After that, onNetworkChange toggles the bar only when the connection state changes. onDestroy
 * has to be called when the screen goes away so the registration made in the constructor is
 * removed.
 */
package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.NetworkStateManager;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the list screen (BaseViewListActivity): hands the pages and filters to the view,
 * shows the network-error bar while offline, and gives the filters their dictionary items.
 */
public class ViewListPresenter implements IViewListContract.Presenter, NetworkStateManager.OnNetworkChangedListener {

    protected IViewListContract.View mView;
    protected IDictRepository mDictRepository;
    protected NetworkStateManager mNetworkStateManager;

    /**
     * The view's context must be an Activity (the network listener is registered on it).
     */
    public ViewListPresenter(IViewListContract.View view) {
        mView = view;
        // The view gets its presenter before the repository and network manager exist, so a view
        // that calls back into the presenter from setPresenter finds those fields still null.
        mView.setPresenter(this);
        mDictRepository = BpmInjection.provideDictRepository(view.getContext());
        mNetworkStateManager = new NetworkStateManager();
        // The cast throws ClassCastException when the view's context is not an Activity; by then
        // setPresenter has already run.
        mNetworkStateManager.registerNetworkChangeListener((Activity) view.getContext(), this);
    }

    @Override
    public void init(ArrayList<String> titles, ArrayList<? extends BaseViewListFragment> fragmentClasses, @Nullable Map<String, ViewInfo> filterViews, boolean isReplaceFragment) {
        mView.init(titles, fragmentClasses, filterViews, isReplaceFragment);
        // Only the offline case is acted on here; when connected, the bar is left as the view
        // already has it.
        if (!NetConnectionUtil.isConnected(mView.getContext())) {
            mView.showNetError(true);
        }
    }

    /**
     * "0" is a flat dictionary (DictItem), "1" a tree (DictTreeItem); an unknown type gives null.
     */
    @Override
    public List<? extends IDictItem> getDictItemsOrTreeItems(String dictTypeCode) {
        // An unknown type code gives a null dict and so a null result, the same as a dict whose
        // type is neither "0" nor "1".
        Dict dict = mDictRepository.getDictByTypeCode(dictTypeCode);
        if (dict != null) {
            // Comparing with the literal first means a null getTypeIsTree falls through to null
            // instead of throwing.
            if ("0".equals(dict.getTypeIsTree())) {
                return mDictRepository.getDictItemByParentTypeCode(dictTypeCode);
            } else if ("1".equals(dict.getTypeIsTree())) {
                return mDictRepository.getDictTreeItemByParentTypeCode(dictTypeCode);
            }
        }
        return null;
    }

    @Override
    public void onNetworkChange(boolean isPreviousConnected, boolean isConnected) {
        // Only a change between the two flags acts: (false, true) hides the bar, (true, false)
        // shows it, and (true, true) or (false, false) leave it alone.
        if (!isPreviousConnected && isConnected) {
            mView.showNetError(false);
        } else if (isPreviousConnected && !isConnected) {
            mView.showNetError(true);
        }
    }

    @Override
    public void onDestroy() {
        if (mNetworkStateManager != null) {
            mNetworkStateManager.unregisterNetworkChangeListener();
        }
    }
}
