package com.prisarel.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class PayloadSerializer
implements JsonSerializer<ConfigData> {
    final GsonConfigSerializer owner;

    PayloadSerializer(GsonConfigSerializer gsonConfigSerializer) {
        this.owner = gsonConfigSerializer;
    }

    @Override
    public JsonElement serialize(ConfigData configData, Type type, JsonSerializationContext jsonSerializationContext) {
        return this.serializeValue(configData, type, jsonSerializationContext);
    }

    public JsonElement serializeValue(ConfigData configData, Type type, JsonSerializationContext jsonSerializationContext) {
        return jsonSerializationContext.serialize(configData.value);
    }
}
