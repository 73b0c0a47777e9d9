/*
 * Starts Android location updates through LocationUtils, using the minimum time and distance from
 * a stored LocationConfiguration. Each fix goes to the stored LocationListener twice: as the
 * received location, and as a copy whose coordinates are converted by the configuration's
 * transform when one is set. startLocate stores the configuration and listener, and resume reuses
 * them. Registration state is read from LocationUtils, and destroy unregisters with the same
 * context. The map view and the last drawn location are only kept in fields here.
 */
package com.ixderio.common.map.busi.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixderio.agmobile.common.lib.coordt.model.Coordinate;
import com.ixderio.agmobile.common.lib.location.ILocationTransform;
import com.ixderio.agmobile.common.lib.location.LocationConfiguration;
import com.ixderio.agmobile.common.lib.location.LocationListener;
import com.ixderio.agmobile.common.lib.location.LocationUtils;

import org.osmdroid.views.MapView;

/**
 * 地图定位
 */
public class AndroidLocationManager implements ILocationManagerWithMap {

    
    /** 定位配置 */
    protected LocationConfiguration locationConfiguration;
    /** 定位监听 */
    protected LocationListener locationListener;

    protected MapView mapView;
    /**
     * Passed to LocationUtils.register and unregister; the no-argument constructor leaves it null
     * until setContext is called.
     */
    protected Context context;


    protected int locationGraphicId = -1;

    protected Location lastLocation;

    public AndroidLocationManager(){}

    public AndroidLocationManager(Context context) {
        this.context = context;
    }


    @Override
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void resume() {
        // Registers again only after startLocate has stored both values; if LocationUtils still
        // reports registration, startLocate returns without registering again.
        if(this.locationConfiguration != null && this.locationListener != null){
            startLocate(locationConfiguration,locationListener);
        }
    }

    /**
     * 启动定位
     *
     * @param locationConfiguration 定位配置
     */
    @Override
    public void startLocate(@NonNull LocationConfiguration locationConfiguration, LocationListener callback) {
        //强制更新的最小毫秒
        this.locationConfiguration = locationConfiguration;
        this.locationListener = callback;
        long updateMinTime = locationConfiguration.getMinTime();
        //强制更新的最小距离
        long updateMintDistance = locationConfiguration.getMinDistance();
        // The configuration and listener are already replaced at this point. A second call while
        // registered therefore changes the transform and listener used by the running callback,
        // but its new minimum time and distance are not applied.
        if (isStarted()) {
            return;
        }
        LocationUtils.register(
                context,
                updateMinTime,
                updateMintDistance,
                new LocationUtils.OnLocationChangeListener() {

                    private Location currentLocation;

                    @Override
                    public void getLastKnownLocation(final Location location) {
                    }

                    @Override
                    public void onLocationChanged(final Location location) {
                        currentLocation = location;
                        // The received location is copied here; longitude and latitude are replaced
                        // when a transform is configured.
                        Location destLocation = new Location(location);
                        //转换成当前的地理坐标系统
                        ILocationTransform transform = AndroidLocationManager.this.locationConfiguration.getLocationTransform();
                        if(transform!=null){
                            // Longitude goes in as x and latitude as y, and the result is read
                            // back in that order; without a transform the copy keeps the received
                            // coordinates.
                            Coordinate coordinate = transform.changeWGS84ToCurrentLocation(new Coordinate(location.getLongitude(),location.getLatitude()));
                            destLocation.setLongitude(coordinate.getX());
                            destLocation.setLatitude(coordinate.getY());
                        }
                        // This is the stored listener field, so the newest listener is called.
                        LocationListener listener = AndroidLocationManager.this.locationListener;
                        if(listener!=null){
                            // The first argument is the unchanged fix, the second the possibly
                            // converted copy.
                            listener.onLocationChanged(currentLocation,destLocation);
                        }
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                });
    }

    @Override
    public void stopLocate(boolean remove) {

    }

    /**
     * 判断是否在定位
     */
    @Override
    public boolean isStarted() {
        // Registration is tracked by LocationUtils through a static call, not by this instance.
        return !LocationUtils.ifUnRegister();
    }

    /**
     * 记录最后一次定位数据
     *
     * @param location 定位数据
     */
    @Override
    public void drawLocationOnMap(Location location) {
        this.lastLocation = location;
    }

    @Override
    public void destroy() {
        // The stored configuration and listener are not cleared, so resume can register again
        // afterwards.
        LocationUtils.unregister(context);
    }
}
