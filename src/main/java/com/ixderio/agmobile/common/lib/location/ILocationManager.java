package com.ixderio.agmobile.common.lib.location;

/**
 * 位置管理器接口
 *
 */

public interface ILocationManager {

    /**
     * 开始定位
     *
     * @param config   定位的配置信息
     * @param listener 用来回调获取到的位置信息
     */
    void startLocate(LocationConfiguration config, LocationListener listener);

    /**
     * 停止定位
     * @param force 是否强制停止，
     *              为true时，定位器会立即停止
     *              为false时，定位器可能要多执行一次定位动作
     */
    void stopLocate(boolean force);

    /**
     * 恢复定位器的状态
     */
    void resume();

    /**
     * 销毁定位器回收资源
     */
    void destroy();

    /**
     * 定位器是否开始工作
     * @return boolean
     */
    boolean isStarted();
}
