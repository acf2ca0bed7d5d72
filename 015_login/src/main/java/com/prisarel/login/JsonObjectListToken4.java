/*
 * Gson type token capturing List<JsonObject> for generic deserialization.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListToken4 extends TypeToken<List<JsonObject>> {
}
