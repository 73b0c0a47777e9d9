/*
 * Tests TdtLayer against a JDK HttpServer on loopback that serves one fixed WMTS capabilities
 * document at /img_c/wmts and counts every request it gets. The layer fills mWMTSLayerInfo
 * asynchronously, so await polls that field for up to 10 seconds. The first test checks that the
 * document's layer, style, format, matrix set, levels and origin reach AGWMTSLayerInfo. The second
 * fills a tile cache folder with one layer, stops the server, and shows a second layer on the same
 * folder gets its info from the cache inside its constructor.
 */
package com.ixderio.common.map.common.customlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.map.common.customlayer.model.AGWMTSLayerInfo;
import com.ixderio.common.map.common.customlayer.util.NonEncryptTileCacheHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Tianditu-style WMTS layer reads the service's GetCapabilities into its layer info, and keeps
 * the capabilities so that the next layer on the same tile folder works without the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TdtLayerTest {

    /**
     * Holds two matrix sets with different levels and coordinate systems. The layer links only
     * "c", whose levels run from 2 to 4, so the expected zoom range and origin can come only from
     * "c" and not from "w".
     */
    private static final String CAPABILITIES = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
            + "<ows:OperationsMetadata><ows:Operation name=\"GetTile\"/></ows:OperationsMetadata>"
            + "<Contents><Layer><ows:Identifier>img</ows:Identifier>"
            + "<Style isDefault=\"true\"><ows:Identifier>default</ows:Identifier></Style>"
            + "<Format>tiles</Format><TileMatrixSetLink><TileMatrixSet>c</TileMatrixSet></TileMatrixSetLink></Layer>"
            + "<TileMatrixSet><ows:Identifier>w</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::900913</ows:SupportedCRS>"
            + "<TileMatrix><ows:Identifier>1</ows:Identifier></TileMatrix></TileMatrixSet>"
            + "<TileMatrixSet><ows:Identifier>c</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::4490</ows:SupportedCRS>"
            + "<TileMatrix><ows:Identifier>2</ows:Identifier></TileMatrix>"
            + "<TileMatrix><ows:Identifier>3</ows:Identifier></TileMatrix>"
            + "<TileMatrix><ows:Identifier>4</ows:Identifier></TileMatrix></TileMatrixSet>"
            + "</Contents></Capabilities>";

    private HttpServer server;
    /**
     * Counts every request, including rejected ones, so the cache test can tell whether the
     * service was contacted.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String baseUrl;

    @Before
    public void startService() throws Exception {
        // Port 0 picks a free port on the loopback address; a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/img_c/wmts", exchange -> {
            requests.incrementAndGet();
            byte[] body = CAPABILITIES.getBytes(StandardCharsets.UTF_8);
            // The same body is sent either way, but only with status 200 for a KVP GetCapabilities
            // request, so a layer that asks anything else gets 400.
            exchange.sendResponseHeaders("GetCapabilities".equals(query(exchange.getRequestURI().getQuery())) ? 200 : 400, body.length);
            // Closing the response body finishes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img_c/wmts";
    }

    /**
     * Both parameters must be present, in any order; the contains checks are case-sensitive.
     */
    private static String query(String query) {
        return query != null && query.contains("SERVICE=WMTS") && query.contains("REQUEST=GetCapabilities") ? "GetCapabilities" : "";
    }

    @After
    public void stopService() {
        // The cache test stops the server itself and clears the field, so it is not stopped twice.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void capabilitiesAreReadIntoLayerInfo() throws Exception {
        // No cache helper is passed, so the info must come from the service, and "&tk=key" is
        // passed as the key suffix.
        TdtLayer layer = new TdtLayer("img-test", baseUrl, null, "&tk=key", false);
        AGWMTSLayerInfo info = await(layer);

        AGWMTSLayerInfo.WMTSInfo wmts = info.getWmtsInfo();
        assertEquals(baseUrl, wmts.getUrl());
        assertEquals("img", wmts.getLayer());
        assertEquals("default", wmts.getStyle());
        assertEquals("tiles", wmts.getFormat());
        assertEquals("c", wmts.getTileMatrixSet());
        assertEquals("1.0.0", wmts.getVersion());
        // KVP mode matches the query-string requests the stub accepts.
        assertEquals(AGWMTSLayerInfo.ServiceMode.KVP, wmts.getServiceMode());
        // the levels and the coordinate system are those of the layer's own matrix set "c"
        assertEquals(2, info.getMinZoomLevel());
        assertEquals(4, info.getMaxZoomLevel());
        // assertSame requires the factory's own origin instance, not an equal copy.
        assertSame(TdtLayerFactory.ORIGIN_2000, info.getOrigin());
    }

    @Test
    public void cachedCapabilitiesServeTheNextLayerWithoutTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A new folder on each run, so capabilities cached earlier cannot spare the first layer
        // its request.
        String folder = context.getCacheDir() + "/tiles-" + System.nanoTime();
        await(new TdtLayer("img-a", baseUrl, new NonEncryptTileCacheHelper(context, folder), "", false));
        // Exactly one request shows the first layer fetched the capabilities itself.
        assertEquals(1, requests.get());

        server.stop(0);
        // Cleared so stopService does not stop the server a second time.
        server = null;
        TdtLayer second = new TdtLayer("img-b", baseUrl, new NonEncryptTileCacheHelper(context, folder), "", false);
        // taken from the cache at once, in the constructor
        assertNotNull(second.mWMTSLayerInfo);
        // This info can only come from the folder the first layer filled.
        assertEquals("img", second.mWMTSLayerInfo.getWmtsInfo().getLayer());
        assertSame(TdtLayerFactory.ORIGIN_2000, second.mWMTSLayerInfo.getOrigin());
    }

    /**
     * Polls every 20 ms until the layer's info appears or 10 seconds pass, then fails if it is
     * still null.
     */
    private static AGWMTSLayerInfo await(AGWMTSLayer layer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (layer.mWMTSLayerInfo == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("no layer info within 10 s", layer.mWMTSLayerInfo != null);
        return layer.mWMTSLayerInfo;
    }
}
