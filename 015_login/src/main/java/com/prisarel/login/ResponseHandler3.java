package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface ResponseHandler3<T> {

    boolean sendJson(AuthPlayer authPlayer, EventType type, String id, JSONObject data);

    boolean sendBytes(AuthPlayer authPlayer, EventType type, String id, byte[] data);

    /**
     * Casts this to PayloadSender, so any other implementation throws ClassCastException. Sends
     * with no player.
     */
    default boolean handleJson(EventType type, String id, JSONObject data) {
        return ((PayloadSender) this).sendJson(null, type, id, data);
    }

    void sendMessage(String message);
}
