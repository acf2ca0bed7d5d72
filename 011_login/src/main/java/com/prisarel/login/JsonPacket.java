/*
 * Pairs a JSON object with an account record, caching its serialized text length once.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonPacket extends Packet {

  final JSONObject json;
  final int length;

  public JsonPacket(AccountRecord records, JSONObject json) {
    super(records);
    this.json = json;
    this.length = json.toString().length();
  }

}
