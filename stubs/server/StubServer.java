// Stand-in for the tracking platform's HTTP server (commands real trackers, so not available here): answers the app from a JSON data file, for local runs and tests only.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small HTTP server on 127.0.0.1 that plays the tracking platform for both app versions (the Retrofit
 * ApiService and the older HttpclientUtils). All replies are computed from the data file loaded at start
 * and from what earlier requests changed in memory (nothing is written back to the file).
 *
 * <p>Requests are dispatched on the last segment of the path ("accountAction!login.do", "version.xml", ...),
 * so absolute-form request lines sent through an HTTP proxy ("GET http://www.fleetcloud.example/x HTTP/1.1"),
 * double slashes and any context path all reach the same handler.
 *
 * <p>In-process use: {@code StubServer s = StubServer.start(0, Paths.get("stubs/server/data.json"));}
 * then point the app at {@code s.baseUrl()} and call {@code s.stop()} at the end.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Api api;
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<String> requestLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;
    private long clockBase;        // epoch seconds at clockStartNanos
    private long clockStartNanos;
    private boolean clockFrozen;

    /** A logged-in client: the account it acts for and what was already pushed to it. */
    static final class Session {
        final String id;
        final JsonObject account;
        final long since;
        final Set<Integer> deliveredAlarms = new HashSet<>();
        final List<String> pendingReplies = new ArrayList<>();
        int mapType = 1;

        Session(String id, JsonObject account, long since) {
            this.id = id;
            this.account = account;
            this.since = since;
        }
    }

    /** One request, with query and form fields merged (form wins). */
    static final class Req {
        String method, path, name, contentType, userAgent;
        final Map<String, String> params = new LinkedHashMap<>();
        List<Multipart.Part> parts;
        Session session;
        String setCookie;
        byte[] body;

        String s(String k) {
            return params.get(k);
        }

        String s(String k, String def) {
            String v = params.get(k);
            return v == null ? def : v;
        }

        int i(String k, int def) {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) return def;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Integer i(String k) {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Double d(String k) {
            String v = params.get(k);
            if (v == null || v.trim().isEmpty()) return null;
            try {
                return Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** The Retrofit app's OkHttp client (as opposed to the older app's commons-httpclient). */
        boolean okhttp() {
            return userAgent != null && userAgent.toLowerCase(Locale.ROOT).startsWith("okhttp");
        }
    }

    /** A reply with a fixed length body; an empty body means "session expired" to the app. */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, JsonElement e) {
            return new Reply(code, "application/json;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty() {
            return new Reply(200, null, new byte[0]);
        }
    }

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        String clock = data.has("clock") && !data.get("clock").isJsonNull() ? data.get("clock").getAsString() : null;
        setClock(clock == null ? System.currentTimeMillis() / 1000 : Geo.parse(clock));
        clockFrozen = data.has("clockFrozen") && data.get("clockFrozen").getAsBoolean();
        replacePlaceholders(data, "{{BASE_URL}}", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        api = new Api(this, data);
    }

    // ------------------------------------------------------------------ public API

    /** Loads the data file and starts listening on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port, Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        return start(port, JsonParser.parseString(text).getAsJsonObject());
    }

    /** Starts with an already parsed data tree (the server keeps and changes this object). */
    public static StubServer start(int port, JsonObject data) throws IOException {
        StubServer s = new StubServer(port, data);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" — usable as the app's host (Retrofit base URL). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** The live data tree; lock on this server object while reading or changing it from another thread. */
    public JsonObject data() {
        return data;
    }

    /** A deep copy of one top-level list of the data ("commands", "feedbacks", "orders", "pushBindings", ...). */
    public synchronized JsonArray records(String key) {
        JsonElement e = data.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** Commands received by carAction!sendCommand.do, oldest first (carId, commandType, commandName, commandValue, reply, ...). */
    public synchronized List<JsonObject> commands() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records("commands")) out.add(e.getAsJsonObject());
        return out;
    }

    /** Request lines handled so far ("POST accountAction!login.do -> 200"), at most the last 1000. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** Server time as 'yyyy-MM-dd HH:mm:ss' GMT+8. */
    public synchronized String now() {
        return Geo.format(nowEpoch());
    }

    /** Sets the server clock (GMT+8 text); it keeps running from there unless frozen. */
    public synchronized void setNow(String bjTime) {
        setClock(Geo.parse(bjTime));
    }

    public synchronized void setClockFrozen(boolean frozen) {
        setClock(nowEpoch());
        clockFrozen = frozen;
    }

    /** Adds a position (carId, gpstime, lat, lng, speed, ...) as if the tracker had reported it. */
    public synchronized void addPosition(JsonObject position) {
        api.addPosition(position);
    }

    /** Adds an alarm record (carId, time, acode, lat, lng, ...); sessions get it on their next getCarMessage. */
    public synchronized void addAlarm(JsonObject alarm) {
        api.addAlarm(alarm);
    }

    /** Bytes of a stored or uploaded image, or null. */
    public synchronized byte[] image(String id) {
        Api.Image im = api.images.get(id);
        return im == null ? null : im.bytes.clone();
    }

    /** java -cp ... server.StubServer PORT DATA_FILE */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java -cp <classes>:<gson.jar> server.StubServer <port> <data.json>");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        s.setVerbose(true);
        System.out.println("Stand-in tracking server on " + s.baseUrl() + " (server time " + s.now() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ internals used by Api

    synchronized long nowEpoch() {
        if (clockFrozen) return clockBase;
        return clockBase + (System.nanoTime() - clockStartNanos) / 1_000_000_000L;
    }

    private void setClock(long epochSec) {
        clockBase = epochSec;
        clockStartNanos = System.nanoTime();
    }

    Session newSession(JsonObject account) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) id.append(String.format("%02X", x));
        Session s = new Session(id.toString(), account, nowEpoch());
        sessions.put(s.id, s);
        return s;
    }

    void endSession(Session s) {
        if (s != null) sessions.remove(s.id);
    }

    Iterable<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            URI u = ex.getRequestURI();
            String path = u.getRawPath() == null ? "" : u.getRawPath();
            // "GET //version/..." parses as authority "version"; put it back into the path.
            if (u.getScheme() == null && u.getRawAuthority() != null) path = "/" + u.getRawAuthority() + path;
            r.path = path.replaceAll("/{2,}", "/");
            String[] segs = r.path.split("/");
            r.name = segs.length == 0 ? "" : decode(segs[segs.length - 1]);
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.userAgent = ex.getRequestHeaders().getFirst("User-Agent");
            parseForm(u.getRawQuery(), r.params);
            r.body = readAll(ex.getRequestBody(), 32 * 1024 * 1024);
            r.parts = Multipart.parse(r.contentType, r.body);
            if (r.parts != null) {
                for (Multipart.Part p : r.parts) if (p.filename == null && p.name != null) r.params.put(p.name, p.text().trim());
            } else if (r.body.length > 0 && (r.contentType == null || r.contentType.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded"))) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            Reply rep;
            synchronized (this) {
                r.session = sessions.get(cookie(ex, "JSESSIONID"));
                try {
                    rep = api.handle(r);
                } catch (RuntimeException e) {
                    JsonObject o = new JsonObject();
                    o.addProperty("res", false);
                    o.addProperty("desc", "Bad request: " + e);
                    rep = Reply.json(200, o);
                }
                String line = r.method + " " + r.name + (r.session != null ? " [" + r.session.account.get("name").getAsString() + "]" : "")
                        + " -> " + rep.code + (rep.body.length == 0 ? " (empty)" : "");
                requestLog.add(line);
                if (requestLog.size() > 1000) requestLog.remove(0);
                if (verbose) System.out.println(Geo.format(nowEpoch()) + "  " + line + "  " + r.params);
            }
            if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            if (rep.contentType != null) ex.getResponseHeaders().set("Content-Type", rep.contentType);
            // Never chunked: a fixed Content-Length, -1 meaning "Content-Length: 0".
            ex.sendResponseHeaders(rep.code, rep.body.length == 0 ? -1 : rep.body.length);
            if (rep.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(rep.body);
                }
            }
        } catch (Throwable t) {
            if (verbose) t.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String cookie(HttpExchange ex, String name) {
        List<String> all = ex.getRequestHeaders().get("Cookie");
        if (all == null) return null;
        for (String h : all)
            for (String c : h.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
            }
        return null;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq));
            into.put(k, eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in, int limit) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            if (bo.size() + n > limit) throw new IOException("request body too large");
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    private static void replacePlaceholders(JsonElement e, String key, String value) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().contains(key))
                    en.setValue(new JsonPrimitive(v.getAsString().replace(key, value)));
                else replacePlaceholders(v, key, value);
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().contains(key))
                    a.set(i, new JsonPrimitive(v.getAsString().replace(key, value)));
                else replacePlaceholders(v, key, value);
            }
        }
    }

    /** Pretty JSON of the live data, e.g. for debugging a run. */
    public synchronized String dump() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(data);
    }
}
