/*
 * Gson type token that carries the generic type List<JsonObject> for deserialization.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken2 extends TypeToken<List<JsonObject>> {}
