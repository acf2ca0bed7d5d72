/*
 * Callback contract for a handler that takes raw bytes or JSON arriving on a DataChannel for a
 * sender and tag. It also reports errors and stores one typed value for each target name.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface ResponseHandler<T> {
    void onError(String target);
    boolean handleBytes(PlayerSender sender, DataChannel channel, String tag, byte[] data);
    boolean handleJson(PlayerSender sender, DataChannel channel, String tag, JSONObject data);
    void store(String target, T data);
}
