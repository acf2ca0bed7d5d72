/*
 * A Gson TypeToken that captures List<JsonObject> so JSON arrays can deserialize into object
 * lists.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListType4 extends TypeToken<List<JsonObject>> {
}
