/*
 * Stand-in for the app's backend, which cannot be had here: a small working server on the JDK's
 * com.sun.net.httpserver, in memory, seeded from seed.json beside this file. Each endpoint reads
 * what the app sends and answers {code, message, data} computed from what it holds; writes change
 * what later reads return. It also serves the pages, images and files whose URLs it hands out,
 * and takes Qiniu form uploads.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    static final String API = "/interface/api2/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Answers one API call: the reply's data, or a {@link Reply} with another code. */
    interface Endpoint {
        Object handle(Call call);
    }

    /** A reply with a code other than 200, or a message to show. */
    static final class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    /** One request: its parameters (query and form) and the account its cookie names. */
    final class Call {
        final Map<String, List<String>> params;
        final JsonObject account;

        Call(Map<String, List<String>> params, JsonObject account) {
            this.params = params;
            this.account = account;
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        int getInt(String name, int fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The caller's account; a call that needs one and has none is refused. */
        JsonObject user() {
            if (account == null) {
                throw new Refusal(401, "\u8bf7\u91cd\u65b0\u767b\u5f55");
            }
            return account;
        }

        String userId() {
            return str(user(), "id");
        }
    }

    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    final Store store;
    final Map<String, Endpoint> endpoints = new HashMap<>();

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts a server with fresh seed data on a free loopback port. */
    public static StandInServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StandInServer server = new StandInServer(http, new Store(loadSeed()));
        server.store.baseUrl = server.url();
        Endpoints.register(server);
        http.createContext("/", server::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Forgets every change: the data is the seed's again. */
    public void reset() throws IOException {
        synchronized (store) {
            store.seed = loadSeed();
            store.files.clear();
            answered.clear();
            failing.clear();
        }
    }

    /** Sets one of the seed's top-level values (for example "ads") to that JSON until the next reset. */
    public void set(String name, String json) {
        synchronized (store) {
            store.seed.add(name, new JsonParser().parse(json));
        }
    }

    /** The server's root URL, ending in "/". */
    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswer;
    private final java.util.Set<String> answered = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** API paths answered with an error until the next reset: -1 is HTTP 500, else that reply code. */
    private final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Answers that API path (without the prefix) with HTTP 500 while failing, as a broken network
     * would; "path?name=value" fails only the calls that send that value, such as one page. Not
     * failing lets the path through again, after a refusal too.
     */
    public void fail(String path, boolean fails) {
        if (fails) {
            failing.put(path, -1);
        } else {
            failing.remove(path);
        }
    }

    /** Answers that API path with that reply code and no data, as to an expired session. */
    public void refuse(String path, int code) {
        failing.put(path, code);
    }

    /** Whether that API path (without the prefix) has been answered since the last reset. */
    public boolean answered(String path) {
        return answered.contains(path);
    }

    /** Whether no request is open and none has been answered for that many milliseconds. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        open.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API)) {
                answerApi(exchange, path.substring(API.length()));
            } else if ("POST".equals(exchange.getRequestMethod()) && "/".equals(path)) {
                Files.upload(this, exchange);
            } else {
                Files.serve(this, exchange, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
            lastAnswer = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answerApi(HttpExchange exchange, String path) throws IOException {
        Endpoint endpoint = endpoints.get(path);
        answered.add(path);
        if (endpoint == null) {
            send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, List<String>> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        Integer failure = failing.get(path);
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                failure = failure != null ? failure : failing.get(path + "?" + param.getKey() + "=" + value);
            }
        }
        if (failure != null && failure < 0) {
            send(exchange, 500, "text/plain", ("failing " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            Object result;
            synchronized (store) {
                result = failure != null ? new Reply(failure, "\u8bf7\u91cd\u65b0\u767b\u5f55", null)
                        : endpoint.handle(new Call(params, store.accountByToken(cookieToken(exchange))));
            }
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                reply.addProperty("code", r.code);
                reply.addProperty("message", r.message);
                reply.add("data", GSON.toJsonTree(r.data));
            } else {
                reply.addProperty("code", 200);
                reply.addProperty("message", "\u6210\u529f");
                reply.add("data", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
            }
        } catch (Refusal refusal) {
            reply.addProperty("code", refusal.code);
            reply.addProperty("message", refusal.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String cookieToken(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "i_token".equals(pair[0])) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            String key = decode(kv[0]);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonObject copy(JsonObject object, String... names) {
        JsonObject out = new JsonObject();
        for (String name : names) {
            JsonElement value = object.get(name);
            out.add(name, value == null ? JsonNull.INSTANCE : value);
        }
        return out;
    }

    /** Page current (from 1) of rows, ten a page, as the app's FeedResponseData. */
    static JsonObject page(List<JsonObject> rows, int current, int length) {
        JsonObject page = new JsonObject();
        JsonArray results = new JsonArray();
        int from = (current - 1) * length;
        for (int i = Math.max(from, 0); i < Math.min(from + length, rows.size()); i++) {
            results.add(rows.get(i));
        }
        page.add("results", results);
        page.addProperty("current", current);
        page.addProperty("length", length);
        page.addProperty("totalPages", Math.max(1, (rows.size() + length - 1) / length));
        return page;
    }
}
