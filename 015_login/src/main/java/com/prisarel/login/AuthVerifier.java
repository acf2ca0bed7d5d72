/*
 * Declares the checks for a player's authentication event: one against raw IP bytes, one against a
 * JSON object, plus a per-nickname message callback.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

public interface AuthVerifier<T> {

  boolean verify(AuthPlayer authPlayer, EventType eventType, String currentIp, byte[] ipBytes);

   boolean verify(AuthPlayer authPlayer, EventType eventType, String currentIp, JSONObject jsonObject);

   void onMessage(String nickname);

}
