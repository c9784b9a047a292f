// Stand-in for the app's API server (the shop's real server can't be had here): a small HTTP
// server on the loopback address that keeps its records in memory, loaded from a seed file, and
// answers the paths UserModule calls in the reply envelope NetRequest reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The server: dispatches each request by its path to a registered route, one request at a time,
 * and answers {"code": 0, "message": ..., "resultCode": payload} or a refusal
 * {"code": n, "message": ...}. Route groups are the classes of this package named *Routes that
 * implement {@link Routes}; each is found and registered at start.
 */
public class ShopServer {

    /** Not logged in, or the token is unknown. */
    public static final int NOT_LOGGED_IN = 80000;
    /** A business refusal with a readable message. */
    public static final int REFUSED = 60000;

    /** Answers one envelope path with its payload: an object, an array or a string. */
    public interface Route {
        JsonElement answer(Call call);
    }

    /** Answers a file path (under a prefix) with its bytes, or null when there is no such file. */
    public interface FileRoute {
        Raw answer(Call call);
    }

    /** A group of routes: a class of this package named *Routes with a public no-arg constructor. */
    public interface Routes {
        void register(ShopServer server);
    }

    /** A refusal: the code and message go out in the envelope. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(String message) {
            this(REFUSED, message);
        }

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Bytes served as they are. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: its path, parameters (query string and form body), body bytes and headers. */
    public final class Call {
        public final String path;
        /** The path after a file route's prefix ("" for envelope routes). */
        public final String rest;
        private final Map<String, String> params;
        private final byte[] body;
        private final HttpExchange exchange;

        Call(String path, String rest, Map<String, String> params, byte[] body, HttpExchange exchange) {
            this.path = path;
            this.rest = rest;
            this.params = params;
            this.body = body;
            this.exchange = exchange;
        }

        /** The parameter's value, or null when it was not sent. */
        public String param(String name) {
            return params.get(name);
        }

        public byte[] body() {
            return body;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The boss logged in with the "token" parameter; refused with 80000 otherwise. */
        public JsonObject boss() {
            String token = param("token");
            JsonObject boss = token == null ? null : sessions.get(token);
            if (boss == null) {
                throw new Refusal(NOT_LOGGED_IN, "您的账号已掉线，请重新登录。");
            }
            return boss;
        }

        /** The page asked by pageNumber (from 1) and pageSize; all of them when either is missing. */
        public JsonArray page(JsonArray all) {
            int number = number("pageNumber"), size = number("pageSize");
            if (number < 1 || size < 1) {
                return all;
            }
            JsonArray page = new JsonArray();
            for (long i = (long) (number - 1) * size; i < Math.min(all.size(), (long) number * size); i++) {
                page.add(all.get((int) i));
            }
            return page;
        }

        private int number(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                return 0;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Refusal(name + " 不是数字");
            }
        }
    }

    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");

    private final String seedPath;
    private final HttpServer http;
    private final ExecutorService threads;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, FileRoute> fileRoutes = new LinkedHashMap<>();

    private JsonObject data;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> seedPictures = new HashSet<>();
    private final List<String> log = new ArrayList<>();
    private final Set<String> broken = new HashSet<>();

