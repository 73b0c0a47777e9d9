/*
 * Drives a Bluetooth device through a background service by exchanging local broadcasts: commands
 * leave as FROM_LOCAL intents, and connection events, replies and log text return as FROM_SERVICE
 * intents. Requests that expect a reply wait in a queue of at most 10, and a Handler runs them one
 * at a time, keeping one current callback, one log entry and one timeout per request. Each reply
 * is parsed, checked against the current callback's generic type, delivered and logged, and then
 * the Handler moves on. Commands that need no reply go straight out through sendData, and device
 * state comes only from service broadcasts.
 */
package com.ixderio.agmobile.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixderio.agmobile.bluetooth.model.AccuracyData;
import com.ixderio.agmobile.bluetooth.model.BaseBluetoothData;
import com.ixderio.agmobile.bluetooth.model.CompassData;
import com.ixderio.agmobile.bluetooth.model.CorsData;
import com.ixderio.agmobile.bluetooth.model.LocationData;
import com.ixderio.agmobile.bluetooth.model.LogData;
import com.ixderio.agmobile.bluetooth.model.MeasureData;
import com.ixderio.agmobile.bluetooth.model.PowerData;
import com.ixderio.agmobile.bluetooth.model.ProductData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * The receiver and handler are field initializers, so both already exist when the constructor
 * registers the receiver.
 */
public class BluetoothDataManager{
    /**
     * Set by getInstance and cleared by destroy, after which the next getInstance builds a new
     * manager that registers a new receiver and starts the service again.
     */
    private static BluetoothDataManager instance;
    private LocalBroadcastManager localBroadcastManager;
    private BluetoothProtocol protocol;

    /**
     * Set only when the service reports ACTION_DEVICE_CONNECTED and cleared on
     * ACTION_DEVICE_DISCONNECTED; the request methods and sendData check it, so calls made between
     * connect and that broadcast fail as not connected.
     */
    private BluetoothDevice connectedDevice;
    private StatusListener statusListener;
    /**
     * Receives MeasureData that arrives with no request current, or while a request of another
     * type is current.
     */
    private DataReceiveListener dataReceiveListener;

    /**
     * Callback of the request now awaiting a reply, or null when the queue is idle; the handler
     * sets and clears it, and the receiver routes each parsed reply to it.
     */
    private DataCallback currentCallback;
    //当前请求日志
    private LogData currentLog;

    //是否在测量中
    private boolean measuring = false;
    //是否启用测量偏移量
    private boolean measureOffsetEnabled = false;
    //测量偏移量
    private float measureOffset = 0;
    //请求超时
    private int requestTimeout = 8000;
    //数据请求队列容纳最大容量
    private final int queueCapacity = 10;
    /**
     * Each entry is a one-pair map from callback to command string; add throws once 10 entries
     * wait, and enqueueRequest turns that into ERROR_REQUEST_FULL.
     */
    private ArrayBlockingQueue<ArrayMap<DataCallback, String>> requestQueue;

    private LogManager logManager;
    private SensorUtil sensorUtil;

    /**
     * The handler field binds to the Looper of the thread running this constructor, so the first
     * getInstance call must come from a thread that has a Looper, such as the main thread.
     */
    private BluetoothDataManager(Context context){
        //注册广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(fromServiceReceiver, new IntentFilter("com.ixderio.agmobile.bluetooth.FROM_SERVICE"));
        //开启蓝牙链接服务
        context.startService(new Intent(context, BluetoothConnectService.class));
        protocol = new BluetoothProtocol();
        //请求队列
        requestQueue = new ArrayBlockingQueue<>(queueCapacity,false);
        //实例化传感器工具类
        sensorUtil = SensorUtil.getInstance(context);
        // init runs before getInstance so that the LogManager receives an initialised helper.
        DbHelper.init(context);
        DbHelper dbHelper = DbHelper.getInstance();
        //实例化日志管理类
        logManager = new LogManager(dbHelper);
    }

