/*
 * Converts UUIDs to and from JSON through their string form: JsonCodecs reads or writes the JSON
 * string, UuidUtil converts text and UUID, and INSTANCE is one shared converter.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.util.UUID;

import javax.annotation.Nonnull;

public class UuidAdapter implements JsonConverter<UUID> {

    public static final UuidAdapter INSTANCE = new UuidAdapter();

    @Override
    public Class<?> getType() {
        return UUID.class;
    }

    @Override
    public UUID fromJson(@Nonnull JSONObject json) {
        return UuidUtil.parseUuid(JsonCodecs.INSTANCE.readString(json));
    }

    @Override
    public JSONObject toJson(@Nonnull UUID value) {
        return JsonCodecs.INSTANCE.writeString(UuidUtil.uuidToString(value));
    }
}
