/*
 * Captures the generic type List<JsonObject> so Gson can deserialise JSON arrays into it.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonListTypeToken extends TypeToken<List<JsonObject>> {}
