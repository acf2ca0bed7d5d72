package com.prisarel.login;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing keeps the generic type List<JsonObject> available to Gson at run time.
 */
final class JsonObjectListToken extends TypeToken<List<JsonObject>> {}
