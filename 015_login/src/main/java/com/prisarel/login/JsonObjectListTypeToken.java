/*
 * Gson TypeToken capturing the generic type List of JsonObject for deserialization.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListTypeToken extends TypeToken<List<JsonObject>> {
}
