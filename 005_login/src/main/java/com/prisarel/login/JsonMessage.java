/*
 * Packet that carries a JSON object for an auth request and records the character length of its
 * serialized text when it is built.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonMessage extends AbstractPacket {
    final int length;
    final JSONObject json;

    public JsonMessage(AuthRequest request, JSONObject json) {
        super(request);
        this.json = json;
        this.length = json.toString().length();
    }
}
