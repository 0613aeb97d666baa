// Tracking-server stand-in: alerts, GPRS and SMS commands (sent commands are queued in the store)
// and tasks with their statuses and priorities.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the alert, command and task calls, each reading and changing the calling user's rows
 * in the Store; a row that belongs to another user answers as not found. A GPRS command must match
 * a catalogue entry in options whose protocols list names the device's protocol or "*". Every
 * attribute of that entry must come as a non-blank parameter, and the command is then added to
 * sent_commands. An SMS send checks that each chosen device has a SIM number before it queues any
 * message. Adding and editing a task both go through applyTask, which checks the device, priority
 * and status; tasks list newest id first, ten per page.
 */
final class ToolApi {

    static final String[] TASK_FIELDS = {"title", "comment", "invoice_number", "pickup_address", "pickup_address_lat",
            "pickup_address_lng", "pickup_time_from", "pickup_time_to", "delivery_address", "delivery_address_lat",
            "delivery_address_lng", "delivery_time_from", "delivery_time_to"};

    private ToolApi() {
    }

    static void register(TrackingServer server, Store store) {
        // Alerts
        server.route("get_alerts", req -> {
            JsonObject o = Json.ok();
            o.add("items", Json.obj("alerts", Json.array(store.owned("alerts", req.userId()), a -> a)));
            return o;
        });
        server.route("change_active_alert", req -> {
            JsonObject a = store.ownedRow("alerts", req.requiredInt("id"), req.userId(), "Alert");
            a.addProperty("active", Store.intOf(a, "active") == 1 ? 0 : 1);
            return Json.okId(a.get("id").getAsInt());
        });
        server.route("destroy_alert", req -> {
            JsonObject a = store.ownedRow("alerts", req.requiredInt("id"), req.userId(), "Alert");
            store.remove("alerts", a);
            return Json.okId(a.get("id").getAsInt());
        });

        // Commands
        server.route("send_command_data", req -> {
            JsonArray gprs = new JsonArray(), sms = new JsonArray();
            for (JsonObject d : store.owned("devices", req.userId())) {
                JsonObject item = Json.obj("id", Store.strOf(d, "id"), "title", Store.strOf(d, "name"));
                gprs.add(item);
                if (!Store.strOf(d, "sim_number").isEmpty()) sms.add(item);
            }
            JsonObject o = Json.ok();
            o.add("devices_sms", sms);
            o.add("devices_gprs", gprs);
            o.add("sms_templates", Json.array(store.owned("sms_templates", req.userId()),
                    t -> Json.obj("id", Store.strOf(t, "id"), "title", Store.strOf(t, "title"), "message", Store.strOf(t, "message"))));
            o.add("gprs_templates", Json.array(store.owned("gprs_templates", req.userId()),
                    t -> Json.obj("id", Store.strOf(t, "id"), "title", Store.strOf(t, "title"), "message", Store.strOf(t, "message"))));
            o.add("commands", new JsonArray());
            o.add("units", Store.arrayOf(store.options, "command_units"));
            o.add("number_index", new JsonArray());
            o.add("actions", new JsonArray());
            o.add("command_schedules", new JsonArray());
            return o;
        });
        server.route("get_device_commands", req -> {
            JsonObject d = store.ownedRow("devices", req.requiredInt("device_id"), req.userId(), "Device");
            JsonArray out = new JsonArray();
            for (JsonObject c : commandsFor(store, d)) {
                out.add(Json.obj("type", Store.strOf(c, "type"), "title", Store.strOf(c, "title"), "attributes", Store.arrayOf(c, "attributes")));
            }
            return out;
        });
        server.route("send_gprs_command", req -> {
            JsonObject d = store.ownedRow("devices", req.requiredInt("device_id"), req.userId(), "Device");
            String type = req.required("type");
            JsonObject command = null;
            for (JsonObject c : commandsFor(store, d)) if (Store.strOf(c, "type").equals(type)) command = c;
            if (command == null) throw ApiError.invalid("type", "The device does not support the command " + type + ".");
            JsonObject params = new JsonObject();
            for (JsonElement e : Store.arrayOf(command, "attributes")) {
                String name = Store.strOf(e.getAsJsonObject(), "name");
                String value = req.param(name);
                if (value == null || value.isBlank()) throw ApiError.invalid(name, "The " + name + " field is required.");
                params.addProperty(name, value);
            }
            JsonObject sent = store.insert("sent_commands", Json.obj("user_id", req.userId(), "device_id", d.get("id"),
                    "type", type, "parameters", params, "channel", "gprs"));
            return Json.okId(sent.get("id").getAsInt());
        });
        server.route("send_sms_command", req -> {
            String message = req.required("message");
            List<String> ids = req.list("devices");
            if (ids.isEmpty()) throw ApiError.invalid("devices", "Select at least one device.");
            List<JsonObject> targets = new ArrayList<>();
            for (String id : ids) {
                JsonObject d = store.ownedRow("devices", parseId(id, "devices"), req.userId(), "Device " + id);
                if (Store.strOf(d, "sim_number").isEmpty()) {
                    throw ApiError.invalid("devices", "The device " + Store.strOf(d, "name") + " has no SIM number.");
                }
                targets.add(d);
            }
            for (JsonObject d : targets) {
                store.insert("sms_queue", Json.obj("user_id", req.userId(), "device_id", d.get("id"),
                        "phone", Store.strOf(d, "sim_number"), "message", message));
            }
            return Json.ok();
        });

        // Tasks
        server.route("get_task_statuses", req -> {
            JsonObject o = Json.ok();
            o.add("items", Store.arrayOf(store.options, "task_statuses"));
            return o;
        });
        server.route("get_task_priorities", req -> {
            JsonObject o = Json.ok();
            o.add("items", Store.arrayOf(store.options, "task_priorities"));
            return o;
        });
        server.route("get_tasks", req -> {
            int device = req.intParam("search_device_id", 0);
            int status = req.intParam("search_task_status", 0);
            String from = req.param("search_time_from", "");
            String to = req.param("search_time_to", "");
            String invoice = req.param("search_invoice_number", "");
            List<JsonObject> list = store.where("tasks", t -> Store.intOf(t, "user_id") == req.userId()
                    && (device == 0 || Store.intOf(t, "device_id") == device)
                    && (status == 0 || Store.intOf(t, "status") == status)
                    && (from.isEmpty() || Store.strOf(t, "delivery_time_from").compareTo(from) >= 0)
                    && (to.isEmpty() || Store.strOf(t, "delivery_time_from").compareTo(to) <= 0)
                    && (invoice.isEmpty() || Store.strOf(t, "invoice_number").contains(invoice)));
            list.sort((a, b) -> Store.intOf(b, "id") - Store.intOf(a, "id"));
            JsonObject o = Json.ok();
            o.add("items", Json.page(list, req.intParam("page", 1), 10, 1, req.root + "api/get_tasks", t -> t));
            return o;
        });
        server.route("add_task", req -> {
            JsonObject t = Json.obj("user_id", req.userId(), "status", 1);
            applyTask(store, req, t);
            return store.insert("tasks", t);
        });
        server.route("edit_task", req -> {
            JsonObject t = store.ownedRow("tasks", req.requiredInt("id"), req.userId(), "Task");
            applyTask(store, req, t);
            t.addProperty("updated_at", Store.nowText());
            return t;
        });
        server.route("destroy_task", req -> {
            JsonObject t = store.ownedRow("tasks", req.requiredInt("id"), req.userId(), "Task");
            store.remove("tasks", t);
            return Json.okId(t.get("id").getAsInt());
        });
    }

