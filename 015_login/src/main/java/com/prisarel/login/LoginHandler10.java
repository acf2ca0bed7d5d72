/*
 * Handler contract for login events that carry a digest and a byte or JSON payload.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface LoginHandler10<T> {

    boolean handle(AuthPlayer authPlayer, EventType event, String digest, byte[] buffer);

    default boolean handle(EventType event, String digest, JSONObject buffer) {
        // Casts this to PayloadSender, so an implementation that is not one throws
        // ClassCastException; the player is passed as null.
        return ((PayloadSender) this).sendJson(null, event, digest, buffer);
    }

    void onMessage(String prefix);

    boolean handle(AuthPlayer authPlayer, EventType event, String digest, JSONObject buffer);

}
