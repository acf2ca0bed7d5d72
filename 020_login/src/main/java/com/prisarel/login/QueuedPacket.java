/*
 * Pairs a player's JSON payload with its string length, which is computed once when the packet is
 * built.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class QueuedPacket extends SwapHandlerBase {
    final JSONObject json;
    final int jsonLength;

    public QueuedPacket(AuthPlayer authPlayer, JSONObject json) {
        super(authPlayer);
        this.json = json;
        // This counts UTF-16 chars rather than bytes, and later edits to json leave it unchanged.
        this.jsonLength = json.toString().length();
    }
}
