/*
 * A Gson serializer that writes a ConfigSection as the JSON of its data field alone.
 */
package com.prisarel.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class JsonSettingsSerializer implements JsonSerializer<ConfigSection> {

    final JsonConfigStore settings;

    JsonSettingsSerializer(JsonConfigStore settings) {
        this.settings = settings;
    }

    @Override
    public JsonElement serialize(ConfigSection src, Type typeOfSrc, JsonSerializationContext context) {
        // The context applies the Gson instance's own adapters to data, so the section adds no
        // wrapping object.
        return context.serialize(src.data);
    }

}
