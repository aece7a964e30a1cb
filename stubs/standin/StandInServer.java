/*
 * Requests are recorded before routing, so hits and awaitHit also see requests whose route then
 * throws.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's servers (ad service, tracking and notice URLs, user action report,
 * analytics endpoint, achievement API): one small HTTP server on 127.0.0.1 at an ephemeral port.
 * Each service registers its routes by path prefix and computes its answers from the request and
 * its own state; every request is recorded so that a run can read what reached the server.
 * Paths without a route answer 200 with an empty body (tracking pings).
 */
public final class StandInServer {

    /** One request as it reached the server. */
    public static final class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Hit(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        public String bodyText() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply handle(Hit hit) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<Hit> hits = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized StandInServer route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
        return this;
    }

    /** The recorded requests whose path starts with the prefix, oldest first. */
    public List<Hit> hits(String pathPrefix) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits) {
            if (hit.path.startsWith(pathPrefix)) found.add(hit);
        }
        return found;
    }

    /** Waits until a request with the prefix has arrived; null when none came in time. */
    public Hit awaitHit(String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            List<Hit> found = hits(pathPrefix);
            if (!found.isEmpty()) return found.get(found.size() - 1);
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        Hit hit = new Hit(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), body.toByteArray());
        hits.add(hit);
        Route route = null;
        String matched = "";
        synchronized (this) {
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                // The longest matching prefix wins whatever the order of registration. For
                // example, with routes "/" and "/user_activities", a request to
                // "/user_activities/report" goes to the second.
                if (hit.path.startsWith(e.getKey()) && e.getKey().length() > matched.length()) {
                    matched = e.getKey();
                    route = e.getValue();
                }
            }
        }
        Reply reply;
        try {
            reply = route == null ? new Reply(200, "text/plain", new byte[0]) : route.handle(hit);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        // A length of -1 tells the JDK server that no body follows, so an empty reply is sent
        // without a body.
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
