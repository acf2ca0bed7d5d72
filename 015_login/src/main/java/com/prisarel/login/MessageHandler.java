/*
 * Contract for sending messages over named channels, either as raw bytes or as JSON, each tagged
 * with an EventType and optionally tied to an AuthPlayer.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface MessageHandler<T> {

    void putValue(String channel, T instance);

    default boolean sendJsonDirect(EventType eventType, String channel, JSONObject json) {
        // This works only when the implementation is a MessageHandlerImpl; any other implementer
        // gets a ClassCastException here.
        return ((MessageHandlerImpl) this).sendJson(null, eventType, channel, json);
    }

    boolean sendBytes(AuthPlayer player, EventType eventType, String channel, byte[] bytes);

    boolean sendJson(AuthPlayer player, EventType eventType, String channel, JSONObject json);

    void publish(String channel);

}
