/*
 * Captures the generic type List<JsonObject> as a Gson TypeToken, so the element type is available
 * at runtime.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListType3 extends TypeToken<List<JsonObject>> {
}
