// Tracking-server stand-in: device services (maintenance) with their checklists, checklist
// templates, row photos and signatures. Service expiry is computed from the device's odometer,
// engine hours or today's date.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.List;

final class ServiceApi {

    private ServiceApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.route("get_services", req -> {
            int deviceId = req.requiredInt("device_id");
            store.ownedRow("devices", deviceId, req.userId(), "Device");
            List<JsonObject> list = store.where("services", s -> Store.intOf(s, "device_id") == deviceId);
            return listAnswer(list, s -> service(store, s));
        });
        server.route("add_service_data", req -> {
            JsonObject d = store.ownedRow("devices", req.requiredInt("device_id"), req.userId(), "Device");
            return Json.obj("device_id", Store.strOf(d, "id"), "odometer_value", Store.strOf(d, "odometer"),
                    "engine_hours_value", Store.strOf(d, "engine_hours"),
                    "expiration_by", Json.obj("odometer", "Odometer", "engine_hours", "Engine hours", "days", "Days"));
        });
        server.route("add_service", req -> {
            int deviceId = req.requiredInt("device_id");
            store.ownedRow("devices", deviceId, req.userId(), "Device");
            JsonObject s = Json.obj("user_id", req.userId(), "device_id", deviceId);
            applyService(store, req, s);
            return Json.okId(store.insert("services", s).get("id").getAsInt());
        });
        server.route("edit_service", req -> {
            JsonObject s = ownService(store, req, req.requiredInt("id"));
            applyService(store, req, s);
            s.addProperty("updated_at", Store.nowText());
            return Json.okId(s.get("id").getAsInt());
        });
        server.route("destroy_service", req -> {
            JsonObject s = ownService(store, req, req.requiredInt("id"));
            for (JsonObject c : store.where("checklists", c -> Store.intOf(c, "service_id") == s.get("id").getAsInt())) {
                removeChecklist(store, c);
            }
            store.remove("services", s);
            return Json.okId(s.get("id").getAsInt());
        });

        server.route("get_service_checklists", req -> {
            JsonObject s = ownService(store, req, req.requiredInt("service_id"));
            List<JsonObject> list = store.where("checklists", c -> Store.intOf(c, "service_id") == s.get("id").getAsInt());
            return listAnswer(list, c -> checklist(store, req, c));
        });
        server.route("add_checklist", req -> {
            JsonObject s = ownService(store, req, req.requiredInt("service_id"));
            JsonObject t = store.ownedRow("checklist_templates", req.requiredInt("template_id"), req.userId(), "Template");
            JsonObject c = store.insert("checklists", Json.obj("service_id", s.get("id"), "template_id", t.get("id"),
                    "name", Store.strOf(t, "name"), "type", Store.intOf(t, "type")));
            for (JsonObject r : templateRows(store, t)) {
                store.insert("checklist_rows", Json.obj("checklist_id", c.get("id"), "template_row_id", r.get("id"),
                        "activity", Store.strOf(r, "activity"), "completed", false));
            }
            return Json.okId(c.get("id").getAsInt());
        });
        server.route("destroy_checklist", req -> {
            JsonObject c = ownChecklist(store, req, req.requiredInt("id"));
            removeChecklist(store, c);
            return Json.okId(c.get("id").getAsInt());
        });
        server.route("update_checklist_row_status", req -> {
            JsonObject row = store.find("checklist_rows", req.requiredInt("id"));
            if (row == null) throw ApiError.notFound("Checklist row");
            JsonObject c = ownChecklist(store, req, Store.intOf(row, "checklist_id"));
            boolean done = req.requiredInt("completed") == 1;
            row.addProperty("completed", done);
            if (done) row.addProperty("completed_at", Store.nowText());
            else row.remove("completed_at");
            boolean all = true;
            for (JsonObject r : rows(store, c)) all &= r.get("completed").getAsBoolean();
            if (all) c.addProperty("completed_at", Store.nowText());
            else c.remove("completed_at");
            return Json.okId(row.get("id").getAsInt());
        });
        server.route("sign_checklist", req -> {
            JsonObject c = ownChecklist(store, req, req.requiredInt("id"));
            String path = "signatures/" + c.get("id").getAsInt() + ".png";
            store.uploads.put(path, decode(req, "signature"));
            c.addProperty("signature", "images/" + path);
            return Json.okId(c.get("id").getAsInt());
        });
        server.route("upload_checklist_image", req -> {
            JsonObject row = store.find("checklist_rows", req.requiredInt("row_id"));
            if (row == null) throw ApiError.notFound("Checklist row");
            ownChecklist(store, req, Store.intOf(row, "checklist_id"));
            byte[] bytes = decode(req, "image");
            JsonObject image = store.insert("checklist_images", Json.obj("checklist_id", row.get("checklist_id"), "row_id", row.get("id")));
            String path = "checklists/" + image.get("id").getAsInt() + ".jpg";
            store.uploads.put(path, bytes);
            image.addProperty("path", "images/" + path);
            JsonObject o = Json.ok();
            o.add("data", image(req, image));
            return o;
        });
        server.route("destroy_checklist_image", req -> {
            JsonObject image = store.find("checklist_images", req.requiredInt("id"));
            if (image == null) throw ApiError.notFound("Image");
            ownChecklist(store, req, Store.intOf(image, "checklist_id"));
            store.remove("checklist_images", image);
            store.uploads.remove(Store.strOf(image, "path").replaceFirst("^images/", ""));
            return Json.okId(image.get("id").getAsInt());
        });

