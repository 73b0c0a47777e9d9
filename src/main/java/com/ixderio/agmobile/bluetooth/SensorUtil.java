/*
 * Computes device orientation from the accelerometer and the magnetic-field sensor and sends it to
 * registered listeners. One singleton registers a single SensorEventListener for both sensors when
 * it is built. Accelerometer events only cache the latest reading. Each magnetic event recomputes
 * orientation, so listeners are called at the magnetometer's rate, and only once both readings
 * exist. setDelay re-registers at a new rate, and destroy unregisters and clears the singleton.
 */
package com.ixderio.agmobile.bluetooth;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;

class SensorUtil {
    private final String TAG = "SensorUtil";

    private SensorManager mSensorManager;
    // 加速度传感器
    private Sensor accelerometerSensor;

    // 磁场传感器
    private Sensor magneticSensor;

    //加速度度数
    private float[] accelerometerValues;
    // 磁场传感器数据
    private float[] geomagneticValues;

    private float[] orientationValues;

    private static SensorUtil instance;

    private ArrayList<OnOrientationChangeListener> orientationListeners;

    private boolean available = false;

    private int delay; // 数据更新频率

    private SensorUtil(Context context, int delay) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientationListeners = new ArrayList<>();

        // The constructor's delay is stored by registerSensors, which is why getDelay reflects it.
        registerSensors(delay);
    }

    public static SensorUtil getInstance(Context context) {
        return getInstance(context, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Both context and delay matter only on the first call that creates the instance. Later calls
     * return the existing one unchanged.
     */
    public static SensorUtil getInstance(Context context, int delay) {
        if (instance == null) {
            synchronized (SensorUtil.class) {
                if (instance == null) {
                    instance = new SensorUtil(context, delay);
                }
            }
        }

        return instance;
    }

    private SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // The values are copied, so a later event cannot change the cached reading.
                geomagneticValues = event.values.clone();
                updateOrientation();
            } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values.clone();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void registerSensors(int delay) {
        this.delay = delay;

        // 注册传感器
        if (accelerometerSensor != null) {
            mSensorManager.registerListener(mListener, accelerometerSensor, delay);
            available = true;
        } else {
            available = false;
            Log.e(TAG, "设备上没有加速度传感器");
        }

        if (magneticSensor != null) {
            mSensorManager.registerListener(mListener, magneticSensor, delay);
            // The second check overwrites the first, so available is true only when both sensors
            // exist. For example, an accelerometer with no magnetometer leaves it false.
            available = accelerometerSensor != null;
        } else {
            available = false;
            Log.e(TAG, "设备上没有磁场传感器");
        }
    }

    private void unregisterSensors() {
        mSensorManager.unregisterListener(mListener);
    }

    // 计算设备的方向
    private void updateOrientation() {
        // A fresh array is made on every call, so an array already passed to listeners is not
        // overwritten by later updates.
        orientationValues = new float[3];
        float[] R = new float[9];
        if (accelerometerValues != null && accelerometerValues.length != 0 && geomagneticValues != null && geomagneticValues.length != 0) {
            // Builds the 3x3 rotation matrix, stored as 9 floats, from the gravity and geomagnetic
            // vectors. The inclination matrix is not requested.
            SensorManager.getRotationMatrix(R, null, accelerometerValues, geomagneticValues);
            // Fills azimuth, pitch and roll, in radians, into orientationValues.
            SensorManager.getOrientation(R, orientationValues);

            if (!orientationListeners.isEmpty()) {
                for (OnOrientationChangeListener l : orientationListeners) {
                    l.onOrientationChange(orientationValues);
                }
            }
        }
    }

    public void setDelay(int delay) {
        unregisterSensors();
        registerSensors(delay);
    }

    public int getDelay() {
        return delay;
    }

    public void addOnOrientationChangeListener(OnOrientationChangeListener listener) {
        // Duplicates are allowed, so adding the same listener twice makes it fire twice per
        // update.
        orientationListeners.add(listener);
    }

    public void removeOnOrientationChangeListener(OnOrientationChangeListener listener) {
        if (orientationListeners.contains(listener)) {
            // Removes only the first matching occurrence.
            orientationListeners.remove(listener);
        }
    }

    public void removeOnOrientationChangeListener() {
        if (orientationListeners.size() > 0) {
            // Removes the most recently added listener.
            orientationListeners.remove(orientationListeners.size() - 1);
        }
    }

    public boolean isAllowed() {
        return available;
    }

    public void destroy() {
        unregisterSensors();
        // Clearing the field lets the next getInstance build a new object with a new context and
        // delay. Listeners on this object are not carried over.
        instance = null;
    }

    //设备方向改变的接口
    public interface OnOrientationChangeListener {
        void onOrientationChange(float[] values);
    }
}
