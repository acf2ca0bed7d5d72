package com.prisarel.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes only the document's data, so the wrapper object itself never appears in the JSON.
 */
class LoginDataSerializer implements JsonSerializer<ConfigDocument> {

    final GsonConfigStore owner;

    @Override
    public JsonElement serialize(ConfigDocument document, Type type, JsonSerializationContext context) {
        return context.serialize(document.data);
    }

    LoginDataSerializer(GsonConfigStore owner) {
        this.owner = owner;
    }

}
