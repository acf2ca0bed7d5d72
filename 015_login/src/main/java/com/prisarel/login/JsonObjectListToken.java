/*
 * Captures the generic type List<JsonObject> so Gson can deserialize a JSON array into it.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken extends TypeToken<List<JsonObject>> {
}
