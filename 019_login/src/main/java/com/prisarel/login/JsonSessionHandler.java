/*
 * Keeps a session's JSON object together with the length of its serialized text, measured once at
 * construction.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonSessionHandler extends AbstractSessionHolder {

    final int jsonLength;
    final JSONObject json;

    public JsonSessionHandler(LoginTaskItem supplier, JSONObject json) {
        super(supplier);
        this.json = json;
        this.jsonLength = json.toString().length();
    }
}
