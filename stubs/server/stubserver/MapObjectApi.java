// Tracking-server stand-in: geofences, points of interest (user map icons) and the icon catalogue.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class MapObjectApi {

    private MapObjectApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.route("get_geofences", req -> {
            JsonObject o = Json.ok();
            o.add("items", Json.obj("geofences", Json.array(store.owned("geofences", req.userId()), MapObjectApi::geofence)));
            return o;
        });
        server.route("change_active_geofence", req -> {
            JsonObject g = store.ownedRow("geofences", req.requiredInt("id"), req.userId(), "Geofence");
            g.addProperty("active", Store.intOf(g, "active") == 1 ? 0 : 1);
            return Json.okId(g.get("id").getAsInt());
        });
        server.route("add_geofence", req -> {
            JsonObject g = Json.obj("user_id", req.userId(), "group_id", 0, "active", 1);
            applyGeofence(req, g);
            return Json.okId(store.insert("geofences", g).get("id").getAsInt());
        });
        server.route("edit_geofence", req -> {
            JsonObject g = store.ownedRow("geofences", req.requiredInt("id"), req.userId(), "Geofence");
            applyGeofence(req, g);
            g.addProperty("updated_at", Store.nowText());
            return Json.okId(g.get("id").getAsInt());
        });
        server.route("destroy_geofence", req -> {
            JsonObject g = store.ownedRow("geofences", req.requiredInt("id"), req.userId(), "Geofence");
            store.remove("geofences", g);
            return Json.okId(g.get("id").getAsInt());
        });

        server.route("get_map_icons", req -> {
            JsonObject o = Json.ok();
            o.add("items", Json.array(iconList(store), e -> icon(req, e.getAsJsonObject())));
            return o;
        });
        server.route("get_user_map_icons", req -> {
            JsonObject o = Json.ok();
            o.add("items", Json.obj("mapIcons", Json.array(store.owned("pois", req.userId()), p -> poi(store, req, p))));
            return o;
        });
        server.route("change_active_poi", req -> {
            JsonObject p = store.ownedRow("pois", req.requiredInt("id"), req.userId(), "POI");
            String active = req.required("active");
            p.addProperty("active", active.equals("true") || active.equals("1") ? 1 : 0);
            return Json.okId(p.get("id").getAsInt());
        });
        server.route("add_poi", req -> {
            JsonObject p = Json.obj("user_id", req.userId(), "active", 1);
            applyPoi(store, req, p);
            return Json.okId(store.insert("pois", p).get("id").getAsInt());
        });
        server.route("edit_poi", req -> {
            JsonObject p = store.ownedRow("pois", req.requiredInt("id"), req.userId(), "POI");
            applyPoi(store, req, p);
            p.addProperty("updated_at", Store.nowText());
            return Json.okId(p.get("id").getAsInt());
        });
        server.route("destroy_poi", req -> {
            JsonObject p = store.ownedRow("pois", req.requiredInt("id"), req.userId(), "POI");
            store.remove("pois", p);
            return Json.okId(p.get("id").getAsInt());
        });
    }

    // Geofences

    /** Coordinates go out as a string holding a JSON array of {"lat":..,"lng":..} with plain numbers. */
    static JsonObject geofence(JsonObject g) {
        JsonArray points = Store.arrayOf(g, "coordinates");
        double lat = 0, lng = 0;
        for (JsonElement e : points) {
            lat += Store.doubleOf(e.getAsJsonObject(), "lat") / points.size();
            lng += Store.doubleOf(e.getAsJsonObject(), "lng") / points.size();
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "group_id", "active", "name", "type", "polygon_color", "created_at", "updated_at"}) {
            if (g.has(k)) o.add(k, g.get(k));
        }
        o.addProperty("radius", 0);
        o.add("center", Json.obj("lat", lat, "lng", lng));
        o.addProperty("coordinates", points.toString());
        return o;
    }

    private static void applyGeofence(Req req, JsonObject g) throws ApiError {
        g.addProperty("name", req.required("name"));
        String color = req.required("polygon_color");
        if (!color.matches("#[0-9a-fA-F]{6}")) throw ApiError.invalid("polygon_color", "The polygon color must be #rrggbb.");
        g.addProperty("polygon_color", color);
        g.addProperty("type", req.param("type", "polygon"));
        JsonArray points = new JsonArray();
        try {
            for (JsonElement e : new JsonParser().parse(req.required("coordinates")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                points.add(Json.obj("lat", p.get("lat").getAsDouble(), "lng", p.get("lng").getAsDouble()));
            }
        } catch (RuntimeException e) {
            throw ApiError.invalid("coordinates", "The coordinates must be a JSON array of {\"lat\",\"lng\"} points.");
        }
        if (points.size() < 3) throw ApiError.invalid("coordinates", "A polygon needs at least 3 points.");
        g.add("coordinates", points);
    }

    /** Whether the point lies inside the geofence polygon (ray casting). */
    static boolean contains(JsonObject g, double lat, double lng) {
        JsonArray pts = Store.arrayOf(g, "coordinates");
        boolean inside = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            JsonObject a = pts.get(i).getAsJsonObject(), b = pts.get(j).getAsJsonObject();
            double ay = Store.doubleOf(a, "lat"), ax = Store.doubleOf(a, "lng"), by = Store.doubleOf(b, "lat"), bx = Store.doubleOf(b, "lng");
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) inside = !inside;
        }
        return inside;
    }

    // POIs and their icons

    static JsonArray iconList(Store store) {
        return Store.arrayOf(store.options, "map_icons");
    }

    static JsonObject icon(Req req, JsonObject i) {
        return Json.obj("id", Store.strOf(i, "id"), "path", Store.strOf(i, "path"), "width", Store.strOf(i, "width"),
                "height", Store.strOf(i, "height"), "url", req.root + Store.strOf(i, "path"));
    }

    static JsonObject findIcon(Store store, int id) {
        for (JsonElement e : iconList(store)) if (Store.intOf(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    static JsonObject poi(Store store, Req req, JsonObject p) {
        JsonObject icon = findIcon(store, Store.intOf(p, "map_icon_id"));
        JsonObject o = Json.obj("id", Store.strOf(p, "id"), "user_id", Store.strOf(p, "user_id"),
                "map_icon_id", Store.strOf(p, "map_icon_id"), "active", Store.strOf(p, "active"),
                "name", Store.strOf(p, "name"), "description", Store.strOf(p, "description"),
                "coordinates", Json.obj("lat", Store.doubleOf(p, "lat"), "lng", Store.doubleOf(p, "lng")).toString(),
                "created_at", Store.strOf(p, "created_at"), "updated_at", Store.strOf(p, "updated_at"));
        if (icon != null) o.add("map_icon", icon(req, icon));
        return o;
    }

    private static void applyPoi(Store store, Req req, JsonObject p) throws ApiError {
        p.addProperty("name", req.required("name"));
        p.addProperty("description", req.param("description", ""));
        int iconId = req.requiredInt("map_icon_id");
        if (findIcon(store, iconId) == null) throw ApiError.invalid("map_icon_id", "The selected map icon is invalid.");
        p.addProperty("map_icon_id", iconId);
        try {
            JsonObject c = new JsonParser().parse(req.required("coordinates")).getAsJsonObject();
            p.addProperty("lat", (c.has("lat") ? c.get("lat") : c.get("latitude")).getAsDouble());
            p.addProperty("lng", (c.has("lng") ? c.get("lng") : c.get("longitude")).getAsDouble());
        } catch (RuntimeException e) {
            throw ApiError.invalid("coordinates", "The coordinates must be a JSON object {\"lat\",\"lng\"}.");
        }
    }
}
