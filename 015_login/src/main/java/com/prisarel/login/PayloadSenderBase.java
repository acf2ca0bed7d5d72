/*
 * Declares a sender contract for typed sub-channel messages and JSON events, where the direct JSON
 * variant routes through sendJson, so implementers supply only the four abstract methods.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface PayloadSenderBase<T> {
    /**
     * Sends with a null target player.
     */
    default boolean sendJsonDirect(EventType type, String function, JSONObject object) {
        return sendJson(null, type, function, object);
    }

    void publish(String channel);

    void notifyError(String error);

    void send(String subChannel, T message);

    boolean sendJson(AuthPlayer player, EventType type, String function, JSONObject object);
}
