/*
 * Contract for a handler that stores and removes values by id and handles JSON or binary payloads
 * tied to an AuthPlayer, reporting the outcome as a boolean.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface ResponseHandler2<T> {

    void storeValue(String id, T t);

    boolean handleJson(AuthPlayer player, EventType type, String subtype, JSONObject json);

    default boolean handleJsonWithoutSender(EventType type, String subtype, JSONObject json) {
        // Casts this to PayloadSender and passes a null player, so an implementer that is not a
        // PayloadSender throws ClassCastException.
        return ((PayloadSender) this).handleJson(null, type, subtype, json);
    }

    void removeKey(String id);

    boolean handleBinary(AuthPlayer player, EventType type, String subtype, byte[] data);

    void removeEntry(String id);
}
