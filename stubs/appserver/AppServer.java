package appserver;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own server (ServiceManager.HOST, the server adapter's host, and the OSS
 * endpoint with its token): one HTTP server on 127.0.0.1 with a free port, state in memory
 * ({@link Store}), the caller known by the {@code cloudToken} header, errors as HTTP 4xx with
 * {@code {"code": ..., "message": ...}}. The API lives under {@code /im/}; every other path is the
 * OSS bucket ({@link OssApi}).
 */
public final class AppServer {

    static final String BASE = "/im/";
    static final ObjectMapper JSON = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    static final Router ROUTER = new Router();

    private static HttpServer server;
    private static final Deque<Request> RECENT = new ArrayDeque<>();

    private AppServer() {
    }

    /** A request as it arrived: method, raw path with query, headers. */
    public static final class Request {
        public final String method;
        public final String uri;
        private final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange ex) {
            method = ex.getRequestMethod();
            uri = ex.getRequestURI().getRawPath() + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        UserApi.register(ROUTER);
        // the server adapter resets a password with POST where ServiceApi uses PUT
        ROUTER.post("v1/users/reset_password", ROUTER.find("PUT", "v1/users/reset_password", new HashMap<>()));
        FriendApi.register(ROUTER);
        GroupApi.register(ROUTER);
        PacketApi.register(ROUTER);
        OssApi.register(ROUTER);
        PayRoutes.register(ROUTER);
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", AppServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The API's base URL, for the setting im.server. */
    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    /** The OSS endpoint, for the setting oss.endpoint. */
    public static String ossEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code sent to the phone, or null. */
    public static String lastCode(String phone) {
        Store.Code code = Store.codes.get(phone);
        return code == null ? null : code.code;
    }

    /** The latest request to the path (below the base, without query), or null. */
    public static Request lastRequest(String path) {
        synchronized (RECENT) {
            for (Iterator<Request> it = RECENT.descendingIterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.uri.split("\\?")[0].equals(BASE + path)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Adds a user as registration would (the password as the MD5 the client sends); answers the id. */
    public static String addUser(String phone, String nickName, String password) {
        return UserApi.addUser("86", phone, nickName, password, null).id;
    }

    /** Gives the user a new login token, as login does. */
    public static String login(String userId) {
        return UserApi.newToken(Store.user(userId));
    }

    /** The bytes uploaded to the bucket under the key, or null. */
    public static byte[] file(String bucket, String key) {
        return Store.files.get(bucket + "/" + key);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (RECENT) {
                RECENT.addLast(new Request(ex));
                if (RECENT.size() > 200) {
                    RECENT.removeFirst();
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE)) {
                OssApi.object(ex, body);
                return;
            }
            path = path.substring(BASE.length());
            Map<String, String> params = new HashMap<>();
            Router.Handler handler = ROUTER.find(ex.getRequestMethod(), path, params);
            if (handler == null) {
                throw ApiError.notFound("接口不存在");
            }
            // A form body's fields are read as the query's (quick pay's card application sends one).
            boolean form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
            JsonNode json = body.length == 0 || form ? null : JSON.readTree(body);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (form) {
                query.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            String reply;
            // One request at a time: the state is plain maps and lists, and a rule such as "grabbed
            // once per user" is checked before it is kept.
            synchronized (ROUTER) {
                Object r = handler.handle(new Call(ex.getRequestMethod(), path, params, query,
                        json, ex.getRequestHeaders().getFirst("cloudToken")));
                reply = r == null ? "{}" : r instanceof Boolean ? r.toString() : JSON.writeValueAsString(r);
            }
            send(ex, 200, reply);
        } catch (ApiError e) {
            send(ex, e.status, error(e.code, e.getMessage()));
        } catch (JsonProcessingException e) {
            send(ex, 400, error("bad_request", "请求格式错误"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error("server_error", String.valueOf(e)));
        }
    }

    static String error(String code, String message) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return JSON.writeValueAsString(m);
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    /** A JSON object from alternating keys and values; null values are left out. */
    public static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                m.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return m;
    }
}
