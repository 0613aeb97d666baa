// Tracking-server stand-in: log-in (a fresh API hash per login) and the push-token call.
package stubserver;

import com.google.gson.JsonObject;

final class AccountApi {

    private AccountApi() {
    }

    static void register(TrackingServer server, Store store) {
        server.openRoute("login", req -> login(store, req));
        server.route("fcm_token", req -> {
            req.user.addProperty("fcm_token", req.required("token"));
            return Json.ok();
        });
    }

    static JsonObject login(Store store, Req req) throws ApiError {
        String email = req.required("email").trim();
        String password = req.required("password");
        JsonObject user = null;
        for (JsonObject u : store.table("users")) {
            if (Store.strOf(u, "email").equalsIgnoreCase(email)) user = u;
        }
        if (user == null || !Store.strOf(user, "password").equals(password)) {
            throw new ApiError(401, "Wrong email or password.");
        }
        if (Store.intOf(user, "active") == 0) throw new ApiError(401, "This account is disabled.");
        user.addProperty("loged_at", Store.nowText());
        JsonObject answer = Json.ok();
        answer.addProperty("user_api_hash", store.newSession(user));
        answer.add("permissions", user.get("permissions"));
        return answer;
    }
}
