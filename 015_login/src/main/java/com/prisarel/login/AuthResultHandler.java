/*
 * Receives the outcome of an authentication request, keyed by its request id, as a value, an error
 * or a cancellation. It can also send a JSON payload for an event type, either to a given player
 * or with no player.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface AuthResultHandler<T> {
    void onResult(String requestId, T value);
    void onError(String requestId);
    void onCancel(String requestId);

    /**
     * Works only when the implementing object is also a PayloadSender; otherwise the cast throws
     * ClassCastException. It passes a null player to sendJson and returns that call's result.
     */
    default boolean sendJsonDirect(EventType eventType, String requestId, JSONObject payload) {
        return ((PayloadSender) this).sendJson(null, eventType, requestId, payload);
    }

    boolean sendJson(AuthPlayer player, EventType eventType, String requestId, JSONObject payload);
}
