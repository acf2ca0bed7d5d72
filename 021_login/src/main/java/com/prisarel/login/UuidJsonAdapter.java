/*
 * Converts UUIDs to and from JSON by delegating to the shared string converter: serialize writes
 * the undashed text form, and fromJson parses that string back through UuidUtils.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidJsonAdapter implements JsonConverter<UUID> {

    public static final UuidJsonAdapter INSTANCE = new UuidJsonAdapter();

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public JSONObject serialize(@Nonnull UUID value) {
        return JsonConverters.stringField.serialize(UuidUtils.toUndashedString(value));
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject o) {
        return UuidUtils.parseUuid(JsonConverters.stringField.fromJson(o));
    }

}
