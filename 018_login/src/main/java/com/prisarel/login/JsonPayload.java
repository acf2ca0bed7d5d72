package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPayload extends ContextHolder {

    final JSONObject json;
    final int length;

    public JsonPayload(Player2 sender, JSONObject json) {
        super(sender);
        this.json = json;
        this.length = json.toString().length();
    }
}
