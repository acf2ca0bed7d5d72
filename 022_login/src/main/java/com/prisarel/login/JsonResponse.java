/*
 * Pairs a channel event sink with a JSON object, caching the JSON text length at construction.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonResponse extends AbstractDelegate {
    final JSONObject json;
    final int jsonLength;

    public JsonResponse(ChannelEventSink delegate, JSONObject json) {
        super(delegate);
        this.json = json;
        this.jsonLength = json.toString().length();
    }
}
