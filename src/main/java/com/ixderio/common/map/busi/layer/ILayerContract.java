/*
 * Pairs the layer panel's presenter and view. The view receives its presenter through
 * setPresenter, and the presenter lists layers and hands them over with onCreateView. Later
 * visibility, opacity, availability and default level changes go through presenter methods, while
 * refreshView and showError report back to the view.
 */
package com.ixderio.common.map.busi.layer;

import com.ixderio.common.common.model.LayerInfo;
import com.ixderio.common.map.busi.common.BasePresenter;
import com.ixderio.common.map.busi.common.BaseView;

import java.util.List;

public interface ILayerContract {
    interface Presenter extends BasePresenter {

        void showLayerList();

        boolean isLayerAvailable(String layerId);

        void changeLayerVisibility(boolean isVisible, LayerInfo layerInfo);

        void changeLayerOpacity(float opacity, LayerInfo layerInfo);

        void refreshLayerStatus();

        void setDefaultLevel(int level);

    }

    interface View extends BaseView<Presenter> {

        void onCreateView(List<LayerInfo> baseMapLayerInfos);

        void refreshView();

        void setBaseMapMultiSelection(boolean isMultiSelection);

        void setDefaultLevel(int defaultLevel);

        void showError();
    }
}
