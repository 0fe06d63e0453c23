// Stand-in for TUIKit's message helpers (com.tencent.uikit.modules.message, a local Tencent UI module no registry
// serves): recognises the custom-message signals that are no message to notify about.
package com.tencent.uikit.modules.message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class MessageInfoUtil {
    /** A "the other user is typing" signal: {"businessID":"user_typing_status",...}. */
    public static boolean isTyping(byte[] data) {
        JsonObject json = json(data);
        return json != null && "user_typing_status".equals(string(json, "businessID"));
    }

    /** A call invitation sent to online users only ({"businessID":"av_call","actionType":1,"onlineUserOnly":true}). */
    public static boolean isOnlineIgnoredDialing(byte[] data) {
        JsonObject json = json(data);
        return json != null && "av_call".equals(string(json, "businessID")) && "1".equals(string(json, "actionType"))
                && "true".equals(string(json, "onlineUserOnly"));
    }

    private static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject json(byte[] data) {
        try {
            JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }
}
