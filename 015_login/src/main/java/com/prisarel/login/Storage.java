/*
 * Contract for storing a player's event token, either as JSON or as raw bytes, together with an
 * email, and for removing entries by email.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface Storage<T> {

  boolean store(AuthPlayer player, EventType type, String email, JSONObject serializedToken);

  boolean store(AuthPlayer player, EventType type, String email, byte[] rawToken);

  void remove(String email);

}
