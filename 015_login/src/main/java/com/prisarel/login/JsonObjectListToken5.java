package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<JsonObject> type available to Gson at run time.
 */
final class JsonObjectListToken5 extends TypeToken<List<JsonObject>> {
}
