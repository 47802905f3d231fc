// Stands in for the app's HTTP server (and the media buckets it hands out): a small working
// server on the JDK's HttpServer with in-memory state seeded from /stubserver/seed.json. Every
// business url answers {"code", "msg", "data"} computed from the request and that state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each request goes through handle, which holds the store's monitor for the whole exchange, so
 * Store calls, uploads and file reads run one at a time; lastSmsCode takes the same lock. Paths
 * under /files/ send raw bytes, /upload saves the body under bucket/dir/name once its token
 * matches one from this run, and every other path goes to api, where POST form fields override
 * query parameters of the same name. A Store.Fail becomes its own code and message and any other
 * RuntimeException becomes code 500, but reply always sends HTTP status 200 with the code only
 * inside the JSON; only a file that is neither uploaded nor seeded gets a bare HTTP 404.
 */
public class StubServer {

    private static final String[] BUCKETS = {"syworks", "syavatar", "syvideo"};
    private static final Pattern ITEM_URL = Pattern.compile("/api/v1/video/photos/([^/]+)/(comment/list|morecomm/list|comment/add)");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    /** bucket -> upload token, new for each server run */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** "bucket/dir/name" -> uploaded bytes */
    private final Map<String, byte[]> files = new HashMap<>();

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        store = new Store(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
        in.close();
        for (String b : BUCKETS) {
            tokens.put(b, b + "-" + UUID.randomUUID());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return store.lastCode.get(phone);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port()
                + "  (app setting: -Dyeshijie.server=http://127.0.0.1:" + s.port() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            synchronized (store) {
                if (path.startsWith("/files/")) {
                    serveFile(ex, path.substring("/files/".length()));
                    return;
                }
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                JsonElement data = path.equals("/upload") ? upload(ex, p) : api(ex, path, p);
                reply(ex, 200, "success", data);
            }
        } catch (Store.Fail f) {
            reply(ex, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, 500, "服务器错误: " + e, null);
        }
    }

    private JsonElement api(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        if (post) {
            p.putAll(params(new String(body(ex), StandardCharsets.UTF_8)));
        }
        Matcher m = ITEM_URL.matcher(path);
        if (m.matches()) {
            String vid = m.group(1);
            switch (m.group(2)) {
                case "comment/list":
                    return store.detail(vid, p.get("viewerId"));
                case "morecomm/list":
                    return store.moreComments(vid, page(p));
                default:
                    need(post);
                    return store.postComment(vid, p.get("user_id"), p.get("content"));
            }
        }
        switch (path) {
            case "/api/v1/video/ysj/photos":
                return store.albums(p.get("user_id"), num(p, "status"), page(p, 10));
            case "/api/v1/video/ysj/videos":
                return store.videos(p.get("user_id"), num(p, "type"), page(p));
            case "/api/v1/video/ysj/stat/best":
                return store.selects(p.get("user_id"), page(p));
            case "/api/v1/video/praise":
                need(post);
                store.praise(p.get("user_id"), p.get("video_id"), "1".equals(p.get("praise")));
                return null;
            case "/api/v1/user/collect":
                need(post);
                store.collect(p.get("user_id"), p.get("video_id"), num(p, "type"), "1".equals(p.get("collect")));
                return null;
            case "/api/v1/user/unlock":
                need(post);
                store.unlock(p.get("user_id"), p.get("video_id"), num(p, "type"));
                return null;
            case "/api/v1/user/visitor":
                need(post);
                return store.visitor(p.get("device_id"));
            case "/api/v1/user/captcha/send":
                need(post);
                store.sendCode(p.get("mobile"), num(p, "type"));
                return null;
            case "/api/v1/user/captcha/check":
                store.checkCode(p.get("mobile"), num(p, "type"), p.get("captcha"));
                return null;
            case "/api/v1/user/register":
                need(post);
                return loginInfo(ex, store.register(p.get("type"), p.get("code"), p.get("mobile"),
                        p.get("password"), p.get("captcha")));
            case "/api/v1/user/login":
                need(post);
                return loginInfo(ex, store.login(p.get("mobile"), p.get("password")));
            case "/api/v1/user/password/reset":
                need(post);
                return loginInfo(ex, store.resetPassword(p.get("mobile"), p.get("password"), p.get("captcha")));
            case "/api/v1/user/info/update":
                need(post);
                store.updateInfo(p.get("user_id"), p.get("alias"), p.get("avatar"));
                return null;
            case "/api/v1/user/ysj/center":
                return store.userCenter(p.get("user_id"), num(p, "type"), page(p));
            case "/api/v1/user/ysj/rchg/pkg":
                return store.combos(num(p, "type"));
            default:
                throw new Store.Fail(404, "无此接口: " + path);
        }
    }

