/*
 * Captures the generic type List<JsonObject> in a subclass so Gson can read the full type at
 * runtime.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken5 extends TypeToken<List<JsonObject>> {
}
