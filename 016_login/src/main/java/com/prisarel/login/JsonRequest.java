/*
 * Holds a player's JSON payload and caches its serialized character count at construction.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonRequest extends ComponentBase {
    final JSONObject json;
	final int length;

	public JsonRequest(LoginPlayer player, JSONObject json) {
		super(player);
		this.json = json;
		// Computed once, so later edits to the JSON object leave this count unchanged.
		this.length = json.toString().length();
	}
}
