package com.ixderio.common.map.busi.layer.view;

/**
 * 图层树节点的共同接口
 */

public interface ILayerItem {

    /** 获得图层的状态, 图层是否被勾选*/
    int getSelectedState();
}
