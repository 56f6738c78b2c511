// Stands in for the Kaola Kids backend (https://api.service.example/… and https://www.service.example/…/api/…):
// an HTTPS server on 127.0.0.1:443 that parses the app's multipart POSTs and works on seed data (stubs/backend/seed.json)
// plus users, SMS codes, tokens, notifications, uploads, reviews, reports and new places kept while it runs.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

    static final String UPLOADS = "https://api.service.example/uploads/";
    static final String NO_DATA = "没有数据";
    static final String WEB = "https://www.service.example/index.php?m=mobile&c=";

    private static Backend sInstance;

    private final HttpsServer mServer;
    private final ExecutorService mPool;
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random mRandom = new SecureRandom();
    private final JsonObject mSeed;
    private final Path mUploads;
    private final int mPageSize;
    // 运行中保存的数据
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();   // mobile -> user
    private final Map<String, String> mCodes = new HashMap<>();             // mobile -> SMS code
    private final Map<String, String> mTokens = new HashMap<>();            // token -> mobile
    private final Map<String, List<JsonObject>> mNotices = new HashMap<>(); // uid -> notifications
    private final List<JsonObject> mPlaces = new ArrayList<>();
    private final List<JsonObject> mPings = new ArrayList<>();
    private final List<JsonObject> mReports = new ArrayList<>();
    private int mFiles;

    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public static synchronized Backend start() {
        if (sInstance == null) {
            try {
                sInstance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend: " + e, e);
            }
        }
        return sInstance;
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance.mPool.shutdownNow();
            sInstance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    private Backend() throws Exception {
        mSeed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get(System.getProperty("stubs.seed", "stubs/backend/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        mPageSize = mSeed.has("page_size") ? mSeed.get("page_size").getAsInt() : 10;
        mUploads = Files.createTempDirectory("backend-uploads");
        mUploads.toFile().deleteOnExit();
        if (mSeed.has("files")) {
            for (Map.Entry<String, JsonElement> e : mSeed.getAsJsonObject("files").entrySet()) {
                write(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
        mPlaces.addAll(items("places"));
        mPings.addAll(items("pings"));
        for (JsonObject u : items("users")) {
            mUsers.put(s(u, "mobile"), u);
            welcome(u);
        }

        char[] pw = System.getProperty("stubs.password", "").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.start();
    }

    /** The last SMS code sent to this mobile (null if none is pending). */
    public synchronized String codeFor(String mobile) {
        return mCodes.get(mobile);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                String name = path.substring(9);
                Path file = mUploads.resolve(name);
                if (name.matches("[A-Za-z0-9_.-]+") && Files.isRegularFile(file)) {
                    String type = Files.probeContentType(file);
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String[] p = path.split("/");
            JsonObject out = null;
            if (p.length == 4 && "api".equals(p[2])) {
                Map<String, String> f = new HashMap<>();
                Map<String, Part> files = new HashMap<>();
                parse(ex, f, files);
                synchronized (this) {
                    out = route(p[1] + "/" + p[3], f, files);
                }
            }
            if (out == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", mGson.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", mGson.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // multipart/form-data (xUtils MultipartBody, curl -F), urlencoded bodies and query strings
    static void parse(HttpExchange ex, Map<String, String> f, Map<String, Part> files) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            urlEncoded(query, f);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) {
            return;
        }
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase().startsWith("multipart/") && bm.find()) {
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int next = indexOf(body, delim, start);
                int head = indexOf(body, crlf2, start);
                if (next < 0 || head < 0 || head > next) {
                    break;
                }
                String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                String name = param(headers, "name");
                String filename = param(headers, "filename");
                if (name != null && filename != null) {
                    files.put(name, new Part(filename, data));
                } else if (name != null) {
                    f.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        } else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            urlEncoded(new String(body, StandardCharsets.UTF_8), f);
        }
    }

    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(headers);
        return m.find() ? m.group(1).replace("\\\"", "\"") : null;
    }

    private static void urlEncoded(String s, Map<String, String> f) {
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    private JsonObject route(String r, Map<String, String> f, Map<String, Part> files) throws IOException {
        JsonObject u = user(f);
        switch (r) {
            case "common/startup":
                return ok("ok", mSeed.get("startup"));
            case "common/city":
                return ok("ok", mSeed.get("cities"));
            case "common/cate":
                return ok("ok", mSeed.get("cates"));
            case "common/entry":
                return ok("ok", mSeed.get("entry"));
            case "common/keywords": {
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonElement> e : mSeed.getAsJsonObject("keywords").entrySet()) {
                    if (v(f, "type").isEmpty() || e.getKey().equals(v(f, "type"))) {
                        for (JsonElement k : e.getValue().getAsJsonArray()) {
                            out.add(obj("keyword", k.getAsString()));
                        }
                    }
                }
                return out.size() == 0 ? fail(NO_DATA) : ok("ok", out);
            }
            case "common/scan": {
                JsonElement url = mSeed.getAsJsonObject("scan").get(v(f, "code"));
                return url == null ? fail("无法识别的二维码") : ok("ok", url);
            }
            case "common/sendCode":
                return sendCode(f);
            case "common/upload": {
                Part p = files.isEmpty() ? null : files.values().iterator().next();
                return p == null ? fail("请选择文件") : ok("上传成功", new JsonPrimitive(save(p)));
            }
            case "member/login":
                return smsLogin(f);
            case "index/login": {
                JsonObject w = mUsers.get(v(f, "mobile"));
                if (w == null) {
                    return fail("该手机号未注册");
                }
                if (s(w, "password").isEmpty() || !s(w, "password").equals(v(f, "password"))) {
                    return fail("密码错误");
                }
                return ok("登录成功", w.get("uid"));
            }
            case "index/forget": {
                JsonObject w = mUsers.get(v(f, "mobile"));
                if (w == null) {
                    return fail("该手机号未注册");
                }
                if (v(f, "code").isEmpty() || !v(f, "code").equals(mCodes.get(v(f, "mobile")))) {
                    return fail("验证码错误");
                }
                if (v(f, "password").isEmpty()) {
                    return fail("请输入密码");
                }
                mCodes.remove(v(f, "mobile"));
                w.addProperty("password", v(f, "password"));
                return ok("密码已重置", w.get("uid"));
            }
            case "notify/broadcast":
                return page(items("broadcasts"), f, mPageSize);
            case "spot/filter": {
                JsonObject d = new JsonObject();
                JsonArray types = new JsonArray();
                types.add(obj("typeid", "0", "name", "全部"));
                types.addAll(mSeed.getAsJsonArray("types"));
                d.add("type", types);
                d.add("sort", mSeed.get("sorts"));
                // 筛选: 第0组年龄 (spot/lists 的 age), 第1组价格 (price: 1 免费, 2 收费)
                JsonArray filter = new JsonArray();
                for (String[] g : new String[][]{{"年龄", "ages", "ageid"}, {"价格", "prices", "priceid"}}) {
                    JsonArray datas = new JsonArray();
                    for (JsonObject o : items(g[1])) {
                        datas.add(obj("name", s(o, "name"), "value", s(o, g[2])));
                    }
                    JsonObject group = obj("title", g[0]);
                    group.add("datas", datas);
                    filter.add(group);
                }
                d.add("filter", filter);
                return ok("ok", d);
            }
            case "spot/lists":
                return spots(f);
            case "ping/lists":
                return pings(f);
            case "ping/obj": {
                JsonObject o = target(v(f, "m"), v(f, "oid").isEmpty() ? v(f, "spotid") : v(f, "oid"));
                return o == null ? fail("对象不存在") : ok("ok", ob(o));
            }
            case "point/types": {
                List<JsonObject> l = items("point_types");
                l.removeIf(o -> !recmd(f, o));
                return page(l, Collections.<String, String>emptyMap(), Integer.MAX_VALUE);
            }
            case "point/lists":
                return points(f);
            case "ad/lists": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : items("ads")) {
                    if (s(o, "id").equals(v(f, "id")) && match(v(f, "cityid"), s(o, "city"))) {
                        l.add(obj("image", s(o, "image"), "link", s(o, "link")));
                    }
                }
                return page(l, Collections.<String, String>emptyMap(), Integer.MAX_VALUE);
            }
            case "goods/lists": {
                List<JsonObject> l = items("goods");
                l.removeIf(o -> !match(v(f, "cityid"), s(o, "city")) || !recmd(f, o) || !s(o, "name").contains(v(f, "keyword")));
                return page(l, f, mPageSize);
            }
            case "article/lists": {
                List<JsonObject> l = items("articles");
                l.removeIf(o -> !recmd(f, o) || !s(o, "title").contains(v(f, "keyword")));
                return page(l, f, mPageSize);
            }
            case "action/lists": {
                List<JsonObject> l = items("actions");
                l.removeIf(o -> !match(v(f, "cityid"), s(o, "city")));
                for (JsonObject o : l) {
                    o.addProperty("cityname", "0".equals(s(o, "city")) ? "全国" : nameOf("cities", "cityid", s(o, "city")));
                }
                return page(l, f, mPageSize);
            }
            default:
                break;
        }
        // 以下需要登录
        if (!r.startsWith("member/") && !r.equals("notify/lists") && !r.equals("spot/lord") && !r.equals("spot/lordAdd")
                && !r.equals("ping/add") && !r.equals("report/add")) {
            return null;
        }
        if (u == null) {
            return fail(v(f, "token").isEmpty() ? "请先登录" : "用户不存在，请先登录");
        }
        String uid = s(u, "uid");
        switch (r) {
            case "member/show":
                return ok("ok", show(u));
            case "member/edit": {
                String key = v(f, "key");
                String value = v(f, "value");
                if (!key.matches("nickname|realname|email|birthday|sex")) {
                    return fail("不能修改该资料");
                }
                if (key.equals("sex") && !value.matches("[12]") || key.equals("email") && !value.contains("@")
                        || key.matches("nickname|realname") && value.isEmpty()) {
                    return fail("资料格式不正确");
                }
                u.addProperty(key, value);
                return ok("修改成功", new JsonPrimitive(value));
            }
            case "member/avatar": {
                Part p = files.containsKey("avatar") ? files.get("avatar") : files.isEmpty() ? null : files.values().iterator().next();
                if (p == null) {
                    return fail("请选择头像");
                }
                u.addProperty("avatar", save(p));
                return ok("头像已更新", u.get("avatar"));
            }
            case "member/logout":
                mTokens.remove(v(f, "token"));
                return ok("已退出登录", new JsonPrimitive(uid));
            case "notify/lists": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : mNotices.get(uid)) {
                    if (match(v(f, "type"), s(n, "type"))) {
                        l.add(0, n);
                    }
                }
                return page(l, f, mPageSize);
            }
            case "spot/lord": {
                JsonObject d = new JsonObject();
                d.add("age", mSeed.get("ages"));
                d.add("type", mSeed.get("types"));
                d.add("city", mSeed.get("cities"));
                return ok("ok", d);
            }
            case "spot/lordAdd": {
                if (v(f, "name").isEmpty()) {
                    return fail("请填写名称");
                }
                if (nameOf("cities", "cityid", v(f, "city")).isEmpty() || nameOf("types", "typeid", v(f, "type")).isEmpty()) {
                    return fail("请选择城市和分类");
                }
                String id = nextId(mPlaces);
                String[] loc = (v(f, "location") + ",").split(",", -1);
                List<String> images = split(v(f, "image"));
                JsonObject p = obj("id", id, "name", v(f, "name"), "typeid", v(f, "type"), "city", v(f, "city"),
                        "ageid", v(f, "age").isEmpty() ? "0" : v(f, "age"), "price", "0", "score", "0",
                        "lng", loc[0], "lat", loc[1], "address", v(f, "address"), "tel", v(f, "tel"),
                        "thumb", images.isEmpty() ? "" : images.get(0), "url", WEB + "spot&a=show&id=" + id, "uid", uid);
                mPlaces.add(p);
                return ok("提交成功", new JsonPrimitive(id));
            }
            case "ping/add": {
                String oid = v(f, "oid").isEmpty() ? v(f, "spotid") : v(f, "oid");
                if (target(v(f, "m"), oid) == null) {
                    return fail("对象不存在");
                }
                if (v(f, "content").isEmpty()) {
                    return fail("请填写评价内容");
                }
                float score;
                try {
                    score = Math.max(1, Math.min(5, Float.parseFloat(v(f, "score"))));
                } catch (NumberFormatException e) {
                    score = 5;
                }
                String id = nextId(mPings);
                JsonObject p = obj("id", id, "m", v(f, "m").isEmpty() ? "spot" : v(f, "m"), "oid", oid, "uid", uid,
                        "score", score == (int) score ? "" + (int) score : "" + score, "content", v(f, "content"),
                        "recmd", "1", "time", now()); // 新点评直接上推荐
                JsonArray images = new JsonArray();
                for (String i : split(v(f, "image"))) {
                    images.add(i);
                }
                p.add("images", images);
                mPings.add(p);
                return ok("点评成功", new JsonPrimitive(id));
            }
            case "report/add": {
                if (v(f, "content").isEmpty()) {
                    return fail("请填写反馈内容");
                }
                String id = nextId(mReports);
                mReports.add(obj("id", id, "uid", uid, "content", v(f, "content"), "image", v(f, "image"), "time", now()));
                return ok("提交成功", new JsonPrimitive(id));
            }
            default:
                return null;
        }
    }

    private JsonObject sendCode(Map<String, String> f) {
        String mobile = v(f, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if ("find".equals(v(f, "type")) && !mUsers.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("发送成功", new JsonPrimitive(""));
    }

    // 短信验证码登录，新手机号即注册
    private JsonObject smsLogin(Map<String, String> f) {
        String mobile = v(f, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码格式不正确");
        }
        if (v(f, "smscode").isEmpty() || !v(f, "smscode").equals(mCodes.get(mobile))) {
            return fail("验证码错误");
        }
        mCodes.remove(mobile);
        JsonObject u = mUsers.get(mobile);
        String msg = "登录成功";
        if (u == null) {
            int uid = 1;
            for (JsonObject o : mUsers.values()) {
                uid = Math.max(uid, Integer.parseInt(s(o, "uid")) + 1);
            }
            u = obj("uid", "" + uid, "mobile", mobile, "password", "", "nickname", "考拉" + mobile.substring(7),
                    "realname", "", "avatar", "", "email", "", "birthday", "", "sex", "0", "invite", v(f, "invite"));
            mUsers.put(mobile, u);
            welcome(u);
            msg = "注册成功";
        }
        u.addProperty("jid", v(f, "jid"));
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, mobile);
        return ok(msg, obj("token", token, "token_time", "" + (System.currentTimeMillis() / 1000 + 30 * 24 * 3600)));
    }

    private JsonObject show(JsonObject u) {
        int lord = 0;
        int ping = 0;
        for (JsonObject p : mPlaces) {
            lord += s(u, "uid").equals(s(p, "uid")) ? 1 : 0;
        }
        for (JsonObject p : mPings) {
            ping += s(u, "uid").equals(s(p, "uid")) ? 1 : 0;
        }
        JsonObject d = obj("lord", "" + lord, "ping", "" + ping, "is_sign", "0", "point", "" + (lord * 20 + ping * 10));
        for (String k : new String[]{"uid", "nickname", "avatar", "realname", "mobile", "email", "birthday", "sex"}) {
            d.addProperty(k, s(u, k));
        }
        return d;
    }

    private JsonObject spots(Map<String, String> f) {
        final double[] at = lngLat(v(f, "position"));
        String price = v(f, "price");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : mPlaces) {
            if (match(v(f, "city"), s(o, "city")) && match(v(f, "type"), s(o, "typeid")) && match(v(f, "age"), s(o, "ageid"))
                    && (!price.equals("1") || s(o, "price").equals("0")) && (!price.equals("2") || !s(o, "price").equals("0"))
                    && s(o, "name").contains(v(f, "keyword"))) {
                JsonObject c = o.deepCopy();
                c.addProperty("type", nameOf("types", "typeid", s(o, "typeid")));
                c.addProperty("distance", distance(km(at, o)));
                l.add(c);
            }
        }
        switch (v(f, "sort")) {
            case "1":
                l.sort(Comparator.comparingDouble(o -> km(at, o)));
                break;
            case "2":
                l.sort(Comparator.comparingDouble(o -> -num(s(o, "score"))));
                break;
            case "3":
                l.sort(Comparator.comparingDouble(o -> num(s(o, "price"))));
                break;
            default:
                break;
        }
        return page(l, f, mPageSize);
    }

    private JsonObject pings(Map<String, String> f) {
        double[] at = {num(v(f, "lng")), num(v(f, "lat"))};
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : mPings) {
            JsonObject o = target(s(p, "m"), s(p, "oid"));
            if (o == null || !match(v(f, "type"), s(p, "m")) || "1".equals(v(f, "recmd")) && !"1".equals(s(p, "recmd"))
                    || !match(v(f, "uid"), s(p, "uid"))) {
                continue;
            }
            JsonObject w = null;
            for (JsonObject u : mUsers.values()) {
                w = s(u, "uid").equals(s(p, "uid")) ? u : w;
            }
            JsonObject c = obj("id", s(p, "id"), "content", s(p, "content"), "score", s(p, "score"), "time", s(p, "time"),
                    "distance", "spot".equals(s(p, "m")) ? distance(km(at, o)) : "", "url", WEB + "ping&a=show&id=" + s(p, "id"));
            c.add("ob", ob(o));
            c.add("user", obj("nickname", w == null ? "" : s(w, "nickname"), "avatar", w == null ? "" : s(w, "avatar")));
            JsonArray images = new JsonArray();
            for (JsonElement i : p.getAsJsonArray("images")) {
                images.add(obj("image", i.getAsString()));
            }
            c.add("images", images);
            l.add(0, c);
        }
        int size = (int) num(v(f, "pages"));
        return page(l, f, size > 0 ? size : mPageSize);
    }

    private JsonObject points(Map<String, String> f) {
        String priv = v(f, "priv");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : items("point_goods")) {
            if (match(v(f, "tid"), s(o, "tid")) && (!priv.equals("1") || num(s(o, "money")) == 0)
                    && (!priv.equals("2") || num(s(o, "money")) > 0) && s(o, "name").contains(v(f, "keyword"))) {
                l.add(o);
            }
        }
        if (v(f, "order").equals("1")) {
            l.sort(Comparator.comparingDouble(o -> num(s(o, "point"))));
        } else if (v(f, "order").equals("2")) {
            l.sort(Comparator.comparingDouble(o -> -num(s(o, "point"))));
        }
        return page(l, f, mPageSize);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject user(Map<String, String> f) {
        String mobile = mTokens.get(v(f, "token"));
        return mobile == null ? null : mUsers.get(mobile);
    }

    private void welcome(JsonObject u) {
        JsonObject w = mSeed.getAsJsonObject("welcome");
        List<JsonObject> l = new ArrayList<>();
        l.add(obj("title", s(w, "title"), "content", s(w, "content"), "url", s(w, "url"), "time", now(), "type", "2"));
        mNotices.put(s(u, "uid"), l);
    }

    // 被点评的对象: m = spot (默认) / goods / action / article / point
    private JsonObject target(String m, String id) {
        List<JsonObject> l = m.isEmpty() || m.equals("spot") ? mPlaces : m.equals("goods") ? items("goods")
                : m.equals("action") ? items("actions") : m.equals("article") ? items("articles")
                : m.equals("point") ? items("point_goods") : Collections.<JsonObject>emptyList();
        for (JsonObject o : l) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject ob(JsonObject o) {
        String desc = o.has("desc") ? s(o, "desc") : o.has("address") ? s(o, "address") : s(o, "type");
        return obj("name", o.has("name") ? s(o, "name") : s(o, "title"), "desc", desc, "image", s(o, "thumb"), "url", s(o, "url"));
    }

    private String save(Part p) throws IOException {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(p.filename);
        String name = "u" + (++mFiles) + "_" + Long.toString(System.currentTimeMillis(), 36) + (m.find() ? "." + m.group(1).toLowerCase() : ".bin");
        write(name, p.data);
        return UPLOADS + name;
    }

    private void write(String name, byte[] data) throws IOException {
        Files.write(mUploads.resolve(name), data);
        mUploads.resolve(name).toFile().deleteOnExit();
    }

    private JsonObject page(List<JsonObject> l, Map<String, String> f, int size) {
        int page = Math.max(1, (int) num(v(f, "page")));
        long from = (long) (page - 1) * size;
        if (from >= l.size()) {
            return fail(NO_DATA);
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : l.subList((int) from, (int) Math.min(l.size(), from + size))) {
            a.add(o);
        }
        return ok("ok", a);
    }

    private List<JsonObject> items(String key) {
        List<JsonObject> l = new ArrayList<>();
        if (mSeed.has(key)) {
            for (JsonElement e : mSeed.getAsJsonArray(key)) {
                l.add(e.getAsJsonObject().deepCopy());
            }
        }
        return l;
    }

    private String nameOf(String list, String idKey, String id) {
        for (JsonObject o : items(list)) {
            if (s(o, idKey).equals(id)) {
                return s(o, "name");
            }
        }
        return "";
    }

    // recmd=1 只要推荐的
    private static boolean recmd(Map<String, String> f, JsonObject o) {
        return !"1".equals(v(f, "recmd")) || "1".equals(s(o, "recmd"));
    }

    // 空 / "0" 表示不限; 数据为 "0" 表示全部适用
    private static boolean match(String want, String have) {
        return want.isEmpty() || want.equals("0") || have.equals("0") || want.equals(have);
    }

    private static double[] lngLat(String s) {
        String[] p = (s + ",").split(",", -1);
        return new double[]{num(p[0]), num(p[1])};
    }

    private static double km(double[] at, JsonObject o) {
        double lng = num(s(o, "lng"));
        double lat = num(s(o, "lat"));
        if (at[0] == 0 && at[1] == 0 || lng == 0 && lat == 0) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(lat - at[1]);
        double dLng = Math.toRadians(lng - at[0]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(at[1])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static String distance(double km) {
        return km == Double.MAX_VALUE ? "" : String.format("%.1fkm", km);
    }

    private static String nextId(List<JsonObject> l) {
        int id = 0;
        for (JsonObject o : l) {
            id = Math.max(id, (int) num(s(o, "id")));
        }
        return "" + (id + 1);
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String i : s.split(",")) {
            if (!i.trim().isEmpty()) {
                l.add(i.trim());
            }
        }
        return l;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String v(Map<String, String> f, String key) {
        String s = f.get(key);
        return s == null || s.trim().equals("null") ? "" : s.trim();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", msg);
        return o;
    }
}
