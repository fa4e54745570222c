// Stand-in for the SDK's backend server (test-side code, started in-process; not part of the library).
package com.melrotia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the SDK's backend server (and, reached as an HTTP proxy, for the news service it
 * calls by absolute URL). A plain JDK HttpServer on 127.0.0.1 and a free port serves the paths of
 * metadata/APIUrl from the JSON files under /stubdata/ on the class path. Seat holds live in memory
 * per server instance.
 */
public final class StubServer {

    private static StubServer shared;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject images = load("images.json");
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    private final ShopApi shop = new ShopApi(this);
    private final BusApi bus = new BusApi();
    private final FlightApi flight = new FlightApi();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a new server on 127.0.0.1 and a free port. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            // The dispatcher thread takes the daemon flag of the thread that starts it, so a
            // forgotten server never keeps the JVM alive.
            Thread starter = new Thread(s.server::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** One started server per JVM, since APIUrl reads its base URL once. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start();
        }
        return shared;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        // A proxied request carries an absolute URI; only its path picks the handler.
        String path = ex.getRequestURI().getPath();
        Reply reply;
        try {
            switch (method + " " + path) {
                case "POST /recharge/operators": reply = shop.operators(body(ex)); break;
                case "POST /recharge/autodetect":
                    reply = shop.autodetect(ex.getRequestHeaders().getFirst("Authorization"), body(ex)); break;
                case "POST /recharge/plans": reply = shop.plans(body(ex)); break;
                case "GET /giftcard/categories": reply = shop.giftCategories(); break;
                case "POST /giftcard/cards": reply = shop.giftCards(body(ex)); break;
                case "GET /v2/top-headlines": reply = shop.news(query(ex.getRequestURI())); break;
                case "GET /bus/cities": reply = bus.cities(); break;
                case "POST /bus/search": reply = bus.search(body(ex)); break;
                case "POST /bus/seats": reply = bus.seats(ex.getRequestHeaders().getFirst("hash"), body(ex)); break;
                case "POST /bus/block": reply = bus.block(body(ex)); break;
                case "GET /flight/airports": reply = flight.airports(ex.getRequestHeaders().getFirst("hash")); break;
                case "POST /flight/search": reply = flight.search(body(ex)); break;
                default:
                    reply = method.equals("GET") && path.startsWith("/img/") && path.endsWith(".png")
                            ? image(path.substring(5, path.length() - 4))
                            : Reply.json(404, result("F404", "No such endpoint: " + method + " " + path));
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, result("F500", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    /** A solid PNG of the colour images.json gives the name, made once per name. */
    private Reply image(String name) {
        if (!images.has(name) || name.startsWith("_")) {
            return Reply.json(404, result("F404", "No such image: " + name));
        }
        byte[] png = pngs.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(images.get(n).getAsString().substring(1), 16);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        return new Reply(200, "image/png", png);
    }

    /** Turns a data file's "img/..." path into a URL on this server; other values pass through. */
    String imageUrl(JsonElement path) {
        if (path == null || path.isJsonNull()) {
            return null;
        }
        String p = path.getAsString();
        return p.startsWith("img/") ? url() + p : p;
    }

    // ---- helpers shared by the API classes ----

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static JsonObject load(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) {
                throw new IllegalStateException("Missing stub data /stubdata/" + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement e = text.isBlank() ? null : JsonParser.parseString(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static JsonObject result(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The string value of a key, or null when it is absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Whether an item runs on a date: listed "dates" (yyyy-MM-dd), else "days" (MON..SUN), else daily. */
    static boolean runsOn(JsonObject item, LocalDate date) {
        if (item.has("dates")) {
            return item.getAsJsonArray("dates").contains(GSON.toJsonTree(date.toString()));
        }
        if (item.has("days")) {
            return item.getAsJsonArray("days").contains(GSON.toJsonTree(date.getDayOfWeek().name().substring(0, 3)));
        }
        return true;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String clock(int minutes) {
        int m = Math.floorMod(minutes, 24 * 60);
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /** "8h 45m", the form the client's duration sort parses. */
    static String duration(int minutes) {
        return minutes / 60 + "h " + minutes % 60 + "m";
    }

    static JsonArray copyOf(JsonArray a) {
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** One HTTP answer: status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(JsonObject o) {
            return json(200, o);
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }
}
