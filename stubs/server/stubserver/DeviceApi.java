// Tracking-server stand-in: devices, device groups, the live update of positions, the data of
// the add/edit-device form and the events list. A device's state (online, colour, stop
// duration, tail) is computed from its stored positions at the time of the call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class DeviceApi {

    /** A device whose last position is older than this is offline. */
    static final long OFFLINE_AFTER = 10 * 60;

    static final String[] TEXT_FIELDS = {"name", "imei", "expiration_date", "tail_color", "fuel_quantity", "fuel_price",
            "device_icons_type", "sim_number", "vin", "device_model", "plate_number", "registration_number",
            "object_owner", "additional_notes"};
    static final String[] NUMBER_FIELDS = {"group_id", "fuel_measurement_id", "icon_id", "timezone_id", "tail_length",
            "min_moving_speed", "min_fuel_fillings", "min_fuel_thefts"};
    static final String[] COLOR_STATES = {"moving", "stopped", "offline", "engine"};

    private DeviceApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.route("get_devices", req -> devices(store, req));
        server.route("get_devices_latest", req -> latest(store, req));
        server.route("edit_device_data", req -> editData(store, req));
        server.route("change_active_device", req -> {
            JsonObject d = store.ownedRow("devices", req.requiredInt("id"), req.userId(), "Device");
            d.addProperty("active", req.requiredInt("active") == 0 ? 0 : 1);
            return Json.ok();
        });
        server.route("add_device", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", req.userId());
            d.addProperty("active", 1);
            d.add("sensors", new JsonArray());
            applyFields(store, req, d);
            return Json.okId(store.insert("devices", d).get("id").getAsInt());
        });
        server.route("edit_device", req -> {
            JsonObject d = store.ownedRow("devices", req.requiredInt("device_id"), req.userId(), "Device");
            applyFields(store, req, d);
            d.addProperty("updated_at", Store.nowText());
            return Json.okId(d.get("id").getAsInt());
        });
        server.route("add_devices_group", req -> {
            JsonObject g = Json.obj("user_id", req.userId(), "title", req.required("title"));
            store.insert("groups", g);
            setMembers(store, req, g.get("id").getAsInt());
            return Json.okId(g.get("id").getAsInt());
        });
        server.route("edit_devices_group", req -> {
            JsonObject g = store.ownedRow("groups", req.requiredInt("id"), req.userId(), "Group");
            g.addProperty("title", req.required("title"));
            setMembers(store, req, g.get("id").getAsInt());
            return Json.okId(g.get("id").getAsInt());
        });
        server.route("get_events", req -> events(store, req));
    }

    // Devices list and live updates

    static JsonArray devices(Store store, Req req) {
        JsonArray groups = new JsonArray();
        List<JsonObject> mine = store.owned("devices", req.userId());
        List<JsonObject> ungrouped = new ArrayList<>();
        for (JsonObject d : mine) {
            int gid = Store.intOf(d, "group_id");
            if (gid == 0 || store.find("groups", gid) == null) ungrouped.add(d);
        }
        if (!ungrouped.isEmpty()) groups.add(group(store, req, 0, "Ungrouped", ungrouped));
        for (JsonObject g : store.owned("groups", req.userId())) {
            int gid = g.get("id").getAsInt();
            groups.add(group(store, req, gid, Store.strOf(g, "title"), store.where("devices",
                    d -> Store.intOf(d, "user_id") == req.userId() && Store.intOf(d, "group_id") == gid)));
        }
        return groups;
    }

    private static JsonObject group(Store store, Req req, int id, String title, List<JsonObject> devices) {
        return Json.obj("id", id, "title", title, "items", Json.array(devices, d -> device(store, req, d, false)));
    }

    /** Devices whose last position came after the given time (all of them for 0). */
    static JsonObject latest(Store store, Req req) throws ApiError {
        long since = req.intParam("time", 0);
        JsonArray items = new JsonArray();
        for (JsonObject d : store.owned("devices", req.userId())) {
            JsonObject last = lastPosition(store, d.get("id").getAsInt());
            if (since == 0 || (last != null && last.get("ts").getAsLong() > since)) items.add(device(store, req, d, true));
        }
        JsonArray events = new JsonArray();
        if (since > 0) {
            for (JsonObject e : store.owned("events", req.userId())) {
                if (e.get("ts").getAsLong() > since) events.add(Store.strOf(e, "message"));
            }
        }
        return Json.obj("items", items, "events", events, "time", Store.now(), "version", "1");
    }

    static List<JsonObject> positions(Store store, int deviceId) {
        List<JsonObject> list = store.where("positions", p -> Store.intOf(p, "device_id") == deviceId);
        list.sort(Comparator.comparingLong(p -> p.get("ts").getAsLong()));
        return list;
    }

    static JsonObject lastPosition(Store store, int deviceId) {
        List<JsonObject> list = positions(store, deviceId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** "online" (moving), "ack" (standing, connected) or "offline". */
    static String state(JsonObject last) {
        if (last == null || Store.now() - last.get("ts").getAsLong() > OFFLINE_AFTER) return "offline";
        return Store.intOf(last, "speed") > 0 ? "online" : "ack";
    }

    static String duration(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) return h + "h " + m + "min";
        if (m > 0) return m + "min " + s + "s";
        return s + "s";
    }

    /** Kilometres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject iconColors(JsonObject d) {
        JsonObject c = d.has("icon_colors") ? d.getAsJsonObject("icon_colors") : new JsonObject();
        JsonObject out = Json.obj("moving", "green", "stopped", "yellow", "offline", "red", "engine", "yellow");
        for (String k : COLOR_STATES) if (c.has(k)) out.add(k, c.get(k));
        return out;
    }

    /** The icon of the device from the catalogue, or the arrow when it has none. */
    static JsonObject icon(Store store, JsonObject d) {
        int iconId = Store.intOf(d, "icon_id");
        for (JsonElement e : Store.arrayOf(store.options, "device_icons")) {
            JsonObject i = e.getAsJsonObject();
            if (Store.intOf(i, "id") == iconId) return i;
        }
        return Json.obj("id", 0, "type", "arrow", "path", "images/arrow.png", "width", 25, "height", 33);
    }

    /**
     * A device as get_devices lists it; for the live update (asText) tail, sensors and services
     * are sent as JSON text and the driver as its name, the shape of that answer's items.
     */
    static JsonObject device(Store store, Req req, JsonObject d, boolean asText) {
        int id = d.get("id").getAsInt();
        List<JsonObject> positions = positions(store, id);
        JsonObject last = positions.isEmpty() ? null : positions.get(positions.size() - 1);
        String state = state(last);
        JsonObject colors = iconColors(d);
        long now = Store.now();
        boolean miles = "mi".equals(Store.strOf(req.user, "unit_of_distance"));

        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", Store.strOf(d, "name"));
        o.addProperty("online", state);
        o.addProperty("alarm", 0);
        long ts = last == null ? 0 : last.get("ts").getAsLong();
        o.addProperty("time", last == null ? "Not connected" : Store.time(ts));
        o.addProperty("timestamp", ts);
        o.addProperty("acktimestamp", state.equals("offline") ? 0 : ts);
        o.addProperty("lat", last == null ? 0 : Store.doubleOf(last, "lat"));
        o.addProperty("lng", last == null ? 0 : Store.doubleOf(last, "lng"));
        o.addProperty("course", last == null ? 0 : Store.intOf(last, "course"));
        int speed = last == null ? 0 : Store.intOf(last, "speed");
        o.addProperty("speed", miles ? (int) Math.round(speed / 1.609344) : speed);
        o.addProperty("altitude", last == null ? 0 : Store.intOf(last, "altitude"));
        JsonObject icon = icon(store, d);
        o.addProperty("icon_type", Store.strOf(icon, "type"));
        o.addProperty("icon_color", Store.strOf(colors, state.equals("online") ? "moving" : state.equals("ack") ? "stopped" : "offline"));
        o.add("icon_colors", colors);
        o.add("icon", Json.obj("path", Store.strOf(icon, "path"), "width", Store.intOf(icon, "width"), "height", Store.intOf(icon, "height")));
        o.addProperty("power", "-");
        o.addProperty("address", last == null ? "-" : Store.strOf(last, "address"));
        o.addProperty("protocol", Store.strOf(d, "protocol"));

        JsonObject driver = null;
        for (JsonObject dr : store.owned("drivers", Store.intOf(d, "user_id"))) if (Store.intOf(dr, "device_id") == id) driver = dr;
        JsonObject driverData = driver == null ? null : Json.obj("id", driver.get("id"), "name", Store.strOf(driver, "name"),
                "rfid", Store.strOf(driver, "rfid"), "phone", Store.strOf(driver, "phone"), "email", Store.strOf(driver, "email"),
                "description", Store.strOf(driver, "description"), "user_id", driver.get("user_id"), "device_id", id);
        if (driverData != null) o.add("driver_data", driverData);

        JsonArray sensors = Store.arrayOf(d, "sensors");
        JsonArray services = new JsonArray();
        for (JsonObject s : store.where("services", s -> Store.intOf(s, "device_id") == id)) {
            services.add(Json.obj("id", s.get("id"), "name", Store.strOf(s, "name"), "value", ServiceApi.describe(store, s)));
        }
        JsonArray tail = new JsonArray();
        int tailLength = d.has("tail_length") ? Store.intOf(d, "tail_length") : 5;
        for (JsonObject p : positions.subList(Math.max(0, positions.size() - tailLength), positions.size())) {
            tail.add(Json.obj("lat", Store.strOf(p, "lat"), "lng", Store.strOf(p, "lng")));
        }
        if (asText) {
            o.addProperty("driver", driver == null ? "-" : Store.strOf(driver, "name"));
            o.addProperty("sensors", sensors.toString());
            o.addProperty("services", services.toString());
            o.addProperty("tail", tail.toString());
        } else {
            o.add("sensors", sensors);
            o.add("services", services);
            o.add("tail", tail);
        }
        o.addProperty("distance_unit_hour", miles ? "mph" : "kph");
        o.addProperty("unit_of_distance", miles ? "mi" : "km");
        o.addProperty("unit_of_altitude", Store.strOf(req.user, "unit_of_altitude"));
        o.addProperty("unit_of_capacity", Store.strOf(req.user, "unit_of_capacity"));

        // the stop began at the first standing position after the last moving one
        long movedAt = 0, stoppedAt = positions.isEmpty() ? 0 : positions.get(0).get("ts").getAsLong();
        for (int i = 0; i < positions.size(); i++) {
            if (Store.intOf(positions.get(i), "speed") == 0) continue;
            movedAt = positions.get(i).get("ts").getAsLong();
            if (i + 1 < positions.size()) stoppedAt = positions.get(i + 1).get("ts").getAsLong();
        }
        o.addProperty("stop_duration", speed > 0 || last == null ? "0s" : duration(now - stoppedAt));
        o.addProperty("moved_timestamp", movedAt);
        o.addProperty("engine_status", speed > 0 && !state.equals("offline"));
        o.addProperty("detect_engine", Store.strOf(d, "detect_engine"));
        o.addProperty("engine_hours", Store.strOf(d, "engine_hours"));
        double total = 0;
        for (int i = 1; i < positions.size(); i++) {
            JsonObject a = positions.get(i - 1), b = positions.get(i);
            total += distance(Store.doubleOf(a, "lat"), Store.doubleOf(a, "lng"), Store.doubleOf(b, "lat"), Store.doubleOf(b, "lng"));
        }
        o.addProperty("total_distance", Math.round((Store.doubleOf(d, "odometer") + total) * 100) / 100.0);
        o.add("device_data", deviceData(store, d, icon, last));
        return o;
    }

    static JsonObject deviceData(Store store, JsonObject d, JsonObject icon, JsonObject last) {
        JsonObject o = new JsonObject();
        int id = d.get("id").getAsInt();
        o.addProperty("id", id);
        o.addProperty("user_id", Store.intOf(d, "user_id"));
        o.addProperty("traccar_device_id", id);
        o.addProperty("active", Store.intOf(d, "active"));
        o.addProperty("deleted", 0);
        for (String k : TEXT_FIELDS) if (!k.equals("device_icons_type")) o.addProperty(k, Store.strOf(d, k));
        for (String k : NUMBER_FIELDS) o.addProperty(k, Store.intOf(d, k));
        if (!d.has("tail_length")) o.addProperty("tail_length", 5);
        if (Store.strOf(d, "tail_color").isEmpty()) o.addProperty("tail_color", "#33cc33");
        o.addProperty("icon_type", Store.strOf(icon, "type"));
        o.add("icon", Json.obj("path", Store.strOf(icon, "path"), "width", Store.intOf(icon, "width"), "height", Store.intOf(icon, "height")));
        o.addProperty("detect_engine", Store.strOf(d, "detect_engine"));
        o.addProperty("engine_hours", Store.strOf(d, "engine_hours"));
        o.addProperty("fuel_per_km", Store.strOf(d, "fuel_per_km"));
        o.addProperty("snap_to_road", 0);
        o.addProperty("course", last == null ? "0" : Store.strOf(last, "course"));
        o.add("sensors", new JsonArray());
        List<String> inside = new ArrayList<>();
        if (last != null) {
            for (JsonObject g : store.owned("geofences", Store.intOf(d, "user_id"))) {
                if (MapObjectApi.contains(g, Store.doubleOf(last, "lat"), Store.doubleOf(last, "lng"))) inside.add(Store.strOf(g, "id"));
            }
        }
        o.addProperty("current_geofences", String.join(",", inside));
        return o;
    }

    private static void applyFields(Store store, Req req, JsonObject d) throws ApiError {
        if (!d.has("name") || req.has("name")) d.addProperty("name", req.required("name"));
        if (!d.has("imei") || req.has("imei")) {
            String imei = req.required("imei").trim();
            for (JsonObject other : store.table("devices")) {
                if (other != d && Store.strOf(other, "imei").equals(imei)) {
                    throw ApiError.invalid("imei", "The imei has already been taken.");
                }
            }
        }
        String color = req.param("tail_color");
        if (color != null && !color.matches("#[0-9a-fA-F]{6}")) throw ApiError.invalid("tail_color", "The tail color must be #rrggbb.");
        int group = req.intParam("group_id", Store.intOf(d, "group_id"));
        if (group != 0) store.ownedRow("groups", group, req.userId(), "Group");
        for (String k : TEXT_FIELDS) if (req.has(k)) d.addProperty(k, req.param(k).trim());
        for (String k : NUMBER_FIELDS) if (req.has(k)) d.addProperty(k, req.intParam(k, 0));
        JsonObject colors = iconColors(d);
        for (String k : COLOR_STATES) if (req.has("icon_" + k)) colors.addProperty(k, req.param("icon_" + k));
        d.add("icon_colors", colors);
    }

    /** Puts the listed devices into the group; its former members that are not listed leave it. */
    private static void setMembers(Store store, Req req, int groupId) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        for (String s : req.list("devices")) {
            int id;
            try {
                id = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                throw ApiError.invalid("devices", "The devices must be device ids.");
            }
            store.ownedRow("devices", id, req.userId(), "Device " + id);
            ids.add(id);
        }
        for (JsonObject d : store.owned("devices", req.userId())) {
            boolean listed = ids.contains(d.get("id").getAsInt());
            if (listed) d.addProperty("group_id", groupId);
            else if (Store.intOf(d, "group_id") == groupId) d.addProperty("group_id", 0);
        }
    }

    // Form data for adding or editing a device

    static JsonObject editData(Store store, Req req) throws ApiError {
        int deviceId = req.intParam("device_id", 0);
        JsonObject device = deviceId == 0 ? null : store.ownedRow("devices", deviceId, req.userId(), "Device");
        JsonObject o = Json.ok();
        o.add("device_fuel_measurements", Store.arrayOf(store.options, "fuel_measurements"));
        JsonArray groups = new JsonArray();
        groups.add(Json.obj("id", 0, "title", "Ungrouped"));
        for (JsonObject g : store.owned("groups", req.userId())) groups.add(Json.obj("id", g.get("id"), "title", Store.strOf(g, "title")));
        o.add("device_groups", groups);
        o.add("device_icon_colors", store.options.get("icon_colors"));
        JsonArray icons = new JsonArray(), rotating = new JsonArray();
        for (JsonElement e : Store.arrayOf(store.options, "device_icons")) {
            JsonObject i = e.getAsJsonObject();
            if (Store.strOf(i, "type").equals("rotating")) rotating.add(Json.obj("id", i.get("id"), "path", Store.strOf(i, "path")));
            else if (Store.strOf(i, "type").equals("icon")) icons.add(i);
        }
        o.add("device_icons_grouped", Json.obj("icon", icons, "rotating", rotating));
        o.add("icons_type", Json.obj("arrow", "Arrow", "icon", "Icon", "rotating", "Rotating"));
        o.addProperty("timezone_id", device == null ? Store.intOf(req.user, "timezone_id") : Store.intOf(device, "timezone_id"));
        o.add("timezones", Store.arrayOf(store.options, "timezones"));
        return o;
    }

    // Events

    static JsonObject events(Store store, Req req) throws ApiError {
        int deviceId = req.intParam("device_id", 0);
        List<JsonObject> list = store.where("events", e -> Store.intOf(e, "user_id") == req.userId()
                && (deviceId == 0 || Store.intOf(e, "device_id") == deviceId));
        list.sort(Comparator.comparingLong((JsonObject e) -> e.get("ts").getAsLong()).reversed());
        JsonObject page = Json.page(list, req.intParam("page", 0), 20, 0, req.root + "api/get_events", e -> event(store, e));
        JsonObject o = Json.ok();
        o.add("items", page);
        return o;
    }

    static JsonObject event(Store store, JsonObject e) {
        JsonObject device = store.find("devices", Store.intOf(e, "device_id"));
        JsonObject geofence = store.find("geofences", Store.intOf(e, "geofence_id"));
        String geofenceName = geofence == null ? "" : Store.strOf(geofence, "name");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "device_id", "position_id", "alert_id", "type", "message", "altitude", "speed"}) {
            if (e.has(k)) o.add(k, e.get(k));
        }
        o.addProperty("name", device == null ? "" : Store.strOf(device, "name"));
        o.addProperty("device_name", device == null ? "" : Store.strOf(device, "name"));
        o.addProperty("geofence_name", geofenceName);
        o.addProperty("detail", !geofenceName.isEmpty() ? geofenceName : Store.intOf(e, "speed") + " kph");
        o.addProperty("address", Store.strOf(e, "address"));
        o.addProperty("latitude", Store.doubleOf(e, "lat"));
        o.addProperty("longitude", Store.doubleOf(e, "lng"));
        o.addProperty("time", Store.time(e.get("ts").getAsLong()));
        return o;
    }
}
