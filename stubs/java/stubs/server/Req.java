// Stands in for the web framework of the app's web services: one HTTP exchange with its decoded
// query, headers and body, and the replies (JSON, HTML, PNG, and the error shapes the app reads).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Req {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final HttpExchange exchange;
    final int port;
    final String method;
    final String path;
    final String rawQuery;
    final Map<String, String> query = new LinkedHashMap<String, String>();
    final String body;
    private boolean sent;

    Req(HttpExchange exchange, int port) throws IOException {
        this.exchange = exchange;
        this.port = port;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        this.rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.put(k, v);
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        this.body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Path segments after decoding, e.g. /lookbook/dresses/x -> [lookbook, dresses, x]. */
    String[] segments() {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        if (p.isEmpty()) {
            return new String[0];
        }
        String[] parts = p.split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = decode(parts[i]);
        }
        return parts;
    }

    String q(String key) {
        String v = query.get(key);
        return v == null ? "" : v;
    }

    int qInt(String key, int def) {
        try {
            return Integer.parseInt(q(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double qDouble(String key, double def) {
        try {
            // Locale-formatted %f may carry a comma decimal separator.
            return Double.parseDouble(q(key).trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? null : v.trim();
    }

    /** The body as a JSON object, or null if it is not one. */
    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    boolean sent() {
        return sent;
    }

    void send(int code, String contentType, byte[] bytes) throws IOException {
        sent = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (code == 204 || bytes == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();
    }

    void json(int code, JsonElement json) throws IOException {
        send(code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    void ok(JsonElement json) throws IOException {
        json(200, json);
    }

    void html(int code, String html) throws IOException {
        send(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The error shape both stacks read: {"errors":[{"field","detail","message"}]}. The membership
     * parser shows "field detail" (or just detail when field is empty); the LB stack shows message.
     */
    void error(int code, String field, String detail) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("field", field);
        e.addProperty("detail", detail);
        e.addProperty("message", field.isEmpty() ? detail : field + " " + detail);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        json(code, out);
    }

    void notFound() throws IOException {
        error(404, "", "Not found: " + method + " " + path);
    }
}