        server.route("get_checklist_templates", req -> listAnswer(store.owned("checklist_templates", req.userId()), t -> template(store, t)));
        server.route("add_checklist_template", req -> {
            JsonObject t = store.insert("checklist_templates", Json.obj("user_id", req.userId(), "name", req.required("name"),
                    "type", req.requiredInt("type")));
            for (String activity : req.list("rows")) {
                store.insert("template_rows", Json.obj("template_id", t.get("id"), "activity", activity));
            }
            return Json.okId(t.get("id").getAsInt());
        });
        server.route("edit_checklist_template", req -> {
            JsonObject t = store.ownedRow("checklist_templates", req.requiredInt("id"), req.userId(), "Template");
            t.addProperty("name", req.required("name"));
            t.addProperty("type", req.requiredInt("type"));
            for (JsonObject r : templateRows(store, t)) {
                String text = req.param("rows[" + r.get("id").getAsInt() + "]", req.param(String.valueOf(r.get("id").getAsInt())));
                if (text == null) store.remove("template_rows", r);
                else r.addProperty("activity", text);
            }
            for (String activity : req.list("new_rows")) {
                store.insert("template_rows", Json.obj("template_id", t.get("id"), "activity", activity));
            }
            return Json.okId(t.get("id").getAsInt());
        });
        server.route("destroy_checklist_template", req -> {
            JsonObject t = store.ownedRow("checklist_templates", req.requiredInt("id"), req.userId(), "Template");
            for (JsonObject r : templateRows(store, t)) store.remove("template_rows", r);
            store.remove("checklist_templates", t);
            return Json.okId(t.get("id").getAsInt());
        });
    }

    /** {status, data: [...], pagination} with the whole list on one page. */
    private static JsonObject listAnswer(List<JsonObject> list, java.util.function.Function<JsonObject, com.google.gson.JsonElement> map) {
        JsonObject o = Json.ok();
        o.add("data", Json.array(list, map));
        o.add("pagination", Json.obj("total", list.size(), "per_page", Math.max(1, list.size()), "current_page", 1, "last_page", 1));
        return o;
    }

    private static JsonObject ownService(Store store, Req req, int id) throws ApiError {
        return store.ownedRow("services", id, req.userId(), "Service");
    }

    private static JsonObject ownChecklist(Store store, Req req, int id) throws ApiError {
        JsonObject c = store.find("checklists", id);
        if (c == null) throw ApiError.notFound("Checklist");
        ownService(store, req, Store.intOf(c, "service_id"));
        return c;
    }

    private static List<JsonObject> rows(Store store, JsonObject checklist) {
        return store.where("checklist_rows", r -> Store.intOf(r, "checklist_id") == checklist.get("id").getAsInt());
    }

    private static List<JsonObject> templateRows(Store store, JsonObject template) {
        return store.where("template_rows", r -> Store.intOf(r, "template_id") == template.get("id").getAsInt());
    }

    private static void removeChecklist(Store store, JsonObject c) {
        for (JsonObject r : rows(store, c)) store.remove("checklist_rows", r);
        for (JsonObject i : store.where("checklist_images", i -> Store.intOf(i, "checklist_id") == c.get("id").getAsInt())) {
            store.remove("checklist_images", i);
        }
        store.remove("checklists", c);
    }

    private static byte[] decode(Req req, String field) throws ApiError {
        String text = req.required(field);
        int comma = text.indexOf(',');
        if (text.startsWith("data:") && comma > 0) text = text.substring(comma + 1);
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw ApiError.invalid(field, "The " + field + " must be a base64 encoded image.");
        }
    }

    // Services

    private static void applyService(Store store, Req req, JsonObject s) throws ApiError {
        s.addProperty("name", req.required("name").trim());
        String by = req.required("expiration_by");
        if (!by.equals("days") && !by.equals("odometer") && !by.equals("engine_hours")) {
            throw ApiError.invalid("expiration_by", "The expiration by must be days, odometer or engine_hours.");
        }
        s.addProperty("expiration_by", by);
        int interval = req.requiredInt("interval");
        if (interval <= 0) throw ApiError.invalid("interval", "The interval must be at least 1.");
        s.addProperty("interval", interval);
        // A blank last service (the app's placeholder service sends " ") counts from now: today,
        // or the device's current odometer / engine hours.
        String last = req.param("last_service", "").trim();
        if (last.isEmpty() && by.equals("days")) last = LocalDate.now(ZoneOffset.UTC).toString();
        if (last.isEmpty()) last = Store.strOf(store.find("devices", Store.intOf(s, "device_id")), by);
        if (by.equals("days")) {
            try {
                LocalDate.parse(last);
            } catch (DateTimeParseException e) {
                throw ApiError.invalid("last_service", "The last service must be a date (yyyy-MM-dd).");
            }
        } else {
            req.intParam("last_service", 0);
        }
        s.addProperty("last_service", last);
        s.addProperty("trigger_event_left", req.intParam("trigger_event_left", 0));
        s.addProperty("renew_after_expiration", req.intParam("renew_after_expiration", 0) == 1);
        s.addProperty("email", req.param("email", ""));
        s.addProperty("mobile_phone", req.param("mobile_phone", ""));
        s.addProperty("description", req.param("description", ""));
    }

    /** How much is left before the service expires, in the service's own unit. */
    private static double left(Store store, JsonObject s) {
        String by = Store.strOf(s, "expiration_by");
        if (by.equals("days")) {
            LocalDate expires = LocalDate.parse(Store.strOf(s, "last_service")).plusDays(Store.intOf(s, "interval"));
            return ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), expires);
        }
        JsonObject d = store.find("devices", Store.intOf(s, "device_id"));
        double current = d == null ? 0 : Store.doubleOf(d, by.equals("odometer") ? "odometer" : "engine_hours");
        return Store.doubleOf(s, "last_service") + Store.intOf(s, "interval") - current;
    }

    private static String unit(JsonObject s) {
        String by = Store.strOf(s, "expiration_by");
        return by.equals("days") ? "days" : by.equals("odometer") ? "km" : "h";
    }

    /** The text shown for a service on its device, e.g. "12 days left" or "expired". */
    static String describe(Store store, JsonObject s) {
        double left = left(store, s);
        return left <= 0 ? "expired" : Math.round(left) + " " + unit(s) + " left";
    }

    private static JsonObject service(Store store, JsonObject s) {
        double left = left(store, s);
        boolean days = Store.strOf(s, "expiration_by").equals("days");
        int trigger = Store.intOf(s, "trigger_event_left");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "device_id", "name", "expiration_by", "interval", "last_service",
                "trigger_event_left", "renew_after_expiration", "email", "mobile_phone", "description"}) {
            if (s.has(k)) o.add(k, s.get(k));
        }
        o.addProperty("expires", describe(store, s));
        o.addProperty("remind", left <= trigger ? 1 : 0);
        if (days) {
            LocalDate expires = LocalDate.parse(Store.strOf(s, "last_service")).plusDays(Store.intOf(s, "interval"));
            o.addProperty("expires_date", expires.toString());
            o.addProperty("remind_date", expires.minusDays(trigger).toString());
        }
        o.addProperty("event_sent", false);
        o.addProperty("expired", left <= 0);
        return o;
    }

    // Checklists and templates

    private static JsonObject checklist(Store store, Req req, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "template_id", "service_id", "name", "type", "completed_at"}) if (c.has(k)) o.add(k, c.get(k));
        if (c.has("signature")) o.addProperty("signature", req.root + Store.strOf(c, "signature"));
        JsonArray rows = new JsonArray();
        for (JsonObject r : rows(store, c)) {
            JsonObject row = Json.obj("id", r.get("id"), "checklist_id", r.get("checklist_id"), "template_row_id", r.get("template_row_id"),
                    "activity", Store.strOf(r, "activity"), "completed", r.get("completed"));
            if (r.has("completed_at")) row.add("completed_at", r.get("completed_at"));
            row.add("images", Json.array(store.where("checklist_images", i -> Store.intOf(i, "row_id") == r.get("id").getAsInt()),
                    i -> image(req, i)));
            rows.add(row);
        }
        o.add("rows", rows);
        return o;
    }

    private static JsonObject image(Req req, JsonObject i) {
        return Json.obj("id", i.get("id"), "checklist_id", i.get("checklist_id"), "row_id", i.get("row_id"),
                "path", Store.strOf(i, "path"), "url", req.root + Store.strOf(i, "path"));
    }

    private static JsonObject template(Store store, JsonObject t) {
        return Json.obj("id", t.get("id"), "name", Store.strOf(t, "name"), "type", Store.intOf(t, "type"),
                "rows", Json.array(templateRows(store, t), r -> Json.obj("id", r.get("id"), "template_id", t.get("id"),
                        "activity", Store.strOf(r, "activity"))));
    }
}
