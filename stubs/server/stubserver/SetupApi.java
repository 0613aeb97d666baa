// Tracking-server stand-in: the user's settings (units, timezone, week start, SMS gateway, DST,
// device groups) and the setup lists: drivers, custom events, GPRS and SMS templates (paged).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class SetupApi {

    static final String[] GATEWAY_FIELDS = {"request_method", "encoding", "authentication", "username", "password",
            "auth_id", "auth_token", "senders_phone", "customHeaders"};
    static final String[] DST_FIELDS = {"date_from", "date_to", "month_from", "month_to", "week_pos_from", "week_pos_to",
            "week_day_from", "week_day_to", "time_from", "time_to"};

    private SetupApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.route("edit_setup_data", req -> setupData(store, req));
        server.route("edit_setup", req -> {
            save(store, req);
            return Json.ok();
        });
        server.route("get_user_drivers", req -> paged(store, req, "drivers", "drivers", "get_user_drivers", d -> driver(store, d)));
        server.route("get_custom_events", req -> paged(store, req, "custom_events", "events", "get_custom_events", e -> e));
        server.route("get_user_gprs_templates", req -> paged(store, req, "gprs_templates", "user_gprs_templates", "get_user_gprs_templates", t -> t));
        server.route("get_user_sms_templates", req -> paged(store, req, "sms_templates", "user_sms_templates", "get_user_sms_templates", t -> t));
    }

    /** {status, items: {key: page}} of the user's rows of a table, 1-based pages of 10. */
    private static JsonObject paged(Store store, Req req, String table, String key, String route,
                                    java.util.function.Function<JsonObject, JsonElement> map) throws ApiError {
        JsonObject o = Json.ok();
        o.add("items", Json.obj(key, Json.page(store.owned(table, req.userId()), req.intParam("page", 1), 10, 1,
                req.root + "api/" + route, map)));
        return o;
    }

    private static JsonObject driver(Store store, JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonObject device = store.find("devices", Store.intOf(d, "device_id"));
        if (device != null) {
            o.add("device", Json.obj("id", device.get("id"), "user_id", device.get("user_id"), "name", Store.strOf(device, "name"),
                    "imei", Store.strOf(device, "imei"), "active", Store.intOf(device, "active"),
                    "icon_colors", DeviceApi.iconColors(device), "sim_number", Store.strOf(device, "sim_number"),
                    "plate_number", Store.strOf(device, "plate_number"), "tail_color", Store.strOf(device, "tail_color")));
        }
        return o;
    }

    static JsonObject setupData(Store store, Req req) {
        JsonObject u = req.user;
        JsonObject item = new JsonObject();
        for (String k : new String[]{"id", "active", "email", "lang", "unit_of_distance", "unit_of_capacity", "unit_of_altitude",
                "timezone_id", "sms_gateway", "sms_gateway_url", "week_start_day", "created_at", "loged_at"}) {
            if (u.has(k)) item.add(k, u.get(k));
        }
        item.addProperty("group_id", 2);
        item.addProperty("map_id", 1);
        item.addProperty("devices_limit", 0);
        item.addProperty("subscription_expiration", "0000-00-00 00:00:00");
        item.addProperty("updated_at", Store.strOf(u, "updated_at"));
        item.addProperty("open_geofence_groups", "[]");
        item.addProperty("open_device_groups", "[]");
        item.addProperty("sms_gateway_app_date", "0000-00-00 00:00:00");
        item.addProperty("top_toolbar_open", 1);
        item.add("sms_gateway_params", u.has("sms_gateway_params") ? u.get("sms_gateway_params") : new JsonObject());
        JsonObject o = Json.ok();
        o.add("item", item);
        for (String k : new String[]{"timezones", "units_of_distance", "units_of_capacity", "units_of_altitude",
                "request_method_select", "encoding_select", "authentication_select", "dst_types", "months", "weekdays",
                "week_pos", "dst_countries", "week_start_days"}) {
            o.add(k, Store.arrayOf(store.options, k));
        }
        o.add("groups", Json.array(store.owned("groups", req.userId()), g -> Json.obj("id", g.get("id"), "title", Store.strOf(g, "title"))));
        o.addProperty("sms_queue_count", store.owned("sms_queue", req.userId()).size());
        JsonObject dst = u.has("user_dst") ? u.getAsJsonObject("user_dst").deepCopy() : new JsonObject();
        dst.addProperty("user_id", Store.strOf(u, "id"));
        o.add("user_dst", dst);
        return o;
    }

    private static boolean inOptions(Store store, String list, String id) {
        for (JsonElement e : Store.arrayOf(store.options, list)) if (Store.strOf(e.getAsJsonObject(), "id").equals(id)) return true;
        return false;
    }

    static void save(Store store, Req req) throws ApiError {
        JsonObject u = req.user;
        for (String k : new String[]{"unit_of_distance", "unit_of_capacity", "unit_of_altitude"}) {
            String v = req.param(k);
            if (v == null || v.isEmpty()) continue;
            if (!inOptions(store, "units_of_" + k.substring("unit_of_".length()), v)) throw ApiError.invalid(k, "The selected " + k.replace('_', ' ') + " is invalid.");
            u.addProperty(k, v);
        }
        int tz = req.intParam("timezone_id", 0);
        if (tz != 0) {
            if (!inOptions(store, "timezones", String.valueOf(tz))) throw ApiError.invalid("timezone_id", "The selected timezone is invalid.");
            u.addProperty("timezone_id", tz);
        }
        if (req.has("week_start_day")) u.addProperty("week_start_day", req.intParam("week_start_day", 1));
        if (req.has("sms_gateway")) u.addProperty("sms_gateway", req.intParam("sms_gateway", 0));
        if (req.has("sms_gateway_url")) u.addProperty("sms_gateway_url", req.param("sms_gateway_url"));
        JsonObject gateway = u.has("sms_gateway_params") ? u.getAsJsonObject("sms_gateway_params") : new JsonObject();
        for (String k : GATEWAY_FIELDS) if (req.has(k)) gateway.addProperty(k.equals("customHeaders") ? "custom_headers" : k, req.param(k));
        u.add("sms_gateway_params", gateway);
        JsonObject dst = u.has("user_dst") ? u.getAsJsonObject("user_dst") : new JsonObject();
        if (req.has("dst_type")) dst.addProperty("type", req.param("dst_type"));
        if (req.has("dst_country_id")) dst.addProperty("country_id", req.intParam("dst_country_id", 0));
        for (String k : DST_FIELDS) if (req.has(k)) dst.addProperty(k, req.param(k));
        u.add("user_dst", dst);
        if (req.has("groups") && !req.param("groups").isBlank()) saveGroups(store, req);
        u.addProperty("updated_at", Store.nowText());
    }

    /** The groups list replaces the user's device groups: listed ones are renamed or added, the rest removed. */
    private static void saveGroups(Store store, Req req) throws ApiError {
        JsonArray list;
        try {
            list = new JsonParser().parse(req.param("groups")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw ApiError.invalid("groups", "The groups must be a JSON list of {id, title}.");
        }
        List<Integer> kept = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject g = e.getAsJsonObject();
            String title = Store.strOf(g, "title");
            if (title.isBlank()) throw ApiError.invalid("groups", "Every group needs a title.");
            int id = Store.intOf(g, "id");
            JsonObject row = id == 0 ? null : store.ownedRow("groups", id, req.userId(), "Group");
            if (row == null) row = store.insert("groups", Json.obj("user_id", req.userId()));
            row.addProperty("title", title);
            kept.add(row.get("id").getAsInt());
        }
        for (JsonObject g : store.owned("groups", req.userId())) {
            int id = g.get("id").getAsInt();
            if (kept.contains(id)) continue;
            for (JsonObject d : store.owned("devices", req.userId())) if (Store.intOf(d, "group_id") == id) d.addProperty("group_id", 0);
            store.remove("groups", g);
        }
    }
}
