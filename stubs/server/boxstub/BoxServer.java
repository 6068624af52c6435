// Stand-in for the box server (not reachable here): HTTPS on 127.0.0.1:443 for the app's fixed hosts (stubs/hosts),
// with in-memory state seeded from stubs/server/box-data.json. It reads the app's multipart/urlencoded params, checks
// their sign as the server does, and answers {"code","message","data"} in the app's bean field names, or with a page
// or file (Range requests answered in part). The paths are in BoxRoutes. Loaded outside Robolectric's sandbox, so it uses only the JDK and Gson (no android.*, no org.json).
package boxstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BoxServer {

    /** Answers one path: returns the reply's "data" (null for a reply without data), or throws Fail. */
    interface Handler {
        JsonElement handle(Request request);
    }

    /** An error reply {"code":code,"message":message}; the app toasts the message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The app key SignInfoUtil.getSignStr appends before hashing. */
    private static final String APP_KEY = "APP_SIGN_KEY_PLACEHOLDER";
    /** The API hosts (normal and discount flavour); paths registered without a host are served on these. */
    private static final Set<String> API_HOSTS = Set.of("box-api.example", "box-api-discount.example");
    private static final Gson GSON = new Gson();
    /** Path -> handler; a key "host/path" serves that path on that host only. */
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, JsonObject> failures = new HashMap<>();
    /** The server's data, loaded from the seed file; handlers read and change it (under the class lock). */
    static JsonObject state;
    private static HttpsServer server;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    /** A slow network for a test: the next page or file reply stops after this many bytes until releaseFile(). */
    private static volatile int holdAt;
    private static final Semaphore released = new Semaphore(0);

    static {
        BoxRoutes.register(ROUTES);
    }

    private BoxServer() {
    }

    /** Starts the server once (later calls do nothing); its threads are daemons, so the JVM can exit. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            if (state == null) {
                load();
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "box-stub");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", BoxServer::exchange);
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(s::start, "box-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("box server stand-in did not start", e);
        }
    }

    /** Reloads the state from the seed file and clears the failures set by failPath. */
    public static synchronized void reset() {
        load();
        failures.clear();
        holdAt = 0;
        released.release();
    }

    /** The next page or file reply longer than this many bytes sends them, then waits for releaseFile(). */
    public static void holdFile(int bytes) {
        released.drainPermits();
        holdAt = bytes;
    }

    /** Lets a reply held by holdFile go on (if its client is still there). */
    public static void releaseFile() {
        released.release();
    }

    /** From now on (until reset) the path answers {"code":code,"message":message}. */
    public static synchronized void failPath(String path, int code, String message) {
        failures.put(path, reply(code, message));
    }

    /** The SMS code last sent to this phone for this type (as the text message would show it), or null. */
    public static synchronized String smsCode(String phone, int type) {
        return BoxRoutes.smsCode(phone, type);
    }

    /** Pays the order, as a payment service's notice would (only a test's own call does this here). */
    public static synchronized void markPaid(String orderNo) {
        JsonObject order = BoxRoutes.order(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (!order.get("paid").getAsBoolean()) {
            order.addProperty("paid", true);
            BoxRoutes.paid(order);
        }
    }

    /** The order number of the newest order, or null. */
    public static synchronized String lastOrderNo() {
        JsonArray orders = state.getAsJsonArray("orders");
        return orders == null || orders.size() == 0 ? null
                : orders.get(orders.size() - 1).getAsJsonObject().get("orderNo").getAsString();
    }

    private static void load() {
        String file = System.getProperty("box.stub.data", "stubs/server/box-data.json");
        try {
            state = JsonParser.parseString(Files.readString(Paths.get(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void exchange(HttpExchange exchange) throws IOException {
        byte[] body;
        int hold = 0;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            synchronized (BoxServer.class) {
                body = GSON.toJson(answer(request)).getBytes(StandardCharsets.UTF_8);
            }
            if (request.page != null) {
                body = request.page;
                type = request.pageType;
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                Matcher range = RANGE.matcher(String.valueOf(request.headers.getFirst("Range")));
                if (range.matches() && Long.parseLong(range.group(1)) < body.length) {
                    int from = (int) Long.parseLong(range.group(1));
                    int to = range.group(2).isEmpty() ? body.length - 1
                            : (int) Math.min(Long.parseLong(range.group(2)), body.length - 1);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                    body = Arrays.copyOfRange(body, from, to + 1);
                    status = 206;
                }
                if (holdAt > 0 && body.length > holdAt) {
                    hold = holdAt;
                    holdAt = 0;
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            status = 500;
            body = GSON.toJson(reply(500, "服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, 0, hold);
            if (hold > 0) {
                out.flush();
                released.acquireUninterruptibly();
            }
            out.write(body, hold, body.length - hold);
        }
    }

    private static JsonObject answer(Request request) {
        JsonObject failure = failures.get(request.path);
        if (failure != null) {
            return failure;
        }
        Handler handler = ROUTES.get(request.host + request.path);
        if (handler == null && API_HOSTS.contains(request.host)) {
            handler = ROUTES.get(request.path);
        }
        if (handler == null) {
            // Else the longest "host/prefix*" key that the request starts with (pages and files under a folder).
            String matched = "";
            for (Map.Entry<String, Handler> e : ROUTES.entrySet()) {
                String key = e.getKey();
                if (key.endsWith("*") && key.length() > matched.length()
                        && (request.host + request.path).startsWith(key.substring(0, key.length() - 1))) {
                    matched = key;
                    handler = e.getValue();
                }
            }
        }
        if (handler == null) {
            return reply(1, "接口不存在");
        }
        String sign = request.params.get("sign");
        if (sign != null && !sign.equals(sign(request.params))) {
            return reply(1, "签名错误");
        }
        try {
            JsonElement data = handler.handle(request);
            JsonObject reply = reply(0, "success");
            if (data != null) {
                reply.add("data", data);
            }
            return reply;
        } catch (Fail f) {
            request.page = null;
            return reply(f.code, f.getMessage());
        }
    }

    static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** SignInfoUtil.getSignStr: MD5 (lowercase hex) of "k=v&" over the sorted fields but sign and key, then the app key. */
    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && !"key".equals(e.getKey())) {
                text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
            }
        }
        text.append(APP_KEY);
        try {
            // Default charset, as MD5Utils.getMD5 hashes it in the same JVM.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b & 0xF0) >> 4, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One request: host (no port), path, the form fields (query, urlencoded or multipart) and file parts. */
    static final class Request {
        private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        final String method;
        final String host;
        final String path;
        final Headers headers;
        final Map<String, String> params = new TreeMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        /** A reply that is not JSON (a web page or a file, served with Range support), set by page(). */
        byte[] page;
        String pageType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            String h = headers.getFirst("Host") == null ? "" : headers.getFirst("Host").toLowerCase();
            host = h.contains(":") ? h.substring(0, h.indexOf(':')) : h;
            path = exchange.getRequestURI().getPath();
            parseUrlencoded(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (type.toLowerCase().startsWith("multipart/") && boundary.find()) {
                parseMultipart(body, boundary.group(1));
            } else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseUrlencoded(new String(body, StandardCharsets.ISO_8859_1));
            }
        }

        /** Answers with this body instead of JSON; the handler then returns null. */
        void page(String contentType, byte[] body) {
            pageType = contentType;
            page = body;
        }

        String param(String name) {
            return params.get(name);
        }

        /** The token of "Authorization: Bearer <token>", or null. */
        String token() {
            String auth = headers.getFirst("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        }

        /** The logged-in user (by the Bearer token), or null. */
        JsonObject user() {
            return BoxRoutes.userByToken(token());
        }

        JsonObject requireUser() {
            JsonObject user = user();
            if (user == null) {
                throw new Fail(1001, "请先登录");
            }
            return user;
        }

        private void parseUrlencoded(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                int next = indexOf(body, delimiter, start);
                int head = indexOf(body, headEnd, start);
                if (next < 0 || head < 0 || head > next) {
                    break;
                }
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                // The part's content ends with the CRLF before the next delimiter.
                byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    if (FILENAME.matcher(headers).find()) {
                        files.put(name.group(1), content);
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
