/*
 * Declares callbacks over a value type T: success and failure notices, byte and JSON event
 * handlers that take a player, an EventType and a string key, and keyed storage.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface AuthCallback<T> {
    void notifySuccess(final String message);

    void notifyFailure(final String message);

    boolean handleBytes(final AuthPlayer player, final EventType type, final String key, final byte[] data);

    boolean handleJson(final AuthPlayer player, final EventType type, final String key, final JSONObject json);

    void store(final String key, final T value);
}
