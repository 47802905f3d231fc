// Part of the stand-in for the app's HTTP server: its in-memory state (users, albums, videos,
// selects, comments, combos, SMS codes) and the business rules behind each url.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

    /** A reply other than 200: the code and message go into the envelope. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String id, mobile, password, alias, avatar, deviceId, invite;
        boolean visitor;
        double balance;
        int key;
        final Set<String> unlocked = new HashSet<>();
        final Set<String> praised = new HashSet<>();
        // newest first
        final List<String> collected = new ArrayList<>();
        final List<String> bought = new ArrayList<>();
    }

    // unlock types of the app: 1 select, 2 video, 3 album
    static final int SELECT = 1, VIDEO = 2, ALBUM = 3;

    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> visitorsByDevice = new HashMap<>();
    private final List<JsonObject> albums = new ArrayList<>(), videos = new ArrayList<>(), selects = new ArrayList<>();
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, Integer> kinds = new HashMap<>();
    // comments per item, newest first: {user_id, content, time}
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final List<JsonObject> combos = new ArrayList<>();
    /** File names the seed data refers to; the server draws placeholder bytes for them. */
    final Set<String> seededFiles = new HashSet<>();
    // "mobile#type" -> code, and the last code per mobile
    private final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    Store(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsString();
            u.mobile = o.get("mobile").getAsString();
            u.password = md5(o.get("password").getAsString());
            u.alias = o.get("alias").getAsString();
            u.avatar = str(o, "avatar");
            u.invite = str(o, "invite");
            u.balance = o.get("balance").getAsDouble();
            u.key = o.get("key").getAsInt();
            users.put(u.id, u);
            addFiles(u.avatar);
        }
        load(seed, "albums", albums, ALBUM);
        load(seed, "videos", videos, VIDEO);
        load(seed, "selects", selects, SELECT);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = comments(e.getKey());
            for (JsonElement c : e.getValue().getAsJsonArray()) {
                list.add(c.getAsJsonObject());
            }
            list.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        }
        for (JsonElement e : seed.getAsJsonArray("combos")) {
            combos.add(e.getAsJsonObject());
        }
    }

    private void load(JsonObject seed, String name, List<JsonObject> into, int kind) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            JsonObject o = e.getAsJsonObject();
            into.add(o);
            items.put(id(o), o);
            kinds.put(id(o), kind);
            addFiles(str(o, "photos"));
            addFiles(str(o, "video"));
            addFiles(str(o, "snapshort"));
        }
    }

    private void addFiles(String commaList) {
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                seededFiles.add(s);
            }
        }
    }

    // ---- accounts ----

    JsonObject visitor(String deviceId) {
        User u = visitorsByDevice.get(deviceId);
        if (u == null) {
            u = newUser(null);
            u.visitor = true;
            u.deviceId = deviceId;
            u.alias = "游客" + u.id.substring(u.id.length() - 4);
            visitorsByDevice.put(deviceId, u);
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        return o;
    }

    String sendCode(String mobile, int type) {
        boolean known = byMobile(mobile) != null;
        if (type == 0 && known) throw new Fail(301, "该手机号已注册");
        if (type == 1 && !known) throw new Fail(302, "该手机号未注册");
        if (type != 0 && type != 1) throw new Fail(400, "验证码类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, code);
        lastCode.put(mobile, code);
        System.out.println("[sms] to " + mobile + " (type " + type + "): 验证码 " + code);
        return code;
    }

    void checkCode(String mobile, int type, String captcha) {
        if (captcha == null || !captcha.equals(codes.get(mobile + "#" + type))) {
            throw new Fail(303, "验证码错误");
        }
    }

    /** type "1" without, "2" with an invite code; the password arrives as its MD5. */
    User register(String type, String invite, String mobile, String passwordMd5, String captcha) {
        checkCode(mobile, 0, captcha);
        if (byMobile(mobile) != null) throw new Fail(301, "该手机号已注册");
        User inviter = null;
        if ("2".equals(type)) {
            for (User u : users.values()) {
                if (invite != null && invite.equals(u.invite)) inviter = u;
            }
            if (inviter == null) throw new Fail(304, "邀请码无效");
        }
        User u = newUser(mobile);
        u.password = passwordMd5;
        u.alias = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        if (inviter != null) {
            // both get a key for an accepted invitation
            inviter.key++;
            u.key++;
        }
        codes.remove(mobile + "#0");
        return u;
    }

    User login(String mobile, String passwordMd5) {
        User u = byMobile(mobile);
        if (u == null || !u.password.equalsIgnoreCase(passwordMd5)) throw new Fail(305, "手机号或密码错误");
        return u;
    }

    User resetPassword(String mobile, String passwordMd5, String captcha) {
        checkCode(mobile, 1, captcha);
        User u = byMobile(mobile);
        if (u == null) throw new Fail(302, "该手机号未注册");
        u.password = passwordMd5;
        codes.remove(mobile + "#1");
        return u;
    }

    void updateInfo(String userId, String alias, String avatar) {
        User u = user(userId);
        if (alias != null) u.alias = alias;
        if (avatar != null) u.avatar = avatar;
    }

    // ---- lists ----

    JsonArray albums(String viewerId, int status, int[] page) {
        return list(albums, viewerId, status, page);
    }

    JsonArray videos(String viewerId, int type, int[] page) {
        return list(videos, viewerId, type, page);
    }

    JsonArray selects(String viewerId, int[] page) {
        return list(selects, viewerId, null, page);
    }

    private JsonArray list(List<JsonObject> all, String viewerId, Integer type, int[] page) {
        User viewer = users.get(viewerId);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : all) {
            if (type == null || o.get("type").getAsInt() == type) hits.add(o);
        }
        JsonArray out = new JsonArray();
        for (int i = page[0]; i < hits.size() && i < page[0] + page[1]; i++) {
            out.add(view(hits.get(i), viewer));
        }
        return out;
    }

    /** An item as the given viewer sees it. */
    private JsonObject view(JsonObject item, User viewer) {
        JsonObject o = item.deepCopy();
        o.addProperty("status", watched(viewer, item) ? "watched" : "nowatched");
        o.addProperty("is_praise", viewer != null && viewer.praised.contains(id(item)));
        return o;
    }

    private boolean watched(User viewer, JsonObject item) {
        return viewer != null && viewer.unlocked.contains(id(item));
    }

    // ---- detail, comments ----

    JsonObject detail(String vid, String viewerId) {
        JsonObject item = item(vid);
        User viewer = users.get(viewerId);
        JsonObject o = new JsonObject();
        o.addProperty("status", watched(viewer, item) ? "watched" : "nowatched");
        o.addProperty("is_collect", viewer != null && (viewer.collected.contains(vid) || viewer.bought.contains(vid)));
        o.addProperty("count", comments(vid).size());
        o.add("comments", comments(vid, 0, 20));
        return o;
    }

    JsonObject moreComments(String vid, int[] page) {
        item(vid);
        JsonObject o = new JsonObject();
        o.add("comments", comments(vid, page[0], page[1]));
        return o;
    }

    JsonObject postComment(String vid, String userId, String content) {
        item(vid);
        User u = user(userId);
        if (u.visitor) throw new Fail(306, "请先登录");
        if (content == null || content.trim().isEmpty()) throw new Fail(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("user_id", u.id);
        c.addProperty("content", content.trim());
        c.addProperty("time", System.currentTimeMillis());
        comments(vid).add(0, c);
        JsonObject o = new JsonObject();
        o.addProperty("count", comments(vid).size());
        o.add("comments", comments(vid, 0, 20));
        return o;
    }

    private List<JsonObject> comments(String vid) {
        List<JsonObject> list = comments.get(vid);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(vid, list);
        }
        return list;
    }

    /** Comments with the writer's current nickname and avatar. */
    private JsonArray comments(String vid, int start, int count) {
        List<JsonObject> list = comments(vid);
        JsonArray out = new JsonArray();
        for (int i = start; i < list.size() && i < start + count; i++) {
            JsonObject c = list.get(i).deepCopy();
            User u = users.get(c.get("user_id").getAsString());
            if (u != null) {
                c.addProperty("alias", u.alias);
                c.addProperty("avatar", u.avatar);
            }
            out.add(c);
        }
        return out;
    }

    // ---- praise, collect, unlock ----

    void praise(String userId, String vid, boolean add) {
        User u = user(userId);
        JsonObject item = item(vid);
        if (add ? u.praised.add(vid) : u.praised.remove(vid)) {
            item.addProperty("praise", item.get("praise").getAsInt() + (add ? 1 : -1));
        }
    }

    /** type 1 video, 2 album; only an unlocked item can be collected. */
    void collect(String userId, String vid, int type, boolean add) {
        User u = user(userId);
        JsonObject item = item(vid);
        if (kinds.get(vid) != (type == 1 ? VIDEO : type == 2 ? ALBUM : 0)) throw new Fail(400, "收藏类型错误");
        if (add && !watched(u, item)) throw new Fail(307, "尚未解锁,不能收藏");
        u.collected.remove(vid);
        if (add) u.collected.add(0, vid);
    }

    /** Albums and videos cost one key, a select flower / 10 diamonds (the value the app sends). */
    void unlock(String userId, String vid, int type) {
        User u = user(userId);
        JsonObject item = item(vid);
        if (kinds.get(vid) != type) throw new Fail(400, "解锁类型错误");
        if (watched(u, item)) throw new Fail(177, "已解锁");
        if (type == SELECT) {
            double price = item.get("flower").getAsInt() / 10.0;
            if (u.balance < price) throw new Fail(54, "余额不足");
            u.balance = Math.round((u.balance - price) * 100) / 100.0;
            u.bought.add(0, vid);
        } else {
            if (u.key < 1) throw new Fail(54, "钥匙不足");
            u.key--;
        }
        u.unlocked.add(vid);
    }

    // ---- user center, combos ----

    /** 1 bought selects in a UserCenterModel, 2 collected albums, 3 collected videos, 4 account. */
    JsonElement userCenter(String userId, int type, int[] page) {
        User u = user(userId);
        switch (type) {
            case 1:
                JsonObject o = new JsonObject();
                o.add("userInfo", userInfo(u));
                JsonObject count = new JsonObject();
                count.addProperty("vid_count", count(u, VIDEO));
                count.addProperty("phto_count", count(u, ALBUM));
                count.addProperty("bst_count", u.bought.size());
                o.add("count", count);
                o.add("best_video", page(u, u.bought, page));
                return o;
            case 2:
                return page(u, ofKind(u.collected, ALBUM), page);
            case 3:
                return page(u, ofKind(u.collected, VIDEO), page);
            case 4:
                return account(u);
            default:
                throw new Fail(400, "类型错误");
        }
    }

    JsonArray combos(int type) {
        JsonArray out = new JsonArray();
        for (JsonObject c : combos) {
            if (c.get("type").getAsInt() == type) out.add(c);
        }
        return out;
    }

    private JsonArray page(User viewer, List<String> ids, int[] page) {
        JsonArray out = new JsonArray();
        for (int i = page[0]; i < ids.size() && i < page[0] + page[1]; i++) {
            out.add(view(items.get(ids.get(i)), viewer));
        }
        return out;
    }

    private List<String> ofKind(List<String> ids, int kind) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            if (kinds.get(id) == kind) out.add(id);
        }
        return out;
    }

    private int count(User u, int kind) {
        return ofKind(u.collected, kind).size();
    }

    private JsonObject account(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("balance", u.balance);
        o.addProperty("key", u.key);
        return o;
    }

    private JsonObject userInfo(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("u_uid", u.id);
        o.addProperty("alias", u.alias);
        o.addProperty("avatar", u.avatar);
        return o;
    }

    // ---- helpers ----

    User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    private JsonObject item(String vid) {
        JsonObject o = vid == null ? null : items.get(vid);
        if (o == null) throw new Fail(404, "内容不存在");
        return o;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (!u.visitor && u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = String.format("5b%022x", System.currentTimeMillis() * 1000 + ++seq);
        u.mobile = mobile;
        users.put(u.id, u);
        return u;
    }

    private static String id(JsonObject o) {
        return o.has("v_vid") ? o.get("v_vid").getAsString() : o.get("vv_id").getAsString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
