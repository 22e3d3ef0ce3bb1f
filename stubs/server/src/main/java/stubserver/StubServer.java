package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's back end (the `wx/api/...` HTTP API of ApiService / CourseApiService):
 * a JDK HttpServer on the loopback address that answers in the app's envelope
 * {"code", "msg", "data"}. What it answers is computed by {@link Api} from the state it holds
 * ({@link Store}, seeded from seed.json) and from what each request sends.
 *
 * Run alone: java -cp server.jar:gson.jar stubserver.StubServer [port]
 */
public class StubServer {
    public static final int OK = 200;
    public static final int LOGIN_EXPIRED = 30004;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    /** Requests being answered now. */
    private final AtomicInteger inFlight = new AtomicInteger();
    public final Store store;

    private StubServer(int port) throws IOException {
        store = Store.seeded();
        Api api = new Api(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            inFlight.incrementAndGet();
            try {
                handle(api, exchange);
            } finally {
                inFlight.decrementAndGet();
            }
        });
        http.createContext("/media/", StubServer::media);
        // a parent's avatar is a full address, as WeChat's own avatars are: here, of this server's media
        for (Store.Customer c : store.customers) c.headimg = baseUrl() + "media/" + c.headimg;
        http.createContext("/" + OssBucket.BUCKET + "/", store.oss::handle);
        http.start();
    }

    /** Starts a server on the loopback address; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The number of requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(Api api, HttpExchange exchange) throws IOException {
        Api.Call call = new Api.Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        call.query = parseQuery(exchange.getRequestURI().getRawQuery());
        call.token = exchange.getRequestHeaders().getFirst("token");
        call.body = readBody(exchange.getRequestBody());
        call.host = exchange.getRequestHeaders().getFirst("Host");
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            Object data = api.answer(call);
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "success");
            envelope.add("data", GSON.toJsonTree(data));
        } catch (Api.Failure f) {
            envelope.addProperty("code", f.code);
            envelope.addProperty("msg", f.getMessage());
            envelope.add("data", null);
        } catch (Api.NotFound e) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "no such endpoint: " + call.method + " " + call.path);
        }
        System.out.println("stub-server: " + call.method + " /" + call.path
                + (call.query.isEmpty() ? "" : " " + call.query) + " -> " + envelope.get("code"));
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Media files (audio, images) of the seed content: resources/media/PATH, served as they are. */
    private static void media(HttpExchange exchange) throws IOException {
        byte[] out = new byte[0];
        try (InputStream in = StubServer.class.getResourceAsStream(exchange.getRequestURI().getPath())) {
            if (in != null) out = in.readAllBytes();
        }
        exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement json = JsonParser.parseString(text);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port);
        System.out.println("stub-server: listening on " + server.baseUrl());
    }
}
