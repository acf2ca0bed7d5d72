package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token for a list of JSON objects.
 */
final class JsonObjectListToken8 extends TypeToken<List<JsonObject>> {
}
