/*
 * Wraps a parsed JSON reply and reads its "head" object and "body" member. getCode gives -1 when
 * head or its "status" is absent. getBodyString gives "" for a missing or JSON-null body, the
 * plain text of a primitive, and the JSON text of an object or array.
 */
package com.veldania.souyue.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A main-app reply: {"head":{"status":200,...},"body":...}. */
public class HttpJsonResponse {
    private final JsonObject json;

    public HttpJsonResponse(JsonObject json) {
        this.json = json;
    }

    public JsonObject getHead() {
        return json.getAsJsonObject("head");
    }

    public int getCode() {
        JsonObject head = getHead();
        return head != null && head.has("status") ? head.get("status").getAsInt() : -1;
    }

    public JsonObject getBody() {
        // Gson's getAsJsonObject throws when body is absent or is not an object, so this suits
        // replies whose body is known to be an object.
        return getBodyArray().getAsJsonObject();
    }

    public JsonElement getBodyArray() {
        return json.get("body");
    }

    public String getBodyString() {
        JsonElement body = json.get("body");
        return body == null || body.isJsonNull() ? "" : body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }
}
