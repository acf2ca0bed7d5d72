package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token for deserializing a {@code List<JsonObject>} with Gson.
 */
final class JsonObjectListToken extends TypeToken<List<JsonObject>> {}
