/*
 * Stands in for the app's backend server (HttpClientLoader.BASE_URL, the host behind the Retrofit
 * interfaces CommonApi, UserApi, CircleApi, ChatApi and NotifyApi). It keeps its data in memory,
 * seeded from a JSON file, and does each endpoint's work on that data: lists filter and page,
 * details find by id, creates store the body under a new id, toggles mark and count, login checks
 * the SMS code (printed to the log) or the password and hands out a token that the "Jwt-Token"
 * header (BaseApi.KEY_TOKEN) must carry on the calls that need a user. Uploads are stored and
 * served by this server too. Run: java backend.BackendServer <seed.json> [port]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    /** What a route's handler gets: the call, its path values, query, body and the signed-in user. */
    public static final class Req {
        String method;
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw = new byte[0];
        String contentType;
        Long uid;
        String token;
        String host;

        String q(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        long pl(String k) {
            return Long.parseLong(p.get(k));
        }

        Long ql(String k) {
            String v = q(k);
            return v == null ? null : (long) Double.parseDouble(v);
        }

        Double qd(String k) {
            String v = q(k);
            return v == null ? null : Double.parseDouble(v);
        }

        String b(String k) {
            JsonElement e = body.get(k);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Long bl(String k) {
            String v = b(k);
            return v == null || v.isEmpty() ? null : (long) Double.parseDouble(v);
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    /** An answer that is not JSON (served upload bytes, or an empty 200). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Thrown by a handler to answer with an HTTP error carrying a VoidResp body. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Route {
        final String method;
        final Pattern re;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler h;

        Route(String method, String template, boolean auth, Handler h) {
            this.method = method;
            this.auth = auth;
            this.h = h;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder sb = new StringBuilder();
            int last = 0;
            while (m.find()) {
                sb.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            sb.append(Pattern.quote(template.substring(last)));
            this.re = Pattern.compile(sb.toString());
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String ME = "me";

    final Map<String, List<JsonObject>> db = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    HttpServer server;

    public BackendServer(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) rows.add(x.getAsJsonObject());
            } else {
                rows.add(e.getValue().getAsJsonObject());
            }
            db.put(e.getKey(), rows);
        }
        Routes.install(this);
    }

    /** Starts listening on the port (0 picks a free one) and returns the port it is bound to. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int bound = server.getAddress().getPort();
        log("backend stand-in listening on http://127.0.0.1:" + bound + "/");
        return bound;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java backend.BackendServer <seed.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8088;
        new BackendServer(Paths.get(args[0])).start(port);
    }

    void log(String s) {
        System.out.println("[backend] " + s);
    }

    void route(String method, String template, boolean auth, Handler h) {
        routes.add(new Route(method, template, auth, h));
    }

    // ---------------------------------------------------------------- HTTP

    void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        r.raw = ex.getRequestBody().readAllBytes();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        // a form body (@FormUrlEncoded) carries its fields as a query string does
        String form = r.contentType != null && r.contentType.contains("x-www-form-urlencoded")
                ? new String(r.raw, StandardCharsets.UTF_8) : null;
        for (String params : new String[]{query, form}) {
            if (params == null || params.isEmpty()) continue;
            for (String kv : params.split("&")) {
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i));
                r.q.put(k, i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }
        r.token = ex.getRequestHeaders().getFirst("Jwt-Token");
        r.host = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                ? ex.getRequestHeaders().getFirst("Host")
                : "127.0.0.1:" + server.getAddress().getPort());
        Object out;
        int status = 200;
        try {
            Route best = null;
            Matcher bm = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.re.matcher(r.path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method.equals(r.method)) continue;
                if (best == null || rt.names.size() < best.names.size()) {
                    best = rt;
                    bm = m;
                }
            }
            if (best == null) throw new Fail(pathKnown ? 405 : 404, "no such endpoint: " + r.method + " " + r.path);
            for (int i = 0; i < best.names.size(); i++) r.p.put(best.names.get(i), dec(bm.group(i + 1)));
            if (r.raw.length > 0 && r.contentType != null && r.contentType.contains("json")) {
                JsonElement b = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                if (b.isJsonObject()) r.body = b.getAsJsonObject();
            }
            synchronized (this) {
                r.uid = r.token == null ? null : tokens.get(r.token);
                if (best.auth && r.uid == null) {
                    throw new Fail(401, r.token == null ? "not logged in" : "login expired");
                }
                out = best.h.handle(r);
            }
        } catch (Fail f) {
            status = f.status;
            out = voidResp(f.status, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = voidResp(400, String.valueOf(e.getMessage()));
        }
        byte[] bytes;
        String type;
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            status = raw.status;
            type = raw.type;
            bytes = raw.bytes;
        } else {
            type = "application/json; charset=utf-8";
            bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        log(r.method + " " + r.path + (query == null ? "" : "?" + query) + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- envelopes

    static long now() {
        return System.currentTimeMillis();
    }

    /** VoidResp: code, message, timestamp, success, other. */
    static JsonObject voidResp(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("timestamp", now());
        o.addProperty("success", code >= 200 && code <= 300);
        o.addProperty("other", 0);
        return o;
    }

    static JsonObject ok() {
        return voidResp(200, "success");
    }

    /** BaseResp / BaseListResp: code, message, data, timestamp, success. */
    static JsonObject one(Object data) {
        JsonObject o = voidResp(200, "success");
        o.remove("other");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    static JsonObject list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return one(a);
    }

    /** A BaseListResp of one page of rows (page from 1, or a 0-based offset on the older calls). */
    static JsonObject listPage(List<JsonObject> rows, Req r) {
        return list(slice(rows, r));
    }

    static int size(Req r) {
        String s = r.q("size");
        return s == null ? 10 : Math.max(1, Integer.parseInt(s));
    }

    static int page(Req r) {
        String p = r.q("page");
        if (p != null) return Math.max(1, Integer.parseInt(p));
        String off = r.q("offset");
        return off == null ? 1 : Integer.parseInt(off) / size(r) + 1;
    }

    static List<JsonObject> slice(List<JsonObject> rows, Req r) {
        int size = size(r);
        int from = Math.min(rows.size(), (page(r) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** BaseDataListResp: data is a ListResponse (list, next, prev, page, size, pages, total). */
    static JsonObject paged(List<JsonObject> rows, Req r) {
        int size = size(r), page = page(r), total = rows.size();
        int pages = (total + size - 1) / size;
        JsonObject lr = new JsonObject();
        JsonArray a = new JsonArray();
        slice(rows, r).forEach(a::add);
        lr.add("list", a);
        lr.addProperty("next", page < pages);
        lr.addProperty("prev", page > 1);
        lr.addProperty("page", page);
        lr.addProperty("size", size);
        lr.addProperty("pages", pages);
        lr.addProperty("total", total);
        return one(lr);
    }

    // ---------------------------------------------------------------- store

    List<JsonObject> col(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        return col(name).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String name, long id) {
        for (JsonObject o : col(name)) if (l(o, "id") == id) return o;
        return null;
    }

    JsonObject need(String name, long id) {
        JsonObject o = find(name, id);
        if (o == null) throw new Fail(404, name + " " + id + " not found");
        return o;
    }

    long newId(String name) {
        long max = 0;
        for (JsonObject o : col(name)) max = Math.max(max, l(o, "id"));
        return max + 1;
    }

    /** Stores a copy of the fields under a new id and returns the stored row. */
    JsonObject insert(String name, JsonObject fields) {
        JsonObject o = fields.deepCopy();
        o.addProperty("id", newId(name));
        if (!o.has("createTime")) o.addProperty("createTime", now());
        col(name).add(o);
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static boolean has(JsonObject o, String k, Object v) {
        return v == null || String.valueOf(v).equals(s(o, k)) || (s(o, k) != null && isNum(v)
                && isNum(s(o, k)) && Double.parseDouble(String.valueOf(v)) == Double.parseDouble(s(o, k)));
    }

    static boolean isNum(Object v) {
        return String.valueOf(v).matches("-?\\d+(\\.\\d+)?");
    }

    static boolean contains(JsonObject o, String key, String... fields) {
        if (key == null) return true;
        for (String f : fields) {
            String v = s(o, f);
            if (v != null && v.toLowerCase().contains(key.toLowerCase())) return true;
        }
        return false;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String field, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> d(o, field));
        rows.sort(desc ? c.reversed() : c);
        return rows;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Copies the named fields of a row (those it has) into a new object. */
    static JsonObject pick(JsonObject o, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) if (o.has(f)) out.add(f, o.get(f));
        return out;
    }

    // ---------------------------------------------------------------- marks (likes, favourites, follows...)

    boolean marked(String kind, Long uid, long target) {
        if (uid == null) return false;
        for (JsonObject m : col("marks"))
            if (kind.equals(s(m, "kind")) && l(m, "userId") == uid && l(m, "targetId") == target) return true;
        return false;
    }

    void mark(String kind, long uid, long target, boolean on) {
        col("marks").removeIf(m -> kind.equals(s(m, "kind")) && l(m, "userId") == uid && l(m, "targetId") == target);
        if (on) {
            JsonObject m = new JsonObject();
            m.addProperty("kind", kind);
            m.addProperty("userId", uid);
            m.addProperty("targetId", target);
            m.addProperty("createTime", now());
            col("marks").add(m);
        }
    }

    int count(String kind, long target) {
        int n = 0;
        for (JsonObject m : col("marks")) if (kind.equals(s(m, "kind")) && l(m, "targetId") == target) n++;
        return n;
    }

    /** The targets the user marked with this kind, newest first. */
    List<Long> markedBy(String kind, long uid) {
        List<JsonObject> ms = sorted(where("marks", m -> kind.equals(s(m, "kind")) && l(m, "userId") == uid),
                "createTime", true);
        return ms.stream().map(m -> l(m, "targetId")).collect(Collectors.toList());
    }

    /** The users who marked the target with this kind. */
    List<Long> markers(String kind, long target) {
        return where("marks", m -> kind.equals(s(m, "kind")) && l(m, "targetId") == target).stream()
                .map(m -> l(m, "userId")).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- tokens, codes, files

    String issueToken(long uid) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), uid);
        return sb.toString();
    }

    String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        return code;
    }

    /** Hands out an upload target on this server for one file name. */
    JsonObject uploadTarget(Req r, String filename) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "";
        String key = Long.toString(now(), 36) + Integer.toString(random.nextInt(1 << 20), 36) + (ext.isEmpty() ? "" : "." + ext);
        String type = ext.matches("(?i)jpe?g") ? "image/jpeg" : ext.matches("(?i)png|gif|webp") ? "image/" + ext.toLowerCase()
                : ext.matches("(?i)mp4") ? "video/mp4" : "application/octet-stream";
        fileTypes.put(key, type);
        JsonObject o = new JsonObject();
        o.addProperty("filePath", filename);
        o.addProperty("contentType", type);
        o.addProperty("fileExt", ext);
        o.addProperty("fileUrl", r.host + "/files/" + key);
        o.addProperty("uploadUrl", r.host + "/files/" + key);
        return o;
    }
}
