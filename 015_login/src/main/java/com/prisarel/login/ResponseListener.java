/*
 * Callback contract: handleResponse takes a JSON request, onResult delivers a typed result per
 * player, and handleError receives failure text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface ResponseListener<T> {

  boolean handleResponse(AuthPlayer authPlayer, EventType eventType, String pluginMessengerName, JSONObject request);

  void onResult(String player, T result);

  void handleError(String error);
}