    /**
     * Double-checked locking: only the first call uses the context, and later calls return the
     * existing manager whatever context they pass.
     */
    public static BluetoothDataManager getInstance(Context context){
        if(instance == null){
            synchronized (BluetoothDataManager.class){
                if(instance == null){
                    instance = new BluetoothDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 连接到设备
     * @param device    要链接到的设备
     */
    public void connect(BluetoothDevice device){
        // Only asks the service to connect and reports onConnecting; connectedDevice stays
        // unchanged until the service broadcasts the outcome, which leads to onConnected or
        // onConnectFailed. A null device does nothing.
        if(device != null){
            Intent intent = new Intent("com.ixderio.agmobile.bluetooth.FROM_LOCAL");
            intent.putExtra("ACTION_TYPE", LibConstant.ACTION_DEVICE_SELECT);
            intent.putExtra("DEVICE",device);
            localBroadcastManager.sendBroadcast(intent);
            if(statusListener != null){
                statusListener.onConnecting(device);
            }
        }
    }

    /**
     * 断开当前设备连接
     */
    public void disconnect(){
        // Does nothing when no device is recorded; otherwise the state is cleared, the queue
        // emptied and onDisconnected called only when the service confirms with
        // ACTION_DEVICE_DISCONNECTED.
        if(connectedDevice != null){
            Intent intent = new Intent("com.ixderio.agmobile.bluetooth.FROM_LOCAL");
            intent.putExtra("ACTION_TYPE", LibConstant.ACTION_DEVICE_DISCONNECT);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * 获取一次定位信息（默认参数1）
     */
    public void requestLocation(DataCallback<LocationData> callback){
        requestLocation(1, 1, callback);
    }

    /**
     * 获取定位信息
     * @param paramA    取值1~3
     * @param paramB    取值1~3
     * @param callback  回调函数
     */
    public void requestLocation(int paramA, int paramB, DataCallback<LocationData> callback){
        if(connectedDevice != null){
            // Both parameters must be 1, 2 or 3; for example (2, 4) fails here with
            // ERROR_REQUEST_INCORRECT and nothing is queued.
            if(paramA > 0 && paramA < 4 && paramB > 0 && paramB < 4){
                enqueueRequest(protocol.buildGpsCommand(paramA,paramB), callback);
            }else {
                callback.onError(StateConstant.ERROR_REQUEST_INCORRECT,new Exception("请求参数不合法"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 获取定位状态
     * @param callback
     */
    public void requestLocationState(DataCallback<LocationData> callback){
        if(connectedDevice != null){
            // Uses the GPS command builder with second parameter 4, which lies outside the 1 to 3
            // range that callers of requestLocation may pass.
            enqueueRequest(protocol.buildGpsCommand(1,4),callback);
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 获取星站数据
     * @param callback
     */
    public void requestSatellites(DataCallback<LocationData> callback){
        if(connectedDevice != null){
            // Same builder with parameter 5; the reply must parse to LocationData to match this
            // callback.
            enqueueRequest(protocol.buildGpsCommand(1,5),callback);
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 实时测量
     * @param callback  回调函数
     */
    public void requestMeasure(final DataCallback<MeasureData> callback){
        // A second call during the two-second sampling window returns at once, and its callback is
        // never called.
        if(measuring) return;
        //判断当前设备是否链接
        if(connectedDevice != null){
            //判断当前是否能获取传感器数据
            if(sensorUtil.isAllowed()){
                // Filled by sensor callbacks and read once by the timer task after the listener is
                // removed.
                final ArrayList<float[]> measureSamples = new ArrayList<>();
                final SensorUtil.OnOrientationChangeListener orientationListener = new SensorUtil.OnOrientationChangeListener() {
                    @Override
                    public void onOrientationChange(float[] orientation) {
                        // An empty or null reading reports ERROR_SENSOR_NULL but sampling
                        // continues, so the same callback can receive onError several times and
                        // still receive a result later.
                        if(orientation == null || orientation.length == 0){
                            callback.onError(StateConstant.ERROR_SENSOR_NULL,new Exception("传感器数据为空"));
                        }else {
                            measureSamples.add(orientation);
                        }
                    }
                };
                //添加传感器监听器
                sensorUtil.addOnOrientationChangeListener(orientationListener);
                //计时采集
                final Timer measureTimer = new Timer();
                // Runs once on the Timer's own thread after 2000 ms; cancelling ends that thread,
                // and the listener is removed first so no sample is added while the list is
                // averaged.
                measureTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        measureTimer.cancel();
                        //移除传感器监听器
                        sensorUtil.removeOnOrientationChangeListener(orientationListener);
                        // No samples in two seconds ends the measurement with an error and clears
                        // measuring so that a new measurement can start.
                        if(measureSamples.isEmpty()){
                            callback.onError(StateConstant.ERROR_SENSOR_NULL,new Exception("传感器数据为空"));
                            measuring = false;
                            return;
                        }
                        //均值滤波
                        float[] average = new float[3];
                        // Each sample must hold at least three values; for samples (10, 20, 30)
                        // and (20, 40, 50) the averages are (15, 30, 40).
                        for(float[] item:measureSamples){
                            average[0] += item[0];
                            average[1] += item[1];
                            average[2] += item[2];
                        }
                        average[0] /= (float)measureSamples.size();
                        average[1] /= (float)measureSamples.size();
                        average[2] /= (float)measureSamples.size();
                        AppLogger.i("BTM","size:" + measureSamples.size());
                        AppLogger.i("BTM","average:" + average[0] + "," + average[1] + "," + average[2]);
                        //加入请求队列
                        String command = protocol.buildLatLonCommand(average[0], average[1]);
                        // The flag is read when the timer fires. The wrapper is itself an
                        // anonymous DataCallback<MeasureData>, so the receiver's type check still
                        // matches, and it adds the offset before delivery: a reply distance of
                        // 12.5 with offset 0.3 reaches the caller as 12.8.
                        if(measureOffsetEnabled){
                            enqueueRequest(command, new DataCallback<MeasureData>() {
                                @Override
                                public void onCallback(MeasureData data) {
                                    if(data != null){
                                        data.setDistance(data.getDistance() + measureOffset);
                                    }
                                    callback.onCallback(data);
                                }

                                @Override
                                public void onError(int errorCode, Exception e) {
                                    callback.onError(errorCode,e);
                                }
                            });
                        }else {
                            enqueueRequest(command, callback);
                        }
                        // Cleared as soon as the command is queued rather than when its reply
                        // arrives, so a new measurement may start while the previous reply is
                        // still pending.
                        measuring = false;
                    }
                },2000);
                measuring = true;
            }else {
                callback.onError(StateConstant.ERROR_SENSOR_DISABLED,new Exception("无法获取传感器数据，请在设置对本应用开放权限"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 获取激光状态
     * @param callback  回调函数，为空时只发送指令
     */
    public void requestLaser(@Nullable DataCallback<MeasureData> callback){
        //判断当前设备是否链接
        if(connectedDevice != null){
            //加入请求队列
            String command = protocol.buildLocationCommand(MeasureData.DATA_LASER_STATE);
            // With a callback, the query is queued and waits for a MeasureData reply; without one,
            // it is sent directly past the queue and any reply is handled by the receiver like
            // other unrequested data.
            if(callback != null){
                enqueueRequest(command,callback);
            }else {
                sendData(command);
            }
        }else {
            // Without a callback there is no one to notify, so a disconnected call does nothing.
            if(callback != null){
                callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
            }
        }
    }

    /**
     * 获取电池状态
     * @param callback
     */
    public void requestPower(DataCallback<PowerData> callback){
        if(connectedDevice != null){
            enqueueRequest(protocol.buildPowerQuery(),callback);
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 获取产品信息
     * @param callback  回调函数
     */
    public void requestProductInfo(DataCallback<ProductData> callback){
        if(connectedDevice != null){
            enqueueRequest(protocol.buildProductQuery(), callback);
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 精度因子控制
     * @param paramB    取值1~2
     * @param callback  回调函数
     */
    public void requestAccuracy(int paramB, DataCallback<AccuracyData> callback){
        if(connectedDevice != null){
            if(paramB > 0 && paramB < 3){
                enqueueRequest(protocol.buildSamplingCommand(paramB), callback);
            }else {
                callback.onError(StateConstant.ERROR_REQUEST_INCORRECT,new Exception("请求参数不合法"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED,new Exception("当前未连接上设备"));
        }
    }

    /**
     * 电子罗盘数据获取控制
     * @param paramB    取值1~5
     * @param callback  回调函数
     */
    public void requestCompass(int paramB, DataCallback<CompassData> callback){
        if(connectedDevice != null){
            if(paramB > 0 && paramB < 6){
                enqueueRequest(protocol.buildCompassQueryCommand(paramB), callback);
            }else {
                callback.onError(StateConstant.ERROR_REQUEST_INCORRECT,new Exception("请求参数不合法"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED, new Exception("当前未连接上设备"));
        }
    }

    /**
     * CORS账户信息获取
     * @param paramB    取值1~2
     * @param callback  回调函数
     */
    public void requestCors(int paramB, DataCallback<CorsData> callback){
        if(connectedDevice != null){
            if(paramB > 0 && paramB < 3){
                enqueueRequest(protocol.buildCorsStateCommand(paramB), callback);
            }else {
                callback.onError(StateConstant.ERROR_REQUEST_INCORRECT,new Exception("请求参数不合法"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED, new Exception("当前未连接上设备"));
        }
    }

    /**
     * CORS设置
     * @param type                    connect：连接CORS网络，close：断开CORS网络
     */
    public boolean controlCors(String type){
        // Any other string returns false without sending; a log entry is written only when
        // sendData accepted the command.
        if(type.equals("connect") || type.equals("close")){
            boolean result = sendData(protocol.buildCorsConfigCommand(type));
            if(result){
                //保存操作到action
                LogData logData = new LogData();
                if(type.equals("connect")){
                    logData.setActionType(LogData.ACTION_CORS_CONNECT);
                }else {
                    logData.setActionType(LogData.ACTION_CORS_CLOSE);
                }
                logData.setTime(new Date());
                logManager.record(logData);
            }
            return result;
        }
        return false;
    }

    /**
     * 电子罗盘操作
     * @param paramB    取值1或2
     */
    public boolean controlCompassData(int paramB){
        // Sent directly with no reply expected; any other value returns false.
        if(paramB == 1 || paramB == 2){
            return sendData(protocol.buildCompassConfigCommand(paramB));
        }
        return false;
    }

    /**
     * 控制激光
     * @param paramB    MeasureData.CONTROL_LASER_OPEN：打开激光，MeasureData.CONTROL_LASER_CLOSE：关闭激光
     */
    public boolean controlLaser(int paramB){
        // Open and close use the same builder as the laser state query in requestLaser and differ
        // only in the value passed.
        if(paramB == MeasureData.CONTROL_LASER_OPEN || paramB == MeasureData.CONTROL_LASER_CLOSE){
            boolean result = sendData(protocol.buildLocationCommand(paramB));
            if(result){
                //保存操作到action
                LogData logData = new LogData();
                if(paramB == MeasureData.CONTROL_LASER_OPEN){
                    logData.setActionType(LogData.ACTION_LASER_OPEN);
                }else {
                    logData.setActionType(LogData.ACTION_LASER_CLOSE);
                }
                logData.setTime(new Date());
                logManager.record(logData);
            }
            return result;
        }
        return false;
    }

    /**
     * 发送电子罗盘校准指令
     * @param paramA    校准参数A
     * @param paramB    校准参数B
     * @param callback  校准数据返回
     */
    public void controlCompassCorrection(int paramA, int paramB, DataCallback<CompassData> callback){
        if(connectedDevice != null){
            // The command is built before the parameters are checked. (1, 1) and (2, 2) are queued
            // and wait for CompassData, (2, 1) is sent at once with no reply expected, and any
            // other pair is reported as an error.
            String command = protocol.buildCompassCalibrationCommand(paramA, paramB);
            if(paramA == 1 && paramB == 1){
                enqueueRequest(command, callback);
            }else if(paramA == 2 && paramB == 1){
                //只发送指令，不等待返回
                sendData(command);
            }else if(paramA == 2 && paramB == 2){
                enqueueRequest(command, callback);
            }else {
                callback.onError(StateConstant.ERROR_REQUEST_INCORRECT,new Exception("请求参数不合法"));
            }
        }else {
            callback.onError(StateConstant.ERROR_DEVICE_NOT_CONNECTED, new Exception("当前未连接上设备"));
        }
    }

    /**
     * 退出电子罗盘校准
     */
    public void cancelCompassCorrection(int type){
        if(connectedDevice != null){
            // Sent directly; nothing happens when disconnected, and no result is returned.
            sendData(protocol.buildCalibrateCommand(type));
        }
    }

    /**
     * 发送CORS设置
     */
    public boolean sendCorsSettings(String user, String password, String host, String port, String mountPoint){
        // The builder takes host, port and mount point before user and password, which differs
        // from this method's parameter order.
        boolean result = sendData(protocol.buildCorsCommand(host, port, mountPoint, user, password));
        if(result){
            //保存操作到action
            LogData logData = new LogData();
            logData.setActionType(LogData.ACTION_CORS_SET_CONFIG);
            logData.setTime(new Date());
            logManager.record(logData);
        }
        return result;
    }

    /**
     * 发送蓝牙设置
     */
    public boolean sendBtSetting(String name){
        // Like the other send methods, records a LogData with this action and the current time
        // only when sendData returned true.
        boolean result = sendData(protocol.buildBtCommand(name));
        if(result){
            //保存操作到action
            LogData logData = new LogData();
            logData.setActionType(LogData.ACTION_BT_SET);
            logData.setTime(new Date());
            logManager.record(logData);
        }
        return result;
    }

    /**
     * 发送电子罗盘加速度配置
     */
    public boolean sendCompassAccSettings(float accX, float accY, float accZ){
        boolean result = sendData(protocol.buildAccelOffsetCommand(accX, accY, accZ));
        if(result){
            //保存操作到action
            LogData logData = new LogData();
            logData.setActionType(LogData.ACTION_COMPASS_ACC_SET);
            logData.setTime(new Date());
            logManager.record(logData);
        }
        return result;
    }

    /**
     * 发送电子罗盘磁场配置
     */
    public boolean sendCompassMagSettings(float magX, float magY, float magZ){
        boolean result = sendData(protocol.buildMagOffsetCommand(magX, magY, magZ));
        if(result){
            //保存操作到action
            LogData logData = new LogData();
            logData.setActionType(LogData.ACTION_COMPASS_MAG_SET);
            logData.setTime(new Date());
            logManager.record(logData);
        }
        return result;
    }

    /**
     * 发送SN设置
     */
    public boolean sendSNSettings(int year, int month, int week, int day, int d){
        // Only upper limits are checked: year and the last field allow up to four digits, and
        // month, week and day up to two. A value above its limit returns false, and nothing is
        // sent or logged.
        if(year > 9999 || month > 99 || week > 99 || day > 99 || d > 9999){
            return false;
        }
        boolean result = sendData(protocol.buildSnCommand(year, month, week, day, d));
        if(result){
            //保存操作到action
            LogData logData = new LogData();
            logData.setActionType(LogData.ACTION_SN_SET);
            logData.setTime(new Date());
            logManager.record(logData);
        }
        return result;
    }

    /**
     * 发送指令到设备（工具方法，一般不手动调用）
     */
    public boolean sendData(String data) {
        // Sends without touching the queue or currentCallback; true means only that the command
        // was broadcast to the service while a device was recorded as connected. Any reply returns
        // through the receiver and is matched against whatever request is current.
        if (connectedDevice != null) {
            // A null or empty command is logged and rejected with false.
            if(!TextUtils.isEmpty(data)){
                Intent intent = new Intent("com.ixderio.agmobile.bluetooth.FROM_LOCAL");
                intent.putExtra("ACTION_TYPE", LibConstant.ACTION_DATA_SEND);
                intent.putExtra("DATA", data);
                localBroadcastManager.sendBroadcast(intent);
                return true;
            }else {
                AppLogger.e("数据不能为空");
            }
        }else {
            AppLogger.e("当前未连接到设备");
        }
        return false;
    }

    /**
     * 添加到请求队列中（工具方法，一般不手动调用）
     * @param data
     * @param callback
     */
    private void enqueueRequest(String data, DataCallback callback){
        try {
            // The map carries exactly one callback-to-command pair, read back by keyAt(0) and
            // valueAt(0) in processNextRequest.
            final ArrayMap<DataCallback, String> request = new ArrayMap<>();
            request.put(callback,data);
            // add throws IllegalStateException when 10 requests already wait; the catch reports
            // that as ERROR_REQUEST_FULL, and the handler is not notified.
            requestQueue.add(request);
            // Message 1 starts this request only if none is current; otherwise it waits until
            // message 2 or 3 takes it from the queue.
            handler.obtainMessage(1).sendToTarget();
        }catch (Exception e){
            callback.onError(StateConstant.ERROR_REQUEST_FULL, new Exception("当前请求已满"));
        }
    }

    /**
     * 清除请求队列（工具方法，一般不手动调用）
     */
    public void clearRequestQueue(){
        // Pending callbacks are dropped without onError, and the old current request's timer then
        // finds its callback gone and posts nothing.
        requestQueue.clear();
        // With no current callback, the next enqueued request starts as soon as its message 1 is
        // handled.
        currentCallback = null;
    }

    /**
     * 检查收到的数据类型是否与Callback要求的接口匹配（工具方法，一般不手动调用）
     */
    private boolean isCallbackTypeMatch(DataCallback callback, BaseBluetoothData data){
        if(callback == null){
            return false;
        }
        //获取接口泛型
        Type[] types = callback.getClass().getGenericInterfaces();
        if(types[0] instanceof ParameterizedType){
            ParameterizedType p = (ParameterizedType) types[0];
            //获取泛型类型
            Type type = p.getActualTypeArguments()[0];
            AppLogger.i("接收到的数据类型:" + data.getClass() + "\n请求数据类型:" + type.toString());
            // Exact class comparison, so a reply parsed as a subclass of the requested type counts
            // as a mismatch.
            if(type == data.getClass()){
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 接收到消息广播
     */
    private BroadcastReceiver fromServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.ixderio.agmobile.bluetooth.FROM_SERVICE")){
                int actionType = intent.getIntExtra("ACTION_TYPE", LibConstant.ACTION_NONE);
                switch (actionType){
                    case LibConstant.ACTION_DEVICE_CONNECT_FAILED:{
                        //连接失败
                        BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                        if(statusListener != null){
                            statusListener.onConnectFailed(device);
                        }
                        break;
                    }
                    case LibConstant.ACTION_DEVICE_CONNECTED:{
                        //连接成功
                        BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                        // From here on, request methods are accepted, and the connection is
                        // written to the log.
                        connectedDevice = device;
                        LogData logData = new LogData();
                        logData.setTime(new Date());
                        logData.setActionType(LogData.ACTION_CONNECT);
                        logManager.record(logData);
                        if(statusListener != null){
                            statusListener.onConnected(device);
                        }
                        break;
                    }
                    case LibConstant.ACTION_DEVICE_DISCONNECTED:{
                        //断开连接
                        BluetoothDevice device = intent.getParcelableExtra("DEVICE");
                        // Cleared before the queue is emptied and listeners are notified, so a
                        // request made from onDisconnected fails with ERROR_DEVICE_NOT_CONNECTED.
                        connectedDevice = null;
                        clearRequestQueue();
                        LogData logData = new LogData();
                        logData.setTime(new Date());
                        logData.setActionType(LogData.ACTION_DISCONNECT);
                        logManager.record(logData);
                        if(statusListener != null){
                            statusListener.onDisconnected(device);
                        }
                        break;
                    }
                    case LibConstant.ACTION_DATA_RECEIVE:{
                        String data = intent.getStringExtra("DATA");
                        AppLogger.i("接收到数据");
                        // parseMessage can return several objects; only the first decides
                        // matching, and a second non-null one is delivered to the same callback
                        // after it.
                        BaseBluetoothData[] result = protocol.parseMessage(data);
                        //解析后的数据不为空
                        if(result != null && result.length > 0){
                            // A reply is routed only when a request is current; otherwise
                            // MeasureData goes to dataReceiveListener and other types are dropped.
                            if(currentCallback != null){
                                //判断接收到的数据是否与请求的数据匹配
                                if(isCallbackTypeMatch(currentCallback, result[0])){
                                    //记录结果
                                    currentLog.setResult(result[0]);
                                    // A data type of -1 marks a reply the parser could not accept;
                                    // the error code is chosen by its class, so a bad LocationData
                                    // gives ERROR_DATA_INCORRECT_LOCATION.
                                    if(result[0].getDataType() != -1){
                                        //返回数据
                                        currentCallback.onCallback(result[0]);

                                        if(result.length > 1 && result[1] != null){
                                            //多个结果回调
                                            currentCallback.onCallback(result[1]);
                                        }
                                    }else {
                                        int errorCode = StateConstant.ERROR_DATA_INCORRECT;
                                        //报文不合法
                                        if(result[0] instanceof LocationData){
                                            //定位数据错误，解析错误
                                            errorCode = StateConstant.ERROR_DATA_INCORRECT_LOCATION;
                                            currentCallback.onError(errorCode,new Exception("错误的定位数据"));
                                        }else if(result[0] instanceof MeasureData){
                                            //测量数据错误，解析错误
                                            errorCode = StateConstant.ERROR_DATA_INCORRECT_MEASURE;
                                            currentCallback.onError(errorCode,new Exception("错误的测量数据"));
                                        }else {
                                            currentCallback.onError(errorCode,new Exception("数据格式不正确"));
                                        }
                                        currentLog.setErrorCode(errorCode);
                                    }
                                }else {
                                    // A mismatched MeasureData reply goes to dataReceiveListener,
                                    // and the break leaves the current request waiting without
                                    // logging or advancing; any other mismatched type ends the
                                    // request with ERROR_DATA_MISMATCH.
                                    if(result[0] instanceof MeasureData){
                                        //测量数据，放在dataReceiverListener
                                        if(dataReceiveListener != null){
                                            dataReceiveListener.onDataReceived(result[0]);
                                        }
                                        break;
                                    }else {
                                        //数据类型不匹配
                                        currentCallback.onError(StateConstant.ERROR_DATA_MISMATCH,new Exception("数据与请求不符"));
                                        currentLog.setErrorCode(StateConstant.ERROR_DATA_MISMATCH);
                                    }

                                }
                                // The other branches above end the current request and advance
                                // the queue.
                                logManager.record(currentLog);
                                // Message 2 clears the current callback and starts the next queued
                                // request, so the late timeout timer finds its callback gone.
                                handler.obtainMessage(2).sendToTarget();
                            }else {
                                if(result[0] instanceof MeasureData){
                                    //测量数据，放在dataReceiverListener
                                    if(dataReceiveListener != null){
                                        dataReceiveListener.onDataReceived(result[0]);
                                    }
                                }
                            }
                        }else {
                            // An unparseable reply fails the current request and advances the
                            // queue; with no request current it is ignored.
                            if(currentCallback != null){
                                currentCallback.onError(StateConstant.ERROR_DATA_INCORRECT,new Exception("数据格式不规范"));
                                currentLog.setErrorCode(StateConstant.ERROR_DATA_INCORRECT);
                                logManager.record(currentLog);
                                handler.obtainMessage(2).sendToTarget();
                            }
                        }
                        break;
                    }
                    case LibConstant.ACTION_LOG:{
                        String msg = intent.getStringExtra("LOG");
                        // Service log text is only echoed to the app log.
                        AppLogger.i("msg" + msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 处理请求队列的Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message codes: 1 means a request was queued, 2 means the current request finished,
            // and 3 is a timeout whose obj is the callback it was set for.
            switch (message.what){
                case 1:
                    //有新请求加入队列
                    if(currentCallback == null && requestQueue.size() != 0){
                        //取出请求
                        processNextRequest();
                    }else {
                        AppLogger.i("当前已有请求，此请求挂起");
                    }
                    break;
                case 2:
                    //请求已完成
                    currentCallback = null;
                    if(requestQueue.size() != 0) {
                        //取出请求
                        processNextRequest();
                    }
                    break;
                case 3:
                    //请求超时
                    if(currentCallback == null || message.obj != currentCallback){
                        break;
                    }
                    currentLog.setErrorCode(StateConstant.ERROR_REQUEST_TIMEOUT);
                    logManager.record(currentLog);
                    currentCallback.onError(StateConstant.ERROR_REQUEST_TIMEOUT,new Exception("请求超时无响应"));
                    currentCallback = null;
                    // After a timeout the queue advances as it does on completion.
                    if(requestQueue.size() != 0) {
                        //取出请求
                        processNextRequest();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void processNextRequest(){
            try {
                // take would block on an empty queue, so each caller checks the size first; an
                // interrupt only prints the trace.
                final ArrayMap<DataCallback, String> request = requestQueue.take();
                if(request != null && request.size() != 0){
                    //发送数据
                    currentCallback = request.keyAt(0);
                    sendData(request.valueAt(0));
                    //如果超时后没有响应，自动把当前回调置空，进行下一调用
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if(currentCallback != null && currentCallback == request.keyAt(0)){
                                handler.obtainMessage(3, request.keyAt(0)).sendToTarget();
                            }
                        }
                    },requestTimeout);
                    // A fresh log entry for each request, with its action type derived from the
                    // command text; it receives a result or error code when the request ends and
                    // is recorded then.
                    currentLog = new LogData();
                    currentLog.setTime(new Date());
                    BluetoothProtocol.setLogActionType(currentLog,request.valueAt(0));
                }
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    });

    //设置监听器
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
    public void setDataReceiveListener(DataReceiveListener dataReceiveListener) {
        this.dataReceiveListener = dataReceiveListener;
    }
    public void setRequestTimeout(int requestTimeout) {
        // Milliseconds, default 8000; it affects only requests started after the change, because
        // running timers keep their delay.
        this.requestTimeout = requestTimeout;
    }

    @Nullable
    public BluetoothDevice getConnectedDevice(){
        return connectedDevice;
    }

    public LogManager getLogManager() {
        return logManager;
    }

    public boolean isMeasureOffsetEnabled() {
        return measureOffsetEnabled;
    }

    public void setMeasureOffsetEnable(boolean measureOffsetEnable) {
        // Read when a measurement's timer fires, so a change during the two-second window still
        // affects that measurement.
        this.measureOffsetEnabled = measureOffsetEnable;
    }

    public float getMeasureOffset() {
        return measureOffset;
    }

    public void setMeasureOffset(float measureOffset) {
        // Added to a measured distance at reply time; a negative value shortens it.
        this.measureOffset = measureOffset;
    }

    public void destroy(){
        // Unregisters the receiver and releases the sensors, then drops the singleton so that the
        // next getInstance builds a new manager.
        localBroadcastManager.unregisterReceiver(fromServiceReceiver);
        sensorUtil.destroy();
        instance = null;
    }
}
