package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface AuthSessionHandler<T> {
    // AuthPlayer player, EventType type, String id, byte[] bytes
    boolean authenticateBytes(AuthPlayer player, EventType type, String id, byte[] bytes);

    void sendInfo(String message);

    void sendWarning(String message);

    /**
     * Works only when the implementor is also a PayloadSender, because otherwise the cast throws
     * ClassCastException. The payload is sent with a null player.
     */
    default boolean authenticate(EventType type, String id, JSONObject json) {
        return ((PayloadSender) this).sendJson(null, type, id, json);
    }

    // AuthPlayer player, EventType type, String id, JSONObject json
    boolean authenticateJson(AuthPlayer player, EventType type, String id, JSONObject json);

    // String key, T value
    void put(String key, T value);
}
