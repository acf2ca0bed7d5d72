package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPayload extends AbstractHolder {

    final JSONObject json;
    final int jsonLength;

    public JsonPayload(AuthPlayer ap, JSONObject json) {
        super(ap);
        this.json = json;
        this.jsonLength = json.toString().length();
    }
}
