// Tracking-server stand-in: an HTTP error answer, sent as {"status":0,"message":...,"errors":{...}}.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ApiError extends Exception {

    final int code;
    final JsonObject errors;

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, JsonObject errors) {
        super(message);
        this.code = code;
        this.errors = errors;
    }

    /** A 422 answer naming the field that failed validation. */
    static ApiError invalid(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        return new ApiError(422, message, errors);
    }

    static ApiError notFound(String what) {
        return new ApiError(404, what + " not found.");
    }
}
