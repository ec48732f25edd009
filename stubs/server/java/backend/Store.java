// Stand-in for the backend's database: users, tokens and sign-in codes in memory, seeded from data/*.json.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class Store {
    final File dir;
    final String base;
    final Map<String, JsonObject> users = new HashMap<>();     // by phone
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();         // phone -> pending sign-in code
    public final Map<String, Object> extra = new HashMap<>();
    int nextId = 1;

    Store(File dir, String base) {
        this.dir = dir;
        this.base = base;
        JsonObject seed = load("users.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("mobile_number").getAsString(), u);
            nextId = Math.max(nextId, u.get("id").getAsInt() + 1);
        }
    }

    /** Parses data/<file>; "{base}" in it becomes this server's base URL. */
    public JsonElement load(String file) {
        try {
            String text = new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", base));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public JsonObject userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public JsonObject userByPhone(String phone) {
        JsonObject u = users.get(phone);
        if (u == null) {
            u = load("users.json").getAsJsonObject().getAsJsonObject("new_user");
            int id = nextId++;
            String now = now();
            u.addProperty("id", id);
            u.addProperty("mobile_number", phone);
            u.addProperty("created_at", now);
            u.addProperty("updated_at", now);
            u.addProperty("last_login_date", now);
            u.addProperty("share_invite_link", base + "/invite/" + id);
            users.put(phone, u);
        }
        return u;
    }

    /** The latest sign-in code sent to the number (tests read it as the user reads the SMS). */
    public String code(String phone) {
        return codes.get(phone);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }
}
