package standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in of the cloud services the app signs in to and delivers to (not rebuilt, their real hosts can't be had
 * here): one HTTPS server on 127.0.0.1:443 that answers each request by its host name, with the service that
 * serves that name. Tests reach it by the services' own names: surefire resolves them with
 * {@code stubs/standin/cloud/hosts} ({@code -Djdk.net.hosts.file}) and trusts the certificate of
 * {@code stubs/standin/cloud/standin.jks} ({@code -Djavax.net.ssl.trustStore}), which names them all.
 * Ports below 1024 need root.
 */
public class CloudServices {
    /** One service's part: answers the requests to its host names. */
    public interface Service {
        void handle(HttpExchange exchange) throws IOException;
    }

    private final HttpsServer server;
    private final Map<String, Service> services = new ConcurrentHashMap<>();

    public CloudServices() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream("stubs/standin/cloud/standin.jks")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
                Service service = services.get(host);
                if (service == null) {
                    send(exchange, 404, "text/plain", ("no service at " + host).getBytes(StandardCharsets.UTF_8));
                } else {
                    service.handle(exchange);
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    /** Lets the service answer the requests to these host names. */
    public void serve(Service service, String... hosts) {
        for (String host : hosts) services.put(host, service);
    }

    public void stop() {
        server.stop(0);
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    /** The name=value pairs of a query string or a form body, decoded. */
    public static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A service's OAuth 2 tokens: the authorize page, which signs the user in at once and sends the browser back to
     * the app's redirect URI with a code (or, for response_type=token, an access token), the token endpoint, which
     * trades only a code or refresh token it issued for a new access token, and the check of a request's bearer token.
     */
    public static class Tokens {
        private final Set<String> codes = ConcurrentHashMap.newKeySet();
        private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
        private final Map<String, Long> accessTokens = new ConcurrentHashMap<>();
        /** How long an access token lasts. */
        public long lifetimeSeconds = 3600;

        private String issueAccess() {
            String token = "at-" + UUID.randomUUID();
            accessTokens.put(token, System.currentTimeMillis() + lifetimeSeconds * 1000);
            return token;
        }

        public void authorize(HttpExchange exchange) throws IOException {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String redirect = query.get("redirect_uri");
            if (redirect == null) {
                sendJson(exchange, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            String answer;
            if ("token".equals(query.get("response_type"))) {
                answer = "#access_token=" + issueAccess() + "&token_type=bearer";
            } else {
                String code = "code-" + UUID.randomUUID();
                codes.add(code);
                answer = "?code=" + code;
            }
            if (query.containsKey("state")) answer += "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Location", redirect + answer);
            send(exchange, 302, "text/html", new byte[0]);
        }

        public void token(HttpExchange exchange) throws IOException {
            Map<String, String> form = params(new String(body(exchange), StandardCharsets.UTF_8));
            boolean granted = "authorization_code".equals(form.get("grant_type")) ? codes.remove(String.valueOf(form.get("code")))
                    : "refresh_token".equals(form.get("grant_type")) && refreshTokens.remove(String.valueOf(form.get("refresh_token")));
            if (!granted) {
                sendJson(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The grant is not valid.\"}");
                return;
            }
            String refresh = "rt-" + UUID.randomUUID();
            refreshTokens.add(refresh);
            sendJson(exchange, 200, "{\"access_token\":\"" + issueAccess() + "\",\"refresh_token\":\"" + refresh
                    + "\",\"token_type\":\"bearer\",\"expires_in\":" + lifetimeSeconds + "}");
        }

        /** True when the request carries an access token this service issued and that has not expired. */
        public boolean valid(HttpExchange exchange) {
            String header = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            return valid(header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null);
        }

        /** True when this service issued the access token and it has not expired. */
        public boolean valid(String token) {
            Long end = token == null ? null : accessTokens.get(token);
            return end != null && end > System.currentTimeMillis();
        }

        /** Forgets every token and code issued so far. */
        public void revoke() {
            accessTokens.clear();
            refreshTokens.clear();
            codes.clear();
        }
    }

    /** A folder or a file that a service keeps in memory. */
    public static class Item {
        private static final AtomicLong NEXT_ID = new AtomicLong(1000);
        public final String id;
        public final String name;
        public final Item parent;
        /** A file's bytes; null for a folder. */
        public volatile byte[] content;
        public final List<Item> children = new CopyOnWriteArrayList<>();

        public Item(String id, String name, Item parent, byte[] content) {
            this.id = id;
            this.name = name;
            this.parent = parent;
            this.content = content;
            if (parent != null) parent.children.add(this);
        }

        public boolean isFolder() {
            return content == null;
        }

        public Item addFolder(String name) {
            return new Item(String.valueOf(NEXT_ID.incrementAndGet()), name, this, null);
        }

        /** Stores a file under this folder, in place of one of the same name. */
        public Item putFile(String name, byte[] content) {
            Item old = child(name);
            if (old != null && !old.isFolder()) {
                old.content = content;
                return old;
            }
            return new Item(String.valueOf(NEXT_ID.incrementAndGet()), name, this, content);
        }

        public Item child(String name) {
            for (Item child : children) if (child.name.equalsIgnoreCase(name)) return child;
            return null;
        }

        /** The item with this id in this tree, or null. */
        public Item find(String id) {
            if (this.id.equals(id)) return this;
            for (Item child : children) {
                Item found = child.find(id);
                if (found != null) return found;
            }
            return null;
        }

        /** The item at this slash-separated path below this folder ("" is this folder), or null. */
        public Item at(String path) {
            Item item = this;
            for (String part : path.split("/")) {
                if (!part.isEmpty() && item != null) item = item.child(part);
            }
            return item;
        }

        /** The path from the root, "/a/b"; "" for the root. */
        public String path() {
            return parent == null ? "" : parent.path() + "/" + name;
        }
    }
}
