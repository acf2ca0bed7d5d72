package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass keeps List<JsonObject> available at runtime for Gson, which erasure would otherwise
 * drop.
 */
final class JsonObjectListType extends TypeToken<List<JsonObject>> {}
