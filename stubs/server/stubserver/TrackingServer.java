// Stand-in for the tracking server: a small HTTP server on this machine that answers the app's
// NetworkingManager calls (/api/<call>) from an in-memory store seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (or main, port as first argument, default 8089); it binds to the
 * loopback address only. Each call is a {@link Route} registered under its name by the *Api
 * classes; every call but login must carry a valid user_api_hash.
 */
public class TrackingServer {

    public static final int DEFAULT_PORT = 8089;

    /** One API call: returns the JSON answer or throws ApiError for an HTTP error. */
    public interface Route {
        JsonElement handle(Req req) throws ApiError;
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private static TrackingServer running;

    public TrackingServer(Store store) {
        this.store = store;
        AccountApi.register(this, store);
        DeviceApi.register(this, store);
        HistoryApi.register(this, store);
        MapObjectApi.register(this, store);
        ServiceApi.register(this, store);
        ToolApi.register(this, store);
        SetupApi.register(this, store);
    }

    /** Starts a server with the store seeded from stubs/server/data.json. */
    public static TrackingServer start(int port) throws IOException {
        TrackingServer server = new TrackingServer(Store.load(Store.defaultDataFile()));
        server.listen(port);
        running = server;
        return server;
    }

    /** The server that start() began in this process, or null. */
    public static TrackingServer running() {
        return running;
    }

    /** A device reports where it is now, as its tracker would. */
    public void report(int deviceId, double lat, double lng, int speed) {
        JsonObject p = Json.obj("device_id", deviceId, "lat", lat, "lng", lng, "speed", speed, "course", 0,
                "altitude", 0, "address", "-", "ts", Store.now());
        store.insert("positions", p);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Tracking server stand-in on http://127.0.0.1:" + port + "/api/");
    }

    /** A call that needs a logged-in user. */
    void route(String name, Route route) {
        routes.put(name, route);
    }

    /** A call answered without an API hash. */
    void openRoute(String name, Route route) {
        routes.put(name, route);
        openRoutes.add(name);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] image = Images.get(store, path.substring("/images/".length()));
                if (image == null) throw new ApiError(404, "No such image.");
                send(ex, 200, "image/png", image);
                return;
            }
            if (!path.startsWith("/api/")) throw new ApiError(404, "Unknown path: " + path);
            String name = path.substring("/api/".length());
            Route route = routes.get(name);
            if (route == null) throw new ApiError(404, "Unknown API call: " + name);
            Req req = Req.parse(ex, store);
            if (!openRoutes.contains(name)) req.user = store.userByHash(req.param("user_api_hash"));
            if (!openRoutes.contains(name) && req.user == null) throw new ApiError(401, "Unauthenticated.");
            JsonElement answer;
            synchronized (store) {
                answer = route.handle(req);
            }
            sendJson(ex, 200, answer);
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("message", e.getMessage());
            if (e.errors != null) body.add("errors", e.errors);
            sendJson(ex, e.code, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("message", "Server error: " + e);
            sendJson(ex, 500, body);
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: the client would reuse one that this server has already dropped as idle.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
