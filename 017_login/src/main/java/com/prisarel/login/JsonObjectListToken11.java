/*
 * Captures the generic type List of JsonObject so Gson can deserialize JSON arrays into it.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken11 extends TypeToken<List<JsonObject>> {
}
