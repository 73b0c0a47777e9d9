/*
 * Stand-in for the app's backend, which no registry serves: SSO and user administration
 * (agcloud-sso/..., agcloud-admin/...), the census API (risk-census/..., risk-census-offline/...),
 * ArcGIS-style map services (arcgis/rest/services/...) and the web map pages (agLeafletFeature/...),
 * all on one port of the JDK's HTTP server, in memory, seeded from stub-server-data.json.
 *
 * In a test:  StubServer server = StubServer.start(0);  ... server.baseUrl() ...  server.stop();
 * From a shell: java -cp <test class path> stubserver.StubServer 8080
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Every endpoint area; a later part adds its own class to this list. */
    static List<Api> apis() {
        return Arrays.asList(
                new SsoApi(),
                new AdminApi(),
                new LoginChainApi(),
                new AreaDictApi(),
                new WebPageApi(),
                new OrgApi(),
                new PhotoUploadApi(),
                new TileApi(),
                new TaskApi(),
                new HouseApi(),
                new WaterFacilityApi(),
                new WebMapApi(),
                new StartApi(),
                new RoadApi(),
                new BridgeApi(),
                new DangerApi(),
                new SampleApi(),
                new StatisticsApi(),
                new LookBackApi());
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Crypto crypto = new Crypto();
    private final Routes routes = new Routes();

    private StubServer(int port) throws IOException {
        for (Api api : apis()) {
            api.register(routes);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ — the host the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    Crypto crypto() {
        return crypto;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange, this);
            Routes.Route route = routes.find(req.path(), req.vars());
            if (route == null) {
                reply = Reply.envelope(404, false, 404, "接口不存在: " + req.path(), null);
            } else {
                req.decrypt(crypto);
                if (!route.open) {
                    req.session();
                }
                reply = route.handler.handle(req);
            }
        } catch (Reply.Failure f) {
            reply = Reply.envelope(f.status, false, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, false, 500, "服务器错误: " + e, null);
        }
        reply.send(exchange);
    }

    /** Starts the server on the port given as the first argument (8080 without one). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stub backend listening on " + server.baseUrl());
    }
}
