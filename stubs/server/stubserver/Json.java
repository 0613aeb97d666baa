// Tracking-server stand-in: helpers to build JSON answers (status envelopes, pages of a list).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.Function;

final class Json {

    private Json() {
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    static JsonObject okId(int id) {
        JsonObject o = ok();
        o.addProperty("id", id);
        return o;
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        if (value == null) o.add(key, JsonNull.INSTANCE);
        else if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, value.toString());
    }

    static <T> JsonArray array(Iterable<T> rows, Function<T, JsonElement> map) {
        JsonArray a = new JsonArray();
        for (T row : rows) a.add(map.apply(row));
        return a;
    }

    /**
     * One page of rows in the paginator shape {total, per_page, current_page, last_page,
     * next_page_url, prev_page_url, from, to, data, url}. With firstPage 0 the pages are numbered
     * from 0 and last_page is the index of the last one; otherwise from 1.
     */
    static <T> JsonObject page(List<T> rows, int page, int perPage, int firstPage, String url, Function<T, JsonElement> map) {
        int total = rows.size();
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        int index = Math.max(0, page - firstPage);
        int from = Math.min(total, index * perPage);
        int to = Math.min(total, from + perPage);
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("per_page", perPage);
        o.addProperty("current_page", page);
        o.addProperty("last_page", pages - 1 + firstPage);
        if (index + 1 < pages) o.addProperty("next_page_url", url + "?page=" + (page + 1));
        if (index > 0) o.addProperty("prev_page_url", url + "?page=" + (page - 1));
        o.addProperty("from", from < to ? from + 1 : 0);
        o.addProperty("to", to);
        o.add("data", array(rows.subList(from, to), map));
        o.addProperty("url", url);
        return o;
    }
}
