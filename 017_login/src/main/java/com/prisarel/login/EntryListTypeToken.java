/*
 * Captures the generic type List<JsonObject> so Gson can deserialize a JSON array into that list.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class EntryListTypeToken extends TypeToken<List<JsonObject>> {
}
