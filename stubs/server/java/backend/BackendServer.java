// Stand-in for the app's backend (<base>/api/app/...) and map search server (<base>/search/v2):
// a small JDK HTTP server with in-memory state seeded from stubs/server/data. This file holds the
// core and the account side: sign-in, start-up bundle, version control, profile, saved places,
// gifts, pages, map search, images and the update download. OrderApi adds the order side.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int APK_SIZE = 200000;

    public interface Handler { void handle(Exchange ex) throws IOException; }

    static class Route {
        String method; Pattern path; Handler h;
    }

    public final Store store;
    final HttpServer http;
    final ExecutorService pool = Executors.newCachedThreadPool();
    final List<Route> routes = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final Map<String, byte[]> uploads = new HashMap<>();       // image name -> bytes (avatars)
    final Map<String, JsonArray> giftLogs = new HashMap<>();   // user id -> gifts received
    final Map<String, Set<String>> usedGifts = new HashMap<>();
    final Map<String, String> giftDays = new HashMap<>();      // user id -> day of last gift
    int nextPlaceId = 1000;

    BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(new File(System.getProperty("backend.data", "stubs/server/data")), baseUrl());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        route("POST", "/auth/challenge_code", this::challengeCode);
        route("POST", "/auth/login", this::login);
        route("POST", "/auth/logout", this::logout);
        route("POST", "/v2/data/android", this::allData);
        route("GET", "/v2/data/android/version_control", ex -> ex.json(200, answer(true, version())));
        route("GET", "/v2/user/info", this::userInfo);
        route("POST", "/v2/user/info/update", this::updateUser);
        route("POST", "/v2/places/favorite", this::addPlace);
        route("POST", "/v2/places/favorite/(\\d+)", this::deletePlace);
        route("POST", "/v2/gift/qr", this::giftQr);
        route("GET", "/v2/gift/log", this::giftLog);
        route("GET", "/v2/page/([^/]+)", this::page);
        route("POST", "/search/v2", this::search);
        route("GET", "/img/([^/]+)", this::image);
        route("GET", "/store", ex -> ex.html(200, "<html><body dir=\"rtl\"><h1>فروشگاه برنامه</h1></body></html>"));
        OrderApi.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + s.baseUrl());
    }

    public void route(String method, String pathRegex, Handler h) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(pathRegex);
        r.h = h;
        routes.add(r);
    }

    void serve(HttpExchange hx) throws IOException {
        Exchange ex = new Exchange(hx, store);
        String p = ex.path.startsWith("/api/app/") ? ex.path.substring(8) : ex.path;
        try {
            if (p.equals("/download/app.apk")) {
                apk(hx, ex);
                return;
            }
            synchronized (this) {
                for (Route r : routes) {
                    Matcher m = r.path.matcher(p);
                    if (r.method.equals(ex.method) && m.matches()) {
                        ex.match = m;
                        r.h.handle(ex);
                        return;
                    }
                }
                ex.json(404, answer(false, message("یافت نشد")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.status == 0) ex.json(500, answer(false, message("خطای سرور")));
        } finally {
            System.out.println("[backend] " + ex.method + " " + ex.path + " -> " + ex.status);
            hx.close();
        }
    }

    static JsonObject answer(boolean result, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.add("data", data);
        return o;
    }

    static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    static JsonObject answer(boolean result, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("data", data);
        return o;
    }

    boolean refused(Exchange ex) throws IOException {
        if (ex.user() != null) return false;
        ex.json(401, answer(false, message("لطفا دوباره وارد شوید")));
        return true;
    }

    // ---- sign-in ----

    void challengeCode(Exchange ex) throws IOException {
        String phone = ex.param("cellphone_number");
        String code;
        do {
            code = String.valueOf(100000 + random.nextInt(900000));
        } while (store.codes.containsValue(code));
        store.codes.put(phone, code);
        System.out.println("[backend] challenge code (" + ex.param("type") + ") for " + phone + ": " + code
                + " [" + ex.param("manufacturer") + " " + ex.param("model") + " sdk " + ex.param("os_version") + "]");
        ex.json(200, answer(true, message("کد تایید ارسال شد")));
    }

    void login(Exchange ex) throws IOException {
        String code = ex.param("challenge_code");
        String phone = null;
        for (Map.Entry<String, String> e : store.codes.entrySet()) {
            if (e.getValue().equals(code)) phone = e.getKey();
        }
        if (phone == null) {
            ex.json(200, answer(false, message("کد اشتباه است")));
            return;
        }
        store.codes.remove(phone);
        JsonObject user = store.userByPhone(phone);
        user.addProperty("last_login_date", Store.now());
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        store.tokens.put(token.toString(), user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token.toString());
        ex.json(200, answer(true, GSON.toJson(data)));
    }

    void logout(Exchange ex) throws IOException {
        if (refused(ex)) return;
        store.tokens.remove(ex.header("Authorization").substring(7).trim());
        ex.json(200, answer(true, message("خروج انجام شد")));
    }

    // ---- start-up data ----

    JsonObject version() {
        JsonObject v = store.load("version.json").getAsJsonObject();
        String code = System.getProperty("backend.version_code");
        String name = System.getProperty("backend.version_name");
        String force = System.getProperty("backend.force_update");
        if (code != null) v.addProperty("version_code", Integer.parseInt(code));
        if (name != null) v.addProperty("version_name", name);
        if (force != null) v.addProperty("force_update", Boolean.parseBoolean(force));
        return v;
    }

    JsonObject userView(JsonObject user) {
        String id = user.get("id").getAsString();
        user.addProperty("gift_box_available", !LocalDate.now().toString().equals(giftDays.get(id)));
        return user;
    }

    void allData(Exchange ex) throws IOException {
        JsonObject user = ex.user();
        if (user == null) {
            ex.json(200, answer(false, message("توکن نامعتبر است")));
            return;
        }
        JsonObject app = store.load("app.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("user_info", userView(user));
        data.add("version_control", version());
        data.add("sliders", app.get("sliders"));
        data.add("app_config", app.get("app_config"));
        data.add("categories_and_services", store.load("categories.json"));
        data.add("pages_link_id", store.load("pages.json").getAsJsonObject().get("links"));
        data.add("juice_lines", app.get("juice_lines"));
        ex.json(200, answer(true, GSON.toJson(data)));
    }

    // ---- profile and places ----

    void userInfo(Exchange ex) throws IOException {
        if (refused(ex)) return;
        ex.json(200, answer(true, GSON.toJson(userView(ex.user()))));
    }

    void updateUser(Exchange ex) throws IOException {
        if (refused(ex)) return;
        JsonObject user = ex.user();
        String first = ex.param("first_name"), last = ex.param("last_name");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
            ex.json(200, answer(false, message("نام یا نام خانوادگی نمیتواند خالی باشد.")));
            return;
        }
        user.addProperty("first_name", first.trim());
        user.addProperty("last_name", last.trim());
        user.addProperty("address1", ex.param("address1") == null ? "" : ex.param("address1"));
        user.addProperty("address2", ex.param("address2") == null ? "" : ex.param("address2"));
        String avatar = ex.param("avatar");
        if (avatar != null && !avatar.isEmpty()) {
            byte[] img = Base64.getMimeDecoder().decode(avatar.substring(avatar.indexOf(',') + 1));
            boolean jpeg = img.length > 1 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
            String name = "avatar-" + user.get("id").getAsString() + "-" + uploads.size() + (jpeg ? ".jpg" : ".png");
            uploads.put(name, img);
            user.addProperty("avatar", baseUrl() + "/img/" + name);
        }
        user.addProperty("updated_at", Store.now());
        ex.json(200, answer(true, message("اطلاعات شما با موفقیت ذخیره شد")));
    }

    void addPlace(Exchange ex) throws IOException {
        if (refused(ex)) return;
        JsonObject user = ex.user();
        JsonObject p = new JsonObject();
        try {
            p.addProperty("id", nextPlaceId);
            p.addProperty("user_id", user.get("id").getAsInt());
            p.addProperty("title", ex.param("title"));
            p.addProperty("details", ex.param("details"));
            p.addProperty("longitude", Double.parseDouble(ex.param("longitude")));
            p.addProperty("latitude", Double.parseDouble(ex.param("latitude")));
        } catch (RuntimeException e) {
            ex.json(200, answer(false, message("موقعیت آدرس مشخص نیست")));
            return;
        }
        nextPlaceId++;
        user.getAsJsonArray("favorite_places").add(p);
        ex.json(200, answer(true, message("آدرس با موفقیت ثبت شد")));
    }

    void deletePlace(Exchange ex) throws IOException {
        if (refused(ex)) return;
        JsonArray places = ex.user().getAsJsonArray("favorite_places");
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).getAsJsonObject().get("id").getAsString().equals(ex.match.group(1))) {
                places.remove(i);
                ex.json(200, answer(true, message("آدرس حذف شد")));
                return;
            }
        }
        ex.json(200, answer(false, message("آدرس یافت نشد")));
    }

    // ---- gifts ----

    void giftQr(Exchange ex) throws IOException {
        if (refused(ex)) return;
        JsonObject user = ex.user();
        String id = user.get("id").getAsString();
        JsonObject gift = null;
        for (JsonElement g : store.load("gifts.json").getAsJsonArray()) {
            if (g.getAsJsonObject().get("code").getAsString().equals(ex.param("gift_qr_code"))) gift = g.getAsJsonObject();
        }
        Set<String> used = usedGifts.computeIfAbsent(id, k -> new HashSet<>());
        String today = LocalDate.now().toString();
        if (gift == null) {
            ex.json(200, answer(false, message("کد هدیه معتبر نیست")));
        } else if (used.contains(gift.get("code").getAsString())) {
            ex.json(200, answer(false, message("این کد هدیه قبلا استفاده شده است")));
        } else if (today.equals(giftDays.get(id))) {
            ex.json(200, answer(false, message("هدیه امروز را گرفته‌اید، فردا دوباره امتحان کنید")));
        } else {
            used.add(gift.get("code").getAsString());
            giftDays.put(id, today);
            user.addProperty("total_balance", user.get("total_balance").getAsInt() + gift.get("amount").getAsInt());
            user.addProperty("gift_box_available", false);
            LocalDateTime n = LocalDateTime.now();
            JsonObject log = message(gift.get("message").getAsString());
            log.addProperty("date", OrderApi.jalali(n.getYear(), n.getMonthValue(), n.getDayOfMonth())
                    + String.format(" %02d:%02d", n.getHour(), n.getMinute()));
            giftLogs.computeIfAbsent(id, k -> new JsonArray()).add(log);
            ex.json(200, answer(true, message(gift.get("message").getAsString())));
        }
    }

    void giftLog(Exchange ex) throws IOException {
        if (refused(ex)) return;
        JsonArray logs = giftLogs.getOrDefault(ex.user().get("id").getAsString(), new JsonArray());
        JsonArray rows = new JsonArray();
        for (int i = logs.size() - 1; i >= 0; i--) rows.add(logs.get(i));
        ex.json(200, answer(true, rows));
    }

    // ---- pages, map search, files ----

    void page(Exchange ex) throws IOException {
        JsonElement p = store.load("pages.json").getAsJsonObject().getAsJsonObject("pages").get(ex.match.group(1));
        if (p == null) ex.json(404, answer(false, message("صفحه یافت نشد")));
        else ex.json(200, answer(true, p));
    }

    void search(Exchange ex) throws IOException {
        String text = ex.param("text") == null ? "" : ex.param("text").trim().toLowerCase();
        JsonArray values = new JsonArray();
        for (JsonElement e : store.load("places.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (!(p.get("title").getAsString() + " " + p.get("address").getAsString()).toLowerCase().contains(text)) continue;
            JsonObject v = new JsonObject();
            v.add("title", p.get("title"));
            v.add("address", p.get("address"));
            JsonObject geom = new JsonObject();
            geom.addProperty("type", "Point");
            JsonArray c = new JsonArray();
            c.add(p.get("longitude"));
            c.add(p.get("latitude"));
            geom.add("coordinates", c);
            v.add("geom", geom);
            values.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("odata.count", values.size());
        o.add("value", values);
        ex.json(200, o);
    }

    void image(Exchange ex) throws IOException {
        String name = ex.match.group(1);
        byte[] b = uploads.get(name);
        File f = new File(store.dir, "img/" + name);
        if (b == null && f.isFile()) b = Files.readAllBytes(f.toPath());
        if (b == null) ex.json(404, answer(false, message("تصویر یافت نشد")));
        else ex.bytes(200, name.endsWith(".jpg") ? "image/jpeg" : "image/png", b);
    }

    /** A placeholder APK of APK_SIZE bytes, sent slowly enough to pause; honours "Range: bytes=N-". */
    void apk(HttpExchange hx, Exchange ex) throws IOException {
        String range = ex.header("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        ex.status = from > 0 ? 206 : 200;
        hx.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) hx.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK_SIZE - 1) + "/" + APK_SIZE);
        hx.sendResponseHeaders(ex.status, APK_SIZE - from);
        byte[] chunk = new byte[8000];
        try (OutputStream out = hx.getResponseBody()) {
            for (int left = APK_SIZE - from; left > 0; left -= chunk.length) {
                out.write(chunk, 0, Math.min(left, chunk.length));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
