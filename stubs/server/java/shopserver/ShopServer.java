// Stand-in for the shop's server (its WCF-style JSON API and image hosting), not the real
// service. It runs in-process on a free loopback port over an in-memory Store seeded from seed.json.
//   POST /api/<Operation>                       Retrofit API (Comman.nav.baseUrl = url() + "api/")
//   POST /svc/UserOps.svc/<Operation>           raw JSON calls (AppFunctions.MainUri = url() + "svc/")
//   POST /svc/PurchaseOps.svc/Upload<X>         raw image bytes with ItemNo and FileName headers
//   GET  /images/<path>, /api/<path>            stored images (imagebaseurl, MainImageUri, category images via baseUrl)
//   GET  /ads/<name>                            advertisements (Comman.nav.AdvertisementUri, AppFunctions.Url)
// Every reply wraps its payload in "<Operation>Result"; unknown paths get 404.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    static final Pattern POST_PATH = Pattern.compile("/(api|svc/UserOps\\.svc|svc/PurchaseOps\\.svc)/(\\w+)");
    static final Color[] COLORS = {new Color(0xE53935), new Color(0x43A047), new Color(0x1E88E5), new Color(0xFDD835),
            new Color(0x8E24AA), new Color(0xFB8C00), new Color(0x00ACC1), new Color(0x6D4C41)};

    /** The server's data; read it to check what operations changed. */
    public final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool;

    private ShopServer() throws IOException {
        seedImages();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Loads the seed, binds a free port on 127.0.0.1 and starts serving. */
    public static ShopServer start() {
        try {
            ShopServer s = new ShopServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Stored image bytes by path under the images root (e.g. "productimages/1.jpg", "advertise/a.jpg"), or null. */
    public byte[] file(String path) {
        return store.files.get(path);
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Shop server stand-in at " + start().url());
        Thread.currentThread().join();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET")) {
                byte[] img = path.startsWith("/images/") ? file(path.substring(8))
                        : path.startsWith("/api/") ? file(path.substring(5))
                        : path.startsWith("/ads/") ? file("advertise/" + path.substring(5)) : null;
                if (img == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, img.length > 0 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
                return;
            }
            Matcher m = POST_PATH.matcher(path);
            JsonObject reply = null;
            if (ex.getRequestMethod().equals("POST") && m.matches()) {
                String op = m.group(2);
                synchronized (store) {
                    if (m.group(1).endsWith("PurchaseOps.svc")) {
                        JsonObject r = store.upload(op, header(ex, "ItemNo"), header(ex, "FileName"), body);
                        if (r != null) reply = Store.wrap(op, r);
                    } else {
                        String text = new String(body, StandardCharsets.UTF_8).trim();
                        JsonElement q = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                        reply = store.call(op, q.isJsonObject() ? q.getAsJsonObject() : new JsonObject());
                    }
                }
            }
            if (reply == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", ("Bad request: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One small solid-colour JPEG for every image the seed names. */
    void seedImages() throws IOException {
        for (JsonElement e : store.companies) placeholder(Store.s(e.getAsJsonObject(), "CompanyImage"));
        for (JsonElement e : store.groups) placeholder(Store.s(e.getAsJsonObject(), "Image"));
        for (JsonElement e : store.categories) placeholder(Store.s(e.getAsJsonObject(), "CategoryImage"));
        for (JsonElement e : store.items) placeholder("productimages/" + Store.s(e.getAsJsonObject(), "item_no") + ".jpg");
        for (String a : store.ads) placeholder("advertise/" + a);
    }

    void placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = COLORS[Math.floorMod(path.hashCode(), COLORS.length)].getRGB();
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        store.files.put(path, out.toByteArray());
    }
}