    private static int parseId(String s, String field) throws ApiError {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid(field, "The " + field + " must be ids.");
        }
    }

    /** Commands of the catalogue that name the device's protocol, or every protocol ("*"). */
    static List<JsonObject> commandsFor(Store store, JsonObject device) {
        List<JsonObject> out = new ArrayList<>();
        String protocol = Store.strOf(device, "protocol");
        for (JsonElement e : Store.arrayOf(store.options, "commands")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement p : Store.arrayOf(c, "protocols")) {
                if (p.getAsString().equals("*") || p.getAsString().equals(protocol)) {
                    out.add(c);
                    break;
                }
            }
        }
        return out;
    }

    private static void applyTask(Store store, Req req, JsonObject t) throws ApiError {
        if (!t.has("device_id") || req.has("device_id")) {
            int device = req.requiredInt("device_id");
            store.ownedRow("devices", device, req.userId(), "Device");
            t.addProperty("device_id", device);
        }
        if (!t.has("title") || req.has("title")) req.required("title");
        if (req.has("priority")) {
            int priority = req.intParam("priority", 0);
            if (!hasOption(store, "task_priorities", priority)) throw ApiError.invalid("priority", "The selected priority is invalid.");
            t.addProperty("priority", priority);
        } else if (!t.has("priority")) {
            t.addProperty("priority", 1);
        }
        if (!req.param("status", "").isBlank()) {
            int status = req.intParam("status", 0);
            if (!hasOption(store, "task_statuses", status)) throw ApiError.invalid("status", "The selected status is invalid.");
            t.addProperty("status", status);
        }
        for (String k : TASK_FIELDS) if (req.has(k)) t.addProperty(k, req.param(k));
    }

    private static boolean hasOption(Store store, String list, int id) {
        for (JsonElement e : Store.arrayOf(store.options, list)) if (Store.intOf(e.getAsJsonObject(), "id") == id) return true;
        return false;
    }
}
