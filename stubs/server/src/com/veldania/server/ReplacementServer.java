package com.veldania.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * REPLACEMENT SERVER standing in for the app's backend, which cannot be had. A plain
 * com.sun.net.httpserver program: state in memory, seeded from stubs/server/seed.json, every
 * answer computed from that state and the request. This class is the frame: start/stop, routing,
 * form and multipart parsing, replies. Trade calls (card/..., trade/...) answer plain JSON; main-app
 * calls (sy/&lt;Http method name&gt;) answer {"head":{"status":200,"hasMore":..},"body":..}.
 */
public class ReplacementServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static int port;
    private static String base;
    /** The server's clock; tests may move it with {@link #setClock}. */
    static Clock clock = Clock.systemDefaultZone();

    /** Starts one server per JVM on a free port (restarts it on the same port after {@link #stop()}). */
    public static synchronized String startForTests() {
        if (server == null) start(port);
        System.setProperty("app.server", base);
        return base;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(base);
    }

    public static synchronized String start(int wantedPort) {
        try {
            if (server != null) return base;
            if (base == null) reset();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
            server.createContext("/", ReplacementServer::handle);
            server.start();
            port = server.getAddress().getPort();
            base = "http://127.0.0.1:" + port + "/";
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("replacement server cannot start", e);
        }
    }

    /** Stops answering (state is kept); {@link #startForTests()} brings it back on the same port. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Reloads the seed, forgetting everything stored since. */
    public static synchronized void reset() {
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        CardApi.reset(seed);
        PortalApi.reset(seed);
        MainApi.reset(seed);
    }

    public static void setClock(Clock c) {
        clock = c == null ? Clock.systemDefaultZone() : c;
    }

    static LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    static String base() {
        return base;
    }

    /** Relative paths of the seed ("news/3", "img/a.png") become addresses of this server. */
    static String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    private static String readSeed() {
        String name = System.getProperty("app.seed", "stubs/server/seed.json");
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve(name);
            try {
                if (Files.exists(p)) return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            } catch (IOException ignored) {
            }
        }
        throw new IllegalStateException("seed not found: " + name);
    }

    // ---------------------------------------------------------------- requests and replies

    /** One request: path without leading slash, form/query fields, multipart files. */
    static class Req {
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();

        /** The first non-empty value among the given field names, or "". */
        String s(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.isEmpty() && !"null".equals(v)) return v.trim();
            }
            return "";
        }

        long l(String... names) {
            try {
                return Long.parseLong(s(names));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static class Resp {
        int code = 200;
        String type = "application/json; charset=utf-8", location;
        byte[] body;

        static Resp json(Object o) {
            return text(o instanceof String ? (String) o : GSON.toJson(o), "application/json; charset=utf-8");
        }

        static Resp html(String title, String inner) {
            return text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1>" + inner + "</body></html>", "text/html; charset=utf-8");
        }

        static Resp text(String s, String type) {
            Resp r = new Resp();
            r.type = type;
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp status(int code, String msg) {
            Resp r = text(msg, "text/plain; charset=utf-8");
            r.code = code;
            return r;
        }
    }

    /** The main-app envelope: {"head":{"status":200,"hasMore":..},"body":..}. */
    static Resp ok(Object body, boolean hasMore) {
        JsonObject head = new JsonObject();
        head.addProperty("status", 200);
        head.addProperty("hasMore", hasMore);
        return envelope(head, body);
    }

    static Resp ok(Object body) {
        return ok(body, false);
    }

    static Resp fail(int status, String msg) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        head.addProperty("hasMore", false);
        head.addProperty("msg", msg);
        return envelope(head, msg);
    }

    static Resp envelope(JsonObject head, Object body) {
        JsonObject o = new JsonObject();
        o.add("head", head);
        o.add("body", body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
        return Resp.json(o);
    }

    /** A string member of a JSON object, "" when absent or null. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Deep copies of the objects of a seed array. */
    static java.util.List<JsonObject> list(JsonObject seed, String key) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    /** A JSON object from alternating keys and values. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---------------------------------------------------------------- routing

    private static void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            Req q = parse(ex);
            r = route(q);
        } catch (Exception e) {
            e.printStackTrace();
            r = Resp.status(500, String.valueOf(e));
        }
        if (r == null) r = Resp.status(404, "not found");
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.location != null) ex.getResponseHeaders().set("Location", r.location);
        ex.sendResponseHeaders(r.code, r.body == null || r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (r.body != null) os.write(r.body);
        }
    }

    /** Dispatches a parsed request; also used by readNewsDetail to render one of our own pages. */
    static Resp route(Req q) {
        synchronized (ReplacementServer.class) {
            if (q.path.startsWith("card/")) return CardApi.handle(q);
            Resp r = PortalApi.handle(q);
            return r != null ? r : MainApi.handle(q);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        q.path = URLDecoder.decode(q.path, "UTF-8");
        parseForm(ex.getRequestURI().getRawQuery(), q.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, q);
        else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), q.p);
        return q;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String ct, Req q) {
        String boundary = ct.replaceFirst(".*boundary=", "").replaceAll("[\";].*$", "").replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null) {
                    q.files.put(name, data);
                    String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
                    q.fileTypes.put(name, type.equals(headers) ? "application/octet-stream" : type.trim());
                } else {
                    q.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
