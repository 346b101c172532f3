package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers every endpoint of
 * hzy.app.networklibrary.base.API (form-encoded POSTs under /banian/) in the envelope
 * {"status":200,"msg":...,"data":...}, with all data kept in memory for the run. It also stores
 * OSS PutObject uploads and serves them back on GET, and takes the payment provider's notice at
 * POST /banian/payment/notify (out_trade_no). Start it with main (port: system property
 * server.port, default 9099) or in-process with start(port)/stop().
 */
public final class BackendServer {
    /** The server's log; SMS codes are written here, standing in for the SMS gateway. */
    public static final Logger LOG = Logger.getLogger("backend");

    interface Handler {
        Object handle(Req r);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        Accounts.register(ROUTES);
        Users.register(ROUTES);
        Posts.register(ROUTES);
        Platform.register(ROUTES);
        Wallet.register(ROUTES);
        Verify.register(ROUTES);
        Orders.register(ROUTES);
        Chat.register(ROUTES);
    }

    private static HttpServer server;
    private static ExecutorService pool;
    private static Store store;

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("server.port", 9099));
        LOG.info("backend stand-in listening on http://127.0.0.1:" + port + "/banian/");
    }

    /** Starts the server with empty data on the port (0 picks a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store();
        store.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        Platform.seed(store);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", BackendServer::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The data of the running server, for tests that run it in-process. */
    public static synchronized Store store() {
        return store;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Store s = store();
            if ("POST".equals(method) && path.startsWith("/banian/")) {
                api(ex, s, URLDecoder.decode(path.substring("/banian/".length()), "UTF-8"));
            } else if ("PUT".equals(method)) {
                Oss.put(ex, s, read(ex.getRequestBody()));
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                Oss.get(ex, s);
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "request failed", e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, Store s, String route) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        parseForm(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), form);
        Req r = new Req(s, form, ex.getRequestHeaders().getFirst("token_banian"));
        Map<String, Object> body = new LinkedHashMap<>();
        Handler h = "payment/notify".equals(route) ? Wallet::notifyPaid : ROUTES.get(route);
        if (h == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        try {
            Object data;
            synchronized (s) {
                data = h.handle(r);
            }
            body.put("status", 200);
            body.put("msg", r.msg);
            body.put("data", data);
        } catch (Fail f) {
            body.put("status", f.status);
            body.put("msg", f.getMessage());
        }
        LOG.fine(route + " " + form + " -> " + body.get("status"));
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
