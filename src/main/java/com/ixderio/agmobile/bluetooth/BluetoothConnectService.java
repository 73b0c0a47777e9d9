package com.ixderio.agmobile.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 蓝牙连接服务：holds the serial-port (SPP/RFCOMM) link to the receiver. BluetoothDataManager
 * sends it FROM_LOCAL broadcasts (select a device, disconnect, send a command frame); it answers
 * with FROM_SERVICE broadcasts: connected, disconnected, connect failed, each complete frame read
 * from the device, and log text.
 */
public class BluetoothConnectService extends Service {

    private static final Charset CHARSET = Charset.forName("UTF-8");

    private LocalBroadcastManager localBroadcastManager;

    /**
     * The open link, or null. Set once connect() succeeds; cleared by close() or when the read
     * loop ends.
     */
    volatile BluetoothSocket socket;
    private volatile BluetoothDevice device;
    /** Bumped by close(); a connect attempt only stores its link while this still holds its value. */
    private volatile int attempt;

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(fromLocalReceiver, new IntentFilter(LibConstant.FROM_LOCAL));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(fromLocalReceiver);
        close();
        super.onDestroy();
    }

    private final BroadcastReceiver fromLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(LibConstant.ACTION_TYPE, LibConstant.ACTION_NONE)) {
                case LibConstant.ACTION_DEVICE_SELECT:
                    connect((BluetoothDevice) intent.getParcelableExtra(LibConstant.DEVICE));
                    break;
                case LibConstant.ACTION_DEVICE_DISCONNECT:
                    close();
                    break;
                case LibConstant.ACTION_DATA_SEND:
                    write(intent.getStringExtra(LibConstant.DATA));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drops the current link, then connects to the device on a worker thread, which goes on to
     * read from it until the link ends.
     */
    private void connect(final BluetoothDevice target) {
        if (target == null) {
            log("蓝牙设备为空");
            return;
        }
        close();
        final int id = attempt;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = target.createRfcommSocketToServiceRecord(UUID.fromString(LibConstant.SPP_UUID));
                    s.connect();
                } catch (IOException e) {
                    closeQuietly(s);
                    log("连接失败：" + e.getMessage());
                    send(LibConstant.ACTION_DEVICE_CONNECT_FAILED, target);
                    return;
                }
                synchronized (BluetoothConnectService.this) {
                    if (attempt == id) {
                        socket = s;
                        device = target;
                    }
                }
                if (socket != s) {
                    closeQuietly(s);
                    return;
                }
                send(LibConstant.ACTION_DEVICE_CONNECTED, target);
                read(s, target);
            }
        }, "BluetoothConnectService").start();
    }

    /**
     * Splits the byte stream into frames at each CRLF. A complete frame ("$...\r\n") is passed on;
     * anything else (the tail of a frame cut before the link opened, noise) is dropped.
     */
    private void read(BluetoothSocket s, BluetoothDevice target) {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            InputStream in = s.getInputStream();
            int count;
            while ((count = in.read(buffer)) != -1) {
                for (int i = 0; i < count; i++) {
                    pending.write(buffer[i]);
                    if (buffer[i] == '\n') {
                        String frame = new String(pending.toByteArray(), CHARSET);
                        pending.reset();
                        if (BluetoothProtocol.classifyFrame(frame) == 1) {
                            Intent intent = new Intent(LibConstant.FROM_SERVICE);
                            intent.putExtra(LibConstant.ACTION_TYPE, LibConstant.ACTION_DATA_RECEIVE);
                            intent.putExtra(LibConstant.DATA, frame);
                            localBroadcastManager.sendBroadcast(intent);
                        } else {
                            log("丢弃不完整数据：" + frame);
                        }
                    }
                }
            }
        } catch (IOException e) {
            log("连接中断：" + e.getMessage());
        }
        closeQuietly(s);
        // close() has already reported a link it closed itself.
        if (socket == s) {
            socket = null;
            send(LibConstant.ACTION_DEVICE_DISCONNECTED, target);
        }
    }

    private void write(String data) {
        BluetoothSocket s = socket;
        if (s == null) {
            log(LibConstant.INFO_NOT_CONNECTED);
            return;
        }
        if (data == null || data.isEmpty()) {
            log(LibConstant.INFO_NULL_DATA);
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(data.getBytes(CHARSET));
            out.flush();
        } catch (IOException e) {
            log("发送失败：" + e.getMessage());
            close();
        }
    }

    private void close() {
        BluetoothSocket s;
        synchronized (this) {
            attempt++;
            s = socket;
            socket = null;
        }
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            log("关闭连接失败：" + e.getMessage());
        }
        send(LibConstant.ACTION_DEVICE_DISCONNECTED, device);
    }

    private static void closeQuietly(BluetoothSocket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void send(int actionType, BluetoothDevice target) {
        Intent intent = new Intent(LibConstant.FROM_SERVICE);
        intent.putExtra(LibConstant.ACTION_TYPE, actionType);
        intent.putExtra(LibConstant.DEVICE, target);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void log(String msg) {
        Intent intent = new Intent(LibConstant.FROM_SERVICE);
        intent.putExtra(LibConstant.ACTION_TYPE, LibConstant.ACTION_LOG);
        intent.putExtra(LibConstant.LOG, msg);
        localBroadcastManager.sendBroadcast(intent);
    }
}
