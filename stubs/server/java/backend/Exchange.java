// Stand-in backend: one HTTP request to the stand-in server and its answer.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class Exchange {
    public String method, path;
    public Matcher match;
    final HttpExchange hx;
    final Store store;
    final Map<String, String> params = new HashMap<>();
    int status;

    Exchange(HttpExchange hx, Store store) throws IOException {
        this.hx = hx;
        this.store = store;
        method = hx.getRequestMethod();
        path = hx.getRequestURI().getPath();
        String t = new String(hx.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (t.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(t).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            form(t);
        }
        form(hx.getRequestURI().getRawQuery());
    }

    private void form(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return hx.getRequestHeaders().getFirst(name);
    }

    public JsonObject user() {
        String a = header("Authorization");
        return a != null && a.startsWith("Bearer ") ? store.userByToken(a.substring(7).trim()) : null;
    }

    public void json(int status, JsonElement body) throws IOException {
        bytes(status, "application/json; charset=utf-8", BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public void html(int status, String html) throws IOException {
        bytes(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public void bytes(int status, String contentType, byte[] body) throws IOException {
        this.status = status;
        hx.getResponseHeaders().set("Content-Type", contentType);
        hx.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = hx.getResponseBody()) {
            out.write(body);
        }
    }
}
