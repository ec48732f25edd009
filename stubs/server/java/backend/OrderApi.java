// Stand-in for the backend's order side: forms, requests (submissions), bids, reviews, discounts,
// payments and wallet recharge. Seeds each user with data/submissions.json on first use.
package backend;

import static backend.BackendServer.answer;
import static backend.BackendServer.message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class OrderApi {
    static final int PAGE_SIZE = 10;
    static final String[] STATUS_TITLES = {"", "در انتظار پیشنهاد", "در حال انجام", "انجام شده", "لغو شده", "در انتظار تمدید"};
    static final String[] STATUS_COLORS = {"", "#f5a623", "#2196f3", "#3cb879", "#f36523", "#9c27b0"};

    final BackendServer s;
    final JsonObject seed;
    final JsonObject forms;
    final JsonArray discounts;
    final Map<String, JsonObject> states = new HashMap<>();
    int nextRef = 60000001;

    OrderApi(BackendServer s) {
        this.s = s;
        seed = s.store.load("submissions.json").getAsJsonObject();
        forms = s.store.load("forms.json").getAsJsonObject();
        discounts = s.store.load("discounts.json").getAsJsonArray();
        s.store.extra.put("orders", states);
    }

    public static void register(BackendServer s) {
        OrderApi o = new OrderApi(s);
        s.route("GET", "/v2/form/(\\d+)", o::getForm);
        s.route("POST", "/v2/form/(\\d+)", o::submitForm);
        s.route("GET", "/v2/submissions", o::list);
        s.route("GET", "/v2/submission/(\\d+)", o::details);
        s.route("GET", "/v2/submission/cancel/(\\d+)", o::cancel);
        s.route("GET", "/v2/submission/accept_renew/(\\d+)", o::acceptRenew);
        s.route("POST", "/v2/submission/bid/accept", o::acceptBid);
        s.route("POST", "/v2/review", o::review);
        s.route("POST", "/v2/discount/valid", o::discountValid);
        s.route("POST", "/v2/submissions/set/amount", o::setAmount);
        s.route("POST", "/v2/payment", o::pay);
        s.route("POST", "/v2/payment/logs", o::logs);
        s.route("POST", "/v2/wallet/recharge", o::recharge);
        s.route("GET", "/v2/gateway/(\\d+)", ex -> ex.html(200,
                "<html><body><h1>پرداخت انجام نشد</h1><p>unpaid</p></body></html>"));
    }

    // ---- helpers ----

    static String stringData(JsonElement data) {
        return BackendServer.GSON.toJson(data);
    }

    /** The user's state (requests and payment logs), copied from the seed on first use. */
    JsonObject state(JsonObject user) {
        String key = user.get("id").getAsString();
        JsonObject st = states.get(key);
        if (st == null) {
            st = new JsonObject();
            st.add("submissions", seed.get("submissions").deepCopy());
            st.add("logs", seed.get("logs").deepCopy());
            states.put(key, st);
        }
        return st;
    }

    /** Runs h with the user's state locked; answers 401 when the token is refused. */
    interface UserHandler { void handle(JsonObject user, JsonObject st) throws IOException; }

    void withUser(Exchange ex, UserHandler h) throws IOException {
        JsonObject user = ex.user();
        if (user == null) {
            ex.json(401, answer(false, message("لطفا دوباره وارد شوید")));
            return;
        }
        synchronized (this) {
            h.handle(user, state(user));
        }
    }

    static JsonObject find(JsonObject st, String id) {
        for (JsonElement e : st.getAsJsonArray("submissions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject expert(int id) {
        for (JsonElement e : seed.getAsJsonArray("experts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    String avatar() {
        return s.baseUrl() + "/img/avatar.png";
    }

    static int pendingBids(JsonObject sub) {
        int n = 0;
        for (JsonElement b : sub.getAsJsonArray("bids")) {
            if (b.getAsJsonObject().get("status").getAsInt() == 0) n++;
        }
        return n;
    }

    static int status(JsonObject sub) {
        return sub.get("status").getAsInt();
    }

    /** Jalali (Persian) date of a Gregorian one. */
    static int[] toJalali(int gy, int gm, int gd) {
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + sum[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) return new int[]{jy, 1 + days / 31, 1 + days % 31};
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    static String jalali(int gy, int gm, int gd) {
        int[] j = toJalali(gy, gm, gd);
        return String.format("%d/%02d/%02d", j[0], j[1], j[2]);
    }

    static String today() {
        LocalDateTime n = LocalDateTime.now();
        return jalali(n.getYear(), n.getMonthValue(), n.getDayOfMonth());
    }

    static String nowTime() {
        LocalDateTime n = LocalDateTime.now();
        return String.format("%02d:%02d", n.getHour(), n.getMinute());
    }

    /** Service title and its sub-category title from the catalogue served at start. */
    String[] service(int id) {
        JsonArray cats;
        try {
            cats = s.store.load(CATALOGUE).getAsJsonArray();
        } catch (RuntimeException e) {
            cats = new JsonArray();
        }
        for (JsonElement c : cats) {
            for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("sub_category_services")) {
                for (JsonElement sv : sc.getAsJsonObject().getAsJsonArray("services_form")) {
                    if (sv.getAsJsonObject().get("id").getAsInt() == id) {
                        return new String[]{sv.getAsJsonObject().get("title").getAsString(),
                                sc.getAsJsonObject().get("title").getAsString()};
                    }
                }
            }
        }
        return new String[]{"خدمت " + id, ""};
    }

    static final String CATALOGUE = "categories.json";

    // ---- forms ----

    void getForm(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonElement form = forms.get(ex.match.group(1));
            if (form == null) {
                ex.json(200, answer(false, message("فرم یافت نشد")));
                return;
            }
            JsonObject data = form.getAsJsonObject().deepCopy();
            LocalDateTime n = LocalDateTime.now();
            data.addProperty("current_date", String.format("%d-%02d-%02d", n.getYear(), n.getMonthValue(), n.getDayOfMonth()));
            data.addProperty("current_time", nowTime());
            ex.json(200, answer(true, new JsonPrimitive(stringData(data))));
        });
    }

    /** form_data (shape checked by answers()) -> a new request for the user; data {"trackingCode": id}. */
    void submitForm(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonElement form = forms.get(ex.match.group(1));
            JsonObject formData = null;
            Map<String, String> answers = null;
            try {
                formData = JsonParser.parseString(ex.param("form_data")).getAsJsonObject();
                answers = answers(form.getAsJsonObject(), ex.match.group(1), formData);
            } catch (RuntimeException re) {
                answers = null;
            }
            if (answers == null) {
                ex.json(200, answer(false, message("اطلاعات فرم نامعتبر است")));
                return;
            }
            String date = "", address = "";
            StringBuilder times = new StringBuilder();
            for (JsonElement q : form.getAsJsonObject().getAsJsonArray("questions")) {
                boolean group = false, chosen = false;
                for (JsonElement fe : q.getAsJsonObject().getAsJsonArray("fields")) {
                    JsonObject f = fe.getAsJsonObject();
                    int type = f.get("field_type_id").getAsInt();
                    String v = answers.getOrDefault(f.get("id").getAsString(), "");
                    if (type == 5 || type == 13) {
                        group = true;
                        if (v.equals("true")) {
                            chosen = true;
                            if (type == 13) times.append(times.length() > 0 ? "، " : "").append(f.get("content").getAsString());
                        }
                    } else if (type != 4 && type != 15 && v.trim().isEmpty()) {
                        ex.json(200, answer(false, message(f.get("content").getAsString() + " نمی تواند خالی باشد")));
                        return;
                    }
                    if (type == 12) {
                        String[] d = v.split("/");
                        date = jalali(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
                    }
                    if (type == 14) {
                        JsonObject place = JsonParser.parseString(v).getAsJsonObject();
                        address = place.get("title").getAsString() + " : " + place.get("details").getAsString();
                    }
                }
                if (group && !chosen) {
                    ex.json(200, answer(false, message(q.getAsJsonObject().get("content").getAsString() + " انتخاب نشده است")));
                    return;
                }
            }
            JsonArray subs = st.getAsJsonArray("submissions");
            int id = 0;
            for (JsonElement x : subs) id = Math.max(id, x.getAsJsonObject().get("id").getAsInt());
            id++;
            JsonArray services = new JsonArray();
            String category = "";
            for (JsonElement sid : formData.getAsJsonArray("services")) {
                String[] sv = service(sid.getAsInt());
                JsonObject o = new JsonObject();
                o.addProperty("id", sid.getAsInt());
                o.addProperty("title", sv[0]);
                services.add(o);
                if (category.isEmpty()) category = sv[1];
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("id", id);
            sub.addProperty("status", 1);
            sub.addProperty("category_title", category);
            sub.add("services", services);
            sub.addProperty("address", address);
            sub.addProperty("service_date", date + (times.length() > 0 ? " " + times : ""));
            sub.addProperty("creation_date", today());
            sub.addProperty("creation_time", nowTime());
            sub.addProperty("amount", 0);
            sub.addProperty("discount", 0);
            sub.addProperty("paid", false);
            sub.addProperty("change_amount", false);
            sub.addProperty("expert", 0);
            sub.add("bids", new JsonArray());
            sub.addProperty("review", false);
            sub.add("answers", formData.get("answers"));
            subs.add(sub);
            JsonObject data = new JsonObject();
            data.addProperty("trackingCode", id);
            ex.json(200, answer(true, new JsonPrimitive(stringData(data))));
        });
    }

    /** Field answers by field id when form_data is exactly
     *  {"form_id":"<id>","answers":[{"question_id":"<q>","fields":[{"field_id":"<f>","answer":"<text>"}]}],"services":[<ids>]}
     *  with the form's own questions and fields and at least one service; otherwise null. */
    static Map<String, String> answers(JsonObject form, String formId, JsonObject data) {
        if (!keys(data, "form_id", "answers", "services") || !isString(data.get("form_id"))
                || !data.get("form_id").getAsString().equals(formId) || data.getAsJsonArray("services").size() == 0) {
            return null;
        }
        for (JsonElement sid : data.getAsJsonArray("services")) {
            if (!sid.isJsonPrimitive() || !sid.getAsJsonPrimitive().isNumber()) return null;
        }
        Map<String, JsonObject> questions = new HashMap<>();
        for (JsonElement q : form.getAsJsonArray("questions")) {
            questions.put(q.getAsJsonObject().get("id").getAsString(), q.getAsJsonObject());
        }
        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : data.getAsJsonArray("answers")) {
            JsonObject ao = a.getAsJsonObject();
            if (!keys(ao, "question_id", "fields") || !isString(ao.get("question_id"))) return null;
            JsonObject q = questions.get(ao.get("question_id").getAsString());
            if (q == null) return null;
            for (JsonElement f : ao.getAsJsonArray("fields")) {
                JsonObject fo = f.getAsJsonObject();
                if (!keys(fo, "field_id", "answer") || !isString(fo.get("field_id")) || !isString(fo.get("answer"))) return null;
                boolean known = false;
                for (JsonElement qf : q.getAsJsonArray("fields")) {
                    known |= qf.getAsJsonObject().get("id").getAsString().equals(fo.get("field_id").getAsString());
                }
                if (!known) return null;
                answers.put(fo.get("field_id").getAsString(), fo.get("answer").getAsString());
            }
        }
        return answers;
    }

    static boolean keys(JsonObject o, String... names) {
        return o.size() == names.length && java.util.Arrays.stream(names).allMatch(o::has);
    }

    static boolean isString(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString();
    }

    // ---- requests ----

    void list(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            int page = 1;
            try {
                page = Integer.parseInt(ex.param("page"));
            } catch (RuntimeException ignored) {
            }
            JsonArray subs = st.getAsJsonArray("submissions");
            JsonArray rows = new JsonArray();
            for (int i = subs.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE && page > 0; i--, n++) {
                JsonObject sub = subs.get(i).getAsJsonObject();
                JsonObject r = new JsonObject();
                r.addProperty("submission_id", sub.get("id").getAsInt());
                r.addProperty("category_title", sub.get("category_title").getAsString());
                r.addProperty("bids_count", pendingBids(sub));
                r.addProperty("service_date", sub.get("service_date").getAsString());
                r.addProperty("creation_time", sub.get("creation_time").getAsString());
                r.addProperty("creation_date", sub.get("creation_date").getAsString());
                r.addProperty("status_title", STATUS_TITLES[status(sub)]);
                r.addProperty("status_color", STATUS_COLORS[status(sub)]);
                rows.add(r);
            }
            JsonObject data = new JsonObject();
            data.add("data", rows);
            ex.json(200, answer(true, new JsonPrimitive(stringData(data))));
        });
    }

    JsonObject expertOf(int id, boolean fullName) {
        JsonObject x = expert(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        if (fullName) {
            o.addProperty("full_name", x.get("first_name").getAsString() + " " + x.get("last_name").getAsString());
        } else {
            o.addProperty("first_name", x.get("first_name").getAsString());
            o.addProperty("last_name", x.get("last_name").getAsString());
        }
        o.addProperty("mobile_number", x.get("mobile_number").getAsString());
        o.addProperty("avatar", avatar());
        return o;
    }

    void details(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, ex.match.group(1));
            if (sub == null) {
                ex.json(200, answer(false, message("درخواست یافت نشد")));
                return;
            }
            int status = status(sub);
            int amount = sub.get("amount").getAsInt();
            int discount = sub.get("discount").getAsInt();
            boolean paid = sub.get("paid").getAsBoolean();
            JsonObject d = new JsonObject();
            d.addProperty("id", sub.get("id").getAsString());
            d.addProperty("review", sub.get("review").getAsBoolean());
            d.addProperty("amount", amount);
            d.addProperty("total_amount_of_discount", discount);
            d.addProperty("payable_amount", amount - discount);
            d.add("services", sub.get("services"));
            d.addProperty("category_title", sub.get("category_title").getAsString());
            d.addProperty("status_title", STATUS_TITLES[status]);
            d.addProperty("status_color", STATUS_COLORS[status]);
            d.addProperty("address", sub.get("address").getAsString());
            d.addProperty("creation_date", sub.get("creation_date").getAsString());
            d.addProperty("creation_time", sub.get("creation_time").getAsString());
            d.addProperty("service_date", sub.get("service_date").getAsString());
            JsonArray experts = new JsonArray();
            if (sub.get("expert").getAsInt() != 0) experts.add(expertOf(sub.get("expert").getAsInt(), true));
            d.add("user_expert", experts);
            JsonArray bids = new JsonArray();
            for (JsonElement be : sub.getAsJsonArray("bids")) {
                JsonObject b = be.getAsJsonObject();
                if (b.get("status").getAsInt() != 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", b.get("id").getAsInt());
                o.addProperty("amount", b.get("amount").getAsInt());
                o.addProperty("description", b.get("description").getAsString());
                o.add("user_expert", expertOf(b.get("expert").getAsInt(), false));
                o.addProperty("status", 0);
                o.addProperty("created_at", b.get("created_at").getAsString());
                bids.add(o);
            }
            d.add("bids", bids);
            d.addProperty("btn_call_expert", status == 1);
            d.addProperty("change_amount", sub.get("change_amount").getAsBoolean() && !paid);
            d.addProperty("btn_cancel_active", status == 1 || status == 2 || status == 5);
            d.addProperty("btn_payment_active", (status == 2 || status == 3) && !paid);
            d.addProperty("btn_support_active", status != 4);
            JsonObject reNew = new JsonObject();
            JsonObject r = sub.getAsJsonObject("re_new");
            reNew.addProperty("active", status == 5 && r != null);
            reNew.addProperty("title", r != null ? r.get("title").getAsString() : "");
            reNew.addProperty("content", r != null ? r.get("content").getAsString() : "");
            reNew.addProperty("bid_id", r != null ? r.get("bid_id").getAsString() : "");
            d.add("re_new", reNew);
            ex.json(200, answer(true, new JsonPrimitive(stringData(d))));
        });
    }

    void cancel(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, ex.match.group(1));
            if (sub == null || !(status(sub) == 1 || status(sub) == 2 || status(sub) == 5)) {
                ex.json(200, answer(false, message("امکان لغو این درخواست وجود ندارد")));
                return;
            }
            sub.addProperty("status", 4);
            for (JsonElement b : sub.getAsJsonArray("bids")) {
                if (b.getAsJsonObject().get("status").getAsInt() == 0) b.getAsJsonObject().addProperty("status", 2);
            }
            ex.json(200, answer(true, message("درخواست با موفقیت لغو شد")));
        });
    }

    void acceptRenew(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, ex.match.group(1));
            if (sub == null || status(sub) != 5) {
                ex.json(200, answer(false, message("امکان تمدید این درخواست وجود ندارد")));
                return;
            }
            sub.addProperty("status", 1);
            ex.json(200, answer(true, message("درخواست تمدید شد")));
        });
    }

    void acceptBid(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, String.valueOf(ex.param("submission_id")));
            JsonObject bid = null;
            if (sub != null && status(sub) == 1) {
                for (JsonElement b : sub.getAsJsonArray("bids")) {
                    JsonObject bo = b.getAsJsonObject();
                    if (bo.get("id").getAsString().equals(ex.param("bid_id")) && bo.get("status").getAsInt() == 0) bid = bo;
                }
            }
            if (bid == null) {
                ex.json(200, answer(false, message("این پیشنهاد قابل پذیرش نیست")));
                return;
            }
            for (JsonElement b : sub.getAsJsonArray("bids")) {
                b.getAsJsonObject().addProperty("status", b == bid ? 1 : 2);
            }
            sub.addProperty("status", 2);
            sub.addProperty("expert", bid.get("expert").getAsInt());
            sub.addProperty("amount", bid.get("amount").getAsInt());
            sub.addProperty("discount", 0);
            JsonObject x = expert(bid.get("expert").getAsInt());
            ex.json(200, answer(true, message(x.get("first_name").getAsString() + " " + x.get("last_name").getAsString()
                    + " برای انجام درخواست شما انتخاب شد")));
        });
    }

    void review(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, String.valueOf(ex.param("submission_id")));
            if (sub == null || status(sub) != 3) {
                ex.json(200, answer(false, message("امکان ثبت نظر برای این درخواست وجود ندارد")));
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("rate", ex.param("rate"));
            r.addProperty("comment", ex.param("comment"));
            sub.add("rating", r);
            sub.addProperty("review", false);
            ex.json(200, answer(true, message("نظر شما با موفقیت ثبت شد")));
        });
    }

    // ---- payments ----

    /** Discount in rials of a code on an amount, or -1 when the code is unknown. */
    int discountOf(String code, int amount) {
        for (JsonElement d : discounts) {
            JsonObject o = d.getAsJsonObject();
            if (o.get("code").getAsString().equalsIgnoreCase(code.trim())) {
                int off = o.has("percent") ? amount * o.get("percent").getAsInt() / 100 : o.get("amount").getAsInt();
                return Math.min(off, amount);
            }
        }
        return -1;
    }

    void discountValid(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, String.valueOf(ex.param("submission_id")));
            String code = ex.param("discount_code") == null ? "" : ex.param("discount_code");
            if (sub == null || sub.get("amount").getAsInt() == 0) {
                ex.json(200, answer(false, message("مبلغ این درخواست هنوز تعیین نشده است")));
                return;
            }
            int amount = sub.get("amount").getAsInt();
            int off = discountOf(code, amount);
            if (off < 0) {
                ex.json(200, answer(false, message("کد تخفیف وارد شده معتبر نیست")));
                return;
            }
            JsonObject d = message("کد تخفیف اعمال شد");
            d.addProperty("payable_amount", amount - off);
            ex.json(200, answer(true, d));
        });
    }

    void setAmount(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, String.valueOf(ex.param("submission_id")));
            int amount;
            try {
                amount = Integer.parseInt(ex.param("amount"));
            } catch (RuntimeException re) {
                amount = 0;
            }
            if (sub == null || !sub.get("change_amount").getAsBoolean() || sub.get("paid").getAsBoolean()) {
                ex.json(200, answer(false, message("امکان تغییر مبلغ این درخواست وجود ندارد")));
                return;
            }
            if (amount <= 0) {
                ex.json(200, answer(false, message("مبلغ وارد شده معتبر نیست")));
                return;
            }
            sub.addProperty("amount", amount);
            sub.addProperty("discount", 0);
            ex.json(200, answer(true, message("مبلغ درخواست ثبت شد")));
        });
    }

    JsonObject log(JsonObject st, String description, String method, int amount) {
        JsonArray logs = st.getAsJsonArray("logs");
        int id = 0;
        for (JsonElement l : logs) id = Math.max(id, l.getAsJsonObject().get("id").getAsInt());
        JsonObject l = new JsonObject();
        l.addProperty("id", id + 1);
        l.addProperty("description", description);
        l.addProperty("payment_method", method);
        l.addProperty("ref_id", nextRef++);
        l.addProperty("amount", amount);
        l.addProperty("created", today() + " " + nowTime());
        logs.add(l);
        return l;
    }

    static JsonObject payResult(boolean status, String message, String url) {
        JsonObject d = message(message);
        d.addProperty("status", status);
        d.addProperty("paymentGateUrl", url);
        return d;
    }

    String gateway() {
        return s.baseUrl() + "/api/app/v2/gateway/" + (nextRef++);
    }

    void pay(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonObject sub = find(st, String.valueOf(ex.param("submission_id")));
            if (sub == null || sub.get("paid").getAsBoolean() || !(status(sub) == 2 || status(sub) == 3)) {
                ex.json(200, answer(true, payResult(false, "امکان پرداخت این درخواست وجود ندارد", "")));
                return;
            }
            int amount = sub.get("amount").getAsInt();
            if (amount <= 0) {
                ex.json(200, answer(true, payResult(false, "مبلغ این درخواست هنوز تعیین نشده است", "")));
                return;
            }
            String code = ex.param("discount_code") == null ? "" : ex.param("discount_code");
            // as the app's payment dialog: a code lowers online and wallet payments, not cash
            int off = code.isEmpty() || "1".equals(ex.param("payment_method")) ? 0 : discountOf(code, amount);
            if (off < 0) {
                ex.json(200, answer(true, payResult(false, "کد تخفیف وارد شده معتبر نیست", "")));
                return;
            }
            int price = amount - off;
            String method = String.valueOf(ex.param("payment_method"));
            String title = "پرداخت سفارش " + sub.get("id").getAsString();
            if (method.equals("2")) {
                ex.json(200, answer(true, payResult(true, "در حال انتقال به درگاه پرداخت", gateway())));
                return;
            }
            if (method.equals("3")) {
                int balance = user.get("total_balance").getAsInt();
                if (balance < price) {
                    ex.json(200, answer(true, payResult(false, "موجودی کیف پول شما کافی نیست", "")));
                    return;
                }
                user.addProperty("total_balance", balance - price);
                log(st, title, "کیف پول", -price);
            } else if (method.equals("1")) {
                log(st, title, "نقدی", -price);
            } else {
                ex.json(200, answer(true, payResult(false, "روش پرداخت نامعتبر است", "")));
                return;
            }
            sub.addProperty("paid", true);
            sub.addProperty("discount", off);
            ex.json(200, answer(true, payResult(true, method.equals("3")
                    ? "پرداخت از کیف پول با موفقیت انجام شد" : "پرداخت نقدی ثبت شد", "")));
        });
    }

    void logs(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            JsonArray rows = new JsonArray();
            JsonArray logs = st.getAsJsonArray("logs");
            for (int i = logs.size() - 1; i >= 0; i--) rows.add(logs.get(i));
            ex.json(200, answer(true, rows));
        });
    }

    void recharge(Exchange ex) throws IOException {
        withUser(ex, (user, st) -> {
            int amount;
            try {
                amount = Integer.parseInt(ex.param("charge_amount"));
            } catch (RuntimeException re) {
                amount = 0;
            }
            if (amount <= 0) {
                ex.json(200, answer(true, payResult(false, "مبلغ وارد شده معتبر نیست", "")));
                return;
            }
            ex.json(200, answer(true, payResult(true, "", gateway())));
        });
    }
}
