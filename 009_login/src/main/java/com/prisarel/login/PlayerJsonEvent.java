package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class PlayerJsonEvent extends BaseHolder {

    final JSONObject payload;
    final int jsonLength;

    public PlayerJsonEvent(PlayerKey sender, JSONObject payload) {
        super(sender);
        this.payload = payload;
        this.jsonLength = payload.toString().length();
    }
}
