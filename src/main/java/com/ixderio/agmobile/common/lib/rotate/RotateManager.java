/*
 * Smooths the device azimuth from the orientation sensor into a rotation angle and pushes it to
 * registered listeners. The sensor listener only records a target angle in [0, 360). A Handler
 * runnable wakes every 20 ms, eases the current angle toward that target along the shorter arc,
 * and notifies listeners. One instance is kept on the application context, and onDestroy stops the
 * loop, unregisters the sensor and drops the instance.
 */
package com.ixderio.agmobile.common.lib.rotate;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机方向变化辅助类，分发方向变化的角度
 */

public class RotateManager{

    /**
     * Latest sensor angle, normalized to [0, 360).
     */
    private float targetRotation;
    private final float speedFactor = 1;
    private SensorManager sensorManager;
    private Sensor sensor;
    private Map<Object, OnRotateChangedListener> listeners; //每个对象关联一个监听器
    private static RotateManager instance;
    private AccelerateInterpolator interpolator;   //差值器，用于计算旋转时另一点要旋转的角度
    private Context context;
    /**
     * notifyListeners skips while it holds -10000; initValues sets it to 0 in the constructor
     * before any tick runs.
     */
    private float currentRotation = -10000f;

    private RotateManager(Context context){
        this.context = context;
        listeners = new HashMap<>();
        initValues();
        initSensor();
        // getDefaultSensor may return null on devices without the sensor; then no readings arrive
        // and the target stays 0.
        if(sensor != null){
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    public static RotateManager getInstance(Context context){
        if(instance == null){
            instance = new RotateManager(context.getApplicationContext());
        }
        return instance;
    }

    private void initValues(){
        currentRotation = 0f;
        targetRotation = 0f;
        interpolator = new AccelerateInterpolator();  //差值器，匀加速
    }

    private void initSensor(){
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * Bound to the Looper of the thread that constructs the manager, so the first getInstance call
     * must come from a thread that has one.
     */
    protected final Handler mHandler = new Handler();
    protected Runnable mCompassViewUpdater = new Runnable(){

        public void run(){
            if(currentRotation != targetRotation){
                float to = targetRotation;
                // Pick the shorter arc: with target 350 and current 10 the gap is 340, so to
                // becomes -10 and the angle moves backward through 0.
                if(to - currentRotation > 180){
                    to -=360;
                }else if(to - currentRotation < -180){
                    to += 360;
                }

                float direction = (to - currentRotation);
                if(Math.abs(direction) > 1){
                    direction = direction > 0 ? 1f : -1f;
                }

                // With current 10 and to -10, the default AccelerateInterpolator squares 0.3 to
                // 0.09, so the new angle is 10 + (-20 × 0.09) = 8.2; each tick closes a fixed
                // share of the remaining gap.
                currentRotation = normalize(currentRotation + (to - currentRotation) * interpolator.getInterpolation(Math.abs(direction) > 1 ? 0.4f : 0.3f));
                notifyListeners();
            }
            // Reposted on every run, so the loop keeps going while the angle is settled and stops
            // only in onDestroy.
            mHandler.postDelayed(mCompassViewUpdater, 20);  //每0.02秒执行一次
        }

    };

    /**
     * Maps any angle from -720 upward into [0, 360), for example -10 becomes 710 % 360 = 350.
     */
    private float normalize(float degree){
        return (degree+ 720) % 360;
    }

    private SensorEventListener sensorListener = new SensorEventListener(){

        public void onSensorChanged(SensorEvent event){
            // The azimuth is negated, so 90 becomes -90 and is stored as 270.
            float target = event.values[0] * -1.0f;
            targetRotation = normalize(target);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy){

        }
    };

    /**
     * 通知所有的对象去设置旋转角度
     */
    private void notifyListeners(){
        if(currentRotation == -10000f)
            return;
        if(listeners.size() > 0){
            for(OnRotateChangedListener item : listeners.values()){
                if(item != null){
                    // Listeners receive the negated smoothed angle, for example -270 for a current
                    // rotation of 270.
                    item.onRotateChanged(-currentRotation);
                }
            }
        }
    }

    /**
     * 用于释放对象
     */
    public void onDestroy(){
        mHandler.removeCallbacks(mCompassViewUpdater);
        context = null;
        sensorManager.unregisterListener(sensorListener, sensor);  //解除感应器监听
        sensorManager = null;
        sensorListener = null;
        sensor = null;
        interpolator = null;
        // Cleared so the next getInstance builds a new manager with a fresh sensor registration.
        instance = null;
    }

    /**
     * 添加监听，用于监听旋转角度变化
     * @param key
     * @param listener
     */
    public void addOnRotateChangedListener(Object key, OnRotateChangedListener listener){
        // The sensor is registered whenever the map is empty, before the duplicate check; an
        // existing key keeps its first listener.
        if(listeners.size() == 0){
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        }

        if(listeners.containsKey(key)){
            return;
        }
        listeners.put(key, listener);
    }

    /**
     * 删除监听
     * @param key
     */
    public void removeListener(Object key){
        listeners.remove(key);
        // Unregistering when the last key goes stops new readings, but the 20 ms loop keeps easing
        // toward the last target.
        if(listeners.size() == 0){
            sensorManager.unregisterListener(sensorListener, sensor);
        }
    }

    public interface OnRotateChangedListener{
        /**
         * 方向发生变化的回调
         * @param rotation 旋转角度
         */
        void onRotateChanged(float rotation);
    }
}
