/*
 * Passes the player to the superclass, keeps the JSON object, and stores its string form's length
 * once, at construction.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

class JsonSizedMessage extends AbstractDelegate
{
    final int length;

    final JSONObject json;

    public JsonSizedMessage(final PlayerRecord player,
                            final JSONObject json)
    {
        super(player);
        this.json = json;
        this.length = json.toString().length();
    }
}