    private ShopServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(threads);
        http.createContext("/", this::handle);
    }

    /** Loads the seed, registers every *Routes class and starts serving; port 0 takes a free one. */
    public static ShopServer start(int port, String seedPath) throws Exception {
        ShopServer server = new ShopServer(port, seedPath);
        server.reset();
        File dir = new File(ShopServer.class.getResource("ShopServer.class").toURI()).getParentFile();
        String[] names = dir.list((d, name) -> name.endsWith("Routes.class") && name.indexOf('$') < 0);
        Arrays.sort(names);
        for (String name : names) {
            Class<?> type = Class.forName(ShopServer.class.getPackage().getName() + "."
                    + name.substring(0, name.length() - ".class".length()));
            ((Routes) type.getDeclaredConstructor().newInstance()).register(server);
        }
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        ShopServer server = start(port, seed);
        System.out.println("Server stand-in at http://127.0.0.1:" + server.port() + "/ (seed " + seed
                + "); point the app at it with -Dslboss.server=http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    /** Reloads the seed and forgets sessions, upload tokens, uploaded files, the request log and broken paths. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the seed's times are written as seen from its "now": move them to the real now (dates
        // without a time by whole days)
        LocalDateTime seedNow = LocalDateTime.parse(data.get("now").getAsString().replace(' ', 'T'));
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        seedPictures.clear();
        walk(data, Duration.between(seedNow, now),
                ChronoUnit.DAYS.between(seedNow.toLocalDate(), now.toLocalDate()));
        sessions.clear();
        uploadTokens.clear();
        files.clear();
        log.clear();
        broken.clear();
    }

    /** Shifts every date or time string by gap and notes the picture names ("resource/..."). */
    private JsonElement walk(JsonElement element, Duration gap, long days) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(walk(entry.getValue(), gap, days));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, walk(array.get(i), gap, days));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (DATE.matcher(text).matches()) {
                return new JsonPrimitive(shift(text, gap, days));
            }
            for (String part : text.split(",")) {
                if (part.startsWith("resource/")) {
                    seedPictures.add(part);
                }
            }
        }
        return element;
    }

    private static String shift(String text, Duration gap, long days) {
        if (text.length() == 10) {
            return LocalDate.parse(text).plusDays(days).toString();
        }
        String pattern = text.length() == 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
        DateTimeFormatter format = DateTimeFormatter.ofPattern(pattern);
        return LocalDateTime.parse(text, format).plus(gap).format(format);
    }

    /** Registers an envelope route for the exact path, e.g. "waterBoss/login.do". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Registers a file route for the paths starting with prefix, e.g. "img/". */
    public void serve(String prefix, FileRoute route) {
        fileRoutes.put(prefix, route);
    }

    /** All records: the seed's top-level object, changed by the writes. */
    public JsonObject data() {
        return data;
    }

    /** The records of one kind, e.g. "orders". */
    public JsonArray records(String kind) {
        return data.getAsJsonArray(kind);
    }

    /** The record of the kind with the id, or null. */
    public JsonObject find(String kind, String id) {
        for (JsonElement element : records(kind)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The record of the kind with the id; refused with the message when there is none. */
    public JsonObject find(String kind, String id, String missing) {
        JsonObject record = find(kind, id);
        if (record == null) {
            throw new Refusal(missing);
        }
        return record;
    }

    /** One more than the highest numeric id of the records. */
    public static String nextId(JsonArray records) {
        long max = 0;
        for (JsonElement element : records) {
            max = Math.max(max, Long.parseLong(element.getAsJsonObject().get("id").getAsString()));
        }
        return String.valueOf(max + 1);
    }

    public static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** A copy of the given fields of record (those it has). */
    public static JsonObject pick(JsonObject record, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                copy.add(field, record.get(field).deepCopy());
            }
        }
        return copy;
    }

    /** Starts a session for boss; returns its token. */
    public synchronized String newSession(JsonObject boss) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, boss);
        return token;
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Hands out a token that uploads accept. */
    public synchronized String newUploadToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        uploadTokens.add(token);
        return token;
    }

    public synchronized boolean isUploadToken(String token) {
        return token != null && uploadTokens.contains(token);
    }

    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** A stored file, or a seed picture (made on first use), or null. */
    public synchronized byte[] file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null && seedPictures.contains(name)) {
            bytes = picture(name);
            files.put(name, bytes);
        }
        return bytes;
    }

    /** Answers the path with HTTP 500 until it is mended or the server is reset, as a failing server does. */
    public synchronized void breakPath(String path) {
        broken.add(path);
    }

    public synchronized void mendPath(String path) {
        broken.remove(path);
    }

    /** How many requests came for the path since the last reset. */
    public synchronized int calls(String path) {
        int count = 0;
        for (String seen : log) {
            if (seen.equals(path)) {
                count++;
            }
        }
        return count;
    }

    /** A small one-coloured PNG, its colour taken from the name. */
    private static byte[] picture(String name) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                log.add(path);
                if (broken.contains(path)) {
                    envelope(exchange, 500, 500, "服务器内部错误", null);
                    return;
                }
                dispatch(exchange, path, params, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope(exchange, 500, 500, "服务器内部错误：" + e, null);
        } finally {
            exchange.close();
        }
    }

    private void dispatch(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws IOException {
        Route route = routes.get(path);
        try {
            if (route != null) {
                JsonElement payload = route.answer(new Call(path, "", params, body, exchange));
                envelope(exchange, 200, 0, "操作成功", payload);
                return;
            }
            for (Map.Entry<String, FileRoute> entry : fileRoutes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    String rest = path.substring(entry.getKey().length());
                    Raw raw = entry.getValue().answer(new Call(path, rest, params, body, exchange));
                    if (raw == null) {
                        envelope(exchange, 404, 404, "文件不存在：" + rest, null);
                    } else {
                        send(exchange, 200, raw.type, raw.bytes);
                    }
                    return;
                }
            }
            envelope(exchange, 404, 404, "未知的接口：" + path, null);
        } catch (Refusal refusal) {
            envelope(exchange, 200, refusal.code, refusal.getMessage(), null);
        }
    }

    private static void envelope(HttpExchange exchange, int status, int code, String message,
                                 JsonElement payload) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (code == 0) {
            reply.add("resultCode", payload);
        }
        send(exchange, status, "application/json; charset=UTF-8",
                reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }
}
