/*
 * A Gson TypeToken that captures List<JsonObject>, so the element type survives erasure.
 */
package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class JsonObjectListType extends TypeToken<List<JsonObject>> {
}
