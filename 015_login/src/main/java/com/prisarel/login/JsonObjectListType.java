/*
 * Captures the generic type List<JsonObject> as a TypeToken so Gson can deserialize into it.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListType extends TypeToken<List<JsonObject>> {
}
