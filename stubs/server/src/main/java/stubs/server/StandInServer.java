// Stand-in for the app's HTTP backend (every ApiNewService endpoint) on an in-memory store seeded from seed.json.
package stubs.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

public class StandInServer {
    static final Set<String> OK = new HashSet<>(Arrays.asList("200", "1", "20001", "30001"));
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final HttpServer http;
    final JsonObject db;
    final Map<Integer, JsonObject> owner = new HashMap<>(), ident = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    int nextId = 1000;

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    /** One request: route (last two path segments), query and form fields, body and the exchange. */
    static class Req {
        HttpExchange ex; String route; byte[] body; final Map<String, List<String>> p = new HashMap<>();
        String s(String k) { List<String> v = p.get(k); String x = v == null ? null : v.get(0); return x == null || x.isEmpty() || x.equals("null") ? null : x; }
        Integer i(String k) { String x = s(k); return x == null ? null : Integer.valueOf(x); }
        List<String> all(String k) { return p.getOrDefault(k, Collections.emptyList()); }
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]));
        System.out.println("StandInServer listening on 127.0.0.1:" + s.port());
    }

    public static StandInServer start(int port) throws IOException { return new StandInServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(r).getAsJsonObject();
        }
        // defaults.<collection> fills the keys each element of that collection leaves out
        for (Map.Entry<String, JsonElement> d : db.getAsJsonObject("defaults").entrySet())
            for (JsonElement e : db.getAsJsonArray(d.getKey())) {
                JsonObject o = d.getKey().equals("members") ? e.getAsJsonObject().getAsJsonObject("info") : e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> kv : d.getValue().getAsJsonObject().entrySet())
                    if (!o.has(kv.getKey())) o.add(kv.getKey(), kv.getValue().deepCopy());
            }
        for (JsonElement e : db.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject(), prof = m.getAsJsonObject("profile");
            for (String k : new String[]{"memberInfo", "teamInfo", "organizationInfo", "organizationMemberInfo"})
                if (prof.has(k) && prof.get(k).isJsonObject()) {
                    int id = prof.getAsJsonObject(k).get("loginId").getAsInt();
                    owner.put(id, m);
                    ident.put(id, prof.getAsJsonObject(k));
                }
        }
        for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet())
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        r.route = seg.length < 2 ? seg[0] : seg[seg.length - 2] + "/" + seg[seg.length - 1];
        r.body = ex.getRequestBody().readAllBytes();
        parse(r.p, ex.getRequestURI().getRawQuery());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("application/x-www-form-urlencoded")) parse(r.p, new String(r.body, StandardCharsets.UTF_8));
        JsonObject out;
        try {
            if (r.route.equals("file/getFile")) { serveFile(ex, r.s("path")); return; }
            out = route(r);
        } catch (Fail f) {
            out = env(f.code, f.getMessage(), null, 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = env("500", "服务器错误：" + e, null, 0);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + out.get("code"));
        String host = ex.getRequestHeaders().getFirst("Host");
        byte[] b = gson.toJson(out).replace("{{base}}", "http://" + (host == null ? "127.0.0.1:" + port() : host)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void parse(Map<String, List<String>> p, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.computeIfAbsent(k, x -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    JsonObject route(Req r) {
        switch (r.route) {
            case "login/login": {
                JsonObject m = byPhone(r.s("phone"));
                if (m == null || !m.get("password").getAsString().equals(r.s("password"))) throw new Fail("401", "用户名或密码错误");
                return loggedIn(r, m, "登录成功");
            }
            case "sms/sendSms": {
                String phone = r.s("phone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return env("200", "验证码已发送", new JsonPrimitive(code), 1);
            }
            case "login/phoneLogin": {
                String phone = r.s("phone"), code = smsCodes.get(phone);
                if (code == null || !code.equals(r.s("code"))) throw new Fail("400", "验证码错误");
                JsonObject m = byPhone(phone);
                if (m == null) throw new Fail("404", "该手机号未注册");
                smsCodes.remove(phone);
                return loggedIn(r, m, "登录成功");
            }
            case "third/checkBindStatus": {
                String field = openIdField(r.i("type")), openId = r.s("openId");
                for (JsonElement e : db.getAsJsonArray("members"))
                    if (openId != null && openId.equals(str(e.getAsJsonObject().getAsJsonObject("info"), field)))
                        return loggedIn(r, e.getAsJsonObject(), "登录成功");
                throw new Fail("201", "该账号未绑定，请先绑定");
            }
            case "third/bindThirdParty": {
                JsonObject m = byPhone(r.s("telPhone"));
                if (m == null || !m.get("password").getAsString().equals(r.s("password"))) throw new Fail("401", "用户名或密码错误");
                if (r.s("openId") == null) throw new Fail("400", "缺少第三方账号");
                m.getAsJsonObject("info").addProperty(openIdField(r.i("bindType")), r.s("openId"));
                return loggedIn(r, m, "绑定成功");
            }
            case "user/getMemberRoleInfo":
                return env("200", "获取成功", member(r).get("profile"), 1);
            case "user/getMemberInfo":
                return Integer.valueOf(2).equals(r.i("loginType")) ? teamInfo(r.i("loginId")) : personInfo(member(r));
            case "weather/selectWeather": {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                JsonArray w = db.getAsJsonArray("weather");
                for (JsonElement e : w) if (today.equals(str(e.getAsJsonObject(), "predictDate"))) return env("200", "获取成功", e, 1);
                return env("200", "获取成功", w.get(0), 1);
            }
            case "consultation/welcomeConsultation": {
                List<JsonObject> l = where("consultations", "type", r.s("type"));
                l.sort((a, b) -> b.get("weight").getAsInt() - a.get("weight").getAsInt());
                JsonObject o = page(l, r.i("pageNum"), r.i("pageSize"));
                // No news on the page: the answer carries no data (the app shows its empty view).
                if (o.getAsJsonArray("data").size() == 0) o.add("data", JsonNull.INSTANCE);
                return o;
            }
            case "map/selectList":
                return env("200", "获取成功", arr(r.s("type") == null ? where("mapPoints", null, null) : where("mapPoints", "type", r.s("type"))), 1);
            case "advertising/selectAdvertisingList":
                return env("200", "获取成功", arr(where("ads", "type", r.s("type"))), 1);
            case "organization/dataStatistics":
                return statistics(r.i("loginType"), r.i("loginId"));
            case "sysmessage/indexRed": {
                JsonObject prof = member(r).getAsJsonObject("profile"), d = new JsonObject();
                d.addProperty("memberCount", unread(prof, "memberInfo"));
                d.addProperty("teamCount", unread(prof, "teamInfo"));
                d.addProperty("organizationCount", unread(prof, "organizationInfo") + unread(prof, "organizationMemberInfo"));
                return env("200", "获取成功", d, 1);
            }
            case "member/movement": {
                JsonObject rec = openRecord(personId(member(r)));
                if (rec == null) throw new Fail("405", "您当前未签到");
                rec.getAsJsonArray("points").addAll(new JsonParser().parse(r.s("points") == null ? "[]" : r.s("points")).getAsJsonArray());
                return env("200", "上传成功", new JsonPrimitive(""), 1);
            }
            case "member/askActivity":
                return askActivity(member(r));
            case "member/signIn":
                return signIn(r);
            case "member/signOut":
                return signOut(r);
            case "activity/activityShow": {
                List<JsonObject> l = where("shows", null, null);
                l.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject s : l) items.add(showItem(s, r.i("memberId")));
                return page(items, r.i("pageNum"), r.i("pageSize"));
            }
            case "fileupload/image":
                return upload(r);
            case "user/addActivityShow": {
                int who = actorId(r);
                JsonObject ac = activity(r.s("number"));
                if (ac == null) throw new Fail("400", "请先选择参加的活动");
                if (r.s("content") == null && r.all("images").isEmpty()) throw new Fail("400", "请填写活动秀内容");
                JsonObject s = new JsonObject();
                s.addProperty("id", ++nextId);
                s.addProperty("memberId", who);
                s.addProperty("activityNumber", ac.get("number").getAsString());
                s.addProperty("content", r.s("content") == null ? "" : r.s("content"));
                s.addProperty("createTime", now());
                s.add("images", gson.toJsonTree(r.all("images")));
                s.add("likes", new JsonArray());
                db.getAsJsonArray("shows").add(s);
                return env("200", "发布成功", new JsonPrimitive(String.valueOf(nextId)), 1);
            }
            case "activity/activityShowInfo": {
                JsonObject s = show(r.i("showId")), d = new JsonObject(), item = showItem(s, r.i("memberId"));
                JsonArray likers = new JsonArray();
                for (JsonElement l : s.getAsJsonArray("likes")) likers.add(liker(l.getAsJsonObject()));
                d.addProperty("commentNum", comments(s.get("id").getAsInt(), 4).size());
                d.add("memberList", likers);
                d.add("fabulousNum", item.remove("fabulousNum"));
                d.add("imgList", item.remove("imgList"));
                d.add("activityInfo", item);
                return env("200", "获取成功", d, 1);
            }
            case "activity/commentList": {
                JsonArray out = new JsonArray();
                for (JsonObject c : comments(r.i("id"), r.i("type") == null ? 4 : r.i("type"))) {
                    JsonObject o = new JsonObject(), u = actor(c.get("userId").getAsInt());
                    for (String k : new String[]{"id", "commentType", "commentId", "content", "userId", "createTime"}) o.add(k, c.get(k));
                    o.addProperty("name", u.get("loginName").getAsString());
                    o.addProperty("imgUrl", avatar(c.get("userId").getAsInt()));
                    JsonArray replies = new JsonArray();
                    for (JsonElement re : c.getAsJsonArray("replies")) {
                        JsonObject p = re.getAsJsonObject(), v = new JsonObject();
                        v.add("commentId", c.get("id"));
                        v.add("replyContent", p.get("replyContent"));
                        v.add("replyName", p.get("replyName"));
                        v.addProperty("name", actor(p.get("userId").getAsInt()).get("loginName").getAsString());
                        v.addProperty("address", avatar(p.get("userId").getAsInt()));
                        v.add("createTime", p.get("createTime"));
                        replies.add(v);
                    }
                    o.add("commentReplyVOList", replies);
                    out.add(o);
                }
                return env("200", "获取成功", out, 1);
            }
            case "activity/showFabulousList": {
                JsonArray out = new JsonArray();
                for (JsonElement l : show(r.i("showId")).getAsJsonArray("likes")) out.add(liker(l.getAsJsonObject()));
                // Nobody likes the post: the answer carries no data.
                return env("200", "获取成功", out.size() == 0 ? JsonNull.INSTANCE : out, 1);
            }
            case "comment/addComment": {
                int who = actorId(r);
                if (r.s("content") == null) throw new Fail("400", "评论内容不能为空");
                Integer target = r.i("commentId"), type = r.i("commentType") == null ? 4 : r.i("commentType");
                if (type == 4) show(target);
                JsonObject c = new JsonObject();
                c.addProperty("id", ++nextId);
                c.addProperty("commentType", type);
                c.addProperty("commentId", target);
                c.addProperty("content", r.s("content"));
                c.addProperty("userId", who);
                c.addProperty("createTime", now());
                c.add("replies", new JsonArray());
                db.getAsJsonArray("comments").add(c);
                return env("200", "评论成功", new JsonPrimitive(String.valueOf(nextId)), 1);
            }
            case "comment/replyComment": {
                int who = actorId(r);
                if (r.s("content") == null) throw new Fail("400", "回复内容不能为空");
                List<JsonObject> c = where("comments", "id", r.s("commentId"));
                if (c.isEmpty()) throw new Fail("404", "评论不存在");
                JsonObject p = new JsonObject();
                p.addProperty("userId", who);
                p.addProperty("replyContent", r.s("content"));
                p.addProperty("replyName", r.s("replyName") == null ? "" : r.s("replyName"));
                p.addProperty("createTime", now());
                c.get(0).getAsJsonArray("replies").add(p);
                return env("200", "回复成功", new JsonPrimitive(""), 1);
            }
            case "user/showGood": {
                int who = actorId(r);
                JsonArray likes = show(r.i("showId")).getAsJsonArray("likes");
                for (int i = 0; i < likes.size(); i++)
                    if (likes.get(i).getAsJsonObject().get("memberId").getAsInt() == who) {
                        likes.remove(i);
                        return env("200", "取消点赞成功", new JsonPrimitive("2"), 1);
                    }
                JsonObject l = new JsonObject();
                l.addProperty("memberId", who);
                l.addProperty("createTime", now());
                likes.add(l);
                return env("200", "点赞成功", new JsonPrimitive("1"), 1);
            }
            case "user/editHeadPhoto": {
                int who = actorId(r);
                if (r.s("imgUrl") == null) throw new Fail("400", "缺少头像地址");
                if (who == personId(owner.get(who))) owner.get(who).addProperty("imgUrl", r.s("imgUrl"));
                else actor(who).addProperty("imgUrl", r.s("imgUrl"));
                return env("200", "头像修改成功", new JsonPrimitive(r.s("imgUrl")), 1);
            }
            default:
                throw new Fail("404", "接口不存在：" + r.route);
        }
    }

    // ---- replies and store helpers ----

    static JsonObject env(String code, String message, JsonElement data, int pages) {
        JsonObject o = new JsonObject();
        o.addProperty("success", OK.contains(code));
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        o.addProperty("pages", pages);
        return o;
    }

    JsonObject page(List<JsonObject> l, Integer num, Integer size) {
        int n = num == null || num < 1 ? 1 : num, s = size == null || size < 1 ? 10 : size;
        List<JsonObject> part = l.subList(Math.min(l.size(), (n - 1) * s), Math.min(l.size(), n * s));
        return env("200", "获取成功", arr(part), (l.size() + s - 1) / s);
    }

    static JsonArray arr(List<JsonObject> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    /** Elements of a store collection, all of them or those whose key equals the value (as text). */
    List<JsonObject> where(String coll, String key, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(coll))
            if (key == null || (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value))) l.add(e.getAsJsonObject());
        return l;
    }

    static String str(JsonObject o, String k) { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String openIdField(Integer type) { return Integer.valueOf(2).equals(type) ? "qqOpenId" : "wxOpenId"; }

    JsonObject byPhone(String phone) {
        for (JsonElement e : db.getAsJsonArray("members")) if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) return e.getAsJsonObject();
        return null;
    }

    JsonObject loggedIn(Req r, JsonObject m, String message) {
        m.addProperty("loginTime", now());
        String token = UUID.randomUUID().toString();
        sessions.put(token, m);
        r.ex.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        return env("200", message, m.get("profile"), 1);
    }

    /** The member the request is about: its loginId/memberId field (any identity id), else the login cookie. */
    JsonObject member(Req r) {
        Integer id = r.i("loginId") != null ? r.i("loginId") : r.i("memberId");
        if (id != null && owner.containsKey(id)) return owner.get(id);
        String cookie = String.valueOf(r.ex.getRequestHeaders().getFirst("Cookie"));
        Matcher mt = Pattern.compile("token=([^;\\s]+)").matcher(cookie);
        if (id == null && mt.find() && sessions.containsKey(mt.group(1))) return sessions.get(mt.group(1));
        throw new Fail("401", "用户不存在或未登录");
    }

    /** The identity id that acts (the loginId sent, else the member's own id). */
    int actorId(Req r) {
        JsonObject m = member(r);
        Integer id = r.i("loginId");
        return id != null && ident.containsKey(id) ? id : personId(m);
    }

    JsonObject actor(int id) { return ident.get(id); }

    int personId(JsonObject m) { return m.getAsJsonObject("profile").getAsJsonObject("memberInfo").get("loginId").getAsInt(); }

    String avatar(int id) {
        String img = str(actor(id), "imgUrl");
        return img != null ? img : str(owner.get(id), "imgUrl");
    }

    JsonObject liker(JsonObject like) {
        int id = like.get("memberId").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("address", avatar(id));
        o.add("createTime", like.get("createTime"));
        o.addProperty("name", actor(id).get("loginName").getAsString());
        o.addProperty("memberId", id);
        return o;
    }

    JsonObject show(Integer id) {
        List<JsonObject> l = where("shows", "id", String.valueOf(id));
        if (l.isEmpty()) throw new Fail("404", "活动秀不存在");
        return l.get(0);
    }

    JsonObject showItem(JsonObject s, Integer viewer) {
        int author = s.get("memberId").getAsInt();
        boolean liked = false;
        for (JsonElement l : s.getAsJsonArray("likes")) liked |= viewer != null && l.getAsJsonObject().get("memberId").getAsInt() == viewer;
        JsonObject o = new JsonObject();
        JsonObject ac = activity(s.get("activityNumber").getAsString());
        o.addProperty("fabulousType", liked ? 1 : 2);
        o.add("createTime", s.get("createTime"));
        o.addProperty("activityName", ac == null ? "" : ac.get("name").getAsString());
        o.addProperty("memberImg", avatar(author));
        o.addProperty("fabulousNum", s.getAsJsonArray("likes").size());
        o.add("id", s.get("id"));
        o.addProperty("mamberName", actor(author).get("loginName").getAsString());
        o.add("content", s.get("content"));
        JsonArray imgs = new JsonArray();
        for (JsonElement i : s.getAsJsonArray("images")) { JsonObject b = new JsonObject(); b.add("address", i); imgs.add(b); }
        o.add("imgList", imgs);
        return o;
    }

    List<JsonObject> comments(Integer target, int type) {
        List<JsonObject> l = where("comments", "commentId", String.valueOf(target));
        l.removeIf(c -> c.get("commentType").getAsInt() != type);
        return l;
    }

    JsonObject activity(String number) {
        List<JsonObject> l = number == null ? Collections.emptyList() : where("activities", "number", number);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The member's latest sign record for the activity, or null. */
    JsonObject lastRecord(int person, String number) {
        JsonObject last = null;
        for (JsonObject rec : where("signRecords", "memberId", String.valueOf(person)))
            if (rec.get("activityNumber").getAsString().equals(number)) last = rec;
        return last;
    }

    JsonObject openRecord(int person) {
        for (JsonObject rec : where("signRecords", "memberId", String.valueOf(person))) if (!rec.has("signOutTime")) return rec;
        return null;
    }

    static int signFlag(JsonObject rec) { return rec == null ? 0 : rec.has("signOutTime") ? 2 : 1; }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Double num(String s) {
        try { return s == null ? null : Double.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    /** Distance from a point to the activity's nearest sign location (or the one named), MAX_VALUE when unknown. */
    static double toActivity(JsonObject ac, Integer locationId, Double lat, Double lng) {
        double best = Double.MAX_VALUE;
        if (lat == null || lng == null) return best;
        for (JsonElement e : ac.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            if (locationId == null || l.get("id").getAsInt() == locationId)
                best = Math.min(best, distance(lat, lng, l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble()));
        }
        return best;
    }

    /** The member's activities in the order of the registrations. */
    JsonObject askActivity(JsonObject m) {
        int person = personId(m);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject reg : where("registrations", "memberId", String.valueOf(person))) {
            JsonObject ac = activity(reg.get("number").getAsString()), rec = lastRecord(person, reg.get("number").getAsString()), o = new JsonObject();
            o.add("activeStatus", ac.get("status"));
            o.add("isReport", ac.get("isReport"));
            o.addProperty("is_signOut", signFlag(rec) == 2 ? 1 : 0);
            o.addProperty("latitude", ac.get("latitude").getAsString());
            o.addProperty("longitude", ac.get("longitude").getAsString());
            JsonArray locs = new JsonArray();
            for (JsonElement e : ac.getAsJsonArray("locations")) {
                JsonObject l = e.getAsJsonObject(), v = new JsonObject();
                v.add("address", l.get("address"));
                v.add("id", l.get("id"));
                v.addProperty("latitude", l.get("latitude").getAsString());
                v.addProperty("longitude", l.get("longitude").getAsString());
                locs.add(v);
            }
            o.add("locationInfo", locs);
            for (String k : new String[]{"name", "number", "serviceBeginTime", "serviceEndTime", "signType"}) o.add(k, ac.get(k));
            o.addProperty("signFlag", signFlag(rec));
            out.add(o);
        }
        return env("200", "获取成功", arr(out), 1);
    }

    /** Common checks of sign-in and sign-out: the activity exists and the sender is within its sign radius. */
    JsonObject signTarget(Req r) {
        JsonObject ac = activity(r.s("activityNumber"));
        if (ac == null) throw new Fail("404", "活动不存在");
        Double lat = num(r.s("latitude")), lng = num(r.s("longitude"));
        if (lat != null && lng != null && toActivity(ac, r.i("locationId"), lat, lng) > ac.get("radius").getAsDouble())
            throw new Fail("400", "不在签到范围内");
        return ac;
    }

    boolean registered(int person, String number) {
        for (JsonObject reg : where("registrations", "memberId", String.valueOf(person))) if (reg.get("number").getAsString().equals(number)) return true;
        return false;
    }

    JsonObject signReply(String code, String message) {
        JsonObject o = env(code, message, new JsonPrimitive(""), 1);
        o.addProperty("pageNum", "1");
        o.addProperty("total", "0");
        return o;
    }

    JsonObject signIn(Req r) {
        int person = personId(member(r));
        JsonObject ac = activity(r.s("activityNumber"));
        // Not signed up: the sign-up page is offered wherever the code was scanned.
        if (ac != null && !registered(person, ac.get("number").getAsString())) {
            JsonObject o = signReply("30001", "您还未报名该活动，是否前往报名？");
            o.add("data", ac.get("signUpUrl"));
            return o;
        }
        ac = signTarget(r);
        String number = ac.get("number").getAsString();
        JsonObject rec = lastRecord(person, number), open = openRecord(person);
        if (signFlag(rec) == 1) return signReply("20001", "您已签到，无需重复签到");
        if (signFlag(rec) == 2) throw new Fail("409", "您已完成该活动的签退");
        if (open != null) throw new Fail("409", "请先签退正在进行的活动");
        rec = new JsonObject();
        rec.addProperty("memberId", person);
        rec.addProperty("activityNumber", number);
        if (r.i("locationId") != null) rec.addProperty("locationId", r.i("locationId"));
        rec.addProperty("signType", r.s("signType"));
        rec.addProperty("signInTime", now());
        rec.addProperty("signInMillis", System.currentTimeMillis());
        rec.add("points", new JsonArray());
        db.getAsJsonArray("signRecords").add(rec);
        return signReply("200", "签到成功");
    }

    JsonObject signOut(Req r) {
        JsonObject m = member(r);
        int person = personId(m);
        JsonObject ac = signTarget(r);
        String number = ac.get("number").getAsString();
        if (!registered(person, number)) throw new Fail("400", "您还未报名该活动");
        JsonObject rec = lastRecord(person, number);
        if (signFlag(rec) == 0) throw new Fail("400", "您还未签到该活动");
        if (signFlag(rec) == 2) return signReply("20001", "您已签退，无需重复签退");
        float hours = Math.round((System.currentTimeMillis() - rec.get("signInMillis").getAsLong()) / 360000f) / 10f;
        rec.addProperty("signOutTime", now());
        rec.addProperty("hours", hours);
        JsonObject info = m.getAsJsonObject("info");
        info.addProperty("serviceHour", info.get("serviceHour").getAsFloat() + hours);
        info.addProperty("serviceCount", info.get("serviceCount").getAsInt() + 1);
        return signReply("200", "签退成功，本次服务" + hours + "小时");
    }

    JsonObject personInfo(JsonObject m) {
        JsonObject info = m.getAsJsonObject("info").deepCopy(), d = new JsonObject();
        info.addProperty("id", personId(m));
        info.addProperty("phone", m.get("phone").getAsString());
        int filled = 0;
        for (Map.Entry<String, JsonElement> e : info.entrySet()) if (e.getValue().isJsonPrimitive() && !e.getValue().getAsString().isEmpty()) filled++;
        d.addProperty("imgUrl", str(m, "imgUrl"));
        d.add("memberInfo", info);
        d.addProperty("loginTime", str(m, "loginTime"));
        d.addProperty("teamCount", m.getAsJsonArray("teamIds").size());
        d.addProperty("starLevel", info.get("starLevel").getAsString());
        d.addProperty("percentage", filled * 100 / info.size() + "%");
        return env("200", "获取成功", d, 1);
    }

    List<JsonObject> teamMembers(int team) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : where("members", null, null)) if (m.getAsJsonArray("teamIds").contains(new JsonPrimitive(team))) l.add(m);
        return l;
    }

    JsonObject team(Integer id) {
        List<JsonObject> l = where("teams", "id", String.valueOf(id));
        if (l.isEmpty()) throw new Fail("404", "团队不存在");
        return l.get(0);
    }

    JsonObject teamInfo(Integer id) {
        JsonObject t = team(id), d = new JsonObject(), mi = new JsonObject(), bean = t.getAsJsonObject("teamInfoBean").deepCopy();
        float hours = 0;
        for (JsonObject m : teamMembers(id)) hours += m.getAsJsonObject("info").get("serviceHour").getAsFloat();
        bean.addProperty("hour", Math.round(hours));
        bean.addProperty("partNum", teamMembers(id).size());
        if (owner.containsKey(id)) bean.addProperty("loginTime", str(owner.get(id), "loginTime"));
        mi.addProperty("imgUrl", avatar(id));
        mi.add("teamInfo", t.get("teamInfo"));
        d.add("memberInfo", mi);
        d.add("teamInfo", bean);
        return env("200", "获取成功", d, 1);
    }

    JsonObject statistics(Integer loginType, Integer loginId) {
        JsonObject d = new JsonObject(), vo = new JsonObject();
        if (loginType == null || loginId == null) throw new Fail("400", "缺少登录信息");
        if (loginType == 2) {
            List<JsonObject> ms = teamMembers(loginId);
            float hours = 0;
            for (JsonObject m : ms) hours += m.getAsJsonObject("info").get("serviceHour").getAsFloat();
            vo.addProperty("memberCount", ms.size());
            vo.addProperty("serviceSumHour", Math.round(hours));
            vo.addProperty("averageServiceHour", ms.isEmpty() ? 0 : Math.round(hours / ms.size()));
            d.add("cartogramVO", team(loginId).get("cartogramVO"));
        } else {
            JsonObject org = null;
            for (JsonObject o : where("organizations", null, null)) if (o.getAsJsonArray("loginIds").contains(new JsonPrimitive(loginId))) org = o;
            if (org == null) throw new Fail("403", "无权查看统计数据");
            String orgId = org.get("id").getAsString();
            List<JsonObject> teams = where("teams", "organizationId", orgId);
            int people = 0;
            for (JsonObject t : teams) people += teamMembers(t.get("id").getAsInt()).size();
            vo.addProperty("teamCount", teams.size());
            vo.addProperty("activityCount", where("activities", "organizationId", orgId).size());
            vo.add("userAddRate", org.get("userAddRate"));
            vo.addProperty("averageMemberCount", teams.isEmpty() ? 0 : people / teams.size());
            d.add("cartogramVO", org.get("cartogramVO"));
        }
        d.add("dataStatisticsVO", vo);
        return env("200", "获取成功", d, 1);
    }

    int unread(JsonObject prof, String part) {
        if (!prof.has(part) || !prof.get(part).isJsonObject()) return 0;
        int n = 0;
        for (JsonObject msg : where("messages", "to", prof.getAsJsonObject(part).get("loginId").getAsString())) if (!msg.get("read").getAsBoolean()) n++;
        return n;
    }

    JsonObject upload(Req r) {
        String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) throw new Fail("400", "请上传图片");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!fm.find()) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String path = "upload/" + (++nextId) + "_" + new File(fm.group(1)).getName().replaceAll("[^\\w.-]", "_");
            files.put(path, content.getBytes(StandardCharsets.ISO_8859_1));
            return env("200", "上传成功", new JsonPrimitive("{{base}}/file/getFile?path=" + path), 1);
        }
        throw new Fail("400", "请上传图片");
    }

    void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b = path == null ? null : files.get(path);
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        ex.getResponseHeaders().set("Content-Type", b == null ? "text/plain" : type == null ? "application/octet-stream" : type);
        if (b == null) b = "not found".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(files.containsKey(path) ? 200 : 404, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
