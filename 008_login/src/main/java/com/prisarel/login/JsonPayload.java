/*
 * Pairs a player with a JSON object and records the object's serialized length once, when it is
 * constructed.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPayload extends BaseRecord {

    final int jsonLength;
    final JSONObject json;

    public JsonPayload(PlatformPlayer player, JSONObject json) {
        super(player);
        this.json = json;
        // Computed only here, so later changes to json do not update jsonLength.
        this.jsonLength = json.toString().length();
    }

}
