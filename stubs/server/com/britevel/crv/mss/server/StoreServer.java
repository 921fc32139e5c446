/*
 * Stand-in for the store back-end that the RF helper talks to over HTTP/JSON (the real server is
 * the store's own and can't be had here). A JDK HttpServer on 127.0.0.1: each path the screens call
 * is answered in the shape the calling screen parses, computed from the seed data files
 * (stubs/server/seed.json and each job area's seed-*.json) and the request's parameters; saves
 * change the data in memory, so a later query shows them. Unknown goods or sheets answer flag "N"
 * with error.message.
 *
 * Paths are the app's paths under the app name set in the app's settings (system_set_app_name).
 * Start from the command line: java -cp ... com.britevel.crv.mss.server.StoreServer [port] [appName]
 */
package com.britevel.crv.mss.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreServer {

    /** One path's answer: a JsonElement, a String or a byte[] (a download). */
    public interface Api {
        Object handle(Request request);
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public final JsonObject data;
    private final String appName;
    private final int wantedPort;
    private final Map<String, Api> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;

    public StoreServer(int port, String appName) {
        this.wantedPort = port;
        this.appName = appName;
        this.data = loadSeed();
        LoginApi.register(this);
        GoodsApi.register(this);
        StockApi.register(this);
        CheckApi.register(this);
        ReceiveApi.register(this);
        ShelfApi.register(this);
        MoveApi.register(this);
        ServiceCallApi.register(this);
        DeliveryApi.register(this);
        SortApi.register(this);
        InnerMoveApi.register(this);
    }

    /** seed.json (users, goods, cells...) and each job's own seed-*.json, their top-level keys joined. */
    static JsonObject loadSeed() {
        JsonObject seed = new JsonObject();
        File[] files = new File("stubs/server").listFiles((dir, name) -> name.matches("seed.*\\.json"));
        if (files == null || files.length == 0) {
            throw new IllegalStateException("seed data not found: run from the project folder");
        }
        for (File f : files) {
            try {
                JsonObject part = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    seed.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return seed;
    }

    public void route(String path, Api api) {
        routes.put(path, api);
    }

    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        http.createContext("/", this::serve);
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Paths asked so far, with their parameters ("path?k=v&..."), oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String prefix = "/" + appName;
        if (path.startsWith(prefix + "/")) {
            path = path.substring(prefix.length());
        }
        while (path.startsWith("//")) {
            path = path.substring(1);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        synchronized (this) {
            log.add(path + "?" + params);
        }
        Api api = routes.get(path);
        Object answer;
        int status = 200;
        if (api == null) {
            status = 404;
            answer = fail("404", "no such path: " + path);
        } else {
            synchronized (data) {
                try {
                    answer = api.handle(new Request(ex.getRequestMethod(), path, params));
                } catch (RuntimeException e) {
                    status = 500;
                    answer = fail("500", String.valueOf(e));
                }
            }
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[]
                ? "application/octet-stream" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, v);
            }
        }
    }

    // ---- answers ----

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "Y");
        return o;
    }

    public static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    public static JsonObject fail(String message) {
        return fail("1", message);
    }

    public static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", "N");
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        o.add("error", error);
        return o;
    }

    // ---- seed data look-ups ----

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of list {@code name} whose {@code key} equals {@code value}, or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) {
                return o;
            }
        }
        return null;
    }

    /** Goods by barcode or goods id. */
    public JsonObject goods(String code) {
        JsonObject g = find("goods", "barcode", code);
        return g != null ? g : find("goods", "goodsId", code);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String app = args.length > 1 ? args[1] : "rf";
        StoreServer server = new StoreServer(port, app);
        server.start();
        System.out.println("store stand-in on http://127.0.0.1:" + server.port() + "/" + app);
    }
}
