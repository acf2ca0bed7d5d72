/*
 * Outbound messaging contract: sending to a target or channel as JSON or raw bytes, publishing,
 * and reporting errors.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface PayloadSender<T> {

    void send(String sender, T name);

    boolean sendJson(AuthPlayer player, DataChannel channel, String target, JSONObject json);

    void publish(String message);

    boolean sendBytes(AuthPlayer player, DataChannel channel, String target, byte[] data);

    default boolean sendJsonDirect(DataChannel channel, String target, JSONObject json) {
        // Passes null as the player, so sendJson sees a send with no associated player.
        return sendJson(null, channel, target, json);
    }

    void notifyError(String message);
}
