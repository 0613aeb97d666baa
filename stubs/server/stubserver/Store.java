// Tracking-server stand-in: the in-memory store, seeded from stubs/server/data.json. Tables are
// lists of JSON objects with an "id"; positions and events carry "min_ago" in the file, turned
// into absolute times ("ts", seconds) when the store is loaded.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Holds the loaded JSON as named lists of row objects and, for each list, the next id to hand out:
 * one above the largest id seen at load, so a list of rows 3 and 7 next gives 8. Rows with min_ago
 * get ts set to now minus that many minutes. Lookups scan lists in order, and the field helpers
 * read a missing or null field as 0 or an empty string. A login maps the SHA-256 of the user's
 * hash_source plus 16 random bytes to the user id, kept only in memory.
 */
public class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();
    /** Reference lists that are not owned by a user (timezones, units, icon catalogues...). */
    final JsonObject options;
    /** API hash -> user id, one entry per login. */
    private final Map<String, Integer> sessions = new HashMap<>();
    /** Uploaded images (checklist photos, signatures) by their path under /images/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static Path defaultDataFile() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return Paths.get(prop);
        Path p = Paths.get("stubs/server/data.json");
        return Files.exists(p) ? p : Paths.get("data.json");
    }

    public static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    Store(JsonObject data) {
        long now = now();
        options = data.has("options") ? data.getAsJsonObject("options") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            int max = 0;
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                JsonObject row = el.getAsJsonObject();
                if (row.has("min_ago")) row.addProperty("ts", now - row.get("min_ago").getAsLong() * 60);
                if (row.has("id")) max = Math.max(max, row.get("id").getAsInt());
                rows.add(row);
            }
            tables.put(e.getKey(), rows);
            nextIds.put(e.getKey(), max + 1);
        }
    }

    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String time(long ts) {
        return TIME.format(Instant.ofEpochSecond(ts));
    }

    static String nowText() {
        return time(now());
    }

    // Tables

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(name)) if (test.test(row)) out.add(row);
        return out;
    }

    /** Rows of a table owned by the user (user_id). */
    List<JsonObject> owned(String name, int userId) {
        return where(name, r -> intOf(r, "user_id") == userId);
    }

    JsonObject find(String name, int id) {
        for (JsonObject row : table(name)) if (intOf(row, "id") == id) return row;
        return null;
    }

    /** A row of the user's own, or a 404 answer. */
    JsonObject ownedRow(String name, int id, int userId, String what) throws ApiError {
        JsonObject row = find(name, id);
        if (row == null || intOf(row, "user_id") != userId) throw ApiError.notFound(what);
        return row;
    }

    JsonObject insert(String name, JsonObject row) {
        int id = nextIds.getOrDefault(name, 1);
        nextIds.put(name, id + 1);
        row.addProperty("id", id);
        if (!row.has("created_at")) row.addProperty("created_at", nowText());
        row.addProperty("updated_at", nowText());
        table(name).add(row);
        return row;
    }

    void remove(String name, JsonObject row) {
        table(name).remove(row);
    }

    // Sessions

    /** A fresh random API hash for the user, valid until the server stops. */
    String newSession(JsonObject user) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        String hash;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(user.get("hash_source").getAsString().getBytes(StandardCharsets.UTF_8));
            md.update(salt);
            hash = String.format("%064x", new BigInteger(1, md.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        sessions.put(hash, intOf(user, "id"));
        return hash;
    }

    JsonObject userByHash(String hash) {
        Integer id = hash == null ? null : sessions.get(hash);
        return id == null ? null : find("users", id);
    }

    // Field helpers

    static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return (int) e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static double doubleOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonArray arrayOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
