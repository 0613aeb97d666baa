// Tracking-server stand-in: one request's parameters, merged from the query string, a form body
// and a JSON body, plus the user its API hash belongs to.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** Every value of each parameter, in the order sent. */
    final Map<String, List<String>> params = new LinkedHashMap<>();
    /** "http://host:port/" as the client addressed this server, for absolute URLs. */
    String root;
    JsonObject user;

    static Req parse(HttpExchange ex, Store store) throws IOException, ApiError {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.root = "http://" + (host != null ? host : "127.0.0.1") + "/";
        req.addForm(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isBlank()) {
            JsonElement json;
            try {
                json = new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new ApiError(400, "The request body is not valid JSON.");
            }
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (v.isJsonNull()) continue;
                    req.add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            req.addForm(body);
        }
        return req;
    }

    private void addForm(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            add(key, value);
        }
    }

    void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    /** The last value sent under key, or null. */
    String param(String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(values.size() - 1);
    }

    String param(String key, String fallback) {
        String v = param(key);
        return v == null ? fallback : v;
    }

    /** A required, non-blank parameter; a 422 answer names it when it is missing. */
    String required(String key) throws ApiError {
        String v = param(key);
        if (v == null || v.isBlank()) throw ApiError.invalid(key, "The " + key.replace('_', ' ') + " field is required.");
        return v;
    }

    int intParam(String key, int fallback) throws ApiError {
        String v = param(key);
        if (v == null || v.isBlank()) return fallback;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid(key, "The " + key.replace('_', ' ') + " must be a number.");
        }
    }

    int requiredInt(String key) throws ApiError {
        required(key);
        return intParam(key, 0);
    }

    /** Values sent as key[] (or key) repeated. */
    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        if (params.containsKey(key + "[]")) out.addAll(params.get(key + "[]"));
        if (params.containsKey(key)) out.addAll(params.get(key));
        return out;
    }

    int userId() {
        return user.get("id").getAsInt();
    }
}