    /** The user plus one bucket per namespace, its files served by this server. */
    private JsonObject loginInfo(HttpExchange ex, Store.User u) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("mobile", u.mobile);
        JsonArray buckets = new JsonArray();
        for (Map.Entry<String, String> t : tokens.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("bucketName", t.getKey());
            b.addProperty("token", t.getValue());
            b.addProperty("imageUrl", base(ex) + "/files/" + t.getKey() + "/");
            b.addProperty("thumbnail", 120);
            buckets.add(b);
        }
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.add("buckets", buckets);
        return o;
    }

    /** POST /upload?token=&dir=&name= with the raw file bytes as the body. */
    private JsonElement upload(HttpExchange ex, Map<String, String> p) throws IOException {
        need("POST".equals(ex.getRequestMethod()));
        String bucket = null;
        for (Map.Entry<String, String> t : tokens.entrySet()) {
            if (t.getValue().equals(p.get("token"))) bucket = t.getKey();
        }
        if (bucket == null) throw new Store.Fail(403, "上传凭证无效");
        String name = p.get("name");
        if (name == null) throw new Store.Fail(400, "缺少文件名");
        String dir = p.get("dir");
        String key = bucket + "/" + (dir == null ? "" : dir + "/") + name;
        files.put(key, body(ex));
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", base(ex) + "/files/" + key);
        return o;
    }

    /** Uploaded bytes, or drawn placeholder bytes for a file the seed names; anything from '@' on is ignored. */
    private void serveFile(HttpExchange ex, String rest) throws IOException {
        int at = rest.indexOf('@');
        String key = URLDecoder.decode(at < 0 ? rest : rest.substring(0, at), "UTF-8");
        String name = key.substring(key.lastIndexOf('/') + 1);
        byte[] bytes = files.get(key);
        String type = URLConnection.guessContentTypeFromName(name);
        if (bytes == null && store.seededFiles.contains(name)) {
            if (name.endsWith(".mp4")) {
                bytes = mp4Header();
                type = "video/mp4";
            } else {
                bytes = png(60, 80, name.hashCode() & 0xffffff);
                type = "image/png";
            }
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void reply(HttpExchange ex, int code, String msg, JsonElement data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        byte[] bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static void need(boolean post) {
        if (!post) throw new Store.Fail(405, "请使用 POST");
    }

    /** Form or query text to a map; an empty value counts as absent. */
    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static int num(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new Store.Fail(400, "缺少参数 " + name);
        return Integer.parseInt(v.trim());
    }

    private static int[] page(Map<String, String> p) {
        return page(p, 20);
    }

    /** "start,count" as the app sends it. */
    private static int[] page(Map<String, String> p, int defaultCount) {
        String v = p.get("page");
        if (v == null) return new int[]{0, defaultCount};
        String[] s = v.split(",");
        return new int[]{Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim())};
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A w x h PNG of one colour. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Only an MP4 "ftyp" box: the seed's videos are named, not recorded. */
    private static byte[] mp4Header() {
        return new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }
}
