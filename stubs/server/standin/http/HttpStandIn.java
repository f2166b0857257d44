// Stand-in for the app's HTTP API server (network/api/ApiService, base URL http://www.app.example/;
// tests map that host to 127.0.0.1). Form-encoded (or, for chat/uploadChunkFile, multipart) POSTs
// are checked for the Auth-Key signature, handed to the handler of their path and answered in the
// envelope {"status":0,"message":"","data":{...}}; a non-zero status carries the message the app
// shows. Uploaded media is served back under /media/. State lives in StandInState.
package standin.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpStandIn {

    public static final int DEFAULT_PORT = 80;

    /** One endpoint: reads the request, works on the state, returns the reply's data object. */
    interface Handler {
        JsonObject handle(Req req, StandInState state) throws Fail;
    }

    /** A refused request; its message is what the app toasts. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }

        Fail(String message) {
            this(1, message);
        }
    }

    /** One API call: its form fields, the uploaded file part if any, and the user it comes from. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        StandInState.User user;

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        String need(String key) throws Fail {
            String value = param(key).trim();
            if (value.isEmpty()) {
                throw new Fail("缺少参数 " + key);
            }
            return value;
        }

        long needLong(String key) throws Fail {
            try {
                return Long.parseLong(need(key));
            } catch (NumberFormatException e) {
                throw new Fail("参数无效 " + key);
            }
        }

        StandInState.User user() throws Fail {
            if (user == null) {
                throw new Fail(2, "请先登录");
            }
            return user;
        }

        String deviceId() {
            return param("device_id");
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static HttpStandIn running;

    private final Map<String, Handler> handlers = new HashMap<>();

    public static synchronized HttpStandIn start() {
        return start(DEFAULT_PORT);
    }

    /** Starts the server on 127.0.0.1:port, or returns the one already running in this JVM. */
    public static synchronized HttpStandIn start(int port) {
        if (running == null) {
            try {
                running = new HttpStandIn(port);
            } catch (IOException e) {
                throw new IllegalStateException("HTTP stand-in can't listen on 127.0.0.1:" + port, e);
            }
        }
        return running;
    }

    private HttpStandIn(int port) throws IOException {
        StandInState.get().port = port;
        AccountApi.register(handlers);
        ChatApi.register(handlers);
        EmotionApi.register(handlers);
        // listens where the app's host name resolves (the tests' hosts file maps it to this machine)
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.app.example"), port), 50);
        server.createContext("/", this::exchange);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "http-standin");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        // The server's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start, "http-standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    //region seeding and inspection for tests

    public StandInState state() {
        return StandInState.get();
    }

    /** An account that has finished sign-up (gender 1); password may be null. */
    public StandInState.User addUser(String phone, String password, String nickname) {
        return addUser(phone, password, nickname, 1);
    }

    public StandInState.User addUser(String phone, String password, String nickname, int gender) {
        StandInState state = state();
        synchronized (state) {
            StandInState.User user = state.addUser(phone, password == null ? null : StandInState.md5Hex(password.getBytes(StandardCharsets.UTF_8)), nickname);
            user.gender = gender;
            return user;
        }
    }

    public StandInState.User user(String phone) {
        StandInState state = state();
        synchronized (state) {
            return state.userByPhone(phone);
        }
    }

    /** The captcha last sent to this phone and not used yet, or null. */
    public String captcha(String phone) {
        StandInState state = state();
        synchronized (state) {
            StandInState.Captcha captcha = state.captchas.get(phone);
            return captcha == null ? null : captcha.code;
        }
    }

    public StandInState.Report lastReport() {
        StandInState state = state();
        synchronized (state) {
            return state.reports.isEmpty() ? null : state.reports.get(state.reports.size() - 1);
        }
    }

    /** Sets one value of login/zzInit's reply (server_timestamp, patch, friend_limit, ...). */
    public void setInitValue(String key, Object value) {
        StandInState state = state();
        synchronized (state) {
            state.zzInit.add(key, GSON.toJsonTree(value));
        }
    }

    /** A sticker in the public list that emotion/getXdpEmotionList and searchEmotion page through. */
    public StandInState.Emotion addShopEmotion(String name, byte[] image) {
        StandInState state = state();
        synchronized (state) {
            StandInState.Emotion emotion = state.emotionFor(image, 0);
            emotion.name = name;
            if (!state.shop.contains(emotion)) {
                state.shop.add(emotion);
            }
            return emotion;
        }
    }

    /**
     * The user's other device changes their stickers, as its emotion/addLocalCustomExpressionById,
     * topCustomExpression or removeCustomExpression would ("add", "top" or "del"); logged for sync.
     */
    public void changeEmotion(long uid, String type, StandInState.Emotion emotion) {
        StandInState state = state();
        synchronized (state) {
            StandInState.OwnedEmotion item = type.equals("add") ? state.collect(uid, emotion) : state.findOwned(uid, emotion.emotionId);
            if (type.equals("top")) {
                item.weight = state.topWeight(uid) + 1;
                state.logEmotion(uid, type, item);
            } else if (type.equals("del")) {
                state.owned(uid).remove(item);
                state.logEmotion(uid, type, item);
            }
        }
    }

    /** Stores a file (an update APK, a patch, a picture) and returns the URL it is served under. */
    public String putMedia(byte[] bytes) {
        StandInState state = state();
        synchronized (state) {
            return state.store(bytes, 0);
        }
    }

    /** The bytes served under one of this server's URLs, or null. */
    public byte[] media(String url) {
        StandInState state = state();
        synchronized (state) {
            StandInState.Media item = state.mediaAt(url);
            return item == null ? null : item.bytes;
        }
    }

    /** An API call as that user's own app makes it (for users the tests drive); the reply's data. */
    public JsonObject call(long uid, String path, Map<String, String> params) {
        StandInState state = state();
        synchronized (state) {
            Req req = new Req();
            req.params.putAll(params);
            req.user = state.user(uid);
            try {
                return handlers.get(path).handle(req, state);
            } catch (Fail fail) {
                throw new IllegalStateException(fail.getMessage());
            }
        }
    }

    //endregion

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                serveGet(exchange, path);
                return;
            }
            Handler handler = "POST".equals(method) ? handlers.get(path.substring(1)) : null;
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = parse(exchange);
            JsonObject reply = new JsonObject();
            StandInState state = StandInState.get();
            synchronized (state) {
                try {
                    checkAuthKey(exchange, req, state);
                    if (!req.param("uid").isEmpty()) {
                        req.user = state.user(req.needLong("uid"));
                    }
                    JsonObject data = handler.handle(req, state);
                    reply.addProperty("status", 0);
                    reply.addProperty("message", "");
                    reply.add("data", data == null ? new JsonObject() : data);
                } catch (Fail fail) {
                    reply.addProperty("status", fail.status);
                    reply.addProperty("message", fail.getMessage());
                    reply.add("data", new JsonObject());
                }
            }
            System.out.println("[http-standin] " + path + " -> " + reply.get("status") + " " + reply.get("message").getAsString());
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Auth-Key must be the lowercase md5 hex of the timestamp field followed by the sign key. */
    private static void checkAuthKey(HttpExchange exchange, Req req, StandInState state) throws Fail {
        String authKey = exchange.getRequestHeaders().getFirst("Auth-Key");
        String timestamp = req.param("timestamp");
        if (authKey == null || timestamp.isEmpty()
                || !authKey.equals(StandInState.md5Hex((timestamp + state.signKey).getBytes(StandardCharsets.UTF_8)))) {
            throw new Fail(3, "签名校验失败");
        }
    }

    private void serveGet(HttpExchange exchange, String path) throws IOException {
        StandInState state = StandInState.get();
        byte[] body = null;
        String type = null;
        synchronized (state) {
            if (path.startsWith("/media/")) {
                StandInState.Media item = state.mediaAt(path);
                if (item != null) {
                    body = item.bytes;
                    type = item.contentType;
                }
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, "HEAD".equals(exchange.getRequestMethod()) ? null : body);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""), req);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; the part with a filename becomes req.file. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            marks.add(i);
        }
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delimiter.length + 2;
            int end = marks.get(m + 1) - 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (split < 0 || split > end) {
                continue;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, split + 4, end);
            String name = headerValue(headers, "name");
            if (headerValue(headers, "filename") != null) {
                req.file = content;
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        return i < 0 ? null : headers.substring(i + marker.length(), headers.indexOf('"', i + marker.length()));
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            json.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return json;
    }
}
