// Tracking-server stand-in: route history of a period (split into drive and stop segments) and
// the raw position messages of a period, paged.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class HistoryApi {

    static final int START = 3, DRIVE = 1, STOP = 2, END = 4;

    private HistoryApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.route("get_history", req -> history(store, req));
        server.route("get_history_messages", req -> messages(store, req));
    }

    /** Epoch seconds of a date ("yyyy-MM-dd") and time ("HH:mm" or "HH:mm:ss"), read as UTC. */
    static long instant(Req req, String date, String time) throws ApiError {
        String d = req.required(date).trim();
        String t = req.param(time, "00:00").trim();
        if (t.length() == 5) t += ":00";
        try {
            return LocalDateTime.parse(d + "T" + t).toEpochSecond(ZoneOffset.UTC);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid(date, "The " + date.replace('_', ' ') + " is not a valid date.");
        }
    }

    static List<JsonObject> period(Store store, Req req) throws ApiError {
        int deviceId = req.requiredInt("device_id");
        store.ownedRow("devices", deviceId, req.userId(), "Device");
        long from = instant(req, "from_date", "from_time");
        long to = instant(req, "to_date", "to_time");
        if (to < from) throw ApiError.invalid("to_date", "The end of the period is before its start.");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : DeviceApi.positions(store, deviceId)) {
            long ts = p.get("ts").getAsLong();
            if (ts >= from && ts <= to) out.add(p);
        }
        return out;
    }

    static JsonObject history(Store store, Req req) throws ApiError {
        List<JsonObject> points = period(store, req);
        JsonObject device = store.find("devices", req.requiredInt("device_id"));
        JsonArray deviceSensors = Store.arrayOf(device, "sensors");
        JsonArray items = new JsonArray();
        double distanceSum = 0;
        int topSpeed = 0;
        long move = 0, stop = 0;
        if (!points.isEmpty()) {
            items.add(segment(START, points.subList(0, 1), deviceSensors));
            int i = 0;
            while (i < points.size()) {
                boolean moving = Store.intOf(points.get(i), "speed") > 0;
                int j = i;
                while (j + 1 < points.size() && (Store.intOf(points.get(j + 1), "speed") > 0) == moving) j++;
                // a segment runs on to the first point of the next one
                List<JsonObject> part = points.subList(i, Math.min(j + 2, points.size()));
                JsonObject seg = segment(moving ? DRIVE : STOP, part, deviceSensors);
                items.add(seg);
                distanceSum += seg.get("distance").getAsDouble();
                topSpeed = Math.max(topSpeed, seg.get("top_speed").getAsInt());
                if (moving) move += seg.get("time_seconds").getAsLong();
                else stop += seg.get("time_seconds").getAsLong();
                i = j + 1;
            }
            items.add(segment(END, points.subList(points.size() - 1, points.size()), deviceSensors));
        }
        JsonObject o = Json.ok();
        o.add("items", items);
        o.addProperty("distance_sum", String.format("%.2f km", distanceSum));
        o.addProperty("top_speed", topSpeed + " kph");
        o.addProperty("move_duration", DeviceApi.duration(move));
        o.addProperty("stop_duration", DeviceApi.duration(stop));
        o.addProperty("fuel_consumption", "0 l");
        o.add("device", Json.obj("id", Store.strOf(device, "id"), "name", Store.strOf(device, "name"),
                "imei", Store.strOf(device, "imei"), "icon_colors", DeviceApi.iconColors(device),
                "active", Store.strOf(device, "active"), "tail_color", Store.strOf(device, "tail_color")));
        // the device's own sensors (the app puts Speed and Altitude ahead of them itself)
        JsonArray sensors = new JsonArray();
        for (JsonElement e : deviceSensors) {
            JsonObject sensor = e.getAsJsonObject();
            sensors.add(Json.obj("id", Store.strOf(sensor, "id"), "name", Store.strOf(sensor, "name"), "sufix", ""));
        }
        o.add("sensors", sensors);
        JsonArray classes = new JsonArray(), images = new JsonArray();
        String[][] kinds = {{"1", "drive", "Drive"}, {"2", "stop", "Stop"}, {"3", "start", "Start"}, {"4", "end", "End"}};
        for (String[] k : kinds) {
            classes.add(Json.obj("id", Integer.parseInt(k[0]), "value", k[1], "title", k[2]));
            images.add(Json.obj("id", Integer.parseInt(k[0]), "value", req.root + "images/history/" + k[1] + ".png", "title", k[2]));
        }
        o.add("item_class", classes);
        o.add("images", images);
        o.add("sensors_values", new JsonArray());
        o.add("fuel_consumption_arr", new JsonArray());
        return o;
    }

    private static JsonObject segment(int status, List<JsonObject> points, JsonArray deviceSensors) {
        JsonArray items = new JsonArray();
        double distance = 0;
        int top = 0, speedSum = 0;
        JsonObject prev = null;
        for (JsonObject p : points) {
            double step = prev == null ? 0 : DeviceApi.distance(Store.doubleOf(prev, "lat"), Store.doubleOf(prev, "lng"),
                    Store.doubleOf(p, "lat"), Store.doubleOf(p, "lng"));
            distance += step;
            int speed = Store.intOf(p, "speed");
            top = Math.max(top, speed);
            speedSum += speed;
            items.add(point(p, step, deviceSensors));
            prev = p;
        }
        long start = points.get(0).get("ts").getAsLong();
        long end = points.get(points.size() - 1).get("ts").getAsLong();
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("show", Store.time(start));
        o.addProperty("raw_time", Store.time(start));
        o.addProperty("left", Store.time(end));
        o.addProperty("time", DeviceApi.duration(end - start));
        o.addProperty("time_seconds", end - start);
        o.addProperty("distance", Math.round(distance * 100) / 100.0);
        o.addProperty("top_speed", top);
        o.addProperty("average_speed", speedSum / points.size());
        o.addProperty("fuel_consumption", 0);
        o.addProperty("engine_work", status == DRIVE ? end - start : 0);
        o.addProperty("engine_idle", 0);
        o.add("overspeeds", new JsonArray());
        o.add("underspeeds", new JsonArray());
        o.add("items", items);
        return o;
    }

    private static JsonObject point(JsonObject p, double step, JsonArray deviceSensors) {
        String time = Store.time(p.get("ts").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.strOf(p, "id"));
        o.addProperty("item_id", "i" + Store.strOf(p, "id"));
        o.addProperty("device_id", Store.strOf(p, "device_id"));
        o.addProperty("altitude", Store.intOf(p, "altitude"));
        o.addProperty("course", Store.strOf(p, "course"));
        o.addProperty("latitude", Store.strOf(p, "lat"));
        o.addProperty("longitude", Store.strOf(p, "lng"));
        o.addProperty("lat", Store.strOf(p, "lat"));
        o.addProperty("lng", Store.strOf(p, "lng"));
        o.addProperty("speed", Store.intOf(p, "speed"));
        o.addProperty("time", time);
        o.addProperty("raw_time", time);
        o.addProperty("device_time", time);
        o.addProperty("server_time", time);
        o.addProperty("other", "");
        o.addProperty("valid", "1");
        o.addProperty("distance", Math.round(step * 1000) / 1000.0);
        o.addProperty("protocol", "");
        o.addProperty("color", "");
        o.add("other_arr", new JsonArray());
        JsonArray sensors = new JsonArray();
        sensors.add(Json.obj("id", "speed", "value", Store.intOf(p, "speed")));
        sensors.add(Json.obj("id", "altitude", "value", Store.intOf(p, "altitude")));
        // an ignition ("acc") sensor is on while the device moves; other sensors keep their scale value
        for (JsonElement e : deviceSensors) {
            JsonObject sensor = e.getAsJsonObject();
            double value = "acc".equals(Store.strOf(sensor, "type")) ? (Store.intOf(p, "speed") > 0 ? 1 : 0) : Store.doubleOf(sensor, "scale_value");
            sensors.add(Json.obj("id", Store.strOf(sensor, "id"), "value", value));
        }
        o.add("sensors_data", sensors);
        return o;
    }

    static JsonObject messages(Store store, Req req) throws ApiError {
        List<JsonObject> points = period(store, req);
        Collections.reverse(points);
        // pages of 5 unless the app asks for more, so the recorded positions of one device already make pages
        int limit = req.intParam("limit", 5);
        JsonObject device = store.find("devices", req.requiredInt("device_id"));
        String protocol = Store.strOf(device, "protocol");
        JsonObject page = Json.page(points, req.intParam("page", 1), limit, 1, req.root + "api/get_history_messages", p -> {
            String time = Store.time(p.get("ts").getAsLong());
            JsonObject other = Json.obj("valid", "true", "sat", Store.strOf(p, "sat").isEmpty() ? "9" : Store.strOf(p, "sat"),
                    "ignition", Store.intOf(p, "speed") > 0 ? "true" : "false");
            JsonArray otherArr = new JsonArray();
            other.entrySet().forEach(e -> otherArr.add(e.getKey() + ": " + e.getValue().getAsString()));
            return Json.obj("id", p.get("id"), "device_id", p.get("device_id"), "altitude", Store.doubleOf(p, "altitude"),
                    "course", Store.doubleOf(p, "course"), "latitude", Store.doubleOf(p, "lat"), "longitude", Store.doubleOf(p, "lng"),
                    "speed", Store.intOf(p, "speed"), "time", time, "device_time", time, "server_time", time,
                    "other", "", "sensors_values", "", "valid", 1, "distance", 0, "protocol", protocol,
                    "other_arr", otherArr, "other_array", other, "popup_sensors", new JsonArray(), "sensors_value", new JsonArray());
        });
        page.addProperty("per_page", String.valueOf(limit));
        JsonObject o = Json.ok();
        o.add("messages", page);
        o.add("sensors", new JsonArray());
        o.add("pagination_limits", Json.obj("50", "50", "100", "100", "200", "200", "400", "400"));
        o.addProperty("limit", String.valueOf(limit));
        o.addProperty("sorting", "desc");
        o.add("parameters", Json.obj("valid", "valid", "sat", "sat", "ignition", "ignition"));
        return o;
    }
}
