/*
 * Runs the receiver library end to end against Robolectric's shadow Bluetooth socket. Setup builds
 * the connect service by hand from the intent the manager started, connects a fake device and
 * waits for it. Each test then issues manager requests, reads the outgoing command frame from the
 * socket's output sink, and writes reply bytes into the socket's input feeder. It then checks
 * callbacks, error codes, pushed data, status events and the log. The helpers idle the main looper
 * so that posted work and callbacks run between steps.
 */
package com.ixderio.agmobile.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.ixderio.agmobile.bluetooth.model.BaseBluetoothData;
import com.ixderio.agmobile.bluetooth.model.CorsData;
import com.ixderio.agmobile.bluetooth.model.LocationData;
import com.ixderio.agmobile.bluetooth.model.LogData;
import com.ixderio.agmobile.bluetooth.model.MeasureData;
import com.ixderio.agmobile.bluetooth.model.PowerData;
import com.ixderio.agmobile.bluetooth.model.ProductData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The GNSS receiver library over Robolectric's Bluetooth: BluetoothDataManager starts
 * BluetoothConnectService, which connects over RFCOMM; the manager's requests go out as command
 * frames and the receiver's byte stream comes back parsed into the models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothReceiverTest {

    private Application app;
    private BluetoothDataManager manager;
    private ServiceController<BluetoothConnectService> serviceController;
    private BluetoothConnectService service;
    /**
     * Status events in arrival order, filled by the listener set in setup and compared as a whole
     * at the end of the first test.
     */
    private final List<String> states = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = BluetoothDataManager.getInstance(app);
        // the system starts the service the manager asked for
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BluetoothConnectService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built from that same intent;
        // create and startCommand, with flags 0 and start id 1, run its lifecycle, and
        // service.socket is later used by feed and readCommand.
        serviceController = Robolectric.buildService(BluetoothConnectService.class, started).create().startCommand(0, 1);
        service = serviceController.get();

        // Set before connect so the connecting event is captured; the first test expects exactly
        // connecting, connected and disconnected for this one address.
        manager.setStatusListener(new StatusListener() {
            public void onConnecting(BluetoothDevice device) { states.add("connecting " + device.getAddress()); }
            public void onConnected(BluetoothDevice device) { states.add("connected " + device.getAddress()); }
            public void onDisconnected(BluetoothDevice device) { states.add("disconnected " + device.getAddress()); }
            public void onConnectFailed(BluetoothDevice device) { states.add("failed " + device.getAddress()); }
        });
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        manager.connect(device);
        // Polls, idling the main looper, until the manager reports a connected device, so every
        // test starts with an open socket.
        await(() -> manager.getConnectedDevice() != null);
    }

    @After
    public void destroy() {
        // The service was built by hand, so the test ends its lifecycle itself before releasing
        // the manager.
        serviceController.destroy();
        manager.destroy();
    }

    @Test
    public void receiverRepliesBecomeLocationPowerCorsAndProductData() throws Exception {
        final List<BaseBluetoothData> got = new ArrayList<>();

        manager.requestLocation(new DataCallback<LocationData>() {
            public void onCallback(LocationData data) { got.add(data); }
            public void onError(int errorCode, Exception e) { fail("location " + errorCode); }
        });
        // Requests go out as $GCMD frames ended by CRLF, and replies come back as $SCMD frames;
        // readCommand returns exactly one outgoing frame.
        assertEquals("$GCMDGPS,1,1\r\n", readCommand());
        // a frame cut across two reads is put back together
        feed("$SCMDGPS,1,1,3207.1234N,118");
        feed("46.5678E,12.5,4,18\r\n");
        await(() -> got.size() == 1);
        LocationData location = (LocationData) got.get(0);
        assertEquals(1, location.getCoorType());
        assertEquals("3207.1234N", location.getB());
        // The expected degrees follow ddmm.mmmm: 32 + 7.1234/60 ≈ 32.11872 and 118 + 46.5678/60 ≈
        // 118.77613, both within the 1e-4 tolerance, while getB keeps the raw text.
        assertEquals(32.11872, location.getLatitude(), 1e-4);
        assertEquals(118.77612, location.getLongitude(), 1e-4);
        assertEquals(4, location.getState());
        assertEquals(18, location.getSatellites());

        manager.requestPower(new DataCallback<PowerData>() {
            public void onCallback(PowerData data) { got.add(data); }
            public void onError(int errorCode, Exception e) { fail("power " + errorCode); }
        });
        assertEquals("$GCMDPWR,1\r\n", readCommand());
        // noise before a frame (the tail of one cut before the link opened) is dropped
        feed("0.00,1\r\n$SCMDPWR,1,7.4\r\n");
        // The count reaching exactly 2, with a PowerData as the new entry, shows the leading
        // fragment gave no callback of its own.
        await(() -> got.size() == 2);
        assertEquals(7.4f, ((PowerData) got.get(1)).getPower(), 1e-6);

        manager.requestCors(2, new DataCallback<CorsData>() {
            public void onCallback(CorsData data) { got.add(data); }
            public void onError(int errorCode, Exception e) { fail("cors " + errorCode); }
        });
        // The argument to requestCors goes into the frame, and the reply carries it back as the
        // field after the command name.
        assertEquals("$GCMDCORS,2\r\n", readCommand());
        feed("$SCMDCORS,2,cors.example.org,8002,RTCM32\r\n");
        await(() -> got.size() == 3);
        CorsData cors = (CorsData) got.get(2);
        assertEquals("cors.example.org", cors.getIp());
        assertEquals("8002", cors.getPort());
        assertEquals("RTCM32", cors.getMount());

        manager.requestProductInfo(new DataCallback<ProductData>() {
            public void onCallback(ProductData data) { got.add(data); }
            public void onError(int errorCode, Exception e) { fail("product " + errorCode); }
        });
        assertEquals("$GCMDPP,1\r\n", readCommand());
        // The fields after the echoed 1 map, in order, to model, serial number, software version
        // and hardware version.
        feed("$SCMDPP,1,G970,SN2024001,V1.2,H2.0\r\n");
        await(() -> got.size() == 4);
        ProductData product = (ProductData) got.get(3);
        assertEquals("G970", product.getModel());
        assertEquals("SN2024001", product.getSn());
        assertEquals("V1.2", product.getSoftVersion());
        assertEquals("H2.0", product.getHardVersion());

        manager.disconnect();
        await(() -> manager.getConnectedDevice() == null);
        // One entry per listener call, in order, all for the device connected in setup.
        assertEquals("[connecting 00:11:22:AA:BB:CC, connected 00:11:22:AA:BB:CC, disconnected 00:11:22:AA:BB:CC]",
                states.toString());

        // the log keeps only the tracked actions, newest first: disconnect, locate, connect
        List<Integer> actions = new ArrayList<>();
        for (LogData log : manager.getLogManager().getLogs()) {
            actions.add(log.getActionType());
        }
        assertEquals("[2, 11, 1]", actions.toString());
        // Entry 1 is the locate action, and its result keeps the LocationData parsed earlier; the
        // power, CORS and product requests left no entries.
        assertEquals(18, ((LocationData) manager.getLogManager().getLogs().get(1).getResult()).getSatellites());
    }

    @Test
    public void badRepliesEndTheRequestWithTheirErrorCode() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        // One callback is reused for every request; it records each error code and fails the test
        // if any data arrives.
        DataCallback<LocationData> location = new DataCallback<LocationData>() {
            public void onCallback(LocationData data) { fail("no location expected"); }
            public void onError(int errorCode, Exception e) { errors.add(errorCode); }
        };

        // a location frame with a missing field
        manager.requestLocation(location);
        // Read only to drain the frame from the sink, so the next readCommand gets the next
        // request's frame.
        readCommand();
        feed("$SCMDGPS,1,1,3207.1234N\r\n");
        await(() -> errors.size() == 1);

        // a well-formed reply of another kind
        manager.requestLocation(location);
        readCommand();
        // A well-formed power reply, arriving while a location request waits, ends that request
        // with an error.
        feed("$SCMDPWR,1,7.4\r\n");
        await(() -> errors.size() == 2);

        // parameters out of range never reach the device
        manager.requestLocation(4, 1, location);
        // Checked straight after the call, with no await or looper idle, so this error is reported
        // during the call itself.
        assertEquals("[813, 811, 702]", errors.toString());

        // after the link drops nothing is sent
        shadowOf(service.socket).getInputStreamFeeder().close();
        await(() -> manager.getConnectedDevice() == null);
        manager.requestLocation(location);
        // Again checked without waiting: with no connected device, the request fails at once.
        assertEquals("[813, 811, 702, 603]", errors.toString());
    }

    @Test
    public void measurementPushedDuringALocationRequestLeavesTheRequestItsReply() throws Exception {
        final List<BaseBluetoothData> pushed = new ArrayList<>();
        // Frames that answer no request, such as the $SCMDLR measure frame, reach this listener.
        manager.setDataReceiveListener(pushed::add);
        final List<BaseBluetoothData> got = new ArrayList<>();
        manager.requestLocation(new DataCallback<LocationData>() {
            public void onCallback(LocationData data) { got.add(data); }
            public void onError(int errorCode, Exception e) { fail("location " + errorCode); }
        });
        assertEquals("$GCMDGPS,1,1\r\n", readCommand());

        // the receiver's measure key is pressed while the location query is out
        feed("$SCMDLR,1,5.25\r\n");
        await(() -> pushed.size() == 1);
        // Only the listener got this frame; the location callback is still waiting.
        assertEquals(5.25f, ((MeasureData) pushed.get(0)).getDistance(), 1e-6);

        // The location reply that follows still reaches the waiting callback.
        feed("$SCMDGPS,1,1,3207.1234N,11846.5678E,12.5,4,18\r\n");
        await(() -> got.size() == 1);
        assertEquals(18, ((LocationData) got.get(0)).getSatellites());
    }

    private void feed(String text) throws Exception {
        // Bytes written here are what the service reads from the socket, as if sent by the
        // receiver.
        shadowOf(service.socket).getInputStreamFeeder().write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** the next command frame the service wrote to the device */
    private String readCommand() throws Exception {
        // Runs work posted to the main looper first, so a command queued there has reached the
        // output sink.
        shadowOf(Looper.getMainLooper()).idle();
        InputStream sink = shadowOf(service.socket).getOutputStreamSink();
        StringBuilder sb = new StringBuilder();
        int c;
        // Reads byte by byte through the first LF and leaves later frames in the sink; casting
        // each byte to char suits the ASCII frames, and whatever was read is returned if the
        // stream ends.
        while ((c = sink.read()) != -1) {
            sb.append((char) c);
            if (c == '\n') {
                break;
            }
        }
        return sb.toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Five-second deadline, polled every 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling on each pass lets callbacks and status events posted to the main thread run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
