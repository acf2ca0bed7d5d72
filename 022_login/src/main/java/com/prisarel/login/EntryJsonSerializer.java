/*
 * Gson serializer for WrappedValue that writes only the wrapped value field, handing it back to
 * the serialization context so the wrapper adds no JSON level. The YamlConfigSerializer passed in
 * is stored but not read here.
 */
package com.prisarel.login;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class EntryJsonSerializer implements JsonSerializer<WrappedValue> {
    final YamlConfigSerializer owner;

    public JsonElement serializeField(WrappedValue src, Type typeOfSrc, JsonSerializationContext context) {
        // Serializes with the runtime type of src.value, so any adapters registered for that type
        // apply.
        return context.serialize(src.value);
    }

    @Override
    public JsonElement serialize(WrappedValue src, Type typeOfSrc, JsonSerializationContext context) {
        // The interface method only delegates, so overriding serializeField changes both paths.
        return serializeField(src, typeOfSrc, context);
    }

    EntryJsonSerializer(YamlConfigSerializer owner) {
        this.owner = owner;
    }
}
