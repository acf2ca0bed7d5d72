package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * This subclass keeps the List<JsonObject> type argument at runtime, which Gson needs despite
 * erasure.
 */
final class JsonObjectListToken2 extends TypeToken<List<JsonObject>> {
}
