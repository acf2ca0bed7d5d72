/*
 * Captures the generic type List<JsonObject> so Gson can use it at runtime.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken6 extends TypeToken<List<JsonObject>> {}
