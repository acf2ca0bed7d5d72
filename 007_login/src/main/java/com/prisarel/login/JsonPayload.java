/*
 * Carries a JSON object for a player together with the length of its string form, measured once in
 * the constructor.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPayload extends BasePayload {

  final int jsonLength;
  final JSONObject json;

  public JsonPayload(AuthPlayer authPlayer, JSONObject json) {
    super(authPlayer);
    this.json = json;
    this.jsonLength = json.toString().length();
  }
}
