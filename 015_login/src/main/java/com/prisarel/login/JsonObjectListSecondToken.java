package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<JsonObject> available to Gson at run time.
 */
final class JsonObjectListSecondToken extends TypeToken<List<JsonObject>> {

}
