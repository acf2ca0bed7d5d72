package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPayload extends AbstractHolder {

    final JSONObject payload;
    final int payloadLength;

    public JsonPayload(Command2 command, JSONObject payload) {
        super(command);
        this.payload = payload;
        this.payloadLength = payload.toString().length();
    }
}
