package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface ResponseListener2<T> {

    void setValue(String message, T supplier);

    boolean handleBytes(AuthPlayer player, EventType analysis, String id, byte[] bytes);

    /**
     * Casts this to PayloadSender and passes a null player. An implementation that is not a
     * PayloadSender throws ClassCastException.
     */
    default boolean handleJson(EventType analysis, String id, JSONObject jsonObject) {
        return ((PayloadSender) this).sendJson(null, analysis, id, jsonObject);
    }

    void discard(String message);
}
