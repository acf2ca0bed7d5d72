/*
 * Wraps a JSON object with its sender and records, once at construction, the character length of
 * its string form.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonMessage extends BaseContextHolder {
    final int serializedLength;
    final JSONObject json;

    public JsonMessage(ConsoleSender sender, JSONObject json) {
        super(sender);
        this.json = json;
        this.serializedLength = json.toString().length();
    }
}
